/*
 * Builds the progress screen of a fragment. It replaces the scroll view's content with a layout
 * chosen by the language preference and fills it from shared preferences, a DBHelper database and
 * the CCMCDatabase field. On the langchi branch it also starts a one-second Timer that shows the
 * time elapsed since a quit time kept in preferences, and a Handler loop that advances the seconds
 * counter. It then picks a banner, stores and shows the day count, and looks up one video message.
 * When that message is found, it sets up the savings figures, the smoked and not-smoked buttons
 * that record today's state, and the health index and share buttons. The timer and handler are
 * kept in fields, so each new progress() call replaces the old ones and onDestroyView stops them.
 */
package net.milevik.QuitSmoking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import ccmc.button.CCMCFunctionButton;
import ccmc.button.CCMCHoverButton;
import ccmc.database.CCMCDatabase;
import ccmc.devices.CCMCPreferences;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import net.milevik.QuitSmoking.utility.DBHelper;

/**
 * progress() dereferences contentView, tempView, m_inflater, m_context, m_activity, back and skip
 * without checks, so all of them must be set before it is called.
 */
public class Tab1_failed extends Fragment{

    Context m_context;
    private Activity m_activity;

    LayoutInflater m_inflater;
    public ScrollView contentView;
    LinearLayout progress;
    View tempView;

    ImageButton back;
    ImageButton skip;
    String youtubeId;
    String msg;
    String webcontentString;
    ImageButton showintent;
    /**
     * Used for the message lookup; inside the langchi branch and again from the day-record query
     * on, a local SQLiteDatabase also named db hides this field.
     */
    public CCMCDatabase db = null;
    /**
     * Advanced once per second by the Handler loop while running is true; progress() never resets
     * it, so repeated calls continue from the old count.
     */
    int seconds = 0;
    /**
     * Static, so the last day-count text written by progress() can be read from other classes and
     * survives new fragment instances in the same process.
     */
    public static String sday ;
    /**
     * Static copy of the smokeornot preference, reloaded in progress() before the buttons are
     * styled: "1" and "2" select a recorded state, and any other text selects the default look.
     */
    public static String smokeornot ="0";
    /**
     * Becomes "1" when the congratulations dialog's negative button is pressed; while it stays "1"
     * the dialog is not shown again, and being static it outlives this fragment instance.
     */
    public static String skipalert="0";
    /**
     * Ends up holding the date text built from the last startquit row that progress() read.
     */
    String userdate ="";

    /**
     * Read by the Handler loop; seconds grows only while this is true.
     */
    boolean running;
    /**
     * Kept so that a later progress() call or onDestroyView can cancel the running timer; two live
     * timers would both write to the same time view.
     */
    Timer progressTimer;
    /**
     * Kept for the same reason as the timer: removeCallbacksAndMessages(null) drops the loop's
     * pending reposts, which ends it.
     */
    Handler progressHandler;

