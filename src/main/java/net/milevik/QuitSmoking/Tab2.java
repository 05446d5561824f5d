/*
 * Implements the Health Info tab of a quit-smoking app as a single fragment. It swaps a series of
 * screens into one ScrollView: a grid of six topic buttons, a list of articles for a topic (read
 * from the knowmore.plist asset), an HTML article in a WebView, and a three-page nicotine
 * dependence quiz with a scored result page. Lifecycle callbacks run in a fixed order: onAttach
 * stores the context and inflater, onCreateView wires the header buttons and share dialog, and
 * onActivityCreated builds the home grid. The back, close and share buttons are re-bound on every
 * screen change, so they always act on the screen on show. Every text choice reads the stored
 * language preference again, and quiz answers are kept in preferences under keys q1 to q6.
 */
package net.milevik.QuitSmoking;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ccmc.basic.CCMCDataHelper;
import ccmc.button.CCMCFunctionButton;
import ccmc.button.CCMCHoverButton;
import ccmc.devices.CCMCPreferences;
import ccmc.util.CCMCShareKit;
import ccmc.xml.CCMCArray;
import ccmc.xml.CCMCDict;
import ccmc.xml.CCMCPList;
import ccmc.xml.CCMCPListXMLHandler;
import ccmc.xml.CCMCPListXMLParser;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Tab2 activity {@link Fragment} subclass.
 *
 */
public class Tab2 extends Fragment {

    private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
    private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";

    //====CCMC zone====
    public Context m_context;
    /**
     * Container for the article share button. calltablelayout, switchLayout and reloadScrollView
     * hide it, and only callWeblayout makes it visible.
     */
    private LinearLayout shareLayout;
    /**
     * The one scrolling container that every screen is placed into. A ScrollView accepts only one
     * direct child, so each screen change calls removeAllViews before addView. It is assigned in
     * onActivityCreated.
     */
    ScrollView mScrollView;
    /**
     * Home grid of topic buttons, inflated once in onActivityCreated and re-added unchanged by
     * reloadScrollView, so its listeners and scaling survive navigation.
     */
    private LinearLayout content;
    Activity mActivity;
    LayoutInflater m_inflater;
    /**
     * back moves up one level and its action is re-bound per screen. skip closes the quiz back to
     * the home grid. Both start hidden.
     */
    ImageButton back,skip ;
    WebView mywebView;
    TextView title;
    RadioGroup mRadioGroup, mRadioGroup2;
    /**
     * Checked button ids of the two radio groups on the quiz page on show. -1 means nothing is
     * checked, which matches what RadioGroup.getCheckedRadioButtonId returns, and each quiz page
     * resets both to -1 before showing.
     */
    int radioGroupSelectId, radioGroupSelectId2;
    /**
     * Message bundles for the open article list, rebuilt on every row tap. A row's tag indexes
     * into this list, so row i opens bundle i.
     */
    ArrayList<Bundle> arrayMsg;

    //---firebase analytics
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Resolves a string resource by its name at runtime. This lets message keys be assembled with
     * String.format and still be looked up.
     */
    public String getStringResourceByName(String aString) {
        String packageName = mActivity.getPackageName();
        int resId = getResources().getIdentifier(aString, "string", packageName);
        // getIdentifier returns 0 when no string of that name exists. In that case the key itself
        // comes back, so a missing "MythQ3Key_en" shows as the literal text MythQ3Key_en rather
        // than throwing.
        if (resId == 0) {
            return aString;
        } else {
            return getString(resId);
        }
    }

    //====language zone====
    boolean isEng;

    /**
     * Same object as mActivity, cast to MainActivity. The cast in onAttach throws
     * ClassCastException if the host is any other activity.
     */
    MainActivity mainActivity;
    /**
     * Set to true when a myth row is tapped and false by the other topics. It is read later when
     * the share button runs, so it describes the last article opened.
     */
    boolean isFromQA;

