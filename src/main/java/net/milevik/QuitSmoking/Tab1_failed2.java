/*
 * Runs the progress tab of the quit-smoking app. onAttach must run first, since it sets the
 * activity, context, inflater and message database that every later method uses. Each onCreateView
 * counts the days passed since the stored quit date, credits savings for days not yet counted, may
 * open a follow-up survey, and then puts one page into contentView. switchLayout, progress,
 * showRemainDay and showIntentContent each clear contentView before adding their page, and the
 * dialogs that callAlert chains by key end on one of those pages. State lives in CCMCPreferences
 * keys and in the static smokeornot and skipalert strings, which every instance shares.
 */
package net.milevik.QuitSmoking;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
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
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import ccmc.basic.CCMCDataHelper;
import ccmc.button.CCMCFunctionButton;
import ccmc.button.CCMCHoverButton;
import ccmc.network.CCMCBitmapHelper;
import java.util.ArrayList;
import java.util.Random;
import android.content.ContentValues;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.lang.reflect.Field;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import ccmc.network.CCMCHttpRequest;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import android.content.SharedPreferences;
import ccmc.util.CCMCDateTools;
import java.util.Collection;

/**
 * Tab 1 page. On each view creation it first counts the days that have passed, then picks the page
 * from three stored settings: finished setup, smoker flag and readiness stage.
 *
 * A fragment that drives the survey, consent and "have smoked" dialogs through callAlert. Each key
 * string names one dialog, and button callbacks chain to further keys or to layout changes.
 *
 * Progress tab that keeps the quit date, the running money-saved total and the scheduled quit
 * notifications, all stored through CCMCPreferences.
 *
 * Fragment that registers the user with the server as a smoker or non-smoker and shares quit
 * progress by mail or Facebook. The plan and QuitReason fields are only sent with smoker
 * registration.
 */
public class Tab1_failed2 extends Fragment  {

    /**
     * Set to the fragment whose onCreateView ran last, so code that holds only the class can reach
     * the live instance. Nothing in this class clears it again.
     */
    public static Tab1_failed2 instance;

    private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";

    // Validates the picked quit date and stores it, or asks the user to pick again if it lies in the past
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    Log.d("xxx","YYYY/MM/DD " + year+"/"+monthOfYear+"/"+dayOfMonth);

                    // Today at local midnight. Both calendars are cut to midnight, so the time of
                    // day at which the dialog is confirmed does not change the day count.
                    Calendar c1 = Calendar.getInstance();
                    c1.set(Calendar.HOUR_OF_DAY, 0);
                    c1.set(Calendar.MINUTE, 0);
                    c1.set(Calendar.SECOND, 0);
                    c1.set(Calendar.MILLISECOND, 0);

                    // The picked date, also at midnight. DatePicker months are zero-based like
                    // Calendar.MONTH, so monthOfYear goes in unchanged; the stored quitmonth below
                    // adds 1, and datediff subtracts it again.
                    Calendar c2 = Calendar.getInstance();
                    c2.set(Calendar.YEAR, year);
                    c2.set(Calendar.MONTH, monthOfYear);
                    c2.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    c2.set(Calendar.HOUR_OF_DAY, 0);
                    c2.set(Calendar.MINUTE, 0);
                    c2.set(Calendar.SECOND, 0);
                    c2.set(Calendar.MILLISECOND, 0);


