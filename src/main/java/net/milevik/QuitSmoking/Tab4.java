/*
 * Shows the calendar tab of a smoking-record tracker. onCreateView compares the current time with
 * a quit moment kept under the CCMCPreferences keys samyear to sammin, then picks a message layout
 * or a calendar layout for the stored language. For the calendar it reads two SQLite tables
 * through DBHelper, marks each recorded day and lights trophy images according to the current run
 * of non-smoking days. A java.util.Timer repeats the quit-time check every second on a background
 * thread and writes the result to the shownow field and the samshownow key. Tapping today opens
 * ShowPopup, whose two buttons record a smoked or a smoke-free day through add(), update the money
 * figures and may open ShowBadgePopup, which can share a badge image. onAttach must run first
 * because it sets m_context, and onActivityResult feeds share results into the callbackManager
 * created in onCreateView.
 */
package net.milevik.QuitSmoking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ccmc.devices.CCMCPreferences;

import com.applandeo.materialcalendarview.EventDay;
import com.applandeo.materialcalendarview.listeners.OnDayClickListener;
import com.applandeo.materialcalendarview.listeners.OnSelectDateListener;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import net.milevik.QuitSmoking.utility.DBHelper;

/**
 * Fragment whose view depends on stored state read in onCreateView. The langprefs key chooses
 * among traditional Chinese, simplified Chinese and English layouts, and the keys
 * samopencalendarnow and samshownow choose between a message page and the calendar page. Fields
 * below are written by onAttach, onCreateView, the per-second timer task or the popup handlers and
 * read back by the others.
 */
public class Tab4 extends Fragment {
    public static String sday;

    ScrollView mScrollView;
    private String value = "";
    ImageButton back;
    ImageButton next;

    int scrollY = 0;
    /**
     * Assigned anew in ShowBadgePopup each time a badge popup opens; that popup's share button
     * registers its logging callbacks on it through callbackManager.
     */
    ShareDialog shareDialog;

    /**
     * Created at the start of onCreateView and fed by onActivityResult. The ShareDialog callbacks
     * registered in ShowBadgePopup and postFB get their results through it, so onActivityResult
     * must not arrive before onCreateView has set this field. Each view build replaces it, and
     * callbacks tied to an earlier manager are no longer fed.
     */
    private CallbackManager callbackManager;
    /**
     * Shared helper created by openDB and closed by closeDB; add() and onDestroy both call
     * closeDB, which skips the close while this is still null.
     */
    private DBHelper DH = null;

    private LinearLayout content;
    private CalendarView calendarView;
    private List<EventDay> mEvents = new ArrayList<>();
    private FirebaseAnalytics mFirebaseAnalytics;
    public static Tab4 instance;
    com.applandeo.materialcalendarview.CalendarView mCalendarView;
    /**
     * List used by the not-smoked handler in ShowPopup, which appends one EventDay per userrecords
     * row to it before handing it to the calendar view. onCreateView and the day-click listener
     * declare local lists of the same name, so those calls do not touch this field.
     */
    List<EventDay> events = new ArrayList<>();
    /**
     * Length of the current run of non-smoking rows in userrecords. The scans in onCreateView and
     * ShowPopup add one for each row whose _STYPE is not YES and reset it to 0 at a YES.
     * onCreateView sets it to 0 before its scan; the ShowPopup scan carries on from whatever value
     * it already holds.
     */
    int countnosmoke = 0;

    /**
     * Resource ids of the drawables star_1 to star_43 and their _en variants, filled by onAttach
     * so that star_n sits at index n - 1; an entry of 0 means getIdentifier found no drawable with
     * that name.
     */
    int[] starArray;
    int[] starArrayen;

    /**
     * Application context captured in onAttach. onCreateView, the timer task and the popup
     * handlers pass it to CCMCPreferences, so onAttach has to run before them, which the fragment
     * lifecycle does for onCreateView.
     */
    public Context m_context;
    LayoutInflater m_inflater;

    /**
     * 1 once the current time is past the stored quit moment, 0 otherwise. onCreateView writes it
     * before choosing a layout, and the timer task rewrites it every second from its own thread.
     * onCreateView reads it when choosing between the message page and the calendar page and again
     * before filling the calendar.
     */
    int shownow = 0;

    /**
     * Copy of the samshownow key, refreshed inside log statements in onCreateView and by the timer
     * task on each tick.
     */
    int showmycal = 0;

    /**
     * Repeats the quit-time check every second. onCreateView cancels any earlier instance before
     * creating a new one, so rebuilding the view does not leave two tasks running, and onDestroy
     * cancels the last one.
     */
    private Timer timer;

    /**
     * Date-selection callback that writes the selected calendars to the log and does nothing else.
     */
    private OnSelectDateListener listener = new OnSelectDateListener() {
        @Override
        public void onSelect(List<Calendar> calendars) {
            Log.d("callme now","aa");
            calendars.toString();
            Log.d("callme now2",calendars.toString());
        }
    };

    /**
     * Full-screen popup built by ShowPopup for recording the tapped day. Its two button handlers
     * dismiss it before or while opening their dialogs, and later dismiss calls on an already
     * closed window have no effect.
     */
    private PopupWindow POPUP_WINDOW_SCORE = null;
    /**
     * Full-screen badge popup built by ShowBadgePopup. Its close button recreates the activity,
     * and its share button dismisses it right after starting the system chooser.
     */
    public PopupWindow POPUP_WINDOW_SCORE1 = null;

    /**
     * Share result handler whose cancel path recreates the host activity so the tab is built again
     * from stored state. Success only reads the post id, and error only logs the exception text.
     */
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onCancel() {
            Log.e("samHelloFacebookCancel", "Canceled2922");

            getActivity().recreate();

        }

        @Override
        public void onError(FacebookException error) {
            Log.e("samHelloFacebookError", String.format("Error: %s", error.toString()));
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            Log.e("samHelloFacebookSuccess", "Success!2933");
            result.getPostId();
        }

