/*
 * Shows a quit-smoking calendar with badge trophies and records, for each day, whether the user
 * smoked. onCreateView compares the saved quit moment with now and stores the result in the
 * samshownow preference. A Timer then repeats that check every second, and the layout is chosen
 * from the samopencalendarnow preference, that result and the language preference. With the
 * calendar layout, it marks each userrecords day, counts the trailing smoke-free rows of
 * userrecordstest to enable trophies, and sends day clicks to ShowPopup, which records the day
 * through add, updates saving figures and may open ShowBadgePopup. Badges are shared through
 * postFB, whose results come back through onActivityResult and callbackManager, and onAttach must
 * run first because it sets m_context, which most preference calls use.
 */
package net.milevik.QuitSmoking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import ccmc.localnotification.CCMCLocalNotification;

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
 * Holds state shared by the view-building code, the day-click and popup handlers and the
 * one-second timer thread. shownow and showmycal are written from both the main thread and the
 * timer, while the event lists, popups and callbackManager are used only from main-thread
 * callbacks.
 */
public class Tab4_28sep2022 extends Fragment {

    /**
     * Application context taken in onAttach. The preference reads in onCreateView run after that
     * call, so they see a non-null value, and the application context stays valid across activity
     * recreation.
     */
    public Context m_context;
    LayoutInflater m_inflater;
    private FirebaseAnalytics mFirebaseAnalytics;
    private CalendarView calendarView;
    int[] starArray;
    int[] starArrayen;
    int scrollY = 0;
    private LinearLayout content;
    com.applandeo.materialcalendarview.CalendarView mCalendarView;
    private List<EventDay> mEvents = new ArrayList<>();
    /**
     * Marker list that the smoked-day handler in ShowPopup adds to before it redraws the calendar.
     * onCreateView and the day-click listener each declare a local list of the same name, which
     * hides this field inside them.
     */
    List<EventDay> events = new ArrayList<>();
    /**
     * Trailing count of non-YES rows in userrecords, recounted from zero in onCreateView. It
     * follows the same rule as SCount, which is counted over userrecordstest instead.
     */
    int countnosmoke = 0;
    /**
     * 1 when the saved quit moment lies in the past, else 0. It is set before the layout is chosen
     * and then rewritten every second by the timer thread.
     */
    int shownow = 0;
    int showmycal = 0;
    ShareDialog shareDialog;
    public static Tab4_28sep2022 instance;
    public static String sday;
    ImageButton back;
    ImageButton next;
    private String value = "";
    ScrollView mScrollView;
    /**
     * Created in each onCreateView and cancelled in onDestroyView. A cancelled Timer cannot take
     * new tasks, so a fresh one is made every time the view is built.
     */
    private Timer quitCheckTimer;


