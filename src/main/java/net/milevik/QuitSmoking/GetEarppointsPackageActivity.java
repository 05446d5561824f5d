/*
 * Shows a device's ear-point patch claim history and submits newly scanned codes, with layout and
 * texts picked from the stored language preference. onCreate checks the "period" extra first:
 * "notyet" adds a waiting notice and fetches history, and "2dcodefail" shows an invalid-code
 * message. Otherwise an "activity" extra sends the scanned text to sendqrcodetoweb, and without it
 * RequestTask runs. sendqrcodetoweb verifies the code's MD5-based check field and "B2" tag, posts
 * it, and relaunches this activity without the "activity" extra so the new instance fetches
 * history. RequestTask renders the '%'-separated reply and may reveal a button whose dialog posts
 * an 8-digit phone number through sendphonenumber.
 */
package net.milevik.QuitSmoking;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import ccmc.devices.CCMCPreferences;

import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.client.methods.HttpPost;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.impl.client.DefaultHttpClient;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Hosts the whole claim flow. Its AsyncTask inner classes make the network requests, and two of
 * them write into the view fields bound in onCreate, so they are started only after those fields
 * are set.
 */
public class GetEarppointsPackageActivity extends Activity  {

    public static final int QRcodeWidth = 350;
    TextView dynamic_text_view;
    TextView messagetitle;
    TextView messagetitletop;
    TextView nowtext;
    TextView now3rdtext;
    TextView now4thtext;
    TextView now5thtext;
    TextView now6thtext;
    TextView now7thtext;
    TextView previoustext;
    Button btnScan;
    Button button;
    ImageButton getphonebutton;
    /** EditText field for entered / scanned text */
    EditText editText;
    private EditText inputField;
    ImageView imagescannow;
    ImageView imageView;
    ImageView iv_logo;
    TextView tv_qr_message;
    TextView tv_qr_readTxt;
    TextView tv_qr_read_refnumber;
    TextView tv_qr_read_previous;
    TextView tv_qr_second_refnumber;
    TextView tv_qr_read_second_time_message;
    TextView tv_qr_read_previous_message1;
    TextView tv_qr_read_previous_message2;
    TextView tv_qr_read_second;
    TextView tv_qr_second_engname;
    TextView tv_qr_second_chiname;
    TextView tv_qr_read_engname;
    TextView tv_qr_read_chiname;
    TextView tv_qr_read_previous_date;
    TextView tv_qr_read_previous_time;
    TextView tv_qr_read_second_date;
    TextView tv_qr_read_second_time;
    TextView tv_qr_read_3rdname;
    TextView tv_qr_read_3rdengname;
    TextView tv_qr_read_3rdrefnumber;
    TextView tv_qr_read_3rdprevious_date;
    TextView tv_qr_read_3rdprevious_time;
    TextView tv_qr_read_4thname;
    TextView tv_qr_read_4thengname;
    TextView tv_qr_read_4threfnumber;
    TextView tv_qr_read_4thprevious_date;
    TextView tv_qr_read_4thprevious_time;
    TextView tv_qr_read_5thname;
    TextView tv_qr_read_5thengname;
    TextView tv_qr_read_5threfnumber;
    TextView tv_qr_read_5thprevious_date;
    TextView tv_qr_read_5thprevious_time;
    TextView tv_qr_read_6thname;
    TextView tv_qr_read_6thengname;
    TextView tv_qr_read_6threfnumber;
    TextView tv_qr_read_6thprevious_date;
    TextView tv_qr_read_6thprevious_time;
    TextView tv_qr_read_7thname;
    TextView tv_qr_read_7thengname;
    TextView tv_qr_read_7threfnumber;
    TextView tv_qr_read_7thprevious_date;
    TextView tv_qr_read_7thprevious_time;
    String EditTextValue;
    private Context context;
    String android_device_id;
    Button returnmain;
    Thread thread ;
    private AlertDialog dialog;
    Bitmap bitmap;
    /**
     * Mode string from the "period" extra. onCreate compares it case-insensitively against
     * "notyet" and "2dcodefail" before it looks at the "activity" extra, so either mode wins over
     * a pending scan.
     */
    String period ;
    /**
     * Code handed over in the "randomcode" extra. It is posted with the scanned code as
     * randomstring and later with the phone number as refno, so both requests of one visit carry
     * the same value.
     */
    String randomcode;
    /**
     * Base size in sp for the record views, set to 28 in onCreate. Views that the tasks fill later
     * are resized to 15 times the font scale, which replaces this value.
     */
    float overallfontsize;
    String previouscode;
    Integer counter = 0;
    /**
     * Groups of strings that formatAndDisplayData logs at debug level; the list starts empty.
     */
    List<String[]> dataGroups = new ArrayList<>();
    /**
     * onCreate binds the layout for the language, applies text sizes, dispatches on the intent
     * extras and wires the return and phone buttons. The network tasks started here finish later
     * on the main thread through onPostExecute, after onCreate has returned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Configuration configuration = getResources().getConfiguration();
        // System font scale from the device settings. Later sizes are computed as 15 * scale in
        // sp, so at a scale of 1.3 a view gets 19.5 sp.
        float scale = configuration.fontScale;


        // The default passed to this first lookup is the traditional Chinese value itself, so with
        // no stored preference this branch wins. The English layout is used only when a stored
        // value matches neither Chinese string.
        if(CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0)
        {
            // Each language has its own layout file. All three must define every id looked up
            // below, since a missing id leaves its field null for the setTextSize calls that
            // follow.
            setContentView(R.layout.qrcodegetearpoints);   //for detailed interface
        }
        else if(CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0)
        {
            setContentView(R.layout.qrcodegetearpoints_simchi);   //for detailed interface
        }
        else
        {
            setContentView(R.layout.qrcodegetearpoints_en);   //for detailed interface
            // Only the English branch sets a window title; the Chinese layouts keep the activity's
            // default title.
            this.setTitle("Chinese medicine ear points patches for smoking cessation");
        }
        overallfontsize = 28; //medium fontsize
        // These lookups must come after setContentView, because findViewById searches the layout
        // that was just set.
        tv_qr_read_previous = (TextView) findViewById(R.id.tv_qr_read_previous);
        tv_qr_read_previous_message1 = (TextView) findViewById(R.id.tv_qr_read_previous_message1);
        tv_qr_read_previous_message2 = (TextView) findViewById(R.id.tv_qr_read_previous_message2);
        tv_qr_read_second_time_message = (TextView) findViewById(R.id.tv_qr_read_second_time_message);
        iv_logo=(ImageView) findViewById(R.id.iv_logo);
        tv_qr_read_previous = (TextView) findViewById(R.id.tv_qr_read_previous);
        tv_qr_read_engname = (TextView) findViewById(R.id.tv_qr_read_engname);
        tv_qr_read_chiname = (TextView) findViewById(R.id.tv_qr_read_chiname);
        tv_qr_read_refnumber = (TextView) findViewById(R.id.tv_qr_read_refnumber);
        tv_qr_read_previous_date = (TextView) findViewById(R.id.tv_qr_read_previous_date);
        tv_qr_read_previous_time = (TextView) findViewById(R.id.tv_qr_read_previous_time);
        previoustext = (TextView) findViewById(R.id.previoustext);
        nowtext = (TextView) findViewById(R.id.nowtext);
        now3rdtext = (TextView) findViewById(R.id.now3rdtext);
        now4thtext = (TextView) findViewById(R.id.now4thtext);
        now5thtext = (TextView) findViewById(R.id.now5thtext);
        now6thtext = (TextView) findViewById(R.id.now6thtext);
        now7thtext = (TextView) findViewById(R.id.now7thtext);
        tv_qr_read_second = (TextView) findViewById(R.id.tv_qr_read_second);
        tv_qr_second_engname = (TextView) findViewById(R.id.tv_qr_second_engname);
        tv_qr_second_chiname = (TextView) findViewById(R.id.tv_qr_second_chiname);
        tv_qr_second_refnumber = (TextView) findViewById(R.id.tv_qr_second_refnumber);
        tv_qr_read_second_date = (TextView) findViewById(R.id.tv_qr_read_second_date);
        tv_qr_read_second_time = (TextView) findViewById(R.id.tv_qr_read_second_time);
        tv_qr_read_3rdname = (TextView) findViewById(R.id.tv_qr_read_3rdname);
        tv_qr_read_3rdengname = (TextView) findViewById(R.id.tv_qr_read_3rdengname);
        tv_qr_second_chiname = (TextView) findViewById(R.id.tv_qr_second_chiname);
        tv_qr_read_3rdrefnumber = (TextView) findViewById(R.id.tv_qr_read_3rdrefnumber);
        tv_qr_read_3rdprevious_date = (TextView) findViewById(R.id.tv_qr_read_3rdprevious_date);
        tv_qr_read_3rdprevious_time = (TextView) findViewById(R.id.tv_qr_read_3rdprevious_time);
        tv_qr_read_4thname = (TextView) findViewById(R.id.tv_qr_read_4thname);
        tv_qr_read_4thengname = (TextView) findViewById(R.id.tv_qr_read_4thengname);
        tv_qr_second_chiname = (TextView) findViewById(R.id.tv_qr_second_chiname);
        tv_qr_read_4threfnumber = (TextView) findViewById(R.id.tv_qr_read_4threfnumber);
        tv_qr_read_4thprevious_date = (TextView) findViewById(R.id.tv_qr_read_4thprevious_date);
        tv_qr_read_4thprevious_time = (TextView) findViewById(R.id.tv_qr_read_4thprevious_time);
        tv_qr_read_5thname = (TextView) findViewById(R.id.tv_qr_read_5thname);
        tv_qr_read_5thengname = (TextView) findViewById(R.id.tv_qr_read_5thengname);
        tv_qr_second_chiname = (TextView) findViewById(R.id.tv_qr_second_chiname);
        tv_qr_read_5threfnumber = (TextView) findViewById(R.id.tv_qr_read_5threfnumber);
        tv_qr_read_5thprevious_date = (TextView) findViewById(R.id.tv_qr_read_5thprevious_date);
        tv_qr_read_5thprevious_time = (TextView) findViewById(R.id.tv_qr_read_5thprevious_time);
        tv_qr_read_6thname = (TextView) findViewById(R.id.tv_qr_read_6thname);
        tv_qr_read_6thengname = (TextView) findViewById(R.id.tv_qr_read_6thengname);
        tv_qr_second_chiname = (TextView) findViewById(R.id.tv_qr_second_chiname);
        tv_qr_read_6threfnumber = (TextView) findViewById(R.id.tv_qr_read_6threfnumber);
        tv_qr_read_6thprevious_date = (TextView) findViewById(R.id.tv_qr_read_6thprevious_date);
        tv_qr_read_6thprevious_time = (TextView) findViewById(R.id.tv_qr_read_6thprevious_time);
        tv_qr_read_7thname = (TextView) findViewById(R.id.tv_qr_read_7thname);
        tv_qr_read_7thengname = (TextView) findViewById(R.id.tv_qr_read_7thengname);
        tv_qr_second_chiname = (TextView) findViewById(R.id.tv_qr_second_chiname);
        tv_qr_read_7threfnumber = (TextView) findViewById(R.id.tv_qr_read_7threfnumber);
        tv_qr_read_7thprevious_date = (TextView) findViewById(R.id.tv_qr_read_7thprevious_date);
        tv_qr_read_7thprevious_time = (TextView) findViewById(R.id.tv_qr_read_7thprevious_time);
        // Every record view starts at overallfontsize. The scan and history handlers later
        // overwrite some of these sizes with 15 * scale.
        tv_qr_read_previous.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        tv_qr_read_previous_message1.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        tv_qr_read_previous_message2.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        tv_qr_read_second_time_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        tv_qr_read_previous.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        tv_qr_read_engname.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        tv_qr_read_chiname.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        tv_qr_read_refnumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        tv_qr_read_previous_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        tv_qr_read_previous_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        nowtext.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        now3rdtext.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        now4thtext.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        now5thtext.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        now6thtext.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        now7thtext.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        tv_qr_read_second.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        tv_qr_second_engname.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        tv_qr_second_chiname.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        tv_qr_second_refnumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        tv_qr_read_second_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        tv_qr_read_second_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        tv_qr_read_3rdname.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        tv_qr_read_3rdengname.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        tv_qr_second_chiname.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        tv_qr_read_3rdrefnumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        tv_qr_read_3rdprevious_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        tv_qr_read_3rdprevious_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        tv_qr_read_4thname.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        tv_qr_read_4thengname.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        tv_qr_second_chiname.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        tv_qr_read_4threfnumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        tv_qr_read_4thprevious_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        tv_qr_read_4thprevious_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        tv_qr_read_5thname.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        tv_qr_read_5thengname.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        tv_qr_second_chiname.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        tv_qr_read_5threfnumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        tv_qr_read_5thprevious_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        tv_qr_read_5thprevious_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        tv_qr_read_6thname.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        tv_qr_read_6thengname.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        tv_qr_second_chiname.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        tv_qr_read_6threfnumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        tv_qr_read_6thprevious_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        tv_qr_read_6thprevious_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        tv_qr_read_7thname.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        tv_qr_read_7thengname.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        tv_qr_second_chiname.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        tv_qr_read_7threfnumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        tv_qr_read_7thprevious_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        tv_qr_read_7thprevious_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, overallfontsize);
        // The phone entry button starts hidden; INVISIBLE keeps its layout space.
        // RequestTask.onPostExecute makes it visible when the history reply is short enough, and
        // the dialog hides it again.
        getphonebutton = (ImageButton) findViewById(R.id.getphonebutton);
        getphonebutton.setVisibility (View.INVISIBLE);
        returnmain = (Button) findViewById(R.id.returnmain);
        // Returns from this screen to LoadingActivity.
        returnmain.setOnClickListener(new View.OnClickListener() {

            /**
             * Handling click event
             */
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), LoadingActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing LoadingActivity in the task and
                // drops every activity above it instead of stacking a new copy; finish closes this
                // screen as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });
        tv_qr_message = (TextView) findViewById(R.id.tv_qr_message);
        messagetitle = (TextView) findViewById(R.id.messagetitle);
        messagetitletop = (TextView) findViewById(R.id.messagetitletop);
        tv_qr_read_previous.setText(previouscode);

        // 15 * scale sp replaces the 28 sp set above for this view.
        tv_qr_read_previous.setTextSize (TypedValue.COMPLEX_UNIT_SP, 15*scale);

        // Without extras none of the branches below run, so the screen shows only the layout's
        // defaults and no request is made.
        final Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // "codecontent" holds the raw scanned text. It is used only on the scan branch, where
            // it becomes args[0] of sendqrcodetoweb.
            final String value = extras.getString("codecontent");
            randomcode = extras.getString("randomcode");
            period = extras.getString("period");
            String fromnewQRcodeScannerActivity = extras.getString("activity");
            Log.e("danacheckear1", value);
            Log.e("danacheckear2", randomcode);
            Log.e("danacheckear3", period);

            // Sets the default claim message in the current language. The later setTextSize(24)
            // overrides the scaled size because setTextSize(float) also works in sp, so the result
            // is 24 sp.
            if(CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0)
            {
                tv_qr_message.setText("你已領取中醫戒煙耳穴貼");
                tv_qr_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                tv_qr_message.setTextSize(24);
            }
            else if(CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0)
            {
                tv_qr_message.setText("你已领取中医戒烟耳穴贴");
                tv_qr_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                tv_qr_message.setTextSize(24);
            }
            else
            {
                tv_qr_message.setText("You have received Chinese medicine ear points patches for smoking cessation.");
                tv_qr_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                tv_qr_message.setTextSize(24);
            }


            // The mode checks run before the "activity" test, so a "notyet" or "2dcodefail" intent
            // never posts a scan even when the "activity" extra is present.
            if (period.equalsIgnoreCase("notyet"))
            {
                Log.e("danaintentnotyet","notyet");
                if(CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0)
                {
                    tv_qr_message.setText("你曾經領取戒煙藥物試用裝");
                    tv_qr_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                }
                else if(CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0)
                {
                    tv_qr_message.setText("你曾经领取戒烟药物试用装");
                    tv_qr_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                }
                else
                {
                    tv_qr_message.setText("You have received smoking cessation drug trial pack before.");
                    tv_qr_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                }
                // The waiting notice becomes visible only on this branch; on the others its
                // visibility comes from the layout.
                tv_qr_read_previous_message1.setVisibility(View.VISIBLE);
                tv_qr_read_previous_message1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                if(CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0)
                {
                    tv_qr_read_previous_message1.setText("你可於上述日期起計三天後再次領取戒煙藥物試用裝");
                    tv_qr_read_previous_message1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                }
                else if(CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0)
                {
                    tv_qr_read_previous_message1.setText("你可于上述日期起计三天后再次领取戒烟药物试用装");
                    tv_qr_read_previous_message1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                }
                else
                {
                    // The English notice starts with two line breaks, which push it below the
                    // content above; the Chinese texts have none.
                    tv_qr_read_previous_message1.setText("\n\nYou can receive another smoking cessation drug trial pack three days later.");
                    tv_qr_read_previous_message1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                }

                // RequestTask takes no arguments. It reads ANDROID_ID itself and fetches this
                // device's history, which is appended to dynamic_text_view.
                RequestTask task2 = new RequestTask();
                task2.execute();

            }
            else if (period.equalsIgnoreCase("2dcodefail"))
            {

                // No request is made on this branch. The invalid-code text replaces the default
                // message, and GONE removes the logo from the layout.
                if(CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0)
                {
                    tv_qr_message.setText("二維碼錯碼");
                    tv_qr_message.setVisibility(View.VISIBLE);
                    iv_logo.setVisibility (View.GONE);
                }
                else if(CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0)
                {
                    tv_qr_message.setText("二维码错码");
                    tv_qr_message.setVisibility(View.VISIBLE);
                    iv_logo.setVisibility (View.GONE);
                }
                else {
                    tv_qr_message.setText("Invalid QRcode");
                    tv_qr_message.setVisibility(View.VISIBLE);
                    iv_logo.setVisibility (View.GONE);
                }

            }
            else if (fromnewQRcodeScannerActivity != null) {
                // remove the flag so the scanned code is submitted only once
                getIntent().removeExtra("activity");

                // The order is fixed by sendqrcodetoweb, which reads args[0] as the scanned text
                // and args[1] as the random code.
                String[] sendqrcodetoweb = new String[] { value, randomcode};

                // The local array shares the task class's name. In a declaration and after new,
                // Java can only read the name as a type, so these still refer to the inner class.
                sendqrcodetoweb task = new sendqrcodetoweb();
                task.execute (sendqrcodetoweb);
            }
            else
            {
                // Reached when no mode matched and the intent has no "activity" extra, as on the
                // instance relaunched after a posted scan. This branch only fetches history.
                RequestTask task22 = new RequestTask();
                task22.execute();

            }

        }



        // get the phone's Android ID
        String android_device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // This local hides the field of the same name, which onCreate never sets. Every request in
        // this class sends ANDROID_ID as the phone's uuid.
        Log.e ("danauuid22", android_device_id);
        // An empty ANDROID_ID only triggers a warning toast here and the screen keeps running.
        // sendqrcodetoweb separately refuses to post with an empty id.
        if (android_device_id.equalsIgnoreCase(""))
        {
            Log.e ("danauuid33", android_device_id);
            if(CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0)
            {
                Toast.makeText(getApplicationContext(), "此手機未能正常運作。", Toast.LENGTH_LONG).show();
            }
            else if(CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0)
            {
                Toast.makeText(getApplicationContext(), "此手机未能正常运作。", Toast.LENGTH_LONG).show();
            }
            else
            {
                Toast.makeText(getApplicationContext(), "This phone is not working properly。", Toast.LENGTH_LONG).show();
            }
        }
        // Only imagescannow's enabled state depends on the network; btnScan is looked up but gets
        // no listener or state change in this class.
        btnScan = (Button) findViewById(R.id.btnScan);
        imagescannow=(ImageView) findViewById(R.id.imagescannow);



        //if no internet connection detected, disable the button
        if (!isNetworkConnected()) {
            // The connection is checked once, at creation. A connection that drops or returns
            // later does not change the enabled state.
            imagescannow.setEnabled(false);
            Log.e("danaalert", "No internet connection");
        }


        // Each of the three language branches builds the same dialog in code: a label and an
        // 8-digit number input in one row, a follow-up note and a notice link. They differ in
        // text, padding and how cancel hides the button.
        getphonebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0)
                {
                    // A fresh builder and views are made on each click, so entered digits do not
                    // survive between openings.
                    AlertDialog.Builder alert = new AlertDialog.Builder(GetEarppointsPackageActivity.this);
                    LinearLayout linearLayout = new LinearLayout(GetEarppointsPackageActivity.this);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout.setGravity(Gravity.CENTER_VERTICAL);

                    TextView tvinput = new TextView(GetEarppointsPackageActivity.this);
                    tvinput.setText("電話號碼：");
                    tvinput.setTextColor(Color.BLACK);
                    tvinput.setTextSize(20);
                    tvinput.setSingleLine(true);
                    // A width of 0 with weights 0.4 and 0.6 splits the row's width between label
                    // and input in that ratio, whatever the text lengths.
                    LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
                            0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.4f);
                    tvinput.setLayoutParams(tvParams);

                    final EditText phoneEditText = new EditText(GetEarppointsPackageActivity.this);
                    phoneEditText.setHint("按此輸入");
                    phoneEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    InputFilter[] FilterArray = new InputFilter[1];
                    // LengthFilter stops input after 8 characters and TYPE_CLASS_NUMBER asks for a
                    // numeric keyboard. The later check tests only the length, so it catches input
                    // that is too short.
                    FilterArray[0] = new InputFilter.LengthFilter(8);
                    phoneEditText.setFilters(FilterArray);
                    phoneEditText.setBackgroundColor(0xffd3d3d3);
                    phoneEditText.setPadding(5,0,0,0);
                    LinearLayout.LayoutParams eTParams = new LinearLayout.LayoutParams(
                            0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.6f);
                    phoneEditText.setLayoutParams(eTParams);

                    linearLayout.addView(tvinput);
                    linearLayout.addView(phoneEditText);

                    TextView tvmessage = new TextView(GetEarppointsPackageActivity.this);
                    tvmessage.setText("衞生署職員有機會透過以上電話號碼聯絡你，以跟進戒煙情況。");
                    tvmessage.setTextColor(Color.BLACK);
                    tvmessage.setLayoutParams(
                            new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                    tvmessage.setTextSize(20);
                    tvmessage.setPadding(0,16,0,0);

                    TextView tvnotice = new TextView(GetEarppointsPackageActivity.this);
                    tvnotice.setText("收集個人資料公告");
                    tvnotice.setTextColor(Color.BLUE);
                    tvnotice.setTextSize(20);
                    tvnotice.setClickable(true);
                    // LinkMovementMethod makes the text respond to touch like a link; the click
                    // listener is what opens showPopup_chi.
                    tvnotice.setMovementMethod(LinkMovementMethod.getInstance());
                    tvnotice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showPopup_chi();
                        }
                    });

                    LinearLayout vlinearLayout = new LinearLayout(GetEarppointsPackageActivity.this);
                    vlinearLayout.setOrientation(LinearLayout.VERTICAL);

                    vlinearLayout.addView(linearLayout);
                    vlinearLayout.addView(tvmessage);
                    vlinearLayout.addView(tvnotice);
                    // Adds 40 px of padding around the whole dialog content; the English branch
                    // uses 36.
                    vlinearLayout.setPadding(40,40,40,40);
                    alert.setView(vlinearLayout);

                    // The positive button closes the input dialog before this runs. After a
                    // rejected number the user has to tap the phone button again and gets an empty
                    // dialog.
                    alert.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            String actual = phoneEditText.getText().toString();

                            // Only exactly 8 characters pass. For example, "1234567" has length 7
                            // and gets the error dialog, while the input filter keeps anything
                            // over 8 from being typed.
                            if (actual.length() != 8) {
                                // view is the phone button passed to the outer onClick; its
                                // context is this activity, which the dialog needs.
                                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                                builder.setMessage (Html.fromHtml("電話號碼長度有誤，請再輸入"));
                                builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss ();
                                    }
                                });
                                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.cancel();
                                    }
                                });

                                AlertDialog dialog2 = builder.create();
                                dialog2.show();

                                // The message TextView exists only after show() has created the
                                // dialog's content, so this lookup must follow show(). The text is
                                // then enlarged to 22 sp.
                                TextView messageText = (TextView)dialog2.findViewById(android.R.id.message);
                                messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

                            }
                            else {

                                // Read again and captured as final so the thank-you dialog's
                                // listener can pass it on.
                                final String android_device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

                                final String userPhoneNumber = phoneEditText.getText().toString();

                                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                                builder.setMessage(Html.fromHtml("你的電話號碼已接收。謝謝!"));
                                builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {


                                        // The number is sent only when the thank-you dialog's
                                        // button is pressed. Dismissing that dialog with back
                                        // sends nothing, and the input dialog is already closed by
                                        // then.
                                        getphonebutton.setVisibility(View.GONE);

                                        // sendphonenumber reads args[0] as phone, args[1] as refno
                                        // and args[2] as uuid, so this order must match.
                                        String[] paraphone = new String[]{userPhoneNumber, randomcode, android_device_id};

                                        sendphonenumber task2 = new sendphonenumber();
                                        task2.execute(paraphone);
                                    }

                                });

                                AlertDialog dialog2 = builder.create();
                                dialog2.show();

                                TextView messageText = (TextView) dialog2.findViewById(android.R.id.message);
                                messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

                            }
                        }
                    })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    // INVISIBLE hides the button but keeps its space, so the
                                    // layout does not shift. The English branch uses GONE instead.
                                    getphonebutton.setVisibility (View.INVISIBLE);
                                }
                            });

                    alert.show();

                }
                else if(CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0)
                {
                    // Simplified Chinese copy of the dialog above; only the texts and the notice
                    // popup, showPopup_simchi, differ.
                    AlertDialog.Builder alert = new AlertDialog.Builder(GetEarppointsPackageActivity.this);
                    LinearLayout linearLayout = new LinearLayout(GetEarppointsPackageActivity.this);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout.setGravity(Gravity.CENTER_VERTICAL);

                    TextView tvinput = new TextView(GetEarppointsPackageActivity.this);
                    tvinput.setText("电话号码：");
                    tvinput.setTextColor(Color.BLACK);
                    tvinput.setTextSize(20);
                    tvinput.setSingleLine(true);
                    LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
                            0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.4f);
                    tvinput.setLayoutParams(tvParams);

                    final EditText phoneEditText = new EditText(GetEarppointsPackageActivity.this);
                    phoneEditText.setHint("按此输入");
                    phoneEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(8);
                    phoneEditText.setFilters(FilterArray);
                    phoneEditText.setBackgroundColor(0xffd3d3d3);
                    phoneEditText.setPadding(5,0,0,0);
                    LinearLayout.LayoutParams eTParams = new LinearLayout.LayoutParams(
                            0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.6f);
                    phoneEditText.setLayoutParams(eTParams);

                    linearLayout.addView(tvinput);
                    linearLayout.addView(phoneEditText);

                    TextView tvmessage = new TextView(GetEarppointsPackageActivity.this);
                    tvmessage.setText("衞生署职员有机会透过以上电话号码联络你，以跟进戒烟情况。");
                    tvmessage.setTextColor(Color.BLACK);
                    tvmessage.setLayoutParams(
                            new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                    tvmessage.setTextSize(20);
                    tvmessage.setPadding(0,16,0,0);

                    TextView tvnotice = new TextView(GetEarppointsPackageActivity.this);
                    tvnotice.setText("收集个人资料公告");
                    tvnotice.setTextColor(Color.BLUE);
                    tvnotice.setTextSize(20);
                    tvnotice.setClickable(true);
                    tvnotice.setMovementMethod(LinkMovementMethod.getInstance());
                    tvnotice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showPopup_simchi();
                        }
                    });

                    LinearLayout vlinearLayout = new LinearLayout(GetEarppointsPackageActivity.this);
                    vlinearLayout.setOrientation(LinearLayout.VERTICAL);

                    vlinearLayout.addView(linearLayout);
                    vlinearLayout.addView(tvmessage);
                    vlinearLayout.addView(tvnotice);
                    vlinearLayout.setPadding(40,40,40,40);
                    alert.setView(vlinearLayout);

                    alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            String actual = phoneEditText.getText().toString();

                            if (actual.length() != 8) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                                builder.setMessage(Html.fromHtml("电话号码长度有误，请再输入"));
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                });
                                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.cancel();
                                    }
                                });

                                AlertDialog dialog2 = builder.create();
                                dialog2.show();

                                TextView messageText = (TextView) dialog2.findViewById(android.R.id.message);
                                messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

                            } else {

                                final String android_device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

                                final String userPhoneNumber = phoneEditText.getText().toString();

                                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                                builder.setMessage(Html.fromHtml("你的电话号码已接收。谢谢!"));
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {


                                        // Same send step as the traditional branch: hide the
                                        // button, then post phone, code and id in that order.
                                        getphonebutton.setVisibility(View.GONE);

                                        String[] paraphone = new String[]{userPhoneNumber, randomcode, android_device_id};

                                        sendphonenumber task2 = new sendphonenumber();
                                        task2.execute(paraphone);
                                    }

                                });

                                AlertDialog dialog2 = builder.create();
                                dialog2.show();

                                TextView messageText = (TextView) dialog2.findViewById(android.R.id.message);
                                messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

                            }
                        }
                    })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    getphonebutton.setVisibility (View.INVISIBLE);
                                }
                            });

                    alert.show();

                }
                else {

                    // English dialog. Unlike the Chinese ones, its label is set as a hint, so it
                    // shows in the hint colour, and it has no single-line limit.
                    AlertDialog.Builder alert = new AlertDialog.Builder(GetEarppointsPackageActivity.this);
                    LinearLayout linearLayout = new LinearLayout(GetEarppointsPackageActivity.this);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout.setGravity(Gravity.CENTER_VERTICAL);

                    TextView tvinput = new TextView(GetEarppointsPackageActivity.this);
                    tvinput.setHint("Phone number:");
                    tvinput.setTextColor(Color.BLACK);
                    tvinput.setTextSize(20);
                    LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
                            0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.4f);
                    tvinput.setLayoutParams(tvParams);

                    final EditText phoneEditText = new EditText(GetEarppointsPackageActivity.this);
                    phoneEditText.setHint("Enter");
                    phoneEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(8);
                    phoneEditText.setFilters(FilterArray);
                    phoneEditText.setBackgroundColor(0xffd3d3d3);
                    phoneEditText.setPadding(5,0,0,0);
                    LinearLayout.LayoutParams eTParams = new LinearLayout.LayoutParams(
                            0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.6f);
                    phoneEditText.setLayoutParams(eTParams);

                    linearLayout.addView(tvinput);
                    linearLayout.addView(phoneEditText);

                    TextView tvmessage = new TextView(GetEarppointsPackageActivity.this);
                    tvmessage.setText("In order to follow up on your quitting progress, the Department of Health may contact you by phone.");
                    tvmessage.setTextColor(Color.BLACK);
                    tvmessage.setLayoutParams(
                            new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                    tvmessage.setTextSize(20);
                    tvmessage.setPadding(0,16,0,0);

                    TextView tvnotice = new TextView(GetEarppointsPackageActivity.this);
                    tvnotice.setText("Notice of Collection of Personal Data");
                    tvnotice.setTextColor(Color.BLUE);
                    tvnotice.setTextSize(20);
                    tvnotice.setClickable(true);
                    tvnotice.setMovementMethod(LinkMovementMethod.getInstance());
                    tvnotice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showPopup_en();
                        }
                    });

                    LinearLayout vlinearLayout = new LinearLayout(GetEarppointsPackageActivity.this);
                    vlinearLayout.setOrientation(LinearLayout.VERTICAL);

                    vlinearLayout.addView(linearLayout);
                    vlinearLayout.addView(tvmessage);
                    vlinearLayout.addView(tvnotice);
                    // 36 px of padding here, against 40 in the Chinese dialogs.
                    vlinearLayout.setPadding(36,36,36,36);
                    alert.setView(vlinearLayout);

                    alert.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            String actual = phoneEditText.getText().toString();

                            // Same exact-8 rule as the Chinese branches, with the error text in
                            // English.
                            if (actual.length() != 8) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                                builder.setMessage (Html.fromHtml("Phone number is not valid. Please try again."));
                                builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss ();
                                    }
                                });
                                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.cancel();
                                    }
                                });

                                AlertDialog dialog2 = builder.create();
                                dialog2.show();

                                TextView messageText = (TextView)dialog2.findViewById(android.R.id.message);
                                messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

                            }
                            else {

                                final String android_device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

                                final String userPhoneNumber = phoneEditText.getText().toString();

                                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                                builder.setMessage(Html.fromHtml("We have received your phone number. Thank you!"));
                                builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {


                                        getphonebutton.setVisibility(View.GONE);

                                        String[] paraphone = new String[]{userPhoneNumber, randomcode, android_device_id};

                                        sendphonenumber task2 = new sendphonenumber();
                                        task2.execute(paraphone);
                                    }

                                });

                                AlertDialog dialog2 = builder.create();
                                dialog2.show();

                                TextView messageText = (TextView) dialog2.findViewById(android.R.id.message);
                                messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

                            }
                        }
                    })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    // GONE removes the button from the layout on cancel, while the
                                    // Chinese branches leave an INVISIBLE gap.
                                    getphonebutton.setVisibility (View.GONE);
                                }
                            });

                    alert.show();


                }
            }
        });




    }
    /**
     * Logs dataGroups at debug level: first its size, then each group through Arrays.toString, so
     * a group of "a" and "b" is logged as "[a, b]". The first nested loop has an empty body, so
     * only the logging has an effect; an empty list logs size 0 and nothing else.
     */
    private void formatAndDisplayData() {
        for (String[] group : dataGroups) {
            for (String element : group) {
            }
        }

        // Debugging statements
        Log.d("DynamicTextView", "dataGroups size: " + dataGroups.size());
        for (String[] group : dataGroups) {
            Log.d("DynamicTextView", "Group: " + Arrays.toString(group));
        }
    }

    /**
     * Fetches this device's claim history and renders it as numbered records, followed by an
     * advice text in the current language. The reply is a '%'-separated list whose record fields
     * onPostExecute reads at fixed offsets.
     */
    private class RequestTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... args) {


            new DefaultHttpClient();


            // Stays null if any IOException occurs, which onPostExecute treats as nothing to show.
            String response2 = null;
            // ANDROID_ID is the only value sent, so the history returned is tied to the device,
            // not to a scan.
            String android_device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            try {
                URL url = new URL("https://apps.campaign.example/qscampaign/T1_callt2_qrcodeearpointsgetlatest.php");

                HttpURLConnection con = (HttpURLConnection) url.openConnection();


                // The POST method and setDoOutput(true) must be set before getOutputStream is
                // called below, or the body cannot be written.
                con.setRequestMethod("POST");

                // Enable input and output streams
                con.setDoOutput(true);

                // Create the parameters to be sent in the request body
                String urlParameters = "uuid=" + android_device_id ;
                Log.e("danacheckwarningpara", urlParameters);
                // Write the parameters to the output stream
                try(OutputStream os = con.getOutputStream()) {
                    // The body is the exact bytes of "uuid=<id>". Closing the stream at the end of
                    // this block completes the request body before the response is read.
                    byte[] input = urlParameters.getBytes(StandardCharsets.UTF_8);
                    os.write(input, 0, input.length);
                }

                // Read the response from the server
                try(BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()))) {
                    // readLine drops line breaks, so a reply spread over lines is joined into one
                    // string: a line "a%b" followed by "c" becomes "a%bc".
                    StringBuilder response = new StringBuilder();
                    String responseLine = null;
                    while ((responseLine = br.readLine()) != null) {
                        response.append(responseLine);
                    }
                    System.out.println(response.toString());
                    Log.e("danachecksurveywarning", response.toString());
                    response2 = response.toString();
                }

            }
            catch(IOException e)
            {
            }

            // Returns null on failure; otherwise the whole reply text, which may be empty.
            return response2;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // nothing to show when the request failed
            if (result == null) {
                return;
            }
            // Split of the full reply, kept only for the final check of whether it has at least
            // two fields.
            String [] finalresutlstring = result.split("%");
            Log.e("danacheckgetearlower",result);

            // The view is looked up here rather than in onCreate. Records are appended to whatever
            // text it already holds, so each run of this task adds more.
            dynamic_text_view = (TextView)findViewById(R.id.dynamic_text_view);
            // Drops the first two characters before splitting, so a reply "1%A%B%C" becomes
            // "A%B%C" and splits into three fields.
            String modifiedString3 = result.substring(2);
            String[] arr = modifiedString3.split("%");
            dynamic_text_view.setTextSize(20);
            dynamic_text_view.setTextColor(Color.BLACK);

            // The phone button appears when the trimmed reply has 8 or fewer fields. For example,
            // 8 fields show it, while 15 fields leave it hidden.
            if (arr.length<=8) {
                getphonebutton.setVisibility (View.VISIBLE);
            }

            if(CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0)
            {
                Log.e("danacheckleng",String.valueOf(arr.length));

                // Counts loop passes starting at 1. It labels each shown record, and after the
                // loop it selects the message.
                int beforesecond = 1;
                // each record spans 7 fields: name at +3, date at +6, time at +7
                for(int iii=0;iii<arr.length;)
                {

                    // Trace with 15 fields: pass one shows name arr[3], date arr[6] and time
                    // arr[7]. Pass two starts at 7 and shows arr[10], arr[13] and arr[14]. Pass
                    // three starts at 14, finds none of its offsets in range and adds nothing, but
                    // is still counted.
                    StringBuilder sb = new StringBuilder();
                    if (iii + 3 < arr.length)
                    {
                        sb.append("名稱：" + arr[iii + 3]);
                        sb.append("\n");
                    }

                    // Name and date are added only if their index exists. The heading and block
                    // are appended only when the time index exists, so a trailing partial group is
                    // built and then dropped.
                    if (iii + 6 < arr.length)
                    {
                        sb.append("日期：" + arr[iii + 6]);
                        sb.append("\n");
                    }

                    // After this step iii points at the time field, which is also the start index
                    // of the next group. Consecutive groups therefore share one field: a record's
                    // time is index 0 of the following group.
                    iii+=7;
                    if (iii < arr.length) {

                        sb.append("時間：" + arr[iii]);
                        sb.append("\n");
                        // The heading number comes from beforesecond, so the first shown record is
                        // numbered 1.
                        dynamic_text_view.append("第"+beforesecond+"次：");
                        dynamic_text_view.append("\n");
                        dynamic_text_view.append(sb.toString());
                        dynamic_text_view.append("\n");
                        Log.e("danacheckm",sb.toString());

                    }
                    // Incremented on every pass, even those that append nothing. After the loop it
                    // equals 1 + ceil(arr.length / 7), so 15 fields give 4.
                    beforesecond++;

                    sb.setLength(0);

                }
                // Both outcomes show the same success alert. When more than one pass ran, the
                // claim message is also written into tv_qr_message.
                if (beforesecond == 1)
                {
                    alertbox("success","","你已領取中醫戒煙耳穴貼","確定");
                }
                else if (beforesecond >1)
                {
                    alertbox("success","","你已領取中醫戒煙耳穴貼","確定");
                    tv_qr_message.setText("你已領取中醫戒煙耳穴貼");
                }

                // The advice text is appended after all records, each time the task runs in this
                // language.
                dynamic_text_view.append("建議每2天自行更換耳穴貼，將耳穴貼輪流貼敷在左或右耳上。你亦可於上述日期起計2-4天後到以上診所，由中醫師更換耳穴貼。" + "\n\n" + "如你決定接受免費中醫針灸戒煙服務，或如欲查詢其他免費戒煙服務（包括藥物和輔導），歡迎致電戒煙熱線1833 183。");
            }
            else if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0)
            {
                // Same record layout and offsets as the traditional branch, with simplified
                // labels.
                Log.e("danacheckleng",String.valueOf(arr.length));
                int beforesecond = 1;
                for(int iii=0;iii<arr.length;)
                {

                    StringBuilder sb = new StringBuilder();
                    if (iii + 3 < arr.length)
                    {
                        sb.append("名称：" + arr[iii + 3]);
                        sb.append("\n");
                    }

                    if (iii + 6 < arr.length)
                    {
                        sb.append("日期：" + arr[iii + 6]);
                        sb.append("\n");
                    }

                    iii+=7;
                    if (iii < arr.length) {

                        sb.append("时间：" + arr[iii]);
                        sb.append("\n");
                        dynamic_text_view.append("第"+beforesecond+"次：");
                        dynamic_text_view.append("\n");
                        dynamic_text_view.append(sb.toString());
                        dynamic_text_view.append("\n");
                        Log.e("danacheckm",sb.toString());

                    }
                    beforesecond++;

                    sb.setLength(0);

                }
                // Two less than beforesecond. When arr.length is 7k+1 it equals the number of
                // records shown: 15 fields give beforesecond 4 and a count of 2, matching the two
                // records above.
                int beforesecondd = beforesecond - 2 ;
                if (beforesecond == 1)
                {
                    alertbox("success","","你已领取中医戒烟耳穴贴","确定");
                }
                else if (beforesecond >1)
                {
                    // The derived count goes into both the alert and tv_qr_message.
                    alertbox("success","","你已试用中医戒烟耳穴贴服务" + beforesecondd + "次","确定");
                    tv_qr_message.setText("你已试用中医戒烟耳穴贴服务" + beforesecondd + "次");


                }
                // Simplified advice text, appended after the records like the traditional one.
                dynamic_text_view.append("建议每2天自行更换耳穴贴，将耳穴贴轮流贴敷在左或右耳上。你亦可于上述日期起计2-4天后到以上诊所，由中医师更换耳穴贴。" + "\n\n" + "如你决定接受免费中医针灸戒烟服务，或如欲查询其他免费戒烟服务（包括药物和辅导），欢迎致电戒烟热线1833 183。");


            }
            else
            {


                int beforesecond = 1;

                // Logs the ordinal words for 1 to 39, from "First" to "Thirty-ninth"; this has no
                // effect on the screen.
                for(int i=1;i<40;i++){
                    String word = toOrdinalWord(i);
                    Log.e("danacheckeng",word);
                }

                for(int iii=0;iii<arr.length;)
                {

                    StringBuilder sb = new StringBuilder();
                    if (iii + 3 < arr.length)
                    {
                        sb.append("Name: " + arr[iii + 3]);
                        sb.append("\n");
                    }

                    if (iii + 6 < arr.length)
                    {
                        sb.append("Date: " + arr[iii + 6]);
                        sb.append("\n");
                    }

                    iii+=7;
                    if (iii < arr.length) {

                        sb.append("Time: " + arr[iii]);
                        sb.append("\n");
                        // toOrdinalWord capitalises the word, so the first record is headed "First
                        // time:" and the second "Second time:".
                        dynamic_text_view.append(toOrdinalWord(beforesecond)+" time:");

                        dynamic_text_view.append("\n");
                        dynamic_text_view.append(sb.toString());
                        dynamic_text_view.append("\n");
                        Log.e("danacheckm",sb.toString());
                        Log.e("danacheckm",String.valueOf(beforesecond));

                    }
                    beforesecond++;

                    sb.setLength(0);

                }
                // The message depends on the pass count. 8 to 14 fields give two passes,
                // beforesecond 3 and the received text. 1 to 7 fields, or 15 and more, fall to the
                // trial-service text, which is also written into tv_qr_message.
                if (beforesecond == 1)
                {
                    alertbox("success","","You have received Chinese medicine ear points patches for smoking cessation.", "確定");
                }
                else if (beforesecond == 3)
                {
                    alertbox("success","","You have received Chinese medicine ear points patches for smoking cessation.", "Confirm");
                }
                else
                {
                    alertbox("success","","You have used the trial service of Chinese medicine ear points patches for smoking cessation.", "Confirm");
                    tv_qr_message.setText("You have used the trial service of Chinese medicine ear points patches for smoking cessation.");
                }

                dynamic_text_view.append("It is recommended to change the ear points patches by yourself every 2 days, alternatively on the left and right ear. You may also visit the above clinic 2-4 days after the above date, and have the patches changed by Chinese medicine practitioners." + "\n\n" + "If you wish to receive free Chinese medicine and acupuncture smoking cessation services, or if you wish to enquire other free smoking cessation services (including medications and counselling), please call the Quitline 1833 183.");


            }

            // Hides the reference number view when the full reply has at least two fields. With
            // one field, index 1 throws and the catch leaves the view visible. split drops
            // trailing empty strings, so "abc%" yields only one field.
            try {
                String d = finalresutlstring[0];
                String e = finalresutlstring[1];

                tv_qr_read_refnumber.setVisibility(View.GONE);

            } catch (Exception ee) {

                Log.e("error", "no code");
            }


        }

    }

    /**
     * Handles the ZXing scanner's result through IntentIntegrator. parseActivityResult returns
     * null for requests from other activities, and those go to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        //retrieve scan result
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanningResult != null) {

            String scanContent = scanningResult.getContents();
            // Null contents mean the scan was cancelled or produced nothing; only a log entry is
            // written.
            if (scanContent == null) {
                Log.e("Scan*******", "Cancelled scan");

            } else {
                Log.e("Scan", "Scanned");
                randomcode();
                scanningResult.getContents();

            }

        }else{
            super.onActivityResult(requestCode, resultCode, intent);
        }

    }
    /**
     * Checks a scanned code locally and, when it is valid, posts it with the visit's random code
     * and this device's id, then reloads the activity. All the work happens in doInBackground, and
     * onPostExecute adds nothing.
     */
    private class sendqrcodetoweb extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        /**
         * Expects args[0] to be the scanned text, with at least three leading fields and ending in
         * a check field and a tag, all separated by '%'; args[1] is the random code.
         */
        @Override
        protected String doInBackground(String... args) {


            new DefaultHttpClient();
            new HttpPost("https://apps.campaign.example/qscampaign/T1_callt2_qrcodepostnewcodeearpoints.php");

            String s = args[0];
            String randomstrin = args[1];
            Log.e("danapass1",s);
            // Trace with a made-up code "S1%EN%ZH%c0de%B2": the last '%' gives checkonly "B2". The
            // rest, "S1%EN%ZH%c0de", splits again into hashpart1 "S1%EN%ZH" and the check field
            // passparts2 "c0de".
            int lastIndex = s.lastIndexOf("%");


            // The text must contain at least two '%'. lastIndexOf returns -1 when there is none,
            // and the substring(0, -1) calls then throw.
            String checkonly = s.substring(lastIndex+1);

            Log.e("danapassparts1",String.valueOf(lastIndex));
            String passparts1d = s.substring(0,lastIndex);
            Log.e("danapassparts1a",passparts1d);
            int lastIndex1 = passparts1d.lastIndexOf("%");
            String hashpart1 = passparts1d.substring(0,lastIndex1);
            Log.e("danapassparts1b",hashpart1);
            String passparts2 = passparts1d.substring(lastIndex1+1);
            Log.e("danapassparts2",hashpart1);
            Log.e("danapasshashpart3",passparts2);

            // The hash input is everything before the check field, separators included, so
            // changing any earlier field changes the expected check value.
            String  hash = md5(hashpart1);
            Log.e("danapasspartshash4",hash);

            // the check digit is the md5 of the code xor'ed with a fixed key
            final BigInteger BigIntegercheck = new BigInteger(hash,16);
            final String  xorKey = "48491365681074318254";
            final BigInteger BigInteger3 = new BigInteger(xorKey,16);
            final BigInteger aa3 = BigIntegercheck.xor(BigInteger3);
            // toString(16) gives lowercase hex without leading zeros, so the check field must be
            // written without leading zeros to match. Its letter case does not matter because the
            // comparison ignores case.
            String aaa3 = aa3.toString(16);
            Log.e("danapasscheckaa3",aaa3);
            Log.e("danapasschecnewcampagin",checkonly);

            // arr[0], arr[1] and arr[2] are posted as shopcode, shopengname and shopchiname, so
            // the code must have at least three fields.
            String[] arr = s.split("%");
            String beforefirstapost=arr[0];
            beforefirstapost.substring(0,beforefirstapost.length() - 1);
            String englishvalue=arr[1];
            String chivalue=arr[2];
            Log.e("danapassshop",beforefirstapost);
            Log.e("danapassengchiname",chivalue);
            Log.e("danapasschiname",englishvalue);
            // Both tests must pass. The recomputed value must equal the check field ignoring case,
            // and the last field must be "B2" in any case, so "b2" is also accepted.
            if (aaa3.equalsIgnoreCase(passparts2) && checkonly.equalsIgnoreCase( "B2" ))
            {
                Log.e("danacheckcrc","Valid Code");


                Log.e("danapass1",args[1]);

                String newDataFormat = "dd-MM-yyyy";
                String newTimeFormat = "HH:mm:ss";

                SimpleDateFormat dateFormat = new SimpleDateFormat(newDataFormat, Locale.getDefault());
                String chkdate = dateFormat.format(new Date());
                SimpleDateFormat TimeFormat = new SimpleDateFormat(newTimeFormat, Locale.getDefault());
                String chktime = TimeFormat.format(new Date());

                // get the phone's Android ID
                String android_device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

                // Holds the raw reply; it stays null if the request fails before the response is
                // read.
                String beforesecondpost = null;
                // The post goes ahead whenever ANDROID_ID is non-empty; the length tests cannot
                // fail because a length is never negative.
                if (!android_device_id.equalsIgnoreCase("") && beforefirstapost.length()>=0 && chivalue.length()>=0 && englishvalue.length() >=0 && android_device_id.length()>=0)
                {

                    URL apiURL = null;
                    try {
                        apiURL = new URL("https://apps.campaign.example/qscampaign/T1_callt2_qrcodepostnewcodeearpoints.php");
                        HttpURLConnection con = (HttpURLConnection) apiURL.openConnection();

                        // Set the request method to POST
                        con.setRequestMethod("POST");

                        // Enable input and output streams
                        con.setDoOutput(true);

                        // Create the parameters to be sent in the request body

                        String postparameters = "shopcode=" + beforefirstapost + "&checkdigit=" + passparts2 + "&shopengname=" + englishvalue
                                + "&shopchiname=" + chivalue + "&randomstring=" + randomstrin + "&os=Android&uuid=" + android_device_id + "&newevent=B2" ;

                        Log.e("danacheckwarningpara2", postparameters);
                        // Write the parameters to the output stream
                        try(OutputStream os = con.getOutputStream()) {
                            // The body carries shopcode, checkdigit, shopengname, shopchiname,
                            // randomstring, os=Android, uuid and newevent=B2, written as UTF-8
                            // bytes. The field values are joined into the body as they are.
                            byte[] input = postparameters.getBytes(StandardCharsets.UTF_8);
                            os.write(input, 0, input.length);
                        }

                        // Read the response from the server
                        try(BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()))) {
                            // Lines are joined without breaks, as in RequestTask.
                            StringBuilder response = new StringBuilder();
                            String responseLine = null;
                            while ((responseLine = br.readLine()) != null) {
                                response.append(responseLine);
                            }
                            System.out.println(response.toString());
                            Log.e("danachecksurveywarning2", response.toString());
                            beforesecondpost = response.toString();
                        }

                        // In the reply, index 0 is a status of "1", "2" or "3", index 1 is logged
                        // as "diff", and the record fields start at index 2.
                        String[] aaaa = beforesecondpost.split("%");
                        Log.e("danacheckscanearpoints", beforesecondpost);
                        // Font scale for the 15 * scale sp sizes set below.
                        Configuration configuration = getResources().getConfiguration();
                        float scale = configuration.fontScale;


                        try {

                            String postcode1 = aaaa[0];
                            // Reading index 1 makes a one-field reply throw into the catch below,
                            // which skips all display updates.
                            String abc = aaaa[1];


                            // Status "1" reads one record from indexes 2 to 8. Index 2 is shown as
                            // clinic number, 4 as clinic name, 6 as reference number, 7 as date
                            // and 8 as time.
                            if (postcode1.equalsIgnoreCase("1")) {
                                String aaa1= aaaa[2];
                                String bbb1= aaaa[3];
                                String ccc1= aaaa[4];
                                String ddd1= aaaa[5];
                                String eee1= aaaa[6];
                                String fff1= aaaa[7];
                                String ggg1= aaaa[8];


                                Log.e("danaabccheckabc", postcode1);
                                Log.e("danaabccheckaa", "diff=" + abc);
                                Log.e("danaabccheck1aa", aaa1);
                                Log.e("danaabccheck2aa", bbb1);
                                Log.e("danaabccheck3aa", ccc1);
                                Log.e("danaabccheck5aa", eee1);
                                Log.e("danaabccheck6aa", fff1);
                                Log.e("danaabccheck7aa", ggg1);


                                if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0)
                                {
                                    messagetitle.setText("訊息:");
                                    messagetitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_message.setText("你已領取戒煙藥物試用裝");
                                    tv_qr_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_previous.setText("診所編號:" +aaa1);
                                    tv_qr_read_previous.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_engname.setText("診所名稱:"+ccc1);
                                    tv_qr_read_engname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_refnumber.setText("參考編號:"+eee1);
                                    tv_qr_read_refnumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_previous_date.setText("日期:"+fff1);
                                    tv_qr_read_previous_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_previous_time.setText("時間:"+ggg1);
                                    tv_qr_read_previous_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    Log.e("danaqrmessae111","你已領取戒煙藥物試用裝");

                                    // The same success alert is shown for a single record in each
                                    // language.
                                    alertbox("success","","你已領取中醫戒煙耳穴貼","確定");
                                }
                                else if (CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0)
                                {
                                    messagetitle.setText("讯息:");
                                    messagetitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_message.setText("你已领取戒烟药物试用装");
                                    tv_qr_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_previous.setText("诊所编号:" +aaa1);
                                    tv_qr_read_previous.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_engname.setText("诊所名称:"+ccc1);
                                    tv_qr_read_engname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_refnumber.setText("参考编号:"+eee1);
                                    tv_qr_read_refnumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_previous_date.setText("日期:"+fff1);
                                    tv_qr_read_previous_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_previous_time.setText("时间:"+ggg1);
                                    tv_qr_read_previous_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    Log.e("danaqrmessae111","你已领取戒烟药物试用装");
                                    alertbox("success","","你已领取中医戒烟耳穴贴","确定");
                                }
                                else {
                                    messagetitle.setText("Message:");
                                    messagetitle.setTextSize (TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_message.setText("You have received Chinese medicine ear points patches for smoking cessation.");

                                    tv_qr_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_previous.setText("Clinic number:" +aaa1);
                                    tv_qr_read_previous.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_engname.setText("Clinic name:"+ccc1);
                                    tv_qr_read_engname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_refnumber.setText("Reference number:"+eee1);
                                    tv_qr_read_refnumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_previous_date.setText("Date: :"+fff1);
                                    tv_qr_read_previous_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_previous_time.setText("Time:"+ggg1);
                                    tv_qr_read_previous_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    Log.e("danaqrmessae111","You have received Chinese medicine ear points patches for smoking cessation.");
                                    alertbox("success","","You have received Chinese medicine ear points patches for smoking cessation.","Confirm");
                                }

                            }


                            // Statuses "2" and "3" read two records. Indexes 2 to 8 map as above;
                            // then 9 is the second clinic number, 11 its name, 13 its reference,
                            // 14 its date and 15 its time. The reply needs 16 fields, and a
                            // shorter one throws at the first missing index.
                            if (postcode1.equalsIgnoreCase("2")) {
                                Log.e("danacheckhere","2");
                                String aaa1= aaaa[2];
                                String bbb1= aaaa[3];
                                String ccc1= aaaa[4];
                                String ddd1= aaaa[5];
                                String eee1= aaaa[6];
                                String fff1= aaaa[7];
                                String ggg1= aaaa[8];
                                String hhh1= aaaa[9];
                                String iii1= aaaa[10];
                                String jjj1= aaaa[11];
                                String kkk1= aaaa[12];
                                String lll1= aaaa[13];
                                String mmm1= aaaa[14];
                                String nnn1= aaaa[15];



                                if(CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0)
                                {
                                    messagetitle.setText("訊息:");
                                    messagetitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_previous.setText("診所編號:" +aaa1);
                                    tv_qr_read_previous.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_engname.setText("診所名稱:"+ccc1);
                                    tv_qr_read_engname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_refnumber.setText("參考編號:"+eee1);
                                    tv_qr_read_refnumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_previous_date.setText("日期:"+fff1);
                                    tv_qr_read_previous_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_previous_time.setText("時間:"+ggg1);
                                    tv_qr_read_previous_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    Log.e ("danacheck2", "okornot?");

                                    // nowtext is made visible here; it heads the second record's
                                    // block.
                                    nowtext.setVisibility(View.VISIBLE);
                                    tv_qr_read_second.setText("診所編號:" +hhh1);
                                    tv_qr_read_second.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_second_engname.setText("診所名稱:"+jjj1);
                                    tv_qr_second_engname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_second_refnumber.setText("參考編號:"+lll1);
                                    tv_qr_second_refnumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_second_date.setText("日期:"+mmm1);
                                    tv_qr_read_second_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_second_time.setText("時間:"+nnn1);
                                    tv_qr_read_second_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_message.setText("你已領取兩次戒煙藥物試用裝");
                                    tv_qr_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);



                                }
                                else if(CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0)
                                {
                                    messagetitle.setText("讯息:");
                                    messagetitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_previous.setText("诊所编号:" +aaa1);
                                    tv_qr_read_previous.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_engname.setText("诊所名称:"+ccc1);
                                    tv_qr_read_engname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_refnumber.setText("参考编号:"+eee1);
                                    tv_qr_read_refnumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_previous_date.setText("日期:"+fff1);
                                    tv_qr_read_previous_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_previous_time.setText("时间:"+ggg1);
                                    tv_qr_read_previous_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);

                                    Log.e ("danacheck2", "okornot?");
                                    nowtext.setVisibility(View.VISIBLE);
                                    tv_qr_read_second.setText("诊所编号:" +hhh1);
                                    tv_qr_read_second.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_second_engname.setText("诊所名称:"+jjj1);
                                    tv_qr_second_engname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_second_refnumber.setText("参考编号:"+lll1);
                                    tv_qr_second_refnumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_second_date.setText("日期:"+mmm1);
                                    tv_qr_read_second_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_second_time.setText("时间:"+nnn1);
                                    tv_qr_read_second_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_message.setText("你已领取两次戒烟药物试用装");
                                    tv_qr_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);

                                }
                                else {

                                    messagetitle.setText("Message:");
                                    messagetitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_previous.setText("Clinic number:" +aaa1);
                                    tv_qr_read_previous.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_engname.setText("Clinic name:"+ccc1);
                                    tv_qr_read_engname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_refnumber.setText("Reference number:"+eee1);
                                    tv_qr_read_refnumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_previous_date.setText("Date:"+fff1);
                                    tv_qr_read_previous_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_previous_time.setText("Time:"+ggg1);
                                    tv_qr_read_previous_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    Log.e ("danacheck2", "okornot?");

                                    nowtext.setVisibility(View.VISIBLE);
                                    tv_qr_read_second.setText("Clinic number:" +hhh1);
                                    tv_qr_read_second.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_second_engname.setText("Clinic name:"+jjj1);
                                    tv_qr_second_engname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_second_refnumber.setText("Reference number:"+lll1);
                                    tv_qr_second_refnumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_second_date.setText("Date:"+mmm1);
                                    tv_qr_read_second_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_second_time.setText("Time:"+nnn1);
                                    tv_qr_read_second_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_message.setText("You have received smoking cessation drug trial packs twice.");
                                    tv_qr_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);


                                }


                                // Follow-up advice shown under the two-record layout, in the
                                // current language.
                                if(CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0)
                                {
                                    tv_qr_read_second_time_message.setText("如你決定接受戒煙治療（包括藥物和輔導），你可以致電戒煙熱線1833 183預約免費戒煙服務或自費購買戒煙藥物。");
                                    tv_qr_read_second_time_message.setTextSize (TypedValue.COMPLEX_UNIT_SP, 15*scale);

                                }
                                else if(CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0)
                                {
                                    tv_qr_read_second_time_message.setText("如你决定接受戒烟治疗（包括药物和辅导），你可以致电戒烟热线1833 183预约免费戒烟服务或自费购买戒烟药物。");
                                    tv_qr_read_second_time_message.setTextSize (TypedValue.COMPLEX_UNIT_SP, 15*scale);

                                }
                                else
                                {
                                    tv_qr_read_second_time_message.setText("If you decide to receive smoking cessation treatment (including drug and counselling), you can call Quitline 1833 183 and book an appointment for free smoking cessation services.");
                                    tv_qr_read_second_time_message.setTextSize (TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                }
                                Log.e ("danacheckfinal", "final");

                            }


                            // Same field mapping and follow-up text as status "2". Only the count
                            // in the Chinese claim messages differs.
                            if (postcode1.equalsIgnoreCase("3")) {
                                Log.e("danacheckhere","3");
                                String aaa1= aaaa[2];
                                String bbb1= aaaa[3];
                                String ccc1= aaaa[4];
                                String ddd1= aaaa[5];
                                String eee1= aaaa[6];
                                String fff1= aaaa[7];
                                String ggg1= aaaa[8];
                                String hhh1= aaaa[9];
                                String iii1= aaaa[10];
                                String jjj1= aaaa[11];
                                String kkk1= aaaa[12];
                                String lll1= aaaa[13];
                                String mmm1= aaaa[14];
                                String nnn1= aaaa[15];



                                if(CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0)
                                {
                                    messagetitle.setText("訊息:");
                                    messagetitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_previous.setText("診所編號:" +aaa1);
                                    tv_qr_read_previous.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_engname.setText("診所名稱:"+ccc1);
                                    tv_qr_read_engname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_refnumber.setText("參考編號:"+eee1);
                                    tv_qr_read_refnumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_previous_date.setText("日期:"+fff1);
                                    tv_qr_read_previous_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_previous_time.setText("時間:"+ggg1);
                                    tv_qr_read_previous_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    Log.e ("danacheck2", "okornot?");

                                    nowtext.setVisibility(View.VISIBLE);
                                    tv_qr_read_second.setText("診所編號:" +hhh1);
                                    tv_qr_read_second.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_second_engname.setText("診所名稱:"+jjj1);
                                    tv_qr_second_engname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_second_refnumber.setText("參考編號:"+lll1);
                                    tv_qr_second_refnumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_second_date.setText("日期:"+mmm1);
                                    tv_qr_read_second_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_second_time.setText("時間:"+nnn1);
                                    tv_qr_read_second_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_message.setText("你已領取三次戒煙藥物試用裝");
                                    tv_qr_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);



                                }
                                else if(CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0)
                                {
                                    messagetitle.setText("讯息:");
                                    messagetitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_previous.setText("诊所编号:" +aaa1);
                                    tv_qr_read_previous.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_engname.setText("诊所名称:"+ccc1);
                                    tv_qr_read_engname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_refnumber.setText("参考编号:"+eee1);
                                    tv_qr_read_refnumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_previous_date.setText("日期:"+fff1);
                                    tv_qr_read_previous_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_previous_time.setText("时间:"+ggg1);
                                    tv_qr_read_previous_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);

                                    Log.e ("danacheck2", "okornot?");
                                    nowtext.setVisibility(View.VISIBLE);
                                    tv_qr_read_second.setText("诊所编号:" +hhh1);
                                    tv_qr_read_second.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_second_engname.setText("诊所名称:"+jjj1);
                                    tv_qr_second_engname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_second_refnumber.setText("参考编号:"+lll1);
                                    tv_qr_second_refnumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_second_date.setText("日期:"+mmm1);
                                    tv_qr_read_second_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_second_time.setText("时间:"+nnn1);
                                    tv_qr_read_second_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_message.setText("你已领取三次戒烟药物试用装");
                                    tv_qr_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);

                                }
                                else {

                                    messagetitle.setText("Message:");
                                    messagetitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_previous.setText("Clinic number:" +aaa1);
                                    tv_qr_read_previous.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_engname.setText("Clinic name:"+ccc1);
                                    tv_qr_read_engname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_refnumber.setText("Reference number:"+eee1);
                                    tv_qr_read_refnumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_previous_date.setText("Date:"+fff1);
                                    tv_qr_read_previous_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_previous_time.setText("Time:"+ggg1);
                                    tv_qr_read_previous_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    Log.e ("danacheck2", "okornot?");

                                    nowtext.setVisibility(View.VISIBLE);
                                    tv_qr_read_second.setText("Clinic number:" +hhh1);
                                    tv_qr_read_second.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_second_engname.setText("Clinic name:"+jjj1);
                                    tv_qr_second_engname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_second_refnumber.setText("Reference number:"+lll1);
                                    tv_qr_second_refnumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_second_date.setText("Date:"+mmm1);
                                    tv_qr_read_second_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_read_second_time.setText("Time:"+nnn1);
                                    tv_qr_read_second_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                    tv_qr_message.setText("You have received smoking cessation drug trial packs twice.");
                                    tv_qr_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15*scale);



                                }


                                if(CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0)
                                {
                                    tv_qr_read_second_time_message.setText("如你決定接受戒煙治療（包括藥物和輔導），你可以致電戒煙熱線1833 183預約免費戒煙服務或自費購買戒煙藥物。");
                                    tv_qr_read_second_time_message.setTextSize (TypedValue.COMPLEX_UNIT_SP, 15*scale);

                                }
                                else if(CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0)
                                {
                                    tv_qr_read_second_time_message.setText("如你决定接受戒烟治疗（包括药物和辅导），你可以致电戒烟热线1833 183预约免费戒烟服务或自费购买戒烟药物。");
                                    tv_qr_read_second_time_message.setTextSize (TypedValue.COMPLEX_UNIT_SP, 15*scale);

                                }
                                else
                                {
                                    tv_qr_read_second_time_message.setText("If you decide to receive smoking cessation treatment (including drug and counselling), you can call Quitline 1833 183 and book an appointment for free smoking cessation services.");
                                    tv_qr_read_second_time_message.setTextSize (TypedValue.COMPLEX_UNIT_SP, 15*scale);
                                }
                                Log.e ("danacheckfinal", "final");

                            }

                        }
                        catch  (Exception e) {

                            // Any exception in the display step, including an index past the end
                            // of the reply, is logged, and the reload below still happens.
                            Log.e("error", "no code");
                        }



                        // Relaunches this activity with its own intent, from which onCreate
                        // removed the "activity" extra, so the new instance fetches the history
                        // instead of posting again. The zero transitions make the swap show no
                        // animation.
                        finish ();
                        overridePendingTransition(0, 0);
                        startActivity(getIntent());
                        overridePendingTransition(0, 0);

                    } catch (IOException e) {
                    }

                }



                else {
                    // Reached with an empty ANDROID_ID, and nothing is posted. The toast goes
                    // through runOnUiThread because this code runs on the task's background
                    // thread.
                    Log.e ("danauuid33", android_device_id);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0)
                            {
                                Toast.makeText(getApplicationContext(), "此手機未能正常運作。", Toast.LENGTH_LONG).show();
                            }
                            else if(CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0)
                            {
                                Toast.makeText(getApplicationContext(), "此手机未能正常运作。", Toast.LENGTH_LONG).show();
                            }
                            else
                            {
                                Toast.makeText(getApplicationContext(), "This phone does not work properly。", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }



            }
            else
            {
                // Reached when the check value or the "B2" tag does not match; nothing is posted
                // and no reload happens.
                Log.e("danacheckcrc","Invalid Code");
                // views may only be changed on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0)
                        {
                            tv_qr_message.setText("二維碼錯碼");
                            iv_logo.setVisibility (View.GONE);
                        }
                        else if(CCMCPreferences.getStringForKey(getApplicationContext(), getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0)
                        {
                            tv_qr_message.setText("二维码错码");
                            iv_logo.setVisibility (View.GONE);
                        }
                        else {
                            tv_qr_message.setText("Invalid QRcode");
                            iv_logo.setVisibility (View.GONE);
                        }
                    }
                });

            }
            // Always null; the reply to the post is handled inside doInBackground.
            return null;
        }



        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }
    }

    /**
     * Posts the entered phone number with the visit's random code and a device id. The reply is
     * only logged.
     */
    private class sendphonenumber extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... args) {
            new DefaultHttpClient();
            String phone = null;
            String refno = null;
            String uuid = null;
            phone = args[0];
            refno = args[1];
            uuid = args[2];
            String android_device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            Log.e("danacheckphone",phone);
            Log.e("danacheckphone",refno);
            Log.e("danacheckphone",uuid);

            String response2 = null;
            try {
                URL url = new URL("https://apps.campaign.example/qscampaign/T1_callt2_qrcodecampaginsavephone.php");

                HttpURLConnection con = (HttpURLConnection) url.openConnection();

                con.setRequestMethod("POST");

                // Enable input and output streams
                con.setDoOutput(true);

                // The uuid comes from args[2], which the dialog fills from ANDROID_ID. A body
                // looks like "uuid=<id>&refno=ABC123&phonenumber=12345678".
                String urlParameters = "uuid=" + uuid  + "&refno=" + refno  + "&phonenumber=" + phone;
                Log.e("danacheckwarningpara", urlParameters);
                // Write the parameters to the output stream
                try(OutputStream os = con.getOutputStream()) {
                    byte[] input = urlParameters.getBytes(StandardCharsets.UTF_8);
                    os.write(input, 0, input.length);
                }

                // Read the response from the server
                try(BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()))) {
                    StringBuilder response = new StringBuilder();
                    String responseLine = null;
                    while ((responseLine = br.readLine()) != null) {
                        response.append(responseLine);
                    }
                    System.out.println(response.toString());
                    Log.e("danachecksurveywarning", response.toString());
                    response2 = response.toString();
                }
            } catch(IOException e) {
            }
            // null after an IOException; otherwise the joined reply text.
            return response2;

        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // nothing to log when the request failed
            if (result == null) {
                return;
            }
            String[] nextarr = result.split(",");

            // Log the result
            Log.e("danacheckfrom web phone", result);
        }
    }


    /**
     * True only when an active network exists and reports itself connected; false, for example,
     * with all networking switched off.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Builds a six-character code from a 36-symbol alphabet of uppercase letters and digits, which
     * gives 36^6 = 2,176,782,336 possible codes. Each call creates its own Random.
     */
    private String randomcode() {

        int length = 6;
        // The digits are spread among the letters, but each symbol appears once, so every symbol
        // has the same 1-in-36 chance at each position.
        char[] chars = "ABCDEF012GHIJKL345MNOPQR678STUVWXYZ9".toCharArray();
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < length; i++) {
            char c = chars[random.nextInt(chars.length)];
            sb.append(c);
        }
        String output = sb.toString();

        return (output);

    }


    /**
     * Returns the MD5 of s as 32 lowercase hex characters, or "" if hashing throws. Algorithm
     * names are matched without regard to case, so "md5" selects MD5.
     */
    public static final String md5(final String s) {
        final String MD5 = "md5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance(MD5);
            // getBytes() uses the platform default charset, which is UTF-8 on Android, so
            // non-ASCII fields are hashed as UTF-8.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < messageDigest.length; i++) {
                // %02X keeps two digits per byte, so byte 0x0A becomes "0A" and later "0a".
                // BigInteger.toString(16), used by the caller, drops leading zeros instead.
                hexString.append(String.format("%02X", messageDigest[i]));
            }

            String hexstring = hexString.toString().toLowerCase();

            return hexstring;


        } catch (Exception e) {
        }
        return "";
    }


    /**
     * XORs each character of a with the character of b at an offset equal to the length
     * difference, which aligns a with the end of b. b must be at least as long as a, or charAt
     * throws. Each XOR is an int appended as decimal text: "ab" with "xyz" pairs 'a' with 'y' and
     * 'b' with 'z', giving 24 and 24, so the result is "2424".
     */
    public String xorstring (String a, String b) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < a.length(); ++i) {
            sb.append((a.charAt(i) ^ b.charAt(Math.abs(a.length() - b.length()) + i)));

        }
        return sb.toString();
    }

    /**
     * Shows a dialog built from dialog_generalbox with a message and an icon. A status of
     * "success", in any case, picks the success image, and any other value picks the failure
     * image. The button label comes from the caller, and a null listener means the button only
     * closes the dialog.
     */
    public void alertbox(String status, String title,String message, String button) {

        Log.e ("danaalertbox", "callhere");
        // Create an alert dialog builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        // Inflate the custom view from the XML layout
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_generalbox, null);
        builder.setView(dialogView);
        builder.setPositiveButton(button,null);
        // Create and show the dialog
        AlertDialog dialog = builder.create();
        // The views are taken from dialogView rather than from the dialog, so they can be filled
        // before show().
        TextView clickableText = (TextView) dialogView.findViewById(R.id.clickable_text);
        ImageView img = (ImageView) dialogView.findViewById(R.id.msgicon);
        clickableText.setText(message);

        if (status.equalsIgnoreCase("success")) {
            Log.e ("danaalertcheckicon", "success");

            img.setImageResource(R.drawable.successget);

        } else {
            Log.e ("danaalertcheckicon", "fail");
            img.setImageResource(R.drawable.failget);
        }

        // The window attributes are changed after create() and before show(), making the dialog
        // full-width, as tall as its content, and centred.
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT; // Adjust the width as needed
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT; // Wrap content for height
            layoutParams.gravity = Gravity.CENTER; // Center the dialog

            window.setAttributes(layoutParams);
        }

        dialog.show();
    }

    /**
     * Shows the personal data notice in traditional Chinese. The body comes from
     * dialog_custom_view, which the simplified version shares, so only the title and the close
     * button differ.
     */
    private void showPopup_chi() {
        // Create an alert dialog builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("收集個人資料公告");
        // Inflate the custom view from the XML layout
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_custom_view, null);
        builder.setView(dialogView);
        builder.setPositiveButton("關閉",null);
        // Create and show the dialog
        AlertDialog dialog = builder.create();

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT; // Adjust the width as needed
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT; // Wrap content for height
            layoutParams.gravity = Gravity.CENTER; // Center the dialog

            window.setAttributes(layoutParams);
        }

        dialog.show();
    }

    /**
     * Same notice with a simplified Chinese title and button, on the same layout.
     */
    private void showPopup_simchi() {
        // Create an alert dialog builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("收集个人资料公告");
        // Inflate the custom view from the XML layout
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_custom_view, null);
        builder.setView(dialogView);
        builder.setPositiveButton("关闭",null);
        // Create and show the dialog
        AlertDialog dialog = builder.create();

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT; // Adjust the width as needed
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT; // Wrap content for height
            layoutParams.gravity = Gravity.CENTER; // Center the dialog

            window.setAttributes(layoutParams);
        }

        dialog.show();
    }

    /**
     * English notice, using its own layout dialog_custom_view_en and the same window sizing.
     */
    private void showPopup_en() {
        // Create an alert dialog builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Notice of Collection of Personal Data");
        // Inflate the custom view from the XML layout
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_custom_view_en, null);
        builder.setView(dialogView);
        builder.setPositiveButton("Close",null);
        // Create and show the dialog
        AlertDialog dialog = builder.create();

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT; // Adjust the width as needed
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT; // Wrap content for height
            layoutParams.gravity = Gravity.CENTER; // Center the dialog

            window.setAttributes(layoutParams);
        }

        dialog.show();
    }
    /**
     * Returns the capitalised English ordinal for 1 to 100, so 21 gives "Twenty-first". Any other
     * number throws IllegalArgumentException.
     */
    public static String toOrdinalWord(int number) {
        if (number < 1 || number > 100) {
            throw new IllegalArgumentException("Invalid number: " + number);
        }

        // Index 0 holds "" so each word sits at its own number; the range check keeps index 0 from
        // being used.
        String[] ordinalWords = {"", "first", "second", "third", "fourth", "fifth", "sixth", "seventh", "eighth", "ninth", "tenth",
                "eleventh", "twelfth", "thirteenth", "fourteenth", "fifteenth", "sixteenth", "seventeenth", "eighteenth",
                "nineteenth", "twentieth", "twenty-first", "twenty-second", "twenty-third", "twenty-fourth",
                "twenty-fifth", "twenty-sixth", "twenty-seventh", "twenty-eighth", "twenty-ninth", "thirtieth",
                "thirty-first", "thirty-second", "thirty-third", "thirty-fourth", "thirty-fifth", "thirty-sixth",
                "thirty-seventh", "thirty-eighth", "thirty-ninth", "fortieth", "forty-first", "forty-second", "forty-third",
                "forty-fourth", "forty-fifth", "forty-sixth", "forty-seventh", "forty-eighth", "forty-ninth", "fiftieth",
                "fifty-first", "fifty-second", "fifty-third", "fifty-fourth", "fifty-fifth", "fifty-sixth", "fifty-seventh",
                "fifty-eighth", "fifty-ninth", "sixtieth", "sixty-first", "sixty-second", "sixty-third", "sixty-fourth",
                "sixty-fifth", "sixty-sixth", "sixty-seventh", "sixty-eighth", "sixty-ninth", "seventieth", "seventy-first",
                "seventy-second", "seventy-third", "seventy-fourth", "seventy-fifth", "seventy-sixth", "seventy-seventh",
                "seventy-eighth", "seventy-ninth", "eightieth", "eighty-first", "eighty-second", "eighty-third", "eighty-fourth",
                "eighty-fifth", "eighty-sixth", "eighty-seventh", "eighty-eighth", "eighty-ninth", "ninetieth", "ninety-first",
                "ninety-second", "ninety-third", "ninety-fourth", "ninety-fifth", "ninety-sixth", "ninety-seventh",
                "ninety-eighth", "ninety-ninth", "hundredth"};

        String  word = ordinalWords[number];
        // Only the first character is upper-cased, so hyphenated words keep the rest lowercase:
        // "twenty-first" becomes "Twenty-first".
        return Character.toUpperCase(word.charAt(0)) + word.substring(1);
    }
}
