/*
 * Builds and runs the app's settings screen as a Fragment. The screen is a scrollable list of rows
 * for language, alert time, quit date, savings plan, full reset and a notice page, and each
 * tappable row is bound to a Runnable that calls clickTableIndex. Preferences held through
 * CCMCPreferences are the shared state: every row reads the language key to choose its text, and
 * most actions write preferences and then call reloadTableView, which empties the scroll view and
 * rebuilds the list through addContent. onAttach must run before onActivityCreated, which uses the
 * inflater and context it stores, and onCreateView must run before any rebuild because it finds
 * the back button. The quit date and alert time dialogs derive values such as the whole-day gap
 * and the readiness stage before saving them.
 */
package net.milevik.QuitSmoking;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import bean.NoticeBean;

import ccmc.basic.CCMCDataHelper;
import ccmc.button.CCMCFunctionButton;
import ccmc.button.CCMCHoverButton;
import ccmc.database.CCMCDatabase;
import ccmc.devices.CCMCPreferences;
import ccmc.localnotification.CCMCLocalNotification;
import ccmc.network.CCMCHttpRequest;
import ccmc.util.CCMCLoading;
import ccmc.util.CCMCTimePickerDialog;
import ccmc.xml.CCMCDict;
import ccmc.xml.CCMCPList;
import ccmc.xml.CCMCPListXMLHandler;
import ccmc.xml.CCMCPListXMLParser;

import com.facebook.FacebookSdk;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

