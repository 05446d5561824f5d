/*
 * A Fragment that, once attached to its MainActivity, caches the activity, application context and
 * inflater, opens a named SQLite database through CCMCDatabase, restarts QuitSmokingService and
 * calls openDB. Its date-set listener compares the picked quit date with today at whole-day
 * granularity. A past date brings up a non-cancelable alert, in Chinese or English, that reopens
 * the picker. Any other date is stored in preferences and, once setup is finished, leads either to
 * a remaining-days display or to the ready-to-quit stage. datediff and timediff recompute the gap
 * from those stored preferences, in days and in hours. The listener uses m_context and m_activity,
 * so it must only fire after onAttach has set them.
 */
package net.milevik.QuitSmoking;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import ccmc.database.CCMCDatabase;
import ccmc.devices.CCMCPreferences;
import ccmc.localnotification.CCMCLocalNotification;

import com.facebook.FacebookSdk;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import net.milevik.QuitSmoking.utility.DBHelper;

public class Tab1_failed extends Fragment {

    public static Tab1_failed instance;
    private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
    private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
    public static String sday;
    public static String smokeornot = "0";
    public static String skipalert = "0";
    public ScrollView contentView;
    public CCMCDatabase db = null;
    int seconds = 0;
    String myear = "";
    String mmonth = "";
    String mday = "";
    String mhh = "";
    String mmm = "";
    String userdate = "";
    /**
     * Both calendars are cut to midnight, so the difference counts calendar days and ignores the
     * time of day at which the user picks.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    Log.d("xxx", "YYYY/MM/DD " + year + "/" + monthOfYear + "/" + dayOfMonth);
                    final Calendar now = Calendar.getInstance();
                    now.set(Calendar.HOUR_OF_DAY, 0);
                    now.set(Calendar.MINUTE, 0);
                    now.set(Calendar.SECOND, 0);
                    now.set(Calendar.MILLISECOND, 0);

                    final Calendar quit = Calendar.getInstance();
                    // DatePicker passes a zero-based month, as Calendar.MONTH expects, so it is
                    // set unchanged here and only has 1 added when stored.
                    quit.set(Calendar.YEAR, year);
                    quit.set(Calendar.MONTH, monthOfYear);
                    quit.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    quit.set(Calendar.HOUR_OF_DAY, 0);
                    quit.set(Calendar.MINUTE, 0);
                    quit.set(Calendar.SECOND, 0);
                    quit.set(Calendar.MILLISECOND, 0);

                    long tmpnow = now.getTimeInMillis();
                    long tmpquit = quit.getTimeInMillis();
                    long oneDayTime = 1000 * 60 * 60 * 24;
                    // Rounding rather than truncating keeps a day that is one hour short across a
                    // daylight-saving change from being lost: 23 h / 24 h = 0.958, which rounds to
                    // 1. For example, today 10 March and a pick of 12 March give 2.
                    long diffDays = Math.round((tmpquit - tmpnow) / (double) oneDayTime);
                    Log.d("quitdate ", "DiffDays::::::: " + diffDays);

                    Log.d("quitdate", "----------!!!!!!!!!!!!!---------" + now.get(Calendar.YEAR) + "-" + now.get(Calendar.MONTH) + "-" + now.get(Calendar.DAY_OF_MONTH));
                    Log.d("quitdate", "----------!!!!!!!!!!!!!---------" + quit.get(Calendar.YEAR) + "-" + quit.get(Calendar.MONTH) + "-" + quit.get(Calendar.DAY_OF_MONTH));

                    // Today's date is saved with a 1-based month (March: Calendar gives 2, stored
                    // as 3). It runs before validation, so a rejected past date still updates
                    // these keys.
                    CCMCPreferences.setIntForKey(m_context, "nowyear", now.get(Calendar.YEAR));
                    CCMCPreferences.setIntForKey(m_context, "nowmonth", (now.get(Calendar.MONTH) + 1));
                    CCMCPreferences.setIntForKey(m_context, "nowday", now.get(Calendar.DAY_OF_MONTH));

                    // Only a past date is rejected. Today (diffDays 0) falls through to the else
                    // branch.
                    if (diffDays < 0) {
                        Log.d("quitdate ", "DiffDays:>>>>>>>0: " + (diffDays < 0));
                        // The language preference defaults to the Chinese string, so the Chinese
                        // dialog is shown unless another language value was stored. Equality is
                        // tested with compareTo == 0.
                        String tmpStr = CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi));
                        if (tmpStr.compareTo(getString(R.string.langchi)) == 0) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(m_activity);
                            builder.setTitle(R.string.datepicker_error);
                            // setCancelable(false) leaves the positive button as the only exit,
                            // and that button reopens the picker with the same tmpDecision.
                            builder.setMessage(R.string.datepicker_reinput)
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.datepicker_confirm, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // ask for the date again
                                            callDatePicker(tmpDecision);
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(m_activity);
                            builder.setTitle(R.string.datepicker_error_en);
                            builder.setMessage(R.string.datepicker_reinput_en)
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.datepicker_confirm_en, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // ask for the date again
                                            callDatePicker(tmpDecision);
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    } else {
                        // The quit date is saved with a 1-based month, which datediff and timediff
                        // convert back by subtracting 1.
                        CCMCPreferences.setIntForKey(m_context, getString(R.string.remainDayToQuit), (int) diffDays);
                        CCMCPreferences.setIntForKey(m_context, getString(R.string.quityear), year);
                        CCMCPreferences.setIntForKey(m_context, getString(R.string.quitmonth), monthOfYear + 1);
                        CCMCPreferences.setIntForKey(m_context, getString(R.string.quitday), dayOfMonth);
                        // Before setup is finished, the date is only stored and nothing is shown
                        // or scheduled.
                        if (CCMCPreferences.getBoolForKey(m_context, getString(R.string.finishedSetup), false)) {
                            // This reads back the value just written. Because negatives were
                            // rejected above, the else branch is reached only for 0, meaning the
                            // quit day is today. It cancels all notifications, creates the
                            // "action" notification, sets the ready stage and resets the day count
                            // to 0.
                            if (CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit), -1) > 0) {
                                showRemainDay(CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit), -1));
                            } else {
                                CCMCLocalNotification.cancelAllNotification(m_context, m_activity, true);
                                createNotification("action");
                                CCMCPreferences.setStringForKey(m_context, getString(R.string.readytoquit), getString(R.string.readystagenow));
                                CCMCPreferences.setIntForKey(m_context, getString(R.string.remainDayCount), 0);
                                progress();
                            }
                        }
                    }

                }

            };
    View timerView;
    View tempView;
    RadioGroup mRadioGroup;
    RadioGroup mRadioGroup2;
    int radioGroupSelectId;
    int radioGroupSelectId2;
    RelativeLayout paperLayout;
    LinearLayout shareLayout;
    ImageButton skip;
    ImageButton showintent;
    ImageButton back;
    boolean running;
    String webcontentString;
    String planDailySmoke = "0";
    String planPrice = "0";
    float planTarget = 0f;
    String planItem = "";
    String msg;
    String youtubeId;
    String QuitReason1 = "0";
    String QuitReason2 = "0";
    String QuitReason3 = "0";
    String QuitReason4 = "0";
    String QuitReason5 = "0";
    String QuitReason6 = "0";
    String QuitReason7 = "0";
    String QuitReason0 = "";
    int tmpDecision;
    MainActivity mainActivity;
    LinearLayout progress;
    int textLength, textLength3, textLength4, textLength2;
    Context m_context;
    LayoutInflater m_inflater;
    private String value = "";
    private boolean pendingPublishReauthorization = false;
    private DBHelper DH = null;

    /**
     * Recomputes whole days to the stored quit date, at midnight on both sides. Unlike the
     * listener, it uses integer division, which truncates toward zero, so a 23-hour day across a
     * clock change yields 0. Each preference falls back to -1 when it is absent.
     */
    int datediff() {
        int year = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quityear), -1);
        int month = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmonth), -1) - 1;
        int day = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitday), -1);
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        Calendar quit = Calendar.getInstance();
        quit.set(Calendar.YEAR, year);
        quit.set(Calendar.MONTH, month);
        quit.set(Calendar.DAY_OF_MONTH, day);
        quit.set(Calendar.HOUR_OF_DAY, 0);
        quit.set(Calendar.MINUTE, 0);
        quit.set(Calendar.SECOND, 0);
        quit.set(Calendar.MILLISECOND, 0);
        long tmpnow = now.getTimeInMillis();
        long tmpquit = quit.getTimeInMillis();
        long oneDayTime = 1000 * 60 * 60 * 24;
        long diffDays = (tmpquit - tmpnow) / oneDayTime;
        Log.e("QuitSmokingService ", "DiffDays: " + diffDays);
        return (int) diffDays;
    }

    /**
     * Returns whole hours from now to the stored quit date and time. The divisor is 3,600,000 ms,
     * one hour. Truncation toward zero means 30 h 20 min ahead gives 30, and 90 minutes past gives
     * -1.
     */
    long timediff() {
        int year = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quityear), -1);
        int month = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmonth), -1) - 1;
        int day = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitday), -1);
        int hh = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quithour), -1);
        int mm = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmin), -1);
        int sec = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitsec), -1);
        Calendar now = Calendar.getInstance();
        // Only milliseconds are cleared, so the current time of day counts toward the hour
        // difference.
        now.set(Calendar.MILLISECOND, 0);
        Calendar quit = Calendar.getInstance();
        quit.set(Calendar.YEAR, year);
        quit.set(Calendar.MONTH, month);
        quit.set(Calendar.DAY_OF_MONTH, day);
        quit.set(Calendar.HOUR_OF_DAY, hh);
        quit.set(Calendar.MINUTE, mm);
        quit.set(Calendar.SECOND, sec);
        quit.set(Calendar.MILLISECOND, 0);
        long tmpnow = now.getTimeInMillis();
        long tmpquit = quit.getTimeInMillis();
        long oneDayTime = 1000 * 60 * 60;
        long diffHours = (tmpquit - tmpnow) / oneDayTime;
        Log.e("QuitSmokingService ", "timediff: " + diffHours);
        return diffHours;
    }

    /**
     * Every field the listener and the diff methods rely on is set here. The cast requires the
     * host activity to be a MainActivity, otherwise a ClassCastException is thrown at attach time.
     */
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        m_activity = activity;
        mainActivity = (MainActivity) activity;
        m_inflater = activity.getLayoutInflater();
        m_context = activity.getApplicationContext();

        db = new CCMCDatabase(m_context);

        // Selects the SQLite file named here as the one CCMCDatabase works on.
        db.databaseWithName("quitsmoking3.sqlite");

        // Stopping before starting restarts QuitSmokingService on each attach. The extra carries
        // this class object as a Serializable value.
        Intent intent = new Intent(m_activity, QuitSmokingService.class);
        intent.putExtra("context", Tab1_failed.class);
        m_activity.stopService(intent);
        m_activity.startService(intent);

        // The database is opened for reading and closed at once, so it is opened once before
        // openDB runs.
        new DBHelper(getActivity()).getReadableDatabase().close();
        new DBHelper(getActivity());
        openDB();

        // Marks the fragment as running from attach onward.
        running = true;
        Log.e("USERLOG", "UserID" + CCMCPreferences.getStringForKey(m_context, getString(R.string.userid), "null"));

    }

    /**
     * Set only in onAttach and used for the alert dialogs and the service intent, so it is null
     * until the fragment is attached.
     */
    private Activity m_activity;

}
