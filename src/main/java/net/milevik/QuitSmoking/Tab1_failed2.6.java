package net.milevik.QuitSmoking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import ccmc.database.CCMCDatabase;
import ccmc.devices.CCMCPreferences;
import ccmc.localnotification.CCMCLocalNotification;

import com.facebook.FacebookSdk;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Progress tab that keeps the quit date, the running money-saved total and the scheduled quit
 * notifications, all stored through CCMCPreferences.
 */
public class Tab1_failed2 extends Fragment{
    Context m_context;
    private Activity m_activity;
    public static String sday;
    public static String smokeornot = "0";
    public CCMCDatabase db = null;
    LinearLayout progress;

    public void sumdiff(Integer sdiff){
        // sdiff of 10000 or more changes nothing. Zero or a negative value skips the loop and
        // writes the total back unchanged.
        if (sdiff<10000){
            // An unset value defaults to "0", so the saving is 0. A stored value that is not an
            // integer makes parseInt throw NumberFormatException.
            int dailySmoke = Integer.parseInt(CCMCPreferences.getStringForKey(m_context, getString(R.string.plan_dailySmoke), "0"));
            int price = Integer.parseInt(CCMCPreferences.getStringForKey(m_context, getString(R.string.plan_price), "0"));
            Float total = CCMCPreferences.getFloatForKey(m_context, getString(R.string.plan_totalSaved), 0f);
            // One day's saving is price / 20 * dailySmoke. The float cast keeps fractions, so
            // price 90 and dailySmoke 10 give 4.5 * 10 = 45, not 40.
            Float saved = ((float)price / 20) * dailySmoke;
            Log.e("sumdiff:org_record", Float.toString(total));
            Log.e("sumdiff:saved", Float.toString(saved));

            // Adds one day's saving sdiff times. With total 100, saved 50 and sdiff 3, the result
            // is 250.
            for (int i=0 ; i < sdiff ; i++){
                total += saved;
            }
            Log.e("sumdiff:record", Float.toString(total));
            CCMCPreferences.setFloatForKey(m_context, getString(R.string.plan_totalSaved), total);
        }

    }

    public void countnosmoke(Integer day) {
        int dailySmoke = Integer.parseInt(CCMCPreferences.getStringForKey(m_context, getString(R.string.plan_dailySmoke), "0"));
        int price = Integer.parseInt(CCMCPreferences.getStringForKey(m_context, getString(R.string.plan_price), "0"));
        String record = CCMCPreferences.getStringForKey(m_context, getString(R.string.plan_saveingRecord), "null");
        Log.e("loop day", Integer.toString(day));
        Log.e("record", record);
        Float saved = ((float)price / 20) * dailySmoke;
        Float total = CCMCPreferences.getFloatForKey(m_context, getString(R.string.plan_totalSaved), 0f);
        Float total_bk = CCMCPreferences.getFloatForKey(m_context, getString(R.string.plan_totalSaved_bk), 0f);
        if (day > 10000){
            day =0;
        }

        // With "1", the total is rebuilt from the backup total plus one day, ignoring the current
        // plan_totalSaved. With "0", one day is added to the current total. Any other value writes
        // nothing.
        if(smokeornot == "1") {
            CCMCPreferences.setFloatForKey(m_context, getString(R.string.plan_totalSaved), total_bk+saved);

        }
        else if(smokeornot == "0")
        {
            CCMCPreferences.setFloatForKey(m_context, getString(R.string.plan_totalSaved), total+saved);

        }
    }

