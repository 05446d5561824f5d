package net.milevik.QuitSmoking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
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

public class Tab1_failed2 extends Fragment {

	public ScrollView contentView;
	private Activity m_activity;
	boolean running;
    int seconds = 0;
	View tempView;
	String youtubeId;
	String msg;
	String webcontentString;
	ImageButton back;
	ImageButton showintent;
	ImageButton skip;
	Context m_context;
	LayoutInflater m_inflater;
	LinearLayout progress;
	String userdate = "";
	public CCMCDatabase db = null;
	public static String smokeornot = "0";
	public static String skipalert = "0";
	public static String sday;


	/**
	 * Builds the progress screen: the saving and day counters, the timers, the banner,
	 * and the buttons that record smoking or open the other screens.
	 */
	public void progress() {
		Log.d("danny", "progress()");
		Log.e("progress start",Float.toString(CCMCPreferences.getFloatForKey(m_context, getString(R.string.plan_totalSaved), 0)));
		// Cleared first so that calling this method again replaces the previous layout instead of
		// stacking a second copy under it.
		contentView.removeAllViews();
		progress = null;

		// The language preference defaults to the Chinese value, so with no saved language the
		// Chinese layout and texts are used. The same test decides every language choice below.
		if (CCMCPreferences.getStringForKey(m_context,
				getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
			progress = (LinearLayout) m_inflater.inflate(R.layout.c_progress,
					null, false);

			// The outer padding and the top margins are zeroed so the progress layout fills the
			// whole area. The English branch does the same.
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
			final TextView timeViewText;
			timeViewText = (TextView) progress.findViewById(R.id.time_view);

			DBHelper dbhelper2 = new DBHelper(getActivity());
			dbhelper2.getReadableDatabase();
			
			DBHelper dbhelper = new DBHelper(getActivity());

			openDB();

			// Reads every stored start-quit row. Each row's date parts are joined into one date
			// string and parsed.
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
					// A parse failure on any row ends the loop, and the remaining rows are not
					// read.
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
							
							userdate = year + "-" + month + "-" + day + " " + hh + ":" + mm + ":" + "00 am";
							Date date2 = simpleDateFormat.parse(userdate);
							String target = simpleDateFormat.format(date2);
							
							long difference = Math.abs(date3.getTime() - date2.getTime());
							long differenceDates = difference / (60 * 60 * 1000);
							int min = (int) (difference / (60 * 1000)) % 60;
							int sec = (int) (difference / 1000) % 60;
						   
						} while (cursor.moveToNext());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
	           	cursor.close();
	           	dbhelper.close();

			// elapsed time counter
			new Timer().schedule(new TimerTask() {

				@Override
				public void run() {
					try {
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa");
						Date date3;
						date3 = simpleDateFormat.parse(simpleDateFormat.format(Calendar.getInstance().getTime()));

				        // The quit moment comes from the int preferences, each defaulting to 0,
				        // and is always parsed as an AM time with the US locale.
				        String userquit = CCMCPreferences.getIntForKey(m_context, "alexyear", 0) + "-" + 
								            CCMCPreferences.getIntForKey(m_context, "alexmonth", 0) + "-" + 
								            CCMCPreferences.getIntForKey(m_context, "alexday", 0) + " " + 
								            CCMCPreferences.getIntForKey(m_context, "alexhour", 0) + ":" + 
								            CCMCPreferences.getIntForKey(m_context, "alexmin", 0) + ":00 am";
			            Log.d("userquit", userquit);
						DateFormat datealex = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.US);
						System.out.println(datealex.parseObject(userquit));
			            Date date2 = datealex.parse(userquit);
			            String target = datealex.format(date2);

						// The absolute value lets a quit time in the future count down by its
						// distance, the same way a past one counts up.
						long difference = Math.abs(date3.getTime() - date2.getTime());
						// Hours are not wrapped at 24, so whole days are added into the hour
						// count. For example, 90,061,000 ms gives 25 h, 1 min, 1 s.
						int hours = (int) (difference / (60 * 60 * 1000));
						int min = (int) (difference / (60 * 1000)) % 60;
						long sec = (int) (difference / 1000) % 60;
						
						String time = String.format("%02d:%02d:%2d", hours, min, sec);
						timeViewText.setText(time);
						Log.d("counternowtimer", time);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

	          }, 0, 1000); // 计时操作   

			Handler handler = new Handler();
			// Re-posts itself every 1000 ms. The seconds field only advances while running is
			// true.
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
		
		// Math.round(random * 14) gives 0 to 14. Values of 10 or more wrap back by 10, so 12
		// becomes 2, and the index always ends in 0 to 9. Values 0 to 4 are reached twice as
		// often.
		int b = (int) Math.round(Math.random() * 14);
		if (b >= bannerEnResourcesIds.length) b = b - bannerEnResourcesIds.length;
		Log.e("press?", Boolean.toString(CCMCPreferences.getBoolForKey(m_context, getString(R.string.pressed), false)));
		Log.e("bannerNo?", Integer.toString(CCMCPreferences.getIntForKey(m_context, getString(R.string.banner_temp), 0)));
		// While the pressed flag is set, the banner index stored earlier is reused so the same
		// banner stays on screen. Otherwise a new index is drawn and stored.
		if (CCMCPreferences.getBoolForKey(m_context, getString(R.string.pressed), false)) {
			if (CCMCPreferences.getStringForKey(m_context,
					getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
				// The stored index is only ever written from the wrapped value b, which keeps it
				// inside both ten-entry arrays.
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

		// Both scroll calls bring the content back to the top after the layout is rebuilt.
		contentView.fullScroll(View.FOCUS_UP);
		contentView.pageScroll(View.FOCUS_UP);
		back.setVisibility(View.GONE);
		skip.setVisibility(View.GONE);
		
		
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
					
					// The banner opens the cessation-services page in the matching language.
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
		// Written just before it is read, so the day shown is the absolute value of the
		// remaining-days preference. A missing value gives "0".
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
               
                // The English label is singular for "0" and "1" and plural otherwise, so 5 reads
                // "5  Days".
                String omggg = day.equals("1") || day.equals("0") ? "  Day" : "  Days";

                CCMCPreferences.getStringForKey(m_context,
                        getString(R.string.notification_day), Integer.toString(Math.abs(CCMCPreferences.getIntForKey(
                                m_context, getString(R.string.remainDayToQuit), 0))));

                pDay.setText(String.format("        " + "%s" + omggg, CCMCPreferences.getStringForKey(m_context,
                                getString(R.string.notification_day), Integer.toString(Math.abs(CCMCPreferences.getIntForKey(
                               m_context, getString(R.string.remainDayToQuit), 0))))));
               Log.e("hihi", day);   
            }
     // Kept in a static field so it can be read outside this fragment.
     sday = CCMCPreferences.getStringForKey(m_context,
                    getString(R.string.notification_day), Integer.toString(Math.abs(CCMCPreferences.getIntForKey(
                            m_context, getString(R.string.remainDayToQuit), 0))));

		}

		// The notification is created only once. The flag is set afterwards, so later calls skip
		// it.
		if (!CCMCPreferences.getBoolForKey(m_context, getString(R.string.setscheduleAlready), false)) {
			createNotification("action");
			CCMCPreferences.setBoolForKey(m_context, getString(R.string.setscheduleAlready), true);
		}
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
		
		// When the system font scale is above 1.0, the button is enlarged by 1.2 to match the
		// larger text. Otherwise it is reset to normal size. The same rule applies to the smoke
		// and share buttons below.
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
		// A missing preference defaults to -1, which the absolute value turns into day 1.
		int remainDayToQuit = Math.abs(CCMCPreferences.getIntForKey(
				context, context.getString(R.string.remainDayToQuit), -1));
		
		Log.d("xxx", "else m_activity.getIntent().getExtras() ,period=action,remainday=" + remainDayToQuit);
		ArrayList<Bundle> r = new ArrayList<Bundle>();
		// Returns at most one row: the latest "action" message for the current language whose day
		// is not past the remaining day count and that has a video.
		db.executeQuery("SELECT * FROM message_list2x WHERE stage = ? AND lang = ? AND day <= CAST(? AS integer) AND youtube <> '' ORDER BY day DESC LIMIT 1", new String[] { "action",
				CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0 ? "zh-Hant" : "en", Integer.toString(remainDayToQuit) }, r);

			Random rnd = new Random();
			// take the latest message that has a video
			while (true) {
				final String youtubeId = r.get(0).getString("youtube");
				final String msg = r.get(0).getString("message");
				final String webcontentString = r.get(0).getString("webcontent");
				// The click handler gets the video id, message and web content of that row.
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
		// The amount is shown with two decimals, so 12.5 is shown as "$12.50".
		money_view.setText(String.format("$%1.2f", CCMCPreferences.getFloatForKey(m_context, getString(R.string.plan_totalSaved), 0)));
		TextView targetMoney = (TextView) progress.findViewById(R.id.targetMoney);
		TextView targetMoneyText = (TextView) progress.findViewById(R.id.targetMoneyText);
		
		// This is the target minus the saved total. A negative value means the target has been
		// passed.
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
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(title);
			builder.setMessage(message);

			builder.setPositiveButton(buttonSet,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Choosing to set a new goal marks the setting status, sends the
							// registration call, and switches to tab 4.
							CCMCPreferences.setStringForKey(m_context, getString(R.string.settingStatus), "1");
							callAPI(GlobalAPIs.smokerRegister);
							MainActivity.changeToTab(4);
						}
					});

			builder.setNegativeButton(buttonSkip,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// skipalert is static, so after a skip the dialog stays hidden for as
							// long as the process lives, even when the layout is rebuilt.
							skipalert = "1";
						}
					});

			// Show the dialog unless it was skipped before
			if (skipalert.compareTo("0") == 0)
				builder.show();
			
			
			// Clamped so the remaining amount reads $0.00 instead of a negative value once the
			// target is reached.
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
        
        
        // Float division, so 150 / 200 gives 0.75 and a progress of 75. With a target of 0, a
        // positive total gives Infinity, which is clamped to 1 (100). A zero total gives NaN,
        // which fails the clamp and rounds to 0.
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
		// "1" means the no-smoke button was pressed today and "2" means the have-smoked button was
		// pressed. Any other value leaves both buttons in their normal state.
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
		// Integer.parseInt drops leading zeros, so "03" is stored as "3". The query and the row
		// writes below both use this form, so they match each other.
		String todaysy =String.valueOf(Integer.parseInt(sy.format(day).toString()));
		String todaysm =String.valueOf(Integer.parseInt(sm.format(day).toString()));
		String todaysd =String.valueOf(Integer.parseInt(sd.format(day).toString()));
		String todayshh =String.valueOf(Integer.parseInt(shh.format(day).toString()));
		String todaysmm =String.valueOf(Integer.parseInt(smm.format(day).toString()));
		
		
		
		DBHelper dbhelperuserrecords = new DBHelper(getActivity());
		SQLiteDatabase dbuserrecords = dbhelperuserrecords.getReadableDatabase();
		DBHelper mDbHelperuserrecords = new DBHelper(getActivity());
		   

		// The number of rows for today decides whether today's record is updated or inserted. This
		// path therefore adds at most one new row per day.
		String selectQueryuserrecords = "SELECT  * FROM userrecords where _YEAR="+todaysy+" and _MONTH="+todaysm+" and _DAY="+todaysd;
		int counterint= dbhelperuserrecords.getReadableDatabase().rawQuery(selectQueryuserrecords, null).getCount();
		Log.d("counter", String.valueOf(counterint));
					String btnstate = smokeornot;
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
							
							// Today's row, or rows, are overwritten with NO. The YES case below
							// does the same with YES.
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
						
						// The database is closed after writing. Only the cases that write to it do
						// this.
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
						
						// In the default state both buttons show their active images and colours,
						// so either choice can be made.
						btn_nosmoke.setImageResource(R.drawable.nosmoke);
						tv_btn_nosmoke.setTextColor(getResources().getColor(R.color.nosmoke));
						
						btn_havesmoke.setImageResource(R.drawable.smoke);
						tv_btn_havesmoke.setTextColor(getResources().getColor(R.color.havesmoke));
						break;
					}
			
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
		
		Resources c0 = getResources();
		Configuration configuration0 = c0.getConfiguration();
		float fontscale0 = configuration0.fontScale;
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

}
