/*
 * Shows a follow-up questionnaire about ear point patches, lets the server decide which of two
 * question sets is shown, stores each answer as soon as it is picked, and posts the answers back
 * to the server. onCreate resets every stored answer to "-", starts the background task
 * checkperiod, and wires radio groups that write answer codes into CCMCPreferences. checkperiod's
 * reply sets the period field and hides one question set, or closes the screen.
 * sendsurveytoserver, started by Submit or Cancel, needs that field, reads the stored answers back
 * and blanks those outside the period. Both requests identify the device by its ANDROID_ID, so the
 * server can link the period check to the saved answers.
 */
package net.milevik.QuitSmoking;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import ccmc.devices.CCMCPreferences;

import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.HttpResponse;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.NameValuePair;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.client.HttpClient;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.client.entity.UrlEncodedFormEntity;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.client.methods.HttpPost;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.impl.client.DefaultHttpClient;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.message.BasicNameValuePair;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.util.EntityUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Both inner AsyncTask classes run their network call off the main thread and report back in
 * onPostExecute on the main thread, so view fields and period are only touched there or read from
 * the background task.
 */
public class ReceiveSurveyEarPointsActivity extends AppCompatActivity {
    /**
     * Views of the w4 question set: three question labels, their radio buttons and the three radio
     * groups. checkperiod hides all of them when the server answers "26" or "52".
     */
    TextView textView1_w4;
    TextView textView2_w4;
    TextView textView3_w4;
    RadioButton q1ans1_w4;
    RadioButton q1ans2_w4;
    RadioButton q2ans1_w4;
    RadioButton q2ans2_w4;
    RadioButton q2ans3_w4;
    RadioButton q2ans4_w4;
    RadioButton q2ans5_w4;
    RadioButton q3ans1_w4;
    RadioButton q3ans2_w4;
    RadioGroup q1_w4;
    RadioGroup q2_w4;
    RadioGroup q3_w4;

    /**
     * Views of the w2652 question set plus the withdrawal description text. checkperiod hides all
     * of them, the description included, when the server answers "4".
     */
    TextView textView1_w2652;
    TextView textView2_w2652;
    TextView textView3_w2652;
    TextView textView4_w2652;
    TextView textView5_w2652;
    TextView textView6_w2652;
    TextView textdescription;

    RadioButton q1ans1_w2652;
    RadioButton q1ans2_w2652;
    RadioButton q2ans1_w2652;
    RadioButton q2ans2_w2652;
    RadioButton q3ans1_w2652;
    RadioButton q3ans2_w2652;
    RadioButton q3ans3_w2652;
    RadioButton q4ans1_w2652;
    RadioButton q4ans2_w2652;
    RadioButton q5ans1_w2652;
    RadioButton q5ans2_w2652;
    RadioButton q6ans1_w2652;
    RadioButton q6ans2_w2652;
    RadioButton q6ans3_w2652;
    RadioButton q6ans4_w2652;
    RadioGroup q1_w2652;
    RadioGroup q2_w2652;
    RadioGroup q3_w2652;
    RadioGroup q4_w2652;
    RadioGroup q5_w2652;
    RadioGroup q6_w2652;
    /**
     * Null until checkperiod's onPostExecute sets it to "4", "26" or "52". sendsurveytoserver
     * posts it as the week and uses it to decide which answers to blank, and it sends nothing
     * while period is null.
     */
    String period;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before any findViewById call below, or every lookup returns
        // null.
        setContentView(R.layout.custom_surveynotification_earpoints);
        Log.e("testernewac","Receivesurvey");
        // Starting the check before the views are looked up works because onPostExecute is posted
        // to the main thread and runs only after onCreate has returned and all fields are
        // assigned.
        new checkperiod().execute();
        // Kept as a local because only the submit listener at the end of onCreate needs it.
        Button submitbutton = findViewById(R.id.submitbutton);
        textView1_w4 = findViewById(R.id.textView1_w4);
        textView2_w4 = findViewById(R.id.textView2_w4);
        textView3_w4 = findViewById(R.id.textView3_w4);
        textView1_w2652 = findViewById(R.id.textView1_w2652);
        textView2_w2652 = findViewById(R.id.textView2_w2652);
        textView3_w2652 = findViewById(R.id.textView3_w2652);
        textView4_w2652 = findViewById(R.id.textView4_w2652);
        textView5_w2652 = findViewById(R.id.textView5_w2652);
        textView6_w2652 = findViewById(R.id.textView6_w2652);
        textdescription = findViewById(R.id.textdescription);

