/*
 * Builds a quit-smoking progress screen inside a scroll view and keeps a quit-time counter running
 * on it. progress() empties contentView, inflates a Chinese or English layout chosen from the
 * langprefs preference, and fills it from stored preferences, from the startquit table read
 * through DBHelper, and from message_list2x queried through db. Only the Chinese branch starts the
 * one-second Timer and the self-reposting Handler; their references are kept in fields so a later
 * progress() call or onDestroyView() can stop them. contentView, tempView, m_inflater, m_context,
 * m_activity, db, back and skip must all be set before progress() runs, since it uses each of them
 * directly. Button clicks lead back into the class through nosmoke(), callAlert(), switchLayout(),
 * showIntentContent() and mailQuitSmokeShare().
 */
package net.milevik.QuitSmoking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
 * Fragment whose visible content lives in contentView; each progress() call replaces that content
 * completely.
 */
public class Tab1Backup extends Fragment {

    /**
     * Navigation buttons that progress() hides, since the progress screen is shown without them.
     */
    ImageButton back;
    ImageButton skip;
    public ScrollView contentView;
    public CCMCDatabase db = null;
    Context m_context;
    LayoutInflater m_inflater;
    LinearLayout progress;
    View tempView;
    /**
     * Counter advanced once per second by the Handler runnable in progress(), and only while
     * running is true.
     */
    int seconds = 0;
    /**
     * Quit date and time taken from the last startquit row, stored as year-month-day
     * hour:minute:00 followed by "am". The timer task re-parses it on every tick, so while it
     * holds an unparsable value every tick throws and the counter text is left unchanged.
     */
    String userdate = "";
    /**
     * Static, so the value outlives any single fragment instance; progress() sets it to the
     * remaining-days figure it shows on screen.
     */
    public static String sday;
    /**
     * Smoking status read from the smokeornot preference in progress(); "1", "2" or any other
     * value (the default is "0") decides which of the two status buttons looks active.
     */
    public static String smokeornot = "0";
    private Activity m_activity;
    ImageButton showintent;
    /**
     * Set to "1" by the dialog's skip button. While it stays "1" the target-reached dialog is not
     * shown again, and because it is static this lasts as long as the class stays loaded.
     */
    public static String skipalert = "0";
    String youtubeId;
    String msg;
    String webcontentString;
    boolean running;
    /**
     * Timer and Handler from the latest progress() call, kept so the next call or onDestroyView()
     * can stop them before another pair starts.
     */
    private Timer counterTimer;
    private Handler counterHandler;


