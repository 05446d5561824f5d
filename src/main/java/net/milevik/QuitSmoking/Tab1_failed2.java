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

public class Tab1_failed2 extends Fragment  {

    public static Tab1_failed2 instance;

    private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";

    // Validates the picked quit date and stores it, or asks the user to pick again if it lies in the past
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    Log.d("xxx","YYYY/MM/DD " + year+"/"+monthOfYear+"/"+dayOfMonth);

                    Calendar c1 = Calendar.getInstance();
                    // Clearing the time of day makes picking today yield 0 instead of a small
                    // negative value, which would be rejected as past.
                    c1.set(Calendar.HOUR_OF_DAY, 0);
                    c1.set(Calendar.MINUTE, 0);
                    c1.set(Calendar.SECOND, 0);
                    c1.set(Calendar.MILLISECOND, 0);

                    Calendar c2 = Calendar.getInstance();
                    c2.set(Calendar.YEAR, year);
                    // The picker's month is zero-based like Calendar.MONTH. It is stored as 1 to
                    // 12 below, and the readers subtract 1 again.
                    c2.set(Calendar.MONTH, monthOfYear);
                    c2.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    c2.set(Calendar.HOUR_OF_DAY, 0);
                    c2.set(Calendar.MINUTE, 0);
                    c2.set(Calendar.SECOND, 0);
                    c2.set(Calendar.MILLISECOND, 0);


