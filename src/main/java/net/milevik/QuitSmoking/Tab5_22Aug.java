/*
 * Builds and runs a settings screen inside a scroll view. The screen is a list of rows for
 * language, alert time, quit date, savings plan, record reset and a notice page, and each row is
 * wired through a function-button helper to clickTableIndex. Most changes are written to
 * preferences and then reloadTableView clears the view and rebuilds the list through addContent,
 * so the rows show the stored values. Quit-date and alert-time changes recompute the quit stage
 * and reschedule local notifications, and a plan submission posts the stored plan to a server.
 * onAttach has to run before onCreateView and onActivityCreated, which set up the scroll view and
 * content container that addContent fills.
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
import java.util.ArrayList;
import java.util.Calendar;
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

/**
 * Every screen reads its language and data from CCMCPreferences at the moment it is drawn, so the
 * fragment keeps little state beyond the views of the current page. The language test used
 * throughout compares the stored language with the Chinese value and uses that same value as the
 * default. An unset preference is therefore treated as Chinese everywhere in this class.
 */
public class Tab5_22Aug extends Fragment {
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Holds one child at a time: the row list, the about page, the plan page or a web view. Each
     * screen switch removes all views first, because a ScrollView accepts only one direct child.
     */
    ScrollView mScrollView;
    Activity mActivity;

    /**
     * Row container inflated once in onActivityCreated and refilled by addContent. It is cleared
     * before each refill so that rows do not pile up.
     */
    LinearLayout content;

    /**
     * Application context taken in onAttach and used for preferences, resources and system
     * services throughout the fragment.
     */
    Context mContext;

    /**
     * Header back button and the two language flags. back comes from the fragment layout, while
     * the flags are looked up again from each rebuilt language row.
     */
    ImageButton back;
    ImageButton chilang;
    ImageButton englang;

    /**
     * Quit-date row views captured by addContent. The reset confirmation greys them, so they
     * always refer to the rows from the most recent build.
     */
    Button tempButton3;
    ImageView tempIcon3;
    ImageView tempDetail3;
    ImageView tempIcon4;
    ImageView tempDetail4;

    WebView mWebView;

    LayoutInflater m_inflater;


    /**
     * Eight slots filled by onAttach at indices 1 through 7 with drawable ids for w_1 to w_7.
     * Index 0 stays 0.
     */
    int[] iconArray;

    private String value = "";
    /**
     * Opened in onAttach on the bundled sqlite file and queried by createNotification for stage
     * messages.
     */
    public CCMCDatabase db = null;

    /**
     * Assigned only by clearcalendarrecords.
     */
    private DBHelper DH = null;
    final String TABLE_NAME = "userrecords";

    /**
     * Set by the time picker callback from the stored readiness stage. getNotice sends it in its
     * request body.
     */
    String stage;
    /**
     * Replaced by NoticeHandler on each reply. It holds at most one entry, built from the first
     * notice object.
     */
    ArrayList<NoticeBean> notice;
    String re_msg;


    /**
     * Shared between the date listener and the picker's positive button. The listener writes the
     * day difference, and the button reads it straight afterwards to decide whether to store the
     * qs keys.
     */
    public long diffDays = 0;

    int index;

    /**
     * Character counts of the four plan fields. They are reset to 0 when the plan page opens, and
     * every plan TextWatcher refreshes them before it decides visibility and the submit action.
     */
    int textLength, textLength2, textLength3, textLength4;



    public int yearAlarm, monthAlarm, dayAlarm;

    /**
     * Hosting activity cast in onAttach. Attaching to any other activity type throws
     * ClassCastException there.
     */
    MainActivity mainActivity;

    private boolean is_times_alarm = true;

    /**
     * Receives the server reply from getNotice on the thread that constructed the fragment,
     * because this Handler binds to that thread's looper. It reads the "json" string and keeps
     * only the first object of the "notice" array as a NoticeBean. Bad JSON leaves notice
     * unchanged. A missing or empty array leaves notice as a new empty list, because the list is
     * replaced before the array is read.
     */
    final Handler NoticeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String json = msg.getData().getString("json");
            Log.i("json", json);
            try {
                JSONObject jsonObject = new JSONObject(json);
                notice = new ArrayList<NoticeBean>();
                JSONObject noticeObject = jsonObject.getJSONArray("notice").getJSONObject(0);
                NoticeBean noticeBean = new NoticeBean(noticeObject.getString("mid"), noticeObject.getString("stage"),
                        noticeObject.getString("order"), noticeObject.getString("page"), noticeObject.getString("lang"),
                        noticeObject.getString("message"));
                Log.i("result", noticeObject.getString("message"));
                notice.add(noticeBean);
                if (notice.size() > 0) {
                    Log.i("result", notice.get(0).toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning false lets the Handler's own handleMessage run as well. That method does
            // nothing for a plain Handler.
            return false;
        }
    });

    /**
     * Static reference to the fragment whose view was created most recently, set in onCreateView.
     */
    public static Tab5_22Aug instance;

    /**
     * Picks 1, 2 or 3 with equal chance and maps the number to one of three fixed strings for the
     * current language. Every value rand can take has a case, so the initial "030" is never
     * returned.
     */
    public String random_notification()
    {
        int rand = new Random().nextInt(3) + 1;

        // t is 0 only when the stored language equals the Chinese value. A missing preference
        // falls back to that same value, so it counts as Chinese.
        int t = CCMCPreferences.getStringForKey(mContext, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi));

        String mid = "030";

        if ( t == 0 )
        {
            switch (rand) {
                case 1:
                    mid = "中文一";
                    break;
                case 2:
                    mid = "中文二";
                    break;
                case 3:
                    mid = "中文三";
                    break;
            }
        }
        else
        {
            switch (rand) {
                case 1:
                    mid = "Eng no1";
                    break;
                case 2:
                    mid = "Eng no2";
                    break;
                case 3:
                    mid = "Eng no3";
                    break;
            }
        }

