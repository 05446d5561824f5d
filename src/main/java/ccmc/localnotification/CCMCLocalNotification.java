/*
 * Delivers scheduled message notifications and builds their schedule. onReceive reads a broadcast
 * intent's extras and posts a notification that opens the chosen activity. It then marks the
 * message, and the row with the same `order` in the other language, as fired in
 * quitsmoking3.sqlite. changeNotificationFireDate first calls cancelAllNotification, which cancels
 * all WorkManager work and the broadcast PendingIntents keyed by each mid. It then reads one
 * stage's rows in the current language and passes each one to createScheduledNotification. That
 * method turns an intent into a WorkManager request for worker, with a delay worked out from the
 * quit-time preferences and the shared static Tab1_failed2.sday, which it may reset.
 */
package ccmc.localnotification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import ccmc.basic.CCMCDataHelper;
import ccmc.database.CCMCDatabase;
import ccmc.devices.CCMCPreferences;

import com.facebook.FacebookSdk;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import net.milevik.QuitSmoking.AlarmManagerBoroadcastReceiver;
import net.milevik.QuitSmoking.LoadingActivity;
import net.milevik.QuitSmoking.MainActivity;
import net.milevik.QuitSmoking.R;
import net.milevik.QuitSmoking.Tab1_failed2;
import net.milevik.QuitSmoking.worker;

public class CCMCLocalNotification extends BroadcastReceiver {

    private static PendingIntent pendingIntent;
    /**
     * Reassigned with a new instance on every createScheduledNotification call and shared by all
     * callers because it is static.
     */
    private static AlarmManagerBoroadcastReceiver alarm;


    @Override
    @SuppressWarnings("deprecation")
    public void onReceive(Context context, Intent intent) {


        // A partial wake lock keeps the CPU running during the database work and notification
        // posting. It is released on both early returns and at the end of the method.
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "QuitSmoking");
        wl.acquire();

        NotificationManager nm = (NotificationManager) context.
                getSystemService(Context.NOTIFICATION_SERVICE);

        Bundle bundle = intent.getExtras();
        // An intent with no extras has nothing to show, so the method returns after releasing the
        // lock.
        if (bundle == null) {
            wl.release();
            return;
        }

        String notificationTitle = bundle.getString("notification_title");
        String notificationMessage = bundle.getString("notification_message");

        String notificationMessageZH = bundle.getString("notification_message_zh");
        String notificationMessageEN = bundle.getString("notification_message_en");

        String notificationId = bundle.getString("notification_id");
        String notificationVideoUrl = bundle.getString("notification_youtube");
        String notificationWebZH = bundle.getString("notification_webcontent_zh");
        String notificationWebEN = bundle.getString("notification_webcontent_en");
        String notificationDay = bundle.getString("notification_day");
        // An optional Class extra chooses the activity that opens when the notification is tapped.
        // MainActivity is used when the extra is absent.
        Class theClass = (Class<?>) bundle.getSerializable("notification_class");
        if (theClass == null)
            theClass = MainActivity.class;

        String message = CCMCDataHelper.stripHtml(notificationMessage);
        // A message that is empty once HTML is stripped is dropped: no notification is posted and
        // the database is left untouched.
        if (message.length() <= 0) {
            wl.release();
            return;
        }

        // The tap intent carries the stripped message together with the raw translations, video
        // link, web content and day, so the opened activity gets all of them.
        Intent resultIntent = new Intent(context, theClass);
        resultIntent.putExtra("notification_title", notificationTitle);
        resultIntent.putExtra("notification_message", message);
        resultIntent.putExtra("notification_message_zh", notificationMessageZH);
        resultIntent.putExtra("notification_message_en", notificationMessageEN);
        resultIntent.putExtra("notification_youtube", notificationVideoUrl);
        resultIntent.putExtra("notification_webcontent_zh", notificationWebZH);
        resultIntent.putExtra("notification_webcontent_en", notificationWebEN);
        resultIntent.putExtra("notification_day", notificationDay);

        // If the target activity is already in the task, the activities above it are cleared
        // instead of a new copy being stacked on top.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


        Log.d("morgan","BroadcastReceiver---------" + notificationMessageZH+"------" + notificationMessageEN);



        // Request code 0 with FLAG_CANCEL_CURRENT means each delivery cancels any earlier matching
        // PendingIntent, since extras do not count in the match. Only the latest notification's
        // tap intent stays live.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0,
                resultIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Resources resources = context.getResources();
        // Every delivered message stores false under the notification_isshow preference.
        CCMCPreferences.setBoolForKey(context, resources.getString(R.string.notification_isshow), false);