    /**
     * Rebuilds the screen in this order: layout, counter, banner, remaining days, notification
     * setup, good-news button, savings, target, smoking-status buttons and share button. Every
     * call starts from an empty contentView, so nothing from an earlier call stays on screen.
     */
    public void progress() {
        Log.d("danny", "progress()");
        Log.e("progress start", Float.toString(CCMCPreferences.getFloatForKey(m_context, Tab1Backup.this.getString(R.string.plan_totalSaved), 0)));
        contentView.removeAllViews();
        progress = null;
        // A missing langprefs value falls back to langchi, so only an explicitly different value
        // takes this English branch. That branch shows its layout without reading startquit or
        // starting either counter.
        if (CCMCPreferences.getStringForKey(m_context, Tab1Backup.this.getString(R.string.langprefs), Tab1Backup.this.getString(R.string.langchi)).compareTo(Tab1Backup.this.getString(R.string.langchi)) != 0) {
            progress = (LinearLayout) m_inflater.inflate(R.layout.c_progress_en, null, false);
            progress.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            FrameLayout fl = (FrameLayout) tempView.findViewById(R.id.outlayout);
            // Both branches clear the outer padding and the top margin so the inflated layout sits
            // flush in its container.
            fl.setPadding(0, 0, 0, 0);
            RelativeLayout rl = (RelativeLayout) tempView.findViewById(R.id.toplayout);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            rl.setLayoutParams(params);
            contentView.addView(progress);


        } else {
            progress = (LinearLayout) m_inflater.inflate(R.layout.c_progress, null, false);
            FrameLayout fl = (FrameLayout) tempView.findViewById(R.id.outlayout);
            fl.setPadding(0, 0, 0, 0);
            RelativeLayout rl = (RelativeLayout) tempView.findViewById(R.id.toplayout);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            rl.setLayoutParams(params);
            contentView.addView(progress);

            // timer //
            final TextView tv = (TextView) progress.findViewById(R.id.time_view);
            DBHelper mbaDat = new DBHelper(getActivity());
            SQLiteDatabase m_db = mbaDat.getReadableDatabase();
            DBHelper dbH = new DBHelper(getActivity());

            openDB();

            // Every startquit row is read and each one overwrites userdate, so the timer counts
            // from the last row; with no rows userdate keeps whatever value it held before.
            Cursor cur = m_db.rawQuery("SELECT  * FROM startquit", null);
            String date;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date curDate = new Date();
            Log.d("today's date", String.valueOf(curDate));
            SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
            SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
            SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
            SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
            SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");


            final int hour = Integer.parseInt(hourFormat.format(curDate).toString());
            final int minute = Integer.parseInt(minuteFormat.format(curDate).toString());
            Log.d("today's date", String.valueOf(String.valueOf(hour) + "-" + String.valueOf(minute)));
            Log.d("time from", "db");
            if (cur.moveToFirst()) {

                try {
                    do {
                        String year = cur.getString(cur.getColumnIndex("_YEAR"));
                        String month = cur.getString(cur.getColumnIndex("_MONTH"));
                        String day = cur.getString(cur.getColumnIndex("_DAY"));
                        String h = cur.getString(cur.getColumnIndex("_HH"));
                        String m = cur.getString(cur.getColumnIndex("_MM"));
                        Log.d("time from db", year);
                        Log.d("time from db", month);
                        Log.d("time from db", day);
                        Log.d("time from db", h);
                        Log.d("time from db", m);
                        // hh is the 12-hour field and aa the am/pm marker, so the current time and
                        // the stored time are both written and read back with the same pattern.
                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa");
                        String nowDate = sdf1.format(Calendar.getInstance().getTime());
                        // The stored parts are joined with a fixed ":00" for seconds and an "am"
                        // suffix so the string matches the sdf1 pattern.
                        date = year + "-" + month + "-" + day + " " + h + ":" + m + ":00 am";  //user's input quit back date and time
                        userdate = date;

                        Date date1 = sdf1.parse(nowDate);
                        Date date2 = sdf1.parse(date);

                        String date2print = sdf1.format(date2);
                        Log.d("counterdiff", nowDate);
                        Log.d("counterdiff", date2print);

                        // Math.abs makes the span positive whether the stored time is past or
                        // future. Example: a span of 90061000 ms gives 25 hours, 1 minute and 1
                        // second, shown as "25:1:1" because no zero padding is applied.
                        long difference = Math.abs(date1.getTime() - date2.getTime());

                        int hours = (int) (difference / (1000 * 60 * 60));
                        int min = (int) (difference / (1000 * 60)) % 60;
                        long sec = (int) (difference / 1000) % 60;

                        String diff = String.valueOf(hours) + ":" + String.valueOf(min) + ":" + String.valueOf(sec);
                        Log.d("counternoweverysec", diff);

                    } while (cur.moveToNext());

                } catch (Exception e) {

                    // userdate is assigned before the parse, so a row that fails to parse still
                    // leaves its string in userdate for the timer, and that failure also ends the
                    // loop early.
                    e.printStackTrace();
                }
            }

            // The cursor and both helpers are closed here, before the timer starts; the timer task
            // works only from userdate and never touches the database.
            cur.close();
            dbH.close();
            mbaDat.close();

            // The timer fires at once and then every 1000 ms on its own thread. A timer from an
            // earlier call is cancelled first, so only one runs at a time.
            if (counterTimer != null) {
                counterTimer.cancel();
            }
            Timer timer = new Timer();
            // Each tick recomputes the span from the clock instead of adding to a running count,
            // so late ticks don't make the shown time drift.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {

                    try {
                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa");
                        // The current time is formatted and parsed back so it drops its
                        // milliseconds and goes through the same pattern as the stored time.
                        String nowDate = sdf1.format(Calendar.getInstance().getTime());

                        Date date1 = sdf1.parse(nowDate);
                        Log.d("userquit", userdate);

                        String date = userdate;
                        Date date2 = sdf1.parse(date);
                        String date2print = sdf1.format(date2);
                        Log.d("counterdiff", nowDate);
                        Log.d("counterdiff", date2print);
                        long diff = (date1.getTime() - date2.getTime());
                        diff = Math.abs(diff);

                        int hours = (int) (diff / (1000 * 60 * 60));
                        int min = (int) (diff / (1000 * 60)) % 60;
                        long sec = (int) (diff / 1000) % 60;

                        final String diffs = String.valueOf(hours) + ":" + String.valueOf(min) + ":" + String.valueOf(sec);
                        // the timer runs off the UI thread, so the text is set on the view's own thread
                        tv.post(new Runnable() {
                            @Override
                            public void run() {
                                tv.setText(diffs);
                            }
                        });
                        Log.d("counternowtimer", diffs);

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            }, 0, 1000);
            // Stored so the next progress() call or onDestroyView() can cancel it; a cancelled
            // Timer cannot be scheduled again, so each call builds a new one.
            counterTimer = timer;

            if (counterHandler != null) {
                // Clears the previous handler's reposting runnable so the loops don't stack up,
                // each adding to seconds.
                counterHandler.removeCallbacksAndMessages(null);
            }
            // The runnable reposts itself every 1000 ms, so it runs until
            // removeCallbacksAndMessages() is called on this handler. Example: seconds at 3725
            // gives 1 hour, 2 minutes and 5 seconds, formatted as "1:02:05".
            final Handler handler = new Handler();
            counterHandler = handler;
            handler.post(new Runnable() {

                public void run() {

                    int hours = seconds / 3600;
                    int minutes = (seconds % 3600) / 60;
                    int secs = seconds % 60;

                    String time = String.format(Locale.getDefault(),
                            "%d:%02d:%02d", hours, minutes, secs);

                    if (running) {
                        seconds++;
                    }
                    handler.postDelayed(this, 1000);
                }
            });

        }

