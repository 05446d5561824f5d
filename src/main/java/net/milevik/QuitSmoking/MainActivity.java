/*
 * Hosts the app's bottom-tab screen. onCreate sets up the Facebook SDK, Firebase analytics and
 * messaging, the header share button and the status bar, and then setupView builds one tab per
 * fragmentArray entry, with its title and icon chosen from the stored language preference. Each
 * tab's tag is its localized title, and onTabChanged maps that tag back to an index in tabid to
 * recolour labels, log analytics events and set the header title. onBackPressed and testDoubleBack
 * share backPressTimes, currentTab, previousTab and isBackPressed so that the activity exits only
 * after repeated back presses on the same tab. Static fields filled in onCreate let static helpers
 * such as phonecall, changeToTab and postMessage reach this activity.
 */
package net.milevik.QuitSmoking;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTabHost;

import ccmc.button.CCMCFunctionButton;
import ccmc.button.CCMCHoverButton;
import ccmc.devices.CCMCPreferences;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.widget.ShareDialog;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.NameValuePair;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.client.ClientProtocolException;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.client.entity.UrlEncodedFormEntity;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.client.methods.CloseableHttpResponse;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.client.methods.HttpPost;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.impl.client.CloseableHttpClient;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.impl.client.HttpClients;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.message.BasicNameValuePair;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends FragmentActivity implements TabHost.OnTabChangeListener {
    /**
     * Created in onCreate and fed every activity result in onActivityResult, so Facebook login and
     * share callbacks registered on it are delivered; it is static so other classes can reach it.
     */
    public static CallbackManager callbackManager;
    private static LoginManager loginManager;
    private TextView loginStatus;

    public static FirebaseAnalytics mFirebaseAnalytics;
    public static AlarmManagerBoroadcastReceiver alarm;
    private String SENDER_ID = "YOUR_SENDER_ID";
    private static final String TAG = "FragmentTabs";

    /**
     * Assigned in setupView; changeToTab, the FCM token listener and the back handling all
     * dereference it, so none of them may run before setupView.
     */
    private static FragmentTabHost mTabHost;

    /**
     * Index of the tab last selected through onTabChanged, starting at 0 to match the first tab.
     * onTabChanged reads it to grey the old label before overwriting it, and onBackPressed
     * branches on it.
     */
    private int tabid = 0;

    public static RelativeLayout headerview;
    public static TextView title;

    /**
     * Set in onCreate for the static phonecall method and the static Facebook toast runnable,
     * which have no instance of their own.
     */
    static Activity mActivity;
    static Context mContext;

    /**
     * Request code sent with the CALL_PHONE permission request and matched in
     * onRequestPermissionsResult to finish the pending call.
     */
    private static final int CALL_PHONE_REQUEST = 101;

    Context context;
    SharedPreferences prefs;
    TabHost.TabSpec tabSpec;

    /**
     * One fragment per tab, in tab order; entry i pairs with iconArray[i] and with the title
     * string resources numbered i+1, so both arrays must keep the same length and order.
     */
    private Class fragmentArray[] = { Tab1_failed2.class, Tab4.class,Tab3.class, Tab5.class};

    TextView textView;
    private int iconArray[] = { R.drawable.tab1button, R.drawable.tab2button,R.drawable.tab3button, R.drawable.tab5button };

    Boolean doubleBackToExitPressedOnce = false;
    /**
     * Back presses counted on the current tab by testDoubleBack: 0 before any, 1 after the first,
     * 2 after the warning toast; a press while it is 2 exits.
     */
    Integer backPressTimes = 0;

    /**
     * 999 matches no tab index, so the first back press counts as a change of tab and resets the
     * counter.
     */
    Integer currentTab = 999;

    Integer previousTab = 999;

    /**
     * Runs the delayed reset of backPressTimes; pending resets are removed whenever a back press
     * comes from a different tab.
     */
    Handler resetPressTime = new Handler();

    /**
     * Raised by onBackPressed just before it switches tabs itself; onTabChanged then skips
     * analytics, the pressed flag and the title update, and lowers it again.
     */
    Boolean isBackPressed = false;

    public static final String EXTRA_MESSAGE = "message";
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    String regid;

    /**
     * Points at the latest created activity so code elsewhere can call instance methods such as
     * changeLang.
     */
    public static MainActivity instance;

    private static final String FACEBOOK_APPID = "YOUR_FACEBOOK_APP_ID";//fill in your facebooke app id
    private static final String FACEBOOK_PERMISSION = "stream.publish";
    /**
     * Built in onCreate with its ShareDialog attached; the static post methods use it, so they
     * need onCreate to have run first.
     */
    public static FacebookConnector facebookConnector;


    /**
     * Forwarding to callbackManager is what lets the Facebook login and share dialogs report their
     * results, since both come back through this activity result.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Logs and hands the share to facebookConnector.doShare; facebookConnector is only set once
     * onCreate has run.
     */
    public static void postMessageWithBundle(Bundle bundle){
        Log.d("activity", "postMessage (FB) on Java");

        //execute the shareProcess
        facebookConnector.doShare();
    }

    /**
     * Takes the same path as postMessageWithBundle, delegating the share to
     * facebookConnector.doShare.
     */
    public static void postMessage(String postMsg, String postTitle){
        Log.d("activity", "postMessage (FB) on Java");

        //execute the shareProcess
        facebookConnector.doShare();
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The SDK is set up before CallbackManager and ShareDialog are created; the inline
        // assignment also fills the context field that FirebaseAnalytics uses further down.
        FacebookSdk.sdkInitialize(context = getApplicationContext());
        //get FB callback manager
        callbackManager = CallbackManager.Factory.create();
        instance = this;
        alarm = new AlarmManagerBoroadcastReceiver();

        // The listener runs on the main thread once the token is ready, which cannot happen before
        // onCreate returns, so setupView at the end of onCreate has already filled mTabHost. A
        // failed task returns early, leaving labels uncoloured and nothing sent.
        FirebaseMessaging.getInstance().getToken()
        .addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                    return;
                }
                // Paints tab 0's label black and the rest grey (100,100,100), marking the first
                // tab as selected in line with tabid's starting value of 0.
                for (int i = 0; i < fragmentArray.length; i++) {
                    View view = mTabHost.getTabWidget().getChildTabViewAt(i);
                    TextView textView = (TextView) view.findViewById(R.id.tv_icon);
                    if (i == 0) {
                        textView.setTextColor(Color.rgb(000, 000, 000));
                    }
                    else{
                        textView.setTextColor(Color.rgb(100, 100, 100));
                    }
                }
                // Get new FCM registration token
                String token = task.getResult();

                Log.d(TAG, "Refreshed token: " + token);
                // Hands the token to sendtoserver, which posts it on its own thread.
                sendtoserver(token);
            }
        });

        // These must be set before the window code below, which reads mActivity.
        mContext = this;
        mActivity = this;

        facebookConnector = new FacebookConnector(FACEBOOK_APPID, this, getApplicationContext(), new String[]{FACEBOOK_PERMISSION});
        // The share dialog registers on the same callbackManager that onActivityResult feeds, so
        // share results reach facebookConnector.shareCallback.
        facebookConnector.shareDialog = new ShareDialog(this);
        facebookConnector.shareDialog.registerCallback(
            callbackManager,
            facebookConnector.shareCallback
        );

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        headerview = (RelativeLayout) findViewById(R.id.headerview);
        ImageView logoImage = (ImageView) headerview.findViewById(R.id.logo);
        ImageButton blogo = (ImageButton) headerview.findViewById(R.id.callbutton);
        title = (TextView) headerview.findViewById(R.id.headertext);

        // The stored language is read with langchi as the fallback; only an exact match with
        // langchi gives the Traditional Chinese description, and every other value gets the
        // English one.
        if(CCMCPreferences.getStringForKey(MainActivity.this, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            //  Chinese Traditional
            blogo.setContentDescription("分享");
        }else{ //English or Simplified Chinese
            blogo.setContentDescription ("Share");
        }
        blogo.setOnTouchListener(new CCMCHoverButton());

        // The share action is wrapped in a Runnable and handed to CCMCFunctionButton, which is
        // then installed as the click listener, while CCMCHoverButton handles touches.
        Runnable r = new Runnable(){
            public void run() {
                mailQuitSmokeShare();
                Log.e("share function click", "clcik me");
            }
        };
        CCMCFunctionButton b = new CCMCFunctionButton();
        b.initWithAction(blogo, r);
        blogo.setOnClickListener(b);

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) blogo.getLayoutParams();
        // With a system font scale above 1.0 the button grows to 120% and gets a 20-pixel right
        // margin; otherwise the scale and margins go back to 1.0 and 0. setLayoutParams afterwards
        // applies the margin change.
        if ( getResources().getConfiguration().fontScale > 1.0f) {
            blogo.setScaleX(1.2f);
            blogo.setScaleY(1.2f);
            layoutParams.setMargins(0,0,20,0);
        } else {
            blogo.setScaleX(1.0f);
            blogo.setScaleY(1.0f);
            layoutParams.setMargins(0,0,0,0);
        }
        blogo.setLayoutParams(layoutParams);


        // Clearing the translucent flag and asking for system bar backgrounds allows
        // setStatusBarColor to take effect; that call only exists from API 21, hence the check.
        Window window = mActivity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= 21)
            window.setStatusBarColor(ContextCompat.getColor(mActivity, R.color.statusbar));

        // Runs last, after the header views are bound, and fills mTabHost for the token listener
        // and the back handling.
        setupView();
    }

    /**
     * Builds a plain-text send intent whose body is emailBody followed by the Android and iOS
     * store links, e.g. "emailBody \n Android: <play link> \n iOS: <store link>", and lets the
     * user pick the target app from a chooser titled with mailTo.
     */
    public void mailQuitSmokeShare(){
        String mailTo = "subject";
        String subject = "subject";

        String emailBody = "emailBody";
        String playURLTitle = "Android:";
        String iosURLTitle = "iOS:";
        String playURL = "https://play.google.com/store/apps/details?id=net.milevik.QuitSmoking";
        String iosURL = "https://apps.apple.com/hk/app/id440660337";

        String message = String.format("%s \n %s %s \n %s %s", emailBody, playURLTitle, playURL, iosURLTitle, iosURL);

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, message);
        startActivity(Intent.createChooser(emailIntent, mailTo));
    }

    /**
     * The post runs on a new thread because network calls on the main thread throw
     * NetworkOnMainThreadException on Android; failures are only printed, with no retry.
     */
    private void sendtoserver(String token) {
        Log.e("devcheckwhathappen", "whathappen");
        new Thread() {
            public void run() {
                try {
                    // ANDROID_ID is sent as the uuid field next to the token, so the server can
                    // tie the token to this device.
                    String UUID = Settings.Secure.getString(MainActivity.this.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    // Try-with-resources closes the client and then the response even when execute
                    // throws.
                    try (CloseableHttpClient httpClient = HttpClients.createDefault()) {
                        HttpPost httpPost = new HttpPost("https://pushserver.example/admin/T1_callt2_storetoken.php");
                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                        nameValuePairs.add(new BasicNameValuePair("token", token));
                        nameValuePairs.add(new BasicNameValuePair("uuid", UUID));
                        nameValuePairs.add(new BasicNameValuePair("device", "android"));

                        Log.e("devchecktoken", token);
                        // The three pairs are sent URL-form-encoded as token, uuid and
                        // device=android.
                        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                        //Execute HTTP Post Request
                        try (CloseableHttpResponse response = httpClient.execute(httpPost)) {
                            Log.e(TAG, "devcheck response of post = " + response.toString());
                        }
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public void onResume() {
        super.onResume();
    }


    /**
     * Refreshes the header and the tab labels after a language change. The header follows the
     * stored preference, while the tab labels follow para.
     */
    public void changeLang(String para) {
        String lang = para;
        Log.e("lanpara", lang);
        headerview = (RelativeLayout) findViewById(R.id.headerview);
        ImageView logoImage = (ImageView) headerview.findViewById(R.id.logo);
        ImageButton blogo = (ImageButton) headerview.findViewById(R.id.callbutton);
        title = (TextView) headerview.findViewById(R.id.headertext);

        // The first test passes langchi as the fallback and the second passes simplangchi, so the
        // simplified branch is reached only when the stored value differs from langchi and equals
        // simplangchi; anything else falls to English.
        if (CCMCPreferences.getStringForKey(MainActivity.this, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            logoImage.setBackgroundResource(R.drawable.nav_logo_en);
            blogo.setBackgroundResource(R.drawable.btn_hotline);
            blogo.setContentDescription("戒煙熱線");
            title.setText("設定");
        }

        else if (CCMCPreferences.getStringForKey(MainActivity.this, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0) {
            logoImage.setBackgroundResource(R.drawable.nav_logo_en);
            blogo.setBackgroundResource(R.drawable.btn_hotline);
            blogo.setContentDescription("戒烟热线");
            title.setText("设定");
        }

        else {

            logoImage.setBackgroundResource(R.drawable.nav_logo_en);
            blogo.setBackgroundResource(R.drawable.btn_quitline_en);
            blogo.setContentDescription("Quitline");
            title.setText("Settings");
        }
        // Relabels each existing tab's tv_icon view in place; the tab tags set in setupView stay
        // unchanged.
        for (int i = 0; i < fragmentArray.length; i++) {
            View view = mTabHost.getTabWidget().getChildTabViewAt(i);
            TextView tab_text = (TextView) view.findViewById(R.id.tv_icon);
            Log.e("mainactla??",CCMCPreferences.getStringForKey(MainActivity.this, "devlang", "").toString());
            // para picks the resource suffix: none for "c", "a" for "s", "eng" otherwise; e.g. i=0
            // with the English branch loads title_activity_tab1eng.
            if(lang=="c") {
                tab_text.setText(getString(getResources().getIdentifier(String.format("title_activity_tab%d",i+1), "string", "net.milevik.QuitSmoking")));
                Log.e("mainactivityline509","line509chidev");
            }else if(lang=="s") {
                tab_text.setText(getString(getResources().getIdentifier(String.format("title_activity_tab%da",i+1), "string", "net.milevik.QuitSmoking")));
                Log.e("mainactivityline509","line509chidev");
            }else {
                tab_text.setText(getString(getResources().getIdentifier(String.format("title_activity_tab%deng",i+1), "string", "net.milevik.QuitSmoking")));
                Log.e("mainactivityline509","line509endev");
            }
        }


    }



    // setup tab view
    private void setupView() {
        Log.d("xxx", "a8");
        // setup must come before addTab; realtabcontent is the container the FragmentTabHost puts
        // each tab's fragment into, and registering this activity routes every tab switch through
        // onTabChanged.
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        Log.d("xxx", "a9");
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        Log.d("xxx", "a10");
        mTabHost.getTabWidget().setDividerDrawable(null);
        Log.d("xxx", "a11");
        mTabHost.setOnTabChangedListener(this);
        Log.d("xxx", "a12");

        int count = fragmentArray.length;
        Log.d("xxx","a1");

        // Adds one tab per fragmentArray entry, re-reading the language preference for each so all
        // tabs share one language.
        for (int i = 0; i < count; i++) {
            Log.d("xxx","ab");
        Log.d("xxxd", CCMCPreferences.getStringForKey(MainActivity.this, getString(R.string.langprefs), getString(R.string.langchi)));
        Log.d("xxxd",getString(R.string.langchi));
            Log.d("xxx","abgg");
            if (CCMCPreferences.getStringForKey(MainActivity.this, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                Log.d("xxa","ac1");
                Log.d("xxb", String.format("title_activity_tab%d",i+1));
                // The tab tag is the localized title itself, e.g. index 0 under Traditional
                // Chinese uses title_activity_tab1; onTabChanged matches tags against all three
                // language variants of each title.
                TabHost.TabSpec tab = mTabHost.newTabSpec(getString(getResources().getIdentifier(String.format("title_activity_tab%d",i+1), "string", "net.milevik.QuitSmoking"))).setIndicator(getTabItemView(i));
                Log.d("xxx","ac2");
                mTabHost.addTab(tab, fragmentArray[i], null);
                Log.d("xxx","ac3");

                Log.d("xxx","ac4");
            }else if (CCMCPreferences.getStringForKey(MainActivity.this, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0){
                Log.d("xxa","ac1");
                Log.d("xxb", String.format("title_activity_tab%da",i+1));
                TabHost.TabSpec tab = mTabHost.newTabSpec(getString(getResources().getIdentifier(String.format("title_activity_tab%da",i+1), "string", "net.milevik.QuitSmoking"))).setIndicator(getTabItemView(i));
                Log.d("xxx","ac2");
                mTabHost.addTab(tab, fragmentArray[i], null);
                Log.d("xxx","ac3");

                Log.d("xxx","ac4");
        }
            else {
                //  English
                Log.d("xxx", "ad");
                // English titles use the "eng" suffix, e.g. index 2 gives title_activity_tab3eng.
                TabHost.TabSpec tab = mTabHost.newTabSpec(getString(getResources().getIdentifier(String.format("title_activity_tab%deng", i + 1), "string", "net.milevik.QuitSmoking"))).setIndicator(getTabItemView(i));
                mTabHost.addTab(tab, fragmentArray[i], null);
                Log.d("xxx", "ad");
                Log.d("xxx", "ad");
            }
        }

    }


    /**
     * Inflates one bottom-bar item with the icon at iconArray[index] and a label chosen by the
     * same language rules as setupView; the caller attaches it as the tab indicator.
     */
    private View getTabItemView(final int index) {

        View view = LayoutInflater.from(this).inflate(R.layout.c_view_idle_bottom_navi, null);
        view.setBackgroundResource(R.drawable.nav_frame_base);

        ImageView imageView = (ImageView) view.findViewById(R.id.iv_icon);
        imageView.setImageResource(iconArray[index]);

        // The field is overwritten on every call, so after setupView it holds the last tab's
        // label.
        textView = (TextView) view.findViewById(R.id.tv_icon);
        if (CCMCPreferences.getStringForKey(MainActivity.this, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            // setText with an int loads the string resource found by getIdentifier; getIdentifier
            // returns 0 when the name is not found, which setText cannot load.
            textView.setText(getResources().getIdentifier(String.format("title_activity_tab%d",index+1), "string", "net.milevik.QuitSmoking"));
            textView.setContentDescription("按扭：" + textView.getText());

            // In the Traditional Chinese branch only, the icon is reported to accessibility
            // services as a Button with a Click action, and the label gets a spoken description
            // built from its text.
            ViewCompat.setAccessibilityDelegate(imageView, new AccessibilityDelegateCompat() {

                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setClassName(android.widget.Button.class.getName());
                    AccessibilityNodeInfoCompat.AccessibilityActionCompat action =
                            new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK,
                                    "Click");
                    info.addAction(action);
                }
            });

            Log.e("mainactivityline575","line575chi");
        } else if (CCMCPreferences.getStringForKey(MainActivity.this, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0){
            textView.setText(getResources().getIdentifier(String.format("title_activity_tab%da",index+1), "string", "net.milevik.QuitSmoking"));
            Log.e("mainactivityline575","line575chi");
        } else{

            textView.setText(getResources().getIdentifier(String.format("title_activity_tab%deng",index+1), "string", "net.milevik.QuitSmoking"));
            Log.e("mainactivityline578","line578en");
        }

        return view;
    }

    /**
     * Static so fragments can switch tabs without holding this activity; it needs mTabHost from
     * setupView, and the switch goes through onTabChanged.
     */
    public static void changeToTab(int index){
        mTabHost.setCurrentTab(index);
    }

    @Override
    public void onTabChanged(String tabId) {
        Log.d("FragmentTabs", "onTabChanged(): tabId=" + tabId);

       headerview = (RelativeLayout) findViewById(R.id.headerview);
            title = (TextView) headerview.findViewById(R.id.headertext);
        // tabid still holds the previous selection here; it is overwritten by the matching branch
        // below.
        View view = mTabHost.getTabWidget().getChildTabViewAt(tabid);
        TextView textView = (TextView) view.findViewById(R.id.tv_icon);
        textView.setTextColor(Color.rgb(100, 100, 100));




        // A tag matches a tab if it equals any of its three localized titles, since setupView uses
        // whichever language was active as the tag.
        if (tabId.equals(getString(R.string.title_activity_tab1)) || tabId.equals(getString(R.string.title_activity_tab1a)) || tabId.equals(getString(R.string.title_activity_tab1eng))) {
            tabid = 0;
                // When onBackPressed caused this switch, the analytics, pressed flag and title are
                // skipped and the flag is lowered, so one raise covers exactly one switch.
                if (isBackPressed != true) {
                    // Clears the stored pressed flag that testDoubleBack sets, since the user has
                    // moved to a tab.
                    CCMCPreferences.setBoolForKey(mContext,getString(R.string.pressed),false);
                    Log.d("FragmentTabs", "LOGLOG" + tabId);
                    Bundle bundle = new Bundle();
                    bundle.putString("button_id", tabId);
                    FlurryAgent.logEvent("Progress");
                    // Each tab logs a named Flurry event and a Firebase event carrying the tag as
                    // button_id.
                    mFirebaseAnalytics.logEvent("overview_progress", bundle);
                    Log.e("devcheklan",CCMCPreferences.getStringForKey(this, getString(R.string.langprefs), getString(R.string.simplangchi)));
                    if (CCMCPreferences.getStringForKey(this, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                        title.setText("進度");
                        title.setTextColor(Color.BLACK);
                    } else if (CCMCPreferences.getStringForKey(MainActivity.this, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0){
                        title.setText("进度");
                        title.setTextColor(Color.BLACK);
                    Log.e("devcheklan","schi");
                    }else{
                        Log.e("devcheklan","eng");
                        title.setTextColor(Color.BLACK);
                        title.setText("Progress");
                    }
                } else {
                    isBackPressed = false;
                }




        }
        else if (tabId.equals(getString(R.string.title_activity_tab2)) || tabId.equals(getString(R.string.title_activity_tab2a)) || tabId.equals(getString(R.string.title_activity_tab2eng))) {
            // Second tab, index 1: same steps as the first tab, with the HealthInfo and
            // overview_health events and a progress title.
            tabid = 1;
                if (isBackPressed != true) {
                    CCMCPreferences.setBoolForKey(mContext,getString(R.string.pressed),false);
                    Log.d("FragmentTabs", "LOGLOG" + tabId);
                    FlurryAgent.logEvent("HealthInfo");
                    Bundle bundle = new Bundle();
                    bundle.putString("button_id", tabId);
                    mFirebaseAnalytics.logEvent("overview_health", bundle);
                    if (CCMCPreferences.getStringForKey(this, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi))== 0) {
                        title.setText("戒煙進度");
                        title.setTextColor(Color.BLACK);
                    }else if (CCMCPreferences.getStringForKey(this, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi))== 0){
                        title.setText("戒烟进度");
                        title.setTextColor(Color.BLACK);
                    }else{
                        title.setText("Progress");
                        title.setTextColor(Color.BLACK);
                    }
                } else {
                    isBackPressed = false;
                }
        }
        else if (tabId.equals(getString(R.string.title_activity_tab3)) || tabId.equals(getString(R.string.title_activity_tab3a)) || tabId.equals(getString(R.string.title_activity_tab3eng))) {
            // Third tab, index 2: same steps, with CravingRelief and overview_craving events and a
            // health-info title.
            tabid = 2;
                if (isBackPressed != true) {
                    CCMCPreferences.setBoolForKey(mContext,getString(R.string.pressed),false);
                    Log.d("FragmentTabs", "LOGLOG" + tabId);
                    FlurryAgent.logEvent("CravingRelief");
                    Bundle bundle = new Bundle();
                    bundle.putString("button_id", tabId);
                    mFirebaseAnalytics.logEvent("overview_craving", bundle);
                    if (CCMCPreferences.getStringForKey(this, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                        title.setText("健康資訊");
                        title.setTextColor(Color.BLACK);
                    }else if (CCMCPreferences.getStringForKey(this, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0){
                        title.setText("健康资讯");
                        title.setTextColor(Color.BLACK);
                    }else{
                        title.setText("Health Info");
                        title.setTextColor(Color.BLACK);
                    }
                } else {
                    isBackPressed = false;
                }
        }
        else if (tabId.equals(getString(R.string.title_activity_tab4)) || tabId.equals(getString(R.string.title_activity_tab4a)) || tabId.equals(getString(R.string.title_activity_tab4eng))) {
            // Fourth tab, index 3: same steps, with StarTalk and overview_star events and a
            // settings title.
            tabid = 3;
                if (isBackPressed != true) {
                    CCMCPreferences.setBoolForKey(mContext,getString(R.string.pressed),false);

                    FlurryAgent.logEvent("StarTalk");
                    Bundle bundle = new Bundle();
                    bundle.putString("button_id", tabId);
                    mFirebaseAnalytics.logEvent("overview_star", bundle);
                    if (CCMCPreferences.getStringForKey(this, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                        title.setText("設定");
                        title.setTextColor(Color.BLACK);
                    }else if (CCMCPreferences.getStringForKey(this, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0){
                        title.setText("设定");
                        title.setTextColor(Color.BLACK);
                    }else{
                        title.setText("Settings");
                        title.setTextColor(Color.BLACK);
                    }
                } else {
                    isBackPressed = false;
                }
        }
        else if (tabId.equals(getString(R.string.title_activity_tab5)) || tabId.equals(getString(R.string.title_activity_tab4a)) || tabId.equals(getString(R.string.title_activity_tab5eng))) {
            tabid = 4;
                if (isBackPressed != true) {
                    CCMCPreferences.setBoolForKey(mContext,getString(R.string.pressed),false);
                    FlurryAgent.logEvent("Settings");
                    Bundle bundle = new Bundle();
                    bundle.putString("button_id", tabId);
                    mFirebaseAnalytics.logEvent("overview_setting", bundle);
                    tabid = 4;
                    if (CCMCPreferences.getStringForKey(this, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                        title.setText("設定");
                        title.setTextColor(Color.BLACK);
                    }else if (CCMCPreferences.getStringForKey(this, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0){
                        title.setText("设定");
                        title.setTextColor(Color.BLACK);
                    }else{
                        title.setText("Settings");
                        title.setTextColor(Color.BLACK);
                    }
                } else {
                    isBackPressed = false;
                }
        }

        if (tabId != getString(R.string.title_activity_tab1) || tabId != getString(R.string.title_activity_tab1a) || tabId != getString(R.string.title_activity_tab1eng)) {
            headerview.setVisibility(View.VISIBLE);
        }


        // Paints the label of the tab just selected black, using the tabid set above.
        View newtabview = mTabHost.getTabWidget().getChildTabViewAt(tabid);
        TextView newtextView = (TextView) newtabview.findViewById(R.id.tv_icon);
        newtextView.setTextColor(Color.rgb(000, 000, 000));
    }


    /**
     * Static so other screens can start a quitline call. It logs the tap and shows a confirm
     * dialog; Call either dials at once or first asks for CALL_PHONE, and the call is then
     * finished in onRequestPermissionsResult.
     */
    public static void phonecall() {

        Bundle bundle = new Bundle();
        bundle.putInt("button_id", R.id.callbutton);
        mFirebaseAnalytics.logEvent("overview_quitline", bundle);
        // Only an exact langchi match gives the Chinese texts; Simplified Chinese and English both
        // get the English dialog.
        final boolean isEng = CCMCPreferences.getStringForKey(mActivity, mActivity.getString(R.string.langprefs), mActivity.getString(R.string.langchi)).compareTo(mActivity.getString(R.string.langchi)) != 0;
        ((Activity)mContext).runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder dlgAlert = new AlertDialog.Builder(mContext);
                String a,b,c,d;
                if (!isEng) {
                    a = "戒煙熱線 1833 183";
                    b = "此為香港電話號碼，如非本地使用者請注意。";
                    c = "確定";
                    d = "取消";
                } else {
                    a = "Quitline 1833 183";
                    b = "This is a Hong Kong phone number.\nBeware if you are not a local user.";
                    c = "Call";
                    d = "Skip";
                }
                dlgAlert.setTitle(a);
                dlgAlert.setMessage(b);

                // add a button
                dlgAlert.setPositiveButton(c,  new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        FlurryAgent.logEvent("Quitline");

                        final Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + "1833183"));

                        // Without CALL_PHONE, ACTION_CALL cannot start, so permission is requested
                        // instead and the call continues in onRequestPermissionsResult with
                        // CALL_PHONE_REQUEST.
                        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.CALL_PHONE)) {
                                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CALL_PHONE}, CALL_PHONE_REQUEST);
                            } else {
                                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CALL_PHONE}, CALL_PHONE_REQUEST);
                            }
                        } else {
                            mContext.startActivity(intent);
                        }
                    }
                });

                // add cancel button
                dlgAlert.setNegativeButton(d,  new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                dlgAlert.show();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case CALL_PHONE_REQUEST: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + "1833183"));
                    mContext.startActivity(intent);
                } else {
                    // When permission is refused, ACTION_DIAL opens the dialer with the number
                    // filled in, which needs no permission, so the user can still place the call
                    // by hand.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "1833183", null)));
                }
                return;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.setReportLocation(false);
        new FlurryAgent.Builder().build(this, "YOUR_FLURRY_API_KEY");
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }


    /**
     * @return the stored registration ID, or an empty string if there is none
     * or the app version has changed.
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId == null || registrationId.length() == 0) {
            Log.i("MainActivity", "Registration not found.");
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i("MainActivity", "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * @return Application's {@code SharedPreferences}.
     */
    private SharedPreferences getGCMPreferences(Context context) {
        // Uses a private preferences file named after this class, separate from the prefs read
        // through CCMCPreferences.
        return getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
        // versionCode is what getRegistrationId compares against the stored version, so a new app
        // build makes the stored ID count as stale.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private void registerInBackground() {
    }

    private void sendRegistrationIdToBackend() {
        Log.d("MainActivity", "Device registered, registration ID=" + regid);
    }

    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId registration ID
     */
    private void storeRegistrationId(Context context, String regId) {
        // commit writes synchronously, so the ID and its version are both saved when it returns.
        final SharedPreferences prefs = getGCMPreferences(context);
        int appVersion = getAppVersion(context);
        Log.i(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.commit();
    }

    public void updateLoginStatus() {
    }

    /**
     * The handler and runnable are static; running the runnable shows a long toast, in Chinese
     * when the stored language equals langchi and in English otherwise, and it reads mContext and
     * mActivity from onCreate.
     */
    public static final Handler mFacebookHandler = new Handler();
    public static final Runnable mUpdateFacebookNotification = new Runnable() {
        public void run() {
            Toast.makeText(mContext, CCMCPreferences.getStringForKey(mContext, mActivity.getString(R.string.langprefs), mActivity.getString(R.string.langchi)).compareTo(mActivity.getString(R.string.langchi)) == 0 ? "Facebook 分享成功 !" : "Facebook share successfully!", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Starts a Facebook login asking for public_profile and user_friends. The result comes back
     * through onActivityResult and callbackManager, so registering the callback right after
     * starting the login still catches it.
     */
    public void doLogin() {

        loginManager = LoginManager.getInstance();
        List<String> permissions = Arrays.asList("public_profile", "user_friends");
        loginManager.logInWithReadPermissions(this, permissions);
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                // On success a short toast shows the access token's string form; cancel and error
                // are silently ignored.
                Toast.makeText(getApplicationContext(), loginResult.getAccessToken().toString(), Toast.LENGTH_SHORT).show();
                Log.i("Login", "Login Sucess");
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
            }

        });

    }

    @Override
    public void onBackPressed() {
        Log.e("pressed", backPressTimes.toString());

        currentTab = mTabHost.getCurrentTab();

        if (tabid != 1) {
            Log.e("tabid", "!=1");
            int temptabid = tabid;
            // Set before each bounce change so that onTabChanged skips analytics, the pressed
            // flag and the title, and clears this flag again.
            isBackPressed = true;

            Boolean finishedSetup = CCMCPreferences.getBoolForKey(mContext, getString(R.string.finishedSetup), false);
            Log.e("finishSetup", finishedSetup.toString());
            String value = CCMCPreferences.getStringForKey(mContext, getString(R.string.readytoquit), "");
            Log.e("value", value);

            // No bounce happens on tab 0 when the readytoquit value is ReadyStageNotYet or setup
            // is not finished, nor after the first counted press; e.g. on tab 3 with a count of 0,
            // the user is bounced through tab 1 and back to 3.
            if ((value.compareTo("ReadyStageNotYet") == 0 && tabid == 0) || backPressTimes > 0 || (!finishedSetup && tabid == 0)){
                isBackPressed = false;
            }else {
                // Each of the two switches fires onTabChanged, which lowers isBackPressed, so it
                // is raised again before the second switch; the first switch sets tabid to 1 and
                // the second restores it.
                mTabHost.setCurrentTab(1);
                isBackPressed = true;
                mTabHost.setCurrentTab(temptabid);
            }

            testDoubleBack();
        } else {
            Log.e("tabid", "==1");
            String value = CCMCPreferences.getStringForKey(mContext, getString(R.string.readytoquit), "");
            Log.e("value", value);

            isBackPressed = true;
            // On tab 1 the bounce goes through tab 2 instead, and only when readytoquit is not
            // ReadyStageNotYet.
            if (value.compareTo("ReadyStageNotYet") != 0) {
                mTabHost.setCurrentTab(2);
                mTabHost.setCurrentTab(1);
            }
            testDoubleBack();
        }
        previousTab = currentTab;
    }

    /**
     * Counts back presses per tab. Trace on one tab starting from 0: the first press sets the
     * pressed flag and count 1; the second shows the warning toast, schedules a reset and sets
     * count 2; a third press before the reset finishes the activity. A press from a different tab
     * starts again at 0.
     */
    public void testDoubleBack() {
        // A change of tab since the last press drops the count, clears the pressed flag and
        // removes any pending reset so it cannot fire later.
        if (currentTab != previousTab) {
            backPressTimes = 0;
            CCMCPreferences.setBoolForKey(mContext,getString(R.string.pressed),false);
            resetPressTime.removeCallbacksAndMessages(null);
        }
        if (backPressTimes > 1) {

            super.onBackPressed();
        }
        else if (backPressTimes == 1) {
            CCMCPreferences.setBoolForKey(mContext,getString(R.string.pressed),true);
            Toast.makeText(this,(CCMCPreferences.getStringForKey(mContext,mActivity.getString(R.string.langprefs), mActivity.getString(R.string.langchi)).compareTo(mActivity.getString(R.string.langchi)) == 0 ? "請再點擊一次退出":"Please click BACK again to exit"), Toast.LENGTH_SHORT).show();
            // If no further press comes within 2100 ms, the count drops to 0 and the next press
            // starts the sequence again.
            resetPressTime.postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressTimes = 0;
                    Log.e("pressed", backPressTimes.toString());
                }
            },2100);
            backPressTimes++;
        } else if (backPressTimes < 1) {
            // The first press only records itself, both in backPressTimes and in the stored
            // pressed flag, which onTabChanged clears when the user moves to a tab.
            CCMCPreferences.setBoolForKey(mContext,getString(R.string.pressed),true);
            backPressTimes++;
        }
    }

}