    /**
     * Restores a backed-up quit date if one exists, updates the saved total according to
     * smokeornot, then marks the flag "1" and redraws progress.
     */
    public void nosmoke() {

        int y = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quityear_bk), -1);
        int m = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmonth_bk), -1);
        int d = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitday_bk), -1);
        int h = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quithour_bk), -1);
        int min = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmin_bk), -1);
        int s = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitsec_bk), -1);

        // Only year, month and day decide the restore. Hour, minute and second are copied even
        // when they are -1.
        if(y != -1 && m != -1 && d != -1) {
            CCMCPreferences.setIntForKey(m_context, getString(R.string.quityear), y);
            CCMCPreferences.setIntForKey(m_context, getString(R.string.quitmonth), m);
            CCMCPreferences.setIntForKey(m_context, getString(R.string.quitday), d);
            CCMCPreferences.setIntForKey(m_context, getString(R.string.quithour), h);
            CCMCPreferences.setIntForKey(m_context, getString(R.string.quitmin), min);
            CCMCPreferences.setIntForKey(m_context, getString(R.string.quitsec), s);

            Log.e("quityear", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quityear), -1)));
            Log.e("quitmonth", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmonth), -1)));
            Log.e("quitday", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitday), -1)));
            Log.e("quithour_bk", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quithour_bk), -1)));
            Log.e("quitmin_bk", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmin_bk), -1)));
            Log.e("quitsec_bk", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitsec_bk), -1)));
            // Clearing the backup date makes a later call skip this restore block.
            CCMCPreferences.setIntForKey(m_context, getString(R.string.quityear_bk), -1);
            CCMCPreferences.setIntForKey(m_context, getString(R.string.quitmonth_bk), -1);
            CCMCPreferences.setIntForKey(m_context, getString(R.string.quitday_bk), -1);
            CCMCPreferences.setIntForKey(m_context, getString(R.string.quithour), -1);
            CCMCPreferences.setIntForKey(m_context, getString(R.string.quitmin), -1);
            CCMCPreferences.setIntForKey(m_context, getString(R.string.quitsec), -1);

            Log.e("quityear_bk", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quityear_bk), -1)));
            Log.e("quitmonth_bk", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmonth_bk), -1)));
            Log.e("quitday_bk", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitday_bk), -1)));
            Log.e("quithour", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quithour), -1)));
            Log.e("quitmin", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmin), -1)));
            Log.e("quitsec", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitsec), -1)));

            int dday = datediff();
            // Both remaining-day counters receive the same value.
            CCMCPreferences.setIntForKey(FacebookSdk.getApplicationContext(), FacebookSdk.getApplicationContext().getString(R.string.remainDayCount), dday);
            CCMCPreferences.setIntForKey(FacebookSdk.getApplicationContext(), FacebookSdk.getApplicationContext().getString(R.string.remainDayToQuit), dday);
        }

        int dailySmoke = Integer.parseInt(CCMCPreferences.getStringForKey(m_context, getString(R.string.plan_dailySmoke), "0"));
        int price = Integer.parseInt(CCMCPreferences.getStringForKey(m_context, getString(R.string.plan_price), "0"));
        String record = CCMCPreferences.getStringForKey(m_context, getString(R.string.plan_saveingRecord), "0");
        int qY = CCMCPreferences.getIntForKey(m_context, getString(R.string.quityear), -1);
        int qM = CCMCPreferences.getIntForKey(m_context, getString(R.string.quitmonth), -1);
        int qD = CCMCPreferences.getIntForKey(m_context, getString(R.string.quitday), -1);
        int doDay = Math.abs(CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit), -1)) ;
        float saved = ((float)price / 20) * dailySmoke;
        Log.e("saved amount", Float.toString(saved));
        Float total_saved = CCMCPreferences.getFloatForKey(m_context, getString(R.string.plan_totalSaved), 0f);
        Float total_bk = CCMCPreferences.getFloatForKey(m_context, getString(R.string.plan_totalSaved_bk), 0f);
        // This backup-based total is the one stored for flags "2" and "1".
        float total = total_bk+saved;
        Log.e("saved amount of total", Float.toString(total));

        // Flag "2" stores the absolute remaining days as the notification day and mirrors it into
        // the static sday. It then moves the fire dates of the "action" stage.
        if(smokeornot.equals("2")){
            String day = Integer.toString(Math.abs(CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit), 0)));
            CCMCPreferences.setStringForKey(m_context, getString(R.string.notification_day), day);
            sday = CCMCPreferences.getStringForKey(m_context, getString(R.string.notification_day), day);
            CCMCLocalNotification.changeNotificationFireDate(this.getContext(),this.getActivity(),"action");

        }

        if(smokeornot.equals("2")|| smokeornot.equals("1"))
        {
            CCMCPreferences.setFloatForKey(m_context, getString(R.string.plan_totalSaved), total);
        }
        else if(smokeornot.equals("0")){
            total = total_saved+saved;
            CCMCPreferences.setFloatForKey(m_context, getString(R.string.plan_totalSaved), total);
        }
        else{
            // An unknown flag zeroes the total for logging only. Nothing is written to
            // preferences.
            total = 0;
        }

        Log.e("saved_value", Float.toString(total));
        Log.e("saved result", Float.toString(CCMCPreferences.getFloatForKey(m_context, getString(R.string.plan_totalSaved),0f)));

        // Every path ends with the flag at "1", in the static field and in preferences. A repeat
        // call then rebuilds the total from the backup instead of adding another day. For example,
        // with backup 100 and saved 50 it gives 150 each time, not 150 then 200.
        smokeornot = "1";
        CCMCPreferences.setStringForKey(m_context, getString(R.string.smokeornot), smokeornot);
        progress();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Chinese is chosen only when the stored language equals langchi. A missing preference
        // defaults to langchi.
        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0)
            MainActivity.title.setText("進度");
        else {
            MainActivity.title.setText("Progress");
        }

    }


    /**
     * 設定進度
     */
    public void setTimetoToday() {
        Log.e("hihi", "hihi");
        // Resets both day counters to 0 and sets the quit date and time to the current moment.
        CCMCPreferences.setIntForKey(m_context, getString(R.string.remainDayToQuit), 0);
        CCMCPreferences.setIntForKey(m_context, getString(R.string.remainDayCount), 0);
        CCMCPreferences.setIntForKey(m_context, getString(R.string.quityear), Calendar.getInstance().get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, so +1 stores 1 to 12.
        CCMCPreferences.setIntForKey(m_context, getString(R.string.quitmonth), Calendar.getInstance().get(Calendar.MONTH)+1);
        CCMCPreferences.setIntForKey(m_context, getString(R.string.quitday), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        CCMCPreferences.setIntForKey(m_context, getString(R.string.quithour), Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        CCMCPreferences.setIntForKey(m_context, getString(R.string.quitmin), Calendar.getInstance().get(Calendar.MINUTE));
        CCMCPreferences.setIntForKey(m_context, getString(R.string.quitsec), Calendar.getInstance().get(Calendar.SECOND));

        // Today's date is stored under the literal keys nowyear, nowmonth and nowday, with the
        // month again shifted to 1 to 12.
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        CCMCPreferences.setIntForKey(m_context, "nowyear", now.get(Calendar.YEAR));
        CCMCPreferences.setIntForKey(m_context, "nowmonth", now.get(Calendar.MONTH)+1);
        CCMCPreferences.setIntForKey(m_context, "nowday", now.get(Calendar.DAY_OF_MONTH));

        // Existing notifications are cancelled before the action stage is scheduled, so earlier
        // schedules do not fire alongside the new ones.
        CCMCLocalNotification.cancelAllNotification(m_context, m_activity, true);
        createNotification("action");

        // This is stored after createNotification runs. The immediate notification at i == 0 there
        // depends on the value readytoquit held before this call.
        CCMCPreferences.setStringForKey(m_context, getString(R.string.readytoquit), getString(R.string.readystagenow));
        progress();
    }

    /**
     * Schedules every message of a stage. The Chinese and English rows are paired by index in
     * `order`, so the English list needs at least as many rows as the Chinese one. Otherwise
     * get(i) throws IndexOutOfBoundsException. The day column must parse as an int.
     */
    void createNotification(String stage){
        // create Notification
        ArrayList<Bundle> sList_zh = new ArrayList();
        ArrayList<Bundle> sList_en = new ArrayList();
        db.executeQuery("SELECT * FROM message_list2x WHERE stage = ? AND lang = 'zh-Hant' ORDER BY `order`", new String[] {stage}, sList_zh);
        db.executeQuery("SELECT * FROM message_list2x WHERE stage = ? AND lang = 'en' ORDER BY `order`", new String[] {stage}, sList_en);
        for (int i = 0; i < sList_zh.size(); i++) {
            // Set Alarm
            if (i == 0 && CCMCPreferences.getStringForKey(m_context, getString(R.string.readytoquit), "null").compareTo(getString(R.string.readystagenow)) == 0) {
                // Ready to Quit Notification, fired immediately
                Intent notifIntent = new Intent(m_context, CCMCLocalNotification.class);
                // The ready-to-quit notification uses delay 0 and a fixed id, and is added only
                // once, at the first row.
                notifIntent.putExtra("notification_title", CCMCPreferences.getStringForKey(m_context, m_context.getString(R.string.langprefs), m_context.getString(R.string.langchi)).compareTo(m_context.getString(R.string.langchi)) == 0 ? "戒煙達人" : "Quit Smoking");
                notifIntent.putExtra("type", "1");
                notifIntent.putExtra("notification_id", "0123456789");
                CCMCLocalNotification.createScheduledNotification(m_context, m_activity, 0, notifIntent);
                Log.e("type1", "type1");
            }

            Intent notifIntent = new Intent(m_activity, CCMCLocalNotification.class);
            // The displayed text follows the current language. Both language versions are attached
            // as well, so the receiver has each.
            notifIntent.putExtra("notification_title", CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0 ? "戒煙達人" : "Quit Smoking");
            notifIntent.putExtra("notification_message", CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0 ? sList_zh.get(i).getString("message") : sList_en.get(i).getString("message"));
            notifIntent.putExtra("notification_message_zh", sList_zh.get(i).getString("message"));
            notifIntent.putExtra("notification_message_en", sList_en.get(i).getString("message"));
            notifIntent.putExtra("notification_id", sList_zh.get(i).getString("mid"));
            notifIntent.putExtra("notification_youtube", sList_zh.get(i).getString("youtube"));
            notifIntent.putExtra("notification_webcontent_zh", sList_zh.get(i).getString("webcontent"));
            notifIntent.putExtra("notification_webcontent_en", sList_en.get(i).getString("webcontent"));
            notifIntent.putExtra("notification_day", sList_zh.get(i).getString("day"));

            Log.d("dev", "notification_message: " + "\n" + sList_en.get(i).getString("message") + "\n" + sList_zh.get(i).getString("message"));

            // Set Alarm
            CCMCLocalNotification.createScheduledNotification(m_context, m_activity, Integer.parseInt(sList_zh.get(i).getString("day")), notifIntent);
        }
        // The service is started after all alarms are set and receives this class under the extra
        // "context".
        Intent serviceintent = new Intent(m_activity, QuitSmokingService.class);
        serviceintent.putExtra("context", Tab1_failed2.class);
        m_activity.startService(serviceintent);
    }

    /**
     * Reschedules only rows whose isFire column holds the string "false", in the current language
     * only. With no ORDER BY, rows come in database order.
     */
    void changeNotificationFireDate(String stage) {
        Log.e("Tab1", "changeNotificationFireDate: " + stage);
        // Cancel all notifications and reschedule the unfired ones of this stage
        CCMCLocalNotification.cancelAllNotification(m_context, m_activity, false);
        // create Notification
        ArrayList<Bundle> sList = new ArrayList();
        db.executeQuery("SELECT * FROM message_list2x WHERE stage = ? AND lang = ? AND isFire = ?", new String[]{stage, CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0 ? "zh-Hant" : "en", "false"}, sList);
        for (int i = 0; i < sList.size(); i++) {
            Log.e("Tab1", "mid" + sList.get(i).getString("mid"));
            Intent notifIntent = new Intent(m_activity, CCMCLocalNotification.class);
            notifIntent.putExtra("notification_title", CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0 ? "戒煙達人" : "Quit Smoking");
            notifIntent.putExtra("notification_message", sList.get(i).getString("message"));
            notifIntent.putExtra("notification_id", sList.get(i).getString("mid"));
            notifIntent.putExtra("notification_order", sList.get(i).getString("order"));
            // Set Alarm
            CCMCLocalNotification.createScheduledNotification(m_context, m_activity, Integer.parseInt(sList.get(i).getString("day")), notifIntent);
        }
    }

}