        ImageView banner = (ImageView) progress.findViewById(R.id.banner);
        int bannerID_tc[] = {R.drawable.banner_1, R.drawable.banner_2, R.drawable.banner_3old, R.drawable.banner_4, R.drawable.banner_5, R.drawable.banner_6, R.drawable.banner_7, R.drawable.banner_8, R.drawable.banner_9, R.drawable.banner_10};
        int bannerID_en[] = {R.drawable.banner_1_en, R.drawable.banner_2_en, R.drawable.banner_3_enold, R.drawable.banner_4_en, R.drawable.banner_5_en, R.drawable.banner_6_en, R.drawable.banner_7_en, R.drawable.banner_8_en, R.drawable.banner_9_en, R.drawable.banner_10_en};
        // Math.round(Math.random() * 14) yields 0 to 14. Values 10 to 14 are folded onto 0 to 4 by
        // subtracting 10, so the index always fits the ten-entry arrays; for example, 12 becomes
        // 2.
        int rndNumber = (int) Math.round(Math.random() * 14);
        if (rndNumber >= 10) {
            rndNumber = rndNumber - 10;
        }
        Log.e("press?", Boolean.toString(CCMCPreferences.getBoolForKey(m_context, Tab1Backup.this.getString(R.string.pressed), false)));
        Log.e("bannerNo?", Integer.toString(CCMCPreferences.getIntForKey(m_context, Tab1Backup.this.getString(R.string.banner_temp), 0)));
        // When the pressed preference is true, the saved banner_temp index is reused, so the same
        // banner stays on screen. Otherwise a new random index is drawn and saved to banner_temp
        // for later calls.
        if (CCMCPreferences.getBoolForKey(m_context, Tab1Backup.this.getString(R.string.pressed), false)) {
            if (CCMCPreferences.getStringForKey(m_context, Tab1Backup.this.getString(R.string.langprefs), Tab1Backup.this.getString(R.string.langchi)).compareTo(Tab1Backup.this.getString(R.string.langchi)) == 0) {
                banner.setImageResource(bannerID_tc[CCMCPreferences.getIntForKey(m_context, Tab1Backup.this.getString(R.string.banner_temp), 0)]);
            } else {
                banner.setImageResource(bannerID_en[CCMCPreferences.getIntForKey(m_context, Tab1Backup.this.getString(R.string.banner_temp), 0)]);
            }
        } else {
            CCMCPreferences.setIntForKey(m_context, Tab1Backup.this.getString(R.string.banner_temp), rndNumber);
            if (CCMCPreferences.getStringForKey(m_context, Tab1Backup.this.getString(R.string.langprefs), Tab1Backup.this.getString(R.string.langchi)).compareTo(Tab1Backup.this.getString(R.string.langchi)) == 0) {
                banner.setImageResource(bannerID_tc[rndNumber]);
            } else {
                banner.setImageResource(bannerID_en[rndNumber]);
            }
        }

