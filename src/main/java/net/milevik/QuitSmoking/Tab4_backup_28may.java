/*
 * Shows a month calendar that marks each day stored in the SQLite table userrecords with a smoke
 * or a no-smoke icon, and lets the user record a day's state. Clicking a day up to today opens a
 * full-screen popup whose two buttons write YES or NO for that date through add(), then reread
 * every row into the shared events list and hand that list to the calendar. After a NO, the run of
 * NO rows since the last YES picks a badge popup, whose buttons close it or share an image, and
 * either way the activity is recreated. The events field is only ever appended to, and every
 * setEvents call passes a full list rather than a single day.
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
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.applandeo.materialcalendarview.EventDay;
import com.applandeo.materialcalendarview.listeners.OnDayClickListener;
import com.applandeo.materialcalendarview.listeners.OnSelectDateListener;
import com.facebook.FacebookSdk;
import com.facebook.share.widget.ShareDialog;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.milevik.QuitSmoking.utility.DBHelper;

/**
 * Lifecycle order matters here: onAttach fills the star arrays, onCreateView loads the stored days
 * and wires the handlers, onViewCreated moves the calendar back to the current month, and
 * onDestroy closes the helper kept in DH.
 */
public class Tab4_backup_28may extends Fragment
{
    public static Tab4_backup_28may instance;

    private FirebaseAnalytics mFirebaseAnalytics;
    ScrollView mScrollView;

    private String value = "";
    int scrollY = 0;



    /**
     * Helper handed from openDB to closeDB, which runs from onDestroy.
     */
    private DBHelper DH = null;
    private List<EventDay> mEvents = new ArrayList<>();

    /**
     * Shadowed by the local of the same name in onCreateView, so the handlers registered there
     * work on that local view, not on this field.
     */
    com.applandeo.materialcalendarview.CalendarView mCalendarView;
    ImageButton back;
    ImageButton next;
    public Context m_context;
    LayoutInflater m_inflater;
    /**
     * Filled in onAttach: entry i-1 holds the drawable id for star_i, or 0 where getIdentifier
     * finds no such drawable; starArrayen does the same for the _en variants.
     */
    int[] starArray;
    int[] starArrayen;

    private LinearLayout content;
    /**
     * Every icon the calendar shows comes from here: the initial load, both small buttons, both
     * popup buttons and refreshdb append to it and nothing removes entries, so a date written more
     * than once carries several EventDay entries.
     */
    List<EventDay> events = new ArrayList<>();
    private CalendarView calendarView;
    /**
     * Set by the popup buttons: reset to 0 after a YES, and after a NO it holds the length of the
     * trailing run of NO rows, which picks the badge.
     */
    int countnosmoke = 0;