        private void showResult(String title, String alertMessage) {
        }
    };


    /**
     * Builds the tab in four stages. First it decides shownow by comparing now with the quit
     * moment kept under the sam* keys. Then it starts the per-second timer that repeats that
     * decision, and inflates a layout chosen by samopencalendarnow, shownow and the language. For
     * the calendar page it fills the calendar and trophies from the database and installs the
     * day-click handler. The trophy click listeners are attached right after inflation without
     * null checks, so every layout chosen here must contain the views troph1 to troph9.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = null;
        // A fresh manager is made on each view build; onActivityResult always forwards to the one
        // stored here, the latest.
        callbackManager = CallbackManager.Factory.create();
        new ShareDialog(this);
        FacebookSdk.sdkInitialize(FacebookSdk.getApplicationContext());
        // Sets samshownow to 0 before this method's own check overwrites it with 0 or 1. If that
        // check throws, this method leaves the 0 in place.
        CCMCPreferences.setIntForKey(m_context, "samshownow", 0);

        SimpleDateFormat formatter_cal = new SimpleDateFormat ("yyyy-MM-dd");
        Date today = new Date ();

        Log.d("today's date",String.valueOf(today));

        SimpleDateFormat form = new SimpleDateFormat("yyyy");

        SimpleDateFormat form2 = new SimpleDateFormat("MM");

        SimpleDateFormat form3 = new SimpleDateFormat("dd");

        SimpleDateFormat form4 = new SimpleDateFormat("HH");

        SimpleDateFormat form5 = new SimpleDateFormat("mm");

        Log.e("checkcalendarbegine",String.valueOf(String.valueOf(showmycal)));

        // Any failure inside, such as a ParseException from the quit timestamp, is caught and
        // printed. The shownow field then keeps its previous value, and samshownow keeps the 0
        // written above.
        try{
            SimpleDateFormat s_2 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa");
            // Formatting now and parsing the text back drops the milliseconds, so current falls on
            // a whole second. Both steps use the same default-locale pattern, so the AM/PM marker
            // that is written is the one read back, and the hour survives the 12-hour round trip.
            Date d_2 = s_2.parse(s_2.format(Calendar.getInstance().getTime()));
            Date current = d_2;

            // The quit moment is kept as five separate ints: samyear, sammonth (1 to 12), samday,
            // samhour (0 to 23) and sammin. Seconds play no part here, although the not-smoked
            // handler in ShowPopup also writes samsec.
            int saveyear = CCMCPreferences.getIntForKey(m_context, "samyear", 0);
            int savemonth = CCMCPreferences.getIntForKey(m_context, "sammonth", 0);
            int saveday = CCMCPreferences.getIntForKey(m_context, "samday", 0);
            int savehour = CCMCPreferences.getIntForKey(m_context, "samhour", 0);
            int savemin = CCMCPreferences.getIntForKey(m_context, "sammin", 0);

            Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            // The stored hour is 0–23 and is parsed with the 24-hour "HH" pattern, so a saved
            // 12:30 stays 12:30; the fixed "am" after it does not change the hour.
            String backtimestamp = saveyear +"-"+savemonth+"-"+saveday+" "+savehour+":"+savemin+":00 am";
            Log.e("userquit",backtimestamp);
            // Locale.US ties the AM/PM field to the English "am" appended to the text above, so
            // the parse does not depend on the device language.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss aa", Locale.US);
            System.out.println(df.parseObject(backtimestamp));
            // SimpleDateFormat parses leniently by default, so unpadded fields such as a month of
            // 3 or a minute of 5 are accepted, and out-of-range values roll over instead of
            // failing. With all five keys at their fallback of 0, the text "0-0-0 0:0:00 am"
            // resolves to a moment long before now, so the check below counts the quit moment as
            // passed.
            Date s_6 = df.parse(backtimestamp);
            df.format(s_6);
            Date quittime = s_6;

            // Positive when now is after the quit moment, negative while it is still ahead; the
            // sign alone drives the branch below.
            long difference = current.getTime() - quittime.getTime();
            long currentime = current.getTime();
            long diffsecond =  Math.abs(difference);

            Log.e("diffminscurrent",String.valueOf(currentime));
            Log.e("diffmins",String.valueOf(difference));
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.US);
            Date d = new Date(diffsecond);
            System.out.println(sdf.format(d));
            Log.e("backtodata",d.toString());

            // Splits the absolute gap into hours, minutes and seconds for the log. For example,
            // 90,061,000 ms gives h = 25, m = 1501 % 60 = 1 and s = 90,061 % 60 = 1. The string
            // comes out as "25:01: 1" because the seconds field is padded with a space rather than
            // a zero. Hours are not wrapped at 24, so long gaps give large hour values.
            final int h = (int) (diffsecond / (1000*60*60));
            final int m = (int) (diffsecond / (1000*60)) % 60;
            final long s = (int) (diffsecond / (1000)) % 60;
            final String diff = String.format("%02d:%02d:%2d", h,m,s);

            // The assignment inside the log call refreshes showmycal from the samshownow key
            // before the branch below overwrites that key.
            Log.e("checkcalendarshownow",String.valueOf(String.valueOf(showmycal = CCMCPreferences.getIntForKey(m_context, "samshownow", 0))));

            // A quit moment still ahead keeps the tab on the message page with shownow 0. Once the
            // moment has passed, shownow and samshownow both become 1, and the calendar page can
            // be chosen. A difference of exactly 0 ms counts as not yet passed.
            if (difference > 0) {
                Log.e("engtimer_millse",String.valueOf(difference));
                Log.e("engtimer_diff",String.valueOf(diff));
                shownow = 1;
                CCMCPreferences.setIntForKey(m_context, "samshownow",1);

            } else {
                Log.e("engtimer_less","less than zero");
                shownow = 0;
                CCMCPreferences.setIntForKey(m_context, "samshownow",0);
            }

        }catch(Exception e){
            e.printStackTrace();
        }

        Log.d("today's date",String.valueOf(String.valueOf(Integer.parseInt(form4.format(today).toString()))+'-'+String.valueOf(Integer.parseInt(form5.format(today).toString()))));

        if (timer != null) {
            timer.cancel();
        }
        // java.util.Timer runs its tasks on one background thread of its own, so the task below
        // reads and writes shownow, showmycal and samshownow off the main thread while the
        // fragment carries on.
        timer = new Timer();
        // Repeats the quit-time check at the top of this method step for step. Any change to one
        // copy has to be made in the other, or the first decision and the repeated ones will
        // disagree.
        TimerTask hourlyTask = new TimerTask () {
            @Override
            public void run () {
                try{
                    SimpleDateFormat s_2 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa");
                    Date d_2 = s_2.parse(s_2.format(Calendar.getInstance().getTime()));
                    Date current = d_2;

                    // Reads the five keys afresh on every tick, so a quit moment reset by the
                    // not-smoked handler in ShowPopup is picked up within about a second.
                    int saveyear = CCMCPreferences.getIntForKey(m_context, "samyear", 0);
                    int savemonth = CCMCPreferences.getIntForKey(m_context, "sammonth", 0);
                    int saveday = CCMCPreferences.getIntForKey(m_context, "samday", 0);
                    int savehour = CCMCPreferences.getIntForKey(m_context, "samhour", 0);
                    int savemin = CCMCPreferences.getIntForKey(m_context, "sammin", 0);

                    Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                    // Same 24-hour text as the first check; for example, hour 14 and minute 5 give
                    // "…14:5:00 am", which the HH pattern reads as 14:05.
                    String backtimestamp = saveyear +"-"+savemonth+"-"+saveday+" "+savehour+":"+savemin+":00 am";
                    Log.e("userquit",backtimestamp);
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss aa", Locale.US);
                    System.out.println(df.parseObject(backtimestamp));
                    Date s_6 = df.parse(backtimestamp);
                    df.format(s_6);
                    Date quittime = s_6;

                    Log.e("samopennowornot3",String.valueOf(current));
                    Log.e("samopennowornot4",String.valueOf(quittime));

                    long difference = current.getTime() - quittime.getTime();
                    long currentime = current.getTime();
                    long diffsecond =  Math.abs(difference);

                    Log.e("diffminscurrent",String.valueOf(currentime));
                    Log.e("diffmins",String.valueOf(difference));
                    DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.US);
                    Date d = new Date(diffsecond);
                    System.out.println(sdf.format(d));
                    Log.e("backtodata",d.toString());

                    final int h = (int) (diffsecond / (1000*60*60));
                    final int m = (int) (diffsecond / (1000*60)) % 60;
                    final long s = (int) (diffsecond / (1000)) % 60;
                    final String diff = String.format("%02d:%02d:%2d", h,m,s);

                    showmycal = CCMCPreferences.getIntForKey(m_context, "samshownow", 0);
                    Log.e("checkcalendarshownow",String.valueOf(String.valueOf(showmycal)));

                    // Same rule as the first check: a strictly positive difference writes 1 to
                    // both shownow and samshownow, and anything else writes 0. The task only
                    // records the result; the inflated layout stays as it is until the view is
                    // built again.
                    if (difference > 0) {
                        Log.e("engtimer_millse",String.valueOf(difference));
                        Log.e("engtimer_diff",String.valueOf(diff));
                        shownow = 1;
                        CCMCPreferences.setIntForKey(m_context, "samshownow",1);
                        Log.e("saminsideloop1",String.valueOf(shownow));

                    } else {
                        Log.e("engtimer_less","less than zero");
                        shownow = 0;
                        CCMCPreferences.setIntForKey(m_context, "samshownow",0);
                        Log.e("saminsideloop2",String.valueOf(shownow));
                    }

                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        };
        // re-check every second whether the quit time has passed
        timer.schedule (hourlyTask, 0L, 1000L);

        // samopencalendarnow selects the page family. 0, which is also the fallback passed to the
        // read, leads to a message layout whatever the quit time. The calendar setup further down
        // needs exactly 1, and for any other non-zero value its final else inflates a message
        // layout again.
        int opencnow = 0;
        opencnow = CCMCPreferences.getIntForKey(m_context, "samopencalendarnow", 0);
        Log.e("checkcalendar", String.valueOf(opencnow));

        Log.e("samopennowornot1",String.valueOf(opencnow));
        Log.e("samopennowornot2",String.valueOf(shownow));

        Log.e("checkcalendar2", String.valueOf(String.valueOf(showmycal = CCMCPreferences.getIntForKey(m_context, "samshownow", 0))));

        Log.e("samopennowornot??","pass");

        // Message page while the calendar is switched off. The language test compares the stored
        // langprefs text with the resource strings: a match with langchi picks the traditional
        // Chinese layout, a match with simplangchi the simplified one, and anything else English.
        // Each read passes the value it tests for as its fallback argument.
        if(opencnow==0)
        {

            if ((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi))==0) {
                v = inflater.inflate(R.layout.temp_goodnews_new, container, false);
                Log.e("samcheckopenornotTab4","CLOSED_Big53");
            }else if ((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.simplangchi))).compareTo(getString(R.string.simplangchi))==0){
                v = inflater.inflate(R.layout.temp_goodnews_new_simchi, container, false);
                Log.e("samcheckopenornotTab4","CLOSED_SIM3");
            }else{
                v = inflater.inflate(R.layout.temp_goodnews_new_en, container, false);
                Log.e("samcheckopenornotTab4","CLOSED_EN3");
            }

        }else {
            Log.e("samcheckopenornot","OPEN");

            // Calendar switched on but shownow is 0, so the quit moment has not passed yet. The
            // same message layouts as above are used, the calendar setup further down is skipped,
            // and this view is returned unchanged.
            if(shownow==0){
                Log.e("engtimer","why show calen");

                Log.e("engtimer_shownow", String.valueOf(shownow));

                Log.e("samcheckopenornot","OPEN2");

                if ((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi))==0) {
                    v = inflater.inflate(R.layout.temp_goodnews_new, container, false);
                    Log.e("samcheckopenornotTab4","CLOSED_Big52");
                }else if ((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.simplangchi))).compareTo(getString(R.string.simplangchi))==0){
                    v = inflater.inflate(R.layout.temp_goodnews_new_simchi, container, false);
                    Log.e("samcheckopenornotTab4","CLOSED_SIM2");
                }else{
                    v = inflater.inflate(R.layout.temp_goodnews_new_en, container, false);
                    Log.e("samcheckopenornotTab4","CLOSED_ENG2");
                }

            }else{

                // Quit moment passed: inflate the calendar page for the language, then replace the
                // header image imageView1calendarpage with the drawable for that language.
                if ((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi))==0) {
                    v = inflater.inflate(R.layout.activity_tab4, container, false);
                }else if ((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.simplangchi))).compareTo(getString(R.string.simplangchi))==0){
                    v = inflater.inflate(R.layout.activity_tab4_simchi, container, false);
                }else{
                    v = inflater.inflate(R.layout.activity_tab4_en, container, false);
                }


                if ((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi))==0) {
                    ImageView checkimage = (ImageView) v.findViewById(R.id.imageView1calendarpage);
                    Drawable checkimageno = getResources().getDrawable(R.drawable.chicalendarnew);
                    checkimage.setImageDrawable(checkimageno);
                }
                else if((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.simplangchi))).compareTo(getString(R.string.simplangchi))==0){
                    ImageView checkimage = (ImageView) v.findViewById(R.id.imageView1calendarpage);
                    Drawable checkimageno = getResources().getDrawable(R.drawable.chicalendarnew_sc);
                    checkimage.setImageDrawable(checkimageno);
                }else{
                    ImageView checkimage = (ImageView) v.findViewById(R.id.imageView1calendarpage);
                    Log.e("samchecklang","eng");
                    Drawable checkimageno = getResources().getDrawable(R.drawable.calendar_ennew);
                    checkimage.setImageDrawable(checkimageno);
                }

            }

        }

        // Trophy taps are decided by the view tag that the calendar setup below assigns. A tag of
        // "enable", compared ignoring case, announces the reached state to accessibility services
        // and opens the badge popup. Any other tag, null included, announces the not-yet state.
        // The nine views map in order to badge periods 1, 2, 4, 5, 7, 14, 17, 21 and 28.
        ImageView troph1btn;
        troph1btn = (ImageView) v.findViewById(R.id.troph1);
        troph1btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String checkstatus = (String) troph1btn.getTag();
                Log.e("samchecktroph1btn", String.valueOf(checkstatus));

                if("enable".equalsIgnoreCase(checkstatus)){
                    badgecallsmokedate();
                    ShowBadgePopup("1");
                }else{
                    badgecallnotyetsmokedate();
                }

            }
        });

        // troph2 opens the 2-day badge; the calendar setup enables it from a run of 2 upward.
        ImageView troph2btn;
        troph2btn = (ImageView) v.findViewById(R.id.troph2);
        troph2btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String checkstatus = (String) troph2btn.getTag();
                Log.e("samchecktroph1btn", String.valueOf(checkstatus));

                if("enable".equalsIgnoreCase(checkstatus)){
                    badgecallsmokedate();
                    ShowBadgePopup("2");
                }else{
                    badgecallnotyetsmokedate();
                }

            }
        });

        // troph3 opens the 4-day badge, matching the calendar setup, which enables it once the run
        // reaches 4.
        ImageView troph3btn;
        troph3btn = (ImageView) v.findViewById(R.id.troph3);
        troph3btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String checkstatus = (String) troph3btn.getTag();
                Log.e("samchecktroph1btn", String.valueOf(checkstatus));

                if("enable".equalsIgnoreCase(checkstatus)){
                    badgecallsmokedate();
                    ShowBadgePopup("4");
                }else{
                    badgecallnotyetsmokedate();
                }

            }
        });


        // troph4 opens the 5-day badge and is enabled from a run of 5 upward.
        ImageView troph4btn;
        troph4btn = (ImageView) v.findViewById(R.id.troph4);
        troph4btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String checkstatus = (String) troph4btn.getTag();
                Log.e("samchecktroph1btn", String.valueOf(checkstatus));

                if("enable".equalsIgnoreCase(checkstatus)){
                    badgecallsmokedate();
                    ShowBadgePopup("5");
                }else{
                    badgecallnotyetsmokedate();
                }

            }
        });

        // troph5 opens the 7-day badge and is enabled from a run of 7 upward.
        ImageView troph5btn;
        troph5btn = (ImageView) v.findViewById(R.id.troph5);
        troph5btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String checkstatus = (String) troph5btn.getTag();
                Log.e("samchecktroph1btn", String.valueOf(checkstatus));

                if("enable".equalsIgnoreCase(checkstatus)){
                    badgecallsmokedate();
                    ShowBadgePopup("7");
                }else{
                    badgecallnotyetsmokedate();
                }

            }
        });

        // troph6 opens the 14-day badge and is enabled from a run of 14 upward.
        ImageView troph6btn;
        troph6btn = (ImageView) v.findViewById(R.id.troph6);
        troph6btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String checkstatus = (String) troph6btn.getTag();
                Log.e("samchecktroph1btn", String.valueOf(checkstatus));

                if("enable".equalsIgnoreCase(checkstatus)){
                    badgecallsmokedate();
                    ShowBadgePopup("14");
                }else{
                    badgecallnotyetsmokedate();
                }

            }
        });

        // troph7 opens the 17-day badge and is enabled from a run of 17 upward.
        ImageView troph7btn;
        troph7btn = (ImageView) v.findViewById(R.id.troph7);
        troph7btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String checkstatus = (String) troph7btn.getTag();
                Log.e("samchecktroph1btn", String.valueOf(checkstatus));

                if("enable".equalsIgnoreCase(checkstatus)){
                    badgecallsmokedate();
                    ShowBadgePopup("17");
                }else{
                    badgecallnotyetsmokedate();
                }

            }
        });

        // troph8 opens the 21-day badge and is enabled from a run of 21 upward.
        ImageView troph8btn;
        troph8btn = (ImageView) v.findViewById(R.id.troph8);
        troph8btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String checkstatus = (String) troph8btn.getTag();
                Log.e("samchecktroph1btn", String.valueOf(checkstatus));

                if("enable".equalsIgnoreCase(checkstatus)){
                    badgecallsmokedate();
                    ShowBadgePopup("21");
                }else{
                    badgecallnotyetsmokedate();
                }

            }
        });

        // troph9 opens the 28-day badge and is enabled only by a run of 28 or more.
        ImageView troph9btn;
        troph9btn = (ImageView) v.findViewById(R.id.troph9);
        troph9btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String checkstatus = (String) troph9btn.getTag();
                Log.e("samchecktroph1btn", String.valueOf(checkstatus));

                if("enable".equalsIgnoreCase(checkstatus)){
                    badgecallsmokedate();
                    ShowBadgePopup("28");
                }else{
                    badgecallnotyetsmokedate();
                }

            }
        });



        // Looks up the id of a string resource named material_calendar_monday in this app's
        // package and writes it to the log; getIdentifier returns 0 when no resource has that
        // name.
        try {
            String packageName = getActivity().getPackageName();
            int rid =
                    getContext().getResources().getIdentifier(
                            "material_calendar_monday", "string", packageName);
            Log.i("Resource", "Resource Id:" + String.valueOf(rid));
        } catch (Exception exception) {
            Log.e("Error", exception.getMessage());
        }

        // Local list, separate from the events field, that collects one EventDay per userrecords
        // row for the calendar page.
        List<EventDay> events = new ArrayList<>();

        Date today2 = new Date ();
        SimpleDateFormat time_year = new SimpleDateFormat("yyyy");
        SimpleDateFormat time_month = new SimpleDateFormat("MM");
        SimpleDateFormat time_day = new SimpleDateFormat("dd");

        Log.d("Todaytime",String.valueOf(Integer.parseInt(time_year.format(today2).toString())));
        Log.d("Todaytime",String.valueOf(Integer.parseInt(time_month.format(today2).toString())));
        Log.d("Todaytime",String.valueOf(Integer.parseInt(time_day.format(today2).toString())));



        // The calendar is filled only when samopencalendarnow is exactly 1 and shownow is 1, and
        // the layout inflated above must then contain R.id.calendarView and the nine trophy views.
        // With samopencalendarnow at 1 but shownow at 0, nothing here runs and the message layout
        // stays. With samopencalendarnow other than 1, the final else chain inflates a message
        // layout for the language and replaces the view inflated earlier.
        if(opencnow==1) {
            if (shownow==1) {
                // This local mCalendarView hides the field of the same name, and it is final so
                // the day-click listener below can use it.
                final com.applandeo.materialcalendarview.CalendarView mCalendarView = (com.applandeo.materialcalendarview.CalendarView) v.findViewById(R.id.calendarView);
                Calendar.getInstance();
                mCalendarView.setHeaderColor(R.color.blue);

                // db22, taken from dbz, runs both queries below. cursor, cursor2, helper and dbz
                // are closed once the trophies have been set.
                DBHelper dbz = new DBHelper(getActivity());
                SQLiteDatabase db = dbz.getReadableDatabase();

                DBHelper helper = new DBHelper(getActivity());
                // openDB replaces the shared DH helper; add() later closes it through closeDB.
                openDB();

                // Chronological scan of userrecords, one row per recorded day with _YEAR, _MONTH,
                // _DAY and _STYPE, used to mark the calendar.
                String sqlstatment = "SELECT  * FROM userrecords order by _YEAR, _MONTH, _DAY asc";
                Log.e("SQLstatment",sqlstatment);

                SQLiteDatabase db22 = dbz.getReadableDatabase();
                Cursor cursor = db22.rawQuery(sqlstatment, null);
                // userrecordstest holds the same days keyed by _DATE text of the form
                // yyyy-MM-dd'T'HH:mm:ss'Z', written by add(). Its fields are zero-padded, so text
                // order equals date order, and ordering by _DATE gives the days in sequence for
                // the run count.
                Cursor cursor2 = db22.rawQuery("SELECT  * FROM userrecordstest order by _DATE ", null);

                // number of non-smoking days since the last smoking record
                int counter=0;
                // Walks the days in order, adding one for each row whose _STYPE is not YES and
                // dropping back to 0 at a YES. For example, the rows YES, NO, NO, YES, NO give 0,
                // 1, 2, 0, 1, so the run is 1. An empty table leaves it at 0. An exception from a
                // row, such as a null _STYPE, stops the walk with the count reached so far.
                if (cursor2.moveToFirst()) {
                    Log.e("samcheckcursor=","new cursor");
                    try {
                        do {
                            String getdate1 = cursor2.getString(cursor2.getColumnIndex("_DATE"));
                            String getdate2 = cursor2.getString(cursor2.getColumnIndex("_STYPE"));
                            Log.e("getdatetest =",getdate1);
                            Log.e("getdatetest =",getdate2);
                            // The comparison ignores case, so "yes" or "Yes" also ends the run.
                            if(getdate2.equalsIgnoreCase("YES")){
                                counter = 0;
                                Log.e("getdatetestYES=",String.valueOf(counter));
                            }else{
                                counter= counter+1;
                                Log.e("getdatetestNO=",String.valueOf(counter));
                            }

                        } while (cursor2.moveToNext());
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                }


                Log.e("getdatetestnewcounter=",String.valueOf(counter));

                // Reset before the scan below recomputes the run from userrecords alone.
                countnosmoke=0;
                // For each row, build a Calendar for that day, pass it to setDate, and add an
                // EventDay whose icon is s5 for a YES day and s6 otherwise. An exception from a
                // row, such as a non-numeric _YEAR, ends the scan but keeps the events added so
                // far, and they are still handed to the calendar.
                if (cursor.moveToFirst()) {
                    Log.e("samcheckcursor=","old cursor");
                    try {
                        do {
                            // A new Calendar is made per row, so each EventDay gets its own
                            // instance; set() changes year, month and day and keeps the current
                            // time of day.
                            Calendar calendar2 = Calendar.getInstance();
                            String sqlstatment2 = "SELECT  * FROM userrecords order by _YEAR, _MONTH, _DAY asc";
                            Log.e("SQLstatment11",sqlstatment2);
                            String getyear = cursor.getString(cursor.getColumnIndex("_YEAR"));
                            String getmonth = cursor.getString(cursor.getColumnIndex("_MONTH"));
                            String getdate = cursor.getString(cursor.getColumnIndex("_DAY"));
                            String getdate2 = cursor.getString(cursor.getColumnIndex("_STYPE"));
                            Log.e("samgetdate=?",getdate);
                            Log.e("samgetdate=?",getdate2);
                            // Calendar months count from 0, so a stored _MONTH of 1 becomes 0
                            // (January) and 12 becomes 11 (December).
                            calendar2.set(Integer.parseInt(getyear), Integer.parseInt(getmonth)-1,Integer.parseInt(getdate));
                            // Called once per row, so the date left set is that of the last row in
                            // the sorted order.
                            mCalendarView.setDate(calendar2);
                            if(getdate2.equalsIgnoreCase("YES")){
                                Log.d("STYPE1","YES");
                                Log.d("STYPE1",String.valueOf(cursor.getColumnIndex("_DAY")));
                                events.add(new EventDay(calendar2, R.drawable.s5));
                                countnosmoke=0;
                            }else{
                                Log.d("STYPE2","NO");
                                events.add(new EventDay(calendar2, R.drawable.s6));
                                countnosmoke=countnosmoke+1;
                                Log.d("countnosmoke",String.valueOf(countnosmoke));
                            }


                        } while (cursor.moveToNext());
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                }
                mCalendarView.setEvents(events);


                Log.d("SCount Total",String.valueOf(countnosmoke));
                Log.d("badgecount","reload activity");
                // trophcount is read through the Facebook SDK's application context. Every branch
                // below writes back one more than this value, so the count grows by one each time
                // this calendar setup runs, whatever the run length.
                int new_trophcount = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), "trophcount", 0);

                Log.d("mytrophcount refreshme","now");
                Log.d("mytrophcount=",String.valueOf(new_trophcount));

                // Trophy state by run length: 1 lights troph1; 2 to 3 add troph2; 4 adds troph3; 5
                // to 6 add troph4; 7 to 13 add troph5; 14 to 16 add troph6; 17 to 20 add troph7;
                // 21 to 27 add troph8; 28 or more light all nine. Lit trophies get the earned
                // drawable and the tag "enable", and the rest get "disable". From the run-of-4
                // branch on, the rest also get the _disable drawables. For example, a run of 9
                // falls in 7 to 13 and lights troph1 to troph5.
                if (counter == 1) {

                    ImageView imageviewobject78;
                    imageviewobject78 = (ImageView) v.findViewById(R.id.troph1);
                    // Only this branch changes visibility; the other branches leave troph1's
                    // visibility as inflated.
                    imageviewobject78.setVisibility(View.VISIBLE);
                    // This tag is what the troph1 tap handler reads; "enable" makes a tap open the
                    // 1-day badge.
                    imageviewobject78.setTag("enable");

                    CCMCPreferences.setIntForKey(FacebookSdk.getApplicationContext(), "trophcount", new_trophcount + 1);


                    // Both Chinese settings use the same trophy drawables, here and in every
                    // branch below; only the English setting switches to the _en images.
                    if((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi))==0) {
                        Drawable myDrawablepoint78 = getResources().getDrawable(R.drawable.day1trop);
                        imageviewobject78.setImageDrawable(myDrawablepoint78);
                        // Marks troph2 to troph9 as not earned, finding each view through
                        // getIdentifier on the name "troph" plus the loop number. These views keep
                        // their inflated image in this branch.
                        for (int s = 2; s <= 9; s++) {
                            int resID97 = getResources().getIdentifier("day" + s + "trop_disable", "id", getActivity().getPackageName());
                            ImageView imageviewobjectdark = (ImageView) v.findViewById(getContext().getResources().getIdentifier("troph" + s, "id", getActivity().getPackageName()));
                            imageviewobjectdark.setTag("disable");
                        }
                    }
                    else if((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.simplangchi))).compareTo(getString(R.string.simplangchi))==0){
                        Drawable myDrawablepoint78 = getResources().getDrawable(R.drawable.day1trop);
                        imageviewobject78.setImageDrawable(myDrawablepoint78);
                        for (int s = 2; s <= 9; s++) {
                            int resID97 = getResources().getIdentifier("day" + s + "trop_disable", "id", getActivity().getPackageName());
                            ImageView imageviewobjectdark = (ImageView) v.findViewById(getContext().getResources().getIdentifier("troph" + s, "id", getActivity().getPackageName()));
                            imageviewobjectdark.setTag("disable");
                        }
                    }
                    else{
                        Drawable myDrawablepoint78 = getResources().getDrawable(R.drawable.day1trop_en);
                        imageviewobject78.setImageDrawable(myDrawablepoint78);
                        imageviewobject78.setTag("enable");
                        for (int s = 2; s <= 9; s++) {
                            int resID97 = getResources().getIdentifier("day" + s + "trop_en_disable", "id", getActivity().getPackageName());
                            ImageView imageviewobjectdark = (ImageView) v.findViewById(getContext().getResources().getIdentifier("troph" + s, "id", getActivity().getPackageName()));
                            imageviewobjectdark.setTag("disable");
                        }
                    }
                }
                else if(counter == 2 || counter == 3) {

                    // Run of 2 or 3: troph1 and troph2 are enabled, and troph3 to troph9 are
                    // tagged "disable" but keep their inflated images.
                    if((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi))==0) {
                        ImageView imageviewobjectfirstday78;
                        imageviewobjectfirstday78 = (ImageView) v.findViewById(R.id.troph1);
                        imageviewobjectfirstday78.setTag("enable");
                        Drawable myDrawablefirstday = getResources().getDrawable(R.drawable.day1trop);
                        imageviewobjectfirstday78.setImageDrawable(myDrawablefirstday);

                        ImageView imageviewobjectfirstday2;
                        imageviewobjectfirstday2 = (ImageView) v.findViewById(R.id.troph2);
                        imageviewobjectfirstday2.setTag("enable");
                        Drawable myDrawablefirstday2 = getResources().getDrawable(R.drawable.day2trop);
                        imageviewobjectfirstday2.setImageDrawable(myDrawablefirstday2);

                        for (int s = 3; s <= 9; s++) {
                            int resID97 = getResources().getIdentifier("day" + s + "trop_disable", "id", getActivity().getPackageName());
                            ImageView imageviewobjectdark = (ImageView) v.findViewById(getContext().getResources().getIdentifier("troph" + s, "id", getActivity().getPackageName()));
                            imageviewobjectdark.setTag("disable");
                        }
                    }
                    else if((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.simplangchi))).compareTo(getString(R.string.simplangchi))==0){
                        ImageView imageviewobjectfirstday78;
                        imageviewobjectfirstday78 = (ImageView) v.findViewById(R.id.troph1);
                        imageviewobjectfirstday78.setTag("enable");
                        Drawable myDrawablefirstday = getResources().getDrawable(R.drawable.day1trop);
                        imageviewobjectfirstday78.setImageDrawable(myDrawablefirstday);

                        ImageView imageviewobjectfirstday2;
                        imageviewobjectfirstday2 = (ImageView) v.findViewById(R.id.troph2);
                        imageviewobjectfirstday2.setTag("enable");
                        Drawable myDrawablefirstday2 = getResources().getDrawable(R.drawable.day2trop);
                        imageviewobjectfirstday2.setImageDrawable(myDrawablefirstday2);

                        for (int s = 3; s <= 9; s++) {
                            int resID97 = getResources().getIdentifier("day" + s + "trop_disable", "id", getActivity().getPackageName());
                            ImageView imageviewobjectdark = (ImageView) v.findViewById(getContext().getResources().getIdentifier("troph" + s, "id", getActivity().getPackageName()));
                            imageviewobjectdark.setTag("disable");
                        }
                    }
                    else{
                        ImageView imageviewobjectfirstday78;
                        imageviewobjectfirstday78 = (ImageView) v.findViewById(R.id.troph1);
                        imageviewobjectfirstday78.setTag("enable");
                        Drawable myDrawablefirstday = getResources().getDrawable(R.drawable.day1trop_en);
                        imageviewobjectfirstday78.setImageDrawable(myDrawablefirstday);

                        ImageView imageviewobjectfirstday2;
                        imageviewobjectfirstday2 = (ImageView) v.findViewById(R.id.troph2);
                        imageviewobjectfirstday2.setTag("enable");
                        Drawable myDrawablefirstday2 = getResources().getDrawable(R.drawable.day2trop_en);
                        imageviewobjectfirstday2.setImageDrawable(myDrawablefirstday2);

                        for (int s = 3; s <= 9; s++) {
                            int resID97 = getResources().getIdentifier("day" + s + "trop_en_disable", "id", getActivity().getPackageName());
                            ImageView imageviewobjectdark = (ImageView) v.findViewById(getContext().getResources().getIdentifier("troph" + s, "id", getActivity().getPackageName()));
                            imageviewobjectdark.setTag("disable");
                        }
                    }

                    CCMCPreferences.setIntForKey(FacebookSdk.getApplicationContext(), "trophcount", new_trophcount + 1);

                } else if(counter == 4) {

                    // Run of 4: the 1-, 2- and 4-day trophies (troph1 to troph3) are enabled, and
                    // troph4 to troph9 get both the _disable drawable and the "disable" tag.
                    if((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi))==0) {
                        ImageView imageviewobjectfirstday78;
                        imageviewobjectfirstday78 = (ImageView) v.findViewById(R.id.troph1);
                        imageviewobjectfirstday78.setTag("enable");
                        Drawable myDrawablefirstday = getResources().getDrawable(R.drawable.day1trop);
                        imageviewobjectfirstday78.setImageDrawable(myDrawablefirstday);

                        ImageView imageviewobjectfirstday2;
                        imageviewobjectfirstday2 = (ImageView) v.findViewById(R.id.troph2);
                        imageviewobjectfirstday2.setTag("enable");
                        Drawable myDrawablefirstday2 = getResources().getDrawable(R.drawable.day2trop);
                        imageviewobjectfirstday2.setImageDrawable(myDrawablefirstday2);

                        ImageView imageviewobjectfirstday3;
                        imageviewobjectfirstday3 = (ImageView) v.findViewById(R.id.troph3);
                        imageviewobjectfirstday3.setTag("enable");
                        Drawable myDrawablefirstday3 = getResources().getDrawable(R.drawable.day3trop);
                        imageviewobjectfirstday3.setImageDrawable(myDrawablefirstday3);


                        ImageView imageviewobjectfirstdaydark4;
                        Drawable imageviewobjectfirstdaydark4_dark = getResources().getDrawable(R.drawable.day4trop_disable);
                        imageviewobjectfirstdaydark4 = (ImageView) v.findViewById(R.id.troph4);
                        imageviewobjectfirstdaydark4.setImageDrawable(imageviewobjectfirstdaydark4_dark);

                        ImageView imageviewobjectfirstdaydark5;
                        Drawable imageviewobjectfirstdaydark5_dark = getResources().getDrawable(R.drawable.day5trop_disable);
                        imageviewobjectfirstdaydark5 = (ImageView) v.findViewById(R.id.troph5);
                        imageviewobjectfirstdaydark5.setImageDrawable(imageviewobjectfirstdaydark5_dark);


                        ImageView imageviewobjectfirstdaydark6;
                        Drawable imageviewobjectfirstdaydark6_dark = getResources().getDrawable(R.drawable.day6trop_disable);
                        imageviewobjectfirstdaydark6 = (ImageView) v.findViewById(R.id.troph6);
                        imageviewobjectfirstdaydark6.setImageDrawable(imageviewobjectfirstdaydark6_dark);


                        ImageView imageviewobjectfirstdaydark7;
                        Drawable imageviewobjectfirstdaydark7_dark = getResources().getDrawable(R.drawable.day7trop_disable);
                        imageviewobjectfirstdaydark7 = (ImageView) v.findViewById(R.id.troph7);
                        imageviewobjectfirstdaydark7.setImageDrawable(imageviewobjectfirstdaydark7_dark);

                        ImageView imageviewobjectfirstdaydark8;
                        Drawable imageviewobjectfirstdaydark8_dark = getResources().getDrawable(R.drawable.day8trop_disable);
                        imageviewobjectfirstdaydark8 = (ImageView) v.findViewById(R.id.troph8);
                        imageviewobjectfirstdaydark8.setImageDrawable(imageviewobjectfirstdaydark8_dark);

                        ImageView imageviewobjectfirstdaydark9;
                        Drawable imageviewobjectfirstdaydark9_dark = getResources().getDrawable(R.drawable.day9trop_disable);
                        imageviewobjectfirstdaydark9 = (ImageView) v.findViewById(R.id.troph9);
                        imageviewobjectfirstdaydark9.setImageDrawable(imageviewobjectfirstdaydark9_dark);


                        // Tags are set in a separate loop after the images. The loop starts at the
                        // first unearned trophy, 4 here, and the starting number moves up one per
                        // branch below.
                        for (int s = 4; s <= 9; s++) {
                            ImageView imageviewobjectfirstdaydark = (ImageView) v.findViewById(getContext().getResources().getIdentifier("troph" + s, "id", getActivity().getPackageName()));
                            imageviewobjectfirstdaydark.setTag("disable");
                        }
                    }
                    else if((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.simplangchi))).compareTo(getString(R.string.simplangchi))==0){

                        ImageView imageviewobjectfirstday78;
                        imageviewobjectfirstday78 = (ImageView) v.findViewById(R.id.troph1);
                        imageviewobjectfirstday78.setTag("enable");
                        Drawable myDrawablefirstday = getResources().getDrawable(R.drawable.day1trop);
                        imageviewobjectfirstday78.setImageDrawable(myDrawablefirstday);

                        ImageView imageviewobjectfirstday2;
                        imageviewobjectfirstday2 = (ImageView) v.findViewById(R.id.troph2);
                        imageviewobjectfirstday2.setTag("enable");
                        Drawable myDrawablefirstday2 = getResources().getDrawable(R.drawable.day2trop);
                        imageviewobjectfirstday2.setImageDrawable(myDrawablefirstday2);

                        ImageView imageviewobjectfirstday3;
                        imageviewobjectfirstday3 = (ImageView) v.findViewById(R.id.troph3);
                        imageviewobjectfirstday3.setTag("enable");
                        Drawable myDrawablefirstday3 = getResources().getDrawable(R.drawable.day3trop);
                        imageviewobjectfirstday3.setImageDrawable(myDrawablefirstday3);


                        ImageView imageviewobjectfirstdaydark4;
                        Drawable imageviewobjectfirstdaydark4_dark = getResources().getDrawable(R.drawable.day4trop_disable);
                        imageviewobjectfirstdaydark4 = (ImageView) v.findViewById(R.id.troph4);
                        imageviewobjectfirstdaydark4.setImageDrawable(imageviewobjectfirstdaydark4_dark);

                        ImageView imageviewobjectfirstdaydark5;
                        Drawable imageviewobjectfirstdaydark5_dark = getResources().getDrawable(R.drawable.day5trop_disable);
                        imageviewobjectfirstdaydark5 = (ImageView) v.findViewById(R.id.troph5);
                        imageviewobjectfirstdaydark5.setImageDrawable(imageviewobjectfirstdaydark5_dark);


                        ImageView imageviewobjectfirstdaydark6;
                        Drawable imageviewobjectfirstdaydark6_dark = getResources().getDrawable(R.drawable.day6trop_disable);
                        imageviewobjectfirstdaydark6 = (ImageView) v.findViewById(R.id.troph6);
                        imageviewobjectfirstdaydark6.setImageDrawable(imageviewobjectfirstdaydark6_dark);


                        ImageView imageviewobjectfirstdaydark7;
                        Drawable imageviewobjectfirstdaydark7_dark = getResources().getDrawable(R.drawable.day7trop_disable);
                        imageviewobjectfirstdaydark7 = (ImageView) v.findViewById(R.id.troph7);
                        imageviewobjectfirstdaydark7.setImageDrawable(imageviewobjectfirstdaydark7_dark);

                        ImageView imageviewobjectfirstdaydark8;
                        Drawable imageviewobjectfirstdaydark8_dark = getResources().getDrawable(R.drawable.day8trop_disable);
                        imageviewobjectfirstdaydark8 = (ImageView) v.findViewById(R.id.troph8);
                        imageviewobjectfirstdaydark8.setImageDrawable(imageviewobjectfirstdaydark8_dark);

                        ImageView imageviewobjectfirstdaydark9;
                        Drawable imageviewobjectfirstdaydark9_dark = getResources().getDrawable(R.drawable.day9trop_disable);
                        imageviewobjectfirstdaydark9 = (ImageView) v.findViewById(R.id.troph9);
                        imageviewobjectfirstdaydark9.setImageDrawable(imageviewobjectfirstdaydark9_dark);


                        for (int s = 4; s <= 9; s++) {
                            ImageView imageviewobjectfirstdaydark = (ImageView) v.findViewById(getContext().getResources().getIdentifier("troph" + s, "id", getActivity().getPackageName()));
                            imageviewobjectfirstdaydark.setTag("disable");
                        }


                    }
                    else{

                        ImageView imageviewobjectfirstday78;
                        imageviewobjectfirstday78 = (ImageView) v.findViewById(R.id.troph1);
                        imageviewobjectfirstday78.setTag("enable");
                        Drawable myDrawablefirstday = getResources().getDrawable(R.drawable.day1trop_en);
                        imageviewobjectfirstday78.setImageDrawable(myDrawablefirstday);

                        ImageView imageviewobjectfirstday2;
                        imageviewobjectfirstday2 = (ImageView) v.findViewById(R.id.troph2);
                        imageviewobjectfirstday2.setTag("enable");
                        Drawable myDrawablefirstday2 = getResources().getDrawable(R.drawable.day2trop_en);
                        imageviewobjectfirstday2.setImageDrawable(myDrawablefirstday2);

                        ImageView imageviewobjectfirstday3;
                        imageviewobjectfirstday3 = (ImageView) v.findViewById(R.id.troph3);
                        imageviewobjectfirstday3.setTag("enable");
                        Drawable myDrawablefirstday3 = getResources().getDrawable(R.drawable.day3trop_en);
                        imageviewobjectfirstday3.setImageDrawable(myDrawablefirstday3);


                        ImageView imageviewobjectfirstdaydark4;
                        Drawable imageviewobjectfirstdaydark4_dark = getResources().getDrawable(R.drawable.day4trop_en_disable);
                        imageviewobjectfirstdaydark4 = (ImageView) v.findViewById(R.id.troph4);
                        imageviewobjectfirstdaydark4.setImageDrawable(imageviewobjectfirstdaydark4_dark);

                        ImageView imageviewobjectfirstdaydark5;
                        Drawable imageviewobjectfirstdaydark5_dark = getResources().getDrawable(R.drawable.day5trop_en_disable);
                        imageviewobjectfirstdaydark5 = (ImageView) v.findViewById(R.id.troph5);
                        imageviewobjectfirstdaydark5.setImageDrawable(imageviewobjectfirstdaydark5_dark);


                        ImageView imageviewobjectfirstdaydark6;
                        Drawable imageviewobjectfirstdaydark6_dark = getResources().getDrawable(R.drawable.day6trop_en_disable);
                        imageviewobjectfirstdaydark6 = (ImageView) v.findViewById(R.id.troph6);
                        imageviewobjectfirstdaydark6.setImageDrawable(imageviewobjectfirstdaydark6_dark);


                        ImageView imageviewobjectfirstdaydark7;
                        Drawable imageviewobjectfirstdaydark7_dark = getResources().getDrawable(R.drawable.day7trop_en_disable);
                        imageviewobjectfirstdaydark7 = (ImageView) v.findViewById(R.id.troph7);
                        imageviewobjectfirstdaydark7.setImageDrawable(imageviewobjectfirstdaydark7_dark);

                        ImageView imageviewobjectfirstdaydark8;
                        Drawable imageviewobjectfirstdaydark8_dark = getResources().getDrawable(R.drawable.day8trop_en_disable);
                        imageviewobjectfirstdaydark8 = (ImageView) v.findViewById(R.id.troph8);
                        imageviewobjectfirstdaydark8.setImageDrawable(imageviewobjectfirstdaydark8_dark);

                        ImageView imageviewobjectfirstdaydark9;
                        Drawable imageviewobjectfirstdaydark9_dark = getResources().getDrawable(R.drawable.day9trop_en_disable);
                        imageviewobjectfirstdaydark9 = (ImageView) v.findViewById(R.id.troph9);
                        imageviewobjectfirstdaydark9.setImageDrawable(imageviewobjectfirstdaydark9_dark);


                        for (int s = 4; s <= 9; s++) {
                            ImageView imageviewobjectfirstdaydark = (ImageView) v.findViewById(getContext().getResources().getIdentifier("troph" + s, "id", getActivity().getPackageName()));
                            imageviewobjectfirstdaydark.setTag("disable");

                        }

                    }

                    CCMCPreferences.setIntForKey(FacebookSdk.getApplicationContext(), "trophcount", new_trophcount + 1);

                }else if(counter == 5 || counter == 6){
                    // Run of 5 or 6: troph4, the 5-day badge, joins the enabled set; troph5 to
                    // troph9 are darkened and tagged "disable".
                    if((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi))==0) {

                        ImageView imageviewobjectfirstday78;
                        imageviewobjectfirstday78 = (ImageView) v.findViewById(R.id.troph1);
                        imageviewobjectfirstday78.setTag("enable");
                        Drawable myDrawablefirstday = getResources().getDrawable(R.drawable.day1trop);
                        imageviewobjectfirstday78.setImageDrawable(myDrawablefirstday);

                        ImageView imageviewobjectfirstday2;
                        imageviewobjectfirstday2 = (ImageView) v.findViewById(R.id.troph2);
                        imageviewobjectfirstday2.setTag("enable");
                        Drawable myDrawablefirstday2 = getResources().getDrawable(R.drawable.day2trop);
                        imageviewobjectfirstday2.setImageDrawable(myDrawablefirstday2);

                        ImageView imageviewobjectfirstday3;
                        imageviewobjectfirstday3 = (ImageView) v.findViewById(R.id.troph3);
                        imageviewobjectfirstday3.setTag("enable");
                        Drawable myDrawablefirstday3 = getResources().getDrawable(R.drawable.day3trop);
                        imageviewobjectfirstday3.setImageDrawable(myDrawablefirstday3);


                        ImageView imageviewobjectfirstday4;
                        imageviewobjectfirstday4 = (ImageView) v.findViewById(R.id.troph4);
                        imageviewobjectfirstday4.setTag("enable");
                        Drawable myDrawablefirstday4 = getResources().getDrawable(R.drawable.day4trop);
                        imageviewobjectfirstday4.setImageDrawable(myDrawablefirstday4);

                        ImageView imageviewobjectfirstdaydark5;
                        Drawable imageviewobjectfirstdaydark5_dark = getResources().getDrawable(R.drawable.day5trop_disable);
                        imageviewobjectfirstdaydark5 = (ImageView) v.findViewById(R.id.troph5);
                        imageviewobjectfirstdaydark5.setImageDrawable(imageviewobjectfirstdaydark5_dark);


                        ImageView imageviewobjectfirstdaydark6;
                        Drawable imageviewobjectfirstdaydark6_dark = getResources().getDrawable(R.drawable.day6trop_disable);
                        imageviewobjectfirstdaydark6 = (ImageView) v.findViewById(R.id.troph6);
                        imageviewobjectfirstdaydark6.setImageDrawable(imageviewobjectfirstdaydark6_dark);


                        ImageView imageviewobjectfirstdaydark7;
                        Drawable imageviewobjectfirstdaydark7_dark = getResources().getDrawable(R.drawable.day7trop_disable);
                        imageviewobjectfirstdaydark7 = (ImageView) v.findViewById(R.id.troph7);
                        imageviewobjectfirstdaydark7.setImageDrawable(imageviewobjectfirstdaydark7_dark);

                        ImageView imageviewobjectfirstdaydark8;
                        Drawable imageviewobjectfirstdaydark8_dark = getResources().getDrawable(R.drawable.day8trop_disable);
                        imageviewobjectfirstdaydark8 = (ImageView) v.findViewById(R.id.troph8);
                        imageviewobjectfirstdaydark8.setImageDrawable(imageviewobjectfirstdaydark8_dark);

                        ImageView imageviewobjectfirstdaydark9;
                        Drawable imageviewobjectfirstdaydark9_dark = getResources().getDrawable(R.drawable.day9trop_disable);
                        imageviewobjectfirstdaydark9 = (ImageView) v.findViewById(R.id.troph9);
                        imageviewobjectfirstdaydark9.setImageDrawable(imageviewobjectfirstdaydark9_dark);

                        // Tagging loop for the unearned trophies, here troph5 to troph9.
                        for (int f = 5; f <= 9; f++) {
                            ImageView imageviewobjectfirstdaydark = (ImageView) v.findViewById(getContext().getResources().getIdentifier("troph" + f, "id", getActivity().getPackageName()));
                            imageviewobjectfirstdaydark.setTag("disable");
                        }
                    }
                    else if((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.simplangchi))).compareTo(getString(R.string.simplangchi))==0){

                        ImageView imageviewobjectfirstday78;
                        imageviewobjectfirstday78 = (ImageView) v.findViewById(R.id.troph1);
                        imageviewobjectfirstday78.setTag("enable");
                        Drawable myDrawablefirstday = getResources().getDrawable(R.drawable.day1trop);
                        imageviewobjectfirstday78.setImageDrawable(myDrawablefirstday);

                        ImageView imageviewobjectfirstday2;
                        imageviewobjectfirstday2 = (ImageView) v.findViewById(R.id.troph2);
                        imageviewobjectfirstday2.setTag("enable");
                        Drawable myDrawablefirstday2 = getResources().getDrawable(R.drawable.day2trop);
                        imageviewobjectfirstday2.setImageDrawable(myDrawablefirstday2);

                        ImageView imageviewobjectfirstday3;
                        imageviewobjectfirstday3 = (ImageView) v.findViewById(R.id.troph3);
                        imageviewobjectfirstday3.setTag("enable");
                        Drawable myDrawablefirstday3 = getResources().getDrawable(R.drawable.day3trop);
                        imageviewobjectfirstday3.setImageDrawable(myDrawablefirstday3);


                        ImageView imageviewobjectfirstday4;
                        imageviewobjectfirstday4 = (ImageView) v.findViewById(R.id.troph4);
                        imageviewobjectfirstday4.setTag("enable");
                        Drawable myDrawablefirstday4 = getResources().getDrawable(R.drawable.day4trop);
                        imageviewobjectfirstday4.setImageDrawable(myDrawablefirstday4);

                        ImageView imageviewobjectfirstdaydark5;
                        Drawable imageviewobjectfirstdaydark5_dark = getResources().getDrawable(R.drawable.day5trop_disable);
                        imageviewobjectfirstdaydark5 = (ImageView) v.findViewById(R.id.troph5);
                        imageviewobjectfirstdaydark5.setImageDrawable(imageviewobjectfirstdaydark5_dark);


                        ImageView imageviewobjectfirstdaydark6;
                        Drawable imageviewobjectfirstdaydark6_dark = getResources().getDrawable(R.drawable.day6trop_disable);
                        imageviewobjectfirstdaydark6 = (ImageView) v.findViewById(R.id.troph6);
                        imageviewobjectfirstdaydark6.setImageDrawable(imageviewobjectfirstdaydark6_dark);


                        ImageView imageviewobjectfirstdaydark7;
                        Drawable imageviewobjectfirstdaydark7_dark = getResources().getDrawable(R.drawable.day7trop_disable);
                        imageviewobjectfirstdaydark7 = (ImageView) v.findViewById(R.id.troph7);
                        imageviewobjectfirstdaydark7.setImageDrawable(imageviewobjectfirstdaydark7_dark);

                        ImageView imageviewobjectfirstdaydark8;
                        Drawable imageviewobjectfirstdaydark8_dark = getResources().getDrawable(R.drawable.day8trop_disable);
                        imageviewobjectfirstdaydark8 = (ImageView) v.findViewById(R.id.troph8);
                        imageviewobjectfirstdaydark8.setImageDrawable(imageviewobjectfirstdaydark8_dark);

                        ImageView imageviewobjectfirstdaydark9;
                        Drawable imageviewobjectfirstdaydark9_dark = getResources().getDrawable(R.drawable.day9trop_disable);
                        imageviewobjectfirstdaydark9 = (ImageView) v.findViewById(R.id.troph9);
                        imageviewobjectfirstdaydark9.setImageDrawable(imageviewobjectfirstdaydark9_dark);

                        for (int f = 5; f <= 9; f++) {
                            ImageView imageviewobjectfirstdaydark = (ImageView) v.findViewById(getContext().getResources().getIdentifier("troph" + f, "id", getActivity().getPackageName()));
                            imageviewobjectfirstdaydark.setTag("disable");
                        }

                    }else{

                        ImageView imageviewobjectfirstday78;
                        imageviewobjectfirstday78 = (ImageView) v.findViewById(R.id.troph1);
                        imageviewobjectfirstday78.setTag("enable");
                        Drawable myDrawablefirstday = getResources().getDrawable(R.drawable.day1trop_en);
                        imageviewobjectfirstday78.setImageDrawable(myDrawablefirstday);

                        ImageView imageviewobjectfirstday2;
                        imageviewobjectfirstday2 = (ImageView) v.findViewById(R.id.troph2);
                        imageviewobjectfirstday2.setTag("enable");
                        Drawable myDrawablefirstday2 = getResources().getDrawable(R.drawable.day2trop_en);
                        imageviewobjectfirstday2.setImageDrawable(myDrawablefirstday2);

                        ImageView imageviewobjectfirstday3;
                        imageviewobjectfirstday3 = (ImageView) v.findViewById(R.id.troph3);
                        imageviewobjectfirstday3.setTag("enable");
                        Drawable myDrawablefirstday3 = getResources().getDrawable(R.drawable.day3trop_en);
                        imageviewobjectfirstday3.setImageDrawable(myDrawablefirstday3);


                        ImageView imageviewobjectfirstday4;
                        imageviewobjectfirstday4 = (ImageView) v.findViewById(R.id.troph4);
                        imageviewobjectfirstday4.setTag("enable");
                        Drawable myDrawablefirstday4 = getResources().getDrawable(R.drawable.day4trop_en);
                        imageviewobjectfirstday4.setImageDrawable(myDrawablefirstday4);

                        ImageView imageviewobjectfirstdaydark5;
                        Drawable imageviewobjectfirstdaydark5_dark = getResources().getDrawable(R.drawable.day5trop_en_disable);
                        imageviewobjectfirstdaydark5 = (ImageView) v.findViewById(R.id.troph5);
                        imageviewobjectfirstdaydark5.setImageDrawable(imageviewobjectfirstdaydark5_dark);


                        ImageView imageviewobjectfirstdaydark6;
                        Drawable imageviewobjectfirstdaydark6_dark = getResources().getDrawable(R.drawable.day6trop_en_disable);
                        imageviewobjectfirstdaydark6 = (ImageView) v.findViewById(R.id.troph6);
                        imageviewobjectfirstdaydark6.setImageDrawable(imageviewobjectfirstdaydark6_dark);


                        ImageView imageviewobjectfirstdaydark7;
                        Drawable imageviewobjectfirstdaydark7_dark = getResources().getDrawable(R.drawable.day7trop_en_disable);
                        imageviewobjectfirstdaydark7 = (ImageView) v.findViewById(R.id.troph7);
                        imageviewobjectfirstdaydark7.setImageDrawable(imageviewobjectfirstdaydark7_dark);

                        ImageView imageviewobjectfirstdaydark8;
                        Drawable imageviewobjectfirstdaydark8_dark = getResources().getDrawable(R.drawable.day8trop_en_disable);
                        imageviewobjectfirstdaydark8 = (ImageView) v.findViewById(R.id.troph8);
                        imageviewobjectfirstdaydark8.setImageDrawable(imageviewobjectfirstdaydark8_dark);

                        ImageView imageviewobjectfirstdaydark9;
                        Drawable imageviewobjectfirstdaydark9_dark = getResources().getDrawable(R.drawable.day9trop_en_disable);
                        imageviewobjectfirstdaydark9 = (ImageView) v.findViewById(R.id.troph9);
                        imageviewobjectfirstdaydark9.setImageDrawable(imageviewobjectfirstdaydark9_dark);

                        for (int f = 5; f <= 9; f++) {
                            ImageView imageviewobjectfirstdaydark = (ImageView) v.findViewById(getContext().getResources().getIdentifier("troph" + f, "id", getActivity().getPackageName()));
                            imageviewobjectfirstdaydark.setTag("disable");
                        }

                    }

                    CCMCPreferences.setIntForKey(FacebookSdk.getApplicationContext(), "trophcount", new_trophcount + 1);

                }else if(counter >= 7 && counter <= 13){
                    // Run of 7 to 13: troph1 to troph5 are enabled, up to the 7-day badge, so a
                    // run of 13 still shows no 14-day trophy.
                    if((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi))==0) {

                        ImageView imageviewobjectfirstday78;
                        imageviewobjectfirstday78 = (ImageView) v.findViewById(R.id.troph1);
                        imageviewobjectfirstday78.setTag("enable");
                        Drawable myDrawablefirstday = getResources().getDrawable(R.drawable.day1trop);
                        imageviewobjectfirstday78.setImageDrawable(myDrawablefirstday);

                        ImageView imageviewobjectfirstday2;
                        imageviewobjectfirstday2 = (ImageView) v.findViewById(R.id.troph2);
                        imageviewobjectfirstday2.setTag("enable");
                        Drawable myDrawablefirstday2 = getResources().getDrawable(R.drawable.day2trop);
                        imageviewobjectfirstday2.setImageDrawable(myDrawablefirstday2);

                        ImageView imageviewobjectfirstday3;
                        imageviewobjectfirstday3 = (ImageView) v.findViewById(R.id.troph3);
                        imageviewobjectfirstday3.setTag("enable");
                        Drawable myDrawablefirstday3 = getResources().getDrawable(R.drawable.day3trop);
                        imageviewobjectfirstday3.setImageDrawable(myDrawablefirstday3);


                        ImageView imageviewobjectfirstday4;
                        imageviewobjectfirstday4 = (ImageView) v.findViewById(R.id.troph4);
                        imageviewobjectfirstday4.setTag("enable");
                        Drawable myDrawablefirstday4 = getResources().getDrawable(R.drawable.day4trop);
                        imageviewobjectfirstday4.setImageDrawable(myDrawablefirstday4);

                        ImageView imageviewobjectfirstday5;
                        imageviewobjectfirstday5 = (ImageView) v.findViewById(R.id.troph5);
                        imageviewobjectfirstday5.setTag("enable");
                        Drawable myDrawablefirstday5 = getResources().getDrawable(R.drawable.day5trop);
                        imageviewobjectfirstday5.setImageDrawable(myDrawablefirstday5);


                        ImageView imageviewobjectfirstdaydark6;
                        Drawable imageviewobjectfirstdaydark6_dark = getResources().getDrawable(R.drawable.day6trop_disable);
                        imageviewobjectfirstdaydark6 = (ImageView) v.findViewById(R.id.troph6);
                        imageviewobjectfirstdaydark6.setImageDrawable(imageviewobjectfirstdaydark6_dark);


                        ImageView imageviewobjectfirstdaydark7;
                        Drawable imageviewobjectfirstdaydark7_dark = getResources().getDrawable(R.drawable.day7trop_disable);
                        imageviewobjectfirstdaydark7 = (ImageView) v.findViewById(R.id.troph7);
                        imageviewobjectfirstdaydark7.setImageDrawable(imageviewobjectfirstdaydark7_dark);

                        ImageView imageviewobjectfirstdaydark8;
                        Drawable imageviewobjectfirstdaydark8_dark = getResources().getDrawable(R.drawable.day8trop_disable);
                        imageviewobjectfirstdaydark8 = (ImageView) v.findViewById(R.id.troph8);
                        imageviewobjectfirstdaydark8.setImageDrawable(imageviewobjectfirstdaydark8_dark);

                        ImageView imageviewobjectfirstdaydark9;
                        Drawable imageviewobjectfirstdaydark9_dark = getResources().getDrawable(R.drawable.day9trop_disable);
                        imageviewobjectfirstdaydark9 = (ImageView) v.findViewById(R.id.troph9);
                        imageviewobjectfirstdaydark9.setImageDrawable(imageviewobjectfirstdaydark9_dark);

                        // Tags troph6 to troph9 as not earned.
                        for (int f = 6; f <= 9; f++) {
                            ImageView imageviewobjectfirstdaydark = (ImageView) v.findViewById(getContext().getResources().getIdentifier("troph" + f, "id", getActivity().getPackageName()));
                            imageviewobjectfirstdaydark.setTag("disable");
                        }
                    }
                    else if((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.simplangchi))).compareTo(getString(R.string.simplangchi))==0){

                        ImageView imageviewobjectfirstday78;
                        imageviewobjectfirstday78 = (ImageView) v.findViewById(R.id.troph1);
                        imageviewobjectfirstday78.setTag("enable");
                        Drawable myDrawablefirstday = getResources().getDrawable(R.drawable.day1trop);
                        imageviewobjectfirstday78.setImageDrawable(myDrawablefirstday);

                        ImageView imageviewobjectfirstday2;
                        imageviewobjectfirstday2 = (ImageView) v.findViewById(R.id.troph2);
                        imageviewobjectfirstday2.setTag("enable");
                        Drawable myDrawablefirstday2 = getResources().getDrawable(R.drawable.day2trop);
                        imageviewobjectfirstday2.setImageDrawable(myDrawablefirstday2);

                        ImageView imageviewobjectfirstday3;
                        imageviewobjectfirstday3 = (ImageView) v.findViewById(R.id.troph3);
                        imageviewobjectfirstday3.setTag("enable");
                        Drawable myDrawablefirstday3 = getResources().getDrawable(R.drawable.day3trop);
                        imageviewobjectfirstday3.setImageDrawable(myDrawablefirstday3);


                        ImageView imageviewobjectfirstday4;
                        imageviewobjectfirstday4 = (ImageView) v.findViewById(R.id.troph4);
                        imageviewobjectfirstday4.setTag("enable");
                        Drawable myDrawablefirstday4 = getResources().getDrawable(R.drawable.day4trop);
                        imageviewobjectfirstday4.setImageDrawable(myDrawablefirstday4);

                        ImageView imageviewobjectfirstday5;
                        imageviewobjectfirstday5 = (ImageView) v.findViewById(R.id.troph5);
                        imageviewobjectfirstday5.setTag("enable");
                        Drawable myDrawablefirstday5 = getResources().getDrawable(R.drawable.day5trop);
                        imageviewobjectfirstday5.setImageDrawable(myDrawablefirstday5);


                        ImageView imageviewobjectfirstdaydark6;
                        Drawable imageviewobjectfirstdaydark6_dark = getResources().getDrawable(R.drawable.day6trop_disable);
                        imageviewobjectfirstdaydark6 = (ImageView) v.findViewById(R.id.troph6);
                        imageviewobjectfirstdaydark6.setImageDrawable(imageviewobjectfirstdaydark6_dark);


                        ImageView imageviewobjectfirstdaydark7;
                        Drawable imageviewobjectfirstdaydark7_dark = getResources().getDrawable(R.drawable.day7trop_disable);
                        imageviewobjectfirstdaydark7 = (ImageView) v.findViewById(R.id.troph7);
                        imageviewobjectfirstdaydark7.setImageDrawable(imageviewobjectfirstdaydark7_dark);

                        ImageView imageviewobjectfirstdaydark8;
                        Drawable imageviewobjectfirstdaydark8_dark = getResources().getDrawable(R.drawable.day8trop_disable);
                        imageviewobjectfirstdaydark8 = (ImageView) v.findViewById(R.id.troph8);
                        imageviewobjectfirstdaydark8.setImageDrawable(imageviewobjectfirstdaydark8_dark);

                        ImageView imageviewobjectfirstdaydark9;
                        Drawable imageviewobjectfirstdaydark9_dark = getResources().getDrawable(R.drawable.day9trop_disable);
                        imageviewobjectfirstdaydark9 = (ImageView) v.findViewById(R.id.troph9);
                        imageviewobjectfirstdaydark9.setImageDrawable(imageviewobjectfirstdaydark9_dark);

                        for (int f = 6; f <= 9; f++) {
                            ImageView imageviewobjectfirstdaydark = (ImageView) v.findViewById(getContext().getResources().getIdentifier("troph" + f, "id", getActivity().getPackageName()));
                            imageviewobjectfirstdaydark.setTag("disable");
                        }

                    }else{

                        ImageView imageviewobjectfirstday78;
                        imageviewobjectfirstday78 = (ImageView) v.findViewById(R.id.troph1);
                        imageviewobjectfirstday78.setTag("enable");
                        Drawable myDrawablefirstday = getResources().getDrawable(R.drawable.day1trop_en);
                        imageviewobjectfirstday78.setImageDrawable(myDrawablefirstday);

                        ImageView imageviewobjectfirstday2;
                        imageviewobjectfirstday2 = (ImageView) v.findViewById(R.id.troph2);
                        imageviewobjectfirstday2.setTag("enable");
                        Drawable myDrawablefirstday2 = getResources().getDrawable(R.drawable.day2trop_en);
                        imageviewobjectfirstday2.setImageDrawable(myDrawablefirstday2);

                        ImageView imageviewobjectfirstday3;
                        imageviewobjectfirstday3 = (ImageView) v.findViewById(R.id.troph3);
                        imageviewobjectfirstday3.setTag("enable");
                        Drawable myDrawablefirstday3 = getResources().getDrawable(R.drawable.day3trop_en);
                        imageviewobjectfirstday3.setImageDrawable(myDrawablefirstday3);


                        ImageView imageviewobjectfirstday4;
                        imageviewobjectfirstday4 = (ImageView) v.findViewById(R.id.troph4);
                        imageviewobjectfirstday4.setTag("enable");
                        Drawable myDrawablefirstday4 = getResources().getDrawable(R.drawable.day4trop_en);
                        imageviewobjectfirstday4.setImageDrawable(myDrawablefirstday4);

                        ImageView imageviewobjectfirstday5;
                        imageviewobjectfirstday5 = (ImageView) v.findViewById(R.id.troph5);
                        imageviewobjectfirstday5.setTag("enable");
                        Drawable myDrawablefirstday5 = getResources().getDrawable(R.drawable.day5trop_en);
                        imageviewobjectfirstday5.setImageDrawable(myDrawablefirstday5);


                        ImageView imageviewobjectfirstdaydark6;
                        Drawable imageviewobjectfirstdaydark6_dark = getResources().getDrawable(R.drawable.day6trop_en_disable);
                        imageviewobjectfirstdaydark6 = (ImageView) v.findViewById(R.id.troph6);
                        imageviewobjectfirstdaydark6.setImageDrawable(imageviewobjectfirstdaydark6_dark);


                        ImageView imageviewobjectfirstdaydark7;
                        Drawable imageviewobjectfirstdaydark7_dark = getResources().getDrawable(R.drawable.day7trop_en_disable);
                        imageviewobjectfirstdaydark7 = (ImageView) v.findViewById(R.id.troph7);
                        imageviewobjectfirstdaydark7.setImageDrawable(imageviewobjectfirstdaydark7_dark);

                        ImageView imageviewobjectfirstdaydark8;
                        Drawable imageviewobjectfirstdaydark8_dark = getResources().getDrawable(R.drawable.day8trop_en_disable);
                        imageviewobjectfirstdaydark8 = (ImageView) v.findViewById(R.id.troph8);
                        imageviewobjectfirstdaydark8.setImageDrawable(imageviewobjectfirstdaydark8_dark);

                        ImageView imageviewobjectfirstdaydark9;
                        Drawable imageviewobjectfirstdaydark9_dark = getResources().getDrawable(R.drawable.day9trop_en_disable);
                        imageviewobjectfirstdaydark9 = (ImageView) v.findViewById(R.id.troph9);
                        imageviewobjectfirstdaydark9.setImageDrawable(imageviewobjectfirstdaydark9_dark);

                        for (int f = 6; f <= 9; f++) {
                            ImageView imageviewobjectfirstdaydark = (ImageView) v.findViewById(getContext().getResources().getIdentifier("troph" + f, "id", getActivity().getPackageName()));
                            imageviewobjectfirstdaydark.setTag("disable");
                        }

                    }

                    CCMCPreferences.setIntForKey(FacebookSdk.getApplicationContext(), "trophcount", new_trophcount + 1);

                }else if(counter >= 14 && counter <= 16){
                    // Run of 14 to 16: troph6, the 14-day badge, is enabled as well, and troph7 to
                    // troph9 stay dark.
                    if((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi))==0) {

                        ImageView imageviewobjectfirstday78;
                        imageviewobjectfirstday78 = (ImageView) v.findViewById(R.id.troph1);
                        imageviewobjectfirstday78.setTag("enable");
                        Drawable myDrawablefirstday = getResources().getDrawable(R.drawable.day1trop);
                        imageviewobjectfirstday78.setImageDrawable(myDrawablefirstday);

                        ImageView imageviewobjectfirstday2;
                        imageviewobjectfirstday2 = (ImageView) v.findViewById(R.id.troph2);
                        imageviewobjectfirstday2.setTag("enable");
                        Drawable myDrawablefirstday2 = getResources().getDrawable(R.drawable.day2trop);
                        imageviewobjectfirstday2.setImageDrawable(myDrawablefirstday2);

                        ImageView imageviewobjectfirstday3;
                        imageviewobjectfirstday3 = (ImageView) v.findViewById(R.id.troph3);
                        imageviewobjectfirstday3.setTag("enable");
                        Drawable myDrawablefirstday3 = getResources().getDrawable(R.drawable.day3trop);
                        imageviewobjectfirstday3.setImageDrawable(myDrawablefirstday3);


                        ImageView imageviewobjectfirstday4;
                        imageviewobjectfirstday4 = (ImageView) v.findViewById(R.id.troph4);
                        imageviewobjectfirstday4.setTag("enable");
                        Drawable myDrawablefirstday4 = getResources().getDrawable(R.drawable.day4trop);
                        imageviewobjectfirstday4.setImageDrawable(myDrawablefirstday4);

                        ImageView imageviewobjectfirstday5;
                        imageviewobjectfirstday5 = (ImageView) v.findViewById(R.id.troph5);
                        imageviewobjectfirstday5.setTag("enable");
                        Drawable myDrawablefirstday5 = getResources().getDrawable(R.drawable.day5trop);
                        imageviewobjectfirstday5.setImageDrawable(myDrawablefirstday5);

                        ImageView imageviewobjectfirstday6;
                        imageviewobjectfirstday6 = (ImageView) v.findViewById(R.id.troph6);
                        imageviewobjectfirstday6.setTag("enable");
                        Drawable myDrawablefirstday6 = getResources().getDrawable(R.drawable.day6trop);
                        imageviewobjectfirstday6.setImageDrawable(myDrawablefirstday6);


                        ImageView imageviewobjectfirstdaydark7;
                        Drawable imageviewobjectfirstdaydark7_dark = getResources().getDrawable(R.drawable.day7trop_disable);
                        imageviewobjectfirstdaydark7 = (ImageView) v.findViewById(R.id.troph7);
                        imageviewobjectfirstdaydark7.setImageDrawable(imageviewobjectfirstdaydark7_dark);

                        ImageView imageviewobjectfirstdaydark8;
                        Drawable imageviewobjectfirstdaydark8_dark = getResources().getDrawable(R.drawable.day8trop_disable);
                        imageviewobjectfirstdaydark8 = (ImageView) v.findViewById(R.id.troph8);
                        imageviewobjectfirstdaydark8.setImageDrawable(imageviewobjectfirstdaydark8_dark);

                        ImageView imageviewobjectfirstdaydark9;
                        Drawable imageviewobjectfirstdaydark9_dark = getResources().getDrawable(R.drawable.day9trop_disable);
                        imageviewobjectfirstdaydark9 = (ImageView) v.findViewById(R.id.troph9);
                        imageviewobjectfirstdaydark9.setImageDrawable(imageviewobjectfirstdaydark9_dark);

                        // Tags troph7 to troph9 as not earned.
                        for (int f = 7; f <= 9; f++) {
                            ImageView imageviewobjectfirstdaydark = (ImageView) v.findViewById(getContext().getResources().getIdentifier("troph" + f, "id", getActivity().getPackageName()));
                            imageviewobjectfirstdaydark.setTag("disable");
                        }
                    }
                    else if((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.simplangchi))).compareTo(getString(R.string.simplangchi))==0){

                        ImageView imageviewobjectfirstday78;
                        imageviewobjectfirstday78 = (ImageView) v.findViewById(R.id.troph1);
                        imageviewobjectfirstday78.setTag("enable");
                        Drawable myDrawablefirstday = getResources().getDrawable(R.drawable.day1trop);
                        imageviewobjectfirstday78.setImageDrawable(myDrawablefirstday);

                        ImageView imageviewobjectfirstday2;
                        imageviewobjectfirstday2 = (ImageView) v.findViewById(R.id.troph2);
                        imageviewobjectfirstday2.setTag("enable");
                        Drawable myDrawablefirstday2 = getResources().getDrawable(R.drawable.day2trop);
                        imageviewobjectfirstday2.setImageDrawable(myDrawablefirstday2);

                        ImageView imageviewobjectfirstday3;
                        imageviewobjectfirstday3 = (ImageView) v.findViewById(R.id.troph3);
                        imageviewobjectfirstday3.setTag("enable");
                        Drawable myDrawablefirstday3 = getResources().getDrawable(R.drawable.day3trop);
                        imageviewobjectfirstday3.setImageDrawable(myDrawablefirstday3);


                        ImageView imageviewobjectfirstday4;
                        imageviewobjectfirstday4 = (ImageView) v.findViewById(R.id.troph4);
                        imageviewobjectfirstday4.setTag("enable");
                        Drawable myDrawablefirstday4 = getResources().getDrawable(R.drawable.day4trop);
                        imageviewobjectfirstday4.setImageDrawable(myDrawablefirstday4);

                        ImageView imageviewobjectfirstday5;
                        imageviewobjectfirstday5 = (ImageView) v.findViewById(R.id.troph5);
                        imageviewobjectfirstday5.setTag("enable");
                        Drawable myDrawablefirstday5 = getResources().getDrawable(R.drawable.day5trop);
                        imageviewobjectfirstday5.setImageDrawable(myDrawablefirstday5);

                        ImageView imageviewobjectfirstday6;
                        imageviewobjectfirstday6 = (ImageView) v.findViewById(R.id.troph6);
                        imageviewobjectfirstday6.setTag("enable");
                        Drawable myDrawablefirstday6 = getResources().getDrawable(R.drawable.day6trop);
                        imageviewobjectfirstday6.setImageDrawable(myDrawablefirstday6);


                        ImageView imageviewobjectfirstdaydark7;
                        Drawable imageviewobjectfirstdaydark7_dark = getResources().getDrawable(R.drawable.day7trop_disable);
                        imageviewobjectfirstdaydark7 = (ImageView) v.findViewById(R.id.troph7);
                        imageviewobjectfirstdaydark7.setImageDrawable(imageviewobjectfirstdaydark7_dark);

                        ImageView imageviewobjectfirstdaydark8;
                        Drawable imageviewobjectfirstdaydark8_dark = getResources().getDrawable(R.drawable.day8trop_disable);
                        imageviewobjectfirstdaydark8 = (ImageView) v.findViewById(R.id.troph8);
                        imageviewobjectfirstdaydark8.setImageDrawable(imageviewobjectfirstdaydark8_dark);

                        ImageView imageviewobjectfirstdaydark9;
                        Drawable imageviewobjectfirstdaydark9_dark = getResources().getDrawable(R.drawable.day9trop_disable);
                        imageviewobjectfirstdaydark9 = (ImageView) v.findViewById(R.id.troph9);
                        imageviewobjectfirstdaydark9.setImageDrawable(imageviewobjectfirstdaydark9_dark);

                        for (int f = 7; f <= 9; f++) {
                            ImageView imageviewobjectfirstdaydark = (ImageView) v.findViewById(getContext().getResources().getIdentifier("troph" + f, "id", getActivity().getPackageName()));
                            imageviewobjectfirstdaydark.setTag("disable");
                        }

                    }else{

                        ImageView imageviewobjectfirstday78;
                        imageviewobjectfirstday78 = (ImageView) v.findViewById(R.id.troph1);
                        imageviewobjectfirstday78.setTag("enable");
                        Drawable myDrawablefirstday = getResources().getDrawable(R.drawable.day1trop_en);
                        imageviewobjectfirstday78.setImageDrawable(myDrawablefirstday);

                        ImageView imageviewobjectfirstday2;
                        imageviewobjectfirstday2 = (ImageView) v.findViewById(R.id.troph2);
                        imageviewobjectfirstday2.setTag("enable");
                        Drawable myDrawablefirstday2 = getResources().getDrawable(R.drawable.day2trop_en);
                        imageviewobjectfirstday2.setImageDrawable(myDrawablefirstday2);

                        ImageView imageviewobjectfirstday3;
                        imageviewobjectfirstday3 = (ImageView) v.findViewById(R.id.troph3);
                        imageviewobjectfirstday3.setTag("enable");
                        Drawable myDrawablefirstday3 = getResources().getDrawable(R.drawable.day3trop_en);
                        imageviewobjectfirstday3.setImageDrawable(myDrawablefirstday3);


                        ImageView imageviewobjectfirstday4;
                        imageviewobjectfirstday4 = (ImageView) v.findViewById(R.id.troph4);
                        imageviewobjectfirstday4.setTag("enable");
                        Drawable myDrawablefirstday4 = getResources().getDrawable(R.drawable.day4trop_en);
                        imageviewobjectfirstday4.setImageDrawable(myDrawablefirstday4);

                        ImageView imageviewobjectfirstday5;
                        imageviewobjectfirstday5 = (ImageView) v.findViewById(R.id.troph5);
                        imageviewobjectfirstday5.setTag("enable");
                        Drawable myDrawablefirstday5 = getResources().getDrawable(R.drawable.day5trop_en);
                        imageviewobjectfirstday5.setImageDrawable(myDrawablefirstday5);

                        ImageView imageviewobjectfirstday6;
                        imageviewobjectfirstday6 = (ImageView) v.findViewById(R.id.troph6);
                        imageviewobjectfirstday6.setTag("enable");
                        Drawable myDrawablefirstday6 = getResources().getDrawable(R.drawable.day6trop_en);
                        imageviewobjectfirstday6.setImageDrawable(myDrawablefirstday6);


                        ImageView imageviewobjectfirstdaydark7;
                        Drawable imageviewobjectfirstdaydark7_dark = getResources().getDrawable(R.drawable.day7trop_en_disable);
                        imageviewobjectfirstdaydark7 = (ImageView) v.findViewById(R.id.troph7);
                        imageviewobjectfirstdaydark7.setImageDrawable(imageviewobjectfirstdaydark7_dark);

                        ImageView imageviewobjectfirstdaydark8;
                        Drawable imageviewobjectfirstdaydark8_dark = getResources().getDrawable(R.drawable.day8trop_en_disable);
                        imageviewobjectfirstdaydark8 = (ImageView) v.findViewById(R.id.troph8);
                        imageviewobjectfirstdaydark8.setImageDrawable(imageviewobjectfirstdaydark8_dark);

                        ImageView imageviewobjectfirstdaydark9;
                        Drawable imageviewobjectfirstdaydark9_dark = getResources().getDrawable(R.drawable.day9trop_en_disable);
                        imageviewobjectfirstdaydark9 = (ImageView) v.findViewById(R.id.troph9);
                        imageviewobjectfirstdaydark9.setImageDrawable(imageviewobjectfirstdaydark9_dark);

                        for (int f = 7; f <= 9; f++) {
                            ImageView imageviewobjectfirstdaydark = (ImageView) v.findViewById(getContext().getResources().getIdentifier("troph" + f, "id", getActivity().getPackageName()));
                            imageviewobjectfirstdaydark.setTag("disable");
                        }

                    }

                    CCMCPreferences.setIntForKey(FacebookSdk.getApplicationContext(), "trophcount", new_trophcount + 1);

                }else if(counter >= 17 && counter <= 20){
                    // Run of 17 to 20: troph7, the 17-day badge, is enabled, and troph8 and troph9
                    // stay dark.
                    if((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi))==0) {

                        ImageView imageviewobjectfirstday78;
                        imageviewobjectfirstday78 = (ImageView) v.findViewById(R.id.troph1);
                        imageviewobjectfirstday78.setTag("enable");
                        Drawable myDrawablefirstday = getResources().getDrawable(R.drawable.day1trop);
                        imageviewobjectfirstday78.setImageDrawable(myDrawablefirstday);

                        ImageView imageviewobjectfirstday2;
                        imageviewobjectfirstday2 = (ImageView) v.findViewById(R.id.troph2);
                        imageviewobjectfirstday2.setTag("enable");
                        Drawable myDrawablefirstday2 = getResources().getDrawable(R.drawable.day2trop);
                        imageviewobjectfirstday2.setImageDrawable(myDrawablefirstday2);

                        ImageView imageviewobjectfirstday3;
                        imageviewobjectfirstday3 = (ImageView) v.findViewById(R.id.troph3);
                        imageviewobjectfirstday3.setTag("enable");
                        Drawable myDrawablefirstday3 = getResources().getDrawable(R.drawable.day3trop);
                        imageviewobjectfirstday3.setImageDrawable(myDrawablefirstday3);


                        ImageView imageviewobjectfirstday4;
                        imageviewobjectfirstday4 = (ImageView) v.findViewById(R.id.troph4);
                        imageviewobjectfirstday4.setTag("enable");
                        Drawable myDrawablefirstday4 = getResources().getDrawable(R.drawable.day4trop);
                        imageviewobjectfirstday4.setImageDrawable(myDrawablefirstday4);

                        ImageView imageviewobjectfirstday5;
                        imageviewobjectfirstday5 = (ImageView) v.findViewById(R.id.troph5);
                        imageviewobjectfirstday5.setTag("enable");
                        Drawable myDrawablefirstday5 = getResources().getDrawable(R.drawable.day5trop);
                        imageviewobjectfirstday5.setImageDrawable(myDrawablefirstday5);

                        ImageView imageviewobjectfirstday6;
                        imageviewobjectfirstday6 = (ImageView) v.findViewById(R.id.troph6);
                        imageviewobjectfirstday6.setTag("enable");
                        Drawable myDrawablefirstday6 = getResources().getDrawable(R.drawable.day6trop);
                        imageviewobjectfirstday6.setImageDrawable(myDrawablefirstday6);

                        ImageView imageviewobjectfirstday7;
                        imageviewobjectfirstday7 = (ImageView) v.findViewById(R.id.troph7);
                        imageviewobjectfirstday7.setTag("enable");
                        Drawable myDrawablefirstday7 = getResources().getDrawable(R.drawable.day7trop);
                        imageviewobjectfirstday7.setImageDrawable(myDrawablefirstday7);


                        ImageView imageviewobjectfirstdaydark8;
                        Drawable imageviewobjectfirstdaydark8_dark = getResources().getDrawable(R.drawable.day8trop_disable);
                        imageviewobjectfirstdaydark8 = (ImageView) v.findViewById(R.id.troph8);
                        imageviewobjectfirstdaydark8.setImageDrawable(imageviewobjectfirstdaydark8_dark);

                        ImageView imageviewobjectfirstdaydark9;
                        Drawable imageviewobjectfirstdaydark9_dark = getResources().getDrawable(R.drawable.day9trop_disable);
                        imageviewobjectfirstdaydark9 = (ImageView) v.findViewById(R.id.troph9);
                        imageviewobjectfirstdaydark9.setImageDrawable(imageviewobjectfirstdaydark9_dark);

                        // Tags troph8 and troph9 as not earned.
                        for (int f = 8; f <= 9; f++) {
                            ImageView imageviewobjectfirstdaydark = (ImageView) v.findViewById(getContext().getResources().getIdentifier("troph" + f, "id", getActivity().getPackageName()));
                            imageviewobjectfirstdaydark.setTag("disable");
                        }
                    }
                    else if((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.simplangchi))).compareTo(getString(R.string.simplangchi))==0){

                        ImageView imageviewobjectfirstday78;
                        imageviewobjectfirstday78 = (ImageView) v.findViewById(R.id.troph1);
                        imageviewobjectfirstday78.setTag("enable");
                        Drawable myDrawablefirstday = getResources().getDrawable(R.drawable.day1trop);
                        imageviewobjectfirstday78.setImageDrawable(myDrawablefirstday);

                        ImageView imageviewobjectfirstday2;
                        imageviewobjectfirstday2 = (ImageView) v.findViewById(R.id.troph2);
                        imageviewobjectfirstday2.setTag("enable");
                        Drawable myDrawablefirstday2 = getResources().getDrawable(R.drawable.day2trop);
                        imageviewobjectfirstday2.setImageDrawable(myDrawablefirstday2);

                        ImageView imageviewobjectfirstday3;
                        imageviewobjectfirstday3 = (ImageView) v.findViewById(R.id.troph3);
                        imageviewobjectfirstday3.setTag("enable");
                        Drawable myDrawablefirstday3 = getResources().getDrawable(R.drawable.day3trop);
                        imageviewobjectfirstday3.setImageDrawable(myDrawablefirstday3);


                        ImageView imageviewobjectfirstday4;
                        imageviewobjectfirstday4 = (ImageView) v.findViewById(R.id.troph4);
                        imageviewobjectfirstday4.setTag("enable");
                        Drawable myDrawablefirstday4 = getResources().getDrawable(R.drawable.day4trop);
                        imageviewobjectfirstday4.setImageDrawable(myDrawablefirstday4);

                        ImageView imageviewobjectfirstday5;
                        imageviewobjectfirstday5 = (ImageView) v.findViewById(R.id.troph5);
                        imageviewobjectfirstday5.setTag("enable");
                        Drawable myDrawablefirstday5 = getResources().getDrawable(R.drawable.day5trop);
                        imageviewobjectfirstday5.setImageDrawable(myDrawablefirstday5);

                        ImageView imageviewobjectfirstday6;
                        imageviewobjectfirstday6 = (ImageView) v.findViewById(R.id.troph6);
                        imageviewobjectfirstday6.setTag("enable");
                        Drawable myDrawablefirstday6 = getResources().getDrawable(R.drawable.day6trop);
                        imageviewobjectfirstday6.setImageDrawable(myDrawablefirstday6);

                        ImageView imageviewobjectfirstday7;
                        imageviewobjectfirstday7 = (ImageView) v.findViewById(R.id.troph7);
                        imageviewobjectfirstday7.setTag("enable");
                        Drawable myDrawablefirstday7 = getResources().getDrawable(R.drawable.day7trop);
                        imageviewobjectfirstday7.setImageDrawable(myDrawablefirstday7);


                        ImageView imageviewobjectfirstdaydark8;
                        Drawable imageviewobjectfirstdaydark8_dark = getResources().getDrawable(R.drawable.day8trop_disable);
                        imageviewobjectfirstdaydark8 = (ImageView) v.findViewById(R.id.troph8);
                        imageviewobjectfirstdaydark8.setImageDrawable(imageviewobjectfirstdaydark8_dark);

                        ImageView imageviewobjectfirstdaydark9;
                        Drawable imageviewobjectfirstdaydark9_dark = getResources().getDrawable(R.drawable.day9trop_disable);
                        imageviewobjectfirstdaydark9 = (ImageView) v.findViewById(R.id.troph9);
                        imageviewobjectfirstdaydark9.setImageDrawable(imageviewobjectfirstdaydark9_dark);

                        for (int f = 8; f <= 9; f++) {
                            ImageView imageviewobjectfirstdaydark = (ImageView) v.findViewById(getContext().getResources().getIdentifier("troph" + f, "id", getActivity().getPackageName()));
                            imageviewobjectfirstdaydark.setTag("disable");
                        }

                    }else{

                        ImageView imageviewobjectfirstday78;
                        imageviewobjectfirstday78 = (ImageView) v.findViewById(R.id.troph1);
                        imageviewobjectfirstday78.setTag("enable");
                        Drawable myDrawablefirstday = getResources().getDrawable(R.drawable.day1trop_en);
                        imageviewobjectfirstday78.setImageDrawable(myDrawablefirstday);

                        ImageView imageviewobjectfirstday2;
                        imageviewobjectfirstday2 = (ImageView) v.findViewById(R.id.troph2);
                        imageviewobjectfirstday2.setTag("enable");
                        Drawable myDrawablefirstday2 = getResources().getDrawable(R.drawable.day2trop_en);
                        imageviewobjectfirstday2.setImageDrawable(myDrawablefirstday2);

                        ImageView imageviewobjectfirstday3;
                        imageviewobjectfirstday3 = (ImageView) v.findViewById(R.id.troph3);
                        imageviewobjectfirstday3.setTag("enable");
                        Drawable myDrawablefirstday3 = getResources().getDrawable(R.drawable.day3trop_en);
                        imageviewobjectfirstday3.setImageDrawable(myDrawablefirstday3);


                        ImageView imageviewobjectfirstday4;
                        imageviewobjectfirstday4 = (ImageView) v.findViewById(R.id.troph4);
                        imageviewobjectfirstday4.setTag("enable");
                        Drawable myDrawablefirstday4 = getResources().getDrawable(R.drawable.day4trop_en);
                        imageviewobjectfirstday4.setImageDrawable(myDrawablefirstday4);

                        ImageView imageviewobjectfirstday5;
                        imageviewobjectfirstday5 = (ImageView) v.findViewById(R.id.troph5);
                        imageviewobjectfirstday5.setTag("enable");
                        Drawable myDrawablefirstday5 = getResources().getDrawable(R.drawable.day5trop_en);
                        imageviewobjectfirstday5.setImageDrawable(myDrawablefirstday5);

                        ImageView imageviewobjectfirstday6;
                        imageviewobjectfirstday6 = (ImageView) v.findViewById(R.id.troph6);
                        imageviewobjectfirstday6.setTag("enable");
                        Drawable myDrawablefirstday6 = getResources().getDrawable(R.drawable.day6trop_en);
                        imageviewobjectfirstday6.setImageDrawable(myDrawablefirstday6);

                        ImageView imageviewobjectfirstday7;
                        imageviewobjectfirstday7 = (ImageView) v.findViewById(R.id.troph7);
                        imageviewobjectfirstday7.setTag("enable");
                        Drawable myDrawablefirstday7 = getResources().getDrawable(R.drawable.day7trop_en);
                        imageviewobjectfirstday7.setImageDrawable(myDrawablefirstday7);


                        ImageView imageviewobjectfirstdaydark8;
                        Drawable imageviewobjectfirstdaydark8_dark = getResources().getDrawable(R.drawable.day8trop_en_disable);
                        imageviewobjectfirstdaydark8 = (ImageView) v.findViewById(R.id.troph8);
                        imageviewobjectfirstdaydark8.setImageDrawable(imageviewobjectfirstdaydark8_dark);

                        ImageView imageviewobjectfirstdaydark9;
                        Drawable imageviewobjectfirstdaydark9_dark = getResources().getDrawable(R.drawable.day9trop_en_disable);
                        imageviewobjectfirstdaydark9 = (ImageView) v.findViewById(R.id.troph9);
                        imageviewobjectfirstdaydark9.setImageDrawable(imageviewobjectfirstdaydark9_dark);

                        for (int f = 8; f <= 9; f++) {
                            ImageView imageviewobjectfirstdaydark = (ImageView) v.findViewById(getContext().getResources().getIdentifier("troph" + f, "id", getActivity().getPackageName()));
                            imageviewobjectfirstdaydark.setTag("disable");
                        }

                    }

                    CCMCPreferences.setIntForKey(FacebookSdk.getApplicationContext(), "trophcount", new_trophcount + 1);

                }else if(counter >= 21 && counter <= 27){
                    // Run of 21 to 27: troph8, the 21-day badge, is enabled, and only troph9 stays
                    // dark.
                    if((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi))==0) {

                        ImageView imageviewobjectfirstday78;
                        imageviewobjectfirstday78 = (ImageView) v.findViewById(R.id.troph1);
                        imageviewobjectfirstday78.setTag("enable");
                        Drawable myDrawablefirstday = getResources().getDrawable(R.drawable.day1trop);
                        imageviewobjectfirstday78.setImageDrawable(myDrawablefirstday);

                        ImageView imageviewobjectfirstday2;
                        imageviewobjectfirstday2 = (ImageView) v.findViewById(R.id.troph2);
                        imageviewobjectfirstday2.setTag("enable");
                        Drawable myDrawablefirstday2 = getResources().getDrawable(R.drawable.day2trop);
                        imageviewobjectfirstday2.setImageDrawable(myDrawablefirstday2);

                        ImageView imageviewobjectfirstday3;
                        imageviewobjectfirstday3 = (ImageView) v.findViewById(R.id.troph3);
                        imageviewobjectfirstday3.setTag("enable");
                        Drawable myDrawablefirstday3 = getResources().getDrawable(R.drawable.day3trop);
                        imageviewobjectfirstday3.setImageDrawable(myDrawablefirstday3);


                        ImageView imageviewobjectfirstday4;
                        imageviewobjectfirstday4 = (ImageView) v.findViewById(R.id.troph4);
                        imageviewobjectfirstday4.setTag("enable");
                        Drawable myDrawablefirstday4 = getResources().getDrawable(R.drawable.day4trop);
                        imageviewobjectfirstday4.setImageDrawable(myDrawablefirstday4);

                        ImageView imageviewobjectfirstday5;
                        imageviewobjectfirstday5 = (ImageView) v.findViewById(R.id.troph5);
                        imageviewobjectfirstday5.setTag("enable");
                        Drawable myDrawablefirstday5 = getResources().getDrawable(R.drawable.day5trop);
                        imageviewobjectfirstday5.setImageDrawable(myDrawablefirstday5);

                        ImageView imageviewobjectfirstday6;
                        imageviewobjectfirstday6 = (ImageView) v.findViewById(R.id.troph6);
                        imageviewobjectfirstday6.setTag("enable");
                        Drawable myDrawablefirstday6 = getResources().getDrawable(R.drawable.day6trop);
                        imageviewobjectfirstday6.setImageDrawable(myDrawablefirstday6);

                        ImageView imageviewobjectfirstday7;
                        imageviewobjectfirstday7 = (ImageView) v.findViewById(R.id.troph7);
                        imageviewobjectfirstday7.setTag("enable");
                        Drawable myDrawablefirstday7 = getResources().getDrawable(R.drawable.day7trop);
                        imageviewobjectfirstday7.setImageDrawable(myDrawablefirstday7);

                        ImageView imageviewobjectfirstday8;
                        imageviewobjectfirstday8 = (ImageView) v.findViewById(R.id.troph8);
                        imageviewobjectfirstday8.setTag("enable");
                        Drawable myDrawablefirstday8 = getResources().getDrawable(R.drawable.day8trop);
                        imageviewobjectfirstday8.setImageDrawable(myDrawablefirstday8);

                        ImageView imageviewobjectfirstdaydark9;
                        Drawable imageviewobjectfirstdaydark9_dark = getResources().getDrawable(R.drawable.day9trop_disable);
                        imageviewobjectfirstdaydark9 = (ImageView) v.findViewById(R.id.troph9);
                        imageviewobjectfirstdaydark9.setImageDrawable(imageviewobjectfirstdaydark9_dark);

                        // The loop runs from 9 to 9, so it tags troph9 alone.
                        for (int f = 9; f <= 9; f++) {
                            ImageView imageviewobjectfirstdaydark = (ImageView) v.findViewById(getContext().getResources().getIdentifier("troph" + f, "id", getActivity().getPackageName()));
                            imageviewobjectfirstdaydark.setTag("disable");
                        }
                    }
                    else if((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.simplangchi))).compareTo(getString(R.string.simplangchi))==0){

                        ImageView imageviewobjectfirstday78;
                        imageviewobjectfirstday78 = (ImageView) v.findViewById(R.id.troph1);
                        imageviewobjectfirstday78.setTag("enable");
                        Drawable myDrawablefirstday = getResources().getDrawable(R.drawable.day1trop);
                        imageviewobjectfirstday78.setImageDrawable(myDrawablefirstday);

                        ImageView imageviewobjectfirstday2;
                        imageviewobjectfirstday2 = (ImageView) v.findViewById(R.id.troph2);
                        imageviewobjectfirstday2.setTag("enable");
                        Drawable myDrawablefirstday2 = getResources().getDrawable(R.drawable.day2trop);
                        imageviewobjectfirstday2.setImageDrawable(myDrawablefirstday2);

                        ImageView imageviewobjectfirstday3;
                        imageviewobjectfirstday3 = (ImageView) v.findViewById(R.id.troph3);
                        imageviewobjectfirstday3.setTag("enable");
                        Drawable myDrawablefirstday3 = getResources().getDrawable(R.drawable.day3trop);
                        imageviewobjectfirstday3.setImageDrawable(myDrawablefirstday3);


                        ImageView imageviewobjectfirstday4;
                        imageviewobjectfirstday4 = (ImageView) v.findViewById(R.id.troph4);
                        imageviewobjectfirstday4.setTag("enable");
                        Drawable myDrawablefirstday4 = getResources().getDrawable(R.drawable.day4trop);
                        imageviewobjectfirstday4.setImageDrawable(myDrawablefirstday4);

                        ImageView imageviewobjectfirstday5;
                        imageviewobjectfirstday5 = (ImageView) v.findViewById(R.id.troph5);
                        imageviewobjectfirstday5.setTag("enable");
                        Drawable myDrawablefirstday5 = getResources().getDrawable(R.drawable.day5trop);
                        imageviewobjectfirstday5.setImageDrawable(myDrawablefirstday5);

                        ImageView imageviewobjectfirstday6;
                        imageviewobjectfirstday6 = (ImageView) v.findViewById(R.id.troph6);
                        imageviewobjectfirstday6.setTag("enable");
                        Drawable myDrawablefirstday6 = getResources().getDrawable(R.drawable.day6trop);
                        imageviewobjectfirstday6.setImageDrawable(myDrawablefirstday6);

                        ImageView imageviewobjectfirstday7;
                        imageviewobjectfirstday7 = (ImageView) v.findViewById(R.id.troph7);
                        imageviewobjectfirstday7.setTag("enable");
                        Drawable myDrawablefirstday7 = getResources().getDrawable(R.drawable.day7trop);
                        imageviewobjectfirstday7.setImageDrawable(myDrawablefirstday7);

                        ImageView imageviewobjectfirstday8;
                        imageviewobjectfirstday8 = (ImageView) v.findViewById(R.id.troph8);
                        imageviewobjectfirstday8.setTag("enable");
                        Drawable myDrawablefirstday8 = getResources().getDrawable(R.drawable.day8trop);
                        imageviewobjectfirstday8.setImageDrawable(myDrawablefirstday8);

                        ImageView imageviewobjectfirstdaydark9;
                        Drawable imageviewobjectfirstdaydark9_dark = getResources().getDrawable(R.drawable.day9trop_disable);
                        imageviewobjectfirstdaydark9 = (ImageView) v.findViewById(R.id.troph9);
                        imageviewobjectfirstdaydark9.setImageDrawable(imageviewobjectfirstdaydark9_dark);

                        for (int f = 9; f <= 9; f++) {
                            ImageView imageviewobjectfirstdaydark = (ImageView) v.findViewById(getContext().getResources().getIdentifier("troph" + f, "id", getActivity().getPackageName()));
                            imageviewobjectfirstdaydark.setTag("disable");
                        }

                    }else{

                        ImageView imageviewobjectfirstday78;
                        imageviewobjectfirstday78 = (ImageView) v.findViewById(R.id.troph1);
                        imageviewobjectfirstday78.setTag("enable");
                        Drawable myDrawablefirstday = getResources().getDrawable(R.drawable.day1trop_en);
                        imageviewobjectfirstday78.setImageDrawable(myDrawablefirstday);

                        ImageView imageviewobjectfirstday2;
                        imageviewobjectfirstday2 = (ImageView) v.findViewById(R.id.troph2);
                        imageviewobjectfirstday2.setTag("enable");
                        Drawable myDrawablefirstday2 = getResources().getDrawable(R.drawable.day2trop_en);
                        imageviewobjectfirstday2.setImageDrawable(myDrawablefirstday2);

                        ImageView imageviewobjectfirstday3;
                        imageviewobjectfirstday3 = (ImageView) v.findViewById(R.id.troph3);
                        imageviewobjectfirstday3.setTag("enable");
                        Drawable myDrawablefirstday3 = getResources().getDrawable(R.drawable.day3trop_en);
                        imageviewobjectfirstday3.setImageDrawable(myDrawablefirstday3);


                        ImageView imageviewobjectfirstday4;
                        imageviewobjectfirstday4 = (ImageView) v.findViewById(R.id.troph4);
                        imageviewobjectfirstday4.setTag("enable");
                        Drawable myDrawablefirstday4 = getResources().getDrawable(R.drawable.day4trop_en);
                        imageviewobjectfirstday4.setImageDrawable(myDrawablefirstday4);

                        ImageView imageviewobjectfirstday5;
                        imageviewobjectfirstday5 = (ImageView) v.findViewById(R.id.troph5);
                        imageviewobjectfirstday5.setTag("enable");
                        Drawable myDrawablefirstday5 = getResources().getDrawable(R.drawable.day5trop_en);
                        imageviewobjectfirstday5.setImageDrawable(myDrawablefirstday5);

                        ImageView imageviewobjectfirstday6;
                        imageviewobjectfirstday6 = (ImageView) v.findViewById(R.id.troph6);
                        imageviewobjectfirstday6.setTag("enable");
                        Drawable myDrawablefirstday6 = getResources().getDrawable(R.drawable.day6trop_en);
                        imageviewobjectfirstday6.setImageDrawable(myDrawablefirstday6);

                        ImageView imageviewobjectfirstday7;
                        imageviewobjectfirstday7 = (ImageView) v.findViewById(R.id.troph7);
                        imageviewobjectfirstday7.setTag("enable");
                        Drawable myDrawablefirstday7 = getResources().getDrawable(R.drawable.day7trop_en);
                        imageviewobjectfirstday7.setImageDrawable(myDrawablefirstday7);

                        ImageView imageviewobjectfirstday8;
                        imageviewobjectfirstday8 = (ImageView) v.findViewById(R.id.troph8);
                        imageviewobjectfirstday8.setTag("enable");
                        Drawable myDrawablefirstday8 = getResources().getDrawable(R.drawable.day8trop_en);
                        imageviewobjectfirstday8.setImageDrawable(myDrawablefirstday8);

                        ImageView imageviewobjectfirstdaydark9;
                        Drawable imageviewobjectfirstdaydark9_dark = getResources().getDrawable(R.drawable.day9trop_en_disable);
                        imageviewobjectfirstdaydark9 = (ImageView) v.findViewById(R.id.troph9);
                        imageviewobjectfirstdaydark9.setImageDrawable(imageviewobjectfirstdaydark9_dark);

                        for (int f = 9; f <= 9; f++) {
                            ImageView imageviewobjectfirstdaydark = (ImageView) v.findViewById(getContext().getResources().getIdentifier("troph" + f, "id", getActivity().getPackageName()));
                            imageviewobjectfirstdaydark.setTag("disable");
                        }

                    }

                    CCMCPreferences.setIntForKey(FacebookSdk.getApplicationContext(), "trophcount", new_trophcount + 1);

                }else if(counter >= 28) {

                    // Run of 28 or more: all nine trophies are enabled. No tagging loop is needed
                    // because each view is set to "enable" explicitly.
                    if((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi))==0) {


                        ImageView imageviewobjectfirstday78;
                        imageviewobjectfirstday78 = (ImageView) v.findViewById(R.id.troph1);
                        imageviewobjectfirstday78.setTag("enable");
                        Drawable myDrawablefirstday = getResources().getDrawable(R.drawable.day1trop);
                        imageviewobjectfirstday78.setImageDrawable(myDrawablefirstday);


                        ImageView imageviewobjectfirstdfay2;
                        imageviewobjectfirstdfay2 = (ImageView) v.findViewById(R.id.troph2);
                        imageviewobjectfirstdfay2.setTag("enable");
                        Drawable myDrawablefirstday3 = getResources().getDrawable(R.drawable.day2trop);
                        imageviewobjectfirstdfay2.setImageDrawable(myDrawablefirstday3);

                        ImageView imageviewobjectfirstday3;
                        imageviewobjectfirstday3 = (ImageView) v.findViewById(R.id.troph3);
                        imageviewobjectfirstday3.setTag("enable");
                        Drawable myDrawablefirstdayfourk = getResources().getDrawable(R.drawable.day3trop);
                        imageviewobjectfirstday3.setImageDrawable(myDrawablefirstdayfourk);

                        ImageView imageviewobjectfirstday4;
                        imageviewobjectfirstday4 = (ImageView) v.findViewById(R.id.troph4);
                        imageviewobjectfirstday4.setTag("enable");
                        Drawable myDrawablefirstdayfour = getResources().getDrawable(R.drawable.day4trop);
                        imageviewobjectfirstday4.setImageDrawable(myDrawablefirstdayfour);

                        ImageView imageviewobjectfirstday5;
                        imageviewobjectfirstday5 = (ImageView) v.findViewById(R.id.troph5);
                        imageviewobjectfirstday5.setTag("enable");
                        Drawable myDrawablefirstdayfive = getResources().getDrawable(R.drawable.day5trop);
                        imageviewobjectfirstday5.setImageDrawable(myDrawablefirstdayfive);

                        ImageView imageviewobjectfirstday6;
                        imageviewobjectfirstday6 = (ImageView) v.findViewById(R.id.troph6);
                        imageviewobjectfirstday6.setTag("enable");
                        Drawable myDrawablefirstdayfrix = getResources().getDrawable(R.drawable.day6trop);
                        imageviewobjectfirstday6.setImageDrawable(myDrawablefirstdayfrix);

                        ImageView imageviewobjectfirstday7;
                        imageviewobjectfirstday7 = (ImageView) v.findViewById(R.id.troph7);
                        imageviewobjectfirstday7.setTag("enable");
                        Drawable myDrawablefirstday7 = getResources().getDrawable(R.drawable.day7trop);
                        imageviewobjectfirstday7.setImageDrawable(myDrawablefirstday7);

                        ImageView imageviewobjectfirstday8;
                        imageviewobjectfirstday8 = (ImageView) v.findViewById(R.id.troph8);
                        imageviewobjectfirstday8.setTag("enable");
                        Drawable myDrawablefirstday8 = getResources().getDrawable(R.drawable.day8trop);
                        imageviewobjectfirstday8.setImageDrawable(myDrawablefirstday8);

                        ImageView imageviewobjectfirstday9;
                        imageviewobjectfirstday9 = (ImageView) v.findViewById(R.id.troph9);
                        imageviewobjectfirstday9.setTag("enable");
                        Drawable myDrawablefirstdayNine = getResources().getDrawable(R.drawable.day9trop);
                        imageviewobjectfirstday9.setImageDrawable(myDrawablefirstdayNine);
                    }else if((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.simplangchi))).compareTo(getString(R.string.simplangchi))==0){

                        ImageView imageviewobjectfirstday78;
                        imageviewobjectfirstday78 = (ImageView) v.findViewById(R.id.troph1);
                        imageviewobjectfirstday78.setTag("enable");
                        Drawable myDrawablefirstday = getResources().getDrawable(R.drawable.day1trop);
                        imageviewobjectfirstday78.setImageDrawable(myDrawablefirstday);


                        ImageView imageviewobjectfirstdfay2;
                        imageviewobjectfirstdfay2 = (ImageView) v.findViewById(R.id.troph2);
                        imageviewobjectfirstdfay2.setTag("enable");
                        Drawable myDrawablefirstday3 = getResources().getDrawable(R.drawable.day2trop);
                        imageviewobjectfirstdfay2.setImageDrawable(myDrawablefirstday3);

                        ImageView imageviewobjectfirstday3;
                        imageviewobjectfirstday3 = (ImageView) v.findViewById(R.id.troph3);
                        imageviewobjectfirstday3.setTag("enable");
                        Drawable myDrawablefirstdayfourk = getResources().getDrawable(R.drawable.day3trop);
                        imageviewobjectfirstday3.setImageDrawable(myDrawablefirstdayfourk);

                        ImageView imageviewobjectfirstday4;
                        imageviewobjectfirstday4 = (ImageView) v.findViewById(R.id.troph4);
                        imageviewobjectfirstday4.setTag("enable");
                        Drawable myDrawablefirstdayfour = getResources().getDrawable(R.drawable.day4trop);
                        imageviewobjectfirstday4.setImageDrawable(myDrawablefirstdayfour);

                        ImageView imageviewobjectfirstday5;
                        imageviewobjectfirstday5 = (ImageView) v.findViewById(R.id.troph5);
                        imageviewobjectfirstday5.setTag("enable");
                        Drawable myDrawablefirstdayfive = getResources().getDrawable(R.drawable.day5trop);
                        imageviewobjectfirstday5.setImageDrawable(myDrawablefirstdayfive);

                        ImageView imageviewobjectfirstday6;
                        imageviewobjectfirstday6 = (ImageView) v.findViewById(R.id.troph6);
                        imageviewobjectfirstday6.setTag("enable");
                        Drawable myDrawablefirstdayfrix = getResources().getDrawable(R.drawable.day6trop);
                        imageviewobjectfirstday6.setImageDrawable(myDrawablefirstdayfrix);

                        ImageView imageviewobjectfirstday7;
                        imageviewobjectfirstday7 = (ImageView) v.findViewById(R.id.troph7);
                        imageviewobjectfirstday7.setTag("enable");
                        Drawable myDrawablefirstday7 = getResources().getDrawable(R.drawable.day7trop);
                        imageviewobjectfirstday7.setImageDrawable(myDrawablefirstday7);

                        ImageView imageviewobjectfirstday8;
                        imageviewobjectfirstday8 = (ImageView) v.findViewById(R.id.troph8);
                        imageviewobjectfirstday8.setTag("enable");
                        Drawable myDrawablefirstday8 = getResources().getDrawable(R.drawable.day8trop);
                        imageviewobjectfirstday8.setImageDrawable(myDrawablefirstday8);

                        ImageView imageviewobjectfirstday9;
                        imageviewobjectfirstday9 = (ImageView) v.findViewById(R.id.troph9);
                        imageviewobjectfirstday9.setTag("enable");
                        Drawable myDrawablefirstdayNine = getResources().getDrawable(R.drawable.day9trop);
                        imageviewobjectfirstday9.setImageDrawable(myDrawablefirstdayNine);
                    }
                    else{
                        ImageView imageviewobjectfirstday78;
                        imageviewobjectfirstday78 = (ImageView) v.findViewById(R.id.troph1);
                        imageviewobjectfirstday78.setTag("enable");
                        Drawable myDrawablefirstday = getResources().getDrawable(R.drawable.day1trop_en);
                        imageviewobjectfirstday78.setImageDrawable(myDrawablefirstday);


                        ImageView imageviewobjectfirstdfay2;
                        imageviewobjectfirstdfay2 = (ImageView) v.findViewById(R.id.troph2);
                        imageviewobjectfirstdfay2.setTag("enable");
                        Drawable myDrawablefirstday3 = getResources().getDrawable(R.drawable.day2trop_en);
                        imageviewobjectfirstdfay2.setImageDrawable(myDrawablefirstday3);

                        ImageView imageviewobjectfirstday3;
                        imageviewobjectfirstday3 = (ImageView) v.findViewById(R.id.troph3);
                        imageviewobjectfirstday3.setTag("enable");
                        Drawable myDrawablefirstdayfourk = getResources().getDrawable(R.drawable.day3trop_en);
                        imageviewobjectfirstday3.setImageDrawable(myDrawablefirstdayfourk);

                        ImageView imageviewobjectfirstday4;
                        imageviewobjectfirstday4 = (ImageView) v.findViewById(R.id.troph4);
                        imageviewobjectfirstday4.setTag("enable");
                        Drawable myDrawablefirstdayfour = getResources().getDrawable(R.drawable.day4trop_en);
                        imageviewobjectfirstday4.setImageDrawable(myDrawablefirstdayfour);

                        ImageView imageviewobjectfirstday5;
                        imageviewobjectfirstday5 = (ImageView) v.findViewById(R.id.troph5);
                        imageviewobjectfirstday5.setTag("enable");
                        Drawable myDrawablefirstdayfive = getResources().getDrawable(R.drawable.day5trop_en);
                        imageviewobjectfirstday5.setImageDrawable(myDrawablefirstdayfive);

                        ImageView imageviewobjectfirstday6;
                        imageviewobjectfirstday6 = (ImageView) v.findViewById(R.id.troph6);
                        imageviewobjectfirstday6.setTag("enable");
                        Drawable myDrawablefirstdayfrix = getResources().getDrawable(R.drawable.day6trop_en);
                        imageviewobjectfirstday6.setImageDrawable(myDrawablefirstdayfrix);

                        ImageView imageviewobjectfirstday7;
                        imageviewobjectfirstday7 = (ImageView) v.findViewById(R.id.troph7);
                        imageviewobjectfirstday7.setTag("enable");
                        Drawable myDrawablefirstday7 = getResources().getDrawable(R.drawable.day7trop_en);
                        imageviewobjectfirstday7.setImageDrawable(myDrawablefirstday7);

                        ImageView imageviewobjectfirstday8;
                        imageviewobjectfirstday8 = (ImageView) v.findViewById(R.id.troph8);
                        imageviewobjectfirstday8.setTag("enable");
                        Drawable myDrawablefirstday8 = getResources().getDrawable(R.drawable.day8trop_en);
                        imageviewobjectfirstday8.setImageDrawable(myDrawablefirstday8);

                        ImageView imageviewobjectfirstday9;
                        imageviewobjectfirstday9 = (ImageView) v.findViewById(R.id.troph9);
                        imageviewobjectfirstday9.setTag("enable");
                        Drawable myDrawablefirstdayNine = getResources().getDrawable(R.drawable.day9trop_en);
                        imageviewobjectfirstday9.setImageDrawable(myDrawablefirstdayNine);
                    }

                    CCMCPreferences.setIntForKey(FacebookSdk.getApplicationContext(), "trophcount", new_trophcount + 1);

                }else {

                    // The remaining case is a run of 0, meaning the latest row is YES or
                    // userrecordstest is empty. No trophy image or tag is changed, so the views
                    // keep what they were inflated with, and the tap handlers act on those tags.
                    if((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi))==0) {

                        for (int s = 1; s <= 9; s++) {
                            int resID = getResources().getIdentifier("day" + s + "trop_disable", "id", getActivity().getPackageName());
                        }
                    }
                    else{
                        for (int s = 1; s <= 9; s++) {
                            int resID = getResources().getIdentifier("day" + s + "trop_en_disable", "id", getActivity().getPackageName());
                        }
                    }

                    CCMCPreferences.setIntForKey(FacebookSdk.getApplicationContext(), "trophcount", new_trophcount + 1);
                }

                // Closes both cursors and two of the helpers after the last read. The day-click
                // listener below calls getReadableDatabase on dbz again when it runs.
                cursor.close();
                cursor2.close();
                helper.close();
                dbz.close();

                // Day taps go through four checks in order. The recorded state of the tapped day
                // is announced if it has a row. A day that already has a row is refused, and so is
                // any day other than today. Otherwise ShowPopup opens with the tapped year, month
                // (1 to 12) and day.
                mCalendarView.setOnDayClickListener(new OnDayClickListener() {
                    @Override
                    public void onDayClick(EventDay eventDay) {
                        final Calendar clickedDayCalendar = eventDay.getCalendar();
                        int daylocal = clickedDayCalendar.get(Calendar.DAY_OF_MONTH);
                        int yearlocal = clickedDayCalendar.get(Calendar.YEAR);
                        int monthlocal = clickedDayCalendar.get(Calendar.MONTH);
                        // Calendar months count from 0, so one is added to match the 1 to 12
                        // values stored in _MONTH; for example, a tap in March gives 2 + 1 = 3.
                        int newmonthlocal = monthlocal+1;
                        String strnewmonth = String.valueOf(newmonthlocal);
                        String tempmonth = strnewmonth;
                        Log.d("countertempmonth",tempmonth);
                        Log.d("counterP2",String.valueOf(daylocal));
                        Log.d("counterP3",String.valueOf(yearlocal));
                        Log.d("counterP4",String.valueOf(monthlocal));
                        // The values are concatenated as plain unpadded numbers, the same form
                        // add() stores through String.valueOf, so day 5 is matched by _DAY=5
                        // rather than 05.
                        String countbefore = "SELECT  * FROM userrecords where _YEAR="+yearlocal+" and _MONTH="+tempmonth+" and _DAY="+daylocal;
                        Log.d("counterSQL",countbefore);
                        SQLiteDatabase db7 = dbz.getReadableDatabase();
                        Cursor c22 = db7.rawQuery(countbefore,null);
                        // With a row for the day, its _STYPE chooses the spoken message: YES gives
                        // the smoked text and any other value the not-smoked text. Without a row
                        // nothing is announced, and the tap goes on to the checks below.
                        if (c22.moveToFirst()) {
                            Log.e("samcheckcursorsam=","new cursor");
                            String getdateusernow = c22.getString(cursor.getColumnIndex("_STYPE"));
                            Log.e("samcheckcursorsam=",getdateusernow);

                            // announce the recorded smoking state for accessibility users
                            if(getdateusernow.equalsIgnoreCase("YES"))
                            {
                                // AccessibilityManager.sendAccessibilityEvent throws
                                // IllegalStateException when accessibility is off, so the
                                // announcement event is built and sent only after isEnabled()
                                // returns true.
                                AccessibilityManager am = (AccessibilityManager) FacebookSdk.getApplicationContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
                                if(am.isEnabled()){
                                    AccessibilityEvent event = AccessibilityEvent.obtain();
                                    event.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
                                    event.setClassName(getClass().getName());
                                    event.setPackageName(FacebookSdk.getApplicationContext().getPackageName());
                                    event.getText().add("有吸煙");
                                    am.sendAccessibilityEvent(event);
                                }
                            }else{
                                AccessibilityManager am = (AccessibilityManager) FacebookSdk.getApplicationContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
                                if(am.isEnabled()){
                                    AccessibilityEvent event = AccessibilityEvent.obtain();
                                    event.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
                                    event.setClassName(getClass().getName());
                                    event.setPackageName(FacebookSdk.getApplicationContext().getPackageName());
                                    event.getText().add("沒有吸煙");
                                    am.sendAccessibilityEvent(event);
                                }
                            }
                        }


                        c22.close();
                        db7.close();
                        List<EventDay> events = new ArrayList<>();

                        final Calendar clickedDayCalendar1 = eventDay.getCalendar();
                        int daylocal33 = clickedDayCalendar1.get(Calendar.DAY_OF_MONTH);
                        int yearlocal33 = clickedDayCalendar1.get(Calendar.YEAR);
                        int monthlocal33 = clickedDayCalendar1.get(Calendar.MONTH);
                        int newmonthlocal33 = monthlocal33+1;
                        String strnewmonth33 = String.valueOf(newmonthlocal33);
                        String tempmonth33 = strnewmonth33;
                        Log.d("countertempmonth",tempmonth33);
                        Log.d("counterP2",String.valueOf(daylocal33));
                        Log.d("counterP3",String.valueOf(yearlocal33));
                        Log.d("counterP4",String.valueOf(monthlocal33));

                        Integer currentMonth = 0;


                        // A second count of the tapped day's rows, on a fresh handle, decides
                        // whether the day may be recorded at all.
                        SQLiteDatabase db8 = new DBHelper(getActivity()).getReadableDatabase();
                        DBHelper helper = new DBHelper(getActivity());

                        String countbefore2 = "SELECT  * FROM userrecords where _YEAR="+yearlocal33+" and _MONTH="+tempmonth33+" and _DAY="+daylocal33;
                        Log.d("counterSQL",countbefore2);
                        Cursor cn = db8.rawQuery(countbefore2,null);
                        Integer count = cn.getCount();
                        cn.close();
                        db8.close();
                        Log.d("counter",String.valueOf(count));

                        if(count>0)
                        {
                            // an existing record cannot be modified
                            final AlertDialog.Builder alertadd = new AlertDialog.Builder(getActivity());

                            String popup_erroroktitle = "";

                            // The Chinese text is chosen only when langprefs equals langchi; the
                            // simplified setting gets the English text in this dialog. The button
                            // handler is empty, so pressing it just closes the dialog.
                            if (((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi) ) ==0)) {
                                alertadd.setTitle("提示");
                                alertadd.setMessage("不可修改");
                                popup_erroroktitle = "确定";

                                alertadd.setPositiveButton(popup_erroroktitle, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });

                            } else {

                                alertadd.setTitle("Alert");
                                alertadd.setMessage("Cannot modify");
                                popup_erroroktitle = "OK";

                                alertadd.setPositiveButton(popup_erroroktitle, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });


                            }
                            // The dialog is shown and the listener returns, so the date checks and
                            // ShowPopup are skipped for a day that already has a record.
                            alertadd.show();
                            return;

                        }

                        // Builds the tapped day as unpadded year-month-day text, which the lenient
                        // yyyy-MM-dd parse accepts even with single-digit months and days.
                        String ymd = String.valueOf(yearlocal33)+"-"+String.valueOf(newmonthlocal33)+"-"+String.valueOf(daylocal33);
                        SimpleDateFormat simpleDate =  new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            Date r1 = simpleDate.parse(ymd);
                            Log.e("Samcomparedate1",String.valueOf(r1));

                            Date r4 = new Date();

                            Log.e("Samcomparedate2",String.valueOf(r4));

                            Log.e("Samcomparedate",String.valueOf(r4.compareTo(r1)));

                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                            String onlyDate = format.format(new Date());

                            Log.e("Samcom1cal2",String.valueOf(ymd));
                            Log.e("Samcom1cal",String.valueOf(onlyDate));

                            SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
                            String inputString1 = onlyDate;
                            String inputString2 = ymd;
                            Date date1 = myFormat.parse(inputString1);
                            Date date2 = myFormat.parse(inputString2);
                            // Both dates are reparsed at local midnight, so the difference is
                            // whole days. A tap two days back gives 172,800,000 ms, which is "2";
                            // rounding absorbs a 23- or 25-hour daylight-saving day in between.
                            long diff = date1.getTime() - date2.getTime();

                            // Math.round turns the day difference into a whole number, kept as
                            // decimal text. A tap on today gives 0, a tap on tomorrow gives -1,
                            // and parseInt below reads it back.
                            String s1 = Long.toString (Math.round(diff / (1000 * 60 * 60 * 24.0)));

                            Log.e("Samcomparedate4",String.valueOf(s1));


                            // only today can be recorded
                            if (Integer.parseInt(s1)!=0) {

                                // A tap on any day but today resets samshownow to 0 and shows a
                                // notice in the stored language; the listener then returns without
                                // opening ShowPopup. The notice's button writes "0" into the
                                // static Tab1_failed2.sday.
                                if (((CCMCPreferences.getStringForKey(getActivity(), getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi) ) ==0)){

                                    CCMCPreferences.setIntForKey(m_context,  "samshownow", 0);
                                    Log.e("checksamsmork4", String.valueOf(CCMCPreferences.getIntForKey(m_context, "samshownow", 0)));

                                    final AlertDialog.Builder alertadd = new AlertDialog.Builder(getActivity());
                                    alertadd.setTitle("提示");
                                    alertadd.setMessage("尚未到你的戒煙吉日，因此未能記錄你的吸煙情況。如欲使用此功能，請到「設定」更改戒煙吉日。");
                                    alertadd.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Log.e("Tab5", "Reset All Records");
                                            Log.i("lee", "notification testing");
                                            Tab1_failed2.sday = "0";

                                        }
                                    });
                                    alertadd.show();
                                }else if (((CCMCPreferences.getStringForKey(getActivity(), getString(R.string.langprefs), getString(R.string.simplangchi))).compareTo(getString(R.string.simplangchi) ) ==0)){

                                    CCMCPreferences.setIntForKey(m_context,  "samshownow", 0);
                                    Log.e("checksamsmork4", String.valueOf(CCMCPreferences.getIntForKey(m_context, "samshownow", 0)));

                                    final AlertDialog.Builder alertadd = new AlertDialog.Builder(getActivity());
                                    alertadd.setTitle("提示");
                                    alertadd.setMessage("尚未到你的戒烟吉日，因此未能记录你的吸烟情况。如欲使用此功能，请到「设定」更改戒烟吉日。");
                                    alertadd.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Log.e("Tab5", "Reset All Records");
                                            Log.i("lee", "notification testing");
                                            Tab1_failed2.sday = "0";

                                        }
                                    });
                                    alertadd.show();
                                }else{
                                    CCMCPreferences.setIntForKey(m_context,  "samshownow", 0);
                                    Log.e("checksamsmork4", String.valueOf(CCMCPreferences.getIntForKey(m_context, "samshownow", 0)));
                                    final AlertDialog.Builder alertadd = new AlertDialog.Builder(getActivity());
                                    alertadd.setTitle("Alert");
                                    alertadd.setMessage("Not yet reach the quit smoke date");
                                    alertadd.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Log.e("Tab5", "Reset All Records");
                                            Log.i("lee", "notification testing");
                                            Tab1_failed2.sday = "0";

                                        }
                                    });
                                    alertadd.show();
                                }
                                return;

                            }

                            Log.d("todaydate", "r1" + r1);
                            Log.d("todaydate", "r4" + r4);
                            // Today, with no row yet: open the recording popup, passing year,
                            // month (1 to 12) and day as unpadded strings.
                            ShowPopup(String.valueOf(yearlocal33) ,String.valueOf(newmonthlocal33) ,String.valueOf(daylocal33));

                            Log.d("todaydate",r4.toString());

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }



                        Log.d("CDate",clickedDayCalendar1.toString());

                        clickedDayCalendar1.set(clickedDayCalendar1.get(Calendar.YEAR),clickedDayCalendar1.get(Calendar.MONTH),clickedDayCalendar1.get(Calendar.DAY_OF_MONTH));
                        Log.d("CDate2",String.valueOf(clickedDayCalendar1.get(Calendar.DAY_OF_MONTH)));
                        Log.d("CDate3",String.valueOf(clickedDayCalendar1.get(Calendar.MONTH)));
                        Log.d("CDate4",String.valueOf(clickedDayCalendar1.get(Calendar.YEAR)));
                        Log.i("my", "click me: " + clickedDayCalendar1.get(Calendar.YEAR) + "/" + clickedDayCalendar1.get(Calendar.MONTH) + "/" + clickedDayCalendar1.get(Calendar.AM_PM));

                        Calendar temp = mCalendarView.getCurrentPageDate();
                        int tempmonth1 = temp.get(Calendar.MONTH);
                        int tempyear1 = temp.get(Calendar.YEAR);

                        events.add(new EventDay(clickedDayCalendar1, R.drawable.banner));

                    }
                });
            }
        } else if ((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi))==0) {
            // Calendar switched off, so samopencalendarnow is not 1: inflate the message layout
            // for the language, replacing the view inflated in the first stage.
            v = inflater.inflate(R.layout.temp_goodnews_new, container, false);
            Log.e("samcheckopenornotTab4","CLOSED_BIG52");
        } else if ((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.simplangchi))).compareTo(getString(R.string.simplangchi))==0) {
            v = inflater.inflate(R.layout.temp_goodnews_new_simchi, container, false);
            Log.e("samcheckopenornotTab4","CLOSED_Sim2");
        } else {
            v = inflater.inflate(R.layout.temp_goodnews_new_en, container, false);
            Log.e("samcheckopenornotTab4","CLOSED_ENG2");
        }

        // v is never null here, because each layout chain in this method ends in an unconditional
        // else.
        return v;
    }

    /**
     * Writes to the log, for each signing certificate of the package net.milevik.QuitSmoking, the
     * Base64 text of its SHA-1 digest. A missing package or digest algorithm is caught and
     * printed, and nothing is logged in that case.
     */
    public void printKeyHash() {
        try {
            PackageInfo packageInfo = getActivity().getPackageManager()
                    .getPackageInfo("net.milevik.QuitSmoking",
                            PackageManager.GET_SIGNATURES);
            for (Signature signature : packageInfo.signatures) {
                // "SHA" is the standard Java alias for SHA-1, and a new instance per signature
                // starts from an empty digest.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // NO_WRAP keeps the Base64 text on one line, so each hash is a single log entry.
                Log.d("Keyhash", Base64.encodeToString(md.digest(),
                        Base64.NO_WRAP));

            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }


    /**
     * Runs before onCreateView in the fragment lifecycle and prepares what that method relies on:
     * m_context, m_inflater and the two star id tables. The cast to MainActivity throws
     * ClassCastException when the host is any other activity, so this fragment can only be
     * attached to that activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        MainActivity main = (MainActivity) activity;

        // The application context is kept rather than the activity, so it stays valid across the
        // activity recreations triggered from the popups.
        m_context = activity.getApplicationContext();
        m_inflater = activity.getLayoutInflater();

        // 43 slots, one for each of star_1 to star_43.
        starArray = new int[43];
        starArrayen = new int[43];

        Resources res = activity.getResources();
        // getIdentifier looks drawables up by name in net.milevik.QuitSmoking and returns 0 for a
        // missing name; for example, star_7 lands in starArray[6] and star_7_en in starArrayen[6].
        for (int i = 1; i <= 43; i++) {
            int value = res.getIdentifier(String.format("star_%d",i),
                    "drawable", "net.milevik.QuitSmoking");
            int valueen = res.getIdentifier(String.format("star_%d_en",i),
                    "drawable", "net.milevik.QuitSmoking");
            starArray[i -1] = value;
            starArrayen[i -1] = valueen;
        }

    }


    /**
     * Once the view exists, turns the calendar to the current month. The result of findViewById is
     * used without a null check, so whatever layout onCreateView returned, message layouts
     * included, must contain R.id.calendarView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        List<EventDay> events = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        com.applandeo.materialcalendarview.CalendarView mCalendarView = (com.applandeo.materialcalendarview.CalendarView) view.findViewById(R.id.calendarView);

        mCalendarView.showCurrentMonthPage();
    }

    /**
     * Records one day as smoked (styple "YES") or not ("NO") in two tables: userrecords, keyed by
     * _YEAR, _MONTH and _DAY, and userrecordstest, keyed by _DATE text. An existing userrecords
     * row for the date makes both tables update _STYPE; otherwise one row is inserted into each. A
     * ParseException from an unparseable date reaches the caller before anything is written.
     */
    private void add(String yyyy, String MM, String dd,String styple)
            throws ParseException {


        Log.d("SamopenDBadd","add db");
        Log.d("SamopenDBaddtype",styple);

        // Unpadded fields such as a month of 3 parse because SimpleDateFormat is lenient by
        // default.
        String ymd = String.valueOf(yyyy)+"-"+String.valueOf(MM)+"-"+String.valueOf(dd);
        Date date = new SimpleDateFormat("yyyy-MM-dd").parse(ymd);
        // Formats the parsed local midnight with zero-padded fields; the 'Z' is a quoted literal
        // letter, not a zone offset. For example, day 5 of month 3 becomes "…-03-05T00:00:00Z" in
        // local time, the same text onCreateView sorts on.
        String isoDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(date);

        DBHelper dbz = new DBHelper(getActivity());
        SQLiteDatabase db = dbz.getReadableDatabase();

        DBHelper helper = new DBHelper(getActivity());

        Integer count = null;

        // Counts the rows for the day in userrecords. This count alone decides between update and
        // insert, so the two tables are kept in step: userrecordstest has a row for a date
        // whenever userrecords does.
        String countbefore = "SELECT  * FROM userrecords where _YEAR="+yyyy+" and _MONTH="+MM+" and _DAY="+dd;
        SQLiteDatabase db9 = dbz.getReadableDatabase();
        Cursor cn = db9.rawQuery(countbefore,null);
        count = cn.getCount();
        cn.close();
        Log.d("counter",String.valueOf(count));

        if(count>0){

            String updateState = "";
            // Update path: the WHERE clause quotes the unpadded numbers, matching the strings
            // inserted below.
            updateState = "UPDATE userrecords SET _STYPE = "+"'"+styple+"'" +" WHERE _YEAR = '"+yyyy+"' and _MONTH = '"+MM+"' and _DAY='"+dd+"'";
            Log.d("update state",updateState);
            db.execSQL(updateState);

            String updateStatetest = "";
            // The same _DATE text, built from the same inputs, selects the userrecordstest row
            // written by the insert path.
            updateStatetest = "UPDATE userrecordstest SET _STYPE = "+"'"+styple+"'" +" WHERE _DATE = '"+isoDate+"'";
            Log.d("update state",updateStatetest);
            db.execSQL(updateStatetest);


        }else{

            // Insert path: a row goes into userrecordstest first, then one into userrecords.
            ContentValues cv = new ContentValues();
            try {

                cv.put("_DATE", isoDate);
                cv.put("_STYPE", styple);

            } catch (Exception e) {
                e.printStackTrace();
            }


            long recid228 = db.insert("userrecordstest", null, cv);

            Log.d("update state","less than 0");
            ContentValues cv1 = new ContentValues();
            // The values are put as strings, so _YEAR, _MONTH and _DAY hold the same unpadded
            // digits that the update and select statements use.
            cv1.put("_YEAR", yyyy.toString());
            cv1.put("_MONTH", MM.toString());
            cv1.put("_DAY", dd.toString());
            cv1.put("_STYPE", styple);
            long id = db.insert("userrecords", null, cv1);

        }


        // closeDB acts on the shared DH field, which openDB may have set in onCreateView or in the
        // not-smoked handler; the two helpers made here are closed as well.
        closeDB();
        helper.close();
        dbz.close();
    }

    /**
     * Stores a new DBHelper in DH; closeDB later closes whichever helper DH holds at that time.
     */
    private void openDB(){
        Log.d("openDB","opendb");
        DH = new DBHelper(getActivity());
    }

    /**
     * The null check lets add() and onDestroy call this even when openDB has never run.
     */
    private void closeDB(){
        if (DH != null) {
            DH.close();
        }
    }

    /**
     * Stops the quit-time timer so its task no longer runs after the fragment is destroyed, then
     * closes the shared helper.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        closeDB();

    }


    /**
     * Opens a full-screen popup that shows the tapped day and offers two choices. The first asks
     * how many cigarettes were smoked, records the day as YES through add(), adjusts the savings
     * and recreates the activity. The second confirms a smoke-free day, records NO, adds a full
     * day's saving, refreshes the calendar and may show a milestone badge. syear, smonth and sday
     * must be decimal integers, since both paths parse them.
     */
    private void ShowPopup(String syear,String smonth ,String sday){
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        View view = null;
        if ((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi))==0) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_popup, null);
        }else if ((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.simplangchi))).compareTo(getString(R.string.simplangchi))==0){
            view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_popup_simchi, null);
        }else{
            view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_popup_en, null);
        }

        // Built anew on each call and sized to the whole display. It is focusable so it takes
        // input, and it has no background drawable.
        POPUP_WINDOW_SCORE = new PopupWindow();
        POPUP_WINDOW_SCORE.setContentView(view);

        POPUP_WINDOW_SCORE.setWidth(screenWidth);
        POPUP_WINDOW_SCORE.setHeight(screenHeight);
        POPUP_WINDOW_SCORE.setFocusable(true);
        POPUP_WINDOW_SCORE.setBackgroundDrawable(null);
        POPUP_WINDOW_SCORE.showAtLocation(view, Gravity.CENTER, 1, 1);

        TextView txtMessage = (TextView)view.findViewById(R.id.layout_popup_txtMessage);

        // Shows the day exactly as passed in, for example month 3 and day 5 as "…-3-5" with no
        // padding.
        txtMessage.setText( String.valueOf(syear) + "-" + String.valueOf(smonth)+ "-" + String.valueOf(sday));

        // Looked up in the activity's view tree rather than in this popup. ShowPopup is opened
        // only from the calendar page's day-click listener, so the calendar is showing.
        final com.applandeo.materialcalendarview.CalendarView calendarView = (com.applandeo.materialcalendarview.CalendarView) getActivity().findViewById(R.id.calendarView);

        // First choice: the day was a smoking day.
        Button btnProve2 = (Button)view.findViewById(R.id.layout_popup_butOne);
        btnProve2.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v) {

                // A numeric input type and a limit of five characters keep a digit string at 99999
                // or less, well within int range for the parseInt calls below.
                final EditText edittext = new EditText(m_context);
                edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
                edittext.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
                edittext.getBackground().setColorFilter(getResources().getColor(R.color.common_plus_signin_btn_text_light), PorterDuff.Mode.SRC_ATOP);
                edittext.setTextColor(Color.WHITE);


                // The day popup is closed before the count dialog opens, so cancelling that dialog
                // leaves no popup, and the day has to be tapped again to retry.
                POPUP_WINDOW_SCORE.dismiss();
                String popup_title ="";
                String popup_ok ="";
                // The cancel label stays Chinese for both Chinese settings and is replaced only in
                // the English branch.
                String popup_cancel ="取消";
                if ((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi))==0) {
                    popup_title = "你今日食咗幾支煙？";
                    popup_ok = "確定";
                }else if ((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.simplangchi))).compareTo(getString(R.string.simplangchi))==0){
                    popup_title = "你今日食咗几支烟？";
                    popup_ok = "确定";
                }else{
                    popup_title = "How many stick(s) did you smoke daily?";
                    popup_ok = "Ok";
                    popup_cancel = "Cancel";
                }


                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog.setTitle(popup_title);


                alertDialog.setView(edittext);

                // The neutral button carries the confirm action; the negative button below only
                // closes the dialog.
                alertDialog.setNeutralButton(popup_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        String possible = "";
                        // Empty text leaves c at 0, so an empty field and an entered 0 both reach
                        // the "greater than 0" alert at the end, and nothing is recorded.
                        possible = edittext.getText().toString().trim();
                        int c = 0;
                        if (possible.length() > 0) {
                            c = Integer.parseInt(edittext.getText().toString().trim());
                        }

                        if ((possible.length() > 0 && c > 0))
                        {
                            // The stored dailySmoke is the daily smoking amount of smoker.
                            String strdailysmoke = CCMCPreferences.getStringForKey(m_context, getString(R.string.plan_dailySmoke), "0");
                            // plan_dailySmoke and plan_price are stored as strings and parsed here
                            // with a fallback of "0"; a stored value that is not an integer throws
                            // NumberFormatException out of this handler before anything is
                            // recorded.
                            int dailySmoke = Integer.parseInt(strdailysmoke);
                            String strTobaccoPrice = CCMCPreferences.getStringForKey(m_context, getString(R.string.plan_price), "0");
                            int TobaccoPrice = Integer.parseInt(strTobaccoPrice);
                            String strSavingRecord = CCMCPreferences.getStringForKey(m_context, getString(R.string.plan_saveingRecord), "0");
                            int year = CCMCPreferences.getIntForKey(m_context, getString(R.string.quityear),-1);
                            int month = CCMCPreferences.getIntForKey(m_context, getString(R.string.quitmonth),-1);
                            int day = CCMCPreferences.getIntForKey(m_context, getString(R.string.quitday),-1);
                            int remainDayToQuit = Math.abs(CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit),-1));
                            float totalSaved = 0f;
                            // plan_target holds the running amount the savings are counted
                            // against; each recorded day moves it by the money difference computed
                            // below.
                            float target = CCMCPreferences.getFloatForKey(m_context, getString(R.string.plan_target),0F);
                            CCMCPreferences.getFloatForKey(m_context, getString(R.string.plan_totalSaved), 0F);
                            int userInput = Integer.parseInt(edittext.getText().toString());
                            float dailySave;

                            // a pack holds 20 cigarettes
                            if(c < dailySmoke){
                                // The cost per cigarette times the cigarettes not smoked, in
                                // float. With price 50, a usual 10 and 4 entered, this is 50 / 20
                                // × 6 = 2.5 × 6 = 15, so plan_target drops by 15 and dailysave
                                // rises by 15. The float division keeps the 2.5; integer division
                                // would give 2.
                                float i = TobaccoPrice / 20.0F * (dailySmoke - userInput);
                                totalSaved = target - i;
                                Log.e("samchecksmokedcondition1","1");

                                dailySave = CCMCPreferences.getFloatForKey(m_context,  "dailysave", 0) + i;
                                CCMCPreferences.setFloatForKey(m_context,  "dailysave", dailySave);
                            }else if(dailySmoke == c){
                                // When the entered count equals the usual amount, i is 0, so
                                // target and dailysave keep their values.
                                float totalSaved1 = CCMCPreferences.getFloatForKey(m_context,  "dailysave", 0);
                                float i = TobaccoPrice / 20.0F * (dailySmoke - userInput);
                                dailySave = totalSaved1 + i;
                                totalSaved = target - i;
                                Log.e("samchecksmokedcondition2","2");
                            }
                            else if(c > dailySmoke){
                                // Smoked more than usual: target grows by the extra cost, for
                                // example price 50, usual 10 and 12 entered give 2.5 × 2 = 5
                                // added, while dailysave stays as stored.
                                Log.e("samchecksmokedcondition3","3");
                                dailySave = CCMCPreferences.getFloatForKey(m_context,  "dailysave", 0);
                                totalSaved = TobaccoPrice / 20.0F * (userInput - dailySmoke) + target;
                            }
                            else {
                                dailySave = 0f;
                            }

                            // Both results are written back together; in the first branch
                            // dailysave has already been written once with the same value.
                            CCMCPreferences.setFloatForKey(m_context,  getString(R.string.plan_target),totalSaved);
                            CCMCPreferences.setFloatForKey(m_context,  "dailysave", dailySave);

                            Log.e("samchecksmoked target",Float.toString(target));
                            Log.e("samchecksmoked amount",Float.toString(dailySmoke));
                            Log.e("samchecksmoked tobaco price",Float.toString(TobaccoPrice));
                            Log.e("samchecksmoked userinput",Float.toString(c));
                            Log.e("samchecksmoked saved",Float.toString(totalSaved));
                            Log.e("samchecksmoked record",strSavingRecord);

                            // samnosmokepressnow 0 and samprevioussmoke 1 mark the latest entry as
                            // a smoked day. The not-smoked handler reads samprevioussmoke and
                            // restarts the sam* quit moment at the next smoke-free confirmation.
                            CCMCPreferences.setIntForKey(m_context,  "samnosmokepressnow", 0);
                            CCMCPreferences.setIntForKey(m_context,  "samprevioussmoke", 1);

                            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                            String strfinally = String.valueOf(Integer.parseInt(syear))+'-'+String.valueOf(Integer.parseInt(smonth))+'-'+String.valueOf(Integer.parseInt(sday));

                            try {
                                Calendar c1 = Calendar.getInstance();

                                Date strfinally1 = sdf2.parse(strfinally);

                                Log.d("Todaytime",String.valueOf(strfinally1));

                                c1.setTime(strfinally1);

                                Log.d("alreadysetme","setnow");

                                // Stores the day as YES. Year and month pass through parseInt so
                                // they reach add() unpadded, while sday is passed as given, which
                                // the day-click listener already supplies unpadded.
                                add(String.valueOf(Integer.parseInt(syear)),String.valueOf(Integer.parseInt(smonth)),String.valueOf(sday),"YES");

                                // smokeornot "2" marks a smoking day; the same resource key is
                                // written again further down with the same value, after the static
                                // field has been updated.
                                CCMCPreferences.setStringForKey(FacebookSdk.getApplicationContext(), FacebookSdk.getApplicationContext().getString(R.string.smokeornot),"2");

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // The popup was already dismissed before the count dialog opened, and
                            // PopupWindow.dismiss returns at once when the window is not showing.
                            POPUP_WINDOW_SCORE.dismiss();
                            // recreate() only schedules the rebuild. The statements after it still
                            // run in this handler, and the rebuilt tab reads the values they
                            // store.
                            getActivity().recreate();

                            Log.d("count"," POPUP_WINDOW_SCORE.dismiss();");

                            // Runs while the static Tab1_failed2.smokeornot is not "2". The quit
                            // date is backed up to the _bk keys and then restarted at the current
                            // moment, with both day counters set to 0. The field is set to "2"
                            // right after, so a later smoked entry in the same process skips this
                            // block.
                            if (!Tab1_failed2.smokeornot.equals("2")){

                                int qyear = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quityear), -1);
                                int qMonth = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmonth), -1);
                                int qDay = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitday), -1);

                                // The hour, minute and second backups are read from the _bk keys
                                // themselves and written back unchanged, while year, month and day
                                // are copied from the live quit keys.
                                int quithour_bkr = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quithour_bk), -1);
                                int quitmin_bkr = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmin_bk), -1);
                                int quitsec_bkr = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitsec_bk), -1);


                                // back up the quit date
                                CCMCPreferences.setIntForKey(m_context,  getString(R.string.quityear_bk), qyear);
                                CCMCPreferences.setIntForKey(m_context,  getString(R.string.quitmonth_bk), qMonth);
                                CCMCPreferences.setIntForKey(m_context,  getString(R.string.quitday_bk), qDay);

                                CCMCPreferences.setIntForKey(m_context,  getString(R.string.quithour_bk), quithour_bkr);
                                CCMCPreferences.setIntForKey(m_context,  getString(R.string.quitmin_bk), quitmin_bkr);
                                CCMCPreferences.setIntForKey(m_context,  getString(R.string.quitsec_bk), quitsec_bkr);

                                Log.e("quityear_bk", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quityear_bk), -1)));
                                Log.e("quitmonth_bk", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmonth_bk), -1)));
                                Log.e("quitday_bk", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitday_bk), -1)));

                                Log.e("quithour_bk", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quithour_bk), -1)));
                                Log.e("quitmin_bk", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmin_bk), -1)));
                                Log.e("quitsec_bk", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitsec_bk), -1)));


                                // Sets remainDayToQuit to 0, which the notification_day write at
                                // the end of this handler then reads back as "0".
                                CCMCPreferences.setIntForKey(m_context,  getString(R.string.remainDayToQuit), 0);

                                CCMCPreferences.setIntForKey(FacebookSdk.getApplicationContext(),  FacebookSdk.getApplicationContext().getString(R.string.remainDayCount), 0);

                                // save current date as the quit date. This is the quit date with time.
                                CCMCPreferences.setIntForKey(m_context,  getString(R.string.quityear), Calendar.getInstance().get(Calendar.YEAR));
                                // Calendar months count from 0, so one is added to store 1 to 12;
                                // HOUR_OF_DAY keeps the hour in 0 to 23.
                                CCMCPreferences.setIntForKey(m_context,  getString(R.string.quitmonth), Calendar.getInstance().get(Calendar.MONTH) + 1);
                                CCMCPreferences.setIntForKey(m_context,  getString(R.string.quitday), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));

                                CCMCPreferences.setIntForKey(m_context,  getString(R.string.quithour), Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
                                CCMCPreferences.setIntForKey(m_context,  getString(R.string.quitmin), Calendar.getInstance().get(Calendar.MINUTE));
                                CCMCPreferences.setIntForKey(m_context,  getString(R.string.quitsec), Calendar.getInstance().get(Calendar.SECOND));

                                Log.e("quityear", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quityear), -1)));
                                Log.e("quitmonth", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmonth), -1)));
                                Log.e("quitday", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitday), -1)));

                                Log.e("quithour", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quithour), -1)));
                                Log.e("quitmin", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmin), -1)));
                                Log.e("quitsec", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitsec), -1)));


                            }

                            Tab1_failed2.smokeornot = "2";

                            CCMCPreferences.setStringForKey(m_context,  getString(R.string.smokeornot), Tab1_failed2.smokeornot);

                            // Hides the soft keyboard opened for the count field.
                            InputMethodManager imm = (InputMethodManager)m_context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);

                            // notification_day receives the absolute value of remainDayToQuit as
                            // text: "0" after the reset above, or for example "5" for a stored -5
                            // when the restart block was skipped.
                            CCMCPreferences.setStringForKey(m_context, getString(R.string.notification_day), Integer.toString(Math.abs(CCMCPreferences.getIntForKey(m_context,  getString(R.string.remainDayToQuit), 0))));

                        } else {

                            // Invalid count, empty or 0: the reason is shown in the stored
                            // language, nothing is recorded, and the day popup stays closed.
                            final AlertDialog.Builder alertadd = new AlertDialog.Builder(getActivity());

                            String strAlertTitle = "";
                            String strAlertMsg = "";
                            String strAlertYes = "";


                            if (((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi) ) ==0)) {
                                strAlertTitle = "戒煙達人﹣提示";
                                strAlertMsg = "數量不可為0。";
                                strAlertYes = "確定";
                            } else if (((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.simplangchi))).compareTo(getString(R.string.simplangchi) ) ==0)) {
                                strAlertTitle = "戒烟达人﹣提示";
                                strAlertMsg = "数量不可为0。";
                                strAlertYes = "确定";
                            } else {
                                strAlertTitle = "Notice";
                                strAlertMsg = "The number must be greater than 0.";
                                strAlertYes = "OK";
                            }

                            alertadd.setTitle(strAlertTitle);
                            alertadd.setMessage(strAlertMsg);
                            alertadd.setNeutralButton(strAlertYes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            alertadd.show();

                        }

                    }

                });

                alertDialog.setNegativeButton(popup_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertDialog.show();


            }});

        // Second choice: a smoke-free day, confirmed in a dialog.
        Button btnCancle = (Button)view.findViewById(R.id.layout_popup_butTwo);
        btnCancle.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v) {

                String popup_title ="";
                String popup_ok ="";
                String popup_cancel ="取消";

                if ((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi))==0) {
                    popup_title = "今天無吸煙";
                    popup_ok = "確定";
                }else if ((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.simplangchi))).compareTo(getString(R.string.simplangchi))==0){
                    popup_title = "今天无吸烟";
                    popup_ok = "确定";
                }else{
                    popup_title = "Did not smoke today";
                    popup_ok = "Confirm";
                    popup_cancel = "Cancel";
                }


                // The title is left empty, and the language text is shown as the dialog's message.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog.setTitle("");
                alertDialog.setMessage(popup_title);

                alertDialog.setPositiveButton(popup_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Uses the literal key name "smokeornot", not the R.string.smokeornot
                        // resource key that the smoked path writes, and sets samnosmokepressnow to
                        // 1 before it is read back below.
                        CCMCPreferences.setStringForKey(m_context, "smokeornot", "1");
                        CCMCPreferences.setIntForKey(m_context, "samnosmokepressnow", 1);

                        Date today = new Date();
                        SimpleDateFormat time_year = new SimpleDateFormat("yyyy");
                        SimpleDateFormat time_month = new SimpleDateFormat("MM");
                        SimpleDateFormat time_day = new SimpleDateFormat("dd");
                        SimpleDateFormat time_hour = new SimpleDateFormat("HH");
                        SimpleDateFormat time_min = new SimpleDateFormat("mm");
                        SimpleDateFormat time_sec = new SimpleDateFormat("ss");

                        Log.d("Todaytime",String.valueOf(Integer.parseInt(time_year.format(today).toString())));
                        Log.d("Todaytime",String.valueOf(Integer.parseInt(time_month.format(today).toString())));
                        Log.d("Todaytime",String.valueOf(Integer.parseInt(time_day.format(today).toString())));
                        Log.d("Todaytime",String.valueOf(Integer.parseInt(time_hour.format(today).toString())));
                        Log.d("Todaytime",String.valueOf(Integer.parseInt(time_min.format(today).toString())));

                        String nowyear = String.valueOf(Integer.parseInt(time_year.format(today).toString()));
                        String.valueOf(Integer.parseInt(time_month.format(today).toString()));
                        String nowday = String.valueOf(Integer.parseInt(time_day.format(today).toString()));
                        String nowhour = String.valueOf(Integer.parseInt(time_hour.format(today).toString()));
                        String nowmin = String.valueOf(Integer.parseInt(time_min.format(today).toString()));
                        String nowsec = String.valueOf(Integer.parseInt(time_sec.format(today).toString()));

                        // nosmokepressnow reads back the 1 written at the top of this handler.
                        // previoussmoke is set to 1 by the smoked path and cleared by the restart
                        // below.
                        int nosmokepressnow = CCMCPreferences.getIntForKey(m_context, "samnosmokepressnow", 0);
                        int previoussmoke = CCMCPreferences.getIntForKey(m_context, "samprevioussmoke", 0);

                        if (nosmokepressnow == 0) {
                            int nowmonth = Integer.parseInt(time_month.format(today));
                            CCMCPreferences.setIntForKey(m_context, "samyear", Integer.parseInt(nowyear));
                            CCMCPreferences.setIntForKey(m_context, "sammonth", nowmonth);
                            CCMCPreferences.setIntForKey(m_context, "samday", Integer.parseInt(nowday));
                            CCMCPreferences.setIntForKey(m_context, "samhour", Integer.parseInt(nowhour));
                            CCMCPreferences.setIntForKey(m_context, "sammin", Integer.parseInt(nowmin));
                            CCMCPreferences.setIntForKey(m_context, "samsec", Integer.parseInt(nowsec));
                        }

                        // restart the counting from now after a previous smoking day
                        if (nosmokepressnow == 1 && previoussmoke == 1) {
                            Log.e("samcheckhere?", "here");
                            int nowmonth = Integer.parseInt(time_month.format(today));
                            CCMCPreferences.setIntForKey(m_context, "samyear", Integer.parseInt(nowyear));
                            CCMCPreferences.setIntForKey(m_context, "sammonth", nowmonth);
                            CCMCPreferences.setIntForKey(m_context, "samday", Integer.parseInt(nowday));
                            CCMCPreferences.setIntForKey(m_context, "samhour", Integer.parseInt(nowhour));
                            CCMCPreferences.setIntForKey(m_context, "sammin", Integer.parseInt(nowmin));
                            CCMCPreferences.setIntForKey(m_context, "samsec", Integer.parseInt(nowsec));
                            CCMCPreferences.setIntForKey(m_context, "samprevioussmoke", 0);
                            Log.e("samcheckpretab4", nowhour);
                        }

                        // Stores the day as NO. A ParseException is printed, and the saving update
                        // below still runs.
                        try {
                            add(String.valueOf(Integer.parseInt(syear)),String.valueOf(Integer.parseInt(smonth)),String.valueOf(sday),"NO");
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        float target = CCMCPreferences.getFloatForKey(m_context, getString(R.string.plan_target), 0F);
                        int dailySmoke = Integer.parseInt(CCMCPreferences.getStringForKey(m_context, getString(R.string.plan_dailySmoke), "0"));
                        int TobaccoPrice = Integer.parseInt(CCMCPreferences.getStringForKey(m_context, getString(R.string.plan_price), "0"));
                        float dailySave = CCMCPreferences.getFloatForKey(m_context, "dailysave", 0F);
                        Log.e("samchecksmokedconditionnosmoke", "nosmoke");
                        float price = TobaccoPrice;
                        float amount = dailySmoke;
                        // A smoke-free day saves the full usual amount: price 50 and a usual 10
                        // give 50 / 20 × 10 = 25, which is taken off plan_target and added to
                        // dailysave.
                        float saving = price / 20.0F * amount;
                        float totalSaved = target - saving;
                        CCMCPreferences.setFloatForKey(m_context, getString(R.string.plan_target), totalSaved);
                        CCMCPreferences.setFloatForKey(m_context, "dailysave", dailySave + saving);
                        Log.e("samchecksmoked target", Float.toString(target));
                        Log.e("samchecksmoked amount", Float.toString(amount));
                        Log.e("samchecksmoked tobaco price", Float.toString(price));
                        Log.e("samchecksmoked saved", Float.toString(totalSaved));
                        CCMCPreferences.setBoolForKey(m_context, getString(R.string.isSmoker), true);

                        new SimpleDateFormat("yyyy-MM-dd");
                        String.valueOf(Integer.parseInt(syear));
                        String.valueOf(Integer.parseInt(smonth));
                        String.valueOf(Integer.parseInt(sday));

                        DBHelper dbz = new DBHelper(getActivity());
                        dbz.getReadableDatabase();
                        new DBHelper(getActivity());
                        openDB();

                        // Rebuilds the calendar marks and the run the same way onCreateView does,
                        // but it appends to the events field and draws on the calendar view found
                        // when ShowPopup opened.
                        Cursor cursor2 = dbz.getReadableDatabase().rawQuery("SELECT  * FROM userrecordstest order by _DATE ", null);
                        String sqlstatment = "SELECT  * FROM userrecords order by _YEAR, _MONTH, _DAY asc";
                        Log.e("SQLstatment", sqlstatment);
                        Cursor cursor = dbz.getReadableDatabase().rawQuery(sqlstatment, null);

                        // number of non-smoking days since the last smoking record
                        int counter = 0;
                        if (cursor2.moveToFirst()) {
                            Log.e("samcheckcursor=","new cursor");
                            try {
                                do {
                                    String getdate1 = cursor2.getString(cursor2.getColumnIndex("_DATE"));
                                    String getdate2 = cursor2.getString(cursor2.getColumnIndex("_STYPE"));
                                    Log.e("getdatetest =",getdate1);
                                    Log.e("getdatetest =",getdate2);
                                    if(getdate2.equalsIgnoreCase("YES")){
                                        counter = 0;
                                        Log.e("getdatetestYES=",String.valueOf(counter));
                                    }else{
                                        counter= counter+1;
                                        Log.e("getdatetestNO=",String.valueOf(counter));
                                    }

                                } while (cursor2.moveToNext());
                            }
                            catch(Exception e){
                                e.printStackTrace();
                            }
                        }

                        // countnosmoke is not reset here, so this scan continues from the value it
                        // held before.
                        if (cursor.moveToFirst()) {
                            Log.e("samcheckcursor=","old cursor");
                            try {
                                do {
                                    Calendar calendar2 = Calendar.getInstance();
                                    String sqlstatment2 = "SELECT  * FROM userrecords order by _YEAR, _MONTH, _DAY asc";
                                    Log.e("SQLstatment11",sqlstatment2);
                                    String getyear = cursor.getString(cursor.getColumnIndex("_YEAR"));
                                    String getmonth = cursor.getString(cursor.getColumnIndex("_MONTH"));
                                    String getdate = cursor.getString(cursor.getColumnIndex("_DAY"));
                                    String getdate2 = cursor.getString(cursor.getColumnIndex("_STYPE"));
                                    Log.e("samgetdate=?",getdate);
                                    Log.e("samgetdate=?",getdate2);
                                    calendar2.set(Integer.parseInt(getyear), Integer.parseInt(getmonth)-1,Integer.parseInt(getdate));
                                    calendarView.setDate(calendar2);
                                    if(getdate2.equalsIgnoreCase("YES")){
                                        Log.d("STYPE1","YES");
                                        Log.d("STYPE1",String.valueOf(cursor.getColumnIndex("_DAY")));
                                        events.add(new EventDay(calendar2, R.drawable.s5));
                                        countnosmoke=0;
                                    }else{
                                        Log.d("STYPE2","NO");
                                        events.add(new EventDay(calendar2, R.drawable.s6));
                                        countnosmoke=countnosmoke+1;
                                        Log.d("countnosmoke",String.valueOf(countnosmoke));
                                    }

                                } while (cursor.moveToNext());
                            }
                            catch(Exception e){
                                e.printStackTrace();
                            }
                        }

                        cursor.close();
                        cursor2.close();
                        dbz.close();
                        // Hands the list to the calendar, then shows the current month's page.
                        calendarView.setEvents(events);
                        calendarView.showCurrentMonthPage();
                        Log.e("samcheckwhat", String.valueOf(counter));

                        // A badge opens only when the new run lands exactly on a milestone: 1, 2,
                        // 4, 5, 7, 14, 17, 21 or 28 days. A run of 3 or 8 opens nothing. Each
                        // branch first dismisses the day popup, which is already closed by this
                        // point.
                        if (counter == 1) {
                            POPUP_WINDOW_SCORE.dismiss();
                            ShowBadgePopup("1");
                        } else if (counter == 2) {
                            POPUP_WINDOW_SCORE.dismiss();
                            ShowBadgePopup("2");
                        } else if (counter == 4) {
                            POPUP_WINDOW_SCORE.dismiss();
                            ShowBadgePopup("4");
                        } else if (counter == 5) {
                            POPUP_WINDOW_SCORE.dismiss();
                            ShowBadgePopup("5");
                        } else if (counter == 7) {
                            POPUP_WINDOW_SCORE.dismiss();
                            ShowBadgePopup("7");
                        } else if (counter == 14) {
                            POPUP_WINDOW_SCORE.dismiss();
                            ShowBadgePopup("14");
                        } else if (counter == 17) {
                            POPUP_WINDOW_SCORE.dismiss();
                            ShowBadgePopup("17");
                        } else if (counter == 21) {
                            POPUP_WINDOW_SCORE.dismiss();
                            ShowBadgePopup("21");
                        } else if (counter == 28) {
                            POPUP_WINDOW_SCORE.dismiss();
                            ShowBadgePopup("28");
                        }

                    }});


                alertDialog.setNegativeButton(popup_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertDialog.show();


                // The day popup closes as soon as the confirm dialog is shown, so cancelling that
                // dialog records nothing and leaves only the calendar.
                POPUP_WINDOW_SCORE.dismiss();
                Log.d("count"," POPUP_WINDOW_SCORE.dismiss2();");

            }});

    }


    /**
     * Background download of an image. doInBackground reads the first URL argument into a Bitmap,
     * and onPostExecute, which runs on the main thread, hands it to postFB.
     */
    private class DownloadImgTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {

            Bitmap img = null;

            URL url_value = null;

            String url = params[0];

            try {

                url_value = new URL(url);

                // decodeStream returns null for data it cannot decode, and a failing URL or
                // connection is caught. Either way the task result can be null, and postFB
                // receives it as it is.
                img  = BitmapFactory.decodeStream(url_value.openStream()); //decode the data read from the input stream to Bitmap.

            } catch (Exception e) {

                Log.e("Error", e.getMessage());

                e.printStackTrace();

            }

            return img;

        }

        @Override
        protected void onPostExecute(Bitmap result) {

            postFB(result);
        }

    }

    /**
     * Starts a DownloadImgTask for a fixed image address; the downloaded bitmap ends up in postFB.
     */
    private void getImage(Bitmap result) {

        Log.e("samcheckget","image");
        new DownloadImgTask().execute("https://media.example:55555/admin/upload/banner_3.jpg");

    }

    /**
     * Forwards activity results to callbackManager, which is where the ShareDialog callbacks
     * registered in ShowBadgePopup and postFB get their share results.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Announces the not-yet-earned text after a tap on a trophy tagged other than "enable". The
     * isEnabled check avoids the exception sendAccessibilityEvent throws while accessibility is
     * off.
     */
    private void badgecallnotyetsmokedate() {
        AccessibilityManager am = (AccessibilityManager) FacebookSdk.getApplicationContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        if(am.isEnabled()){
            AccessibilityEvent event = AccessibilityEvent.obtain();
            event.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);

            event.setClassName(getClass().getName());
            event.setPackageName(FacebookSdk.getApplicationContext().getPackageName());
            event.getText().add("未到吸煙日");
            am.sendAccessibilityEvent(event);
        }
    }

    /**
     * Counterpart announcing the earned text; the trophy handlers call it just before
     * ShowBadgePopup, so the announcement comes before the popup.
     */
    private void badgecallsmokedate() {
        AccessibilityManager am = (AccessibilityManager) FacebookSdk.getApplicationContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        if(am.isEnabled()){
            AccessibilityEvent event = AccessibilityEvent.obtain();
            event.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
            event.setClassName(getClass().getName());
            event.setPackageName(FacebookSdk.getApplicationContext().getPackageName());
            event.getText().add("已到吸煙日");
            am.sendAccessibilityEvent(event);
        }

    }


    /**
     * Shows the full-screen badge popup for a period in days, which must be one of "1", "2", "4",
     * "5", "7", "14", "17", "21" or "28". The layout is chosen by language and period; any other
     * value leaves view null, and the findViewById calls below then throw. The callers are the
     * trophy taps in onCreateView and the milestone check in ShowPopup.
     */
    private void ShowBadgePopup(String _nosmokeperiod){

        Log.d("popup","popup badge show now");
        Log.d("popup2",_nosmokeperiod);

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        View view = null;

        // Three language families times nine periods: the traditional Chinese layouts have no
        // suffix, the simplified ones add _simchi and the English ones add _en.
        if ((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi))==0) {
            if(_nosmokeperiod.equalsIgnoreCase("1")){
                view = LayoutInflater.from(getActivity()).inflate(R.layout.badgefirstday_popup, null);
            }
            else if(_nosmokeperiod.equalsIgnoreCase("2")){
                view = LayoutInflater.from(getActivity()).inflate(R.layout.badgesecondday_popup, null);
            }
            else if(_nosmokeperiod.equalsIgnoreCase("4")){
                view = LayoutInflater.from(getActivity()).inflate(R.layout.badgefourday_popup, null);
            }
            else if(_nosmokeperiod.equalsIgnoreCase("5")){
                view = LayoutInflater.from(getActivity()).inflate(R.layout.badgefiveday_popup, null);
            }
            else if(_nosmokeperiod.equalsIgnoreCase("7")){
                view = LayoutInflater.from(getActivity()).inflate(R.layout.badgesevenday_popup, null);
            }
            else if(_nosmokeperiod.equalsIgnoreCase("14")){
                view = LayoutInflater.from(getActivity()).inflate(R.layout.badge14day_popup, null);
            }
            else if(_nosmokeperiod.equalsIgnoreCase("17")){
                view = LayoutInflater.from(getActivity()).inflate(R.layout.badge17day_popup, null);
            }
            else if(_nosmokeperiod.equalsIgnoreCase("21")){
                view = LayoutInflater.from(getActivity()).inflate(R.layout.badge21day_popup, null);
            }
            else if(_nosmokeperiod.equalsIgnoreCase("28")){
                view = LayoutInflater.from(getActivity()).inflate(R.layout.badge28day_popup, null);
            }

        }else if ((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.simplangchi))).compareTo(getString(R.string.simplangchi))==0){
            if(_nosmokeperiod.equalsIgnoreCase("1")){
                view = LayoutInflater.from(getActivity()).inflate(R.layout.badgefirstday_popup_simchi, null);
            }
            else if(_nosmokeperiod.equalsIgnoreCase("2")){
                view = LayoutInflater.from(getActivity()).inflate(R.layout.badgesecondday_popup_simchi, null);
            }
            else if(_nosmokeperiod.equalsIgnoreCase("4")){
                view = LayoutInflater.from(getActivity()).inflate(R.layout.badgefourday_popup_simchi, null);
            }
            else if(_nosmokeperiod.equalsIgnoreCase("5")){
                view = LayoutInflater.from(getActivity()).inflate(R.layout.badgefiveday_popup_simchi, null);
            }
            else if(_nosmokeperiod.equalsIgnoreCase("7")){
                view = LayoutInflater.from(getActivity()).inflate(R.layout.badgesevenday_popup_simchi, null);
            }
            else if(_nosmokeperiod.equalsIgnoreCase("14")){
                view = LayoutInflater.from(getActivity()).inflate(R.layout.badge14day_popup_simchi, null);
            }
            else if(_nosmokeperiod.equalsIgnoreCase("17")){
                view = LayoutInflater.from(getActivity()).inflate(R.layout.badge17day_popup_simchi, null);
            }
            else if(_nosmokeperiod.equalsIgnoreCase("21")){
                view = LayoutInflater.from(getActivity()).inflate(R.layout.badge21day_popup_simchi, null);
            }
            else if(_nosmokeperiod.equalsIgnoreCase("28")){
                view = LayoutInflater.from(getActivity()).inflate(R.layout.badge28day_popup_simchi, null);
            }
        }else{
            if(_nosmokeperiod.equalsIgnoreCase("1")){
                view = LayoutInflater.from(getActivity()).inflate(R.layout.badgefirstday_popup_en, null);
            }
            else if(_nosmokeperiod.equalsIgnoreCase("2")){
                view = LayoutInflater.from(getActivity()).inflate(R.layout.badgesecondday_popup_en, null);
            }
            else if(_nosmokeperiod.equalsIgnoreCase("4")){
                view = LayoutInflater.from(getActivity()).inflate(R.layout.badgefourday_popup_en, null);
            }
            else if(_nosmokeperiod.equalsIgnoreCase("5")){
                view = LayoutInflater.from(getActivity()).inflate(R.layout.badgefiveday_popup_en, null);
            }
            else if(_nosmokeperiod.equalsIgnoreCase("7")){
                view = LayoutInflater.from(getActivity()).inflate(R.layout.badgesevenday_popup_en, null);
            }
            else if(_nosmokeperiod.equalsIgnoreCase("14")){
                view = LayoutInflater.from(getActivity()).inflate(R.layout.badge14day_popup_en, null);
            }
            else if(_nosmokeperiod.equalsIgnoreCase("17")){
                view = LayoutInflater.from(getActivity()).inflate(R.layout.badge17day_popup_en, null);
            }
            else if(_nosmokeperiod.equalsIgnoreCase("21")){
                view = LayoutInflater.from(getActivity()).inflate(R.layout.badge21day_popup_en, null);
            }
            else if(_nosmokeperiod.equalsIgnoreCase("28")){
                view = LayoutInflater.from(getActivity()).inflate(R.layout.badge28day_popup_en, null);
            }

        }


        // A new window on each call; the field keeps only the latest, which is the one the buttons
        // dismiss.
        POPUP_WINDOW_SCORE1 = new PopupWindow();
        POPUP_WINDOW_SCORE1.setContentView(view);

        POPUP_WINDOW_SCORE1.setWidth(screenWidth);
        POPUP_WINDOW_SCORE1.setHeight(screenHeight);
        POPUP_WINDOW_SCORE1.setFocusable(true);
        POPUP_WINDOW_SCORE1.setBackgroundDrawable(null);
        POPUP_WINDOW_SCORE1.showAtLocation(view, Gravity.CENTER, 1, 1);

        // Close schedules an activity rebuild and dismisses the popup; recreate() returns first,
        // so dismiss still runs during this click.
        Button btnCancel = (Button)view.findViewById(R.id.closebutton);
        btnCancel.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v) {
                getActivity().recreate();
                POPUP_WINDOW_SCORE1.dismiss();
            }});

        // Share: builds the badge bitmap for the language and period, stores it in the media store
        // and opens the system share chooser.
        Button btnShare = (Button)view.findViewById(R.id.sharesocial);
        // A new ShareDialog for each popup; its logging callbacks are registered after the chooser
        // has been started.
        shareDialog = new ShareDialog(this);
        btnShare.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v) {

                Log.d("popup","popup badge");

                Bitmap image = null;

                // Share images use the _cn suffix for the langchi setting, _sc for simplangchi and
                // _en otherwise; a period outside the nine listed leaves image null.
                if ((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi))==0) {

                    if(_nosmokeperiod.equalsIgnoreCase("1")){
                        image = BitmapFactory.decodeResource(Tab4.this.getContext().getResources(),
                                R.drawable.day1share_cn);
                    }
                    else if(_nosmokeperiod.equalsIgnoreCase("2")){
                        image = BitmapFactory.decodeResource(Tab4.this.getContext().getResources(),
                                R.drawable.day2share_cn);
                    }
                    else if(_nosmokeperiod.equalsIgnoreCase("4")){
                        image = BitmapFactory.decodeResource(Tab4.this.getContext().getResources(),
                                R.drawable.day4share_cn);
                    }
                    else if(_nosmokeperiod.equalsIgnoreCase("5")){
                        image = BitmapFactory.decodeResource(Tab4.this.getContext().getResources(),
                                R.drawable.day5share_cn);
                    }
                    else if(_nosmokeperiod.equalsIgnoreCase("7")){
                        image = BitmapFactory.decodeResource(Tab4.this.getContext().getResources(),
                                R.drawable.day7share_cn);
                    }
                    else if(_nosmokeperiod.equalsIgnoreCase("14")){
                        image = BitmapFactory.decodeResource(Tab4.this.getContext().getResources(),
                                R.drawable.day14share_cn);
                    }
                    else if(_nosmokeperiod.equalsIgnoreCase("17")){
                        image = BitmapFactory.decodeResource(Tab4.this.getContext().getResources(),
                                R.drawable.day17share_cn);
                    }
                    else if(_nosmokeperiod.equalsIgnoreCase("21")){
                        image = BitmapFactory.decodeResource(Tab4.this.getContext().getResources(),
                                R.drawable.day21share_cn);
                    }
                    else if(_nosmokeperiod.equalsIgnoreCase("28")){
                        image = BitmapFactory.decodeResource(Tab4.this.getContext().getResources(),
                                R.drawable.day28share_cn);
                    }

                    Log.e("samchangegetimge","getimage");
                }else if ((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.simplangchi))).compareTo(getString(R.string.simplangchi))==0){

                    if(_nosmokeperiod.equalsIgnoreCase("1")){
                        image = BitmapFactory.decodeResource(Tab4.this.getContext().getResources(),
                                R.drawable.day1share_sc);
                    }
                    else if(_nosmokeperiod.equalsIgnoreCase("2")){
                        image = BitmapFactory.decodeResource(Tab4.this.getContext().getResources(),
                                R.drawable.day2share_sc);
                    }
                    else if(_nosmokeperiod.equalsIgnoreCase("4")){
                        image = BitmapFactory.decodeResource(Tab4.this.getContext().getResources(),
                                R.drawable.day4share_sc);
                    }
                    else if(_nosmokeperiod.equalsIgnoreCase("5")){
                        image = BitmapFactory.decodeResource(Tab4.this.getContext().getResources(),
                                R.drawable.day5share_sc);
                    }
                    else if(_nosmokeperiod.equalsIgnoreCase("7")){
                        image = BitmapFactory.decodeResource(Tab4.this.getContext().getResources(),
                                R.drawable.day7share_sc);
                    }
                    else if(_nosmokeperiod.equalsIgnoreCase("14")){
                        image = BitmapFactory.decodeResource(Tab4.this.getContext().getResources(),
                                R.drawable.day14share_sc);
                    }
                    else if(_nosmokeperiod.equalsIgnoreCase("17")){
                        image = BitmapFactory.decodeResource(Tab4.this.getContext().getResources(),
                                R.drawable.day17share_sc);
                    }
                    else if(_nosmokeperiod.equalsIgnoreCase("21")){
                        image = BitmapFactory.decodeResource(Tab4.this.getContext().getResources(),
                                R.drawable.day21share_sc);
                    }
                    else if(_nosmokeperiod.equalsIgnoreCase("28")){
                        image = BitmapFactory.decodeResource(Tab4.this.getContext().getResources(),
                                R.drawable.day28share_sc);
                    }
                    Log.e("samchangegetimge","getimage");
                }else{

                    if(_nosmokeperiod.equalsIgnoreCase("1")){
                        image = BitmapFactory.decodeResource(Tab4.this.getContext().getResources(),
                                R.drawable.day1share_en);
                    }
                    else if(_nosmokeperiod.equalsIgnoreCase("2")){
                        image = BitmapFactory.decodeResource(Tab4.this.getContext().getResources(),
                                R.drawable.day2share_en);
                    }
                    else if(_nosmokeperiod.equalsIgnoreCase("4")){
                        image = BitmapFactory.decodeResource(Tab4.this.getContext().getResources(),
                                R.drawable.day4share_en);
                    }
                    else if(_nosmokeperiod.equalsIgnoreCase("5")){
                        image = BitmapFactory.decodeResource(Tab4.this.getContext().getResources(),
                                R.drawable.day5share_en);
                    }
                    else if(_nosmokeperiod.equalsIgnoreCase("7")){
                        image = BitmapFactory.decodeResource(Tab4.this.getContext().getResources(),
                                R.drawable.day7share_en);
                    }
                    else if(_nosmokeperiod.equalsIgnoreCase("14")){
                        image = BitmapFactory.decodeResource(Tab4.this.getContext().getResources(),
                                R.drawable.day14share_en);
                    }
                    else if(_nosmokeperiod.equalsIgnoreCase("17")){
                        image = BitmapFactory.decodeResource(Tab4.this.getContext().getResources(),
                                R.drawable.day17share_en);
                    }
                    else if(_nosmokeperiod.equalsIgnoreCase("21")){
                        image = BitmapFactory.decodeResource(Tab4.this.getContext().getResources(),
                                R.drawable.day21share_en);
                    }
                    else if(_nosmokeperiod.equalsIgnoreCase("28")){
                        image = BitmapFactory.decodeResource(Tab4.this.getContext().getResources(),
                                R.drawable.day28share_en);
                    }

                }


                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");

                // The badge bitmap is written to the media store under a title unique to the
                // millisecond. The returned content URI is what the share chooser sends; a
                // failed write returns null and nothing is shared.
                String imagePath = MediaStore.Images.Media.insertImage(
                        getActivity().getContentResolver(),
                        image, "IMG_" + System.currentTimeMillis(), null);
                if (imagePath == null) {
                    return;
                }
                Uri uri = Uri.parse(imagePath);

                // EXTRA_STREAM carries the media-store URI and EXTRA_TEXT the caption; the chooser
                // title uses the same text.
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.putExtra(Intent.EXTRA_TEXT, "Quit Smoking");
                getActivity().startActivity(Intent.createChooser(share, "Quit Smoking"));

                // These callbacks only log, and they are bound to callbackManager, which
                // onActivityResult feeds.
                shareDialog.registerCallback(
                        callbackManager,
                        new FacebookCallback<Sharer.Result>() {
                            @Override
                            public void onSuccess(Sharer.Result result) {
                                Log.e("samline2878","2878");
                            }

                            @Override
                            public void onCancel() {
                                Log.e("samline2878","2883");
                            }

                            @Override
                            public void onError(FacebookException error) {
                                Log.e("samline2878","2888");
                            }
                        });

                // The popup closes as soon as the chooser has been started, without waiting for
                // the share to finish.
                POPUP_WINDOW_SCORE1.dismiss();

            }});

    }

    /**
     * Shares one bitmap through the Facebook ShareDialog when ShareDialog.canShow reports that
     * photo content is supported; otherwise it only writes a log line. DownloadImgTask calls it
     * with the downloaded image, which may be null.
     */
    private void postFB(Bitmap result) {
        Log.e("samcheckpostFB","post FB");

        // SharePhoto wraps the bitmap, and SharePhotoContent holds that single photo.
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(result)
                .build();

        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();

        ShareDialog dialog = new ShareDialog(Tab4.this);


        // canShow is checked against the content class before show(), so the dialog opens only
        // where photo sharing is available.
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            Log.e("samcheckpostFB","dialog");
            dialog.show(content);
        }else{
            Log.d("Activity", "you cannot share photos :(");
        }

        // Logging callbacks bound to callbackManager, which onActivityResult feeds with the
        // dialog's results.
        dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.e("samDsuccess","2878");
            }

            @Override
            public void onCancel() {
                Log.e("samDcancel","2883");

            }

            @Override
            public void onError(FacebookException error) {
                Log.e("samDerror","2888");

            }
        });

    }
}
