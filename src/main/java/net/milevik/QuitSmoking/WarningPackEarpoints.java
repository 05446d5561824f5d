/*
 * Shows a screen, in traditional Chinese, simplified Chinese or English, that asks whether the
 * user is pregnant or has a bleeding disorder before they may get ear-point patches, and runs the
 * scan flow that follows. Tapping the scan image starts RequestTask, which posts the device's
 * ANDROID_ID to a server. Depending on the '%'-separated reply, it opens the zxing scanner, sends
 * the user to GetEarppointsPackageActivity with period "notyet", or shows an error toast. The
 * scanner's result returns through onActivityResult, which forwards the scanned text to
 * GetEarppointsPackageActivity or shows a dialog leading to WarningPackFirst. Each step picks its
 * language by reading the same stored preference again.
 */
package net.milevik.QuitSmoking;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import ccmc.devices.CCMCPreferences;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class WarningPackEarpoints extends AppCompatActivity {
    TextView textView1, textView2, textView3,textView4,textView5,textView6,textView7,textView8,textView9,textView10;
    Button returnmain;
    ImageView startcampaign;
    /**
     * Set to 24 in onCreate and applied in sp units to every text view bound there, so one change
     * resizes the whole question block.
     */
    float overallfontsize;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The first lookup defaults to langchi, so an unset preference selects the traditional
        // Chinese layout. The second test therefore matches only when simplangchi is actually
        // stored, and any other stored value falls through to English.
        if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            setContentView(R.layout.activity_warning_pack_earpoints);
        } else if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0) {
            setContentView(R.layout.activity_warning_pack_earpoints_simchi);
        } else {
            setContentView(R.layout.activity_warning_pack_earpoints_en);
            // Only the English branch overrides the activity title here.
            setTitle("Smoking cessation drug trial packs ");
        }

        overallfontsize=24;

        returnmain=(Button)findViewById(R.id.returnmain);
        // Returns to LoadingActivity and closes this screen.
        returnmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), LoadingActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing LoadingActivity in the back stack
                // and removes the activities above it, instead of stacking a new copy.
                intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP | intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });

        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);
        textView3 = (TextView) findViewById(R.id.textView3);
        textView4 = (TextView) findViewById(R.id.textView4);
        textView9 = (TextView) findViewById(R.id.textView9);
        textView10 = (TextView) findViewById(R.id.textView10);

        textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        textView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        textView4.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        textView9.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        textView10.setTextSize(TypedValue.COMPLEX_UNIT_SP,overallfontsize);

        // Repeats the layout's language test with the same defaults, so the injected text always
        // matches the layout chosen above.
        if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            // Html.fromHtml is used so the <b> tags in these strings render as bold text.
            textView2.setText(Html.fromHtml("請問你是否有以下任何一種情況？"));
            textView3.setText(Html.fromHtml("1. 懷孕"));
            textView4.setText(Html.fromHtml("2. 凝血機制障礙，或正服用抗凝血藥物（如華法林 warfarin）"));
            textView9.setText(Html.fromHtml("如你<b>有</b>以上任何一種情況，<b>不適合使用中醫戒煙耳穴貼</b>，請致電戒煙熱線1833 183查詢其他戒煙方法（包括藥物和輔導）和服務。"));
            textView10.setText(Html.fromHtml("如你<b>沒有</b>以上任何一種情況，請按此並掃描二維碼"));
        } else if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0) {
            textView2.setText(Html.fromHtml("请问你是否有以下任何一种情况？"));
            textView3.setText(Html.fromHtml("1. 怀孕"));
            textView4.setText(Html.fromHtml("2. 凝血机制障碍，或正服用抗凝血药物（如华法林 warfarin）"));
            textView9.setText(Html.fromHtml("如你<b>有</b>以上任何一种情况，<b>不适合使用中医戒烟耳穴贴</b>，请致电戒烟热线1833 183查询其他戒烟方法（包括药物和辅导）和服务。"));
            textView10.setText(Html.fromHtml("如你<b>没有</b>以上任何一种情况，请按此并扫描二维码"));
        } else {
            textView2.setText(Html.fromHtml("Do you have any of the following conditions?"));
            textView3.setText(Html.fromHtml("1. Pregnancy"));
            textView4.setText(Html.fromHtml("2. Bleeding disorder(s), or taking any anti-coagulant drugs (e.g. warfarin)"));
            textView9.setText(Html.fromHtml("If you have any of the above conditions, you are <b>NOT suitable for using Chinese medicine ear points</b> patches" +
                    "Please call the Quitline 1833 183 to enquire about other quitting methods (including medications and counselling) and services."));
            textView10.setText(Html.fromHtml("If you answer <b>No</b> to all the above questions, please click here and scan the QR code"));
        }



        startcampaign = (ImageView) findViewById(R.id.immediatescan);
        // Tapping does not open the scanner directly: the server is checked first, and each tap
        // starts a new RequestTask.
        startcampaign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new RequestTask().execute();
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for request codes that IntentIntegrator did not start.
        // Such results are passed to the superclass at the end.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null) {
            // Null contents means the user left the scanner without a code. Nothing else happens
            // and this screen stays open.
            if (scanResult.getContents() == null) {
                Log.e("Scan*******", "Cancelled scan");
            } else {
                Log.e("Scan", "Scanned");
                Log.e("dbgQRcode", scanResult.getContents());
                String firstalpha = scanResult.getContents().substring(0, 1);
                // lastIndexOf gives -1 when the text has no '%', which picks the "2dcodefail" path
                // below.
                int idx = scanResult.getContents().lastIndexOf("%");
                Log.e("dbgQRcode", String.valueOf(idx));
                // The first character is compared ignoring case. For example, "E1234" or "c99%1"
                // go to the "ok" path; "X1234" goes to "2dcodefail"; and "X12%3" shows the alert.
                if (firstalpha.equalsIgnoreCase("E") || firstalpha.equalsIgnoreCase("D") || firstalpha.equalsIgnoreCase("C")) {
                    // Each accepted scan gets a fresh six-character code, passed on as the
                    // "randomcode" extra.
                    String randomcode=randomcode();
                    String post_id = new String(scanResult.getContents());
                    Intent I = new Intent(WarningPackEarpoints.this, GetEarppointsPackageActivity.class);
                    I.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    I.putExtra("codecontent", post_id);
                    I.putExtra("randomcode", randomcode);
                    I.putExtra("activity", "warnpack");
                    // The "period" extra tells GetEarppointsPackageActivity what happened. It is
                    // "ok" here, "2dcodefail" for codes without '%', and "notyet" from the server
                    // checks in RequestTask.
                    I.putExtra("period", "ok");
                    startActivity(I);
                    finish();
                }else{
                    if(idx==-1) {
                        Intent I = new Intent(WarningPackEarpoints.this, GetEarppointsPackageActivity.class);
                        I.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        I.putExtra("codecontent", scanResult.getContents());
                        // No random code is generated on this path; an empty string is sent
                        // instead.
                        I.putExtra("randomcode", "");
                        I.putExtra("activity", "warnpack");
                        I.putExtra("period", "2dcodefail");
                        startActivity(I);
                        finish();
                    }
                    else {
                        Log.e("dbgQRError", "scan ear ppint");
                        // Text that contains '%' but does not start with C, D or E leads to the
                        // dialog that points the user to WarningPackFirst.
                        showalert();
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Builds a six-character string from a 36-symbol alphabet of A–Z and 0–9, so there are 36^6 =
     * 2,176,782,336 possible codes.
     */
    private String randomcode() {
        final char[] CHARSET_AZ_09 = "ABCDEF012GHIJKL345MNOPQR678STUVWXYZ9".toCharArray();
        int randomStringLength = 6;
        StringBuilder result = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < randomStringLength; i++) {
            // nextInt(36) returns 0 to 35, which covers every index of the array. Positions are
            // drawn independently, so a symbol can repeat, as in "AA3ZQ3".
            result.append(CHARSET_AZ_09[random.nextInt(CHARSET_AZ_09.length)]);
        }
        return result.toString();
    }


    /**
     * Shows a one-button dialog in the stored language, then enlarges its title and message text.
     */
    private void showalert() {
        AlertDialog.Builder alert_quit = null;
        Window alertwindow=null;
        if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            alert_quit = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("提示")
                    .setMessage("請開啟一星期戒煙藥物（尼古丁替代療法）試用裝頁面。")
                    .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                        // Confirming opens WarningPackFirst and closes this screen. Backing out of
                        // the dialog leaves the user here, because the builder is not made
                        // non-cancelable.
                        public void onClick(DialogInterface dialog, int which) {
                            Intent I = new Intent(getApplicationContext(), WarningPackFirst.class);
                            I.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(I);
                            finish();
                        }
                    });
            // show() returns the created dialog, and its window is used below to find the title
            // and message views.
            alertwindow= alert_quit.show().getWindow();
        }
        else if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0) {
            alert_quit = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("提示")
                    .setMessage("请开启一星期戒烟药物（尼古丁替代疗法）试用装页面。")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent I = new Intent(getApplicationContext(), WarningPackFirst.class);
                            I.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(I);
                            finish();
                        }
                    });
            alertwindow= alert_quit.show().getWindow();
        } else {
            alert_quit = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Message")
                    .setMessage("Please go to the page for one-week smoking cessation drugs (nicotine replacement therapy \"NRT\") trial pack.")
                    .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent I = new Intent(getApplicationContext(), WarningPackFirst.class);
                            I.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(I);
                            finish();
                        }
                    });
            alertwindow= alert_quit.show().getWindow();
        }

        // Resizing happens after show(), because the dialog's views exist only once it is
        // displayed. findViewById returns null when no view has the id, so each view is checked
        // before use.
        if (alertwindow != null) {
            TextView alertTitle = (TextView) alertwindow.findViewById(android.R.id.title);
            TextView alertMessage = (TextView) alertwindow.findViewById(android.R.id.message);

            if (alertTitle != null)
                alertTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
            if (alertMessage != null)
                alertMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        }

    }


    /**
     * Called both when the server gives no reply and when the reply cannot be parsed. It shows a
     * long toast in the stored language.
     */
    private void showerror() {
        String msg;
        if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            msg = "暫時無法處理，請稍後再試。";
        } else if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0) {
            msg = "暂时无法处理，请稍后再试。";
        } else {
            msg = "Unable to proceed at the moment, please try again later.";
        }
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Runs the network request off the main thread; onPostExecute then acts on the reply on the
     * main thread.
     */
    private class RequestTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost("https://apps.taco.gov.hk/qscampaign/T1_callt2_qrcodeearpointsgetlatest.php");
            String response = null;
            // The device's ANDROID_ID is sent as the single form field "uuid", so the server
            // answers for this device.
            String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("uuid", android_id));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse resp;
                resp = httpclient.execute(httppost);
                Log.e("dbgpass1", String.valueOf(resp.getEntity()));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The whole response body is buffered in memory and then turned into a string with
                // the platform's default charset.
                resp.getEntity().writeTo(out);
                response = out.toString();
                out.close();
                Log.e("dbgpass3", response);
            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            }
            // If either catch ran, response is still null here, and onPostExecute reports it
            // through showerror.
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, so it can start activities, show toasts and launch the
            // scanner directly.
            super.onPostExecute(result);

            // no reply from the server (e.g. no network)
            if (result == null) {
                Log.e("dbgerror", "no code");
                showerror();
                return;
            }
            // The reply is expected as "<status>%<count>"; without a "%" the read of index 1
            // throws and the catch below logs and tells the user.
            String[] ear_results = result.split("%");
            Log.e("dbgcheck", result);
            try {
                final String ear0 = (ear_results[0]);
                final String eara = (ear_results[1]); Log.e("dbgcheckears0", ear0); Log.e("dbgcheckearsa", eara);
                // Status "0" opens the scanner without looking at the count, though "0%5" still
                // needs the second field to exist.
                if (ear0.equalsIgnoreCase("0")) {
                    // The portrait capture activity is used, and initiateScan starts it for a
                    // result, so the scanned text arrives in onActivityResult.
                    IntentIntegrator integrator = new IntentIntegrator(WarningPackEarpoints.this).setCaptureActivity(CaptureEarPointsActivityPortrait.class);

                    integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                    if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                        integrator.setPrompt("對準二維碼");
                    } else if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0) {
                        integrator.setPrompt("对准二维码");
                    } else {
                        integrator.setPrompt("Focus your QRcode");

                    }

                        integrator.setCameraId(0);
                        // Not locking orientation lets the capture screen rotate with the device.
                        integrator.setOrientationLocked(false);
                        integrator.initiateScan();}
                // Status "1" with a count below 2, such as "1%1" or "1%0", sends the user to the
                // "notyet" screen. A non-numeric count throws and is handled by the catch.
                if(ear0.equalsIgnoreCase("1")&& Integer.parseInt(eara)<2){
                    Log.e("dbgabccheckcannot", "cannot scan");
                    // Unlike the scan-result forwards, this intent carries no CLEAR_TOP or
                    // SINGLE_TOP flags, and its code, random code and activity extras are empty.
                    Intent I = new Intent(WarningPackEarpoints.this, GetEarppointsPackageActivity.class);
                    I.putExtra("codecontent", "");
                    I.putExtra("randomcode", "");
                    I.putExtra("activity", "");
                    I.putExtra("period", "notyet");
                    startActivity(I);
                    finish();
                }
                // Status "1" with a count of 2 or more opens the scanner.
                if(ear0.equalsIgnoreCase("1")&& Integer.parseInt(eara)>=2) {
                    IntentIntegrator integrator = new IntentIntegrator(WarningPackEarpoints.this).setCaptureActivity(CaptureEarPointsActivityPortrait.class);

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

                Log.e("dbgcheckear0", ear0);
                // Statuses from 2 to 6000 inclusive open the scanner; a non-numeric status throws
                // here and the catch below logs and tells the user, after any earlier branch has already run.
                if(Integer.parseInt(ear0)>1&&Integer.parseInt(ear0)<=6000){
                    IntentIntegrator integrator = new IntentIntegrator(WarningPackEarpoints.this).setCaptureActivity(CaptureEarPointsActivityPortrait.class);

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
                    integrator.initiateScan();}
                // "7000" also leads to the "notyet" screen. Statuses that match no test, such as
                // "6500" or "-3", leave this screen as it is.
                if(ear0.equalsIgnoreCase("7000")){
                    Intent I = new Intent(WarningPackEarpoints.this, GetEarppointsPackageActivity.class);
                    I.putExtra("codecontent","");
                    I.putExtra("randomcode","");
                    I.putExtra("activity","");
                    I.putExtra("period","notyet");
                    startActivity(I);
                    finish();
                }
            }
            catch(Exception e){
                // Catches an out-of-range index for replies like "0" or "0%", since split drops
                // trailing empty strings, and NumberFormatException from non-numeric fields. Both
                // end in the same error toast.
                Log.e("dbgerror", "no code");
                showerror();
            }


        }
    }

}
