/*
 * Builds the first tab's page each time its view is created, after reconciling a stored day
 * counter with the current date difference. When that difference has grown past the stored count,
 * it resets the saved quit date and time to -1, passes the uncounted days to sumdiff and snapshots
 * the total saved. It then chooses a page from the stored setup flag, smoker flag and readiness
 * stage. In the not-yet stage that page is a message read from the local database, which
 * showIntentContent renders. The static fields hold state shared with other classes, and
 * onCreateView must run before showIntentContent because that method reuses the views found here.
 */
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

public class Tab1Backup extends Fragment
{
    /**
     * Must be assigned before onCreateView reaches the not-yet stage, because the message query is
     * run on it directly.
     */
    public CCMCDatabase db = null;
    /**
     * Set to the fragment whose view was created most recently, so other classes can call into the
     * current tab.
     */
    public static Tab1Backup instance;
    /**
     * In-memory copy of the smokeornot preference: "0" or some other value. onCreateView reloads
     * it and resets both copies to "0" whenever a new day is counted.
     */
    public static String smokeornot = "0";
    /**
     * Reset to "0" together with smokeornot whenever a new day is counted.
     */
    public static String skipalert = "0";

    /**
     * Root tab1 layout; showIntentContent replaces its background with bg_base.
     */
    RelativeLayout paperLayout;
    /**
     * Scroll container for each page. The setup pages are added to it without clearing it, while
     * showIntentContent clears it first.
     */
    public ScrollView contentView;
    LayoutInflater m_inflater;
    Context m_context;
    private Activity m_activity;

    /**
     * Root of the inflated activity_tab1 layout, kept so showIntentContent can find outlayout and
     * toplayout after onCreateView returns.
     */
    View tempView;
    ImageButton back;
    ImageButton skip;
    /**
     * Only touched when non-null; no code here assigns it.
     */
    ImageButton showintent;

    LinearLayout shareLayout;
    LinearLayout progress;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        // Signed day difference from datediff. Its absolute value is compared with the stored
        // remainDayCount to detect days not yet counted.
        int diff = datediff();

        smokeornot = CCMCPreferences.getStringForKey(m_context, getString(R.string.smokeornot), "0");

        Log.e("smokeornot_value", smokeornot);