                    long time1 = c1.getTimeInMillis();
                    long time2 = c2.getTimeInMillis();
                    // Both calendars sit at local midnight, so this is a whole-day count. Picking
                    // tomorrow gives 86,400,000 / 86,400,000 = 1 and picking today gives 0.
                    // Rounding absorbs a 23- or 25-hour daylight-saving day in between.
                    long diffDays = Math.round((time2 - time1) / (24.0 * 60 * 60 * 1000));
                    Log.d("danny ", "DiffDays::::::: "+ diffDays);
                    Log.d("danny","----------!!!!!!!!!!!!!---------"+c1.get(Calendar.YEAR)+"-"+c1.get(Calendar.MONTH)+"-"+c1.get(Calendar.DAY_OF_MONTH));
                    Log.d("danny","----------!!!!!!!!!!!!!---------"+c2.get(Calendar.YEAR)+"-"+c2.get(Calendar.MONTH)+"-"+c2.get(Calendar.DAY_OF_MONTH));
                    // Today's date goes into nowyear, nowmonth and nowday with a one-based month.
                    // This happens before the past-date check, so a rejected pick still updates
                    // these keys.
                    CCMCPreferences.setIntForKey(m_context, "nowyear", c1.get(Calendar.YEAR));
                    CCMCPreferences.setIntForKey(m_context, "nowmonth", c1.get(Calendar.MONTH)+1);
                    CCMCPreferences.setIntForKey(m_context, "nowday", c1.get(Calendar.DAY_OF_MONTH));
                    // A negative count means a day before today. No quit date is stored in that
                    // case, and the dialog's only button reopens the picker with tmpDecision, the
                    // same one-month or six-month start as the first try. The user picks again
                    // until the date is today or later, or cancels.
                    if (diffDays < 0)
                    {
                        Log.d("danny ", "DiffDays:>>>>>>>0: "+ (diffDays < 0));
                        // langprefs defaults to langchi, so a device with no stored language gets
                        // the Chinese dialog. Any other stored value, Simplified Chinese included,
                        // gets the English one.
                        if(CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi))==0)
                        {
                        // The dialog is built on the activity, because the application context
                        // held in m_context cannot show windows.
                        AlertDialog.Builder builder = new AlertDialog.Builder(m_activity);
                        builder.setTitle(R.string.datepicker_error);
                        builder.setMessage(R.string.datepicker_reinput).setCancelable(false)

                                .setPositiveButton(R.string.datepicker_confirm, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which){
                                        callDatePicker(tmpDecision);
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                        }
                        else
                        {
                            AlertDialog.Builder builder = new AlertDialog.Builder(m_activity);
                            builder.setTitle(R.string.datepicker_error_en);
                            builder.setMessage(R.string.datepicker_reinput_en).setCancelable(false)

                                    .setPositiveButton(R.string.datepicker_confirm_en, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which){
                                            callDatePicker(tmpDecision);
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    }
                    else{
                        // A valid pick stores the days left (0 for today) and the quit date with a
                        // one-based month. It also stores the same date at midnight in the sam*
                        // keys, which progress() parses for its elapsed-time counter.
                        CCMCPreferences.setIntForKey(m_context, getString(R.string.remainDayToQuit), (int)diffDays);
                        CCMCPreferences.setIntForKey(m_context, getString(R.string.quityear), year);
                        CCMCPreferences.setIntForKey(m_context, getString(R.string.quitmonth), monthOfYear+1);
                        CCMCPreferences.setIntForKey(m_context, getString(R.string.quitday), dayOfMonth);
                        // The quit moment for the progress counter and the calendar tab, as Tab5 stores a picked date
                        CCMCPreferences.setIntForKey(m_context, "samyear", year);
                        CCMCPreferences.setIntForKey(m_context, "sammonth", monthOfYear+1);
                        CCMCPreferences.setIntForKey(m_context, "samday", dayOfMonth);
                        CCMCPreferences.setIntForKey(m_context, "samhour", 0);
                        CCMCPreferences.setIntForKey(m_context, "sammin", 0);
                        // While set-up is unfinished the page is left alone here, because
                        // callDatePicker's OK handler moves on to PlanSetup1 after this listener
                        // returns.
                        if(CCMCPreferences.getBoolForKey(m_context, getString(R.string.finishedSetup), false)){
                            // More than zero days left shows the countdown page. Zero means today
                            // was picked, and the quit starts at once: the old schedule is
                            // cancelled, the action stage is scheduled, the stage becomes
                            // readystagenow, the counted-day marker is reset, and the progress
                            // screen is built.
                            if ( CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit), -1) > 0) {
                                showRemainDay(CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit), -1));
                            }
                            else{
                                CCMCLocalNotification.cancelAllNotification(m_context, m_activity, true);
                                // createNotification reads readytoquit to decide whether to fire
                                // its immediate first notice. At this point the key still holds
                                // the stage that was stored before the pick.
                                createNotification("action");
                                CCMCPreferences.setStringForKey(m_context, getString(R.string.readytoquit),getString( R.string.readystagenow));
                                // remainDayCount 0 matches a datediff of 0 for today, so the next
                                // onCreateView counts no missed days until the quit date has
                                // passed.
                                CCMCPreferences.setIntForKey(m_context, getString(R.string.remainDayCount), 0);
                                progress();
                            }
                        }
                    }

                }
            };

    /**
     * The scroll view that holds the current page. Every page method empties it with
     * removeAllViews and adds one inflated layout, so it has a single child after each change.
     */
    public ScrollView contentView;
    LinearLayout shareLayout;
    /**
     * Root view inflated by onCreateView. Page methods look up outlayout and toplayout in it to
     * reset padding and margins, so they can run only after onCreateView.
     */
    View tempView;
    /**
     * The tab1 layout inside tempView; showIntentContent sets its background.
     */
    RelativeLayout paperLayout;
    /**
     * Set in onAttach and used to build dialogs, start and stop the service, and reach the
     * application context.
     */
    private Activity m_activity;
    /**
     * The application context taken in onAttach. It is passed to the CCMCPreferences calls that
     * use m_context and to the notification helpers.
     */
    Context m_context;
    /**
     * The activity's inflater, used by every page method except onCreateView, which receives its
     * own inflater as an argument.
     */
    LayoutInflater m_inflater;
    private String value = "";
    /**
     * onAttach casts the host activity to MainActivity, so attaching to any other activity throws
     * ClassCastException. callAPI uses this field to read the registration id.
     */
    MainActivity mainActivity;


    /**
     * Set true in onAttach. The per-second Handler loop that progress() starts adds to seconds
     * only while this is true.
     */
    boolean  running ;
    /**
     * Kept as the text "0" or another value. Any value other than "0" makes the day-count step
     * treat today as not counted.
     * The observed values are "0", "1" and "2". This field is static, so every instance of this
     * fragment shares one value. The "havesmoke" path copies it to preferences whenever it changes
     * it.
     */
    public static String smokeornot="0";
    /**
     * Holds "1" once the user picks skip on the target-reached dialog, and progress() shows that
     * dialog only while this is "0". onCreateView sets it back to "0" when it counts a new day, so
     * the dialog can return the next day. Static, like smokeornot.
     */
    public static String skipalert="0";
    /**
     * Day-count text last copied from notification_day by progress(), nosmoke and the havesmoke
     * dialog. Static, so it outlives this fragment.
     */
    public static String sday;

    /**
     * Message text for showRemainDay's good-news button, read when the button is pressed. The msg
     * locals inside callAlert and its handlers hide this field.
     */
    String msg;
    int textLength = 0;
    int textLength2 = 0;
    int textLength3=0;
    int textLength4=0;

    /**
     * Plan values gathered by the MakeDecision and PlanSetup1 pages and sent as form text by
     * callAPI(smokerRegister). callAPI resets them to these defaults right after sending, so a
     * later registration without a new set-up sends "0" and empty values.
     */
    String planDailySmoke = "0";
    String planPrice = "0";
    float planTarget = 0;
    String planItem ="";
    /**
     * QuitReason1 to QuitReason7 hold "1" or "0" for the seven reason check boxes, in the order of
     * the reasons array in switchLayout. QuitReason0 holds the free-text reason.
     */
    String QuitReason1 = "0";
    String QuitReason2 = "0";
    String QuitReason3 = "0";
    String QuitReason4 = "0";
    String QuitReason5 = "0";
    String QuitReason6 = "0";
    String QuitReason7 = "0";
    String QuitReason0 = "";
    /**
     * Video id and HTML content that showRemainDay prepares for its good-news button. The button's
     * Runnable reads these fields when pressed, so the values from the latest showRemainDay call
     * are the ones shown.
     */
    String webcontentString;
    String youtubeId;

    /**
     * Message database, opened by file name in onAttach. createNotification,
     * changeNotificationFireDate, progress, showRemainDay and onCreateView read message_list2x
     * through it.
     */
    public CCMCDatabase db = null;

    private boolean pendingPublishReauthorization = false;

    private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");

    /**
     * DBHelper created by openDB and closed by closeDB. progress() calls closeDB after writing
     * today's userrecords row, and onDestroy calls it at the end.
     */
    private DBHelper DH=null;
    /**
     * back and skip belong to the root layout, and each page method hides them unless it needs
     * them. showintent is reassigned to the good-news button of the page that progress() or
     * showRemainDay built last, and showIntentContent changes its background.
     */
    ImageButton back,skip,showintent;

    int  radioGroupSelectId;
    int  radioGroupSelectId2;

    /**
     * Seconds counted by the Handler loop in progress(). progress() does not reset it when it
     * rebuilds the screen, so it keeps growing for the life of the fragment.
     */
    int seconds=0;
    /**
     * Timer and Handler of the current progress screen, kept so stopProgressTimers can cancel
     * them. Without these fields, each progress() call would leave another timer running against
     * an old TextView.
     */
    private Timer progressTimer;
    private Handler secondsHandler;

    /**
     * pDecision from the last callDatePicker call (1 for one month ahead, 2 for six months).
     * mDateSetListener reuses it when it rejects a past date and reopens the picker.
     */
    int tmpDecision;

    // DateTime
    String myear = "";
    String mmonth = "";
    String mday = "";
    String mhh = "";
    String mmm = "";
    /**
     * Set by progress() to the last startquit row, as text of the form year-month-day hh:mm:00 am.
     */
    String userdate = "";
    RadioGroup mRadioGroup;
    RadioGroup mRadioGroup2;
    View timerView;
    /**
     * Layout of the current progress screen. progress() sets it to null, inflates a new one, and
     * finds the rest of its views in it.
     */
    LinearLayout progress;

    /**
     * Runs before onCreateView and sets up everything later code reads: the activity, the
     * MainActivity cast, the inflater, the application context and the message database. It then
     * restarts the service and creates DH through openDB.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        m_activity = activity;
        mainActivity = (MainActivity) activity;
        m_inflater = m_activity.getLayoutInflater();
        m_context = m_activity.getApplicationContext();
        db = new CCMCDatabase(m_context);
        // The file name selects which SQLite file the message queries run against.
        db.databaseWithName("quitsmoking3.sqlite");

        // Calling stopService before startService makes the service start fresh on each attach.
        // The extra carries this class object, which goes into the intent as a Serializable.
        Intent intent = new Intent(m_activity, QuitSmokingService.class);
        intent.putExtra("context", Tab1_failed2.class);
        m_activity.stopService(intent);
        m_activity.startService(intent);

        new DBHelper(getActivity()).getReadableDatabase().close();
        new DBHelper(getActivity());
        // DH must exist before progress() or onDestroy call closeDB.
        openDB();

        running=true;
        Log.e("JACKY","UserID"+CCMCPreferences.getStringForKey(m_context, getString(R.string.userid), "null"));
    }

    /**
     * Returns whole days from today's midnight to the stored quit date's midnight: positive while
     * the date is ahead, 0 on the day, negative after it (for example -10 ten days after
     * quitting). quitmonth is stored one-based, hence the -1. With no stored date all three fields
     * are -1, which the lenient Calendar turns into a date far in the past, giving a very large
     * negative result. Preferences are read here through the Facebook SDK's application context.
     */
    int datediff(){
        int year =  CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quityear), -1);
        int month =  CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmonth), -1) - 1;
        int day =  CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitday), -1);
        Calendar c1 = Calendar.getInstance();
        c1.set(Calendar.HOUR_OF_DAY, 0);
        c1.set(Calendar.MINUTE, 0);
        c1.set(Calendar.SECOND, 0);
        c1.set(Calendar.MILLISECOND, 0);
        Calendar c2 = Calendar.getInstance();
        c2.set(Calendar.YEAR, year);
        c2.set(Calendar.MONTH, month);
        c2.set(Calendar.DAY_OF_MONTH, day);
        c2.set(Calendar.HOUR_OF_DAY, 0);
        c2.set(Calendar.MINUTE, 0);
        c2.set(Calendar.SECOND, 0);
        c2.set(Calendar.MILLISECOND, 0);
        long time1 = c1.getTimeInMillis();
        long time2 = c2.getTimeInMillis();
        // Rounding instead of truncating keeps a 23-hour or 25-hour daylight-saving day from
        // turning a 2-day gap into 1.
        long diffDays = Math.round((time2 - time1) / (24.0 * 60 * 60 * 1000));
        Log.e("QuitSmokingService ", "DiffDays: "+ diffDays);
        return (int) diffDays;


    }
    /**
     * Returns hours from now to the stored quit moment, counting hour, minute and second. Integer
     * division truncates toward zero, so 30.5 hours after quitting gives -30 and 30.5 hours before
     * gives 30. The milliseconds of now are cleared to match the target.
     */
    long timediff(){
        int year =  CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quityear), -1);
        int month =  CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmonth), -1) - 1;
        int day =  CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitday), -1);
        int mhour =  CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quithour), -1);
        int mMinute =  CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmin), -1);
        int mSecond =  CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitsec), -1);
        Calendar c1 = Calendar.getInstance();
        c1.set(Calendar.MILLISECOND, 0);

        Calendar c2 = Calendar.getInstance();
        c2.set(Calendar.YEAR, year);
        c2.set(Calendar.MONTH, month);
        c2.set(Calendar.DAY_OF_MONTH, day);
        c2.set(Calendar.HOUR_OF_DAY, mhour);
        c2.set(Calendar.MINUTE, mMinute);
        c2.set(Calendar.SECOND, mSecond);
        c2.set(Calendar.MILLISECOND, 0);


        long time1 = c1.getTimeInMillis();
        long time2 = c2.getTimeInMillis();
        long diffhours = (time2 - time1) / (3600 * 1000);
        Log.e("QuitSmokingService ", "timediff: "+ diffhours);
        return diffhours;


    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Computed first, because both the day counting below and the page choice further down
        // depend on it.
        int datediff = datediff();
        // Reloaded from preferences because the static field starts as "0" in a new process, while
        // the stored value keeps the day's button state.
        smokeornot = CCMCPreferences.getStringForKey(m_context,getString(R.string.smokeornot), "0");
        Log.e("smokeornot_value", smokeornot);
        // remainDayCount holds the datediff of the last counted view, and a larger magnitude now
        // means new days have begun since. For example, last counted -5 and now -7 gives
        // notcounted 2. Before the quit date the magnitude shrinks each day, so once a count is
        // stored this block does not run until after that date.
        if (Math.abs(datediff) > Math.abs(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(),getString(R.string.remainDayCount),0))) {
            // days not yet counted
            int notcounted = Math.abs(datediff) - Math.abs(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(),getString(R.string.remainDayCount),0));

            // reset the trophcount
            CCMCPreferences.setIntForKey(FacebookSdk.getApplicationContext(), "trophcount", 0);

            // notification_day holds the day number as text. progress() shows it, and the
            // follow-up survey handlers parse it with Integer.parseInt.
            CCMCPreferences.setStringForKey(m_context, getString(R.string.notification_day), Integer.toString(Math.abs(datediff)));

            // Marks today as counted, so rebuilding the view later the same day finds equal
            // magnitudes and skips this block.
            CCMCPreferences.setIntForKey(FacebookSdk.getApplicationContext(),FacebookSdk.getApplicationContext().getString(R.string.remainDayCount),datediff);
            // Setting the _bk quit date to -1 stops nosmoke from restoring a smoked-day backup
            // from an earlier day, because nosmoke restores only when year, month and day are all
            // set.
            CCMCPreferences.setIntForKey(m_context,getString(R.string.quityear_bk),-1);
            CCMCPreferences.setIntForKey(m_context,getString(R.string.quitmonth_bk),-1);
            CCMCPreferences.setIntForKey(m_context,getString(R.string.quitday_bk),-1);
            // quithour, quitmin and quitsec also go back to -1, so only the date part of the quit
            // moment remains until the next smoked report sets them again.
            CCMCPreferences.setIntForKey(m_context,getString(R.string.quithour),-1);
            CCMCPreferences.setIntForKey(m_context,getString(R.string.quitmin),-1);
            CCMCPreferences.setIntForKey(m_context,getString(R.string.quitsec),-1);

            // A smokeornot other than "0" means a button was pressed on the last counted day, and
            // nosmoke or the havesmoke dialog already added that day's amount. One day fewer is
            // credited here: last -5, now -7 and state "1" gives 2 - 1 = 1 day.
            if (smokeornot.equals("0"))
                ;
            else
                notcounted -= 1;
            Log.e("notcounted",Integer.toString(notcounted));
            // Zero or negative counts add nothing.
            if (notcounted > 0) {
                sumdiff(notcounted);
            }

            // Snapshot of the total after the missed days are credited. Once a button has been
            // pressed today, nosmoke and the havesmoke dialog add to this backup, so pressing
            // again replaces the day's amount. Backup 100 plus a full day of 30 gives 130, and a
            // later smoked report worth 18 gives 118, not 148.
            CCMCPreferences.setFloatForKey(m_context,getString(R.string.plan_totalSaved_bk),CCMCPreferences.getFloatForKey(m_context,getString(R.string.plan_totalSaved),0f));
            // The new day starts with neither button pressed and the target dialog allowed again.
            // The state is cleared in both the static field and preferences.
            smokeornot = "0";
            CCMCPreferences.setStringForKey(FacebookSdk.getApplicationContext(),FacebookSdk.getApplicationContext().getString(R.string.smokeornot),"0");
            skipalert = "0";
            Log.e("smokeornot","0");
            // The follow-up survey opens on the quit day's 91st, 181st and 366th day.
            if (datediff == -91 || datediff == -181 || datediff == -366)
                callAlert("Day" + (-datediff));
        }

        // remainDayToQuit is refreshed on every view creation, whether or not a day was counted,
        // and the stage branches below compare it with 0.
        CCMCPreferences.setIntForKey(FacebookSdk.getApplicationContext(),FacebookSdk.getApplicationContext().getString(R.string.remainDayToQuit),datediff);

        Log.e("datediff", String.valueOf(datediff));
        Log.e("remainDayToQuit", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(),getString(R.string.remainDayToQuit),0)));
        Log.e("remainDayCount", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(),getString(R.string.remainDayCount),0)));
        Log.e("createView","smokeornot");
        // DayFromConfig is the number of whole days since set-up finished; showRemainDay uses it
        // as the day number when it picks a message row.
        CCMCPreferences.setIntForKey(FacebookSdk.getApplicationContext(),FacebookSdk.getApplicationContext().getString(R.string.DayFromConfig),configdatediff());

        instance = this;

        // attachToRoot is false because the fragment manager adds the returned view itself.
        tempView = inflater.inflate(R.layout.activity_tab1, container, false);
        paperLayout = (RelativeLayout) tempView.findViewById(R.id.tab1);

        contentView = (ScrollView) tempView.findViewById(R.id.content);
        // Lets a short page stretch to the full height of the scroll view.
        contentView.setFillViewport(true);

        // back starts hidden; showIntentContent and the healthIndex page show it when there is a
        // page to return to.
        back = (ImageButton) tempView.findViewById(R.id.back);
        back.setVisibility(View.GONE);
        back.setOnTouchListener(new CCMCHoverButton());

        // Accessibility label: Chinese only for langchi, English for every other language.
        if(CCMCPreferences.getStringForKey(m_context,getString(R.string.langprefs),getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            back.setContentDescription("返回");
        }
        else{
            back.setContentDescription("Back");
        }

        skip = (ImageButton) tempView.findViewById(R.id.skip);
        skip.setVisibility(View.GONE);
        skip.setOnTouchListener(new CCMCHoverButton());

        shareLayout=(LinearLayout) tempView.findViewById(R.id.shareLayout);

        // Page choice: a finished smoker goes by readiness stage, a finished non-smoker gets
        // NonSmokingPage, and unfinished set-up gets the intro page, whose button opens
        // doYouSmoke.
        if(CCMCPreferences.getBoolForKey(m_context, getString(R.string.finishedSetup),false))
        {

            // isSmoker defaults to true, so a finished set-up with no stored flag is treated as a
            // smoker.
            if(CCMCPreferences.getBoolForKey(m_context,getString(R.string.isSmoker),true)){

                // A smoker who is not yet ready sees the precontemplation message for the current
                // day number instead of a counter.
                if(CCMCPreferences.getStringForKey(m_context, getString(R.string.readytoquit), "null").compareTo(getString(R.string.readystagenotyet)) == 0){

                    // "null" when notification_day was never written.
                    String date = CCMCPreferences.getStringForKey(m_context,getString(R.string.notification_day), "null");

                    ArrayList<Bundle> rs = new ArrayList<>();

                    String langprefs = CCMCPreferences.getStringForKey(m_context,getString(R.string.langprefs),getString(R.string.langchi));
                    // The table stores languages as zh-Hant or en, so the preference value is
                    // mapped before the query; Simplified Chinese falls to en.
                    if(langprefs.compareTo(getString(R.string.langchi))==0)
                        langprefs = "zh-Hant";
                    else
                        langprefs = "en";
                    // Returns at most one row: the latest day not after the given day that has a
                    // video. CAST makes the comparison numeric. SQLite casts non-numeric text such
                    // as "null" to 0, so in that case only rows with day 0 or below match.
                    db.executeQuery("SELECT * FROM message_list2x " +
                            "WHERE stage = ? " +
                            "AND lang = ? " +
                            "AND day <= CAST(? AS integer) " +
                            "AND youtube <> '' " +
                            "ORDER BY day DESC LIMIT 1", new String[]{"precontemplation",langprefs,date},rs);

                    String youtube = "";
                    String youtubestring = "";
                    String webcontent = "";

                    //Fetch YouTube ID and Message first

                    Random r = new Random();

                    // rs.get(0) requires the query to have found a row. The loop leaves when that
                    // row's youtube is the text "null", or when it is any non-null value other
                    // than "null".
                    while(true) {
                        youtube = rs.get(0).getString("youtube");
                        youtubestring = rs.get(0).getString("message");
                        webcontent = rs.get(0).getString("webcontent");
                        if (rs.size() == 1 && rs.get(0).getString("youtube").equals("null"))
                            break;
                        else
                        if ((youtube == null || youtube.equals("null")))
                            ;
                        else
                            break;
                    }

                    Log.e("Not quit day", date);

                    // With no stored day number, the GoodNews page is shown instead of the
                    // message.
                    if(date.compareTo("null")!=0)
                    {
                        // show the fetched content on the page
                        showIntentContent(youtube,youtubestring,webcontent);
                    }else
                    {
                        switchLayout("GoodNews");
                    }

                }else if(CCMCPreferences.getStringForKey(m_context, getString(R.string.readytoquit), "null").compareTo(getString(R.string.readystage3month)) == 0){
                    // This branch handles readystage3month, the value the six-month choice on
                    // MakeDecision stores. Like the one-month branch, it shows the countdown while
                    // days remain and the progress screen from the quit day on.
                    Log.d("xxx", "onCreateView" + " 6month remainbDayToQuit=" + CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit), 999));

                    if(CCMCPreferences.getIntForKey(m_context,getString(R.string.remainDayToQuit),-1)>0){//remain days > 0
                        showRemainDay(CCMCPreferences.getIntForKey(m_context,getString(R.string.remainDayToQuit),-1));

                    }else{//no days remaining
                        progress();
                    }
                }else if(CCMCPreferences.getStringForKey(m_context, getString(R.string.readytoquit), "null").compareTo(getString(R.string.readystage1month)) == 0){
                    Log.d("xxx", "onCreateView" + " 1month remainbDayToQuit=" + CCMCPreferences.getIntForKey(m_context,getString(R.string.remainDayToQuit), 999));
                    if(CCMCPreferences.getIntForKey(m_context,getString(R.string.remainDayToQuit),-1)>0){//remain days > 0
                        showRemainDay(CCMCPreferences.getIntForKey(m_context,getString(R.string.remainDayToQuit),-1));
                    }else{//no days remaining
                        progress();
                    }
                }else if(CCMCPreferences.getStringForKey(m_context,getString(R.string.readytoquit),"null").compareTo(getString(R.string.readystagenow))==0){ // ready to quit now

                    Log.d("xxx", "onCreateView" + " readytoquit=" + CCMCPreferences.getStringForKey(m_context, getString(R.string.readytoquit), "null"));

                    // Ready-now smokers go straight to the progress screen.
                    progress();
                }
            }else {
                // Finished non-smokers land on NonSmokingPage.
                switchLayout("NonSmokingPage");
            }

        }                            // setup not finished yet
        else
        {


            // The header stays hidden through set-up. PlanSetup1's submit and the non-smoker end
            // of Question1 make it visible again.
            MainActivity.headerview.setVisibility(View.GONE);

            if(CCMCPreferences.getStringForKey(m_context,getString(R.string.langprefs),getString(R.string.langchi)).compareTo(getString(R.string.langchi))==0) {
                Log.e("setting", "change bg");

                // No parent is passed because the layout is added to contentView below.
                LinearLayout aboutlayout = (LinearLayout) inflater.inflate(R.layout.web_about, null, false);

                // Padding and top margin go to 0 so the intro fills the screen; showIntentContent
                // later sets them to 120 and 40.
                FrameLayout ff=(FrameLayout)tempView.findViewById(R.id.outlayout) ;
                ff.setPadding(0, 0, 0, 0);

                RelativeLayout r=(RelativeLayout)tempView.findViewById(R.id.toplayout);
                RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)r.getLayoutParams();
                layoutParams.setMargins(0,0,0,0);
                r.setLayoutParams(layoutParams);

                contentView.addView(aboutlayout);

                ImageButton about=(ImageButton)aboutlayout.findViewById(R.id.aboutbutton);

                // The button is scaled to 1.2 when the system font scale is above 1.0, to match
                // larger text, and reset to 1.0 otherwise.
                if(getResources().getConfiguration().fontScale>1.0){
                    about.setScaleX(1.2f);
                    about.setScaleY(1.2f);
                }else{
                    about.setScaleX(1.0f);
                    about.setScaleY(1.0f);
                }
                if(CCMCPreferences.getStringForKey(m_context,getString(R.string.langprefs),getString(R.string.langchi)).compareTo(getString(R.string.langchi))==0){
                    about.setContentDescription("開始");
                }else{
                    about.setContentDescription("Start");
                }
                about.setOnTouchListener(new CCMCHoverButton());

                // The intro button starts set-up at the doYouSmoke page.
                Runnable gotoNextFramgment = new Runnable() {
                    @Override
                    public void run() {
                        switchLayout("doYouSmoke");
                    }
                };

                // CCMCFunctionButton ties the Runnable to the button's click; setPageAction does
                // the same for the set-up pages.
                CCMCFunctionButton doit2 = new CCMCFunctionButton();
                doit2.initWithAction(about,gotoNextFramgment);

                about.setOnClickListener(doit2);
            }
            else{
                // Every language other than langchi gets the English intro layout.
                LinearLayout aboutlayout = (LinearLayout) inflater.inflate(R.layout.web_about_en, null, false);

                FrameLayout ff=(FrameLayout)tempView.findViewById(R.id.outlayout) ;
                ff.setPadding(0, 0, 0, 0);

                RelativeLayout r=(RelativeLayout)tempView.findViewById(R.id.toplayout);
                RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)r.getLayoutParams();
                layoutParams.setMargins(0,0,0,0);
                r.setLayoutParams(layoutParams);

                contentView.addView(aboutlayout);

                ImageButton about=(ImageButton)aboutlayout.findViewById(R.id.aboutbutton);

                if(getResources().getConfiguration().fontScale>1.0){
                    about.setScaleX(1.2f);
                    about.setScaleY(1.2f);
                }else{
                    about.setScaleX(1.0f);
                    about.setScaleY(1.0f);
                }
                if(CCMCPreferences.getStringForKey(m_context,getString(R.string.langprefs),getString(R.string.langchi)).compareTo(getString(R.string.langchi))==0){
                    about.setContentDescription("確定");
                }else{
                    about.setContentDescription("OK");
                }
                about.setOnTouchListener(new CCMCHoverButton());

                Runnable gotoNextFramgment = new Runnable() {
                    @Override
                    public void run() {

                        switchLayout("doYouSmoke");
                    }
                };

                CCMCFunctionButton doit2 = new CCMCFunctionButton();
                doit2.initWithAction(about,gotoNextFramgment);

                about.setOnClickListener(doit2);
            }
        }

        Log.e("intenet?", Boolean.toString(m_activity.getIntent().getExtras() != null));
        Log.e("show?", Boolean.toString(!CCMCPreferences.getBoolForKey(m_context, getString(R.string.notification_isshow),false)));

        return tempView;
    }

    public void runTimer_alex() {
        // the inflater used here is always null, so this always fails
        ((LayoutInflater) null).inflate(R.layout.c_progress, null, false);
        throw null;
    }

    /**
     * Replaces the page with a message page: a video thumbnail button, the text and the HTML web
     * content. It then points back at the page the user came from, chosen by the set-up flag, the
     * smoker flag and the stage.
     */
    public void showIntentContent(String youtubeId, String youtubestring, String webcontent) {
        paperLayout.setBackgroundResource(R.drawable.bg_base);

        // The replace inserts the missing space after the superscript day label, the same change
        // made to the text shown below.
        Log.e("Show Intent Content", "YoutubeID: " + youtubeId +
                                     "\nYoutube String: " + youtubestring.replace("1<sup>st</sup>day of quitting:","1<sup>st</sup> day of quitting:") +
                                     "\nWebContent: " + webcontent);

        // Outside the not-yet stage, the back button appears and the good-news button of the
        // previous page gets the c_page_b07 background.
        if(CCMCPreferences.getStringForKey(m_context,getString(R.string.readytoquit),"null").compareTo(getString(R.string.readystagenotyet))!=0)

        {
            // showintent is set only once progress() or showRemainDay has run, so it can be null
            // here.
            if (showintent != null) {
                showintent.setBackgroundResource(R.drawable.c_page_b07);
            }
            back.setVisibility(View.VISIBLE);
        }

        Log.e("Tab1","Youtube ID: " + youtubeId);
        contentView.removeAllViews();

        final LinearLayout reminder = (LinearLayout) m_inflater.inflate(R.layout.web_reminder, null, false);

            // Unlike the other pages, this one keeps 120 px of top padding and a 40 px top margin.
            FrameLayout ff=(FrameLayout)tempView.findViewById(R.id.outlayout) ;
            ff.setPadding(0, 120, 0, 5);

            RelativeLayout r=(RelativeLayout)tempView.findViewById(R.id.toplayout);
            RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)r.getLayoutParams();
            layoutParams.setMargins(0,40,0,0);
            r.setLayoutParams(layoutParams);

        contentView.addView(reminder);

        //YouTube
        ImageButton button = (ImageButton) reminder.findViewById(R.id.youtube);
        button.setOnTouchListener(new CCMCHoverButton());

        // Copied to a final local so the Runnable can capture it.
        final String                 videoURL = youtubeId;

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                openVideo(videoURL);
            }
        };

        CCMCFunctionButton handler = new CCMCFunctionButton();
        handler.initWithAction(button, runnable);

        button.setOnClickListener(handler);

        // Loads the video's thumbnail into the button, by video id.
        CCMCBitmapHelper.getYoutubeImage(getActivity(), m_context, button, youtubeId);

        //textView
        TextView messageTextview = (TextView) reminder.findViewById(R.id.message);

        messageTextview.setText(CCMCDataHelper.stripHtml(youtubestring.replace("1<sup>st</sup>day of quitting:","1<sup>st</sup> day of quitting:")));

        //webview
        WebView webcontent_webview = (WebView)reminder.findViewById(R.id.webcontent);

        // Transparent, so the page background shows behind the web content.
        webcontent_webview.setBackgroundColor(0x00000000);

        // The base URL points at the app's assets folder, so the relative css/style.css link loads
        // the bundled style sheet. webcontent is placed inside the body as it is.
        webcontent_webview.loadDataWithBaseURL("file:///android_asset/","<html><head><link rel=stylesheet href='css/style.css'></head><body>" + webcontent + "</body></html>","text/html","utf-8","");

        // The three scroll calls bring the new page to its top.
        contentView.fullScroll(View.FOCUS_UP);
        contentView.pageScroll(View.FOCUS_UP);
        contentView.smoothScrollTo(0, 0);

        skip.setVisibility(View.GONE);

        // back's target depends on state. Not yet goes to GoodNews; the one-month and six-month
        // stages go to the countdown while days remain and to progress otherwise; ready now goes
        // to progress. remainDayToQuit is tested now to pick the Runnable and read again when that
        // Runnable runs.
        if(CCMCPreferences.getBoolForKey(m_context,getString(R.string.finishedSetup),false)){

            if(CCMCPreferences.getBoolForKey(m_context,getString(R.string.isSmoker),true)){

                if(CCMCPreferences.getStringForKey(m_context,getString(R.string.readytoquit),"null").compareTo(getString(R.string.readystagenotyet))==0){
                    Runnable showGoodNews = new Runnable() {
                        @Override
                        public void run() {
                            switchLayout("GoodNews");
                        }
                    };

                    CCMCFunctionButton showGoodNewsHandler = new CCMCFunctionButton();
                    showGoodNewsHandler.initWithAction(back, showGoodNews);
                    back.setOnClickListener(showGoodNewsHandler);
                }else if(CCMCPreferences.getStringForKey(m_context,getString(R.string.readytoquit),"null").compareTo(getString(R.string.readystage3month))==0){

                    Runnable showRemainDayHandleraction;
                    if(CCMCPreferences.getIntForKey(m_context,getString(R.string.remainDayToQuit),-1)>0){//remain days > 0
                        showRemainDayHandleraction = new Runnable() {
                            @Override
                            public void run() {
                                showRemainDay(CCMCPreferences.getIntForKey(m_context,getString(R.string.remainDayToQuit),-1));
                            }
                        };

                    }else{//no days remaining
                        showRemainDayHandleraction = new Runnable() {
                            @Override
                            public void run() {
                                progress();
                            }
                        };
                    }

                    CCMCFunctionButton showRemainDayHandler = new CCMCFunctionButton();

                    showRemainDayHandler.initWithAction(back, showRemainDayHandleraction);
                    back.setOnClickListener(showRemainDayHandler);
                }else if(CCMCPreferences.getStringForKey(m_context,getString(R.string.readytoquit),"null").compareTo(getString(R.string.readystage1month))==0){
                    Runnable showRemainDayHandleraction;
                    if(CCMCPreferences.getIntForKey(m_context,getString(R.string.remainDayToQuit),-1)>0){//remain days > 0
                        showRemainDayHandleraction = new Runnable() {
                            @Override
                            public void run() {
                                showRemainDay(CCMCPreferences.getIntForKey(m_context,getString(R.string.remainDayToQuit),-1));
                            }
                        };

                    }else{//no days remaining
                        showRemainDayHandleraction = new Runnable() {
                            @Override
                            public void run() {
                                progress();
                            }
                        };
                    }
                    CCMCFunctionButton showRemainDayHandler = new CCMCFunctionButton();

                    showRemainDayHandler.initWithAction(back, showRemainDayHandleraction);
                    back.setOnClickListener(showRemainDayHandler);
                }else if(CCMCPreferences.getStringForKey(m_context,getString(R.string.readytoquit),"null").compareTo(getString(R.string.readystagenow))==0){ // ready to quit now
                    Runnable RunTimerAction = new Runnable() {
                        public void run() {
                            progress();
                        }
                    };

                    CCMCFunctionButton RunTimerHandler = new CCMCFunctionButton();
                    RunTimerHandler.initWithAction(back, RunTimerAction);

                    back.setOnClickListener(RunTimerHandler);
                }
            }else {
                // For a non-smoker, the message page is replaced at once by NonSmokingPage.
                switchLayout("NonSmokingPage");
            }

        }
    }

	/**
	 * Builds the progress screen: the saving and day counters, the timers, the banner,
	 * and the buttons that record smoking or open the other screens.
	 */
	public void progress() {
		Log.d("danny", "progress()");
		Log.e("progress start",Float.toString(CCMCPreferences.getFloatForKey(m_context, getString(R.string.plan_totalSaved), 0)));
		// The old page and any timers from an earlier call are removed first, so only one timer
		// updates the elapsed time.
		contentView.removeAllViews();
		progress = null;
		stopProgressTimers();

		// Only this Chinese branch reads startquit and starts the elapsed-time Timer and the
		// seconds loop; the English branch below only inflates c_progress_en.
		if (CCMCPreferences.getStringForKey(m_context,
				getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
			progress = (LinearLayout) m_inflater.inflate(R.layout.c_progress,
					null, false);

			FrameLayout frameLayout = (FrameLayout) tempView
					.findViewById(R.id.outlayout);
			// Zero padding and margin let the progress layout fill the screen, undoing the 120 and
			// 40 that showIntentContent sets.
			frameLayout.setPadding(0, 0, 0, 0);

			RelativeLayout relativeLayout = (RelativeLayout) tempView
					.findViewById(R.id.toplayout);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeLayout
					.getLayoutParams();
			params.setMargins(0, 0, 0, 0);
			relativeLayout.setLayoutParams(params);
			
			contentView.addView(progress);
			final TextView timeViewText;
			timeViewText = (TextView) progress.findViewById(R.id.time_view);

			DBHelper dbhelper2 = new DBHelper(getActivity());
			dbhelper2.getReadableDatabase();
			
			DBHelper dbhelper = new DBHelper(getActivity());

			openDB();

			// Each startquit row is turned into a date and compared with now; after the loop, only
			// userdate keeps a value from this work.
			String selectQuery = "SELECT  * FROM startquit";
			Cursor cursor = dbhelper2.getReadableDatabase().rawQuery(
					selectQuery, null);

			SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat(
					"yyyy-MM-dd");
			
			Date today = new Date();
			String todaystring=String.valueOf(today);
			Log.d("today's date", todaystring);
			
			SimpleDateFormat sy = new SimpleDateFormat("yyyy");
			SimpleDateFormat sm = new SimpleDateFormat("MM");
			SimpleDateFormat sd = new SimpleDateFormat("dd");
			SimpleDateFormat shh = new SimpleDateFormat("HH");
			SimpleDateFormat smm = new SimpleDateFormat("mm");
			String totodaystring=String.valueOf(Integer.parseInt(shh.format(today).toString()))+"-"+String.valueOf(Integer.parseInt(smm.format(today).toString()));
			Log.d("today's date", totodaystring);
			
				Log.d("time from", "db");
				// loop through all rows
				if (cursor.moveToFirst()) {
					try {
						do {
						
						    String year = cursor.getString(cursor.getColumnIndex("_YEAR"));
						    String month = cursor.getString(cursor.getColumnIndex("_MONTH"));
						    String day = cursor.getString(cursor.getColumnIndex("_DAY"));
						    String hh = cursor.getString(cursor.getColumnIndex("_HH"));
						    String mm = cursor.getString(cursor.getColumnIndex("_MM"));

							Log.d("time from db", year);
							Log.d("time from db", month);
							Log.d("time from db", day);
							Log.d("time from db", hh);
							Log.d("time from db", mm);

							SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa");
							Date date3;
							date3 = simpleDateFormat.parse(simpleDateFormat.format(Calendar.getInstance().getTime()));
							
							// Built to match the hh:mm:ss aa pattern: 12-hour hours and an am
							// marker, with seconds fixed at 00.
							userdate = year + "-" + month + "-" + day + " " + hh + ":" + mm + ":" + "00 am";
							Date date2 = simpleDateFormat.parse(userdate);
							String target = simpleDateFormat.format(date2);
							
							// The absolute difference is split into whole hours, minutes and
							// seconds; 90,061,000 ms gives 25 hours, 1 minute and 1 second.
							long difference = Math.abs(date3.getTime() - date2.getTime());
							long differenceDates = difference / (60 * 60 * 1000);
							int min = (int) (difference / (60 * 1000)) % 60;
							int sec = (int) (difference / 1000) % 60;
						   
						} while (cursor.moveToNext());
					} catch (Exception e) {
						// A parse failure or a missing column skips all remaining rows, because
						// the try wraps the whole do-while.
						e.printStackTrace();
					}
				}
				
	           	cursor.close();
	           	dbhelper.close();

			dbhelper2.close();

			// elapsed time counter
			progressTimer = new Timer();
			progressTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					try {
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa");
						Date date3;
						// Formatting now and parsing it back drops the milliseconds.
						date3 = simpleDateFormat.parse(simpleDateFormat.format(Calendar.getInstance().getTime()));

				        // The quit moment comes from the int preferences, each defaulting to 0,
				        // and is parsed with the 24-hour pattern and the US locale.
				        String userquit = CCMCPreferences.getIntForKey(m_context, "samyear", 0) + "-" + 
								            CCMCPreferences.getIntForKey(m_context, "sammonth", 0) + "-" + 
								            CCMCPreferences.getIntForKey(m_context, "samday", 0) + " " + 
								            CCMCPreferences.getIntForKey(m_context, "samhour", 0) + ":" + 
								            CCMCPreferences.getIntForKey(m_context, "sammin", 0) + ":00 am";
			            Log.d("userquit", userquit);
						DateFormat datealex = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss aa", Locale.US);
						System.out.println(datealex.parseObject(userquit));
			            Date date2 = datealex.parse(userquit);
			            String target = datealex.format(date2);

						// The absolute difference counts up after the quit moment and down toward
						// it before. Hours do not wrap at 24, so 26 h 3 min 5 s shows as 26:03:05.
						long difference = Math.abs(date3.getTime() - date2.getTime());
						int hours = (int) (difference / (60 * 60 * 1000));
						int min = (int) (difference / (60 * 1000)) % 60;
						long sec = (int) (difference / 1000) % 60;
						
						String time = String.format("%02d:%02d:%02d", hours, min, sec);
						// views may only be changed on the UI thread
						timeViewText.post(new Runnable() {
							public void run() {
								timeViewText.setText(time);
							}
						});
						Log.d("counternowtimer", time);
						
					} catch (Exception e) {
						// A parse error skips only this tick; the timer keeps running.
						e.printStackTrace();
					}
				}

	          }, 0, 1000); // 计时操作   

			// Main-thread Handler that reposts the same Runnable every 1000 ms and adds one to
			// seconds while running is true. stopProgressTimers removes it through secondsHandler.
			Handler handler = new Handler();
			secondsHandler = handler;
			handler.post(new Runnable() {

				@Override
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

		} else {
			// The English layout gets MATCH_PARENT in both directions before it is added.
			progress = (LinearLayout) m_inflater.inflate(R.layout.c_progress_en,
					null, false);
			progress.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			
			FrameLayout frameLayout = (FrameLayout) tempView
					.findViewById(R.id.outlayout);
			frameLayout.setPadding(0, 0, 0, 0);

			RelativeLayout relativeLayout = (RelativeLayout) tempView
					.findViewById(R.id.toplayout);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeLayout
					.getLayoutParams();
			params.setMargins(0, 0, 0, 0);
			relativeLayout.setLayoutParams(params);

			contentView.addView(progress);
		}

		//Set Banner
		ImageView imageBanner = (ImageView) progress.findViewById(R.id.banner);
		// Both arrays list ten banners in the same order, so one stored index picks the matching
		// banner in either language.
		final int[] bannerZhResourcesIds = {
				R.drawable.banner_1,
				R.drawable.banner_2,
				R.drawable.banner_3old,
				R.drawable.banner_4,
				R.drawable.banner_5,
				R.drawable.banner_6,
				R.drawable.banner_7,
				R.drawable.banner_8,
				R.drawable.banner_9,
				R.drawable.banner_10,
		}; 
		
		final int[] bannerEnResourcesIds = {
				R.drawable.banner_1_en,
				R.drawable.banner_2_en,
				R.drawable.banner_3_enold,
				R.drawable.banner_4_en,
				R.drawable.banner_5_en,
				R.drawable.banner_6_en,
				R.drawable.banner_7_en,
				R.drawable.banner_8_en,
				R.drawable.banner_9_en,
				R.drawable.banner_10_en,
		}; 
		
		// round(random * 14) gives 0 to 14, and 10 to 14 wrap to 0 to 4, so 12 becomes 2. The end
		// values 0 and 14 each get half the chance of the others, which makes indices 1 to 3 twice
		// as likely as 5 to 9, with 0 and 4 in between.
		int b = (int) Math.round(Math.random() * 14);
		if (b >= bannerEnResourcesIds.length) b = b - bannerEnResourcesIds.length;
		Log.e("press?", Boolean.toString(CCMCPreferences.getBoolForKey(m_context, getString(R.string.pressed), false)));
		Log.e("bannerNo?", Integer.toString(CCMCPreferences.getIntForKey(m_context, getString(R.string.banner_temp), 0)));
		// When pressed is true, the stored banner_temp index is shown again; otherwise a new index
		// is stored and shown.
		if (CCMCPreferences.getBoolForKey(m_context, getString(R.string.pressed), false)) {
			if (CCMCPreferences.getStringForKey(m_context,
					getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
				imageBanner.setImageResource(bannerZhResourcesIds[CCMCPreferences.getIntForKey(m_context, getString(R.string.banner_temp), 0)]);
			} else {
				imageBanner.setImageResource(bannerEnResourcesIds[CCMCPreferences.getIntForKey(m_context, getString(R.string.banner_temp), 0)]);
			}
		} else {
			CCMCPreferences.setIntForKey(m_context, getString(R.string.banner_temp), b);
			if (CCMCPreferences.getStringForKey(m_context,
					getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
				imageBanner.setImageResource(bannerZhResourcesIds[b]);
			} else {
				imageBanner.setImageResource(bannerEnResourcesIds[b]);
			}
		}

		contentView.fullScroll(View.FOCUS_UP);
		contentView.pageScroll(View.FOCUS_UP);
		back.setVisibility(View.GONE);
		skip.setVisibility(View.GONE);
		
		
		// Opens the cessation-services web page for the current language in a browser.
		ImageView bannerLink = (ImageView) progress.findViewById(R.id.banner_link);
		bannerLink.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				if (CCMCPreferences.getStringForKey(m_context,
						getString(R.string.langprefs),
						getString(R.string.langchi)).compareTo(
						(getString(R.string.langchi))) == 0) {
					
					intent.setData(Uri.parse("https://quit-help.example/tc/cessation-services.html#s4"));
				} else {
					intent.setData(Uri.parse("https://quit-help.example/en/cessation-services.html#s4"));
				}

				startActivity(intent);
			}
		});
		
		Log.e("position", "progress();");
		Log.e("compare", Integer.toString(CCMCPreferences.getStringForKey(m_context,
				getString(R.string.notification_day), "null").compareTo("0")));
		// notification_day is overwritten with the absolute remainDayToQuit on each call, so the
		// check below reads back that number and its block runs.
		CCMCPreferences.setStringForKey(m_context, getString(R.string.notification_day), Integer.toString(Math.abs(CCMCPreferences.getIntForKey(
				m_context, getString(R.string.remainDayToQuit), 0))));
		if (CCMCPreferences.getStringForKey(m_context,
				getString(R.string.notification_day), "null").compareTo("null") != 0
				) {
	
			Log.e("value", "not null");
			
			TextView pDay = (TextView) progress.findViewById(R.id.pday);

			if (CCMCPreferences.getStringForKey(m_context,
                            getString(R.string.langprefs),
                            getString(R.string.langchi)).compareTo(
                            (getString(R.string.langchi))) == 0) {

                Log.e("RemainDayToQuit", Integer.toString(CCMCPreferences.getIntForKey(m_context,
                        getString(R.string.remainDayToQuit), 0)));
				Log.e("notification_day", CCMCPreferences.getStringForKey(m_context,
						getString(R.string.notification_day), Integer.toString(Math.abs(CCMCPreferences.getIntForKey(
								m_context, getString(R.string.remainDayToQuit), 0)))));
				
				CCMCPreferences.getStringForKey(m_context,
						getString(R.string.notification_day), Integer.toString(Math.abs(CCMCPreferences.getIntForKey(
								m_context, getString(R.string.remainDayToQuit), 0))));
				
				// Chinese day label; the leading spaces and the 天 suffix are part of the format.
				pDay.setText(String.format("        " + "%s  天", CCMCPreferences.getStringForKey(m_context,
						getString(R.string.notification_day), Integer.toString(Math.abs(CCMCPreferences.getIntForKey(
								m_context, getString(R.string.remainDayToQuit), 0))))));
                        Log.i("notification_day", CCMCPreferences.getStringForKey(m_context,
                                getString(R.string.notification_day), Integer.toString(Math.abs(CCMCPreferences.getIntForKey(
                                m_context, getString(R.string.remainDayToQuit), 0)))));
                        Log.i("remainDayToQuit", Integer.toString(Math.abs(CCMCPreferences.getIntForKey(
                                m_context, getString(R.string.remainDayToQuit), 0))));
                                
            } else {
                               
                String day = CCMCPreferences.getStringForKey(m_context,
                        getString(R.string.notification_day), Integer.toString(Math.abs(CCMCPreferences.getIntForKey(
                                m_context, getString(R.string.remainDayToQuit), 0))));
               
                // English uses Day for 0 and 1 and Days otherwise, so 1 shows as 1 Day and 5 as 5
                // Days.
                String omggg = day.equals("1") || day.equals("0") ? "  Day" : "  Days";

                CCMCPreferences.getStringForKey(m_context,
                        getString(R.string.notification_day), Integer.toString(Math.abs(CCMCPreferences.getIntForKey(
                                m_context, getString(R.string.remainDayToQuit), 0))));

                pDay.setText(String.format("        " + "%s" + omggg, CCMCPreferences.getStringForKey(m_context,
                                getString(R.string.notification_day), Integer.toString(Math.abs(CCMCPreferences.getIntForKey(
                               m_context, getString(R.string.remainDayToQuit), 0))))));
               Log.e("hihi", day);   
            }
     sday = CCMCPreferences.getStringForKey(m_context,
                    getString(R.string.notification_day), Integer.toString(Math.abs(CCMCPreferences.getIntForKey(
                            m_context, getString(R.string.remainDayToQuit), 0))));

		}

		// Schedules the action stage once. setscheduleAlready is shared with showRemainDay's stage
		// schedules and is also set by setTimetoToday, so once any of them has set it this step
		// does nothing.
		if (!CCMCPreferences.getBoolForKey(m_context, getString(R.string.setscheduleAlready), false)) {
			createNotification("action");
			CCMCPreferences.setBoolForKey(m_context, getString(R.string.setscheduleAlready), true);
		}
		// showintent now points at this screen's good-news button.
		showintent = (ImageButton) progress.findViewById(R.id.showintent);
		if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs),
                getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
				showintent.setContentDescription("好消息");
		}  else {
			showintent.setContentDescription("Good news");
		}
		Resources c = getResources();
		Configuration configuration = c.getConfiguration();
		float fontscale1 = configuration.fontScale;
		
		if (fontscale1 > 1.0) {
			showintent.setScaleX((float) 1.2);
			showintent.setScaleY((float) 1.2);
		} else {
			showintent.setScaleX((float) 1.0);
			showintent.setScaleY((float) 1.0);
		}
		
		// add hover drawable
		showintent.setOnTouchListener(new CCMCHoverButton());
		Log.d("xxx", "else m_activity.getIntent().getExtras()");
		
		Context context = m_activity.getApplicationContext();
		// Absolute day count; with no stored value, the -1 default gives 1.
		int remainDayToQuit = Math.abs(CCMCPreferences.getIntForKey(
				context, context.getString(R.string.remainDayToQuit), -1));
		
		Log.d("xxx", "else m_activity.getIntent().getExtras() ,period=action,remainday=" + remainDayToQuit);
		ArrayList<Bundle> r = new ArrayList<Bundle>();
		// Finds the latest action-stage message with a video whose day is not after the day count,
		// in the current language.
		db.executeQuery("SELECT * FROM message_list2x WHERE stage = ? AND lang = ? AND day <= CAST(? AS integer) AND youtube <> '' ORDER BY day DESC LIMIT 1", new String[] { "action",
				CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0 ? "zh-Hant" : "en", Integer.toString(remainDayToQuit) }, r);

			Random rnd = new Random();
			// take the latest message that has a video
			while (true) {
				// r.get(0) requires a row. The loop binds the good-news button to that row and
				// leaves under the same conditions as the loop in onCreateView.
				final String youtubeId = r.get(0).getString("youtube");
				final String msg = r.get(0).getString("message");
				final String webcontentString = r.get(0).getString("webcontent");
				if ((r.size() == 1 && r.get(0).getString("youtube").equals("null")) || (youtubeId != null && (youtubeId.equals("null") ? false : true))) {

					Runnable action_showintent =  new Runnable(){
						 	public void run() {
						 		showIntentContent(youtubeId, msg, webcontentString);
						 	}
					};
					
					CCMCFunctionButton showintentButton  = new CCMCFunctionButton();
					showintentButton.initWithAction(showintent, action_showintent);
					showintent.setOnClickListener(showintentButton);
					
					break;
				} 
			}

		TextView money_view = (TextView) progress.findViewById(R.id.moneyalex);
		Log.e("set money", Float.toString(CCMCPreferences.getFloatForKey(m_context, getString(R.string.plan_totalSaved), 0)));
		// Saved total with two decimals; in a locale that uses a decimal point, 123.4 shows as
		// $123.40.
		money_view.setText(String.format("$%1.2f", CCMCPreferences.getFloatForKey(m_context, getString(R.string.plan_totalSaved), 0)));
		TextView targetMoney = (TextView) progress.findViewById(R.id.targetMoney);
		TextView targetMoneyText = (TextView) progress.findViewById(R.id.targetMoneyText);
		
		// Amount still to save. Target 500 and saved 520 gives -20, which opens the congratulation
		// dialog and is shown as $0.00.
		float t2 = CCMCPreferences.getFloatForKey(m_context, getString(R.string.plan_target), 0)
				- CCMCPreferences.getFloatForKey(m_context, getString(R.string.plan_totalSaved), 0);
		
		
		if (t2 < 0) {
			
			Log.e("SetStaus", CCMCPreferences.getStringForKey(m_context, getString(R.string.settingStatus), "0"));

			String title, message, buttonSet, buttonSkip;
			if (CCMCPreferences.getStringForKey(m_context,
					getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
				title = "恭喜你！";
				message = "你已達到目標！\n繼續努力，快快再定下一個目標！";
				buttonSet = "繼續";
				buttonSkip = "略過";
			} else {
				title = "Congratulations!";
				message = "You have reached your target!\nPlease keep up and set a new goal!";
				buttonSet = "Set";
				buttonSkip = "Skip";
			}
			// The dialog needs the activity, not the application context.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(title);
			builder.setMessage(message);

			builder.setPositiveButton(buttonSet,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Choosing to set a new goal marks the setting status, sends the
							// registration call, and switches to the settings tab (index 3), which opens the plan form.
							CCMCPreferences.setStringForKey(m_context, getString(R.string.settingStatus), "1");
							callAPI(GlobalAPIs.smokerRegister);
							MainActivity.changeToTab(3);
						}
					});

			builder.setNegativeButton(buttonSkip,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Skipping hides the dialog until onCreateView counts a new day.
							skipalert = "1";
						}
					});

			// Show the dialog unless it was skipped before
			if (skipalert.compareTo("0") == 0)
				builder.show();
			
			
			// The remaining amount shows as zero once the target is passed.
			t2 = 0;
		}
		if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs),
                        getString(R.string.langchi)).compareTo(
                        (getString(R.string.langchi))) == 0) {
			
        	targetMoneyText.setText(String.format("距離你儲蓄的目標尚餘"));
        	targetMoney.setText(String.format("$%1.2f", t2));
        }  else {
        	targetMoneyText.setText(String.format("Saving Progress"));
        	targetMoney.setText(String.format("$%1.2f", t2));
        }
        
        
        // Share of the target saved, capped at 1; saved 120 of 500 gives 0.24 and a bar at 24. A
        // target of 0 gives Infinity when something is saved, which is capped to a full bar, and
        // NaN when nothing is saved, which Math.round turns into 0.
        float percentage = CCMCPreferences.getFloatForKey(m_context, getString(R.string.plan_totalSaved), 0) 
        		/ CCMCPreferences.getFloatForKey(m_context, getString(R.string.plan_target), 0);
        if (percentage >= 1) percentage = 1;
		long p = Math.round(percentage * 100);
		
		ProgressBar savingbar = (ProgressBar) progress.findViewById(R.id.savingbar);
        savingbar.setProgress((int) p);

     // set no of smoke today pop up button
		ImageButton btn_nosmoke = (ImageButton) progress.findViewById(R.id.nosmoke);
		ImageButton btn_havesmoke = (ImageButton) progress.findViewById(R.id.havesmoke);
		TextView tv_btn_nosmoke=(TextView) progress.findViewById(R.id.text01);
		TextView tv_btn_havesmoke=(TextView) progress.findViewById(R.id.text02);
		// Today's button state, reloaded so the switch below matches what was stored.
		smokeornot = CCMCPreferences.getStringForKey(m_context, getString(R.string.smokeornot), "0");
		
		ImageButton buttonHealthIndex = (ImageButton) progress
				.findViewById(R.id.healthIndex);
		
		Date day = new Date();

		SimpleDateFormat sy = new SimpleDateFormat("yyyy");
		SimpleDateFormat sm = new SimpleDateFormat("MM");
		SimpleDateFormat sd = new SimpleDateFormat("dd");
		SimpleDateFormat shh = new SimpleDateFormat("HH");
		SimpleDateFormat smm = new SimpleDateFormat("mm");
		Log.d("Todaytime", String.valueOf(Integer.parseInt(sy.format(day).toString())));
		Log.d("Todaytime", String.valueOf(Integer.parseInt(sm.format(day).toString())));
		Log.d("Todaytime", String.valueOf(Integer.parseInt(sd.format(day).toString())));
		Log.d("Todaytime", String.valueOf(Integer.parseInt(shh.format(day).toString())));
		Log.d("Todaytime", String.valueOf(Integer.parseInt(smm.format(day).toString())));
		// Date parts as text without leading zeros (for example "05" becomes "5"), matching the
		// values inserted below.
		String todaysy =String.valueOf(Integer.parseInt(sy.format(day).toString()));
		String todaysm =String.valueOf(Integer.parseInt(sm.format(day).toString()));
		String todaysd =String.valueOf(Integer.parseInt(sd.format(day).toString()));
		String todayshh =String.valueOf(Integer.parseInt(shh.format(day).toString()));
		String todaysmm =String.valueOf(Integer.parseInt(smm.format(day).toString()));
		
		
		
		DBHelper dbhelperuserrecords = new DBHelper(getActivity());
		SQLiteDatabase dbuserrecords = dbhelperuserrecords.getReadableDatabase();
		DBHelper mDbHelperuserrecords = new DBHelper(getActivity());
		   

		// Counting today's rows decides between UPDATE and INSERT, so each day keeps one
		// userrecords row whose _STYPE says NO or YES.
		String selectQueryuserrecords = "SELECT  * FROM userrecords where _YEAR="+todaysy+" and _MONTH="+todaysm+" and _DAY="+todaysd;
		Cursor counterCursor = dbhelperuserrecords.getReadableDatabase().rawQuery(selectQueryuserrecords, null);
		int counterint= counterCursor.getCount();
		counterCursor.close();
		Log.d("counter", String.valueOf(counterint));
					String btnstate = smokeornot;
					// "1" (not smoked) greys both buttons, "2" (smoked) greys only the not-smoked
					// button, and any other value shows both as active.
					switch(btnstate){
					case "1":
 
						btn_nosmoke.setImageResource(R.drawable.btn_smoke_no_enable);
						tv_btn_nosmoke.setTextColor(getResources().getColor(R.color.disable));
						
						btn_havesmoke.setImageResource(R.drawable.btn_smoke_no_disable);
						// color gray
						tv_btn_havesmoke.setTextColor(getResources().getColor(R.color.disable));
						Toast.makeText(getContext(),"press nosmoke",1000).show();
						
						// if counter>0 (by today / this date),user has pressed nosmoke before
						if(counterint>0){
							
							String sqlstmt = "UPDATE userrecords SET _STYPE =  'NO'  WHERE _YEAR = '"+todaysy+"' and _MONTH = '"+todaysm+"' and _DAY='"+todaysd+"'";
							Log.d("update state",sqlstmt);
							dbuserrecords.execSQL(sqlstmt);
							
							// Update if have been pressed before			
							
						}
						else {
							Log.d("update state","less than 0");
							// insert if has not been pressed
							ContentValues values = new ContentValues();
							values.put("_YEAR", todaysy);// text
							values.put("_MONTH", todaysm);
							values.put("_DAY", todaysd);
							values.put("_STYPE", "NO");
							dbuserrecords.insert("userrecords", null, values);
								
						}
						
						// closeDB closes DH, the helper from openDB.
						closeDB();
						mDbHelperuserrecords.close();
						
						break;
					case "2":
						
						btn_nosmoke.setImageResource(R.drawable.btn_smoke_no_disable);
						tv_btn_nosmoke.setTextColor(getResources().getColor(R.color.disable));
						btn_havesmoke.setImageResource(R.drawable.smoke);
						tv_btn_havesmoke.setTextColor(getResources().getColor(R.color.havesmoke));
						// insert or update have smoke
						
						if(counterint>0){
							
							String sqlstmt = "UPDATE userrecords SET _STYPE =  'YES'  WHERE _YEAR = '"+todaysy+"' and _MONTH = '"+todaysm+"' and _DAY='"+todaysd+"'";
							Log.d("update state",sqlstmt);
							dbuserrecords.execSQL(sqlstmt);
						}
						else {
							Log.d("update state","less than 0");
							ContentValues values = new ContentValues();
							values.put("_YEAR", todaysy);// text
							values.put("_MONTH", todaysm);
							values.put("_DAY", todaysd);
							values.put("_STYPE", "YES");
							dbuserrecords.insert("userrecords", null, values);
								
						}
						
						closeDB();
						mDbHelperuserrecords.close();
						break;

					case "0":
					default:
						
						btn_nosmoke.setImageResource(R.drawable.nosmoke);
						tv_btn_nosmoke.setTextColor(getResources().getColor(R.color.nosmoke));
						
						btn_havesmoke.setImageResource(R.drawable.smoke);
						tv_btn_havesmoke.setTextColor(getResources().getColor(R.color.havesmoke));
						break;
					}
			
		// Accessibility labels: Chinese for langchi, English otherwise.
		if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs),
                getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
				buttonHealthIndex.setContentDescription("健康指數");
				btn_nosmoke.setContentDescription("我今日無食煙");
				btn_havesmoke.setContentDescription("我今日食左幾支煙");
		}  else {
			buttonHealthIndex.setContentDescription("Health Index");
			btn_nosmoke.setContentDescription("I stayed quit today");
			btn_havesmoke.setContentDescription("I smoked today. How many?");
		}
		
		dbhelperuserrecords.close();

		Resources c0 = getResources();
		Configuration configuration0 = c0.getConfiguration();
		float fontscale0 = configuration0.fontScale;
		// Same 1.2 scaling as the other buttons when the font scale is above 1.0.
		if (fontscale0 > 1.0) {
			btn_nosmoke.setScaleX((float) 1.2);
			btn_nosmoke.setScaleY((float) 1.2);
			btn_havesmoke.setScaleX((float) 1.2);
			btn_havesmoke.setScaleY((float) 1.2);
			
			
		} else {
			btn_nosmoke.setScaleX((float) 1.0);
			btn_nosmoke.setScaleY((float) 1.0);
			btn_havesmoke.setScaleX((float) 1.0);
			btn_havesmoke.setScaleY((float) 1.0);
		}
		// add hover drawable
		btn_nosmoke.setOnTouchListener(new CCMCHoverButton());
		btn_havesmoke.setOnTouchListener(new CCMCHoverButton());
		buttonHealthIndex.setOnTouchListener(new CCMCHoverButton());
		// click handlers of the smoke log and health index buttons
				Runnable action1 = new Runnable() {
					public void run() {
						nosmoke();
					}
				};
				CCMCFunctionButton buttonSmokeLog00 = new CCMCFunctionButton();
				buttonSmokeLog00.initWithAction(btn_nosmoke, action1);
				btn_nosmoke.setOnClickListener(buttonSmokeLog00);
				
				Runnable action2 = new Runnable() {
					public void run() {
						
						// The smoked button opens the stick-count dialog, whose OK updates the
						// saving and moves the quit moment.
						callAlert("havesmoke");
						
					}
				};
				CCMCFunctionButton buttonSmokeLog01 = new CCMCFunctionButton();
				buttonSmokeLog01.initWithAction(btn_havesmoke, action2);
				btn_havesmoke.setOnClickListener(buttonSmokeLog01);	
				
				Runnable action = new Runnable() {
					public void run() {
						switchLayout("healthIndex");
					}
				};
				CCMCFunctionButton buttonActionHealthIndex = new CCMCFunctionButton();
				buttonActionHealthIndex.initWithAction(buttonHealthIndex, action);
				buttonHealthIndex.setOnClickListener(buttonActionHealthIndex);
				

				
				ImageButton buttonShare = (ImageButton) progress
						.findViewById(R.id.share);
				// add hover drawable
				buttonShare.setOnTouchListener(new CCMCHoverButton());

				Runnable action_buttonShare = new Runnable() {
					public void run() {
						// Share goes through the plain-text mail chooser, not the Facebook post.
						mailQuitSmokeShare();
					}
				};
				CCMCFunctionButton buttonActionShare = new CCMCFunctionButton();
				buttonActionShare.initWithAction(buttonShare, action_buttonShare);
				buttonShare.setOnClickListener(buttonActionShare);
				
				if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs),
                                getString(R.string.langchi)).compareTo(
                                (getString(R.string.langchi))) == 0) {
                	
                        buttonShare.setContentDescription("分享");
                } else {
                        buttonShare.setContentDescription("Share");
                }
				Resources c1 = getResources();
				Configuration configuration1 = c1.getConfiguration();
				float fontscale11 = configuration1.fontScale;
				if (fontscale11 > 1.0) {
					buttonShare.setScaleX((float) 1.2);
					buttonShare.setScaleY((float) 1.2);
				} else {
					buttonShare.setScaleX((float) 1.0);
					buttonShare.setScaleY((float) 1.0);
				}
				
	}


    /**
     * Shows the countdown page with pDays left. The page has a quit-now button that reopens the
     * date picker for the stage, a mail share button, and a good-news button bound to a message
     * chosen by the days since set-up.
     */
    public void showRemainDay(int pDays) {

        contentView.removeAllViews();

        LinearLayout layout;

        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            layout = (LinearLayout) m_inflater.inflate(R.layout.c_showremainday, null, false);
            FrameLayout fLayout = (FrameLayout) tempView.findViewById(R.id.outlayout);
            fLayout.setPadding(0, 0, 0, 0);

            RelativeLayout rlayout = (RelativeLayout) tempView.findViewById(R.id.toplayout);
            RelativeLayout.LayoutParams rparams = (RelativeLayout.LayoutParams) rlayout.getLayoutParams();
            rparams.setMargins(0, 0, 0, 0);
            rlayout.setLayoutParams(rparams);

            contentView.addView(layout);
        } else {
            layout = (LinearLayout) m_inflater.inflate(R.layout.c_showremainday_en, null, false);
            FrameLayout fLayout = (FrameLayout) tempView.findViewById(R.id.outlayout);
            fLayout.setPadding(0, 0, 0, 0);

            RelativeLayout rlayout = (RelativeLayout) tempView.findViewById(R.id.toplayout);
            RelativeLayout.LayoutParams rparams = (RelativeLayout.LayoutParams) rlayout.getLayoutParams();
            rparams.setMargins(0, 0, 0, 0);
            rlayout.setLayoutParams(rparams);

            contentView.addView(layout);
        }
        contentView.fullScroll(ScrollView.FOCUS_UP);
        contentView.pageScroll(ScrollView.FOCUS_UP);
        back.setVisibility(View.GONE);
        skip.setVisibility(View.GONE);

        TextView remainDayText = (TextView) layout.findViewById(R.id.remaindayText);
        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            // The Chinese label uses 日; English uses Day for 0 and 1 and Days otherwise.
            remainDayText.setText("        " + String.format("%d", pDays) + " " + "日");
        } else {
            if (pDays == 1 || pDays == 0) {
                remainDayText.setText("        " + String.format("%d", pDays) + " " + "Day");
            } else {
                remainDayText.setText("        " + String.format("%d", pDays) + " " + "Days");
            }
        }

        // 获取字体倍数
        float density = getResources().getConfiguration().fontScale;
        ImageButton imgbut0 = (ImageButton) layout.findViewById(R.id.quitnow);
        String quitNowStr = "Quit Now";

        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            quitNowStr = "立即戒煙";
        }
        imgbut0.setContentDescription(quitNowStr);

        // 若字体放大,放大icon
        if (density > 1.0f) {
            imgbut0.setScaleX(1.2f);
            imgbut0.setScaleY(1.2f);
        } else {
            imgbut0.setScaleX(1.0f);
            imgbut0.setScaleY(1.0f);
        }
        // Set touch button response
        imgbut0.setOnTouchListener(new CCMCHoverButton());

        Runnable r1 = null;

        // Six-month stage: quit-now reopens the picker six months ahead through callDatePicker(2),
        // and the contemplation messages are scheduled once. The one-month branch below does the
        // same with one month and the preparation messages.
        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.readytoquit), "null").compareTo(getString(R.string.readystage3month)) == 0) {
            r1 = new Runnable() {
                public void run() {
                    callDatePicker(2);
                }
            };

            // The flag stops a later call from scheduling the stage a second time.
            if (CCMCPreferences.getBoolForKey(m_context, getString(R.string.setscheduleAlready), false)) {

            } else {
                createNotification("contemplation");
                CCMCPreferences.setBoolForKey(m_context, getString(R.string.setscheduleAlready), true);
            }

        } else if (CCMCPreferences.getStringForKey(m_context, getString(R.string.readytoquit), "null").compareTo(getString(R.string.readystage1month)) == 0) {
            r1 = new Runnable() {
                public void run() {
                    callDatePicker(1);
                }
            };

            if (CCMCPreferences.getBoolForKey(m_context, getString(R.string.setscheduleAlready), false)) {

            } else {
                createNotification("preparation");
                CCMCPreferences.setBoolForKey(m_context, getString(R.string.setscheduleAlready), true);
            }
        }
        CCMCFunctionButton fbtn1 = new CCMCFunctionButton();
        fbtn1.initWithAction(imgbut0, r1);
        imgbut0.setOnClickListener(fbtn1);


        ImageButton imgbut1 = (ImageButton) layout.findViewById(R.id.imageButton5);
        // Set touch button response
        imgbut1.setOnTouchListener(new CCMCHoverButton());

        Runnable r2 = new Runnable() {
            public void run() {
                mailQuitSmokeShare();
            }
        };
        CCMCFunctionButton fbtn2 = new CCMCFunctionButton();
        fbtn2.initWithAction(imgbut1, r2);
        imgbut1.setOnClickListener(fbtn2);

        String mailStr = "Mail";

        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            mailStr = "電郵";
        }
        imgbut1.setContentDescription(mailStr);

        // 若字体放大,放大icon
        if (density > 1.0f) {
            imgbut1.setScaleX(1.2f);
            imgbut1.setScaleY(1.2f);
        } else {
            imgbut1.setScaleX(1.0f);
            imgbut1.setScaleY(1.0f);
        }

        showintent = (ImageButton) layout.findViewById(R.id.showintent);

        String showintentStr = "Good news";
        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            showintentStr = "好消息";
        }
        showintent.setContentDescription(showintentStr);

        // 若字体放大,放大icon
        if (density > 1.0f) {
            showintent.setScaleX(1.2f);
            showintent.setScaleY(1.2f);
        } else {
            showintent.setScaleX(1.0f);
            showintent.setScaleY(1.0f);
        }
        // Set touch button response
        showintent.setOnTouchListener(new CCMCHoverButton());

        Log.d("devtrace", "start by 0");
        // remainDays is read from remainDayToQuit and then replaced by the days since set-up, so
        // the message day counts from the set-up date, not the quit date.
        int remainDays = CCMCPreferences.getIntForKey(m_activity.getApplicationContext(), m_activity.getApplicationContext().getString(R.string.remainDayToQuit), -1);
        String readyStage = CCMCPreferences.getStringForKey(m_activity.getApplicationContext(), m_activity.getApplicationContext().getString(R.string.readytoquit), "");
        remainDays = Math.abs(CCMCPreferences.getIntForKey(m_activity.getApplicationContext(), m_activity.getApplicationContext().getString(R.string.DayFromConfig), -1));

        // Map the stored readiness stage to the stage name used in the message table
        String sqlOption;
        if (readyStage.equals(getString(R.string.readystagenow)) == true) {
            sqlOption = "action";
        } else if (readyStage.equals(getString(R.string.readystage1month)) == true) {
            sqlOption = "preparation";
        } else if (readyStage.equals(getString(R.string.readystage3month)) == true) {
            sqlOption = "contemplation";
        } else if (readyStage.equals(getString(R.string.readystagenotyet)) == true) {
            sqlOption = "precontemplation";
        } else {
            sqlOption = "action";
        }

        // Latest message for this stage and language whose day is not after the given day
        String sql = "SELECT * FROM message_list2x WHERE stage = ? AND lang = ? AND day <= CAST(? AS integer) ORDER BY day DESC LIMIT 1";
        ArrayList<Bundle> userResultArr = new ArrayList<>();

        // Table language: zh-Hant for langchi, en for every other value.
        String selectedLang = CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0 ? "zh-Hant" : "en";

        String[] userAttr = new String[]{sqlOption, selectedLang, Integer.toString(Math.abs(remainDays))};

        db.executeQuery(sql, userAttr, userResultArr);

        Log.e("selected_period", readyStage);
        webcontentString = "";

        // && binds before ||, so this reads (stage is action) || remainDays != 0. The table row is
        // used unless a preparation, contemplation or precontemplation user is on the set-up day
        // itself; that user gets one of five built-in messages.
        if (!sqlOption.equals("preparation") && !sqlOption.equals("contemplation") && !sqlOption.equals("precontemplation") || remainDays != 0) {
            Log.d("devtrace", sqlOption + "-----------------" + remainDays);
            // get(0) requires the query to return a row for this stage, language and day.
            youtubeId = userResultArr.get(0).getString("youtube");
            msg = userResultArr.get(0).getString("message");

            // 是否有特別網頁插播?
            webcontentString = userResultArr.get(0).getString("webcontent");

        } else {
            Random rand = new Random();
            // nextInt(5) gives 0 to 4, each with one built-in message and video in the user's
            // language. webcontentString stays empty, so the web view shows an empty body.
            int j = rand.nextInt(5);
            switch (j) {
                case 0:
                    if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).equals(getString(R.string.langchi))) {
                        msg = "葉文輝話你知：\"I believe\"你身邊所有人都\"believe\"，你一定可以做到戒煙達人嘅！";
                    } else {
                        msg = "Barry Ip says, 'I believe... all people around you also believe... that you can successfully quit smoking!'";
                    }
                    youtubeId = "yMdbKNocysA";
                    break;
                case 1:
                    if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).equals(getString(R.string.langchi))) {
                        msg = "梁佑嘉話你知：戒煙雖然唔容易，但一路都會有好多人支持你\u35ce！加油呀！";
                    } else {
                        msg = "Abella Leung says, 'Although it's not easy to quit smoking," +
                            "many people will support you all the way. Keep going!'";
                    }
                    youtubeId = "Cp5JzTNZvSI";
                    break;
                case 2:
                    if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).equals(getString(R.string.langchi))) {
                        msg = "小儀話你知：戒煙雖然唔容易，但你唔係孤軍作戰，有我哋撐你，你一定可以成為戒煙達人！";
                        youtubeId = "c5-2Wkl_n-Q";
                    } else {
                        msg = "Kitty Yuen says, 'Though it is not easy to quit smoking, you are not fighting tobacco alone. With our support, you can surely win!'";
                        youtubeId = "c5-2Wkl_n-Q";
                    }
                    break;
                case 3:
                    if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))
                        .equals(getString(R.string.langchi))) {
                        msg = "周秀娜話你知：戒煙雖然唔容易，但你唔係孤軍作戰，有我哋撐你，你一定可以成為戒煙達人！";
                        youtubeId = "YRiBJXL2dLE";
                    } else {
                        msg = "Chrissie Chau says, 'Though it is not easy to quit smoking,"
                            + "you are not fighting tobacco alone. With our support, you can surely win!'";
                        youtubeId = "YRiBJXL2dLE";
                    }
                    break;
                case 4:
                    if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))
                        .equals(getString(R.string.langchi))) {
                        msg = "泳兒話你知：戒煙雖然唔容易，但我哋會一路支持你\u35ce！";
                        youtubeId = "r111gNW4qKo";
                    } else {
                        msg = "Vincy Chan says, 'Quit smoking is not easy, but we will support you all the way through!'";
                        youtubeId = "r111gNW4qKo";
                    }
                    break;
            }

        }

        // The Runnable reads the fields when pressed, so a later showRemainDay call changes what
        // this button shows.
        Runnable r3 = new Runnable() {
            public void run() {
                showIntentContent(youtubeId, msg, webcontentString);
            }
        };

        CCMCFunctionButton fbtn3 = new CCMCFunctionButton();
        fbtn3.initWithAction(showintent, r3);
        showintent.setOnClickListener(fbtn3);
    }

    /**
     * Opens a date picker preset to today plus the offset given by pDecision, with localised title
     * and buttons. The chosen date is handled by mDateSetListener.
     */
    public void callDatePicker(int pDecision) {
        Calendar calendar = Calendar.getInstance();
        // Kept so mDateSetListener can reopen the picker with the same offset after a past date.
        tmpDecision = pDecision;
        Log.e("hihi", String.valueOf(pDecision));
        // 1 adds one month and 2 adds six; any other value starts at today. Calendar.add clamps
        // the day, so a 31st moved into a 30-day month becomes the 30th.
        switch (pDecision) {
            case 1:
                calendar.add(Calendar.MONTH, +1);
                break;
            case 2:
                calendar.add(Calendar.MONTH, +6);
                break;
        }
        // The month stays zero-based, as DatePickerDialog expects.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        String titleStr = "Set your quit date";
        String okStr = "OK";
        String cancelStr = "Cancel";

        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            titleStr = "定下戒煙吉日";
            okStr = "確定";
            cancelStr = "取消";
        }
        // No listener is given, so the dialog's own date callback does nothing; the result is read
        // from the picker inside the button listener below.
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), null, year, month, dayOfMonth);

        DialogInterface.OnClickListener xListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // OK and Cancel share this listener, and Cancel skips everything.
                if (which != DialogInterface.BUTTON_NEGATIVE) {
                    // The dialog has no date listener, so its picker is read through reflection
                    try {
                        Field field = dialog.getClass().getDeclaredField("mDatePicker");
                        field.setAccessible(true);
                        DatePicker datePicker = (DatePicker) field.get(dialog);
                        mDateSetListener.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());

                    } catch (NoSuchFieldException e) {
                        // If the field is missing or unreadable, the error is only printed and no
                        // date is stored, but the OK branch below still runs.
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }

                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            Log.e("Tab1", "Set date");
                            // During set-up, OK moves on to PlanSetup1 after the date is handled.
                            // After set-up, mDateSetListener has already picked the page.
                            if (!CCMCPreferences.getBoolForKey(m_context, getString(R.string.finishedSetup), false)) {
                                switchLayout("PlanSetup1");
                            }
                            break;

                        default:
                            break;
                    }
                }
            }
        };

        dialog.setTitle(titleStr);

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, okStr, xListener);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelStr, xListener);
        dialog.show();
    }

    public void openDatePickerDialog(boolean finishSet, boolean netdone) {

        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {

        }

    }

	/*
	 * Make AlertView
	 */
	public void callAlert( final String key ) {

		// Each key is tested by its own if. The keys are distinct, so at most one dialog is built
		// per call, and an unknown key shows nothing.
		if ( key.compareTo( "Question1" ) == 0 ) {

			String title;
			String myBtn;
			String msg;
			String cancel;
			// The Chinese text is used only for langchi; every other language gets English.
			if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {

				title = "收集個人資料聲明";
				msg = "遞交個人資料到衞生署控煙酒辦公室\n\n"
						+ "當你使用本應用程式作戒煙指導時，系統會收集及紀錄你所提供的吸煙習慣及個人資料，包括你的性別和年齡。"
						+ "同時，系統會紀錄手機獨特識別碼。這些資料只用於給予你合適的戒煙指導並作為統計之用，"
						+ "而手機獨特識別碼會在戒煙跟進期(約一年)完成後，在伺服器內被刪除。本應用程式不會收集任何可識辨使用者身分的資料。"
						+ "\n\n本應用程式所收集的資料會被保密，只有獲得授權的人士才可查閱。";

				myBtn = "確定";
				cancel = "取消";

			} else{
				title = "Personal Information Collection Statement";
				msg = "Information submission to the Tobacco and Alcohol Control Office (TACO), Department of Health (DH)\n\n"
						+"When you use the app to get the quitting advices, the system will collect the smoking habits, "
						+"personal data (including gender, age) and unique phone identifier. This information will be used only to"
						+" tailor your personalised quitting advices and compilation of statistical reports. The unique phone "
						+"identifier will be removed from the server after completion of the one-year follow-up period. The app "
						+"will not collect any personally identifiable information.\n\nThe data collected by the app are secured "
						+ "and access to them is restricted to authorised personnel only.";


				myBtn = "OK";
				cancel = "Cancel";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle( title );
			builder.setMessage( msg );
			builder.setPositiveButton( myBtn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {

					// Accepting as a smoker stores isSmoker true before Question1; Cancel leaves
					// the user on doYouSmoke.
					CCMCPreferences.setBoolForKey( m_context, getString( R.string.isSmoker ), true );
					switchLayout( "Question1" );
				}
			} );
			builder.setNegativeButton( cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {

				}
			} );
			builder.show();
		}

		if ( key.compareTo( "NonSmoking" ) == 0 ) {

			String myBtn;
			String msg;
			String cancel;
			if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {

				msg = "衞生署將使用你以下所輸入的資料\n"
						+ "作統計之用。";

				myBtn = "確定";
				cancel = "取消";

			} else{

				msg = "The Department of Health will use your data for analysis.";

				myBtn = "OK";
				cancel = "Cancel";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle( "" );
			builder.setMessage( msg );
			builder.setPositiveButton( myBtn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {

					// The non-smoker notice stores isSmoker false, which makes Question1 finish
					// set-up and register a non-smoker.
					CCMCPreferences.setBoolForKey( m_context, getString( R.string.isSmoker ), false );
					switchLayout( "Question1" );
				}
			} );
			builder.setNegativeButton( cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {

				}
			} );
			builder.show();
		}


		if ( key.compareTo( "WhyQuitSmoking" ) == 0 ) {

			String title;
			String ok;
			String msg;

			if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {

				msg = "你準備好戒煙未？";

				ok = "確定";
				title = "戒煙達人";
			} else{

				msg = "Are you ready to quit?";

				ok = "OK";
				title = "Quit Smoking";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle( title );
			builder.setMessage( msg );
			// The OK button only closes the dialog.
			builder.setPositiveButton( ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {

				}
			} );

			builder.show();
		}

		// Shown by Question1 and the opinion survey when an answer is missing.
		if ( key.compareTo( "NotAccept" ) == 0 ) {

			String title;
			String ok;
			String msg;

			if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {

				msg = "請回答全部問題！";

				ok = "確定";
				title = "戒煙達人";
			} else{

				msg = "Please answer all questions!";

				ok = "OK";
				title = "Quit Smoking";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle( title );
			builder.setMessage( msg );
			builder.setPositiveButton( ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {

				}
			} );

			builder.show();
		}

		// Same message as NotAccept, under the nicotine dependence test title.
		if ( key.compareTo( "NDTNotAccept" ) == 0 ) {

			String title;
			String ok;
			String msg;

			if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {

				msg = "請回答全部問題！";

				ok = "確定";
				title = "煙癮測試";
			} else{

				msg = "Please answer all questions!";

				ok = "OK";
				title = "Nicotine Dependence Test";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle( title );
			builder.setMessage( msg );
			builder.setPositiveButton( ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {

				}
			} );

			builder.show();
		}

		// Shown by PlanSetup1 when a number does not parse, the item is empty or the target is too
		// large. Its single button only closes it.
		if ( key.compareTo( "PlanNotAccept" ) == 0 ) {

			String title;
			String ok;
			String msg;

			if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {

				msg = "請定下你的戒煙目標！";

				ok = "返回";
				title = "戒煙達人";
			} else{

				msg = "Please set your award scheme properly!";

				ok = "OK";
				title = "Quit Smoking";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(title);
			builder.setMessage(msg);
			builder.setNeutralButton(ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});

			builder.show();
		}

		if(key.compareTo("Day91_howmany")==0) {

			// Digits only, at most five, so the number always fits an int.
			final EditText input = new EditText( m_context );
			input.setInputType( InputType.TYPE_CLASS_NUMBER );
			input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
			String title;
			String myCancel;
			String myBtn;

			if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {

				title = "每天多吸了幾支煙？";
				myCancel = "取消";
				myBtn = "確定";

			} else{
				myCancel = "Cancel";

				title = "How many stick(s) did you smoke more daily?";
				myBtn = "Ok";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
			builder.setTitle( title );
			builder.setView( input );
			builder.setNeutralButton( myBtn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which) {
					// Blank input shows a notice whose button opens Day91_HaveSmoke. A typed 0
					// passes the blank test but fails smokenow > 0, so the dialog just closes and
					// nothing is sent.
					if (input.getText().toString().trim().length()>0) {
						int smokenow = Integer.parseInt(input.getText().toString());
						if (smokenow > 0) {
							String userID = CCMCPreferences.getStringForKey(m_context, getString(R.string.userid), "null");
							// notification_day must hold a number here; the day sent is that
							// number minus 180.
							int phrase = Integer.parseInt(CCMCPreferences.getStringForKey(m_context, getString(R.string.notification_day), "null"));
							int dayphrase = phrase - 180;

							List<NameValuePair> nameValuePairList = new ArrayList<>();
							nameValuePairList.add(new BasicNameValuePair("id", String.valueOf(userID)));
							nameValuePairList.add(new BasicNameValuePair("phase", String.valueOf(1)));
							nameValuePairList.add(new BasicNameValuePair("day", String.valueOf(dayphrase)));
							nameValuePairList.add(new BasicNameValuePair("state", String.valueOf(1)));
							nameValuePairList.add(new BasicNameValuePair("amount", String.valueOf(smokenow)));

							// The reply arrives on this Handler. A value of the form status=N
							// stores N under the status key and then opens Day91_HaveSmoke.
							Handler handler = new Handler() {
								@Override
								public void handleMessage(Message msg) {

									super.handleMessage(msg);
									String data = msg.getData().getString("value");
									if (data != null) {
										if (data.startsWith("status=")) {
											String targetStatus = data.split("=")[1];
											CCMCPreferences.setIntForKey(m_context, getString(R.string.status), Integer.parseInt(targetStatus));
											callAlert("Day91_HaveSmoke");

										}
									}
								}
							};

							CCMCHttpRequest.sendPostDataToServer(m_context, m_activity, GlobalAPIs.smokingSurvey, nameValuePairList, handler);
						}


					} else{
						AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
						String myBtn;
						String title;
						String msg;

						if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {
							title = "戒煙達人﹣提示";
							msg = "數量不可為0。";
							myBtn = "確定";
						} else{
							title = "Notice";
							msg = "The number must be greater than 0.";
							myBtn = "OK";
						}
						builder.setTitle(title);
						builder.setMessage(msg);
						builder.setNeutralButton(myBtn, new DialogInterface.OnClickListener() {
							@Override
							public void onClick( DialogInterface dialog, int which ) {

								callAlert("Day91_HaveSmoke");
							}
						} );

						builder.show();

					}

				}
			} );
			// Cancel returns to the progress screen.
			builder.setNegativeButton( myCancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {

					Tab1_failed2.this.progress();
				}
			} );

			builder.show();

		}

		// Seven-day question of the first follow-up: Yes (the neutral button) leads to
		// Day91_HaveSmoke, No to Day91_NoSmoke.
		if(key.compareTo("Day91")==0){


			String title;
			String msg;
			String pBtn;
			String nBtn;

			if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo(  getString( R.string.langchi ) ) == 0 ) {
				title = "戒煙狀況調查";
				msg = "請讓我們知道你最近的戒煙狀況，你最近七日內有沒有吸過一口煙？";
				pBtn = "有";
				nBtn = "沒有";

			} else{
				msg = "Please let us know your recent quitting status, have you smoked in the past 7 days?";
				pBtn = "Yes";
				nBtn = "No";
				title = "Quitting Status Survey";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle( title );
			builder.setMessage( msg );
			builder.setNeutralButton( pBtn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callAlert("Day91_HaveSmoke");
				}
			} );
			builder.setNegativeButton( nBtn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {

					callAlert("Day91_NoSmoke");

				}
			} );

			builder.show();
		}

		// Confirm opens the opinion survey page as phase 1 (Day91_1); Ignore returns to progress.
		if(key.compareTo("Day91_HaveSmoke")==0){

			String title;
			String message;
			String ok;
			String ignore;

			if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {
				message = "請不要氣餒！繼續保持戒煙的決心！請花一分鐘提供你對此應用程式的意見。";

				ok = "確定";
				ignore = "略過";
				title = "「戒煙達人」意見調查";
			} else{
				message = "It’s okay. Never give up.\nPlease let us know your opinion on this App.";

				ignore = "Ignore";
				ok = "Confirm";
				title = "Survey on \"Quit Smoking App\"";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle( title );
			builder.setMessage( message );
			builder.setNeutralButton(ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switchLayout("Day91_1");
				}
			} );
			builder.setNegativeButton( ignore, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {
					Tab1_failed2.this.progress(); }
			} );

			builder.show();
		}

		// No smoking in the last week: the same survey choice, with a three-month congratulation.
		if(key.compareTo("Day91_NoSmoke")==0){

			String title;
			String message;
			String ok;
			String ignore;

			if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {
				message = "恭喜你！你已經完成第三個月的不吸煙日子了！請花一分鐘提供你對此應用程式意見。";
				ignore = "略過";
				title = "「戒煙達人」意見調查";
				ok = "確定";
			} else{
				message = "Congratulations! You have stayed quit for three months!\nPlease let us know your opinion on this App.";
				ignore = "Ignore";
				ok ="Confirm";
				title = "Survey on \"Quit Smoking App\"";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle( title );
			builder.setMessage( message );
			builder.setNeutralButton( ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {
					switchLayout("Day91_1");
				}
			} );
			builder.setNegativeButton( ignore, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {
					Tab1_failed2.this.progress(); }
			} );

			builder.show();
		}

		// Second follow-up, opened on day 181 after the quit date. Yes leads to the how-much list,
		// No to Day181_NoSmoke.
		if(key.compareTo("Day181")==0){

			String title;
			String msg;
			String pBtn;
			String nBtn;
			if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {
				title = "戒煙狀況調查";
				msg = "請讓我們知道你最近的戒煙狀況，你最近七日內有沒有吸過一口煙？";
				pBtn = "有";
				nBtn = "沒有";

			} else{
				msg = "Please let us know your recent quitting status, have you smoked in the past 7 days?";
				pBtn = "Yes";
				nBtn = "No";
				title = "Quitting Status Survey";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle( title );
			builder.setMessage( msg );
			builder.setNeutralButton( pBtn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callAlert("Day181_HaveSmoke");
				}
			} );
			builder.setNegativeButton( nBtn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {
					callAlert("Day181_NoSmoke");

				}
			} );

			builder.show();
		}

		// List of three answers: item 0 opens Day181_More, item 1 Day181_Same and item 2
		// Day181_Less. STR holds the Chinese labels and STR2 the English ones.
		if(key.compareTo("Day181_HaveSmoke")==0){

			String title;
			int lang;
			final String STR[];
			final String STR2[];

			if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {

				STR = new String[] {"較開始戒煙前多","跟開始戒煙前一樣","較開始戒煙前少"};
				STR2 = new String[] {"More than before","The same as before","Less than before"};
				lang = 1;
				title = "你每天抽煙數量：";

			} else{
				title = "No. of cigarette(s) you smoked daily:";

				lang = 0;
				STR = new String[] {"More than before","The same as before","Less than before"};
				STR2 = new String[] {"More than before","The same as before","Less than before"};
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle( title );
			// lang is 1 for Chinese and selects STR; for English both arrays hold the same labels.
			if(lang!=0) {
				builder.setItems(STR, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							callAlert("Day181_More");

						} else if (which == 1) {

							callAlert("Day181_Same");
						} else if (which == 2) {

							callAlert("Day181_Less");
						}
					}

				});

			} else{
				builder.setItems(STR2, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							callAlert("Day181_More");

						} else if (which == 1) {

							callAlert("Day181_Same");
						} else if (which == 2) {

							callAlert("Day181_Less");
						}
					}

				});
			}

			builder.show();
		}

		if(key.compareTo("Day181_NoSmoke")==0){

			String title;
			String message;
			String ok;
			String ignore;

			if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {
				message = "恭喜你！你已經完成第六個月的不吸煙日子了！請花一分鐘提供你對此應用程式意見。";
				ignore = "略過";
				title = "「戒煙達人」意見調查";
				ok = "確定";
			} else{
				message = "Congratulations! You have stayed quit for six months!\n"
						+ "Please let us know your opinion on this App.";
				ignore = "Ignore";
				ok ="Confirm";
				title = "Survey on \"Quit Smoking App\"";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle( title );
			builder.setMessage( message );
			builder.setNeutralButton( ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {
					switchLayout("Day181_1");
				}
			} );
			builder.setNegativeButton( ignore, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {
					Tab1_failed2.this.progress(); }
			} );

			builder.show();
		}

		if(key.compareTo("Day181_More")==0){

			// Digits only, at most five.
			final EditText input = new EditText( m_context );
			input.setInputType( InputType.TYPE_CLASS_NUMBER );
			input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
			String title;
			String myCancel;
			String myBtn;

			if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {
				title = "每天多吸了幾支煙？";
				myCancel = "取消";
				myBtn = "確定";

			} else{
				title = "How many stick(s) did you smoke more daily?";
				myCancel = "Cancel";
				myBtn = "Ok";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(title);
			builder.setView(input);
			builder.setNeutralButton(myBtn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					String isText = input.getText().toString().trim();
					Log.d("qsdebug",isText);

					// Non-blank input that parses above 0 posts phase 2, state 1 and the amount.
					// The day is notification_day minus 180, so day 183 sends 3.
					if (input.getText().toString().trim().length() > 0) {

						int smokenow = Integer.parseInt(input.getText().toString());
						Log.d("qsdebug","InsideInputLength toInt"+ smokenow );
						if (smokenow > 0) {
							String userID = CCMCPreferences.getStringForKey(m_context, getString(R.string.userid), "null");
							int phrase = Integer.parseInt(CCMCPreferences.getStringForKey(m_context, getString(R.string.notification_day), "null"));
							int dayphrase = phrase - 180;

							List<NameValuePair> nameValuePairList = new ArrayList<>();
							nameValuePairList.add(new BasicNameValuePair("id", String.valueOf(userID)));
							nameValuePairList.add(new BasicNameValuePair("phase", String.valueOf(2)));
							nameValuePairList.add(new BasicNameValuePair("day", String.valueOf(dayphrase)));
							nameValuePairList.add(new BasicNameValuePair("state", String.valueOf(1)));
							nameValuePairList.add(new BasicNameValuePair("amount", String.valueOf(smokenow)));

							Handler handler = new Handler() {
								@Override
								public void handleMessage(Message msg) {
									Log.d("qsdebug","inside hangle");
									super.handleMessage(msg);
									String data = msg.getData().getString("value");
									if (data != null) {
										if (data.startsWith("status=")) {
											String targetStatus = data.split("=")[1];
											CCMCPreferences.setIntForKey(m_context, getString(R.string.status), Integer.parseInt(targetStatus));

										}
									}
								}
							};

							CCMCHttpRequest.sendPostDataToServer(m_context, m_activity, GlobalAPIs.smokingSurvey, nameValuePairList, handler);
							Log.d("qsdebug","afterhandlecall");

							// The survey prompt opens right after the request is handed off,
							// without waiting for the reply; the handler only stores the status.
							callAlert("Day181_HaveSmoke2");
						}

					}else{
						// Blank input reopens this same dialog without a notice.
						callAlert("Day181_More");

					}
				}
			});
			builder.setNegativeButton(myCancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Tab1_failed2.this.progress(); }
			});

			builder.show();
		}

		if(key.compareTo("Day181_Same")==0){

			final EditText smoke = new EditText( m_context );
			smoke.setInputType( InputType.TYPE_CLASS_NUMBER );
			smoke.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
			String title;
			String myCancel;
			String myBtn;

			if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {
				title = "每天吸了幾支煙？";
				myCancel = "取消";
				myBtn = "確定";

			} else{
				title = "How many stick(s) did you smoke daily?";
				myCancel = "Cancel";
				myBtn = "Ok";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle( title );
			builder.setView( smoke );
			builder.setNeutralButton( myBtn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which) {
					// Same and Less post state 0 with the amount, while More posts state 1. Blank
					// input shows a notice whose button reopens this dialog, and 0 closes it
					// without sending.
					if (smoke.getText().toString().trim().length()>0) {
						int amount = Integer.parseInt(smoke.getText().toString());
						if (amount > 0){

							String userID = CCMCPreferences.getStringForKey(m_context, getString(R.string.userid), "null");
							int phrase = Integer.parseInt(CCMCPreferences.getStringForKey(m_context, getString(R.string.notification_day), "null"));
							int dayphrase = phrase - 180;
							List<NameValuePair> nameValuePairList = new ArrayList<>();
							nameValuePairList.add(new BasicNameValuePair("id", String.valueOf(userID)));
							nameValuePairList.add(new BasicNameValuePair("phase", String.valueOf(2)));
							nameValuePairList.add(new BasicNameValuePair("day", String.valueOf(dayphrase)));
							nameValuePairList.add(new BasicNameValuePair("state", String.valueOf(0)));
							nameValuePairList.add(new BasicNameValuePair("amount", String.valueOf(amount)));

							Handler handler = new Handler() {
								@Override
								public void handleMessage(Message msg) {

									super.handleMessage(msg);
									String data = msg.getData().getString("value");
									if (data != null) {
										if (data.startsWith("status=")) {
											String targetStatus = data.split("=")[1];
											CCMCPreferences.setIntForKey(m_context, getString(R.string.status), Integer.parseInt(targetStatus));

										}
									}
								}
							};

							CCMCHttpRequest.sendPostDataToServer(m_context, m_activity, GlobalAPIs.smokingSurvey, nameValuePairList, handler);

							// Opened without waiting for the reply, as in Day181_More.
							callAlert("Day181_HaveSmoke2");
						}

					}else{
						AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
						String myBtn;
						String title;
						String msg;

						if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {
							title = "戒煙達人﹣提示";
							msg = "數量不可為0。";
							myBtn = "確定";
						} else{
							title = "Notice";
							msg = "The number must be greater than 0.";
							myBtn = "OK";
						}
						builder.setTitle(title);
						builder.setMessage(msg);
						builder.setNeutralButton(myBtn, new DialogInterface.OnClickListener() {
							@Override
							public void onClick( DialogInterface dialog, int which ) {
								callAlert("Day181_Same");
							}
						} );

						builder.show();

					}

				}
			} );
			builder.setNegativeButton( myCancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {
					Tab1_failed2.this.progress(); }
			} );

			builder.show();
		}

		// Posts the same fields as Day181_Same, state 0 included; only the typed amount comes from
		// this dialog.
		if(key.compareTo("Day181_Less")==0){

			final EditText smoke = new EditText( m_context );
			smoke.setInputType( InputType.TYPE_CLASS_NUMBER );
			smoke.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
			String title;
			String myCancel;
			String myBtn;

			if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {
				title = "每天少吸了幾支煙？";
				myCancel = "取消";
				myBtn = "確定";

			} else{
				title = "How many stick(s) did you smoke less daily?";
				myCancel = "Cancel";
				myBtn = "Ok";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle( title );
			builder.setView( smoke );
			builder.setNeutralButton( myBtn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which) {
					if (smoke.getText().toString().trim().length()>0) {
						int amount = Integer.parseInt(smoke.getText().toString());
						if ( amount > 0 ){

							String userID = CCMCPreferences.getStringForKey(m_context, getString(R.string.userid), "null");
							int phrase = Integer.parseInt(CCMCPreferences.getStringForKey(m_context, getString(R.string.notification_day), "null"));
							int dayphrase = phrase - 180;

							List<NameValuePair> nameValuePairList = new ArrayList<>();
							nameValuePairList.add(new BasicNameValuePair("id", String.valueOf(userID)));
							nameValuePairList.add(new BasicNameValuePair("phase", String.valueOf(2)));
							nameValuePairList.add(new BasicNameValuePair("day", String.valueOf(dayphrase)));
							nameValuePairList.add(new BasicNameValuePair("state", String.valueOf(0)));
							nameValuePairList.add(new BasicNameValuePair("amount", String.valueOf(amount)));

							Handler handler = new Handler() {
								@Override
								public void handleMessage(Message msg) {

									super.handleMessage(msg);
									String data = msg.getData().getString("value");
									if (data != null) {
										if (data.startsWith("status=")) {
											String targetStatus = data.split("=")[1];
											CCMCPreferences.setIntForKey(m_context, getString(R.string.status), Integer.parseInt(targetStatus));

										}
									}
								}
							};

							CCMCHttpRequest.sendPostDataToServer(m_context, m_activity, GlobalAPIs.smokingSurvey, nameValuePairList, handler);

							callAlert("Day181_HaveSmoke2");
						}

					}else{
						AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
						String myBtn;
						String title;
						String msg;

						if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {
							title = "戒煙達人﹣提示";
							msg = "數量不可為0。";
							myBtn = "確定";
						} else{
							title = "Notice";
							msg = "The number must be greater than 0.";
							myBtn = "OK";
						}
						builder.setTitle(title);
						builder.setMessage(msg);
						builder.setNeutralButton(myBtn, new DialogInterface.OnClickListener() {
							@Override
							public void onClick( DialogInterface dialog, int which ) {
								callAlert("Day181_Less");
							}
						} );

						builder.show();

					}

				}
			} );
			builder.setNegativeButton( myCancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {
					Tab1_failed2.this.progress(); }
			} );

			builder.show();
		}

		// Confirm opens the opinion survey as phase 2 (Day181_1); Ignore returns to progress.
		if(key.compareTo("Day181_HaveSmoke2")==0){
			String title;
			String message;
			String ok;
			String ignore;

			if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {
				message = "請不要氣餒！繼續保持戒煙的決心！請花一分鐘提供你對此應用程式的意見。";

				ok = "確定";
				ignore = "略過";
				title = "「戒煙達人」意見調查";
			} else{
				message = "It’s okay. Never give up.\nPlease let us know your opinion on this App.";

				ignore = "Ignore";
				ok = "Confirm";
				title = "Survey on \"Quit Smoking App\"";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle( title );
			builder.setMessage( message );
			builder.setNeutralButton(ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switchLayout("Day181_1");
				}
			} );
			builder.setNegativeButton( ignore, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {
					Tab1_failed2.this.progress(); }
			} );

			builder.show();


		}

		// Third follow-up, opened on day 366. It asks the same question and leads to the Day366
		// answers.
		if(key.compareTo("Day366")==0){
			int  phrase = Integer.parseInt(CCMCPreferences.getStringForKey(m_context, getString(R.string.notification_day), "null"));
			String title;
			String msg;
			String pBtn;
			String nBtn;

			if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {
				title = "戒煙狀況調查";
				msg = "請讓我們知道你最近的戒煙狀況，你最近七日內有沒有吸過一口煙？";
				pBtn = "有";
				nBtn = "沒有";

			} else{
				title = "Quitting Status Survey";
				msg = "Please let us know your recent quitting status, have you smoked in the past 7 days?";
				pBtn = "Yes";
				nBtn = "No";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(title);
			builder.setMessage(msg);
			builder.setNeutralButton(pBtn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callAlert("Day366_HaveSmoke");

				}
			} );
			builder.setNegativeButton( nBtn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {
					callAlert("Day366_NoSmoke");

				}
			} );

			builder.show();

		}

		// Same three-answer list as Day181_HaveSmoke, routed to the Day366 dialogs.
		if(key.compareTo("Day366_HaveSmoke")==0){

			String title;
			int lang;
			final String STR[];
			final String STR2[];

			if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {

				STR = new String[] {"較開始戒煙前多","跟開始戒煙前一樣","較開始戒煙前少"};
				STR2 = new String[] {"More than before","The same as before","Less than before"};
				lang = 1;
				title = "你每天抽煙數量：";

			} else{
				title = "No. of cigarette(s) you smoked daily:";

				lang = 0;
				STR = new String[] {"More than before","The same as before","Less than before"};
				STR2 = new String[] {"More than before","The same as before","Less than before"};
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle( title );
			if(lang!=0) {
				builder.setItems(STR, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							callAlert("Day366_More");

						} else if (which == 1) {

							callAlert("Day366_Same");
						} else if (which == 2) {

							callAlert("Day366_Less");
						}
					}

				});

			} else{
				builder.setItems(STR2, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							callAlert("Day366_More");

						} else if (which == 1) {

							callAlert("Day366_Same");
						} else if (which == 2) {

							callAlert("Day366_Less");
						}
					}

				});
			}

			builder.show();
		}

		// Confirm opens the survey as phase 3 (Day366_1); Ignore returns to progress.
		if(key.compareTo("Day366_NoSmoke")==0){

			String title;
			String message;
			String ok;
			String ignore;

			if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {
				message = "恭喜你！你已經完成一年的不吸煙日子了！請花一分鐘提供你對此應用程式意見。";
				ignore = "略過";
				title = "「戒煙達人」意見調查";
				ok = "確定";
			} else{
				message = "Congratulations!You have stayed quit for a year!\nPlease let us know your opinion on this App.";
				ignore = "Ignore";
				ok = "Confirm";
				title = "Survey on \"Quit Smoking App\"";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle( title );
			builder.setMessage( message );
			builder.setNeutralButton( ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {
					switchLayout("Day366_1");
				}
			} );
			builder.setNegativeButton( ignore, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {
					Tab1_failed2.this.progress(); }
			} );

			builder.show();
		}

		if(key.compareTo("Day366_More")==0){

			final EditText smoke = new EditText( m_context );
			smoke.setInputType( InputType.TYPE_CLASS_NUMBER );
			smoke.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
			String title;
			String myCancel;
			String myBtn;

			if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {
				title = "每天多吸了幾支煙？";
				myCancel = "取消";
				myBtn = "確定";

			} else{
				title = "How many stick(s) did you smoke more daily?";
				myBtn = "Ok";
				myCancel = "Cancel";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(title);
			builder.setView(smoke);

			builder.setNeutralButton(myBtn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					if (smoke.getText().toString().trim().length()>0) {
						int smokenow = Integer.parseInt(smoke.getText().toString());
						// Phase 3 subtracts 365, so notification_day 370 sends day 5. More sends
						// state 1.
						if (smokenow > 0) {
							String userID = CCMCPreferences.getStringForKey(m_context, getString(R.string.userid), "null");
							int phrase = Integer.parseInt(CCMCPreferences.getStringForKey(m_context, getString(R.string.notification_day), "null"));
							int dayphrase = phrase - 365;

							List<NameValuePair> nameValuePairList = new ArrayList<>();
							nameValuePairList.add( new BasicNameValuePair( "id", String.valueOf( userID) ));
							nameValuePairList.add( new BasicNameValuePair( "phase", String.valueOf( 3) ));
							nameValuePairList.add( new BasicNameValuePair( "day", String.valueOf( dayphrase) ));
							nameValuePairList.add( new BasicNameValuePair( "state", String.valueOf( 1) ) );
							nameValuePairList.add( new BasicNameValuePair( "amount", String.valueOf( smokenow) ) );

							Handler handler = new Handler() {
								@Override
								public void handleMessage(Message msg) {

									super.handleMessage(msg);
									String data = msg.getData().getString("value");
									if (data != null) {
										if (data.startsWith("status=")) {
											String targetStatus = data.split("=")[1];
											CCMCPreferences.setIntForKey(m_context, getString(R.string.status), Integer.parseInt(targetStatus));

										}
									}
								}
							};

							CCMCHttpRequest.sendPostDataToServer( m_context, m_activity, GlobalAPIs.smokingSurvey,
									nameValuePairList, handler );
							callAlert("Day366_HaveSmoke2");
						}

					}else{
						// Blank input reopens this dialog.
						callAlert("Day366_More");
					}

				}
			});
			builder.setNegativeButton(myCancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Tab1_failed2.this.progress(); }
			});

			builder.show();
		}

		if(key.compareTo("Day366_Same")==0){

			final EditText smoke = new EditText( m_context );
			smoke.setInputType( InputType.TYPE_CLASS_NUMBER );
			smoke.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
			String title;
			String myCancel;
			String myBtn;

			if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {
				title = "每天吸了幾支煙？";
				myCancel = "取消";
				myBtn = "確定";

			} else{
				title = "How many stick(s) did you smoke daily?";
				myCancel = "Cancel";
				myBtn = "Ok";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle( title );
			builder.setView( smoke );
			builder.setNeutralButton( myBtn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which) {
					if (smoke.getText().toString().trim().length()>0) {
						int amount = Integer.parseInt(smoke.getText().toString());
						// Phase 3 with state 0; blank input shows the notice first.
						if (amount > 0){

							String userID = CCMCPreferences.getStringForKey(m_context, getString(R.string.userid), "null");
							int phrase = Integer.parseInt(CCMCPreferences.getStringForKey(m_context, getString(R.string.notification_day), "null"));
							int dayphrase = phrase - 365;

							List<NameValuePair> nameValuePairList = new ArrayList<>();
							nameValuePairList.add( new BasicNameValuePair( "id", String.valueOf( userID) ));
							nameValuePairList.add( new BasicNameValuePair( "phase", String.valueOf( 3) ));
							nameValuePairList.add( new BasicNameValuePair( "day", String.valueOf( dayphrase) ));
							nameValuePairList.add( new BasicNameValuePair( "state", String.valueOf( 0) ) );
							nameValuePairList.add( new BasicNameValuePair( "amount", String.valueOf( amount) ) );

							Handler handler = new Handler() {
								@Override
								public void handleMessage(Message msg) {

									super.handleMessage(msg);
									String data = msg.getData().getString("value");
									if (data != null) {
										if (data.startsWith("status=")) {
											String targetStatus = data.split("=")[1];
											CCMCPreferences.setIntForKey(m_context, getString(R.string.status), Integer.parseInt(targetStatus));

										}
									}
								}
							};

							CCMCHttpRequest.sendPostDataToServer( m_context, m_activity, GlobalAPIs.smokingSurvey,
									nameValuePairList, handler );
							callAlert("Day366_HaveSmoke2");

						}

					}else{
						AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
						String myBtn;
						String title;
						String msg;

						if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {
							title = "戒煙達人﹣提示";
							msg = "數量不可為0。";
							myBtn = "確定";
						} else{
							title = "Notice";
							msg = "The number must be greater than 0.";
							myBtn = "OK";
						}
						builder.setTitle(title);
						builder.setMessage(msg);
						builder.setNeutralButton(myBtn, new DialogInterface.OnClickListener() {
							@Override
							public void onClick( DialogInterface dialog, int which ) {
								callAlert("Day366_Same");
							}
						} );

						builder.show();

					}

				}
			} );
			builder.setNegativeButton( myCancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {
					Tab1_failed2.this.progress(); }
			} );

			builder.show();
		}

		if(key.compareTo("Day366_Less")==0){

			final EditText smoke = new EditText( m_context );
			smoke.setInputType( InputType.TYPE_CLASS_NUMBER );
			smoke.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
			String title;
			String myCancel;
			String myBtn;

			if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {
				title = "每天少吸了幾支煙？";
				myCancel = "取消";
				myBtn = "確定";

			} else{
				title = "How many stick(s) did you smoke less daily?";
				myCancel = "Cancel";
				myBtn = "Ok";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder( getActivity());
			builder.setTitle( title );
			builder.setView( smoke );
			builder.setNeutralButton( myBtn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which) {
					if (smoke.getText().toString().trim().length()>0) {
						int amount = Integer.parseInt(smoke.getText().toString());
						// Phase 3, state 0 and day minus 365, the same fields as Day366_Same.
						if (amount > 0){

							String userID = CCMCPreferences.getStringForKey(m_context, getString(R.string.userid), "null");
							int phrase = Integer.parseInt(CCMCPreferences.getStringForKey(m_context, getString(R.string.notification_day), "null"));
							int dayphrase = phrase - 365;
							
							List<NameValuePair> nameValuePairList = new ArrayList<>();
							nameValuePairList.add( new BasicNameValuePair( "id", String.valueOf( userID) ));
							nameValuePairList.add( new BasicNameValuePair( "phase", String.valueOf( 3) ));
							nameValuePairList.add( new BasicNameValuePair( "day", String.valueOf( dayphrase) ));
							nameValuePairList.add( new BasicNameValuePair( "state", String.valueOf( 0) ) );
							nameValuePairList.add( new BasicNameValuePair( "amount", String.valueOf( amount) ) );

							Handler handler = new Handler() {
								@Override
								public void handleMessage(Message msg) {

									super.handleMessage(msg);
									String data = msg.getData().getString("value");
									if (data != null) {
										if (data.startsWith("status=")) {
											String targetStatus = data.split("=")[1];
											CCMCPreferences.setIntForKey(m_context, getString(R.string.status), Integer.parseInt(targetStatus));

										}
									}
								}
							};

							CCMCHttpRequest.sendPostDataToServer( m_context, m_activity, GlobalAPIs.smokingSurvey,
									nameValuePairList, handler );
							callAlert("Day366_HaveSmoke2");

						}

					}else{
						AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
						String myBtn;
						String title;
						String msg;

						if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {
							title = "戒煙達人﹣提示";
							msg = "數量不可為0。";
							myBtn = "確定";
						} else{
							title = "Notice";
							msg = "The number must be greater than 0.";
							myBtn = "OK";
						}
						builder.setTitle(title);
						builder.setMessage(msg);
						builder.setNeutralButton(myBtn, new DialogInterface.OnClickListener() {
							@Override
							public void onClick( DialogInterface dialog, int which ) {
								callAlert("Day366_Less");
							}
						} );

						builder.show();

					}

				}
			} );
			builder.setNegativeButton( myCancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {
					Tab1_failed2.this.progress(); }
			} );

			builder.show();

		}

		// Confirm opens the phase 3 survey page; Ignore returns to progress.
		if(key.compareTo("Day366_HaveSmoke2")==0){
			String title;
			String message;
			String ok;
			String ignore;

			if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {
				message = "請不要氣餒！繼續保持戒煙的決心！請花一分鐘提供你對此應用程式的意見。";

				ok = "確定";
				ignore = "略過";
				title = "「戒煙達人」意見調查";
			} else{
				message = "It’s okay. Never give up.\nPlease let us know your opinion on this App.";

				ignore = "Ignore";
				ok = "Confirm";
				title = "Survey on \"Quit Smoking App\"";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle( title );
			builder.setMessage( message );
			builder.setNeutralButton(ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switchLayout("Day366_1");
				}
			} );
			builder.setNegativeButton( ignore, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {
					Tab1_failed2.this.progress(); }
			} );

			builder.show();
		}

		if ( key.compareTo( "havesmoke" ) == 0 ) {

			// Stick count for today, digits only and at most five, so Integer.parseInt cannot
			// overflow.
			final EditText input = new EditText( m_context );
			input.setInputType( InputType.TYPE_CLASS_NUMBER );

			input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});

			// Tints the field's background and makes the text white so it shows on the dialog.
			input.getBackground().setColorFilter( getResources().getColor( R.color.common_plus_signin_btn_text_light ),
					PorterDuff.Mode.SRC_ATOP );

			input.setTextColor( Color.WHITE );

			String title;
			String myCancel;
			String myBtn;

			if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {
				title = "你今日食咗幾支煙？";
				myCancel = "取消";
				myBtn = "確定";

			} else{
				title = "How many stick(s) did you smoke daily?";
				myCancel = "Cancel";
				myBtn = "Ok";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
			builder.setTitle( title );
			builder.setView( input );
			builder.setNeutralButton( myBtn, new DialogInterface.OnClickListener() {
				@SuppressWarnings( "null" )
				@Override
				public void onClick( DialogInterface dialog, int which ) {
					String isText = input.getText().toString().trim();
					int num = 0;
					// Parsed only when non-blank, since parseInt fails on an empty string.
					if ( isText.length() > 0 ) {
						num = Integer.parseInt( input.getText().toString().trim() );
					}

					// Only a count above 0 is recorded. 0 or blank input shows a notice whose
					// button only closes it.
					if ( isText.length() > 0 && num > 0 ) {
						// plan_dailySmoke and plan_price are parsed as whole numbers; PlanSetup1
						// stores them as parsed integers.
						int dailySmoke = Integer
										.parseInt( CCMCPreferences.getStringForKey( m_context, getString( R.string.plan_dailySmoke ), "0" ) );
						int price = Integer.parseInt( CCMCPreferences.getStringForKey( m_context, getString( R.string.plan_price ), "0" ) );
						String savingRecord = CCMCPreferences.getStringForKey( m_context, getString( R.string.plan_saveingRecord ), "0" );
						int qy = CCMCPreferences.getIntForKey( m_context, getString( R.string.quityear ), -1 );
						int qm = CCMCPreferences.getIntForKey( m_context, getString( R.string.quitmonth ), -1 );
						int qd = CCMCPreferences.getIntForKey( m_context, getString( R.string.quitday ), -1 );
						int remainDay = CCMCPreferences.getIntForKey( m_context, getString( R.string.remainDayToQuit ), -1 );
						remainDay = Math.abs( remainDay );
						// Money saved today is price / 20 per stick times the sticks not smoked.
						// Price 60, a plan of 20 a day and 5 smoked gives 3 × 15 = 45. Smoking
						// more than planned makes it negative (25 smoked gives -15), and the total
						// below is floored at 0.
						float smokedPrice = ( price / 20.0f ) * ( dailySmoke - Integer.parseInt( input.getText().toString() ) );
						Log.e( "smoked saved", Float.toString( smokedPrice ) );
						Log.e( "smoked record", savingRecord );
						//we should record difference
						float total_savinc = CCMCPreferences.getFloatForKey( m_context, getString( R.string.plan_totalSaved ), 0.0f ) ;
						float total_savinc_bk = CCMCPreferences.getFloatForKey( m_context, getString( R.string.plan_totalSaved_bk ), 0.0f ) ;

						// The first report of the day ("0") adds to the running total. After a
						// report today ("1" or "2"), the amount is added to the day's backup
						// instead, replacing the earlier one: backup 100 and today 45 gives 145,
						// however many times this runs.
						if (!smokeornot.equals("1") && !smokeornot.equals("2")){
							if (smokeornot.equals("0")){
							CCMCPreferences.setFloatForKey( m_context, getString( R.string.plan_totalSaved ),
									( total_savinc + smokedPrice ) < 0.0f ? 0.0f : ( total_savinc + smokedPrice ) );

							}


						}else{
							CCMCPreferences.setFloatForKey( m_context, getString( R.string.plan_totalSaved ),
									( total_savinc_bk + smokedPrice ) < 0.0f ? 0.0f : ( total_savinc_bk + smokedPrice ) );
						}

						// Only the first smoked report of the day moves the quit moment. The old
						// quit date and time go to the _bk keys, then the quit moment becomes now,
						// with remainDayToQuit and remainDayCount at 0. nosmoke restores the
						// backup if the user switches to not smoked the same day.
						if (!smokeornot.equals("2")) {
							int q2y = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quityear), -1);
							int q2m = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmonth), -1);
							int q2d = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitday), -1);
							int q2hh = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quithour), -1);
							int q2mm = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmin), -1);
							int q2ss = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitsec), -1);

							CCMCPreferences.setIntForKey( m_context, getString( R.string.quityear_bk ), q2y );
							CCMCPreferences.setIntForKey( m_context, getString( R.string.quitmonth_bk ), q2m );
							CCMCPreferences.setIntForKey( m_context, getString( R.string.quitday_bk ), q2d );
							CCMCPreferences.setIntForKey( m_context, getString( R.string.quithour_bk ), q2hh );
							CCMCPreferences.setIntForKey( m_context, getString( R.string.quitmin_bk ), q2mm );
							CCMCPreferences.setIntForKey( m_context, getString( R.string.quitsec_bk ), q2ss );

							int q2y_bk = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quityear_bk), -1);
							int q2m_bk = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmonth_bk), -1);
							int q2d_bk = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitday_bk), -1);
							int q2hh_bk = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quithour_bk), -1);
							int q2mm_bk = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmin_bk), -1);
							int q2ss_bk = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitsec_bk), -1);

							Log.e("quityear_bk",String.valueOf(q2y_bk));
							Log.e("quitmonth_bk",String.valueOf(q2m_bk));
							Log.e("quitday_bk",String.valueOf(q2d_bk));
							Log.e("quithour_bk",String.valueOf(q2hh_bk));
							Log.e("quitmin_bk",String.valueOf(q2mm_bk));
							Log.e("quitsec_bk",String.valueOf(q2ss_bk));

							// record time
							CCMCPreferences.setIntForKey(m_context, getString(R.string.remainDayToQuit)
									, 0);
							// remainDayCount 0 matches the new datediff of 0, so onCreateView
							// counts no missed days today.
							CCMCPreferences.setIntForKey(FacebookSdk.getApplicationContext(), FacebookSdk.getApplicationContext().getString(R.string.remainDayCount), 0);
							CCMCPreferences.setIntForKey(m_context, getString(R.string.quityear)
									, Calendar.getInstance().get(Calendar.YEAR));
							CCMCPreferences.setIntForKey(m_context, getString(R.string.quitmonth)
									, (Calendar.getInstance().get(Calendar.MONTH) + 1));
							CCMCPreferences.setIntForKey(m_context, getString(R.string.quitday)
									, Calendar.getInstance().get(Calendar.DATE));
							CCMCPreferences.setIntForKey(m_context, getString(R.string.quithour)
									, Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
							CCMCPreferences.setIntForKey(m_context, getString(R.string.quitmin)
									, Calendar.getInstance().get(Calendar.MINUTE));
							CCMCPreferences.setIntForKey(m_context, getString(R.string.quitsec)
									, Calendar.getInstance().get(Calendar.SECOND));

							int q2y_ = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quityear), -1);
							int q2m_ = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmonth), -1);
							int q2d_ = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitday), -1);
							int q2hh_ = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quithour), -1);
							int q2mm_ = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmin), -1);
							int q2ss_ = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitsec), -1);

							Log.e("quityear",String.valueOf(q2y_));
							Log.e("quitmonth",String.valueOf(q2m_));
							Log.e("quitday",String.valueOf(q2d_));
							Log.e("quithour",String.valueOf(q2hh_));
							Log.e("quitmin",String.valueOf(q2mm_));
							Log.e("quitsec",String.valueOf(q2ss_));
						}

						// State "2" is stored so the next progress() draws the smoked buttons and
						// later reports today use the backup.
						smokeornot = "2";
						CCMCPreferences.setStringForKey( m_context, getString( R.string.smokeornot ), smokeornot );

						// Rebuilt after the preferences change, so the counter and the total use
						// the new values.
						progress();
						// Hides the keyboard that the stick-count field opened.
						InputMethodManager imm = (InputMethodManager) m_context.getSystemService(Activity.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow( input.getWindowToken(), 0);
						int remainDayToQuit = CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit)
								, 0);
						sday = CCMCPreferences.getStringForKey(m_context, getString(R.string.notification_day)
								, Integer.toString(Math.abs(remainDayToQuit)));
						// Asks CCMCLocalNotification to change the fire dates of the action stage
						// now that the quit moment has moved.
						CCMCLocalNotification.changeNotificationFireDate(getContext(), getActivity(), "action");

					} else {

						AlertDialog.Builder alert = new AlertDialog.Builder( getActivity() );
						String title;
						String msg;
						String myBtn;

						if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {
							title = "戒煙達人﹣提示";
							msg = "數量不可為0。";
							myBtn = "確定";
						} else{
							title = "Notice";
							msg = "The number must be greater than 0.";
							myBtn = "OK";
						}
						alert.setTitle(title);
						alert.setMessage(msg);
						alert.setNeutralButton(myBtn, new DialogInterface.OnClickListener() {
							@Override
							public void onClick( DialogInterface dialog, int which ) {
								return;

							}
						} );

						alert.show();

					}

				}
			} );
			// Cancel only closes the dialog; nothing is stored.
			builder.setNegativeButton( myCancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {
					return; }
			} );

			builder.show();
		}

	}





    /**
     * Adds a full day's saving for each of sdiff days. One day's amount is price / 20 ×
     * dailySmoke, so price 60 at 20 a day gives 60, and 3 days take a total of 100 to 280.
     */
    public void sumdiff(Integer sdiff){
        // Counts of 10000 or more add nothing. A count that large arises, for example, when no
        // quit date is stored and datediff resolves the -1 fields to a date far in the past.
        if (sdiff<10000){
            int dailySmoke = Integer.parseInt(CCMCPreferences.getStringForKey(m_context, getString(R.string.plan_dailySmoke), "0"));
            int price = Integer.parseInt(CCMCPreferences.getStringForKey(m_context, getString(R.string.plan_price), "0"));
            Float total = CCMCPreferences.getFloatForKey(m_context, getString(R.string.plan_totalSaved), 0f);
            Float saved = ((float)price / 20) * dailySmoke;
            Log.e("sumdiff:org_record", Float.toString(total));
            Log.e("sumdiff:saved", Float.toString(saved));

            // Repeated float addition, so the result can differ slightly from total + sdiff ×
            // saved.
            for (int i=0 ; i < sdiff ; i++){
                total += saved;
            }
            Log.e("sumdiff:record", Float.toString(total));
            CCMCPreferences.setFloatForKey(m_context, getString(R.string.plan_totalSaved), total);
        }

    }

    /**
     * Adds one day's full saving: to the backup when smokeornot is "1", to the running total when
     * it is "0". With "2" nothing is stored. The day argument is logged and clamped but does not
     * scale the amount.
     */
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

        if(smokeornot.equals("1")) {
            CCMCPreferences.setFloatForKey(m_context, getString(R.string.plan_totalSaved), total_bk+saved);

        }
        else if(smokeornot.equals("0"))
        {
            CCMCPreferences.setFloatForKey(m_context, getString(R.string.plan_totalSaved), total+saved);

        }
    }

    /**
     * Records a not-smoked day. It restores a quit moment that a smoked report moved today,
     * recalculates the day counters, credits one full day's saving against the right base, stores
     * state "1" and rebuilds the progress screen.
     */
    public void nosmoke() {

        int y = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quityear_bk), -1);
        int m = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmonth_bk), -1);
        int d = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitday_bk), -1);
        int h = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quithour_bk), -1);
        int min = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmin_bk), -1);
        int s = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitsec_bk), -1);

        // The _bk date is written by the smoked-report dialog and cleared by onCreateView on a new
        // day. Here it is copied back and then cleared, so a second press finds nothing to
        // restore.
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

            // Both day keys take the restored datediff (for example -10), so the next onCreateView
            // sees no new day and remainDayToQuit holds the real count again.
            int dday = datediff();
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
        // One full day's saving: price / 20 × dailySmoke.
        float saved = ((float)price / 20) * dailySmoke;
        Log.e("saved amount", Float.toString(saved));
        Float total_saved = CCMCPreferences.getFloatForKey(m_context, getString(R.string.plan_totalSaved), 0f);
        Float total_bk = CCMCPreferences.getFloatForKey(m_context, getString(R.string.plan_totalSaved_bk), 0f);
        // Base for replacing today's amount: the day's backup plus a full day.
        float total = total_bk+saved;
        Log.e("saved amount of total", Float.toString(total));

        // When a smoked report is undone, notification_day is rewritten from remainDayToQuit and
        // the action notifications are moved again.
        if(smokeornot.equals("2")){
            String day = Integer.toString(Math.abs(CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit), 0)));
            CCMCPreferences.setStringForKey(m_context, getString(R.string.notification_day), day);
            sday = CCMCPreferences.getStringForKey(m_context, getString(R.string.notification_day), day);
            CCMCLocalNotification.changeNotificationFireDate(this.getContext(),this.getActivity(),"action");

        }

        // After a report today, the result replaces that day's amount (backup + saved); the first
        // report adds to the running total; any other state stores nothing.
        if(smokeornot.equals("2")|| smokeornot.equals("1"))
        {
            CCMCPreferences.setFloatForKey(m_context, getString(R.string.plan_totalSaved), total);
        }
        else if(smokeornot.equals("0")){
            total = total_saved+saved;
            CCMCPreferences.setFloatForKey(m_context, getString(R.string.plan_totalSaved), total);
        }
        else{
            total = 0;
        }

        Log.e("saved_value", Float.toString(total));
        Log.e("saved result", Float.toString(CCMCPreferences.getFloatForKey(m_context, getString(R.string.plan_totalSaved),0f)));

        // State "1" is kept in the static field and in preferences before progress() draws the
        // buttons from it.
        smokeornot = "1";
        CCMCPreferences.setStringForKey(m_context, getString(R.string.smokeornot), smokeornot);
        progress();

    }

    /**
     * Sets the shared header title to the tab name in Chinese or English; MainActivity.title must
     * exist by then.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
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
        // Quitting starts now: both day counters go to 0, and the quit date and time become the
        // current moment, with a one-based month.
        CCMCPreferences.setIntForKey(m_context, getString(R.string.remainDayToQuit), 0);
        CCMCPreferences.setIntForKey(m_context, getString(R.string.remainDayCount), 0);
        CCMCPreferences.setIntForKey(m_context, getString(R.string.quityear), Calendar.getInstance().get(Calendar.YEAR));
        CCMCPreferences.setIntForKey(m_context, getString(R.string.quitmonth), Calendar.getInstance().get(Calendar.MONTH)+1);
        CCMCPreferences.setIntForKey(m_context, getString(R.string.quitday), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        CCMCPreferences.setIntForKey(m_context, getString(R.string.quithour), Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        CCMCPreferences.setIntForKey(m_context, getString(R.string.quitmin), Calendar.getInstance().get(Calendar.MINUTE));
        CCMCPreferences.setIntForKey(m_context, getString(R.string.quitsec), Calendar.getInstance().get(Calendar.SECOND));
        // The same moment for the progress counter and the calendar tab, as Tab4 stores it
        CCMCPreferences.setIntForKey(m_context, "samyear", CCMCPreferences.getIntForKey(m_context, getString(R.string.quityear), 0));
        CCMCPreferences.setIntForKey(m_context, "sammonth", CCMCPreferences.getIntForKey(m_context, getString(R.string.quitmonth), 0));
        CCMCPreferences.setIntForKey(m_context, "samday", CCMCPreferences.getIntForKey(m_context, getString(R.string.quitday), 0));
        CCMCPreferences.setIntForKey(m_context, "samhour", CCMCPreferences.getIntForKey(m_context, getString(R.string.quithour), 0));
        CCMCPreferences.setIntForKey(m_context, "sammin", CCMCPreferences.getIntForKey(m_context, getString(R.string.quitmin), 0));

        // Today's date for the now* keys, cut to midnight first.
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        CCMCPreferences.setIntForKey(m_context, "nowyear", now.get(Calendar.YEAR));
        CCMCPreferences.setIntForKey(m_context, "nowmonth", now.get(Calendar.MONTH)+1);
        CCMCPreferences.setIntForKey(m_context, "nowday", now.get(Calendar.DAY_OF_MONTH));

        // Notifications for any earlier stage are cancelled before the action stage is scheduled.
        CCMCLocalNotification.cancelAllNotification(m_context, m_activity, true);
        createNotification("action");
        // Scheduled here, so progress() below does not schedule the stage again
        CCMCPreferences.setBoolForKey(m_context, getString(R.string.setscheduleAlready), true);

        // The stage is stored before progress(), so the rest of the tab treats the user as
        // quitting.
        CCMCPreferences.setStringForKey(m_context, getString(R.string.readytoquit), getString(R.string.readystagenow));
        progress();
    }

    /**
     * Schedules one notification per message row of the stage, taking the Chinese and English
     * texts by index from two queries, and restarts the service at the end. Both lists must hold
     * the same number of rows in the same order.
     */
    void createNotification(String stage){
        // create Notification
        ArrayList<Bundle> sList_zh = new ArrayList();
        ArrayList<Bundle> sList_en = new ArrayList();
        // Both queries sort by the order column, so index i of the two lists is the same message
        // in two languages.
        db.executeQuery("SELECT * FROM message_list2x WHERE stage = ? AND lang = 'zh-Hant' ORDER BY `order`", new String[] {stage}, sList_zh);
        db.executeQuery("SELECT * FROM message_list2x WHERE stage = ? AND lang = 'en' ORDER BY `order`", new String[] {stage}, sList_en);
        for (int i = 0; i < sList_zh.size(); i++) {
            // Set Alarm
            if (i == 0 && CCMCPreferences.getStringForKey(m_context, getString(R.string.readytoquit), "null").compareTo(getString(R.string.readystagenow)) == 0) {
                // Ready to Quit Notification, fired immediately
                Intent notifIntent = new Intent(m_context, CCMCLocalNotification.class);
                notifIntent.putExtra("notification_title", CCMCPreferences.getStringForKey(m_context, m_context.getString(R.string.langprefs), m_context.getString(R.string.langchi)).compareTo(m_context.getString(R.string.langchi)) == 0 ? "戒煙達人" : "Quit Smoking");
                notifIntent.putExtra("type", "1");
                notifIntent.putExtra("notification_id", "0123456789");
                // The third argument is 0 here, where the loop below passes the row's day. With
                // type "1" and a fixed id this is the ready-to-quit notice, sent for the first row
                // only when the stage is already readystagenow.
                CCMCLocalNotification.createScheduledNotification(m_context, m_activity, 0, notifIntent);
                Log.e("type1", "type1");
            }

            // The shown text follows the current language, and both languages also go in as
            // extras; the mid of the Chinese row becomes the notification id.
            Intent notifIntent = new Intent(m_activity, CCMCLocalNotification.class);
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
        // The service is started again after the schedule changes.
        Intent serviceintent = new Intent(m_activity, QuitSmokingService.class);
        serviceintent.putExtra("context", Tab1_failed2.class);
        m_activity.startService(serviceintent);
    }

    /**
     * Replaces the schedule with the messages of one stage that have not fired yet, in the current
     * language only. isFire is compared with the text "false".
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
            // Unlike createNotification, only the current language's message and the order column
            // go in as extras.
            Intent notifIntent = new Intent(m_activity, CCMCLocalNotification.class);
            notifIntent.putExtra("notification_title", CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0 ? "戒煙達人" : "Quit Smoking");
            notifIntent.putExtra("notification_message", sList.get(i).getString("message"));
            notifIntent.putExtra("notification_id", sList.get(i).getString("mid"));
            notifIntent.putExtra("notification_order", sList.get(i).getString("order"));
            // Set Alarm
            CCMCLocalNotification.createScheduledNotification(m_context, m_activity, Integer.parseInt(sList.get(i).getString("day")), notifIntent);
        }
    }


/**
 * Posts the registration for a smoker or a non-smoker. apiName is compared with the two GlobalAPIs
 * names, and any other value does nothing. Each reply of the form id=X stores X as userid.
 */
public void callAPI(String apiName)
{
    if (apiName.compareTo(GlobalAPIs.smokerRegister)==0) {

        // The push registration id is read from the MainActivity shared preferences and sent as
        // gcmid; it is empty when none was stored.
        SharedPreferences Pref = mainActivity.getSharedPreferences(
        		"MainActivity", Context.MODE_PRIVATE);
        Log.e("Jacky", "regID:" + Pref.getString("registration_id", ""));
        //get quit info(quit date)
        int quityear=CCMCPreferences.getIntForKey(m_context,getString(R.string.quityear), 0);
        int quitmonth=CCMCPreferences.getIntForKey(m_context, getString(R.string.quitmonth), 0);
        int quitday=CCMCPreferences.getIntForKey(m_context,getString(R.string.quitday), 0);  		   
        //today date is local date
        Calendar c = Calendar.getInstance();
        // setdate is today's local date in yyyy-MM-dd form, with zero padding.
        int myearr=c.get(Calendar.YEAR);
        int mmonthr=c.get(Calendar.MONTH) + 1; 
        int mdayr=c.get(Calendar.DAY_OF_MONTH);
        Log.d("danny", "----------!!!!!!!!!!!!!$$$$$$$---------"+myearr+"-"+mmonthr+"-"+mdayr);
        
        String myage=String.valueOf(CCMCPreferences.getIntForKey(m_context,getString(R.string.age), -1));
        String mysex=CCMCPreferences.getStringForKey(m_context,getString(R.string.sex), "null");  
        // lang is the raw language preference, defaulting to zh-Hant, and is not mapped the way
        // the message queries map it.
        String lang=CCMCPreferences.getStringForKey(m_context,getString(R.string.langprefs), "zh-Hant");
        final String regID = Pref.getString("registration_id", "");

 
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("task", "setup"));
        parameters.add(new BasicNameValuePair("willquit", "1"));
        parameters.add(new BasicNameValuePair("age", myage));
        parameters.add(new BasicNameValuePair("sex", mysex));        
        parameters.add(new BasicNameValuePair("setdate", String.format("%04d-%02d-%02d",myearr  ,mmonthr, mdayr))); 
        parameters.add(new BasicNameValuePair("quitdate", String.format("%04d-%02d-%02d",quityear  ,quitmonth,quitday))); 
        parameters.add(new BasicNameValuePair("lang", lang));
        parameters.add(new BasicNameValuePair("gcmid", regID));        
 
        
     
        // The plan target goes as Float.toString text, so 500 is sent as 500.0.
        String planTargetStr=Float.toString(planTarget);
        parameters.add(new BasicNameValuePair("dailySmoke", planDailySmoke));
        parameters.add(new BasicNameValuePair("smokePrice", planPrice));
        parameters.add(new BasicNameValuePair("targetmoney", planTargetStr));
        parameters.add(new BasicNameValuePair("targetItem", planItem));
        
        parameters.add(new BasicNameValuePair("QuitReason1", QuitReason1));
        parameters.add(new BasicNameValuePair("QuitReason2", QuitReason2));
        parameters.add(new BasicNameValuePair("QuitReason3", QuitReason3));
        parameters.add(new BasicNameValuePair("QuitReason4", QuitReason4));        
        parameters.add(new BasicNameValuePair("QuitReason5", QuitReason5));
        parameters.add(new BasicNameValuePair("QuitReason6", QuitReason6));
        parameters.add(new BasicNameValuePair("QuitReason7", QuitReason7));
        parameters.add(new BasicNameValuePair("QuitReason0", QuitReason0));


        
    // The reply comes to this Handler. Only a value starting with id= changes anything, and the
    // part after = becomes userid.
    Handler getHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                // 分析回傳資料
                Bundle bundle = message.getData();
                String value = bundle.getString("value");


                if (value != null && value.startsWith("id=")) 
                {
                    String[] check = value.split("=");
                    String sendID = check[1];                   
                    CCMCPreferences.setStringForKey(m_context,getString(R.string.userid),sendID);                 
                }
               
            }
        };

        CCMCHttpRequest.sendPostDataToServer(m_context,m_activity, GlobalAPIs.smokerRegister,
                parameters, getHandler);


        // Reset after the request is built, so this request keeps the values while later calls
        // start from the defaults.
        planDailySmoke="0";
        planPrice="0";
        planTarget=0;
        planItem="";
        
        QuitReason1="0";
        QuitReason2="0";
        QuitReason3="0";
        QuitReason4="0";
        QuitReason5="0";
        QuitReason6="0";
        QuitReason7="0";
        QuitReason0="";

    }
    else if (apiName.compareTo(GlobalAPIs.nonSmokerRegister)==0) {

        // Non-smoker registration sends no willquit, plan, reason or quit-date fields, and lang
        // defaults to the text null.
        SharedPreferences Pref = mainActivity.getSharedPreferences(
        		"MainActivity", Context.MODE_PRIVATE);
        
        //today date is local date
        Calendar c = Calendar.getInstance();
        int myearr=c.get(Calendar.YEAR);
        int mmonthr=c.get(Calendar.MONTH) + 1; 		   
        int mdayr=c.get(Calendar.DAY_OF_MONTH);

        int quityear=CCMCPreferences.getIntForKey(m_context,
                getString(R.string.quityear), -1);
        int quitmonth=CCMCPreferences.getIntForKey(m_context, getString(R.string.quitmonth), -1);
        int quitday=CCMCPreferences.getIntForKey(m_context,getString(R.string.quitday), -1);
        String myage=String.valueOf(CCMCPreferences.getIntForKey(m_context,getString(R.string.age), -1));
        String mysex=CCMCPreferences.getStringForKey(m_context,getString(R.string.sex), "null");
        String lang=CCMCPreferences.getStringForKey(m_context,getString(R.string.langprefs), "null");
        final String regID = Pref.getString("registration_id", "");
 
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("task", "setup"));
        parameters.add(new BasicNameValuePair("age", String.valueOf(myage)));
        parameters.add(new BasicNameValuePair("sex", mysex));
        Log.d("danny", "----------&&&&&&&&&&&&&---------"+myearr+"-"+mmonthr+"-"+mdayr);
        parameters.add(new BasicNameValuePair("setdate", String.format("%04d-%02d-%02d",myearr  ,mmonthr, mdayr)));
        parameters.add(new BasicNameValuePair("lang", lang));
        parameters.add(new BasicNameValuePair("gcmid", regID));

    Handler getHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                // 分析回傳資料
                Bundle bundle = message.getData();
                String value = bundle.getString("value");
              
                if (value != null && value.startsWith("id=")) {
                    String[] check = value.split("=");
                    String sendID = check[1];
                    CCMCPreferences.setStringForKey(m_context,getString(R.string.userid),sendID);
                }

            }
        };

        CCMCHttpRequest.sendPostDataToServer(m_context,m_activity, GlobalAPIs.nonSmokerRegister,
                parameters, getHandler);

    }
}
    
    
  
    /**
     * Builds a share subject and body from the day count relative to the quit date and opens the
     * system chooser for plain text. A negative diffdate is treated as days still to go, a
     * positive one as days since quitting, 0 as the quit day, and above 10000 as no usable quit
     * date.
     */
    public void mailQuitSmokeShare(){
    	String sharebody="";
    	String sharesubject="";
    	int diffdate = 0;
    	    	
    	int quityear = CCMCPreferences.getIntForKey(m_context,
                getString(R.string.quityear), -1);
        // quitmonth is passed one lower than stored, the zero-based form Calendar uses.
        int quitmonth = CCMCPreferences.getIntForKey(m_context, getString(R.string.quitmonth), -1)-1;
        int quitday = CCMCPreferences.getIntForKey(m_context,getString(R.string.quitday), -1);
        diffdate = (int) CCMCDateTools.compareDateWithToday(quityear, quitmonth, quitday);
        	
     	// English only for langeng; every other value, Simplified Chinese included, gets the
     	// Chinese text.
     	boolean isEnLanguage = CCMCPreferences.getStringForKey(m_context,
				getString(R.string.langprefs), getString(R.string.langchi))
				.compareTo(getString(R.string.langeng)) == 0 ? true : false;
	    
     	if (isEnLanguage) {
     		if (diffdate < 0){
     			sharesubject = String.format("I will start quitting in %d days", -diffdate);
     			if (diffdate == -1) sharesubject = sharesubject.replaceAll("days", "day");
     			sharebody = sharesubject + "! Do support me! If you want to quit as well, download the App right now!";
     		}else{
     			if (diffdate == 0){//quitted
     				sharesubject = "Yeah~! I have quitted now...";//quitted!
     			}else{
     				if(diffdate > 10000){
     					sharesubject = "I\u2019ve found a great App for quitting smoking!";
     				}else{
     					sharesubject = String.format("Yeah~! I have quitted for %d days...", diffdate);
     					if (diffdate == 1) sharesubject = sharesubject.replaceAll("days", "day");
     				}
     			}
     			// Above 10000 days gets the general recommendation body instead of the progress
     			// body.
     			if (diffdate > 10000){
     				sharebody = sharesubject + " Quit Smoking App is developed by the Tobacco and Alcohol Control Office of the Department of Health to assist smokers overcome tobacco dependence. Recommend this App to your family members and friends who are smokers and encourage them to quit!";
     			}else{
                    sharebody = sharesubject + " Support me to keep up the good work! If you want to quit as well, download the App right now!";
                }
     		}
     	} else {
     		if (diffdate < 0){
     			sharesubject = String.format("仲有%d日我就要開始戒煙喇！", -diffdate);
     			sharebody = sharesubject + "請大家多多支持！如果你都想戒煙，就快啲去download個App等佢幫你啦！";
     		}else{
     			// The Chinese branch checks the above-10000 case before the quit-day case.
     			if(diffdate > 10000){
     				sharesubject = "我見到個好正好好用嘅戒煙App呀！";	 
     				sharebody = sharesubject + " 衛生署控煙酒辦公室推出此應用程式希望幫助吸煙者戒煙並推介給身邊的朋友使用！";
     			}else{
     				if (diffdate == 0){
     					sharesubject = "Yeah~!我今日開始戒煙啦...";//quitted!
     				}else{
     					sharesubject = String.format("Yeah~!我成功戒煙%d日啦...", diffdate);
     				}
     				sharebody = sharesubject + "我要俾心機戒落去，大家快啲支持我！如果你都想戒煙，就快啲去download個App等佢幫你啦！";
     			}

     		}
     	}

 
     	// Plain-text share with the subject, and with the store links appended to the body; the
     	// chooser title repeats the subject.
     	Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, sharesubject);
		String android_url = "https://play.google.com/store/apps/details?id=net.milevik.QuitSmoking";
		String ios_url = "https://apps.apple.com/hk/app/id440660337";
		sendIntent.putExtra(Intent.EXTRA_TEXT, String.format("%s \n Android: %s \n iOS: %s", sharebody, android_url, ios_url ));
		startActivity(Intent.createChooser(sendIntent, sharesubject));
	}
    
    
    /**
     * Returns true when every string of subset is in superset, and stops at the first missing one.
     * An empty subset gives true.
     */
    private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
    	   for (String string : subset) {
    	       if (!superset.contains(string)) {
    	           return false;
    	       }
    	   }
    	   return true;
    	}
    
    /**
     * Builds a post bundle with name, caption, description, store link and picture, and hands it
     * to MainActivity.postMessageWithBundle. Unlike the mail share, it has no above-10000 case,
     * and it uses English for every language except langchi.
     */
    public void facebookQuitSmokeShare(){
    	Log.d("xxx", "facebookQuitSmokeShare");
    	String sharebody="";
    	String sharesubject="";
		
    	int diffdate = 0;
    	Bundle params = new Bundle();
    	
    	int quityear = CCMCPreferences.getIntForKey(m_context,getString(R.string.quityear), -1);
        int quitmonth = CCMCPreferences.getIntForKey(m_context, getString(R.string.quitmonth), -1)-1;
        int quitday = CCMCPreferences.getIntForKey(m_context,getString(R.string.quitday), -1);  		  
        diffdate = (int) CCMCDateTools.compareDateWithToday(quityear, quitmonth, quitday);
        	
     	boolean isEnLanguage = CCMCPreferences.getStringForKey(m_context,
				getString(R.string.langprefs), getString(R.string.langchi))
				.compareTo(getString(R.string.langchi)) == 0 ? false : true;
	    
     	if (isEnLanguage) {
            params.putString("name", "Quit Smoking");
     		
     		if (diffdate < 0){
     			sharesubject = String.format("I will start quitting in %d days", -diffdate);
     			if (diffdate == -1) sharesubject = sharesubject.replaceAll("days", "day");
     			sharebody = sharesubject + "! Do support me! If you want to quit as well, download the App right now!";
     		}else{
     			if (diffdate == 0){//quitted
     				sharesubject = "Yeah~! I have quitted now...";//quitted!
     			}else{
     				sharesubject = String.format("Yeah~! I have quitted for %d days...", diffdate);
     				if (diffdate == 1) sharesubject = sharesubject.replaceAll("days", "day");
     			}

                sharebody = sharesubject + " Support me to keep up the good work! If you want to quit as well, download the App right now!";
                
     		}
     	} else {
            params.putString("name", "戒煙達人");// 分享時的標題
            
     		if (diffdate < 0){
     			sharesubject = String.format("仲有%d日我就要開始戒煙喇！", -diffdate);
     			sharebody = sharesubject + "請大家多多支持！如果你都想戒煙，就快啲去download個App等佢幫你啦！";
     		}else{
     			if (diffdate == 0){
     				sharesubject = "Yeah~!我今日開始戒煙啦...";
     			}else{
     				sharesubject = String.format("Yeah~!我成功戒煙%d日啦...", diffdate);
     			}
     			sharebody = sharesubject + "我要俾心機戒落去，大家快啲支持我！如果你都想戒煙，就快啲去download個App等佢幫你啦！";
     		}

     	}
     	
     	params.putString("caption", sharesubject);
		params.putString("description", sharebody);
		// The link uses the running package name.
		params.putString("link", "http://play.google.com/store/apps/details?id="+m_context.getPackageName());
		params.putString("picture", "https://www.quit-office.example/quitting/images/app_icon_resize.png");        
        MainActivity.postMessageWithBundle(params);

	}
	
 
    /**
     * Adds a focus listener that hides the keyboard, then clears focus so the listener fires now;
     * the listener must be set first. If the field has no focus, clearFocus changes nothing and
     * the listener does not run. It stays attached, so later focus changes also hide the keyboard.
     */
    public void closeKeyboard(final EditText textField) {
        textField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                InputMethodManager imm = (InputMethodManager) m_context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textField.getWindowToken(), 0);
            }
        });
        textField.clearFocus();
    }
  
  
    /**
     * Days from the set-up date to today, positive after set-up. configmonth is stored straight
     * from Calendar.MONTH, so it is already zero-based and, unlike datediff, nothing is
     * subtracted.
     */
    int configdatediff()
    {

        int configyear=CCMCPreferences.getIntForKey(m_activity.getApplicationContext(),getString(R.string.configyear), -1);
        int configmonth=CCMCPreferences.getIntForKey(m_activity.getApplicationContext(),getString(R.string.configmonth), -1);
        int configday=CCMCPreferences.getIntForKey(m_activity.getApplicationContext(),getString(R.string.configday), -1);
        

        Calendar localCal = Calendar.getInstance();
        localCal.set(Calendar.HOUR_OF_DAY, 0); 
        localCal.set(Calendar.MINUTE, 0); 
        localCal.set(Calendar.SECOND, 0); 
        localCal.set(Calendar.MILLISECOND, 0); 
        
        Calendar smokeCal = Calendar.getInstance();
        smokeCal.set(Calendar.YEAR,configyear);
        smokeCal.set(Calendar.MONTH,configmonth);
        smokeCal.set(Calendar.DAY_OF_MONTH,configday);
        smokeCal.set(Calendar.HOUR_OF_DAY, 0); 
        smokeCal.set(Calendar.MINUTE, 0); 
        smokeCal.set(Calendar.SECOND, 0); 
        smokeCal.set(Calendar.MILLISECOND, 0); 
        
        // Both calendars are truncated to midnight, so the difference rounds to a whole number of
        // days. For example, a config date three days ago gives 3, and a future date gives a
        // negative count.
        long diffsec=Math.round((localCal.getTimeInMillis()-smokeCal.getTimeInMillis())/(24.0*60*60*1000));
        Log.e("QuitSmokingService ", "Config DiffDays: "+diffsec );
        return (int)diffsec;

    }  
    
    /**
     * Creates a DBHelper and keeps it in DH for closeDB.
     */
    private void openDB()
    {
        Log.d("openDBTab1","opendb");
        DH = new DBHelper(getActivity());
    }
  
    /**
     * Requires openDB to have run; onAttach calls it.
     */
    private void closeDB()
    {
        DH.close();
    }

    /**
     * Cancels the timer and removes every queued message of the Handler, the self-reposting
     * seconds loop included. The fields are set to null, so a second call does nothing.
     */
    private void stopProgressTimers()
    {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (secondsHandler != null) {
            secondsHandler.removeCallbacksAndMessages(null);
            secondsHandler = null;
        }
    }
  
    
	
    /**
     * Stops the progress timers and closes DH when the fragment is destroyed.
     */
    @Override
	public void onDestroy()
    {
        super.onDestroy();
        stopProgressTimers();
        closeDB();
    }    

    /**
     * Opens a video by id, first in an app that handles the vnd.youtube scheme and otherwise as a
     * web URL.
     */
    public void openVideo(String videoid) {
        Log.e("Youtube", videoid);

        // ActivityNotFoundException means no app handles vnd.youtube, so the web address is opened
        // instead.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoid));
            getActivity().startActivity(intent);
        }
        catch (ActivityNotFoundException ex) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + videoid));
            getActivity().startActivity(intent);
        }
    }

    /**
     * Shows one page in contentView and wires its buttons. The set-up pages run doYouSmoke,
     * Question1, MakeDecision, PlanSetup1; NonSmokingPage and GoodNews are the home pages of a
     * non-smoker and of a smoker not ready to quit; healthIndex is opened from progress, and
     * Day91_1, Day181_1 and Day366_1 are the opinion surveys after the follow-up questions. A name
     * with no page leaves the screen as it is.
     */
    public void switchLayout(String str) {

        Log.d("switchlayout", str);

        int layoutId;
        // PlanSetup1 picks its layout by language: langchi first, then simplangchi, then English.
        if (str.compareTo("doYouSmoke") == 0) {
            layoutId = R.layout.c_doyousmoke;
        } else if (str.compareTo("Question1") == 0) {
            layoutId = R.layout.c_question1;
        } else if (str.compareTo("MakeDecision") == 0) {
            layoutId = R.layout.c_makedecision;
        } else if (str.compareTo("PlanSetup1") == 0) {
            if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0)
                layoutId = R.layout.web_plansetup1;
            else if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0)
                layoutId = R.layout.web_plansetup1_simchi;
            else
                layoutId = R.layout.web_plansetup1_en;
        } else if (str.compareTo("NonSmokingPage") == 0) {
            layoutId = R.layout.c_nonsmoking;
        } else if (str.compareTo("GoodNews") == 0) {
            layoutId = R.layout.c_goodnews;
        } else if (str.compareTo("healthIndex") == 0) {
            layoutId = R.layout.c_healthindex;
        } else if (str.compareTo("Day91_1") == 0 || str.compareTo("Day181_1") == 0 || str.compareTo("Day366_1") == 0) {
            layoutId = R.layout.c_opinionsurvey;
        } else {
            // An unknown name returns before contentView is cleared.
            return;
        }

        contentView.removeAllViews();
        final View page = m_inflater.inflate(layoutId, null, false);

        // Padding and margin go to 0 for every set-up page.
        FrameLayout ff = (FrameLayout) tempView.findViewById(R.id.outlayout);
        ff.setPadding(0, 0, 0, 0);
        RelativeLayout r = (RelativeLayout) tempView.findViewById(R.id.toplayout);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) r.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        r.setLayoutParams(layoutParams);

        contentView.addView(page);
        contentView.fullScroll(View.FOCUS_UP);
        contentView.pageScroll(View.FOCUS_UP);
        back.setVisibility(View.GONE);
        skip.setVisibility(View.GONE);

        // page_text is looked up for every page, though PlanSetup1 does not use it.
        TextView pageText = (TextView) page.findViewById(R.id.page_text);

        if (str.compareTo("doYouSmoke") == 0) {
            pageText.setText(langText("你有冇吸煙？", "你有没有吸烟？", "Do you smoke?"));
            Button yes = (Button) page.findViewById(R.id.yes);
            Button no = (Button) page.findViewById(R.id.no);
            yes.setText(langText("有", "有", "Yes"));
            no.setText(langText("冇", "没有", "No"));
            // Both answers first show the data collection notice. Accepting it stores isSmoker and
            // opens Question1.
            setPageAction(yes, new Runnable() {
                public void run() {
                    callAlert("Question1");
                }
            });
            setPageAction(no, new Runnable() {
                public void run() {
                    callAlert("NonSmoking");
                }
            });
        }

        if (str.compareTo("Question1") == 0) {
            pageText.setText(langText("請輸入你的年齡及性別", "请输入你的年龄及性别", "Please enter your age and sex"));
            final EditText age = (EditText) page.findViewById(R.id.q1_age);
            final RadioGroup sex = (RadioGroup) page.findViewById(R.id.q1_sex);
            Button next = (Button) page.findViewById(R.id.q1_next);
            age.setHint(langText("年齡", "年龄", "Age"));
            ((RadioButton) page.findViewById(R.id.q1_male)).setText(langText("男", "男", "Male"));
            ((RadioButton) page.findViewById(R.id.q1_female)).setText(langText("女", "女", "Female"));
            next.setText(langText("下一步", "下一步", "Next"));
            setPageAction(next, new Runnable() {
                public void run() {
                    String ageText = age.getText().toString().trim();
                    // A blank age, an age of 0 or no sex choice shows NotAccept and keeps the
                    // page.
                    if (ageText.length() == 0 || Integer.parseInt(ageText) == 0 || sex.getCheckedRadioButtonId() == -1) {
                        callAlert("NotAccept");
                        return;
                    }
                    closeKeyboard(age);
                    CCMCPreferences.setIntForKey(m_context, getString(R.string.age), Integer.parseInt(ageText));
                    // Sex is stored as M or F according to the checked button.
                    CCMCPreferences.setStringForKey(m_context, getString(R.string.sex), sex.getCheckedRadioButtonId() == R.id.q1_male ? "M" : "F");
                    // isSmoker was set by the consent dialog; smokers go on to MakeDecision.
                    if (CCMCPreferences.getBoolForKey(m_context, getString(R.string.isSmoker), true)) {
                        switchLayout("MakeDecision");
                    } else {
                        // A non-smoker's set-up ends here.
                        CCMCPreferences.setBoolForKey(m_context, getString(R.string.finishedSetup), true);
                        MainActivity.headerview.setVisibility(View.VISIBLE);
                        // Registration is posted before NonSmokingPage is shown.
                        callAPI(GlobalAPIs.nonSmokerRegister);
                        switchLayout("NonSmokingPage");
                    }
                }
            });
        }

        if (str.compareTo("MakeDecision") == 0) {
            pageText.setText(langText("你想戒煙的原因（可選多項）：", "你想戒烟的原因（可选多项）：", "Why do you want to quit? (choose any)"));
            // Positions 0 to 6 feed QuitReason1 to QuitReason7.
            final CheckBox[] reasons = {
                    (CheckBox) page.findViewById(R.id.reason1),
                    (CheckBox) page.findViewById(R.id.reason2),
                    (CheckBox) page.findViewById(R.id.reason3),
                    (CheckBox) page.findViewById(R.id.reason4),
                    (CheckBox) page.findViewById(R.id.reason5),
                    (CheckBox) page.findViewById(R.id.reason6),
                    (CheckBox) page.findViewById(R.id.reason7)};
            reasons[0].setText(langText("為了健康", "为了健康", "For my health"));
            reasons[1].setText(langText("為了家人", "为了家人", "For my family"));
            reasons[2].setText(langText("節省金錢", "节省金钱", "To save money"));
            reasons[3].setText(langText("為子女樹立好榜樣", "为子女树立好榜样", "To set a good example to my children"));
            reasons[4].setText(langText("不想身上有煙味", "不想身上有烟味", "To get rid of the smell of smoke"));
            reasons[5].setText(langText("醫生建議", "医生建议", "My doctor advised me to"));
            reasons[6].setText(langText("很多地方禁止吸煙", "很多地方禁止吸烟", "Smoking is banned in many places"));
            final EditText otherReason = (EditText) page.findViewById(R.id.reason0);
            otherReason.setHint(langText("其他原因", "其他原因", "Other reason"));
            ((TextView) page.findViewById(R.id.decision_text)).setText(langText("你準備好戒煙未？", "你准备好戒烟了吗？", "Are you ready to quit?"));

            Button now = (Button) page.findViewById(R.id.decision_now);
            Button oneMonth = (Button) page.findViewById(R.id.decision_1month);
            Button sixMonths = (Button) page.findViewById(R.id.decision_6month);
            Button notYet = (Button) page.findViewById(R.id.decision_notyet);
            now.setText(langText("立即戒煙", "立即戒烟", "Quit now"));
            oneMonth.setText(langText("一個月內戒煙", "一个月内戒烟", "Quit within 1 month"));
            sixMonths.setText(langText("六個月內戒煙", "六个月内戒烟", "Quit within 6 months"));
            notYet.setText(langText("未準備好", "未准备好", "Not yet"));

            // Each choice keeps the ticked reasons for the registration and stores the stage. The
            // 1-month and 6-month choices ask for the quit date; the date picker's OK opens
            // PlanSetup1 while set-up is unfinished.
            final String[] stages = {getString(R.string.readystagenow), getString(R.string.readystage1month), getString(R.string.readystage3month), getString(R.string.readystagenotyet)};
            // choices[i] stores stages[i]: 0 is ready now, 1 is one month, 2 is the six-month
            // button with the readystage3month value, and 3 is not yet.
            Button[] choices = {now, oneMonth, sixMonths, notYet};
            for (int i = 0; i < choices.length; i++) {
                final int choice = i;
                setPageAction(choices[i], new Runnable() {
                    public void run() {
                        QuitReason1 = reasons[0].isChecked() ? "1" : "0";
                        QuitReason2 = reasons[1].isChecked() ? "1" : "0";
                        QuitReason3 = reasons[2].isChecked() ? "1" : "0";
                        QuitReason4 = reasons[3].isChecked() ? "1" : "0";
                        QuitReason5 = reasons[4].isChecked() ? "1" : "0";
                        QuitReason6 = reasons[5].isChecked() ? "1" : "0";
                        QuitReason7 = reasons[6].isChecked() ? "1" : "0";
                        QuitReason0 = otherReason.getText().toString().trim();
                        closeKeyboard(otherReason);
                        CCMCPreferences.setStringForKey(m_context, getString(R.string.readytoquit), stages[choice]);
                        boolean finished = CCMCPreferences.getBoolForKey(m_context, getString(R.string.finishedSetup), false);
                        // Choices 1 and 2 also serve as the callDatePicker offsets: one month and
                        // six months ahead.
                        if (choice == 1 || choice == 2) {
                            callDatePicker(choice);
                        } else if (!finished) {
                            switchLayout("PlanSetup1");
                        } else if (choice == 0) {
                            setTimetoToday();
                        } else {
                            switchLayout("GoodNews");
                        }
                    }
                });
            }
        }

        if (str.compareTo("PlanSetup1") == 0) {
            // Plan submit: parses and checks the input, stores it, finishes set-up, shows the page
            // for the stage and registers.
            ImageButton submit = (ImageButton) page.findViewById(R.id.submit);
            submit.setOnTouchListener(new CCMCHoverButton());
            final EditText dailySmoke = (EditText) page.findViewById(R.id.editText1);
            final EditText price = (EditText) page.findViewById(R.id.editText2);
            final EditText target = (EditText) page.findViewById(R.id.editText3);
            final EditText item = (EditText) page.findViewById(R.id.editText4);
            setPageAction(submit, new Runnable() {
                public void run() {
                    // The daily count and the price are read back with Integer.parseInt by the
                    // saving sums, so both must be whole numbers; the target is limited as in the
                    // settings tab.
                    try {
                        planDailySmoke = String.valueOf(Integer.parseInt(dailySmoke.getText().toString().trim()));
                        planPrice = String.valueOf(Integer.parseInt(price.getText().toString().trim()));
                        planTarget = Float.parseFloat(target.getText().toString().trim());
                        planItem = item.getText().toString().trim();
                    } catch (NumberFormatException e) {
                        callAlert("PlanNotAccept");
                        return;
                    }
                    // An empty item or a target above 999,999,999 is refused with PlanNotAccept.
                    if (planItem.length() == 0 || planTarget > 999999999) {
                        callAlert("PlanNotAccept");
                        return;
                    }
                    closeKeyboard(dailySmoke);
                    closeKeyboard(price);
                    closeKeyboard(target);
                    closeKeyboard(item);
                    // The plan goes to the preference keys that progress() and the saving sums
                    // read.
                    CCMCPreferences.setStringForKey(m_context, getString(R.string.plan_dailySmoke), planDailySmoke);
                    CCMCPreferences.setStringForKey(m_context, getString(R.string.plan_price), planPrice);
                    CCMCPreferences.setFloatForKey(m_context, getString(R.string.plan_target), planTarget);
                    CCMCPreferences.setStringForKey(m_context, getString(R.string.plan_item), planItem);

                    // Set-up is finished: the config date starts today, the header comes back and
                    // the page of the chosen stage is shown before the registration is sent.
                    CCMCPreferences.setBoolForKey(m_context, getString(R.string.finishedSetup), true);
                    Calendar nowtime = Calendar.getInstance();
                    CCMCPreferences.setIntForKey(m_context, getString(R.string.configyear), nowtime.get(Calendar.YEAR));
                    // configmonth is stored zero-based from Calendar.MONTH, as configdatediff
                    // expects.
                    CCMCPreferences.setIntForKey(m_context, getString(R.string.configmonth), nowtime.get(Calendar.MONTH));
                    CCMCPreferences.setIntForKey(m_context, getString(R.string.configday), nowtime.get(Calendar.DAY_OF_MONTH));
                    // DayFromConfig 0 matches a set-up finished today.
                    CCMCPreferences.setIntForKey(m_context, getString(R.string.DayFromConfig), 0);
                    MainActivity.headerview.setVisibility(View.VISIBLE);

                    // The stage defaults to ready now when none was stored.
                    String stage = CCMCPreferences.getStringForKey(m_context, getString(R.string.readytoquit), getString(R.string.readystagenow));
                    if (stage.compareTo(getString(R.string.readystagenotyet)) == 0) {
                        switchLayout("GoodNews");
                    } else if (stage.compareTo(getString(R.string.readystagenow)) == 0 || CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit), 0) <= 0) {
                        setTimetoToday();
                    } else {
                        showRemainDay(CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit), 0));
                    }
                    // Registration goes after the page is built. callAPI sends the plan fields set
                    // above and then clears them.
                    callAPI(GlobalAPIs.smokerRegister);
                }
            });
        }

        if (str.compareTo("NonSmokingPage") == 0) {
            pageText.setText(langText("多謝你的參與！請把「戒煙達人」推介給想戒煙的親友。",
                    "多谢你的参与！请把「戒烟达人」推介给想戒烟的亲友。",
                    "Thank you! Please recommend the Quit Smoking App to family and friends who want to quit."));
            Button share = (Button) page.findViewById(R.id.page_button);
            share.setText(langText("分享", "分享", "Share"));
            setPageAction(share, new Runnable() {
                public void run() {
                    mailQuitSmokeShare();
                }
            });
        }

        if (str.compareTo("GoodNews") == 0) {
            pageText.setText(langText("好消息：戒煙永遠不會太遲！準備好就定下你的戒煙日子。",
                    "好消息：戒烟永远不会太迟！准备好就定下你的戒烟日子。",
                    "Good news: it is never too late to quit! Set your quit date when you are ready."));
            Button ready = (Button) page.findViewById(R.id.page_button);
            ready.setText(langText("我準備好戒煙", "我准备好戒烟", "I am ready to quit"));
            // The ready button goes back to MakeDecision to choose a stage again.
            setPageAction(ready, new Runnable() {
                public void run() {
                    switchLayout("MakeDecision");
                }
            });
        }

        if (str.compareTo("healthIndex") == 0) {
            // Whole days since the quit date; datediff is negative once the date has passed.
            int days = -datediff();
            // fromDay[i] is the day count from which change[i] gets a tick; 40 days ticks the
            // first four entries (0, 1, 14 and 30).
            int[] fromDay = {0, 1, 14, 30, 365, 1825, 3650, 5475};
            String[] change = {
                    langText("20分鐘：心跳和血壓下降", "20分钟：心跳和血压下降", "20 minutes: heart rate and blood pressure drop"),
                    langText("12小時：血液中的一氧化碳回復正常", "12小时：血液中的一氧化碳回复正常", "12 hours: carbon monoxide in the blood drops to normal"),
                    langText("2至12星期：血液循環改善，肺功能增強", "2至12星期：血液循环改善，肺功能增强", "2 to 12 weeks: circulation improves and lung function increases"),
                    langText("1至9個月：咳嗽及氣促減少", "1至9个月：咳嗽及气促减少", "1 to 9 months: coughing and shortness of breath decrease"),
                    langText("1年：患冠心病的風險減半", "1年：患冠心病的风险减半", "1 year: the risk of coronary heart disease is halved"),
                    langText("5年：中風風險降至與非吸煙者相若", "5年：中风风险降至与非吸烟者相若", "5 years: the risk of stroke falls to that of a non-smoker"),
                    langText("10年：患肺癌的風險減半", "10年：患肺癌的风险减半", "10 years: the risk of lung cancer is halved"),
                    langText("15年：患冠心病的風險與非吸煙者相同", "15年：患冠心病的风险与非吸烟者相同", "15 years: the risk of coronary heart disease equals a non-smoker's")};
            // Before the quit date, days is negative, so the text shows 0 and no entry gets a
            // tick.
            String text = String.format(langText("你已戒煙 %d 天", "你已戒烟 %d 天", "Smoke-free for %d day(s)"), Math.max(days, 0)) + "\n";
            for (int i = 0; i < fromDay.length; i++) {
                text += "\n" + (days >= fromDay[i] ? "✔ " : "○ ") + change[i];
            }
            pageText.setText(text);

            // back returns to the progress screen.
            back.setVisibility(View.VISIBLE);
            setPageAction(back, new Runnable() {
                public void run() {
                    progress();
                }
            });
        }

        if (str.compareTo("Day91_1") == 0 || str.compareTo("Day181_1") == 0 || str.compareTo("Day366_1") == 0) {
            // phase 1, 2 and 3 as in the Day91, Day181 and Day366 follow-up surveys
            final int phase = str.compareTo("Day91_1") == 0 ? 1 : (str.compareTo("Day181_1") == 0 ? 2 : 3);
            pageText.setText(langText("你對「戒煙達人」的整體滿意程度？", "你对「戒烟达人」的整体满意程度？", "How satisfied are you with the Quit Smoking App?"));
            final RadioGroup score = (RadioGroup) page.findViewById(R.id.survey_score);
            final int[] scoreIds = {R.id.survey_score1, R.id.survey_score2, R.id.survey_score3, R.id.survey_score4, R.id.survey_score5};
            String[] scoreText = {
                    langText("非常不滿意", "非常不满意", "Very dissatisfied"),
                    langText("不滿意", "不满意", "Dissatisfied"),
                    langText("一般", "一般", "Neutral"),
                    langText("滿意", "满意", "Satisfied"),
                    langText("非常滿意", "非常满意", "Very satisfied")};
            for (int i = 0; i < scoreIds.length; i++) {
                ((RadioButton) page.findViewById(scoreIds[i])).setText(scoreText[i]);
            }
            final EditText comment = (EditText) page.findViewById(R.id.survey_comment);
            comment.setHint(langText("其他意見", "其他意见", "Other comments"));
            Button submit = (Button) page.findViewById(R.id.page_button);
            submit.setText(langText("提交", "提交", "Submit"));
            setPageAction(submit, new Runnable() {
                public void run() {
                    // No score chosen shows NotAccept.
                    int checked = score.getCheckedRadioButtonId();
                    if (checked == -1) {
                        callAlert("NotAccept");
                        return;
                    }
                    // answer is the 1-based position of the checked button, so the third button
                    // gives 3.
                    int answer = 0;
                    for (int i = 0; i < scoreIds.length; i++) {
                        if (scoreIds[i] == checked) answer = i + 1;
                    }
                    closeKeyboard(comment);
                    List<NameValuePair> parameters = new ArrayList<NameValuePair>();
                    parameters.add(new BasicNameValuePair("id", CCMCPreferences.getStringForKey(m_context, getString(R.string.userid), "null")));
                    parameters.add(new BasicNameValuePair("phase", String.valueOf(phase)));
                    parameters.add(new BasicNameValuePair("score", String.valueOf(answer)));
                    parameters.add(new BasicNameValuePair("comment", comment.getText().toString().trim()));
                    // The reply Handler does nothing, so the progress screen appears without
                    // waiting for the reply.
                    CCMCHttpRequest.sendPostDataToServer(m_context, m_activity, GlobalAPIs.questionnaire, parameters, new Handler());
                    progress();
                }
            });
        }
    }

    /**
     * Picks the text of the stored language: Traditional Chinese, Simplified Chinese or English.
     */
    private String langText(String chi, String simpchi, String eng) {
        // The first lookup defaults to langchi, so an unset language gives Chinese. The second
        // lookup therefore runs only when a value is stored, and its default never applies.
        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0)
            return chi;
        else if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0)
            return simpchi;
        else
            return eng;
    }

    /**
     * Binds action to button through CCMCFunctionButton, as the other pages do inline.
     */
    private void setPageAction(View button, Runnable action) {
        CCMCFunctionButton handler = new CCMCFunctionButton();
        handler.initWithAction(button, action);
        button.setOnClickListener(handler);
    }

}