        q1ans1_w4 = findViewById(R.id.q1ans1_w4);
        q1ans2_w4 = findViewById(R.id.q1ans2_w4);
        q2ans1_w4 = findViewById(R.id.q2ans1_w4);
        q2ans2_w4 = findViewById(R.id.q2ans2_w4);
        q2ans3_w4 = findViewById(R.id.q2ans3_w4);
        q2ans4_w4 = findViewById(R.id.q2ans4_w4);
        q2ans5_w4 = findViewById(R.id.q2ans5_w4);
        q3ans1_w4 = findViewById(R.id.q3ans1_w4);
        q3ans2_w4 = findViewById(R.id.q3ans2_w4);

        q1ans1_w2652 = findViewById(R.id.q1ans1_w2652);
        q1ans2_w2652 = findViewById(R.id.q1ans2_w2652);
        q2ans1_w2652 = findViewById(R.id.q2ans1_w2652);
        q2ans2_w2652 = findViewById(R.id.q2ans2_w2652);
        q3ans1_w2652 = findViewById(R.id.q3ans1_w2652);
        q3ans2_w2652 = findViewById(R.id.q3ans2_w2652);
        q3ans3_w2652 = findViewById(R.id.q3ans3_w2652);
        q4ans1_w2652 = findViewById(R.id.q4ans1_w2652);
        q4ans2_w2652 = findViewById(R.id.q4ans2_w2652);
        q5ans1_w2652 = findViewById(R.id.q5ans1_w2652);
        q5ans2_w2652 = findViewById(R.id.q5ans2_w2652);
        q6ans1_w2652 = findViewById(R.id.q6ans1_w2652);
        q6ans2_w2652 = findViewById(R.id.q6ans2_w2652);
        q6ans3_w2652 = findViewById(R.id.q6ans3_w2652);
        q6ans4_w2652 = findViewById(R.id.q6ans4_w2652);
        q1_w4 = findViewById(R.id.q1_w4);
        q2_w4 = findViewById(R.id.q2_w4);
        q3_w4 = findViewById(R.id.q3_w4);
        q1_w2652 = findViewById(R.id.q1_w2652);
        q2_w2652 = findViewById(R.id.q2_w2652);
        q3_w2652 = findViewById(R.id.q3_w2652);
        q4_w2652 = findViewById(R.id.q4_w2652);
        q5_w2652 = findViewById(R.id.q5_w2652);
        q6_w2652 = findViewById(R.id.q6_w2652);

        //set "-" as initial value
        CCMCPreferences.setStringForKey(getApplicationContext(),"surveyq1_w4","-");
        // Every answer key is overwritten on each opening, so answers from an earlier visit never
        // carry over and any question left unanswered is posted as "-".
        CCMCPreferences.setStringForKey(getApplicationContext(),"surveyq2_w4","-");
        CCMCPreferences.setStringForKey(getApplicationContext(),"surveyq3_w4","-");