                    long time1 = c1.getTimeInMillis();
                    long time2 = c2.getTimeInMillis();
                    // Both calendars sit at local midnight, so this is a whole-day count. Picking
                    // tomorrow gives 86,400,000 / 86,400,000 = 1 and picking today gives 0. Across
                    // a daylight-saving change a span can be an hour short, and integer division
                    // then drops a day.
                    long diffDays = (time2 - time1) / (24 * 60 * 60 * 1000);
                    Log.d("danny ", "DiffDays::::::: "+ diffDays);
                    Log.d("danny","----------!!!!!!!!!!!!!---------"+c1.get(Calendar.YEAR)+"-"+c1.get(Calendar.MONTH)+"-"+c1.get(Calendar.DAY_OF_MONTH));
                    Log.d("danny","----------!!!!!!!!!!!!!---------"+c2.get(Calendar.YEAR)+"-"+c2.get(Calendar.MONTH)+"-"+c2.get(Calendar.DAY_OF_MONTH));
                    // Today's date is stored with a 1-based month before validation, so it is
                    // updated even when the pick is rejected.
                    CCMCPreferences.setIntForKey(m_context, "nowyear", c1.get(Calendar.YEAR));
                    CCMCPreferences.setIntForKey(m_context, "nowmonth", c1.get(Calendar.MONTH)+1);
                    CCMCPreferences.setIntForKey(m_context, "nowday", c1.get(Calendar.DAY_OF_MONTH));
                    // Only dates before today are rejected. Today (0) is accepted and treated as
                    // the quit day.
                    if (diffDays < 0)
                    {
                        Log.d("danny ", "DiffDays:>>>>>>>0: "+ (diffDays < 0));
                        // A missing language preference defaults to the Chinese value, so the
                        // Chinese dialog is the fallback.
                        if(CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi))==0)
                        {
                        AlertDialog.Builder builder = new AlertDialog.Builder(m_activity);
                        builder.setTitle(R.string.datepicker_error);
                        // The dialog cannot be cancelled, so the only way out is to pick a date
                        // again.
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
                        CCMCPreferences.setIntForKey(m_context, getString(R.string.remainDayToQuit), (int)diffDays);
                        CCMCPreferences.setIntForKey(m_context, getString(R.string.quityear), year);
                        CCMCPreferences.setIntForKey(m_context, getString(R.string.quitmonth), monthOfYear+1);
                        CCMCPreferences.setIntForKey(m_context, getString(R.string.quitday), dayOfMonth);
                        // Before setup is finished the picked date is only stored. Nothing is
                        // shown or scheduled.
                        if(CCMCPreferences.getBoolForKey(m_context, getString(R.string.finishedSetup), false)){
                            // This reads back the value written just above, so it equals diffDays.
                            if ( CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit), -1) > 0) {
                                showRemainDay(CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit), -1));
                            }
                            else{
                                // For a quit date of today, existing notifications are cleared
                                // before the "action" one is scheduled. The ready stage and a zero
                                // day count are then recorded.
                                CCMCLocalNotification.cancelAllNotification(m_context, m_activity, true);
                                createNotification("action");
                                CCMCPreferences.setStringForKey(m_context, getString(R.string.readytoquit),getString( R.string.readystagenow));
                                CCMCPreferences.setIntForKey(m_context, getString(R.string.remainDayCount), 0);
                                progress();
                            }
                        }
                    }

                }
            };

    public ScrollView contentView;
    LinearLayout shareLayout;
    View tempView;
    RelativeLayout paperLayout;
    private Activity m_activity;
    Context m_context;
    LayoutInflater m_inflater;
    private String value = "";
    MainActivity mainActivity;


    boolean  running ;
    public static String smokeornot="0";
    public static String skipalert="0";
    public static String sday;

    String msg;
    int textLength = 0;
    int textLength2 = 0;
    int textLength3=0;
    int textLength4=0;

    String planDailySmoke = "0";
    String planPrice = "0";
    float planTarget = 0;
    String planItem ="";
    String QuitReason1 = "0";
    String QuitReason2 = "0";
    String QuitReason3 = "0";
    String QuitReason4 = "0";
    String QuitReason5 = "0";
    String QuitReason6 = "0";
    String QuitReason7 = "0";
    String QuitReason0 = "";
    String webcontentString;
    String youtubeId;

    public CCMCDatabase db = null;

    private boolean pendingPublishReauthorization = false;

    private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");

    private DBHelper DH=null;
    ImageButton back,skip,showintent;

    int  radioGroupSelectId;
    int  radioGroupSelectId2;

    int seconds=0;

    int tmpDecision;

    // DateTime
    String myear = "";
    String mmonth = "";
    String mday = "";
    String mhh = "";
    String mmm = "";
    String userdate = "";
    RadioGroup mRadioGroup;
    RadioGroup mRadioGroup2;
    View timerView;
    LinearLayout progress;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        m_activity = activity;
        mainActivity = (MainActivity) activity;
        m_inflater = m_activity.getLayoutInflater();
        m_context = m_activity.getApplicationContext();
        db = new CCMCDatabase(m_context);
        db.databaseWithName("quitsmoking3.sqlite");

        Intent intent = new Intent(m_activity, QuitSmokingService.class);
        intent.putExtra("context", Tab1_failed2.class);
        // Stopping first means any running instance is torn down before the service is started
        // again.
        m_activity.stopService(intent);
        m_activity.startService(intent);

        // Opening the database forces DBHelper to create or upgrade it before openDB runs.
        new DBHelper(getActivity()).getReadableDatabase();
        new DBHelper(getActivity());
        openDB();

        running=true;
        Log.e("JACKY","UserID"+CCMCPreferences.getStringForKey(m_context, getString(R.string.userid), "null"));
    }

    /**
     * Returns whole days from today's midnight to the stored quit date. This is negative once the
     * date has passed. If no date is stored, the -1 defaults still form a distant past date under
     * the default lenient Calendar, giving a large negative number rather than an error.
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
        long diffDays = (time2 - time1) / (24 * 60 * 60 * 1000);
        Log.e("QuitSmokingService ", "DiffDays: "+ diffDays);
        return (int) diffDays;


    }
    /**
     * Returns whole hours from now to the stored quit date and time, truncated toward zero. 90
     * minutes ahead gives 1, and 90 minutes past gives -1.
     */
    long timediff(){
        int year =  CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quityear), -1);
        int month =  CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmonth), -1) - 1;
        int day =  CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitday), -1);
        int mhour =  CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quithour), -1);
        int mMinute =  CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmin), -1);
        int mSecond =  CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitsec), -1);
        Calendar c1 = Calendar.getInstance();
        // Only milliseconds are cleared, because the current hour, minute and second take part in
        // the difference.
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



}
