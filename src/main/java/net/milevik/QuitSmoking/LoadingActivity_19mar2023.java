/*
 * Runs the splash screen shown at launch: it loads a banner image, applies the saved language,
 * records whether a stored moment is more than 43200 ms in the past, and then hands over to
 * MainActivity. Each onStart launches the background task. That task refreshes the day counters
 * held in preferences through showTime and, when online, posts to the version-checking endpoint.
 * Its onPostExecute either shows an update prompt that links to the store listing or posts
 * mMyRunnable with a two-second delay, which starts MainActivity and finishes this screen. The
 * isCall flag limits the version prompt to the first connected pass, and createNotification
 * separately turns database rows into scheduled alarm broadcasts.
 */
package net.milevik.QuitSmoking;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import ccmc.database.CCMCDatabase;
import ccmc.devices.CCMCPreferences;
import ccmc.localnotification.CCMCLocalNotification;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;

public class LoadingActivity_19mar2023 extends Activity {

	/**
	 * Set to this activity in onCreate. The background task builds its ProgressDialog from it when
	 * the task object is created, so a task must not be constructed before onCreate has run.
	 */
	Context myContext;
	/**
	 * Holds the raw body of the version-check response after a successful request; the value
	 * actually compared is assigned in onPostExecute.
	 */
	String updateVersion;

	/**
	 * Ends the splash screen. It starts MainActivity with CLEAR_TOP, so an existing instance is
	 * brought forward and the activities above it are closed. It then applies the fade animations
	 * and finishes this activity so back cannot return here. It is posted with a 2000 ms delay
	 * from onPostExecute.
	 */
	public Runnable mMyRunnable = new Runnable() {

		@Override
		public void run() {

			Intent intent = new Intent(myContext, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.fadeout, R.anim.fadein);

			LoadingActivity_19mar2023.this.finish();
		}
	};
	/**
	 * Set on the first connected pass through onPostExecute. Later onStart runs then skip the
	 * version prompt and go straight to the delayed hand-over.
	 */
	Boolean isCall = false;

	/**
	 * Reports a connection whenever the system has an active network of any type.
	 */
	private boolean isNetworkConnected() {

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() != null;
	}

	/**
	 * Only writes a log entry; nothing here posts or runs mMyRunnable.
	 */
	public void callRunnable() {

		Log.e("Call", "CallRunnable");

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);

		ImageView imglayout = (ImageView)this.findViewById(R.id.imageView1);
		// Both cache policies are disabled, so the image is downloaded again on every creation
		// instead of being read from Picasso's memory or disk cache.
		Picasso.get().load("http://apps.health-office.example/admin/upload/loadingpage.jpg")
				.memoryPolicy(MemoryPolicy.NO_CACHE ).networkPolicy(NetworkPolicy.NO_CACHE).into(imglayout);


		myContext = this;

		// The stored language defaults to R.string.langchi when unset, so a fresh install takes
		// the first branch and gets the locale code "bg"; any other stored value gets "en".
		if (CCMCPreferences.getStringForKey(LoadingActivity_19mar2023.this,
				getString(R.string.langprefs),getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
			setAppLocale("bg");
		} else {
			setAppLocale("en");
		}
		// Runs once per creation, before onStart launches the background task.
		checkcalendaropenornot();
	}
	/**
	 * Starts a new background task on every start, including a return from the store listing;
	 * isCall keeps the version prompt from repeating on later connected passes.
	 */
	@Override
	public void onStart() {
		super.onStart();
		background bg = new background();
		bg.execute();
	}