        // Marks the delivered row as fired, then reads it back to get its `order`, which links the
        // same message across languages.
        CCMCDatabase db = new CCMCDatabase(context);
        db.databaseWithName("quitsmoking3.sqlite");
        String isFireQuery = "UPDATE message_list2x SET isFire = ? WHERE mid = ?";
        String[] whereStatmentFire = new String[]{"true", notificationId };
        db.executeUpdate(isFireQuery, whereStatmentFire);
        ArrayList<Bundle> result = new ArrayList<>();
        String query = "SELECT * FROM message_list2x WHERE mid= ?";
        String[] whereStatment = new String[]{notificationId};
        db.executeQuery(query, whereStatment, result);

        ArrayList<Bundle> result2 = new ArrayList<>();
        String lang = CCMCPreferences.getStringForKey(context,context.getString(R.string.langprefs),context.getString(R.string.langchi));
        // When the language preference is langchi, which is also the default, the twin is the "en"
        // row with the same `order`; otherwise it is the "zh-Hant" row. Both branches take
        // result.get(0), so a row must exist for notificationId.
        if (lang.compareTo(context.getString(R.string.langchi))==0){
            lang = "en";
            query = "SELECT * FROM message_list2x WHERE `order` = ? AND lang = ?";
            whereStatment = new String[]{result.get(0).getString("order"),lang};
            db.executeQuery(query, whereStatment, result2);
        }else{
            lang = "zh-Hant";
            query = "SELECT * FROM message_list2x WHERE `order` = ? AND lang = ?";
            whereStatment = new String[]{result.get(0).getString("order"),lang};
            db.executeQuery(query, whereStatment, result2);
        }

        // The twin row is marked fired as well, so the fired state matches in both languages.
        // result2 must hold at least one row.
        String isFireQuery2 = "UPDATE message_list2x SET isFire = ? WHERE mid = ?";
        String[] whereStatmentFire2 = new String[]{"true", result2.get(0).getString("mid")};
        db.executeUpdate(isFireQuery2, whereStatmentFire2);
        db.close();


        // The numeric mid doubles as the notification id, so delivering the same mid again
        // replaces its earlier notification. A non-numeric id throws NumberFormatException here.
        int notifiId = Integer.parseInt(notificationId);

