/*
 * Shows a calendar of smoked and smoke-free days stored in the SQLite table userrecords, lets the
 * user mark a day that is not in the future from a popup, and shows badge popups for runs of
 * smoke-free days. onCreateView starts a one-second Timer that compares the clock with a quit time
 * from preferences, picks a layout, loads every row as a calendar marker and sets up the
 * listeners. ShowPopup's buttons save through add, then reread all rows in date order to recount
 * the trailing smoke-free run in countnosmoke, and may open ShowBadgePopup. onAttach must run
 * first to set m_context, and onDestroyView stops the timer.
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
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ccmc.devices.CCMCPreferences;

import com.applandeo.materialcalendarview.EventDay;
import com.applandeo.materialcalendarview.exceptions.OutOfDateRangeException;
import com.applandeo.materialcalendarview.listeners.OnDayClickListener;
import com.applandeo.materialcalendarview.listeners.OnSelectDateListener;
import com.facebook.FacebookSdk;
import com.facebook.share.widget.ShareDialog;
import com.google.firebase.analytics.FirebaseAnalytics;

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
 * Fragment for one tab; its state is shared between the creation path, the timer thread and the
 * popup listeners, so most fields are read in several places.
 */
public class Tab4_back_22June extends Fragment {



    private FirebaseAnalytics mFirebaseAnalytics;


    ImageButton next, back;


    private CalendarView calendarView;


    com.applandeo.materialcalendarview.CalendarView mCalendarView;


    private String value = "";



    private LinearLayout content;



    ScrollView mScrollView;
    int scrollY = 0;
    public static Tab4_back_22June instance = null;


    /**
     * Holds the helper made by the latest openDB call; closeDB closes whichever helper is current,
     * so openDB must have run before add or onDestroy reach closeDB.
     */
    private DBHelper DH = null;



    /**
     * Set to the application context in onAttach; the timer task and the layout choice in
     * onCreateView read it, which relies on onAttach running before onCreateView.
     */
    public Context m_context = null;
    LayoutInflater m_inflater = null;

    /**
     * Filled in onAttach with 43 drawable ids, where index i holds the id of star_(i+1) and
     * starArrayen the id of star_(i+1)_en; an id is 0 when no drawable has that name.
     */
    int[] starArray;
    int[] starArrayen;


    private List<EventDay> mEvents = new ArrayList<>();


    /**
     * Marker list shared by refreshdb and both ShowPopup buttons; each adds to it and hands the
     * whole list to setEvents. Nothing here clears it, so every reload appends one more marker per
     * stored row to the ones already present.
     */
    List<EventDay> events = new ArrayList<>();

    /**
     * Length of the run of non-"YES" rows at the end of the date-ordered scan: each "YES" row
     * resets it to 0 and every other row adds one. For rows NO, YES, NO, NO the result is 2.
     */
    int countnosmoke = 0;
    /**
     * Written by the timer task: 1 once the current time is past the stored quit time, 0 when it
     * is not; it stays 0 until the first check finishes.
     */
    int shownow = 0;
    /**
     * Created in onCreateView and cancelled in onDestroyView, so one timer runs for as long as the
     * view exists.
     */
    private Timer timer = null;

    /**
     * Only logs the list of selected calendars it receives.
     */
    private OnSelectDateListener listener = new OnSelectDateListener() {
        @Override
        public void onSelect(List<Calendar> calendar) {
            Log.d("callme now", "aa");
            calendar.toString();
            Log.d("callme now2", calendar.toString());
        }
    };



