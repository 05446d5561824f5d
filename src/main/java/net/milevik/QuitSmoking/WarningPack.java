/*
 * Shows a screening checklist for a nicotine trial pack in traditional Chinese, simplified Chinese
 * or English, then on a tap asks a campaign server about this device and routes on its reply.
 * RequestTask posts the device's Android ID. Its onPostExecute either starts a QR scan or opens
 * GetQuitSmokingPackageActivity, and it stores the reply and two markers taken from the reply's
 * third field in previouswebresult, previousfirstchar and previousAZcode. onActivityResult reads
 * the scanned text and compares it with those markers to choose the ear-points alert, a
 * previous-pack dialog or the package screen. The stored language preference is read again
 * wherever text is chosen. The three markers are saved with the instance state so the comparison
 * survives recreation.
 */
package net.milevik.QuitSmoking;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import ccmc.devices.CCMCPreferences;

import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.client.methods.HttpPost;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.impl.client.DefaultHttpClient;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;

/**
 * Each path that opens another screen of the app, other than the scanner, calls finish() right
 * after startActivity. The screen stays open after a failed request, a parse error in the reply or
 * a cancelled scan.
 */
public class WarningPack extends AppCompatActivity {


    Button returnmain;
    /**
     * The ten checklist lines: textView1 is the heading, 2 the question, 3 to 8 the six
     * conditions, 9 the advice for a yes and 10 the prompt to scan. The English branch never sets
     * textView1, so its text there comes from the English layout.
     */
    TextView textView1,textView2,textView3,textView4,textView5,textView6,textView7,textView8,textView9,textView10;
    /**
     * Size in sp given to all ten lines; onCreate sets it to 24 before it is first used.
     */
    float overallfontsize;

    /**
     * Tapping this image (layout id immediatescan) is the only thing that starts a server request.
     */
    ImageView startcampaign;
    /**
     * The stored reply split on '%', rebuilt each time the previous-pack dialog is built; that
     * dialog reads indexes 2, 4, 6, 7 and 8.
     */
    String [] separated;
    /**
     * chishoptype first holds field 2 of the stored reply and is then overwritten with a shop-type
     * label. previouswebresult is the raw last reply, null after a failed request.
     * previousfirstchar is the first letter of field 2, or "0", and previousAZcode is the whole of
     * field 2, or "0".
     */
    String chishoptype,previousfirstchar,previouswebresult,previousAZcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The markers are restored before anything else, because a scan result can reach a
        // recreated activity and onActivityResult compares against them; no request is re-sent on
        // its own.
        if (savedInstanceState != null) {
            previousfirstchar = savedInstanceState.getString("previousfirstchar");
            previousAZcode = savedInstanceState.getString("previousAZcode");
            previouswebresult = savedInstanceState.getString("previouswebresult");
        }

        // Each lookup passes the value it is compared with as its default argument. The same order
        // of tests (traditional, then simplified, else English) recurs wherever text is chosen
        // below.
        if(CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            setContentView(R.layout.activity_warning_pack);
        }  else if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi))==0)
        {
            setContentView(R.layout.activity_warning_pack_simchi);
        } else {
            setContentView(R.layout.activity_warning_pack_en);
            // Only the English layout gets a title set from code; the Chinese layouts keep the
            // activity's usual title.
            setTitle("Smoking cessation drug trial packs ");
        }
        overallfontsize=24;


        returnmain=findViewById(R.id.returnmain);
        returnmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CLEAR_TOP with SINGLE_TOP reuses a LoadingActivity already in the task and
                // removes the activities above it; finish() then also closes this screen.
                Intent intent = new Intent(view.getContext(), LoadingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });
        // All ten views must exist in each of the three layouts, since they are filled and resized
        // without null checks.
        textView1 = findViewById(R.id.textView1);
        textView2 = findViewById(R.id.textView2);
        textView3 = findViewById(R.id.textView3);
        textView4 = findViewById(R.id.textView4);
        textView5 = findViewById(R.id.textView5);
        textView6 = findViewById(R.id.textView6);
        textView7 = findViewById(R.id.textView7);
        textView8 = findViewById(R.id.textView8);
        textView9 = findViewById(R.id.textView9);
        textView10 = findViewById(R.id.textView10);

        // The text is chosen by the same three-way test as the layout, so each set of strings
        // lands in the layout meant for it.
        if(CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {

           // Html.fromHtml turns the <b> tags into bold spans; lines without tags pass through as
           // plain text.
           textView1.setText(Html.fromHtml("<b>使用戒煙貼前之評估</b>"));
          textView2.setText(Html.fromHtml("請問你是否有以下任何一種情況？"));
          textView3.setText(Html.fromHtml("1. 18 歲以下"));
          textView4.setText(Html.fromHtml("2. 懷孕或正在哺乳"));
          textView5.setText(Html.fromHtml("3. 曾對戒煙貼敏感（只適用於戒煙貼使用者）"));
          textView6.setText(Html.fromHtml("4. 嚴重皮膚問題（只適用於戒煙貼使用者）"));
          textView7.setText(Html.fromHtml("5. 最近中風"));
          textView8.setText(Html.fromHtml("6. 最近2星期內曾出現急性心肌梗塞、嚴重心絞痛、或心律不正"));
          textView9.setText(Html.fromHtml("如你<b>有</b>以上任何一種情況，請聯絡戒煙診所或致電戒煙熱線1833 183"));
            textView10.setText(Html.fromHtml("如你<b>沒有</b>以上任何一種情況，請按此並掃描二維碼"));
        }
        else if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi))==0)
        {
            textView1.setText(Html.fromHtml("<b>使用戒烟贴前之评估</b>"));
            textView2.setText(Html.fromHtml("请问你是否有以下任何一种情况？"));
            textView3.setText(Html.fromHtml("1. 18 岁以下"));
            textView4.setText(Html.fromHtml("2. 怀孕或正在哺乳"));
            textView5.setText(Html.fromHtml("3. 曾对戒烟贴敏感（只适用于戒烟贴使用者）"));
            textView6.setText(Html.fromHtml("4. 严重皮肤问题（只适用于戒烟贴使用者）"));
            textView7.setText(Html.fromHtml("5. 最近中风"));
            textView8.setText(Html.fromHtml("6. 最近2星期内曾出现急性心肌梗塞、严重心绞痛、或心律不正"));
            textView9.setText(Html.fromHtml("如你<b>有</b>以上任何一种情况，请联络戒烟诊所或致电戒烟热线1833 183"));
            textView10.setText(Html.fromHtml("如你<b>没有</b>以上任何一种情况，请按此并扫描二维码"));
        }
        else {
            // The English branch starts at textView2; the heading in textView1 is whatever the
            // English layout declares.
            textView2.setText(Html.fromHtml("Do you have any of the following conditions?"));
            textView3.setText(Html.fromHtml("1. Under the age of 18"));
            textView4.setText(Html.fromHtml("2. Pregnancy or breastfeeding"));
            textView5.setText(Html.fromHtml("3. Allergy to nicotine patches (only applicable to nicotine patch users)"));
            textView6.setText(Html.fromHtml("4. Serious skin problem(s) (only applicable to nicotine patch users)"));
            textView7.setText(Html.fromHtml("5. Recent stroke"));
            textView8.setText(Html.fromHtml("6. Acute myocardial event, severe angina, or arrhythmia in the past 2 weeks"));
            textView9.setText(Html.fromHtml("If you have any of the above conditions, please contact a smoking cessation clinic or call the Quitline 1833 183."));
            textView10.setText(Html.fromHtml("If you answer <b>\"No\"</b> to all the above questions, please click here and scan the QR code:"));
        }

        // Sizes are applied after the text, so all ten lines use overallfontsize whatever the
        // layouts declare.
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        textView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        textView4.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        textView5.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        textView6.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        textView7.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        textView8.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        textView9.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        textView10.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);




 startcampaign=findViewById(R.id.immediatescan);