        // From Android O a notification must name an existing channel. Creating a channel whose id
        // already exists only updates its name and importance, so repeating this on every delivery
        // does no harm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("simplifiedcoding", "戒煙資訊", NotificationManager.IMPORTANCE_DEFAULT);
            nm.createNotificationChannel(notificationChannel);
        }
        // Lollipop and later use the channel builder, the app's small icon and an accent colour.
        // Older versions use the builder without a channel and a library launcher icon with no
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "simplifiedcoding")
                    .setTicker(notificationTitle)
                    .setWhen(0)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setSmallIcon(R.drawable.noti_logo)
                    .setColor(context.getResources().getColor(R.color.notification_bg))
                    .setVibrate(new long[0])//震動
                    .setContentTitle(notificationTitle)
                    .setContentText(message)
                    .setContentIntent(pIntent)
                    .setAutoCancel(true)//點選後消失
                    .setDefaults(Notification.DEFAULT_VIBRATE)//震動
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    ;
            Notification notification = mBuilder.build();
            nm.notify(notifiId,notification);
        } else {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                    .setTicker(notificationTitle)
                    .setWhen(0)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setSmallIcon(com.codesgood.views.R.drawable.ic_launcher)
                    .setVibrate(new long[0])//震動
                    .setContentTitle(notificationTitle)
                    .setContentText(message)
                    .setContentIntent(pIntent)
                    .setAutoCancel(true)//點選後消失
                    .setDefaults(Notification.DEFAULT_VIBRATE)//震動
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    ;

            Notification notification = mBuilder.build();
            nm.notify(notifiId,notification);
        }

        wl.release();
    }

    /**
     * Cancels all pending work and alarms, then reschedules every message of the given stage in
     * the current language, in `order` sequence, and in the "now" stage the daily reminder.
     */
    public static void changeNotificationFireDate(Context context, Activity activity, String stage) {
        Log.e("pnCheck", "changeNotificationFireDate: " + stage);
        // cancel all notifications
        cancelAllNotification(context, activity, false);

        // query notification of selected stage
        ArrayList<Bundle> result = new ArrayList<>();
        // The language argument starts as "en" and switches to "zh-Hant" when the language
        // preference, which defaults to langchi, equals langchi.
        String[] whereStatemt = new String[]{stage, "en"};
        if (CCMCPreferences.getStringForKey(context, context.getString(R.string.langprefs), context.getString(R.string.langchi)).
                compareTo(context.getString(R.string.langchi)) == 0) {
            whereStatemt[1] = "zh-Hant";
        }

        CCMCDatabase db = new CCMCDatabase(context);
        db.databaseWithName("quitsmoking3.sqlite");
        // ORDER BY `order` makes the messages get scheduled in their sequence within the stage.
        String query = "SELECT * FROM message_list2x WHERE stage = ? AND lang = ? ORDER BY `order`";
        db.executeQuery(query, whereStatemt, result);



        WorkManager.getInstance().cancelAllWork();
        for (int ii = 0; ii < result.size(); ii++) {
            // Only on the first row, and only when readytoquit is stored as readystagenow, is a
            // daily reminder of type "1" also scheduled at day 0. Its id "0123456789" parses to
            // 123456789 for the request code. It carries no message, because
            // createScheduledNotification supplies a fixed prompt for type "1".
            if (ii == 0 && CCMCPreferences.getStringForKey(activity.getApplicationContext(), activity.getApplicationContext().getString(R.string.readytoquit), "").equals(activity.getApplicationContext().getString(R.string.readystagenow)) ) {
                Intent intent1 = new Intent(context, CCMCLocalNotification.class);
                String notificationTitle1 = CCMCPreferences.getStringForKey(context, context.getString(R.string.langprefs), context.getString(R.string.langchi)).
                        compareTo(context.getString(R.string.langchi)) == 0 ? "戒煙達人" : "Quit Smoking";
                intent1.putExtra("notification_title", notificationTitle1);
                intent1.putExtra("notification_type", "1");
                intent1.putExtra("type", "1");
                intent1.putExtra("notification_id", "0123456789");
                createScheduledNotification(context, activity, 0, intent1);
                Log.e("type1", "type1");
            }
            Log.e("pnCheck", "mid" + result.get(ii).getString("mid"));
            // Each row becomes a type "0" intent whose extras createScheduledNotification reads
            // back. The "day" column must hold an integer, or parseInt throws.
            Intent intent = new Intent(context, CCMCLocalNotification.class);
            String notificationTitle1 = CCMCPreferences.getStringForKey(context, context.getString(R.string.langprefs), context.getString(R.string.langchi)).
                    compareTo(context.getString(R.string.langchi)) == 0 ? "戒煙達人" : "Quit Smoking";
            intent.putExtra("notification_title", notificationTitle1);//通知的標題
            intent.putExtra("notification_message", result.get(ii).getString("message"));//內文
            intent.putExtra("notification_id", result.get(ii).getString("mid"));//得到id
            intent.putExtra("notification_order", result.get(ii).getString("order"));
            intent.putExtra("notification_type", "0");
            intent.putExtra("notification_youtube", result.get(ii).getString("youtube"));
            intent.putExtra("notification_webcontent", result.get(ii).getString("webcontent"));
            createScheduledNotification(context, activity, Integer.parseInt(result.get(ii).getString("day")), intent);
        }
        db.close();
    }


    /**
     * Turns one intent into a WorkManager request. The "type" extra, "0" when absent, selects a
     * one-time request for a message or a 24-hour periodic request for the daily reminder. The
     * quit-time preferences, 13:00 by default, set the target hour and minute.
     */
    public static void createScheduledNotification(Context context, Activity activity, int day, Intent theIntent) {

        Calendar scheduled = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        alarm = new AlarmManagerBoroadcastReceiver();

        Date date = new Date();

        Bundle bundle = theIntent.getExtras();
        String notify_type = bundle.getString("type", "0");
        Log.i("type", notify_type);

        Log.e("jordanNotification", "call createScheduledNotification");
        int hr = CCMCPreferences.getIntForKey(context, context.getString(R.string.quittimehr), 13);
        int min = CCMCPreferences.getIntForKey(context, context.getString(R.string.quittimemin), 0);
        String notifiId = bundle.getString("notification_id", "0");
        String url_youtube = bundle.getString("notification_youtube", "");
        String url_webcontent = bundle.getString("notification_webcontent", "");
        // Removes a fixed set of HTML tags by plain text replacement. For example, "<div>Day 1<br
        // /></div>" becomes "Day 1". It also inserts the missing space in "1stday of quitting".
        String msg = bundle.getString("notification_message", "").replace("<br />", "").replace("</div>", "").replace("<div>", "").replace("<sup>", "").replace("</sup>", "").replace("1stday of quitting", "1st day of quitting");
        // The notification id must parse as an int. It becomes the broadcast request code, the
        // same code that cancelAllNotification rebuilds from each mid.
        int reqCode = Integer.parseInt(notifiId);
        Log.i("allMsg",msg);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, reqCode, theIntent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        scheduled.add(Calendar.DATE, day);
        scheduled.set(Calendar.HOUR_OF_DAY, hr);
        scheduled.set(Calendar.MINUTE, min);
        scheduled.set(Calendar.SECOND, 0);
        // The target is today plus `day` at hr:min:00, moved one day later if that is not in the
        // future. For example, day 0 at 13:00 when it is now 14:00 gives tomorrow at 13:00. The
        // WorkManager delay below is worked out separately, from Tab1_failed2.sday.
        if (scheduled.compareTo(today) <= 0) scheduled.add(Calendar.DATE, +1);

        int versionNewer = android.os.Build.VERSION.SDK_INT;
        NotificationManager notificationManager1 = (NotificationManager) FacebookSdk.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

//assign the intent
        Intent intent1 = new Intent(context, LoadingActivity.class);

        PendingIntent pendingIntent1 = PendingIntent.getActivity(context, Integer.parseInt(notify_type), intent1, PendingIntent.FLAG_IMMUTABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Type "0" messages go to the "simplifiedcoding" channel shared with onReceive. Any
            // other type uses a separate "dailyWork" channel.
            if (notify_type.equals("0")) {
                NotificationChannel notificationChannel = new NotificationChannel("simplifiedcoding", "戒煙資訊", NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager1.createNotificationChannel(notificationChannel);

            } else {

                NotificationChannel notificationChannel = new NotificationChannel("dailyWork", "每日提示", NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager1.createNotificationChannel(notificationChannel);
            }
        }


        Calendar calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = calendar.get(Calendar.MINUTE);
        // Tab1_failed2.sday holds the current day number used in the delay. If logging it throws,
        // as Log does for a null message, it is reset to "0" so that the parseInt calls below get
        // a number.
        try {
            Log.i("currentDay", Tab1_failed2.sday);
        } catch (Exception e) {
            Log.e("error:", e.getMessage());
            Tab1_failed2.sday = "0";
        }
        long dayTimes;
        // The delay in seconds is (day − current day) × 86400 + hour difference × 3600 + minute
        // difference × 60. For example, day 3, current day 1 and quit time 13:00 at 10:30 gives
        // 172800 + 10800 − 1800 = 181800 s. A negative delay becomes 0 for one-time work, so it
        // runs at once; for the daily reminder it becomes the time until the next quit time.
        dayTimes= (day - Integer.parseInt(Tab1_failed2.sday)) * 24 * 60 * 60 +(hr-currentHour)*60*60+(min-currentMinute)*60;
        // Daily example: at 12:30 on the current day with a quit time of 11:00, the delay is
        // −5400. Then (−5400 % 86400 + 86400) % 86400 = 81000 s, which is 22.5 hours, reaching
        // tomorrow's 11:00.
        if(dayTimes<0) dayTimes = notify_type.equals("1") ? ((dayTimes % 86400) + 86400) % 86400 : 0;

        Log.i("time", Long.toString(dayTimes));

        String notificationTitle = CCMCPreferences.getStringForKey(context, context.getString(R.string.langprefs), context.getString(R.string.langchi)).
                compareTo(context.getString(R.string.langchi)) == 0 ? "戒煙達人" : "Quit Smoking";


        // The input data hands title, message, type and both links to worker. The daily branch
        // overwrites "message" before the data is built.
        Data.Builder data = new Data.Builder();
        data.putString("title", notificationTitle);
        data.putString("message", msg);
        data.putString("type", notify_type);
        data.putString("youtube", url_youtube);
        data.putString("webcontent", url_webcontent);


        // The daily reminder replaces the message with a fixed prompt in the current language. It
        // repeats every 24 hours after the first delay.
        if (notify_type.equals("1")){


            String lang = CCMCPreferences.getStringForKey(context, context.getString(R.string.langprefs), context.getString(R.string.langchi));
            if(lang.compareTo(context.getString(R.string.langchi)) == 0 ){
                msg="今天有沒有吸煙?馬上打開APP記錄今天成果";
            }else{
                msg="Did you smoke today? Open the APP to record today's achievements";
            }
            data.putString("message", msg);
            PeriodicWorkRequest myWorkRequest = new PeriodicWorkRequest.Builder(worker.class, 24, TimeUnit.HOURS)
            .setInitialDelay(dayTimes, TimeUnit.SECONDS).setInputData(data.build()).build();
            WorkManager.getInstance().enqueue(myWorkRequest);


            Log.e("action", "enqueue worker type 1");
        }else {
            Log.i("MessageDay", String.valueOf(day));

            // Messages for days before the current day are not enqueued.
            if (day >= Integer.parseInt(Tab1_failed2.sday)) {
                // Each message gets its own one-time request. A delay of 0 lets it run as soon as
                // WorkManager allows.
                OneTimeWorkRequest myWorkRequest = new OneTimeWorkRequest.Builder(worker.class)
                .setInitialDelay(dayTimes, TimeUnit.SECONDS).setInputData(data.build()).build();
                WorkManager.getInstance().enqueue(myWorkRequest);
                Log.e("action", "enqueue worker type 0");
                Log.e("action", notificationTitle);
                Log.e("action", msg);
            }
        }

        Log.d("pnCheck", "---------------------");
        Log.d("pnCheck", String.format("[createScheduledNotification] trigger datetime: %s",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(scheduled.getTime())));
        Log.d("pnCheck", String.format("[createScheduledNotification] day: %d, hr: %d, min: %d, reqCode: %d, msg: %s",
                day, hr, min, reqCode, msg));
    }


    /**
     * Posts msg with title task on the "simplifiedcoding" channel under fixed id 1. Each call
     * therefore replaces the notification from the previous call, and also any onReceive
     * notification whose mid is 1.
     */
    private static void displayNotification(Context context, String task, String msg) {
        NotificationManager notificationManager = (NotificationManager) FacebookSdk.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("simplifiedcoding", "戒煙資訊", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder notification = new NotificationCompat.Builder(FacebookSdk.getApplicationContext(), "simplifiedcoding")
                .setPriority(Notification.PRIORITY_MAX)
                .setSmallIcon(R.drawable.noti_logo)
                .setColor(context.getResources().getColor(R.color.notification_bg))
                .setVibrate(new long[0])//震動
                .setAutoCancel(true)//點選後消失
                .setDefaults(Notification.DEFAULT_VIBRATE)//震動
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setContentTitle(task)
                .setContentText(msg)
                .setLargeIcon(BitmapFactory.decodeResource(FacebookSdk.getApplicationContext().getResources(), com.codesgood.views.R.drawable.ic_launcher));


        notificationManager.notify(1, notification.build());
    }

    /**
     * When setAllUnfired is true, isFire is reset on every row first. Cancelling an alarm needs a
     * PendingIntent that matches the scheduled one: the same CCMCLocalNotification target and the
     * same request code, the mid. Extras do not count in the match, so one PendingIntent is
     * rebuilt per row. activity must be non-null, because the AlarmManager comes from it.
     */
    public static void cancelAllNotification(Context context, Activity activity, boolean setAllUnfired) {
        Log.d("xxx", "cancelAllNotification");
        // Cancelling all WorkManager work removes both the one-time message requests and the
        // periodic daily reminder.
        WorkManager.getInstance().cancelAllWork();
        CCMCDatabase db = new CCMCDatabase(context);
        db.databaseWithName("quitsmoking3.sqlite");
        AlarmManager alarm = (AlarmManager) activity.getSystemService(Activity.ALARM_SERVICE);

        ArrayList<Bundle> result = new ArrayList<>();
        if (setAllUnfired) {
            String query = "UPDATE message_list2x SET isFire = false";
            db.executeUpdate(query, null);
        }
        String query2 = "SELECT * FROM message_list2x";
        db.executeQuery(query2, null, result);
        // The database is closed before the alarm loop, which needs only the rows already copied
        // into result.
        db.close();

        for (int i = 0; i < result.size(); i++) {
            Intent notificationIntent = new Intent(context, CCMCLocalNotification.class);
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, Integer.parseInt(result.get(i).getString("mid")), notificationIntent, PendingIntent.FLAG_IMMUTABLE);
            // A failed cancel is logged, and the loop carries on with the next row.
            try {
                alarm.cancel(alarmIntent);
            } catch (Exception e) {
                Log.e("AlarmManager", "AlarmManager update was not canceled. " + e.toString());
            }
        }
    }
}