    /**
     * Only logs the selected calendars; it changes no state of the fragment.
     */
    private OnSelectDateListener listener = new OnSelectDateListener()
    {
        @Override
        public void onSelect(List<Calendar> calendars)
        {
            Log.d("callme now","aa");
            calendars.toString();
            Log.d("callme now2",calendars.toString());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.activity_tab4, container, false);

        ShareDialog shareDialog = new ShareDialog(this);

        // The initial load below fills the field events, which the button, popup and refresh
        // handlers append to as well.

        //get the year, month, day from the real date
        Date date = new Date();

        // Today's year, month and day are formatted only for the log lines below; Integer.parseInt
        // there turns a padded month such as 03 into 3.
        SimpleDateFormat df = new SimpleDateFormat("yyyy");

        String year = df.format(date);

        df = new SimpleDateFormat("MM");
        String month = df.format(date);

        df = new SimpleDateFormat("dd");
        String day = df.format(date);

        Log.d("Todaytime",String.valueOf(Integer.parseInt(year.toString())));
        Log.d("Todaytime",String.valueOf(Integer.parseInt(month.toString())));
        Log.d("Todaytime",String.valueOf(Integer.parseInt(day.toString())));
        // Logs the signing key hashes before the calendar is built; this relies on getActivity(),
        // which is available because onAttach has already run.
        printKeyHash();

        FacebookSdk.sdkInitialize(getContext());

        Button sharefacebook=(Button)v.findViewById(R.id.button5);
        sharefacebook.setOnClickListener
                (
                        new View.OnClickListener()
                        {
                            public void onClick(View v)
                            {
                            }
                        }
                );

        // Local view looked up in the freshly inflated layout; every handler registered below
        // captures this local.
        com.applandeo.materialcalendarview.CalendarView mCalendarView = v.findViewById(R.id.calendarView);

        // Two helpers are created; the rows are read through mUDH1, both are closed after the
        // load, and openDB separately leaves a third helper in DH for onDestroy.
        DBHelper mUDH1 = new DBHelper(getActivity());

        SQLiteDatabase db1;
        db1 = mUDH1.getReadableDatabase();

        DBHelper mUDH = new DBHelper(getActivity());

        openDB();
        // No ORDER BY is given, so rows arrive in whatever order SQLite returns them; each row
        // becomes one icon.
        Cursor cursor =  mUDH1.getReadableDatabase().rawQuery("SELECT  * FROM userrecords", null);


        if (cursor.moveToFirst())
        {
            // The try wraps the whole loop: a row whose year, month or day is not a number, or
            // whose _STYPE is null, ends the load at that row while the icons of earlier rows
            // stay.
            try {
                do
                {
                    Calendar calendar = Calendar.getInstance();
                    String syear = cursor.getString(cursor.getColumnIndex("_YEAR"));
                    String smonth = cursor.getString(cursor.getColumnIndex("_MONTH"));
                    String sday = cursor.getString(cursor.getColumnIndex("_DAY"));
                    String stype = cursor.getString(cursor.getColumnIndex("_STYPE"));

                    // Months are stored 1-based but Calendar counts from 0, hence the minus one: a
                    // stored _MONTH of 3 becomes month index 2. Only year, month and day are set,
                    // so the time of day keeps the current time from getInstance.
                    calendar.set(Integer.parseInt(syear),Integer.parseInt(smonth)-1,Integer.parseInt(sday));
                    // Each row moves the shown page to its month, so after the loop the page shows
                    // the month of the last returned row until onViewCreated resets it.
                    mCalendarView.setDate(calendar);

                    // The comparison ignores case, so yes or Yes count as smoking; any other
                    // value, not only NO, gets the no-smoke icon.
                    if (stype.equalsIgnoreCase("YES")) {
                        Log.d("STYPE1", "YES");
                        Log.d("STYPE1", String.valueOf(cursor.getColumnIndex("_DAY")));
                        events.add(new EventDay(calendar, R.drawable.smoke));
                        // The complete list is handed over again on every row, not once after the
                        // loop.
                        mCalendarView.setEvents(events);
                    } else {
                        Log.d("STYPE2", "NO");
                        events.add(new EventDay(calendar, R.drawable.nosmoke));
                        mCalendarView.setEvents(events);
                    }
                }
                while (cursor.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        cursor.close();
        mUDH.close();
        mUDH1.close();

        /*register event for calendar view*/
        mCalendarView.setOnDayClickListener(new OnDayClickListener()
        {
            @Override
            public void onDayClick(EventDay eventDay)
            {
                List<EventDay> events = new ArrayList<>(Tab4_backup_28may.this.events);

                Calendar clickedDayCalendar =eventDay.getCalendar();
                int sdate = clickedDayCalendar.get(Calendar.DAY_OF_MONTH);
                int syear = clickedDayCalendar.get(Calendar.YEAR);
                int smonth = clickedDayCalendar.get(Calendar.MONTH);
                Log.d("P2",String.valueOf(sdate));
                Log.d("P3",String.valueOf(syear));
                Log.d("P4",String.valueOf(smonth));



                // Rebuilds the clicked date as text, adding one to undo the 0-based month: month
                // index 4 on day 9 gives year-5-9, which the yyyy-MM-dd parse reads as midnight of
                // that date despite the single digits.
                String dtStart = String.valueOf(syear)+"-"+String.valueOf(smonth+1)+"-"+String.valueOf(sdate);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                try
                {
                    Date dateStart = format.parse(dtStart);

                    final Date todaytime= new Date();

                    // dateStart is midnight of the clicked day while todaytime carries the current
                    // time, so any later day, or today only at exactly midnight, gives 0 or less
                    // and the alert. Example: at 14:00 a click on today compares 14:00 with 00:00
                    // of the same day, returns 1 and opens the popup; a click on tomorrow returns
                    // -1 and alerts.
                    if (todaytime.compareTo(dateStart)<=0)
                    {
                        //event clicked will be today or tmr
                        Log.d("todaydate","r2"+dateStart);
                        Log.d("todaydate","r3"+todaytime);
                        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                        alert.setTitle("Alert");
                        alert.setMessage("Too Fast");
                        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                Log.e("Tab5", "Reset All Records");
                                Log.i("morgan", "notification testing");
                                // The Yes button only resets the static Tab1.sday to "0"; nothing
                                // about the clicked day is stored.
                                Tab1.sday = "0";
                            }
                        });

                        alert.show();
                        // Returning here leaves the calendar untouched: a future day gets no
                        // banner icon and no toast.
                        return;
                    }
                    else
                    {
                        //pop up
                        Log.d("todaydate","r1"+dateStart);
                        Log.d("todaydate","r4"+todaytime);
                        String sdatetest=String.valueOf(sdate);
                        String smonthtest=String.valueOf(smonth+1);
                        String syeartest = String.valueOf(syear);
                        // The popup receives unpadded strings, such as 5 for day five, and add()
                        // later stores them as given.
                        ShowPopup(syeartest,smonthtest,sdatetest);
                        Log.d("todaydate",todaytime.toString());
                    }
                } catch (ParseException e)
                {
                    // A parse failure skips the popup but still falls through to the banner and
                    // toast below.
                    e.printStackTrace();
                }

                Log.d("CDate",clickedDayCalendar.toString());
                // ddd is the same Calendar object as clickedDayCalendar, not a copy. The set on
                // the next line also applies to the date carried by the banner EventDay added below.
                Calendar ddd = clickedDayCalendar;

                ddd.set(ddd.get(Calendar.YEAR),ddd.get(Calendar.MONTH),ddd.get(Calendar.DAY_OF_MONTH));
                Log.d("CDate2",String.valueOf(ddd.get(Calendar.DAY_OF_MONTH)));
                Log.d("CDate3",String.valueOf(ddd.get(Calendar.MONTH)));
                Log.d("CDate4",String.valueOf(ddd.get(Calendar.YEAR)));


                Log.i("my", "click me: "+ddd.get(Calendar.YEAR)+"/"+ddd.get(Calendar.MONTH)+"/"+ddd.get(Calendar.AM_PM));

                // This is how you get the first day in the current page.
                Calendar currentPageDate = mCalendarView.getCurrentPageDate();
                int month = currentPageDate.get(Calendar.MONTH);
                int year = currentPageDate.get(Calendar.YEAR);

                // This events is the handler's own copy of the shown icons, so the banner is added
                // for this click alone and the field keeps no banner.
                events.add(new EventDay(clickedDayCalendar, R.drawable.banner));
                List<EventDay> selectedDates = new ArrayList<>();
                // The calendar now shows the stored icons plus a banner on the clicked day; the
                // next setEvents from any other handler passes the field alone and drops the
                // banner.
                mCalendarView.setEvents(events);

                // Shows the clicked day's full date-and-time text as a long toast.
                Toast.makeText(getContext(), eventDay.getCalendar().getTime().toString(), Toast.LENGTH_LONG).show();
            }
        });



        //register small button
        Button btn_add = (Button)v.findViewById(R.id.button2);
        btn_add.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                //get the today time

                Date techtime= new Date();
                // Formatting today into parts and parsing them back yields today at midnight with
                // the time of day dropped; a month of 03 becomes 3 before the parse.
                SimpleDateFormat dfx = new SimpleDateFormat("yyyy");
                String syear = dfx.format(techtime);
                dfx = new SimpleDateFormat("MM");
                String smonth = dfx.format(techtime);
                dfx = new SimpleDateFormat("dd");
                String sday = dfx.format(techtime);

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String dtStart = String.valueOf(Integer.parseInt(syear))+"-"+String.valueOf(Integer.parseInt(smonth))+"-"+String.valueOf(Integer.parseInt(sday));

                try
                {
                    Calendar calendar = Calendar.getInstance();
                    Date dateStart = format.parse(dtStart);
                    Log.d("Todaytime",String.valueOf(dateStart));
                    calendar.setTime(dateStart);
                    // Only the in-memory list changes; nothing is written through add(), so this
                    // icon is gone once the activity is recreated and onCreateView reloads from
                    // the table.
                    events.add(new EventDay(calendar, R.drawable.nosmoke));
                    mCalendarView.setEvents(events);
                } catch (ParseException e)
                {
                    e.printStackTrace();
                }
            }
        });

        //register small button
        Button btn_remove = (Button)v.findViewById(R.id.button3);
        // Mirror of the add button that marks today with the smoke icon; it likewise writes
        // nothing to the table.
        btn_remove.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                //get the today time
                Date techtime= new Date();
                //get the year, month, day from the real date
                SimpleDateFormat df = new SimpleDateFormat("yyyy");
                String year = df.format(techtime);

                df = new SimpleDateFormat("MM");
                String month = df.format(techtime);

                df = new SimpleDateFormat("dd");
                String day = df.format(techtime);



                Log.d("Todaytime",String.valueOf(Integer.parseInt(year.toString())));
                Log.d("Todaytime",String.valueOf(Integer.parseInt(month.toString())));
                Log.d("Todaytime",String.valueOf(Integer.parseInt(day.toString())));

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String dtStart = String.valueOf(Integer.parseInt(year.toString()))+"-"+String.valueOf(Integer.parseInt(month.toString()))+"-"+String.valueOf(Integer.parseInt(day.toString()));

                try
                {
                    //set to smoke
                    Calendar calendar = Calendar.getInstance();
                    Date dateStart = format.parse(dtStart);
                    Log.d("Todaytime",String.valueOf(dateStart));
                    calendar.setTime(dateStart);
                    events.add(new EventDay(calendar, R.drawable.smoke));
                    mCalendarView.setEvents(events);
                } catch (ParseException e)
                {
                    e.printStackTrace();
                }
            }
        });

        return v;
    }


 public void printKeyHash()
 {
     // print out the key hash
     try
     {
         // Looks up this app's own package by its literal name; a NameNotFoundException is only
         // logged, and so is a missing SHA algorithm.
         PackageInfo info = getActivity().getPackageManager().getPackageInfo("net.milevik.QuitSmoking", PackageManager.GET_SIGNATURES);
         // One SHA digest per signing certificate, logged as Base64 on a single line because of
         // NO_WRAP.
         for (Signature signature : info.signatures) {
             MessageDigest md = MessageDigest.getInstance("SHA");
             md.update(signature.toByteArray());
             Log.d("Keyhash", Base64.encodeToString(md.digest(), Base64.NO_WRAP));
         }
     } catch (PackageManager.NameNotFoundException e)
     {
         e.printStackTrace();
     } catch (NoSuchAlgorithmException e) {
         e.printStackTrace();
     }
 }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The cast requires the host to be MainActivity; any other activity throws
        // ClassCastException here, before the arrays are built.
        MainActivity mainActivity = (MainActivity) activity;
        m_context = activity.getApplicationContext();
        m_inflater = activity.getLayoutInflater();
        // Both arrays hold 43 slots, one per star drawable number from 1 to 43, so slot i-1
        // belongs to star number i.
        starArray = new int[43];
        starArrayen = new int[43];
        Resources res = activity.getResources();
        // look up the star drawables star_1..star_43 and their English variants
        for (int i = 1; i <= 43; i++)
        {
            // getIdentifier returns 0 when no drawable of that name exists in the package, and
            // that 0 is stored as is.
            int resId = res.getIdentifier(String.format("star_%d", Integer.valueOf(i)), "drawable", "net.milevik.QuitSmoking");
            int resIdEn = res.getIdentifier(String.format("star_%d_en", Integer.valueOf(i)), "drawable", "net.milevik.QuitSmoking");
            starArray[i - 1] = resId;
            starArrayen[i - 1] = resIdEn;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        List<EventDay> events = new ArrayList<>();
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        com.applandeo.materialcalendarview.CalendarView mCalendarView = (com.applandeo.materialcalendarview.CalendarView) view.findViewById(R.id.calendarView);
        // Runs after onCreateView, whose load loop left the page on the month of the last stored
        // row; this brings the view back to the current month.
        mCalendarView.showCurrentMonthPage();
    }


   /**
    * Writes one day's state: it counts rows matching year, month and day, updates their _STYPE
    * when any exist and inserts a new row otherwise, so a date already present is changed in place
    * rather than added again. The values are spliced into the SQL text, so year, month and day are
    * expected as plain numbers, as the popup buttons pass them.
    */
   private void add(String year, String month, String day,String stype)
    {
        Log.d("openDBadd","add db");
        SQLiteDatabase xDB;
        DBHelper mUDH = new DBHelper(getActivity());
        // Updates and inserts go through xDB, obtained from getReadableDatabase; the counting
        // cursor comes from a second call on the same helper.
        xDB=mUDH.getReadableDatabase();
        new DBHelper(getActivity());

        //query select from db if have record then upadte only
        String selectQuery = "SELECT  * FROM userrecords where _YEAR="+year+" "+"and _MONTH="+month+" "+"and _DAY="+day;

        Cursor cursor1 =  mUDH.getReadableDatabase().rawQuery(selectQuery, null);
        int counter = cursor1.getCount();
        Log.d("counter",String.valueOf(counter));
        // Any match, even several rows, takes the update path, and the update changes every
        // matching row.
        if(counter>0)
        {

            String upadtequery="UPDATE userrecords SET _STYPE = "+"'"+stype+"'"+" "+"WHERE _YEAR = "+"'"+year+"'"+" "+"and _MONTH = "+"'"+month+"'"+" "+"and _DAY="+"'"+day+"'";

            Log.d("update state",upadtequery);
            xDB.execSQL(upadtequery);
        }
        else
        {
            Log.d("update state","less than 0");
            // New rows store every value as text, matching how the load loops read them back with
            // getString and parse them.
            ContentValues values = new ContentValues();
            values.put("_YEAR", year.toString());
            values.put("_MONTH", month.toString());
            values.put("_DAY", day.toString());
            values.put("_STYPE", stype);
            xDB.insert("userrecords", null, values);
        }
        cursor1.close();
        // Closing mUDH closes the database used for both the query and the write.
        mUDH.close();
    }


    /**
     * Each call replaces DH with a fresh helper; closeDB acts only on the one stored last.
     */
    private void openDB()
    {
        Log.d("openDB","opendb");
        DH = new DBHelper(getActivity());
    }

    /**
     * Throws NullPointerException if openDB has never run, since DH starts as null.
     */
    private void closeDB()
    {
        DH.close();
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        closeDB();
    }

    /**
     * Kept in fields so the nested button handlers can dismiss the popup shown last; each
     * ShowPopup call replaces the first field and each ShowBadgePopup call the second.
     */
    private PopupWindow POPUP_WINDOW_SCORE = null;
    public PopupWindow POPUP_WINDOW_SCORE1 = null;

    /**
     * Opens a full-screen focusable popup for one date, given as unpadded year, 1-based month and
     * day strings, with a smoke button and a no-smoke button; each button adds an icon, writes the
     * choice through add(), rereads the whole table into events and dismisses the popup.
     */
    private
    void ShowPopup(String syear,String smonth,String sdate)
    {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int deviceWidth = displayMetrics.widthPixels;
        int deviceHeight = displayMetrics.heightPixels;

        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.layout_popup, null);

        POPUP_WINDOW_SCORE = new PopupWindow();
        POPUP_WINDOW_SCORE.setContentView(layout);
        // Using the display's width and height in pixels makes the popup cover the whole screen.
        POPUP_WINDOW_SCORE.setWidth(deviceWidth);
        POPUP_WINDOW_SCORE.setHeight(deviceHeight);
        POPUP_WINDOW_SCORE.setFocusable(true);
        POPUP_WINDOW_SCORE.setBackgroundDrawable(null);
        POPUP_WINDOW_SCORE.showAtLocation(layout, Gravity.CENTER, 1, 1);


        String showmyday = syear+"-"+smonth+"-"+sdate;
        TextView lblMessage = (TextView) layout.findViewById(R.id.layout_popup_txtMessage);
        // The message shows the date as year-month-day from the unpadded strings, such as
        // year-5-9.
        lblMessage.setText(showmyday);

        Button butOne = (Button) layout.findViewById(R.id.layout_popup_butOne);
        // Looked up in the activity's view tree, not in the fragment view, so the calendar must be
        // attached to the activity when the popup is built.
        com.applandeo.materialcalendarview.CalendarView mCalendarView = (com.applandeo.materialcalendarview.CalendarView) getActivity().findViewById(R.id.calendarView);
        butOne.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                // Rebuilds the date from the captured strings and parses it to midnight of that
                // day for the icon.
                String dtStart = String.valueOf(Integer.parseInt(syear))+"-"+String.valueOf(Integer.parseInt(smonth))+"-"+String.valueOf(Integer.parseInt(sdate));
                try
                {
                    //set to smoke
                    Calendar calendar = Calendar.getInstance();
                    Date dateStart = format.parse(dtStart);
                    Log.d("Todaytime",String.valueOf(dateStart));
                    calendar.setTime(dateStart);
                    // The icon is added before the write, and the reload below appends another
                    // entry for every stored row, so this date ends up in events more than once.
                    events.add(new EventDay(calendar, R.drawable.smoke));
                    mCalendarView.setEvents(events);
                    // A smoking day ends any no-smoke run, so the counter starts over at 0.
                    countnosmoke=0;

                    // Stores YES; the day string goes in without parsing because it already has no
                    // padding.
                    add(String.valueOf(Integer.parseInt(syear)),String.valueOf(Integer.parseInt(smonth)), String.valueOf(sdate),"YES");

                    DBHelper mUDH = new DBHelper(getActivity());

                    SQLiteDatabase xDB = mUDH.getReadableDatabase();

                    DBHelper mUDH1 = new DBHelper(getActivity());

                    openDB();
                    Cursor cursor =  mUDH.getReadableDatabase().rawQuery("SELECT  * FROM userrecords", null);

                    // Same reload as in onCreateView but without counting; a bad row stops it in
                    // the same way and earlier rows keep their icons.
                    if (cursor.moveToFirst())
                    {
                        try {
                            do
                            {

                                Calendar calendar1 = Calendar.getInstance();
                                String testsyear = cursor.getString(cursor.getColumnIndex("_YEAR"));
                                String testsmonth = cursor.getString(cursor.getColumnIndex("_MONTH"));
                                String testsday = cursor.getString(cursor.getColumnIndex("_DAY"));
                                String teststype = cursor.getString(cursor.getColumnIndex("_STYPE"));

                                calendar1.set(Integer.parseInt(testsyear),Integer.parseInt(testsmonth)-1,Integer.parseInt(testsday));
                                mCalendarView.setDate(calendar1);

                                if (teststype.equalsIgnoreCase("YES")) {
                                    events.add(new EventDay(calendar1, R.drawable.smoke));
                                    Log.d("current smoke=","YES");
                                } else {
                                    events.add(new EventDay(calendar1, R.drawable.nosmoke));

                                    Log.d("current smoke=", "NO");
                                }

                                mCalendarView.setEvents(events);
                            }
                            while (cursor.moveToNext());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Log.d("No smoke count",String.valueOf(countnosmoke));
                    cursor.close();
                    mUDH1.close();
                    mUDH.close();

                } catch (ParseException e)
                {
                    e.printStackTrace();
                }

                // Runs on both the success path and the ParseException path.
                POPUP_WINDOW_SCORE.dismiss();
            }
        });

        Button butTwo = (Button) layout.findViewById(R.id.layout_popup_butTwo);
        butTwo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                //insert to db to show the calendar picture
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String dtStart = String.valueOf(Integer.parseInt(syear))+"-"+String.valueOf(Integer.parseInt(smonth))+"-"+String.valueOf(Integer.parseInt(sdate));
                try
                {
                    Calendar calendar = Calendar.getInstance();
                    Date dateStart = format.parse(dtStart);
                    Log.d("Todaytime",String.valueOf(dateStart));
                    calendar.setTime(dateStart);
                    // Shown at once, before add() writes NO and the reload below appends every row
                    // again.
                    events.add(new EventDay(calendar, R.drawable.nosmoke));
                    mCalendarView.setEvents(events);
                    //update db
                    add(String.valueOf(Integer.parseInt(syear)),String.valueOf(Integer.parseInt(smonth)), String.valueOf(sdate),"NO");

                    //query all the record
                    DBHelper mUDH = new DBHelper(getActivity());

                    SQLiteDatabase xDB = mUDH.getReadableDatabase();

                    DBHelper mUDH1 = new DBHelper(getActivity());

                    openDB();
                    // The run counted below follows the query's row order, which has no ORDER BY,
                    // rather than sorted dates.
                    Cursor cursor =  mUDH.getReadableDatabase().rawQuery("SELECT  * FROM userrecords", null);

                    // countnosmoke is reset before this loop. Each YES row sets it to 0 and
                    // each NO row adds one, so it ends as the run of NO rows after the last YES
                    // row. For example, rows YES, NO, NO end at 2. With no YES row at all, the
                    // count is the number of NO rows.
                    countnosmoke = 0;
                    if (cursor.moveToFirst())
                    {
                        try {
                            do
                            {

                                Calendar calendar1 = Calendar.getInstance();
                                String testsyear = cursor.getString(cursor.getColumnIndex("_YEAR"));
                                String testsmonth = cursor.getString(cursor.getColumnIndex("_MONTH"));
                                String testsday = cursor.getString(cursor.getColumnIndex("_DAY"));
                                String teststype = cursor.getString(cursor.getColumnIndex("_STYPE"));

                                calendar1.set(Integer.parseInt(testsyear),Integer.parseInt(testsmonth)-1,Integer.parseInt(testsday));
                                mCalendarView.setDate(calendar1);

                                if (teststype.equalsIgnoreCase("YES")) {
                                    events.add(new EventDay(calendar1, R.drawable.smoke));
                                    countnosmoke=0;
                                    Log.d("current smoke2=","YES");

                                } else {
                                    events.add(new EventDay(calendar1, R.drawable.nosmoke));

                                    countnosmoke++;
                                    Log.d("current smoke2=", "NO");
                                    Log.d("No Smoke Count",String.valueOf(countnosmoke));

                                }

                                mCalendarView.setEvents(events);
                            }
                            while (cursor.moveToNext());
                            Log.d("No Smoke Count",String.valueOf(countnosmoke));
                            //query by calculate no smoke
                            if(countnosmoke==1)
                            {
                                // The date popup is hidden before the badge popup opens over the
                                // screen.
                                POPUP_WINDOW_SCORE.dismiss();
                                ShowBadgePopup("zero");
                            }else if(countnosmoke==2)
                            {
                                POPUP_WINDOW_SCORE.dismiss();
                                ShowBadgePopup("two");
                            }else if(countnosmoke==4)
                            {
                                POPUP_WINDOW_SCORE.dismiss();
                                ShowBadgePopup("four");
                            }else if(countnosmoke==5)
                            {
                                POPUP_WINDOW_SCORE.dismiss();
                                ShowBadgePopup("five");
                            }else if(countnosmoke==7)
                            {
                                POPUP_WINDOW_SCORE.dismiss();
                                ShowBadgePopup("seven");
                            }else if(countnosmoke==28)
                            {
                                POPUP_WINDOW_SCORE.dismiss();
                                ShowBadgePopup("28");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    cursor.close();
                    mUDH1.close();
                    mUDH.close();


                } catch (ParseException e)
                {
                    e.printStackTrace();
                }

                POPUP_WINDOW_SCORE.dismiss();
            }
        });
    }

    /**
     * Opens a full-screen badge popup chosen by the period key, then wires a close button and a
     * share button; both dismiss the badge and recreate the activity, which rebuilds this fragment
     * from the table.
     */
    private
    void ShowBadgePopup(String nosmokeperiod)
    {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int deviceWidth = displayMetrics.widthPixels;
        int deviceHeight = displayMetrics.heightPixels;
        View layout;



        // Each key maps to one badge layout, and the match ignores case.
        if(nosmokeperiod.equalsIgnoreCase("zero"))
        {
            layout = LayoutInflater.from(getActivity()).inflate(R.layout.badge_popup, null);
        }else if(nosmokeperiod.equalsIgnoreCase("one"))
        {
            layout = LayoutInflater.from(getActivity()).inflate(R.layout.badgefirstday_popup_bk, null);
        }else if(nosmokeperiod.equalsIgnoreCase("two"))
        {
            layout = LayoutInflater.from(getActivity()).inflate(R.layout.badgesecondday_popup_bk, null);
        }else if(nosmokeperiod.equalsIgnoreCase("four"))
        {
            layout = LayoutInflater.from(getActivity()).inflate(R.layout.badgefourday_popup, null);
        }else if(nosmokeperiod.equalsIgnoreCase("five"))
        {
            layout = LayoutInflater.from(getActivity()).inflate(R.layout.badgefiveday_popup, null);
        }
        else if(nosmokeperiod.equalsIgnoreCase("seven"))
        {
            layout = LayoutInflater.from(getActivity()).inflate(R.layout.badgesevenday_popup, null);
        }else if(nosmokeperiod.equalsIgnoreCase("28"))
        {
            layout = LayoutInflater.from(getActivity()).inflate(R.layout.badge28day_popup, null);
        }else
        {
            layout=null;
        }





        POPUP_WINDOW_SCORE1 = new PopupWindow();
        POPUP_WINDOW_SCORE1.setContentView(layout);
        POPUP_WINDOW_SCORE1.setWidth(deviceWidth);
        POPUP_WINDOW_SCORE1.setHeight(deviceHeight);
        POPUP_WINDOW_SCORE1.setFocusable(true);
        POPUP_WINDOW_SCORE1.setBackgroundDrawable(null);
        POPUP_WINDOW_SCORE1.showAtLocation(layout, Gravity.CENTER, 1, 1);


        // Each badge layout is looked up for views with the ids closebutton and sharesocial, which
        // the handlers below attach to.
        Button butOne = (Button) layout.findViewById(R.id.closebutton);
        butOne.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Log.d("popup","popup badge");

                POPUP_WINDOW_SCORE1.dismiss();
                //turn back to the smokecalendar
                getActivity().recreate();
            }

        });

        Button butTwo = (Button) layout.findViewById(R.id.sharesocial);
        butTwo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                //share to social
                Log.d("popup","popup badge");

                Bitmap icon=null;
                // Same key-to-drawable mapping as the layouts above, so the shared image matches
                // the badge shown.
                if(nosmokeperiod.equalsIgnoreCase("zero"))
                {
                     icon = BitmapFactory.decodeResource(getContext().getResources(),
                            R.drawable.nosmokezeroday);
                }else if(nosmokeperiod.equalsIgnoreCase("one"))
                {
                     icon = BitmapFactory.decodeResource(getContext().getResources(),
                            R.drawable.nosmokefirstday);
                }else if(nosmokeperiod.equalsIgnoreCase("two"))
                {
                     icon = BitmapFactory.decodeResource(getContext().getResources(),
                            R.drawable.nosmokesecondday);
                }else if(nosmokeperiod.equalsIgnoreCase("four"))
                {
                     icon = BitmapFactory.decodeResource(getContext().getResources(),
                            R.drawable.nosmokefourday);
                }else if(nosmokeperiod.equalsIgnoreCase("five"))
                {
                     icon = BitmapFactory.decodeResource(getContext().getResources(),
                            R.drawable.nosmokefiveday);
                }else if(nosmokeperiod.equalsIgnoreCase("seven"))
                {
                     icon = BitmapFactory.decodeResource(getContext().getResources(),
                            R.drawable.nosmokesevenday);
                }else if(nosmokeperiod.equalsIgnoreCase("28"))
                {
                     icon = BitmapFactory.decodeResource(getContext().getResources(),
                            R.drawable.nosmoke28day);
                }

                // The bitmap is written to the shared image store under the title Design, and the
                // returned content URI string becomes the attachment.
                String path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), icon, "Design", null);
                Uri imageUri =  Uri.parse(path);

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, imageUri);
                share.putExtra(Intent.EXTRA_TEXT, "I found something cool!");

                getActivity().startActivity(Intent.createChooser(share, "Share Your Design!"));

                // The badge closes and the activity is recreated right after the chooser is
                // started.
                POPUP_WINDOW_SCORE1.dismiss();
                getActivity().recreate();
            }
        });

    }

    /**
     * Rereads every stored row into the shared events list and sets it on the calendar found in
     * the activity's view tree, then recreates the activity, which replaces this fragment and
     * loads the table again in onCreateView.
     */
    public void refreshdb()
    {
        Log.d("refreshdb","call me");
        SQLiteDatabase mDB;
        DBHelper mUDH = new DBHelper(getActivity());
        mDB=mUDH.getReadableDatabase();
        DBHelper mUDH1 = new DBHelper(getActivity());
        openDB();
        com.applandeo.materialcalendarview.CalendarView mCalendarView = (com.applandeo.materialcalendarview.CalendarView) getActivity().findViewById(R.id.calendarView);

        Cursor cursor =  mUDH.getReadableDatabase().rawQuery("SELECT  * FROM userrecords", null);

        if (cursor.moveToFirst())
        {
            try {
                do
                {

                    Calendar calendar = Calendar.getInstance();

                    String testsyear = cursor.getString(cursor.getColumnIndex("_YEAR"));
                    String testsmonth = cursor.getString(cursor.getColumnIndex("_MONTH"));
                    String testsday = cursor.getString(cursor.getColumnIndex("_DAY"));
                    String teststype = cursor.getString(cursor.getColumnIndex("_STYPE"));

                    Log.d("refresh part",testsyear+"-"+testsmonth+"-"+testsday);

                    // Same shift from 1-based stored month to 0-based Calendar month as the other
                    // loops; unlike them, this loop does not move the shown page.
                    calendar.set(Integer.parseInt(testsyear),Integer.parseInt(testsmonth)-1,Integer.parseInt(testsday));

                    if (teststype.equalsIgnoreCase("YES"))
                    {

                        events.add(new EventDay(calendar, R.drawable.smoke));
                        Log.d("current refresh smoke=", "YES");
                        mCalendarView.setEvents(events);
                    }else
                    {
                        events.add(new EventDay(calendar, R.drawable.nosmoke));

                        Log.d("current refresh smoke=", "NO");
                        mCalendarView.setEvents(events);
                    }
                }
                while (cursor.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        cursor.close();
        mUDH1.close();
        mUDH.close();
        getActivity().recreate();
    }
}