    /**
     * Runs before onCreateView. It stores the activity, its application context and its layout
     * inflater, which every later method depends on.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
        this.mainActivity = (MainActivity) activity;
        // The application context is used for preferences, analytics and the WebView, so these do
        // not depend on the activity instance.
        m_context = activity.getApplicationContext();
        m_inflater = activity.getLayoutInflater();
    }

    /**
     * Inflates the tab layout and prepares analytics and the sharing callback manager. It also
     * reads the language once into isEng and sets up the back, close and share controls. Screen
     * content itself is added later in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_tab2, container, false);

        //====firebase init
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(m_context);

       //====facebook zone init
        callbackManager = CallbackManager.Factory.create();


        //====language====
        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs),
                getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            // The stored language is compared with langchi, and langchi is also the default. A
            // device with no saved preference is therefore treated as Chinese. isEng is computed
            // only here, while other methods re-read the preference each time.
            isEng = false;
        } else {
            isEng = true;
        }

        back = (ImageButton) view.findViewById(R.id.back);
        back.setVisibility(View.GONE);
        // CCMCHoverButton handles touch feedback. The click action is attached separately through
        // CCMCFunctionButton, a pattern repeated for every button in this class.
        back.setOnTouchListener(new CCMCHoverButton());
        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs),
                getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            back.setContentDescription("返回");
        } else {
            back.setContentDescription("Back");
        }

        shareLayout = (LinearLayout) view.findViewById(R.id.shareLayout);
        //---share dialog init / register callback
        shareDialog = new ShareDialog(this);
        // Share results only reach shareCallback through the callbackManager registered here.
        shareDialog.registerCallback(callbackManager, shareCallback);


        skip = (ImageButton) view.findViewById(R.id.skip);
        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs),
                getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            skip.setContentDescription("關閉");
        } else {
            skip.setContentDescription("Close");
        }
        // Hidden until a quiz page is shown. Its action returns straight to the home grid from any
        // quiz page.
        skip.setVisibility(View.GONE);
        skip.setOnTouchListener(new CCMCHoverButton());
        CCMCFunctionButton skipFunctionButton = new CCMCFunctionButton();
        skipFunctionButton.initWithAction(skip, new Runnable() {
            @Override
            public void run() {
                reloadScrollView();
            }
        });
        skip.setOnClickListener(skipFunctionButton);



        // A second copy of the activity_main layout is inflated here just to reach its header text
        // view. The title field points into that copy, so visible title changes in this class go
        // through the static MainActivity.title instead.
        @SuppressLint("InflateParams") RelativeLayout headerview = (RelativeLayout) inflater.inflate(
                R.layout.activity_main, container, false).findViewById(R.id.headerview);
        title = (TextView) headerview.findViewById(R.id.headertext);
        //---------language control
        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs),
                getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            // Sets the header to the tab name for the chosen language. reloadScrollView repeats
            // this when returning home.
            MainActivity.title.setText("戒煙知多點");
        } else {
            MainActivity.title.setText("Health Info");
        }

        return view;
    }

    /**
     * Returns to the home grid. It hides all three header controls, swaps the saved home content
     * back in and restores the tab title. It is the action for skip, for the result page's
     * continue button, and for back when a topic list is on show.
     */
    public void reloadScrollView() {
        back.setVisibility(View.GONE);
        skip.setVisibility(View.GONE);
        shareLayout.setVisibility(View.GONE);
        // Clearing first detaches whatever screen is on show, including a previously added home
        // content, so addView does not fail because the view already has a parent.
        mScrollView.removeAllViews();
        mScrollView.addView(content);
        //---------language control
        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs),
                getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            MainActivity.title.setText("戒煙知多點");
        } else {
            MainActivity.title.setText("Health Info");
        }
        // Both calls push the scroll position to the top, so the home grid never opens at the
        // offset of the previous screen.
        mScrollView.fullScroll(View.FOCUS_UP);
        mScrollView.pageScroll(View.FOCUS_UP);
    }

    /**
     * Builds the article list for topic layoutid (1 to 5) from knowmore.plist. It logs an
     * analytics event, sets the header title and fills knowmorepreLayout with one row per plist
     * entry. Each row's tap builds the topic's message bundles and opens callWeblayout, and back
     * from here returns to the home grid.
     */
    public void calltablelayout(final int layoutid) {
        shareLayout.setVisibility(View.GONE);
        // knowmorepreLayout is reused across calls. Its rows are cleared so reopening a topic does
        // not append a second copy of the list, and mScrollView is cleared so the layout can be
        // re-added below.
        knowmorepreLayout.removeAllViews();
        mScrollView.removeAllViews();
        back.setVisibility(View.VISIBLE);
        CCMCFunctionButton backFunctionButton = new CCMCFunctionButton();
        // At list level, back goes home. callWeblayout later re-binds back to reopen this list,
        // giving two levels of back navigation.
        backFunctionButton.initWithAction(back, new Runnable() {
            @Override
            public void run() {
                reloadScrollView();
            }
        });
        back.setOnClickListener(backFunctionButton);

        Bundle bundle = new Bundle();

        // Logs a per-topic event, such as health_Info_3_0 with button_id 3 for topic 3. Ids
        // outside 1 to 5 log nothing.
        switch (layoutid){
            case 1:
                bundle.putInt("button_id", layoutid);
                mFirebaseAnalytics.logEvent("health_Info_1_0", bundle);
                break;
            case 2:
                bundle.putInt("button_id", layoutid);
                mFirebaseAnalytics.logEvent("health_Info_2_0", bundle);
                break;
            case 3:
                bundle.putInt("button_id", layoutid);
                mFirebaseAnalytics.logEvent("health_Info_3_0", bundle);
                break;
            case 4:
                bundle.putInt("button_id", layoutid);
                mFirebaseAnalytics.logEvent("health_Info_4_0", bundle);
                break;
            case 5:
                bundle.putInt("button_id", layoutid);
                mFirebaseAnalytics.logEvent("health_Info_5_0", bundle);
                break;
        }




        // The plist asset is parsed again on every call. The root dictionary holds a "Chinese" and
        // an "English" dictionary, each with arrays named knowmoretable1 to knowmoretable5.
        CCMCPList plist = null;
        CCMCPListXMLParser parser = new CCMCPListXMLParser();
        parser.setHandler(new CCMCPListXMLHandler());
        parser.parse(CCMCDataHelper.loadStringFromAsset(m_context, "knowmore.plist"));
        plist = ((CCMCPListXMLHandler) parser.getHandler()).getPlist();
        CCMCArray tableArray = null;

        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs),
                getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            CCMCDict point = (CCMCDict) ((CCMCDict) plist.getRootElement()).getConfigurationObject("Chinese");
            // Picks the array for this topic, for example "knowmoretable2" for layoutid 2.
            tableArray = point.getConfigurationArray(String.format("knowmoretable%d", layoutid));
            if (layoutid == 1) {
                MainActivity.title.setText("煙害");
            } else if (layoutid == 2) {
                MainActivity.title.setText("戒煙的好處");
            } else if (layoutid == 3) {
                MainActivity.title.setText("戒煙的方法");
            } else if (layoutid == 4) {
                MainActivity.title.setText("戒煙冷知識");
            } else if (layoutid == 5) {
                MainActivity.title.setText("戒煙服務");
            }
        } else {
            CCMCDict point = (CCMCDict) ((CCMCDict) plist.getRootElement()).getConfigurationObject("English");
            tableArray = point.getConfigurationArray(String.format("knowmoretable%d", layoutid));
            if (layoutid == 1) {
                MainActivity.title.setText("Hazards of\nSmoking");
            } else if (layoutid == 2) {
                MainActivity.title.setText("Benefits of\nQuitting");
            } else if (layoutid == 3) {
                MainActivity.title.setText("Ways to Quit");
            } else if (layoutid == 4) {
                MainActivity.title.setText("Myths");
            } else if (layoutid == 5) {
                MainActivity.title.setText("Quitting\nServices");
            }
        }


        Log.e("tableArray", "Size:" + tableArray.size());
        // Every entry must be a dictionary with name, icon, url and titlebar keys. url is the
        // asset HTML file passed to callWeblayout, and titlebar is passed as its title argument.
        for (int i = 0; i < tableArray.size(); i++) {

            String buttontitle = ((CCMCDict) tableArray.get(i)).getConfiguration("name").getValue();
            String iconResource = ((CCMCDict) tableArray.get(i)).getConfiguration("icon").getValue();
            String buttonurl = ((CCMCDict) tableArray.get(i)).getConfiguration("url").getValue();
            final String buttontitlebar = ((CCMCDict) tableArray.get(i)).getConfiguration("titlebar").getValue();

            // For the myth topic, the first entry uses the large-image row layout. It gets a title
            // and tag but no click action, so it acts only as a heading above the tappable rows.
            if (layoutid == 4 && i == 0)//圖片大的layout
            {
                @SuppressLint("InflateParams") RelativeLayout test_layout = (RelativeLayout) m_inflater.inflate(
                        R.layout.temp_knowmoretablelayout2, null, false);
                Button tempButton = (Button) test_layout.findViewById(R.id.button);
                tempButton.setText(buttontitle);
                tempButton.setTag(i);
                tempButton.setTextSize(15);

                knowmorepreLayout.addView(test_layout);

            } else if (layoutid == 4 && i != 0) {
                // Myth rows from index 1 onward use a smaller row layout that includes an icon.
                @SuppressLint("InflateParams") RelativeLayout test_layout = (RelativeLayout) m_inflater.inflate(
                        R.layout.temp_knowmoretablelayout3, null, false);
                final Button tempButton = (Button) test_layout.findViewById(R.id.button);
                tempButton.setText(buttontitle);
                tempButton.setTextSize(13);
                tempButton.setTag(i);
                ImageView icon = (ImageView) test_layout.findViewById(R.id.iconview);
                // The icon is found by drawable name within this app's package. A name with no
                // matching drawable yields 0.
                @SuppressLint("DefaultLocale") int ImageSourceID = getResources().getIdentifier(iconResource, "drawable", "net.milevik.QuitSmoking");
                icon.setBackgroundResource(ImageSourceID);

                knowmorepreLayout.addView(test_layout);
                tempButton.setOnTouchListener(new CCMCHoverButton());
                CCMCFunctionButton mythFunctionButton = new CCMCFunctionButton();
                mythFunctionButton.initWithAction(tempButton, new Runnable() {
                    @Override
                    public void run() {
                        // Marks the opened article as question-and-answer, which the share kit and
                        // getShareParams format differently from the other topics.
                        isFromQA = true;
                        //問答布局
                        if (layoutid == 4) {
                            //mythQx call
                            arrayMsg = new ArrayList<>();
                            // Always builds ten bundles, MythQ0 to MythQ9 with their answers, each
                            // carrying its index as MsgNo. callWeblayout uses MsgNo to log
                            // health_info_4_<index>.
                            for (int index = 0; index < 10; index++) {
                                // In English mode this produces names such as "MythQ2Key_en". In
                                // Chinese mode it produces "MythQ2Key".
                                String msgTitleStr = String.format("MythQ%dKey%s", index, (isEng ? "_en" : ""));
                                String msgContentStr = String.format("MythA%dKey%s", index, (isEng ? "_en" : ""));
                                int count = index;
                                Bundle tempMsg = new Bundle();
                                tempMsg.putString("MsgTitle", getStringResourceByName(msgTitleStr));
                                tempMsg.putString("MsgContent", getStringResourceByName(msgContentStr));
                                tempMsg.putString("MsgLink", "http://itunes.apple.com/hk/app/id440660337?mt=8&ls=1");
                                tempMsg.putString("MsgImage", "icon114r");
                                tempMsg.putString("MsgNo", String.format("%d",count));
                                arrayMsg.add(tempMsg);
                            }
                        }
                        Log.d("xxx", "tempButton.getTag()=" + tempButton.getTag());
                        Bundle tempMsg2 = arrayMsg.get((int) tempButton.getTag() - 1);

                        // The row tag is the plist index, so the second tappable row (tag 2) opens
                        // bundle 2, holding MythQ2 and MythA2.
                        callWeblayout(buttonurl, buttontitlebar, layoutid, arrayMsg.get((int) tempButton.getTag()));

                        Log.e("hihihihi", arrayMsg.get((int) tempButton.getTag()).toString());
                    }
                });
                tempButton.setOnClickListener(mythFunctionButton);

            } else {
                // Topics 1, 2, 3 and 5, and any topic other than 4, use the plain row layout with
                // no icon.
                @SuppressLint("InflateParams") RelativeLayout test_layout = (RelativeLayout) m_inflater.inflate(
                        R.layout.temp_knowmoretablelayout, null, false);
                final Button tempButton = (Button) test_layout.findViewById(R.id.button);
                tempButton.setText(buttontitle);
                tempButton.setTag(i);

                knowmorepreLayout.addView(test_layout);
                tempButton.setOnTouchListener(new CCMCHoverButton());

                CCMCFunctionButton msgFunctionButton = new CCMCFunctionButton();
                msgFunctionButton.initWithAction(tempButton, new Runnable() {
                    @Override
                    public void run() {

                        // Each topic builds a fixed number of bundles: two for hazards, five for
                        // benefits, two for ways and two for services. The plist array for a topic
                        // must not have more rows than that, because the row index selects the
                        // bundle.
                        if (layoutid == 1) {
                            isFromQA = false;
                            arrayMsg = new ArrayList<>();
                            for (int index = 0; index < 2; index++) {
                                String msgTitleStr = String.format("HazardMsgTitle%dKey%s", index + 1, (isEng ? "_en" : ""));
                                String msgContentStr = String.format("HazardMsgContent%dKey%s", index + 1, (isEng ? "_en" : ""));
                                String msgLinkStr = String.format("HazardMsgLink%dKey%s", index + 1, (isEng ? "_en" : ""));
                                String msgDesc = String.format("HazardMsgDesc%dKey%s", index + 1, (isEng ? "_en" : ""));

                                Bundle tempMsg = new Bundle();
                                tempMsg.putString("MsgTitle", getStringResourceByName(msgTitleStr));
                                tempMsg.putString("MsgContent", getStringResourceByName(msgContentStr));
                                tempMsg.putString("MsgLink", getStringResourceByName(msgLinkStr));
                                tempMsg.putString("description", getStringResourceByName(msgDesc));
                                // Images here are d_page_p01 and d_page_p02. callWeblayout maps
                                // them to events health_info_1_1 and health_info_1_2.
                                tempMsg.putString("MsgImage", String.format("d_page_p0%d", (index + 1)));
                                arrayMsg.add(tempMsg);
                            }
                        } else if (layoutid == 2) {
                            isFromQA = false;
                            arrayMsg = new ArrayList<>();
                            for (int index = 0; index < 5; index++) {
                                String msgTitleStr = String.format("BenefitMsgTitle%dKey%s", index + 1, (isEng ? "_en" : ""));
                                String msgContentStr = String.format("BenefitMsgContent%dKey%s", index + 1, (isEng ? "_en" : ""));
                                String msgLinkStr = String.format("BenefitMsgLink%dKey%s", index + 1, (isEng ? "_en" : ""));
                                String msgDesc = String.format("BenefitMsgDesc%dKey%s", index + 1, (isEng ? "_en" : ""));

                                Bundle tempMsg = new Bundle();
                                tempMsg.putString("MsgTitle", getStringResourceByName(msgTitleStr));
                                tempMsg.putString("MsgContent", getStringResourceByName(msgContentStr));
                                tempMsg.putString("MsgLink", getStringResourceByName(msgLinkStr));
                                tempMsg.putString("description", getStringResourceByName(msgDesc));
                                // index + 5 gives d_page_p05 through d_page_p09 for the five
                                // benefits, which callWeblayout maps to health_info_2_1 through
                                // health_info_2_5.
                                tempMsg.putString("MsgImage", String.format("d_page_p0%d", index + 5));
                                arrayMsg.add(tempMsg);
                            }
                        } else if (layoutid == 3) {

                            isFromQA = false;
                            //photo
                            List<String> imageRecord = new ArrayList<>();
                            // Ways-to-quit images are listed explicitly because they are not
                            // consecutive. Row 0 gets p12 (event health_info_3_1) and row 1 gets
                            // p04 (event health_info_3_2).
                            imageRecord.add("d_page_p12");
                            imageRecord.add("d_page_p04");

                            arrayMsg = new ArrayList<>();
                            for (int index = 0; index < 2; index++) {
                                String msgTitleStr = String.format("WaysMsgTitle%dKey%s", index + 1, (isEng ? "_en" : ""));
                                String msgContentStr = String.format("WaysMsgContent%dKey%s", index + 1, (isEng ? "_en" : ""));
                                String msgLinkStr = String.format("WaysMsgLink%dKey%s", index + 1, (isEng ? "_en" : ""));
                                String msgDesc = String.format("WaysMsgDesc%dKey%s", index + 1, (isEng ? "_en" : ""));

                                Bundle tempMsg = new Bundle();
                                tempMsg.putString("MsgTitle", getStringResourceByName(msgTitleStr));
                                tempMsg.putString("MsgContent", getStringResourceByName(msgContentStr));
                                tempMsg.putString("MsgLink", getStringResourceByName(msgLinkStr));
                                tempMsg.putString("description", getStringResourceByName(msgDesc));
                                tempMsg.putString("MsgImage", imageRecord.get(index));
                                arrayMsg.add(tempMsg);
                            }
                        } else if (layoutid == 5) {
                            isFromQA = false;
                            arrayMsg = new ArrayList<>();
                            for (int index = 0; index < 2; index++) {
                                String msgTitleStr = String.format("ServiceMsgTitle%dKey%s", index + 1, (isEng ? "_en" : ""));
                                String msgContentStr = String.format("ServiceMsgContent%dKey%s", index + 1, (isEng ? "_en" : ""));
                                String msgLinkStr = String.format("ServiceMsgLink%dKey%s", index + 1, (isEng ? "_en" : ""));
                                String msgDesc = String.format("ServiceMsgDesc%dKey%s", index + 1, (isEng ? "_en" : ""));

                                Bundle tempMsg = new Bundle();
                                tempMsg.putString("MsgTitle", getStringResourceByName(msgTitleStr));
                                tempMsg.putString("MsgContent", getStringResourceByName(msgContentStr));
                                tempMsg.putString("MsgLink", getStringResourceByName(msgLinkStr));
                                tempMsg.putString("description", getStringResourceByName(msgDesc));
                                // index + 10 gives d_page_p10 and d_page_p11, which callWeblayout
                                // maps to health_info_5_1 and health_info_5_2.
                                tempMsg.putString("MsgImage", String.format("d_page_p%d", index + 10));
                                arrayMsg.add(tempMsg);
                            }
                        }

                        // None of these bundles sets MsgNo, so callWeblayout skips the myth event
                        // for them.
                        callWeblayout(buttonurl, buttontitlebar, layoutid, arrayMsg.get((int) tempButton.getTag()));
                    }
                });
                tempButton.setOnClickListener(msgFunctionButton);

            }

        }
        // The filled list becomes the ScrollView's only child and is scrolled to the top.
        mScrollView.addView(knowmorepreLayout);
        mScrollView.fullScroll(View.FOCUS_UP);
        mScrollView.pageScroll(View.FOCUS_UP);

    }

    /**
     * Shows one step of the nicotine dependence quiz: "test1" for questions 1 and 2, "test2" for 3
     * and 4, "test3" for 5 and 6, and "TestResult1" for the score. Any other value only hides the
     * share bar. Each page stores answers in preferences as the user picks them, and only lets the
     * user continue once both groups on that page are checked.
     */
    public void switchLayout(final String screen) {
        shareLayout.setVisibility(View.GONE);
        //=======================================================Question 1+2==============================================================//
        if (screen.compareTo("test1") == 0) {

            Bundle bundle = new Bundle();
            mFirebaseAnalytics.logEvent("Health_Info_6", bundle);

            // Clearing both the in-memory ids and the stored answers means a restarted quiz never
            // scores stale choices.
            radioGroupSelectId = -1;
            radioGroupSelectId2 = -1;
            // -1 in preferences marks a question as unanswered. The same value is the default when
            // the result page reads a key that was never written.
            CCMCPreferences.setIntForKey(m_context, getString(R.string.q1), -1);
            CCMCPreferences.setIntForKey(m_context, getString(R.string.q2), -1);
            mScrollView.removeAllViews();

            LinearLayout content;
            //---------language control
            if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs),
                    getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                content = (LinearLayout) m_inflater.inflate(
                        R.layout.web_test1, null, false);
                content.setBackgroundColor(Color.WHITE);
                MainActivity.title.setText("煙癮測試");

            } else {

                content = (LinearLayout) m_inflater.inflate(
                        R.layout.web_test1_en, null, false);
                content.setBackgroundColor(Color.WHITE);
                MainActivity.title.setText("Nicotine\nDependence Test");
            }
            mScrollView.addView(content);
            mScrollView.fullScroll(View.FOCUS_UP);
            mScrollView.pageScroll(View.FOCUS_UP);

            back.setVisibility(View.GONE);
            skip.setVisibility(View.VISIBLE);

            ImageButton nextButton = (ImageButton) content.findViewById(R.id.next);
            nextButton.setOnTouchListener(new CCMCHoverButton());
            CCMCFunctionButton neBtnFunctionButton = new CCMCFunctionButton();
            final ImageButton finalNextButton1 = nextButton;
            // The next button starts by showing the "answer all questions" alert. The radio
            // listeners below replace its click action whenever a selection changes.
            neBtnFunctionButton.initWithAction(finalNextButton1, new Runnable() {
                @Override
                public void run() {
                    callAlert("NDTNotAccept");
                }
            });
            finalNextButton1.setOnClickListener(neBtnFunctionButton);

            // question 1 + 2 radio groups
            mRadioGroup = (RadioGroup) content.findViewById(R.id.rdg1);
            mRadioGroup2 = (RadioGroup) content.findViewById(R.id.rdg2);
            // Question 1 scores 3, 2, 1 or 0 for the first to fourth option. The two groups reuse
            // the same option ids, which is why each listener has its own mapping.
            mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.radioButton1:
                            CCMCPreferences.setIntForKey(m_context, getString(R.string.q1), 3);
                            break;
                        case R.id.radioButton2:
                            CCMCPreferences.setIntForKey(m_context, getString(R.string.q1), 2);
                            break;
                        case R.id.radioButton3:
                            CCMCPreferences.setIntForKey(m_context, getString(R.string.q1), 1);
                            break;
                        case R.id.radioButton4:
                            CCMCPreferences.setIntForKey(m_context, getString(R.string.q1), 0);
                            break;
                    }
                    // The value is re-read from the group rather than taken from checkedId, so the
                    // state check below sees the group's actual selection.
                    radioGroupSelectId = mRadioGroup.getCheckedRadioButtonId();
                    Log.e("Tab1", "ID: " + radioGroupSelectId);

                    // The next button is re-bound on every change. It shows the alert until both
                    // groups on this page have a selection, then advances to the next page. The
                    // question 2 listener below repeats the same check.
                    if (radioGroupSelectId == -1) {
                        CCMCFunctionButton nextBtnFunctionButton = new CCMCFunctionButton();
                        nextBtnFunctionButton.initWithAction(finalNextButton1, new Runnable() {
                            @Override
                            public void run() {
                                callAlert("NDTNotAccept");
                            }
                        });
                        finalNextButton1.setOnClickListener(nextBtnFunctionButton);
                    } else if (radioGroupSelectId2 == -1) {
                        CCMCFunctionButton nextBtnFunctionButton2 = new CCMCFunctionButton();
                        nextBtnFunctionButton2.initWithAction(finalNextButton1, new Runnable() {
                            @Override
                            public void run() {
                                callAlert("NDTNotAccept");
                            }
                        });
                        finalNextButton1.setOnClickListener(nextBtnFunctionButton2);
                    } else if (radioGroupSelectId != -1 && radioGroupSelectId2 != -1) {
                        CCMCFunctionButton nextBtnFunctionButton3 = new CCMCFunctionButton();
                        nextBtnFunctionButton3.initWithAction(finalNextButton1, new Runnable() {
                            @Override
                            public void run() {
                                switchLayout("test2");
                            }
                        });
                        finalNextButton1.setOnClickListener(nextBtnFunctionButton3);
                    }

                }
            });

            // Question 2 has two options scoring 1 and 0.
            mRadioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.radioButton1:
                            CCMCPreferences.setIntForKey(m_context, getString(R.string.q2), 1);
                            break;
                        case R.id.radioButton2:
                            CCMCPreferences.setIntForKey(m_context, getString(R.string.q2), 0);
                            break;
                    }
                    radioGroupSelectId2 = mRadioGroup2.getCheckedRadioButtonId();
                    Log.e("Tab1", "ID: " + radioGroupSelectId2);

                    if (radioGroupSelectId == -1) {
                        CCMCFunctionButton nextBtnFunctionButton = new CCMCFunctionButton();
                        nextBtnFunctionButton.initWithAction(finalNextButton1, new Runnable() {
                            @Override
                            public void run() {
                                callAlert("NDTNotAccept");
                            }
                        });
                        finalNextButton1.setOnClickListener(nextBtnFunctionButton);
                    } else if (radioGroupSelectId2 == -1) {
                        CCMCFunctionButton nextBtnFunctionButton2 = new CCMCFunctionButton();
                        nextBtnFunctionButton2.initWithAction(finalNextButton1, new Runnable() {
                            @Override
                            public void run() {
                                callAlert("NDTNotAccept");
                            }
                        });
                        finalNextButton1.setOnClickListener(nextBtnFunctionButton2);
                    } else if (radioGroupSelectId != -1 && radioGroupSelectId2 != -1) {
                        CCMCFunctionButton nextBtnFunctionButton3 = new CCMCFunctionButton();
                        nextBtnFunctionButton3.initWithAction(finalNextButton1, new Runnable() {
                            @Override
                            public void run() {
                                switchLayout("test2");
                            }
                        });
                        finalNextButton1.setOnClickListener(nextBtnFunctionButton3);
                    }

                }
            });
        }

        //++=====================================================Question 3+4================================================++//

        if (screen.compareTo("test2") == 0) {

            // Same reset pattern as the first page, applied to questions 3 and 4.
            radioGroupSelectId = -1;
            radioGroupSelectId2 = -1;
            CCMCPreferences.setIntForKey(m_context, getString(R.string.q3), -1);
            CCMCPreferences.setIntForKey(m_context, getString(R.string.q4), -1);
            mScrollView.removeAllViews();


            LinearLayout content;
            //---------language control
            if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs),
                    getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {

                content = (LinearLayout) m_inflater.inflate(
                        R.layout.web_test2, null, false);
                content.setBackgroundColor(Color.WHITE);
            } else {

                content = (LinearLayout) m_inflater.inflate(
                        R.layout.web_test2_en, null, false);
                content.setBackgroundColor(Color.WHITE);
            }
            mScrollView.addView(content);
            mScrollView.fullScroll(View.FOCUS_UP);
            mScrollView.pageScroll(View.FOCUS_UP);

            back.setVisibility(View.GONE);
            skip.setVisibility(View.VISIBLE);

            ImageButton nextButton;
            nextButton = (ImageButton) content.findViewById(R.id.next);
            nextButton.setOnTouchListener(new CCMCHoverButton());
            CCMCFunctionButton neBtnFunctionButton = new CCMCFunctionButton();
            final ImageButton finalNextButton = nextButton;
            neBtnFunctionButton.initWithAction(finalNextButton, new Runnable() {
                @Override
                public void run() {
                    callAlert("NDTNotAccept");
                }
            });
            finalNextButton.setOnClickListener(neBtnFunctionButton);

            // question 3
            mRadioGroup = (RadioGroup) content.findViewById(R.id.rdg1);
            mRadioGroup2 = (RadioGroup) content.findViewById(R.id.rdg2);
            // Questions 3 and 4 each score 1 for the first option and 0 for the second. With both
            // answered, next leads to "test3".
            mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.radioButton1:
                            CCMCPreferences.setIntForKey(m_context, getString(R.string.q3), 1);
                            break;
                        case R.id.radioButton2:
                            CCMCPreferences.setIntForKey(m_context, getString(R.string.q3), 0);
                            break;
                    }
                    radioGroupSelectId = mRadioGroup.getCheckedRadioButtonId();
                    Log.e("Tab1", "ID: " + radioGroupSelectId);

                    if (radioGroupSelectId == -1) {
                        CCMCFunctionButton nextBtnFunctionButton = new CCMCFunctionButton();
                        nextBtnFunctionButton.initWithAction(finalNextButton, new Runnable() {
                            @Override
                            public void run() {
                                callAlert("NDTNotAccept");
                            }
                        });
                        finalNextButton.setOnClickListener(nextBtnFunctionButton);
                    } else if (radioGroupSelectId2 == -1) {
                        CCMCFunctionButton nextBtnFunctionButton2 = new CCMCFunctionButton();
                        nextBtnFunctionButton2.initWithAction(finalNextButton, new Runnable() {
                            @Override
                            public void run() {
                                callAlert("NDTNotAccept");
                            }
                        });
                        finalNextButton.setOnClickListener(nextBtnFunctionButton2);
                    } else if (radioGroupSelectId != -1 && radioGroupSelectId2 != -1) {
                        CCMCFunctionButton nextBtnFunctionButton3 = new CCMCFunctionButton();
                        nextBtnFunctionButton3.initWithAction(finalNextButton, new Runnable() {
                            @Override
                            public void run() {
                                switchLayout("test3");
                            }
                        });
                        finalNextButton.setOnClickListener(nextBtnFunctionButton3);
                    }
                }
            });
            // question 4
            mRadioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.radioButton1:
                            CCMCPreferences.setIntForKey(m_context, getString(R.string.q4), 1);
                            break;
                        case R.id.radioButton2:
                            CCMCPreferences.setIntForKey(m_context, getString(R.string.q4), 0);
                            break;
                    }
                    radioGroupSelectId2 = mRadioGroup2.getCheckedRadioButtonId();
                    Log.e("Tab1", "ID: " + radioGroupSelectId2);

                    if (radioGroupSelectId == -1) {
                        CCMCFunctionButton nextBtnFunctionButton = new CCMCFunctionButton();
                        nextBtnFunctionButton.initWithAction(finalNextButton, new Runnable() {
                            @Override
                            public void run() {
                                callAlert("NDTNotAccept");
                            }
                        });
                        finalNextButton.setOnClickListener(nextBtnFunctionButton);
                    } else if (radioGroupSelectId2 == -1) {
                        CCMCFunctionButton nextBtnFunctionButton2 = new CCMCFunctionButton();
                        nextBtnFunctionButton2.initWithAction(finalNextButton, new Runnable() {
                            @Override
                            public void run() {
                                callAlert("NDTNotAccept");
                            }
                        });
                        finalNextButton.setOnClickListener(nextBtnFunctionButton2);
                    } else if (radioGroupSelectId != -1 && radioGroupSelectId2 != -1) {
                        CCMCFunctionButton nextBtnFunctionButton3 = new CCMCFunctionButton();
                        nextBtnFunctionButton3.initWithAction(finalNextButton, new Runnable() {
                            @Override
                            public void run() {
                                switchLayout("test3");
                            }
                        });
                        finalNextButton.setOnClickListener(nextBtnFunctionButton3);
                    }

                }
            });
        }

        //+++========================================Question 5+6===========================================+++//

        if (screen.compareTo("test3") == 0) {

            // Last quiz page. Its submit button goes to the result page once questions 5 and 6 are
            // both answered.
            radioGroupSelectId = -1;
            radioGroupSelectId2 = -1;
            CCMCPreferences.setIntForKey(m_context, getString(R.string.q5), -1);
            CCMCPreferences.setIntForKey(m_context, getString(R.string.q6), -1);
            mScrollView.removeAllViews();


            LinearLayout content;
            //---------language control
            if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs),
                    getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {

                content = (LinearLayout) m_inflater.inflate(
                        R.layout.web_test3, null, false);
                content.setBackgroundColor(Color.WHITE);
            } else {

                content = (LinearLayout) m_inflater.inflate(
                        R.layout.web_test3_en, null, false);
                content.setBackgroundColor(Color.WHITE);
            }
            mScrollView.addView(content);
            mScrollView.fullScroll(View.FOCUS_UP);
            mScrollView.pageScroll(View.FOCUS_UP);

            back.setVisibility(View.GONE);
            skip.setVisibility(View.VISIBLE);

            ImageButton submitButton;
            submitButton = (ImageButton) content.findViewById(R.id.submit);
            submitButton.setOnTouchListener(new CCMCHoverButton());
            CCMCFunctionButton submitBtnFunctionButton = new CCMCFunctionButton();
            final ImageButton finalSubmitButton = submitButton;
            submitBtnFunctionButton.initWithAction(finalSubmitButton, new Runnable() {
                @Override
                public void run() {
                    callAlert("NDTNotAccept");
                }
            });
            finalSubmitButton.setOnClickListener(submitBtnFunctionButton);

            // question 5
            mRadioGroup = (RadioGroup) content.findViewById(R.id.rdg1);
            mRadioGroup2 = (RadioGroup) content.findViewById(R.id.rdg2);
            // Question 5 scores 1 or 0.
            mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.radioButton1:
                            CCMCPreferences.setIntForKey(m_context, getString(R.string.q5), 1);
                            break;
                        case R.id.radioButton2:
                            CCMCPreferences.setIntForKey(m_context, getString(R.string.q5), 0);
                            break;
                    }
                    radioGroupSelectId = mRadioGroup.getCheckedRadioButtonId();
                    Log.e("Tab1", "ID: " + radioGroupSelectId);

                    if (radioGroupSelectId == -1) {
                        CCMCFunctionButton nextBtnFunctionButton = new CCMCFunctionButton();
                        nextBtnFunctionButton.initWithAction(finalSubmitButton, new Runnable() {
                            @Override
                            public void run() {
                                callAlert("NDTNotAccept");
                            }
                        });
                        finalSubmitButton.setOnClickListener(nextBtnFunctionButton);
                    } else if (radioGroupSelectId2 == -1) {
                        CCMCFunctionButton nextBtnFunctionButton2 = new CCMCFunctionButton();
                        nextBtnFunctionButton2.initWithAction(finalSubmitButton, new Runnable() {
                            @Override
                            public void run() {
                                callAlert("NDTNotAccept");
                            }
                        });
                        finalSubmitButton.setOnClickListener(nextBtnFunctionButton2);
                    } else if (radioGroupSelectId != -1 && radioGroupSelectId2 != -1) {
                        CCMCFunctionButton nextBtnFunctionButton3 = new CCMCFunctionButton();
                        nextBtnFunctionButton3.initWithAction(finalSubmitButton, new Runnable() {
                            @Override
                            public void run() {
                                switchLayout("TestResult1");
                            }
                        });
                        finalSubmitButton.setOnClickListener(nextBtnFunctionButton3);
                    }

                }
            });
            // question 6
            mRadioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Question 6 scores 3, 2, 1 or 0 for the first to fourth option, matching
                    // question 1. The highest possible total is therefore 3+1+1+1+1+3 = 10.
                    switch (checkedId) {
                        case R.id.radioButton1:
                            CCMCPreferences.setIntForKey(m_context, getString(R.string.q6), 3);
                            break;
                        case R.id.radioButton2:
                            CCMCPreferences.setIntForKey(m_context, getString(R.string.q6), 2);
                            break;
                        case R.id.radioButton3:
                            CCMCPreferences.setIntForKey(m_context, getString(R.string.q6), 1);
                            break;
                        case R.id.radioButton4:
                            CCMCPreferences.setIntForKey(m_context, getString(R.string.q6), 0);
                            break;
                    }
                    radioGroupSelectId2 = mRadioGroup2.getCheckedRadioButtonId();
                    Log.e("Tab1", "ID: " + radioGroupSelectId2);

                    if (radioGroupSelectId == -1) {
                        CCMCFunctionButton nextBtnFunctionButton = new CCMCFunctionButton();
                        nextBtnFunctionButton.initWithAction(finalSubmitButton, new Runnable() {
                            @Override
                            public void run() {
                                callAlert("NDTNotAccept");
                            }
                        });
                        finalSubmitButton.setOnClickListener(nextBtnFunctionButton);
                    } else if (radioGroupSelectId2 == -1) {
                        CCMCFunctionButton nextBtnFunctionButton2 = new CCMCFunctionButton();
                        nextBtnFunctionButton2.initWithAction(finalSubmitButton, new Runnable() {
                            @Override
                            public void run() {
                                callAlert("NDTNotAccept");
                            }
                        });
                        finalSubmitButton.setOnClickListener(nextBtnFunctionButton2);
                    } else if (radioGroupSelectId != -1 && radioGroupSelectId2 != -1) {
                        CCMCFunctionButton nextBtnFunctionButton3 = new CCMCFunctionButton();
                        nextBtnFunctionButton3.initWithAction(finalSubmitButton, new Runnable() {
                            @Override
                            public void run() {
                                switchLayout("TestResult1");
                            }
                        });
                        finalSubmitButton.setOnClickListener(nextBtnFunctionButton3);
                    }

                }
            });

        }

        //================================================result page=================================================//
        if (screen.compareTo("TestResult1") == 0) {
            // The result page has no quiz groups, so the ids are cleared and skip is hidden. Its
            // continue button returns home.
            radioGroupSelectId = -1;
            radioGroupSelectId2 = -1;
            mScrollView.removeAllViews();
            LinearLayout content = (LinearLayout) m_inflater.inflate(
                    R.layout.web_testresult1, null, false);

            LinearLayout content2;
            if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs),
                    getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                content2 = (LinearLayout) m_inflater.inflate(
                        R.layout.web_testresult1, null, false);
                content2.setBackgroundColor(Color.WHITE);
            } else {

                content2 = (LinearLayout) m_inflater.inflate(
                        R.layout.web_testresult1_en, null, false);
                content2.setBackgroundColor(Color.WHITE);
            }

            mScrollView.addView(content2);
            mScrollView.fullScroll(View.FOCUS_UP);
            mScrollView.pageScroll(View.FOCUS_UP);

            back.setVisibility(View.GONE);
            skip.setVisibility(View.GONE);

            ImageButton button;
            button = (ImageButton) content2.findViewById(R.id.contine);
            button.setOnTouchListener(new CCMCHoverButton());
            CCMCFunctionButton button_contineFunctionButton = new CCMCFunctionButton();
            final ImageButton finalButton1 = button;
            button_contineFunctionButton.initWithAction(finalButton1, new Runnable() {
                @Override
                public void run() {
                    reloadScrollView();
                }
            });
            finalButton1.setOnClickListener(button_contineFunctionButton);

            // The score is the sum of all six stored answers. For example, answers 3, 1, 0, 1, 0
            // and 2 give 7.
            int contentId = 0;
            int contenttext = CCMCPreferences.getIntForKey(m_context, getString(R.string.q1), -1);
            int contenttext2 = CCMCPreferences.getIntForKey(m_context, getString(R.string.q2), -1);
            int contenttext3 = CCMCPreferences.getIntForKey(m_context, getString(R.string.q3), -1);
            int contenttext4 = CCMCPreferences.getIntForKey(m_context, getString(R.string.q4), -1);
            int contenttext5 = CCMCPreferences.getIntForKey(m_context, getString(R.string.q5), -1);
            int contenttext6 = CCMCPreferences.getIntForKey(m_context, getString(R.string.q6), -1);

            contentId = contenttext + contenttext2 + contenttext3 + contenttext4 + contenttext5 + contenttext6;

            TextView resultTxtView = (TextView) content2.findViewById(R.id.resultText);
            TextView suggestionText = (TextView) content2.findViewById(R.id.suggestion);
            //---------language control
            if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs),
                    getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {

                // A total of 6 or more is rated high, 4 to 5 medium, and 3 or less low. The
                // example total of 7 shows the high result and its advice message.
                if (contentId >= 6) {
                    resultTxtView.setText(R.string.result_High);
                    suggestionText.setText(R.string.result_High_message);
                } else if (contentId >= 4 && contentId <= 5) {
                    resultTxtView.setText(R.string.result_Medium);
                    suggestionText.setText(R.string.result_Medium_message);
                } else if (contentId <= 3) {
                    resultTxtView.setText(R.string.result_Low);
                    suggestionText.setText(R.string.result_Low_message);
                }
            } else {
                if (contentId >= 6) {
                    resultTxtView.setText(R.string.result_High_en);
                    suggestionText.setText(R.string.result_High_message_en);
                } else if (contentId >= 4 && contentId <= 5) {
                    resultTxtView.setText(R.string.result_Medium_en);
                    suggestionText.setText(R.string.result_Medium_message_en);
                } else if (contentId <= 3) {
                    resultTxtView.setText(R.string.result_Low_en);
                    suggestionText.setText(R.string.result_Low_message_en);
                }

            }

        }
    }

    /**
     * Opens one article. It logs analytics for the chosen message and shows the share bar bound to
     * that message's bundle. It then replaces the screen with a WebView that renders the HTML
     * asset named by filepath, and re-binds back to return to the topic list for layoutid.
     */
    public void callWeblayout(final String filepath, String titlebarname, final int layoutid, final Bundle dictMsg) {

        Log.e("Share", filepath);

        String weburl = filepath.replace(".html", "");

        String mapImage = dictMsg.getString("MsgImage");
        Bundle bundle = new Bundle();
        String msgNo = dictMsg.getString("MsgNo");
        // Maps the message image name to a per-article event. Myth bundles carry image "icon114r",
        // which matches no case here and is counted through MsgNo below instead.
        switch (mapImage) {
            case "d_page_p01":
                mFirebaseAnalytics.logEvent("health_info_1_1",bundle);
                break;
            case "d_page_p02":
                mFirebaseAnalytics.logEvent("health_info_1_2",bundle);
                break;
            case "d_page_p04":
                mFirebaseAnalytics.logEvent("health_info_3_2",bundle);
                break;
            case "d_page_p05":
                mFirebaseAnalytics.logEvent("health_info_2_1",bundle);
                break;
            case "d_page_p06":
                mFirebaseAnalytics.logEvent("health_info_2_2",bundle);
                break;
            case "d_page_p07":
                mFirebaseAnalytics.logEvent("health_info_2_3",bundle);
                break;
            case "d_page_p08":
                mFirebaseAnalytics.logEvent("health_info_2_4",bundle);
                break;
            case "d_page_p09":
                mFirebaseAnalytics.logEvent("health_info_2_5",bundle);
                break;
            case "d_page_p10":
                mFirebaseAnalytics.logEvent("health_info_5_1",bundle);
                break;
            case "d_page_p11":
                mFirebaseAnalytics.logEvent("health_info_5_2",bundle);
                break;
            case "d_page_p12":
                mFirebaseAnalytics.logEvent("health_info_3_1",bundle);
                break;
        }

        // Only myth bundles set MsgNo, so this logs health_info_4_0 through health_info_4_9 for
        // the ten myths.
        if (msgNo != null) {
            mFirebaseAnalytics.logEvent(String.format("health_info_4_%s",msgNo),bundle);
        }


        shareLayout.setVisibility(View.VISIBLE);
        if (layoutid == 1) {
            Log.e("Layout","煙害");
        } else if (layoutid == 2) {
            Log.e("Layout","戒煙好處");
        } else if (layoutid == 3) {
            Log.e("Layout","戒煙方法");
        } else if (layoutid == 4) {
            Log.e("Layout","戒煙冷知識");
        } else if (layoutid == 5) {
            Log.e("Layout","戒煙服務");
        }

        ImageButton shareBtn;
        shareBtn = (ImageButton) shareLayout.findViewById(R.id.share);
        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs),
                getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            shareBtn.setContentDescription("分享");
        } else {
            shareBtn.setContentDescription("Share");
        }
        shareBtn.setOnTouchListener(new CCMCHoverButton());
        CCMCFunctionButton sbFunctionButton = new CCMCFunctionButton();
        // The share action captures this article's bundle. isFromQA is read when the button is
        // tapped, which is after the row listener has set it for this article.
        sbFunctionButton.initWithAction(shareBtn, new Runnable() {
            @Override
            public void run() {
                //==== isFromQA marks Q&A-format messages for the share kit
                CCMCShareKit.showEmailModalViewWithBundle(dictMsg,mActivity,isFromQA);
            }
        });
        shareBtn.setOnClickListener(sbFunctionButton);


        // A new WebView is created for each article opened, and the old screen is removed so the
        // WebView is the ScrollView's only child.
        mScrollView.removeAllViews();
        mywebView = new WebView(m_context);
        WebViewClient webViewClient = new WebViewClient() {
            // Returning true for tel: URLs stops the WebView from loading them and hands them to
            // the system dialer through an ACTION_VIEW intent. Any other URL returns false and
            // loads inside the WebView.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Hand "tel:" links to the system.
                if (url.startsWith("tel:")) {

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);

                    return true;
                } else {
                    return false;
                }

            }
        };
        mywebView.setWebViewClient(webViewClient);
        // The asset folder is the base URL, so relative images and styles in the article HTML
        // resolve to files under assets.
        mywebView.loadDataWithBaseURL("file:///android_asset/",
                CCMCDataHelper.loadStringFromAsset(m_context, filepath), "text/html", "utf-8", "");
        mScrollView.addView(mywebView);

        mScrollView.fullScroll(View.FOCUS_UP);
        mScrollView.pageScroll(View.FOCUS_UP);

        back.setVisibility(View.VISIBLE);


        CCMCFunctionButton backFunctionButton = new CCMCFunctionButton();
        // From an article, back rebuilds the topic list. That list in turn re-binds back to go
        // home.
        backFunctionButton.initWithAction(back, new Runnable() {
            @Override
            public void run() {
                calltablelayout(layoutid);
            }
        });
        back.setOnClickListener(backFunctionButton);

    }

    /**
     * Builds the home grid once the fragment view exists. getView() is non-null here because
     * onCreateView has returned the inflated view. This method creates the reused home and list
     * containers, applies font-size scaling and language text, and binds the six topic buttons and
     * the app-level share button.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mScrollView = (ScrollView) getView().findViewById(R.id.scrollView1);
        // Both containers are created once and reused for the fragment's lifetime.
        // reloadScrollView and calltablelayout depend on them being set here first.
        content = (LinearLayout) m_inflater.inflate(
                R.layout.c_knowmorelayout, null);
        knowmorepreLayout = (LinearLayout) m_inflater.inflate(
                R.layout.temp_knowmoretable1, null, false);

        ImageButton firstImageButton = (ImageButton) content.findViewById(R.id.imageButton1);
        ImageButton secondImageButton = (ImageButton) content.findViewById(R.id.imageButton2);
        ImageButton thirdImageButton = (ImageButton) content.findViewById(R.id.imageButton3);
        ImageButton fourthImageButton = (ImageButton) content.findViewById(R.id.imageButton4);
        ImageButton firthImageButton = (ImageButton) content.findViewById(R.id.imageButton5);
        ImageButton sixthImageButton = (ImageButton) content.findViewById(R.id.imageButton6);

        TextView text01View = (TextView) content.findViewById(R.id.text01);
        TextView text02View = (TextView) content.findViewById(R.id.text02);
        TextView text03View = (TextView) content.findViewById(R.id.text03);
        TextView text04View = (TextView) content.findViewById(R.id.text04);
        TextView text05View = (TextView) content.findViewById(R.id.text05);
        TextView text06View = (TextView) content.findViewById(R.id.text06);

        float fontScale = getResources().getConfiguration().fontScale;

        // When the system font scale is above 1.0, the icon buttons are enlarged by 1.2 so they
        // keep pace with the larger labels. Otherwise they are set back to normal size.
        if (fontScale > 1.0F){

            //===== image button
            firstImageButton.setScaleX( (float) 1.2);
            firstImageButton.setScaleY( (float) 1.2);

            secondImageButton.setScaleX( (float) 1.2);
            secondImageButton.setScaleY( (float) 1.2);

            thirdImageButton.setScaleX( (float) 1.2);
            thirdImageButton.setScaleY( (float) 1.2);

            fourthImageButton.setScaleX( (float) 1.2);
            fourthImageButton.setScaleY( (float) 1.2);

            firthImageButton.setScaleX( (float) 1.2);
            firthImageButton.setScaleY( (float) 1.2);

            sixthImageButton.setScaleX( (float) 1.2);
            sixthImageButton.setScaleY( (float) 1.2);




        }else{
            //===== image button
            firstImageButton.setScaleX( (float) 1.0);
            firstImageButton.setScaleY( (float) 1.0);

            secondImageButton.setScaleX( (float) 1.0);
            secondImageButton.setScaleY( (float) 1.0);

            thirdImageButton.setScaleX( (float) 1.0);
            thirdImageButton.setScaleY( (float) 1.0);

            fourthImageButton.setScaleX( (float) 1.0);
            fourthImageButton.setScaleY( (float) 1.0);

            firthImageButton.setScaleX( (float) 1.0);
            firthImageButton.setScaleY( (float) 1.0);

            sixthImageButton.setScaleX( (float) 1.0);
            sixthImageButton.setScaleY( (float) 1.0);
        }

        //---------language control
        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs),
                getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            // Each button gets the same image in both languages. Only the label and the
            // accessibility description change.
            firstImageButton.setImageResource(R.drawable.tab2_01);
            text01View.setText("煙害");
            firstImageButton.setContentDescription("煙害");


            secondImageButton.setImageResource(R.drawable.tab2_02);
            text02View.setText("戒煙好處");
            secondImageButton.setContentDescription("戒煙好處");

            thirdImageButton.setImageResource(R.drawable.tab2_03);
            text03View.setText("戒煙方法");
            thirdImageButton.setContentDescription("戒煙方法");

            fourthImageButton.setImageResource(R.drawable.tab2_04);
            text04View.setText("戒煙冷知識");
            fourthImageButton.setContentDescription("戒煙冷知識");

            firthImageButton.setImageResource(R.drawable.tab2_05);
            text05View.setText("戒煙服務");
            firthImageButton.setContentDescription("戒煙服務");

            sixthImageButton.setImageResource(R.drawable.tab2_06);
            text06View.setText("煙癮測試");
            sixthImageButton.setContentDescription("煙癮測試");
        } else {
            firstImageButton.setImageResource(R.drawable.tab2_01);
            text01View.setText("Hazards of\nSmoking");
            firstImageButton.setContentDescription("Hazards of Smoking");


            secondImageButton.setImageResource(R.drawable.tab2_02);
            text02View.setText("Benefits of\nQuitting");
            secondImageButton.setContentDescription("Benefits of Quitting");


            thirdImageButton.setImageResource(R.drawable.tab2_03);
            text03View.setText("Ways to Quit");
            thirdImageButton.setContentDescription("Ways to Quit");

            fourthImageButton.setImageResource(R.drawable.tab2_04);
            text04View.setText("Myths");
            fourthImageButton.setContentDescription("Myths");


            firthImageButton.setImageResource(R.drawable.tab2_05);
            text05View.setText("Quitting\nServices");
            firthImageButton.setContentDescription("Quitting Services");


            sixthImageButton.setImageResource(R.drawable.tab2_06);
            text06View.setText("Nicotine\nDependence Test");
            sixthImageButton.setContentDescription("Nicotine Dependence Test");
        }


        firstImageButton.setOnTouchListener(new CCMCHoverButton());
        CCMCFunctionButton firstBtnFunctionButton = new CCMCFunctionButton();
        // Buttons one to five open topic lists 1 to 5.
        firstBtnFunctionButton.initWithAction(firstImageButton, new Runnable() {
            @Override
            public void run() {
                calltablelayout(1);
            }
        });
        firstImageButton.setOnClickListener(firstBtnFunctionButton);


        secondImageButton.setOnTouchListener(new CCMCHoverButton());
        CCMCFunctionButton secondFunctionButton = new CCMCFunctionButton();
        secondFunctionButton.initWithAction(secondImageButton, new Runnable() {
            @Override
            public void run() {
                calltablelayout(2);
            }
        });
        secondImageButton.setOnClickListener(secondFunctionButton);


        thirdImageButton.setOnTouchListener(new CCMCHoverButton());
        CCMCFunctionButton thirdFunctionButton = new CCMCFunctionButton();
        thirdFunctionButton.initWithAction(thirdImageButton, new Runnable() {
            @Override
            public void run() {
                calltablelayout(3);
            }
        });
        thirdImageButton.setOnClickListener(thirdFunctionButton);

        fourthImageButton.setOnTouchListener(new CCMCHoverButton());
        CCMCFunctionButton fourthFunctionButton = new CCMCFunctionButton();
        fourthFunctionButton.initWithAction(fourthImageButton, new Runnable() {
            @Override
            public void run() {
                calltablelayout(4);
            }
        });
        fourthImageButton.setOnClickListener(fourthFunctionButton);

        firthImageButton.setOnTouchListener(new CCMCHoverButton());
        CCMCFunctionButton sixFunctionButton = new CCMCFunctionButton();
        sixFunctionButton.initWithAction(firthImageButton, new Runnable() {
            @Override
            public void run() {
                calltablelayout(5);
            }
        });
        firthImageButton.setOnClickListener(sixFunctionButton);

        sixthImageButton.setOnTouchListener(new CCMCHoverButton());
        CCMCFunctionButton sevenFunctionButton = new CCMCFunctionButton();
        // The sixth button starts the quiz at its first page.
        sevenFunctionButton.initWithAction(sixthImageButton, new Runnable() {
            @Override
            public void run() {
                switchLayout("test1");
            }
        });
        sixthImageButton.setOnClickListener(sevenFunctionButton);

        // This share button shares the app itself, while the share button in shareLayout shares an
        // individual article.
        ImageButton shareRoot = (ImageButton) content.findViewById(R.id.share);
        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs),
                getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            shareRoot.setContentDescription("分享");
        } else {
            shareRoot.setContentDescription("Share");
        }
        shareRoot.setOnTouchListener(new CCMCHoverButton());
        CCMCFunctionButton shareRootFunctionButton = new CCMCFunctionButton();
        shareRootFunctionButton.initWithAction(shareRoot, new Runnable() {
            @Override
            public void run() {
                mailQuitSmokeShare();
            }
        });
        shareRoot.setOnClickListener(shareRootFunctionButton);

        // Uses the same font-scale rule as the grid buttons above.
        if (fontScale > 1.0F){
            shareRoot.setScaleX( (float) 1.2);
            shareRoot.setScaleY( (float) 1.2);
        }else{
            shareRoot.setScaleX( (float) 1.0);
            shareRoot.setScaleY( (float) 1.0);
        }



        // The home grid is the ScrollView's first child. Later screen changes remove it and
        // reloadScrollView adds it back.
        mScrollView.addView(content);

        mScrollView.fullScroll(View.FOCUS_UP);
        mScrollView.pageScroll(View.FOCUS_UP);

    }

    /**
     * Shares an invitation to the app through any app that accepts plain-text sends.
     */
    public void mailQuitSmokeShare() {

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        String appname, desc, subject, message;
        desc = "";

        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs),
                getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            appname = getStringResourceByName("AppNameKey");
            subject = getStringResourceByName("InfoMailSubjectKey");
            // The mail body resource is a format string whose single placeholder is filled with
            // the app name.
            desc = String.format(getStringResourceByName("InfoMailBodyKey"), appname);
        } else {
            appname = getStringResourceByName("AppNameKey_en");
            subject = getStringResourceByName("InfoMailSubjectKey_en");
            desc = String.format(getStringResourceByName("InfoMailBodyKey_en"), appname);
        }
        final String text = "Android: https://play.google.com/store/apps/details?id=net.milevik.QuitSmoking \n iOS: https://apps.apple.com/hk/app/id440660337";
        message = String.format("%s \n %s",desc,text);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        // The chooser is titled with the subject, so the user picks a target app on every share.
        startActivity(Intent.createChooser(sendIntent, subject));

    }

    //========================CCMC end===========================================

    private boolean pendingPublishReauthorization = false;
    private ShareDialog shareDialog;
    private CallbackManager callbackManager;
    private LoginManager loginManager;
    private AccessToken accessToken;

    private String value = "";

    /**
     * List container filled by calltablelayout. Created in onActivityCreated, it must exist before
     * any topic button is tapped.
     */
    private LinearLayout knowmorepreLayout;

    /**
     * Receives the outcome of ShareDialog shares through callbackManager and only logs it.
     */
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onCancel() {
            Log.d("HelloFacebook", "Canceled");
        }

        @Override
        public void onError(FacebookException error) {
            Log.d("HelloFacebook",
                    String.format("Error: %s", error.toString()));
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            Log.d("HelloFacebook", "Success!");
            result.getPostId();
        }

        private void showResult(String title, String alertMessage) {
        }
    };

    /**
     * Returns true when every element of subset is present in superset, and therefore also when
     * subset is empty. It stops at the first missing element.
     */
    private boolean isSubsetOf(Collection<String> subset,
                               Collection<String> superset) {
        for (String string : subset) {
            if (!superset.contains(string)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds a share bundle describing the app as a whole: a store link, an icon picture, the app
     * name, a caption and a description, with language-specific resource keys.
     */
    public Bundle getShareParamsInMain() {

        String appnamekey, infoformatkey, infodesckey;
        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs),
                getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            appnamekey = "AppNameKey";
            infoformatkey = "InfoFormatKey";
            infodesckey = "InfoDescKey";
        } else {
            appnamekey = "AppNameKey_en";
            infoformatkey = "InfoFormatKey_en";
            infodesckey = "InfoDescKey_en";
        }
        Bundle params = new Bundle();
        params.putString("link", "https://play.google.com/store/apps/details?id=net.milevik.QuitSmoking");
        params.putString("picture", "http://s1.app.example/gamez/QuitSmokingAPNs/img/icon114r.png");
        params.putString("name", getStringResourceByName(appnamekey));
        // The caption resource is a format string filled with the app name.
        params.putString("caption",
                String.format(getStringResourceByName(infoformatkey), getStringResourceByName(appnamekey)));
        params.putString("description", getStringResourceByName(infodesckey));

        return params;
    }

    /**
     * Builds a share bundle for one article from a message bundle made in calltablelayout. It sets
     * link and picture first, then merges in name, caption and description, which are chosen by
     * the isFromQA flag.
     */
    public Bundle getShareParams(Bundle dict) {
        String MsgTitle = dict.getString("MsgTitle");
        String MsgContent = dict.getString("MsgContent");
        String MsgLink = dict.getString("MsgLink");
        String MsgImage = dict.getString("MsgImage");

        // kImageLinkFormat is a format string whose placeholder is filled with the message's image
        // name, such as d_page_p05.
        String imageLink = String.format(getStringResourceByName("kImageLinkFormat"), MsgImage);


        Bundle params = new Bundle();
        params.putString("link", MsgLink);

        params.putString("picture", imageLink);


        Bundle params2 = new Bundle();
        // Question-and-answer messages share the question as the name and the answer as the
        // description, with the app name as caption.
        if (isFromQA) {
            params2.putString("name", MsgTitle);
            params2.putString("caption", getStringResourceByName("AppNameKey"));
            params2.putString("description", MsgContent);
        } else {
            // The second benefit message swaps in an alternate title resource. Any other title is
            // used unchanged.
            String myMsgTitle = MsgTitle.compareTo(getStringResourceByName("BenefitMsgTitle2Key")) == 0 ? getStringResourceByName("BenefitMsgTitle2aKey") : MsgTitle;

            String description = dict.getString("description");
            params2.putString("name", myMsgTitle);
            params2.putString("caption", "www.tco.gov.hk");
            // Only the myth bundles lack a description, and they take the branch above, so this
            // check just keeps a null out of the bundle.
            if (description != null) {
                params2.putString("description", description);
            }
        }

        // putAll copies the name, caption and description keys into the bundle that already holds
        // link and picture.
        params.putAll(params2);
        return params;
    }

    //---------------------------------------------------------------

    public void doLogin() {
        // Starts a login with read permissions for this fragment. The callback manager registered
        // below receives the result.
        loginManager = LoginManager.getInstance();
        List<String> permissionNeeds = Arrays.asList("public_profile", "user_friends");
        loginManager.logInWithReadPermissions(this, permissionNeeds);

        // The callback only logs success. Cancel and error are ignored.
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.i("Login", "Login Sucess");
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
            }
        });
        // Called right after the login is started, without waiting for the login result.
        doShare();
    }

    public void doShare() {
        Uri bannerImageUri = Uri.parse("https://lh3.ggpht.com/r5qLezOu7jOykBUi0nv0bpmr23bxODFmXePpziZ1JAk7PNcJ7Aq1jspWRt4emw8forU=w300-rw");
        Uri bannerapplink = Uri.parse("https://play.google.com/store/apps/details?id=net.milevik.QuitSmoking");

    }

    /**
     * Shows a modal alert for the given code. Only "NDTNotAccept", the unanswered-questions
     * warning used by the quiz buttons, shows anything, and any other argument does nothing.
     */
    public void callAlert(String arg) {
        if (arg.compareTo("NDTNotAccept") == 0) {
            String message = null;
            String title = null;
            String buttonText = null;

            if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs),
                    getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {

                message = "請回答全部問題！";
                buttonText = "確定";
                title = "戒煙達人";
            } else {
                message = "Please answer all questions!";
                buttonText = "OK";
                title = "Nicotine Dependence Test";
            }

            // Built from getActivity, so this must run while the fragment is attached to its
            // activity.
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this.getActivity());
            alertBuilder.setTitle(title);//設置對話框的標題
            alertBuilder.setMessage(message);//設置對話框的內容

            // The button's listener is empty because tapping a dialog button already dismisses an
            // AlertDialog.
            alertBuilder.setPositiveButton(buttonText,new DialogInterface.OnClickListener(){

                public void onClick(DialogInterface dialoginterface, int i){

                }
            });
            alertBuilder.show();

        }
    }

    public void facebookQuitSmokeShare() {

    }
}