    /**
     * Runs the quit-time check once, inflates a layout based on its result, puts one fixed marker
     * and then a marker for each stored row on the calendar, and attaches the day-click and two
     * button listeners. All three layouts must contain calendarView, button2 and button3, because
     * each lookup result is used without a null check.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        SimpleDateFormat beforeSdf = new SimpleDateFormat("yyyy-MM-dd");

        //Current Date Time
        Date today = new Date();

        Log.d("today's date", String.valueOf(today));

        SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
        SimpleDateFormat sdfMonth = new SimpleDateFormat("MM");
        SimpleDateFormat sdfDay = new SimpleDateFormat("dd");

        SimpleDateFormat sdfHour = new SimpleDateFormat("HH");
        SimpleDateFormat sdfMin = new SimpleDateFormat("mm");

        // The hour uses the 24-hour pattern; parseInt drops leading zeros, so 09:05 produces the
        // logged string "9-5".
        String hourString = sdfHour.format(today);
        String minString = sdfMin.format(today);
        int hour = Integer.parseInt(hourString.toString());
        int min = Integer.parseInt(minString.toString());
        String checkBetweenTime = String.valueOf(hour) + "-" + String.valueOf(min);

        Log.d("today's date",String.valueOf(checkBetweenTime));


        // A new timer is made on each view creation; onDestroyView cancels it, so a recreated view
        // never leaves the old timer running alongside the new one.
        timer = new Timer();

        // Every second, compare the current time with the stored quit time
        TimerTask checkQuitTime = new TimerTask() {
            // Parses the stored quit time, subtracts it from the current time, splits the absolute
            // gap into hours, minutes and seconds for the log, and sets shownow from the sign of
            // the gap.
            @Override
            public void run() {
                SimpleDateFormat formatter = null;


                try {

                    // The hh and aa fields give a 12-hour clock with an AM/PM marker, in the
                    // device's default locale.
                    formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa");

                    Date currentTime = Calendar.getInstance().getTime();

                    // Formatting and then reparsing drops the milliseconds, so d1 is the current
                    // time cut to whole seconds.
                    Date d1 = formatter.parse(formatter.format(currentTime));

                    // Missing preference keys give 0, and the marker is always "am". For example,
                    // month 3, day 7, hour 9 and minute 5 give "<year>-3-7 9:5:00 am"; the lenient
                    // parser accepts the single-digit fields.
                    String myDate_day = CCMCPreferences.getIntForKey(m_context,"jamieyear",0)+"-"+CCMCPreferences.getIntForKey(m_context,"jamiemonth",0)+"-"+CCMCPreferences.getIntForKey(m_context,"jamieday",0)+" "+CCMCPreferences.getIntForKey(m_context,"jamiehour",0)+":"+CCMCPreferences.getIntForKey(m_context,"jamiemin",0)+":00 am";
                    Log.e("userquit",myDate_day);
                    // Locale.US makes the "am" marker parse whatever the device language is, since
                    // AM/PM text depends on the locale.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.US);
                    System.out.println(format.parseObject(myDate_day));


                    Date date_mm1 = format.parse(myDate_day);

                    format.format(date_mm1);


                    // The difference is in milliseconds; it is positive once the current time has
                    // passed the quit time.
                    long diffmins = d1.getTime()-date_mm1.getTime();


                    // The breakdown below uses the absolute value, so the log shows the same
                    // figures before and after the quit time.
                    long diff = Math.abs(diffmins);
                    Log.e("diffminscurrent",String.valueOf(d1.getTime()));
                    Log.e("diffmins",String.valueOf(diffmins));

                    DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.US);
                    long milliseconds = diff;

                    // Creating a new date
                    Date date = new Date(milliseconds);

                    // Printing value of date
                    System.out.println(format1.format(date));

                    Log.e("backtodata",date.toString());



                    // Hours are not reduced modulo 24. A gap of 90061000 ms gives 25 hours, 1501 %
                    // 60 = 1 minute and 90061 % 60 = 1 second.
                    int  hours = (int) ((diff / (1000*60*60)));
                    int  minutes = (int) ((diff / (1000*60)) % 60);
                    long  seconds = (int) (diff / 1000) % 60 ;

                    // "%2d" pads the seconds with a space rather than a zero, so the example above
                    // prints as "25:01: 1".
                    String timest=String.format("%02d:%02d:%2d", hours, minutes,seconds);

                    // The comparison is strict, so a current time equal to the quit time to the
                    // second still gives 0.
                    if(diffmins > 0){
                        Log.e("engtimer",String.valueOf(diffmins));
                        Log.e("engtimer",String.valueOf(timest));
                        shownow = 1;
                    }else{
                        Log.e("engtimer","less than zero");
                        shownow = 0;
                    }
                } catch (Exception e) {
                    // A parse failure or other exception leaves shownow at its previous value.
                    e.printStackTrace();
                }
            }
        };
        // The first check runs here, so shownow is set before the layout is chosen below.
        checkQuitTime.run();
        // Calling run() directly above does not schedule the task, so it can still be scheduled
        // here. It runs again at once on the timer's background thread and then every 1000 ms.
        timer.schedule(checkQuitTime, 0, 1000);


        View rootView = null;

        // shownow is read once, while the view is being created, after the check above. The timer
        // then writes it from its own background thread, and a later change does not re-inflate
        // the layout. Value 0 shows the language-specific good-news layout and any other value
        // shows activity_tab4.
        if(shownow == 0){
            // The langchi string is also the default, so when no language has been stored the
            // temp_goodnews_new layout is chosen, and any other stored value chooses the _en
            // variant.
            String szLanguageInfo = CCMCPreferences.getStringForKey(m_context, this.getString(R.string.langprefs), this.getString(R.string.langchi) );
            if( szLanguageInfo.compareTo(this.getString(R.string.langchi)) == 0 ) {
                rootView = inflater.inflate(R.layout.temp_goodnews_new, container, false);
            }else{
                rootView = inflater.inflate(R.layout.temp_goodnews_new_en, container, false);
            }
        }else{
            rootView = inflater.inflate(R.layout.activity_tab4, container, false);
        }


        String packageName = null;
        try {
            packageName = getActivity().getPackageName();
            // getIdentifier returns 0 when no string resource has this name; the id is only
            // logged.
            int resourceId=getContext().getResources().getIdentifier("material_calendar_monday", "string", packageName);
            Log.i("Resource","Resource Id:"+resourceId);
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }


        ShareDialog shareDialog;
        shareDialog = new ShareDialog (Tab4_back_22June.this);


        // This local list shadows the field. It is effectively final, so the button2 and button3
        // listeners below capture it rather than the field that ShowPopup uses.
        List<EventDay> events = new ArrayList<>();

        Date todayDate = new Date();
        Log.d("Todaytime", String.valueOf(Integer.parseInt(sdfYear.format(todayDate).toString())));
        Log.d("Todaytime", String.valueOf(Integer.parseInt(sdfMonth.format(todayDate).toString())));
        Log.d("Todaytime", String.valueOf(Integer.parseInt(sdfDay.format(todayDate).toString())));

        // The local view shadows the field of the same name, and the listeners set up below
        // capture this local.
        com.applandeo.materialcalendarview.CalendarView mCalendarView = (com.applandeo.materialcalendarview.CalendarView) rootView.findViewById(R.id.calendarView);

        // The same calendar is reused for the stored records below
        Calendar mainCalendar = Calendar.getInstance();
        // Calendar months start at 0, so the argument 5 means the sixth month. set changes only
        // year, month and day, so the current time of day is kept.
        mainCalendar.set(2022, 5, 13);
        try {
            mCalendarView.setDate(mainCalendar);
        } catch (OutOfDateRangeException e) {
            e.printStackTrace();
        }
        // The clone is needed because mainCalendar is changed again for every row below; without
        // it each marker would share one Calendar and would move to the last row's date.
        events.add(new EventDay((Calendar) mainCalendar.clone(), R.drawable.smoke));
        mCalendarView.setEvents(events);
        // Passes the colour resource id itself, not a resolved colour value.
        mCalendarView.setHeaderColor(R.color.red);

        DBHelper dbh = new DBHelper(getActivity());
        SQLiteDatabase db2 = dbh.getReadableDatabase();
        DBHelper dbHelper = new DBHelper(getActivity());

        // Sets DH to a new helper so that closeDB in onDestroy has a helper to close.
        openDB();
        // Sorting by year, month and day makes the scan chronological, so the trailing run counted
        // in countnosmoke ends at the latest stored day.
        String selectQuery = "SELECT  * FROM userrecords order by _YEAR , _MONTH, _DAY";
        Cursor cursor = dbh.getReadableDatabase().rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {

            try {

                do {
                    String getstype;
                    String myYear2 = cursor.getString(cursor.getColumnIndex("_YEAR"));
                    String myMonth2 = cursor.getString(cursor.getColumnIndex("_MONTH"));
                    String myDay2 = cursor.getString(cursor.getColumnIndex("_DAY"));

                    getstype = cursor.getString(cursor.getColumnIndex("_STYPE"));

                    // Months are stored starting at 1 and Calendar starts at 0, so a stored 3
                    // becomes index 2.
                    mainCalendar.set(Integer.parseInt(myYear2), Integer.parseInt(myMonth2)-1, Integer.parseInt(myDay2));

                    // Moves the shown page to each row in turn, so the last row's month is shown
                    // when the loop ends. setDate may throw OutOfDateRangeException; the catch
                    // below then ends the loop and skips the remaining rows.
                    mCalendarView.setDate(mainCalendar);

                    // The match ignores case. Any value other than "YES", including "NO", counts
                    // as a smoke-free day, and a null _STYPE throws, which ends the loop through
                    // the catch.
                    if (getstype.equalsIgnoreCase("YES")) {
                        Log.d ("STYPE1", "YES");
                        Log.d ("STYPE1", String.valueOf((cursor.getColumnIndex("_DAY"))));

                        events.add(new EventDay((Calendar) mainCalendar.clone(), R.drawable.smoke));
                        mCalendarView.setEvents(events);
                        // A smoked day resets the run, so only smoke-free days after the latest
                        // "YES" row are counted.
                        countnosmoke=0;


                    } else {
                        Log.d ("STYPE2", "NO");
                        events.add(new EventDay((Calendar) mainCalendar.clone(), R.drawable.nosmoke));

                        mCalendarView.setEvents(events);
                        ++countnosmoke;
                        Log.d ("countnosmoke", String.valueOf(countnosmoke));

                    }

                }while (cursor.moveToNext());
            }
            catch (Exception sqlerror)
            {
                sqlerror.printStackTrace();
            }

        }
        Log.d ("SCount Total", String.valueOf(countnosmoke));
        Log.d ("badgecount", "reload activity");

        // Read through the SDK's application context rather than m_context; the value is only
        // logged, and it is 0 when the key is missing.
        int mytrophcount = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), "trophcount",0);
        Log.d ("mytrophcount refreshme", "now");
        Log.d ("mytrophcount=", String.valueOf(mytrophcount));

        // Closes the cursor before both helpers that belong to this method; DH stays open until
        // onDestroy.
        cursor.close();
        dbHelper.close();
        dbh.close();






        // Compares the tapped day with the current time: a day that starts after now shows an
        // alert and stops, and any other day opens ShowPopup with a month that starts at 1.
        mCalendarView.setOnDayClickListener(new OnDayClickListener() {
            @Override
            public void onDayClick(EventDay eventDay) {
                int myDay;
                int myYear;
                int myMonth;
                // A new local list that shadows the others; the marker added to it at the end of
                // this method is not passed to the calendar view.
                List<EventDay> events = new ArrayList<>();
                Calendar clickedDayCalendar = eventDay.getCalendar();
                myDay = clickedDayCalendar.get(Calendar.DAY_OF_MONTH);

                myYear = clickedDayCalendar.get(Calendar.YEAR);
                myMonth = clickedDayCalendar.get(Calendar.MONTH);

                Log.d("P2", String.valueOf(myDay));
                Log.d("P3", String.valueOf(myYear));
                Log.d("P4", String.valueOf(myMonth));
                // Adds 1 to the zero-based month. Month index 2 and day 7 give "<year>-3-7", which
                // the yyyy-MM-dd parser accepts without leading zeros.
                String dateString = String.valueOf(myYear) + "-" + String.valueOf(myMonth + 1) + "-" +String.valueOf(myDay);
                SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");

                try {

                    Date r2 = fmt.parse(dateString);
                    Date r3 = new Date();
                    // r2 is midnight at the start of the tapped day. When today is tapped, now is
                    // already past that midnight, so compareTo is positive and the popup opens;
                    // only days that begin after now reach the alert.
                    if( r3.compareTo(r2) <= 0){
                        Log.d("todaydate", "r2"+r2);

                        Log.d("todaydate", "r3"+r3);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                        builder.setTitle("Alert");
                        builder.setMessage("Too Fast");
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                Log.e("Tab5", "Reset All Records");
                                Log.i("morgan","notification testing");
                                // Writes "0" to the static Tab1.sday when the alert's button is
                                // pressed.
                                Tab1.sday = "0";

                            }
                        });

                        builder.show();
                        // Leaves the listener right after showing the alert, so the logging below
                        // runs only for days that open the popup.
                        return;
                    }else {
                        Log.d("todaydate", "r1" + r2);

                        Log.d("todaydate", "r4"+r3);
                        ShowPopup(String.valueOf(myYear),String.valueOf(myMonth + 1),String.valueOf(myDay));

                    }
                    Log.d("todaydate",r3.toString());

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Log.d("CDate",clickedDayCalendar.toString());
                clickedDayCalendar.set(clickedDayCalendar.get(Calendar.YEAR), clickedDayCalendar.get(Calendar.MONTH) , clickedDayCalendar.get(Calendar.DAY_OF_MONTH));
                Log.d("CDate2",  String.valueOf(clickedDayCalendar.get(Calendar.DAY_OF_MONTH)));
                Log.d("CDate3",  String.valueOf(clickedDayCalendar.get(Calendar.MONTH)));
                Log.d("CDate4",  String.valueOf(clickedDayCalendar.get(Calendar.YEAR)));
                Log.i("my", "click me: " +clickedDayCalendar.get(Calendar.YEAR)+"/"+clickedDayCalendar.get(Calendar.MONTH)+"/"+clickedDayCalendar.get(Calendar.AM_PM));
                Calendar currentPageDate = mCalendarView.getCurrentPageDate();

                int month = currentPageDate.get(Calendar.MONTH);
                int year = currentPageDate.get(Calendar.YEAR);



                events.add(new EventDay(clickedDayCalendar, R.drawable.banner));



            }
        });




        // Adds a nosmoke marker for today to the list captured from onCreateView and redraws the
        // calendar; nothing is written to the database, so the marker is gone when the view is
        // rebuilt.
        Button mSmokeDays = (Button) rootView.findViewById(R.id.button2);
        mSmokeDays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Date today = new Date();
                SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
                SimpleDateFormat sdfMonth = new SimpleDateFormat("MM");
                SimpleDateFormat sdfDay = new SimpleDateFormat("dd");
                String yearString = sdfYear.format(today);
                String monthString = sdfMonth.format(today);
                String dayString = sdfDay.format(today);
                int year = Integer.parseInt(yearString.toString());
                int month = Integer.parseInt(monthString.toString());
                int day = Integer.parseInt(dayString.toString());


                // Create a SimpleDateFormat with the desired format
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // Rebuilds today's date from its parts; parsing it gives midnight, so the marker
                // has no time of day. A formatted month "03" becomes 3 after parseInt.
                String dateCreate = String.valueOf(year)+"-"+String.valueOf(month)+"-"+String.valueOf(day);


                Calendar calendarSmoke = Calendar.getInstance();
                try {

                    Date fetaureDate = null;
                    fetaureDate = sdf.parse(dateCreate);
                    Log.d("Todaytime", String.valueOf(fetaureDate));

                    calendarSmoke.setTime(fetaureDate);
                    // Each click adds another marker, even when today already has one in the list.
                    events.add(new EventDay(calendarSmoke, R.drawable.nosmoke));

                    mCalendarView.setEvents(events);

                } catch( ParseException e ) {
                    e.printStackTrace();
                }

            }
        });

        // Same steps as button2 but with the smoke drawable, again only in the view and not
        // stored.
        Button nosmokedays = (Button) rootView.findViewById(R.id.button3);
        nosmokedays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Date today = new Date();SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
                SimpleDateFormat sdfMonth = new SimpleDateFormat("MM");
                SimpleDateFormat sdfDay = new SimpleDateFormat("dd");

                String yearString = sdfYear.format(today);
                String monthString = sdfMonth.format(today);
                String dayString = sdfDay.format(today);
                int year = Integer.parseInt(yearString.toString());
                int month = Integer.parseInt(monthString.toString());
                int day = Integer.parseInt(dayString.toString());

                Log.d("Todaytime", String.valueOf(year));
                Log.d("Todaytime", String.valueOf(month));
                Log.d("Todaytime", String.valueOf(day));


                // Create a SimpleDateFormat with the desired format
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String dateCreate = String.valueOf(year)+"-"+String.valueOf(month)+"-"+String.valueOf(day);


                Calendar calendarSmoke = Calendar.getInstance();
                try {

                    Date fetaureDate = null;
                    fetaureDate = sdf.parse(dateCreate);
                    Log.d("Todaytime", String.valueOf(fetaureDate));

                    calendarSmoke.setTime(fetaureDate);
                    // Adds to the same captured list as button2, so markers from both buttons are
                    // kept together.
                    events.add(new EventDay(calendarSmoke,R.drawable.smoke));

                    mCalendarView.setEvents(events);

                } catch( ParseException e ) {
                    e.printStackTrace();
                }
            }
        });


        return rootView;

    }

    //Get KEY HASH
    public void printKeyHash() {
        try {
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo("net.milevik.QuitSmoking",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : packageInfo.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("Keyhash", Base64.encodeToString(md.digest(), Base64.NO_WRAP));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends a marker for every stored row to the events field and sends the list to the calendar
     * found through the activity. The rows are not sorted and countnosmoke is not changed. It
     * needs a view with calendarView attached to the activity, because the lookup result is used
     * without a check.
     */
    public void refreshdb() {

        Log.d ("refreshdb", "call me");
        DBHelper dbh = new DBHelper(getActivity());
        SQLiteDatabase db2 = dbh.getReadableDatabase();
        DBHelper dbHelper = new DBHelper(getActivity());

        openDB();
        String selectQuery = "SELECT  * FROM userrecords";

        com.applandeo.materialcalendarview.CalendarView refreshCalendarView = getActivity().findViewById(R.id.calendarView);

        Cursor cursor = dbh.getReadableDatabase().rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {

            try {
                do {

                    // A new Calendar for each row gives every marker its own date, so no clone is
                    // needed here.
                    Calendar mainCalendar = Calendar.getInstance();
                    String getstype;
                    String myYear2 = cursor.getString(cursor.getColumnIndex("_YEAR"));
                    String myMonth2 = cursor.getString(cursor.getColumnIndex("_MONTH"));
                    String myDay2 = cursor.getString(cursor.getColumnIndex("_DAY"));
                    getstype = cursor.getString(cursor.getColumnIndex("_STYPE"));
                    Log.d("refresh part", myYear2+"-"+myMonth2+"-"+myDay2);

                    mainCalendar.set(Integer.parseInt(myYear2), Integer.parseInt(myMonth2)-1, Integer.parseInt(myDay2));

                    if (getstype.equalsIgnoreCase("YES")) {
                        events.add(new EventDay(mainCalendar, R.drawable.smoke));
                        Log.d ("current refresh smoke=", "YES");

                        refreshCalendarView.setEvents(events);

                    } else {
                        events.add(new EventDay(mainCalendar, R.drawable.nosmoke));
                        Log.d ("current refresh smoke=", "NO");

                        refreshCalendarView.setEvents(events);
                    }

                }while (cursor.moveToNext());
            }
            catch (Exception sqlerror)
            {
                sqlerror.printStackTrace();
            }

        }
        cursor.close();
        dbHelper.close();

    }

