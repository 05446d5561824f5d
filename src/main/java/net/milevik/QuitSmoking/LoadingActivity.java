/*
 * Decides where the app goes at launch and refreshes the quit-date counters stored in preferences.
 * onCreate sends this device's ID by POST to a campaign status service only when a network is
 * active, and otherwise forwards straight to MainActivity; the reply either forwards to
 * MainActivity or shows a campaign screen with image buttons. onCreate also records whether a
 * saved "sam*" moment has passed and sets the locale from the language preference. Each onStart
 * runs a background task that shows a progress dialog, recomputes days until the quit date and
 * days since the config date, then may offer a store update. myContext, set in onCreate, is shared
 * by the dialogs, toasts and that task, so it must be assigned before onStart builds the task.
 */
package net.milevik.QuitSmoking;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import ccmc.database.CCMCDatabase;
import ccmc.devices.CCMCPreferences;
import ccmc.localnotification.CCMCLocalNotification;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class LoadingActivity extends Activity{
    /**
     * This activity itself, assigned in onCreate. background's ProgressDialog is built in a field
     * initializer from it, so a background instance must only be created after onCreate has run,
     * as onStart does.
     */
    Context myContext;
    /**
     * Set to "4.2" in background.onPostExecute just before it is compared with the installed
     * versionCode.
     */
    String updateVersion;
    /**
     * Opens MainActivity with a fade transition and finishes this activity, so Back from
     * MainActivity cannot return here.
     */
    public Runnable mMyRunnable = new Runnable() {
        @Override
        public void run() {
            Intent i=new Intent(myContext, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // clean activity stack above MainActivity
            startActivity(i);
            overridePendingTransition(R.anim.fadeout, R.anim.fadein);
            finish(); // remove current activity from stack to prevent from being backed
            return;
        }
    };

    /**
     * Read by GetLatestVersion.onPostExecute, which compares the two only when sLatestVersion is
     * non-null.
     */
    String sCurrentVersion;
    String sLatestVersion;

    /**
     * Guards the version check in background.onPostExecute so it runs once per activity instance,
     * even though onStart starts a new background task every time the activity comes back to the
     * foreground.
     */
    Boolean isCall=false;
    ImageView imagenormal,imagepack,earpoints,campaignlogo;
    /**
     * Treats any active network as connected; it does not check that the network can actually
     * reach the server.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }
    /**
     * Only writes a log line.
     */
    public void callRunnable()
    {
        Log.e("Call", "CallRunnable");
    }

    /**
     * Runs synchronously inside background.doInBackground, so all of these preference reads and
     * writes happen on the worker thread before the progress dialog is dismissed.
     */
    private Runnable showTime = new Runnable() {
        public void run()
        {
            // refreshDatetime is days until the quit date (negative once it is past);
            // configdatetime is days since the config date.
            int refreshDatetime,configdatetime;
            refreshDatetime=datediff();
            configdatetime=configdatediff();

            Log.d("danny", "Loading---- configday ="+configdatetime+" selected Period = "+CCMCPreferences.getStringForKey(getApplicationContext(),getApplicationContext().getString(R.string.readytoquit),""));
            // Stored for other screens: remainDayToQuit holds the countdown and DayFromConfig
            // holds the days since the config date.
            CCMCPreferences.setIntForKey(getApplicationContext(), getApplicationContext().getString(R.string.remainDayToQuit), refreshDatetime);
            CCMCPreferences.setIntForKey(getApplicationContext(), getApplicationContext().getString(R.string.DayFromConfig), configdatediff());

            // The stage moves from one month to "now" once the countdown reaches 0 or has gone
            // past it.
            if (CCMCPreferences.getStringForKey(getApplicationContext(),getApplicationContext().getString(R.string.readytoquit), "null").compareTo(getString(R.string.readystage1month)) == 0 && refreshDatetime <= 0) {
                // A missing readytoquit value reads as "null", which never equals the one-month
                // stage, so the stage only advances once one has been saved. Example: stage
                // one-month and quit date today (0) becomes stage now.
                CCMCPreferences.setStringForKey(getApplicationContext(), getString(R.string.readytoquit) ,getString(R.string.readystagenow) );
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only with a network is the campaign status requested; checkperiod.onPostExecute then
        // picks the screen.
        if (isNetworkConnected()) {
            new checkperiod().execute();
        }else{
            // Without a network the campaign check is skipped. Calling finish() inside onCreate
            // makes Android skip onStart, so the background task is never created and onDestroy
            // sees backgroundTask as null.
            Intent i=new Intent(getApplicationContext(), MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // clean activity stack above MainActivity
            startActivity(i);
            finish();
        }

        // Used only by GetLatestVersion to query the store for an in-app update.
        appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());

        Log.e("alexcheckloadact", "load");

        // Runs on every launch, before the locale change, and stores its verdict in
        // samopencalendarnow.
        checkcalendaropenornot();
        // Assigned after checkperiod has been started, which is still in time: its onPostExecute
        // is posted to the main thread and cannot run until onCreate returns.
        myContext = this;
        // An unset language preference defaults to langchi, so it takes the first branch; any
        // other stored value takes the "en" branch.
        if (CCMCPreferences.getStringForKey(this, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0 ) {
            setAppLocale("bg");
        } else {
            setAppLocale("en");
        }

    }
    @Override
    public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults) {
        // Acts only on request code 200. An empty grantResults array, as when the request is
        // cancelled, is treated as denied.
        Log.e("alexcheckper2","requestperresult");
        //Request code will be the ID we pass with requestPermissions, we can check for multiple requests
        if (requestCode == 200)
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                Toast.makeText(getApplicationContext(),"Permission Granted",Toast.LENGTH_SHORT).show();
            else
            {
                Toast.makeText(getApplicationContext(),"Permission Denied",Toast.LENGTH_SHORT).show();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
                }
            }
        }
    }
    /**
     * A new task is built on each onStart because an AsyncTask instance can be executed only once.
     */
    private background backgroundTask;
    @Override
    public void onStart()
    {
        super.onStart();
        backgroundTask = new background();
        backgroundTask.execute();
    }
    @Override
    protected void onDestroy() {
        // The null check covers launches that finished in onCreate before onStart ran. Dismissing
        // a still-open dialog keeps its window from outliving the destroyed activity.
        if (backgroundTask != null && backgroundTask.dialog.isShowing()) {
            backgroundTask.dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Schedules one alarm per message row for the given stage in the current language; each alarm
     * broadcasts to CCMCLocalNotification with the row's fields as extras.
     */
    void createNotification(String asStage) {
        CCMCDatabase     database = new CCMCDatabase ( getApplicationContext() );
        database.databaseWithName ( "quitsmoking3.sqlite" );
        Log.e( "QuitSmokingService","createnotification: " + asStage);
        ArrayList< Bundle > aArrayList = new ArrayList<Bundle> ();
        // Picks the database language code: "zh-Hant" when the preference is langchi or unset,
        // otherwise "en".
        String zh = CCMCPreferences.getStringForKey( getApplicationContext(), getString( R.string.langprefs ), getString(R.string.langchi) ).compareTo( getString( R.string.langchi ) ) == 0 ? "zh-Hant" : "en" ;
        // Fills aArrayList with one Bundle per matching row; no rows means no alarms are set.
        database.executeQuery("SELECT * FROM message_list2x WHERE stage = ? AND lang = ?", new String[]{asStage,zh}, aArrayList);
        for ( int i = 0; i < aArrayList.size(); i++) {
            Log.e("QuitSmokingService","mid" + aArrayList.get ( i ).getString( "mid" ));
            Intent notificationIntent = new Intent(getApplication(), CCMCLocalNotification.class);
            // The title text follows the same language test as the query, so title and message are
            // in the same language.
            notificationIntent.putExtra( "notification_title", (CCMCPreferences.getStringForKey( getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi) ).compareTo( getString( R.string.langchi ) ) == 0) ? "戒煙達人" : "Quit Smoking" );
            notificationIntent.putExtra( "notification_message", aArrayList.get ( i ).getString("message") );
            notificationIntent.putExtra( "notification_id", aArrayList.get ( i ).getString("mid")  );
            notificationIntent.putExtra( "notification_youtube", aArrayList.get ( i ).getString("youtube")  );
            notificationIntent.putExtra( "notification_webcontent", aArrayList.get ( i ).getString("webcontent")  );
            // day is the row's offset in days from today; it and mid are parsed as integers below,
            // so a non-numeric value throws NumberFormatException out of this method.
            notificationIntent.putExtra( "notification_day", aArrayList.get ( i ).getString("day")  );
            Log.e( "QuitSmokingService", "youtube: " + "\n" + aArrayList.get ( i ).getString("youtube")  );
            Log.e( "QuitSmokingService", "webcontent: " + "\n" + aArrayList.get ( i ).getString("webcontent") );
             Calendar cal = Calendar.getInstance();
              Date aCurrentDate = new Date();


                // The quit time defaults to 13:00 when no time has been saved.
                int hr = CCMCPreferences.getIntForKey(getApplicationContext(), getString(R.string.quittimehr), 13);
                int min = CCMCPreferences.getIntForKey(getApplicationContext(), getString(R.string.quittimemin), 0);

            // same-day messages after 13:00 fire in 30 minutes, others at the quit time on their day
            if ( Integer.parseInt(notificationIntent.getStringExtra("notification_day"))==0 &&  aCurrentDate.getHours() > 13 )
            {
                // getHours() > 13 holds only from 14:00 onward, so a day-0 message at 13:45 still
                // takes the quit-time branch. Here the trigger is simply now plus 30 minutes.
                cal.setTimeInMillis(System.currentTimeMillis());
                cal.add(Calendar.MINUTE, 30);


                Context context = getApplicationContext();
                getApplication().getBaseContext();
                AlarmManager alarmManager = (AlarmManager)context.getSystemService(context.ALARM_SERVICE);

                // The message id is the request code, so each mid gets its own PendingIntent. A
                // second row with the same mid gets the same PendingIntent back, and set()
                // replaces the earlier alarm.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), Integer.parseInt(notificationIntent.getStringExtra("notification_id")), notificationIntent,PendingIntent.FLAG_IMMUTABLE);
                alarmManager.set (AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);

            } else {
                // Trigger is today at the saved quit time plus day days. Example: day 3 and quit
                // time 09:30 gives three days from today at 09:30. A trigger already in the past,
                // such as day 0 at 13:30 with quit time 13:00, is delivered by AlarmManager at
                // once.
                cal.setTimeInMillis(System.currentTimeMillis());
                cal.set(Calendar.HOUR_OF_DAY, hr);
                cal.set(Calendar.MINUTE, min);

                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
                cal.add(Calendar.DATE, Integer.parseInt(notificationIntent.getStringExtra("notification_day")));


                Context context = getApplicationContext();
                getApplication().getBaseContext();
                AlarmManager alarmManager = (AlarmManager)context.getSystemService(context.ALARM_SERVICE);

                PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), Integer.parseInt(notificationIntent.getStringExtra("notification_id")), notificationIntent,PendingIntent.FLAG_IMMUTABLE);
                alarmManager.set (AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);

            }


        }

    }

    /**
     * Returns whole days from today until the saved quit date. Unset keys default to -1, which a
     * lenient Calendar turns into some distant date rather than an error.
     */
    int datediff() {
        int y=CCMCPreferences.getIntForKey ( getApplicationContext(), getString ( R.string.quityear ), -1 );
        int m=CCMCPreferences.getIntForKey ( getApplicationContext(), getString ( R.string.quitmonth ), -1 );
        // quitmonth is stored 1-based while Calendar.MONTH is 0-based, so a stored 3 (March)
        // becomes 2.
        m=m-1;
        int d=CCMCPreferences.getIntForKey ( getApplicationContext(), getString ( R.string.quitday ), -1 );

        // 86,400,000 fits in an int, so the int multiplication cannot overflow before widening to
        // long.
        final long DAY_IN_MS = 1000 * 60 * 60 * 24;

        // Today at midnight.
        Calendar aref = Calendar.getInstance();
        aref.set(Calendar.HOUR_OF_DAY, 0);
        aref.set(Calendar.MINUTE, 0);
        aref.set(Calendar.SECOND, 0);
        aref.set(Calendar.MILLISECOND, 0);

        // Starts from now and overwrites the date and time fields, so only the quit date at
        // midnight remains.
        Calendar aoff = Calendar.getInstance();
        aoff.set(Calendar.YEAR, y);
        aoff.set(Calendar.MONTH , m );
        aoff.set(Calendar.DATE, d);
        aoff.set(Calendar.HOUR_OF_DAY, 0);
        aoff.set(Calendar.MINUTE, 0);
        aoff.set(Calendar.SECOND, 0);
        aoff.set(Calendar.MILLISECOND, 0);

        long nowms = aref.getTimeInMillis();
        long offms = aoff.getTimeInMillis();

        // Both ends are midnight, so this is whole days until the quit date: two days ahead gives
        // 172,800,000 / 86,400,000 = 2. The result is negative once the date has passed. Rounding
        // to the nearest day absorbs a 23- or 25-hour daylight-saving day in between.
        long diff=Math.round((offms - nowms) / (double) DAY_IN_MS);
        Log.e("QuitSmokingService ", "DiffDays: " + diff);
        return (int) diff;
    }
    /**
     * Same day arithmetic as datediff but with the sign reversed, giving days elapsed since the
     * config date. Example: a config date five days ago gives 5, and a date in the future gives a
     * negative number.
     */
    int configdatediff() {

        int y=CCMCPreferences.getIntForKey ( getApplicationContext(), getString ( R.string.configyear ), -1 );
        // Goes into Calendar.MONTH unchanged, unlike quitmonth, so a stored 2 means March here.
        int m=CCMCPreferences.getIntForKey ( getApplicationContext(), getString ( R.string.configmonth ), -1 );

        int d=CCMCPreferences.getIntForKey ( getApplicationContext(), getString ( R.string.configday ), -1 );

        final long DAY_IN_MS = 1000 * 60 * 60 * 24;

        Calendar aref = Calendar.getInstance();
        aref.set(Calendar.HOUR_OF_DAY, 0);
        aref.set(Calendar.MINUTE, 0);
        aref.set(Calendar.SECOND, 0);
        aref.set(Calendar.MILLISECOND, 0);

        Calendar aoff = Calendar.getInstance();
        aoff.set(Calendar.YEAR, y);
        aoff.set(Calendar.MONTH , m);
        aoff.set(Calendar.DATE,d);
        aoff.set(Calendar.HOUR_OF_DAY, 0);
        aoff.set(Calendar.MINUTE, 0);
        aoff.set(Calendar.SECOND, 0);
        aoff.set(Calendar.MILLISECOND, 0);

        long nowms = aref.getTimeInMillis();
        long offms = aoff.getTimeInMillis();

        long diff=Math.round((nowms - offms) / (double) DAY_IN_MS);
        Log.e("QuitSmokingService ", "Config DiffDays: " + diff);
        return (int) diff;
    }
    /**
     * Changes the locale on this activity's Resources so later resource lookups use it; setLocale
     * is used from API 17, and the locale field is set directly on older versions.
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
    @Override
    public void onBackPressed() {
        //Disable back
    }
    /**
     * Stores in "samopencalendarnow" whether the saved date and time in the "sam*" keys has
     * already passed.
     */
    private void checkcalendaropenornot(){

    try {
        Date currentTime = Calendar.getInstance().getTime();
        // Formatting now and parsing it back with the same pattern keeps the time to the second
        // and drops the milliseconds.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa");
        String datename = formatter.format(currentTime);

        Date currentTime2 = formatter.parse(datename);
        // Joins the sam* fields into text without zero padding, using 0 for any missing key; the
        // numeric fields of SimpleDateFormat accept unpadded digits when parsing.
        String userq=CCMCPreferences.getIntForKey(getApplicationContext(), "samyear",0)+"-"+CCMCPreferences.getIntForKey(getApplicationContext(), "sammonth",0)+"-"+CCMCPreferences.getIntForKey(getApplicationContext(), "samday",0)+ " "+CCMCPreferences.getIntForKey(getApplicationContext(), "samhour",0)+":"+CCMCPreferences.getIntForKey(getApplicationContext(), "sammin",0)+":00 am";

        Log.e("userquit",userq);

        DateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss aa", Locale.US);
        System.out.println(formatter2.parseObject(userq));
        Date u = formatter2.parse(userq);
        String s = formatter2.format(u);
        Log.e("alexloading3",String.valueOf(currentTime2));
        Log.e("alexloading4",String.valueOf(u));
        // diff1 is in milliseconds and is positive only when the current time is past the saved
        // moment by more than the subtracted constant.
        long diff1 = currentTime2.getTime() - u.getTime() -43200;
        Log.e("alexloadingcheckq",String.valueOf(diff1));

        // Writes 1 when the saved moment has passed and 0 otherwise, so each launch overwrites the
        // previous verdict.
        if (diff1>0){
            CCMCPreferences.setIntForKey(getApplicationContext(), "samopencalendarnow",1);
        }else{
            CCMCPreferences.setIntForKey(getApplicationContext(), "samopencalendarnow",0);
        }
    }catch (Exception e){
        // A failed parse or format skips the write, leaving samopencalendarnow as it was.
        e.printStackTrace();
    }

    }
    /**
     * Posts uuid=<ANDROID_ID> to the campaign status service on a worker thread. It returns the
     * whole reply as one string, or null on any IOException.
     */
    class checkperiod extends AsyncTask<String,Void,String> {
        @Override
        protected String doInBackground(String... strings) {
            String androidid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

            String response=null;
            try {
                URL url = new URL("https://campaign.example/qscampaign/T1_callt2_qrcodecampaigncheckstatus.php");

                HttpURLConnection con = (HttpURLConnection)url.openConnection();
                con.setRequestMethod("POST");
                con.setDoOutput(true);

                String jsonInputString = "uuid=" + androidid;

                try(OutputStream os = con.getOutputStream()) {
                    byte[] input = jsonInputString.getBytes(StandardCharsets.UTF_8);
                    os.write(input, 0, input.length);
                }

                // getInputStream throws for HTTP error statuses, so an error reply also ends as
                // null. Lines are joined with no separator, so "OPEN" followed by a newline still
                // reads as "OPEN".
                try(BufferedReader br = new BufferedReader(
                        new InputStreamReader(con.getInputStream()))) {

                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }

                    System.out.println(sb.toString());
                    Log.e("alexchecksurveywarning",sb.toString());
                    response = sb.toString();
                    Log.e("alexchecksurveywarning",sb.toString());
                }

            } catch (IOException e) {
                // response stays null
            }
            // null here sends onPostExecute down its fallback path to MainActivity.
            return response;
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e("alexcheckperiod",String.valueOf(s));
            // A network failure falls back to MainActivity. Starting it after finish() still
            // works, because the activity stays usable until it is destroyed.
            if (s == null) {
                finish();
                startActivity(new Intent(LoadingActivity.this, MainActivity.class));
                return;
            }
            try{

                // Matching ignores case, and any reply other than CLOSE, NOTYET or OPEN leaves
                // this activity without a layout.
                if(s.equalsIgnoreCase("CLOSE")){
                    // CLOSE and NOTYET both forward to MainActivity and finish this activity; the
                    // language tests that follow only log.
                    finish();
                    startActivity(new Intent(LoadingActivity.this, MainActivity.class));
                    if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi) ).compareTo(getString(R.string.langchi)) == 0){
                    }
                }
                if(s.equalsIgnoreCase("NOTYET") ){
                    finish();
                    startActivity(new Intent(LoadingActivity.this, MainActivity.class));
                    if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi) ).compareTo(getString(R.string.langchi)) == 0){
                        Log.e("alexchecknotyet","notyet");
                    }

                }
                if(s.equalsIgnoreCase("OPEN")  ){
                    // The only branch that gives this activity a layout; the three buttons are
                    // wired here.
                    setContentView(R.layout.activity_loading);
                    imagenormal = findViewById(R.id.imagenormal);
                    imagepack = findViewById(R.id.imagepack);
                    // langchi, the default, is tested first. The simplified-Chinese branch is
                    // reached only when the stored value equals simplangchi, and any other value
                    // shows the English image.
                    if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)) .compareTo(getString(R.string.langchi)) == 0) {
                        imagenormal.setImageResource(R.drawable.firstchibutton2);
                    } else if(CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.simplangchi)) .compareTo(getString(R.string.simplangchi)) == 0){
                        imagenormal.setImageResource(R.drawable.firstsimchibutton3);
                    } else {
                        imagenormal.setImageResource(R.drawable.firstengbutton2);


                    }
                    earpoints = findViewById(R.id.earpoints);
                    if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)) .compareTo(getString(R.string.langchi)) == 0) {
                       earpoints.setImageResource(R.drawable.earpointschi);
                    } else if(CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.simplangchi)) .compareTo(getString(R.string.simplangchi)) == 0){
                        earpoints.setImageResource(R.drawable.earpointssimchi3);
                    } else {
                        earpoints.setImageResource(R.drawable.earpointseng);


                    }


                    // Unlike the other two buttons, this one does not finish the activity, so it
                    // stays in the stack beneath MainActivity.
                    imagenormal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent i=new Intent(myContext, MainActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // clean activity stack above MainActivity
                            startActivity(i);

                            overridePendingTransition(R.anim.fadeout, R.anim.fadein);

                        }
                    });

                    if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)) .compareTo(getString(R.string.langchi)) == 0) {
                        imagepack = findViewById(R.id.imagepack);
                        imagepack.setImageResource(R.drawable.campaignlogo);
                    } else if(CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.simplangchi)) .compareTo(getString(R.string.simplangchi)) == 0){
                        imagepack = findViewById(R.id.imagepack);
                        imagepack.setImageResource(R.drawable.campaignlogosimchi3);
                    } else {
                        imagepack = findViewById(R.id.imagepack);
                        imagepack.setImageResource(R.drawable.campaigneng);


                    }
                    // The network is re-checked at click time; with no network the user stays on
                    // this screen and only gets a toast.
                    imagepack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (isNetworkConnected()) {
                                finish();
                                startActivity(new Intent(LoadingActivity.this, WarningPackFirst.class));



                            } else {
                                if (CCMCPreferences.getStringForKey(myContext, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                                    Toast.makeText(myContext, "未能連接上網 !", Toast.LENGTH_LONG).show();
                                }
                                else {
                                    Toast.makeText(myContext, "Unable to connect to the internet !", Toast.LENGTH_LONG).show();
                                }

                            }

                        }
                    });
                    earpoints.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (isNetworkConnected()) {
                                finish();
                                startActivity(new Intent(LoadingActivity.this, WarningPackFirstEarpoints.class));



                            } else {
                                if (CCMCPreferences.getStringForKey(myContext, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                                    Toast.makeText(myContext, "未能連接上網 !", Toast.LENGTH_LONG).show();
                                }
                                else {
                                    Toast.makeText(myContext, "Unable to connect to the internet !", Toast.LENGTH_LONG).show();
                                }

                            }

                        }
                    });
                    // Warns when the network dropped between sending the request and getting the
                    // reply, since both buttons that need it will then refuse.
                    if(!isNetworkConnected()) {
                            if (CCMCPreferences.getStringForKey(myContext, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                                Toast.makeText(myContext, "未能連接上網 !", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(myContext, "Unable to connect to the internet !", Toast.LENGTH_LONG).show();
                            }

                    }
                }
            }catch (Exception e){
                // Any exception while building the campaign screen is reduced to a log line,
                // leaving whatever part of the screen was already set up.
                Log.e("error","no code");
            }
        }
    }
    AppUpdateManager appUpdateManager;
    /**
     * Request code passed to startUpdateFlowForResult for the immediate-update flow.
     */
    private static final int RC_APP_UPDATE = 22;
    /**
     * Runs on each onStart: it shows a wait dialog, recomputes the day counters through showTime
     * off the main thread, then may show the version dialog.
     */
    private class background extends AsyncTask<Void, Void, Void> {
        private final ProgressDialog dialog = new ProgressDialog( myContext );

        @Override
        protected void onPreExecute() {
            // Dialog text follows the language preference, with langchi as the default.
            if ( CCMCPreferences.getStringForKey(myContext, getString(R.string.langprefs), getString(R.string.langchi) ).compareTo( getString( R.string.langchi ) ) == 0 )
                dialog.setMessage( getString( R.string.ALERTWAITVERSION ) );
            else
                dialog.setMessage( getString( R.string.ALERTWAITVERSION_EN ) );
            dialog.show();
        }
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Runs the counter updates directly on this worker thread instead of posting them
                // to a handler.
                showTime.run();

                if(isNetworkConnected()){
                    Log.e( "alextempremove","tempremove");

                }else{
                    if (CCMCPreferences.getStringForKey(myContext, getString(R.string.langprefs), getString(R.string.langchi) ).compareTo(getString(R.string.langchi)) == 0) {
                        Toast.makeText(myContext, "未能連接上網 !", Toast.LENGTH_LONG).show();
                    }
                    else {
                        Toast.makeText(myContext, "Unable to connect to the internet !", Toast.LENGTH_LONG).show();
                    }}
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Does nothing if the dialog is no longer showing, for example after onDestroy has
            // dismissed it.
            if (dialog.isShowing()) {
                dialog.dismiss();
                if (isNetworkConnected()) {
                    // Set before the check, so later onStart runs of the same instance skip the
                    // version dialog.
                    if(isCall==false) {
                        isCall=true;
                        int currentVersionCode=0;
                        try {
                            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                            currentVersionCode = pInfo.versionCode;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        // The constant is compared with the integer versionCode: versionCode 4
                        // gives 4.2 > 4 and shows the dialog, while versionCode 5 does not.
                        updateVersion = "4.2";
                        if (Float.parseFloat(updateVersion) > (currentVersionCode)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
                            if (CCMCPreferences.getStringForKey(myContext, getString(R.string.langprefs), getString(R.string.langchi)) .compareTo(getString(R.string.langchi)) == 0) {
                                builder.setTitle(getString(R.string.ALERTVERSION));
                                builder.setMessage(getString(R.string.ALERTVERSIONMESSAGE));
                            } else {
                                builder.setTitle(getString(R.string.ALERTVERSION_EN));
                                builder.setMessage(getString(R.string.ALERTVERSIONMESSAGE_EN));
                            }
                            // The only button opens the store page for the package named in the
                            // link; dismissing the dialog otherwise leaves the user on this
                            // screen.
                            builder.setNegativeButton("Confirm", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    final Uri marketUri = Uri.parse("market://details?id=com.example.quitsmoking");
                                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                                    myContext.startActivity(marketIntent);
                                }
                            });
                            builder.show();
                        } else {
                            new Handler();
                        }
                    }
                }else{
                    // Without a network, only the offline toast is shown and no version check is
                    // made.
                    new Handler();
                    if (CCMCPreferences.getStringForKey(myContext, getString(R.string.langprefs), getString(R.string.langchi) ).compareTo(getString(R.string.langchi)) == 0) {
                        Toast.makeText(myContext, "未能連接上網 !", Toast.LENGTH_LONG).show();
                    }
                    else {
                        Toast.makeText(myContext, "Unable to connect to the internet !", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

    }

    /**
     * doInBackground only registers a callback and returns sLatestVersion at once; the store's
     * answer arrives later, on the main thread, through that callback.
     */
    private class GetLatestVersion extends AsyncTask<String, Void, String> {
        private final InstallStateUpdatedListener installStateUpdatedListener = state -> state.installStatus();

        @Override
        protected String doInBackground(String... params) {
                 appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
                     // Starts the full-screen update flow only when an update is available and the
                     // immediate type is allowed for it.
                     if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                             && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                         Log.e("alexcheckupdate","update available");
                         try {
                             appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE,LoadingActivity.this, RC_APP_UPDATE);
                         } catch (IntentSender.SendIntentException e) {
                             System.out.println(e.getMessage());

                         }
                     }
                 });
                 appUpdateManager.registerListener(installStateUpdatedListener);
                return sLatestVersion;

        }
        /**
         * Anchors an indefinite snackbar to the view with id android.R.id.text1; its action
         * completes an update that has already been downloaded.
         */
        private void showCompleteUpdate() {
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.text1), "Atualização pronta para ser Instalada...", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("Instalar", view -> appUpdateManager.completeUpdate());
            snackbar.show();
        }
        @Override
        protected void onPostExecute(String s) {
            sCurrentVersion = "4.7.7";
            if (sLatestVersion != null){
                float currentVersion=Float.parseFloat(sCurrentVersion);
                float latestVersion=Float.parseFloat(sLatestVersion);
                Log.e("alexchecknewversion2",String.valueOf(currentVersion));
                Log.e("alexchecknewversion3",String.valueOf(latestVersion));

                if(latestVersion>currentVersion) {
                    updateAlertDialog();
                }}

        }
    }
    /**
     * Shows a dialog that can't be cancelled: Update opens the store page for this app's own
     * package, and Cancel just closes it.
     */
    private void updateAlertDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.app_name));
        alertDialogBuilder.setMessage("UUpdate Available");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Update",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + getPackageName())));
                        dialog.dismiss();
                    }
                });

        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDialogBuilder.show();

    }

}
