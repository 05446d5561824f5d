/*
 * Keeps a saved count of whole days left until the user's quit date, and schedules timed
 * quit-smoking notifications. Each start posts the showTime runnable on a main-thread handler. It
 * recomputes the day count with datediff() and writes it to preferences. While the stage
 * preference is readystage1month, it re-posts itself until the count reaches zero and then
 * switches the stage to readystagenow. createNotification() reads a stage's messages in Chinese
 * and English from the SQLite file and sets one wake-up alarm per message. Each alarm broadcasts
 * an intent to CCMCLocalNotification.
 */
package net.milevik.QuitSmoking;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import ccmc.database.CCMCDatabase;
import ccmc.devices.CCMCPreferences;
import ccmc.localnotification.CCMCLocalNotification;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class QuitSmokingService extends Service {

    /**
     * A Handler made with no arguments binds to the looper of the thread that builds it, which for
     * a service is the main thread, so showTime runs there.
     */
    private Handler handler = new Handler();
    /**
     * While the stage is readystage1month, this polls every 10 s. A count of 0 or less moves
     * the stage on and ends the loop. Under any other stage it runs once.
     */
    private Runnable showTime = new Runnable() {
        public void run() {
            // The count is stored before the stage check, so the preference is refreshed on every
            // run whatever the stage.
            int remain_day = datediff();
            CCMCPreferences.setIntForKey(getApplicationContext(),getApplicationContext().getString(R.string.remainDayToQuit),remain_day);
            Log.i("QuitSmokingService", "time:" + new Date().toString());
            Log.e("QuitSmokingService","remainday:"+remain_day);
            // A missing stage reads as the default "null" and fails the match, so the runnable
            // does not re-post.
            if(CCMCPreferences.getStringForKey(getApplicationContext(),getApplicationContext().getString(R.string.readytoquit),"null" ).compareTo(getString(R.string.readystage1month))==0) {
                if(remain_day <= 0){      //如果要戒烟日到 则调整阶段
                    CCMCPreferences.setStringForKey(getApplicationContext(),getString(R.string.readytoquit),
                            getString(R.string.readystagenow));
                }
                else {
                    handler.postDelayed(this, 10000);
                }
            }


        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding; the service is used only through start calls.
        return null;
    }


    @Override
    public void onStart(Intent intent, int startid) {
        // A delay of 0 queues the first check on the handler instead of running it inside onStart.
        handler.postDelayed(showTime, 0);
        super.onStart(intent, startid);

    }

    @Override
    public void onDestroy() {
        Log.e("QuitSmokingService","onDestroy");
        // Removing the pending callback stops the 10-second loop, so no preference writes happen
        // after the service is gone.
        handler.removeCallbacks(showTime);
        super.onDestroy();
    }


    /**
     * Rows from the two queries are paired by index, so both languages must hold the same rows for
     * the stage in the same `order`.
     */
    void createNotification(String stage)  {
        CCMCDatabase database = new CCMCDatabase(getApplicationContext());
        database.databaseWithName("quitsmoking3.sqlite");

        Log.d("jordanquitsmokingservice", "createnotification: "+stage);
        ArrayList<Bundle> result = new ArrayList<>();
        ArrayList<Bundle> english_result = new ArrayList<>();
        String[] selectionArgs = {stage};
        database.executeQuery("SELECT * FROM message_list2x WHERE stage = ? AND lang = 'zh-Hant' ORDER BY `order`", selectionArgs, result);
        database.executeQuery("SELECT * FROM message_list2x WHERE stage = ? AND lang = 'en' ORDER BY `order`", selectionArgs, english_result);

        for(int i = 0;i < result.size();i++){

            Intent notificationintent = new Intent(getApplication(), CCMCLocalNotification.class);

                // The language preference defaults to langchi, so the Chinese title and message
                // are used unless another language has been saved.
                notificationintent.putExtra("notification_title", CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0 ? "戒煙達人" :  "Quit Smoking");
                notificationintent.putExtra("notification_message", CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0 ?  (result.get(i).getString("message")) :( english_result.get(i).getString("message")));



            // Both language versions travel with the intent as well, so the receiver can show
            // either one.
            notificationintent.putExtra("notification_message_zh",  (result.get(i).getString("message")) );
            notificationintent.putExtra("notification_message_en",  ( english_result.get(i).getString("message")));



            notificationintent.putExtra("notification_id", result.get(i).getString("mid") );
            notificationintent.putExtra("notification_youtube", result.get(i).getString("youtube"));
            notificationintent.putExtra("notification_webcontent_zh",result.get(i).getString("webcontent"));
            notificationintent.putExtra("notification_webcontent_en",english_result.get(i).getString("webcontent"));
            notificationintent.putExtra("notification_day", result.get(i).getString("day"));


            Log.d("jordan", "notification_message: \n"+english_result.get(i).getString("message")+"\n"+result.get(i).getString("message"));


            Calendar alarmStartTime = Calendar.getInstance();
            // The message id is the request code, so each message gets its own PendingIntent. A
            // non-numeric mid throws NumberFormatException here.
            final int REQCODE = Integer.parseInt(notificationintent.getStringExtra("notification_id"));
            Date currentTime = new Date();
            // With no saved quit time, 13:00 is used.
            final int quittimehr = CCMCPreferences.getIntForKey(getApplicationContext(), getString(R.string.quittimehr), 13);
            final int  quittimemin = CCMCPreferences.getIntForKey(getApplicationContext(), getString(R.string.quittimemin), 0);


            // on day 0 once the quit time has passed notify in 30 minutes, otherwise at the quit time on the message's day
            if((Integer.parseInt(notificationintent.getStringExtra("notification_day"))==0) && (currentTime.getHours()*60+currentTime.getMinutes() >= quittimehr*60+quittimemin)) {
                // Reached only once today's saved quit time has been reached.
                alarmStartTime.setTimeInMillis(System.currentTimeMillis());
                // Example: quit time 13:00 is 780 minutes, and now 13:20 is 800 minutes; 800 ≥
                // 780, so the alarm fires at 13:50.
                alarmStartTime.add(Calendar.MINUTE, 30);   //30分钟后

                AlarmManager alarms = (AlarmManager) getApplicationContext().getSystemService(getApplication().getBaseContext().ALARM_SERVICE); //default notification alarm

                PendingIntent pintent = PendingIntent.getBroadcast(getApplicationContext(),REQCODE,notificationintent ,PendingIntent.FLAG_IMMUTABLE);
                // RTC_WAKEUP uses wall-clock time and wakes the device. Setting the same
                // PendingIntent again replaces its earlier alarm.
                alarms.set(AlarmManager.RTC_WAKEUP, alarmStartTime.getTimeInMillis(), pintent );
            }else{
                // Example: quit time 13:00, day 2, now 10:15 on the 5th gives 13:00 on the 7th. On
                // day 0 the quit time is still ahead today.
                alarmStartTime.setTimeInMillis(System.currentTimeMillis());
                alarmStartTime.set(Calendar.HOUR_OF_DAY,  quittimehr);
                alarmStartTime.set(Calendar.MINUTE,  quittimemin);
                alarmStartTime.set(Calendar.SECOND, 0);
                alarmStartTime.set(Calendar.MILLISECOND, 0);
                // The day offset is added after the clock fields are set, and Calendar rolls into
                // the next month. Example: day 5 from 13:00 on the 30th of a 31-day month gives
                // 13:00 on the 4th.
                alarmStartTime.add(Calendar.DAY_OF_MONTH, Integer.parseInt(notificationintent.getStringExtra("notification_day")));


                AlarmManager alarms = (AlarmManager) getApplicationContext().getSystemService(getApplication().getBaseContext().ALARM_SERVICE); //default notification alarm

                PendingIntent pintent = PendingIntent.getBroadcast(getApplicationContext(),REQCODE,notificationintent ,PendingIntent.FLAG_IMMUTABLE);
                alarms.set(AlarmManager.RTC_WAKEUP, alarmStartTime.getTimeInMillis(), pintent );
            }
        }
    }

    /**
     * Both dates are cut to midnight, so the result counts calendar days and ignores the time of
     * day. It is negative once the quit date has passed.
     */
    int datediff(){

            int _quityear = CCMCPreferences.getIntForKey(getApplicationContext(), getString(R.string.quityear), -1);
            // Calendar months are zero-based, so a stored month of 3 becomes index 2.
            int _quitmonth = CCMCPreferences.getIntForKey(getApplicationContext(), getString(R.string.quitmonth), -1) - 1;
            int _quitdate = CCMCPreferences.getIntForKey(getApplicationContext(), getString(R.string.quitday), -1);

            Calendar now = Calendar.getInstance();
            now.set(Calendar.HOUR_OF_DAY, 0);
            now.set(Calendar.MINUTE, 0);
            now.set(Calendar.SECOND, 0);
            now.set(Calendar.MILLISECOND, 0);

            Calendar quit = Calendar.getInstance();
            quit.set(Calendar.YEAR, _quityear);
            quit.set(Calendar.MONTH, _quitmonth);
            quit.set(Calendar.DAY_OF_MONTH, _quitdate);
            quit.set(Calendar.HOUR_OF_DAY, 0);
            quit.set(Calendar.MINUTE, 0);
            quit.set(Calendar.SECOND, 0);
            quit.set(Calendar.MILLISECOND, 0);

            long now_millis = now.getTimeInMillis();
            long quit_millis = quit.getTimeInMillis();

            // 24 × 60 × 60 × 1000 ms. Example: quit date the 10th, today the 7th gives 259200000 /
            // 86400000 = 3.
            long day_millisec = 86400000;

            // Rounding to the nearest day absorbs a 23- or 25-hour DST day in between.
            long diffDays = Math.round((quit_millis - now_millis ) / (double) (day_millisec));
            Log.e("QuitSmokingService ","DiffDays: "+diffDays);
            // The day count fits in an int for any realistic date span.
            return (int) diffDays;


    }

}