    /**
     * Each call clears contentView and inflates a fresh layout, so every view reference and
     * listener set below belongs to the new layout, not to one from an earlier call.
     */
    public void progress(){

        Log.d("danny", "progress()");
        Log.e("progress start", Float.toString(CCMCPreferences.getFloatForKey(m_context,getString(R.string.plan_totalSaved), 0)));
        // Clearing first stops repeated calls from stacking several progress layouts inside the
        // scroll view.
        contentView.removeAllViews();

        progress = null;
        // Only this branch starts the elapsed-time timer and the Handler loop; the else branch
        // just inflates c_progress_en and resets the same padding and margins.
        if(CCMCPreferences.getStringForKey(m_context,getString(R.string.langprefs),getString(R.string.langchi)).compareTo(getString(R.string.langchi))==0){
            progress = (LinearLayout)m_inflater.inflate(R.layout.c_progress, null, false);

            // tempView is the outer fragment view; zeroing its outer padding and the top layout's
            // margins lets the progress layout fill the area.
            FrameLayout outlayout = (FrameLayout) tempView.findViewById(R.id.outlayout);
            outlayout.setPadding(0,0,0,0);
            RelativeLayout rl = (RelativeLayout) tempView.findViewById(R.id.toplayout);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl.getLayoutParams();
            layoutParams.setMargins(0,0,0,0);
            rl.setLayoutParams(layoutParams);


            contentView.addView(progress);

            final TextView timeView = (TextView)progress.findViewById(R.id.time_view);
            DBHelper dbHelper = new DBHelper(getActivity());
            // From here to the end of this branch, db means this local SQLiteDatabase and not the
            // CCMCDatabase field.
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            DBHelper helper = new DBHelper(getActivity());
            openDB();

            // read the stored quit start time
            Cursor cursor = db.rawQuery("SELECT  * FROM " + "startquit", null);
            SimpleDateFormat mdyFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            Log.d("today's date", String.valueOf(date));
            SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");

            SimpleDateFormat sdfMonth = new SimpleDateFormat("MM");
            SimpleDateFormat sdfDay = new SimpleDateFormat("dd");
            SimpleDateFormat sdfHour = new SimpleDateFormat("HH");
            SimpleDateFormat sdfMin = new SimpleDateFormat("mm");
            // Parsing the formatted text as an int drops any leading zero, e.g. "09" becomes "9".
            String getnowhour = String.valueOf(Integer.parseInt(sdfHour.format(date).toString()));
            String getnowmin = String.valueOf(Integer.parseInt(sdfMin.format(date).toString()));

            Log.d("today's date", String.valueOf(getnowhour + "-" + getnowmin  ));


            Log.d("time from","db");


            // Rows are read one after another, and userdate keeps the text of the last one. A
            // parse failure jumps to the catch, which prints the trace and stops reading the rows
            // that follow.
            if (cursor.moveToFirst()) {
                try {
                    do {
                        String van1 = cursor.getString(cursor.getColumnIndex("_YEAR"));
                        String van2 = cursor.getString(cursor.getColumnIndex("_MONTH"));
                        String van3 = cursor.getString(cursor.getColumnIndex("_DAY"));
                        String van4 = cursor.getString(cursor.getColumnIndex("_HH"));
                        String van5 = cursor.getString(cursor.getColumnIndex("_MM"));


                        Log.d("time from db",van1  );//得到年
                        Log.d("time from db",van2 );//得到月
                        Log.d("time from db",van3 );//得到日
                        Log.d("time from db",van4 );//得到时
                        Log.d("time from db",van5 );//得到分

                        // Formatting the current time and parsing it back drops the milliseconds,
                        // so the differences taken from it are whole seconds.
                        SimpleDateFormat simpleDateFormat =new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa");
                        String todayDate=simpleDateFormat.format(Calendar.getInstance().getTime());

                        Date today_Date = simpleDateFormat.parse(todayDate);
                        // The text always ends in "am", which the aa field of the pattern must
                        // accept for the parse to succeed.
                        userdate = van1+"-"+ van2+"-"+ van3+" "+ van4+":"+ van5 +":00 "+"am";
                        Date from_date = simpleDateFormat.parse(userdate );

                        simpleDateFormat.format(from_date);

                        // Math.abs makes the gap positive whichever date is later; hours is the
                        // full count and does not wrap at 24.
                        long difference = Math.abs(today_Date.getTime() - from_date.getTime());
                        long hours = difference/(60 * 60 * 1000);
                        long min = difference/(60 * 1000) % 60;
                        long sec = difference/1000 % 60;

                    } while (cursor.moveToNext());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The cursor and helper are closed right after reading, before any timer is started.
            cursor.close();
            dbHelper.close();


            // Cancelling first keeps a single timer updating timeView even when progress() runs
            // many times.
            if (progressTimer != null) {
                progressTimer.cancel();
            }
            Timer t = new Timer();
            progressTimer = t;
            // The task runs at once (delay 0) and then every 1000 ms on the Timer's own background
            // thread, which is why the text is posted to timeView instead of being set directly.
            t.schedule(new TimerTask() {

                @Override
                public void run() {


                // Catching here keeps a parse error inside this run; an exception escaping a
                // TimerTask would end the Timer thread and stop every later update.
                try {
                    SimpleDateFormat simpleDateFormat =new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa");
                    String todayDate=simpleDateFormat.format(Calendar.getInstance().getTime());

                    Date today_Date = simpleDateFormat.parse(todayDate);

                    // quit time stored in the preferences
                    String userquit="";
                    // The five parts of the quit time come from preferences, and each defaults to
                    // 0 when unset.
                    int getyear = CCMCPreferences.getIntForKey(m_context,"alexyear", 0);
                    int getmonth = CCMCPreferences.getIntForKey(m_context,"alexmonth", 0);
                    int getday = CCMCPreferences.getIntForKey(m_context,"alexday", 0);
                    int gethour = CCMCPreferences.getIntForKey(m_context,"alexhour", 0);
                    int getmin = CCMCPreferences.getIntForKey(m_context,"alexmin", 0);

                    // No zero padding is added, so month 3 gives "-3-" rather than "-03-";
                    // SimpleDateFormat's numeric fields accept either width when parsing.
                    userquit = getyear+ "-" +getmonth + "-" +getday + " " +gethour + ":" + getmin+ ":00 am";

                    Log.d("userquit",userquit);


                    // The hour is read on the 24-hour clock and the trailing "am" is matched as
                    // plain text. today_Date above is formatted and parsed with the default locale instead.
                    DateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss 'am'", Locale.US);
                    System.out.println(f.parseObject(userquit));
                    // The parse is repeated here to keep the Date; parseObject above only prints
                    // it.
                    Date from_date = f.parse(userquit);

                    f.format(from_date);

                    // Worked example: a gap of 93,784,000 ms gives hours 26, min 1563 % 60 = 3 and
                    // sec 93784 % 60 = 4, shown as "26:03:04".
                    long difference = Math.abs(today_Date.getTime() - from_date.getTime());
                    long hours = difference/(60 * 60 * 1000);
                    long min = difference/(60 * 1000) % 60;
                    long sec = difference/1000 % 60;


                    // %02d sets only a minimum width, so 100 or more hours print in full, e.g.
                    // "123:00:00".
                    final String now2 = String.format("%02d:%02d:%02d",hours,min,sec);

                    timeView.post(new Runnable() {
                        @Override
                        public void run() {
                            timeView.setText(now2);
                        }
                    });
                    Log.d("counternowtimer",now2);


                }catch (Exception e) {
                    e.printStackTrace();
                }
                }
            },0, 1000);//1000 milliseconds = 1 second


            // Dropping the earlier loop's callbacks leaves only one loop counting seconds.
            if (progressHandler != null) {
                progressHandler.removeCallbacksAndMessages(null);
            }
            // new Handler() binds to the looper of the thread that calls progress(); the runnable
            // reposts itself every 1000 ms until its callbacks are removed.
            final Handler handler = new Handler();
            progressHandler = handler;

            handler.post(new Runnable() {

                @Override
                public void run() {

                    // Example: seconds 3725 gives 1 hour, 2 minutes and 5 seconds, formatted as
                    // "1:02:05"; the text stays local to this run.
                    int hours = seconds / 3600;
                    int minutes = (seconds % 3600) / 60;
                    int secs = seconds % 60;

                    String time = String.format(Locale.getDefault(),
                            "%d:%02d:%02d", hours, minutes, secs);

                    // The count is read before the increment, so each tick's text shows the value
                    // from before that tick.
                    if (running) {
                        seconds++;
                    }

                    handler.postDelayed(this, 1000);
                }
            });

        }
        else{
            // This branch sets MATCH_PARENT layout params, which the langchi branch leaves to the
            // inflated layout.
            progress = (LinearLayout)m_inflater.inflate(R.layout.c_progress_en, null, false);
            progress.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            FrameLayout outlayout = (FrameLayout) tempView.findViewById(R.id.outlayout);
            outlayout.setPadding(0,0,0,0);
            RelativeLayout rl = (RelativeLayout) tempView.findViewById(R.id.toplayout);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl.getLayoutParams();
            layoutParams.setMargins(0,0,0,0);
            rl.setLayoutParams(layoutParams);

            contentView.addView(progress);
        }

        ImageView banner = (ImageView)progress.findViewById(R.id.banner);
        // Both arrays hold ten entries in the same order, so one stored index picks the matching
        // banner in either language.
        int[] bannerId = {R.drawable.banner_1, R.drawable.banner_2, R.drawable.banner_3old, R.drawable.banner_4, R.drawable.banner_5, R.drawable.banner_6, R.drawable.banner_7, R.drawable.banner_8, R.drawable.banner_9, R.drawable.banner_10};
        int[] bannerIden = {R.drawable.banner_1_en, R.drawable.banner_2_en, R.drawable.banner_3_enold, R.drawable.banner_4_en, R.drawable.banner_5_en, R.drawable.banner_6_en, R.drawable.banner_7_en, R.drawable.banner_8_en, R.drawable.banner_9_en, R.drawable.banner_10_en};
        // Math.random()*14 rounded gives 0 to 14, and 10 to 14 fold down to 0 to 4, so indices 0–4
        // come up more often than 5–9. For example, 0.8 gives 11.2, which rounds to 11 and folds
        // to 1.
        int xxx = (int)Math.round(Math.random()*14);
        if(xxx>=10){
            xxx = xxx-10;
        }

        Log.e("press?",Boolean.toString(CCMCPreferences.getBoolForKey(m_context,getString(R.string.pressed),false)));
        Log.e("bannerNo?",Integer.toString(CCMCPreferences.getIntForKey(m_context,getString(R.string.banner_temp),0)));

        // While the pressed flag is set, the index stored earlier in banner_temp is reused, so the
        // banner stays the same; otherwise a new index is stored and shown.
        if(CCMCPreferences.getBoolForKey(m_context,getString(R.string.pressed),false)){
            if(CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi))==0){
                banner.setImageResource(bannerId[CCMCPreferences.getIntForKey(m_context,getString(R.string.banner_temp),0)]);
            }
            else{
                banner.setImageResource(bannerIden[CCMCPreferences.getIntForKey(m_context,getString(R.string.banner_temp),0)]);
            }
        }
        else{
            CCMCPreferences.setIntForKey(m_context,getString(R.string.banner_temp),xxx);
            if(CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi))==0){
                banner.setImageResource(bannerId[xxx]);
            }
            else{
                banner.setImageResource(bannerIden[xxx]);
            }
        }

        // Both scroll calls send the view back to the top of the new content.
        contentView.fullScroll(View.FOCUS_UP);
        contentView.pageScroll(View.FOCUS_UP);
        back.setVisibility(View.GONE);
        skip.setVisibility(View.GONE);

        ImageView bannerLink = (ImageView)progress.findViewById(R.id.banner_link);
        // Opens a language-specific web page through a browsable ACTION_VIEW intent; startActivity
        // needs an installed app that can handle it.
        bannerLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                if(CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi))==0){
                    intent.setData(Uri.parse("https://quit-service.example/tc/free-quit-tools/free-cessation-services.html#s4"));
                }
                else{
                    intent.setData(Uri.parse("https://quit-service.example/en/free-quit-tools/free-cessation-services.html#s4"));
                }
                startActivity(intent);
            }
        });

        Log.e("position","progress();");
        Log.e("compare",Integer.toString(CCMCPreferences.getStringForKey(m_context,getString(R.string.notification_day),"null").compareTo("0") ));
        // notification_day is overwritten on every call with the absolute value of
        // remainDayToQuit, e.g. -5 becomes "5". Because that text is a number, the "null" check
        // below passes and the reads after it return the stored text, not their defaults.
        CCMCPreferences.setStringForKey(m_context,getString(R.string.notification_day), Integer.toString(Math.abs(CCMCPreferences.getIntForKey(m_context,getString(R.string.remainDayToQuit),0))));
        if(CCMCPreferences.getStringForKey(m_context,getString(R.string.notification_day),"null").compareTo("null")!=0){
            Log.e("value","not null");
            TextView pDay = (TextView)progress.findViewById(R.id.pday);
            if(CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi))==0) {
                Log.e("RemainDayToQuit", Integer.toString(CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit), 0)));
                Log.e("notification_day",CCMCPreferences.getStringForKey(m_context,getString(R.string.notification_day), Integer.toString(Math.abs(CCMCPreferences.getIntForKey(m_context,getString(R.string.remainDayToQuit),0)))));
                CCMCPreferences.getStringForKey(m_context,getString(R.string.notification_day), Integer.toString(Math.abs(CCMCPreferences.getIntForKey(m_context,getString(R.string.remainDayToQuit),0))));
                pDay.setText(String.format("        " + "%s  天", CCMCPreferences.getStringForKey(m_context, getString(R.string.notification_day), Integer.toString(Math.abs(CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit), 0))))));
                Log.i("notification_day", CCMCPreferences.getStringForKey(m_context, getString(R.string.notification_day), Integer.toString(Math.abs(CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit), 0)))));
                Log.i("remainDayToQuit",Integer.toString(Math.abs(CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit), 0))));
            }
            else{
                String notDay = CCMCPreferences.getStringForKey(m_context,getString(R.string.notification_day), Integer.toString(Math.abs(CCMCPreferences.getIntForKey(m_context,getString(R.string.remainDayToQuit),0))));
                String addDay = "  Days";
                // The singular is used for 0 and 1, so "1" shows as "        1  Day" and "12" as "
                // 12  Days".
                if(notDay.equals("1")||notDay.equals("0")){
                    addDay = "  Day";
                }

                CCMCPreferences.getStringForKey(m_context,getString(R.string.notification_day), Integer.toString(Math.abs(CCMCPreferences.getIntForKey(m_context,getString(R.string.remainDayToQuit),0))));
                pDay.setText(String.format("        " + "%s" + addDay, CCMCPreferences.getStringForKey(m_context, getString(R.string.notification_day), Integer.toString(Math.abs(CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit), 0))))));
                Log.e("hihi", notDay);
            }
            // Publishes the shown day text through the static sday.
            sday = CCMCPreferences.getStringForKey(m_context, getString(R.string.notification_day), Integer.toString(Math.abs(CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit), 0))));
        }

        // The flag makes createNotification("action") run only once; later calls find it true and
        // skip the call.
        if(!CCMCPreferences.getBoolForKey(m_context,getString(R.string.setscheduleAlready),false)){
            createNotification("action");
            CCMCPreferences.setBoolForKey(m_context,getString(R.string.setscheduleAlready),true);
        }

        showintent = (ImageButton)progress.findViewById(R.id.showintent);
        if(CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi))==0){
            showintent.setContentDescription("好消息");
        }
        else{
            showintent.setContentDescription("Good news");
        }
        // A fontScale above 1 means a larger system text size; the buttons are then scaled to 1.2,
        // and otherwise reset to 1.
        Configuration config = getResources().getConfiguration();
        float scale = config.fontScale;
        if(scale>1f)
        {
            showintent.setScaleX(1.2f);
            showintent.setScaleY(1.2f);
        }
        else
        {
            showintent.setScaleX(1f);
            showintent.setScaleY(1f);
        }

        showintent.setOnTouchListener(new CCMCHoverButton());

        Log.d("xxx","else m_activity.getIntent().getExtras()" );


        // With no stored value, the default -1 becomes 1 after Math.abs.
        int remainDays = Math.abs(CCMCPreferences.getIntForKey(m_activity.getApplicationContext(), m_activity.getApplicationContext().getString(R.string.remainDayToQuit), -1));

        Log.d("xxx", "else m_activity.getIntent().getExtras() ,period=action,remainday="+remainDays );

        ArrayList<Bundle> progressString = new ArrayList<Bundle>();
        // Picks the action-stage row for the current language with the highest day not above
        // remainDays and a non-empty youtube column. With rows for days 3, 7 and 12 and remainDays
        // 10, DESC ordering and LIMIT 1 give day 7.
        String progressQuery = "SELECT * FROM message_list2x WHERE stage = ? AND lang = ? AND day <= CAST(? AS integer) AND youtube <> '' ORDER BY day DESC LIMIT 1";
        String[] selectionArgs = {"action", CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0 ? "zh-Hant" : "en", Integer.toString(remainDays)};
        // Here db is the CCMCDatabase field again, because the local SQLiteDatabase ended with the
        // langchi branch; result rows arrive in progressString as Bundles.
        db.executeQuery(progressQuery, selectionArgs, progressString);

        new Random();


        // With no matching row the three values stay null and the block below is skipped.
        final String youtubeId = progressString.isEmpty() ? null : progressString.get(0).getString("youtube");
        final String msg = progressString.isEmpty() ? null : progressString.get(0).getString("message");
        final String webcontentString = progressString.isEmpty() ? null : progressString.get(0).getString("webcontent");


        // Everything from here to the end of progress() runs only inside this block: savings,
        // smoke buttons, today's record, health index and share. It runs when a row was found
        // whose youtube value is the text "null" or any other non-null text.
        if(progressString.size() == 1 && progressString.get(0).getString("youtube").equals("null")

                || (youtubeId != null && youtubeId.equals("null") == false)){
            // A click passes the three values read above to showIntentContent.
            Runnable myFunction = new Runnable() {
                public void run(){
                    showIntentContent(youtubeId, msg, webcontentString);
                }
            };
            CCMCFunctionButton button = new CCMCFunctionButton();
            button.initWithAction(showintent, myFunction);
            showintent.setOnClickListener(button);

            TextView saving = (TextView)progress.findViewById(R.id.moneyalex);

            Log.e("set money",Float.toString(CCMCPreferences.getFloatForKey(m_context,getString(R.string.plan_totalSaved), 0)));
            // %1.2f prints two decimals, e.g. 12.5 as "$12.50".
            saving.setText(String.format("$%1.2f",CCMCPreferences.getFloatForKey(m_context,getString(R.string.plan_totalSaved), 0)));

            TextView targetSaving = (TextView)progress.findViewById(R.id.targetMoney);
            TextView targetSavingText = (TextView)progress.findViewById(R.id.targetMoneyText);

            // progressVal holds plan_target and progressTarget holds plan_totalSaved, so
            // getTotalRemain is target minus saved, e.g. 150 − 37.5 = 112.5.
            float progressVal = (float)CCMCPreferences.getFloatForKey(m_context,getString(R.string.plan_target), 0);
            float progressTarget = (float)CCMCPreferences.getFloatForKey(m_context,getString(R.string.plan_totalSaved), 0);

            float getTotalRemain = progressVal - progressTarget;

            // The value goes negative only when the saved amount is above the target; an exact
            // match leaves 0 and shows no dialog. Negative values are shown as 0.
            if(getTotalRemain<0){
                getTotalRemain = 0;
                Log.e("SetStaus",CCMCPreferences.getStringForKey(m_context, getString(R.string.settingStatus), "0") );
                String message = "";
                String positive = "";
                String negative = "";
                String title = "";
                if(CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi))==0) {
                    title = "恭喜你！";
                    message = "你已達到目標！\n繼續努力，快快再定下一個目標！";
                    positive = "繼續";
                    negative = "略過";
                }
                else{
                    title = "Congratulations!";
                    message = "You have reached your target!\nPlease keep up and set a new goal!";
                    positive  = "Set";
                    negative  = "Skip";
                }
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setTitle(title);
                alert.setMessage(message);

                    alert.setPositiveButton(positive, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Marks settingStatus as "1", calls the smokerRegister API and
                            // switches to tab 4.
                            CCMCPreferences.setStringForKey(m_context, getString(R.string.settingStatus), "1");
                            callAPI(GlobalAPIs.smokerRegister);
                            MainActivity.changeToTab(4);
                        }
                    });
                    alert.setNegativeButton(negative, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                            skipalert = "1";
                        }
                    });
                    // The check happens when progress() runs, so pressing skip on this dialog only
                    // affects later rebuilds.
                    if(skipalert.compareTo("0")==0){
                        alert.show();
                    }

            }
            // Both languages show the same clamped remaining amount; only the label text differs.
            if(CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi))==0) {
                targetSavingText.setText(String.format("距離你儲蓄的目標尚餘"));
                targetSaving.setText(String.format("$%1.2f", getTotalRemain));
            }
            else{
                targetSavingText.setText(String.format("Saving Progress"));
                targetSaving.setText(String.format("$%1.2f", getTotalRemain));
            }

            float progressValue = (float)CCMCPreferences.getFloatForKey(m_context,getString(R.string.plan_totalSaved), 0);
            float progressTarget2 = (float)CCMCPreferences.getFloatForKey(m_context,getString(R.string.plan_target), 0);
            // This is float division. A zero target gives Infinity when something is saved, which
            // the >=1 test turns into 100. It gives NaN when both are 0, which fails the test and
            // which Math.round turns into 0. Normal case: 37.5 / 150 = 0.25, shown as 25.
            float a = progressValue/progressTarget2;
            int savingPercent = 0;
            if(a>=1){
                savingPercent = 100;
            }
            else{
                savingPercent = (int)Math.round(a*100);
            }
            ProgressBar pb = (ProgressBar)progress.findViewById(R.id.savingbar);
            pb.setProgress(savingPercent);