        // True only when more days have passed than were last recorded. For example, diff 5 with
        // remainDayCount 3 enters the block, while diff 3 with remainDayCount 3 skips it.
        if (Math.abs(diff) > Math.abs(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.remainDayCount), 0)))
        {
            int notcounted = 0;
            // Number of newly passed days. In the example above, 5 - 3 = 2.
            int difftemp = Math.abs(diff) - Math.abs(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.remainDayCount), 0));

            // Stored as text. The message query later casts it back to an integer, so it acts as
            // the upper bound on the message day.
            CCMCPreferences.setStringForKey(m_context, getString(R.string.notification_day), Integer.toString(Math.abs(diff)));
            // Stores the signed diff. Because the check above compares absolute values, the block
            // runs again only after the magnitude grows further.
            CCMCPreferences.setIntForKey(FacebookSdk.getApplicationContext(), FacebookSdk.getApplicationContext().getString(R.string.remainDayCount), diff);
            CCMCPreferences.setIntForKey(m_context, getString(R.string.quityear_bk), -1);
            CCMCPreferences.setIntForKey(m_context, getString(R.string.quitmonth_bk), -1);
            CCMCPreferences.setIntForKey(m_context, getString(R.string.quitday_bk), -1);

            CCMCPreferences.setIntForKey(m_context, getString(R.string.quithour), -1);
            CCMCPreferences.setIntForKey(m_context, getString(R.string.quitmin), -1);
            CCMCPreferences.setIntForKey(m_context, getString(R.string.quitsec), -1);
            // Any smokeornot value other than "0" means one of the new days is not counted. With
            // difftemp 2 this gives sumdiff(1) instead of sumdiff(2). With difftemp 1 it gives 0,
            // and sumdiff is skipped.
            notcounted = difftemp;
            if (!smokeornot.equals("0"))
            {
                notcounted = difftemp - 1;
            }
            Log.e("notcounted", Integer.toString(notcounted));

            if (notcounted > 0)
            {
                sumdiff(notcounted);
            }
            // Copies the running saved total into its backup key after sumdiff has run, so the
            // backup includes the days just added.
            CCMCPreferences.setFloatForKey(m_context, getString(R.string.plan_totalSaved_bk), CCMCPreferences.getFloatForKey(m_context, getString(R.string.plan_totalSaved), 0));

            // Clears the flag in memory and in preferences so the next day starts from "0".
            smokeornot = "0";
            CCMCPreferences.setStringForKey(FacebookSdk.getApplicationContext(), FacebookSdk.getApplicationContext().getString(R.string.smokeornot), "0");
            skipalert = "0";
            Log.e("smokeornot", "0");
        }

        // Written on every call, so the stage branches below read the current diff from
        // remainDayToQuit.
        CCMCPreferences.setIntForKey(FacebookSdk.getApplicationContext(), FacebookSdk.getApplicationContext().getString(R.string.remainDayToQuit), diff);

        Log.e("datediff", String.valueOf(diff));
        Log.e("remainDayToQuit", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.remainDayToQuit), 0)));
        Log.e("remainDayCount", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.remainDayCount), 0)));

        Log.e("createView", "smokeornot");
        CCMCPreferences.setIntForKey(FacebookSdk.getApplicationContext(), FacebookSdk.getApplicationContext().getString(R.string.DayFromConfig), configdatediff());

        instance = this;

        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // view itself.
        tempView = inflater.inflate(R.layout.activity_tab1, container, false);

        paperLayout = tempView.findViewById(R.id.tab1);
        contentView = tempView.findViewById(R.id.content);
        contentView.setFillViewport(true);
        back = tempView.findViewById(R.id.back);
        // Hidden here; showIntentContent makes it visible outside the not-yet stage.
        back.setVisibility(View.GONE);
        CCMCHoverButton hoverButton = new CCMCHoverButton();
        back.setOnTouchListener(hoverButton);
        // An unset language preference defaults to langchi, so the Chinese description is the
        // default.
        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0)
        {
            back.setContentDescription("返回");
        }
        else
        {
            back.setContentDescription("Back");
        }
        skip = tempView.findViewById(R.id.skip);
        skip.setVisibility(View.GONE);
        skip.setOnTouchListener(new CCMCHoverButton());
        shareLayout = tempView.findViewById(R.id.shareLayout);

        // A readytoquit value matching none of the four stages below adds no page, leaving the
        // inflated layout as it is.
        if (CCMCPreferences.getBoolForKey(m_context, getString(R.string.finishedSetup), false) == true)
        {
            if (CCMCPreferences.getBoolForKey(m_context, getString(R.string.isSmoker), true) == true)
            {
                if (CCMCPreferences.getStringForKey(m_context, getString(R.string.readytoquit), "null").compareTo(getString(R.string.readystagenotyet)) == 0)
                {
                    String notification_day = CCMCPreferences.getStringForKey(m_context, getString(R.string.notification_day), "null");
                    ArrayList<Bundle> messageResult = new ArrayList<Bundle>();
                    // Picks the newest message for the not-yet stage whose day is at or before
                    // notification_day and which has a non-empty youtube field. LIMIT 1 means the
                    // result holds at most one row.
                    String SQLStatement = "SELECT * FROM message_list2x WHERE stage = ? AND lang = ? AND day <= CAST(? AS integer) AND youtube <> '' ORDER BY day DESC LIMIT 1";
                    // Uses "zh-Hant" unless a non-Chinese language preference is stored, in which
                    // case it uses "en".
                    String lang = "zh-Hant";
                    if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) != 0)
                    {
                        lang = "en";
                    }
                    String formatArgs[] = {"precontemplation", lang, notification_day};

                    String youtube = "";
                    String message = "";
                    String webcontent = "";
                    Random random = new Random();

                    db.executeQuery(SQLStatement, formatArgs, messageResult);

                    // When no row matches, the three values stay "". Otherwise the body copies row
                    // 0. If youtube holds any text other than "null", the second condition is
                    // false and the loop ends after one pass. If it holds "null", the single-row
                    // result makes the first condition false.
                    if (!messageResult.isEmpty())
                    do
                    {
                        youtube = messageResult.get(0).getString("youtube");
                        message = messageResult.get(0).getString("message");
                        webcontent = messageResult.get(0).getString("webcontent");
                    }
                    while ((messageResult.size() != 1 || !messageResult.get(0).getString("youtube").equals("null"))
                            && (youtube == null || youtube.equals("null")));
                    Log.e("Not quit day", notification_day);

                    // The "null" default means notification_day was never stored, so the GoodNews
                    // page is shown instead of a message.
                    if (notification_day.compareTo("null") != 0)
                    {
                        showIntentContent(youtube, message, webcontent);
                    } else
                    {
                        switchLayout("GoodNews");
                    }
                }
                else if (CCMCPreferences.getStringForKey(m_context, getString(R.string.readytoquit), "null").compareTo(getString(R.string.readystage2month)) == 0)
                {
                    Log.d("xxx", "onCreateView 6month remainbDayToQuit=" + CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit), 999));
                    // remainDayToQuit was set to diff above. For example, diff 3 shows a countdown
                    // of 3, while diff 0 or below shows the progress page. The 1-month stage below
                    // behaves the same way.
                    if (CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit), -1) > 0)
                    {
                        showRemainDay(CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit), -1));
                    }
                    else
                    {
                        progress();
                    }
                }
                else if (CCMCPreferences.getStringForKey(m_context, getString(R.string.readytoquit), "null").compareTo(getString(R.string.readystage1month)) == 0)
                {
                    Log.d("xxx", "onCreateView 1month remainbDayToQuit=" + CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit), 999));
                    if (CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit), -1) > 0)
                    {
                        showRemainDay(CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit), -1));
                    }
                    else
                    {
                        progress();
                    }
                }
                else if (CCMCPreferences.getStringForKey(m_context, getString(R.string.readytoquit), "null").compareTo(getString(R.string.readystagenow)) == 0)
                {
                    Log.d("xxx", "onCreateView readytoquit="+CCMCPreferences.getStringForKey(m_context, getString(R.string.readytoquit), "null"));
                    // In the quit-now stage the progress page is always shown.
                    progress();
                }
            } else
            {
                // Users who answered that they do not smoke skip the stage logic entirely.
                switchLayout("NonSmokingPage");
            }

        }
        else
        {
            // Setup is not finished, so the header is hidden and the intro page is added to the
            // scroll view.
            MainActivity.headerview.setVisibility(View.GONE);
            ImageButton aboutButton;

            // Setup the Settings page
            if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0)
            {
                Log.e("setting", "change bg");
                final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.web_about, null, false);
                FrameLayout outlyout = tempView.findViewById(R.id.outlayout);
                // Padding and top margin are zero on the intro page. showIntentContent sets them
                // to 120 and 40 for the reminder page.
                outlyout.setPadding(0, 0, 0, 0);
                RelativeLayout toplayout = tempView.findViewById(R.id.toplayout);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toplayout.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                toplayout.setLayoutParams(params);
                contentView.addView(layout);
                aboutButton = layout.findViewById(R.id.aboutbutton);
                // A system font scale above 1.0 enlarges the button by 1.2 in both axes, and any
                // other scale resets it to 1.0.
                float scale = getResources().getConfiguration().fontScale;
                if (scale > 1.0f)
                {
                    aboutButton.setScaleX(1.2f);
                    aboutButton.setScaleY(1.2f);
                }
                else
                {
                    aboutButton.setScaleX(1.0f);
                    aboutButton.setScaleY(1.0f);
                }
                // This branch runs only for the Chinese preference, so this check always matches
                // and the description is "開始".
                if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0)
                {
                    aboutButton.setContentDescription("開始");
                }
                else
                {
                    aboutButton.setContentDescription("Start");
                }
                aboutButton.setOnTouchListener(new CCMCHoverButton());

                CCMCFunctionButton aboutFunction = new CCMCFunctionButton();
                aboutFunction.initWithAction(aboutButton, new Runnable()
                {
                    public void run()
                    {
                        // Starting moves the user to the doYouSmoke question, the first step
                        // toward finishedSetup.
                        switchLayout("doYouSmoke");
                    }
                });
                aboutButton.setOnClickListener(aboutFunction);

            }
            else
            {
                final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.web_about_en, null, false);
                FrameLayout outlyout = tempView.findViewById(R.id.outlayout);
                outlyout.setPadding(0, 0, 0, 0);
                RelativeLayout toplayout = tempView.findViewById(R.id.toplayout);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toplayout.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                toplayout.setLayoutParams(params);
                contentView.addView(layout);
                aboutButton = layout.findViewById(R.id.aboutbutton);

                // Enlarge the button when the system font is scaled up
                float scale = getResources().getConfiguration().fontScale;
                if (scale > 1.0f)
                {
                    aboutButton.setScaleX(1.2f);
                    aboutButton.setScaleY(1.2f);
                }
                else
                {
                    aboutButton.setScaleX(1.0f);
                    aboutButton.setScaleY(1.0f);
                }
                // This branch runs only for a non-Chinese preference, so the check never matches
                // and the description is "OK".
                if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0)
                {
                    aboutButton.setContentDescription("確定");
                }
                else
                {
                    aboutButton.setContentDescription("OK");
                }
                aboutButton.setOnTouchListener(new CCMCHoverButton());

                CCMCFunctionButton aboutFunction = new CCMCFunctionButton();
                aboutFunction.initWithAction(aboutButton, new Runnable()
                {
                    public void run()
                    {
                        switchLayout("doYouSmoke");
                    }
                });
                aboutButton.setOnClickListener(aboutFunction);
            }
        }
        boolean isFromNotificaiton = false;
        // True whenever the launching intent carries any extras. The value is only logged.
        isFromNotificaiton = getActivity().getIntent().getExtras() != null ? true : false;
        Log.e("intenet?", Boolean.toString(isFromNotificaiton));
        Log.e("show?", Boolean.toString(!CCMCPreferences.getBoolForKey(m_context, getString(R.string.notification_isshow), false)));

        return tempView;
    }

    /**
     * Inflates c_progress with no parent into a local variable, so the layout is not added to any
     * view by this method.
     */
    public void runTimer_alex()
    {
        final LayoutInflater layoutInflater = getLayoutInflater();
        final LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.c_progress, null, false);
    }

    /**
     * Replaces the scroll content with a reminder page: a YouTube thumbnail button, a plain-text
     * message and an HTML body, then wires back to the page of the current stage. Requires
     * onCreateView to have run, since it uses tempView, back, skip, contentView and paperLayout.
     */
    public void showIntentContent(String YoutubeID, String YoutubeString, String WebContent)
    {
        paperLayout.setBackgroundResource(R.drawable.bg_base);
        Log.e("Show Intent Content", "YoutubeID: " + YoutubeID + "\nYoutube String: " + YoutubeString.replace("1<sup>st</sup>day of quitting:", "1<sup>st</sup> day of quitting:") + "\nWebContent: " + WebContent);
        // Outside the not-yet stage the back button becomes visible. In the not-yet stage it keeps
        // the visibility set in onCreateView.
        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.readytoquit), "null").compareTo(getString(R.string.readystagenotyet)) != 0)
        {
            if (showintent != null)
            {
                showintent.setBackgroundResource(R.drawable.c_page_b07);
            }
            back.setVisibility(View.VISIBLE);
        }
        // Copied into a final local so the click Runnable below can capture it.
        final String youtubeID = YoutubeID;
        Log.e("Tab1", "Youtube ID: " + youtubeID);
        // Clears the previous page so the reminder is the only child of the scroll view.
        contentView.removeAllViews();
        LinearLayout layout = (LinearLayout) m_inflater.inflate(R.layout.web_reminder, null, false);
        FrameLayout outlyout = tempView.findViewById(R.id.outlayout);
        // A top padding of 120 and a top margin of 40 make room above the reminder, unlike the
        // zero values used on the intro page.
        outlyout.setPadding(0, 120, 0, 5);
        RelativeLayout toplayout = tempView.findViewById(R.id.toplayout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toplayout.getLayoutParams();
        params.setMargins(0, 40, 0, 0);
        toplayout.setLayoutParams(params);
        contentView.addView(layout);
        WebView content = layout.findViewById(R.id.webcontent);
        ImageButton youtube = layout.findViewById(R.id.youtube);
        youtube.setOnTouchListener(new CCMCHoverButton());

        CCMCFunctionButton youtubeFunction = new CCMCFunctionButton();
        youtubeFunction.initWithAction(youtube, new Runnable()
        {
            public void run()
            {
                openVideo(youtubeID);
            }
        });
        youtube.setOnClickListener(youtubeFunction);
        // Loads the video's thumbnail into the button itself, so the button shows the video it
        // opens.
        CCMCBitmapHelper.getYoutubeImage(getActivity(), m_context, youtube, youtubeID);
        TextView message = layout.findViewById(R.id.message);
        // Inserts the missing space after "1<sup>st</sup>day" before stripping HTML, so the
        // TextView shows "1st day of quitting:".
        String temp = CCMCDataHelper.stripHtml(YoutubeString.replace("1<sup>st</sup>day of quitting:", "1<sup>st</sup> day of quitting:"));
        message.setText(temp);
        // Colour 0 is fully transparent, so the page background shows through the WebView.
        content.setBackgroundColor(0x00);
        // The asset base URL makes the relative href 'css/style.css' resolve to the app's bundled
        // stylesheet.
        content.loadDataWithBaseURL("file:///android_asset/", "<html><head><link rel=stylesheet href='css/style.css'></head><body>" + WebContent + "</body></html>", "text/html", "utf-8", "");

        // Scroll to top
        contentView.fullScroll(ScrollView.FOCUS_UP);
        contentView.pageScroll(ScrollView.FOCUS_UP);
        contentView.smoothScrollTo(0, 0);

        // Skip stays hidden on reminder pages.
        skip.setVisibility(View.GONE);
        // Mirrors the page choice in onCreateView, so back returns to the page the stage would
        // show on creation.
        if (CCMCPreferences.getBoolForKey(m_context, getString(R.string.finishedSetup), false) == true)
        {
            if (CCMCPreferences.getBoolForKey(m_context, getString(R.string.isSmoker), true) == true)
            {
                if (CCMCPreferences.getStringForKey(m_context, getString(R.string.readytoquit), "null").compareTo(getString(R.string.readystagenotyet)) == 0)
                {
                    CCMCFunctionButton backFunction = new CCMCFunctionButton();
                    backFunction.initWithAction(back, new Runnable()
                    {
                        public void run()
                        {
                            switchLayout("GoodNews");
                        }
                    });
                    back.setOnClickListener(backFunction);
                }
                else if (CCMCPreferences.getStringForKey(m_context, getString(R.string.readytoquit), "null").compareTo(getString(R.string.readystage2month)) == 0)
                {
                    Runnable run;
                    // The Runnable is chosen when the button is wired, but showRemainDay re-reads
                    // remainDayToQuit at click time. A later change in the stored value affects
                    // only the number shown, not which page opens.
                    if (CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit), -1) > 0)
                    {
                        run = new Runnable()
                        {
                            public void run()
                            {
                                showRemainDay(CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit), -1));
                            }
                        };
                    }
                    else
                    {
                        run = new Runnable()
                        {
                            public void run()
                            {
                                progress();
                            }
                        };
                    }
                    CCMCFunctionButton backFunction = new CCMCFunctionButton();
                    backFunction.initWithAction(back, run);
                    back.setOnClickListener(backFunction);
                }
                else if (CCMCPreferences.getStringForKey(m_context, getString(R.string.readytoquit), "null").compareTo(getString(R.string.readystage1month)) == 0)
                {
                    Runnable run;
                    if (CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit), -1) > 0)
                    {
                        run = new Runnable()
                        {
                            public void run()
                            {
                                showRemainDay(CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit), -1));
                            }
                        };
                    }
                    else
                    {
                        run = new Runnable()
                        {
                            public void run()
                            {
                                progress();
                            }
                        };
                    }
                    CCMCFunctionButton backFunction = new CCMCFunctionButton();
                    backFunction.initWithAction(back, run);
                    back.setOnClickListener(backFunction);
                }
                else if  (CCMCPreferences.getStringForKey(m_context, getString(R.string.readytoquit), "null").compareTo(getString(R.string.readystagenow)) == 0)
                {
                    // In the quit-now stage back always returns to the progress page.
                    CCMCFunctionButton backFunction = new CCMCFunctionButton();
                    backFunction.initWithAction(back, new Runnable()
                    {
                        public void run()
                        {
                            progress();
                        }
                    });
                    back.setOnClickListener(backFunction);
                }
            } else
            {
                // For a non-smoker no back action is wired; the method switches straight to the
                // non-smoking page, replacing the reminder just built.
                switchLayout("NonSmokingPage");
            }
        }
    }
}
