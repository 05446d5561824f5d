/*
 * Turns incoming push payloads, delivered as intent extras, into system notifications, and can
 * also schedule survey reminders and build registration form data. onHandleIntent pulls a title
 * and body out of the extras and passes them to sendNotification. sendNotification starts a
 * background POST of the device's ANDROID_ID, then picks one of three notification layouts based
 * on the title. A separate extras-driven action handler dispatches to callAPI and callSurvey,
 * which read the saved user id, age and quit date through CCMCPreferences. These helpers and
 * RunnableUpdateDbid read m_context, which onHandleIntent sets, so that method must have run first
 * on the same instance.
 */
package net.milevik.QuitSmoking;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import ccmc.devices.CCMCPreferences;
import ccmc.localnotification.CCMCLocalNotification;

import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.HttpResponse;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.NameValuePair;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.client.HttpClient;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.client.entity.UrlEncodedFormEntity;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.client.methods.HttpPost;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.impl.client.DefaultHttpClient;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.message.BasicNameValuePair;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.util.EntityUtils;
import com.google.firebase.messaging.RemoteMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

public class GcmIntentService extends IntentService {
	public static final int NOTIFICATION_ID = 1;

	/**
	 * Application context captured at the start of onHandleIntent; it stays null until then, and
	 * the preference lookups that use it depend on it.
	 */
	public Context m_context;

	NotificationCompat.Builder builder;
	/**
	 * IntentService needs a worker name; the super call gives the background thread that runs
	 * onHandleIntent this label.
	 */
	public GcmIntentService(){
		super("GcmIntentService");

	}
	

    @SuppressLint("LongLogTag")
    public void onMessageReceived(RemoteMessage  message) {
        String notificationBody = message.getNotification().getBody();
        Log.e("devonmess",notificationBody);
    }

	@SuppressLint("LongLogTag")
	@Override
	protected void onHandleIntent(Intent intent) {

		Log.d("devcheckaGcm","devcheckaGcm");
		m_context = getApplicationContext();

		String title = null;
		String message = null;

		Bundle extras = intent.getExtras();


		Intent start_intent = new Intent();



		// Extras that exist but are empty still reach sendNotification, with both title and body
		// null.
		if (extras != null) {
            Set<String> keys = extras.keySet();
            // Every pass checks the same two fixed keys, so the title and body found after the
            // loop are the same as after a single pass. The loop only adds per-key logging.
            for (String key : keys) {
                Log.e("devgcmkey",key);
                if ( extras.containsKey("gcm.notification.title")) {
                    Log.e("devgcmkeyfound","match it2");
                    title = extras.getString( "gcm.notification.title");
                    Log.e("devgcmkeyfound",title);
                }
                if ( extras.containsKey("gcm.notification.body")) {
                    Log.e("devgcmkeyfound","match it2");
                    message = extras.getString( "gcm.notification.body");
                    Log.e("devgcmkeyfound",message);
                }


            }

            // A missing title or body stays null here; sendNotification turns a null title into ""
            // and then takes the general branch.
            sendNotification(title,message);

        }



		if (extras != null && !extras.isEmpty()) {
			Log.i("GcmIntentService", "Received: " + extras.toString());


		}


	}

	/**
	 * Each call posts one new notification. The notification id comes from the current time, so
	 * successive messages stack instead of replacing each other. The title is compared
	 * case-insensitively to choose the target activity: "survey/nrt", "survey/earpoints", or
	 * anything else.
	 */
	private void sendNotification(String messageTitle, String messageBody) {
		NotificationManager mNotificationManager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);

		Log.d("devgcmMessage","Refreshed token: " + messageTitle + "+messageBody:"+ messageBody);

		// Fire-and-forget: the period check runs on an AsyncTask and does not delay or affect
		// which notification is built below.
		new checkperiodnow().execute();

		// The null title is normalised so the equalsIgnoreCase calls below cannot throw. An empty
		// title falls through to the general branch.
		if (messageTitle == null) {
			messageTitle = "";
		}
		Log.d("devgcmMessage2",messageTitle);


		if(messageTitle.equalsIgnoreCase("survey/earpoints")){
			Log.e("devgcmcheck text","equal");
		}else{
			Log.e("devgcmcheck text","wont");
		}

		if(messageTitle.equalsIgnoreCase("survey/nrt")) {
			Log.d("Dev survey form","Survey form");
			Intent resultIntent = new Intent(this, ReceiveSurveyActivity.class);
			resultIntent.putExtra("Notificationtitle",messageTitle);
			resultIntent.putExtra("Notificationbody",messageBody);
			resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			// A request code taken from the current time gives each notification its own
			// PendingIntent, so a new message does not overwrite an older one's extras.
			PendingIntent resultPendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(),
					resultIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);