// Nosmoke

            ImageButton nosmokebutt = (ImageButton)progress.findViewById(R.id.nosmoke);
            ImageButton hasmokebutt = (ImageButton)progress.findViewById(R.id.havesmoke);
            TextView noText = (TextView)progress.findViewById(R.id.text01);
            TextView haText = (TextView)progress.findViewById(R.id.text02);

        // Reloading from preferences on every call keeps the static smokeornot equal to the stored
        // choice before the switch below reads it.
        smokeornot = CCMCPreferences.getStringForKey(m_context,getString(R.string.smokeornot), "0");
        ImageButton healthIndex = (ImageButton)progress.findViewById(R.id.healthIndex);
        Date date = new Date();
        SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
        SimpleDateFormat sdfMonth = new SimpleDateFormat("MM");
        SimpleDateFormat sdfDay = new SimpleDateFormat("dd");
        SimpleDateFormat sdfHour = new SimpleDateFormat("HH");
        SimpleDateFormat sdfMin = new SimpleDateFormat("mm");
        Log.d("Todaytime", String.valueOf( Integer.parseInt(sdfYear.format(date).toString())  ));
        Log.d("Todaytime", String.valueOf(Integer.parseInt(sdfMonth.format(date).toString())  ));
        Log.d("Todaytime", String.valueOf(Integer.parseInt(sdfDay.format(date).toString())  ));
        Log.d("Todaytime", String.valueOf(Integer.parseInt(sdfHour.format(date).toString())  ));
        Log.d("Todaytime", String.valueOf(Integer.parseInt(sdfMin.format(date).toString())  ));
        // Parsing drops leading zeros, so the queries and inserted records use values such as 3,
        // never 03.
        String getyear = String.valueOf( Integer.parseInt(sdfYear.format(date).toString())  );
        String getmonth = String.valueOf( Integer.parseInt(sdfMonth.format(date).toString())  );
        String getday = String.valueOf( Integer.parseInt(sdfDay.format(date).toString())  );

        String getnowhour = String.valueOf(Integer.parseInt(sdfHour.format(date).toString()));
        String getnowmin = String.valueOf(Integer.parseInt(sdfMin.format(date).toString()));
        DBHelper dbHelper = new DBHelper(getActivity());
        // From here on, db again means a local SQLiteDatabase, hiding the CCMCDatabase field.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        DBHelper helper = new DBHelper(getActivity());
        // The date parts come only from the formatters above, so only digits are placed into this
        // SQL text.
        String result="SELECT  * FROM " + "userrecords where _YEAR="+getyear + " and _MONTH="+getmonth + " and _DAY="+getday;

        // The row count picks the path below: an UPDATE when today already has a record, an insert
        // when it has none.
        Cursor cursorx = db.rawQuery(result, null);

        Log.d("counter", String.valueOf(cursorx.getCount()));

        // Only cases "1" and "2" write to userrecords; the default case touches the buttons only.
        // The cursor and the opened helper are closed after the switch.
        switch(smokeornot){
                case "1":
                    nosmokebutt.setImageResource(R.drawable.btn_smoke_no_enable);
                    noText.setTextColor(getResources().getColor(R.color.disable));
                    hasmokebutt.setImageResource(R.drawable.btn_smoke_no_disable);
                    haText.setTextColor(getResources().getColor(R.color.disable));

                    Toast.makeText(getContext(), "press nosmoke", 1000).show();
                    if(cursorx.getCount() >0){
                        String board2 = "UPDATE userrecords SET _STYPE =  'NO'  WHERE _YEAR = '" + getyear + "' and _MONTH = '" + getmonth + "' and _DAY='" + getday + "'";

                        Log.d("update state", board2);
                        db.execSQL(board2);
                    }
                    else{
                        Log.d("update state","less than 0");
                        ContentValues values = new ContentValues();
                        values.put("_YEAR", getyear);
                        values.put("_MONTH", getmonth);
                        values.put("_DAY", getday);
                        values.put("_STYPE", "NO");

                        db.insert("userrecords", null, values);
                    }
                    closeDB();
                    helper.close();
                    break;
                case "2":
                    nosmokebutt.setImageResource(R.drawable.btn_smoke_no_disable);
                    noText.setTextColor(getResources().getColor(R.color.disable));
                    hasmokebutt.setImageResource(R.drawable.smoke);
                    haText.setTextColor(getResources().getColor(R.color.havesmoke));
                    if(cursorx.getCount() >0){
                        String board2 = "UPDATE userrecords SET _STYPE =  'YES'  WHERE _YEAR = '" + getyear + "' and _MONTH = '" + getmonth + "' and _DAY='" + getday + "'";

                        Log.d("update state", board2);
                        db.execSQL(board2);
                    }
                    else{
                        Log.d("update state","less than 0");
                        ContentValues values = new ContentValues();
                        values.put("_YEAR", getyear);
                        values.put("_MONTH", getmonth);
                        values.put("_DAY", getday);
                        values.put("_STYPE", "YES");

                        db.insert("userrecords", null, values);
                    }
                    closeDB();
                    helper.close();
                    break;
                default:
                    // Covers any other value, including the preference's default "0": both buttons
                    // get their normal images and colors.
                    nosmokebutt.setImageResource(R.drawable.nosmoke);
                    noText.setTextColor(getResources().getColor(R.color.nosmoke));
                    hasmokebutt.setImageResource(R.drawable.smoke);
                    haText.setTextColor(getResources().getColor(R.color.havesmoke));
                    break;
            }
        // The cursor is closed on every path, and dbHelper.close() closes the helper whose
        // database served this query.
        cursorx.close();
        dbHelper.close();

        if(CCMCPreferences.getStringForKey(m_context,getString(R.string.langprefs),getString(R.string.langchi)).compareTo(getString(R.string.langchi))==0){
            healthIndex.setContentDescription("健康指數");
            nosmokebutt.setContentDescription("我今日無食煙");
            hasmokebutt.setContentDescription("我今日食左幾支煙");
        }
        else{
            healthIndex.setContentDescription("Health Index");
            nosmokebutt.setContentDescription("I stayed quit today");
            hasmokebutt.setContentDescription("I smoked today. How many?");
        }

        if(scale>1f)
        {
            nosmokebutt.setScaleX(1.2f);
            nosmokebutt.setScaleY(1.2f);
            hasmokebutt.setScaleX(1.2f);
            hasmokebutt.setScaleY(1.2f);
        }
        else
        {
            nosmokebutt.setScaleX(1f);
            nosmokebutt.setScaleY(1f);
            hasmokebutt.setScaleX(1f);
            hasmokebutt.setScaleY(1f);
        }

        // Each button gets a CCMCHoverButton as its touch listener and, further down, a
        // CCMCFunctionButton built with its action as its click listener.
        nosmokebutt.setOnTouchListener(new CCMCHoverButton());
        hasmokebutt.setOnTouchListener(new CCMCHoverButton());
        healthIndex.setOnTouchListener(new CCMCHoverButton());

        // Not-smoked calls nosmoke(), smoked calls callAlert("havesmoke"), health index calls
        // switchLayout("healthIndex") and share calls mailQuitSmokeShare().
        Runnable myFunction3 = new Runnable() {
            public void run(){
                nosmoke();
            }
        };
        CCMCFunctionButton button3 = new CCMCFunctionButton();
        button3.initWithAction(nosmokebutt, myFunction3);
        nosmokebutt.setOnClickListener(button3);