        CCMCPreferences.setStringForKey(getApplicationContext(),"surveyq1_w2652","-");
        CCMCPreferences.setStringForKey(getApplicationContext(),"surveyq2_w2652","-");
        CCMCPreferences.setStringForKey(getApplicationContext(),"surveyq3_w2652","-");
        CCMCPreferences.setStringForKey(getApplicationContext(),"surveyq4_w2652","-");
        CCMCPreferences.setStringForKey(getApplicationContext(),"surveyq5_w2652","-");
        CCMCPreferences.setStringForKey(getApplicationContext(),"surveyq6_w2652","-");
        // Clearing the cancel flag matters because sendsurveytoserver blanks every answer when it
        // reads "1". A stale flag from an earlier cancel would otherwise wipe a normal submission.
        CCMCPreferences.setStringForKey(getApplicationContext(),"cancelme","0");
        final Button cancelbutton = findViewById(R.id.cancelbutton);
        // Cancel still posts to the server, with every answer blanked, instead of just closing.
        // The activity stays open unless the server answers "Success" and the user touches the
        // popup.
        cancelbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag must be stored before the task starts, because the task reads it from
                // the preference store in doInBackground.
                CCMCPreferences.setStringForKey(getApplicationContext(),"cancelme","1");
                new sendsurveytoserver().execute();

            }
        });

        // The language preference falls back to langchi, so a device with no stored choice is
        // treated as Chinese.
        String langchibytes = CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi));
        // Any stored value other than langchi switches every label below to English. Otherwise the
        // texts stay as they are in the layout.
        if(langchibytes.compareTo(getString(R.string.langchi))!=0){
            textView1_w4.setText("1.Have you used the Chinese medicine ear points patches?");
            textView2_w4.setText("2.Have you tried to quit smoking after receiving the Chinese medicine ear points patches?");
            textView3_w4.setText("3.Have you used any smoking cessation services after receiving the Chinese medicine ear points patches?");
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
            textView2_w2652.setText("2.Have you reduced smoking after using Chinese medicine ear points patches?");
            textView3_w2652.setText("3.Have your withdrawal symptoms relieved after using Chinese medicine ear points patches?");
            textView4_w2652.setText("4.Are you using Chinese medicine ear points patches now?");
            textView5_w2652.setText("5.Have you experienced any discomfort with Chinese medicine ear points patches?");
            textView6_w2652.setText("6.Have you changed the Chinese medicine ear points patches during the 2 weeks of trial period?");
            // The explanation of withdrawal symptoms belongs to question 3 of the w2652 set.
            // checkperiod hides it together with that set when the period is "4".
            textdescription.setText("Once a smoker stops smoking, they may experience short-term discomfort when the nicotine inside their body starts to be metabolised. These symptoms are called \"withdrawal symptoms\". \n" +
                    "\n" +
                    "Common withdrawal symptoms include: Dizziness, headache, tiredness, poor concentration, dry mouth and throat, coughing, hunger, increased appetite");
            q1ans1_w2652.setText("Yes");
            q1ans2_w2652.setText("No");
            q2ans1_w2652.setText("Yes");
            q2ans2_w2652.setText("No");
            q3ans1_w2652.setText("Relieved");
            q3ans2_w2652.setText("Not relieved");
            q3ans3_w2652.setText("I have no nicotine withdrawal symptoms");
            q4ans1_w2652.setText("Yes");
            q4ans2_w2652.setText("No");
            q5ans1_w2652.setText("Yes");
            q5ans2_w2652.setText("No");
            q6ans1_w2652.setText("Yes, by myself");
            q6ans2_w2652.setText("Yes, by Chinese medicine practitioners");
            q6ans3_w2652.setText("Yes, by myself and Chinese medicine practitioners");
            q6ans4_w2652.setText("No");
            // Looks up the same view as submitbutton again, only to relabel it.
            final Button submitbutton1 = findViewById(R.id.submitbutton);
            submitbutton1.setText("Submit");
            cancelbutton.setText("Cancel");

        }

        // Yes is stored as "1" and No as "0". The stored code, not the button text, is what
        // reaches the server.
        q1_w4.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The checked id is compared with the button ids. The -1 that RadioGroup reports
                // when a check is cleared matches no case and writes nothing.
                switch(i) {
                    case R.id.q1ans1_w4:
                        CCMCPreferences.setStringForKey(getApplicationContext(),"surveyq1_w4","1");
                        break;

                    case R.id.q1ans2_w4:
                        CCMCPreferences.setStringForKey(getApplicationContext(),"surveyq1_w4","0");
                        break;
                }
            }
        });

        // Codes follow the order of the options: the four "Yes, within N weeks" answers map to "1"
        // through "4" and "No" to "5". For example, choosing the third option stores "3".
        q2_w4.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch(i) {
                    case R.id.q2ans1_w4:
                        CCMCPreferences.setStringForKey(getApplicationContext(),"surveyq2_w4","1");
                        break;

                    case R.id.q2ans2_w4:
                        CCMCPreferences.setStringForKey(getApplicationContext(),"surveyq2_w4","2");
                        break;

                    case R.id.q2ans3_w4:
                        CCMCPreferences.setStringForKey(getApplicationContext(),"surveyq2_w4","3");
                        break;
                    case R.id.q2ans4_w4:
                        CCMCPreferences.setStringForKey(getApplicationContext(),"surveyq2_w4","4");
                        break;
                    case R.id.q2ans5_w4:
                        CCMCPreferences.setStringForKey(getApplicationContext(),"surveyq2_w4","5");
                        break;
                }
            }
        });

        // Same coding as question 1: "1" for Yes, "0" for No.
        q3_w4.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch(i) {
                    case R.id.q3ans1_w4:
                        CCMCPreferences.setStringForKey(getApplicationContext(),"surveyq3_w4","1");
                        break;

                    case R.id.q3ans2_w4:
                        CCMCPreferences.setStringForKey(getApplicationContext(),"surveyq3_w4","0");
                        break;
                }
            }
        });
        // Question 1 of the w2652 set controls whether question 2 is shown. Only a Yes answer
        // makes question 2 visible again.
        q1_w2652.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch(i) {
                    case R.id.q1ans1_w2652:
                        CCMCPreferences.setStringForKey(getApplicationContext(),"surveyq1_w2652","1");
                        // Shows question 2 again after an earlier No had hidden it.
                        textView2_w2652.setVisibility(View.VISIBLE);
                        q2_w2652.setVisibility(View.VISIBLE);
                        break;

                    case R.id.q1ans2_w2652:
                        CCMCPreferences.setStringForKey(getApplicationContext(),"surveyq1_w2652","0");
                        // clearCheck makes q2's listener fire with -1, which writes nothing. The
                        // explicit write below is what actually resets the stored answer.
                        q2_w2652.clearCheck();
                        // After a No, question 2 is posted as "-" even if it had been answered
                        // before. For example, Yes, then q2 Yes ("1"), then No leaves
                        // surveyq2_w2652 at "-".
                        CCMCPreferences.setStringForKey(getApplicationContext(),"surveyq2_w2652","-");
                        // Hiding the label and the group together keeps the user from answering a
                        // question that would be discarded anyway.
                        textView2_w2652.setVisibility(View.GONE);
                        q2_w2652.setVisibility(View.GONE);
                        break;
                }
            }
        });

        // Only reachable while question 1 is Yes. "1" for Yes, "0" for No.
        q2_w2652.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch(i) {
                    case R.id.q2ans1_w2652:
                        CCMCPreferences.setStringForKey(getApplicationContext(),"surveyq2_w2652","1");
                        break;

                    case R.id.q2ans2_w2652:
                        CCMCPreferences.setStringForKey(getApplicationContext(),"surveyq2_w2652","0");
                        break;
                }
            }
        });

        // Three-way answer: "1" relieved, "2" not relieved, "3" no withdrawal symptoms.
        q3_w2652.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch(i) {
                    case R.id.q3ans1_w2652:
                        CCMCPreferences.setStringForKey(getApplicationContext(),"surveyq3_w2652","1");
                        break;

                    case R.id.q3ans2_w2652:
                        CCMCPreferences.setStringForKey(getApplicationContext(),"surveyq3_w2652","2");
                        break;

                    case R.id.q3ans3_w2652:
                        CCMCPreferences.setStringForKey(getApplicationContext(),"surveyq3_w2652","3");
                        break;
                }
            }
        });

        // "1" for Yes, "0" for No.
        q4_w2652.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch(i) {
                    case R.id.q4ans1_w2652:
                        CCMCPreferences.setStringForKey(getApplicationContext(),"surveyq4_w2652","1");
                        break;

                    case R.id.q4ans2_w2652:
                        CCMCPreferences.setStringForKey(getApplicationContext(),"surveyq4_w2652","0");
                        break;
                }
            }
        });

        // "1" for Yes, "0" for No.
        q5_w2652.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch(i) {
                    case R.id.q5ans1_w2652:
                        CCMCPreferences.setStringForKey(getApplicationContext(),"surveyq5_w2652","1");
                        break;

                    case R.id.q5ans2_w2652:
                        CCMCPreferences.setStringForKey(getApplicationContext(),"surveyq5_w2652","0");
                        break;
                }
            }
        });

        // Four options coded "1" to "4" in order. Unlike the yes/no questions, the "No" answer
        // here is stored as "4", not "0".
        q6_w2652.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch(i) {
                    case R.id.q6ans1_w2652:
                        CCMCPreferences.setStringForKey(getApplicationContext(),"surveyq6_w2652","1");
                        break;

                    case R.id.q6ans2_w2652:
                        CCMCPreferences.setStringForKey(getApplicationContext(),"surveyq6_w2652","2");
                        break;
                    case R.id.q6ans3_w2652:
                        CCMCPreferences.setStringForKey(getApplicationContext(),"surveyq6_w2652","3");
                        break;
                    case R.id.q6ans4_w2652:
                        CCMCPreferences.setStringForKey(getApplicationContext(),"surveyq6_w2652","4");
                        break;
                }
            }
        });

        // Submit only logs the stored answers and starts the upload; validation, blanking and the
        // decision on what to send all happen in sendsurveytoserver.
        submitbutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The "1" fallbacks apply only if a key is missing. onCreate writes every key
                // first, so these reads normally return "-" or a chosen code.
                String surveyq1_w4 = CCMCPreferences.getStringForKey(getApplicationContext(), "surveyq1_w4", "1");
                String surveyq2_w4 = CCMCPreferences.getStringForKey(getApplicationContext(), "surveyq2_w4", "1");
                String surveyq3_w4 = CCMCPreferences.getStringForKey(getApplicationContext(), "surveyq3_w4", "1");

                String surveyq1_w2652 = CCMCPreferences.getStringForKey(getApplicationContext(), "surveyq1_w2652", "1");
                String surveyq2_w2652 = CCMCPreferences.getStringForKey(getApplicationContext(), "surveyq2_w2652", "1");
                String surveyq3_w2652 = CCMCPreferences.getStringForKey(getApplicationContext(), "surveyq3_w2652", "1");
                String surveyq4_w2652 = CCMCPreferences.getStringForKey(getApplicationContext(), "surveyq4_w2652", "1");
                String surveyq5_w2652 = CCMCPreferences.getStringForKey(getApplicationContext(), "surveyq5_w2652", "1");
                String surveyq6_w2652 = CCMCPreferences.getStringForKey(getApplicationContext(), "surveyq6_w2652", "1");

                Log.d("tester check q1",surveyq1_w4);
                Log.d("tester check q2",surveyq2_w4);
                Log.d("tester check q3",surveyq3_w4);
                Log.d("tester check q4",surveyq1_w2652);
                Log.d("tester check q5",surveyq2_w2652);
                Log.d("tester check q6",surveyq3_w2652);
                Log.d("tester check q7",surveyq4_w2652);
                Log.d("tester check q8",surveyq5_w2652);
                Log.d("tester check q9",surveyq6_w2652);

                // If checkperiod has not yet set period, or failed, the task returns at once and
                // nothing visible happens.
                new sendsurveytoserver().execute();
            }
        });
    }

    /**
     * Asks the server which question set this device should see. The reply text alone decides what
     * onPostExecute shows.
     */
    private class checkperiod extends AsyncTask<String,Void,String> {

        @Override
        protected String doInBackground(String... uri) {
            // A new client is built for each request and its connection manager is shut down in
            // finally, so connections are released whether the call succeeds or throws.
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost("https://survey-api.example/qscampaign/T1_callt2_surveycheckperiod_B2_EarPoints.php");
            // ANDROID_ID is the only identity sent. The server is expected to match it with the
            // same value posted later with the answers.
            String androidId = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            String responseString = null;
            try {
                // The only form field is uuid. The 2 is an initial capacity and does not limit the
                // list.
                List<NameValuePair> parameters = new ArrayList<NameValuePair>(2);
                parameters.add(new BasicNameValuePair("uuid", androidId));
                httppost.setEntity(new UrlEncodedFormEntity(parameters));
                // Blocking call. This is safe here only because doInBackground runs on a worker
                // thread.
                HttpResponse response = httpclient.execute(httppost);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The body is copied into memory and decoded with the platform default charset
                // into responseString.
                response.getEntity().writeTo(out);
                responseString = out.toString();
                out.close();
                Log.e("testercheckperiod result", EntityUtils.toString(response.getEntity()));
            } catch (IOException e) {
                // On any IOException responseString stays null, and onPostExecute treats that as
                // no response.
                Log.e("testercheckperiod", "period check failed", e);
            } finally {
                // Runs whether the request succeeded or threw.
                httpclient.getConnectionManager().shutdown();
            }
            // Null means the request failed. Any other string, even an empty one, is handled as a
            // server reply.
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // no response from the server
            if (result == null) {
                // The period is unknown, so the user is told and the survey is closed.
                String lang = CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi));
                // The toast follows the same language rule as the labels: Chinese when the stored
                // value equals langchi, English otherwise.
                Toast.makeText(getApplicationContext(), lang.compareTo(getString(R.string.langchi))==0 ? "未能連接伺服器，請稍後再試" : "Could not reach the server, please try again later.", Toast.LENGTH_LONG).show();
                // Closing the screen stops the user from answering a survey whose period is
                // unknown, since the answers could not be sent anyway.
                finish();
                return;
            }
            float fscale = getResources().getConfiguration().fontScale;
            String[] parts = result.split(",");
            Log.e("testercheckperiod2 result", result);
            // The whole body must equal "4" ignoring case. A reply with extra characters, such as
            // a trailing newline, matches none of the three branches and ends in the popup.
            if(result.equalsIgnoreCase("4")){
                // Period "4" shows only the w4 set, so all six w2652 labels and groups are hidden.
                textView1_w2652.setVisibility(View.GONE);
                textView2_w2652.setVisibility(View.GONE);
                textView3_w2652.setVisibility(View.GONE);
                textView4_w2652.setVisibility(View.GONE);
                textView5_w2652.setVisibility(View.GONE);
                textView6_w2652.setVisibility(View.GONE);
                q1_w2652.setVisibility(View.GONE);
                q2_w2652.setVisibility(View.GONE);
                q3_w2652.setVisibility(View.GONE);
                q4_w2652.setVisibility(View.GONE);
                q5_w2652.setVisibility(View.GONE);
                q6_w2652.setVisibility(View.GONE);
                // sendsurveytoserver reads this value to keep only the w4 answers.
                period="4";
                // The description belongs to the w2652 set and is hidden with it.
                textdescription.setVisibility(View.GONE);
            }else if(result.equalsIgnoreCase("26")) {
                textView1_w4.setVisibility(View.GONE);
                textView2_w4.setVisibility(View.GONE);
                textView3_w4.setVisibility(View.GONE);
                q1_w4.setVisibility(View.GONE);
                q2_w4.setVisibility(View.GONE);
                q3_w4.setVisibility(View.GONE);
                period="26";
            }else if(result.equalsIgnoreCase("52")) {
                textView1_w4.setVisibility(View.GONE);
                textView2_w4.setVisibility(View.GONE);
                textView3_w4.setVisibility(View.GONE);
                q1_w4.setVisibility(View.GONE);
                q2_w4.setVisibility(View.GONE);
                q3_w4.setVisibility(View.GONE);
                period="52";
            }else{
                // Any other reply, including an empty string, is taken to mean the survey was
                // already done, and a notice is shown instead of the questions.
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflate the custom layout/view
                View customView = inflater.inflate(R.layout.popup_window, null);
                String langchibytes = CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi));
                // Chinese text only when the stored language equals langchi, matching the label
                // rule in onCreate.
                if(langchibytes.compareTo(getString(R.string.langchi))==0){
                    TextView username = (TextView) customView.findViewById(R.id.popupmessage);
                    username.setText("你之前已參與問卷調查，謝謝");
                }else{
                    TextView username = (TextView) customView.findViewById(R.id.popupmessage);
                    username.setText("You did the survey before, thank you!");
                }
                // A full-screen, focusable popup covers the questions and takes all touches, so
                // the user cannot answer underneath it.
                final PopupWindow popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);
                // show the popup window at the center
                popupWindow.showAtLocation(customView, Gravity.CENTER, 0, 0);

                // The first touch anywhere on the popup both dismisses it and closes the activity.
                customView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Dismiss the popup window
                        popupWindow.dismiss();

                        // kill activity
                        finish();
                        // Returning true consumes the touch so it does not reach the views below.
                        return true;
                    }
                });
            }

        }
    }
    /**
     * Uploads the stored answer codes together with the period and the cancel flag. Only a
     * "Success" reply produces visible feedback.
     */
    private class sendsurveytoserver extends AsyncTask<String,String,String> {

        @Override
        protected String doInBackground(String... params) {
            // the survey period is not known yet
            if (period == null) {
                // A null result makes onPostExecute return at once, so nothing is shown.
                return null;
            }
            // The same device id as in checkperiod, so the server can tie these answers to the
            // period it returned.
            String androidId = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            Log.d("testercheck send survery","prepare for server");
            Log.d("testercheckprepare",period);
            Log.d("testeruuid",androidId);
            Log.d("testeros","Android");

            // The "0" fallbacks apply only to missing keys. onCreate has already written "-" for
            // every key.
            String surveyq1_w4 = CCMCPreferences.getStringForKey(getApplicationContext(), "surveyq1_w4", "0");
            String surveyq2_w4 = CCMCPreferences.getStringForKey(getApplicationContext(), "surveyq2_w4", "0");
            String surveyq3_w4 = CCMCPreferences.getStringForKey(getApplicationContext(), "surveyq3_w4", "0");
            String surveyq1_w2652 = CCMCPreferences.getStringForKey(getApplicationContext(), "surveyq1_w2652", "0");
            String surveyq2_w2652 = CCMCPreferences.getStringForKey(getApplicationContext(), "surveyq2_w2652", "0");
            String surveyq3_w2652 = CCMCPreferences.getStringForKey(getApplicationContext(), "surveyq3_w2652", "0");
            String surveyq4_w2652 = CCMCPreferences.getStringForKey(getApplicationContext(), "surveyq4_w2652", "0");
            String surveyq5_w2652 = CCMCPreferences.getStringForKey(getApplicationContext(), "surveyq5_w2652", "0");
            String surveyq6_w2652 = CCMCPreferences.getStringForKey(getApplicationContext(), "surveyq6_w2652", "0");
            // "1" only after the Cancel button was pressed in this visit, because onCreate resets
            // it to "0".
            String cancelme =  CCMCPreferences.getStringForKey(getApplicationContext(), "cancelme", "0");
            // Cancelling replaces every answer with "-" before the period filter, so a cancelled
            // upload carries no answers at all.
            if(cancelme.equalsIgnoreCase("1")) {
                surveyq1_w4 = "-";
                surveyq2_w4 = "-";
                surveyq3_w4 = "-";
                surveyq1_w2652 = "-";
                surveyq2_w2652 = "-";
                surveyq3_w2652 = "-";
                surveyq4_w2652 = "-";
                surveyq5_w2652 = "-";
                surveyq6_w2652 = "-";
            }
            // only the answers of the current period are sent
            if(period.equalsIgnoreCase("4")){
                surveyq1_w2652 = "-";
                surveyq2_w2652 = "-";
                surveyq3_w2652 = "-";
                surveyq4_w2652 = "-";
                surveyq5_w2652 = "-";
                surveyq6_w2652 = "-";
            }
            else{
                // This branch covers both "26" and "52", which share the w2652 question set. For
                // example, with period "26" the three w4 answers are always posted as "-".
                surveyq1_w4 = "-";
                surveyq2_w4 = "-";
                surveyq3_w4 = "-";
            }


            // A fresh client per upload, released in finally like in checkperiod.
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost("https://survey-api.example/qscampaign/T1_callt2_surveysaveanswer_earpoints_B2.php");
            String responseString = null;
            try {
                // Thirteen pairs go out: uuid, week, os, three w4 answers, six w2652 answers and
                // cancelme. The w2652 fields use names without the "w", for example q1_2652.
                List<NameValuePair> parameters = new ArrayList<NameValuePair>(2);
                parameters.add(new BasicNameValuePair("uuid", androidId));
                // The period from checkperiod is posted under the name week.
                parameters.add(new BasicNameValuePair("week", period));
                parameters.add(new BasicNameValuePair("os", "Android"));
                parameters.add(new BasicNameValuePair("q1_w4", surveyq1_w4));
                parameters.add(new BasicNameValuePair("q2_w4", surveyq2_w4));
                parameters.add(new BasicNameValuePair("q3_w4", surveyq3_w4));
                parameters.add(new BasicNameValuePair("q1_2652", surveyq1_w2652));
                parameters.add(new BasicNameValuePair("q2_2652", surveyq2_w2652));
                parameters.add(new BasicNameValuePair("q3_2652", surveyq3_w2652));
                parameters.add(new BasicNameValuePair("q4_2652", surveyq4_w2652));
                parameters.add(new BasicNameValuePair("q5_2652", surveyq5_w2652));
                parameters.add(new BasicNameValuePair("q6_2652", surveyq6_w2652));
                // The flag is sent along with the blanked answers, so the server can tell a cancel
                // apart from a survey sent with no answers.
                parameters.add(new BasicNameValuePair("cancelme", cancelme));
                httppost.setEntity(new UrlEncodedFormEntity(parameters));
                HttpResponse response = httpclient.execute(httppost);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                response.getEntity().writeTo(out);
                // Holds the reply that onPostExecute compares with "Success".
                responseString = out.toString();
                out.close();
                Log.e("testercheckperiod result", EntityUtils.toString(response.getEntity()));
            } catch (IOException e) {
            } finally {
                // Runs whether the upload succeeded or threw.
                httpclient.getConnectionManager().shutdown();
            }
            // Null after an IOException, because the empty catch leaves responseString unset.
            return responseString;
        }
        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread after the upload attempt.
            super.onPostExecute(result);
            // no response from the server
            if (result == null) {
                // With no reply, the activity stays open and the user can press Submit or Cancel
                // again.
                return;
            }
            float fscale = getResources().getConfiguration().fontScale;
            String[] parts = result.split(",");
            Log.e("testerchecksurvery return", result);
            // Case-insensitive exact match. Any other reply is only logged and leaves the screen
            // unchanged.
            if(result.equalsIgnoreCase("Success")){

                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflate the custom layout/view
                View customView = inflater.inflate(R.layout.popup_window, null);
                String langchibytes = CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi));
                // For Chinese the popup keeps the message defined in the popup_window layout. Only
                // the English branch replaces it.
                if(langchibytes.compareTo(getString(R.string.langchi))==0){

                }else{
                    TextView username = (TextView) customView.findViewById(R.id.popupmessage);
                    username.setText("Thank you!");
                }
                // Full screen and focusable, like the notice in checkperiod, so it blocks the
                // questionnaire until touched.
                final PopupWindow popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);
                // show the popup window at the center
                popupWindow.showAtLocation(customView, Gravity.CENTER, 0, 0);

                // Touching the thank-you popup dismisses it and closes the activity, which ends
                // the survey flow.
                customView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Dismiss the popup window
                        popupWindow.dismiss();

                        // kill activity
                        finish();
                        return true;
                    }
                });
            }
        }

        //onclick listener method to show popup
        public void onButtonShowPopupWindowClick(View view) {
            // Unlike the other popups, this one only wraps its content, is placed over the window
            // of the given view, and on touch is dismissed without closing the activity.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflate the custom layout/view
            View customView = inflater.inflate(R.layout.popup_window, null);
            final PopupWindow popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
            // show the popup window at the center
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
            customView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Dismiss the popup window
                    popupWindow.dismiss();
                    return true;
                }
            });
        }

    }
}