// An AsyncTask instance can run only once, so each tap builds a fresh RequestTask. Quick repeated
// taps each send their own request and each get their own onPostExecute.
startcampaign.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        RequestTask requestTask = new RequestTask();

        requestTask.execute();


    }
});

    }



    /**
     * Runs the network call off the main thread and passes the raw reply, or null on an I/O
     * failure, to onPostExecute on the main thread; the String parameters are not read.
     */
    private class RequestTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... uri) {
            // Stays null unless the whole reply is read, which is how onPostExecute tells a
            // failure apart; an empty reply gives "" instead.
            String responseString = null;
            String urlString = "https://campaign-server.example/qscampaign/T1_callt2_qrcodecampaigngetlatest.php";
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(urlString);

            String mobileid = null;

                // The device's ANDROID_ID is what identifies this phone to the server, sent as the
                // uuid value.
                mobileid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

            HttpURLConnection connection = null;
            try {
                URL url = new URL(urlString);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                // setDoOutput(true) must come before getOutputStream, or no request body could be
                // written.
                connection.setDoOutput(true);

                // A key=value body joined by '&'. With an ID of abc123 it reads
                // uuid=abc123&newevent=B2. The ID is not URL-encoded.
                String jsonParam = "uuid=" + mobileid+"&newevent=B2";
               Log.e("devcheckwarningpara", jsonParam);

                // Closing the output stream through try-with-resources completes the body before
                // getInputStream sends the request and waits for the reply.
                try (OutputStream os = connection.getOutputStream()) {
                    byte[] input = jsonParam.getBytes(StandardCharsets.UTF_8);
                    os.write(input, 0, input.length);
                }
                // readLine strips line breaks, so a reply spread over several lines is joined into
                // one string with nothing between the parts. An HTTP error status makes
                // getInputStream throw an IOException, which leaves the result null.
                try (BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                    StringBuilder response = new StringBuilder();
                    String responseLine = null;
                    while ((responseLine = br.readLine()) != null) {
                        response.append(responseLine);
                    }
                    System.out.println(response.toString());

                    Log.e("devchecksurveywarning", response.toString());
                    responseString = response.toString();
                }
            } catch (IOException e) {
                // Any network or stream error ends here; the null result tells onPostExecute to
                // show the failure message.
                Log.e("deverror", "request failed", e);
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String s) {
            // This runs on the main thread, so it can start the scanner and other activities
            // directly.
            super.onPostExecute(s);
            previouswebresult = s;
            // A null result means doInBackground hit an IOException. It is stored in
            // previouswebresult first; no scan starts and a short error message is shown instead.
            if (s == null) {
                Log.e("deverror", "no code");
                String failmsg;
                // The failure message uses the same language test as the checklist. The activity
                // stays open so the user can tap again.
                if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                    failmsg = "網絡連線失敗，請稍後再試。";
                } else if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0) {
                    failmsg = "网络连接失败，请稍后再试。";
                } else {
                    failmsg = "Network error. Please try again later.";
                }
                Toast.makeText(WarningPack.this, failmsg, Toast.LENGTH_LONG).show();
                return;
            }
            // Response fields are separated by '%'
          String[]  workinghour=s.split("%");
            // From here on a reply like 1%3%P017 gives workinghour = {"1", "3", "P017"}. split
            // drops trailing empty fields, so "1%3%" gives only two entries.
            Log.e("devcheckfromwarning",s);
            // Any parse problem below is caught at the end and only logged, leaving the screen
            // unchanged. That covers fewer fields than an index needs, an empty field 2 (charAt(0)
            // throws) and a non-numeric status reached by parseInt.
            try {
                // Field 0 selects the route and field 1 is compared with the number 2. Both are
                // read before the "0" test, so even a "0" reply needs at least two fields.
                String h5 = workinghour[0];
                String statusidno = workinghour[1];


                Log.e("devchecks0", h5);
                Log.e("devchecksa", statusidno);
                // A "0" reply scans without reading field 2 and sets both markers to "0". After
                // the scan, onActivityResult therefore skips the previous-pack dialog and treats
                // an A or Z code as needing no shop comparison.
                if (h5.equalsIgnoreCase("0")) {
                    Log.e("devcheckwhichway", "0");
                    // The portrait capture activity does the scanning, any barcode format is
                    // accepted, and the text comes back through onActivityResult.
                    IntentIntegrator integrator = new IntentIntegrator(WarningPack.this).setCaptureActivity(CaptureActivityPortrait.class);
                    // optional set of barcode formats
                    integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);

                    if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                        integrator.setPrompt("對準二維碼");
                    } else if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0) {
                        integrator.setPrompt("对准二维码");
                    } else {
                        integrator.setPrompt("Focus your QRcode");
                    }
                    integrator.setCameraId(0);
                    // An unlocked orientation lets the scanner screen turn with the device.
                    integrator.setOrientationLocked(false);
                    integrator.initiateScan();
                    // These assignments run after initiateScan returns but still before any scan
                    // result, since onActivityResult is delivered later on this same thread.
                    previousfirstchar="0";
                    previousAZcode="0";
                    return;
                } else {
                    // Field 2 is kept whole in previousAZcode and by its first letter in
                    // previousfirstchar; for 1%3%P017 they become "P017" and "P".
                    String previousfirst = workinghour[2];

                    previousfirstchar = String.valueOf(previousfirst.charAt(0));
                    previousAZcode=previousfirst;
                    Log.e("devchecks1previous2", previousfirstchar);
                    Log.e("devcheckpreviousaz", previousAZcode);

                }

                // On this path, h5 "1" with a status of 2 or less shows the timenotyet screen, and
                // h5 "1" with a status above 2 scans. h5 "2" shows the max2 screen whatever the
                // status is.
                if(previousfirstchar.equalsIgnoreCase("P")) {
                    // The two "1" tests exclude each other (<=2 versus >2), and "1" excludes "2".
                    // At most one of these blocks runs, so finish() is never followed by a second
                    // startActivity.
                    if (h5.equalsIgnoreCase("1") && Integer.parseInt(statusidno) <= 2) {
                        // Example: the reply 1%2%P017 lands here. parseInt runs only after the "1"
                        // test passes, so a reply whose field 0 is "2" never parses its status.
                        Log.e("devcheckwhichway", "cannot scan");
                        // This intent and the three max2 intents below carry the same extras and
                        // differ only in event, so a change to one route's extras should be
                        // matched in the others.
                        Intent intent = new Intent(WarningPack.this, GetQuitSmokingPackageActivity.class);
                        intent.putExtra("codecontent", "");
                        intent.putExtra("randomcode", "");
                        intent.putExtra("activity", "");
                        intent.putExtra("period", "notyet");
                        intent.putExtra("currentqrcode", "-");
                        intent.putExtra("event", "timenotyet");
                        intent.putExtra("previousscan",previousfirstchar);
                        intent.putExtra("notsameshop", "donotcare");
                        startActivity(intent);
                        finish();
                    }
                    if (h5.equalsIgnoreCase("1") && Integer.parseInt(statusidno) > 2) {
                        // Example: the reply 1%5%P017 scans here. The markers are already "P" and
                        // "P017" for onActivityResult to compare against.
                        Log.e("devcheckwhichway", "2");
                        IntentIntegrator integrator = new IntentIntegrator(WarningPack.this).setCaptureActivity(CaptureActivityPortrait.class);
                        // optional set of barcode formats
                        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);

                        if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                            integrator.setPrompt("對準二維碼");
                        } else if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0) {
                            integrator.setPrompt("对准二维码");
                        } else {
                            integrator.setPrompt("Focus your QRcode");
                        }
                        // Same scanner setup as in the "0" case, with the prompt in the current
                        // language.
                        integrator.setCameraId(0);
                        integrator.setOrientationLocked(false);
                        integrator.initiateScan();

                    }
                    // With a P record and a field 0 other than "1" or "2", none of these three
                    // blocks runs, and the screen stays as it is.
                    if (h5.equalsIgnoreCase("2")) {
                        Log.e("devcheckwhichway", "equal2");
                        Intent intent = new Intent(WarningPack.this, GetQuitSmokingPackageActivity.class);
                        intent.putExtra("codecontent", "");
                        intent.putExtra("randomcode", "");
                        intent.putExtra("activity", "");
                        intent.putExtra("period", "notyet");
                        intent.putExtra("currentqrcode", "-");
                        intent.putExtra("event", "max2");
                        intent.putExtra("previousscan",previousfirstchar);
                        intent.putExtra("notsameshop", "donotcare");
                        startActivity(intent);
                        finish();
                    }
                }
                else if (h5.equalsIgnoreCase("2")) {
                    // A record starting with another letter and field 0 "2" gets the same max2
                    // screen, with previousscan set to that letter; for 2%0%A104 it is "A".
                    Log.e("devcheckwhichway22", "equal2");
                    Intent intent = new Intent(WarningPack.this, GetQuitSmokingPackageActivity.class);
                    intent.putExtra("codecontent", "");
                    intent.putExtra("randomcode", "");
                    intent.putExtra("activity", "");
                    intent.putExtra("period", "notyet");
                    intent.putExtra("currentqrcode", "-");
                    intent.putExtra("previousscan",previousfirstchar);
                    intent.putExtra("event", "max2");
                    intent.putExtra("notsameshop", "donotcare");
                    startActivity(intent);
                    finish();
                } else {
                    // Any other non-P record scans without reading field 1, so a reply like
                    // 1%x%A104 still starts the scanner.
                    IntentIntegrator integrator = new IntentIntegrator(WarningPack.this).setCaptureActivity(CaptureActivityPortrait.class);
                    // optional set of barcode formats
                    integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);

                    if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                        integrator.setPrompt("對準二維碼");
                    } else if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0) {
                        integrator.setPrompt("对准二维码");
                    } else {
                        integrator.setPrompt("Focus your QRcode");
                    }
                    integrator.setCameraId(0);
                    integrator.setOrientationLocked(false);
                    integrator.initiateScan();
                }

            } catch ( Exception e) {

                // The user sees no message here and can tap again to send a new request.
                Log.e("deverror",
                        "no code");
            }

        }
    }





    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the three markers are saved. The views are looked up again in onCreate, and
        // separated is rebuilt from previouswebresult when needed.
        outState.putString("previousfirstchar", previousfirstchar);
        outState.putString("previousAZcode", previousAZcode);
        outState.putString("previouswebresult", previouswebresult);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null when requestCode is not the scanner's, and the outer
        // else then passes the call to the superclass.
        IntentResult intentResult =IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (intentResult!=null){
            // Null contents means the scan was cancelled; nothing else happens and the checklist
            // stays on screen.
            if (intentResult.getContents() == null){
                Log.e("Scan*******", "Cancelled scan");
            }else{
              Log.e("Scan", "Scanned");
                // This holds the first character of the scanned text, and it selects the route: E,
                // D or C go to the alert, a letter other than the previous record's gets the
                // previous-pack dialog, A or Z get the shop comparison, and everything else goes
                // straight through.
                String chinesecharf=intentResult.getContents().substring(0,1);
                // The text is split on '%' only to take its first field, compared below with
                // previousAZcode; for A104%x7 that is "A104".
                String checkforPA=intentResult.getContents();
                String[] scannedparts = checkforPA.split("%");
                Log.e("devcheckcurrentcode", scannedparts[0]);
                // f is used only to ask whether the text holds any '%' at all; -1 means none.
                int f=intentResult.getContents().lastIndexOf("%");

                // This test comes before the '%' check, so an E, D or C code reaches the alert
                // whatever its format, in either case of letter.
                if(chinesecharf.equalsIgnoreCase("E")||chinesecharf.equalsIgnoreCase("D")||chinesecharf.equalsIgnoreCase("C")) {
                    Log.e("devQRError","scan ear ppint");
                    showalert();
                }  else {
                    if (f==-1) {
                        Log.e("devf==-1","f==-1");
                        // Text without '%' goes on as a failed code (period "2dcodefail") with the
                        // raw text in codecontent, and no random code is drawn for it.
                        Intent intent1 = new Intent(WarningPack.this, GetQuitSmokingPackageActivity.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent1.putExtra("codecontent", intentResult.getContents());
                        intent1.putExtra("randomcode", "");
                        intent1.putExtra("activity","warnpack");
                        intent1.putExtra("period", "2dcodefail");
                        intent1.putExtra("currentqrcode", "");
                        intent1.putExtra("previousscan", "");
                        intent1.putExtra("event", "");
                        intent1.putExtra("notsameshop","donotcare");
                        startActivity(intent1);
                        finish();
                    }  else {
                        Log.e("devcheckwhichwayother","other than E");
                        // The random code is drawn before the route is known. Only the package
                        // intents below send it, and the dialog routes leave it unused.
                        String randomcodea = randomcode();
                        Log.e("devcheckwarnsresult", String.valueOf(intentResult.getContents()));

                        Log.e("devcheckwarnpacks", chinesecharf);
                        // previousfirstchar and previousAZcode are set only in onPostExecute and
                        // are kept in the instance state. They hold the values from the last
                        // server reply seen by this screen.
                        Log.e("devcheckwarnpacks2", previousfirstchar);

                        // Worked cases: marker "P" and a scan starting "A" show the dialog. A scan
                        // starting "p" does not, because the comparison ignores case. Marker "0"
                        // or "E" never shows it.
                        if (!chinesecharf.equalsIgnoreCase(previousfirstchar)
                                && !previousfirstchar.equalsIgnoreCase("0") && !previousfirstchar.equalsIgnoreCase("E")) {

                                    // Only traditional Chinese has its own dialog text here; every
                                    // other setting, simplified Chinese included, takes the
                                    // English branch further down.
                                    if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0){

                                        // The dialog reads the stored reply again rather than the
                                        // markers, and it needs at least nine fields, indexes 0 to
                                        // 8.
                                        separated = previouswebresult.split("%");
                                        chishoptype = separated[2];
                                        // The shop letter chooses the label, pharmacy for P and
                                        // clinic for any other letter. The same letter is tested
                                        // again below to choose the closing paragraph.
                                        String shopfirstchar = String.valueOf(chishoptype.charAt(0));
                                        if(shopfirstchar.equalsIgnoreCase("P")) {
                                            chishoptype="藥房";
                                        }
                                        else {
                                            chishoptype="診所";
                                        }


                                        AlertDialog.Builder builder = new AlertDialog.Builder(WarningPack.this);
                                        builder.setTitle("你曾經領取一星期戒煙藥物（尼古丁替代療法）試用裝");


                                     // Fields 6, 2, 4, 7 and 8 fill the reference, code, name,
                                     // date and time lines, joined by <br> because this message
                                     // goes through Html.fromHtml.
                                     String date3 = "參考編號:"+ separated[6];
                                        date3 +=  "<br>"+chishoptype+"編號:"+separated[2];
                                        date3 +=  "<br>"+chishoptype+"名稱:"+separated[4];
                                        date3 +=  "<br>日期:"+separated[7];
                                        date3 +=  "<br>時間:"+separated[8];
                                        Log.e("devcheckme",shopfirstchar);
                                        if(shopfirstchar.equalsIgnoreCase("P")) {
                                            // The closing paragraph has three cases by shop
                                            // letter: P, one of G to K, or any other letter.
                                            date3 += "<br><br>各社區藥房均派發同一款戒煙藥物，如有需要，請於上述日期起計三天後到任何一間指定社區藥房，再次領取一星期戒煙藥物試用裝。<br>如你決定接受免費戒煙服務（包括藥物和輔導），或有任何查詢，歡迎致電戒煙熱線1833 183。";
                                        }
                                        else {
                                            if (shopfirstchar.equalsIgnoreCase("G") || shopfirstchar.equalsIgnoreCase("H") || shopfirstchar.equalsIgnoreCase("I") || shopfirstchar.equalsIgnoreCase("J") || shopfirstchar.equalsIgnoreCase("K")) {
                                                date3 += "<br><br>各診所/中心可能提供不同種類的戒煙藥物，如有需要，請到以上診所/中心再次領取一星期戒煙藥物試用裝。<br>如你決定接受免費戒煙服務（包括藥物和輔導），請致電以上診所/中心；如有其他查詢，歡迎致電戒煙熱線1833 183。";
                                            } else {
                                                date3 += "<br><br>各诊所/中心可能提供不同種類的戒煙藥物，如有需要，請到以上诊所/中心再次領取一星期戒煙藥物試用裝。<br>如你決定接受免費戒煙服務（包括藥物和輔導），請致電以上診所/中心；如有其他查詢，歡迎致電戒煙熱線1833 183。";
                                            }
                                        }
                                        Log.e("devcheckme",date3);

                                        builder.setMessage(Html.fromHtml(date3));
                                        // The number field accepts at most eight characters
                                        // through LengthFilter(8), with a numeric keyboard.
                                        final EditText edittext = new EditText(getApplicationContext());

                                        edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
                                        edittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                                        builder.setView(edittext);

                                        // This button and the custom close button below both open
                                        // WarningPackFirst with the activities above it cleared,
                                        // then finish this activity.
                                        builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                Intent intent = new Intent(WarningPack.this, WarningPackFirst.class);
                                                intent = new Intent(WarningPack.this, WarningPackFirst.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                startActivity(intent);
                                                finish();
                                            }
                                        });


                                        AlertDialog dialog = builder.create();
                                        // The message view is looked up after show(), once the
                                        // dialog's layout has been built, and its text is set to
                                        // 22sp.
                                        dialog.show();

                                        TextView messageView = dialog.findViewById(android.R.id.message);
                                        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);


                                        new Dialog(getApplicationContext());
                                        // setContentView on the shown dialog replaces its window
                                        // content with dialog_custom_view, so the text view and
                                        // close button filled in below are what the user then
                                        // sees.
                                        dialog.setContentView(R.layout.dialog_custom_view);

                                        dialog.setTitle("Title...");


                                        // clickable_text and close_button must exist in
                                        // dialog_custom_view. The same facts are joined with \n
                                        // here, since setText on this view is plain text, not
                                        // HTML.
                                        TextView textView11= (TextView) dialog.findViewById(R.id.clickable_text);
                                        Log.e("devcheckme222",shopfirstchar);
                                        if(shopfirstchar.equalsIgnoreCase("P")) {
                                            textView11.setText("你曾經領取一星期戒煙藥物（尼古丁替代療法）試用裝\n\n參考編號:"+ separated[6]+"\n"+chishoptype+"編號:"+separated[2]+"\n"+chishoptype+"名稱:"+separated[4]+"\n日期:"+separated[7] +"\n時間:"+separated[8]+"\n\n各社區藥房均派發同一款戒煙藥物，如有需要，請於上述日期起計三天後到任何一間指定社區藥房，再次領取一星期戒煙藥物試用裝。\n如你決定接受免費戒煙服務（包括藥物和輔導），或有任何查詢，歡迎致電戒煙熱線1833 183。");
                                        }
                                        else {
                                            if (shopfirstchar.equalsIgnoreCase("G") || shopfirstchar.equalsIgnoreCase("H") || shopfirstchar.equalsIgnoreCase("I") || shopfirstchar.equalsIgnoreCase("J") || shopfirstchar.equalsIgnoreCase("K")) {
                                                textView11.setText("你曾經領取一星期戒煙藥物（尼古丁替代療法）試用裝\n\n參考編號:"+ separated[6]+"\n"+chishoptype+"編號:"+separated[2]+"\n"+chishoptype+"名稱:"+separated[4]+"\n日期:"+separated[7] +"\n時間:"+separated[8]+"\n\n各診所/中心可能提供不同種類的戒煙藥物，如有需要，請到以上診所再次領取一星期戒煙藥物試用裝。\n如你決定接受免費戒煙服務（包括藥物和輔導），請致電以上診所/中心；如有其他查詢，歡迎致電戒煙熱線1833 183。");
                                            } else {
                                                textView11.setText("你曾經領取一星期戒煙藥物（尼古丁替代療法）試用裝\n\n參考編號:"+ separated[6]+"\n"+chishoptype+"編號:"+separated[2]+"\n"+chishoptype+"名稱:"+separated[4]+"\n日期:"+separated[7] +"\n時間:"+separated[8]+"\n\n各诊所/中心可能提供不同種類的戒煙藥物，如有需要，請到以上中心再次領取一星期戒煙藥物試用裝。\n如你決定接受免費戒煙服務（包括藥物和輔導），請致電以上診所/中心；如有其他查詢，歡迎致電戒煙熱線1833 183。");
                                            }
                                        }

                                        Button button = (Button) dialog.findViewById(R.id.close_button);
                                        // The close button is made visible and labelled before its
                                        // listener is attached; it routes exactly like the
                                        // builder's positive button.
                                        button.setVisibility(View.VISIBLE);
                                        button.setText("Confirm");

                                        button.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Intent intent = new Intent(WarningPack.this, WarningPackFirst.class);

                                                intent = new Intent(WarningPack.this, WarningPackFirst.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                startActivity(intent);
                                                finish();
                                            }
                                        });
                                        dialog.show();


                                    } else {
                                        // Same steps as the Chinese branch, with the labels Store
                                        // and Clinic, the same field indexes and the same three
                                        // closing cases.
                                        separated = previouswebresult.split("%");
                                        chishoptype = separated[2];
                                        String shopfirstchar = String.valueOf(chishoptype.charAt(0));
                                        if(shopfirstchar.equalsIgnoreCase("P")) {
                                            chishoptype="Store";
                                        }
                                        else {
                                            chishoptype="Clinic";
                                        }

                                        AlertDialog.Builder builder = new AlertDialog.Builder(WarningPack.this);
                                        builder.setTitle("You have received a one-week smoking cessation drugs (nicotine replacement therapy \"NRT\") trial pack.");


                                        // Labels are glued straight to the field values, so shop
                                        // code P017 shows as StorenumberP017 would be avoided only
                                        // by the label text itself; the pieces are joined with
                                        // <br> for HTML.
                                        String date3 = "Reference number:"+ separated[6];
                                        date3 +=  "<br>"+chishoptype+"number:"+separated[2];
                                        date3 +=  "<br>"+chishoptype+"name:"+separated[4];
                                        date3 +=  "<br>Date:"+separated[7];
                                        date3 +=  "<br>Time:"+separated[8];
                                        Log.e("devcheckme",shopfirstchar);
                                        if(shopfirstchar.equalsIgnoreCase("P")) {
                                            date3 += "<br><br>Each community pharmacy offers the same type of smoking cessation drugs. If needed, please visit any designated community pharmacy to receive another trial pack 3 days after the above date.<br><br>If you wish to receive free smoking cessation services (including medications and counselling), or if you have any enquiries, please call the Quitine 1833 183.";
                                        } else {
                                            if (shopfirstchar.equalsIgnoreCase("G") || shopfirstchar.equalsIgnoreCase("H") || shopfirstchar.equalsIgnoreCase("I") || shopfirstchar.equalsIgnoreCase("J") || shopfirstchar.equalsIgnoreCase("K")) {
                                                date3 += "<br><br>Each clinic/centre may offer different types of smoking cessation drugs. If needed, please visit the above clinic to receive another trial pack.<br><br>If you wish to receive free smoking cessation services (including medications and counselling), please contact the above clinic/centre. If you have any other enquiries, please call the Quitine 1833 183.";
                                            } else {
                                                date3 += "<br><br>Each clinic/centre may offer different types of smoking cessation drugs. If needed, please visit the above DHC to receive another trial pack.<br><br>If you wish to receive free smoking cessation services (including medications and counselling), please contact the above clinic/centre. If you have any other enquiries, please call the Quitine 1833 183.";
                                            }
                                        }
                                        Log.e("devcheckme",date3);

                                        // The message is rendered from HTML, so the <br> tags
                                        // become line breaks.
                                        builder.setMessage(Html.fromHtml(date3));
                                        final EditText edittext = new EditText(getApplicationContext());

                                        edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
                                        edittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                                        builder.setView(edittext);

                                        // Confirming opens WarningPackFirst with the activities
                                        // above it cleared and finishes this activity.
                                        builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                Intent intent = new Intent(WarningPack.this, WarningPackFirst.class);
                                                intent = new Intent(WarningPack.this, WarningPackFirst.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                startActivity(intent);
                                                finish();
                                            }
                                        });


                                        AlertDialog dialog = builder.create();
                                        // Shown before the message view is looked up, as in the
                                        // Chinese branch, and the message is then set to 22sp.
                                        dialog.show();

                                        TextView messageView = dialog.findViewById(android.R.id.message);
                                        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);


                                        new Dialog(getApplicationContext());
                                        // As in the Chinese branch, the shown dialog's content
                                        // becomes dialog_custom_view.
                                        dialog.setContentView(R.layout.dialog_custom_view);

                                        dialog.setTitle("Title...");


                                        // The plain-text copy uses \n and the English labels, with
                                        // the closing paragraph picked by the same three cases.
                                        TextView textView11= (TextView) dialog.findViewById(R.id.clickable_text);
                                        Log.e("devcheckme222",shopfirstchar);
                                        if(shopfirstchar.equalsIgnoreCase("P")) {
                                            textView11.setText("You have received a one-week smoking cessation drugs (nicotine replacement therapy \"NRT\") trial pack\n\n"+"Reference number:"+ separated[6]+"\n"+chishoptype+"number:"+separated[2]+"\n"+chishoptype+"name:"+separated[4]+"\nDate:"+separated[7] +"\nTime:"+separated[8]+"\n\nEach community pharmacy offers the same type of smoking cessation drugs. If needed, please visit any designated community pharmacy to receive another trial pack 3 days after the above date.\nIf you wish to receive free smoking cessation services (including medications and counselling), or if you have any enquiries, please call the Quitine 1833 183.");
                                        }
                                        else {
                                            if (shopfirstchar.equalsIgnoreCase("G") || shopfirstchar.equalsIgnoreCase("H") || shopfirstchar.equalsIgnoreCase("I") || shopfirstchar.equalsIgnoreCase("J") || shopfirstchar.equalsIgnoreCase("K")) {
                                                textView11.setText("You have received a one-week smoking cessation drugs (nicotine replacement therapy \"NRT\") trial pack\n\n" + "Reference number:" + separated[6] + "\n" + chishoptype + "number:" + separated[2] + "\n" + chishoptype + "name:" + separated[4] + "\nDate:" + separated[7] + "\nTime:" + separated[8] + "\n\nEach clinic/centre may offer different types of smoking cessation drugs. If needed, please visit the above clinic to receive another trial pack.\nIf you wish to receive free smoking cessation services (including medications and counselling), please contact the above clinic/centre. If you have any other enquiries, please call the Quitine 1833 183.");
                                            } else {
                                                textView11.setText("You have received a one-week smoking cessation drugs (nicotine replacement therapy \"NRT\") trial pack\n\n"+"Reference number:"+ separated[6]+"\n"+chishoptype+"number:"+separated[2]+"\n"+chishoptype+"name:"+separated[4]+"\nDate:"+separated[7] +"\nTime:"+separated[8]+"\n\nEach clinic/centre may offer different types of smoking cessation drugs. If needed, please visit the above DHC to receive another trial pack.\nIf you wish to receive free smoking cessation services (including medications and counselling), please contact the above clinic/centre. If you have any other enquiries, please call the Quitine 1833 183.");
                                            }
                                        }

                                        // Shown with the label Confirm; its listener mirrors the
                                        // positive button.
                                        Button button = (Button) dialog.findViewById(R.id.close_button);
                                        button.setVisibility(View.VISIBLE);
                                        button.setText("Confirm");

                                        button.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Intent intent = new Intent(WarningPack.this, WarningPackFirst.class);

                                                intent = new Intent(WarningPack.this, WarningPackFirst.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                startActivity(intent);
                                                finish();
                                            }
                                        });
                                        dialog.show();

                                    }
                        } else{
                            // Reached when the scan's first letter matches previousfirstchar
                            // ignoring case, or when the marker is "0" or "E".
                            Log.e("devcheckjump", "jump");
                            // A and Z scans compare their first field with the stored field 2,
                            // unless that marker is "0".
                            if (chinesecharf.equalsIgnoreCase("A")||chinesecharf.equalsIgnoreCase("Z")) {

                                Log.e("devt1a", previousAZcode);
                                Log.e("devt1b", String.valueOf(scannedparts[0]));
                                // Example: with previousAZcode "E123" (marker E), the scan A104%x7
                                // compares "E123" with "A104", finds a difference and sends
                                // notsameshop. Scanning A104%x7 after a stored A104 sends
                                // donotcare instead.
                                if (!previousAZcode.equalsIgnoreCase("0")) {
                                    if (previousAZcode.equalsIgnoreCase(String.valueOf(scannedparts[0]))) {
                                        // The package intents on this path differ only in
                                        // notsameshop. codecontent carries the full scanned text,
                                        // and previousscan and event both carry the marker letter.
                                        Intent intent = new Intent(WarningPack.this, GetQuitSmokingPackageActivity.class);
                                        intent.putExtra("codecontent", intentResult.getContents());
                                        intent.putExtra("randomcode", randomcodea);
                                        intent.putExtra("activity", "warnpack");
                                        intent.putExtra("period", "ok");
                                        intent.putExtra("currentqrcode", chinesecharf);
                                        intent.putExtra("previousscan", previousfirstchar);
                                        intent.putExtra("event", previousfirstchar);
                                        intent.putExtra("notsameshop", "donotcare");
                                        Log.e("devt1c", " match");
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        Intent intent = new Intent(WarningPack.this, GetQuitSmokingPackageActivity.class);
                                        intent.putExtra("codecontent", intentResult.getContents());
                                        intent.putExtra("randomcode", randomcodea);
                                        intent.putExtra("activity", "warnpack");
                                        intent.putExtra("period", "ok");
                                        intent.putExtra("currentqrcode", chinesecharf);
                                        intent.putExtra("previousscan", previousfirstchar);
                                        intent.putExtra("event", previousfirstchar);
                                        intent.putExtra("notsameshop", "notsameshop");
                                        Log.e("devt1c", " notmatch");
                                        startActivity(intent);
                                        finish();
                                    }

                                } else {
                                    // A "0" marker comes from a "0" reply, which leaves no stored
                                    // field to compare with, so the shop check is skipped.
                                    Intent intent = new Intent(WarningPack.this, GetQuitSmokingPackageActivity.class);
                                    intent.putExtra("codecontent", intentResult.getContents());
                                    intent.putExtra("randomcode", randomcodea);
                                    intent.putExtra("activity", "warnpack");
                                    intent.putExtra("period", "ok");
                                    intent.putExtra("currentqrcode", chinesecharf);
                                    intent.putExtra("previousscan", previousfirstchar);
                                    intent.putExtra("event", previousfirstchar);
                                    intent.putExtra("notsameshop", "donotcare");
                                    Log.e("devt1c", " match");
                                    startActivity(intent);
                                    finish();
                                }

                            } else {
                                // Any other letter goes on with no shop comparison, for example a
                                // scan starting B after marker B, or after marker "0".
                                Intent intent = new Intent(WarningPack.this, GetQuitSmokingPackageActivity.class);
                                intent.putExtra("codecontent", intentResult.getContents());
                                intent.putExtra("randomcode", randomcodea);
                                intent.putExtra("activity", "warnpack");
                                intent.putExtra("period", "ok");
                                intent.putExtra("currentqrcode", chinesecharf);
                                intent.putExtra("previousscan", previousfirstchar);
                                intent.putExtra("event", previousfirstchar);
                                intent.putExtra("notsameshop", "donotcare");
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                }


            }
        } else {
            // Results that belong to other requests go to the default handling.
            super.onActivityResult(requestCode,resultCode,data);
        }


    }
    /**
     * Builds a six-character code, each character drawn on its own from a 36-symbol alphabet
     * holding A to Z and 0 to 9. That gives 36^6 = 2,176,782,336 possible codes. Nothing checks
     * for repeats, so two calls can return the same code.
     */
    private String randomcode() {
        String chars = "ABCDEF012GHIJKL345MNOPQR678STUVWXYZ9";
        char[] charss = chars.toCharArray();
        StringBuilder sb = new StringBuilder();
        // A new Random is made on each call without an explicit seed, so no state is kept between
        // codes.
        Random random = new Random();
        for (int i = 0; i < 6; i++) {
            // nextInt(36) returns 0 to 35, so the index is always in range; index 6, for example,
            // picks '0'.
            char c = charss[random.nextInt(charss.length)];
            sb.append(c);
        }
        return sb.toString();

    }
    /**
     * This alert is shown for scans starting with E, D or C. Confirming leaves this activity and
     * opens WarningPackFirstEarpoints.
     */
    private void showalert() {
        // The three branches differ only in their text: an alert icon, a title, a message and one
        // confirm button, with no cancel button.
        if(CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            // show() inside the chain means getWindow returns the window of the dialog already on
            // screen, whose standard title and message views can then be resized.
            Window window = new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("提示")
                    .setMessage("請開啟中醫戒煙耳穴貼頁面。")
                    .setPositiveButton("確定", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // The intent is built from the application context, but startActivity is
                        // called on this activity, so no new-task flag is needed.
                        Intent intent2=new Intent(getApplicationContext(), WarningPackFirstEarpoints.class);
                        intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent2);
                        finish();
                    }

                }).show().getWindow();

            // The null checks cover a missing window or a layout without these standard ids; in
            // that case the default sizes stay.
            if (window != null) {
                TextView title = (TextView) window.findViewById(android.R.id.title);
                TextView message = (TextView) window.findViewById(android.R.id.message);
                if (title != null)
                    title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                if (message != null)
                    message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
        }  else if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi))==0) {
            // Simplified Chinese text, with the same sizes and routing as the traditional branch.
            Window window = new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("提示")
                    .setMessage("请开启中医戒烟耳穴贴页面。")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent2=new Intent(getApplicationContext(), WarningPackFirstEarpoints.class);
                            intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent2);
                            finish();
                        }

                    }).show().getWindow();

            if (window != null) {
                TextView title = (TextView) window.findViewById(android.R.id.title);
                TextView message = (TextView) window.findViewById(android.R.id.message);
                if (title != null)
                    title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                if (message != null)
                    message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
        } else {
            // The English text is used for every setting that is not one of the two Chinese ones.
            Window window = new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Message")
                    .setMessage("Please go to the page for Chinese medicine ear points patches.")
                    .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Same routing as the Chinese branches: cleared top, reused instance
                            // if one exists, then finish().
                            Intent intent2 = new Intent(getApplicationContext(), WarningPackFirstEarpoints.class);
                            intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent2);
                            finish();
                        }

                    }).show().getWindow();

            // Title 22sp and message 18sp, applied only to the views found.
            if (window != null) {
                TextView title = (TextView) window.findViewById(android.R.id.title);
                TextView message = (TextView) window.findViewById(android.R.id.message);
                if (title != null)
                    title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                if (message != null)
                    message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
        }

    }

}
