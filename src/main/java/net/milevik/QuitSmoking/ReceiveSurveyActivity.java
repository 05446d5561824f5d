/*
 * Runs a follow-up survey whose question set depends on a period code that a server returns for
 * this device. onCreate binds the views, resets every stored answer to "-", sets English texts
 * when the chosen language is not Chinese, and starts checkperiod. checkperiod posts the device's
 * ANDROID_ID; a reply of "4", "26" or "52" hides the other question set and records the period,
 * and any other reply shows a popup that closes the activity. Radio-group listeners store each
 * choice as a code string in CCMCPreferences, and the submit and cancel buttons start
 * sendsurveytoserver, which reads those keys back, blanks what does not apply and posts them.
 * Nothing is sent while period is still null.
 */
package net.milevik.QuitSmoking;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ccmc.devices.CCMCPreferences;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Holds the survey screen; the answer state lives in CCMCPreferences rather than in fields, so
 * both the listeners and the background task read and write it through the same keys.
 */
public class ReceiveSurveyActivity extends AppCompatActivity {
    /**
     * Question labels: the _w4 set is the week-4 survey, the _w2652 set is shared by periods 26
     * and 52, and textdescription explains withdrawal symptoms for the _w2652 set.
     */
    TextView textView1_w4,textView2_w4,textView3_w4,textView1_w2652,textView2_w2652,textView3_w2652,textView4_w2652,textdescription;
    RadioButton q1ans1_w4,q1ans2_w4,q2ans1_w4,q2ans2_w4,q2ans3_w4,q2ans4_w4,q2ans5_w4,q3ans1_w4,q3ans2_w4,q1ans1_w2652
            ,q1ans2_w2652,q2ans1_w2652,q2ans2_w2652,q3ans1_w2652,q3ans2_w2652,q3ans3_w2652,q4ans1_w2652,q4ans2_w2652;
    /**
     * One group per question; each group's listener maps the checked button id to the code stored
     * for that question.
     */
    RadioGroup q1_w4,q2_w4,q3_w4,q1_w2652,q2_w2652,q3_w2652,q4_w2652;
    /**
     * Null until checkperiod receives "4", "26" or "52"; sendsurveytoserver treats "4" as the
     * week-4 set and any other non-null value as the 26/52 set.
     */
    String period;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_surveynotification);
        Log.e("devnewac","Receivesurvey");
        // Starting the check before the views are bound still works, because onPostExecute runs on
        // the main thread and cannot run until onCreate has returned and every field below is
        // assigned.
        new checkperiod().execute();


        Button submit= (Button) findViewById(R.id.submitbutton);
        textView1_w4 = (TextView) findViewById(R.id.textView1_w4);
        textView2_w4 = (TextView) findViewById(R.id.textView2_w4);
        textView3_w4 = (TextView) findViewById(R.id.textView3_w4);

        textView1_w2652= (TextView) findViewById(R.id.textView1_w2652);
        textView2_w2652= (TextView) findViewById(R.id.textView2_w2652);
        textView3_w2652= (TextView) findViewById(R.id.textView3_w2652);
        textView4_w2652= (TextView) findViewById(R.id.textView4_w2652);
        textdescription= (TextView) findViewById(R.id.textdescription);

        q1ans1_w4= (RadioButton) findViewById(R.id.q1ans1_w4);
        q1ans2_w4= (RadioButton) findViewById(R.id.q1ans2_w4);
        q2ans1_w4= (RadioButton) findViewById(R.id.q2ans1_w4);
        q2ans2_w4= (RadioButton) findViewById(R.id.q2ans2_w4);
        q2ans3_w4= (RadioButton) findViewById(R.id.q2ans3_w4);
        q2ans4_w4= (RadioButton) findViewById(R.id.q2ans4_w4);
        q2ans5_w4= (RadioButton) findViewById(R.id.q2ans5_w4);
        q3ans1_w4= (RadioButton) findViewById(R.id.q3ans1_w4);
        q3ans2_w4= (RadioButton) findViewById(R.id.q3ans2_w4);


        q1ans1_w2652= (RadioButton) findViewById(R.id.q1ans1_w2652);
        q1ans2_w2652= (RadioButton) findViewById(R.id.q1ans2_w2652);
        q2ans1_w2652= (RadioButton) findViewById(R.id.q2ans1_w2652);
        q2ans2_w2652= (RadioButton) findViewById(R.id.q2ans2_w2652);
        q3ans1_w2652= (RadioButton) findViewById(R.id.q3ans1_w2652);
        q3ans2_w2652= (RadioButton) findViewById(R.id.q3ans2_w2652);
        q3ans3_w2652= (RadioButton) findViewById(R.id.q3ans3_w2652);
        q4ans1_w2652= (RadioButton) findViewById(R.id.q4ans1_w2652);
        q4ans2_w2652= (RadioButton) findViewById(R.id.q4ans2_w2652);

        q1_w4= (RadioGroup) findViewById(R.id.q1_w4);
        q2_w4= (RadioGroup) findViewById(R.id.q2_w4);
        q3_w4= (RadioGroup) findViewById(R.id.q3_w4);

        q1_w2652= (RadioGroup) findViewById(R.id.q1_w2652);
        q2_w2652= (RadioGroup) findViewById(R.id.q2_w2652);
        q3_w2652= (RadioGroup) findViewById(R.id.q3_w2652);
        q4_w2652= (RadioGroup) findViewById(R.id.q4_w2652);

        // Every answer key starts as "-" on each visit, so a choice made on an earlier visit is
        // never sent again; "-" is also what the server receives for a question left unanswered.
        CCMCPreferences.setStringForKey(getApplicationContext(), "surveyq1_w4", "-");
        CCMCPreferences.setStringForKey(getApplicationContext(), "surveyq2_w4", "-");
        CCMCPreferences.setStringForKey(getApplicationContext(), "surveyq3_w4", "-");
        CCMCPreferences.setStringForKey(getApplicationContext(), "surveyq1_w2652", "-");
        CCMCPreferences.setStringForKey(getApplicationContext(), "surveyq2_w2652", "-");
        CCMCPreferences.setStringForKey(getApplicationContext(), "surveyq3_w2652", "-");
        CCMCPreferences.setStringForKey(getApplicationContext(), "surveyq4_w2652", "-");
        // "0" means a normal submission; only the cancel button switches it to "1".
        CCMCPreferences.setStringForKey(getApplicationContext(), "cancelme", "0");


        Button cancelme = (Button) findViewById(R.id.cancelbutton);

        // Cancel still posts to the server, with cancelme "1", so the server records that the
        // survey was declined; sendsurveytoserver then replaces every answer with "-".
        cancelme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CCMCPreferences.setStringForKey(getApplicationContext(), "cancelme", "1");

                new sendsurveytoserver().execute();

            }
        });



        // English texts; the layout defaults to Chinese
        String userlang = CCMCPreferences.getStringForKey(getApplicationContext(),getString(R.string.langprefs),getString(R.string.langchi));
        // Any stored language other than the Chinese value, including an unrecognised one, gets
        // the English texts below.
        if (userlang.compareTo(getString(R.string.langchi))!=0){
            textView1_w4.setText("1.Have you used the one-week smoking cessation drugs (nicotine replacement therapy \"NRT\") trial pack(s)?");
            textView2_w4.setText("2.Have you tried to quit smoking after receiving the smoking cessation drugs?");
            textView3_w4.setText("3.Have you used any smoking cessation services after receiving the smoking cessation drugs?");

            q1ans1_w4.setText("Yes");
            q1ans2_w4.setText("No");
            q2ans1_w4.setText("Yes, within 1 week after receiving the drugs.");
            q2ans2_w4.setText("Yes, within 2 weeks after receiving the drugs.");
            q2ans3_w4.setText("Yes, within 3 weeks after receiving the drugs.");
            q2ans4_w4.setText("Yes, within 4 weeks after receiving the drugs.");
            q2ans5_w4.setText("No");

            q3ans1_w4.setText("Yes");
            q3ans2_w4.setText("No");


            textView1_w2652.setText("1.Have you smoked in the past 7 days?");
            textView2_w2652.setText("2.Have you reduced smoking after using smoking cessations drugs?");
            textView3_w2652.setText("3.Have your withdrawal symptoms relieved after using smoking cessations drugs?");
            textView4_w2652.setText("4.Are you using smoking cessation drugs now?");
            textdescription.setText("Once a smoker stops smoking, they may experience short-term discomfort when the nicotine inside their body starts to be metabolised. These symptoms are called \"withdrawal symptoms\". \n" +
            "\n" + "Common withdrawal symptoms include: Dizziness, headache, tiredness, poor concentration, dry mouth and throat, coughing, hunger, increased appetite");

            q1ans1_w2652.setText("Yes");
            q1ans2_w2652.setText("No");
            q2ans1_w2652.setText("Yes");
            q2ans2_w2652.setText("No");
            q3ans1_w2652.setText("Relieved");
            q3ans2_w2652.setText("Not relieved");
            q3ans3_w2652.setText("I have no nicotine withdrawal symptoms");
            q4ans1_w2652.setText("Yes");
            q4ans2_w2652.setText("No");


            submit.setText("Submit");
            cancelme.setText("Cancel");
        }

        // Sets cancelme to "0" again before any button can be tapped, so a new visit starts as a
        // normal submission.
        CCMCPreferences.setStringForKey(getApplicationContext(), "cancelme", "0");
        // Week-4 question 1 is stored as "1" for Yes and "0" for No.
        q1_w4.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The switch lists only this group's button ids; a -1 from clearCheck matches no
                // case and leaves the stored value unchanged.
                switch(i)
                {
                    case R.id.q1ans1_w4:
                        CCMCPreferences.setStringForKey(getApplicationContext(), "surveyq1_w4", "1");
                        break;
                    case R.id.q1ans2_w4:

                        CCMCPreferences.setStringForKey(getApplicationContext(), "surveyq1_w4", "0");
                        break;
                }
            }
        });

        // Question 2 stores the number of weeks for the "Yes, within N weeks" answers and "5" for
        // No; choosing "within 3 weeks" stores "3".
        q2_w4.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch(i)
                {
                    case R.id.q2ans1_w4:
                        CCMCPreferences.setStringForKey(getApplicationContext(), "surveyq2_w4", "1");
                        break;
                    case R.id.q2ans2_w4:

                        CCMCPreferences.setStringForKey(getApplicationContext(), "surveyq2_w4", "2");
                        break;

                    case R.id.q2ans3_w4:
                        CCMCPreferences.setStringForKey(getApplicationContext(), "surveyq2_w4", "3");
                        break;

                    case R.id.q2ans4_w4:
                        CCMCPreferences.setStringForKey(getApplicationContext(), "surveyq2_w4", "4");
                        break;

                    case R.id.q2ans5_w4:
                        CCMCPreferences.setStringForKey(getApplicationContext(), "surveyq2_w4", "5");
                        break;
                }
            }

        });

        // Yes is stored as "1" and No as "0", the same coding as question 1.
        q3_w4.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch(i)
                {
                    case R.id.q3ans1_w4:
                        CCMCPreferences.setStringForKey(getApplicationContext(), "surveyq3_w4", "1");
                        break;
                    case R.id.q3ans2_w4:

                        CCMCPreferences.setStringForKey(getApplicationContext(), "surveyq3_w4", "0");
                        break;
                }
            }
        });


        q1_w2652.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Answering Yes shows the follow-up question q2_w2652 and its label; No hides
                // both and clears surveyq2_w2652, so a code chosen earlier is not sent.
                switch(i)
                {
                    case R.id.q1ans1_w2652:
                        CCMCPreferences.setStringForKey(getApplicationContext(), "surveyq1_w2652", "1");
                        textView2_w2652.setVisibility(View.VISIBLE);

                        q2_w2652.setVisibility(View.VISIBLE);
                        break;
                    case R.id.q1ans2_w2652:

                        CCMCPreferences.setStringForKey(getApplicationContext(), "surveyq1_w2652", "0");
                        // clearCheck fires q2_w2652's listener with -1, which matches none of its
                        // cases, so the stored answer has to be reset explicitly on the next line.
                        q2_w2652.clearCheck();
                        CCMCPreferences.setStringForKey(getApplicationContext(), "surveyq2_w2652", "-");
                        textView2_w2652.setVisibility(View.GONE);

                        q2_w2652.setVisibility(View.GONE);
                        break;
                }
            }
        });

        // Only reachable after question 1 is answered Yes; Yes is stored as "1" and No as "0".
        q2_w2652.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch(i)
                {
                    case R.id.q2ans1_w2652:
                        CCMCPreferences.setStringForKey(getApplicationContext(), "surveyq2_w2652", "1");
                        break;
                    case R.id.q2ans2_w2652:

                        CCMCPreferences.setStringForKey(getApplicationContext(), "surveyq2_w2652", "0");
                        break;
                }
            }
        });

        // Three-way answer: "1" relieved, "2" not relieved, "3" no withdrawal symptoms.
        q3_w2652.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch(i)
                {
                    case R.id.q3ans1_w2652:
                        CCMCPreferences.setStringForKey(getApplicationContext(), "surveyq3_w2652", "1");
                        break;
                    case R.id.q3ans2_w2652:

                        CCMCPreferences.setStringForKey(getApplicationContext(), "surveyq3_w2652", "2");
                        break;
                    case R.id.q3ans3_w2652:

                        CCMCPreferences.setStringForKey(getApplicationContext(), "surveyq3_w2652", "3");
                        break;
                }
            }
        });

        // Stored as "1" for Yes and "0" for No.
        q4_w2652.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch(i)
                {
                    case R.id.q4ans1_w2652:
                        CCMCPreferences.setStringForKey(getApplicationContext(), "surveyq4_w2652", "1");
                        break;
                    case R.id.q4ans2_w2652:

                        CCMCPreferences.setStringForKey(getApplicationContext(), "surveyq4_w2652", "0");
                        break;
                }
            }
        });

        // The values read here are only logged; the background task reads the stored keys again
        // itself and decides what is actually posted.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str1 = CCMCPreferences.getStringForKey(getApplicationContext(), "surveyq1_w4", "1");
                String str2 = CCMCPreferences.getStringForKey(getApplicationContext(), "surveyq2_w4", "1");
                String str3 = CCMCPreferences.getStringForKey(getApplicationContext(), "surveyq3_w4", "1");
                String str4 = CCMCPreferences.getStringForKey(getApplicationContext(), "surveyq4_w2652", "1");
                String str5 = CCMCPreferences.getStringForKey(getApplicationContext(), "surveyq5_w2652", "1");
                String str6 = CCMCPreferences.getStringForKey(getApplicationContext(), "surveyq6_w2652", "1");
                String str7 = CCMCPreferences.getStringForKey(getApplicationContext(), "surveyq7_w2652", "1");
                Log.d("dev check q1",str1);
                Log.d("dev check q2",str2);
                Log.d("dev check q3",str3);
                Log.d("dev check q4",str4);
                Log.d("dev check q5",str5);
                Log.d("dev check q6",str6);
                Log.d("dev check q7",str7);
                // A new task object is created on each tap, because an AsyncTask instance can be
                // executed only once.
                new sendsurveytoserver().execute();

            }
        });



    }


    /**
     * Fetches the text returned by a public IP echo service on a one-thread executor and blocks on
     * future.get until the request finishes. The caller's thread therefore waits for the whole
     * request, so it must not be called on the main thread. The method returns the body, or null
     * if an IOException occurs or get throws.
     */
    public static String getPublicIPAddress() {
        String ip = null;
        ExecutorService executorService = Executors.newSingleThreadExecutor();

        Callable<String> callableTask = new Callable<String>() {
            public String call() {
                try {
                    URL url = new URL("http://whatismyip.akamai.com/");
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    try {
                        InputStream in = new BufferedInputStream(connection.getInputStream());
                        BufferedReader r = new BufferedReader(new InputStreamReader(in));
                        StringBuilder total = new StringBuilder();
                        String line;
                        // Every line, including the last, gets a trailing '\n', so a one-line
                        // reply comes back with a newline at its end.
                        while((line = r.readLine()) != null) {
                            total.append(line).append('\n');
                        }
                        return total.toString();
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException e) {

                    Log.e("devPublic IP: ", e.getMessage());
                    return null;
                }
            }
        };


        Future<String> future = executorService.submit(callableTask);
        try {
            ip = future.get();
        } catch (Exception e) {
        }

        // The executor is shut down even after a failure, so its single worker thread does not
        // outlive the call.
        executorService.shutdown();

        return ip;
    }

    /**
     * Asks the server which survey period applies to this device. The request runs off the main
     * thread, and the result or null reaches onPostExecute on the main thread.
     */
    private class checkperiod extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {

            HttpClient httpClient = new DefaultHttpClient();
            WifiManager mWifiManager = (WifiManager) getApplicationContext()
                    .getApplicationContext().getSystemService(
                            Context.WIFI_SERVICE);
            // getIpAddress returns the Wi-Fi address packed in an int, and formatIpAddress turns
            // it into dotted form; it is used here only for logging.
            int ip_int = mWifiManager.getConnectionInfo()
                    .getIpAddress();
            String ip = Formatter.formatIpAddress(ip_int);
            Log.e("devcheckip", ip);
            getPublicIPAddress();
            String url = "https://apps.quitcampaign.example/qscampaign/T1_callt2_surveycheckperiod_B2_NRT.php";
            HttpPost httpPost = new HttpPost(url);
            // ANDROID_ID identifies the device to the server, and sendsurveytoserver sends the
            // same value so both requests refer to the same participant.
            String uuid = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            String str = null;
            try
            {

                // The 2 is only an initial capacity; the list grows as pairs are added.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

                nameValuePairs.add(new BasicNameValuePair("uuid", uuid));


                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpClient.execute(httpPost);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The whole response body is buffered in memory and converted with the platform
                // default charset; on a protocol or I/O error str stays null.
                response.getEntity().writeTo(out);
                str=out.toString();
                out.close();
                Log.e("devchecksurvey", str);
            } catch(ClientProtocolException e){
            }
            catch(IOException e){
            }

            return str;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Resources res = getResources();
            Configuration conf = res.getConfiguration();
            float val = conf.fontScale;


            // A null result means the request failed: nothing is hidden, no popup appears, and
            // period stays null, so submit and cancel will not post anything.
            if (result == null) {
                return;
            }
            Log.e("devcheckperiod2 result",result);


            // Show only the questions of the period the server reports
            if (result.equalsIgnoreCase("4")){
                textView1_w2652.setVisibility(View.GONE);
                textView2_w2652.setVisibility(View.GONE);
                textView3_w2652.setVisibility(View.GONE);
                textView4_w2652.setVisibility(View.GONE);
                q1_w2652.setVisibility(View.GONE);
                q2_w2652.setVisibility(View.GONE);
                q3_w2652.setVisibility(View.GONE);
                q4_w2652.setVisibility(View.GONE);
                textdescription.setVisibility(View.GONE);
                period="4";

            }else if (result.equalsIgnoreCase("26")){
                textView1_w4.setVisibility(View.GONE);
                textView2_w4.setVisibility(View.GONE);
                textView3_w4.setVisibility(View.GONE);
                q1_w4.setVisibility(View.GONE);
                q2_w4.setVisibility(View.GONE);
                q3_w4.setVisibility(View.GONE);
                period="26";
                Log.e("devcheck","26");
            }else if (result.equalsIgnoreCase("52")){
                textView1_w4.setVisibility(View.GONE);
                textView2_w4.setVisibility(View.GONE);
                textView3_w4.setVisibility(View.GONE);
                q1_w4.setVisibility(View.GONE);
                q2_w4.setVisibility(View.GONE);
                q3_w4.setVisibility(View.GONE);
                period="52";
                Log.e("devcheck","52");
            }else {

                // The popup fills the screen and is focusable, so the survey below cannot be used;
                // any touch on it dismisses it and finishes the activity.
                LayoutInflater layoutInflater
                        = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                final View popupView = layoutInflater.inflate(R.layout.popup_window, null);
                String userlang = CCMCPreferences.getStringForKey(getApplicationContext(),getString(R.string.langprefs),getString(R.string.langchi));
                // A stored language equal to the Chinese value shows the Chinese message, and
                // anything else shows the English one.
                if (userlang.compareTo(getString(R.string.langchi))==0){
                    TextView hi = (TextView) popupView.findViewById(R.id.popupmessage);
                    hi.setText("你之前已參與問卷調查，謝謝");
                } else
                {
                    TextView hi = (TextView) popupView.findViewById(R.id.popupmessage);
                    hi.setText("You did the survey before, thank you!");
                }
                final PopupWindow popupWindow = new PopupWindow(
                        popupView,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        true);

                popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

                popupView.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        popupWindow.dismiss();
                        finish();
                        return true;
                    }
                });


            }

        }
    }

    /**
     * Posts the answers for the current period, started by either submit or cancel, and shows a
     * thank-you popup when the server replies "Success".
     */
    private class sendsurveytoserver extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {

            String uuid = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            String os = "Android";

            Log.d("devcheck send survery","prepare for server");
            // Without a known period there is nothing to send, so the task returns null and
            // onPostExecute returns without a message; the activity stays open.
            if (period == null) {
                return null;
            }
            Log.d("devcheckprepare",period);
            Log.d("devuuid",uuid);
            Log.d("devos",os);


            // These are the values actually sent. A question not checked on this visit is sent as
            // "-", because onCreate resets every answer key.
            String str1 = CCMCPreferences.getStringForKey(getApplicationContext(), "surveyq1_w4", "0");
            String str2 = CCMCPreferences.getStringForKey(getApplicationContext(), "surveyq2_w4", "0");
            String str3 = CCMCPreferences.getStringForKey(getApplicationContext(), "surveyq3_w4", "0");
            String str4 = CCMCPreferences.getStringForKey(getApplicationContext(), "surveyq1_w2652", "0");
            String str5 = CCMCPreferences.getStringForKey(getApplicationContext(), "surveyq2_w2652", "0");
            String str6 = CCMCPreferences.getStringForKey(getApplicationContext(), "surveyq3_w2652", "0");
            String str7 = CCMCPreferences.getStringForKey(getApplicationContext(), "surveyq4_w2652", "0");
            String cancelme1= CCMCPreferences.getStringForKey(getApplicationContext(), "cancelme", "0");
            // Answers outside the current period, or all answers when cancelled, are sent as "-"
            if (period.equalsIgnoreCase("4")){
                str4="-";
                str5="-";
                str6="-";
                str7="-";
            }else {
                str1="-";
                str2="-";
                str3="-";
            }
            // Cancel overrides the period filtering, so every question is sent as "-" and only
            // cancelme distinguishes the request.
            if (cancelme1.equalsIgnoreCase("1")){
                str1="-";
                str2="-";
                str3="-";
                str4="-";
                str5="-";
                str6="-";
                str7="-";
            }

            HttpClient httpClient = new DefaultHttpClient();
            String url = "https://apps.quitcampaign.example/qscampaign/T1_callt2_savenrt_b2.php";
            HttpPost httpPost = new HttpPost(url);
            String str = null;
            try
            {

                // The list starts with capacity 2 and grows to hold all eleven pairs.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("uuid", uuid));
                // The week field carries the raw period string from checkperiod: "4", "26" or
                // "52".
                nameValuePairs.add(new BasicNameValuePair("week", period));
                nameValuePairs.add(new BasicNameValuePair("os", os));
                nameValuePairs.add(new BasicNameValuePair("q1_w4", str1));
                nameValuePairs.add(new BasicNameValuePair("q2_w4", str2));
                nameValuePairs.add(new BasicNameValuePair("q3_w4", str3));
                nameValuePairs.add(new BasicNameValuePair("q1_2652", str4));
                nameValuePairs.add(new BasicNameValuePair("q2_2652", str5));
                nameValuePairs.add(new BasicNameValuePair("q3_2652", str6));
                nameValuePairs.add(new BasicNameValuePair("q4_2652", str7));
                // The server receives "1" when the cancel button started this task and "0"
                // otherwise.
                nameValuePairs.add(new BasicNameValuePair("cancelme", cancelme1));

                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpClient.execute(httpPost);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                response.getEntity().writeTo(out);
                // str stays null if the request throws, and onPostExecute then does nothing.
                str=out.toString();
                out.close();
            } catch(ClientProtocolException e){
            }
            catch(IOException e){
            }

            return str;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Resources res = getResources();
            Configuration conf = res.getConfiguration();
            float val = conf.fontScale;

            // A null result, either from a failed request or from a missing period, leaves the
            // screen as it is so the user can try again.
            if (result == null) {
                return;
            }
            final String[] rawdata = result.split(",");
            Log.e("devcheck save me",result);

            // Only a body equal to "Success", ignoring case, confirms the save; any other reply is
            // logged and the screen stays as it is.
            if (result.equalsIgnoreCase("Success")){

                LayoutInflater layoutInflater
                        = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                final View popupView = layoutInflater.inflate(R.layout.popup_window, null);

                String userlang = CCMCPreferences.getStringForKey(getApplicationContext(),getString(R.string.langprefs),getString(R.string.langchi));
                // In the Chinese case the popup keeps the text defined in its layout; every other
                // language replaces it with "Thank you!".
                if (userlang.compareTo(getString(R.string.langchi))!=0){
                    TextView hi = (TextView) popupView.findViewById(R.id.popupmessage);
                    hi.setText("Thank you!");
                }

                final PopupWindow popupWindow = new PopupWindow(
                        popupView,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        true);

                popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

                // Touching anywhere on the full-screen popup closes it and ends the activity, so
                // the survey cannot be submitted twice from this screen.
                popupView.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        popupWindow.dismiss();
                        finish();
                        return true;
                    }
                });





            }

        }

        /**
         * Shows the same popup layout sized to its content and centred on the given view; a touch
         * dismisses it but, unlike the other popups, leaves the activity open.
         */
        public void onButtonShowPopupWindowClick(View view) {

            LayoutInflater layoutInflater
                    = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.popup_window, null);
            final PopupWindow popupWindow = new PopupWindow(
                    popupView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    true);

            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

            popupView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    popupWindow.dismiss();
                    return true;
                }
            });

        }
    }




}