        // Scrolls to the top by both means so the rebuilt screen always opens at its start, not at
        // an earlier call's scroll position.
        contentView.fullScroll(ScrollView.FOCUS_UP);
        contentView.pageScroll(ScrollView.FOCUS_UP);
        back.setVisibility(View.GONE);
        skip.setVisibility(View.GONE);

        ImageView banner_link = (ImageView) progress.findViewById(R.id.banner_link);

        // Opens a language-specific web page about cessation services through ACTION_VIEW with
        // CATEGORY_BROWSABLE, leaving the choice of app to the system.
        banner_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                if (CCMCPreferences.getStringForKey(m_context, Tab1Backup.this.getString(R.string.langprefs), Tab1Backup.this.getString(R.string.langchi)).compareTo(Tab1Backup.this.getString(R.string.langchi)) == 0) {
                    intent.setData(Uri.parse("https://www.livetobaccofree.hk/tc/free-quit-tools/free-cessation-services.html#s4"));
                } else {
                    intent.setData(Uri.parse("https://www.livetobaccofree.hk/en/free-quit-tools/free-cessation-services.html#s4"));
                }
                startActivity(intent);
            }
        });


        // display remain days //
        Log.e("position", "progress();");
        String get_day = CCMCPreferences.getStringForKey(m_context, Tab1Backup.this.getString(R.string.notification_day), "null");
        int compared = get_day.compareTo("0");
        Log.e("compare", Integer.toString(compared));
        // notification_day is overwritten with the absolute value of remainDayToQuit before it is
        // read back, so a stored -5 becomes "5" and a missing value becomes "0".
        CCMCPreferences.setStringForKey(m_context, Tab1Backup.this.getString(R.string.notification_day), Integer.toString(Math.abs(CCMCPreferences.getIntForKey(m_context, Tab1Backup.this.getString(R.string.remainDayToQuit), 0))));

        if (CCMCPreferences.getStringForKey(m_context, Tab1Backup.this.getString(R.string.notification_day), "null").compareTo("null") != 0) {
            Log.e("value", "not null");
            TextView pday = (TextView) progress.findViewById(R.id.pday);
            String language = CCMCPreferences.getStringForKey(m_context, Tab1Backup.this.getString(R.string.langprefs), Tab1Backup.this.getString(R.string.langchi));
            if (language.compareTo(Tab1Backup.this.getString(R.string.langchi)) == 0) {
                Log.e("RemainDayToQuit", Integer.toString(CCMCPreferences.getIntForKey(m_context, Tab1Backup.this.getString(R.string.remainDayToQuit), 0)));
                Log.e("notification_day", CCMCPreferences.getStringForKey(m_context, Tab1Backup.this.getString(R.string.notification_day), Integer.toString(Math.abs(CCMCPreferences.getIntForKey(m_context, Tab1Backup.this.getString(R.string.remainDayToQuit), 0)))));
                CCMCPreferences.getStringForKey(m_context, Tab1Backup.this.getString(R.string.notification_day), Integer.toString(Math.abs(CCMCPreferences.getIntForKey(m_context, Tab1Backup.this.getString(R.string.remainDayToQuit), 0))));
                // Pads the day count with leading spaces and appends a fixed unit character given
                // as a Unicode escape.
                pday.setText(String.format("        %s  \u5929", CCMCPreferences.getStringForKey(m_context, Tab1Backup.this.getString(R.string.notification_day), Integer.toString(Math.abs(CCMCPreferences.getIntForKey(m_context, Tab1Backup.this.getString(R.string.remainDayToQuit), 0))))));
                Log.i("notification_day", CCMCPreferences.getStringForKey(m_context, Tab1Backup.this.getString(R.string.notification_day), Integer.toString(Math.abs(CCMCPreferences.getIntForKey(m_context, Tab1Backup.this.getString(R.string.remainDayToQuit), 0)))));
                Log.i("remainDayToQuit", Integer.toString(Math.abs(CCMCPreferences.getIntForKey(m_context, Tab1Backup.this.getString(R.string.remainDayToQuit), 0))));
            } else {
                String day = CCMCPreferences.getStringForKey(m_context, Tab1Backup.this.getString(R.string.notification_day), Integer.toString(Math.abs(CCMCPreferences.getIntForKey(m_context, Tab1Backup.this.getString(R.string.remainDayToQuit), 0))));
                String dayUnit;
                // English unit choice: "1" and "0" take "Day", and every other count takes "Days",
                // for example "5  Days".
                if (day.equals("1") || day.equals("0")) {
                    dayUnit = "  Day";
                } else {
                    dayUnit = "  Days";
                }
                CCMCPreferences.getStringForKey(m_context, Tab1Backup.this.getString(R.string.notification_day), Integer.toString(Math.abs(CCMCPreferences.getIntForKey(m_context, Tab1Backup.this.getString(R.string.remainDayToQuit), 0))));


                pday.setText(String.format("        %s" + dayUnit, CCMCPreferences.getStringForKey(m_context, Tab1Backup.this.getString(R.string.notification_day), Integer.toString(Math.abs(CCMCPreferences.getIntForKey(m_context, Tab1Backup.this.getString(R.string.remainDayToQuit), 0))))));
                Log.e("hihi", day);
            }
            // Stores the same day string that was just displayed, so other code can read it
            // through the static field.
            sday = CCMCPreferences.getStringForKey(m_context, Tab1Backup.this.getString(R.string.notification_day), Integer.toString(Math.abs(CCMCPreferences.getIntForKey(m_context, Tab1Backup.this.getString(R.string.remainDayToQuit), 0))));
        }


        // notification register, only once
        boolean result = CCMCPreferences.getBoolForKey(m_context, Tab1Backup.this.getString(R.string.setscheduleAlready), false);
        // setscheduleAlready is saved in preferences, so createNotification("action") runs only on
        // the first progress() call and not on later calls or later launches.
        if (!result) {

            createNotification("action");
            CCMCPreferences.setBoolForKey(m_context, Tab1Backup.this.getString(R.string.setscheduleAlready), true);

        }


        // display good news //

        showintent = (ImageButton) progress.findViewById(R.id.showintent);
        if (CCMCPreferences.getStringForKey(m_context, Tab1Backup.this.getString(R.string.langprefs), Tab1Backup.this.getString(R.string.langchi)).compareTo(Tab1Backup.this.getString(R.string.langchi)) == 0) {
            showintent.setContentDescription("好消息");
        } else
            showintent.setContentDescription("Good news");

        // A system font scale above 1.0 enlarges this button, and further down the smoking-status
        // and share buttons, to 1.2 times their size; otherwise they keep normal size.
        float currentScale = getResources().getConfiguration().fontScale;
        if (currentScale > 1.0f) {
            showintent.setScaleX(1.2f);
            showintent.setScaleY(1.2f);
        } else {
            showintent.setScaleX(1.0f);
            showintent.setScaleY(1.0f);
        }
        showintent.setOnTouchListener(new CCMCHoverButton());

        // The default -1 passes through Math.abs, so a missing remainDayToQuit is treated as 1
        // remaining day.
        int remain = Math.abs(CCMCPreferences.getIntForKey(m_activity.getApplicationContext(), m_activity.getApplicationContext().getString(R.string.remainDayToQuit), -1));
        Log.d("xxx", "else m_activity.getIntent().getExtras() ,period=" + "action" + ",remainday=" + remain);

        ArrayList<Bundle> mArrayListChild_temp = new ArrayList<Bundle>();
        String langResult = CCMCPreferences.getStringForKey(m_context, Tab1Backup.this.getString(R.string.langprefs), Tab1Backup.this.getString(R.string.langchi));
        String lang;
        if (langResult.compareTo(Tab1Backup.this.getString(R.string.langchi)) == 0)
            lang = "zh-Hant";
        else
            lang = "en";
        // The values bind to the three ? placeholders in order: stage, language and day limit.
        String[] eventParams = new String[]{"action", lang, Integer.toString(remain)};
        // Picks the single row for the action stage and chosen language with the highest day not
        // above the remaining days and a non-empty youtube field. Example: with remain at 10 and
        // rows at days 3, 7 and 12, the day-7 row wins.
        String strSQL = "SELECT * FROM message_list2x WHERE stage = ? AND lang = ? AND day <= CAST(? AS integer) AND youtube <> '' ORDER BY day DESC LIMIT 1";

        db.executeQuery(strSQL, eventParams, mArrayListChild_temp);
        Random rand = new Random();
        // These locals shadow the fields of the same names; the runnable below captures the
        // locals, so a click shows the row found during this call.
        final String youtubeId = mArrayListChild_temp.isEmpty() ? null : mArrayListChild_temp.get(0).getString("youtube");
        final String msg = mArrayListChild_temp.isEmpty() ? null : mArrayListChild_temp.get(0).getString("message");
        final String webcontentString = mArrayListChild_temp.isEmpty() ? null : mArrayListChild_temp.get(0).getString("webcontent");
        // When the query returns nothing, youtubeId is null and the method returns here. The
        // good-news, savings, target, smoking-status and share sections then keep their layout
        // defaults without values or listeners for this call.
        if (mArrayListChild_temp.size() == 1 && mArrayListChild_temp.get(0).getString("youtube").equals("null")) {
            // a single placeholder row still wires up the button
        } else if (youtubeId == null || youtubeId.equals("null")) {
            return;
        }

        Runnable scanMemoCallFunction = new Runnable() {

            @Override
            public void run() {
                showIntentContent(youtubeId, msg, webcontentString);
            }
        };
        CCMCFunctionButton scanMemoFuncBtn = new CCMCFunctionButton();
        // CCMCFunctionButton is given the button and the runnable, and is then set as the button's
        // click listener.
        scanMemoFuncBtn.initWithAction(showintent, scanMemoCallFunction);
        showintent.setOnClickListener(scanMemoFuncBtn);


        // display amount of savings //
        TextView moneyalex = (TextView) progress.findViewById(R.id.moneyalex);
        Log.e("set money", Float.toString(CCMCPreferences.getFloatForKey(m_context, Tab1Backup.this.getString(R.string.plan_totalSaved), 0)));
        // Formats with two decimals; for example, 12.5 saved shows as "$12.50".
        moneyalex.setText(String.format("$%1.2f", CCMCPreferences.getFloatForKey(m_context, Tab1Backup.this.getString(R.string.plan_totalSaved), 0)));

        // display target //
        TextView targetMoney = (TextView) progress.findViewById(R.id.targetMoney);
        TextView targetMoneyText = (TextView) progress.findViewById(R.id.targetMoneyText);
        // Target minus saved. A value below zero is clamped to 0 and the congratulations dialog is
        // built; exactly zero shows "$0.00" without the dialog.
        float leftMoney = (CCMCPreferences.getFloatForKey(m_context, Tab1Backup.this.getString(R.string.plan_target), 0) - CCMCPreferences.getFloatForKey(m_context, Tab1Backup.this.getString(R.string.plan_totalSaved), 0));
        if (leftMoney < 0) {
            leftMoney = 0;
            String s = CCMCPreferences.getStringForKey(m_context, getString(R.string.settingStatus), "0");
            Log.e("SetStaus", s);
            String title;
            String msg3;
            String yes, no;
            if (CCMCPreferences.getStringForKey(m_context, Tab1Backup.this.getString(R.string.langprefs), Tab1Backup.this.getString(R.string.langchi)).compareTo(Tab1Backup.this.getString(R.string.langchi)) == 0) {
                title = "恭喜你！";
                msg3 = "你已達到目標！\n繼續努力，快快再定下一個目標！";
                yes = "繼續";
                no = "略過";
            } else {
                title = "Congratulations!";
                msg3 = "You have reached your target!\nPlease keep up and set a new goal!";
                yes = "Set";
                no = "Skip";
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(title);
            builder.setMessage(msg3);
            // Choosing the positive button marks settingStatus as "1", calls the smokerRegister
            // API and switches to tab 4.
            builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CCMCPreferences.setStringForKey(m_context, getString(R.string.settingStatus), "1");
                    callAPI(GlobalAPIs.smokerRegister);
                    MainActivity.changeToTab(4);
                }
            });

            builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    skipalert = "1";
                }
            });

            // The dialog is built on every call with a surplus but is shown only while skipalert
            // is still "0".
            if (skipalert.compareTo("0") == 0) {
                builder.show();
            }
        }
        if (CCMCPreferences.getStringForKey(m_context, Tab1Backup.this.getString(R.string.langprefs), Tab1Backup.this.getString(R.string.langchi)).compareTo(Tab1Backup.this.getString(R.string.langchi)) == 0) {
            targetMoneyText.setText(String.format("距離你儲蓄的目標尚餘"));
            targetMoney.setText(String.format("$%1.2f", leftMoney));
        } else {
            targetMoneyText.setText(String.format("Saving Progress"));
            targetMoney.setText(String.format("$%1.2f", leftMoney));
        }
        // Saved divided by target; for example, 150 of 200 gives 0.75, shown as 75. Values at or
        // above 1 are capped at 100, a zero target with a positive saving gives infinity and is
        // also capped, and zero over zero gives NaN, which Math.round turns into 0.
        float percen = CCMCPreferences.getFloatForKey(m_context, Tab1Backup.this.getString(R.string.plan_totalSaved), 0) / CCMCPreferences.getFloatForKey(m_context, Tab1Backup.this.getString(R.string.plan_target), 0);
        int percentage = percen >= 1 ? 100 : Math.round(percen * 100);

        ProgressBar savingbar = (ProgressBar) progress.findViewById(R.id.savingbar);
        savingbar.setProgress(percentage);

        // display nosmoke/havesmoke page //
        final ImageButton nosmoke = (ImageButton) progress.findViewById(R.id.nosmoke);
        final ImageButton havesmoke = (ImageButton) progress.findViewById(R.id.havesmoke);
        TextView text01 = (TextView) progress.findViewById(R.id.text01);
        TextView text02 = (TextView) progress.findViewById(R.id.text02);

        // Re-read from preferences on every call, so the static field follows the latest stored
        // status.
        smokeornot = CCMCPreferences.getStringForKey(m_context, getString(R.string.smokeornot), "0");

        ImageButton healthIndex = (ImageButton) progress.findViewById(R.id.healthIndex);
        // "1" maps to 0 (no-smoke active, smoked disabled) and "2" maps to 1 (smoked active,
        // no-smoke disabled). "0" gives 2 and any other value leaves -1; both reach the default
        // case, where both buttons look active.
        int judgeStatus = -1;
        switch (smokeornot) {
            case "0":
                judgeStatus = 2;
                break;
            case "1":
                judgeStatus = 0;
                break;
            case "2":
                judgeStatus = 1;
                break;
        }

        switch (judgeStatus) {
            case 0:
                nosmoke.setImageResource(R.drawable.nosmoke);
                text01.setTextColor(getResources().getColor(R.color.nosmoke));
                havesmoke.setImageResource(R.drawable.btn_smoke_yes_disable);
                text02.setTextColor(getResources().getColor(R.color.disable));
                Toast.makeText(getContext(), "press no smoke", 1000).show();
                break;
            case 1:
                nosmoke.setImageResource(R.drawable.btn_smoke_no_disable);
                text01.setTextColor(getResources().getColor(R.color.disable));
                havesmoke.setImageResource(R.drawable.smoke);
                text02.setTextColor(getResources().getColor(R.color.havesmoke));
                break;
            default:
                nosmoke.setImageResource(R.drawable.nosmoke);
                text01.setTextColor(getResources().getColor(R.color.nosmoke));
                havesmoke.setImageResource(R.drawable.smoke);
                text02.setTextColor(getResources().getColor(R.color.havesmoke));
        }


        // Reads the language again for the accessibility labels below, which screen readers
        // announce in place of the images.
        langResult = CCMCPreferences.getStringForKey(m_context, Tab1Backup.this.getString(R.string.langprefs), Tab1Backup.this.getString(R.string.langchi));
        if (langResult.compareTo(Tab1Backup.this.getString(R.string.langchi)) == 0) {
            healthIndex.setContentDescription("健康指數");
            nosmoke.setContentDescription("我今日無食煙");
            havesmoke.setContentDescription("我今日食左幾支煙");
        } else {
            healthIndex.setContentDescription("Health Index");
            nosmoke.setContentDescription("I stayed quit today");
            havesmoke.setContentDescription("I smoked today. How many?");
        }


        if (currentScale > 1.0f) {
            nosmoke.setScaleX(1.2f);
            nosmoke.setScaleY(1.2f);
            havesmoke.setScaleX(1.2f);
            havesmoke.setScaleY(1.2f);
        } else {
            nosmoke.setScaleX(1.0f);
            nosmoke.setScaleY(1.0f);
            havesmoke.setScaleX(1.0f);
            havesmoke.setScaleY(1.0f);
        }

        nosmoke.setOnTouchListener(new CCMCHoverButton());
        havesmoke.setOnTouchListener(new CCMCHoverButton());
        healthIndex.setOnTouchListener(new CCMCHoverButton());

        // Each status button runs its action through CCMCFunctionButton: no-smoke calls nosmoke(),
        // smoked opens callAlert("havesmoke"), and the health index calls
        // switchLayout("healthIndex").
        Runnable nosmokeCallFunction = new Runnable() {

            @Override
            public void run() {
                nosmoke();
            }
        };
        CCMCFunctionButton nosmokeFuncBtn = new CCMCFunctionButton();
        nosmokeFuncBtn.initWithAction(nosmoke, nosmokeCallFunction);
        nosmoke.setOnClickListener(nosmokeFuncBtn);

        Runnable havesmokeCallFunction = new Runnable() {

            @Override
            public void run() {
                callAlert("havesmoke");
            }
        };
        CCMCFunctionButton havesmokeFuncBtn = new CCMCFunctionButton();
        havesmokeFuncBtn.initWithAction(havesmoke, havesmokeCallFunction);
        havesmoke.setOnClickListener(havesmokeFuncBtn);

        Runnable healthIndexCallFunction = new Runnable() {

            @Override
            public void run() {
                switchLayout("healthIndex");
            }
        };
        CCMCFunctionButton healthIndexFuncBtn = new CCMCFunctionButton();
        healthIndexFuncBtn.initWithAction(healthIndex, healthIndexCallFunction);
        healthIndex.setOnClickListener(healthIndexFuncBtn);


        // share button at bottom //
        ImageButton share = (ImageButton) progress.findViewById(R.id.share);
        share.setOnTouchListener(new CCMCHoverButton());

        // The share button calls mailQuitSmokeShare() through the same CCMCFunctionButton wiring
        // as the other buttons.
        Runnable shareCallFunction = new Runnable() {

            @Override
            public void run() {
                mailQuitSmokeShare();
            }
        };
        CCMCFunctionButton shareFuncBtn = new CCMCFunctionButton();
        shareFuncBtn.initWithAction(share, shareCallFunction);
        share.setOnClickListener(shareFuncBtn);

        if (CCMCPreferences.getStringForKey(m_context, Tab1Backup.this.getString(R.string.langprefs), Tab1Backup.this.getString(R.string.langchi)).compareTo(Tab1Backup.this.getString(R.string.langchi)) == 0) {
            share.setContentDescription("分享");
        } else {
            share.setContentDescription("Share");
        }

        if (currentScale > 1.0f) {
            share.setScaleX(1.2f);
            share.setScaleY(1.2f);
        } else {
            share.setScaleX(1.0f);
            share.setScaleY(1.0f);
        }
    }

    /**
     * Stops the timer thread and the self-reposting handler loop when the view goes away. Without
     * this the timer would keep posting text to a TextView that is no longer shown, and the
     * handler would keep reposting forever.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (counterTimer != null) {
            counterTimer.cancel();
        }
        if (counterHandler != null) {
            counterHandler.removeCallbacksAndMessages(null);
        }
    }

}