        return mid;

    }



    /**
     * Runs before the view callbacks. Everything later code needs from the activity (the inflater,
     * the context, the database and the icon ids) is prepared here.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        mainActivity = (MainActivity) activity;
        m_inflater = activity.getLayoutInflater();

        mContext = mActivity.getApplicationContext();

        // Size 8 so that indices 1 to 7 can match the drawable suffixes directly.
        iconArray = new int[8];


        // Opens the bundled database by file name. createNotification later runs its message
        // queries on it.
        db = new CCMCDatabase(mContext);
        db.databaseWithName("quitsmoking3.sqlite");

        Resources res = mActivity.getResources();
        // The loop starts at 1, leaving iconArray[0] as 0. getIdentifier returns 0 for a drawable
        // name that does not exist, so a missing w_n also leaves 0 in its slot.
        for (int i = 1; i <= 7; i++) {
            int resId = res.getIdentifier(String.format("w_%d", i), "drawable", "net.milevik.QuitSmoking");
            iconArray[i] = resId;
            Log.d("resource id=", String.valueOf(resId));
        }
    }




    /**
     * Only inflates the frame and prepares the back button. The list itself is built in
     * onActivityCreated, once getView can return this view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_tab5, container, false);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);

        back = (ImageButton) v.findViewById(R.id.back);
        // Hidden on the list page. clickTableIndex shows it for full sub-pages and wires it to
        // reloadTableView, which hides it again.
        back.setVisibility(View.GONE);
        back.setOnTouchListener(new CCMCHoverButton());
        // The accessibility label follows the stored language at the time the view is created.
        if (CCMCPreferences.getStringForKey(mContext, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            back.setContentDescription("返回");
        } else {
            back.setContentDescription("Back");
        }

        instance = Tab5_22Aug.this;


        return v;
    }

    /**
     * Appends the settings rows to content in a fixed order, then places content in mScrollView.
     * Precondition: the scroll view has no child and content has no rows; reloadTableView and
     * submitData ensure this by clearing both first. Each row reads its values from preferences at
     * build time, so a rebuild is how any row gets refreshed.
     */
    public void addContent()
    {
        RelativeLayout tempTab5ListLayout2 = (RelativeLayout) m_inflater.inflate(R.layout.temp_tab5listlayout2, null);
        Button tempButton2 = (Button) tempTab5ListLayout2.findViewById(R.id.button);

        if (CCMCPreferences.getStringForKey(mContext, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            tempButton2.setText(getString(R.string.tab5liststring2));
            tempButton2.setText(Html.fromHtml("<font color='#003d66'><big><b>" + getString(R.string.tab5liststring2) + "</b></big></font>"));
        } else {
            tempButton2.setText(getString(R.string.tab5liststring2eng));
            tempButton2.setText(Html.fromHtml("<font color='#003d66'><b>" + getString(R.string.tab5liststring2eng) + "</b></font>"));
        }

        // The flag buttons show one of two background pairs depending on the stored language.
        // changeLang sets the same pairs directly before its rebuild redraws them.
        chilang = (ImageButton) tempTab5ListLayout2.findViewById(R.id.chilang);
        englang = (ImageButton) tempTab5ListLayout2.findViewById(R.id.englang);

        if (CCMCPreferences.getStringForKey(mContext, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            chilang.setBackgroundResource(R.drawable.ch_language1a);
            englang.setBackgroundResource(R.drawable.ch_language1b);
        }else{
            chilang.setBackgroundResource(R.drawable.ch_language2a);
            englang.setBackgroundResource(R.drawable.ch_language2b);
        }

        chilang.setOnTouchListener(new CCMCHoverButton());
        chilang.setContentDescription("中文");
        englang.setOnTouchListener(new CCMCHoverButton());
        englang.setContentDescription("English");
        // Rows follow one pattern: a Runnable holds the action and a CCMCFunctionButton wraps it
        // as the click listener, while CCMCHoverButton handles touch feedback.
        Runnable chilangR = new Runnable() {
            @Override
            public void run() {
                changeLang("CHI");
            }
        };
        Runnable englangR = new Runnable() {
            @Override
            public void run() {
                changeLang("ENG");
            }
        };
        CCMCFunctionButton button2chi = new CCMCFunctionButton();
        CCMCFunctionButton button2eng = new CCMCFunctionButton();
        button2chi.initWithAction(chilang, chilangR);
        button2eng.initWithAction(englang, englangR);
        chilang.setOnClickListener(button2chi);
        englang.setOnClickListener(button2eng);
        // The language row is always the first child of content.
        content.addView(tempTab5ListLayout2);

        // Alert-time row. A tap leads to clickTableIndex(2) and the SetAlertTime dialog.
        RelativeLayout tempTab5ListLayout3a = (RelativeLayout) m_inflater.inflate(R.layout.temp_tab5listlayout3a, null);
        Button tempButton3a = (Button) tempTab5ListLayout3a.findViewById(R.id.button);
        tempButton3a.setOnTouchListener(new CCMCHoverButton());
        Runnable button3aR = new Runnable() {
            @Override
            public void run() {
                clickTableIndex(2);
            }
        };
        CCMCFunctionButton button3a = new CCMCFunctionButton();
        button3a.initWithAction(tempButton3a, button3aR);
        tempButton3a.setOnClickListener(button3a);

        ImageView tempIcon3a = (ImageView) tempTab5ListLayout3a.findViewById(R.id.iconview);

        TextView tempSmallText3a = (TextView) tempTab5ListLayout3a.findViewById(R.id.smalltext);
        tempIcon3a.setImageResource(R.drawable.setting_img02);


        // Stored alert time in 24-hour form. When it is unset, the row shows hour 13 and minute 0.
        int remainDays = CCMCPreferences.getIntForKey(mContext,mContext.getString(R.string.quittimehr), 13);
        int remainDays2 = CCMCPreferences.getIntForKey(mContext,mContext.getString(R.string.quittimemin), 0);


        if (CCMCPreferences.getStringForKey(mContext, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            tempButton3a.setText(Html.fromHtml("<font color='#003d66'><b>" + getString(R.string.tab5liststring3) + "</b></font>"));
            // Converts the 24-hour value to 12-hour text: a negative t means morning, and hour 0
            // becomes 12. With minute 5: 0 gives 12:05, 9 gives 9:05, 12 gives 12:05 PM, 13 gives
            // t = 1 and so 1:05 PM, and 23 gives 11:05 PM. %02d pads the minute to two digits.
            int t = remainDays - 12;
            if (t <0) {
                if (remainDays == 0) {
                    tempSmallText3a.setText(String.format("上午%d:%02d", remainDays+12, remainDays2));
                } else {
                    tempSmallText3a.setText(String.format("上午%d:%02d", remainDays, remainDays2));
                }
            } else {
                if (remainDays == 12) {
                    tempSmallText3a.setText(String.format("下午%d:%02d", remainDays, remainDays2));
                } else {
                    tempSmallText3a.setText(String.format("下午%d:%02d", t, remainDays2));
                }
            }

            tempSmallText3a.setTextColor(Color.rgb(118, 118, 118));



        } else {
            tempButton3a.setText(Html.fromHtml("<font color='#003d66'><small><b>" + "Alert Time" + "</b></small></font>"));
            // Same 12-hour mapping as the Chinese branch, with AM or PM after the time. The unset
            // default of 13 and 0 gives 1:00 PM.
            int t = remainDays - 12;
            if (t <0) {
                if (remainDays == 0) {
                    tempSmallText3a.setText(String.format("%d:%02d AM", remainDays+12, remainDays2));
                } else {
                    tempSmallText3a.setText(String.format("%d:%02d AM", remainDays, remainDays2));
                }
            } else {
                if (remainDays == 12) {
                    tempSmallText3a.setText(String.format("%d:%02d PM", remainDays, remainDays2));
                } else {
                    tempSmallText3a.setText(String.format("%d:%02d PM", t, remainDays2));
                }
            }
        }
        tempIcon3a.setImageResource(R.drawable.setting_img02);
        content.addView(tempTab5ListLayout3a);



        Random rand = new Random();
        int  n = rand.nextInt(41);



        // Quit-date row. A tap leads to clickTableIndex(3) and the date picker.
        RelativeLayout tempTab5ListLayout3b = (RelativeLayout) m_inflater.inflate(R.layout.temp_tab5listlayout3b, null);
        tempButton3 = (Button) tempTab5ListLayout3b.findViewById(R.id.button);
        tempIcon3 = (ImageView) tempTab5ListLayout3b.findViewById(R.id.iconview);
        tempDetail3 = (ImageView) tempTab5ListLayout3b.findViewById(R.id.detailicon);

        tempButton3.setOnTouchListener(new CCMCHoverButton());
        Runnable button3R = new Runnable() {

            @Override
            public void run() {
                clickTableIndex(3);
            }
        };
        CCMCFunctionButton button3 = new CCMCFunctionButton();
        button3.initWithAction(tempButton3, button3R);
        tempButton3.setOnClickListener(button3);

        ImageView tempIcon3b = (ImageView) tempTab5ListLayout3b.findViewById(R.id.iconview);

        TextView tempSmallText3b = (TextView) tempTab5ListLayout3b.findViewById(R.id.smalltext);
        tempIcon3b.setImageResource(R.drawable.setting_img03);

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        // Quit date parts written by the date listener, with the month stored 1-based. A 0 in any
        // part means no date has been set.
        int mYear = CCMCPreferences.getIntForKey(mContext,mContext.getString(R.string.quityear), 0);
        int mMonth = CCMCPreferences.getIntForKey(mContext,mContext.getString(R.string.quitmonth), 0);
        int mDay = CCMCPreferences.getIntForKey(mContext,mContext.getString(R.string.quitday), 0);

        boolean checkDate = false;
        if(mYear != 0 && mMonth != 0 && mDay != 0) {
            checkDate = true;
        }

        // Readiness stage string. The not-yet stage hides the date even when one is stored. When
        // the key is missing, the default "null" text matches no stage.
        String t = CCMCPreferences.getStringForKey(mContext, getString(R.string.readytoquit), "null");
        if (t.compareTo(getString(R.string.readystagenotyet))==0)
        {
            checkDate = false;
        }

        if (CCMCPreferences.getStringForKey(mContext, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            tempButton3.setText(Html.fromHtml("<font color='#003d66'><b>" + getString(R.string.tab5liststring4) + "</b></font>"));
            // Also publishes the current language through setIsChi on every rebuild. changeLang
            // relies on this, because its Chinese branch does not call setIsChi itself.
            CCMCPreferences.setIsChi(true);
            if(checkDate)
                tempSmallText3b.setText(String.format("%d年%d月%d日", mYear, mMonth, mDay));
            else {
                tempButton3.setTextColor(Color.rgb(118, 118, 118));
                tempButton3.setEnabled(false);
            }
        } else {
            tempButton3.setText(Html.fromHtml("<font color='#003d66'><small><b>" + getString(R.string.tab5liststring4eng) + "</b></small></font>"));
            CCMCPreferences.setIsChi(false);
            // The English date reads year-month-day. %s formats the boxed month through toString,
            // so month 3 and day 15 give Y-3-15 for year Y.
            if(checkDate)
                tempSmallText3b.setText(String.format("%d-%s-%d", mYear, mMonth, mDay));
            else
            {
                tempSmallText3b.setText("");
                tempButton3.setTextColor(Color.rgb(118, 118, 118));
                tempButton3.setEnabled(false);
            }
        }
        tempIcon3b.setImageResource(R.drawable.setting_img03);
        // For the now and not-yet stages the button stays tappable but keeps grey text, so the
        // user can still pick a date. For not-yet this overrides the disabling above.
        if (CCMCPreferences.getStringForKey(mActivity, getString(R.string.readytoquit), "").equals(getString(R.string.readystagenow)) ||  CCMCPreferences.getStringForKey(mActivity, getString(R.string.readytoquit), "").equals(getString(R.string.readystagenotyet))) {
            tempButton3.setTextColor(Color.rgb(118, 118, 118));
            tempButton3.setEnabled(true);
        }

        content.addView(tempTab5ListLayout3b);

        // Savings-plan row. A tap leads to clickTableIndex(4) and the plan editor.
        RelativeLayout tempTab5ListLayout4 = (RelativeLayout) m_inflater.inflate(R.layout.temp_tab5listlayout, null);
        Button tempButton4 = (Button) tempTab5ListLayout4.findViewById(R.id.button);
        tempIcon4 = (ImageView) tempTab5ListLayout4.findViewById(R.id.iconview);
        tempDetail4 = (ImageView) tempTab5ListLayout4.findViewById(R.id.detailicon);

        tempButton4.setOnTouchListener(new CCMCHoverButton());
        Runnable button4R = new Runnable() {
            @Override
            public void run() {
                clickTableIndex(4);
            }
        };
        CCMCFunctionButton button4 = new CCMCFunctionButton();
        button4.initWithAction(tempButton4, button4R);
        tempButton4.setOnClickListener(button4);

        ImageView tempIcon4a = (ImageView) tempTab5ListLayout4.findViewById(R.id.iconview);
        if (CCMCPreferences.getStringForKey(mContext, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            tempButton4.setText(Html.fromHtml("<font color='#003d66'><big><b>" + getString(R.string.tab5liststring5) + "</b></big></font>"));
        } else {
            tempButton4.setText(Html.fromHtml("<font color='#003d66' size='25'><b>" + getString(R.string.tab5liststring5eng) + "</b></font>"));
        }


        tempIcon4a.setImageResource(R.drawable.setting_img04);
        // The plan row stays disabled until a daily smoke count has been saved. The "null" default
        // marks a key that was never written.
        if (CCMCPreferences.getStringForKey(mContext, getString(R.string.plan_dailySmoke), "null").equals("null") )
        {
            tempButton4.setTextColor(Color.rgb(118, 118, 118));
            tempButton4.setEnabled(false);
        }
        content.addView(tempTab5ListLayout4);

        // Reset row. A tap leads to clickTableIndex(5) and the reset confirmation.
        RelativeLayout tempTab5ListLayout5 = (RelativeLayout) m_inflater.inflate(R.layout.temp_tab5listlayout, null);
        Button tempButton5 = (Button) tempTab5ListLayout5.findViewById(R.id.button);
        tempButton5.setOnTouchListener(new CCMCHoverButton());
        Runnable button5R = new Runnable() {
            @Override
            public void run() {
                clickTableIndex(5);
            }
        };
        CCMCFunctionButton button5 = new CCMCFunctionButton();
        button5.initWithAction(tempButton5, button5R);
        tempButton5.setOnClickListener(button5);

        ImageView tempIcon5a = (ImageView) tempTab5ListLayout5.findViewById(R.id.iconview);
        if (CCMCPreferences.getStringForKey(mContext, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            tempButton5.setText(getString(R.string.tab5liststring6));
            tempButton5.setText(Html.fromHtml("<font color='#003d66'><big><b>" + getString(R.string.tab5liststring6) + "</b></big></font>"));
        } else {
            tempButton5.setText(getString(R.string.tab5liststring6eng));
        }
        tempIcon5a.setImageResource(R.drawable.setting_img05);
        content.addView(tempTab5ListLayout5);

        // Notice row. A tap leads to clickTableIndex(6), which shows the localized notice HTML.
        RelativeLayout tempTab5ListLayout6 = (RelativeLayout) m_inflater.inflate(R.layout.temp_tab5listlayout, null);
        Button tempButton6 = (Button) tempTab5ListLayout6.findViewById(R.id.button);
        tempButton6.setOnTouchListener(new CCMCHoverButton());
        Runnable button6R = new Runnable() {
            @Override
            public void run() {
                clickTableIndex(6);
            }
        };
        CCMCFunctionButton button6 = new CCMCFunctionButton();
        button6.initWithAction(tempButton6, button6R);
        tempButton6.setOnClickListener(button6);

        ImageView tempIcon6a = (ImageView) tempTab5ListLayout6.findViewById(R.id.iconview);
        if (CCMCPreferences.getStringForKey(mContext, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            tempButton6.setText(getString(R.string.tab5liststring7));
            tempButton6.setText(Html.fromHtml("<font color='#003d66'><big><b>" + getString(R.string.tab5liststring7) + "</b></big></font>"));
        } else {
            tempButton6.setText(getString(R.string.tab5liststring7eng));
        }
        tempIcon6a.setImageResource(R.drawable.setting_img06);
        content.addView(tempTab5ListLayout6);


        // The version row has no click action and its text is fixed per language.
        RelativeLayout versionLayout = (RelativeLayout) m_inflater.inflate(R.layout.temp_tab5listlayout_version, null);
        Button versionButton = (Button) versionLayout.findViewById(R.id.button);
        if (CCMCPreferences.getStringForKey(mContext, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {

            versionButton.setText("版本 1.0");
        } else {
            versionButton.setText("Version 1.0");
        }
        content.addView(versionLayout);

        // content becomes the scroll view's only child. The two scroll calls move the view back to
        // the top after the previous screen.
        mScrollView.addView(content);
        mScrollView.fullScroll(View.FOCUS_UP);
        mScrollView.pageScroll(View.FOCUS_UP);

        Log.e("SetStaus",CCMCPreferences.getStringForKey(mContext,getString(R.string.settingStatus),"0"));
        // A settingStatus of "1" is a one-shot request to open the plan page right after the list
        // is built. It is reset to "0" before clickTableIndex(4), so later rebuilds show the plain
        // list.
        if ( CCMCPreferences.getStringForKey(mContext,getString(R.string.settingStatus),"0").compareTo("1") == 0 )
        {
            CCMCPreferences.setStringForKey(mContext,getString(R.string.settingStatus),"0");
            Log.e("SetStaus","enter status page");
            clickTableIndex(4);
        }

    }

    /**
     * Switches the app locale and the stored language, tells MainActivity, reschedules
     * notifications for the current stage, then rebuilds the list so every row picks up the new
     * texts. Any value other than "CHI" takes the English branch.
     */
    public void changeLang(String lang) {

        Bundle params = new Bundle();
        // The analytics event is logged with an empty parameter bundle on every switch, including
        // a tap on the language that is already active.
        mFirebaseAnalytics.logEvent("overview_language", params);

        if (lang.compareTo("CHI") == 0) {
            // The Chinese branch applies the locale code "bg" and the English branch "en".
            // setAppLocale lowercases whatever it receives.
            setAppLocale("bg");

            chilang.setBackgroundResource(R.drawable.ch_language1a);
            englang.setBackgroundResource(R.drawable.ch_language1b);
            // langprefs, the qslang key and the code passed to MainActivity.changeLang are three
            // separate language markers. Both branches set all three together, so they stay in
            // step.
            CCMCPreferences.setStringForKey(mContext, getString(R.string.langprefs), getString(R.string.langchi));
            CCMCPreferences.setStringForKey(mContext, "qslang", "apple");


            Log.e("mainactlanowtab5",CCMCPreferences.getStringForKey(mContext, "qslang", "").toString());
            Log.e("mainactTab5.javaline545chi","line545chi");
            mainActivity.changeLang("c");
        } else {

            setAppLocale("en");

            chilang.setBackgroundResource(R.drawable.ch_language2a);
            englang.setBackgroundResource(R.drawable.ch_language2b);
            CCMCPreferences.setStringForKey(mContext, getString(R.string.langprefs), getString(R.string.langeng));
            CCMCPreferences.setStringForKey(mContext, "qslang", "en");

            Log.e("mainactTab5.javaline557eng","line557en");
            mainActivity.changeLang("e");

            // Only the English branch clears setIsChi here. The Chinese flag is set again by
            // addContent during the rebuild at the end.
            CCMCPreferences.setIsChi(false);
        }

        // Only the now, 1-month, 2-month and not-yet stages reschedule, and the not-yet case is
        // matched against the literal "ReadyStageNotYet". Any other stage, such as the 3-month one
        // or an empty value, keeps its existing schedule.
        String t = CCMCPreferences.getStringForKey(mContext, getString(R.string.readytoquit), "");
        Log.e("value",t );
        if (t.compareTo(getString(R.string.readystagenow)) == 0)
        {
            CCMCLocalNotification.changeNotificationFireDate(mContext, getActivity(), "action");
        }
        else if (t.compareTo(getString(R.string.readystage1month)) == 0)
        {
            CCMCLocalNotification.changeNotificationFireDate(mContext, getActivity(), "preparation");
        }

        else if (t.compareTo(getString(R.string.readystage2month)) == 0)
        {
            CCMCLocalNotification.changeNotificationFireDate(mContext, getActivity(), "contemplation");
        }
        else if (t.compareTo("ReadyStageNotYet") == 0)
        {
            CCMCLocalNotification.changeNotificationFireDate(mContext, getActivity(), "precontemplation");
        }
        // The rebuild comes last, so the rows read the language preference already written above.
        reloadTableView();

    }

    /**
     * Lowercases the code and writes it into the fragment's resource configuration.
     * updateConfiguration then applies it to these Resources, so later getString calls and
     * inflated layouts use the new locale.
     */
    private void setAppLocale(String localeCode) {
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        // setLocale exists from API 17. Older versions set the public locale field instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(new Locale(localeCode.toLowerCase()));
        } else {
            config.locale = new Locale(localeCode.toLowerCase());
        }

        // this updates the current locale
        resources.updateConfiguration(config, dm);
    }

    /**
     * Returns to the list page from any sub-page. The scroll view is emptied before content:
     * without that, addView(content) would throw IllegalStateException because content would still
     * have a parent. content is emptied so that addContent does not append a second set of rows.
     */
    public void reloadTableView() {

        if (CCMCPreferences.getStringForKey(mContext, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            MainActivity.title.setText("設定");
        } else {
            MainActivity.title.setText("Settings");
        }

        back.setVisibility(View.GONE);
        mScrollView.removeAllViews();
        content.removeAllViews();
        addContent();
    }

    /**
     * Dispatches a row tap: 0 shows the about page, 2 the alert-time dialog, 3 the quit-date
     * picker, 4 the plan editor, 5 the reset confirmation and 6 the notice page. Other values only
     * log. Pages that replace the list (0, 4 and 6) show back and wire it to reloadTableView,
     * while the dialogs leave the list in place.
     */
    public void clickTableIndex(int index) {
        Log.e("Click Index", index + "");
        if (index == 0) {
            back.setVisibility(View.VISIBLE);
            Runnable backR = new Runnable() {
                @Override
                public void run() {
                    reloadTableView();
                }
            };
            CCMCFunctionButton backButton = new CCMCFunctionButton();
            backButton.initWithAction(back, backR);
            back.setOnClickListener(backButton);

            // Sub-pages replace the list in the scroll view. content keeps its rows until the next
            // reloadTableView clears and refills it.
            mScrollView.removeAllViews();


            if (CCMCPreferences.getStringForKey(mContext, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                LinearLayout indexLayout = (LinearLayout) m_inflater.inflate(R.layout.web_about, null, false);
                ImageButton returnButton = (ImageButton) indexLayout.findViewById(R.id.aboutbutton);
                // The in-page return button is hidden but still wired to the same action as the
                // header back button.
                returnButton.setVisibility(View.GONE);
                returnButton.setOnTouchListener(new CCMCHoverButton());
                CCMCFunctionButton retButton = new CCMCFunctionButton();
                retButton.initWithAction(returnButton, backR);
                returnButton.setOnClickListener(retButton);
                mScrollView.addView(indexLayout);
                mScrollView.fullScroll(View.FOCUS_UP);
                mScrollView.pageScroll(View.FOCUS_UP);
            } else
            {
                LinearLayout indexLayout = (LinearLayout) m_inflater.inflate(R.layout.web_about_en, null, false);
                ImageButton returnButton = (ImageButton) indexLayout.findViewById(R.id.aboutbutton);
                returnButton.setVisibility(View.GONE);
                returnButton.setOnTouchListener(new CCMCHoverButton());
                CCMCFunctionButton retButton = new CCMCFunctionButton();
                retButton.initWithAction(returnButton, backR);
                returnButton.setOnClickListener(retButton);
                mScrollView.addView(indexLayout);
                mScrollView.fullScroll(View.FOCUS_UP);
                mScrollView.pageScroll(View.FOCUS_UP);
            }
        }
        else if (index == 2)
        {
            callAlert("SetAlertTime");

        }
        else if (index == 3)
        {
            callAlert("ResetQuitDate");

        } else if (index == 4) {
            back.setVisibility(View.VISIBLE);
            Runnable backR = new Runnable() {
                @Override
                public void run() {
                    reloadTableView();
                }
            };
            CCMCFunctionButton backButton = new CCMCFunctionButton();
            backButton.initWithAction(back, backR);
            back.setOnClickListener(backButton);

            mScrollView.removeAllViews();

            // The plan page is rebuilt from preferences on every visit. The counters start at 0
            // and the watchers recompute them from the fields on the first edit.
            RelativeLayout planLayout;
            textLength =0;
            textLength2=0;
            textLength3 = 0;
            textLength4 = 0;


            mScrollView.removeAllViews();
            if (CCMCPreferences.getStringForKey(mContext, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                planLayout = (RelativeLayout) m_inflater.inflate(R.layout.web_plansetup1, null, false);
                mScrollView.addView(planLayout);
                mScrollView.fullScroll(View.FOCUS_UP);
                mScrollView.pageScroll(View.FOCUS_UP);

            } else {
                planLayout = (RelativeLayout) m_inflater.inflate(R.layout.web_plansetup1_en, null, false);
                mScrollView.addView(planLayout);
                mScrollView.fullScroll(View.FOCUS_UP);
                mScrollView.pageScroll(View.FOCUS_UP);

            }
            ImageButton btnSubmit = (ImageButton) planLayout.findViewById(R.id.submit);
            btnSubmit.setOnTouchListener(new CCMCHoverButton());

            // All eight result sections follow one rule and are shown or hidden together.
            LinearLayout bsp1 = (LinearLayout) planLayout.findViewById(R.id.selfbounsplan1);
            LinearLayout bsp5 = (LinearLayout) planLayout.findViewById(R.id.selfbounsplan5);
            LinearLayout bsp6 = (LinearLayout) planLayout.findViewById(R.id.selfbounsplan6);
            LinearLayout bsp7 = (LinearLayout) planLayout.findViewById(R.id.selfbounsplan7);
            LinearLayout bsp8 = (LinearLayout) planLayout.findViewById(R.id.selfbounsplan8);
            ImageView bsp2 = (ImageView) planLayout.findViewById(R.id.selfbounsplan2);
            TextView bsp3 = (TextView) planLayout.findViewById(R.id.selfbounsplan3);
            LinearLayout bsp4 = (LinearLayout) planLayout.findViewById(R.id.selfbounsplan4);

            //Setting Preference
            final EditText editText1 = (EditText) planLayout.findViewById(R.id.editText1); //daily smoke
            final EditText editText2 = (EditText) planLayout.findViewById(R.id.editText2); //price
            final EditText editText3 = (EditText) planLayout.findViewById(R.id.editText3); //target money
            final EditText editText4 = (EditText) planLayout.findViewById(R.id.editText4); //item

            final EditText editText5 = (EditText) planLayout.findViewById(R.id.editText5); //cost

            final EditText editText6 = (EditText) planLayout.findViewById(R.id.editText6); //saved


            Log.d("EditText", "--SetText1");
            // Stored values fill the fields as text. A key that was never written shows the
            // literal "null".
            editText1.setText(CCMCPreferences.getStringForKey(mContext, getString(R.string.plan_dailySmoke), "null"));

            String aaa = editText1.getText().toString();

            Log.d("out", aaa);

            Log.d("EditText", "--SetText2");
            editText2.setText(CCMCPreferences.getStringForKey(mContext, getString(R.string.plan_price), "null"));
            Log.d("EditText", "--1SetText3");

            float targ;
            // The target is stored as a float but shown truncated to an int: 1500.75 becomes
            // "1500", and an unset target shows "0".
            targ = CCMCPreferences.getFloatForKey(mContext, getString(R.string.plan_target), 0.0f);


            Log.d("EditText", "--2SetText3");
            Log.d("EditText", "--3SetText3");
            String test = String.valueOf((int)targ);

            Log.d("EditText", "--4SetText3");
            editText3.setText(test);

            Log.d("EditText", "--SetText4");
            editText4.setText(CCMCPreferences.getStringForKey(mContext, getString(R.string.plan_item), "null"));


            Log.d("EditText", "--Set1visible");
            // All eight result sections start visible. The watchers hide them once the count field
            // or the price field is emptied.
            bsp1.setVisibility(View.VISIBLE);
            Log.d("EditText", "--Set2visible");
            bsp2.setVisibility(View.VISIBLE);
            Log.d("EditText", "--Set3visible");
            bsp3.setVisibility(View.VISIBLE);
            Log.d("EditText", "--Set4visible");
            bsp4.setVisibility(View.VISIBLE);
            bsp5.setVisibility(View.VISIBLE);
            bsp6.setVisibility(View.VISIBLE);
            bsp7.setVisibility(View.VISIBLE);
            bsp8.setVisibility(View.VISIBLE);

            Log.d("EditText", "--updatemath");
            if(editText2.getText().toString().trim().matches("null")){
                Log.d("EditText", "--text2");
            }
            if(editText1.getText().toString().trim().matches("null")){
                Log.d("EditText", "--text1");
            }

            // The savings preview is computed on load only when both stored values exist;
            // matches("null") is true only for the exact text "null". Cost is price divided by 20
            // times the daily count, and the yearly cost is 365 times that. Price 60 and count 10
            // give 3 × 10 = 30.00 and 10950.00, shown as HK$ 10950.00. Both language branches
            // format the numbers the same way.
            if(!editText2.getText().toString().trim().matches("null") && !editText1.getText().toString().trim().matches("null")) {
                Log.d("EditText", "--2updatemath");
                double cost = ( (double)Integer.parseInt(editText2.getText().toString()) / 20 ) * Integer.parseInt( editText1.getText().toString() ) ;
                Log.d("EditText", "--3updatemath");
                double yearcost = 365 * cost;

                Log.d("EditText", "--4updatemath");
                int t = CCMCPreferences.getStringForKey(mContext, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi));
                if ( t == 0 )
                {
                    Log.d("EditText", "--5updatemath");
                    editText5.setText( String.format("%.2f", cost) );

                    editText6.setText( String.format("HK$ %.2f", yearcost) );

                }
                else
                {
                    editText5.setText( String.format("%.2f", cost) );
                    editText6.setText( String.format("HK$ %.2f", yearcost) );

                }

            }


            // This submit action holds until an edit makes a watcher install its own. It saves the
            // four fields in order. If parsing the target fails, for example on an empty field,
            // the daily count and price are already saved while the target and item are not, and
            // the catch shows the PlanNotAccept alert instead of submitting.
            Runnable submitR = new Runnable() {
                @Override
                public void run() {

                    Log.e("SubmitPLanSetupFrom()","d");
                    try {
                        Log.e("hihi", editText1.getText().toString());
                        Log.e("hihi",editText2.getText().toString());
                        Log.e("hihi",editText3.getText().toString());
                        Log.e("hihi",editText4.getText().toString());
                        CCMCPreferences.setStringForKey(mContext, getString(R.string.plan_dailySmoke), editText1.getText().toString());
                        CCMCPreferences.setStringForKey(mContext, getString(R.string.plan_price), editText2.getText().toString());
                        CCMCPreferences.setFloatForKey(mContext, getString(R.string.plan_target), Float.parseFloat(editText3.getText().toString()));
                        CCMCPreferences.setStringForKey(mContext, getString(R.string.plan_item), editText4.getText().toString());
                        // submitPlanSetupFrom reads the values back from preferences, so they must
                        // be saved before it runs. The rebuild then returns to the list.
                        submitPlanSetupFrom();
                        reloadTableView();
                    }
                    catch (Exception e)
                    {
                        callAlert("PlanNotAccept");
                    }

                }
            };

            CCMCFunctionButton submitButton = new CCMCFunctionButton();
            submitButton.initWithAction(btnSubmit, submitR);
            btnSubmit.setOnClickListener(submitButton);


            Log.d("EditText", "--6updatemath");
            // A touch on the page background removes focus from the four input fields and hides
            // the keyboard. Returning false lets the touch carry on to other handlers.
            planLayout.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent event) {
                    //remember to close cursor in all textInputLayouts
                    closeKeyboard(editText1);
                    closeKeyboard(editText2);
                    closeKeyboard(editText3);
                    closeKeyboard(editText4);

                    return false;
                }});


            // Runs after each edit of the daily count. It shows the eight sections and refreshes
            // the cost only when both count and price parse to positive ints. An empty count or
            // price hides them all, while "0" or unparsable text keeps their current visibility
            // and old numbers. It then sets the submit action: with all four fields filled and a
            // target up to 999999999 it installs a direct submit, and above that limit or with any
            // field empty it installs the PlanNotAccept alert.
            TextWatcher checkEditText1 = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {

                    textLength = editText1.getText().length();
                    textLength2 = editText2.getText().length();
                    textLength3 = editText3.getText().length();
                    textLength4 = editText4.getText().length();
                    Log.e("Tab1", "Text: " + textLength);

                    if(textLength != 0 && textLength2 != 0) {
                        int eT1,eT2;
                        // parseIntOrZero turns text such as "12a", or a value beyond the int
                        // range, into 0, which fails the positive check below.
                        eT1 = parseIntOrZero(editText1.getText().toString());
                        eT2 = parseIntOrZero(editText2.getText().toString());
                        Log.e("Tab1", "Amount: " + eT1 + "Price: " + eT2);

                        if (eT1 > 0 && eT2 > 0) {
                            bsp1.setVisibility(View.VISIBLE);
                            bsp2.setVisibility(View.VISIBLE);
                            bsp3.setVisibility(View.VISIBLE);
                            bsp4.setVisibility(View.VISIBLE);
                            bsp5.setVisibility(View.VISIBLE);
                            bsp6.setVisibility(View.VISIBLE);
                            bsp7.setVisibility(View.VISIBLE);
                            bsp8.setVisibility(View.VISIBLE);


                            // Same preview formula as on page load. Count 20 and price 45 give 45
                            // / 20 × 20 = 45.00 per day and 16425.00 per year.
                            double cost = ((double)eT2 / 20) * eT1;
                            double yearcost = 365 * cost;

                            if (CCMCPreferences.getStringForKey(mContext, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                                editText5.setText(String.format("%.2f", cost));
                                editText6.setText(String.format("HK$ %.2f", yearcost));
                            } else {
                                editText5.setText(String.format("%.2f", cost));
                                editText6.setText(String.format("HK$ %.2f", yearcost));

                            }

                        }
                    }
                    else
                    {
                        // Emptying either the count or the price hides every result section
                        // together.
                        bsp1.setVisibility(View.GONE);
                        bsp2.setVisibility(View.GONE);
                        bsp3.setVisibility(View.GONE);
                        bsp4.setVisibility(View.GONE);
                        bsp5.setVisibility(View.GONE);
                        bsp6.setVisibility(View.GONE);
                        bsp7.setVisibility(View.GONE);
                        bsp8.setVisibility(View.GONE);
                    }

                    // The limit test needs all four fields filled. The target is parsed as a
                    // double, so a decimal such as 1500.5 passes and is later saved through
                    // Float.parseFloat.
                    if(textLength != 0 && textLength2 != 0 && textLength3 != 0 && textLength4 != 0) {
                        if (textLength3 != 0) {
                            String target = editText3.getText().toString();
                            double targetInt = Double.parseDouble(target);
                            // Anything above 999999999 turns the submit button into the
                            // PlanNotAccept alert until a later edit brings it back under the
                            // limit.
                            if (targetInt > 999999999) {
                                Runnable alertRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        callAlert("PlanNotAccept");
                                    }
                                };
                                CCMCFunctionButton alertFunctionButton = new CCMCFunctionButton();
                                alertFunctionButton.initWithAction(btnSubmit, alertRunnable);
                                btnSubmit.setOnClickListener(alertFunctionButton);
                            } else if (targetInt <= 999999999) {

                                // Installed only after the target text has parsed as a number no
                                // greater than 999999999. It reads all four fields at click time,
                                // saves them, then submits and rebuilds.
                                Runnable submitR = new Runnable() {
                                    @Override
                                    public void run() {

                                        Log.e("SubmitPLanSetupFrom()","a");

                                        CCMCPreferences.setStringForKey(mContext, getString(R.string.plan_dailySmoke), editText1.getText().toString());
                                        CCMCPreferences.setStringForKey(mContext, getString(R.string.plan_price), editText2.getText().toString());

                                        CCMCPreferences.setFloatForKey(mContext, getString(R.string.plan_target), Float.parseFloat(editText3.getText().toString()));
                                        CCMCPreferences.setStringForKey(mContext, getString(R.string.plan_item), editText4.getText().toString());
                                        submitPlanSetupFrom();
                                        reloadTableView();
                                    }
                                };

                                CCMCFunctionButton submitButton = new CCMCFunctionButton();
                                submitButton.initWithAction(btnSubmit, submitR);
                                btnSubmit.setOnClickListener(submitButton);
                            }

                        }
                    }else
                    {
                        Log.e("length","0000" );
                        // With any field empty, a tap on submit only shows the alert and saves
                        // nothing.
                        Runnable alertRunnable = new Runnable() {
                            @Override
                            public void run() {
                                callAlert("PlanNotAccept");
                            }
                        };
                        CCMCFunctionButton alertFunctionButton = new CCMCFunctionButton();
                        alertFunctionButton.initWithAction(btnSubmit, alertRunnable);
                        btnSubmit.setOnClickListener(alertFunctionButton);
                    }


                }


            };
            // Each field gets its own watcher. The first three share the same logic, so an edit to
            // any field re-evaluates all four.
            editText1.addTextChangedListener(checkEditText1);


            // Same checks as the daily-count watcher, run after edits to the price, so the preview
            // and the submit action follow whichever field changed last.
            TextWatcher checkEditText2 = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    textLength = editText1.getText().length();
                    textLength2 = editText2.getText().length();
                    textLength3 = editText3.getText().length();
                    textLength4 = editText4.getText().length();
                    Log.e("Tab1", "col:2 Text: " + textLength);

                    if(textLength != 0 && textLength2 != 0) {
                        int eT1,eT2;
                        eT1 = parseIntOrZero(editText1.getText().toString());
                        eT2 = parseIntOrZero(editText2.getText().toString());
                        Log.e("Tab1", "col:2 Amount: " + eT1 + "Price: " + eT2);

                        if (eT1 > 0 && eT2 > 0) {
                            bsp1.setVisibility(View.VISIBLE);
                            bsp2.setVisibility(View.VISIBLE);
                            bsp3.setVisibility(View.VISIBLE);
                            bsp4.setVisibility(View.VISIBLE);
                            bsp5.setVisibility(View.VISIBLE);
                            bsp6.setVisibility(View.VISIBLE);
                            bsp7.setVisibility(View.VISIBLE);
                            bsp8.setVisibility(View.VISIBLE);


                            double cost = ((double)eT2 / 20) * eT1;
                            double yearcost = 365 * cost;

                            if (CCMCPreferences.getStringForKey(mContext, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                                editText5.setText(String.format("%.2f", cost));
                                editText6.setText(String.format("HK$ %.2f", yearcost));
                            } else {
                                editText5.setText(String.format("%.2f", cost));
                                editText6.setText(String.format("HK$ %.2f", yearcost));

                            }

                        }
                    }
                    else
                    {
                        bsp1.setVisibility(View.GONE);
                        bsp2.setVisibility(View.GONE);
                        bsp3.setVisibility(View.GONE);
                        bsp4.setVisibility(View.GONE);
                        bsp5.setVisibility(View.GONE);
                        bsp6.setVisibility(View.GONE);
                        bsp7.setVisibility(View.GONE);
                        bsp8.setVisibility(View.GONE);
                    }

                    if(textLength != 0 && textLength2 != 0 && textLength3 != 0 && textLength4 != 0) {
                        if (textLength3 != 0) {
                            String target = editText3.getText().toString();
                            double targetInt = Double.parseDouble(target);
                            if (targetInt > 999999999) {
                                Runnable alertRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        callAlert("PlanNotAccept");
                                    }
                                };
                                CCMCFunctionButton alertFunctionButton = new CCMCFunctionButton();
                                alertFunctionButton.initWithAction(btnSubmit, alertRunnable);
                                btnSubmit.setOnClickListener(alertFunctionButton);
                            } else if (targetInt <= 999999999) {
                                Log.e("submitR", "enter submit");

                                Runnable submitR = new Runnable() {
                                    @Override
                                    public void run() {

                                        Log.e("SubmitPLanSetupFrom()","b");

                                        CCMCPreferences.setStringForKey(mContext, getString(R.string.plan_dailySmoke), editText1.getText().toString());
                                        CCMCPreferences.setStringForKey(mContext, getString(R.string.plan_price), editText2.getText().toString());
                                        CCMCPreferences.setFloatForKey(mContext, getString(R.string.plan_target), Float.parseFloat(editText3.getText().toString()));
                                        CCMCPreferences.setStringForKey(mContext, getString(R.string.plan_item), editText4.getText().toString());
                                        submitPlanSetupFrom();
                                        reloadTableView();
                                    }
                                };

                                CCMCFunctionButton submitButton = new CCMCFunctionButton();
                                submitButton.initWithAction(btnSubmit, submitR);
                                btnSubmit.setOnClickListener(submitButton);
                            }

                        }
                    }else
                    {
                        Log.e("submitR", "not accept" );
                        Runnable alertRunnable = new Runnable() {
                            @Override
                            public void run() {
                                callAlert("PlanNotAccept");
                            }
                        };
                        CCMCFunctionButton alertFunctionButton = new CCMCFunctionButton();
                        alertFunctionButton.initWithAction(btnSubmit, alertRunnable);
                        btnSubmit.setOnClickListener(alertFunctionButton);
                    }

                }


            };

            editText2.addTextChangedListener(checkEditText2);


            // Same checks again for the target field.
            TextWatcher checkEditText3 = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    textLength = editText1.getText().length();
                    textLength2 = editText2.getText().length();
                    textLength3 = editText3.getText().length();
                    textLength4 = editText4.getText().length();
                    Log.e("Tab1", "Text: " + textLength);

                    if(textLength != 0 && textLength2 != 0) {
                        int eT1,eT2;
                        eT1 = parseIntOrZero(editText1.getText().toString());
                        eT2 = parseIntOrZero(editText2.getText().toString());
                        Log.e("Tab1", "Amount: " + eT1 + "Price: " + eT2);

                        if (eT1 > 0 && eT2 > 0) {
                            bsp1.setVisibility(View.VISIBLE);
                            bsp2.setVisibility(View.VISIBLE);
                            bsp3.setVisibility(View.VISIBLE);
                            bsp4.setVisibility(View.VISIBLE);
                            bsp5.setVisibility(View.VISIBLE);
                            bsp6.setVisibility(View.VISIBLE);
                            bsp7.setVisibility(View.VISIBLE);
                            bsp8.setVisibility(View.VISIBLE);


                            double cost = ((double)eT2 / 20) * eT1;
                            double yearcost = 365 * cost;

                            if (CCMCPreferences.getStringForKey(mContext, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                                editText5.setText(String.format("%.2f", cost));
                                editText6.setText(String.format("HK$ %.2f", yearcost));
                            } else {
                                editText5.setText(String.format("%.2f", cost));
                                editText6.setText(String.format("HK$ %.2f", yearcost));

                            }

                        }
                    }
                    else
                    {
                        bsp1.setVisibility(View.GONE);
                        bsp2.setVisibility(View.GONE);
                        bsp3.setVisibility(View.GONE);
                        bsp4.setVisibility(View.GONE);
                        bsp5.setVisibility(View.GONE);
                        bsp6.setVisibility(View.GONE);
                        bsp7.setVisibility(View.GONE);
                        bsp8.setVisibility(View.GONE);
                    }

                    if(textLength != 0 && textLength2 != 0 && textLength3 != 0 && textLength4 != 0) {
                        if (textLength3 != 0) {
                            String target = editText3.getText().toString();
                            double targetInt = Double.parseDouble(target);
                            if (targetInt > 999999999) {
                                Runnable alertRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        callAlert("PlanNotAccept");
                                    }
                                };
                                CCMCFunctionButton alertFunctionButton = new CCMCFunctionButton();
                                alertFunctionButton.initWithAction(btnSubmit, alertRunnable);
                                btnSubmit.setOnClickListener(alertFunctionButton);
                            } else if (targetInt <= 999999999) {
                                Runnable submitR = new Runnable() {
                                    @Override
                                    public void run() {

                                        Log.e("SubmitPLanSetupFrom()","c");

                                        CCMCPreferences.setStringForKey(mContext, getString(R.string.plan_dailySmoke), editText1.getText().toString());
                                        CCMCPreferences.setStringForKey(mContext, getString(R.string.plan_price), editText2.getText().toString());
                                        CCMCPreferences.setFloatForKey(mContext, getString(R.string.plan_target), Float.parseFloat(editText3.getText().toString()));
                                        CCMCPreferences.setStringForKey(mContext, getString(R.string.plan_item), editText4.getText().toString());
                                        submitPlanSetupFrom();
                                        reloadTableView();
                                    }
                                };

                                CCMCFunctionButton submitButton = new CCMCFunctionButton();
                                submitButton.initWithAction(btnSubmit, submitR);
                                btnSubmit.setOnClickListener(submitButton);
                            }

                        }
                    }else
                    {
                        Runnable alertRunnable = new Runnable() {
                            @Override
                            public void run() {
                                callAlert("PlanNotAccept");
                            }
                        };
                        CCMCFunctionButton alertFunctionButton = new CCMCFunctionButton();
                        alertFunctionButton.initWithAction(btnSubmit, alertRunnable);
                        btnSubmit.setOnClickListener(alertFunctionButton);
                    }

                    try {int targetInt = Integer.parseInt(editText3.getText().toString());}
                    catch (Exception e)
                    {
                        Log.e("error",e.toString());
                    }
                }


            };

            editText3.addTextChangedListener(checkEditText3);

            // The item watcher repeats the preview logic but has no 999999999 target limit:
            // whenever all four fields are non-empty it installs the direct submit. When the item
            // is the last field edited, the action therefore depends only on whether the fields
            // are filled.
            TextWatcher checkEditText4 = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {

                    textLength = editText1.getText().length();
                    textLength2 = editText2.getText().length();
                    textLength3 = editText3.getText().length();
                    textLength4 = editText4.getText().length();
                    Log.e("Tab1","Text: " + textLength);

                    if(textLength != 0 && textLength2 != 0) {
                        int eT1,eT2;
                        eT1 = parseIntOrZero(editText1.getText().toString());
                        eT2 = parseIntOrZero(editText2.getText().toString());
                        Log.e("Tab1", "Amount: " + eT1 + "Price: " + eT2);

                        if (eT1 > 0 && eT2 > 0) {
                            bsp1.setVisibility(View.VISIBLE);
                            bsp2.setVisibility(View.VISIBLE);
                            bsp3.setVisibility(View.VISIBLE);
                            bsp4.setVisibility(View.VISIBLE);
                            bsp5.setVisibility(View.VISIBLE);
                            bsp6.setVisibility(View.VISIBLE);
                            bsp7.setVisibility(View.VISIBLE);
                            bsp8.setVisibility(View.VISIBLE);


                            double cost = ((double)eT2 / 20) * eT1;
                            double yearcost = 365 * cost;

                            if (CCMCPreferences.getStringForKey(mContext, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                                editText5.setText(String.format("%.2f", cost));
                                editText6.setText(String.format("HK$ %.2f", yearcost));
                            } else {
                                editText5.setText(String.format("%.2f", cost));
                                editText6.setText(String.format("HK$ %.2f", yearcost));

                            }

                        }
                    }
                    else
                    {
                        bsp1.setVisibility(View.GONE);
                        bsp2.setVisibility(View.GONE);
                        bsp3.setVisibility(View.GONE);
                        bsp4.setVisibility(View.GONE);
                        bsp5.setVisibility(View.GONE);
                        bsp6.setVisibility(View.GONE);
                        bsp7.setVisibility(View.GONE);
                        bsp8.setVisibility(View.GONE);
                    }

                    if(textLength != 0 && textLength2 != 0 && textLength3 != 0 && textLength4 != 0) {
                        Runnable submitR = new Runnable() {
                            @Override
                            public void run() {

                                Log.e("SubmitPLanSetupFrom()","c");

                                CCMCPreferences.setStringForKey(mContext, getString(R.string.plan_dailySmoke), editText1.getText().toString());
                                CCMCPreferences.setStringForKey(mContext, getString(R.string.plan_price), editText2.getText().toString());
                                CCMCPreferences.setFloatForKey(mContext, getString(R.string.plan_target), Float.parseFloat(editText3.getText().toString()));
                                CCMCPreferences.setStringForKey(mContext, getString(R.string.plan_item), editText4.getText().toString());
                                submitPlanSetupFrom();
                                reloadTableView();
                            }
                        };

                        CCMCFunctionButton submitButton = new CCMCFunctionButton();
                        submitButton.initWithAction(btnSubmit, submitR);
                        btnSubmit.setOnClickListener(submitButton);
                    }else
                    {
                        Runnable alertRunnable = new Runnable() {
                            @Override
                            public void run() {
                                callAlert("PlanNotAccept");
                            }
                        };
                        CCMCFunctionButton alertFunctionButton = new CCMCFunctionButton();
                        alertFunctionButton.initWithAction(btnSubmit, alertRunnable);
                        btnSubmit.setOnClickListener(alertFunctionButton);
                    }
                }

            };


            editText4.addTextChangedListener(checkEditText4);
        } else if (index == 5) {
            // The reset goes through a confirmation dialog, so this tap alone deletes nothing.
            callAlert("ResetAllRecords");
        } else if (index == 6) { //notice
            // The notice page is a localized HTML asset shown in a web view. back is wired after
            // the page is shown, as on the other full pages.
            if (CCMCPreferences.getStringForKey(mContext, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                callWeblayout("Notice.html");
            } else {
                callWeblayout("Notice_en.html");
            }

            back.setVisibility(View.VISIBLE);
            Runnable backR = new Runnable() {
                @Override
                public void run() {
                    reloadTableView();
                }
            };
            CCMCFunctionButton backButton = new CCMCFunctionButton();
            backButton.initWithAction(back, backR);
            back.setOnClickListener(backButton);
        }

    }

    public void callWeblayout(String filename) {
        mScrollView.removeAllViews();
        mWebView = new WebView(getActivity());
        mWebView.loadDataWithBaseURL("file:///android_asset/", CCMCDataHelper.loadStringFromAsset(mContext, filename), "text/html", "utf-8", "");
        mScrollView.addView(mWebView);
        mScrollView.fullScroll(View.FOCUS_UP);
        mScrollView.pageScroll(View.FOCUS_UP);
    }

    /**
     * Shows the dialog named by string: ResetAllRecords, SetAlertTime, PlanNotAccept or
     * ResetQuitDate, the last of which opens the date picker directly. Any other name shows
     * nothing. The PlanNotAccept test starts a new if rather than continuing the else chain, but
     * the names all differ, so only one branch can match.
     */
    public void callAlert(String string) {

        String title = "";
        String message = "";
        String button1 = "";
        String button2 = "";

        if (string.compareTo("ResetAllRecords") == 0) {
            if (CCMCPreferences.getStringForKey(mContext, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                title = "提示\ufe63重設記錄";
                message = "之前已記錄的所有資料將會被永久刪除。";
                button1 = "確定";
                button2 = "取消";
            } else {
                title = "Attention - Reset All Records";
                message = "All the previous records will be permanently deleted.";
                button1 = "Confirm";
                button2 = "Cancel";
            }

            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setTitle(title);
            alert.setMessage(message);

            alert.setPositiveButton(button1, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    Log.e("Tab5", "Reset All Records");
                    // The language is read before resetAllPreferences and written back after it,
                    // so a reset keeps the chosen language while clearing the rest. Moving the
                    // read after the reset would lose it.
                    String temp = CCMCPreferences.getStringForKey(mContext, getString(R.string.langprefs), getString(R.string.langchi));
                    CCMCPreferences.resetAllPreferences(mContext);
                    // After the reset, nothing in this handler schedules notifications again. A
                    // new quit date or alert time schedules them later.
                    CCMCLocalNotification.cancelAllNotification(mContext, mActivity, true);
                    Log.i("tracer", "notification testing");
                    CCMCPreferences.setStringForKey(mContext, getString(R.string.langprefs), temp);

                    tempButton3.setTextColor(Color.rgb(118, 118, 118));
                    tempDetail3.setAlpha(0.6f);
                    tempIcon3.setAlpha(0.6f);
                    tempButton3.setEnabled(true);
                    Tab1.sday = "0";



                    // The rebuild shows the list from the preferences as they stand after the
                    // reset. clearcalendarrecords then empties the two user record tables.
                    reloadTableView();
                    clearcalendarrecords();
                    Log.e("clearme","cleaen now");

                    // After the reset, the trophy count and the qs date, time and flag keys are
                    // given fixed values rather than being left absent.
                    CCMCPreferences.setIntForKey(FacebookSdk.getApplicationContext(), "trophcount", 0);
                    CCMCPreferences.setIntForKey(mContext, "qsyear", 2027);
                    CCMCPreferences.setIntForKey(mContext, "qsmonth", 12);
                    CCMCPreferences.setIntForKey(mContext, "qsday", 12);
                    CCMCPreferences.setIntForKey(mContext, "qshour", 0);
                    CCMCPreferences.setIntForKey(mContext, "qsmin", 0);
                    CCMCPreferences.setIntForKey(mContext, "qsopencalendarnow", 0);

                    CCMCPreferences.setIntForKey(mContext, "qsshownow", 0);
                    CCMCPreferences.setIntForKey(mContext,"qsnosmokepressnow",0);


                    RelativeLayout tempTab5ListLayout3b = (RelativeLayout) m_inflater.inflate(R.layout.temp_tab5listlayout3, null);
                    TextView textView = (TextView) tempTab5ListLayout3b.findViewById(R.id.smalltext);
                    String z = CCMCPreferences.getStringForKey(mContext, getString(R.string.langprefs), getString(R.string.langchi));
                    int check = z.compareTo(getString(R.string.langchi));
                    if (check == 0)
                    {
                        textView.setVisibility(View.VISIBLE);
                        textView.setText("未設定");
                        String t = String.valueOf(textView.getVisibility());
                        Log.e("clearme",t);

                    }

                    else {
                        textView.setVisibility(View.VISIBLE);
                        textView.setText("Not set");
                        String t = String.valueOf(textView.getVisibility());
                        Log.e("clearme",t);

                    }

                }
            });

            // Cancel does nothing. The dialog closes and all data stays.
            alert.setNegativeButton(button2, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {
                    // Canceled.
                }
            });

            alert.show();
        } else if (string.compareTo("SetAlertTime") == 0) {

            if (CCMCPreferences.getStringForKey(mContext, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                title = "提示\ufe63設定訊息顯示時間";
                message = "你可於此項目內選擇訊息顯示時間。";
                button1 = "繼續";
            } else {

                title = "Attention - Setting of Alert Time";
                message = "You can set the alert time here.";
                button1 = "Continue";

            }

            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setTitle(title);
            alert.setMessage(message);

            // The dialog has only a neutral Continue button, so closing it any other way opens no
            // picker. Its handler builds localized picker button labels and passes them on with
            // the stored time in 24-hour mode.
            alert.setNeutralButton(button1, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {

                    String button1 = "";
                    String button2 = "";

                    if (CCMCPreferences.getStringForKey(mContext, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                        button1 = "確定";
                        button2 = "取消";
                    } else {
                        button1 = "OK";
                        button2 = "Cancel";
                    }


                    // Unlike the row text in addContent, which shows 13:00 when unset, the picker
                    // opens at 0:00 when no time is stored.
                    int hour = CCMCPreferences.getIntForKey(mContext, getString(R.string.quittimehr), 0);
                    int minute = CCMCPreferences.getIntForKey(mContext, getString(R.string.quittimemin), 0);

                    callTimePickerDialog(hour, minute, true, "", button1, button2);

                }
            });
            alert.show();
        }

        // Shown when plan input is rejected. Its only button closes the dialog and keeps the
        // fields as they are.
        if (string.compareTo("PlanNotAccept") == 0) {
            if (CCMCPreferences.getStringForKey(mContext, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {

                title = "戒煙達人";
                message = "請定下你的戒煙目標！";
                button1 = "返回";
            } else {
                title = "Quit Smoking";
                message = "Please set your award scheme properly!";
                button1 = "OK";
            }

            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setTitle(title);
            alert.setMessage(message);


            alert.setNeutralButton(button1, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {


                }
            });

            alert.show();
        } else if (string.compareTo("ResetQuitDate") == 0) {

            // No confirmation step: the date picker opens directly.
            callDatePicker();
        }


    }

    /**
     * Opens a date picker set to today and handles the choice through the listener defined here,
     * which the positive button calls by hand. A past date shows a non-cancelable error whose
     * button reopens the picker. Today or a later date saves the quit date, its day count and the
     * readiness stage, reschedules notifications and rebuilds the list.
     */
    public void callDatePicker() {

        DatePickerDialog.OnDateSetListener mDateSetListener =
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        // Both calendars are set to midnight, so the difference counts whole days
                        // whatever the current time of day.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);

                        Calendar calendar1 = Calendar.getInstance();
                        calendar1.set(Calendar.YEAR, year);
                        calendar1.set(Calendar.MONTH, monthOfYear);
                        calendar1.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        calendar1.set(Calendar.HOUR_OF_DAY, 0);
                        calendar1.set(Calendar.MINUTE, 0);
                        calendar1.set(Calendar.SECOND, 0);
                        calendar1.set(Calendar.MILLISECOND, 0);

                        long diffMillis = calendar1.getTimeInMillis() - calendar.getTimeInMillis();
                        // diffDays briefly holds the milliseconds in a day, 86400000, before the
                        // division. Rounding instead of truncating keeps a day of 23 or 25 hours
                        // from a daylight-saving change at the right count: 9.96 days rounds to
                        // 10.
                        diffDays = 24 * 60 * 60 * 1000;
                        diffDays = Math.round((double) diffMillis / diffDays);
                        Log.d("Picker ", "DiffDays: " + diffDays);

                        // A negative value means a day before today. Nothing is stored, and
                        // diffDays stays negative, which makes the positive button skip its own
                        // writes.
                        if (diffDays < 0) {
                            if (CCMCPreferences.getStringForKey(mActivity, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                builder.setTitle(R.string.datepicker_error);
                                // setCancelable(false) forces the choice through the button, which
                                // reopens the picker. This path ends only with a valid date or a
                                // cancel in the new picker.
                                builder.setMessage(R.string.datepicker_reinput).setCancelable(false)
                                        .setPositiveButton(R.string.datepicker_confirm, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                callDatePicker();
                                            }
                                        });
                                AlertDialog alert = builder.create();
                                alert.show();
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                builder.setTitle(R.string.datepicker_error_en);
                                builder.setMessage(R.string.datepicker_reinput_en).setCancelable(false)
                                        .setPositiveButton(R.string.datepicker_confirm_en, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                callDatePicker();
                                            }
                                        });
                                AlertDialog alert = builder.create();
                                alert.show();

                            }
                        } else {
                            // Calendar months are 0-based, so monthOfYear + 1 stores March as 3 in
                            // quitmonth.
                            CCMCPreferences.setIntForKey(mContext, getString(R.string.remainDayToQuit), (int) diffDays);
                            CCMCPreferences.setIntForKey(mContext, getString(R.string.quityear), year);
                            CCMCPreferences.setIntForKey(mContext, getString(R.string.quitmonth), (monthOfYear + 1));
                            CCMCPreferences.setIntForKey(mContext, getString(R.string.quitday), dayOfMonth);


                            CCMCLocalNotification.cancelAllNotification(mContext, mActivity, true);

                            // Stage by days until the quit date: 0 is the now stage with action
                            // messages, 1 to 30 the 1-month stage with preparation, 31 to 60 the
                            // 2-month stage and 61 or more the 3-month stage, the last two both
                            // with contemplation. A choice 45 days ahead gives the 2-month stage.
                            if (diffDays == 0) {
                                CCMCLocalNotification.changeNotificationFireDate(getContext(), getActivity(), "action");
                                CCMCPreferences.setStringForKey(mActivity, getString(R.string.readytoquit), getString(R.string.readystagenow));
                            } else if (diffDays < 31) {
                                CCMCLocalNotification.changeNotificationFireDate(getContext(), getActivity(), "preparation");
                                CCMCPreferences.setStringForKey(mActivity, getString(R.string.readytoquit), getString(R.string.readystage1month));
                            } else if (diffDays >= 31 && diffDays < 61) {
                                CCMCLocalNotification.changeNotificationFireDate(getContext(), getActivity(), "contemplation");
                                CCMCPreferences.setStringForKey(mActivity, getString(R.string.readytoquit), getString(R.string.readystage2month));
                            } else {
                                CCMCLocalNotification.changeNotificationFireDate(getContext(), getActivity(), "contemplation");
                                CCMCPreferences.setStringForKey(mActivity, getString(R.string.readytoquit), getString(R.string.readystage3month));
                            }
                            Log.d("Picker", "after setting -->" + CCMCPreferences.getStringForKey(mActivity, getString(R.string.readytoquit), ""));

                            Log.d("Picker",
                                    "Year= " + calendar.get(Calendar.YEAR)
                                            + " Month= " + calendar.get(Calendar.MONTH)
                                            + " Date= " + calendar.get(Calendar.DAY_OF_MONTH)
                            );
                            // The configuration date is today, with the month kept 0-based as
                            // Calendar returns it. For the same month, configmonth is therefore
                            // one less than quitmonth would be.
                            CCMCPreferences.setIntForKey(mContext, getString(R.string.configyear), calendar.get(Calendar.YEAR));
                            CCMCPreferences.setIntForKey(mContext, getString(R.string.configmonth), calendar.get(Calendar.MONTH));
                            CCMCPreferences.setIntForKey(mContext, getString(R.string.configday), calendar.get(Calendar.DAY_OF_MONTH));

                            CCMCPreferences.setIntForKey(mContext, getString(R.string.DayFromConfig), 0);


                            // The rebuild shows the new date and leaves the quit-date row
                            // tappable, because every part is now nonzero and the stage is no
                            // longer not-yet.
                            reloadTableView();
                        }
                    }
                };

        // The picker starts at today's date and does not preload the stored quit date.
        Calendar mcurrentTime = Calendar.getInstance();
        int mYear = mcurrentTime.get(Calendar.YEAR);
        int mMonth = mcurrentTime.get(Calendar.MONTH);
        int mDay = mcurrentTime.get(Calendar.DAY_OF_MONTH);

        String button1 = "";
        String button2 = "";
        String title = "";
        if (CCMCPreferences.getStringForKey(mContext, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            title = "定下戒煙吉日";
            button1 = "確定";
            button2 = "取消";
        } else {
            title = "Set your quit date";
            button1 = "OK";
            button2 = "Cancel";
        }

        // The dialog is built with a null listener and its positive button is replaced, so the
        // choice reaches mDateSetListener only through the handler below.
        DatePickerDialog pickerDialog = new DatePickerDialog(getActivity(), null, mYear, mMonth, mDay);
        pickerDialog.setTitle(title);

        pickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, button1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == DatePickerDialog.BUTTON_POSITIVE) {
                    Log.e("Tab5", "Set date");

                    try {
                        // the picker is read via reflection because the dialog has no date-set listener
                        Field f = dialog.getClass().getDeclaredField("mDatePicker");
                        f.setAccessible(true);
                        DatePicker mDatePicker = (DatePicker) f.get(dialog);
                        // onDateSet runs synchronously here. The quit-date keys and stage are
                        // written, or the past-date dialog is shown, before the qs* keys below are
                        // stored for an accepted date.
                        mDateSetListener.onDateSet(mDatePicker, mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
                        // The return skips the qs writes for a rejected date. The listener has
                        // already shown the error dialog by this point.
                        if (diffDays < 0) {
                            return;
                        }


                        Log.e("setnewyear",String.valueOf(mDatePicker.getYear()));
                        Log.e("setnewmonth",String.valueOf(mDatePicker.getMonth()+1));
                        Log.e("setnewmonth",String.valueOf(mDatePicker.getDayOfMonth()));
                        // The qs keys hold the same date with the month 1-based and the time fixed
                        // at 0:00. The values read back below are only logged.
                        CCMCPreferences.setIntForKey(mContext,"qsyear",mDatePicker.getYear());
                        CCMCPreferences.setIntForKey(mContext,"qsmonth",(mDatePicker.getMonth()+1));
                        CCMCPreferences.setIntForKey(mContext,"qsday",mDatePicker.getDayOfMonth());
                        CCMCPreferences.setIntForKey(mContext,"qshour",0);
                        CCMCPreferences.setIntForKey(mContext,"qsmin",0);
                        int savedYear = CCMCPreferences.getIntForKey(mContext,"qsyear",0);
                        int savedMonth = CCMCPreferences.getIntForKey(mContext,"qsmonth",0);
                        int savedDay = CCMCPreferences.getIntForKey(mContext,"qsday",0);
                        int savedHour = CCMCPreferences.getIntForKey(mContext,"qshour",0);
                        int savedMinute = CCMCPreferences.getIntForKey(mContext,"qsmin",0);

                        Log.e("setnewqs",String.valueOf(savedYear));
                        Log.e("setnewqs",String.valueOf(savedMonth));
                        Log.e("setnewqs",String.valueOf(savedDay));
                        Log.e("setnewqs",String.valueOf(savedHour));
                        Log.e("setnewqs",String.valueOf(savedMinute));

                    } catch (NoSuchFieldException ex) {
                        ex.printStackTrace();
                    } catch (IllegalAccessException ex) {
                        ex.printStackTrace();
                    } catch (IllegalArgumentException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
        // Cancel only logs. No preference changes and no dialog follows.
        pickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, button2, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == DatePickerDialog.BUTTON_NEGATIVE) {
                    Log.e("Tab5", "Cancel Set date");
                }
            }
        });
        pickerDialog.show();
    }

    /**
     * Shows the time picker through CCMCTimePickerDialog. When a time is set, it stores the alert
     * hour and minute, reschedules notifications for the current readiness stage and rebuilds the
     * list behind a loading message. okButtonName, button1 and button2 are passed straight to the
     * dialog helper.
     */
    public void callTimePickerDialog(int storedHr, int storedMin, boolean format24hr, String okButtonName, String button1, String button2) {

        TimePickerDialog.OnTimeSetListener selectedTimeClick = new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                // Returns without storing anything when the picker view is not on screen, so a
                // callback from a picker that is no longer shown changes nothing.
                if (!view.isShown()) {
                    return;
                } else {
                    // Hour and minute are stored in 24-hour form. addContent converts them to
                    // 12-hour text on the next rebuild.
                    CCMCPreferences.setIntForKey(mContext, getString(R.string.quittimehr), hour);
                    CCMCPreferences.setIntForKey(mContext, getString(R.string.quittimemin), minute);

                    NotificationManager mNotificationManager =
                            (NotificationManager) FacebookSdk.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

                    Intent intent = new Intent(mContext, MainActivity.class);
                    PendingIntent pIntent = PendingIntent.getActivity(mContext, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);

                    // Notification channels exist only from API 26. Creating a channel with an id
                    // that already exists does not add a second channel.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


                        NotificationChannel mChannel = new NotificationChannel("simplifiedcoding", "戒煙資訊", NotificationManager.IMPORTANCE_DEFAULT);

                        mNotificationManager.createNotificationChannel(mChannel);
                    }


                    // Maps the stored readiness to the stage field used by getNotice. The 2-month
                    // stage gives contemplation, while the 3-month stage, not-yet and a missing
                    // value all fall back to action.
                    String t = CCMCPreferences.getStringForKey(mContext, getString(R.string.readytoquit), "");
                    if (t.compareTo(getString(R.string.readystagenow)) == 0)
                    {
                        stage = "action";
                    }
                    else if (t.compareTo(getString(R.string.readystage1month)) == 0)
                    {
                        stage = "preparation";
                    }
                    else if (t.compareTo(getString(R.string.readystage2month)) == 0)
                    {
                        stage = "contemplation";
                    }
                    else
                    {
                        stage = "action";
                    }

                    RestConnector.getInstance();
                    CCMCPreferences.getStringForKey(mContext,
                            mContext.getString(R.string.langprefs),
                            mContext.getString(R.string.langchi)).compareTo(mContext.getString(R.string.langchi));

                    String temp = CCMCPreferences.getStringForKey(mContext, getString(R.string.readytoquit), "");
                    Log.e("value",temp);
                    // Rescheduling uses the same mapping as changeLang, which differs from the
                    // stage field above: not-yet gives precontemplation here, and the 3-month
                    // stage is not rescheduled.
                    if (temp.compareTo(getString(R.string.readystagenow)) == 0)
                    {

                        CCMCLocalNotification.changeNotificationFireDate(mContext, getActivity(), "action");
                    }
                    else if (temp.compareTo(getString(R.string.readystage1month)) == 0)
                    {


                        CCMCLocalNotification.changeNotificationFireDate(mContext, getActivity(), "preparation");


                    }
                    else if (temp.compareTo(getString(R.string.readystage2month)) == 0)
                    {


                        CCMCLocalNotification.changeNotificationFireDate(mContext, getActivity(), "contemplation");


                    }
                    else if (temp.compareTo("ReadyStageNotYet") == 0)
                    {

                        CCMCLocalNotification.changeNotificationFireDate(mContext, getActivity(), "precontemplation");


                    }

                    // The loading helper runs the thread. The thread posts reloadTableView with no
                    // delay to the helper's handler and then sends it message 0, so the rebuild
                    // runs on that handler's thread and not on the worker thread.
                    if (CCMCPreferences.getStringForKey(mContext, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                        CCMCLoading mLoading = new CCMCLoading().init(getActivity(), "正在設定記錄\n請稍候...");
                        mLoading.showLoading(new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Runnable run = new Runnable() {
                                    @Override
                                    public void run() {

                                        reloadTableView();

                                    }

                                };
                                mLoading.getHandler().postDelayed(run, 0);
                                mLoading.getHandler().sendEmptyMessage(0);
                            }
                        }));
                    } else {
                        CCMCLoading mLoading = new CCMCLoading().init(getActivity(), "Setup in Progress\nPlease wait...");
                        mLoading.showLoading(new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Runnable run = new Runnable() {
                                    @Override
                                    public void run() {

                                        reloadTableView();

                                    }
                                };
                                mLoading.getHandler().postDelayed(run, 0);
                                mLoading.getHandler().sendEmptyMessage(0);
                            }
                        }));
                    }
                }
            }


        };
        Log.e("Tracer", "createnotifications: actions outside");
        // The listener is created before the dialog is shown. All of its work happens later, when
        // the user confirms a time.
        CCMCTimePickerDialog.showDialog(getActivity(), selectedTimeClick, storedHr, storedMin, format24hr, okButtonName, button1, button2).show();


    }

    /**
     * Posts the current stage and a language to the notice endpoint on a cached-pool thread. The
     * raw reply is passed to NoticeHandler as the "json" string in a Message bundle, so parsing
     * and the notice update run on the handler's thread. Any exception during the request is
     * printed and no message is sent.
     */
    private void getNotice() {

        Executors.newCachedThreadPool().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    RestConnector restConnector = RestConnector.getInstance();
                    restConnector.setEndpoint("http://203.0.113.10/");
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    Map<String, String> payload = new HashMap<String, String>();
                    // If stage is still null because no time has been set, Gson's default settings
                    // leave the key out of the JSON.
                    payload.put("stage", stage);
                    // The language sent is always the Chinese preference value, whatever language
                    // is currently selected.
                    payload.put("lang", mContext.getString(R.string.langchi));
                    String json = new Gson().toJson(payload);
                    String re_json = restConnector.post("tco/Android/Android_API/notice.php", json);
                    bundle.putString("json", re_json);
                    message.setData(bundle);
                    NoticeHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the stored plan to the server as form fields and reacts to a status reply. Values are
     * read back from preferences, so callers save the fields first. Strings that are missing go
     * out as the text "null".
     */
    public void submitPlanSetupFrom() {

        Log.e("submitPlanSetupFrom","begin");
        SharedPreferences prefs2 = mainActivity.getSharedPreferences(
                "MainActivity", Context.MODE_PRIVATE);



        String idFrmPref, dailySmokeFrmPref, smokePriceFrmPref, itemFrmPref, gcmidFrmPref;
        float targetFrmPref;
        boolean isfinishedFrmPref = false;

        idFrmPref = CCMCPreferences.getStringForKey(mContext, getString(R.string.userid), "null");
        dailySmokeFrmPref = CCMCPreferences.getStringForKey(mContext, getString(R.string.plan_dailySmoke), "null");
        smokePriceFrmPref = CCMCPreferences.getStringForKey(mContext, getString(R.string.plan_price), "null");
        targetFrmPref = CCMCPreferences.getFloatForKey(mContext, getString(R.string.plan_target), 0.0f);
        itemFrmPref = CCMCPreferences.getStringForKey(mContext, getString(R.string.plan_item), "null");

        // The registration id comes from the activity's own "MainActivity" preferences file and is
        // empty when absent.
        gcmidFrmPref = prefs2.getString("registration_id", "");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", idFrmPref));
        params.add(new BasicNameValuePair("dailySmoke", String.valueOf(dailySmokeFrmPref)));
        params.add(new BasicNameValuePair("smokePrice", String.valueOf(smokePriceFrmPref)));
        params.add(new BasicNameValuePair("targetmoney", String.valueOf(targetFrmPref)));
        // targetItem is left out only for an empty item. An unset item reads as "null", length 4,
        // and is sent.
        if (itemFrmPref.length() > 0)
            params.add(new BasicNameValuePair("targetItem", itemFrmPref));


        params.add(new BasicNameValuePair("gcmid", gcmidFrmPref));

        Log.i("Data_id", idFrmPref);
        Log.i("Data_dailysmoke", String.valueOf(dailySmokeFrmPref));
        Log.i("Data_smokeprice", String.valueOf(smokePriceFrmPref));
        Log.i("Data_targetmoney", String.valueOf(targetFrmPref));
        Log.i("Data_targetitem", itemFrmPref);
        Log.i("Data_gcmid", gcmidFrmPref);

        // isfinished is "1" when the saved total reaches the target: 200.0 saved against a target
        // of 150.0 gives 1. With neither value set, both read 0.0, which also counts as finished.
        float totalAmount = CCMCPreferences.getFloatForKey(mContext, getString(R.string.plan_totalSaved), 0.0f);
        if (totalAmount >= CCMCPreferences.getFloatForKey(mContext, getString(R.string.plan_target), 0.0f))
            isfinishedFrmPref = true;

        Log.e("submitPlanSetupFrom", "isfinished" + isfinishedFrmPref);
        params.add(new BasicNameValuePair("isfinished", isfinishedFrmPref ? "1" : "0"));


        // A Handler built without a looper argument binds to the looper of the thread calling
        // submitPlanSetupFrom.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                Bundle data = msg.getData();
                String value = data.getString("value");

                if (value != null) {
                    // Only replies of the form status=N are acted on. "status=100" stores 100,
                    // clears the saved total and the saving record, and rebuilds the list. Any
                    // other status is stored and nothing else changes.
                    if (value.startsWith("status=")) {
                        String s = value.split("=")[1];
                        CCMCPreferences.setIntForKey(mContext, getString(R.string.status), Integer.parseInt(s));
                        if (s.compareTo("100") == 0) {
                            CCMCPreferences.setFloatForKey(mContext, getString(R.string.plan_totalSaved), 0.0f);
                            CCMCPreferences.removeKey(mContext, getString(R.string.plan_saveingRecord));
                            reloadTableView();
                        }
                    }
                }
            }
        };

        CCMCHttpRequest.sendPostDataToServer(mContext, mActivity, GlobalAPIs.planUpdate, params, handler);


    }

    /**
     * Tries the vnd.youtube scheme with the video id first. If no activity handles it,
     * ActivityNotFoundException switches to the YouTube web watch page for the same id.
     */
    public void openVideo(String youtube) {
        Log.e("Youtube", youtube);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + youtube));
            getActivity().startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://www.youtube.com/watch?v=" + youtube));
            getActivity().startActivity(intent);
        }
    }

    /**
     * Same rebuild as reloadTableView, but the activity title is left unchanged.
     */
    public void submitData() {
        back.setVisibility(View.GONE);
        mScrollView.removeAllViews();
        content.removeAllViews();
        addContent();
    }

    /**
     * Runs after onCreateView, so getView returns the inflated layout and the scroll view can be
     * found. content is inflated once here and kept for the fragment's lifetime: the first
     * addContent fills it, and later rebuilds clear it and reuse it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mScrollView = (ScrollView) getView().findViewById(R.id.scrollView1);

        content = (LinearLayout) m_inflater.inflate(R.layout.temp_tab5content, null);

        addContent();

        if (CCMCPreferences.getStringForKey(mContext, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            MainActivity.title.setText("設定");
        } else {
            MainActivity.title.setText("Settings");
        }
    }

    /**
     * Installs a focus listener that hides the soft keyboard for the field's window, then clears
     * focus, which fires that listener. The listener replaces any earlier focus listener on the
     * field and stays there, so it also runs when the field gains focus later.
     */
    public void closeKeyboard(final EditText textField) {
        textField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textField.getWindowToken(),0);
            }
        });
        textField.clearFocus();

    }

    /*############### Notification Code ###############*/

    void createNotification(String stage)
    {
        // Starts a repeating alarm, then schedules one local notification per message row of the
        // given stage, carrying both language versions. Finally it starts QuitSmokingService.
        Log.e("Tab1","createnotifications: " + stage);

        mActivity.getBaseContext();
        // The repeating wake-up alarm starts immediately and repeats every 10000 ms, that is every
        // 10 seconds, through a broadcast PendingIntent with request code 0.
        AlarmManager  alarmManager = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent3 = new Intent(mContext, MainActivity.class);
        intent3.putExtra("One Time", Boolean.FALSE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent3, PendingIntent.FLAG_IMMUTABLE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 10000 , pendingIntent);

        Log.e("Tab1","createnotifications: end");



        ArrayList<Bundle> t = new ArrayList<Bundle>();
        ArrayList<Bundle> tt = new ArrayList<Bundle>();
        // Chinese and English rows for the stage come back sorted by `order`. The loop walks the
        // Chinese list and takes the English row at the same index, so both lists need the same
        // length and order; a shorter English list throws IndexOutOfBoundsException.
        db.executeQuery("SELECT * FROM message_list2x WHERE stage = ? AND lang = 'zh-Hant' ORDER BY `order`", new String[]{stage}, t);
        db.executeQuery("SELECT * FROM message_list2x WHERE stage = ? AND lang = 'en' ORDER BY `order`", new String[]{stage}, tt);
        for (int i = 0; i < t.size(); i++)
        {
            Intent notifyIntent = new Intent(mActivity, CCMCLocalNotification.class);
            // The title and main message follow the language at scheduling time. Both language
            // versions of the message and web content are also attached as separate extras.
            notifyIntent.putExtra("notification_title", (CCMCPreferences.getStringForKey(mContext, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0 ? "戒煙達人" : "Quit Smoking"));
            notifyIntent.putExtra("notification_message", (CCMCPreferences.getStringForKey(mContext, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0 ? t.get(i).getString("message") : tt.get(i).getString("message")));
            notifyIntent.putExtra("notification_message_zh", t.get(i).getString("message"));
            notifyIntent.putExtra("notification_message_en", tt.get(i).getString("message"));
            notifyIntent.putExtra("notification_id", t.get(i).getString("mid"));
            notifyIntent.putExtra("notification_youtube", t.get(i).getString("youtube"));
            notifyIntent.putExtra("notification_webcontent_zh", t.get(i).getString("webcontent"));
            notifyIntent.putExtra("notification_webcontent_en", tt.get(i).getString("webcontent"));
            notifyIntent.putExtra("notification_day", t.get(i).getString("day"));
            Log.i("Tracer","creatnotification - ccmclocal call");
            // Each row's day column, parsed as an int, sets when its notification fires. A
            // non-numeric day throws NumberFormatException and stops the remaining rows.
            CCMCLocalNotification.createScheduledNotification(mContext, mActivity, Integer.parseInt(t.get(i).getString("day")), notifyIntent);
            Log.i("Tracer","creatnotification - ccmclocal call endx");
        }


        // The service starts only after every row has been scheduled, with this class object as
        // its "context" extra.
        Intent call = new Intent(mActivity, QuitSmokingService.class);
        call.putExtra("context", Tab5_22Aug.class);

        mActivity.startService(call);

        Log.i("Tracer","creatnotification end");

    }


    /**
     * Builds a notification-style text from star entry i of the plist asset, which is parsed
     * afresh on each call. The result joins name, lead-in, day text and message. Example in
     * English for day 5: Name + " told you\n" + "(Quit Smoking Day 5) :\n\n" + the movie message.
     */
    public String getStarMessage(int i) {
        CCMCPListXMLParser parser = new CCMCPListXMLParser();
        parser.setHandler(new CCMCPListXMLHandler());
        parser.parse(CCMCDataHelper.loadStringFromAsset(mContext, "StarsAndroid.plist"));
        CCMCPList list = ((CCMCPListXMLHandler) parser.getHandler()).getPlist();
        String starName, starMessage, leadin = " told you\n", dayText = "";
        int isChinese = 0;
        CCMCDict starDict;
        if (CCMCPreferences.getStringForKey(mContext, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            isChinese = 1;
            // get(i) throws IndexOutOfBoundsException when i is past the end of the chosen
            // language's array.
            starDict = (CCMCDict) ((CCMCDict) list.getRootElement()).getConfigurationArray("Chinese").get(i);
        } else {
            isChinese = 0;
            starDict = (CCMCDict) ((CCMCDict) list.getRootElement()).getConfigurationArray("English").get(i);
        }
        // a star with a single movie uses its first entry, otherwise the second
        int movieIndex = starDict.getConfigurationArray("movie").size() == 1 ? 0 : 1;
        starName = starDict.getConfiguration("name").getValue();
        starMessage = ((CCMCDict) starDict.getConfigurationArray("movie").get(movieIndex)).getConfiguration("message").getValue();

        // The day comes from the stored notification day, or else the absolute remaining days to
        // quit as text. The text "null" counts as 0, while other non-numeric text throws
        // NumberFormatException.
        String notification_day = CCMCPreferences.getStringForKey(mContext, getString(R.string.notification_day), Integer.toString(Math.abs(CCMCPreferences.getIntForKey(mContext, getString(R.string.remainDayToQuit), 0))));
        int day = 0;
        if (!notification_day.equals("null"))
            day = Integer.parseInt(notification_day);

        // Chinese: 361 or more uses the short lead-in with no day text, and any other nonzero day
        // adds the day line. English: 361 or more keeps the default " told you\n" lead-in with no
        // day text.
        if (isChinese == 1) {
            if (day >= 361) {
                leadin = "話你知\uff1a\n";
            } else if (day != 0) {
                leadin = "話你知\n";
                dayText = "(戒煙第" + day + "日)\uff1a\n\n";
            } else {
                // Day 0 replaces the star's text with the fixed quit-day message and blanks the
                // name and lead-in, so only that message is returned.
                starMessage = "戒煙日資訊\uff1a\n 放下手中煙\uff0c落實在今天\ufe57";
                leadin = "";
                starName = "";
            } //quit date
        } else if (day < 361) {
            if (day != 0) {
                dayText = "(Quit Smoking Day " + day + ") :\n\n";
            } else {
                starMessage = "Quit day:\nStart your smoke-free life now!";
                leadin = "";
                starName = "";
            } //quit date
        }
        // Parts that were never assigned stay empty, so a 361-day English message is just name,
        // default lead-in and message.
        return starName + leadin + dayText + starMessage;
    }


    /**
     * Deletes every row of userrecords and userrecordstest through a DBHelper connection, then
     * closes it. The table definitions stay.
     */
    public void clearcalendarrecords() {
        SQLiteDatabase db = null;

        DBHelper helper = new DBHelper(getActivity());
        db = helper.getReadableDatabase();



        helper = new DBHelper(getActivity());
        DH = new DBHelper(getActivity());
        db.execSQL("delete from userrecords");
        db.execSQL("delete from userrecordstest");
        db.close();
    }



    /**
     * Returns 0 instead of throwing for text that is not a whole decimal int: "15" gives 15, ""
     * and "1.5" give 0, and "3000000000" overflows int and also gives 0. Integer.parseInt throws
     * NumberFormatException for null as well, so null also gives 0.
     */
    private static int parseIntOrZero(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