	/**
	 * Schedules one alarm per message row whose stage equals day and whose lang matches the saved
	 * language ("zh-Hant" or "en"). Each alarm broadcasts an intent to CCMCLocalNotification
	 * carrying the row's message, id, youtube, webcontent and day fields, with a title chosen by
	 * language. The row's mid, parsed as an int, is the PendingIntent request code. Two rows with
	 * the same mid therefore give equal PendingIntents, and the later set call replaces the
	 * earlier alarm. A non-numeric mid or day makes Integer.parseInt throw and stops the loop.
	 */
	void createNotification(String day) {
		CCMCDatabase database = new CCMCDatabase(this.getApplicationContext());
		database.databaseWithName("quitsmoking3.sqlite");
		Log.e("QuitSmokingService", "createnotification: " + day);
		ArrayList<Bundle> array = new ArrayList<Bundle>();

		String langtype;
		if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs),getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
			langtype = "zh-Hant";
		} else {
			langtype = "en";
		}

		// Rows are appended to array as one Bundle each; an empty result schedules nothing.
		database.executeQuery("SELECT * FROM message_list2x WHERE stage = ? AND lang = ?", new String[]{day, langtype}, array);

		for (int i = 0; i < array.size(); i++) {
			Log.e("QuitSmokingService", "mid" + array.get(i).getString("mid"));

			Intent notificationIntent = new Intent(getApplication(), CCMCLocalNotification.class);

			String langchi;
			if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs),getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
				langchi = "戒煙達人";
			} else {
				langchi = "Quit Smoking";
			}

			notificationIntent.putExtra("notification_title", langchi);
			notificationIntent.putExtra("notification_message", array.get(i).getString("message"));
			notificationIntent.putExtra("notification_id", array.get(i).getString("mid"));
			notificationIntent.putExtra("notification_youtube", array.get(i).getString("youtube"));
			notificationIntent.putExtra("notification_webcontent", array.get(i).getString("webcontent"));
			notificationIntent.putExtra("notification_day", array.get(i).getString("day"));

			Log.e("QuitSmokingService", "youtube: \n" + array.get(i).getString("youtube"));
			Log.e("QuitSmokingService", "webcontent: \n" + array.get(i).getString("webcontent"));

			final Calendar calendar = Calendar.getInstance();
			Date time = new Date();

			// Day-0 messages after 13:00 fire in 30 minutes, others at the chosen quit time on their day
			int quittimehr = CCMCPreferences.getIntForKey(getApplicationContext(), getString(R.string.quittimehr), 13);
			int quittimemin = CCMCPreferences.getIntForKey(getApplicationContext(), getString(R.string.quittimemin), 0);
			// getHours() is the hour from 0 to 23, so the 30-minute path starts at 14:00. At 13:45
			// the hour is 13, and the else branch sets today's quit time, which with the default
			// 13:00 is already past.
			if ((Integer.parseInt(notificationIntent.getStringExtra("notification_day")) == 0) && (time.getHours() > 13)) {
				calendar.setTimeInMillis(System.currentTimeMillis());
				calendar.add(Calendar.MINUTE, 30);
				getApplication().getBaseContext();
				AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
				PendingIntent broadcast = PendingIntent.getBroadcast(getApplicationContext(), Integer.parseInt(notificationIntent.getStringExtra("notification_id")), notificationIntent, PendingIntent.FLAG_IMMUTABLE);
				alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), broadcast);
			} else {

				calendar.setTimeInMillis(System.currentTimeMillis());
				// The target is today at the saved quit hour and minute, shifted by the row's day.
				// With day 3 and a quit time of 20:30, the alarm is three days from today at
				// 20:30. Seconds and milliseconds are zeroed so every row for one day gets the
				// same exact moment.
				calendar.set(Calendar.HOUR_OF_DAY, quittimehr);
				calendar.set(Calendar.MINUTE, quittimemin);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				calendar.add(Calendar.DATE, Integer.parseInt(notificationIntent.getStringExtra("notification_day")));
				getApplication().getBaseContext();
				AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
				PendingIntent broadcast = PendingIntent.getBroadcast(getApplicationContext(), Integer.parseInt(notificationIntent.getStringExtra("notification_id")), notificationIntent, PendingIntent.FLAG_IMMUTABLE);
				alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), broadcast);
			}
		}
	}


	/**
	 * Returns whole days from today to the saved quit date, positive while the quit date is ahead.
	 * The stored month is 1-based and is shifted to Calendar's 0-based month. Both calendars are
	 * set to midnight and the millisecond difference is rounded. A span containing a 23-hour
	 * daylight-saving day therefore still counts as one day: 82,800,000 / 86,400,000 is about
	 * 0.96, which rounds to 1.
	 */
	int datediff() {
		int year = CCMCPreferences.getIntForKey(getApplicationContext(), this.getString(R.string.quityear), -1);
		int month = CCMCPreferences.getIntForKey(getApplicationContext(), this.getString(R.string.quitmonth), -1) - 1;
		int day = CCMCPreferences.getIntForKey(getApplicationContext(), this.getString(R.string.quitday), -1);
		// Get the represented date in milliseconds
		Calendar calendar1 = Calendar.getInstance();
		calendar1.set(Calendar.HOUR_OF_DAY, 00);
		calendar1.set(Calendar.MINUTE, 00);
		calendar1.set(Calendar.SECOND, 00);
		calendar1.set(Calendar.MILLISECOND, 00);
		Calendar calendar2 = Calendar.getInstance();
		calendar2.set(Calendar.YEAR, year);
		calendar2.set(Calendar.MONTH, month);
		calendar2.set(Calendar.DAY_OF_MONTH, day);
		calendar2.set(Calendar.HOUR_OF_DAY, 00);
		calendar2.set(Calendar.MINUTE, 00);
		calendar2.set(Calendar.SECOND, 00);
		calendar2.set(Calendar.MILLISECOND, 00);
		long milis1 = calendar1.getTimeInMillis();
		long milis2 = calendar2.getTimeInMillis();

		// Calculate difference in milliseconds
		long diff = milis2 - milis1;

		// Calculate difference in days
		long diffDays = Math.round(diff / (double) (24 * 60 * 60 * 1000));
		Log.e("QuitSmokingService ", "DiffDays: " + diffDays);
		return (int) diffDays;
	}

	/**
	 * Returns whole days elapsed since the saved config date, so its sign is the reverse of
	 * datediff. The stored month goes to Calendar without a shift. The long division truncates
	 * toward zero, so a 23-hour span gives 82,800,000 / 86,400,000, which becomes 0 here.
	 */
	int configdatediff() {
		int year = CCMCPreferences.getIntForKey(getApplicationContext(), this.getString(R.string.configyear), -1);
		int month = CCMCPreferences.getIntForKey(getApplicationContext(), this.getString(R.string.configmonth), -1) ;
		int day = CCMCPreferences.getIntForKey(getApplicationContext(), this.getString(R.string.configday), -1);
		// Get the represented date in milliseconds

		Calendar calendar1 = Calendar.getInstance();
		calendar1.set(Calendar.HOUR_OF_DAY, 00);
		calendar1.set(Calendar.MINUTE, 00);
		calendar1.set(Calendar.SECOND, 00);
		calendar1.set(Calendar.MILLISECOND, 00);
		Calendar calendar2 = Calendar.getInstance();
		calendar2.set(Calendar.YEAR, year);
		calendar2.set(Calendar.MONTH, month);
		calendar2.set(Calendar.DAY_OF_MONTH, day);
		calendar2.set(Calendar.HOUR_OF_DAY, 00);
		calendar2.set(Calendar.MINUTE, 00);
		calendar2.set(Calendar.SECOND, 00);
		calendar2.set(Calendar.MILLISECOND, 00);
		long milis1 = calendar1.getTimeInMillis();
		long milis2 = calendar2.getTimeInMillis();

		// Calculate difference in milliseconds
		long diff = milis1 - milis2;

		// Calculate difference in days
		long diffDays = diff / (24 * 60 * 60 * 1000);
		Log.e("QuitSmokingService ", "Config DiffDays: " + diffDays);
		return (int) diffDays;
	}

	/**
	 * Refreshes the day counters in preferences: remainDayToQuit from datediff and DayFromConfig
	 * from configdatediff. When the saved readiness stage equals readystage1month and the quit
	 * date is today, the stage advances to readystagenow. It runs synchronously at the start of
	 * doInBackground, so these writes happen before the network request.
	 */
	private Runnable showTime = new Runnable() {
		public void run() {
			int remainday = datediff();
			Log.d("qs_debug", "Loading---- configday =" + configdatediff() +
					" selected Period = " + CCMCPreferences.getStringForKey(getApplicationContext(), getApplicationContext().getString(R.string.readytoquit), ""));

			CCMCPreferences.setIntForKey(getApplicationContext(), getApplicationContext().getString(R.string.remainDayToQuit), remainday);
			CCMCPreferences.setIntForKey(getApplicationContext(), getApplicationContext().getString(R.string.DayFromConfig), configdatediff());

			if ((CCMCPreferences.getStringForKey(getApplicationContext(), getApplicationContext().getString(R.string.readytoquit), "null")).compareTo(getString(R.string.readystage1month)) == 0) {
				if (remainday == 0) {
					CCMCPreferences.setStringForKey(getApplicationContext(), getString(R.string.readytoquit), getString(R.string.readystagenow));
				}
			}

		}
	};
	/**
	 * Changes the locale on the app Resources configuration, using setLocale on API 17 and later
	 * and the locale field on older versions; later getString calls resolve against it.
	 */
	private void setAppLocale(String localeCode){
		Resources resources = getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		Configuration config = resources.getConfiguration();
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
			config.setLocale(new Locale(localeCode.toLowerCase()));
		}else{
			config.locale = new Locale(localeCode.toLowerCase());
		}
		resources.updateConfiguration(config, dm);
	}
	/**
	 * Compares the current time with a moment built from the devyear, devmonth, devday, devhour
	 * and devmin preferences. It stores devopencalendarnow as 1 when now is more than 43200 ms
	 * past that moment, and as 0 otherwise.
	 */
	private void checkcalendaropenornot()
	{
		try
		{
			// Formatting and reparsing the current time with this pattern drops its milliseconds
			// before the subtraction.
			SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa");
			Date date1 = date.parse(date.format(Calendar.getInstance().getTime()));
			// Builds "year-month-day hour" from the stored ints with no zero padding; the default
			// lenient parser accepts fields with fewer digits than the pattern shows.
			String userquit = String.valueOf(String.valueOf(String.valueOf(String.valueOf(String.valueOf(String.valueOf(String.valueOf(CCMCPreferences.getIntForKey(getApplicationContext(), "devyear", 0))).concat("-"))
					.concat(String.valueOf(CCMCPreferences.getIntForKey(getApplicationContext(), "devmonth", 0)))).concat("-"))
					.concat(String.valueOf(CCMCPreferences.getIntForKey(getApplicationContext(), "devday", 0)))).concat(String.valueOf(" ")))
					.concat(String.valueOf(CCMCPreferences.getIntForKey(getApplicationContext(), "devhour", 0)));
			userquit = String.valueOf(String.valueOf(userquit).concat(String.valueOf(":")))
					.concat(String.valueOf(CCMCPreferences.getIntForKey(getApplicationContext(), "devmin", 0)));
			// The marker is always am, so the stored hour is read through the 12-hour hh field.
			userquit = String.valueOf(userquit).concat(":00 am");
			Log.e("userquit",userquit);

			// Locale.US makes the am marker parse regardless of the device language; the
			// current-time formatter above uses the default locale.
			DateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.US);

			System.out.println(simpleFormat.parseObject(userquit));
			Date parsed = simpleFormat.parse(userquit);

			String output = simpleFormat.format(parsed);


			Log.e("devloading3", String.valueOf((Object)date1));
			Log.e("devloading4", String.valueOf((Object)parsed));
			long checkq = date1.getTime() - parsed.getTime();
			checkq = checkq - 43200L;
			Log.e("devloadingcheckq",String.valueOf(checkq));
			if(checkq>0)
				CCMCPreferences.setIntForKey(getApplicationContext(), "devopencalendarnow", 1);
			else
				CCMCPreferences.setIntForKey(getApplicationContext(), "devopencalendarnow", 0);
		}
		catch(Exception e)
		{
			// Any parse failure ends up here and leaves devopencalendarnow at its previous value.
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {

		// Disable back key
		// To prevent for user click back key to pass the loading page
	}

	/**
	 * Shows a non-cancelable wait dialog and refreshes the day counters. It fetches the version
	 * string off the main thread, then decides the hand-over back on the main thread. Each
	 * instance owns its own dialog.
	 */
	private class background extends AsyncTask<Void, Void, Void> {
		private final ProgressDialog dialog = new ProgressDialog(myContext);
		@Override
		protected void onPreExecute() {

			if (CCMCPreferences.getStringForKey(myContext, getString(R.string.langprefs),
	                getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
				this.dialog.setMessage(getString(R.string.ALERTWAITVERSION));
			} else {
				this.dialog.setMessage(getString(R.string.ALERTWAITVERSION_EN));
			}
			this.dialog.setCancelable(false);
			this.dialog.show();
	}
		@Override
		protected Void doInBackground(Void... unused) {
			try {
				HttpResponse response;
				HttpClient client;
				HttpPost request;
				showTime.run();

				if (isNetworkConnected()) {

					/**
					 * Define http client
					 */
					client = GlobalAPIs.makeHttpClientWithCustomCA(LoadingActivity_19mar2023.this);

					/**
					 * Declare post method with url
					 */
					request = new HttpPost(GlobalAPIs.VersionChecking);
					// Posts with no body to the version endpoint, using the client from
					// GlobalAPIs; the whole response body is read as UTF-8 text.
					response = client.execute(request);

					/**
					 * get server response and convert to string
					 */
					HttpEntity loginEntity = response.getEntity();
					String reponse = EntityUtils.toString(loginEntity, "UTF-8");
					Log.e("Response", reponse);
					updateVersion = reponse;
				}
				else
				{
					if (CCMCPreferences.getStringForKey(myContext, getString(R.string.langprefs),
			                getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
		        		Toast.makeText(myContext, "未能連接上網 !", Toast.LENGTH_LONG).show();
		        	} else {
		        		Toast.makeText(myContext, "Unable to connect to the internet !", Toast.LENGTH_LONG).show();
		        	}

				}
			} catch (ClientProtocolException e) {

				// Failures are only printed. onPostExecute runs either way and decides by current
				// connectivity, not by whether this request worked.
				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();

			} catch (Exception e) {

				e.printStackTrace();

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// Routing happens only while the dialog is still showing; if it was already dismissed,
			// nothing is posted.
			if (this.dialog.isShowing()) {
				this.dialog.dismiss();

				/**
				 * Check internet is connected
				 */
				if (isNetworkConnected()) {
					// On a repeat pass the version is not checked again, and MainActivity follows
					// after two seconds.
					if (isCall == true) {
						new Handler().postDelayed(mMyRunnable, 2000L);

					} else {
						isCall = true;
						/**
						 * Check current version
						 */
						int versionCode = 0;
						try {
							versionCode = getPackageManager().getPackageInfo(
									getPackageName(), 0).versionCode;
						} catch (PackageManager.NameNotFoundException e) {

							e.printStackTrace();
						}
						// a fixed version number replaces the server response
						updateVersion = "4.2";

						// The float version is compared with the integer versionCode. With a
						// versionCode of 4, 4.2 is greater and the prompt appears; with 5, the
						// delayed hand-over runs instead. If getPackageInfo failed, versionCode
						// stays 0 and the prompt appears.
						if (Float.parseFloat(updateVersion) > versionCode) {

							AlertDialog.Builder builder1 = new AlertDialog.Builder(
									myContext);

							if (CCMCPreferences.getStringForKey(myContext, getString(R.string.langprefs),
					                getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
								builder1.setTitle(getString(R.string.ALERTVERSION));
								builder1.setMessage(getString(R.string.ALERTVERSIONMESSAGE));
							} else {
								builder1.setTitle(getString(R.string.ALERTVERSION_EN));
								builder1.setMessage(getString(R.string.ALERTVERSIONMESSAGE_EN));
							}

							// The only button opens the store listing for this package. This
							// branch posts no hand-over, so the next onStart, with isCall already
							// true, is what moves on to MainActivity.
							builder1.setNegativeButton("Confirm",
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog, int which) {

											Uri marketUri = Uri
													.parse("market://details?id=net.milevik.QuitSmoking");
											Intent marketIntent = new Intent(
													Intent.ACTION_VIEW, marketUri);
											myContext
													.startActivity(marketIntent);

										}

									});
							AlertDialog dialog1 = builder1.create();
							dialog1.show();

						} else {
							new Handler().postDelayed(mMyRunnable, 2000L);
						}
					}

				}
				else
				{
					// Offline starts the hand-over without a version check and leaves isCall
					// unchanged, so a later connected start still checks the version.
					new Handler().postDelayed(mMyRunnable, 2000L);
					if (CCMCPreferences.getStringForKey(myContext, getString(R.string.langprefs),
			                getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
		        		Toast.makeText(myContext, "未能連接上網 !", Toast.LENGTH_LONG).show();
		        	} else {
		        		Toast.makeText(myContext, "Unable to connect to the internet !", Toast.LENGTH_LONG).show();
		        	}

				}
			}
		}
	}

}
