/*
 * Shows the user's trial-pack pickup record: the first pickup, or the first and the second, each
 * with shop code, shop name, reference, date and time, in Chinese or English as the saved language
 * preference chooses. onCreate reads the extras. When period is "ok" and an "activity" extra is
 * present, sendqrcodetoweb checks the scanned code's check string, posts the code, then restarts
 * this activity with the same Intent. Otherwise, unless period is "2dcodefail", RequestTask
 * fetches the latest record for the device's ANDROID_ID and fills the views. Both tasks read
 * comma-separated replies whose field 0 is a status, "1" or "2".
 */
package net.milevik.QuitSmoking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GetQuitSmokingPackageActivity extends Activity {

    ImageView imagescannow;
    Button btnScan;
    String EditTextValue;
    Thread thread;
    /**
     * Filled from the "previousscan" extra in onCreate. Its letter (P, one of G to K, or anything
     * else) picks which follow-up text appears under the first record.
     */
    String previouscode;
    public final static int QRcodeWidth = 350;

    TextView tv_qr_read_previous, tv_qr_read_previous_date, tv_qr_read_previous_time, tv_qr_read_second, tv_qr_read_second_date, tv_qr_read_second_time, tv_qr_readTxt, tv_qr_read_engname, tv_qr_read_chiname, tv_qr_read_previous_message1 ,tv_qr_read_previous_message2,tv_qr_read_second_time_message,
            tv_qr_read_refnumber,tv_qr_second_engname, tv_qr_second_chiname, tv_qr_second_refnumber;
    TextView tv_qr_message;
    Button button;
    String android_device_id;
    Bitmap bitmap;
    ImageView imageView;
    EditText editText;
    /**
     * Comma-separated fields of the "codecontent" extra. onCreate reads indexes 2, 4, 6, 7 and 8,
     * so the extra needs at least nine fields. RequestTask's onPostExecute uses its own local
     * array instead.
     */
    String[] separated;

    /**
     * Copied from the "period" extra. "ok" with an "activity" extra starts a submission,
     * "2dcodefail" shows the invalid-code message, and RequestTask later checks for "notyet". If
     * the extra is missing, this stays null and the first equalsIgnoreCase call throws into
     * onCreate's catch.
     */
    String period;

    /**
     * Chinese word for the shop type, shown before 編號 and 名稱: the pharmacy word when field 2 of
     * codecontent starts with P or p, the clinic word otherwise.
     */
    String chishoptype;
    Button returnmain;

    TextView messagetitle,messagetitletop,previoustext,nowtext;
    Integer counter = 0;

    /**
     * Binds the views and the return button, then chooses one of three paths from the extras:
     * submit the scanned code, fetch the latest record, or show the invalid-code message.
     * Everything from the extras onward runs in one try. A missing extra or a short codecontent
     * therefore stops at the first failing line, leaves the views as far as they got, and is only
     * logged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Configuration configuration = getResources().getConfiguration();
        // Every text size below is 15 sp multiplied by this scale; at a scale of 1.3 that is 19.5
        // sp.
        float fontScale = configuration.fontScale;

        if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            setContentView(R.layout.qrcodegetsmokingerrosource);
        } else {
            setContentView(R.layout.qrcodegetsmokingerrosource);
        }


        tv_qr_read_previous = (TextView) findViewById(R.id.tv_qr_read_previous);

        tv_qr_read_previous_message1 = (TextView) findViewById(R.id.tv_qr_read_previous_message1);

        tv_qr_read_previous_message2 = (TextView) findViewById(R.id.tv_qr_read_previous_message2);

        tv_qr_read_second_time_message = (TextView) findViewById(R.id.tv_qr_read_second_time_message);

        tv_qr_read_previous = (TextView) findViewById(R.id.tv_qr_read_previous);

        tv_qr_read_engname = (TextView) findViewById(R.id.tv_qr_read_engname);

        tv_qr_read_chiname = (TextView) findViewById(R.id.tv_qr_read_chiname);

        tv_qr_read_refnumber = (TextView) findViewById(R.id.tv_qr_read_refnumber);

        tv_qr_read_previous_date = (TextView) findViewById(R.id.tv_qr_read_previous_date);

        tv_qr_read_previous_time = (TextView) findViewById(R.id.tv_qr_read_previous_time);

        previoustext= (TextView) findViewById(R.id.previoustext);

        nowtext = (TextView) findViewById(R.id.nowtext);

        tv_qr_read_second = (TextView) findViewById(R.id.tv_qr_read_second);

        tv_qr_second_engname = (TextView) findViewById(R.id.tv_qr_second_engname);

        tv_qr_second_chiname = (TextView) findViewById(R.id.tv_qr_second_chiname);

        tv_qr_second_refnumber = (TextView) findViewById(R.id.tv_qr_second_refnumber);

        tv_qr_read_second_date = (TextView) findViewById(R.id.tv_qr_read_second_date);

        tv_qr_read_second_time = (TextView) findViewById(R.id.tv_qr_read_second_time);

        tv_qr_message = (TextView) findViewById(R.id.tv_qr_message);

        returnmain = (Button) findViewById(R.id.returnmain);

        returnmain.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // CLEAR_TOP with SINGLE_TOP: if LoadingActivity is already in the task, the
                // activities above it are closed and that instance receives the intent instead of
                // a new one being created. finish() then closes this screen as well.
                Intent intent = new Intent(v.getContext(), LoadingActivity.class);
                // Clear top
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }

        });

        messagetitle = (TextView) findViewById(R.id.messagetitle);
        messagetitletop = (TextView) findViewById(R.id.messagetitletop);

        // 介面元件
        tv_qr_read_previous.setText(previouscode);
        tv_qr_read_previous.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
        // codecontent is a scanned code here, not a record: the record comes from RequestTask
        try {
        // Extras keys read: codecontent (scanned text), randomcode (sent with a submission),
        // period, activity (submission flag), currentqrcode (only logged) and previousscan.
        Bundle bundle = this.getIntent().getExtras();
        // 如果上頁有傳遞過來的資料，才取出其內容
        if (bundle != null) {
            String codeFromPreviousPage = bundle.getString("codecontent"); // 將資料取出
            String codeFromPreviousPage1 = bundle.getString("randomcode"); // 將資料取出
            String codeFromPreviousPage2 = bundle.getString("period"); // 將資料取出
            String codeFromPreviousPage3 = bundle.getString("activity"); // 將資料取出
            period = codeFromPreviousPage2;
            String codeFromPreviousPage4 = bundle.getString("currentqrcode"); // 將資料取出
            String codeFromPreviousPage5 = bundle.getString("previousscan"); // 將資料取出
            previouscode = codeFromPreviousPage5;
            Log.e("robincheckerror",codeFromPreviousPage);
            Log.e("robincheckcurrent",codeFromPreviousPage4);
            Log.e("robincheckprevious",codeFromPreviousPage5);
            if (period.equalsIgnoreCase("ok") && codeFromPreviousPage3 != null) {
                // remove the flag so the scanned code is submitted only once
                getIntent().removeExtra("activity");
                // sendqrcodetoweb later restarts this activity with getIntent(), the same object
                // just edited. The new instance sees period still "ok" but no "activity" extra, so
                // it runs RequestTask instead of submitting again.
                new sendqrcodetoweb().execute(codeFromPreviousPage, codeFromPreviousPage1);
            } else if (!period.equalsIgnoreCase("2dcodefail")) {
                // Every other period except "2dcodefail" fetches the record by device id, and so
                // does "ok" once the flag is gone. The task's reply is handled after onCreate
                // returns, so it overwrites what the lines below put on screen.
                new RequestTask().execute();
            } else {
                // a scanned code that is not a pack code, as GetEarppointsPackageActivity shows it
                if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                    tv_qr_message.setText("二維碼錯碼");
                } else if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0) {
                    // Reached only when the saved language is not langchi; the simplified text
                    // shows when the preference read here equals simplangchi, and English
                    // otherwise.
                    tv_qr_message.setText("二维码错码");
                } else {
                    tv_qr_message.setText("Invalid QRcode");
                }
                // Returns before the record display, so codecontent is not split and the record
                // views keep their layout text.
                return;
            }
            // Fields used from codecontent: 2 shop code, 4 shop name, 6 reference number, 7 date,
            // 8 time. Fewer than nine fields, or an empty field 2 at charAt(0), throws into the
            // catch. Example: "a,b,P7,c,Name,d,R9,D,T" gives the pharmacy word, shop P7, name Name
            // and reference R9.
            separated = codeFromPreviousPage.split(",");
            if (!String.valueOf(separated[2].charAt(0)).equalsIgnoreCase("P")) {
                chishoptype="診所";
            }else{
                chishoptype="藥房";
            }
            // 將資料顯示到標籤元件上
            if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                // Chinese only. The block after this if sets tv_qr_message again, so this text is
                // replaced before the screen is first drawn.
                tv_qr_message.setText("你曾經領取戒煙藥物試用裝");
                tv_qr_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
            } else {
                // The English screen also sets the top title and the message title here; the
                // Chinese screen keeps the layout's top title.
                messagetitletop.setText("Smoking cessation drug trial pack");
                messagetitletop.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
                messagetitle.setText("Message");
                messagetitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
            }

        }

        // Runs whenever the bundle block neither returned nor threw, and fills the first-record
        // views from separated in the chosen language. With no extras at all, separated is still
        // null and the first index throws into the catch.
        if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            messagetitle.setText("訊息:");
            messagetitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
            tv_qr_message.setText("你已領取戒煙藥物試用裝");
            tv_qr_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

            tv_qr_read_previous.setText(chishoptype + "編號:" + separated[2]);
            tv_qr_read_previous.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

            tv_qr_read_engname.setText(chishoptype + "名稱:" + separated[4]);
            tv_qr_read_engname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

            tv_qr_read_refnumber.setText("參考編號:" + separated[6]);
            tv_qr_read_refnumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

            tv_qr_read_previous_date.setText("日期:" + separated[7]);
            tv_qr_read_previous_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

            tv_qr_read_previous_time.setText("時間:" + separated[8]);
            tv_qr_read_previous_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);




            // previouscode picks the follow-up text. P gives the community-pharmacy wording (any
            // designated pharmacy, from three days after the date shown). G, H, I, J or K give the
            // wording for returning to the same organisation's clinic. Any other value gives the
            // wording for the same district health centre. A null previouscode throws into the
            // catch.
            if (previouscode.equalsIgnoreCase("P")){
                tv_qr_read_previous_message1.setText(
                        "\n" +
                                "\n" +
                                "各社區藥房均派發同一款戒煙藥物，如有需要，請於上述日期起計三天後到訪任何一間指定社區藥房，再次領取一星期戒煙藥物試用裝。");
            }
            else if(previouscode.equalsIgnoreCase("G")||previouscode.equalsIgnoreCase("H")||previouscode.equalsIgnoreCase("I")||previouscode.equalsIgnoreCase("J")||previouscode.equalsIgnoreCase("K")){
                tv_qr_read_previous_message1.setText(
                        "\n" +
                                "\n" +
                                "各診所/中心可能提供不同種類的戒煙藥物，如有需要，請到訪同一機構的戒煙診所，再次領取一星期戒煙藥物試用裝。");

            }else{
                tv_qr_read_previous_message1.setText(
                        "\n" +
                                "\n" +
                                "各诊所/中心可能提供不同種類的戒煙藥物，如有需要，請到訪同一地區康健中心/站，再次領取一星期戒煙藥物試用裝。");
            }
        } else {
            messagetitle.setText("Message:");
            messagetitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
            tv_qr_message.setText("You have received smoking cessation drug trial pack.");
            tv_qr_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

            // The English labels say "Store" for both shop types; chishoptype is used only on the
            // Chinese screen.
            tv_qr_read_previous.setText("Store number:" + separated[2]);
            tv_qr_read_previous.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

            tv_qr_read_engname.setText("Store name:" + separated[4]);
            tv_qr_read_engname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

            tv_qr_read_refnumber.setText("Reference number:" + separated[6]);
            tv_qr_read_refnumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

            tv_qr_read_previous_date.setText("Date: :" + separated[7]);
            tv_qr_read_previous_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

            tv_qr_read_previous_time.setText("Time:" + separated[8]);
            tv_qr_read_previous_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);


            Log.e("robinqrmessae111","You have received smoking cessation drug trial pack.");
        }
        } catch (Exception e) {
            // Catches every failure on the extras path, including NullPointerException from
            // missing extras and ArrayIndexOutOfBoundsException from a short codecontent, and only
            // logs it.
            Log.e("error", "no code");
        }
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected());
    }

    /**
     * Asks the server for this device's latest pickup record and shows it. doInBackground posts
     * the ANDROID_ID and returns the raw reply, or null after an IOException. onPostExecute runs
     * on the UI thread, splits the comma-separated reply and updates the views.
     */
    private class RequestTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {

            String responseString = null;

            //redy for HTTP post
            HttpClient httpClient = new DefaultHttpClient();
            // A new DefaultHttpClient is built for each request, and the POST goes to a fixed
            // endpoint.
            HttpPost httpPost = new HttpPost("http://apps.campaign.example/qscampaign/T1_callt2_qrcodecampaigngetlatest.php");
            // ANDROID_ID is the only value the server gets here; sendqrcodetoweb posts the same
            // value as uuid.
            String android_id = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);


            try {
                // Capacity 2 is only a sizing hint; one pair is added.
                List<NameValuePair> data = new ArrayList<NameValuePair>(2);

                data.add(new BasicNameValuePair("uuid", android_id));
                httpPost.setEntity(new UrlEncodedFormEntity(data));
                HttpResponse postResponse = httpClient.execute(httpPost);

                ByteArrayOutputStream out = new ByteArrayOutputStream();

                // Copies the whole body into memory. out.toString() decodes it with the platform
                // default charset, whereas sendqrcodetoweb decodes its reply as UTF-8.
                postResponse.getEntity().writeTo(out);

                responseString = out.toString();
                out.close();
                Log.e("robinpassgetsmoking", EntityUtils.toString(postResponse.getEntity()));
            } catch(IOException e){
            }
            // Null after an IOException, which onPostExecute treats as nothing to show.
            return responseString;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // No reply, so the views keep what onCreate set.
            if (result == null) {
                return;
            }
            Configuration configuration = getResources().getConfiguration();
            float fontScale = configuration.fontScale;
            // This local array hides the activity's separated field, so the codecontent fields
            // stay untouched. Reply layout: 0 is the status and 1 a time difference that is only
            // logged. Fields 2 to 8 hold the first record (2 shop code, 4 name, 6 reference, 7
            // date, 8 time), and 9 to 15 the second in the same order. Fields 3, 5, 10 and 12 are
            // never shown.
            String[] separated = result.split(",");
            Log.e("robincheck", result);
            try {
                String check = separated[0];
                String timediff = separated[1];
                // Ten slots, of which only 2 to 8 are filled, so each index matches the reply
                // field it copies. The copy runs before any view is touched, so a status-1 reply
                // with fewer than nine fields fails into the catch with the screen unchanged.
                String[] shopcode = new String[10];

                // Read for both statuses. An empty field 2 makes charAt(0) throw and nothing is
                // shown; P or p selects the pharmacy word, and any other letter the clinic word.
                String firstcheck = String.valueOf(separated[2].charAt(0));
                String chishoptype;
                if (!firstcheck.equalsIgnoreCase("P")) {
                    chishoptype="診所";
                }else{
                    chishoptype="藥房";
                }
                Log.e("robincheckfirst", firstcheck);

                // Status 1 means one pickup on record, shown with the single-visit layout.
                // Example: "1,d,P7,c,Name,e,R9,D,T" shows pharmacy P7, Name, R9, D and T.
                if (check.equalsIgnoreCase("1")) {
                    shopcode[2] = separated[2];
                    shopcode[3] = separated[3];
                    shopcode[4] = separated[4];
                    shopcode[5] = separated[5];
                    shopcode[6] = separated[6];
                    shopcode[7] = separated[7];
                    shopcode[8] = separated[8];
                    Log.e("robincheckrefreh", check);
                    Log.e("robincheckrefreh", "diff=" + timediff);
                    Log.e("robincheckrefreh", shopcode[2]);
                    Log.e("robincheckrefreh", shopcode[3]);
                    Log.e("robincheckrefreh", shopcode[4]);


                    if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                        messagetitle.setText("訊息:");
                        messagetitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
                        tv_qr_read_previous.setText(chishoptype + "編號:" + shopcode[2]);
                        tv_qr_read_previous.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

                        tv_qr_read_engname.setText(chishoptype + "名稱:" + shopcode[4]);
                        tv_qr_read_engname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

                        tv_qr_read_refnumber.setText("參考編號:" + shopcode[6]);
                        tv_qr_read_refnumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

                        tv_qr_read_previous_date.setText("日期:" + shopcode[7]);
                        tv_qr_read_previous_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

                        tv_qr_read_previous_time.setText("時間:" + shopcode[8]);
                        tv_qr_read_previous_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
                    } else {
                        messagetitle.setText("Message:");
                        messagetitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
                        tv_qr_read_previous.setText("Store number:" + shopcode[2]);
                        tv_qr_read_previous.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

                        tv_qr_read_engname.setText("Store name:" + shopcode[4]);
                        tv_qr_read_engname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

                        tv_qr_read_refnumber.setText("Reference number:" + shopcode[6]);
                        tv_qr_read_refnumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

                        tv_qr_read_previous_date.setText("Date:" + shopcode[7]);
                        tv_qr_read_previous_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

                        tv_qr_read_previous_time.setText("Time:" + shopcode[8]);
                        tv_qr_read_previous_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
                    }

                    // INVISIBLE keeps a view's space in the layout and GONE removes it. Here the
                    // second-visit note and previoustext keep their space, while nowtext
                    // collapses.
                    tv_qr_read_second_time_message.setVisibility(View.INVISIBLE);

                    tv_qr_read_second_time_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

                    // The second first-visit note is shown for status 1; status 2 hides it again.
                    tv_qr_read_previous_message2.setVisibility(View.VISIBLE);

                    tv_qr_read_previous_message2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

                    // Only the English screen gets this Quitline note; the Chinese screen keeps
                    // whatever text the view already holds.
                    if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) != 0) {
                        tv_qr_read_previous_message2.setText(
                                "\n" +
                                        "\n" +
                                        "If you decide to receive smoking cessation treatment (including drug and counselling), you can call Quitline 1833 183 and book an appointment for free smoking cessation services.");
                        tv_qr_read_previous_message2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
                    }

                    previoustext.setVisibility(View.INVISIBLE);

                    nowtext.setVisibility(View.GONE);
                    // period comes from the extras. "notyet" chooses the received-before wording,
                    // and any other value the received wording.
                    if (period.equalsIgnoreCase("notyet")) {
                        if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                            tv_qr_message.setText("你曾經取戒煙藥物試用裝");
                            tv_qr_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
                        } else {
                            tv_qr_message.setText("You have received smoking cessation drug trial pack before.");
                            tv_qr_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
                        }
                    } else {
                        if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                            tv_qr_message.setText("你已領取戒煙藥物試用裝");
                            tv_qr_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
                        } else {
                            tv_qr_message.setText("You have received smoking cessation drug trial pack.");
                            tv_qr_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
                        }
                    }

                }
                // Status 2 means two pickups. Both records are shown under the 第一次/第二次 or First
                // time/Second time headings, and the first-visit notes are hidden. Any status
                // other than 1 or 2 leaves the screen as onCreate left it.
                if (check.equalsIgnoreCase("2")) {
                    Log.e("robincheckhere", check);
                    // A second visit carries 16 fields; a shorter reply fails here before any view changes
                    String secondtime = separated[15];
                    if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                        tv_qr_read_previous.setText(chishoptype+"編號:" + separated[2]);
                        tv_qr_read_previous.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

                        tv_qr_read_engname.setText(chishoptype+"名稱:" + separated[4]);
                        tv_qr_read_engname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

                        tv_qr_read_refnumber.setText("參考編號:" + separated[6]);
                        tv_qr_read_refnumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

                        tv_qr_read_previous_date.setText("日期:" + separated[7]);
                        tv_qr_read_previous_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

                        tv_qr_read_previous_time.setText("時間:" + separated[8]);
                        tv_qr_read_previous_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
                        previoustext.setVisibility(View.VISIBLE);
                        nowtext.setVisibility(View.VISIBLE);
                        previoustext.setText("第一次");
                        previoustext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

                        nowtext.setText("第二次");
                        nowtext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

                        messagetitle.setText("訊息:");
                        messagetitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
                        // Second record: field 9 shop code, 11 name, 13 reference, 14 date, with
                        // secondtime taken from field 15.
                        tv_qr_read_second.setText("藥房編號:" + separated[9]);
                        tv_qr_read_second.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

                        tv_qr_second_engname.setText("藥房名稱:" + separated[11]);
                        tv_qr_second_engname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

                        tv_qr_second_refnumber.setText("參考編號:" + separated[13]);
                        tv_qr_second_refnumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

                        tv_qr_read_second_date.setText("日期:" + separated[14]);
                        tv_qr_read_second_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
                        tv_qr_read_second_time.setText("時間:" + secondtime);
                        tv_qr_read_second_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
                        tv_qr_message.setText("你已領取兩次戒煙藥物試用裝");
                        tv_qr_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
                        Log.e("robincheck2", "okornot?");
                        tv_qr_message.setText("你已領取兩次戒煙藥物試用裝");
                        tv_qr_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
                        // Both first-visit notes are removed from the layout and the second-visit
                        // note is shown; on the Chinese screen its text is whatever the view
                        // already holds.
                        tv_qr_read_previous_message1.setVisibility(View.GONE);
                        tv_qr_read_previous_message1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
                        tv_qr_read_previous_message2.setVisibility(View.GONE);
                        tv_qr_read_previous_message2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
                        tv_qr_read_second_time_message.setVisibility(View.VISIBLE);
                        tv_qr_read_second_time_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
                    } else {
                        messagetitle.setText("Message:");
                        messagetitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
                        tv_qr_read_previous.setText("Store number:" + separated[2]);
                        tv_qr_read_previous.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

                        tv_qr_read_engname.setText("Store name:" + separated[4]);
                        tv_qr_read_engname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

                        tv_qr_read_refnumber.setText("Reference number:" + separated[6]);
                        tv_qr_read_refnumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

                        tv_qr_read_previous_date.setText("Date:" + separated[7]);
                        tv_qr_read_previous_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

                        tv_qr_read_previous_time.setText("Time:" + separated[8]);
                        tv_qr_read_previous_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

                        previoustext.setVisibility(View.VISIBLE);
                        nowtext.setVisibility(View.VISIBLE);
                        previoustext.setText("First time");
                        previoustext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
                        nowtext.setText("Second time");
                        nowtext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
                        tv_qr_read_second.setText("Store number:" + separated[9]);
                        tv_qr_read_second.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

                        tv_qr_second_engname.setText("Store name:" + separated[11]);
                        tv_qr_second_engname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
                        tv_qr_second_refnumber.setText("Reference number:" + separated[13]);
                        tv_qr_second_refnumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

                        tv_qr_read_second_date.setText("Date:" + separated[14]);
                        tv_qr_read_second_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
                        tv_qr_read_second_time.setText("Time:" + secondtime);
                        tv_qr_read_second_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
                        tv_qr_message.setText("You have received smoking cessation drug trial packs twice.");
                        tv_qr_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
                        Log.e("robincheck2", "okornot?");
                        tv_qr_message.setText("You have received smoking cessation drug trial packs twice.");
                        tv_qr_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
                        tv_qr_read_previous_message1.setVisibility(View.GONE);
                        tv_qr_read_previous_message1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
                        tv_qr_read_previous_message2.setVisibility(View.GONE);
                        tv_qr_read_previous_message2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
                        tv_qr_read_second_time_message.setVisibility(View.VISIBLE);
                        tv_qr_read_second_time_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
                        // English only: the second-visit note gets the Quitline text.
                        tv_qr_read_second_time_message.setText(
                                        "If you decide to receive smoking cessation treatment (including drug and counselling), you can call Quitline 1833 183 and book an appointment for free smoking cessation services.");
                        tv_qr_read_second_time_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
                    }
                }
            } catch (Exception e) {
                // Any parse failure stops the update where it happened and is only logged; views
                // changed before that point keep their new text.
                Log.e("error", "no code");
            }

        }

    }

    /**
     * Checks a scanned code against its check string and, when they match, posts it with the
     * random code, the device id and the OS name, then restarts this activity. params[0] is the
     * scanned text and params[1] the randomcode extra. Every outcome is handled inside
     * doInBackground: toasts and the invalid-code message go through runOnUiThread, and the method
     * always returns null.
     */
    private class sendqrcodetoweb extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            //redy for HTTP post
            String responseString = null;
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost("http://apps.campaign.example/qscampaign/T1_callt2_qrcodepostnewcode.php");
            // params must hold at least two strings.
            String param = params[0];
            String randompass = params[1];
            Log.e("robinpass1", param);
            // QR-code consists of two parts: main data string + "%" + check string derived from the main data string
            int percentIndex = param.lastIndexOf("%");
            Log.e("robinpassparts", String.valueOf(percentIndex));
            // The text must contain a '%'; without one, lastIndexOf gives -1 and substring(0, -1)
            // throws. Example: "S1&A&B%c3" has its last '%' at index 6, so string is "S1&A&B" and
            // crcString is "c3".
            String string = param.substring(0, percentIndex); // Main data string
            String crcString = param.substring(percentIndex + 1); // Check string


            Log.e("robinpassparts", string);
            Log.e("robinpasshashpart", crcString);
            // md5 hashes only the main part, giving 32 lowercase hex digits; the check part is not
            // hashed.
            String encrypt = md5(string);
            Log.e("robinpasspartshash", encrypt);

            // Radix 16 parses the digest as a non-negative 128-bit number.
            BigInteger encryt_number = new BigInteger(encrypt, 16);

            // Expected check string: MD5 of the data XOR a fixed mask
            BigInteger decrypt_number = encryt_number.xor(new BigInteger("48491365681074318254", 16));
            // toString(16) writes lowercase digits with no leading zeros. When the XOR result
            // starts with a zero digit, rets3 is shorter than 32 characters, and the check part
            // must be written the same way to match. equalsIgnoreCase below makes case irrelevant.
            String rets3 = decrypt_number.toString(16);
            Log.e("robinrets3", rets3);
            // Splits the whole text, check part included. "S1&A&B%c3" gives "S1", "A" and "B%c3",
            // so engshopname carries the '%' and the check string. Fewer than three parts throws
            // ArrayIndexOutOfBoundsException.
            String[] codeparts = param.split("&");
            String shopo = codeparts[0];
            shopo.substring(0, shopo.length() - 1);
            // codeparts[1] is posted under the key shopengname and codeparts[2] under shopchiname.
            String chishopname = codeparts[1];
            String engshopname = codeparts[2];
            Log.e("robinpassshop", shopo);
            Log.e("robinpassengchiname", engshopname);
            Log.e("robinpasschiname", chishopname);
            // Only a matching check string leads to a request; otherwise the invalid-code text is
            // shown and the activity stays as it is.
            if (rets3.equalsIgnoreCase(crcString)) // is codestring is a valid QrCode
            {
                Log.e("robincheckcrc", "Valid Code");
                Log.e("robinpass1", randompass);
                //here to add the data to the backend database
                SimpleDateFormat myDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                String todaysdate = myDateFormat.format(new Date());

                SimpleDateFormat myTimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                String currenttime = myTimeFormat.format(new Date());

                // ANDROID_ID is read again here, on the worker thread; it is the uuid the server
                // receives.
                String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                // An empty ANDROID_ID ends the submission with a toast, and no request or restart
                // follows. The toast goes through runOnUiThread because doInBackground runs on a
                // worker thread.
                if (android_id.equalsIgnoreCase("") || shopo.length() < 0 || engshopname.length() < 0 || chishopname.length() < 0 || android_id.length() < 0) {
                    Log.e("robinuuid33", android_id);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                                Toast.makeText(getApplicationContext(), "此手機未能正常運作。", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getApplicationContext(), "This phone does not work properly。", Toast.LENGTH_LONG).show();
                            }

                        }
                    });

                } else {


                    try {
                        // Seven form fields: shopcode, checkdigit (the check string as scanned),
                        // the two names, randomstring, uuid and os.
                        List<NameValuePair> data = new ArrayList<NameValuePair>(7);
                        data.add(new BasicNameValuePair("shopcode", shopo));
                        data.add(new BasicNameValuePair("checkdigit", crcString));
                        // Each name is turned into its UTF-8 bytes, one Latin-1 character per
                        // byte. UrlEncodedFormEntity without a charset encodes as ISO-8859-1,
                        // which maps each of those characters back to the same byte, so the server
                        // receives percent-encoded UTF-8. Example: a Chinese character of three
                        // UTF-8 bytes becomes three %XX escapes.
                        data.add(new BasicNameValuePair("shopengname", new String(chishopname.getBytes("UTF-8"), "ISO-8859-1")));
                        data.add(new BasicNameValuePair("shopchiname", new String(engshopname.getBytes("UTF-8"), "ISO-8859-1")));

                        data.add(new BasicNameValuePair("randomstring", randompass));
                        data.add(new BasicNameValuePair("uuid", android_id));
                        data.add(new BasicNameValuePair("os", "Android"));

                        httpPost.setEntity(new UrlEncodedFormEntity(data));
                        HttpResponse postResponse = httpClient.execute(httpPost);
                        // The reply is decoded as UTF-8, so the Chinese shop names in it come
                        // through intact.
                        responseString = EntityUtils.toString(postResponse.getEntity(), "UTF-8");

                        responseString = responseString.substring(0, responseString.length());
                        // Same reply layout as RequestTask: 0 status, 1 time difference (only
                        // logged), 2 to 8 the first record, 9 to 15 the second.
                        String[] separated = responseString.split(",");
                        Log.e("robincheckscan", responseString);
                        Configuration configuration = getResources().getConfiguration();
                        float fontScale = configuration.fontScale;
                        try {
                            String check = separated[0];
                            String timediff = separated[1];
                            String firstcheck = String.valueOf(separated[2].charAt(0));
                            String chishoptype;
                            if (!firstcheck.equalsIgnoreCase("P")) {
                                chishoptype="診所";
                            }else{
                                chishoptype="藥房";
                            }
                            // Status 1 fills only the first-record views; the second-record views
                            // keep their text.
                            if (check.equalsIgnoreCase("1")) {
                                Log.e("robinabccheckabc", check);
                                Log.e("robinabccheckaa", "diff=" + timediff);
                                Log.e("robinabccheck1aa", separated[2]);
                                Log.e("robinabccheck2aa", separated[3]);
                                Log.e("robinabccheck3aa", separated[4]);
                                Log.e("robinabccheck5aa", separated[6]);
                                Log.e("robinabccheck6aa", separated[7]);
                                Log.e("robinabccheck7aa", separated[8]);
                                if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                                    messagetitle.setText("訊息:");
                                    messagetitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
                                    tv_qr_message.setText("你已領取戒煙藥物試用裝");
                                    tv_qr_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
                                    tv_qr_read_previous.setText(chishoptype+"編號:" + separated[2]);
                                    tv_qr_read_previous.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

                                    tv_qr_read_engname.setText(chishoptype+"名稱:" + separated[4]);
                                    tv_qr_read_engname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

                                    tv_qr_read_refnumber.setText("參考編號:" + separated[6]);
                                    tv_qr_read_refnumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

                                    tv_qr_read_previous_date.setText("日期:" + separated[7]);
                                    tv_qr_read_previous_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

                                    tv_qr_read_previous_time.setText("時間:" + separated[8]);
                                    tv_qr_read_previous_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

                                    Log.e("robinqrmessae111","你已領取戒煙藥物試用裝");
                                } else {
                                    messagetitle.setText("Message:");
                                    messagetitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
                                    tv_qr_message.setText("You have received smoking cessation drug trial pack.");
                                    tv_qr_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

                                    tv_qr_read_previous.setText("Store number:" + separated[2]);
                                    tv_qr_read_previous.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

                                    tv_qr_read_engname.setText("Store name:" + separated[4]);
                                    tv_qr_read_engname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

                                    tv_qr_read_refnumber.setText("Reference number:" + separated[6]);
                                    tv_qr_read_refnumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

                                    tv_qr_read_previous_date.setText("Date: :" + separated[7]);
                                    tv_qr_read_previous_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

                                    tv_qr_read_previous_time.setText("Time:" + separated[8]);
                                    tv_qr_read_previous_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);


                                    Log.e("robinqrmessae111","You have received smoking cessation drug trial pack.");
                                }

                                Log.e("robinqrmessae","You have received smoking cessation drug trial pack.");
                            }
                            if (check.equalsIgnoreCase("2")) {
                                Log.e("robincheckhere", check);
                                // A second visit carries 16 fields; a shorter reply fails here before any view changes
                                String secondtime = separated[15];

                                if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                                    messagetitle.setText("訊息:");
                                    messagetitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
                                    tv_qr_read_previous.setText(chishoptype+"編號:" + separated[2]);
                                    tv_qr_read_previous.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

                                    tv_qr_read_engname.setText(chishoptype+"名稱:" + separated[4]);
                                    tv_qr_read_engname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

                                    tv_qr_read_refnumber.setText("參考編號:" + separated[6]);
                                    tv_qr_read_refnumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

                                    tv_qr_read_previous_date.setText("日期:" + separated[7]);
                                    tv_qr_read_previous_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

                                    tv_qr_read_previous_time.setText("時間:" + separated[8]);
                                    tv_qr_read_previous_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

                                    Log.e("robincheck2", "okornot?");
                                    nowtext.setVisibility(View.VISIBLE);

                                    tv_qr_read_second.setText("藥房編號:" + separated[9]);
                                    tv_qr_read_second.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

                                    tv_qr_second_engname.setText("藥房名稱:" + separated[11]);
                                    tv_qr_second_engname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

                                    tv_qr_second_refnumber.setText("參考編號:" + separated[13]);
                                    tv_qr_second_refnumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

                                    tv_qr_read_second_date.setText("日期:" + separated[14]);
                                    tv_qr_read_second_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

                                    tv_qr_read_second_time.setText("時間:" + secondtime);
                                    tv_qr_read_second_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
                                    tv_qr_message.setText("你已領取兩次戒煙藥物試用裝");
                                    tv_qr_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
                                } else {
                                    messagetitle.setText("Message:");
                                    messagetitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
                                    tv_qr_read_previous.setText("Store number:" + separated[2]);
                                    tv_qr_read_previous.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

                                    tv_qr_read_engname.setText("Store name:" + separated[4]);
                                    tv_qr_read_engname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

                                    tv_qr_read_refnumber.setText("Reference number:" + separated[6]);
                                    tv_qr_read_refnumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

                                    tv_qr_read_previous_date.setText("Date:" + separated[7]);
                                    tv_qr_read_previous_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

                                    tv_qr_read_previous_time.setText("Time:" + separated[8]);
                                    tv_qr_read_previous_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

                                    Log.e("robincheck2", "okornot?");
                                    nowtext.setVisibility(View.VISIBLE);
                                    tv_qr_read_second.setText("Store number:" + separated[9]);
                                    tv_qr_read_second.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);

                                    tv_qr_second_engname.setText("Store name:" + separated[11]);
                                    tv_qr_second_engname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
                                    tv_qr_second_refnumber.setText("Reference number:" + separated[13]);
                                    tv_qr_second_refnumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
                                    tv_qr_read_second_date.setText("Date:" + separated[14]);
                                    tv_qr_read_second_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
                                    tv_qr_read_second_time.setText("Time:" + secondtime);
                                    tv_qr_read_second_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
                                    tv_qr_message.setText("You have received smoking cessation drug trial packs twice.");
                                    tv_qr_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
                                }

                                // Here the second-visit note is set in both languages; in
                                // RequestTask only the English screen sets it.
                                if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                                    tv_qr_read_second_time_message.setText(
                                            "如你決定接受戒煙治療（包括藥物和輔導），你可以致電戒煙熱線1833 183預約免費戒煙服務或自費購買戒煙藥物。");
                                    tv_qr_read_second_time_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
                                } else {
                                    tv_qr_read_second_time_message.setText(
                                            "If you decide to receive smoking cessation treatment (including drug and counselling), you can call Quitline 1833 183 and book an appointment for free smoking cessation services.");
                                    tv_qr_read_second_time_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
                                }
                                Log.e("robincheckfinal", "final");
                            }
                        } catch (Exception e) {
                            // A parse failure is only logged; the restart below still happens.
                            Log.e("error", "no code");
                        }
                        // Restarts this activity with the same Intent. onCreate removed its
                        // "activity" extra, so the new instance fetches the stored record through
                        // RequestTask rather than submitting again. overridePendingTransition(0,
                        // 0) after finish and again after startActivity turns off both the closing
                        // and the opening animation.
                        finish();
                        overridePendingTransition(0, 0);
                        startActivity(getIntent());
                        overridePendingTransition(0, 0);

                    } catch (IOException e) {
                        // A network failure shows a toast on the UI thread and restarts the same
                        // way, so the screen then shows whatever record the server already holds.
                        Log.e("error", "send failed", e);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                                    Toast.makeText(getApplicationContext(), "網絡連線失敗，請稍後再試。", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Network error, please try again later.", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        finish();
                        overridePendingTransition(0, 0);
                        startActivity(getIntent());
                        overridePendingTransition(0, 0);
                    }

                }
            } else {
                // Invalid check string: no request and no restart; only the message view changes.
                Log.e("robincheckcrc", "Invalid Code");
                // views may only be changed on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                    tv_qr_message.setText("二維碼錯碼");
                } else {
                    tv_qr_message.setText("Invalid QRcode");
                }
                    }
                });
            }

            // The result is always null, and onPostExecute does nothing with it.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }
    }
    /**
     * Hex MD5 of s: each of the 16 digest bytes becomes two lowercase hex digits, giving 32
     * characters. Returns an empty string if the digest cannot be computed.
     */
    public static final String md5(final String s)
    {
        final String MD5 = "md5";
        try
        {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance(MD5);
            // getBytes() uses the platform default charset, so the digest of non-ASCII text
            // depends on that charset.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < messageDigest.length; i++)
            {
                // 0xFF & widens the signed byte to the range 0 to 255, and the loop pads to two
                // digits: byte -1 gives "ff", and byte 10 gives "a", padded to "0a".
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString().toLowerCase();

        }
        catch (Exception e)
        {
        }
        return "";
    }
    /**
     * XORs each char of value with a char of key and appends each result as a decimal number, not
     * a char. The key index starts at |value.length() - key.length()|, so with a key at least as
     * long as value the last value.length() chars of key are used. A shorter key runs past its end
     * and throws StringIndexOutOfBoundsException. Example: value "ab" with key "xyz" starts at
     * offset 1; 'a'^'y' = 97^121 = 24 and 'b'^'z' = 98^122 = 24, giving "2424".
     */
    public String xorstring(String value, String key) {
        StringBuilder sb = new StringBuilder();
        for (int j, i = 0; i < value.length(); i++) {
            j = Math.abs(value.length() - key.length()) + i;
            sb.append(value.charAt(i) ^ key.charAt(j));
        }
        return sb.toString();
    }
}