    /**
     * Builds the view in three stages. It first decides whether the quit time has passed, then
     * inflates one of three layouts, and then, for the calendar layout only, loads records, sets
     * trophies and installs click handlers. onViewCreated then works on the view returned here.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myFragmentView;
        // The CallbackManager must exist before any share dialog registers with it, and
        // onActivityResult forwards results to it, so it is created first.
        callbackManager = CallbackManager.Factory.create();
        new ShareDialog(this);
        FacebookSdk.sdkInitialize(FacebookSdk.getApplicationContext());
        // Clearing samshownow before the check means a value left from an earlier run cannot drive
        // the layout when the date parsing below throws.
        CCMCPreferences.setIntForKey(m_context, "samshownow", 0);

        SimpleDateFormat dateNow = new SimpleDateFormat("yyyy-MM-dd");

        Date now = new Date();
        Log.d("today's date", String.valueOf(now));
        SimpleDateFormat yearDF = new SimpleDateFormat("yyyy");
        SimpleDateFormat monthDF = new SimpleDateFormat("MM");
        SimpleDateFormat dayDF = new SimpleDateFormat("dd");
        SimpleDateFormat hourDF = new SimpleDateFormat("HH");
        SimpleDateFormat minDF = new SimpleDateFormat("mm");
        Log.e("checkcalendarbegine",String.valueOf(String.valueOf(showmycal)));
        try {
            String yearforloop;
            String monthforloop;
            String dayforloop;
            String hourforloop;
            String minforloop;

            // Formatting now with hh:mm:ss aa and parsing it back gives the current time cut to
            // whole seconds. The am/pm marker lets the 12-hour hour parse back to the right time
            // of day.
            SimpleDateFormat sdfnow = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa");

            String current = sdfnow.format(Calendar.getInstance().getTime());

            Date d1 = sdfnow.parse(current);

            // The quit moment is kept as five separate int preferences, and each is read with a
            // default of 0.
            yearforloop = String.valueOf(CCMCPreferences.getIntForKey(m_context, "samyear", 0));
            monthforloop = String.valueOf(CCMCPreferences.getIntForKey(m_context, "sammonth", 0));
            dayforloop = String.valueOf(CCMCPreferences.getIntForKey(m_context, "samday", 0));
            hourforloop = String.valueOf(CCMCPreferences.getIntForKey(m_context, "samhour", 0));
            minforloop = String.valueOf(CCMCPreferences.getIntForKey(m_context, "sammin", 0));

            // The fields are not zero-padded. Parsing still works because number fields accept
            // fewer digits than the pattern shows, and the parser is lenient. So 2022-9-5 14:30:00
            // gives 14:30 on 5 September 2022. With nothing saved, every field is 0, which the
            // lenient parser still turns into a date long past, so mills comes out positive.
            String userselect = yearforloop + "-" + monthforloop + "-" + dayforloop + " " + hourforloop + ":" + minforloop + ":00";
            Log.e("userquit", userselect);

            // Locale.US and the 24-hour HH pattern fix how userselect is read, whatever the device
            // locale. The format is lenient by default, which the comment above relies on.
            DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

            System.out.println(df1.parseObject(userselect));

            Date result = df1.parse(userselect);

            String sdf2 = (df1.format(result));

            long mills;

            // mills is now minus the quit moment. With a quit time of 2022-9-5 14:30:00 and now
            // 14:31:05 that day, mills is 65,000 and the calendar may show. At 14:29:00 it is
            // -60,000 and it may not.
            mills = d1.getTime() - result.getTime();

            long diff = Math.abs(mills);
            Log.e("diffminscurrent", String.valueOf(d1.getTime()));
            Log.e("diffmins", String.valueOf(mills));
            DateFormat dfBack = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.US);
            Date backdate = new Date(diff);
            System.out.println(dfBack.format(backdate));
            Log.e("backtodata", backdate.toString());

            // These three values feed only the log line. With diff 3,723,000 ms, HH is 1, MM is 2
            // and SS is 3. HH counts whole hours with no split into days, so two days give 48.
            int HH = (int) (diff / (1000 * 60 * 60));
            int MM = (int) (diff / (1000 * 60)) % 60;
            int SS = (int) (diff / 1000) % 60;
            String hhmmss = String.format("%02d:%02d:%2d", HH, MM, SS);

            // The timer has not been started yet at this point, so this reads back the value
            // cleared at the top of the method. It is only logged.
            showmycal = CCMCPreferences.getIntForKey(m_context, "samshownow", 0);
            Log.e("checkcalendarshownow",String.valueOf(String.valueOf(showmycal)));

            // The calendar is shown only once the chosen quit time has passed
            if (mills>0) {
                Log.e("engtimer_millse", String.valueOf(mills));
                Log.e("engtimer_diff", String.valueOf(hhmmss));
                shownow = 1;
                // The result is kept both in the field, which the layout choice below reads, and
                // in preferences under samshownow, which is read back just before that choice.
                CCMCPreferences.setIntForKey(m_context,"samshownow",1);
            }else {
                Log.e("engtimer_less", "less than zero");
                shownow = 0;
                CCMCPreferences.setIntForKey(m_context,"samshownow",0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("today's date", String.valueOf(String.valueOf(Integer.parseInt(hourDF.format(now).toString()))+"-"+String.valueOf(Integer.parseInt(minDF.format(now).toString()))));

        // Re-checks every second whether the quit time has passed
        quitCheckTimer = new Timer();
        // The task runs on the Timer's own background thread, first at once and then every 1000
        // ms, and repeats the check above so that samshownow follows the clock while the view
        // lives. It touches only preferences and the two int fields, never a view, so it needs no
        // switch to the main thread. A change it makes does not alter the layout already inflated
        // until onCreateView runs again.
        quitCheckTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    String yearforloop;
                    String monthforloop;
                    String dayforloop;
                    String hourforloop;
                    String minforloop;

                    SimpleDateFormat sdfnow = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa");

                    String current = sdfnow.format(Calendar.getInstance().getTime());

                    Date d1 = sdfnow.parse(current);

                    yearforloop = String.valueOf(CCMCPreferences.getIntForKey(m_context, "samyear", 0));
                    monthforloop = String.valueOf(CCMCPreferences.getIntForKey(m_context, "sammonth", 0));
                    dayforloop = String.valueOf(CCMCPreferences.getIntForKey(m_context, "samday", 0));
                    hourforloop = String.valueOf(CCMCPreferences.getIntForKey(m_context, "samhour", 0));
                    minforloop = String.valueOf(CCMCPreferences.getIntForKey(m_context, "sammin", 0));

                    String userselect = yearforloop + "-" + monthforloop + "-" + dayforloop + " " + hourforloop + ":" + minforloop + ":00";
                    Log.e("userquit", userselect);

                    DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

                    System.out.println(df1.parseObject(userselect));

                    Date result = df1.parse(userselect);

                    String sdf2 = (df1.format(result));

                    long mills;

                    // Same sign rule as the first check. The field and the preference are written
                    // together on every tick, so they agree after each tick.
                    mills = d1.getTime() - result.getTime();

                    long diff = Math.abs(mills);
                    Log.e("diffminscurrent", String.valueOf(d1.getTime()));
                    Log.e("diffmins", String.valueOf(mills));
                    DateFormat dfBack = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.US);
                    Date backdate = new Date(diff);
                    System.out.println(dfBack.format(backdate));
                    Log.e("backtodata", backdate.toString());

                    int HH = (int) (diff / (1000 * 60 * 60));
                    int MM = (int) (diff / (1000 * 60)) % 60;
                    int SS = (int) (diff / 1000) % 60;
                    String hhmmss = String.format("%02d:%02d:%2d", HH, MM, SS);

                    showmycal = CCMCPreferences.getIntForKey(m_context, "samshownow", 0);
                    Log.e("checkcalendarshownow",String.valueOf(String.valueOf(showmycal)));

                    if (mills>0) {
                        Log.e("engtimer_millse", String.valueOf(mills));
                        Log.e("engtimer_diff", String.valueOf(hhmmss));
                        shownow = 1;
                        CCMCPreferences.setIntForKey(m_context,"samshownow",1);
                    }else {
                        Log.e("engtimer_less", "less than zero");
                        shownow = 0;
                        CCMCPreferences.setIntForKey(m_context,"samshownow",0);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }, 0, 1000);

        // samopencalendarnow gates the calendar. With 0, the English good-news layout is inflated
        // here whatever the language. Any value other than 1 also has its view replaced at the end
        // of the method by a good-news layout chosen by language. With 1, shownow decides.
        int opencalendarnow = CCMCPreferences.getIntForKey(m_context,"samopencalendarnow",0);

        Log.e("checkcalendar",String.valueOf(opencalendarnow));

        // Read back after the check so the log shows what was stored. The layout choice itself
        // uses the shownow field.
        showmycal = CCMCPreferences.getIntForKey(m_context,"samshownow",0);
        Log.e("checkcalendar2",String.valueOf(String.valueOf(showmycal)));

        if (opencalendarnow==0) {
            myFragmentView = inflater.inflate(R.layout.temp_goodnews_new_en, container, false);
            Log.e("samcheckopenornot","CLOSED");
        }
        else {
            Log.e("samcheckopenornot","OPEN");
            if (shownow==0)
            {
                Log.e("engtimer", "why show calen");
                Log.e("engtimer_shownow", String.valueOf(shownow));
                Log.e("samcheckopenornot","OPEN2");
                // This is the language test used throughout. The preference under the langprefs
                // key, defaulting to the langchi string, is compared with langchi. Equality, where
                // compareTo returns 0, selects the Chinese resources, and any other stored value
                // selects English.
                if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0)
                    myFragmentView = inflater.inflate(R.layout.temp_goodnews_new, container, false);
                else
                    myFragmentView = inflater.inflate(R.layout.temp_goodnews_new_en, container, false);
            }
            else {

            // activity_tab4 and activity_tab4_en are the calendar layouts. The code below expects
            // them to contain calendarView, troph1 to troph9, button2, button3 and
            // imageView1calendarpage.
            if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0)
                myFragmentView = inflater.inflate(R.layout.activity_tab4, container, false);
            else
                myFragmentView = inflater.inflate(R.layout.activity_tab4_en, container, false);

                if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                    // The header image is swapped by language only on the calendar layout. The
                    // good-news layouts keep their own images.
                    ImageView calendarview = (ImageView) myFragmentView.findViewById(R.id.imageView1calendarpage);
                    calendarview.setImageDrawable(getResources().getDrawable(R.drawable.chicalendarnew));
                } else {
                    ImageView calendarview = (ImageView) myFragmentView.findViewById(R.id.imageView1calendarpage);
                    Log.e("samchecklang","eng");
                    calendarview.setImageDrawable(getResources().getDrawable(R.drawable.calendar_ennew));
                }
            }
        }
        // These nine listeners are set on whichever layout was inflated, so each of the three
        // layouts must contain troph1 to troph9, or findViewById returns null and the call throws.
        // A trophy opens its badge only when its tag is "enable". A view with no tag returns null,
        // which equalsIgnoreCase treats as no match, so a tap does nothing.
        final ImageView troph1btn = (ImageView) myFragmentView.findViewById(R.id.troph1);
                troph1btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if ("enable".equalsIgnoreCase((String) troph1btn.getTag())) {
                    ShowBadgePopup("1"); //goto popup for show the badge
                        }
                    }
                });

        // Trophy views map to badge periods as follows: troph1 to 1, troph2 to 2, troph3 to 4,
        // troph4 to 5, troph5 to 7, troph6 to 14, troph7 to 17, troph8 to 21 and troph9 to 28.
        // These are the same nine values that ShowBadgePopup accepts and that ShowPopup tests
        // SCount against.
        final ImageView troph2btn = (ImageView) myFragmentView.findViewById(R.id.troph2);
                troph2btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        String datasource = (String) troph2btn.getTag();
                        Log.e("samchecktroph1btn", String.valueOf(datasource));
                        // The if has no braces, so despite the blank line it governs only the
                        // ShowBadgePopup call below.
                        if("enable".equalsIgnoreCase(datasource))

                        ShowBadgePopup("2"); //goto popup for show the badge
                    }
                });

                final ImageView troph3btn = (ImageView) myFragmentView.findViewById(R.id.troph3);
                troph3btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        String datasource = (String) troph3btn.getTag();
                        Log.e("samchecktroph1btn", String.valueOf(datasource));
                        if("enable".equalsIgnoreCase(datasource))
                            ShowBadgePopup("4"); //goto popup for show the badge
                    }
                });

                final ImageView troph4btn = (ImageView) myFragmentView.findViewById(R.id.troph4);
                troph4btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        String datasource = (String) troph4btn.getTag();
                        Log.e("samchecktroph1btn", String.valueOf(datasource));
                        if("enable".equalsIgnoreCase(datasource))

                            ShowBadgePopup("5"); //goto popup for show the badge
                    }
                });

                final ImageView troph5btn = (ImageView) myFragmentView.findViewById(R.id.troph5);
                troph5btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        String datasource = (String) troph5btn.getTag();
                        Log.e("samchecktroph1btn", String.valueOf(datasource));
                        if("enable".equalsIgnoreCase(datasource))

                            ShowBadgePopup("7"); //goto popup for show the badge
                    }
                });

                final ImageView troph6btn = (ImageView) myFragmentView.findViewById(R.id.troph6);
                troph6btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        String datasource = (String) troph6btn.getTag();
                        Log.e("samchecktroph1btn", String.valueOf(datasource));
                        if("enable".equalsIgnoreCase(datasource))

                            ShowBadgePopup("14"); //goto popup for show the badge
                    }
                });

                final ImageView troph7btn = (ImageView) myFragmentView.findViewById(R.id.troph7);
                troph7btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        String datasource = (String) troph7btn.getTag();
                        Log.e("samchecktroph1btn", String.valueOf(datasource));
                        if("enable".equalsIgnoreCase(datasource))
                            ShowBadgePopup("17"); //goto popup for show the badge
                    }
                });

                final ImageView troph8btn = (ImageView) myFragmentView.findViewById(R.id.troph8);
                troph8btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        String datasource = (String) troph8btn.getTag();
                        Log.e("samchecktroph1btn", String.valueOf(datasource));
                        if("enable".equalsIgnoreCase(datasource))
                            ShowBadgePopup("21"); //goto popup for show the badge
                    }
                });

                final ImageView troph9btn = (ImageView) myFragmentView.findViewById(R.id.troph9);
                troph9btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        String datasource = (String) troph9btn.getTag();
                        Log.e("samchecktroph1btn", String.valueOf(datasource));
                        if("enable".equalsIgnoreCase(datasource))
                            ShowBadgePopup("28"); //goto popup for show the badge
                    }
                });

                // getIdentifier returns 0 rather than throwing when no such string exists, so the
                // catch is reached only by other failures. The id found is only logged.
                try {
                    String package_name=getActivity().getPackageName();
                    int resId= getContext().getResources().getIdentifier("material_calendar_monday", "string", package_name);
                    Log.i("Resource", "Resource Id:" + resId);
                } catch (Exception e)
                {
                    Log.e("Error", e.getMessage());
                }
                // This local list hides the field of the same name for the rest of the method. The
                // startup loop and the button2 and button3 handlers all add to it and pass it to
                // setEvents, so it holds every marker drawn on this calendar.
                final List<EventDay> events = new ArrayList<>();
                Date now1 = new Date();
                SimpleDateFormat yearDF1 = new SimpleDateFormat("yyyy");
                SimpleDateFormat monthDF1 = new SimpleDateFormat("MM");
                SimpleDateFormat dayDF1 = new SimpleDateFormat("dd");

                Log.d("Todaytime", String.valueOf(Integer.parseInt(yearDF1.format(now1).toString())));
                Log.d("Todaytime", String.valueOf(Integer.parseInt(monthDF1.format(now1).toString())));
                Log.d("Todaytime", String.valueOf(Integer.parseInt(dayDF1.format(now1).toString())));

        // The calendar branch runs only when the gate preference is 1 and the quit time has
        // passed. That is exactly the case in which activity_tab4 or activity_tab4_en was inflated
        // above, so calendarView and both buttons exist.
        if (opencalendarnow ==1) {

            if (shownow==1) {

                // A local reference used by the startup loop and the button handlers. ShowPopup
                // later finds the same view again through the activity.
                final com.applandeo.materialcalendarview.CalendarView mCalendarView = (com.applandeo.materialcalendarview.CalendarView) myFragmentView.findViewById(R.id.calendarView);

                Calendar calendarnow = Calendar.getInstance();

            mCalendarView.setHeaderColor(R.color.blue); // To set the Calendar header color.

        DBHelper calendardata = new DBHelper(getActivity());
        SQLiteDatabase mySQLite = calendardata.getReadableDatabase();

        DBHelper calendardata2 = new DBHelper(getActivity());

        // openDB replaces the DH field with a new helper. closeDB, called from add and onDestroy,
        // closes whichever helper DH holds at that moment.
        openDB();

            String sttertemp = "SELECT  * FROM userrecords order by _YEAR, _MONTH, _DAY asc";

            Log.e("SQLstatment", sttertemp);
            SQLiteDatabase db = calendardata.getReadableDatabase();

            // Both queries run on the same readable database from calendardata, and both cursors
            // stay open until after the trophy ladder.
            Cursor cursorOldData = db.rawQuery(sttertemp, null);

            // For rows written by add, _DATE holds zero-padded text of the form
            // yyyy-MM-ddTHH:mm:ssZ. Sorting it as text therefore gives chronological order, and
            // the loop below sees the rows oldest first.
            Cursor cursorTest = db.rawQuery("SELECT  * FROM userrecordstest order by _DATE ", null);

            // Number of trailing no-smoke records
            int SCount = 0;

            // SCount is reset by each YES row, a day with smoking recorded, and raised by any
            // other value, so it ends as the length of the final run of smoke-free rows. Rows YES,
            // NO, NO give 2, rows NO, YES give 0, and an empty table leaves 0.
            if (cursorTest.moveToFirst()) {
                Log.e("samcheckcursor=","new cursor");

                try {
                do {
                    String getDateTest = cursorTest.getString(cursorTest.getColumnIndex("_DATE"));
                    String getdbstype = cursorTest.getString(cursorTest.getColumnIndex("_STYPE"));

                    Log.e("getdatetest =", getDateTest);
                    Log.e("getdatetest =", getdbstype);
                    if (getdbstype.equalsIgnoreCase("YES")) {
                        SCount = 0;
                        Log.e("getdatetestYES=", String.valueOf(SCount));

                    }
                    else {
                                SCount += 1;
                                Log.e("getdatetestNO=", String.valueOf(SCount));
                    }

                } while (cursorTest.moveToNext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Log.e("getdatetestnewcounter=", String.valueOf(SCount));

            // Zeroed so that a rebuilt view counts from scratch rather than adding to the previous
            // build's total.
            countnosmoke = 0;

            // Each userrecords row becomes one calendar marker, s5 for YES rows and s6 for all
            // others. setDate moves the visible page to every row in turn, so after the loop the
            // calendar rests on the last row in sort order. setEvents is called with the growing
            // list each time.
            if (cursorOldData.moveToFirst()) {
                Log.e("samcheckcursor=","old cursor");

                try {
                do {
                    Calendar calendar2 = Calendar.getInstance();

                                    Log.e("SQLstatment11", sttertemp);

                                    String getyear = cursorOldData.getString(cursorOldData.getColumnIndex("_YEAR"));

                                    String getmonth = cursorOldData.getString(cursorOldData.getColumnIndex("_MONTH"));

                                    String getDay = cursorOldData.getString(cursorOldData.getColumnIndex("_DAY"));
                                    String getdbstype = cursorOldData.getString(cursorOldData.getColumnIndex("_STYPE"));

                                    Log.e("getdate =", getDay);
                                    Log.e("getdate =", getdbstype);

                                    // Stored months are 1-based while Calendar months start at 0,
                                    // hence the minus one, so a row holding 2022, 9 and 5 becomes
                                    // 5 September 2022. A non-numeric field throws
                                    // NumberFormatException, which the catch below turns into the
                                    // end of the loop.
                                    calendar2.set(Integer.parseInt(getyear), Integer.parseInt(getmonth) - 1, Integer.parseInt(getDay));

                                    mCalendarView.setDate(calendar2);


                                    if (getdbstype.equalsIgnoreCase("YES")) {


                                        Log.d("STYPE1", "YES");
                                        Log.d("STYPE1", String.valueOf(cursorOldData.getColumnIndex("_DAY")));
                                        // Each marker keeps its own Calendar, because calendar2 is
                                        // created fresh for every row. Reusing a single instance
                                        // would move every marker to the last date.
                                        events.add(new EventDay(calendar2, R.drawable.s5));
                                        mCalendarView.setEvents(events);
                                        countnosmoke = 0;
                                    }
                                    else {
                                        Log.d("STYPE2", "NO");
                                        events.add(new EventDay(calendar2, R.drawable.s6));
                                        mCalendarView.setEvents(events);
                                        // countnosmoke uses the same reset-on-YES rule as SCount,
                                        // but over userrecords in year, month and day order.
                                        countnosmoke += 1;
                                        Log.d("countnosmoke", String.valueOf(countnosmoke));
                                }

                } while (cursorOldData.moveToNext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Log.d("SCount Total", String.valueOf(countnosmoke));

            Log.d("badgecount","reload activity");

            // trophcount lives in the application context's preferences. Every branch of the
            // ladder below adds one to it, so it grows by one each time this calendar view is
            // built, whatever SCount is.
            int mytrophcount = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(),"trophcount",0);
            Log.d("mytrophcount refreshme","now");
            Log.d("mytrophcount=",String.valueOf(mytrophcount));

            // SCount sets how many trophies, counting from troph1, get the tag "enable" and a
            // normal image. 1 gives one, 2 or 3 give two, 4 gives three, 5 or 6 give four, 7 to 13
            // give five, 14 to 16 give six, 17 to 20 give seven, 21 to 27 give eight, and 28 or
            // more give all nine. Trophies past that number are tagged "disable", so taps on them
            // do nothing. With SCount 9, troph1 to troph5 respond and troph6 to troph9 do not.
            if (SCount==1)
            {
                ImageView imgarrow = (ImageView) myFragmentView.findViewById(R.id.troph1);
                // Only this branch forces troph1 to be visible, so a layout that hides it still
                // shows the first trophy when SCount is exactly 1.
                imgarrow.setVisibility(View.VISIBLE);
                imgarrow.setTag("enable");

                CCMCPreferences.setIntForKey(FacebookSdk.getApplicationContext(),"trophcount",mytrophcount+1);
                if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                    imgarrow.setImageDrawable(getResources().getDrawable(R.drawable.day1trop));
                    // The loop builds each id name, troph2 to troph9, at runtime and tags the
                    // matching view "disable". The images of those views stay as the layout set
                    // them.
                    for (int j = 2; j <= 9; j++) {
                        // Get the resource id by resource name using getIdentifier() method
                        int nosmokeid = getResources().getIdentifier("day" + j + "trop_disable", "id", getActivity().getPackageName());
                        ImageView imgarrow2 = (ImageView) myFragmentView.findViewById(getContext().getResources().getIdentifier("troph" + j, "id", getActivity().getPackageName()));
                        imgarrow2.setTag("disable");
                    }
                }else {
                    imgarrow.setImageDrawable(getResources().getDrawable(R.drawable.day1trop_en));
                    imgarrow.setTag("enable");
                    for (int j = 2; j <= 9; j++) {
                        // Get the resource id by resource name using getIdentifier() method
                        int nosmokeid = getResources().getIdentifier("day" + j + "trop_en_disable", "id", getActivity().getPackageName());
                        ImageView imgarrow2 = (ImageView) myFragmentView.findViewById(getContext().getResources().getIdentifier("troph" + j, "id", getActivity().getPackageName()));
                        imgarrow2.setTag("disable");
                    }
                }

            } else if (SCount==2||SCount==3) {
                // In this range troph1 and troph2 are enabled. troph3 onward only get the
                // "disable" tag, and their images are left untouched.
                if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                    ImageView trophone = (ImageView) myFragmentView.findViewById(R.id.troph1);
                    trophone.setTag("enable");
                    trophone.setImageDrawable(getResources().getDrawable(R.drawable.day1trop));

                    ImageView trophtwo = (ImageView) myFragmentView.findViewById(R.id.troph2);
                    trophtwo.setTag("enable");
                    trophtwo.setImageDrawable(getResources().getDrawable(R.drawable.day2trop));

                    for (int j = 3; j <= 9; j++) {
                        // Get the resource id by resource name using getIdentifier() method
                        int nosmokeid = getResources().getIdentifier("day" + j + "trop_disable", "id", getActivity().getPackageName());
                        ImageView imgarrow2 = (ImageView) myFragmentView.findViewById(getContext().getResources().getIdentifier("troph" + j, "id", getActivity().getPackageName()));
                        imgarrow2.setTag("disable");
                    }
                }else {
                    ImageView trophone = (ImageView) myFragmentView.findViewById(R.id.troph1);
                    trophone.setTag("enable");
                    trophone.setImageDrawable(getResources().getDrawable(R.drawable.day1trop_en));

                    ImageView trophtwo = (ImageView) myFragmentView.findViewById(R.id.troph2);
                    trophtwo.setTag("enable");
                    trophtwo.setImageDrawable(getResources().getDrawable(R.drawable.day2trop_en));

                    for (int j = 3; j <= 9; j++) {
                        // Get the resource id by resource name using getIdentifier() method
                        int nosmokeid = getResources().getIdentifier("day" + j + "trop_en_disable", "id", getActivity().getPackageName());
                        ImageView imgarrow2 = (ImageView) myFragmentView.findViewById(getContext().getResources().getIdentifier("troph" + j, "id", getActivity().getPackageName()));
                        imgarrow2.setTag("disable");
                    }
                }

                CCMCPreferences.setIntForKey(FacebookSdk.getApplicationContext(),"trophcount",mytrophcount+1);

            } else if (SCount==4) {
                // From SCount 4 on, the branches also set the disabled images of the later
                // trophies explicitly. Their "disable" tags still come from the loop at the end of
                // each half.
                if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                    ImageView trophone = (ImageView) myFragmentView.findViewById(R.id.troph1);
                    trophone.setTag("enable");
                    trophone.setImageDrawable(getResources().getDrawable(R.drawable.day1trop));

                    ImageView trophtwo = (ImageView) myFragmentView.findViewById(R.id.troph2);
                    trophtwo.setTag("enable");
                    trophtwo.setImageDrawable(getResources().getDrawable(R.drawable.day2trop));

                    ImageView trophthree = (ImageView) myFragmentView.findViewById(R.id.troph3);
                    trophthree.setTag("enable");
                    trophthree.setImageDrawable(getResources().getDrawable(R.drawable.day3trop));

                    ImageView trophfour = (ImageView) myFragmentView.findViewById(R.id.troph4);
                    trophfour.setImageDrawable(getResources().getDrawable(R.drawable.day4trop_disable));

                    ImageView trophfive = (ImageView) myFragmentView.findViewById(R.id.troph5);
                    trophfive.setImageDrawable(getResources().getDrawable(R.drawable.day5trop_disable));

                    ImageView trophsix = (ImageView) myFragmentView.findViewById(R.id.troph6);
                    trophsix.setImageDrawable(getResources().getDrawable(R.drawable.day6trop_disable));

                    ImageView trophseven = (ImageView) myFragmentView.findViewById(R.id.troph7);
                    trophseven.setImageDrawable(getResources().getDrawable(R.drawable.day7trop_disable));

                    ImageView trophighth = (ImageView) myFragmentView.findViewById(R.id.troph8);
                    trophighth.setImageDrawable(getResources().getDrawable(R.drawable.day8trop_disable));


                    ImageView trophninth = (ImageView) myFragmentView.findViewById(R.id.troph9);
                    trophninth.setImageDrawable(getResources().getDrawable(R.drawable.day9trop_disable));

                    for (int j = 4; j <= 9; j++) {
                        ImageView imgarrow2 = (ImageView) myFragmentView.findViewById(getContext().getResources().getIdentifier("troph" + j, "id", getActivity().getPackageName()));

                        imgarrow2.setTag("disable");
                    }
                }else {
                    ImageView trophone = (ImageView) myFragmentView.findViewById(R.id.troph1);
                    trophone.setTag("enable");
                    trophone.setImageDrawable(getResources().getDrawable(R.drawable.day1trop_en));

                    ImageView trophtwo = (ImageView) myFragmentView.findViewById(R.id.troph2);
                    trophtwo.setTag("enable");
                    trophtwo.setImageDrawable(getResources().getDrawable(R.drawable.day2trop_en));

                    ImageView trophthree = (ImageView) myFragmentView.findViewById(R.id.troph3);
                    trophthree.setTag("enable");
                    trophthree.setImageDrawable(getResources().getDrawable(R.drawable.day3trop_en));

                    ImageView trophfour = (ImageView) myFragmentView.findViewById(R.id.troph4);
                    trophfour.setImageDrawable(getResources().getDrawable(R.drawable.day4trop_en_disable));

                    ImageView trophfive = (ImageView) myFragmentView.findViewById(R.id.troph5);
                    trophfive.setImageDrawable(getResources().getDrawable(R.drawable.day5trop_en_disable));

                    ImageView trophsix = (ImageView) myFragmentView.findViewById(R.id.troph6);
                    trophsix.setImageDrawable(getResources().getDrawable(R.drawable.day6trop_en_disable));

                    ImageView trophseven = (ImageView) myFragmentView.findViewById(R.id.troph7);
                    trophseven.setImageDrawable(getResources().getDrawable(R.drawable.day7trop_en_disable));

                    ImageView trophighth = (ImageView) myFragmentView.findViewById(R.id.troph8);
                    trophighth.setImageDrawable(getResources().getDrawable(R.drawable.day8trop_en_disable));


                    ImageView trophninth = (ImageView) myFragmentView.findViewById(R.id.troph9);
                    trophninth.setImageDrawable(getResources().getDrawable(R.drawable.day9trop_en_disable));


                    for (int j = 4; j <= 9; j++) {
                        ImageView imgarrow2 = (ImageView) myFragmentView.findViewById(getContext().getResources().getIdentifier("troph" + j, "id", getActivity().getPackageName()));
                        imgarrow2.setTag("disable");
                    }
                }

                CCMCPreferences.setIntForKey(FacebookSdk.getApplicationContext(),"trophcount",mytrophcount+1);

            } else if (SCount==5||SCount==6) {
                if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                    ImageView trophone = (ImageView) myFragmentView.findViewById(R.id.troph1);
                    trophone.setTag("enable");
                    trophone.setImageDrawable(getResources().getDrawable(R.drawable.day1trop));

                    ImageView trophtwo = (ImageView) myFragmentView.findViewById(R.id.troph2);
                    trophtwo.setTag("enable");
                    trophtwo.setImageDrawable(getResources().getDrawable(R.drawable.day2trop));

                    ImageView trophthree = (ImageView) myFragmentView.findViewById(R.id.troph3);
                    trophthree.setTag("enable");
                    trophthree.setImageDrawable(getResources().getDrawable(R.drawable.day3trop));

                    ImageView trophfour = (ImageView) myFragmentView.findViewById(R.id.troph4);
                    trophfour.setTag("enable");
                    trophfour.setImageDrawable(getResources().getDrawable(R.drawable.day4trop));

                    ImageView trophfive = (ImageView) myFragmentView.findViewById(R.id.troph5);
                    trophfive.setImageDrawable(getResources().getDrawable(R.drawable.day5trop_disable));

                    ImageView trophsix = (ImageView) myFragmentView.findViewById(R.id.troph6);
                    trophsix.setImageDrawable(getResources().getDrawable(R.drawable.day6trop_disable));

                    ImageView trophseven = (ImageView) myFragmentView.findViewById(R.id.troph7);
                    trophseven.setImageDrawable(getResources().getDrawable(R.drawable.day7trop_disable));

                    ImageView trophighth = (ImageView) myFragmentView.findViewById(R.id.troph8);
                    trophighth.setImageDrawable(getResources().getDrawable(R.drawable.day8trop_disable));

                    ImageView trophninth = (ImageView) myFragmentView.findViewById(R.id.troph9);
                    trophninth.setImageDrawable(getResources().getDrawable(R.drawable.day9trop_disable));


                    for (int j = 5; j <= 9; j++) {
                        ImageView imgarrow2 = (ImageView) myFragmentView.findViewById(getContext().getResources().getIdentifier("troph" + j, "id", getActivity().getPackageName()));
                        imgarrow2.setTag("disable");
                    }
                }else{

                    ImageView trophone = (ImageView) myFragmentView.findViewById(R.id.troph1);
                    trophone.setTag("enable");
                    trophone.setImageDrawable(getResources().getDrawable(R.drawable.day1trop_en));

                    ImageView trophtwo = (ImageView) myFragmentView.findViewById(R.id.troph2);
                    trophtwo.setTag("enable");
                    trophtwo.setImageDrawable(getResources().getDrawable(R.drawable.day2trop_en));

                    ImageView trophthree = (ImageView) myFragmentView.findViewById(R.id.troph3);
                    trophthree.setTag("enable");
                    trophthree.setImageDrawable(getResources().getDrawable(R.drawable.day3trop_en));

                    ImageView trophfour = (ImageView) myFragmentView.findViewById(R.id.troph4);
                    trophfour.setTag("enable");
                    trophfour.setImageDrawable(getResources().getDrawable(R.drawable.day4trop_en));

                    ImageView trophfive = (ImageView) myFragmentView.findViewById(R.id.troph5);
                    trophfive.setImageDrawable(getResources().getDrawable(R.drawable.day5trop_en_disable));

                    ImageView trophsix = (ImageView) myFragmentView.findViewById(R.id.troph6);
                    trophsix.setImageDrawable(getResources().getDrawable(R.drawable.day6trop_en_disable));

                    ImageView trophseven = (ImageView) myFragmentView.findViewById(R.id.troph7);
                    trophseven.setImageDrawable(getResources().getDrawable(R.drawable.day7trop_en_disable));

                    ImageView trophighth = (ImageView) myFragmentView.findViewById(R.id.troph8);
                    trophighth.setImageDrawable(getResources().getDrawable(R.drawable.day8trop_en_disable));

                    ImageView trophninth = (ImageView) myFragmentView.findViewById(R.id.troph9);
                    trophninth.setImageDrawable(getResources().getDrawable(R.drawable.day9trop_en_disable));


                    for (int j = 5; j <= 9; j++) {
                        ImageView imgarrow2 = (ImageView) myFragmentView.findViewById(getContext().getResources().getIdentifier("troph" + j, "id", getActivity().getPackageName()));
                        imgarrow2.setTag("disable");
                    }

                    }

                CCMCPreferences.setIntForKey(FacebookSdk.getApplicationContext(),"trophcount",mytrophcount+1);

            } else if (SCount==7||SCount==8||SCount==9||SCount==10||SCount==11||SCount==12||SCount==13) {
                if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                    ImageView trophone = (ImageView) myFragmentView.findViewById(R.id.troph1);
                    trophone.setTag("enable");
                    trophone.setImageDrawable(getResources().getDrawable(R.drawable.day1trop));

                    ImageView trophtwo = (ImageView) myFragmentView.findViewById(R.id.troph2);
                    trophtwo.setTag("enable");
                    trophtwo.setImageDrawable(getResources().getDrawable(R.drawable.day2trop));

                    ImageView trophthree = (ImageView) myFragmentView.findViewById(R.id.troph3);
                    trophthree.setTag("enable");
                    trophthree.setImageDrawable(getResources().getDrawable(R.drawable.day3trop));

                    ImageView trophfour = (ImageView) myFragmentView.findViewById(R.id.troph4);
                    trophfour.setTag("enable");
                    trophfour.setImageDrawable(getResources().getDrawable(R.drawable.day4trop));

                    ImageView trophfive = (ImageView) myFragmentView.findViewById(R.id.troph5);
                    trophfive.setTag("enable");
                    trophfive.setImageDrawable(getResources().getDrawable(R.drawable.day5trop));

                    ImageView trophsix = (ImageView) myFragmentView.findViewById(R.id.troph6);
                    trophsix.setImageDrawable(getResources().getDrawable(R.drawable.day6trop_disable));

                    ImageView trophseven = (ImageView) myFragmentView.findViewById(R.id.troph7);
                    trophseven.setImageDrawable(getResources().getDrawable(R.drawable.day7trop_disable));

                    ImageView trophighth = (ImageView) myFragmentView.findViewById(R.id.troph8);
                    trophighth.setImageDrawable(getResources().getDrawable(R.drawable.day8trop_disable));

                    ImageView trophninth = (ImageView) myFragmentView.findViewById(R.id.troph9);
                    trophninth.setImageDrawable(getResources().getDrawable(R.drawable.day9trop_disable));

                    for (int j = 6; j <= 9; j++) {
                        ImageView imgarrow2 = (ImageView) myFragmentView.findViewById(getContext().getResources().getIdentifier("troph" + j, "id", getActivity().getPackageName()));
                        imgarrow2.setTag("disable");
                    }
                }else {
                    ImageView trophone = (ImageView) myFragmentView.findViewById(R.id.troph1);
                    trophone.setTag("enable");
                    trophone.setImageDrawable(getResources().getDrawable(R.drawable.day1trop_en));

                    ImageView trophtwo = (ImageView) myFragmentView.findViewById(R.id.troph2);
                    trophtwo.setTag("enable");
                    trophtwo.setImageDrawable(getResources().getDrawable(R.drawable.day2trop_en));

                    ImageView trophthree = (ImageView) myFragmentView.findViewById(R.id.troph3);
                    trophthree.setTag("enable");
                    trophthree.setImageDrawable(getResources().getDrawable(R.drawable.day3trop_en));

                    ImageView trophfour = (ImageView) myFragmentView.findViewById(R.id.troph4);
                    trophfour.setTag("enable");
                    trophfour.setImageDrawable(getResources().getDrawable(R.drawable.day4trop_en));

                    ImageView trophfive = (ImageView) myFragmentView.findViewById(R.id.troph5);
                    trophfive.setTag("enable");
                    trophfive.setImageDrawable(getResources().getDrawable(R.drawable.day5trop_en));

                    ImageView trophsix = (ImageView) myFragmentView.findViewById(R.id.troph6);
                    trophsix.setImageDrawable(getResources().getDrawable(R.drawable.day6trop_en_disable));

                    ImageView trophseven = (ImageView) myFragmentView.findViewById(R.id.troph7);
                    trophseven.setImageDrawable(getResources().getDrawable(R.drawable.day7trop_en_disable));

                    ImageView trophighth = (ImageView) myFragmentView.findViewById(R.id.troph8);
                    trophighth.setImageDrawable(getResources().getDrawable(R.drawable.day8trop_en_disable));

                    ImageView trophninth = (ImageView) myFragmentView.findViewById(R.id.troph9);
                    trophninth.setImageDrawable(getResources().getDrawable(R.drawable.day9trop_en_disable));


                    for (int j = 6; j <= 9; j++) {
                        ImageView imgarrow2 = (ImageView) myFragmentView.findViewById(getContext().getResources().getIdentifier("troph" + j, "id", getActivity().getPackageName()));
                        imgarrow2.setTag("disable");
                    }
                }
                CCMCPreferences.setIntForKey(FacebookSdk.getApplicationContext(),"trophcount",mytrophcount+1);
            } else if (SCount==14||SCount==15||SCount==16) {
                if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                    ImageView trophone = (ImageView) myFragmentView.findViewById(R.id.troph1);
                    trophone.setTag("enable");
                    trophone.setImageDrawable(getResources().getDrawable(R.drawable.day1trop));

                    ImageView trophtwo = (ImageView) myFragmentView.findViewById(R.id.troph2);
                    trophtwo.setTag("enable");
                    trophtwo.setImageDrawable(getResources().getDrawable(R.drawable.day2trop));

                    ImageView trophthree = (ImageView) myFragmentView.findViewById(R.id.troph3);
                    trophthree.setTag("enable");
                    trophthree.setImageDrawable(getResources().getDrawable(R.drawable.day3trop));

                    ImageView trophfour = (ImageView) myFragmentView.findViewById(R.id.troph4);
                    trophfour.setTag("enable");
                    trophfour.setImageDrawable(getResources().getDrawable(R.drawable.day4trop));

                    ImageView trophfive = (ImageView) myFragmentView.findViewById(R.id.troph5);
                    trophfive.setTag("enable");
                    trophfive.setImageDrawable(getResources().getDrawable(R.drawable.day5trop));

                    ImageView trophsix = (ImageView) myFragmentView.findViewById(R.id.troph6);
                    trophsix.setTag("enable");
                    trophsix.setImageDrawable(getResources().getDrawable(R.drawable.day6trop));


                    ImageView trophseven = (ImageView) myFragmentView.findViewById(R.id.troph7);
                    trophseven.setImageDrawable(getResources().getDrawable(R.drawable.day7trop_disable));

                    ImageView trophighth = (ImageView) myFragmentView.findViewById(R.id.troph8);
                    trophighth.setImageDrawable(getResources().getDrawable(R.drawable.day8trop_disable));

                    ImageView trophninth = (ImageView) myFragmentView.findViewById(R.id.troph9);
                    trophninth.setImageDrawable(getResources().getDrawable(R.drawable.day9trop_disable));


                    for (int j = 7; j <= 9; j++) {
                        ImageView imgarrow2 = (ImageView) myFragmentView.findViewById(getContext().getResources().getIdentifier("troph" + j, "id", getActivity().getPackageName()));
                        imgarrow2.setTag("disable");
                    }
                }else {
                    ImageView trophone = (ImageView) myFragmentView.findViewById(R.id.troph1);
                    trophone.setTag("enable");
                    trophone.setImageDrawable(getResources().getDrawable(R.drawable.day1trop_en));

                    ImageView trophtwo = (ImageView) myFragmentView.findViewById(R.id.troph2);
                    trophtwo.setTag("enable");
                    trophtwo.setImageDrawable(getResources().getDrawable(R.drawable.day2trop_en));

                    ImageView trophthree = (ImageView) myFragmentView.findViewById(R.id.troph3);
                    trophthree.setTag("enable");
                    trophthree.setImageDrawable(getResources().getDrawable(R.drawable.day3trop_en));

                    ImageView trophfour = (ImageView) myFragmentView.findViewById(R.id.troph4);
                    trophfour.setTag("enable");
                    trophfour.setImageDrawable(getResources().getDrawable(R.drawable.day4trop_en));

                    ImageView trophfive = (ImageView) myFragmentView.findViewById(R.id.troph5);
                    trophfive.setTag("enable");
                    trophfive.setImageDrawable(getResources().getDrawable(R.drawable.day5trop_en));

                    ImageView trophsix = (ImageView) myFragmentView.findViewById(R.id.troph6);
                    trophsix.setTag("enable");
                    trophsix.setImageDrawable(getResources().getDrawable(R.drawable.day6trop_en));


                    ImageView trophseven = (ImageView) myFragmentView.findViewById(R.id.troph7);
                    trophseven.setImageDrawable(getResources().getDrawable(R.drawable.day7trop_en_disable));

                    ImageView trophighth = (ImageView) myFragmentView.findViewById(R.id.troph8);
                    trophighth.setImageDrawable(getResources().getDrawable(R.drawable.day8trop_en_disable));

                    ImageView trophninth = (ImageView) myFragmentView.findViewById(R.id.troph9);
                    trophninth.setImageDrawable(getResources().getDrawable(R.drawable.day9trop_en_disable));


                    for (int j = 7; j <= 9; j++) {
                        ImageView imgarrow2 = (ImageView) myFragmentView.findViewById(getContext().getResources().getIdentifier("troph" + j, "id", getActivity().getPackageName()));
                        imgarrow2.setTag("disable");
                    }
                }

                CCMCPreferences.setIntForKey(FacebookSdk.getApplicationContext(),"trophcount",mytrophcount+1);
            } else if (SCount==17||SCount==18||SCount==19||SCount==20) {
                if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                    ImageView trophone = (ImageView) myFragmentView.findViewById(R.id.troph1);
                    trophone.setTag("enable");
                    trophone.setImageDrawable(getResources().getDrawable(R.drawable.day1trop));

                    ImageView trophtwo = (ImageView) myFragmentView.findViewById(R.id.troph2);
                    trophtwo.setTag("enable");
                    trophtwo.setImageDrawable(getResources().getDrawable(R.drawable.day2trop));

                    ImageView trophthree = (ImageView) myFragmentView.findViewById(R.id.troph3);
                    trophthree.setTag("enable");
                    trophthree.setImageDrawable(getResources().getDrawable(R.drawable.day3trop));

                    ImageView trophfour = (ImageView) myFragmentView.findViewById(R.id.troph4);
                    trophfour.setTag("enable");
                    trophfour.setImageDrawable(getResources().getDrawable(R.drawable.day4trop));

                    ImageView trophfive = (ImageView) myFragmentView.findViewById(R.id.troph5);
                    trophfive.setTag("enable");
                    trophfive.setImageDrawable(getResources().getDrawable(R.drawable.day5trop));

                    ImageView trophsix = (ImageView) myFragmentView.findViewById(R.id.troph6);
                    trophsix.setTag("enable");
                    trophsix.setImageDrawable(getResources().getDrawable(R.drawable.day6trop));


                    ImageView trophseven = (ImageView) myFragmentView.findViewById(R.id.troph7);
                    trophseven.setTag("enable");
                    trophseven.setImageDrawable(getResources().getDrawable(R.drawable.day7trop));

                    ImageView trophighth = (ImageView) myFragmentView.findViewById(R.id.troph8);
                    trophighth.setImageDrawable(getResources().getDrawable(R.drawable.day8trop_disable));

                    ImageView trophninth = (ImageView) myFragmentView.findViewById(R.id.troph9);
                    trophninth.setImageDrawable(getResources().getDrawable(R.drawable.day9trop_disable));


                    for (int j = 8; j <= 9; j++) {
                        ImageView imgarrow2 = (ImageView) myFragmentView.findViewById(getContext().getResources().getIdentifier("troph" + j, "id", getActivity().getPackageName()));
                        imgarrow2.setTag("disable");
                    }
                }
                else {
                    ImageView trophone = (ImageView) myFragmentView.findViewById(R.id.troph1);
                    trophone.setTag("enable");
                    trophone.setImageDrawable(getResources().getDrawable(R.drawable.day1trop_en));

                    ImageView trophtwo = (ImageView) myFragmentView.findViewById(R.id.troph2);
                    trophtwo.setTag("enable");
                    trophtwo.setImageDrawable(getResources().getDrawable(R.drawable.day2trop_en));

                    ImageView trophthree = (ImageView) myFragmentView.findViewById(R.id.troph3);
                    trophthree.setTag("enable");
                    trophthree.setImageDrawable(getResources().getDrawable(R.drawable.day3trop_en));

                    ImageView trophfour = (ImageView) myFragmentView.findViewById(R.id.troph4);
                    trophfour.setTag("enable");
                    trophfour.setImageDrawable(getResources().getDrawable(R.drawable.day4trop_en));

                    ImageView trophfive = (ImageView) myFragmentView.findViewById(R.id.troph5);
                    trophfive.setTag("enable");
                    trophfive.setImageDrawable(getResources().getDrawable(R.drawable.day5trop_en));

                    ImageView trophsix = (ImageView) myFragmentView.findViewById(R.id.troph6);
                    trophsix.setTag("enable");
                    trophsix.setImageDrawable(getResources().getDrawable(R.drawable.day6trop_en));


                    ImageView trophseven = (ImageView) myFragmentView.findViewById(R.id.troph7);
                    trophseven.setTag("enable");
                    trophseven.setImageDrawable(getResources().getDrawable(R.drawable.day7trop_en));

                    ImageView trophighth = (ImageView) myFragmentView.findViewById(R.id.troph8);
                    trophighth.setImageDrawable(getResources().getDrawable(R.drawable.day8trop_en_disable));

                    ImageView trophninth = (ImageView) myFragmentView.findViewById(R.id.troph9);
                    trophninth.setImageDrawable(getResources().getDrawable(R.drawable.day9trop_en_disable));


                    for (int j = 8; j <= 9; j++) {
                        ImageView imgarrow2 = (ImageView) myFragmentView.findViewById(getContext().getResources().getIdentifier("troph" + j, "id", getActivity().getPackageName()));
                        imgarrow2.setTag("disable");
                    }
                }
                CCMCPreferences.setIntForKey(FacebookSdk.getApplicationContext(),"trophcount",mytrophcount+1);
            } else if (SCount==21||SCount==22||SCount==23||SCount==24||SCount==25||SCount==26||SCount==27) {
                if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                    ImageView trophone = (ImageView) myFragmentView.findViewById(R.id.troph1);
                    trophone.setTag("enable");
                    trophone.setImageDrawable(getResources().getDrawable(R.drawable.day1trop));

                    ImageView trophtwo = (ImageView) myFragmentView.findViewById(R.id.troph2);
                    trophtwo.setTag("enable");
                    trophtwo.setImageDrawable(getResources().getDrawable(R.drawable.day2trop));

                    ImageView trophthree = (ImageView) myFragmentView.findViewById(R.id.troph3);
                    trophthree.setTag("enable");
                    trophthree.setImageDrawable(getResources().getDrawable(R.drawable.day3trop));

                    ImageView trophfour = (ImageView) myFragmentView.findViewById(R.id.troph4);
                    trophfour.setTag("enable");
                    trophfour.setImageDrawable(getResources().getDrawable(R.drawable.day4trop));

                    ImageView trophfive = (ImageView) myFragmentView.findViewById(R.id.troph5);
                    trophfive.setTag("enable");
                    trophfive.setImageDrawable(getResources().getDrawable(R.drawable.day5trop));

                    ImageView trophsix = (ImageView) myFragmentView.findViewById(R.id.troph6);
                    trophsix.setTag("enable");
                    trophsix.setImageDrawable(getResources().getDrawable(R.drawable.day6trop));


                    ImageView trophseven = (ImageView) myFragmentView.findViewById(R.id.troph7);
                    trophseven.setTag("enable");
                    trophseven.setImageDrawable(getResources().getDrawable(R.drawable.day7trop));

                    ImageView trophighth = (ImageView) myFragmentView.findViewById(R.id.troph8);
                    trophighth.setTag("enable");
                    trophighth.setImageDrawable(getResources().getDrawable(R.drawable.day8trop));

                    ImageView trophninth = (ImageView) myFragmentView.findViewById(R.id.troph9);
                    trophninth.setImageDrawable(getResources().getDrawable(R.drawable.day9trop_disable));


                    for (int j = 9; j <= 9; j++) {
                        ImageView imgarrow2 = (ImageView) myFragmentView.findViewById(getContext().getResources().getIdentifier("troph" + j, "id", getActivity().getPackageName()));
                        imgarrow2.setTag("disable");
                    }
                }
                else {
                    ImageView trophone = (ImageView) myFragmentView.findViewById(R.id.troph1);
                    trophone.setTag("enable");
                    trophone.setImageDrawable(getResources().getDrawable(R.drawable.day1trop_en));

                    ImageView trophtwo = (ImageView) myFragmentView.findViewById(R.id.troph2);
                    trophtwo.setTag("enable");
                    trophtwo.setImageDrawable(getResources().getDrawable(R.drawable.day2trop_en));

                    ImageView trophthree = (ImageView) myFragmentView.findViewById(R.id.troph3);
                    trophthree.setTag("enable");
                    trophthree.setImageDrawable(getResources().getDrawable(R.drawable.day3trop_en));

                    ImageView trophfour = (ImageView) myFragmentView.findViewById(R.id.troph4);
                    trophfour.setTag("enable");
                    trophfour.setImageDrawable(getResources().getDrawable(R.drawable.day4trop_en));

                    ImageView trophfive = (ImageView) myFragmentView.findViewById(R.id.troph5);
                    trophfive.setTag("enable");
                    trophfive.setImageDrawable(getResources().getDrawable(R.drawable.day5trop_en));

                    ImageView trophsix = (ImageView) myFragmentView.findViewById(R.id.troph6);
                    trophsix.setTag("enable");
                    trophsix.setImageDrawable(getResources().getDrawable(R.drawable.day6trop_en));


                    ImageView trophseven = (ImageView) myFragmentView.findViewById(R.id.troph7);
                    trophseven.setTag("enable");
                    trophseven.setImageDrawable(getResources().getDrawable(R.drawable.day7trop_en));

                    ImageView trophighth = (ImageView) myFragmentView.findViewById(R.id.troph8);
                    trophighth.setTag("enable");
                    trophighth.setImageDrawable(getResources().getDrawable(R.drawable.day8trop_en));

                    ImageView trophninth = (ImageView) myFragmentView.findViewById(R.id.troph9);
                    trophninth.setImageDrawable(getResources().getDrawable(R.drawable.day9trop_en_disable));


                    for (int j = 9; j <= 9; j++) {
                        ImageView imgarrow2 = (ImageView) myFragmentView.findViewById(getContext().getResources().getIdentifier("troph" + j, "id", getActivity().getPackageName()));
                        imgarrow2.setTag("disable");
                    }
                }

                CCMCPreferences.setIntForKey(FacebookSdk.getApplicationContext(),"trophcount",mytrophcount+1);
            } else if (SCount>=28) {
                if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                    ImageView trophone = (ImageView) myFragmentView.findViewById(R.id.troph1);
                    trophone.setTag("enable");
                    trophone.setImageDrawable(getResources().getDrawable(R.drawable.day1trop));

                    ImageView trophtwo = (ImageView) myFragmentView.findViewById(R.id.troph2);
                    trophtwo.setTag("enable");
                    trophtwo.setImageDrawable(getResources().getDrawable(R.drawable.day2trop));

                    ImageView trophthree = (ImageView) myFragmentView.findViewById(R.id.troph3);
                    trophthree.setTag("enable");
                    trophthree.setImageDrawable(getResources().getDrawable(R.drawable.day3trop));

                    ImageView trophfour = (ImageView) myFragmentView.findViewById(R.id.troph4);
                    trophfour.setTag("enable");
                    trophfour.setImageDrawable(getResources().getDrawable(R.drawable.day4trop));

                    ImageView trophfive = (ImageView) myFragmentView.findViewById(R.id.troph5);
                    trophfive.setTag("enable");
                    trophfive.setImageDrawable(getResources().getDrawable(R.drawable.day5trop));

                    ImageView trophsix = (ImageView) myFragmentView.findViewById(R.id.troph6);
                    trophsix.setTag("enable");
                    trophsix.setImageDrawable(getResources().getDrawable(R.drawable.day6trop));


                    ImageView trophseven = (ImageView) myFragmentView.findViewById(R.id.troph7);
                    trophseven.setTag("enable");
                    trophseven.setImageDrawable(getResources().getDrawable(R.drawable.day7trop));

                    ImageView trophighth = (ImageView) myFragmentView.findViewById(R.id.troph8);
                    trophighth.setTag("enable");
                    trophighth.setImageDrawable(getResources().getDrawable(R.drawable.day8trop));

                    ImageView trophninth = (ImageView) myFragmentView.findViewById(R.id.troph9);
                    trophninth.setTag("enable");
                    trophninth.setImageDrawable(getResources().getDrawable(R.drawable.day9trop));
                }else {
                    ImageView trophone = (ImageView) myFragmentView.findViewById(R.id.troph1);
                    trophone.setTag("enable");
                    trophone.setImageDrawable(getResources().getDrawable(R.drawable.day1trop_en));

                    ImageView trophtwo = (ImageView) myFragmentView.findViewById(R.id.troph2);
                    trophtwo.setTag("enable");
                    trophtwo.setImageDrawable(getResources().getDrawable(R.drawable.day2trop_en));

                    ImageView trophthree = (ImageView) myFragmentView.findViewById(R.id.troph3);
                    trophthree.setTag("enable");
                    trophthree.setImageDrawable(getResources().getDrawable(R.drawable.day3trop_en));

                    ImageView trophfour = (ImageView) myFragmentView.findViewById(R.id.troph4);
                    trophfour.setTag("enable");
                    trophfour.setImageDrawable(getResources().getDrawable(R.drawable.day4trop_en));

                    ImageView trophfive = (ImageView) myFragmentView.findViewById(R.id.troph5);
                    trophfive.setTag("enable");
                    trophfive.setImageDrawable(getResources().getDrawable(R.drawable.day5trop_en));

                    ImageView trophsix = (ImageView) myFragmentView.findViewById(R.id.troph6);
                    trophsix.setTag("enable");
                    trophsix.setImageDrawable(getResources().getDrawable(R.drawable.day6trop_en));


                    ImageView trophseven = (ImageView) myFragmentView.findViewById(R.id.troph7);
                    trophseven.setTag("enable");
                    trophseven.setImageDrawable(getResources().getDrawable(R.drawable.day7trop_en));

                    ImageView trophighth = (ImageView) myFragmentView.findViewById(R.id.troph8);
                    trophighth.setTag("enable");
                    trophighth.setImageDrawable(getResources().getDrawable(R.drawable.day8trop_en));

                    ImageView trophninth = (ImageView) myFragmentView.findViewById(R.id.troph9);
                    trophninth.setTag("enable");
                    trophninth.setImageDrawable(getResources().getDrawable(R.drawable.day9trop_en));

                }

                CCMCPreferences.setIntForKey(FacebookSdk.getApplicationContext(),"trophcount",mytrophcount+1);

            }else {

                if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                    for (int j = 1; j <= 9; j++) {
                        // Get the resource id by resource name using getIdentifier() method
                        int nosmokeid = getResources().getIdentifier("day" + j + "trop_disable", "id", getActivity().getPackageName());
                    }
                }else {
                    for (int j = 1; j <= 9; j++) {
                        // Get the resource id by resource name using getIdentifier() method
                        int nosmokeid = getResources().getIdentifier("day" + j + "trop_en_disable", "id", getActivity().getPackageName());
                    }
                }
                CCMCPreferences.setIntForKey(FacebookSdk.getApplicationContext(),"trophcount",mytrophcount+1);
            }
            cursorOldData.close();
            cursorTest.close();
            calendardata.close();

        calendardata2.close();



        // A tap on a day runs three checks in order. A day that already has a userrecords row is
        // refused, a day before today is refused with a quit-date notice, and any other day opens
        // ShowPopup to record it. Each refusal returns before the popup opens.
        mCalendarView.setOnDayClickListener(new OnDayClickListener() {
            @Override
            public void onDayClick(EventDay eventDay) {

                final List<EventDay> events = new ArrayList<>();
                Calendar calendar = eventDay.getCalendar();
                // Calendar.MONTH is 0-based, so p4 is one less than the month stored in the
                // tables. tempmonth adds the one back, giving 9 for September.
                final int p2 = calendar.get(Calendar.DATE);
                final int p3 = calendar.get(Calendar.YEAR);
                final int p4 = calendar.get(Calendar.MONTH);

                String tempmonth = String.valueOf(p4+1);
                Log.d("countertempmonth", tempmonth);
                Log.d("counterP2", String.valueOf(p2));
                Log.d("counterP3", String.valueOf(p3));
                Log.d("counterP4", String.valueOf(p4));

                int toCheckID = 0;

                DBHelper calendardata = new DBHelper(getActivity());
                SQLiteDatabase mySQLite = calendardata.getReadableDatabase();

                DBHelper calendardata2 = new DBHelper(getActivity());

                // The values are joined in unpadded, matching add, which stores month and day
                // through String.valueOf(Integer.parseInt(...)). A click on 5 September 2022
                // queries _YEAR=2022, _MONTH=9 and _DAY=5.
                final String sersql = "SELECT  * FROM userrecords where _YEAR="+p3+" and _MONTH="+tempmonth+" and _DAY="+p2;
                Log.d("counterSQL", sersql);

                SQLiteDatabase mySQLiteWrite = calendardata.getReadableDatabase();
                Cursor counter = mySQLiteWrite.rawQuery(sersql, null);

                // Only the row count matters here. The cursor and both helpers are closed at once,
                // before any dialog is shown.
                Integer totalNumOfQuest = counter.getCount();
                counter.close();
                calendardata.close();
                calendardata2.close();
                Log.d("counter", String.valueOf((totalNumOfQuest)));

                // A day that already has a record cannot be changed; a notice says so
                if (totalNumOfQuest>0)
                {
                    AlertDialog.Builder editalert = new AlertDialog.Builder(getActivity());

                    if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                        editalert.setTitle("提示");
                        editalert.setMessage("不可修改");
                        editalert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });
                    }else{
                        editalert.setTitle("Alert");
                        editalert.setMessage("Cannot modify");
                        editalert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });
                    }
                    editalert.show();
                    return;
                }

                // Built unpadded, for example 2022-9-5. The lenient parse below still reads it as
                // that day at local midnight.
                final String y4today = String.valueOf(p3)+'-'+String.valueOf(p4+1)+'-'+String.valueOf(p2);

                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date resultdate = df.parse(y4today);
                    Log.e("Samcomparedate1", String.valueOf(resultdate));
                    final Date date = new Date();
                    Log.e("Samcomparedate2", String.valueOf(date));
                    Log.e("Samcomparedate", String.valueOf(date.compareTo(resultdate)));

                    // Both dates are parsed from yyyy-MM-dd text, so each is local midnight and
                    // the difference is a whole number of days, give or take an hour across a
                    // daylight-saving change, so it is rounded. With today 2022-09-07, a click on
                    // 2022-09-05 gives 172,800,000 ms, so daysBetween is 2. A click on today gives
                    // 0, and a later day gives a negative number.
                    final String formattedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                    Log.e("Samcom1cal2", y4today);
                    Log.e("Samcom1cal", formattedDate);
                    SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date date2 = myFormat.parse(formattedDate);
                    Date date1 = myFormat.parse(y4today);
                    long diff2 = date2.getTime() - date1.getTime();

                    String daysBetween = Long.toString(Math.round(diff2 / 86400000.0));

                    Log.e("Samcomparedate4",daysBetween);

                    // Past days, where daysBetween is above 0, are turned away. samshownow is set
                    // to 0 and a notice is shown, and confirming the notice sets Tab1.sday to "0".
                    // Today (0) and later days (negative) fall through to ShowPopup.
                    if (Integer.parseInt(daysBetween)>0)//smaller than the current date
                    {
                        if (CCMCPreferences.getStringForKey(getActivity(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                                CCMCPreferences.setIntForKey(m_context,"samshownow",0);
                                Log.e("checksamsmork4",String.valueOf(CCMCPreferences.getIntForKey(m_context,"samshownow",0)));

                                AlertDialog.Builder youOlderDate = new AlertDialog.Builder(getActivity());
                                youOlderDate.setTitle("Alert");
                                youOlderDate.setMessage("尚未到你的戒煙吉日，因此未能記錄你的吸煙情況。如欲使用此功能，請到「設定」更改戒煙吉日。");
                                youOlderDate.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        Log.e("Tab5", "Reset All Records");
                                        Log.i("kim", "notification testing");
                                        Tab1.sday = "0";
                                    }
                                });
                                youOlderDate.show();
                        } else {
                                CCMCPreferences.setIntForKey(m_context,"samshownow",0);
                                Log.e("checksamsmork4",String.valueOf(CCMCPreferences.getIntForKey(m_context,"samshownow",0)));

                                AlertDialog.Builder youOlderDate = new AlertDialog.Builder(getActivity());
                                youOlderDate.setTitle("Alert");
                                youOlderDate.setMessage("Not yet reach the quit smoke date");
                                youOlderDate.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        Log.e("Tab5", "Reset All Records");
                                        Log.i("kim", "notification testing");
                                        Tab1.sday = "0";
                                    }
                                });
                                youOlderDate.show();
                        }
                        return;
                    }
                    Log.d("todaydate", "r1" + resultdate);
                    Log.d("todaydate", "r4" + date);
                    // Passes the date as strings with a 1-based month. ShowPopup shows them in its
                    // message and later hands them to add.
                    ShowPopup(String.valueOf(p3), String.valueOf(p4 + 1), String.valueOf(p2));
                    Log.d("todaydate", date.toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                    String tempcalendar= calendar.toString();
                    Log.d("CDate", tempcalendar);
                    calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));

                    Log.d("CDate2", String.valueOf(calendar.get(Calendar.DATE)));
                    Log.d("CDate3", String.valueOf(calendar.get(Calendar.MONTH)));
                    Log.d("CDate4", String.valueOf(calendar.get(Calendar.YEAR)));

                    Log.i("my", "click me: " + calendar.get(Calendar.YEAR) + "/" + calendar.get(Calendar.MONTH) + "/" + calendar.get(Calendar.AM_PM));

                    Calendar minDate = mCalendarView.getCurrentPageDate();
                    int currentMonth = minDate.get(Calendar.MONTH);
                    int currentYear = minDate.get(Calendar.YEAR);

                    events.add(new EventDay(calendar, R.drawable.banner));
            }
        });

        // button2 and button3 change only what is drawn. Each marks today, s6 for button2 and s5
        // for button3, in the shared local list and redraws. Nothing is written to the database,
        // so the marker disappears when the view is rebuilt.
        Button button2 = (Button) myFragmentView.findViewById(R.id.button2);
        button2.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                Log.e("samcheckbutton", "button2");
                Date now = new Date();
                SimpleDateFormat yearDF = new SimpleDateFormat("yyyy");
                SimpleDateFormat monthDF = new SimpleDateFormat("MM");
                SimpleDateFormat dayDF = new SimpleDateFormat("dd");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                // Today as unpadded year-month-day, parsed back so that calendar3 holds today at
                // local midnight rather than the current time of day.
                String y2date = String.valueOf(Integer.parseInt(yearDF.format(now).toString()))+"-"+String.valueOf(Integer.parseInt(monthDF.format(now).toString()))+"-"+String.valueOf(Integer.parseInt(dayDF.format(now).toString()));

                try {
                    Calendar calendar3 = Calendar.getInstance();
                    Date date3 = sdf.parse(y2date);
                    Log.d("Todaytime", String.valueOf(date3));
                    calendar3.setTime(date3);
                    events.add(new EventDay(calendar3, R.drawable.s6));
                    mCalendarView.setEvents(events);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        Button button3 = (Button) myFragmentView.findViewById(R.id.button3);
        button3.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                Log.e("samcheckbutton", "button3");
                Date now = new Date();
                SimpleDateFormat yearDF = new SimpleDateFormat("yyyy");
                SimpleDateFormat monthDF = new SimpleDateFormat("MM");
                SimpleDateFormat dayDF = new SimpleDateFormat("dd");

                Log.d("Todaytime", String.valueOf(Integer.parseInt(yearDF.format(now).toString())));
                Log.d("Todaytime", String.valueOf(Integer.parseInt(monthDF.format(now).toString())));
                Log.d("Todaytime", String.valueOf(Integer.parseInt(dayDF.format(now).toString())));

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                String y2date = String.valueOf(Integer.parseInt(yearDF.format(now).toString()))+"-"+String.valueOf(Integer.parseInt(monthDF.format(now).toString()))+"-"+String.valueOf(Integer.parseInt(dayDF.format(now).toString()));

                try {
                    Calendar calendar4 = Calendar.getInstance();
                    Date date5 = sdf.parse(y2date);
                    Log.d("Todaytime", String.valueOf(date5));
                    calendar4.setTime(date5);
                    events.add(new EventDay(calendar4, R.drawable.s5));
                    mCalendarView.setEvents(events);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
            }
        } else if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            myFragmentView = inflater.inflate(R.layout.temp_goodnews_new, container, false);
        } else {
            myFragmentView = inflater.inflate(R.layout.temp_goodnews_new_en, container, false);
        }
        return myFragmentView;

    }

    /**
     * For each signing certificate of the installed package, logs its SHA-1 digest in Base64 with
     * no line breaks, which is the key-hash form the Facebook SDK checks. A missing package or
     * digest algorithm is only printed.
     */
    public void printKeyHash() {
        try {
            for (Signature signature : getActivity().getPackageManager().getPackageInfo("net.milevik.QuitSmoking",
                    PackageManager.GET_SIGNATURES).signatures) {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature.toByteArray());
                String keyHash = Base64.encodeToString(messageDigest.digest(), Base64.NO_WRAP);
                Log.d("Keyhash", keyHash);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs before onCreateView, so m_context and m_inflater are ready when the view is built. The
     * cast throws ClassCastException if the host activity is not MainActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        MainActivity ft = (MainActivity) activity;
        m_context = activity.getApplicationContext();

        m_inflater = activity.getLayoutInflater();
        starArray =new int[43];
        starArrayen =new int[43];

        Resources r = activity.getResources();

        // Fills both 43-slot arrays with drawable ids looked up by name. Slot i-1 holds star_i and
        // its _en variant, so star_1 goes to index 0 and star_43 to index 42. A name with no
        // drawable stores 0.
        for (int i = 1; i <= 43; i++) {
            int imgid = r.getIdentifier(String.format("star_%d", i), "drawable", "net.milevik.QuitSmoking");
            int imgidEN = r.getIdentifier(String.format("star_%d_en", i), "drawable", "net.milevik.QuitSmoking");
            starArray[i-1] = imgid;
            starArrayen[i-1] = imgidEN;
        }

    }

    /**
     * Date-selection listener that only logs the chosen dates.
     */
    private OnSelectDateListener listener = new OnSelectDateListener() {
        @Override
        public void onSelect(List<Calendar> calendars) {
                Log.d("callme now", "aa");
                String time2 =calendars.toString();

                Log.d("callme now2", calendars.toString());

        }
    };

    /**
     * Runs after onCreateView returns, so showCurrentMonthPage moves the calendar back to the
     * current month after the record loop left it on the last record's month. It looks up
     * calendarView in whatever view was returned, so each of those layouts must contain one, or
     * the call throws.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        List<EventDay> events = new ArrayList<>();
        Calendar calendar5 = Calendar.getInstance();
        calendar5.setTime(new Date());

        com.applandeo.materialcalendarview.CalendarView calendarView = (com.applandeo.materialcalendarview.CalendarView) view.findViewById(R.id.calendarView);
        calendarView.showCurrentMonthPage();

    }

    private PopupWindow POPUP_WINDOW_SCORE = null;

    /**
     * Records one day in both tables. dateStr, such as 2022-9-5, is parsed and formatted again as
     * 2022-09-05T00:00:00Z, which is local midnight written with a literal Z and serves as the
     * _DATE key. If userrecords already has a row for that day, both tables have their _STYPE
     * updated in place; otherwise one row is inserted into each. A ParseException from an
     * unreadable date reaches the caller before anything is written.
     */
    private void add(String year, String month, String day, String smoke) throws ParseException {
        ContentValues values = null;
        Log.d("SamopenDBadd", "add db");
        Log.d("SamopenDBaddtype", smoke);
        String dateStr = year.toString() + '-' + month.toString() + '-' + day.toString();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = formatter.parse(dateStr);
        String currentTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(date);

        DBHelper calendardata = new DBHelper(getActivity());
        SQLiteDatabase mySQLite2 = calendardata.getReadableDatabase();

        DBHelper calendardata2 = new DBHelper(getActivity());

        // Counting first keeps each day to one entry, because the update path rewrites the type
        // instead of adding a second row for the same date.
        final String sersql = "SELECT  * FROM userrecords where _YEAR="+year+" and _MONTH="+month+" and _DAY="+day;

        Cursor countCursor = calendardata.getReadableDatabase().rawQuery(sersql, null);
        Integer countNOSmokeNum = countCursor.getCount();
        countCursor.close();

        Log.d("counter", String.valueOf((countNOSmokeNum)));

        if (countNOSmokeNum>0) {

            // userrecordstest is matched on the exact _DATE text built above, so only a row that
            // add wrote for this day is updated.
            final String sersql2 = "UPDATE userrecords SET _STYPE = '"+smoke+"' WHERE _YEAR = '"+year+"' and _MONTH = '"+month+"' and _DAY='"+day+"'";
            Log.d("update state", sersql2);
            mySQLite2.execSQL(sersql2);

            final String sersql3 = "UPDATE userrecordstest SET _STYPE = '"+smoke+"' WHERE _DATE = '"+currentTime+"'";
            Log.d("update state", sersql3);
            mySQLite2.execSQL(sersql3);
        }else {

            // A fresh ContentValues for each table keeps the _DATE column out of the userrecords
            // insert.
            values = new ContentValues();
            try {
                values.put("_DATE", currentTime);
                values.put("_STYPE", smoke);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // insert returns -1 instead of throwing when it fails, so the userrecords insert below
            // runs even if this one is refused.
            mySQLite2.insert("userrecordstest", null, values);
            Log.d("update state", "less than 0");
            values = new ContentValues();
            values.put("_YEAR", year.toString());
            values.put("_MONTH", month.toString());
            values.put("_DAY", day.toString());
            values.put("_STYPE", smoke);
            mySQLite2.insert("userrecords", null, values);
        }
        // closeDB closes the helper held in DH, which callers set through openDB. The two helpers
        // made in this method are closed separately.
        closeDB();
        calendardata.close();
        calendardata2.close();

    }

    /**
     * Holds the helper most recently made by openDB and is null until the first call. closeDB
     * closes it.
     */
    private DBHelper DH = null;

    private void openDB() {
        Log.d("openDB", "opendb");
        DH = new DBHelper(getActivity());
    }

    /**********************************************************
     * closeDB() Closes the Database
     **********************************************************/
    private void closeDB() {
        if (DH != null)
            DH.close();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closeDB();
    }

    @Override
    public void onDestroyView() {
        // Stops the per-second check when the view is torn down, so the timer thread stops writing
        // samshownow once this view is gone.
        super.onDestroyView();
        if (quitCheckTimer != null)
            quitCheckTimer.cancel();
    }

    public PopupWindow POPUP_WINDOW_SCORE1 = null;
    /**
     * Opens a full-screen popup for one day that shows its date, with butOne to record smoking and
     * butTwo to record a smoke-free day. Each path saves through add, adjusts the saving figures
     * in preferences, and then rebuilds the activity or shows a badge. The popup is kept in
     * POPUP_WINDOW_SCORE so that the nested handlers can dismiss it.
     */
    private void ShowPopup(final String syear,final String smonth,final String sday) {

        Resources rs = getResources();
        DisplayMetrics dm = rs.getDisplayMetrics();
        final int screenWidth = dm.widthPixels;
        final int screenHeight = dm.heightPixels;

        View myview ;

        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0)
            myview = LayoutInflater.from(getActivity()).inflate(R.layout.layout_popup, null);
        else
            myview =  LayoutInflater.from(getActivity()).inflate(R.layout.layout_popup_en, null);
        // Sized to the display's full pixel dimensions and made focusable so it receives touches
        // and key input, with no background drawable set.
        POPUP_WINDOW_SCORE = new PopupWindow();
        POPUP_WINDOW_SCORE.setContentView(myview);
        POPUP_WINDOW_SCORE.setWidth(screenWidth);
        POPUP_WINDOW_SCORE.setHeight(screenHeight);
        POPUP_WINDOW_SCORE.setFocusable(true);
        POPUP_WINDOW_SCORE.setBackgroundDrawable(null);
        POPUP_WINDOW_SCORE.showAtLocation(myview, Gravity.CENTER, 1,1);

        // Shows the date as passed in, for example 2022-9-5.
        TextView message = (TextView) myview.findViewById(R.id.layout_popup_txtMessage);

        message.setText(syear+"-"+smonth+"-"+ sday);

        // calendarView is found through the activity's view tree rather than myview, so it is the
        // calendar on screen behind the popup, or null when the activity shows none.
        final com.applandeo.materialcalendarview.CalendarView calendarView = (com.applandeo.materialcalendarview.CalendarView) getActivity().findViewById(R.id.calendarView);

        Button YES = (Button) myview.findViewById(R.id.layout_popup_butOne);
        YES.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field accepts only unsigned digits, at most five of them. The largest entry,
                // 99999, therefore parses into an int without overflow, and no minus sign can be
                // typed.
                final EditText input = new EditText(m_context);
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
                input.getBackground().setColorFilter(getResources().getColor(R.color.common_plus_signin_btn_text_light), PorterDuff.Mode.SRC_ATOP);
                input.setTextColor(Color.WHITE);
                // The day popup closes as the count dialog opens, so Cancel on that dialog leaves
                // nothing recorded and no popup on screen.
                POPUP_WINDOW_SCORE.dismiss();
                String generatedText;
                String sokText;
                String scancelText;
                if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                    generatedText = "你今日食咗幾支煙？";
                    sokText = "確定";
                    scancelText = "取消";
                }else{
                    generatedText = "How many stick(s) did you smoke daily?";
                    sokText = "Ok";
                    scancelText = "Cancel";
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(generatedText);
                builder.setView(input);
                builder.setNeutralButton(sokText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty field keeps 0, and like an entry of 0 it goes to the notice
                        // branch below.
                        int pdf_int = 0;
                        if (input.getText().toString().trim().length() > 0)
                            pdf_int = Integer.parseInt(input.getText().toString().trim());

                        if (input.getText().toString().trim().length() > 0 && pdf_int>0) {
                            // The plan values are stored as strings and parsed here. Non-numeric
                            // text throws NumberFormatException inside this click handler.
                            String dailySmokeStr = CCMCPreferences.getStringForKey(m_context, getString(R.string.plan_dailySmoke), "0");
                            int dailySmoke = Integer.parseInt(dailySmokeStr);
                            String tobacoPriceStr = CCMCPreferences.getStringForKey(m_context, getString(R.string.plan_price), "0");
                            int tobacoPrice = Integer.parseInt(tobacoPriceStr);
                            String formatString = CCMCPreferences.getStringForKey(m_context, getString(R.string.plan_saveingRecord), "0");
                            int quityear = CCMCPreferences.getIntForKey(m_context, getString(R.string.quityear), -1);
                            int quitmonth = CCMCPreferences.getIntForKey(m_context, getString(R.string.quitmonth), -1);
                            int quitday = CCMCPreferences.getIntForKey(m_context, getString(R.string.quitday), -1);


                            int numberOfDays = Math.abs(CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit),-1));


                            float target = CCMCPreferences.getFloatForKey(m_context, getString(R.string.plan_target), 0);
                            float totalSaved = CCMCPreferences.getFloatForKey(m_context, getString(R.string.plan_totalSaved), 0);
                            float targerFinal = 0.0f;
                            float dailysave;
                            int inputint = Integer.parseInt(input.getText().toString());

                            // Money per stick is the pack price divided by 20
                            if (pdf_int<dailySmoke)
                            {
                                // Sticks below the daily amount count as money saved. With a price
                                // of 60 and 10 sticks a day, smoking 4 saves 60 / 20 * 6 = 18,
                                // which is added to dailysave and taken off the target.
                                float saved = tobacoPrice / 20.0f * (dailySmoke - inputint);
                                Log.e("samchecksmokedcondition1", String.valueOf("1"));
                                dailysave = CCMCPreferences.getFloatForKey(m_context, "dailysave",0) + saved;
                                CCMCPreferences.setFloatForKey(m_context, "dailysave", dailysave);
                                targerFinal = target - saved;
                            }else if (dailySmoke==pdf_int)
                            {
                                // Smoking exactly the daily amount saves 0, so dailysave and the
                                // target keep their values.
                                dailysave = CCMCPreferences.getFloatForKey(m_context, "dailysave",0);
                                float saved = tobacoPrice / 20.0f * (dailySmoke - inputint);
                                dailysave = dailysave + saved;
                                targerFinal = target - saved;
                                Log.e("samchecksmokedcondition2", String.valueOf("2"));
                            }else if(pdf_int>dailySmoke)
                            {
                              Log.e("samchecksmokedcondition3", String.valueOf("3"));
                              dailysave = CCMCPreferences.getFloatForKey(m_context, "dailysave",0);
                              // Smoking above the daily amount adds the cost of the extra sticks
                              // to the target and leaves dailysave alone. With 13 sticks against
                              // 10 at a price of 60, 3 * 3 = 9 is added.
                              targerFinal = tobacoPrice / 20.0f * (inputint - dailySmoke) + target;
                            }else
                            {
                                dailysave = 0.0f;
                            }
                            //for next time use
                            CCMCPreferences.setFloatForKey(m_context, getString(R.string.plan_target), targerFinal);
                            CCMCPreferences.setFloatForKey(m_context, "dailysave", dailysave);

                            Log.e("samchecksmoked target", Float.toString(target));
                            Log.e("samchecksmoked amount", Float.toString(dailySmoke));
                            Log.e("samchecksmoked tobaco price", Float.toString(tobacoPrice));
                            Log.e("samchecksmoked userinput", Float.toString(pdf_int));
                            Log.e("samchecksmoked saved", Float.toString(targerFinal));
                            Log.e("samchecksmoked record", formatString);

                            // samnosmokepressnow records which button saved the day last. It is 0
                            // here, and the smoke-free path sets it to 1.
                            CCMCPreferences.setIntForKey(m_context,"samnosmokepressnow",0);

                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                            // Integer.parseInt strips any leading zero, so 09 becomes 9, and the
                            // date text matches the unpadded form that add writes.
                            String dateStr = String.valueOf(Integer.parseInt(syear)) + '-' + String.valueOf(Integer.parseInt(smonth)) + '-' + String.valueOf(Integer.parseInt(sday));
                            Date date = null;
                            try {
                                Calendar calendar = Calendar.getInstance();
                                date = formatter.parse(dateStr);
                                Log.d("Todaytime", String.valueOf(date));
                                calendar.setTime(date);
                                events.add(new EventDay(calendar, R.drawable.s5));
                                calendarView.setEvents(events);
                                Log.d("alreadysetme","setnow");

                                add(String.valueOf(Integer.parseInt(syear)), String.valueOf(Integer.parseInt(smonth)), String.valueOf(sday), "YES");
                                DBHelper calendardata = new DBHelper(getActivity());
                                SQLiteDatabase mySQLite2 = calendardata.getReadableDatabase();

                                DBHelper calendardata2 = new DBHelper(getActivity());

                                openDB();

                                SQLiteDatabase db1 = calendardata.getReadableDatabase();
                                Cursor cursorOldData = db1.rawQuery("SELECT  * FROM userrecords order by _YEAR , _MONTH, _DAY", null);
                                countnosmoke = 0;
                                final String seX = "SELECT  * FROM userrecordstest order by _DATE ";
                                Cursor cursor = db1.rawQuery(seX, null);
                                // Number of trailing no-smoke records
                                int SCount = 0;



                                // The recount uses the same reset-on-YES rule as onCreateView over
                                // userrecordstest, now including the row just written. The new
                                // SCount then decides below whether a badge threshold has just
                                // been reached.
                                if (cursor.moveToFirst()) {

                                    Log.e("samcheckcursor=","new cursor");

                                    try {
                                    do {
                                        Calendar calendarrecord = Calendar.getInstance();

                                        String getDateTest = cursor.getString(cursor.getColumnIndex("_DATE"));

                                        String getdbstype = cursor.getString(cursor.getColumnIndex("_STYPE"));

                                        Log.e("getdatetest =", getDateTest);
                                        Log.e("getdatetest =", getdbstype);


                                             if (getdbstype.equalsIgnoreCase("YES")) {

                                                SCount = 0;
                                                events.add(new EventDay(calendarrecord, R.drawable.s5));
                                                Log.e("getdatetestYES=", String.valueOf(SCount));

                                            }

                                            else {
                                                SCount += 1;
                                                events.add(new EventDay(calendarrecord, R.drawable.s6));
                                                Log.e("getdatetestNO=", String.valueOf(SCount));
                                            }
                                    } while (cursor.moveToNext());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }



                                // Stores "2" under the smokeornot key in the application-context
                                // preferences.
                                CCMCPreferences.setStringForKey(FacebookSdk.getApplicationContext(), FacebookSdk.getApplicationContext().getString(R.string.smokeornot), "2");
                            Log.e("getdatetestmodify=", String.valueOf(SCount));

                            // A badge opens only when SCount equals one of the nine thresholds
                            // exactly. Any other count, 0 included, recreates the activity so the
                            // fragment is rebuilt from the new records. When a badge does open,
                            // its close button recreates the activity later instead.
                            if (SCount==1)
                            {
                                POPUP_WINDOW_SCORE.dismiss();
                                ShowBadgePopup("1");
                            } else if (SCount==2) {
                                POPUP_WINDOW_SCORE.dismiss();
                                ShowBadgePopup("2");
                            }else if (SCount==4)
                            {
                                POPUP_WINDOW_SCORE.dismiss();
                                ShowBadgePopup("4");
                            }else if (SCount==5)
                            {
                                POPUP_WINDOW_SCORE.dismiss();
                                ShowBadgePopup("5");
                            }else if (SCount==7)
                            {
                                POPUP_WINDOW_SCORE.dismiss();
                                ShowBadgePopup("7");
                            }else if (SCount==14)
                            {
                                POPUP_WINDOW_SCORE.dismiss();
                                ShowBadgePopup("14");
                            }else if (SCount==17)
                            {
                                POPUP_WINDOW_SCORE.dismiss();
                                ShowBadgePopup("17");
                            }else if (SCount==21)
                            {
                                POPUP_WINDOW_SCORE.dismiss();
                                ShowBadgePopup("21");
                            }else if (SCount==28)
                            {
                                POPUP_WINDOW_SCORE.dismiss();
                                ShowBadgePopup("28");
                            }else {

                                getActivity().recreate();

                            }



                            // These closes sit inside the try, so a ParseException earlier in the
                            // try skips them.
                            cursorOldData.close();
                            cursor.close();
                            calendardata.close();
                            calendardata2.close();
                            } catch (ParseException e) {
                            e.printStackTrace();
                            }

                            POPUP_WINDOW_SCORE.dismiss();
                            Log.d("count", " POPUP_WINDOW_SCORE.dismiss();");

                            // Runs only while Tab1.smokeornot is not "2". The current quit date is
                            // copied into the _bk keys, the remaining-day counters are set to
                            // zero, and the quit date and time are set to this moment.
                            // Tab1.smokeornot is set to "2" right after, so later confirmations
                            // skip this block unless it is set back.
                            if (!Tab1.smokeornot.equals("2")) {
                                int quityear_now = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quityear), -1);
                                int quitmonth_now = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmonth), -1);
                                int quitday_now = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitday), -1);

                                int quithour_bk = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quithour_bk), -1);
                                int quitmin_bk = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmin_bk), -1);
                                int quitsec_bk = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitsec_bk), -1);

                                CCMCPreferences.setIntForKey(m_context, getString(R.string.quityear_bk), quityear_now);
                                CCMCPreferences.setIntForKey(m_context, getString(R.string.quitmonth_bk), quitmonth_now);
                                CCMCPreferences.setIntForKey(m_context, getString(R.string.quitday_bk), quitday_now);

                                CCMCPreferences.setIntForKey(m_context, getString(R.string.quithour_bk), quithour_bk);
                                CCMCPreferences.setIntForKey(m_context, getString(R.string.quitmin_bk), quitmin_bk);
                                CCMCPreferences.setIntForKey(m_context, getString(R.string.quitsec_bk), quitsec_bk);

                                Log.e("quityear_bk", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quityear_bk), -1)));
                                Log.e("quitmonth_bk", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmonth_bk), -1)));
                                Log.e("quitday_bk", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitday_bk), -1)));

                                Log.e("quithour_bk", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quithour_bk), -1)));
                                Log.e("quitmin_bk", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmin_bk), -1)));
                                Log.e("quitsec_bk", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitsec_bk), -1)));

                                CCMCPreferences.setIntForKey(m_context, getString(R.string.remainDayToQuit), 0);

                                CCMCPreferences.setIntForKey(FacebookSdk.getApplicationContext(), FacebookSdk.getApplicationContext().getString(R.string.remainDayCount), 0);

                                CCMCPreferences.setIntForKey(m_context, getString(R.string.quityear), Calendar.getInstance().get(Calendar.YEAR));
                                // Calendar.MONTH is 0-based, hence the plus one, so September is
                                // stored as 9.
                                CCMCPreferences.setIntForKey(m_context, getString(R.string.quitmonth), Calendar.getInstance().get(Calendar.MONTH) + 1);
                                CCMCPreferences.setIntForKey(m_context, getString(R.string.quitday), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));

                                CCMCPreferences.setIntForKey(m_context, getString(R.string.quithour), Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
                                CCMCPreferences.setIntForKey(m_context, getString(R.string.quitmin), Calendar.getInstance().get(Calendar.MINUTE));
                                CCMCPreferences.setIntForKey(m_context, getString(R.string.quitsec), Calendar.getInstance().get(Calendar.SECOND));

                                Log.e("quityear", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quityear), -1)));
                                Log.e("quitmonth", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmonth), -1)));
                                Log.e("quitday", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitday), -1)));

                                Log.e("quithour", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quithour), -1)));
                                Log.e("quitmin", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmin), -1)));
                                Log.e("quitsec", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitsec), -1)));

                            }
                                Tab1.smokeornot = "2";
                                CCMCPreferences.setStringForKey(m_context, getString(R.string.smokeornot), Tab1.smokeornot);

                                // Hides the keyboard opened for the count field, using that
                                // field's window token.
                                InputMethodManager imm = (InputMethodManager) m_context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                                // reset alarm
                                CCMCPreferences.setStringForKey(m_context, getString(R.string.notification_day), Integer.toString(Math.abs(CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit), 0))));
                                CCMCLocalNotification.changeNotificationFireDate(getContext(), getActivity(), "action");
                            }else
                            {
                                // Reached for an empty field or 0. Only a notice is shown, and
                                // nothing is stored.
                                String msgTitle = "";
                                String msg = "";
                                String msgCloseButton = "";
                                if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                                    msgTitle = "戒煙達人﹣提示";
                                    msg = "數量不可為0。";
                                    msgCloseButton = "確定";
                                }else{
                                    msgTitle = "Notice";
                                    msg = "The number must be greater than 0.";
                                    msgCloseButton = "OK";
                                }
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setTitle(msgTitle);
                                builder.setMessage(msg);
                                builder.setNeutralButton(msgCloseButton, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                builder.show();
                            }
                        }
                    });
                builder.setNegativeButton(scancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();

            }
        });

        Button NO = (Button) myview.findViewById(R.id.layout_popup_butTwo);
        // Smoke-free path. A confirmation dialog opens and the day popup closes straight after it
        // appears, so Cancel leaves nothing recorded. Confirming counts a full day's sticks as
        // saved, writes a NO row through add, and recreates the activity when userrecordstest has
        // any row, which it does after a successful add.
        NO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String generatedText;
                String sokText;
                String scancelText;

                if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                    generatedText = "今天無吸煙";
                    sokText = "確定";
                    scancelText = "取消";
                }else{
                    generatedText = "Did not smoke today";
                    sokText = "Confirm";
                    scancelText = "Cancel";
                }

                AlertDialog.Builder youOlderDate = new AlertDialog.Builder(getActivity());
                youOlderDate.setTitle("");
                youOlderDate.setMessage(generatedText);
                youOlderDate.setPositiveButton(sokText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        CCMCPreferences.setStringForKey(m_context,"smokeornot","1");

                        CCMCPreferences.setIntForKey(m_context,"samnosmokepressnow",1);

                        Date todaynow = new Date();
                        SimpleDateFormat yearDF1 = new SimpleDateFormat("yyyy");
                        SimpleDateFormat monthDF1 = new SimpleDateFormat("MM");
                        SimpleDateFormat dayDF1 = new SimpleDateFormat("dd");

                        SimpleDateFormat hourDF1 = new SimpleDateFormat("HH");
                        SimpleDateFormat minDF1 = new SimpleDateFormat("mm");

                        Log.d("Todaytime", String.valueOf(Integer.parseInt(yearDF1.format(todaynow).toString())));
                        Log.d("Todaytime", String.valueOf(Integer.parseInt(monthDF1.format(todaynow).toString())));
                        Log.d("Todaytime", String.valueOf(Integer.parseInt(dayDF1.format(todaynow).toString())));

                        Log.d("Todaytime", String.valueOf(Integer.parseInt(hourDF1.format(todaynow).toString())));
                        Log.d("Todaytime", String.valueOf(Integer.parseInt(minDF1.format(todaynow).toString())));

                        String nowyear = String.valueOf(Integer.parseInt(yearDF1.format(todaynow).toString()));
                        String nowmonth = String.valueOf(Integer.parseInt(monthDF1.format(todaynow).toString()));
                        String nowday = String.valueOf(Integer.parseInt(dayDF1.format(todaynow).toString()));

                        String nowhour = String.valueOf(Integer.parseInt(hourDF1.format(todaynow).toString()));
                        String nowmin = String.valueOf(Integer.parseInt(minDF1.format(todaynow).toString()));

                        if(CCMCPreferences.getIntForKey(m_context,"samnosmokepressnow",0)==0)//disable now
                        {
                            int nowmonthtemp= 0;
                            nowmonthtemp = Integer.parseInt(monthDF1.format(todaynow).toString()) + nowmonthtemp;

                            CCMCPreferences.setIntForKey(m_context, "samyear", Integer.parseInt(nowyear));
                            CCMCPreferences.setIntForKey(m_context, "sammonth", nowmonthtemp);
                            CCMCPreferences.setIntForKey(m_context, "samday", Integer.parseInt(nowday));

                            CCMCPreferences.setIntForKey(m_context, "samhour", Integer.parseInt(nowhour));
                            CCMCPreferences.setIntForKey(m_context, "sammin", Integer.parseInt(nowmin));

                        }

                        float target = CCMCPreferences.getFloatForKey(m_context, getString(R.string.plan_target), 0);
                        int amount = Integer.parseInt(CCMCPreferences.getStringForKey(m_context, getString(R.string.plan_dailySmoke), "0"));
                        int tobacoPrice = Integer.parseInt(CCMCPreferences.getStringForKey(m_context, getString(R.string.plan_price), "0"));
                        float dailysave = CCMCPreferences.getFloatForKey(m_context, "dailysave",0);

                        Log.e("samchecksmokedconditionnosmoke", String.valueOf("nosmoke"));

                        // A whole day's sticks count as saved
                        float saved = tobacoPrice / 20.0f * amount;
                        // With a price of 60 and 10 sticks a day, saved is 60 / 20 * 10 = 30,
                        // which comes off the target and is added to dailysave.
                        float targerFinal = target - saved;

                        CCMCPreferences.setFloatForKey(m_context, getString(R.string.plan_target), targerFinal);

                        CCMCPreferences.setFloatForKey(m_context, "dailysave", dailysave + saved);

                        Log.e("samchecksmoked target", Float.toString(target));
                        Log.e("samchecksmoked amount", Float.toString(amount));
                        Log.e("samchecksmoked tobaco price", Float.toString(tobacoPrice));
                        Log.e("samchecksmoked saved", Float.toString(targerFinal));

                        // isSmoker is set to true on every confirmation.
                        CCMCPreferences.setBoolForKey(m_context, getString(R.string.isSmoker), true);

                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        String dateStr = String.valueOf(Integer.parseInt(syear)) + '-' + String.valueOf(Integer.parseInt(smonth)) + '-' + String.valueOf(Integer.parseInt(sday));
                        Date date = null;
                        try {
                            Calendar calendar = Calendar.getInstance();
                            date = formatter.parse(dateStr);
                            Log.e("samTodaytime", String.valueOf(date));
                            calendar.setTime(date);

                            // sday goes in as given while year and month pass through parseInt.
                            // The day-click listener already passes sday unpadded, so the stored
                            // day matches its lookup query.
                            add(String.valueOf(Integer.parseInt(syear)), String.valueOf(Integer.parseInt(smonth)), String.valueOf(sday), "NO");

                            DBHelper calendardata = new DBHelper(getActivity());
                            SQLiteDatabase db = calendardata.getReadableDatabase();
                            DBHelper calendardata2 = new DBHelper(getActivity());

                            openDB();

                             final String sttertemp = "SELECT  * FROM userrecordstest order by _DATE ";

                                Cursor recordCursor = db.rawQuery(sttertemp, null);
                                if (recordCursor.moveToFirst()) {
                                    Log.e("samcheckcursor=","new cursor");
                                    Log.e("samSCount button2",String.valueOf(0));
                                    // Recreating rebuilds the activity and this fragment's view,
                                    // so the markers and trophies are reloaded from the database,
                                    // including the new row.
                                    getActivity().recreate();
                                }
                            recordCursor.close();
                            calendardata.close();
                            calendardata2.close();

                            } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }});
                youOlderDate.setNegativeButton(scancelText,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });
                youOlderDate.show();

                POPUP_WINDOW_SCORE.dismiss();
                Log.d("count", " POPUP_WINDOW_SCORE.dismiss2();");
            }
        });

    }

    /**
     * Opens the full-screen badge popup for one of the periods 1, 2, 4, 5, 7, 14, 17, 21 or 28,
     * with a layout chosen by period and language. Any other value leaves myview1 null, and the
     * popup cannot be built. The close button recreates the activity, and the share button posts
     * the matching share image through postFB and closes the popup.
     */
    final void ShowBadgePopup(final String nosmokeperiod) {

        Log.d("popup", "popup badge show now");

        Log.d("popup2", nosmokeperiod);

        Resources rs = getResources();
        DisplayMetrics dm = rs.getDisplayMetrics();
        final int screenWidth = dm.widthPixels;
        final int screenHeight = dm.heightPixels;

        View myview1 = null ;

        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            if (nosmokeperiod.equalsIgnoreCase("1")) {
                myview1 = LayoutInflater.from(getActivity()).inflate(R.layout.badgefirstday_popup, null);
            } else if (nosmokeperiod.equalsIgnoreCase("2")) {
                myview1 = LayoutInflater.from(getActivity()).inflate(R.layout.badgesecondday_popup, null);
            } else if (nosmokeperiod.equalsIgnoreCase("4")) {
                myview1 = LayoutInflater.from(getActivity()).inflate(R.layout.badgefourday_popup, null);
            } else if (nosmokeperiod.equalsIgnoreCase("5")) {
                myview1 = LayoutInflater.from(getActivity()).inflate(R.layout.badgefiveday_popup, null);
            } else if (nosmokeperiod.equalsIgnoreCase("7")) {
                myview1 = LayoutInflater.from(getActivity()).inflate(R.layout.badgesevenday_popup, null);
            } else if (nosmokeperiod.equalsIgnoreCase("14")) {
                myview1 = LayoutInflater.from(getActivity()).inflate(R.layout.badge14day_popup, null);
            } else if (nosmokeperiod.equalsIgnoreCase("17")) {
                myview1 = LayoutInflater.from(getActivity()).inflate(R.layout.badge17day_popup, null);
            } else if (nosmokeperiod.equalsIgnoreCase("21")) {
                myview1 = LayoutInflater.from(getActivity()).inflate(R.layout.badge21day_popup, null);
            } else if (nosmokeperiod.equalsIgnoreCase("28")) {
                myview1 = LayoutInflater.from(getActivity()).inflate(R.layout.badge28day_popup, null);
            }
        }else{
            if (nosmokeperiod.equalsIgnoreCase("1")) {
                myview1 = LayoutInflater.from(getActivity()).inflate(R.layout.badgefirstday_popup_en, null);
            } else if (nosmokeperiod.equalsIgnoreCase("2")) {
                myview1 = LayoutInflater.from(getActivity()).inflate(R.layout.badgesecondday_popup_en, null);
            } else if (nosmokeperiod.equalsIgnoreCase("4")) {
                myview1 = LayoutInflater.from(getActivity()).inflate(R.layout.badgefourday_popup_en, null);
            } else if (nosmokeperiod.equalsIgnoreCase("5")) {
                myview1 = LayoutInflater.from(getActivity()).inflate(R.layout.badgefiveday_popup_en, null);
            } else if (nosmokeperiod.equalsIgnoreCase("7")) {
                myview1 = LayoutInflater.from(getActivity()).inflate(R.layout.badgesevenday_popup_en, null);
            } else if (nosmokeperiod.equalsIgnoreCase("14")) {
                myview1 = LayoutInflater.from(getActivity()).inflate(R.layout.badge14day_popup_en, null);
            } else if (nosmokeperiod.equalsIgnoreCase("17")) {
                myview1 = LayoutInflater.from(getActivity()).inflate(R.layout.badge17day_popup_en, null);
            } else if (nosmokeperiod.equalsIgnoreCase("21")) {
                myview1 = LayoutInflater.from(getActivity()).inflate(R.layout.badge21day_popup_en, null);
            } else if (nosmokeperiod.equalsIgnoreCase("28")) {
                myview1 = LayoutInflater.from(getActivity()).inflate(R.layout.badge28day_popup_en, null);
            }
        }
                // POPUP_WINDOW_SCORE1 is replaced on each call, so the close and share handlers
                // dismiss the popup made by the latest call.
                POPUP_WINDOW_SCORE1 = new PopupWindow();

                POPUP_WINDOW_SCORE1.setContentView(myview1);
                POPUP_WINDOW_SCORE1.setWidth(screenWidth);
                POPUP_WINDOW_SCORE1.setHeight(screenHeight);
                POPUP_WINDOW_SCORE1.setFocusable(true);
                POPUP_WINDOW_SCORE1.setBackgroundDrawable(null);
                POPUP_WINDOW_SCORE1.showAtLocation(myview1, Gravity.CENTER, 1,1);

                // Each badge layout must contain closebutton and sharesocial, or these lookups
                // return null and setting the listeners throws.
                final Button closebutton = (Button) myview1.findViewById(R.id.closebutton);

                closebutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Recreating first rebuilds the fragment so the trophies reflect the
                        // stored records, and the popup is dismissed afterwards.
                        getActivity().recreate();

                        POPUP_WINDOW_SCORE1.dismiss();
                    }
                });


                final Button sharesocial = (Button) myview1.findViewById(R.id.sharesocial);
                // The shareDialog field is created once per popup and gets a callback registered
                // only when sharing starts. postFB shows a separate dialog of its own.
                shareDialog = new ShareDialog(this);
                sharesocial.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("popup", "popup badge");

                        // Picks the share drawable for the same period in the chosen language and
                        // decodes it into a bitmap for postFB.
                        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {

                    Bitmap imagenew = null;


                            if (nosmokeperiod.equalsIgnoreCase("1")) {
                                imagenew = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.day1share_cn);
                            } else if (nosmokeperiod.equalsIgnoreCase("2")) {
                                imagenew = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.day2share_cn);
                            } else if (nosmokeperiod.equalsIgnoreCase("4")) {
                                imagenew = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.day4share_cn);
                            } else if (nosmokeperiod.equalsIgnoreCase("5")) {
                                imagenew = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.day5share_cn);
                            } else if (nosmokeperiod.equalsIgnoreCase("7")) {
                                imagenew = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.day7share_cn);
                            } else if (nosmokeperiod.equalsIgnoreCase("14")) {
                                imagenew = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.day14share_cn);
                            } else if (nosmokeperiod.equalsIgnoreCase("17")) {
                                imagenew = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.day17share_cn);
                            } else if (nosmokeperiod.equalsIgnoreCase("21")) {
                                imagenew = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.day21share_cn);
                            } else if (nosmokeperiod.equalsIgnoreCase("28")) {
                                imagenew = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.day28share_cn);
                            }

                    Log.e("samchangegetimge", "getimage");

                        postFB(imagenew);
                }   else
            {

                Bitmap imagenew = null;


                if (nosmokeperiod.equalsIgnoreCase("1")) {
                    imagenew = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.day1share_en);
                } else if (nosmokeperiod.equalsIgnoreCase("2")) {
                    imagenew = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.day2share_en);
                } else if (nosmokeperiod.equalsIgnoreCase("4")) {
                    imagenew = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.day4share_en);
                } else if (nosmokeperiod.equalsIgnoreCase("5")) {
                    imagenew = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.day5share_en);
                } else if (nosmokeperiod.equalsIgnoreCase("7")) {
                    imagenew = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.day7share_en);
                } else if (nosmokeperiod.equalsIgnoreCase("14")) {
                    imagenew = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.day14share_en);
                } else if (nosmokeperiod.equalsIgnoreCase("17")) {
                    imagenew = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.day17share_en);
                } else if (nosmokeperiod.equalsIgnoreCase("21")) {
                    imagenew = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.day21share_en);
                } else if (nosmokeperiod.equalsIgnoreCase("28")) {
                    imagenew = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.day28share_en);
                }

                postFB(imagenew);
            }
                    // The callback is registered on the field's dialog after postFB has shown its
                    // own dialog. Each callback method only logs.
                    shareDialog.registerCallback(callbackManager,
                            new FacebookCallback<Sharer.Result>() {
                                @Override
                                public void onSuccess(Sharer.Result result) {
                                    Log.e("samline2878", "2878");
                                }

                                @Override
                                public void onCancel() {
                                    Log.e("samline2878", "2883");
                                }

                                @Override
                                public void onError(FacebookException error) {
                                    Log.e("samline2878", "2888");
                                }
                            });
                    // The badge popup closes as the share dialog opens.
                    POPUP_WINDOW_SCORE1.dismiss();
                    }
                });


            }

    /**
     * Starts a background download of a fixed banner image. When it finishes, DownloadImgTask
     * posts the result through postFB.
     */
    private void getImage(Bitmap image)
    {
        Log.e("samcheckget", "image");
        DownloadImgTask task = new DownloadImgTask();
        String url = "https://apps.example:55555/admin/upload/banner_3.jpg";
        task.execute(url);

    }


    /**
     * doInBackground runs off the main thread, so the network read does not block the interface.
     * onPostExecute runs back on the main thread, where showing the share dialog is allowed. Any
     * failure returns null, and postFB then receives that null.
     */
    private class DownloadImgTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap mIcon = null;
            try {
                mIcon = BitmapFactory.decodeStream(new URL(params[0]).openStream());
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return mIcon;
        }

        @Override
        protected void onPostExecute(final Bitmap result) {
            postFB(result);
        }
    }

    /**
     * Wraps the bitmap in a one-photo share and shows a new ShareDialog if photo content can be
     * shown on this device; otherwise it only logs. Results reach the callback registered here
     * through callbackManager, which onActivityResult feeds, so that forwarding must stay in place
     * for the callbacks to fire.
     */
    private void postFB(Bitmap bimage)
    {
        Log.e("samcheckpostFB", "post FB");

        SharePhoto photo = new SharePhoto.Builder().setBitmap(bimage).build();
        SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();

        ShareDialog shareDialog = new ShareDialog(this);

        if (ShareDialog.canShow(SharePhotoContent.class)) {

            Log.e("samcheckpostFB", "dialog");
            shareDialog.show(content);
        } else {
            Log.d("Activity", "you cannot share photos :(");
        }

        shareDialog.registerCallback(
                callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    public void onSuccess(Sharer.Result result) {
                        Log.e("samDsuccess", "2878");
                    }

                    public void onCancel() {
                        Log.e("samDcancel", "2883");
                    }

                    public void onError(FacebookException error) {
                        Log.e("samDerror", "2888");
                    }
                });

    }
    /**
     * Created at the start of onCreateView and used by every share dialog here. onActivityResult
     * relies on it being set, which holds once the view has been built.
     */
    private CallbackManager callbackManager;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * In this callback, cancelling recreates the activity, an error is logged with its text, and
     * success reads the post id from the result.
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
            String postId = result.getPostId();
              }
};

}