			NotificationCompat.BigTextStyle notificationStyle = new NotificationCompat.BigTextStyle();

			// There is no content intent in this branch, so the notification can be acted on only
			// through the action button. setAutoCancel(false) keeps it in the shade after use.
			NotificationCompat.Builder mBuilder =
					new NotificationCompat.Builder(getApplicationContext(), "default")
							.setSmallIcon(R.drawable.ic_launcher)
							.setContentTitle(messageTitle).setContentText(messageBody)
							.setStyle(notificationStyle)
							.setAutoCancel(false)


							.addAction(R.drawable.ic_launcher, "View/\u6AA2\u8996", resultPendingIntent);

			NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			// From Android O on, a notification needs a channel. Creating channel "1001" again on
			// each message is harmless, because creating a channel that already exists does not
			// make a second one.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				String NOTIFICATION_CHANNEL_ID = "1001";
				String NOTIFICATION_CHANNEL_NAME="NOTIFICATION_CHANNEL_NAME";
				int importance = NotificationManager.IMPORTANCE_HIGH;
				NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, importance);


				mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
				notificationManager.createNotificationChannel(notificationChannel);

			}


			// Casting the millisecond clock to int truncates it, but two messages posted at
			// different milliseconds still get different ids.
			notificationManager.notify((int) System.currentTimeMillis(), mBuilder.build());
		} else if(messageTitle.equalsIgnoreCase("survey/earpoints")) {
			Log.d("Dev survey form","Survey form ear");
			Intent resultIntent = new Intent(this, ReceiveSurveyEarPointsActivity.class);
			resultIntent.putExtra("Notificationtitle",messageTitle);
			resultIntent.putExtra("Notificationbody",messageBody);
			resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			// Request code 0 with FLAG_UPDATE_CURRENT means every notification from this branch
			// shares one PendingIntent, and its extras are replaced by the latest title and body.
			PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0,
					resultIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);


			NotificationCompat.BigTextStyle notificationStyle = new NotificationCompat.BigTextStyle();

			NotificationCompat.Builder mBuilder =
					new NotificationCompat.Builder(getApplicationContext(), "default")
							.setSmallIcon(R.drawable.ic_launcher)
							.setContentTitle(messageTitle).setContentText(messageBody)
							.setStyle(notificationStyle)
							.setAutoCancel(false)


							.addAction(R.drawable.ic_launcher, "View/\u6AA2\u8996", resultPendingIntent);

			NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				String NOTIFICATION_CHANNEL_ID = "1001";
				String NOTIFICATION_CHANNEL_NAME="NOTIFICATION_CHANNEL_NAME";
				int importance = NotificationManager.IMPORTANCE_HIGH;
				NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, importance);


				mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
				notificationManager.createNotificationChannel(notificationChannel);

			}


			notificationManager.notify((int) System.currentTimeMillis(), mBuilder.build());
		}
		else {
			// General branch: tapping the notification body opens the browser link, while the
			// action button opens ReceiveNotificationActivity with the title and body.
			Intent resultIntent = new Intent(this, ReceiveNotificationActivity.class);
			resultIntent.putExtra("Notificationtitle",messageTitle);
			resultIntent.putExtra("Notificationbody",messageBody);
			resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0,
					resultIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.promo-site.example/tc/quit-month/promotional_plan.html"));
			// Although this also uses request code 0, the browser intent differs in action and
			// target from resultIntent, so the two get separate PendingIntents.
			PendingIntent resultPendingIntentBrowser = PendingIntent.getActivity(this, 0,
					browserIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);


			NotificationCompat.BigTextStyle notificationStyle = new NotificationCompat.BigTextStyle();

			NotificationCompat.Builder mBuilder =
					new NotificationCompat.Builder(getApplicationContext(), "default")
							.setSmallIcon(R.drawable.ic_launcher)
							.setContentTitle(messageTitle).setContentText(messageBody)
							.setStyle(notificationStyle)
							.setContentIntent(resultPendingIntentBrowser)
							.setAutoCancel(false)


							.addAction(R.drawable.ic_launcher, "View/\u6AA2\u8996", resultPendingIntent);

			NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				String NOTIFICATION_CHANNEL_ID = "1001";
				String NOTIFICATION_CHANNEL_NAME="NOTIFICATION_CHANNEL_NAME";
				int importance = NotificationManager.IMPORTANCE_HIGH;
				NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, importance);


				mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
				notificationManager.createNotificationChannel(notificationChannel);

			}


			notificationManager.notify((int) System.currentTimeMillis(), mBuilder.build());
		}
	}
	/**
	 * Dispatches on the "action" extra. Registration is called only when no user id is stored but
	 * an age is. Each survey action requires both a user id and an age, and maps a day count to a
	 * survey id: 91→53, 181→49, 366→50.
	 */
	private void sendNotification_original_alex(Bundle extras) {

		Log.d("GcmIntentService", "Received: " + extras.toString());
		if(extras.containsKey("action"))
		{
			String action = extras.getString("action");
			String strUserID;
			int age;
			if(action.equals("forceregistration"))
			{
				strUserID = CCMCPreferences.getStringForKey(m_context, getString(R.string.userid), null);
				age = CCMCPreferences.getIntForKey(m_context, getString(R.string.age), -1);

				if(strUserID == null && age != -1)
				{
					boolean isSmoker = CCMCPreferences.getBoolForKey(m_context, getString(R.string.isSmoker), true);
					// isSmoker defaults to true, so a user with no saved flag gets the smoker
					// registration endpoint.
					String strOrigin = isSmoker ? GlobalAPIs.smokerRegister : GlobalAPIs.nonSmokerRegister;
					callAPI(strOrigin);
				}
			}


			if(action.equals("forcesmokesurvey91"))
			{
				strUserID = CCMCPreferences.getStringForKey(m_context, getString(R.string.userid), null);
				age = CCMCPreferences.getIntForKey(m_context, getString(R.string.age), -1);

				if(strUserID != null && age != -1)
					callSurvey("91", "53");
			}

			if(action.equals("forcesmokesurvey181"))
			{
				strUserID = CCMCPreferences.getStringForKey(m_context, getString(R.string.userid), null);
				age = CCMCPreferences.getIntForKey(m_context, getString(R.string.age), -1);

				if(strUserID != null && age != -1)
					callSurvey("181", "49");
			}

			if(action.equals("forcesmokesurvey366"))
			{
				strUserID = CCMCPreferences.getStringForKey(m_context, getString(R.string.userid), null);
				age = CCMCPreferences.getIntForKey(m_context, getString(R.string.age), -1);

				if(strUserID != null && age != -1)
					callSurvey("366", "50");
			}

		}

	}

	@SuppressLint("LongLogTag")
	private void callAPI(String strAPI)
	{
        if(strAPI.compareTo(GlobalAPIs.smokerRegister) == 0)
		{
			SharedPreferences preferences = m_context.getSharedPreferences("MainActivity", 0);
			// Missing preferences read as -1, so with no quit date saved, the setdate format below
			// gives "-001--1--1".
			int year = CCMCPreferences.getIntForKey(m_context, getString(R.string.quityear), -1);
			int month = CCMCPreferences.getIntForKey(m_context, getString(R.string.quitmonth), -1);
			int day = CCMCPreferences.getIntForKey(m_context, getString(R.string.quitday), -1);
			int nAge = CCMCPreferences.getIntForKey(m_context, getString(R.string.age), -1);
			String strAge = String.valueOf(nAge);
			String strSex = CCMCPreferences.getStringForKey(m_context, getString(R.string.sex), "null");
			String strLang = CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), "null");
			String strGcmid = preferences.getString("registration_id", "");
			// Only the smoker request carries "willquit", always sent as "0".
			String strWillquit = "0";


			List<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("task", "setup"));
			data.add(new BasicNameValuePair("willquit", strWillquit));
			data.add(new BasicNameValuePair("age", strAge));
			data.add(new BasicNameValuePair("sex", strSex));
			data.add(new BasicNameValuePair("setdate", String.format("%04d-%02d-%02d", year, month, day)));
			data.add(new BasicNameValuePair("lang", strLang));
			data.add(new BasicNameValuePair("gcmid", strGcmid));



		}
		else if(strAPI.compareTo(GlobalAPIs.nonSmokerRegister) == 0)
		{
			SharedPreferences preferences = m_context.getSharedPreferences("MainActivity", 0);
			int year = CCMCPreferences.getIntForKey(m_context, getString(R.string.quityear), -1);
			int month = CCMCPreferences.getIntForKey(m_context, getString(R.string.quitmonth), -1);
			int day = CCMCPreferences.getIntForKey(m_context, getString(R.string.quitday), -1);
			int nAge = CCMCPreferences.getIntForKey(m_context, getString(R.string.age), -1);
			String strAge = String.valueOf(nAge);
			String strSex = CCMCPreferences.getStringForKey(m_context, getString(R.string.sex), "null");
			String strLang = CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), "null");
			String strGcmid = preferences.getString("registration_id", "");

			List<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("task", "setup"));
			data.add(new BasicNameValuePair("age", String.valueOf(strAge)));
			data.add(new BasicNameValuePair("sex", strSex));
			// Unlike the smoker branch, the stored month is incremented before formatting, so a
			// stored 0 is sent as month 01.
			data.add(new BasicNameValuePair("setdate", String.format("%04d-%02d-%02d",year, month+1, day)));
			data.add(new BasicNameValuePair("lang", strLang));
			data.add(new BasicNameValuePair("gcmid", strGcmid));



		}
	}
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@SuppressLint("LongLogTag")
	private void callSurvey(String strDay, String strID)
	{


		Intent intentSmoking = new Intent(getApplication(), CCMCLocalNotification.class);
		intentSmoking.putExtra("notification_title", CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0 ? "戒煙達人":"Quit Smoking");
		String greeting = CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0 ? "請讓我們知道你最近的戒煙狀況，你最近七日內有沒有吸過一口煙？" : "Please let us know your recent quitting status, have you smoked in the past 7 days?";
		intentSmoking.putExtra("notification_message", greeting);
		intentSmoking.putExtra("notification_message_zh", "請讓我們知道你最近的戒煙狀況，你最近七日內有沒有吸過一口煙？");
		intentSmoking.putExtra("notification_message_en", "Please let us know your recent quitting status, have you smoked in the past 7 days?");

		intentSmoking.putExtra("notification_id", strID);
		intentSmoking.putExtra("notification_youtube", "");
		intentSmoking.putExtra("notification_webcontent_zh", "");
		intentSmoking.putExtra("notification_webcontent_en", "");
		intentSmoking.putExtra("notification_day", strDay);

		// The alarm time is the current time, so the RTC_WAKEUP alarm fires straight away rather
		// than at a later date.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());

		AlarmManager alarmSmoking = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		// Integer.parseInt(strDay) turns the day string into the request code, so day "91" uses
		// code 91 and each survey day gets its own PendingIntent slot. strDay must be numeric or
		// this throws.
		PendingIntent pendingSmoking = PendingIntent.getBroadcast(getApplicationContext(), Integer.parseInt(strDay), intentSmoking, PendingIntent.FLAG_IMMUTABLE);
		alarmSmoking.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingSmoking);
	}



	@SuppressLint("LongLogTag")
	private class checkperiodnow extends AsyncTask<String , Void ,String> {



			@Override
			protected String doInBackground(String... params) {

				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost("https://apps.survey-host.example/qscampaign/T1_callt2_surveycheckperiod.php");
				String checkuuid =  Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
				Log.d("devgcmMessage2","Refreshed uuid: " +checkuuid);

				String result = null;
				try {
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
					nameValuePairs.add(new BasicNameValuePair("uuid",checkuuid));
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

					HttpResponse response = httpClient.execute(httpPost);


					// The entity is written into a byte stream and decoded with the platform
					// default charset to form the result passed to onPostExecute.
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					response.getEntity().writeTo(stream);
					result = stream.toString();
					stream.close();

					Log.d("devgcmMessage3",EntityUtils.toString(response.getEntity()));

				} catch (IOException e) {
				} finally {
					// Runs whether or not the request succeeded, releasing the client's
					// connections before the task returns.
					httpClient.getConnectionManager().shutdown();
				}


				return result;
			}

			@Override
			protected void onPostExecute(String strComment) {
				super.onPostExecute(strComment);

					// the request failed, nothing to check
					if(strComment == null){
						return;
					}

					if(strComment.equalsIgnoreCase("12")){
					}else if(strComment.equalsIgnoreCase("26")){
					}

			}

	}

		/**
		 * Extracts a user id from a "value" entry shaped like "id=<uid>" and saves it under the
		 * userid preference. For "id=5=x", split gives ["id","5","x"], and "5" is stored.
		 */
		public class RunnableUpdateDbid implements Runnable {

			private Bundle data;

			/**
			 * Stores the bundle and then calls run() directly, so parsing and saving happen
			 * synchronously on the caller's thread.
			 */
			public void setData(Bundle aData) {
				data = aData;
				run();
			}

			@Override
			public void run() {

				String resule = data.getString("value");

				if (null != resule && resule.startsWith("id=")) {
					String[] strArr = resule.split("=");
					String strUID = strArr[1];
					CCMCPreferences.setStringForKey(m_context, getString(R.string.userid), strUID);
				}
			}
		}

	}
