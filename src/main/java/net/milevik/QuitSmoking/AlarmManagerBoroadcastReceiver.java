/*
 * Schedules alarms that broadcast back to this receiver, cancels them, and posts a notification
 * that opens alarmAlertActivity. SetAlarm calls CancelAlarm first, and both build their
 * PendingIntent from an Intent naming this class with request code 0, so the cancel matches the
 * scheduled alarm because PendingIntent matching ignores extras. setOnetimeTimer uses the same
 * code and component, so setting it replaces that same alarm. onReceive holds a partial wake lock
 * while it reads the alarm's extras, and setNotification can be called on its own, apart from the
 * alarm path.
 */
package net.milevik.QuitSmoking;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AlarmManagerBoroadcastReceiver extends BroadcastReceiver
{
    public static final String ONE_TIME = "onetime";
    private boolean is_alarm = false;
    private static String message;

    @Override
    public void onReceive(Context context, Intent intent)
    {

        //Acquire the lock
        Log.e("alexcheckaalarm","alexcheckaalarm");
        // A partial wake lock keeps the CPU running while the broadcast is handled, even with the
        // screen off.
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "YOUR TAG");
        wl.acquire();
        try
        {
            Bundle extras = intent.getExtras();
            String msg = intent.getStringExtra("Msg");
            String star_message = intent.getStringExtra("StarMsg");

            if(extras != null)
            {
                //Get the Alarm Mode
                Boolean is_onetime = extras.getBoolean(ONE_TIME, Boolean.FALSE);
            }
            SimpleDateFormat time = new SimpleDateFormat("hh:mm:ss a");

            String currenttime = time.format(new Date());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        // Release comes after the try/catch, so an Exception thrown while reading extras is caught
        // first and the lock is still released.
        wl.release();
    }

    public void SetAlarm(Context context, int hr, int min, String msg, String starMsg)
    {
        // Clearing the previous alarm first leaves only the latest schedule pending; msg and
        // starMsg reach onReceive as the "Msg" and "StarMsg" extras.
        CancelAlarm(context);
        AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, AlarmManagerBoroadcastReceiver.class);
        i.putExtra(ONE_TIME, Boolean.FALSE);
        i.putExtra("Msg", msg);
        i.putExtra("StarMsg", starMsg);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_IMMUTABLE);
        // Starts from now, then hour, minute and second are replaced while milliseconds keep their
        // current value. Example: at 22:30 with hr 7 and min 0, the target is today at 07:00:00,
        // which is not after now, so one day is added and it fires tomorrow at 07:00.
        Calendar cal_alarm = Calendar.getInstance();
        Calendar cal_now = Calendar.getInstance();
        cal_alarm.set(Calendar.HOUR_OF_DAY, hr);
        cal_alarm.set(Calendar.MINUTE, min);
        cal_alarm.set(Calendar.SECOND, 0);
        // Using <= also moves a target equal to the current instant to the next day.
        if(cal_alarm.compareTo(cal_now) <= 0){
            //Today Set time passed, count to tomorrow
            cal_alarm.add(Calendar.DATE, 1);
        }
        // Build.VERSION.SDK is the API level as a string and is parsed here. From KitKat on, plain
        // set may be deferred by the system, so setExact keeps the requested time.
        if(Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.KITKAT)
            am.setExact(AlarmManager.RTC_WAKEUP, cal_alarm.getTimeInMillis(), pi);
        else
            am.set(AlarmManager.RTC_WAKEUP, cal_alarm.getTimeInMillis(), pi);
        Log.d("pnCheck", String.format("[SetAlarm] hr: %d, min: %d, msg: %s, starMsg: %s", hr, min, msg, starMsg));
    }

    public void CancelAlarm(Context context)
    {
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmManagerBoroadcastReceiver.class), PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pi);
    }

    /**
     * Unlike SetAlarm, this cancels no earlier alarm and does not check for a past time. A time
     * already gone today is in the past, and AlarmManager then delivers it immediately. Here the
     * ONE_TIME extra is true.
     */
    public void setOnetimeTimer(Context context,int hr,int min)
    {
        AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, AlarmManagerBoroadcastReceiver.class);
        i.putExtra(ONE_TIME, Boolean.TRUE);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_IMMUTABLE);
        Calendar cal_alarm = Calendar.getInstance();
        Calendar cal_now = Calendar.getInstance();
        cal_alarm.set(Calendar.HOUR_OF_DAY, hr);
        cal_alarm.set(Calendar.MINUTE, min);
        cal_alarm.set(Calendar.SECOND, 0);
        am.set(AlarmManager.RTC_WAKEUP, cal_alarm.getTimeInMillis(), pi);
    }


        public void setNotification(Context context, String msg, String starMsg)
        {
            // Nothing is shown if any argument is null.
            if(context == null || msg == null || starMsg == null)
                return;

            boolean is_chinese = false;
            Intent intent = new Intent(context, alarmAlertActivity.class);
            // The "language" extra is true only when msg contains the Chinese marker. The activity
            // also receives both messages.
            if(msg.contains("中文"))
            {
                is_chinese=true;
                intent.putExtra("language", is_chinese);
            }
            else
                intent.putExtra("language", is_chinese);
            intent.putExtra("Msg", msg);
            intent.putExtra("StarMsg", starMsg);

            // The request code comes from the clock cast to int, so successive notifications
            // usually get separate PendingIntents instead of sharing one.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_IMMUTABLE);
            NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
            Notification notification;
            String str_title;
            // The title is English when starMsg contains either English phrase, and the Chinese
            // app title otherwise.
            if(starMsg.contains("told you") || starMsg.contains("Quit day"))
                str_title = "QuitSmoking";
            else
                str_title = "戒煙達人";
            // The two branches differ only in the ticker text and in the empty vibration pattern
            // set on Lollipop and later; both set DEFAULT_VIBRATE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                notification = new NotificationCompat.Builder(context)
                            .setTicker(str_title)
                            .setPriority(Notification.PRIORITY_MAX)
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setVibrate(new long[0])
                            .setContentTitle(str_title)
                            .setContentText(starMsg)
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true)
                            .setDefaults(Notification.DEFAULT_VIBRATE)
                            .build();
            }
            else
            {
                notification = new NotificationCompat.Builder(context)
                            .setTicker(starMsg)
                            .setPriority(Notification.PRIORITY_MAX)
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setContentTitle(str_title)
                            .setContentText(starMsg)
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true)
                            .setDefaults(Notification.DEFAULT_VIBRATE)
                            .build();
            }
            // With the fixed id 0, each new notification replaces the one already shown.
            manager.notify(0, notification);
        }

}