// hasmoke

        Runnable myFunction4 = new Runnable() {
            public void run(){
                callAlert("havesmoke");
            }
        };
        CCMCFunctionButton button4 = new CCMCFunctionButton();
        button4.initWithAction(hasmokebutt, myFunction4);
        hasmokebutt.setOnClickListener(button4);
// healthIndex

        Runnable myFunction5 = new Runnable() {
            public void run(){
                switchLayout("healthIndex");
            }
        };
        CCMCFunctionButton button5 = new CCMCFunctionButton();
        button5.initWithAction(healthIndex, myFunction5);
        healthIndex.setOnClickListener(button5);

        final ImageButton share = (ImageButton)progress.findViewById(R.id.share);
        share.setOnTouchListener(new CCMCHoverButton());
        Runnable myFunction6 = new Runnable() {
            public void run(){

                mailQuitSmokeShare();
            }
        };

        CCMCFunctionButton button6 = new CCMCFunctionButton();
        button6.initWithAction(share, myFunction6);
        share.setOnClickListener(button6);

        if(CCMCPreferences.getStringForKey(m_context,getString(R.string.langprefs),getString(R.string.langchi)).compareTo(getString(R.string.langchi))==0){
            share.setContentDescription("分享");
        }
        else{
            share.setContentDescription("Share");
        }

        if(scale>1f)
        {
            share.setScaleX(1.2f);
            share.setScaleY(1.2f);
        }
        else
        {
            share.setScaleX(1f);
            share.setScaleY(1f);
        }
        }
    }

    /**
     * Stops the per-second timer and the Handler loop so that neither keeps running or posting to
     * views after the view is gone; nulling the fields lets the next progress() start fresh ones.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
            progressHandler = null;
        }
    }

}
