package net.milevik.QuitSmoking;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ccmc.basic.CCMCDataHelper;
import ccmc.button.CCMCFunctionButton;
import ccmc.button.CCMCHoverButton;
import ccmc.database.CCMCDatabase;
import ccmc.devices.CCMCPreferences;
import ccmc.network.CCMCBitmapHelper;

import com.facebook.FacebookSdk;
import java.util.ArrayList;
import java.util.Random;

/**
 * Tab 1 page. On each view creation it first counts the days that have passed, then picks the page
 * from three stored settings: finished setup, smoker flag and readiness stage.
 */
public class Tab1_failed2 extends Fragment {

    /**
     * Set to the newest fragment on every onCreateView, so it always holds the last view created.
     */
    public static Tab1_failed2 instance;

    public ScrollView contentView;
    RelativeLayout paperLayout;
    /**
     * Kept as the text "0" or another value. Any value other than "0" makes the day-count step
     * treat today as not counted.
     */
    public static String smokeornot = "0";
    public static String skipalert = "0";
    View tempView;
    Context m_context;
    LayoutInflater m_inflater;
    LinearLayout progress;
    LinearLayout shareLayout;

    private Activity m_activity;
    public CCMCDatabase db = null;

    ImageButton back, skip;
    ImageButton showintent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Computed once and reused below, so every stored value in this pass agrees on the same
        // day count.
        int datediff = datediff();
        smokeornot = CCMCPreferences.getStringForKey(m_context,getString(R.string.smokeornot), "0");
        Log.e("smokeornot_value", smokeornot);
        // Magnitudes are compared, so the sign of datediff does not matter. For example, datediff
        // -5 with a stored count of 3 gives 5 > 3, and 2 days are not yet counted.
        if (Math.abs(datediff) > Math.abs(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(),getString(R.string.remainDayCount),0))) {
            // days not yet counted
            int notcounted = Math.abs(datediff) - Math.abs(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(),getString(R.string.remainDayCount),0));

            // reset the trophcount
            CCMCPreferences.setIntForKey(FacebookSdk.getApplicationContext(), "trophcount", 0);

            // Stored as text. It is later read back as the day bound in the message query.
            CCMCPreferences.setStringForKey(m_context, getString(R.string.notification_day), Integer.toString(Math.abs(datediff)));

            // Stores the signed datediff. Another open on the same day then fails the check above
            // and skips this block.
            CCMCPreferences.setIntForKey(FacebookSdk.getApplicationContext(),FacebookSdk.getApplicationContext().getString(R.string.remainDayCount),datediff);
            // The backup quit date and the quit time are cleared to -1 whenever a new day is
            // counted.
            CCMCPreferences.setIntForKey(m_context,getString(R.string.quityear_bk),-1);
            CCMCPreferences.setIntForKey(m_context,getString(R.string.quitmonth_bk),-1);
            CCMCPreferences.setIntForKey(m_context,getString(R.string.quitday_bk),-1);
            CCMCPreferences.setIntForKey(m_context,getString(R.string.quithour),-1);
            CCMCPreferences.setIntForKey(m_context,getString(R.string.quitmin),-1);
            CCMCPreferences.setIntForKey(m_context,getString(R.string.quitsec),-1);

            // Any value other than "0" removes one day from the uncounted total. With 1 uncounted
            // day, that leaves 0 and sumdiff is skipped.
            if (smokeornot.equals("0"))
                ;
            else
                notcounted -= 1;
            Log.e("notcounted",Integer.toString(notcounted));
            // Zero or negative totals add nothing.
            if (notcounted > 0) {
                sumdiff(notcounted);
            }

            // Taken after sumdiff, so the backup holds the total that includes the days just
            // added.
            CCMCPreferences.setFloatForKey(m_context,getString(R.string.plan_totalSaved_bk),CCMCPreferences.getFloatForKey(m_context,getString(R.string.plan_totalSaved),0f));
            // Resets both the static copy and the stored preference for the new day.
            smokeornot = "0";
            CCMCPreferences.setStringForKey(FacebookSdk.getApplicationContext(),FacebookSdk.getApplicationContext().getString(R.string.smokeornot),"0");
            skipalert = "0";
            Log.e("smokeornot","0");
        }

        // Written on every pass, even when no new day was counted. The stage branches below read
        // it.
        CCMCPreferences.setIntForKey(FacebookSdk.getApplicationContext(),FacebookSdk.getApplicationContext().getString(R.string.remainDayToQuit),datediff);

        Log.e("datediff", String.valueOf(datediff));
        Log.e("remainDayToQuit", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(),getString(R.string.remainDayToQuit),0)));
        Log.e("remainDayCount", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(),getString(R.string.remainDayCount),0)));
        Log.e("createView","smokeornot");
        CCMCPreferences.setIntForKey(FacebookSdk.getApplicationContext(),FacebookSdk.getApplicationContext().getString(R.string.DayFromConfig),configdatediff());

        instance = this;

        tempView = inflater.inflate(R.layout.activity_tab1, container, false);
        paperLayout = (RelativeLayout) tempView.findViewById(R.id.tab1);

        contentView = (ScrollView) tempView.findViewById(R.id.content);
        contentView.setFillViewport(true);

        back = (ImageButton) tempView.findViewById(R.id.back);
        back.setVisibility(View.GONE);
        back.setOnTouchListener(new CCMCHoverButton());

        // The default is langchi, so if no language is stored the Chinese text is used.
        if(CCMCPreferences.getStringForKey(m_context,getString(R.string.langprefs),getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            back.setContentDescription("返回");
        }
        else{
            back.setContentDescription("Back");
        }

        skip = (ImageButton) tempView.findViewById(R.id.skip);
        skip.setVisibility(View.GONE);
        skip.setOnTouchListener(new CCMCHoverButton());

        shareLayout=(LinearLayout) tempView.findViewById(R.id.shareLayout);

        // Setup finished: route by smoker flag and stage. Otherwise show the start page.
        if(CCMCPreferences.getBoolForKey(m_context, getString(R.string.finishedSetup),false))
        {

            if(CCMCPreferences.getBoolForKey(m_context,getString(R.string.isSmoker),true)){

                if(CCMCPreferences.getStringForKey(m_context, getString(R.string.readytoquit), "null").compareTo(getString(R.string.readystagenotyet)) == 0){

                    String date = CCMCPreferences.getStringForKey(m_context,getString(R.string.notification_day), "null");

                    ArrayList<Bundle> rs = new ArrayList<>();

                    String langprefs = CCMCPreferences.getStringForKey(m_context,getString(R.string.langprefs),getString(R.string.langchi));
                    // Maps the app's language setting to the lang column values in message_list2x.
                    if(langprefs.compareTo(getString(R.string.langchi))==0)
                        langprefs = "zh-Hant";
                    else
                        langprefs = "en";
                    // Picks the single latest message with a non-empty youtube column whose day is
                    // at or below the stored notification day. Because of LIMIT 1, rs holds at
                    // most one row.
                    db.executeQuery("SELECT * FROM message_list2x " +
                            "WHERE stage = ? " +
                            "AND lang = ? " +
                            "AND day <= CAST(? AS integer) " +
                            "AND youtube <> '' " +
                            "ORDER BY day DESC LIMIT 1", new String[]{"precontemplation",langprefs,date},rs);

                    String youtube = "";
                    String youtubestring = "";
                    String webcontent = "";

                    //Fetch YouTube ID and Message first

                    Random r = new Random();

                    // Reads only row 0. It leaves on the first pass when the youtube text is
                    // "null" and is the only row, or when it holds any value other than "null".
                    while(true) {
                        youtube = rs.get(0).getString("youtube");
                        youtubestring = rs.get(0).getString("message");
                        webcontent = rs.get(0).getString("webcontent");
                        if (rs.size() == 1 && rs.get(0).getString("youtube").equals("null"))
                            break;
                        else
                        if ((youtube == null || youtube.equals("null")))
                            ;
                        else
                            break;
                    }

                    Log.e("Not quit day", date);

                    // "null" is the default when no notification day was ever stored. In that case
                    // the good-news page is shown in place of the message.
                    if(date.compareTo("null")!=0)
                    {
                        // show the fetched content on the page
                        showIntentContent(youtube,youtubestring,webcontent);
                    }else
                    {
                        switchLayout("GoodNews");
                    }

                }else if(CCMCPreferences.getStringForKey(m_context, getString(R.string.readytoquit), "null").compareTo(getString(R.string.readystage3month)) == 0){
                    Log.d("xxx", "onCreateView" + " 6month remainbDayToQuit=" + CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit), 999));

                    // The default is -1, so with no stored value the progress page is shown.
                    if(CCMCPreferences.getIntForKey(m_context,getString(R.string.remainDayToQuit),-1)>0){//remain days > 0
                        showRemainDay(CCMCPreferences.getIntForKey(m_context,getString(R.string.remainDayToQuit),-1));

                    }else{//no days remaining
                        progress();
                    }
                }else if(CCMCPreferences.getStringForKey(m_context, getString(R.string.readytoquit), "null").compareTo(getString(R.string.readystage1month)) == 0){
                    Log.d("xxx", "onCreateView" + " 1month remainbDayToQuit=" + CCMCPreferences.getIntForKey(m_context,getString(R.string.remainDayToQuit), 999));
                    if(CCMCPreferences.getIntForKey(m_context,getString(R.string.remainDayToQuit),-1)>0){//remain days > 0
                        showRemainDay(CCMCPreferences.getIntForKey(m_context,getString(R.string.remainDayToQuit),-1));
                    }else{//no days remaining
                        progress();
                    }
                }else if(CCMCPreferences.getStringForKey(m_context,getString(R.string.readytoquit),"null").compareTo(getString(R.string.readystagenow))==0){ // ready to quit now

                    Log.d("xxx", "onCreateView" + " readytoquit=" + CCMCPreferences.getStringForKey(m_context, getString(R.string.readytoquit), "null"));

                    progress();
                }
            }else {
                // Non-smokers skip all stage handling.
                switchLayout("NonSmokingPage");
            }

        }                            // setup not finished yet
        else
        {


            // The header is hidden while setup is not finished.
            MainActivity.headerview.setVisibility(View.GONE);

            if(CCMCPreferences.getStringForKey(m_context,getString(R.string.langprefs),getString(R.string.langchi)).compareTo(getString(R.string.langchi))==0) {
                Log.e("setting", "change bg");

                // The Chinese and English start pages are separate layouts. Apart from the layout,
                // both branches do the same steps.
                LinearLayout aboutlayout = (LinearLayout) inflater.inflate(R.layout.web_about, null, false);

                FrameLayout ff=(FrameLayout)tempView.findViewById(R.id.outlayout) ;
                // The start page uses zero padding and margins. showIntentContent sets them to 120
                // and 40 for the reminder page.
                ff.setPadding(0, 0, 0, 0);

                RelativeLayout r=(RelativeLayout)tempView.findViewById(R.id.toplayout);
                RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)r.getLayoutParams();
                layoutParams.setMargins(0,0,0,0);
                r.setLayoutParams(layoutParams);

                contentView.addView(aboutlayout);

                ImageButton about=(ImageButton)aboutlayout.findViewById(R.id.aboutbutton);

                // With an enlarged system font, the button is scaled by 1.2 so it stays in
                // proportion.
                if(getResources().getConfiguration().fontScale>1.0){
                    about.setScaleX(1.2f);
                    about.setScaleY(1.2f);
                }else{
                    about.setScaleX(1.0f);
                    about.setScaleY(1.0f);
                }
                if(CCMCPreferences.getStringForKey(m_context,getString(R.string.langprefs),getString(R.string.langchi)).compareTo(getString(R.string.langchi))==0){
                    about.setContentDescription("開始");
                }else{
                    about.setContentDescription("Start");
                }
                about.setOnTouchListener(new CCMCHoverButton());

                // Tapping the start button moves on to the smoking question.
                Runnable gotoNextFramgment = new Runnable() {
                    @Override
                    public void run() {
                        switchLayout("doYouSmoke");
                    }
                };

                CCMCFunctionButton doit2 = new CCMCFunctionButton();
                doit2.initWithAction(about,gotoNextFramgment);

                about.setOnClickListener(doit2);
            }
            else{
                LinearLayout aboutlayout = (LinearLayout) inflater.inflate(R.layout.web_about_en, null, false);

                FrameLayout ff=(FrameLayout)tempView.findViewById(R.id.outlayout) ;
                ff.setPadding(0, 0, 0, 0);

                RelativeLayout r=(RelativeLayout)tempView.findViewById(R.id.toplayout);
                RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)r.getLayoutParams();
                layoutParams.setMargins(0,0,0,0);
                r.setLayoutParams(layoutParams);

                contentView.addView(aboutlayout);

                ImageButton about=(ImageButton)aboutlayout.findViewById(R.id.aboutbutton);

                if(getResources().getConfiguration().fontScale>1.0){
                    about.setScaleX(1.2f);
                    about.setScaleY(1.2f);
                }else{
                    about.setScaleX(1.0f);
                    about.setScaleY(1.0f);
                }
                if(CCMCPreferences.getStringForKey(m_context,getString(R.string.langprefs),getString(R.string.langchi)).compareTo(getString(R.string.langchi))==0){
                    about.setContentDescription("確定");
                }else{
                    about.setContentDescription("OK");
                }
                about.setOnTouchListener(new CCMCHoverButton());

                Runnable gotoNextFramgment = new Runnable() {
                    @Override
                    public void run() {

                        switchLayout("doYouSmoke");
                    }
                };

                CCMCFunctionButton doit2 = new CCMCFunctionButton();
                doit2.initWithAction(about,gotoNextFramgment);

                about.setOnClickListener(doit2);
            }
        }

        Log.e("intenet?", Boolean.toString(m_activity.getIntent().getExtras() != null));
        Log.e("show?", Boolean.toString(!CCMCPreferences.getBoolForKey(m_context, getString(R.string.notification_isshow),false)));

        return tempView;
    }

    public void runTimer_alex() {
        // the inflater used here is always null, so this always fails
        ((LayoutInflater) null).inflate(R.layout.c_progress, null, false);
        throw null;
    }

    /**
     * Replaces the scroll content with the reminder page: video button, message text and HTML
     * content. It then sets what the back button does based on the readiness stage.
     */
    public void showIntentContent(String youtubeId, String youtubestring, String webcontent) {
        paperLayout.setBackgroundResource(R.drawable.bg_base);

        // Inserts the missing space after "1<sup>st</sup>" in the message before it is shown.
        Log.e("Show Intent Content", "YoutubeID: " + youtubeId +
                                     "\nYoutube String: " + youtubestring.replace("1<sup>st</sup>day of quitting:","1<sup>st</sup> day of quitting:") +
                                     "\nWebContent: " + webcontent);

        // For the notyet stage the back button stays hidden as set in onCreateView. Every other
        // stage shows it.
        if(CCMCPreferences.getStringForKey(m_context,getString(R.string.readytoquit),"null").compareTo(getString(R.string.readystagenotyet))!=0)

        {
            if (showintent != null) {
                showintent.setBackgroundResource(R.drawable.c_page_b07);
            }
            back.setVisibility(View.VISIBLE);
        }

        Log.e("Tab1","Youtube ID: " + youtubeId);
        // Clears whatever page was shown before, so only the reminder page remains.
        contentView.removeAllViews();

        final LinearLayout reminder = (LinearLayout) m_inflater.inflate(R.layout.web_reminder, null, false);

            FrameLayout ff=(FrameLayout)tempView.findViewById(R.id.outlayout) ;
            // These values override the zero padding and margins set for the start page.
            ff.setPadding(0, 120, 0, 5);

            RelativeLayout r=(RelativeLayout)tempView.findViewById(R.id.toplayout);
            RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)r.getLayoutParams();
            layoutParams.setMargins(0,40,0,0);
            r.setLayoutParams(layoutParams);

        contentView.addView(reminder);

        //YouTube
        ImageButton button = (ImageButton) reminder.findViewById(R.id.youtube);
        button.setOnTouchListener(new CCMCHoverButton());

        // Captured by the click runnable below.
        final String                 videoURL = youtubeId;

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                openVideo(videoURL);
            }
        };

        CCMCFunctionButton handler = new CCMCFunctionButton();
        handler.initWithAction(button, runnable);

        button.setOnClickListener(handler);

        CCMCBitmapHelper.getYoutubeImage(getActivity(), m_context, button, youtubeId);

        //textView
        TextView messageTextview = (TextView) reminder.findViewById(R.id.message);

        // The space fix runs before stripHtml, because it matches the sup tags that stripping
        // would remove.
        messageTextview.setText(CCMCDataHelper.stripHtml(youtubestring.replace("1<sup>st</sup>day of quitting:","1<sup>st</sup> day of quitting:")));

        //webview
        WebView webcontent_webview = (WebView)reminder.findViewById(R.id.webcontent);

        // A transparent background lets the page background set above show through.
        webcontent_webview.setBackgroundColor(0x00000000);

        // With the asset base URL, the relative link css/style.css loads from the app's assets.
        // webcontent is placed into the body as HTML.
        webcontent_webview.loadDataWithBaseURL("file:///android_asset/","<html><head><link rel=stylesheet href='css/style.css'></head><body>" + webcontent + "</body></html>","text/html","utf-8","");

        // All three calls return the scroll view to the top, so the new page starts at its first
        // line.
        contentView.fullScroll(View.FOCUS_UP);
        contentView.pageScroll(View.FOCUS_UP);
        contentView.smoothScrollTo(0, 0);

        skip.setVisibility(View.GONE);

        // Sets the back button's action using the same stage routing as onCreateView.
        if(CCMCPreferences.getBoolForKey(m_context,getString(R.string.finishedSetup),false)){

            if(CCMCPreferences.getBoolForKey(m_context,getString(R.string.isSmoker),true)){

                if(CCMCPreferences.getStringForKey(m_context,getString(R.string.readytoquit),"null").compareTo(getString(R.string.readystagenotyet))==0){
                    Runnable showGoodNews = new Runnable() {
                        @Override
                        public void run() {
                            switchLayout("GoodNews");
                        }
                    };

                    CCMCFunctionButton showGoodNewsHandler = new CCMCFunctionButton();
                    showGoodNewsHandler.initWithAction(back, showGoodNews);
                    back.setOnClickListener(showGoodNewsHandler);
                }else if(CCMCPreferences.getStringForKey(m_context,getString(R.string.readytoquit),"null").compareTo(getString(R.string.readystage3month))==0){

                    Runnable showRemainDayHandleraction;
                    // The choice between showRemainDay and progress is fixed when the handler is
                    // built. The day count itself is read again when the button is tapped.
                    if(CCMCPreferences.getIntForKey(m_context,getString(R.string.remainDayToQuit),-1)>0){//remain days > 0
                        showRemainDayHandleraction = new Runnable() {
                            @Override
                            public void run() {
                                showRemainDay(CCMCPreferences.getIntForKey(m_context,getString(R.string.remainDayToQuit),-1));
                            }
                        };

                    }else{//no days remaining
                        showRemainDayHandleraction = new Runnable() {
                            @Override
                            public void run() {
                                progress();
                            }
                        };
                    }

                    CCMCFunctionButton showRemainDayHandler = new CCMCFunctionButton();

                    showRemainDayHandler.initWithAction(back, showRemainDayHandleraction);
                    back.setOnClickListener(showRemainDayHandler);
                }else if(CCMCPreferences.getStringForKey(m_context,getString(R.string.readytoquit),"null").compareTo(getString(R.string.readystage1month))==0){
                    Runnable showRemainDayHandleraction;
                    if(CCMCPreferences.getIntForKey(m_context,getString(R.string.remainDayToQuit),-1)>0){//remain days > 0
                        showRemainDayHandleraction = new Runnable() {
                            @Override
                            public void run() {
                                showRemainDay(CCMCPreferences.getIntForKey(m_context,getString(R.string.remainDayToQuit),-1));
                            }
                        };

                    }else{//no days remaining
                        showRemainDayHandleraction = new Runnable() {
                            @Override
                            public void run() {
                                progress();
                            }
                        };
                    }
                    CCMCFunctionButton showRemainDayHandler = new CCMCFunctionButton();

                    showRemainDayHandler.initWithAction(back, showRemainDayHandleraction);
                    back.setOnClickListener(showRemainDayHandler);
                }else if(CCMCPreferences.getStringForKey(m_context,getString(R.string.readytoquit),"null").compareTo(getString(R.string.readystagenow))==0){ // ready to quit now
                    Runnable RunTimerAction = new Runnable() {
                        public void run() {
                            progress();
                        }
                    };

                    CCMCFunctionButton RunTimerHandler = new CCMCFunctionButton();
                    RunTimerHandler.initWithAction(back, RunTimerAction);

                    back.setOnClickListener(RunTimerHandler);
                }
            }else {
                // A non-smoker is moved to the non-smoking page right after the reminder is built.
                switchLayout("NonSmokingPage");
            }

        }
    }
}