import net.milevik.QuitSmoking.utility.DBHelper;
import net.milevik.QuitSmoking.utility.RestConnector;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Tab5 extends Fragment {

    /**
     * Static handle to the fragment whose view was most recently created. It is set in
     * onCreateView and keeps pointing at that fragment until another onCreateView replaces it.
     */
    public static Tab5 instance;

    /**
     * Set in onAttach: the host activity, the inflater used for every row and page, and the
     * application context used for preferences, system services and assets. All three are null
     * until onAttach runs.
     */
    Activity mActivity;
    LayoutInflater m_inflater;
    Context mContext;

    /**
     * The same activity cast to MainActivity in onAttach. changeLang and submitPlanSetupFrom call
     * through it, so hosting this fragment in any other activity fails at that cast.
     */
    MainActivity mainActivity = null;

    /**
     * The scroll view holds one child at a time: either content (the settings list) or a page
     * swapped in by clickTableIndex or callWeblayout. Both fields are set only in
     * onActivityCreated.
     */
    ScrollView mScrollView;
    LinearLayout content;

    WebView mWebView;

    /**
     * Opened on the bundled sqlite file in onAttach; createNotification reads the scheduled
     * message rows from it.
     */
    public CCMCDatabase db = null;

    ImageButton back;

    String re_msg;

    /**
     * Whole-day gap between today and the date chosen in callDatePicker. The date listener writes
     * it and the picker's positive button reads it straight after, so the two use it as a return
     * channel. A negative value means a past date.
     */
    public long diffDays = 0;
    public int monthAlarm;
    public int yearAlarm;
    public int dayAlarm;

    ImageButton chilang;
    ImageButton simpchilang;
    ImageButton englang;


    /**
     * Readiness stage label ("action", "preparation" or "contemplation") written by the time
     * picker listener and sent by getNotice as its stage parameter.
     */
    String stage;
    /**
     * Refilled by NoticeHandler with at most one NoticeBean parsed from the server reply; each
     * message starts a fresh list.
     */
    ArrayList<NoticeBean> notice;

    int index;
    /**
     * Quit date row widgets, kept as fields so the reset dialog in callAlert can grey them after
     * the list has been built.
     */
    Button tempButton3;
    ImageView tempIcon3;
    ImageView tempDetail3;
    /**
     * Current lengths of the four plan fields. Every plan TextWatcher refreshes all four before
     * deciding how to bind the submit button, and case 4 of clickTableIndex zeroes them when the
     * form opens.
     */
    int textLength;
    int textLength2;
    int textLength3;
    int textLength4;

    ImageView tempIcon4;
    ImageView tempDetail4;

    /**
     * Eight slots that onAttach fills at indices 1 to 7 with drawable ids; index 0 is never
     * assigned, so it stays 0.
     */
    int[] iconArray;
    private String value = "";

    private boolean is_times_alarm = true;

    /**
     * Built without an explicit looper, so it runs on the looper of the thread that constructs the
     * fragment. getNotice's worker thread posts the raw reply here under the "json" key. Only the
     * first element of the "notice" array is read. A missing key, an empty array or malformed JSON
     * throws and is printed: a failure while parsing the top-level object leaves the old list in
     * place, and a later failure leaves the new list empty. Returning false lets the Handler's own
     * handleMessage run as well.
     */
    final Handler NoticeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String json = msg.getData().getString("json");
            Log.i("json", json);
            try {
                JSONObject result = new JSONObject(json);  // Try to parse JSON
                notice = new ArrayList<NoticeBean>();

                JSONObject j = result.getJSONArray("notice").getJSONObject(0);
                NoticeBean newNotice = new NoticeBean(j.getString("mid"), j.getString("stage"), j.getString("order"),
                        j.getString("page"), j.getString("lang"), j.getString("message"));
                Log.i("result", j.getString("message"));
                notice.add(newNotice);
                if (notice.size() > 0) {
                    Log.i("result", notice.get(0).toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    });


    /**
     * Table that clearcalendarrecords empties during a full reset.
     */
    final String TABLE_NAME = "userrecords";

    private DBHelper DH = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
        this.mainActivity = (MainActivity) activity;
        this.m_inflater = activity.getLayoutInflater();
        this.mContext = activity.getApplicationContext();

        iconArray = new int[8];

        // Opens the fragment's database handle on the bundled file before any method that queries
        // it can run.
        this.db = new CCMCDatabase(mContext);
        this.db.databaseWithName("quitsmoking3.sqlite");

        Resources res = activity.getResources();
        for (int i = 1; i <= 7; i++) {
            int id = res.getIdentifier(String.format("w_%d", i), "drawable", "net.milevik.QuitSmoking");
            iconArray[i] = id;
            Log.d("resource id=", String.valueOf(id));
        }

    }

    private FirebaseAnalytics mFirebaseAnalytics;




    /**
     * Picks one of three fixed messages at random: nextInt(3) + 1 yields 1, 2 or 3, one value per
     * case. Only the Traditional Chinese preference selects the Chinese set. Simplified Chinese
     * and English both get the English set, because the check compares only against langchi.
     */
    public String random_notification() {
        String message = "030";
        Random rand = new Random ();
        int rNum = rand.nextInt (3) + 1 ;
        // Reads the language key, defaulting to langchi when unset, and compares the result with
        // langchi. Zero means Traditional Chinese, so an unset preference is treated as
        // Traditional Chinese. The same test recurs throughout this class.
        int langcheck = CCMCPreferences.getStringForKey(mContext , this.getString(R.string.langprefs), this.getString(R.string.langchi)).compareTo(this.getString(R.string.langchi));

        if (langcheck == 0) {

            switch (rNum) {

                case 1:
                    message = "中文一";
                    break;
                case 2:

                    message = "中文二";
                    break;
                case 3:
                    message = "中文三";
                    break;

            }
        }
        else {
            switch (rNum) {

                case 1:
                    message = "Eng no1";
                    break;
                case 2:

                    message = "Eng no2";
                    break;
                case 3:
                    message = "Eng no3";
                    break;

            }


        }



        return message;

    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only the frame here; the list is filled in onActivityCreated, once getView()
        // can find the scroll view.
        View rootView =   inflater.inflate(R.layout.activity_tab5, container, false);

        // Must be set before changeLang can run, because changeLang logs an event through this
        // instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);


        back = (ImageButton) rootView.findViewById(R.id.back);
        // The back button starts hidden and is shown only by pages that clickTableIndex swaps in.
        // The hover listener handles touch only; each page assigns the click action separately.
        back.setVisibility(View.GONE);
        back.setOnTouchListener(new CCMCHoverButton());
        int langcheck = CCMCPreferences.getStringForKey(mContext , this.getString(R.string.langprefs), this.getString(R.string.langchi)).compareTo(this.getString(R.string.langchi));
        if (langcheck == 0) {

            back.setContentDescription("返回");

        }

        else{

            back.setContentDescription("Back");

        }

        // Published here rather than in onAttach, so instance is null until a view has been
        // created.
        instance = this;



        return rootView;
    }





    /**
     * Appends the settings rows to content in a fixed order (language picker, alert time, quit
     * date, savings plan, reset, notice, version) and then attaches content to mScrollView.
     * Callers must empty both containers first, as reloadTableView and submitData do: a ScrollView
     * accepts only one direct child, and content must not still have a parent. Each tappable row
     * gets a CCMCFunctionButton wrapping a Runnable that calls clickTableIndex with that row's
     * case number.
     */
    public void addContent() {

        RelativeLayout listLayout = (RelativeLayout)m_inflater.inflate(R.layout.temp_tab5listlayout2, null);
        TextView liststring = (TextView)listLayout.findViewById(R.id.button);
        // Three-way language choice. It is Traditional if the key equals langchi, which includes
        // the unset case. Otherwise it is Simplified if the key, read with simplangchi as the
        // default, equals simplangchi. Everything else is English. In each branch the first
        // setText is replaced at once by the HTML-styled version.
        int langcheck = CCMCPreferences.getStringForKey(mContext , this.getString(R.string.langprefs), this.getString(R.string.langchi)).compareTo(this.getString(R.string.langchi));
        if (langcheck == 0) {

            liststring.setText(this.getString(R.string.tab5liststring2));
            liststring.setText(Html.fromHtml("<font color='#003d66'><big><b>" + this.getString(R.string.tab5liststring2) + "</b></big></font>"));

        }
        else if(CCMCPreferences.getStringForKey(mContext , this.getString(R.string.langprefs), this.getString(R.string.simplangchi)).
                compareTo(this.getString(R.string.simplangchi)) == 0){
            liststring.setText(this.getString(R.string.tab5liststring2a));
            liststring.setText(Html.fromHtml("<font color='#003d66'><big><b>" + this.getString(R.string.tab5liststring2a) + "</b></big></font>"));

        }
        else{

            liststring.setText(this.getString(R.string.tab5liststring2eng));
            liststring.setText(Html.fromHtml("<font color='#003d66'><b>" + this.getString(R.string.tab5liststring2eng) + "</b></font>"));

        }

        chilang = (ImageButton)listLayout.findViewById(R.id.chilang);
        simpchilang = (ImageButton)listLayout.findViewById(R.id.simpchilang);
        englang = (ImageButton)listLayout.findViewById(R.id.englang);


        // Uses the same three-way test to give exactly one of the three language buttons its
        // selected artwork, so the highlight always matches the stored preference.
        if (CCMCPreferences.getStringForKey(mContext , this.getString(R.string.langprefs), this.getString(R.string.langchi)).
                compareTo(this.getString(R.string.langchi)) == 0){

            chilang.setBackgroundResource(R.drawable.setting_img08_tc_selected);
            simpchilang.setBackgroundResource(R.drawable.setting_img08_sc_normal);
            englang.setBackgroundResource(R.drawable.setting_img08_eng_normal);

        }
        else if(CCMCPreferences.getStringForKey(mContext , this.getString(R.string.langprefs), this.getString(R.string.simplangchi)).
                compareTo(this.getString(R.string.simplangchi)) == 0){

            chilang.setBackgroundResource(R.drawable.setting_img08_tc_normal);
            simpchilang.setBackgroundResource(R.drawable.setting_img08_sc_selected);
            englang.setBackgroundResource(R.drawable.setting_img08_eng_normal);

        }

        else{

            chilang.setBackgroundResource(R.drawable.setting_img08_tc_normal);
            simpchilang.setBackgroundResource(R.drawable.setting_img08_sc_normal);
            englang.setBackgroundResource(R.drawable.setting_img07_eng_selected);

        }

        // Announce the selected language to accessibility services
        Drawable backgroundTC = chilang.getBackground();



        // Detects the selected language by comparing the button's background ConstantState with
        // that of a freshly loaded copy of the selected drawable; this relies on drawables from
        // one resource sharing a ConstantState. Only one button got selected artwork above, so at
        // most one of the three blocks fires. When accessibility is enabled it sends a single
        // announcement naming the language.
        if(backgroundTC != null && backgroundTC.getConstantState().equals(getResources().getDrawable(R.drawable.setting_img08_tc_selected).getConstantState())){
            Log.d("ButtonState", "Currently using: setting_img08_tc_selected");

            final AccessibilityManager mgr = (AccessibilityManager)FacebookSdk.getApplicationContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (mgr.isEnabled()) {
                AccessibilityEvent event = AccessibilityEvent.obtain();
                event.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
                event.setClassName(getClass().getName());
                event.setPackageName(FacebookSdk.getApplicationContext().getPackageName());
                event.getText().add("已選取繁體");
                mgr.sendAccessibilityEvent(event);
            }

        }



        Drawable backgroundSC = simpchilang.getBackground();

        if(backgroundSC != null && backgroundSC.getConstantState().equals(getResources().getDrawable(R.drawable.setting_img08_sc_selected).getConstantState())){

            Log.d("ButtonState", "Currently using: setting_img08_sc_selected");

            final AccessibilityManager mgr = (AccessibilityManager)FacebookSdk.getApplicationContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (mgr.isEnabled()) {
                AccessibilityEvent event = AccessibilityEvent.obtain();
                event.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
                event.setClassName(getClass().getName());
                event.setPackageName(FacebookSdk.getApplicationContext().getPackageName());
                event.getText().add("已選取簡體");
                mgr.sendAccessibilityEvent(event);
            }



        }



        Drawable backgroundEN = englang.getBackground();



        if(backgroundEN != null && backgroundEN.getConstantState().equals(getResources().getDrawable(R.drawable.setting_img07_eng_selected).getConstantState())){

            Log.d("ButtonState", "Currently using: setting_img07_eng_selected");
            final AccessibilityManager mgr = (AccessibilityManager)FacebookSdk.getApplicationContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (mgr.isEnabled()) {
                AccessibilityEvent event = AccessibilityEvent.obtain();
                event.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
                event.setClassName(getClass().getName());
                event.setPackageName(FacebookSdk.getApplicationContext().getPackageName());
                event.getText().add("已選取英文");
                mgr.sendAccessibilityEvent(event);
            }

        }

        // Content descriptions are fixed labels and do not follow the current language.
        chilang.setOnTouchListener(new CCMCHoverButton());
        chilang.setContentDescription("繁體");
        simpchilang.setOnTouchListener(new CCMCHoverButton());
        simpchilang.setContentDescription("简体");
        englang.setOnTouchListener(new CCMCHoverButton());
        englang.setContentDescription("English");



        // Each Runnable passes the key string that changeLang checks: "CHI" or "SimpCHI"; any
        // other string means English.
        Runnable chiAction = new Runnable() {

            public void run() {
                changeLang("CHI");

            }
        };

        Runnable simpchiAction = new Runnable() {
            public void run() {
                changeLang("SimpCHI");
            }
        };

        Runnable engAction = new Runnable() {
            public void run() {
                changeLang("ENG");

            }
        };

        CCMCFunctionButton chiButton = new CCMCFunctionButton();
        CCMCFunctionButton simpchiButton = new CCMCFunctionButton();
        CCMCFunctionButton engButton = new CCMCFunctionButton();
        chiButton.initWithAction(chilang, chiAction);
        simpchiButton.initWithAction(simpchilang, simpchiAction);
        engButton.initWithAction(englang, engAction);
        chilang.setOnClickListener(chiButton);
        simpchilang.setOnClickListener(simpchiButton);
        englang.setOnClickListener(engButton);


        // The language row goes in first, so it sits at the top of the list.
        content.addView(listLayout);

        // Alert time row. Tapping it runs clickTableIndex(2), which opens the SetAlertTime dialog.
        listLayout = (RelativeLayout)m_inflater.inflate(R.layout.temp_tab5listlayout3a, null);
        Button listbtn = (Button) listLayout.findViewById(R.id.button);
        listbtn.setOnTouchListener(new CCMCHoverButton());
        Runnable action = new Runnable() {

            public void run() {
                clickTableIndex(2);
            }
        };

        CCMCFunctionButton button = new CCMCFunctionButton();
        button.initWithAction(listbtn, action);
        listbtn.setOnClickListener(button);
        ImageView iconview= (ImageView)listLayout.findViewById(R.id.iconview);
        TextView smalltext= (TextView)listLayout.findViewById(R.id.smalltext);
        iconview.setImageResource(R.drawable.setting_img02);
        // Stored alert time in 24-hour form. When no time is saved, the row shows hour 13 and
        // minute 0.
        int hr = CCMCPreferences.getIntForKey(mContext, mContext.getString(R.string.quittimehr), 13);
        int min = CCMCPreferences.getIntForKey(mContext, mContext.getString(R.string.quittimemin), 0);
        int langcheck1 = CCMCPreferences.getStringForKey(mContext , this.getString(R.string.langprefs), this.getString(R.string.langchi)).compareTo(this.getString(R.string.langchi));
        if (langcheck1 == 0) {

            listbtn.setText(Html.fromHtml("<font color='#003d66'><b>" + this.getString(R.string.tab5liststring3) + "</b></font>"));

            // Converts to 12-hour form using tempHr = hr - 12. Hours 0 to 11 give a negative
            // tempHr and take the morning label, with 0 shown as 12. Hours 12 to 23 take the
            // afternoon label, with 12 shown as itself and the others shown as tempHr. For
            // example, hr 0 with min 5 shows 12:05 in the morning, and the default hr 13 with min
            // 0 shows 1:00 in the afternoon.
            int tempHr = hr - 12;
            if(tempHr < 0){
                smalltext.setTextColor(Color.rgb(64, 64, 64));

                if (hr == 0) {

                    smalltext.setText(String.format("上午%d:%02d", hr+12, min));


                }

                else {

                    smalltext.setText(String.format("上午%d:%02d", hr, min));

                }
            } else {
                smalltext.setTextColor(Color.rgb(64, 64, 64));
                if (hr == 12) {

                    smalltext.setText(String.format("下午%d:%02d", hr,min));

                }

                else {

                    smalltext.setText(String.format("下午%d:%02d", tempHr,min));

                }

            }
        }


        else if(CCMCPreferences.getStringForKey(mContext , this.getString(R.string.langprefs), this.getString(R.string.simplangchi)).
                compareTo(this.getString(R.string.simplangchi)) == 0){

            listbtn.setText(Html.fromHtml("<font color='#003d66'><b>" + this.getString(R.string.tab5liststring3a) + "</b></font>"));

            // Same conversion as the Traditional branch, with the same labels.
            int tempHr = hr - 12;
            if(tempHr < 0){
                smalltext.setTextColor(Color.rgb(64, 64, 64));
                if (hr == 0) {

                    smalltext.setText(String.format("上午%d:%02d", hr+12, min));

                }

                else {

                    smalltext.setText(String.format("上午%d:%02d", hr, min));

                }

            } else {
                smalltext.setTextColor(Color.rgb(64, 64, 64));
                if (hr == 12) {
                    smalltext.setText(String.format("下午%d:%02d", hr,min));

                }

                else {

                    smalltext.setText(String.format("下午%d:%02d", tempHr,min));

                }


            }
        }

        else {

            listbtn.setText(Html.fromHtml("<font color='#003d66'><small><b>Alert Time</b></small></font>"));

            // English form of the conversion: hr 0 with min 5 gives "12:05 AM", hr 12 gives "12:00
            // PM", and hr 17 with min 30 gives "5:30 PM".
            int tempHr = hr - 12;

            if(tempHr < 0){

                smalltext.setTextColor(Color.rgb(64, 64, 64));
                if (hr == 0) {

                    smalltext.setText(String.format("%d:%02d AM", hr+12, min));

                }

                else {

                    smalltext.setText(String.format("%d:%02d AM", hr, min));

                }


            } else {
                smalltext.setTextColor(Color.rgb(64, 64, 64));
                if (hr == 12) {
                    smalltext.setText(String.format("%d:%02d PM", hr,min));

                }
                else {

                    smalltext.setText(String.format("%d:%02d PM", tempHr,min));

                }
            }
        }

        iconview.setImageResource(R.drawable.setting_img02);

        content.addView(listLayout);

        new Random().nextInt(41);

        // Quit date row. Tapping it runs clickTableIndex(3), which opens the date picker.
        listLayout = (RelativeLayout)m_inflater.inflate(R.layout.temp_tab5listlayout3b, null);
        tempButton3 = (Button) listLayout.findViewById(R.id.button);
        tempIcon3 = (ImageView) listLayout.findViewById(R.id.iconview);
        tempDetail3 = (ImageView) listLayout.findViewById(R.id.detailicon);
        tempButton3.setOnTouchListener(new CCMCHoverButton());
        Runnable action3 = new Runnable() {

            public void run() {
                clickTableIndex(3);
            }
        };

        CCMCFunctionButton button3 = new CCMCFunctionButton();
        button3.initWithAction(tempButton3, action3);
        tempButton3.setOnClickListener(button3);
        ImageView iconview3 = (ImageView)listLayout.findViewById(R.id.iconview);
        TextView smalltext3 = (TextView)listLayout.findViewById(R.id.smalltext);
        iconview3.setImageResource(R.drawable.setting_img03);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());

        int year = CCMCPreferences.getIntForKey(mContext, getString(R.string.quityear), 0);
        int month = CCMCPreferences.getIntForKey(mContext, getString(R.string.quitmonth), 0);
        int day = CCMCPreferences.getIntForKey(mContext, getString(R.string.quitday), 0);
        // The date counts as set only when year, month and day are all nonzero and the readiness
        // key is not readystagenotyet. An unset readiness key reads as "null", which passes the
        // test. When the date is not set, the title is greyed and the row is disabled.
        boolean quitDateSetted = (year != 0 && month != 0 && day != 0
                && CCMCPreferences.getStringForKey(mContext, this.getString(R.string.readytoquit), "null").compareTo(this.getString(R.string.readystagenotyet))!= 0);


        int langcheck3a = CCMCPreferences.getStringForKey(mContext , this.getString(R.string.langprefs), this.getString(R.string.langchi)).compareTo(this.getString(R.string.langchi));
        if (langcheck3a == 0) {

            if(quitDateSetted)
                tempButton3.setText(Html.fromHtml("<font color='#003d66'><b>" + this.getString(R.string.tab5liststring4) + "</b></font>"));
            else
                tempButton3.setText(Html.fromHtml("<font color='#A0A0A0'><b>" + this.getString(R.string.tab5liststring4) + "</b></font>"));

            // Records whether a Chinese variant is active; of the three branches, only the English
            // one sets it to false.
            CCMCPreferences.setIsChi(true);
            if(quitDateSetted){

                smalltext3.setText(String.format("%d年%d月%d日", year, month, day));
                smalltext3.setTextColor(Color.rgb(64, 64, 64));

            }else{
                smalltext3.setTextColor(Color.rgb(64, 64, 64));
                tempButton3.setEnabled(false);
            }

        }

        else if(CCMCPreferences.getStringForKey(mContext , this.getString(R.string.langprefs), this.getString(R.string.simplangchi)).
                compareTo(this.getString(R.string.simplangchi)) == 0){
            if(quitDateSetted) {
                tempButton3.setText(Html.fromHtml("<font color='#003d66'><b>" + this.getString(R.string.tab5liststring4a) + "</b></font>"));
            }
            else {
                tempButton3.setText(Html.fromHtml("<font color='#A0A0A0'><b>" + this.getString(R.string.tab5liststring4a) + "</b></font>"));
            }

            CCMCPreferences.setIsChi(true);
            if(quitDateSetted){

                smalltext3.setText(String.format("%d年%d月%d日", year, month, day));
                smalltext3.setTextColor(Color.rgb(64, 64, 64));

            }
            else{
                smalltext3.setTextColor(Color.rgb(64, 64, 64));
                tempButton3.setEnabled(false);
            }
        }

        else {

            if(quitDateSetted)
                tempButton3.setText(Html.fromHtml("<font color='#003d66'><small><b>" + this.getString(R.string.tab5liststring4eng) + "</b></small></font>"));
            else
                tempButton3.setText(Html.fromHtml("<font color='#A0A0A0'><small><b>" + this.getString(R.string.tab5liststring4eng) + "</b></small></font>"));

            CCMCPreferences.setIsChi(false);
            if(quitDateSetted){

                // English shows year, month and day joined by hyphens without zero padding; %s
                // accepts the boxed int month.
                smalltext3.setText(String.format("%d-%s-%d", year, month, day));
                smalltext3.setTextColor(Color.rgb(64, 64, 64));

            }
            else{
                smalltext3.setText("");
                smalltext3.setTextColor(Color.rgb(64, 64, 64));
                tempButton3.setEnabled(false);
            }
        }




        iconview3.setImageResource(R.drawable.setting_img03);

        // The readiness values readystagenow and readystagenotyet re-enable the row with grey
        // text, overriding the disabled state set above. A user in the not-yet stage can therefore
        // still open the date picker.
        if (CCMCPreferences.getStringForKey(mActivity, getString(R.string.readytoquit), "").equals(getString(R.string.readystagenow))
                || CCMCPreferences.getStringForKey(mActivity, getString(R.string.readytoquit), "").equals(getString(R.string.readystagenotyet)))
        {
            tempButton3.setTextColor(Color.rgb(118, 118, 118));

            tempButton3.setEnabled(true);
        }

        content.addView(listLayout);

        // Savings plan row; clickTableIndex(4) opens the plan form. The literal "null" is the
        // marker for an unset daily count: the title is greyed while it is unset.
        listLayout = (RelativeLayout)m_inflater.inflate(R.layout.temp_tab5listlayout, null);
        Button listbtn4 = (Button) listLayout.findViewById(R.id.button);
        tempIcon4 = (ImageView) listLayout.findViewById(R.id.iconview);
        tempDetail4 = (ImageView) listLayout.findViewById(R.id.detailicon);
        listbtn4.setOnTouchListener(new CCMCHoverButton());
        Runnable action4 = new Runnable() {

            public void run() {
                clickTableIndex(4);
            }
        };

        CCMCFunctionButton button4 = new CCMCFunctionButton();
        button4.initWithAction(listbtn4, action4);
        listbtn4.setOnClickListener(button4);
        ImageView iconview4 = (ImageView)listLayout.findViewById(R.id.iconview);

        int langcheck4 = CCMCPreferences.getStringForKey(mContext , this.getString(R.string.langprefs), this.getString(R.string.langchi)).compareTo(this.getString(R.string.langchi));
        if (langcheck4 == 0) {

            if(CCMCPreferences.getStringForKey(mContext, this.getString(R.string.plan_dailySmoke), "null").equals("null"))
                listbtn4.setText(Html.fromHtml("<font color='#A0A0A0'><big><b>" + this.getString(R.string.tab5liststring5) + "</b></big></font>"));
            else
                listbtn4.setText(Html.fromHtml("<font color='#003d66'><big><b>" + this.getString(R.string.tab5liststring5) + "</b></big></font>"));

        }

        else if(CCMCPreferences.getStringForKey(mContext , this.getString(R.string.langprefs), this.getString(R.string.simplangchi)).
                compareTo(this.getString(R.string.simplangchi)) == 0){

            if(CCMCPreferences.getStringForKey(mContext, this.getString(R.string.plan_dailySmoke), "null").equals("null"))
                listbtn4.setText(Html.fromHtml("<font color='#A0A0A0'><big><b>" + this.getString(R.string.tab5liststring5a) + "</b></big></font>"));
            else
                listbtn4.setText(Html.fromHtml("<font color='#003d66'><big><b>" + this.getString(R.string.tab5liststring5a) + "</b></big></font>"));

        }

        else {

            if(CCMCPreferences.getStringForKey(mContext, this.getString(R.string.plan_dailySmoke), "null").equals("null"))
                listbtn4.setText(Html.fromHtml("<font color='#A0A0A0' size='25'><b>" + this.getString(R.string.tab5liststring5eng) + "</b></font>"));
            else
                listbtn4.setText(Html.fromHtml("<font color='#003d66' size='25'><b>" + this.getString(R.string.tab5liststring5eng) + "</b></font>"));
        }


        iconview4.setImageResource(R.drawable.setting_img04);


        // With no daily count stored, the row is also disabled, so the plan form cannot be opened
        // from here.
        if(CCMCPreferences.getStringForKey(mContext , this.getString(R.string.plan_dailySmoke), "null").equals("null"))
        {
            listbtn4.setTextColor(Color.rgb(118, 118, 118));
            listbtn4.setEnabled(false);
        }



        content.addView(listLayout);

        // Reset row; clickTableIndex(5) opens the confirmation dialog.
        listLayout = (RelativeLayout)m_inflater.inflate(R.layout.temp_tab5listlayout, null);
        Button listbtn5 = (Button) listLayout.findViewById(R.id.button);
        listbtn5.setOnTouchListener(new CCMCHoverButton());
        Runnable action5 = new Runnable() {

            public void run() {
                clickTableIndex(5);
            }
        };

        CCMCFunctionButton button5 = new CCMCFunctionButton();
        button5.initWithAction(listbtn5, action5);
        listbtn5.setOnClickListener(button5);
        ImageView iconview5 = (ImageView)listLayout.findViewById(R.id.iconview);

        int langcheck5 = CCMCPreferences.getStringForKey(mContext , this.getString(R.string.langprefs), this.getString(R.string.langchi)).compareTo(this.getString(R.string.langchi));
        if (langcheck5 == 0) {

            listbtn5.setText(this.getString(R.string.tab5liststring6));

            listbtn5.setText(Html.fromHtml("<font color='#003d66'><big><b>" + this.getString(R.string.tab5liststring6) + "</b></big></font>"));

        }

        else if(CCMCPreferences.getStringForKey(mContext , this.getString(R.string.langprefs), this.getString(R.string.simplangchi)).
                compareTo(this.getString(R.string.simplangchi)) == 0){

            listbtn5.setText(this.getString(R.string.tab5liststring6a));


            listbtn5.setText(Html.fromHtml("<font color='#003d66'><big><b>" + this.getString(R.string.tab5liststring6a) + "</b></big></font>"));
        }
        else {

            // The English title is set as plain text, without the HTML styling the Chinese titles
            // get.
            listbtn5.setText(this.getString(R.string.tab5liststring6eng));

        }


        iconview5.setImageResource(R.drawable.setting_img05);


        content.addView(listLayout);

        // Notice row; case 6 loads a language-specific HTML asset into a WebView.
        listLayout = (RelativeLayout)m_inflater.inflate(R.layout.temp_tab5listlayout, null);
        Button listbtn6 = (Button) listLayout.findViewById(R.id.button);
        listbtn6.setOnTouchListener(new CCMCHoverButton());
        Runnable action6 = new Runnable() {

            public void run() {
                clickTableIndex(6);
            }
        };

        CCMCFunctionButton button6 = new CCMCFunctionButton();
        button6.initWithAction(listbtn6, action6);
        listbtn6.setOnClickListener(button6);
        ImageView iconview6 = (ImageView)listLayout.findViewById(R.id.iconview);

        int langcheck6 = CCMCPreferences.getStringForKey(mContext , this.getString(R.string.langprefs), this.getString(R.string.langchi)).compareTo(this.getString(R.string.langchi));
        if (langcheck6 == 0) {

            listbtn6.setText(this.getString(R.string.tab5liststring7));
            listbtn6.setText(Html.fromHtml("<font color='#003d66'><big><b>" + this.getString(R.string.tab5liststring7) + "</b></big></font>"));

        }

        else if(CCMCPreferences.getStringForKey(mContext , this.getString(R.string.langprefs), this.getString(R.string.simplangchi)).
                compareTo(this.getString(R.string.simplangchi)) == 0){

            listbtn6.setText(this.getString(R.string.tab5liststring7a));
            listbtn6.setText(Html.fromHtml("<font color='#003d66'><big><b>" + this.getString(R.string.tab5liststring7a) + "</b></big></font>"));

        }
        else {

            listbtn6.setText(this.getString(R.string.tab5liststring7eng));

        }


        iconview6.setImageResource(R.drawable.setting_img06);


        content.addView(listLayout);

        // Version row: a plain label with no action.
        listLayout = (RelativeLayout)m_inflater.inflate(R.layout.temp_tab5listlayout_version, null);
        TextView version = (TextView) listLayout.findViewById(R.id.button);
        if (CCMCPreferences.getStringForKey(mContext , this.getString(R.string.langprefs), this.getString(R.string.langchi)).compareTo(this.getString(R.string.langchi)) == 0){
            version.setText("版本 4.7.7");
        } else if (CCMCPreferences.getStringForKey(mContext , this.getString(R.string.langprefs), this.getString(R.string.simplangchi)).
                compareTo(this.getString(R.string.simplangchi)) == 0){
            version.setText("版本 4.7.7");
        } else {
            version.setText("Version 4.7.7");
        }
        content.addView(listLayout);

        // Attaches content only after every row has been added to it.
        mScrollView.addView(content);


        Log.e("SetStaus",CCMCPreferences.getStringForKey(mContext, this.getString(R.string.settingStatus) , "0"));
        // A settingStatus of "1" makes the list open straight onto the plan form once. The key is
        // reset to "0" before the jump, so later rebuilds stay on the list.
        if (CCMCPreferences.getStringForKey(mContext, this.getString(R.string.settingStatus) , "0").compareTo("1")==0)
        {
            CCMCPreferences.setStringForKey(mContext , this.getString(R.string.settingStatus) , "0");
            Log.e("SetStaus","enter status page");
            clickTableIndex(4);
        }

    }

    /**
     * Saves the chosen language, updates the resource locale, and tells MainActivity with a
     * one-letter code ("c", "s" or "e"). It then rebuilds the list so every row picks up the new
     * preference. Any string other than "CHI" or "SimpCHI" falls through to English.
     */
    public void changeLang(String lang) {

      Bundle params = new Bundle();

        // Logs an analytics event with empty parameters on every language change.
        // mFirebaseAnalytics is assigned in onCreateView, so this must not run before the view
        // exists.
        mFirebaseAnalytics.logEvent("overview_language", params);

        Log.e("samlang", "change");


        if (lang.compareTo("CHI") == 0) {
            // Both Chinese variants set the same locale code; the Traditional versus Simplified
            // distinction lives only in the langprefs value. The buttons painted here are replaced
            // by freshly inflated ones when reloadTableView runs below.
            this.setAppLocale("bg");
            chilang.setBackgroundResource(R.drawable.ch_language1a);
            englang.setBackgroundResource(R.drawable.ch_language1b);

            CCMCPreferences.setStringForKey(mContext,this.getString(R.string.langprefs), this.getString(R.string.langchi));

            CCMCPreferences.setStringForKey(mContext,"samlang", "apple");
            Log.e("mainactlanowtab5",CCMCPreferences.getStringForKey(mContext,"samlang", "").toString());
            Log.e("mainactTab5.javaline545chi", "line545chi");
            mainActivity.changeLang("c");


        }
        else if (lang.compareTo("SimpCHI") == 0) {

            this.setAppLocale("bg");
            chilang.setBackgroundResource(R.drawable.ch_language1a);
            englang.setBackgroundResource(R.drawable.ch_language1b);

            CCMCPreferences.setStringForKey(mContext,this.getString(R.string.langprefs), this.getString(R.string.simplangchi));

            CCMCPreferences.setStringForKey(mContext,"samlang", "apple");
            Log.e("mainactlanowtab5",CCMCPreferences.getStringForKey(mContext,"samlang", "").toString());
            Log.e("samchecksetkey", "simpchi");
            mainActivity.changeLang("s");

        }
        else{

            this.setAppLocale("en");
            chilang.setBackgroundResource(R.drawable.ch_language2a);
            englang.setBackgroundResource(R.drawable.ch_language2b);

            CCMCPreferences.setStringForKey(mContext,this.getString(R.string.langprefs), this.getString(R.string.langeng));

            CCMCPreferences.setStringForKey(mContext,"samlang", "en");
            Log.e("mainactTab5.javaline557eng", "line557en");
            mainActivity.changeLang("e");

            // Only the English branch clears the isChi flag here; for the Chinese variants,
            // addContent sets it again while rebuilding the quit date row.
            CCMCPreferences.setIsChi(false);

        }

        String value = CCMCPreferences.getStringForKey(mContext, this.getString(R.string.readytoquit), "");
        Log.e("value",value);
        if(value.compareTo(this.getString(R.string.readystagenow))==0)
        {
        }
        else if(value.compareTo(this.getString(R.string.readystage1month))==0)
        {
        }
        else if(value.compareTo(this.getString(R.string.readystage2month))==0)
        {
        }
        else if(value.compareTo("ReadyStageNotYet"  )==0)
        {
        }

        // The rebuild comes last, after the preference is saved, because addContent reads that
        // preference for every label.
        reloadTableView();

    }


    //changelanguage
    private void setAppLocale(String localeCode){

        // Changes the locale of this fragment's Resources in place through updateConfiguration,
        // lower-casing the code first. API 17 and later use setLocale; older builds assign the
        // locale field directly.
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        if(Build.VERSION.SDK_INT>=17) {
            conf.setLocale(new Locale(localeCode.toLowerCase())); // API 17+ only.
        }
        else {
            conf.locale = new Locale(localeCode.toLowerCase());
        }
        res.updateConfiguration(conf, dm);
    }

    public void reloadTableView() {

        // The activity title follows the same three-way language test as the rows.
        int langcheck1 = CCMCPreferences.getStringForKey(mContext , this.getString(R.string.langprefs), this.getString(R.string.langchi)).compareTo(this.getString(R.string.langchi));
        if (langcheck1 == 0) {

            MainActivity.title.setText("設定");

        }

        else if(CCMCPreferences.getStringForKey(mContext , this.getString(R.string.langprefs), this.getString(R.string.simplangchi)).
                compareTo(this.getString(R.string.simplangchi)) == 0){


            MainActivity.title.setText("设定");
        }
        else {

            MainActivity.title.setText("Settings");


        }

        // Empties the scroll view before content so that addContent can attach content again.
        // Skipping either removal would leave stale rows behind or make the re-add fail, because
        // content would still have a parent.
        back.setVisibility(View.GONE);
        mScrollView.removeAllViews();
        content.removeAllViews();
        addContent();
    }

    /**
     * Routes a row tap by case number: 0 shows the about page, 2 the alert time dialog, 3 the date
     * picker, 4 the plan form, 5 the reset dialog and 6 the notice page. Case 1 and any other
     * value do nothing. Pages that replace the list show back and bind it to reloadTableView,
     * which restores the list.
     */
    public void clickTableIndex(int index) {

        Log.e("Click Index", "" + index);

        switch(index) {
            case 0: {
                // About page: Traditional Chinese gets one layout, and every other language gets
                // the English one. The page's own about button is hidden but is still wired to the
                // same reload action.
                back.setVisibility(View.VISIBLE);
                Runnable action = new Runnable() {
                    public void run() {
                        reloadTableView();
                    }
                };

                CCMCFunctionButton button = new CCMCFunctionButton();
                button.initWithAction(back, action);
                back.setOnClickListener(button);
                mScrollView.removeAllViews();
                int langcheck2 = CCMCPreferences.getStringForKey(mContext , this.getString(R.string.langprefs), this.getString(R.string.langchi)).compareTo(this.getString(R.string.langchi));
                if (langcheck2 == 0) {

                    LinearLayout aboutLayout = (LinearLayout)m_inflater.inflate(R.layout.web_about, null, false);
                    ImageButton aboutbtn = (ImageButton)aboutLayout.findViewById(R.id.aboutbutton);
                    aboutbtn.setVisibility(View.GONE);
                    aboutbtn.setOnTouchListener(new CCMCHoverButton());
                    CCMCFunctionButton aboutbtnfb = new CCMCFunctionButton();
                    aboutbtnfb.initWithAction(aboutbtn, action);
                    aboutbtn.setOnClickListener(aboutbtnfb);

                    mScrollView.addView(aboutLayout);

                }

                else {

                    LinearLayout aboutLayout = (LinearLayout)m_inflater.inflate(R.layout.web_about_en, null, false);
                    ImageButton aboutbtn = (ImageButton)aboutLayout.findViewById(R.id.aboutbutton);
                    aboutbtn.setVisibility(View.GONE);
                    aboutbtn.setOnTouchListener(new CCMCHoverButton());
                    CCMCFunctionButton aboutbtnfb = new CCMCFunctionButton();
                    aboutbtnfb.initWithAction(aboutbtn, action);
                    aboutbtn.setOnClickListener(aboutbtnfb);

                    mScrollView.addView(aboutLayout);
                }

            }
            break;

            case 1: {

            } break;

            case 2: {
                // Both dialog-based cases leave the list in place; only the dialogs' own actions
                // rebuild it.
                callAlert("SetAlertTime");



            } break;

            case 3: {



                callAlert("ResetQuitDate");

            } break;
            case 4: {

                // Plan form. Resets the length counters, inflates the layout for the current
                // language, and fills the fields from stored preferences. Unset strings appear as
                // the literal text "null".
                back.setVisibility(View.VISIBLE);
                Runnable action = new Runnable() {
                    public void run() {
                        reloadTableView();
                    }
                };

                CCMCFunctionButton button = new CCMCFunctionButton();
                button.initWithAction(back, action);
                back.setOnClickListener(button);
                mScrollView.removeAllViews();

                textLength = 0;
                textLength2 = 0;
                textLength3 = 0;
                textLength4 = 0;

                mScrollView.removeAllViews();

                RelativeLayout planSetupFragment;

                int langcheck3 = CCMCPreferences.getStringForKey(mContext , this.getString(R.string.langprefs), this.getString(R.string.langchi)).compareTo(this.getString(R.string.langchi));
                if (langcheck3 == 0) {
                    planSetupFragment = (RelativeLayout)m_inflater.inflate(R.layout.web_plansetup1, null, false);

                }

                else if(CCMCPreferences.getStringForKey(mContext , this.getString(R.string.langprefs), this.getString(R.string.simplangchi)).
                        compareTo(this.getString(R.string.simplangchi)) == 0){

                    planSetupFragment = (RelativeLayout)m_inflater.inflate(R.layout.web_plansetup1_simchi, null, false);

                }

                else {

                    planSetupFragment = (RelativeLayout)m_inflater.inflate(R.layout.web_plansetup1_en, null, false);

                }

                mScrollView.addView(planSetupFragment);

                ImageButton lastmonthbtn = (ImageButton)planSetupFragment.findViewById(R.id.submit);
                lastmonthbtn.setOnTouchListener(new CCMCHoverButton());

                // Eight result sections that the text watchers show or hide together as the amount
                // and price become usable or empty.
                final LinearLayout selfbounsplan1 = (LinearLayout)planSetupFragment.findViewById(R.id.selfbounsplan1);
                final LinearLayout selfbounsplan5 = (LinearLayout)planSetupFragment.findViewById(R.id.selfbounsplan5);
                final LinearLayout selfbounsplan6 = (LinearLayout)planSetupFragment.findViewById(R.id.selfbounsplan6);
                final LinearLayout selfbounsplan7 = (LinearLayout)planSetupFragment.findViewById(R.id.selfbounsplan7);
                final LinearLayout selfbounsplan8 = (LinearLayout)planSetupFragment.findViewById(R.id.selfbounsplan8);

                final ImageView selfbounsplan2 = (ImageView)planSetupFragment.findViewById(R.id.selfbounsplan2);
                final TextView selfbounsplan3 = (TextView)planSetupFragment.findViewById(R.id.selfbounsplan3);
                final LinearLayout selfbounsplan4 = (LinearLayout)planSetupFragment.findViewById(R.id.selfbounsplan4);


                // The first four fields are inputs (daily count, price, target, item); the last
                // two only display the computed daily and yearly totals.
                final EditText submitDaily = (EditText)planSetupFragment.findViewById(R.id.editText1);
                final EditText submitPrice = (EditText)planSetupFragment.findViewById(R.id.editText2);
                final EditText submitTarget = (EditText)planSetupFragment.findViewById(R.id.editText3);
                final EditText submitItem = (EditText)planSetupFragment.findViewById(R.id.editText4);
                final EditText submitTotalDaily = (EditText)planSetupFragment.findViewById(R.id.editText5);
                final EditText submitTotalYearly = (EditText)planSetupFragment.findViewById(R.id.editText6);

                Log.d("EditText", "--SetText1");
                submitDaily.setText(CCMCPreferences.getStringForKey(mContext, getString(R.string.plan_dailySmoke), "null"));
                Log.d("out", submitDaily.getText().toString());
                Log.d("EditText", "--SetText2");

                submitPrice.setText(CCMCPreferences.getStringForKey(mContext, getString(R.string.plan_price), "null"));
                Log.d("EditText", "--1SetText3");
                // The target is stored as a float; the (int) cast truncates it for display, so
                // 12.9 shows as 12 and an unset target shows as 0.
                float n = CCMCPreferences.getFloatForKey(mContext, getString(R.string.plan_target), 0);
                Log.d("EditText", "--2SetText3");
                Log.d("EditText", "--3SetText3");
                String m = String.valueOf((int)n);
                Log.d("EditText", "--4SetText3");
                submitTarget.setText(m);
                Log.d("EditText", "--SetText4");
                submitItem.setText(CCMCPreferences.getStringForKey(mContext, getString(R.string.plan_item), "null"));
                Log.d("EditText", "--Set1visible");
                // All result sections start visible; a watcher hides them once the amount or the
                // price becomes empty.
                selfbounsplan1.setVisibility(View.VISIBLE);
                Log.d("EditText", "--Set2visible");
                selfbounsplan2.setVisibility(View.VISIBLE);
                Log.d("EditText", "--Set3visible");
                selfbounsplan3.setVisibility(View.VISIBLE);
                Log.d("EditText", "--Set4visible");
                selfbounsplan4.setVisibility(View.VISIBLE);
                selfbounsplan5.setVisibility(View.VISIBLE);
                selfbounsplan6.setVisibility(View.VISIBLE);
                selfbounsplan7.setVisibility(View.VISIBLE);
                selfbounsplan8.setVisibility(View.VISIBLE);


                Log.d("EditText", "--updatemath");
                if(submitPrice.getText().toString().trim().matches("null")){
                    Log.d("EditText", "--text2");

                }
                if(submitDaily.getText().toString().trim().matches("null")){
                    Log.d("EditText", "--text1");

                }
                // Computes the summary from the stored strings only when both are set, and
                // Integer.parseInt needs both to be whole numbers. Daily cost is price / 20 *
                // count, and yearly cost is that times 365. For price 60 and count 10: 60 / 20 =
                // 3, times 10 gives 30.00 daily, and times 365 gives 10950.00, shown as "HK$
                // 10950.00". Both language branches produce the same text.
                if(!submitPrice.getText().toString().trim().matches("null") && !submitDaily.getText().toString().trim().matches("null")){

                    Log.d("EditText", "--2updatemath");

                    double n1 = Integer.parseInt(submitPrice.getText().toString());
                    double a = Integer.parseInt(submitDaily.getText().toString());
                    double m1 = n1 / 20 * a;
                    Log.d("EditText", "--3updatemath");
                    double m2 = m1 * 365;
                    Log.d("EditText", "--4updatemath");




                    if (CCMCPreferences.getStringForKey(mContext , this.getString(R.string.langprefs), this.getString(R.string.langchi)).compareTo(this.getString(R.string.langchi)) == 0){
                        Log.d("EditText", "--5updatemath");
                        submitTotalDaily.setText(String.format("%.2f", m1));
                        submitTotalYearly.setText(String.format("HK$ %.2f", m2));

                    } else {

                        submitTotalDaily.setText(String.format("%.2f", m1));
                        submitTotalYearly.setText(String.format("HK$ %.2f", m2));
                    }


                }


                // Final aliases, so the anonymous listeners below can reach the fields.
                final EditText editText1 = submitDaily;
                final EditText editText2 = submitPrice;
                final EditText editText3 = submitTarget;
                final EditText editText4 = submitItem;


                // Initial submit action, in force until a text watcher rebinds the button. It
                // saves all four fields, syncs with the server and rebuilds the list. Any
                // exception is caught and shows the PlanNotAccept alert instead, for example
                // Float.parseFloat on an empty or non-numeric target. The count and price have
                // already been saved before that parse runs, so they stay saved.
                Runnable planAction = new Runnable() {
                    public void run() {
                        Log.e("SubmitPLanSetupFrom()", "d");

                        try {
                            Log.e("hihi", editText1.getText().toString());
                            Log.e("hihi",editText2.getText().toString());
                            Log.e("hihi",editText3.getText().toString());
                            Log.e("hihi",editText4.getText().toString());

                            CCMCPreferences.setStringForKey(mContext, getString(R.string.plan_dailySmoke), editText1.getText().toString());
                            CCMCPreferences.setStringForKey(mContext, getString(R.string.plan_price), editText2.getText().toString());
                            CCMCPreferences.setFloatForKey(mContext, getString(R.string.plan_target), Float.parseFloat(editText3.getText().toString()));
                            CCMCPreferences.setStringForKey(mContext, getString(R.string.plan_item), editText4.getText().toString());

                            submitPlanSetupFrom();
                            reloadTableView();
                        }

                        catch (Exception e){
                            callAlert("PlanNotAccept");
                        }





                    }
                };

                CCMCFunctionButton planButton = new CCMCFunctionButton();
                planButton.initWithAction(lastmonthbtn, planAction);
                lastmonthbtn.setOnClickListener(planButton);

                Log.d("EditText", "--6updatemath");

                final EditText targetResult = submitTarget;
                final EditText itemResult = submitItem;

                // Touching the form background calls closeKeyboard on all four inputs. Returning
                // false lets the touch carry on to the child views.
                planSetupFragment.setOnTouchListener(new View.OnTouchListener(){
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        closeKeyboard(editText1);
                        closeKeyboard(editText2);
                        closeKeyboard(targetResult);
                        closeKeyboard(itemResult);

                        return false;
                    }
                });

                // After each edit, all four lengths are refreshed. If the count and price are both
                // non-empty, they are parsed with parseIntOrZero, and only when both are positive
                // are the sections shown and the totals recomputed with the same formula as above.
                // If either parses to 0 (for example "0" or "1.5"), visibility and totals are left
                // as they were. If either is empty, every section is hidden.
                editText1.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count){
                    }
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after){
                    }
                    @Override
                    public void afterTextChanged(Editable s){

                        textLength = editText1.getText().length();
                        textLength2 = editText2.getText().length();
                        textLength3 = editText3.getText().length();
                        textLength4 = editText4.getText().length();

                        Log.e("Tab1", "Text: " + textLength);
                        if(textLength != 0 && textLength2 != 0) {

                            int amount = parseIntOrZero(editText1.getText().toString());
                            int price = parseIntOrZero(editText2.getText().toString());


                            Log.e("Tab1", "Amount: " + amount + "Price: " + price);

                            if (amount > 0 && price > 0) {
                                selfbounsplan1.setVisibility(View.VISIBLE);
                                selfbounsplan2.setVisibility(View.VISIBLE);
                                selfbounsplan3.setVisibility(View.VISIBLE);
                                selfbounsplan4.setVisibility(View.VISIBLE);
                                selfbounsplan5.setVisibility(View.VISIBLE);
                                selfbounsplan6.setVisibility(View.VISIBLE);

                                selfbounsplan7.setVisibility(View.VISIBLE);
                                selfbounsplan8.setVisibility(View.VISIBLE);

                                double n = price;
                                double a = amount;
                                double m1 = n / 20 * a;
                                double m2 = m1 * 365;
                                if (CCMCPreferences.getStringForKey(mContext, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {

                                    submitTotalDaily.setText(String.format("%.2f", m1));
                                    submitTotalYearly.setText(String.format("HK$ %.2f", m2));

                                } else {
                                    submitTotalDaily.setText(String.format("%.2f", m1));
                                    submitTotalYearly.setText(String.format("HK$ %.2f", m2));
                                }
                            }
                        }
                        else{

                            selfbounsplan1.setVisibility(View.GONE);
                            selfbounsplan2.setVisibility(View.GONE);
                            selfbounsplan3.setVisibility(View.GONE);
                            selfbounsplan4.setVisibility(View.GONE);
                            selfbounsplan5.setVisibility(View.GONE);
                            selfbounsplan6.setVisibility(View.GONE);
                            selfbounsplan7.setVisibility(View.GONE);
                            selfbounsplan8.setVisibility(View.GONE);

                        }

                        // Rebinds the submit button after every edit. With all four fields
                        // non-empty and the target within isTargetOverLimit's bound, submit saves
                        // and syncs. With the target over the limit or any field empty, submit
                        // only shows the PlanNotAccept alert. Whichever watcher fired last decides
                        // the current binding.
                        if(textLength != 0 && textLength2 != 0 && textLength3 != 0 && textLength4 != 0) {

                            if(textLength3 != 0){

                                if(isTargetOverLimit(editText3.getText().toString())){

                                    Runnable planAction1 = new Runnable() {
                                        public void run() {
                                            callAlert("PlanNotAccept");
                                        }
                                    };
                                    CCMCFunctionButton planbtn = new CCMCFunctionButton();
                                    planbtn.initWithAction(lastmonthbtn, planAction1);
                                    lastmonthbtn.setOnClickListener(planbtn);
                                } else {

                                    // Float.parseFloat here accepts the same text that
                                    // Double.parseDouble accepted in isTargetOverLimit, so a
                                    // target that reaches this branch parses.
                                    Runnable planAction1 = new Runnable() {
                                        public void run() {
                                            Log.e("SubmitPLanSetupFrom()", "a");

                                            CCMCPreferences.setStringForKey(mContext, getString(R.string.plan_dailySmoke), editText1.getText().toString());
                                            CCMCPreferences.setStringForKey(mContext, getString(R.string.plan_price), editText2.getText().toString());
                                            CCMCPreferences.setFloatForKey(mContext, getString(R.string.plan_target), Float.parseFloat(editText3.getText().toString()));
                                            CCMCPreferences.setStringForKey(mContext, getString(R.string.plan_item), editText4.getText().toString());

                                            submitPlanSetupFrom();
                                            reloadTableView();
                                        }
                                    };
                                    CCMCFunctionButton planbtn1 = new CCMCFunctionButton();
                                    planbtn1.initWithAction(lastmonthbtn, planAction1);
                                    lastmonthbtn.setOnClickListener(planbtn1);

                                }
                            }
                        }

                        else{

                            Log.e("length", "0000");
                            Runnable planAction1 = new Runnable() {
                                public void run() {

                                    callAlert("PlanNotAccept");


                                }
                            };

                            CCMCFunctionButton planButton1 = new CCMCFunctionButton();
                            planButton1.initWithAction(lastmonthbtn, planAction1);
                            lastmonthbtn.setOnClickListener(planButton1);

                        }
                    }
                });


                // Same logic as the daily count watcher, run when the price changes; only the log
                // tags differ.
                editText2.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count){
                    }
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after){
                    }
                    @Override
                    public void afterTextChanged(Editable s){

                        textLength = editText1.getText().length();
                        textLength2 = editText2.getText().length();
                        textLength3 = editText3.getText().length();
                        textLength4 = editText4.getText().length();

                        Log.e("Tab1", "col:2 Text: " + textLength);
                        if(textLength != 0 && textLength2 != 0) {

                            int amount = parseIntOrZero(editText1.getText().toString());
                            int price = parseIntOrZero(editText2.getText().toString());

                            Log.e("Tab1", "col:2 Amount: " + amount + "Price: " + price);

                            if (amount > 0 && price > 0) {
                                selfbounsplan1.setVisibility(View.VISIBLE);
                                selfbounsplan2.setVisibility(View.VISIBLE);
                                selfbounsplan3.setVisibility(View.VISIBLE);
                                selfbounsplan4.setVisibility(View.VISIBLE);
                                selfbounsplan5.setVisibility(View.VISIBLE);
                                selfbounsplan6.setVisibility(View.VISIBLE);

                                selfbounsplan7.setVisibility(View.VISIBLE);
                                selfbounsplan8.setVisibility(View.VISIBLE);

                                double n = price;
                                double a = amount;
                                double m1 = n / 20 * a;
                                double m2 = m1 * 365;
                                if (CCMCPreferences.getStringForKey(mContext, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {

                                    submitTotalDaily.setText(String.format("%.2f", m1));
                                    submitTotalYearly.setText(String.format("HK$ %.2f", m2));

                                } else {
                                    submitTotalDaily.setText(String.format("%.2f", m1));
                                    submitTotalYearly.setText(String.format("HK$ %.2f", m2));
                                }
                            }
                        }

                        else{

                            selfbounsplan1.setVisibility(View.GONE);
                            selfbounsplan2.setVisibility(View.GONE);
                            selfbounsplan3.setVisibility(View.GONE);
                            selfbounsplan4.setVisibility(View.GONE);
                            selfbounsplan5.setVisibility(View.GONE);
                            selfbounsplan6.setVisibility(View.GONE);
                            selfbounsplan7.setVisibility(View.GONE);
                            selfbounsplan8.setVisibility(View.GONE);

                        }
                        if(textLength != 0 && textLength2 != 0 && textLength3 != 0 && textLength4 != 0) {

                            if(textLength3 != 0){

                                if(isTargetOverLimit(editText3.getText().toString())){

                                    Runnable planAction1 = new Runnable() {
                                        public void run() {

                                            callAlert("PlanNotAccept");

                                        }
                                    };
                                    CCMCFunctionButton planbtn = new CCMCFunctionButton();
                                    planbtn.initWithAction(lastmonthbtn, planAction1);
                                    lastmonthbtn.setOnClickListener(planbtn);
                                } else {

                                    Log.e("submitR", "enter submit");


                                    Runnable planAction1 = new Runnable() {
                                        public void run() {
                                            Log.e("SubmitPLanSetupFrom()", "b");

                                            CCMCPreferences.setStringForKey(mContext, getString(R.string.plan_dailySmoke), editText1.getText().toString());
                                            CCMCPreferences.setStringForKey(mContext, getString(R.string.plan_price), editText2.getText().toString());
                                            CCMCPreferences.setFloatForKey(mContext, getString(R.string.plan_target), Float.parseFloat(editText3.getText().toString()));
                                            CCMCPreferences.setStringForKey(mContext, getString(R.string.plan_item), editText4.getText().toString());

                                            submitPlanSetupFrom();
                                            reloadTableView();
                                        }
                                    };
                                    CCMCFunctionButton planbtn1 = new CCMCFunctionButton();
                                    planbtn1.initWithAction(lastmonthbtn, planAction1);
                                    lastmonthbtn.setOnClickListener(planbtn1);

                                }
                            }
                        }
                        else{

                            Log.e("submitR", "not accept");
                            Runnable planAction1 = new Runnable() {
                                public void run() {

                                    callAlert("PlanNotAccept");

                                }
                            };

                            CCMCFunctionButton planButton1 = new CCMCFunctionButton();
                            planButton1.initWithAction(lastmonthbtn, planAction1);
                            lastmonthbtn.setOnClickListener(planButton1);

                        }
                    }
                });


                // Same logic again, run when the target changes, followed by an extra integer
                // parse of the target.
                editText3.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count){
                    }
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after){
                    }
                    @Override
                    public void afterTextChanged(Editable s){

                        textLength = editText1.getText().length();
                        textLength2 = editText2.getText().length();
                        textLength3 = editText3.getText().length();
                        textLength4 = editText4.getText().length();


                        Log.e("Tab1", "Text: " + textLength);
                        if(textLength != 0 && textLength2 != 0) {

                            int amount = parseIntOrZero(editText1.getText().toString());
                            int price = parseIntOrZero(editText2.getText().toString());


                            Log.e("Tab1", "Amount: " + amount + "Price: " + price);

                            if (amount > 0 && price > 0) {
                                selfbounsplan1.setVisibility(View.VISIBLE);
                                selfbounsplan2.setVisibility(View.VISIBLE);
                                selfbounsplan3.setVisibility(View.VISIBLE);
                                selfbounsplan4.setVisibility(View.VISIBLE);
                                selfbounsplan5.setVisibility(View.VISIBLE);
                                selfbounsplan6.setVisibility(View.VISIBLE);

                                selfbounsplan7.setVisibility(View.VISIBLE);
                                selfbounsplan8.setVisibility(View.VISIBLE);

                                double n = price;
                                double a = amount;
                                double m1 = n / 20 * a;
                                double m2 = m1 * 365;
                                if (CCMCPreferences.getStringForKey(mContext, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {

                                    submitTotalDaily.setText(String.format("%.2f", m1));
                                    submitTotalYearly.setText(String.format("HK$ %.2f", m2));

                                } else {
                                    submitTotalDaily.setText(String.format("%.2f", m1));
                                    submitTotalYearly.setText(String.format("HK$ %.2f", m2));
                                }
                            }
                        }
                        else{

                            selfbounsplan1.setVisibility(View.GONE);
                            selfbounsplan2.setVisibility(View.GONE);
                            selfbounsplan3.setVisibility(View.GONE);
                            selfbounsplan4.setVisibility(View.GONE);
                            selfbounsplan5.setVisibility(View.GONE);
                            selfbounsplan6.setVisibility(View.GONE);
                            selfbounsplan7.setVisibility(View.GONE);
                            selfbounsplan8.setVisibility(View.GONE);

                        }

                        if(textLength != 0 && textLength2 != 0 && textLength3 != 0 && textLength4 != 0) {

                            if(textLength3 != 0){

                                if(isTargetOverLimit(editText3.getText().toString())){

                                    Runnable planAction1 = new Runnable() {
                                        public void run() {
                                            callAlert("PlanNotAccept");
                                        }
                                    };
                                    CCMCFunctionButton planbtn = new CCMCFunctionButton();
                                    planbtn.initWithAction(lastmonthbtn, planAction1);
                                    lastmonthbtn.setOnClickListener(planbtn);
                                } else {

                                    Runnable planAction1 = new Runnable() {
                                        public void run() {
                                            Log.e("SubmitPLanSetupFrom()", "c");

                                            CCMCPreferences.setStringForKey(mContext, getString(R.string.plan_dailySmoke), editText1.getText().toString());
                                            CCMCPreferences.setStringForKey(mContext, getString(R.string.plan_price), editText2.getText().toString());
                                            CCMCPreferences.setFloatForKey(mContext, getString(R.string.plan_target), Float.parseFloat(editText3.getText().toString()));
                                            CCMCPreferences.setStringForKey(mContext, getString(R.string.plan_item), editText4.getText().toString());

                                            submitPlanSetupFrom();
                                            reloadTableView();
                                        }
                                    };
                                    CCMCFunctionButton planbtn1 = new CCMCFunctionButton();
                                    planbtn1.initWithAction(lastmonthbtn, planAction1);
                                    lastmonthbtn.setOnClickListener(planbtn1);

                                }
                            }
                        }
                        else{
                            Runnable planAction1 = new Runnable() {
                                public void run() {
                                    callAlert("PlanNotAccept");
                                }
                            };

                            CCMCFunctionButton planButton1 = new CCMCFunctionButton();
                            planButton1.initWithAction(lastmonthbtn, planAction1);
                            lastmonthbtn.setOnClickListener(planButton1);
                        }

                        // Parses the target as an int only so that a failure gets logged. A
                        // decimal such as "12.5" lands in the catch here, yet it still counted as
                        // valid for the submit binding above.
                        try {

                            Integer.parseInt(editText3.getText().toString());

                        }
                        catch (Exception e){

                            Log.e("error", e.toString());
                        }

                    }
                });


                // Run when the item changes. It folds the length check and the limit check into
                // one condition, which gives the same binding as the other three watchers.
                editText4.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count){
                    }
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after){
                    }
                    @Override
                    public void afterTextChanged(Editable s){

                        textLength = editText1.getText().length();
                        textLength2 = editText2.getText().length();
                        textLength3 = editText3.getText().length();
                        textLength4 = editText4.getText().length();

                        Log.e("Tab1", "Text: " + textLength);
                        if(textLength != 0 && textLength2 != 0) {

                            int amount = parseIntOrZero(editText1.getText().toString());
                            int price = parseIntOrZero(editText2.getText().toString());


                            Log.e("Tab1", "Amount: " + amount + "Price: " + price);

                            if (amount > 0 && price > 0) {
                                selfbounsplan1.setVisibility(View.VISIBLE);
                                selfbounsplan2.setVisibility(View.VISIBLE);
                                selfbounsplan3.setVisibility(View.VISIBLE);
                                selfbounsplan4.setVisibility(View.VISIBLE);
                                selfbounsplan5.setVisibility(View.VISIBLE);
                                selfbounsplan6.setVisibility(View.VISIBLE);

                                selfbounsplan7.setVisibility(View.VISIBLE);
                                selfbounsplan8.setVisibility(View.VISIBLE);

                                double n = price;
                                double a = amount;
                                double m1 = n / 20 * a;
                                double m2 = m1 * 365;
                                if (CCMCPreferences.getStringForKey(mContext, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {

                                    submitTotalDaily.setText(String.format("%.2f", m1));
                                    submitTotalYearly.setText(String.format("HK$ %.2f", m2));

                                } else {
                                    submitTotalDaily.setText(String.format("%.2f", m1));
                                    submitTotalYearly.setText(String.format("HK$ %.2f", m2));
                                }
                            }
                        }
                        else{

                            selfbounsplan1.setVisibility(View.GONE);
                            selfbounsplan2.setVisibility(View.GONE);
                            selfbounsplan3.setVisibility(View.GONE);
                            selfbounsplan4.setVisibility(View.GONE);
                            selfbounsplan5.setVisibility(View.GONE);
                            selfbounsplan6.setVisibility(View.GONE);
                            selfbounsplan7.setVisibility(View.GONE);
                            selfbounsplan8.setVisibility(View.GONE);

                        }

                        // This watcher rebinds submit whenever all four fields are non-empty and
                        // the target is within the limit that the other three watchers apply.
                        if(textLength != 0 && textLength2 != 0 && textLength3 != 0 && textLength4 != 0
                                && !isTargetOverLimit(editText3.getText().toString())) {


                            Runnable planAction1 = new Runnable() {
                                public void run() {
                                    Log.e("SubmitPLanSetupFrom()", "c");

                                    CCMCPreferences.setStringForKey(mContext, getString(R.string.plan_dailySmoke), editText1.getText().toString());
                                    CCMCPreferences.setStringForKey(mContext, getString(R.string.plan_price), editText2.getText().toString());
                                    CCMCPreferences.setFloatForKey(mContext, getString(R.string.plan_target), Float.parseFloat(editText3.getText().toString()));
                                    CCMCPreferences.setStringForKey(mContext, getString(R.string.plan_item), editText4.getText().toString());

                                    submitPlanSetupFrom();
                                    reloadTableView();
                                }
                            };
                            CCMCFunctionButton planbtn1 = new CCMCFunctionButton();
                            planbtn1.initWithAction(lastmonthbtn, planAction1);
                            lastmonthbtn.setOnClickListener(planbtn1);

                        }
                        else{
                            Runnable planAction1 = new Runnable() {
                                public void run() {
                                    callAlert("PlanNotAccept");
                                }
                            };

                            CCMCFunctionButton planButton1 = new CCMCFunctionButton();
                            planButton1.initWithAction(lastmonthbtn, planAction1);
                            lastmonthbtn.setOnClickListener(planButton1);
                        }


                    }
                });



                }
            break;

            case 5: {
                // The reset only happens when the user confirms in the dialog.
                callAlert("ResetAllRecords");

            } break;

            case 6: {

                // Loads the notice page for the current language, then shows back so the user can
                // return to the list.
                int langcheck = CCMCPreferences.getStringForKey(mContext , this.getString(R.string.langprefs), this.getString(R.string.langchi)).compareTo(this.getString(R.string.langchi));
                if (langcheck == 0) {

                    callWeblayout("Notice.html");

                }

                else if(CCMCPreferences.getStringForKey(mContext , this.getString(R.string.langprefs), this.getString(R.string.simplangchi)).
                        compareTo(this.getString(R.string.simplangchi)) == 0){
                    callWeblayout("Notice_simchi.html");

                }

                else {

                    callWeblayout("Notice_en.html");

                }


                back.setVisibility(View.VISIBLE);
                Runnable action = new Runnable() {
                    public void run() {
                        reloadTableView();
                    }
                };

                CCMCFunctionButton button = new CCMCFunctionButton();
                button.initWithAction(back, action);
                back.setOnClickListener(button);

            }
            break;

            default:
                break;
        }

    }

    public void callWeblayout(String htmlFile){
        // Replaces the scroll view's child with a new WebView showing an asset file. The base URL
        // is the asset folder, so relative links and images in the HTML resolve from the assets. A
        // new WebView is created on every call.
        mScrollView.removeAllViews();
        mWebView = new WebView(getActivity());

        mWebView.loadDataWithBaseURL("file:///android_asset/", CCMCDataHelper.loadStringFromAsset(this.mContext, htmlFile) , "text/html", "utf-8", "");
        mScrollView.addView(mWebView);
    }

    public void callAlert(String action) {


        // Dispatches on an exact action string; a string that matches none of the four branches
        // shows nothing.
        if(action.compareTo("ResetAllRecords") == 0) {

            String title = "";
            String msg = "";
            String ok = "";
            // Cancel defaults to the Chinese label, which both Chinese variants share; only the
            // English branch overrides it.
            String cancel = "取消";

            int langcheck1 = CCMCPreferences.getStringForKey(mContext , this.getString(R.string.langprefs), this.getString(R.string.langchi)).compareTo(this.getString(R.string.langchi));
            if (langcheck1 == 0) {
                title="提示﹣重設記錄";
                msg="之前已記錄的所有資料將會被永久刪除。";
                ok="確定";

            }

            else if(CCMCPreferences.getStringForKey(mContext , this.getString(R.string.langprefs), this.getString(R.string.simplangchi)).
                    compareTo(this.getString(R.string.simplangchi)) == 0){
                title="提示﹣重设记录";
                msg="之前已记录的所有资料将会被永久删除。";
                ok="确定";

            }

            else {
                title="Attention - Reset All Records";
                msg="All the previous records will be permanently deleted.";
                ok="Confirm";
                cancel="Cancel";

            }

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

            alertDialog.setTitle(title);
            alertDialog.setMessage(msg);

            alertDialog.setPositiveButton(ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                        Log.e("Tab5", "Reset All Records");
                        // Keeps the language across the reset: the preference is read before
                        // resetAllPreferences and written back afterwards, so the rebuilt UI stays
                        // in the same language.
                        String langPrefs = CCMCPreferences.getStringForKey(mContext, getString(R.string.langprefs), getString(R.string.langchi));
                        CCMCPreferences.resetAllPreferences(mContext);
                        Log.i("lee", "notification testing");
                        CCMCPreferences.setStringForKey(mContext, getString(R.string.langprefs), langPrefs);

                        // Greys the quit date widgets of the list built before the reset; the
                        // reloadTableView call just below replaces them.
                        tempButton3.setTextColor(Color.rgb(118, 118, 118));
                        tempDetail3.setAlpha(0.6f);
                        tempIcon3.setAlpha(0.6f);
                        tempButton3.setEnabled(true);

                        // Resets the day value kept in a static field of another screen.
                        Tab1_failed2.sday = "0";
                        reloadTableView();

                        //清空日曆資料紀錄
                        clearcalendarrecords();
                        Log.e("clearme", "cleaen now");
                        // clearcalendarrecords has already emptied the records table and requested
                        // that the activity be recreated; these writes still run because recreate
                        // returns to its caller. trophcount is zeroed through the SDK's
                        // application context.
                        CCMCPreferences.setIntForKey(FacebookSdk.getApplicationContext(), "trophcount", 0);





                        // Writes fixed values to the sam* date keys and zeroes the calendar and
                        // press flags. callDatePicker writes the same date keys when a new quit
                        // date is chosen.
                        CCMCPreferences.setIntForKey(mContext, "samyear", 2027);
                        CCMCPreferences.setIntForKey(mContext, "sammonth", 12);
                        CCMCPreferences.setIntForKey(mContext, "samday", 12);
                        CCMCPreferences.setIntForKey(mContext, "samhour", 00);
                        CCMCPreferences.setIntForKey(mContext, "sammin", 00);
                        CCMCPreferences.setIntForKey(mContext, "samopencalendarnow", 0);
                        CCMCPreferences.setIntForKey(mContext, "samshownow", 0);
                        CCMCPreferences.setIntForKey(mContext, "samnosmokepressnow", 0);
                        CCMCPreferences.setIntForKey(mContext, "samnosmokepress", 0);
                        // Inflates a fresh row and sets its small text to the unset label. Only
                        // langchi is tested here, so Simplified Chinese falls into the English
                        // branch.
                        RelativeLayout listLayout = (RelativeLayout)m_inflater.inflate(R.layout.temp_tab5listlayout3, null);
                        TextView smalltext3 = (TextView)listLayout.findViewById(R.id.smalltext);

                        int langchecktime = CCMCPreferences.getStringForKey(mContext, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi));
                        if (langchecktime == 0) {

                            smalltext3.setVisibility(View.VISIBLE);
                            smalltext3.setText("未設定");
                            int vis = smalltext3.getVisibility();
                            Log.e("clearme", String.valueOf(vis));

                        }

                        else {

                            smalltext3.setVisibility(View.VISIBLE);
                            smalltext3.setText("Not set");
                            int vis = smalltext3.getVisibility();
                            Log.e("clearme", String.valueOf(vis));

                        }

                    }
                });
            alertDialog.setNegativeButton(cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                alertDialog.show();


        }
        else if(action.compareTo("SetAlertTime") == 0) {

            // Shows an explanation dialog first. Its single neutral button opens the time picker.
            String title1 = "";
            String message1 = "";
            String ok1 = "";
            int langcheck1 = CCMCPreferences.getStringForKey(mContext , this.getString(R.string.langprefs), this.getString(R.string.langchi)).compareTo(this.getString(R.string.langchi));
            if (langcheck1 == 0) {

                title1="提示﹣設定訊息顯示時間";
                message1="你可於此項目內選擇訊息顯示時間。";
                ok1="繼續";

            }

            else if(CCMCPreferences.getStringForKey(mContext , this.getString(R.string.langprefs), this.getString(R.string.simplangchi)).
                    compareTo(this.getString(R.string.simplangchi)) == 0){

                title1="提示﹣设定讯息显示时间";
                message1="你可于此项目内选择讯息显示时间。";
                ok1="继续";

            }

            else {

                title1="Attention - Setting of Alert Time";
                message1="You can set the alert time here.";
                ok1="Continue";

            }

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

            alertDialog.setTitle(title1);
            alertDialog.setMessage(message1);

            alertDialog.setNeutralButton(ok1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String cancel = "取消";
                    String ok = "";
                    int langcheck3 = CCMCPreferences.getStringForKey(mContext , getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi));
                    if (langcheck3 == 0) {

                        ok = "確定";
                    }

                    else if(CCMCPreferences.getStringForKey(mContext , getString(R.string.langprefs), getString(R.string.simplangchi)).
                            compareTo(getString(R.string.simplangchi)) == 0){

                        ok = "确定";

                    }

                    else {

                        cancel="Cancel";
                        ok = "OK";

                    }

                    // Seeds the picker from the stored time; hour and minute are 0 when unset.
                    int hr = CCMCPreferences.getIntForKey(mContext, getString(R.string.quittimehr), 0);
                    int min = CCMCPreferences.getIntForKey(mContext, getString(R.string.quittimemin), 0);

                    // Passes true as the third-button flag and an empty string as that button's
                    // title, along with the labels chosen above.
                    callTimePickerDialog(hr, min, true, "", ok, cancel);


                }
            });

            alertDialog.show();

        }
        else if(action.compareTo("PlanNotAccept") == 0) {

            // Information only: the one button just closes the dialog. The Chinese label for that
            // button stays for both Chinese variants; only English replaces it with "OK".
            String title = "";
            String msg = "";
            String ok = "返回";

            int langcheck1 = CCMCPreferences.getStringForKey(mContext , this.getString(R.string.langprefs), this.getString(R.string.langchi)).compareTo(this.getString(R.string.langchi));
            if (langcheck1 == 0) {

                msg="請定下你的戒煙目標！";
                title="戒煙達人";

            }

            else if(CCMCPreferences.getStringForKey(mContext , this.getString(R.string.langprefs), this.getString(R.string.simplangchi)).
                    compareTo(this.getString(R.string.simplangchi)) == 0){

                msg = "请定下你的戒烟目标！";
                title = "返回戒烟达人";

            }

            else {

                msg = "Please set your award scheme properly!";
                ok = "OK";
                title = "Quit Smoking";

            }

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

            alertDialog.setTitle(title);
            alertDialog.setMessage(msg);

            alertDialog.setNeutralButton(ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.show();

        }
        else if(action.compareTo("ResetQuitDate") == 0) {
            // ResetQuitDate goes straight to the picker, without an explanation dialog.
            callDatePicker();

        }

    }

    /**
     * Opens a date picker seeded with today. Picking a date runs mDateSetListener by hand from the
     * positive button, which computes diffDays. A past date shows an error whose only button
     * reopens this picker. Today or a later date saves the quit date, readiness stage and
     * configuration date, and then rebuilds the list.
     */
    public void callDatePicker() {


        DatePickerDialog.OnDateSetListener mDateSetListener =
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        // Both calendars are set to midnight so the difference covers whole days,
                        // and Math.round absorbs a 23- or 25-hour day across a daylight saving
                        // change. For a date three days ahead the gap is 259,200,000 ms, giving 3.
                        // With a one-hour shift it is 255,600,000 ms, or about 2.958 days, which
                        // still rounds to 3.
                        Calendar nowtime = Calendar.getInstance();
                        nowtime.set(Calendar.HOUR_OF_DAY, 0);
                        nowtime.set(Calendar.MINUTE, 0);
                        nowtime.set(Calendar.SECOND, 0);
                        nowtime.set(Calendar.MILLISECOND, 0);

                        Calendar userinputtime = Calendar.getInstance();
                        userinputtime.set(Calendar.YEAR, year);
                        userinputtime.set(Calendar.MONTH, monthOfYear);
                        userinputtime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        userinputtime.set(Calendar.HOUR_OF_DAY, 0);
                        userinputtime.set(Calendar.MINUTE, 0);
                        userinputtime.set(Calendar.SECOND, 0);
                        userinputtime.set(Calendar.MILLISECOND, 0);

                        long l1 = nowtime.getTimeInMillis();
                        long l2 = userinputtime.getTimeInMillis();
                        long dif = l2 - l1;
                        diffDays = Math.round(dif / (24.0 * 60 * 60 * 1000));

                        Log.d("pat ", "DiffDays: " + diffDays);

                        // Negative gap: nothing is saved. The error dialog cannot be cancelled, so
                        // the user must confirm, and confirming reopens the picker. Each language
                        // uses its own string resources.
                        if (diffDays < 0) {

                            int langcheck1 = CCMCPreferences.getStringForKey(mActivity, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi));
                            if (langcheck1 == 0) {

                                AlertDialog.Builder question = new AlertDialog.Builder(mActivity);
                                question.setTitle(R.string.datepicker_error);
                                question.setMessage(R.string.datepicker_reinput)
                                        .setCancelable(false)
                                        .setPositiveButton(R.string.datepicker_confirm,
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        callDatePicker();
                                                    }
                                                });
                                AlertDialog alert = question.create();
                                alert.show();

                            }else if(CCMCPreferences.getStringForKey(mActivity, getString(R.string.langprefs), getString(R.string.simplangchi)).
                                    compareTo(getString(R.string.simplangchi)) == 0){

                                AlertDialog.Builder question = new AlertDialog.Builder(mActivity);
                                question.setTitle(R.string.datepicker_error_simpchi);
                                question.setMessage(R.string.datepicker_reinput_simpchi)
                                        .setCancelable(false)
                                        .setPositiveButton(R.string.datepicker_confirm_simpchi,
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        callDatePicker();
                                                    }
                                                });
                                AlertDialog alert = question.create();
                                alert.show();


                            }else {

                                AlertDialog.Builder question = new AlertDialog.Builder(mActivity);
                                question.setTitle(R.string.datepicker_error_en);
                                question.setMessage(R.string.datepicker_reinput_en)
                                        .setCancelable(false)
                                        .setPositiveButton(R.string.datepicker_confirm_en,
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        callDatePicker();
                                                    }
                                                });
                                AlertDialog alert = question.create();
                                alert.show();


                            }

                        } else {
                            // The picker month is zero-based, so monthOfYear + 1 stores the
                            // calendar month. cancelAllNotification clears any schedule made for
                            // an earlier date.
                            CCMCPreferences.setIntForKey(mContext, getString(R.string.remainDayToQuit), (int) diffDays);

                            CCMCPreferences.setIntForKey(mContext, getString(R.string.quityear), year);
                            CCMCPreferences.setIntForKey(mContext, getString(R.string.quitmonth), monthOfYear + 1);
                            CCMCPreferences.setIntForKey(mContext, getString(R.string.quitday), dayOfMonth);

                            CCMCLocalNotification.cancelAllNotification(mContext, mActivity, true);

                            // Stage from the gap: 0 days gives readystagenow, 1 to 30
                            // readystage1month, 31 to 60 readystage2month, and 61 or more
                            // readystage3month.
                            if (diffDays == 0) {
                                CCMCPreferences.setStringForKey(mActivity, getString(R.string.readytoquit), getString(R.string.readystagenow));
                            } else if (diffDays < 31) {
                                CCMCPreferences.setStringForKey(mActivity, getString(R.string.readytoquit), getString(R.string.readystage1month));
                            } else if (diffDays >= 31 && diffDays < 61) {
                                CCMCPreferences.setStringForKey(mActivity, getString(R.string.readytoquit), getString(R.string.readystage2month));
                            } else {
                                CCMCPreferences.setStringForKey(mActivity, getString(R.string.readytoquit), getString(R.string.readystage3month));
                            }

                            Log.d("pat", "after setting -->" + CCMCPreferences.getStringForKey(mActivity, getString(R.string.readytoquit), ""));

                            Log.d("pat", "Year= " + nowtime.get(Calendar.YEAR) + " Month= " + nowtime.get(Calendar.MONTH) + " Date= " + nowtime.get(Calendar.DAY_OF_MONTH));

                            // The configuration date records today with the zero-based month from
                            // Calendar.MONTH, unlike quitmonth above. DayFromConfig restarts at 0.
                            CCMCPreferences.setIntForKey(mContext, getString(R.string.configyear), (int) nowtime.get(Calendar.YEAR));
                            CCMCPreferences.setIntForKey(mContext, getString(R.string.configmonth), (int) nowtime.get(Calendar.MONTH));
                            CCMCPreferences.setIntForKey(mContext, getString(R.string.configday), (int) nowtime.get(Calendar.DAY_OF_MONTH));
                            CCMCPreferences.setIntForKey(mContext, getString(R.string.DayFromConfig), 0);
                            reloadTableView();
                        }
                    }
                };

        Calendar calendar = Calendar.getInstance();
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);

        String title = "";


        String ok = "";
        String cancel = "";
        int langcheck3a = CCMCPreferences.getStringForKey(mContext , this.getString(R.string.langprefs), this.getString(R.string.langchi)).compareTo(this.getString(R.string.langchi));
        if (langcheck3a == 0) {

            title = "定下戒煙吉日";

            ok="確定";
            cancel="取消";
        }

        else if(CCMCPreferences.getStringForKey(mContext , this.getString(R.string.langprefs), this.getString(R.string.simplangchi)).
                compareTo(this.getString(R.string.simplangchi)) == 0){

            title = "定下戒烟吉日";

            ok="确定";
            cancel="取消";

        }

        else {

            title = "Set your quit date";

            ok="OK";
            cancel="Cancel";

        }

        // Seeded with today's year, month and day from the calendar above.
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), null, mYear, mMonth, mDay);
        dialog.setTitle(title);





        // The dialog is built with a null listener, so this positive button is the only place a
        // date is taken. It calls the date listener by hand with the picker's values and then,
        // unless that listener refused a past date, writes the calendar keys.
        dialog.setButton(DatePickerDialog.BUTTON_POSITIVE, ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int buttonId) {
                // Acts only on the positive button id; other ids fall through without doing
                // anything.
                if (buttonId == DialogInterface.BUTTON_POSITIVE) {
                    Log.e("Tab5", "Set date");

                    try {
                        // Read the picker straight from the dialog, since no listener was passed to it
                        Field field = dialog.getClass().getDeclaredField("mDatePicker");
                        field.setAccessible(true);
                        DatePicker datePicker = (DatePicker)field.get(dialog);


                        // Calling the listener directly sets diffDays synchronously, so the check
                        // below sees the value for this pick. For a past date, the error dialog is
                        // already showing and the sam* keys are left untouched.
                        mDateSetListener.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                        if (diffDays < 0)
                            return;

                        Log.e("setnewyear", String.valueOf(datePicker.getYear()));
                        Log.e("setnewmonth", String.valueOf(datePicker.getMonth()+1));
                        Log.e("setnewmonth", String.valueOf(datePicker.getDayOfMonth()));

                        // Writes the chosen date into the sam* keys with a one-based month and a
                        // midnight time, then reads them back for logging.
                        CCMCPreferences.setIntForKey(mContext, "samyear", datePicker.getYear());
                        CCMCPreferences.setIntForKey(mContext, "sammonth", datePicker.getMonth()+1);
                        CCMCPreferences.setIntForKey(mContext, "samday", datePicker.getDayOfMonth());
                        CCMCPreferences.setIntForKey(mContext, "samhour", 00);
                        CCMCPreferences.setIntForKey(mContext, "sammin", 00);

                        int checkyear = CCMCPreferences.getIntForKey(mContext, "samyear", 0);
                        int chemonth = CCMCPreferences.getIntForKey(mContext, "sammonth", 0);
                        int checkday = CCMCPreferences.getIntForKey(mContext, "samday", 0);
                        int checkhr = CCMCPreferences.getIntForKey(mContext, "samhour", 0);
                        int checkmin = CCMCPreferences.getIntForKey(mContext, "sammin", 0);

                        Log.e("setnewsam", String.valueOf(checkyear));
                        Log.e("setnewsam", String.valueOf(chemonth));
                        Log.e("setnewsam", String.valueOf(checkday));
                        Log.e("setnewsam", String.valueOf(checkhr));
                        Log.e("setnewsam", String.valueOf(checkmin));



                        // currentdate and Qdate are only logged. A ParseException from either
                        // parse is caught below, which also skips the samopencalendarnow update.
                        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa");
                        String userInputDateBC = checkyear + "-" + chemonth + "-" + checkday + " " + checkhr + ":" + checkmin + ":00 am";
                        Log.e("userquit", userInputDateBC);

                        DateFormat format2 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa" , Locale.US);
                        Date currentdate = fmt.parse(fmt.format(Calendar.getInstance().getTime()));
                        Date Qdate = format2.parse(userInputDateBC);
                        format2.format(Qdate);

                        // Whole days from today to the chosen date, as the date listener counted them.
                        long diff = diffDays;

                        Log.e("samcheckresethere", String.valueOf(diff));
                        Log.e("samDate1", String.valueOf(currentdate));
                        Log.e("samQdate", String.valueOf(Qdate));


                        // samopencalendarnow is 1 only when the chosen quit date is today.
                        if(diff == 0){

                            //顯示日曆
                            CCMCPreferences.setIntForKey(mContext, "samopencalendarnow", 1);
                            Log.e("samimposs", "open");

                        }
                        else{

                            CCMCPreferences.setIntForKey(mContext, "samopencalendarnow", 0);
                            Log.e("samimposs", "close");

                        }




                    } catch (NoSuchFieldException e) {
                        // If the field lookup fails, execution never reached the listener, so no
                        // date is saved and the dialog simply closes.
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        dialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int buttonId) {
                // Cancel only logs; nothing is saved.
                if (buttonId == DialogInterface.BUTTON_NEGATIVE) {
                    Log.e("Tab5", "Cancel Set date");
                }
            }
        });
        dialog.show();
    }

    public void callTimePickerDialog(int hour, int min, boolean button3,
                                     String button3Title, final String ok1, final String cancel) {
        // On set, the listener saves the hour and minute, makes sure the notification channel
        // exists on Android 8 and later, and derives the stage from the readiness key. It then
        // shows a loading indicator whose worker queues reloadTableView, so the alert time row
        // shows the new value.
        TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker timePicker, int hour,
                                  int min) {
                // Returns without saving anything when the picker view is not shown.
                if (!timePicker.isShown()) {
                    return;
                }
                CCMCPreferences.setIntForKey(mContext,
                        getString(R.string.quittimehr), hour);
                CCMCPreferences.setIntForKey(mContext,
                        getString(R.string.quittimemin), min);



                NotificationManager notificationManager = (NotificationManager) FacebookSdk.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);


                Intent intent = new Intent(mContext, MainActivity.class);

                PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);


                //Adding the Notification channel if the device is more than OREO(Oriya)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Creating a channel with an id that already exists does not add a second
                    // channel, so calling this on every save is harmless.
                    NotificationChannel channel = new NotificationChannel("simplifiedcoding", "戒煙資訊",
                            NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(channel);
                }



                // Stage mapping: readystagenow gives "action", readystage1month "preparation", and
                // readystage2month "contemplation". Anything else, including the three-month
                // stage, the not-yet stage and an unset key, gives "action". getNotice sends this
                // value.
                String value = CCMCPreferences.getStringForKey(mContext, getString(R.string.readytoquit), "");
                if(value.compareTo(getString(R.string.readystagenow))==0)
                {
                    stage = "action";

                }
                else if(value.compareTo(getString(R.string.readystage1month))==0)
                {

                    stage = "preparation";

                }
                else if(value.compareTo(getString(R.string.readystage2month))==0)
                {
                    stage = "contemplation";
                }
                else
                {
                    stage = "action";
                }


                RestConnector restConnector = RestConnector.getInstance();

                String langPrefrences = mContext.getString(R.string.langprefs);
                String langChi = mContext.getString(R.string.langchi);
                boolean chi = CCMCPreferences.getStringForKey(mContext, langPrefrences, langChi).compareTo(langChi) == 0;

                String value1 = CCMCPreferences.getStringForKey(mContext, getString(R.string.readytoquit), "");
                Log.e("value",value1);
                if(value1.compareTo(getString(R.string.readystagenow))==0)
                {
                }
                else if(value1.compareTo(getString(R.string.readystage1month))==0)
                {
                }
                else if(value1.compareTo(getString(R.string.readystage2month))==0)
                {
                }
                else if(value1.compareTo("ReadyStageNotYet"  )==0)
                {
                }




                int langcheck1 = CCMCPreferences.getStringForKey(mContext, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi));

                if (langcheck1 == 0) {


                    // The worker thread only hands work back. postDelayed with a 0 delay queues
                    // reloadTableView on the loading helper's handler, and sendEmptyMessage(0)
                    // follows, so the rebuild runs on that handler's thread rather than on the
                    // worker.
                    final CCMCLoading mLoading = new CCMCLoading().init(getActivity(), "正在設定記錄\n請稍候...");
                    mLoading.showLoading(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    reloadTableView();
                                }
                            };
                            mLoading.getHandler().postDelayed(runnable, 0);
                            mLoading.getHandler().sendEmptyMessage(0);
                        }
                    }));
                } else if(CCMCPreferences.getStringForKey(mContext, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0){
                    final CCMCLoading mLoading = new CCMCLoading().init(getActivity(), "正在设定记录\n请稍候...");
                    mLoading.showLoading(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    reloadTableView();
                                }
                            };
                            mLoading.getHandler().postDelayed(runnable, 0);
                            mLoading.getHandler().sendEmptyMessage(0);
                        }
                    }));
                }
                else {
                    final CCMCLoading mLoading = new CCMCLoading().init(getActivity(), "Setup in Progress\nPlease wait...");
                    mLoading.showLoading(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    reloadTableView();
                                }
                            };
                            mLoading.getHandler().postDelayed(runnable, 0);
                            mLoading.getHandler().sendEmptyMessage(0);
                        }
                    }));

                }


            }


        };


        Log.e("Lee", "createnotifications: actions outside");
        // Needs the activity rather than the application context because it shows a dialog.
        CCMCTimePickerDialog.showDialog(getActivity(), listener,
                hour, min, button3, button3Title,
                ok1, cancel).show();


    }

    private void getNotice(){

            // Runs the request on a cached-pool thread. It posts the current stage and the langchi
            // resource value as JSON to the notice endpoint, then hands the raw reply to
            // NoticeHandler under "json", so parsing happens on the handler's thread. A failed
            // request is printed and no message is sent.
            Executors.newCachedThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        RestConnector restConnector = RestConnector.getInstance();
                        restConnector.setEndpoint("http://203.0.113.89/");
                        String responseString = "";

                        //construct the message to UI thread
                        Message m = new Message();
                        Bundle data = new Bundle();
                        Map<String, String> params = new HashMap<String, String>();
                        // The stage sent is whatever the time picker last stored; it is null if
                        // the picker has not run since this fragment was created.
                        params.put("stage", stage);
                        params.put("lang", mContext.getString(R.string.langchi));

                        responseString = restConnector.post("tco/Android/Android_API/notice.php", (new Gson()).toJson(params));
                        data.putString("json", responseString);
                        m.setData(data);
                        NoticeHandler.sendMessage(m);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

    }

    public void submitPlanSetupFrom() {

        Log.e("submitPlanSetupFrom","begin");
        // The registration id comes from MainActivity's own preferences file, not from
        // CCMCPreferences.
        SharedPreferences sharedPreferences = mainActivity.getSharedPreferences("MainActivity", Context.MODE_PRIVATE);

        // Reads run after the callers' writes, so this sends the plan that was just saved.
        String userID = CCMCPreferences.getStringForKey(mContext, getString(R.string.userid), "null");
        String dailySmoke = CCMCPreferences.getStringForKey(mContext, getString(R.string.plan_dailySmoke), "null");
        String smokePrice = CCMCPreferences.getStringForKey(mContext, getString(R.string.plan_price), "null");
        float targetMoney = CCMCPreferences.getFloatForKey(mContext, getString(R.string.plan_target), 0);
        String targetItem = CCMCPreferences.getStringForKey(mContext, getString(R.string.plan_item), "null");
        String gcmID = sharedPreferences.getString("registration_id", "");

        List<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new BasicNameValuePair("id", userID));
        data.add(new BasicNameValuePair("dailySmoke", String.valueOf(dailySmoke)));
        data.add(new BasicNameValuePair("smokePrice", String.valueOf(smokePrice)));
        data.add(new BasicNameValuePair("targetmoney", String.valueOf(targetMoney)));
        // The item is sent only when non-empty. The unset marker "null" is non-empty, so an unset
        // item is sent as that text.
        if (targetItem.length() > 0)
            data.add(new BasicNameValuePair("targetItem", targetItem));
        data.add(new BasicNameValuePair("gcmid", gcmID));

        Log.i("Data_id", userID);
        Log.i("Data_dailysmoke", String.valueOf(dailySmoke));
        Log.i("Data_smokeprice", String.valueOf(smokePrice));
        Log.i("Data_targetmoney", String.valueOf(targetMoney));
        Log.i("Data_targetitem", targetItem);
        Log.i("Data_gcmid", gcmID);

        float plan_totalSaved = CCMCPreferences.getFloatForKey(mContext, this.getString(R.string.plan_totalSaved), 0);
        float plan_target = CCMCPreferences.getFloatForKey(mContext, this.getString(R.string.plan_target), 0);
        boolean isfinished = false;
        // isfinished is "1" when the saved total has reached the target; with both unset (0 and
        // 0), it is "1".
        if (plan_totalSaved >= plan_target) {
            isfinished = true;
        }
        Log.e("submitPlanSetupFrom","isfinished"+isfinished);
        data.add(new BasicNameValuePair("isfinished", isfinished ? "1" : "0"));
        // Handles the message the request helper sends back and acts only on a "value" string
        // starting with "status=". The part after "=" is stored as an int, so the text must be
        // numeric. For example, "status=100" stores 100, clears the saved total and the saving
        // record, and rebuilds the list. The no-argument Handler binds to the calling thread's
        // looper.
        Handler onError = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                Bundle data = msg.getData();
                String value = data.getString("value");
                if (value == null || !value.startsWith("status="))
                    return;

                String[] strs = value.split("=");
                String status = strs[1];
                CCMCPreferences.setIntForKey(mContext, getString(R.string.status), Integer.parseInt(status));

                if (status.compareTo("100") == 0) {
                    CCMCPreferences.setFloatForKey(mContext, getString(R.string.plan_totalSaved), (float) 0.0);
                    CCMCPreferences.removeKey(mContext, getString(R.string.plan_saveingRecord));

                    reloadTableView();
                }

            }
        };

        // Sends the pairs to the planUpdate endpoint, with onError as the reply handler.
        CCMCHttpRequest.sendPostDataToServer(mContext, mActivity, GlobalAPIs.planUpdate, data, onError);

    }

    public void openVideo(String videoId) {
        Log.e("Youtube", videoId);
        // Tries the YouTube app scheme first. If no activity handles it, it falls back to a web
        // intent for the same video id.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
            getActivity().startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://www.youtube.com/watch?v=" + videoId));
            getActivity().startActivity(intent);
        }
        return;
    }

    public void submitData() {
        // Same rebuild as reloadTableView, without updating the activity title.
        back.setVisibility(View.GONE);
        mScrollView.removeAllViews();
        content.removeAllViews();
        addContent();
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Finds the scroll view in the view from onCreateView and inflates the content container
        // that every rebuild reuses. content must exist before addContent, which adds the rows
        // into it.
        mScrollView = (ScrollView) getView().findViewById(R.id.scrollView1);
        content = (LinearLayout) m_inflater.inflate(R.layout.temp_tab5content, null);

        addContent();
        int langcheck1 = CCMCPreferences.getStringForKey(mContext , this.getString(R.string.langprefs), this.getString(R.string.langchi)).compareTo(this.getString(R.string.langchi));
        if (langcheck1 == 0) {

            MainActivity.title.setText("設定");

        }

        else if(CCMCPreferences.getStringForKey(mContext , this.getString(R.string.langprefs), this.getString(R.string.simplangchi)).
                compareTo(this.getString(R.string.simplangchi)) == 0){


            MainActivity.title.setText("设定");
        }
        else {

            MainActivity.title.setText("Settings");


        }

    }

    /**
     * Installs a focus listener that hides the soft keyboard, then clears focus. Clearing focus on
     * a focused field fires that listener, so the keyboard closes. Each call replaces any earlier
     * focus listener on the field.
     */
    public void closeKeyboard (final EditText textField) {
        textField.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            public void onFocusChange(View v, boolean hasFocus){
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textField.getWindowToken(), 0);
            }
        });
        textField.clearFocus();
    }

    /**
     * Returns 0 for anything Integer.parseInt rejects, such as "", "1.5", " 3" with a leading
     * space, or a value beyond int range. Callers treat that 0 as unusable, the same as a real 0.
     */
    private static int parseIntOrZero(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Returns true above 999,999,999 and for any text Double.parseDouble rejects, such as "" or
     * "abc". "1e9" parses to 1,000,000,000 and counts as over; "999999999" does not.
     */
    private static boolean isTargetOverLimit(String text) {
        try {
            return Double.parseDouble(text) > 999999999;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * Starts a repeating alarm, schedules each of the given stage's messages (read in both
     * languages) on its day, and starts the notification service.
     */
    void createNotification(String stage) {
        Log.e("Tab1","createnotifications: "+stage);

        Context context = this.mContext;
        Context context1 = mActivity.getBaseContext();
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // The repeating alarm fires every 10,000 ms from now with RTC_WAKEUP and sends this intent
        // as a broadcast. The same request code and intent give the same PendingIntent, so a
        // repeat call replaces the alarm rather than adding another.
        Intent alarmIntent = new Intent(mContext, MainActivity.class);
        alarmIntent.putExtra("One Time", Boolean.FALSE);


        PendingIntent alarmPending = PendingIntent.getBroadcast(mContext, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);

        alarm.setRepeating(
                AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis(), 10000, alarmPending
        );

        Log.e("Tab1","createnotifications: end");



        ArrayList<Bundle> contentsEN = new ArrayList<Bundle>();
        ArrayList<Bundle> contentsZH = new ArrayList<Bundle>();

        String params[] = {stage};
        // Rows come from message_list2x, filtered by stage and language and sorted by order. The
        // loop pairs row i of each list, so the English list needs at least as many rows as the
        // Chinese one.
        db.executeQuery("SELECT * FROM message_list2x WHERE stage = ? AND lang = 'zh-Hant' ORDER BY `order`", params, contentsZH);
        db.executeQuery("SELECT * FROM message_list2x WHERE stage = ? AND lang = 'en' ORDER BY `order`", params, contentsEN);

        for(int i = 0; i < contentsZH.size(); ++i) {

            Intent intent = new Intent(mActivity, CCMCLocalNotification.class);
            // The title and main message follow the language preference at scheduling time; both
            // language texts are attached as well.
            intent.putExtra("notification_title", (CCMCPreferences.getStringForKey(mContext, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) ? "戒煙達人" : "Quit Smoking");
            intent.putExtra("notification_message", (CCMCPreferences.getStringForKey(mContext, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) ? contentsZH.get(i).getString("message") : contentsEN.get(i).getString("message"));
            intent.putExtra("notification_message_zh", contentsZH.get(i).getString("message"));
            intent.putExtra("notification_message_en", contentsEN.get(i).getString("message"));
            intent.putExtra("notification_id", contentsZH.get(i).getString("mid"));
            intent.putExtra("notification_youtube", contentsZH.get(i).getString("youtube"));
            intent.putExtra("notification_webcontent_zh", contentsZH.get(i).getString("webcontent"));
            intent.putExtra("notification_webcontent_en", contentsEN.get(i).getString("webcontent"));
            intent.putExtra("notification_day", contentsZH.get(i).getString("day"));
            Log.i("Lee","creatnotification - ccmclocal call");
            // The "day" column must parse as an integer; it is the day value passed to
            // createScheduledNotification for that message.
            CCMCLocalNotification.createScheduledNotification(mContext, mActivity, Integer.parseInt(contentsZH.get(i).getString("day")), intent);

            Log.i("Lee","creatnotification - ccmclocal call endx");

        }
        // Starts the service after scheduling, with this class as the "context" extra.
        Intent alarm2 = new Intent(mActivity, QuitSmokingService.class);
        alarm2.putExtra("context",Tab5.class);
        mActivity.startService(alarm2);
        Log.i("Lee","creatnotification end");
    }

    public String getStarMessage(int day) {
        // Builds a display string for a given day from the StarsAndroid.plist asset. day indexes
        // the language's array directly, so it must lie within that array.
        CCMCPListXMLParser parser = new CCMCPListXMLParser();
        parser.setHandler(new CCMCPListXMLHandler());

        parser.parse(CCMCDataHelper.loadStringFromAsset(mContext, "StarsAndroid.plist"));

        CCMCPList plist = ((CCMCPListXMLHandler)parser.getHandler()).getPlist();

        int langcheck1 = CCMCPreferences.getStringForKey(mContext, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi));
        CCMCDict item;
        boolean chinese;

        // Selection order: Traditional Chinese first, then English when the key is not Simplified,
        // and otherwise SimpChinese. This gives the same outcome as the three-way test used
        // elsewhere.
        if (langcheck1 == 0) {
            item = (CCMCDict) ((CCMCDict)plist.getRootElement()).getConfigurationArray("Chinese").get(day);
            chinese = true;
        }
        else if(CCMCPreferences.getStringForKey(mContext, getString(R.string.langprefs), getString(R.string.simplangchi)).
                compareTo(getString(R.string.simplangchi)) != 0) {
            item = (CCMCDict) ((CCMCDict)plist.getRootElement()).getConfigurationArray("English").get(day);
            chinese = false;
        }
        else {
            item = (CCMCDict) ((CCMCDict)plist.getRootElement()).getConfigurationArray("SimpChinese").get(day);
            chinese = true;
        }

        int row = 0;
        // Both tests check the same thing: row is 1 whenever the movie array does not hold exactly
        // one entry, and 0 otherwise. The array therefore needs at least two entries whenever it
        // does not have exactly one.
        if ( item.getConfigurationArray("movie").size() != 1 && 1 != item.getConfigurationArray("movie").size()) {
            row = 1;
        }
        String name = item.getConfiguration("name").getValue();
        String message = ((CCMCDict)item.getConfigurationArray("movie").get(row)).getConfiguration("message").getValue();

        // Day count: the notification_day string if set, otherwise the absolute remainDayToQuit as
        // text, and "null" becomes 0. For example, with notification_day unset and remainDayToQuit
        // at -4, remain is "4" and remainD is 4.
        String remain = CCMCPreferences.getStringForKey(mContext, getString(R.string.notification_day), Integer.toString(Math.abs(CCMCPreferences.getIntForKey(mContext, getString(R.string.remainDayToQuit), 0))));
        int remainD = 0;
        if(!remain.equals("null")){
            remainD = Integer.parseInt(remain);
        }

        String toldYou = " told you\n";
        String dayPrefix = "";

        // Chinese day 5 yields the name, the told-you phrase and a newline, the day-5 marker and
        // two newlines, then the message. At 361 or more, the day marker is dropped and the colon
        // form of the phrase is used. At 0, the fixed quit-day text replaces everything. English
        // day 5 yields name + " told you\n" + "(Quit Smoking Day 5) :\n\n" + message, and at 361
        // or more it keeps " told you\n" without the marker.
        if (chinese) {
            if (remainD >= 361) {
                toldYou = "話你知：\n";
            }
            else if (remainD != 0) {
                toldYou = "話你知\n";
                dayPrefix = "(戒煙第" + remainD + "日)：\n\n";
            }
            else {
                message = "戒煙日資訊：\n 放下手中煙，落實在今天﹗";
                toldYou = "";
                name = "";
            }
        }
        else if (remainD < 361) {
            if (remainD != 0) {
                dayPrefix = "(Quit Smoking Day " + remainD + ") :\n\n";
            }
            else {
                message = "Quit day:\nStart your smoke-free life now!";
                toldYou = "";
                name = "";
            }
        }

        return name + toldYou + dayPrefix + message;

    }


    public void clearcalendarrecords() {

        // Deletes every row of userrecords through this handle, closes it, calls delete and close
        // on a second helper, and then asks the activity to recreate, which rebuilds its
        // fragments.
        SQLiteDatabase db = new DBHelper(getActivity()).getReadableDatabase();

        DH = new DBHelper(getActivity());
        DBHelper  DB = new DBHelper(getActivity());
        db.execSQL("delete from " + TABLE_NAME);
        db.close();

        DB.delete();
        DB.close();
        // Uses getActivity, so the fragment must still be attached when this runs.
        getActivity().recreate();

    }



}