    /**
     * Runs before onCreateView. The cast requires the host to be a MainActivity, or it throws
     * ClassCastException. It stores the application context and inflater and builds both star id
     * tables.
     */
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        MainActivity mainActivity = (MainActivity)activity;
        this.m_context = activity.getApplicationContext();
        this.m_inflater = activity.getLayoutInflater();

        starArray = new int[43];
        starArrayen = new int[43];
        Resources res = activity.getResources();
        // The loop runs from 1 to 43 and writes to index iter-1: star_1 goes to slot 0 and star_43
        // to slot 42, filling both arrays.
        for( int iter = 1; iter <= 43; iter++ ) {
            int star_id = res.getIdentifier(String.format("star_%d",iter),"drawable", "net.milevik.QuitSmoking");
            int star_en_id = res.getIdentifier(String.format("star_%d_en",iter),"drawable", "net.milevik.QuitSmoking");
            starArray[iter-1] = star_id;
            starArrayen[iter-1] = star_en_id;
        }

    }


    /**
     * Runs after onCreateView returns, so showCurrentMonthPage replaces the page that setDate left
     * on the last stored row's month.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        List<EventDay> events = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());

        com.applandeo.materialcalendarview.CalendarView calendarView = (com.applandeo.materialcalendarview.CalendarView) view.findViewById(R.id.calendarView);
        calendarView.showCurrentMonthPage();
    }


    // Inserts the record of one day, or updates its smoke type if it exists
    private void add (String sYear, String sMonth, String sDay, String sType ) {
        // Looks for rows that match all three date values. If any match, every one of them gets
        // the new _STYPE; if none match, one row is inserted. The values are joined straight into
        // the SQL text, unquoted in the SELECT and quoted in the UPDATE.
        Log.d("openDBadd", "add db");
        DBHelper dbhelper = new DBHelper(getActivity());
        SQLiteDatabase db_local = dbhelper.getReadableDatabase();

        DBHelper dbhelper2 = new DBHelper(getActivity());
        String checkCount = "SELECT  * FROM userrecords where _YEAR=" + sYear + " and _MONTH=" + sMonth + " and _DAY=" + sDay;

        Cursor cursor = dbhelper.getReadableDatabase().rawQuery(checkCount, null);
        // A count of 0 means the day has not been recorded yet; any number above 0, duplicates
        // included, leads to the UPDATE.
        int counter = cursor.getCount();
        Log.d("counter", String.valueOf(counter));
        if(counter > 0) {
            String updateStype = "UPDATE userrecords SET _STYPE = '" + sType + "' WHERE _YEAR = '" + sYear + "' and _MONTH = '" + sMonth + "' and _DAY='" + sDay + "'";
            Log.d("update state", updateStype);
            db_local.execSQL(updateStype);
        }else {
            Log.d("update state", "less than 0");
            ContentValues values = new ContentValues();
            values.put("_YEAR", sYear.toString());
            values.put("_MONTH", sMonth.toString());
            values.put("_DAY", sDay.toString());
            values.put("_STYPE", sType);
            db_local.insert("userrecords", null, values);
        }

        cursor.close();
        dbhelper.close();
        // closeDB closes the helper held in DH, so add depends on an earlier openDB call;
        // ShowPopup's buttons then call openDB again right after add.
        closeDB();
        dbhelper2.close();

    }

    /**
     * Makes a new helper on every call and stores it in DH without closing the helper it replaces.
     */
    private void openDB() {
        Log.d("openDB", "opendb");

        DH = new DBHelper(getActivity());



    }

    /**
     * Requires openDB to have run at least once, because DH is null until then.
     */
    private void closeDB() {
        DH.close();
    }

    /**
     * Relies on onCreateView having called openDB, so DH holds a helper to close.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        closeDB();
    }

    /**
     * Stops the timer along with the view so no background check keeps running. The null check
     * covers a view that was never created, because only onCreateView sets timer.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * The date popup opened by ShowPopup; each call replaces it, and its two buttons dismiss it.
     */
    private PopupWindow POPUP_WINDOW_SCORE = null;

    /**
     * Opens a full-screen popup that shows the date and two buttons. Each button marks the day in
     * the view, saves it with add, rereads all rows in date order to recount countnosmoke, and may
     * replace this popup with a badge popup.
     */
    private void ShowPopup(String myYear, String myMonth, String myDays )
    {
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        final int deviceWidth = dm.widthPixels;
        final int deviceHeight = dm.heightPixels;

        LayoutInflater layoutInflater;
        layoutInflater = (LayoutInflater) LayoutInflater.from(getActivity());
        // Inflated with no parent, because a PopupWindow hosts the view and not a layout
        // container.
        View mPopupLayout = layoutInflater.inflate(R.layout.layout_popup, null);

        // Creating the PopupWindow
        POPUP_WINDOW_SCORE = new PopupWindow();
        POPUP_WINDOW_SCORE.setContentView(mPopupLayout);
        POPUP_WINDOW_SCORE.setWidth(deviceWidth);
        POPUP_WINDOW_SCORE.setHeight(deviceHeight);
        POPUP_WINDOW_SCORE.setFocusable(true);
        POPUP_WINDOW_SCORE.setBackgroundDrawable(null);
        POPUP_WINDOW_SCORE.showAtLocation(mPopupLayout, Gravity.CENTER, 1,1);


        TextView txtMessage = (TextView)mPopupLayout.findViewById(R.id.layout_popup_txtMessage);
        txtMessage.setText(myYear+"-"+myMonth+"-"+myDays);

        // Found through the activity, so the fragment's view must still be attached when this
        // runs; both button listeners use this view.
        com.applandeo.materialcalendarview.CalendarView mCalendarView = (com.applandeo.materialcalendarview.CalendarView) getActivity().findViewById(R.id.calendarView);

        // Smoked on the chosen day
        Button btnOne = (Button)mPopupLayout.findViewById(R.id.layout_popup_butOne);
        btnOne.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                EventDay eventDay1 = null;
                SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
                // Each round trip through parseInt removes leading zeros, so "03" becomes "3"
                // before it is parsed as yyyy-MM-dd.
                String dateString = String.valueOf(Integer.parseInt(myYear)) + "-" + String.valueOf(Integer.parseInt(myMonth)) + "-" +String.valueOf(Integer.parseInt(myDays));

                try {

                    Calendar calendar = Calendar.getInstance();

                    Date fetaureDate = fmt.parse(dateString);
                    Log.d("Todaytime", String.valueOf(fetaureDate));

                    calendar.setTime(fetaureDate);

                    eventDay1 = new EventDay(calendar,R.drawable.smoke);
                    // Adds to the events field, which also receives every reloaded row below, so
                    // this day ends up in the list twice.
                    events.add(eventDay1);

                    mCalendarView.setEvents(events);

                    Log.d("alreadysetme","setnow");

                    // The day is passed as it is while year and month go through parseInt; with
                    // values from onDayClick all three already lack leading zeros.
                    add (String.valueOf(Integer.parseInt(myYear)),String.valueOf(Integer.parseInt(myMonth)),  String.valueOf(myDays), "YES");

                    DBHelper dbhelper = new DBHelper(getActivity());
                    SQLiteDatabase db_local = dbhelper.getReadableDatabase();

                    DBHelper dbhelper2 = new DBHelper(getActivity());
                    // Replaces DH, which the closeDB inside add has just closed.
                    openDB();

                    // Reset before the rescan so the count reflects only the rows read now.
                    countnosmoke = 0;

                    // Date order makes the last rows read the latest days, so countnosmoke ends as
                    // the run after the latest smoked day.
                    String selectQuery = "SELECT  * FROM userrecords order by _YEAR , _MONTH, _DAY";
                    Cursor cursor2 = dbhelper.getReadableDatabase().rawQuery(selectQuery, null);

                    if (cursor2.moveToFirst()) {

                        try {

                            do {

                                String getstype;
                                String myYear2 = cursor2.getString(cursor2.getColumnIndex("_YEAR"));
                                String myMonth2 = cursor2.getString(cursor2.getColumnIndex("_MONTH"));
                                String myDay2 = cursor2.getString(cursor2.getColumnIndex("_DAY"));

                                getstype = cursor2.getString(cursor2.getColumnIndex("_STYPE"));

                                Calendar mainCalendar = Calendar.getInstance();


                                // The stored month starts at 1 and is moved to Calendar's
                                // zero-based month.
                                mainCalendar.set(Integer.parseInt(myYear2), Integer.parseInt(myMonth2)-1, Integer.parseInt(myDay2));

                                mCalendarView.setDate(mainCalendar);

                                if (getstype.equalsIgnoreCase("YES")) {
                                    events.add(new EventDay(mainCalendar, R.drawable.smoke));

                                    Log.d ("current smoke=", "YES");
                                    // Each smoked row resets the run, so only the smoke-free rows
                                    // after the latest "YES" remain in the count.
                                    countnosmoke = 0;

                                    mCalendarView.setEvents(events);

                                } else {
                                    events.add(new EventDay(mainCalendar, R.drawable.nosmoke));
                                    Log.d ("current smoke=", "NO");
                                    ++countnosmoke;

                                    mCalendarView.setEvents(events);

                                }

                            }while (cursor2.moveToNext());



                        }
                        catch (Exception sqlerror)
                        {
                            sqlerror.printStackTrace();
                        }

                    }
                    Log.d ("SCount button1", String.valueOf(countnosmoke));
                    // Each threshold maps to the badge named one lower: 1→"zero", 2→"one",
                    // 3→"two", 5→"four", 6→"five", 8→"seven", 15→"14", 18→"17", 22→"21", 29→"28".
                    // Counts not listed show no badge.
                    if(countnosmoke == 1){

                        // Dismisses the date popup before the badge opens so the two full-screen
                        // windows are not stacked. The dismiss below runs as well, and dismiss on
                        // a window that is no longer showing has no effect.
                        POPUP_WINDOW_SCORE.dismiss();
                        ShowBadgePopup("zero");
                    } else if (countnosmoke == 2){
                        POPUP_WINDOW_SCORE.dismiss();
                        ShowBadgePopup("one");
                    }else if (countnosmoke == 3){
                        POPUP_WINDOW_SCORE.dismiss();
                        ShowBadgePopup("two");
                    }else if (countnosmoke == 5){
                        POPUP_WINDOW_SCORE.dismiss();
                        ShowBadgePopup("four");
                    }else if (countnosmoke == 6){
                        POPUP_WINDOW_SCORE.dismiss();
                        ShowBadgePopup("five");
                    }else if (countnosmoke == 8){
                        POPUP_WINDOW_SCORE.dismiss();
                        ShowBadgePopup("seven");
                    }else if (countnosmoke == 15){
                        POPUP_WINDOW_SCORE.dismiss();
                        ShowBadgePopup("14");
                    }else if (countnosmoke == 18){
                        POPUP_WINDOW_SCORE.dismiss();
                        ShowBadgePopup("17");
                    }else if (countnosmoke == 22){
                        POPUP_WINDOW_SCORE.dismiss();
                        ShowBadgePopup("21");
                    }else if (countnosmoke == 29){
                        POPUP_WINDOW_SCORE.dismiss();
                        ShowBadgePopup("28");
                    }

                    // Closes the cursor before the helpers made in this listener; DH, from the
                    // openDB call above, stays open.
                    cursor2.close();
                    dbhelper2.close();
                    dbhelper.close();

                } catch( ParseException e ) {
                    e.printStackTrace();
                }

                // Runs on every path, including a ParseException, so the date popup always closes
                // after a button press.
                POPUP_WINDOW_SCORE.dismiss();

                Log.d ("count" ," POPUP_WINDOW_SCORE.dismiss();");
            }
        });





        // Did not smoke on the chosen day
        Button btnTwo = (Button)mPopupLayout.findViewById(R.id.layout_popup_butTwo);
        // Works like the first button but saves "NO". Here setEvents runs once per row after the
        // branch, and the badge check sits inside the row loop's try, so it runs only when the
        // query returns at least one row; after add that is normally so.
        btnTwo.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {


                EventDay eventDay1 = null;
                SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
                String dateString = String.valueOf(Integer.parseInt(myYear)) + "-" + String.valueOf(Integer.parseInt(myMonth)) + "-" +String.valueOf(Integer.parseInt(myDays));

                try {

                    Calendar calendar = Calendar.getInstance();

                    Date fetaureDate = fmt.parse(dateString);
                    Log.d("Todaytime", String.valueOf(fetaureDate));

                    calendar.setTime(fetaureDate);

                    eventDay1 = new EventDay(calendar,R.drawable.nosmoke);
                    events.add(eventDay1);

                    mCalendarView.setEvents(events);

                    // Saves "NO", so this day adds to the trailing run unless a later stored day
                    // is "YES".
                    add (String.valueOf(Integer.parseInt(myYear)),String.valueOf(Integer.parseInt(myMonth)),  String.valueOf(myDays), "NO");



                    DBHelper dbhelper = new DBHelper(getActivity());
                    SQLiteDatabase db_local = dbhelper.getReadableDatabase();

                    DBHelper dbhelper2 = new DBHelper(getActivity());
                    openDB();

                    // Cleared before the rescan so an earlier value does not carry into the new
                    // count.
                    countnosmoke = 0;

                    String selectQuery = "SELECT  * FROM userrecords order by _YEAR , _MONTH, _DAY";
                    Cursor cursor2 = dbhelper.getReadableDatabase().rawQuery(selectQuery, null);

                    if (cursor2.moveToFirst()) {
                        try {
                            do {
                                // A new Calendar for each row keeps each marker's date
                                // independent.
                                Calendar rowCalendar = Calendar.getInstance();

                                String getstype;
                                String myYear2 = cursor2.getString(cursor2.getColumnIndex("_YEAR"));
                                String myMonth2 = cursor2.getString(cursor2.getColumnIndex("_MONTH"));
                                String myDay2 = cursor2.getString(cursor2.getColumnIndex("_DAY"));
                                getstype = cursor2.getString(cursor2.getColumnIndex("_STYPE"));
                                Log.d("current date=", myDay2);

                                rowCalendar.set(Integer.parseInt(myYear2), Integer.parseInt(myMonth2)-1, Integer.parseInt(myDay2));
                                mCalendarView.setDate(rowCalendar);
                                if (getstype.equalsIgnoreCase("YES")) {

                                    events.add(new EventDay(rowCalendar, R.drawable.smoke));
                                    // A smoked row resets the run, so only rows after the latest
                                    // "YES" count.
                                    countnosmoke = 0;

                                    Log.d ("current smoke2=", "YES");


                                } else {

                                    events.add(new EventDay(rowCalendar, R.drawable.nosmoke));

                                    ++countnosmoke;
                                    Log.d ("current smoke2=", "NO");
                                    Log.d ("No Smoke Count", String.valueOf(countnosmoke));

                                }
                                // Redraws after each row, so the view takes in the list as it
                                // grows.
                                mCalendarView.setEvents(events);

                            }while (cursor2.moveToNext());

                            Log.d ("SCount button2", String.valueOf(countnosmoke));
                            // Same thresholds as the first button. For example, three "NO" rows
                            // after the latest "YES" give 3 and open the "two" badge.
                            if(countnosmoke == 1){
                                POPUP_WINDOW_SCORE.dismiss();
                                ShowBadgePopup("zero");
                            } else if (countnosmoke == 2){
                                POPUP_WINDOW_SCORE.dismiss();
                                ShowBadgePopup("one");
                            }else if (countnosmoke == 3){
                                POPUP_WINDOW_SCORE.dismiss();
                                ShowBadgePopup("two");
                            }else if (countnosmoke == 5){
                                POPUP_WINDOW_SCORE.dismiss();
                                ShowBadgePopup("four");
                            }else if (countnosmoke == 6){
                                POPUP_WINDOW_SCORE.dismiss();
                                ShowBadgePopup("five");
                            }else if (countnosmoke == 8){
                                POPUP_WINDOW_SCORE.dismiss();
                                ShowBadgePopup("seven");
                            }else if (countnosmoke == 15){
                                POPUP_WINDOW_SCORE.dismiss();
                                ShowBadgePopup("14");
                            } else if (countnosmoke == 18){
                                POPUP_WINDOW_SCORE.dismiss();
                                ShowBadgePopup("17");
                            } else if (countnosmoke == 22){
                                POPUP_WINDOW_SCORE.dismiss();
                                ShowBadgePopup("21");
                            } else if (countnosmoke == 29){
                                POPUP_WINDOW_SCORE.dismiss();
                                ShowBadgePopup("28");
                            }
                        }
                        catch (Exception sqlerror)
                        {
                            sqlerror.printStackTrace();
                        }

                    }

                    cursor2.close();
                    dbhelper2.close();
                    dbhelper.close();

                } catch( ParseException e ) {
                    e.printStackTrace();
                }

                // Dismisses on every path; after a badge has already closed it, this call has no
                // effect.
                POPUP_WINDOW_SCORE.dismiss();

                Log.d ("count" ," POPUP_WINDOW_SCORE.dismiss2();");
            }
        });
    }

    /**
     * The badge popup opened by ShowBadgePopup; each call replaces it, and both of its buttons
     * dismiss it.
     */
    public PopupWindow POPUP_WINDOW_SCORE1 = null;



    /**
     * Chooses a badge layout from the key and shows it full screen. The key must be one of the ten
     * strings used by ShowPopup's buttons: any other key leaves mPopupLayout null, and the button
     * lookups below then throw.
     */
    private void ShowBadgePopup(String nosmokeperiod) {
        Log.d ("popup" ,"popup badge show now");
        Log.d ("popup2" , nosmokeperiod);
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        final int deviceWidth = dm.widthPixels;
        final int deviceHeight = dm.heightPixels;

        LayoutInflater layoutInflater;
        layoutInflater = (LayoutInflater) LayoutInflater.from(getActivity());
        View mPopupLayout = null;

        if(nosmokeperiod.equalsIgnoreCase("zero")){
            mPopupLayout = layoutInflater.inflate(R.layout.badge_popup, null);
        }else if(nosmokeperiod.equalsIgnoreCase("one")){
            mPopupLayout = layoutInflater.inflate(R.layout.badgefirstday_popup, null);
        }else if( nosmokeperiod.equalsIgnoreCase("two")){
            mPopupLayout = layoutInflater.inflate(R.layout.badgesecondday_popup, null);
        }else if( nosmokeperiod.equalsIgnoreCase("four")){
            mPopupLayout = layoutInflater.inflate(R.layout.badgefourday_popup, null);
        }else if( nosmokeperiod.equalsIgnoreCase("five")){
            mPopupLayout = layoutInflater.inflate(R.layout.badgefiveday_popup, null);
        }else if( nosmokeperiod.equalsIgnoreCase("seven")){
            mPopupLayout = layoutInflater.inflate(R.layout.badgesevenday_popup, null);
        }else if( nosmokeperiod.equalsIgnoreCase("14")){
            mPopupLayout = layoutInflater.inflate(R.layout.badge14day_popup, null);
        }else if( nosmokeperiod.equalsIgnoreCase("17")){
            mPopupLayout = layoutInflater.inflate(R.layout.badge17day_popup, null);
        }else if( nosmokeperiod.equalsIgnoreCase("21")){
            mPopupLayout = layoutInflater.inflate(R.layout.badge21day_popup, null);
        }else if( nosmokeperiod.equalsIgnoreCase("28")){
            mPopupLayout = layoutInflater.inflate(R.layout.badge28day_popup, null);
        }

        // Creating the PopupWindow
        POPUP_WINDOW_SCORE1 = new PopupWindow();
        POPUP_WINDOW_SCORE1.setContentView(mPopupLayout);
        POPUP_WINDOW_SCORE1.setWidth(deviceWidth);
        POPUP_WINDOW_SCORE1.setHeight(deviceHeight);
        POPUP_WINDOW_SCORE1.setFocusable(true);
        POPUP_WINDOW_SCORE1.setBackgroundDrawable(null);
        POPUP_WINDOW_SCORE1.showAtLocation(mPopupLayout, Gravity.CENTER, 1,1);

        // Every badge layout must contain closebutton and sharesocial, because both lookups are
        // used without checks.
        Button btnClose = (Button) mPopupLayout.findViewById(R.id.closebutton);
        btnClose.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only the "zero" badge does more than log: it starts the activity again with a
                // copy of the intent that launched it.
                if( nosmokeperiod.equalsIgnoreCase("zero")) {
                    Log.d("refbadge", "zero");
                    Intent r2intent = getActivity().getIntent();
                    startActivity(new Intent(r2intent));

                }else if( nosmokeperiod.equalsIgnoreCase("one")) {
                    Log.d("badgecount", "one");
                }else if( nosmokeperiod.equalsIgnoreCase("two")) {
                }else if( nosmokeperiod.equalsIgnoreCase("four")) {
                    Log.d("badgecount", "four");
                }else if( nosmokeperiod.equalsIgnoreCase("five")) {
                    Log.d("badgecount", "five");
                }else if( nosmokeperiod.equalsIgnoreCase("seven")) {
                    Log.d("badgecount", "seven");
                }else if( nosmokeperiod.equalsIgnoreCase("14")) {
                }else if( nosmokeperiod.equalsIgnoreCase("17")) {
                }else if( nosmokeperiod.equalsIgnoreCase("21")) {
                }else if( nosmokeperiod.equalsIgnoreCase("28")) {
                }
                // Dismisses for every key, after any branch above has run.
                POPUP_WINDOW_SCORE1.dismiss();
            }

        });

        Button btnSocial = (Button) mPopupLayout.findViewById(R.id.sharesocial);
        btnSocial.setOnClickListener(new Button.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Log.d("popup" ,"popup badge");
                Bitmap iconBitmap = null;

                if( nosmokeperiod.equalsIgnoreCase("zero")) {
                    // Each key picks a share image; "14", "17", "21" and "28" all use
                    // nosmoke28day.
                    iconBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.nosmokezeroday);
                }else if(nosmokeperiod.equalsIgnoreCase("one")) {
                    iconBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.nosmokefirstday);
                }else if(nosmokeperiod.equalsIgnoreCase("two")) {
                    iconBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.nosmokesecondday);
                }else if(nosmokeperiod.equalsIgnoreCase("four")) {iconBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.nosmokefourday);
                }else if(nosmokeperiod.equalsIgnoreCase("five")) {iconBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.nosmokefiveday);
                }else if(nosmokeperiod.equalsIgnoreCase("seven")) {iconBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.nosmokesevenday);
                }else if(nosmokeperiod.equalsIgnoreCase("14")) {iconBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.nosmoke28day);
                }else if(nosmokeperiod.equalsIgnoreCase("17")) {iconBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.nosmoke28day);
                }else if(nosmokeperiod.equalsIgnoreCase("21")) {iconBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.nosmoke28day);
                }else if(nosmokeperiod.equalsIgnoreCase("28")) {iconBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.nosmoke28day);
                }

                // Saves the bitmap to the device's image store and gets back its content URI
                // string; on null the method returns and the badge popup stays open.
                String imagePath = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), iconBitmap, "Design", null);
                if (imagePath == null) {
                    return;
                }
                // The string returned by insertImage is turned into a Uri that receiving apps can
                // open through EXTRA_STREAM.
                Uri uri = Uri.parse(imagePath);

                // show the share dialog
                Intent intent = new Intent(Intent.ACTION_SEND);

                // set the type
                intent.setType("image/*");

                // add the image
                intent.putExtra(Intent.EXTRA_STREAM,
                        uri);

                // Sends a fixed text with the image; the chooser lets the user pick the target
                // app.
                intent.putExtra(Intent.EXTRA_TEXT, "I found something cool!");
                // start the chooser for sharing
                getActivity()
                        .startActivity(
                                Intent.createChooser(intent,
                                        "Share Your Design!"));

                // Closes the badge once the chooser has started, whatever the user picks in it.
                POPUP_WINDOW_SCORE1.dismiss();
            }
        });
    }


}
