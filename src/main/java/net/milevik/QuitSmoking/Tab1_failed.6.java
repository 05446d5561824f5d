/*
 * Keeps a quit-smoking plan's stored state up to date in CCMCPreferences. It adds up money saved,
 * restores or resets the quit date, and schedules local notifications from rows of the
 * message_list2x table. One day's saving is always the pack price divided by 20, times cigarettes
 * per day. The static flag smokeornot decides whether a day is added to the running total or the
 * total is rebuilt from the backup total. nosmoke restores any backed-up quit date before it reads
 * the plan and updates savings, then sets the flag to "1" and calls progress(). setTimetoToday
 * writes the current moment as the quit date, cancels all notifications and schedules the "action"
 * stage through createNotification.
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

public class Tab1_failed extends Fragment {
    /**
     * Must be assigned before createNotification or changeNotificationFireDate is called, since
     * both run executeQuery on it directly.
     */
    public CCMCDatabase db = null;
    /**
     * Adds counttime days of saving to plan_totalSaved in a loop, one day per pass. Example: price
     * "100", dailySmoke "20", total 50.0 and counttime 3 give a daily amount of 100 / 20.0 * 20 =
     * 100.0 and a stored total of 350.0. A counttime of 10000 or more leaves the preference
     * untouched. Zero or a negative value rewrites the same total unchanged.
     */
    public void sumdiff(Integer counttime) {
        String doublesmokenum;
        Float originalnum;
        String doubleprice;
        if(counttime < 10000) {
            doublesmokenum = CCMCPreferences.getStringForKey(m_context, getString(R.string.plan_dailySmoke), "0");
            // Integer.parseInt throws NumberFormatException if the stored string is not a plain
            // integer, such as "1.5". The "0" default parses to 0 and gives a zero daily amount.
            int num = Integer.parseInt(doublesmokenum);
            doubleprice = CCMCPreferences.getStringForKey(m_context, getString(R.string.plan_price), "0");
            int price = Integer.parseInt(doubleprice);
            originalnum = CCMCPreferences.getFloatForKey(m_context, getString(R.string.plan_totalSaved), 0.0F);
            // The int price is divided by the float 20.0F, so the per-cigarette cost keeps its
            // fraction. For example, price 90 gives 4.5.
            float amount = price / 20.0F * num;
            Log.e("sumdiff:org_record", Float.toString(originalnum));
            Log.e("sumdiff:saved", Float.toString(amount));
            for (int i = 0; i < counttime; i++) {
                originalnum = originalnum + amount;
            }
            Log.e("sumdiff:record", Float.toString(originalnum));
            CCMCPreferences.setFloatForKey(m_context, getString(R.string.plan_totalSaved), originalnum);
        }
    }

    /**
     * Context for almost every preference read and write in this class. nosmoke also reads backup
     * keys through FacebookSdk's application context.
     */
    Context m_context;
    /**
     * Used as the source of notification intents and to start QuitSmokingService. It must be set
     * before createNotification runs.
     */
    private Activity m_activity;

    /**
     * Adds one day's saving to plan_totalSaved, picked by the static flag. The backup-total branch
     * and the running-total branch differ only in which stored total they start from.
     */
    public void countnosmoke(Integer counttime) {
        String doublesmokenum = CCMCPreferences.getStringForKey(m_context, getString(R.string.plan_dailySmoke), "0");
        int num = Integer.parseInt(doublesmokenum);
        String doubleprice = CCMCPreferences.getStringForKey(m_context, getString(R.string.plan_price), "0");
        int price = Integer.parseInt(doubleprice);
        String doublerecord = CCMCPreferences.getStringForKey(m_context, getString(R.string.plan_saveingRecord), "null");
        Log.e("loop day",Integer.toString(counttime));
        Log.e("record",doublerecord);

        float amount = price / 20.0F * num;
        // Both totals fall back to 0 when unset. The backup total plan_totalSaved_bk is only read
        // here, never written.
        float originalnum = CCMCPreferences.getFloatForKey(m_context, getString(R.string.plan_totalSaved), 0);
        Float totalsaved = CCMCPreferences.getFloatForKey(m_context, getString(R.string.plan_totalSaved_bk), 0);


        if(counttime > 10000)
            counttime = 0;
        // With "1" the total becomes the backup total plus one day. With "0" it becomes the
        // current total plus one day. Any other value writes nothing.
        if(smokeornot == "1") {
            totalsaved = totalsaved + amount;
            CCMCPreferences.setFloatForKey(m_context, getString(R.string.plan_totalSaved), totalsaved);
        }
        else if (smokeornot == "0")
        {
            originalnum = originalnum + amount;
            CCMCPreferences.setFloatForKey(m_context, getString(R.string.plan_totalSaved), originalnum);
        }
    }

    //判斷是否失敗
    public static String smokeornot = "0";


    public void nosmoke() {

        // -1 is the "no backup" marker for every backed-up quit field. It is the default here and
        // is written back once the backup has been used.
        int quit_year_bk = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(),
                getString(R.string.quityear_bk), -1);
        int quit_month_bk = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(),
                getString(R.string.quitmonth_bk), -1);
        int quit_day_bk = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(),
                getString(R.string.quitday_bk), -1);
        int quit_hour_bk = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(),
                getString(R.string.quithour_bk), -1);
        int quit_min_bk = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(),
                getString(R.string.quitmin_bk), -1);
        int quit_sec_bk = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(),
                getString(R.string.quitsec_bk), -1);

        /* 選擇日期失敗後,返回原來的日期設定 */
        if(quit_year_bk != -1 && quit_month_bk != -1 && quit_day_bk != -1) {
            // Only year, month and day are checked for -1. Hour, minute and second are copied as
            // they are, so a missing time part is restored as -1.
            CCMCPreferences.setIntForKey(m_context, getString(R.string.quityear), quit_year_bk);
            CCMCPreferences.setIntForKey(m_context, getString(R.string.quitmonth), quit_month_bk);
            CCMCPreferences.setIntForKey(m_context, getString(R.string.quitday), quit_day_bk);
            CCMCPreferences.setIntForKey(m_context, getString(R.string.quithour), quit_hour_bk);
            CCMCPreferences.setIntForKey(m_context, getString(R.string.quitmin), quit_min_bk);
            CCMCPreferences.setIntForKey(m_context, getString(R.string.quitsec), quit_sec_bk);

            Log.e("quityear", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(),
                    getString(R.string.quityear), -1)));

            Log.e("quitmonth", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(),
                    getString(R.string.quitmonth), -1)));
            Log.e("quitday", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(),
                    getString(R.string.quitday), -1)));
            Log.e("quithour_bk",String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(),
                    getString(R.string.quithour_bk),-1)));
            Log.e("quitmin_bk",String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(),
                    getString(R.string.quitmin_bk),-1)));
            Log.e("quitsec_bk",String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(),
                    getString(R.string.quitsec_bk),-1)));


            //選擇日期成功後就將儲存日期設定清空
            CCMCPreferences.setIntForKey(m_context, getString(R.string.quityear_bk), -1);
            // The guard tests these keys for -1, so resetting them makes later calls skip the
            // restore until a new backup is stored. A backup is applied at most once.
            CCMCPreferences.setIntForKey(m_context, getString(R.string.quitmonth_bk), -1);
            CCMCPreferences.setIntForKey(m_context, getString(R.string.quitday_bk), -1);
            CCMCPreferences.setIntForKey(m_context, getString(R.string.quithour_bk), -1);
            CCMCPreferences.setIntForKey(m_context, getString(R.string.quitmin_bk), -1);
            CCMCPreferences.setIntForKey(m_context, getString(R.string.quitsec_bk), -1);

            Log.e("quityear_bk", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(),
                    getString(R.string.quityear_bk), -1)));
            Log.e("quitmonth_bk", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(),
                    getString(R.string.quitmonth_bk), -1)));
            Log.e("quitday_bk", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(),
                    getString(R.string.quitday_bk), -1)));
            Log.e("quithour",String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(),
                    getString(R.string.quithour), -1)));
            Log.e("quitmin",String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(),
                    getString(R.string.quitmin), -1)));
            Log.e("quitsec",String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(),
                    getString(R.string.quitsec), -1)));
            /* 重設日期成功 */
            int remainDayCount = datediff();
            // The same datediff() result goes into both remainDayCount and remainDayToQuit. It is
            // written through the application context, not m_context.
            CCMCPreferences.setIntForKey(FacebookSdk.getApplicationContext(), FacebookSdk.getApplicationContext().getString(R.string.remainDayCount), remainDayCount);
            CCMCPreferences.setIntForKey(FacebookSdk.getApplicationContext(),FacebookSdk.getApplicationContext().getString(R.string.remainDayToQuit), remainDayCount);
        }
        String doublesmokenum = CCMCPreferences.getStringForKey(m_context, getString(R.string.plan_dailySmoke), "0");
        int num = Integer.parseInt(doublesmokenum);
        String doubleprice = CCMCPreferences.getStringForKey(m_context, getString(R.string.plan_price), "0");
        int price = Integer.parseInt(doubleprice);
        String doublerecord = CCMCPreferences.getStringForKey(m_context, getString(R.string.plan_saveingRecord), "0");
        int year_int = CCMCPreferences.getIntForKey(m_context, getString(R.string.quityear), -1);
        int month_int = CCMCPreferences.getIntForKey(m_context, getString(R.string.quitmonth), -1);
        int day_int = CCMCPreferences.getIntForKey(m_context, getString(R.string.quitday), -1);
        int remainDate = CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit), -1);
        remainDate = Math.abs(remainDate);


        float amount = price / 20.0F * num;
        Log.e("saved amount",Float.toString(amount));
        float originalnum = CCMCPreferences.getFloatForKey(m_context, getString(R.string.plan_totalSaved), 0);
        Float totalsaved = CCMCPreferences.getFloatForKey(m_context, getString(R.string.plan_totalSaved_bk), 0);
        // Always precomputed, but only stored when the flag is "1" or "2". Example: backup 300.0
        // plus amount 100.0 gives 400.0.
        totalsaved = totalsaved+amount;
        Log.e("saved amount of total",Float.toString(totalsaved));

        if(smokeornot.equals("2")) {
            // Stores |remainDayToQuit| as a string, so -5 and 5 both become "5". It is then read
            // back into the static sday with the same fallback before the notification fire dates
            // are shifted.
            CCMCPreferences.setStringForKey(m_context, getString(R.string.notification_day), Integer.toString(Math.abs(CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit), 0))));
            sday = CCMCPreferences.getStringForKey(m_context, getString(R.string.notification_day), Integer.toString(Math.abs(CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit), 0))));
            CCMCLocalNotification.changeNotificationFireDate(getContext(), getActivity(), "action");
        }

        // "1" or "2" replaces the total with backup plus one day. "0" adds one day to the current
        // total. Any other value writes nothing and only sets the logged local value to 0.
        if(smokeornot.equals("2") || smokeornot.equals("1")) {
            CCMCPreferences.setFloatForKey(m_context, getString(R.string.plan_totalSaved), totalsaved);
            originalnum = totalsaved;
        }
        else if (smokeornot.equals("0")) {
            originalnum = originalnum + amount;
            CCMCPreferences.setFloatForKey(m_context, getString(R.string.plan_totalSaved), originalnum);
        }
        else {
            originalnum = 0.0F;
        }

        Log.e("saved_value", Float.toString(originalnum));
        Log.e("saved result", Float.toString(CCMCPreferences.getFloatForKey(m_context, getString(R.string.plan_totalSaved), 0)));

        // Runs after every branch, so a second call in the same process takes the backup-total
        // branch. The flag is persisted under the smokeornot key as well as held in the static
        // field.
        smokeornot = "1";
        CCMCPreferences.setStringForKey(m_context, getString(R.string.smokeornot), smokeornot);
        // progress() runs only after the quit date and savings have been written, so it sees the
        // updated values.
        progress();
    }

    LinearLayout progress;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String langStr = CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi));
        if (langStr.compareTo(getString(R.string.langchi)) == 0) {
            MainActivity.title.setText("進度");
        } else {
            MainActivity.title.setText("Progress");
        }
    }


    /**
     * Holds the notification day string last written by nosmoke in the "2" branch. It is static,
     * so it is shared by every instance.
     */
    public static String sday;

    /**
     * Resets the plan to start now. Remaining-day counters go to 0, and the current date and time
     * become the quit date. MONTH + 1 is needed because Calendar months start at 0.
     */
    public void setTimetoToday(){
        Log.e("hihi","hihi");
        CCMCPreferences.setIntForKey(m_context, getString(R.string.remainDayToQuit), 0);
        CCMCPreferences.setIntForKey(m_context, getString(R.string.remainDayCount), 0);
        CCMCPreferences.setIntForKey(m_context, getString(R.string.quityear), Calendar.getInstance().get(Calendar.YEAR));
        CCMCPreferences.setIntForKey(m_context, getString(R.string.quitmonth), Calendar.getInstance().get(Calendar.MONTH) + 1);
        CCMCPreferences.setIntForKey(m_context, getString(R.string.quitday), Calendar.getInstance().get(Calendar.DATE));
        CCMCPreferences.setIntForKey(m_context, getString(R.string.quithour), Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        CCMCPreferences.setIntForKey(m_context, getString(R.string.quitmin), Calendar.getInstance().get(Calendar.MINUTE));
        CCMCPreferences.setIntForKey(m_context, getString(R.string.quitsec), Calendar.getInstance().get(Calendar.SECOND));
        // The midnight copy feeds only the nowyear, nowmonth and nowday keys, which are literal
        // strings rather than resources. Zeroing the time fields does not change the date stored.
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        CCMCPreferences.setIntForKey(m_context, "nowyear", now.get(Calendar.YEAR));
        CCMCPreferences.setIntForKey(m_context, "nowmonth", now.get(Calendar.MONTH) + 1);
        CCMCPreferences.setIntForKey(m_context, "nowday", now.get(Calendar.DATE));
        // Notifications are cancelled before the "action" stage is scheduled, so earlier schedules
        // do not stay alongside the new ones.
        CCMCLocalNotification.cancelAllNotification(m_context, m_activity, true);
        createNotification("action");
        // readytoquit is written after createNotification has run. The immediate first
        // notification therefore depends on the value stored before this call.
        CCMCPreferences.setStringForKey(m_context, getString(R.string.readytoquit), getString(R.string.readystagenow));
        progress();
    }

    /**
     * Schedules one notification for each "action"-stage row (or whichever stage is passed), using
     * the Chinese and English rows matched by position after sorting by `order`. The English list
     * must have at least as many rows as the Chinese one, or messages_en.get(i) throws
     * IndexOutOfBoundsException.
     */
    void createNotification(String stage) {
        ArrayList<Bundle> messages = new ArrayList<>();
        ArrayList<Bundle> messages_en = new ArrayList<>();
        String[] params = {stage};
        db.executeQuery("SELECT * FROM message_list2x WHERE stage = ? AND lang = 'zh-Hant' ORDER BY `order`", params, messages);
        db.executeQuery("SELECT * FROM message_list2x WHERE stage = ? AND lang = 'en' ORDER BY `order`", params, messages_en);
        for (int i = 0; i < messages.size(); i++) {
            String notification_title = "戒煙達人";
            //first notification will trigger right away
            if (i == 0 && CCMCPreferences.getStringForKey(m_context,  getString(R.string.readytoquit) , "null").compareTo(getString(R.string.readystagenow))==0){
                Intent intent = new Intent(m_context, CCMCLocalNotification.class);
                String langStr1 = CCMCPreferences.getStringForKey(m_context, m_context.getString(R.string.langprefs), m_context.getString(R.string.langchi));
                if (langStr1.compareTo(m_context.getString(R.string.langchi)) == 0) {
                    notification_title = "戒煙達人";
                }
                else
                    notification_title = "Quit Smoking";
                intent.putExtra("notification_title", notification_title);
                intent.putExtra("type", "1");
                intent.putExtra("notification_id", "0123456789");
                CCMCLocalNotification.createScheduledNotification(m_context, m_activity, 0, intent);
                Log.e("type1","type1");
            }
            Intent intent = new Intent(m_activity, CCMCLocalNotification.class);
            String langStr;
            langStr = CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi));
            if (langStr.compareTo(getString(R.string.langchi)) == 0) {
                notification_title = "戒煙達人";
            } else
                notification_title = "Quit Smoking";
            intent.putExtra("notification_title", notification_title);
            // The displayed message follows the language preference. Both language variants and
            // both web contents are attached, so the receiver can switch language later.
            intent.putExtra("notification_message", langStr.compareTo(getString(R.string.langchi)) == 0 ? messages.get(i).getString("message") : messages_en.get(i).getString("message"));
            intent.putExtra("notification_message_zh", messages.get(i).getString("message"));
            intent.putExtra("notification_message_en", messages_en.get(i).getString("message"));
            intent.putExtra("notification_id", messages.get(i).getString("mid"));
            intent.putExtra("notification_youtube", messages.get(i).getString("youtube"));
            intent.putExtra("notification_webcontent_zh", messages.get(i).getString("webcontent"));
            intent.putExtra("notification_webcontent_en", messages_en.get(i).getString("webcontent"));
            intent.putExtra("notification_day", messages.get(i).getString("day"));
            Log.d("robin", "notification_message: \n" + messages_en.get(i).getString("message") + "\n" + messages.get(i).getString("message"));
            //send out notification
            CCMCLocalNotification.createScheduledNotification(m_context, m_activity, Integer.parseInt(messages.get(i).getString("day")), intent);
        }
        // The service starts once after the loop, even if the query returned no rows.
        Intent intent = new Intent(m_activity, QuitSmokingService.class);
        intent.putExtra("context", Tab1_failed.class);
        m_activity.startService(intent);
    }

    /**
     * Reschedules only the stage's rows in the current language whose isFire column is "false",
     * after cancelling existing notifications with the flag set to false. These intents carry the
     * row's order but not the bilingual fields that createNotification adds.
     */
    void changeNotificationFireDate(String stage) {
        Log.e("Tab1","changeNotificationFireDate: " + stage);
        CCMCLocalNotification.cancelAllNotification(m_context, m_activity, false);
        ArrayList<Bundle> messages = new ArrayList<>();

        // The three values bind in order to the stage, lang and isFire placeholders. The language
        // is "zh-Hant" only when the preference equals langchi, otherwise "en".
        String[] params = {stage, CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0 ? "zh-Hant" : "en", "false"};
        db.executeQuery("SELECT * FROM message_list2x WHERE stage = ? AND lang = ? AND isFire = ?", params, messages);
        for (int i = 0; i < messages.size(); i++) {
            Log.e("Tab1","mid" + messages.get(i).getString("mid"));

            Intent intent = new Intent(m_activity, CCMCLocalNotification.class);
            intent.putExtra("notification_title", CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0 ? "戒煙達人" : "Quit Smoking");
            intent.putExtra("notification_message", messages.get(i).getString("message"));
            intent.putExtra("notification_id", messages.get(i).getString("mid"));
            intent.putExtra("notification_order", messages.get(i).getString("order"));
            //send out notification
            CCMCLocalNotification.createScheduledNotification(m_context, m_activity, Integer.parseInt(messages.get(i).getString("day")), intent);
        }
    }
}
