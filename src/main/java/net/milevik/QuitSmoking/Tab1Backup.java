/*
 * Fragment that connects to its hosting MainActivity, opens a named SQLite database, restarts
 * QuitSmokingService and opens the DBHelper database when it is attached. It works out the time
 * left until a quit date kept in CCMCPreferences, in whole days (datediff) or whole hours
 * (timediff). A date-picker listener checks a picked quit date against today. It rejects a past
 * date with a dialog that reopens the picker, and otherwise stores the date and, once setup is
 * finished, either shows the days left or switches to the quit stage. Quit months are stored
 * 1-based, while Calendar and DatePicker use 0-based months, so readers subtract 1 and the writer
 * adds 1.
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

public class Tab1Backup extends Fragment
{
    public static Tab1Backup instance;
    public static String smokeornot = "0";
    public static String skipalert = "0";
    private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
    private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
    // Source String
    String webcontentString, youtubeId;
    MainActivity mainActivity;
    // View
    public ScrollView contentView;
    // Layouts
    LinearLayout progress;
    RelativeLayout paperLayout;
	LinearLayout shareLayout;
    
    // View
    View timerView;
    View tempView;
    
    ImageButton showintent;
    ImageButton skip;
	ImageButton back;
    
    String msg;
    
    boolean running;
    
    RadioGroup mRadioGroup;
    RadioGroup mRadioGroup2;
    int radioGroupSelectId;
    int radioGroupSelectId2;
    int textLength ;
    int textLength2 ;
    int textLength3 ;
    int textLength4 ;
    
    private String value = "";
    
    String planDailySmoke = "0";
    String planPrice = "0";
    float planTarget = (float) 0.0;
    String planItem = "";
 
    String QuitReason1 = "0";
    String QuitReason2 = "0";
    String QuitReason3 = "0";
    String QuitReason4 = "0";
    String QuitReason5 = "0";
    String QuitReason6 = "0";
    String QuitReason7 = "0";
    String QuitReason0 = "";
 
    public CCMCDatabase db = null;
    private Activity m_activity;
 
    Context m_context;
    LayoutInflater m_inflater;
    
    private boolean pendingPublishReauthorization = false;
    private DBHelper DH = null;
    int seconds = 0;
    
    String myear = "";
    String mmonth = "";
    String mday = "";
    String mhh = "";
    String mmm = "";
    String userdate = "";
    /**
     * Decision value passed back to callDatePicker whenever a rejected date makes the picker open
     * again.
     */
    int tmpDecision;

    public static String sday;
    
    // LifeCycle Methods
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        // Both the Activity and its MainActivity cast are kept, so a host that is not a
        // MainActivity fails here with a ClassCastException.
        m_activity = activity;
        mainActivity = (MainActivity) activity;
        
        m_inflater = m_activity.getLayoutInflater();
        // The application context outlives this fragment, so the preference and database helpers
        // below do not hold on to the Activity.
        m_context = m_activity.getApplicationContext();
        
        db = new CCMCDatabase(m_context);
        db.databaseWithName("quitsmoking3.sqlite");
        
        // Restart the background service
        Intent i = new Intent(m_activity, QuitSmokingService.class);
		// A Class is Serializable, so it can go into the Intent as an extra.
		i.putExtra("context", Tab1Backup.class);
		// Stopping before starting means an already started service is normally torn down and
		// created again rather than only receiving another start command.
		m_activity.stopService(i);
    		
        m_activity.startService(i);
        
        new DBHelper(getActivity()).getReadableDatabase().close();
        new DBHelper(getActivity());
        openDB();
        running = true;
        Log.e("JACKY","UserID" + CCMCPreferences.getStringForKey(m_context, getString (R.string.userid), "null"));
    }
	
	// Internal Methods
	int datediff () {
	
		Calendar now;
		Calendar during;
		long nowInMillis, dueInMillis;
		// Keys that have never been set fall back to -1, and the lenient default Calendar rolls
		// such values into some date instead of throwing.
		int quityear = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quityear), -1);
		// The stored month is 1-based, while Calendar.MONTH is 0-based: stored 3 (March) becomes
		// 2.
		int quitmonth = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmonth), -1) - 1;
		int quitday = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitday), -1);
		
		now = Calendar.getInstance();
		// Both calendars are cut to midnight, so their difference is a whole number of days
		// whatever the current time is.
		now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
			
		during  = Calendar.getInstance();
		during.set(Calendar.YEAR, quityear);
		during.set(Calendar.MONTH, quitmonth);
		during.set(Calendar.DAY_OF_MONTH, quitday);
		during.set(Calendar.HOUR_OF_DAY, 0);
		during.set(Calendar.MINUTE, 0);
		during.set(Calendar.SECOND, 0);
		during.set(Calendar.MILLISECOND, 0);
			
		nowInMillis = now.getTimeInMillis();
		dueInMillis = during.getTimeInMillis();
		// Integer division truncates toward zero: a quit date three days ahead gives 259200000 /
		// 86400000 = 3, and a past date gives a negative count.
		int DiffDays = (int) ((dueInMillis - nowInMillis) / (1000 * 60 * 60 * 24)); 
		Log.e("QuitSmokingService ", "DiffDays: " + DiffDays);
			
		return DiffDays;
	}
		
	long timediff() {
		
		Calendar now;
		Calendar during;
		long nowInMillis, dueInMillis;
		// Same stored quit date as datediff, but with the stored hour, minute and second added, so
		// the gap is measured to the second.
		int quityear = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quityear), -1);
		int quitmonth = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmonth), -1) - 1;
		int quitday = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitday), -1);
		int quithour = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quithour), -1);
		int quitminute = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmin), -1);
		int quitsecond = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitsec), -1);
		
		now = Calendar.getInstance();
		// Only the milliseconds are cleared here, so the current hour, minute and second count
		// toward the difference.
		now.set(Calendar.MILLISECOND, 0);
			
		during  = Calendar.getInstance();
		during.set(Calendar.YEAR, quityear);
		during.set(Calendar.MONTH, quitmonth);
		during.set(Calendar.DAY_OF_MONTH, quitday);
		during.set(Calendar.HOUR_OF_DAY, quithour);
		during.set(Calendar.MINUTE, quitminute);
		during.set(Calendar.SECOND, quitsecond);
		during.set(Calendar.MILLISECOND, 0);
			
		nowInMillis = now.getTimeInMillis();
		dueInMillis = during.getTimeInMillis();
		// The divisor 3600000 fits in an int, and the division truncates toward zero: 90 minutes
		// ahead gives 1 and 90 minutes past gives -1.
		long TimeDiff = (long) ((dueInMillis - nowInMillis) / (1000 * 60 * 60)); 
		Log.e("QuitSmokingService ", "timediff: " + TimeDiff);
			
		return TimeDiff;
    }
    
    
    /**
     * Listener for the quit-date picker; monthOfYear arrives 0-based, just as Calendar.MONTH
     * expects it.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			
			Log.d("xxx", "YYYY/MM/DD " + year + "/" + monthOfYear + "/" + dayOfMonth);
			int DiffDays;
			
			Calendar now;
			Calendar during;
			long nowInMillis, dueInMillis;
					
			now = Calendar.getInstance();
			now.set(Calendar.HOUR_OF_DAY, 0);
			now.set(Calendar.MINUTE, 0);
			now.set(Calendar.SECOND, 0);
			now.set(Calendar.MILLISECOND, 0);
					
			during  = Calendar.getInstance();
			during.set(Calendar.YEAR, year);
			during.set(Calendar.MONTH, monthOfYear);
			during.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			during.set(Calendar.HOUR_OF_DAY, 0);
			during.set(Calendar.MINUTE, 0);
			during.set(Calendar.SECOND, 0);
			during.set(Calendar.MILLISECOND, 0);
					
			nowInMillis = now.getTimeInMillis();
			dueInMillis = during.getTimeInMillis();
			// Rounding instead of truncating keeps a day that is 23 or 25 hours long, because of a
			// clock change, counted as one day: 23 h / 24 h = 0.96, which rounds to 1.
			DiffDays = (int) Math.round((dueInMillis - nowInMillis) / (1000.0 * 60 * 60 * 24)); 
			Log.d("danny " , "DiffDays::::::: " + DiffDays);
			
			Log.d("danny", "----------!!!!!!!!!!!!!---------" + now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH)) + "-" + (now.get(Calendar.DATE)));
			Log.d("danny", "----------!!!!!!!!!!!!!---------" + during.get(Calendar.YEAR) + "-" + (during.get(Calendar.MONTH)) + "-" + (during.get(Calendar.DATE)));
			
			// Today's date is stored with a 1-based month, matching how the quit date is stored
			// below.
			CCMCPreferences.setIntForKey(m_context, "nowyear", now.get(Calendar.YEAR));
			CCMCPreferences.setIntForKey(m_context, "nowmonth", (now.get(Calendar.MONTH)+1));
			CCMCPreferences.setIntForKey(m_context, "nowday", now.get(Calendar.DATE));
			
			//事實日期錯誤.
			if(DiffDays < 0){
				Log.d("danny " , "DiffDays:>>>>>>>0: " + (DiffDays >= 0 ? false:true) );
				// With no language preference stored, the Chinese strings are the default; any
				// other stored value uses the English dialog.
				String langstr = CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi));
				if (langstr.compareTo(getString(R.string.langchi)) == 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(m_activity);
					builder.setTitle(R.string.datepicker_error);
					// The dialog cannot be cancelled, so the only way out is its button, which
					// opens the picker again; a past date is never stored.
					builder.setMessage(R.string.datepicker_reinput)
					.setCancelable(false)
					.setPositiveButton(R.string.datepicker_confirm, new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int id) {
							
							callDatePicker(tmpDecision);							
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}													
				else {
					AlertDialog.Builder builder = new AlertDialog.Builder(m_activity);
					builder.setTitle(R.string.datepicker_error_en);
					builder.setMessage(R.string.datepicker_reinput_en)
					.setCancelable(false)
					.setPositiveButton(R.string.datepicker_confirm_en, new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int id) {
							
							callDatePicker(tmpDecision);
							
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
				
			}
			else {
				
				// Zero (today) is accepted as a quit date; the remaining days are stored next to
				// the picked date, whose month is turned back to 1-based.
				CCMCPreferences.setIntForKey(m_context, getString(R.string.remainDayToQuit), DiffDays);
				CCMCPreferences.setIntForKey(m_context, getString(R.string.quityear), year);
				CCMCPreferences.setIntForKey(m_context, getString(R.string.quitmonth), (monthOfYear+1));
				CCMCPreferences.setIntForKey(m_context, getString(R.string.quitday), dayOfMonth);
				
				
				// Before setup is finished, the date is only stored and nothing else reacts to it.
				boolean setupfinished = CCMCPreferences.getBoolForKey(m_context, getString (R.string.finishedSetup), false);
				
				if (setupfinished) {
					// This reads back the value just written, so it is DiffDays: a positive count
					// shows the days left.
					if (CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit), -1) > 0) {
						showRemainDay(CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit), -1));
					} 
					else {
						// A quit date of today clears every scheduled notification first, so the
						// new "action" notification does not stack on old reminders.
						CCMCLocalNotification.cancelAllNotification(m_context, m_activity, true);
						createNotification("action");
						CCMCPreferences.setStringForKey (m_context, getString (R.string.readytoquit), getString (R.string.readystagenow));
						// The day counter is reset to zero as the ready stage begins, before
						// progress() runs.
						CCMCPreferences.setIntForKey(m_context, getString(R.string.remainDayCount), 0);
						progress();
					}
				}
			    
			}
		}
	};

	
}
