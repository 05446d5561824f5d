/*
 * Keeps a quit-smoking plan's saved-money total, quit date and scheduled reminder notifications in
 * CCMCPreferences, driven from a Fragment. The daily saving is derived the same way in sumdiff,
 * countnosmoke and nosmoke: pack price divided by 20, times the daily cigarette count, with both
 * inputs stored as numeric strings. nosmoke restores a backed-up quit date and rewrites the total
 * from either the backup total or the current total, depending on the static smokeornot flag, then
 * sets that flag to "1". setTimetoToday instead resets the quit date to now, and both methods end
 * by calling progress(). Notification scheduling reads message rows from the message_list2x table
 * through db, which must be set before createNotification or changeNotificationFireDate runs.
 */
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

public class Tab1Backup extends Fragment {

    /**
     * Static, so one value is shared by every instance. The code here reads it as "0", "1" or "2"
     * and nosmoke always leaves it as "1", mirroring it into the smokeornot preference.
     */
    public static String smokeornot = "0";
    Context m_context;
    /**
     * Static copy of the notification_day preference, written only when nosmoke runs with the flag
     * at "2".
     */
    public static String sday;
    private Activity m_activity;
    /**
     * Stays null until assigned elsewhere; both notification-scheduling methods call executeQuery
     * on it.
     */
    public CCMCDatabase db = null;
    LinearLayout progress;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        m_activity = getActivity();
        // The language preference defaults to langchi, so an unset preference gives the Chinese
        // title.
        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0)
            MainActivity.title.setText("進度");
        else
            MainActivity.title.setText("Progress");

    }

    /**
     * Adds daydiff days of saving to the stored total in one pass; a null daydiff fails on
     * unboxing and a non-numeric price or count string throws NumberFormatException.
     */
    public void sumdiff(Integer daydiff) {
        // Values of 10000 or more leave the total untouched, while zero or negative values pass
        // this check but run the loop zero times and rewrite the same total.
        if (daydiff < 10000){
            int unitcost = Integer.parseInt(CCMCPreferences.getStringForKey(m_context, getString(R.string.plan_dailySmoke), "0"));
            int cigprice = Integer.parseInt(CCMCPreferences.getStringForKey(m_context, getString(R.string.plan_price), "0"));
            Float Org_save_amout = CCMCPreferences.getFloatForKey(m_context, getString(R.string.plan_totalSaved), (float) 0);
            // Float division keeps fractions: a price of 50 and a count of 10 give 50 / 20.0 * 10
            // = 25.0 per day.
            float save_amount = cigprice / 20.0F * unitcost;
            Log.e("sumdiff:org_record", Float.toString(Org_save_amout)); // check org data
            Log.e("sumdiff:saved", Float.toString(save_amount)); // check
            // Repeated addition rather than multiplication, so daydiff 3 at 25.0 per day adds
            // 75.0.
            for(int i = 0; i < daydiff; i++){
                Org_save_amout = Org_save_amout + save_amount;
            }
            Log.e("sumdiff:record", Float.toString(Org_save_amout));
            CCMCPreferences.setFloatForKey(m_context, getString(R.string.plan_totalSaved), Org_save_amout); // update total count
        }

    }

    /**
     * Writes one day's saving on top of a base total chosen by the flag; no day multiplier is
     * applied.
     */
    public void countnosmoke(Integer daydiff) {
        int unitcost = Integer.parseInt(CCMCPreferences.getStringForKey(m_context, getString(R.string.plan_dailySmoke), "0"));
        int cigprice = Integer.parseInt(CCMCPreferences.getStringForKey(m_context, getString(R.string.plan_price), "0"));
        String Org_saving_record = CCMCPreferences.getStringForKey(m_context, getString(R.string.plan_saveingRecord), "null");
        Log.e("loop day", Integer.toString(daydiff));
        Log.e("record", Org_saving_record); // check org_data
        float save_amount = cigprice / 20.0F * unitcost;
        float statemate1_save_amout = CCMCPreferences.getFloatForKey(m_context, getString(R.string.plan_totalSaved), (float) 0);
        float statemate2_save_amout = CCMCPreferences.getFloatForKey(m_context, getString(R.string.plan_totalSaved_bk), (float) 0);
        if (daydiff > 10000){
            daydiff = 0;
        }
        // Flag "1" builds on the backup total and flag "0" on the current total; when neither
        // branch matches, nothing is written.
        if(smokeornot == "1"){
            CCMCPreferences.setFloatForKey(m_context, getString(R.string.plan_totalSaved), statemate2_save_amout + save_amount);
        }
        else if(smokeornot == "0") {
            CCMCPreferences.setFloatForKey(m_context, getString(R.string.plan_totalSaved), statemate1_save_amout + save_amount);
        }
    }

    /**
     * Reads the backup quit fields through the FacebookSdk application context, but writes the
     * restored fields through m_context.
     */
    public void nosmoke(){


        int year = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quityear_bk), -1);
        int month = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmonth_bk), -1);
        int day = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitday_bk), -1);
        int hour = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quithour_bk), -1);
        int min = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmin_bk), -1);
        int sec = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitsec_bk), -1);


        // restore the backed-up quit date, then clear the backup
        if(year != -1 && month != -1 && day != -1){
            CCMCPreferences.setIntForKey(m_context, getString(R.string.quityear), year);
            CCMCPreferences.setIntForKey(m_context, getString(R.string.quitmonth), month);
            CCMCPreferences.setIntForKey(m_context, getString(R.string.quitday), day);
            // Only year, month and day are checked, so hour, minute and second are copied even
            // when they are -1.
            CCMCPreferences.setIntForKey(m_context, getString(R.string.quithour), hour);
            CCMCPreferences.setIntForKey(m_context, getString(R.string.quitmin), min);
            CCMCPreferences.setIntForKey(m_context, getString(R.string.quitsec), sec);
            Log.e("quityear", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quityear), -1)));
            Log.e("quitmonth", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmonth), -1)));
            Log.e("quitday", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitday), -1)));
            Log.e("quithour_bk", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quithour_bk), -1)));
            Log.e("quitmin_bk", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmin_bk), -1)));
            Log.e("quitsec_bk", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitsec_bk), -1)));
            // Setting the backup fields to -1 makes any later call skip this restore block until a
            // new backup is written.
            CCMCPreferences.setIntForKey(m_context, getString(R.string.quityear_bk), -1);
            CCMCPreferences.setIntForKey(m_context, getString(R.string.quitmonth_bk), -1);
            CCMCPreferences.setIntForKey(m_context, getString(R.string.quitday_bk), -1);
            CCMCPreferences.setIntForKey(m_context, getString(R.string.quithour_bk), -1);
            CCMCPreferences.setIntForKey(m_context, getString(R.string.quitmin_bk), -1);
            CCMCPreferences.setIntForKey(m_context, getString(R.string.quitsec_bk), -1);
            Log.e("quityear_bk", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quityear_bk), -1)));
            Log.e("quitmonth_bk", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmonth_bk), -1)));
            Log.e("quitday_bk", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitday_bk), -1)));
            Log.e("quithour", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quithour), -1)));
            Log.e("quitmin", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmin), -1)));
            Log.e("quitsec", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitsec), -1)));
            // The same day difference seeds both the remaining-days counter and the days-to-quit
            // counter.
            int diff = datediff();
            CCMCPreferences.setIntForKey(FacebookSdk.getApplicationContext(), FacebookSdk.getApplicationContext().getString(R.string.remainDayCount), diff);
            CCMCPreferences.setIntForKey(FacebookSdk.getApplicationContext(), FacebookSdk.getApplicationContext().getString(R.string.remainDayToQuit), diff);
        }
        int unitcost = Integer.parseInt(CCMCPreferences.getStringForKey(m_context, getString(R.string.plan_dailySmoke), "0"));
        int cigprice = Integer.parseInt(CCMCPreferences.getStringForKey(m_context, getString(R.string.plan_price), "0"));
        CCMCPreferences.getStringForKey(m_context, getString(R.string.plan_saveingRecord), "0");
        CCMCPreferences.getIntForKey(m_context, getString(R.string.quityear), -1);
        CCMCPreferences.getIntForKey(m_context, getString(R.string.quitmonth), -1);
        CCMCPreferences.getIntForKey(m_context, getString(R.string.quitday), -1);
        Math.abs(CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit), -1));
        float save_amount = cigprice / 20.0F * unitcost;
        Log.e("saved amount", Float.toString(save_amount));
        float statemate1_save_amout = CCMCPreferences.getFloatForKey(m_context, getString(R.string.plan_totalSaved), (float) 0);
        float statemate2_save_amout = CCMCPreferences.getFloatForKey(m_context, getString(R.string.plan_totalSaved_bk), (float) 0);
        // Base for flags "1" and "2": backup total plus one day. Backup 100.0 at 25.0 per day
        // gives 125.0.
        statemate2_save_amout = statemate2_save_amout + save_amount;

        Log.e("saved amount of total",Float.toString(statemate2_save_amout));
        float saved_value = 0;


        // Only flag "2" stores the absolute days-to-quit count as a string and reschedules through
        // CCMCLocalNotification's own changeNotificationFireDate, not this fragment's method of
        // that name.
        if (smokeornot.equals( "2")) {
            CCMCPreferences.setStringForKey(m_context, getString(R.string.notification_day), Integer.toString(Math.abs(CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit), 0))));
            sday = CCMCPreferences.getStringForKey(m_context, getString(R.string.notification_day), Integer.toString(Math.abs(CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit), 0))));
            CCMCLocalNotification.changeNotificationFireDate(getContext(),getActivity(), "action");
        }

        // Because the flag is set to "1" below, a repeat call writes backup plus one day again
        // (125.0 in the example) instead of growing the total further.
        if (smokeornot.equals( "2") || smokeornot.equals("1")) {
            saved_value = statemate2_save_amout;
            CCMCPreferences.setFloatForKey(m_context, getString(R.string.plan_totalSaved), saved_value);  // if last day count RecordToSavingRecord
        }
        else if (smokeornot.equals("0")) {
            saved_value = statemate1_save_amout + save_amount;
            CCMCPreferences.setFloatForKey(m_context, getString(R.string.plan_totalSaved), saved_value); // if not last day count savingRecord
        }

        Log.e("saved_value", Float.toString(saved_value));
        Log.e("saved result", Float.toString(CCMCPreferences.getFloatForKey(m_context, getString(R.string.plan_totalSaved), (float) 0)));
        // Set after the totals are written, so the next call takes the backup-based branch.
        smokeornot = "1";
        CCMCPreferences.setStringForKey(m_context, getString(R.string.smokeornot),  smokeornot);
        progress();


    }





    /**
     * Zeroes both day counters and stamps the quit date and time with the current clock, each
     * field coming from its own Calendar.getInstance call.
     */
    public void setTimetoToday(){
        Log.e("hihi", "hihi");
        CCMCPreferences.setIntForKey(m_context, getString(R.string.remainDayToQuit), 0);
        CCMCPreferences.setIntForKey(m_context, getString(R.string.remainDayCount), 0);
        CCMCPreferences.setIntForKey(m_context, getString(R.string.quityear),  Calendar.getInstance().get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, so March is stored as 3.
        CCMCPreferences.setIntForKey(m_context, getString(R.string.quitmonth), Calendar.getInstance().get(Calendar.MONTH) + 1);
        CCMCPreferences.setIntForKey(m_context, getString(R.string.quitday), Calendar.getInstance().get(Calendar.DATE));
        CCMCPreferences.setIntForKey(m_context, getString(R.string.quithour), Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        CCMCPreferences.setIntForKey(m_context, getString(R.string.quitmin), Calendar.getInstance().get(Calendar.MINUTE));
        CCMCPreferences.setIntForKey(m_context, getString(R.string.quitsec), Calendar.getInstance().get(Calendar.SECOND));

        // Time fields are cleared to midnight, but only year, month and date are saved, so the
        // result matches the date stored above.
        Calendar calendar  = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        CCMCPreferences.setIntForKey(m_context, "nowyear",  calendar.get(Calendar.YEAR));
        CCMCPreferences.setIntForKey(m_context, "nowmonth", calendar.get(Calendar.MONTH) + 1);
        CCMCPreferences.setIntForKey(m_context, "nowday", calendar.get(Calendar.DATE));


        // Existing notifications are cancelled first so the reminder set rebuilt for the "action"
        // stage does not pile up on the old one.
        CCMCLocalNotification.cancelAllNotification(m_context, m_activity, true);
        createNotification("action");

        // This is written after createNotification, so during that call the extra first
        // notification fires only if readytoquit already held readystagenow.
        CCMCPreferences.setStringForKey(m_context,getString(R.string.readytoquit),  getString(R.string.readystagenow));

        progress();


    }

    /**
     * Loads one row list per language for the stage, ordered by `order`, and schedules one
     * notification per Chinese row. After the loop it starts QuitSmokingService, even when no rows
     * match.
     */
    void createNotification(String stage) {
        int lastday = 0;
        ArrayList msgZh = new ArrayList();
        ArrayList msgEn = new ArrayList();
        String[] values = {stage};
        db.executeQuery("SELECT * FROM message_list2x WHERE stage = ? AND lang = 'zh-Hant' ORDER BY `order`", values, msgZh);
        db.executeQuery("SELECT * FROM message_list2x WHERE stage = ? AND lang = 'en' ORDER BY `order`", values, msgEn);
        // English rows are paired with Chinese rows by position, so the English list must have at
        // least as many rows as the Chinese list or get(i) throws IndexOutOfBoundsException.
        for(int i = 0; i < msgZh.size(); ++i) {
            String newlanguage;
            // On the first row only, and only in the ready stage, an extra type "1" notification
            // with a fixed id is scheduled at offset 0.
            if(i == 0) {
                if (CCMCPreferences.getStringForKey(m_context, getString(R.string.readytoquit), "null").compareTo(getString(R.string.readystagenow)) == 0) {
                    Intent notificationIntent = new Intent(m_context, CCMCLocalNotification.class);
                    if (CCMCPreferences.getStringForKey(m_context, m_context.getString(R.string.langprefs), m_context.getString(R.string.langchi)).compareTo(m_context.getString(R.string.langchi)) == 0)
                        newlanguage = "戒煙達人";
                    else
                        newlanguage = "Quit Smoking";
                    notificationIntent.putExtra("notification_title", newlanguage);
                    notificationIntent.putExtra("type", "1");
                    notificationIntent.putExtra("notification_id", "0123456789");
                    CCMCLocalNotification.createScheduledNotification(m_context,m_activity, 0, notificationIntent);
                    Log.e("type1","type1");
                }
            }
            // Each intent carries both language versions of the message and web content, while
            // notification_message holds the text for the current language.
            Intent notificationIntent = new Intent(m_activity, CCMCLocalNotification.class);
            String title = CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0 ? "戒煙達人" : "Quit Smoking";
            notificationIntent.putExtra("notification_title", title);
            notificationIntent.putExtra("notification_message",  CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0 ? ((Bundle)msgZh.get(i)).getString("message") : ((Bundle)msgEn.get(i)).getString("message"));
            notificationIntent.putExtra("notification_message_zh", ((Bundle)msgZh.get(i)).getString("message"));
            notificationIntent.putExtra("notification_message_en", ((Bundle)msgEn.get(i)).getString("message"));
            notificationIntent.putExtra("notification_id", ((Bundle)msgZh.get(i)).getString("mid"));
            notificationIntent.putExtra("notification_youtube", ((Bundle)msgZh.get(i)).getString("youtube"));
            notificationIntent.putExtra("notification_webcontent_zh", ((Bundle)msgZh.get(i)).getString("webcontent"));
            notificationIntent.putExtra("notification_webcontent_en", ((Bundle)msgEn.get(i)).getString("webcontent"));
            notificationIntent.putExtra("notification_day", ((Bundle)msgZh.get(i)).getString("day"));
            Log.d("jordan", "notification_message: " + "\n" + ((Bundle)msgEn.get(i)).getString("message") + "\n" + ((Bundle)msgZh.get(i)).getString("message"));
            // The row's day column becomes the scheduling offset; a null or non-numeric value
            // throws NumberFormatException.
            lastday = Integer.parseInt(((Bundle)msgZh.get(i)).getString("day"));
            CCMCLocalNotification.createScheduledNotification(m_context, m_activity, lastday, notificationIntent);

        }
        Intent myIntent = new Intent(m_activity, QuitSmokingService.class);
        // Passes the Class object itself as a Serializable extra.
        myIntent.putExtra("context", Tab1Backup.class);
        m_activity.startService(myIntent);
    }

    /**
     * Cancels all notifications, then reschedules only the rows for this stage and the current
     * language whose isFire column is the string "false".
     */
    void changeNotificationFireDate(String stage) {
        Log.e("Tab1", "changeNotificationFireDate: " + stage);
        CCMCLocalNotification.cancelAllNotification(m_context, m_activity, false);
        ArrayList msg = new ArrayList();
        // The language column value is derived from the same preference test used for titles, so
        // unset preferences select zh-Hant.
        String language = CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0 ? "zh-Hant" : "en";
        String isFire = "false";
        String[] values = {stage, language, isFire};
        // Without ORDER BY, rows come back in whatever order the database returns; each intent
        // carries its own order value instead.
        db.executeQuery("SELECT * FROM message_list2x WHERE stage = ? AND lang = ? AND isFire = ?", values, msg);
        for(int i = 0; i < msg.size(); ++i) {
            Log.e("Tab1", "mid" + ((Bundle)msg.get(i)).getString("mid"));
            Intent notificationIntent = new Intent(m_activity, CCMCLocalNotification.class);
            String title = CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0 ? "戒煙達人" : "Quit Smoking";
            notificationIntent.putExtra("notification_title", title);
            notificationIntent.putExtra("notification_message", ((Bundle)msg.get(i)).getString("message"));
            notificationIntent.putExtra("notification_id", ((Bundle)msg.get(i)).getString("mid"));
            notificationIntent.putExtra("notification_order", ((Bundle)msg.get(i)).getString("order"));
            // Each row's day column is parsed as the schedule offset, so a non-numeric day stops
            // the loop with NumberFormatException.
            CCMCLocalNotification.createScheduledNotification(m_context, m_activity, Integer.parseInt(((Bundle)msg.get(i)).getString("day")), notificationIntent);
        }
    }

}
