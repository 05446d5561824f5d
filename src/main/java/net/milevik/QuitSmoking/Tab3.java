/*
 * Shows a health-information tab inside one ScrollView, and changes screens by swapping that
 * ScrollView's only child. The screens are a grid of fourteen topic buttons, an in-app web page
 * for thirteen of the topics, and a six-question test whose steps each replace the one before.
 * onAttach stores the context and inflater, onCreateView builds the frame with hidden back and
 * skip buttons and the share dialog, and onActivityCreated puts the grid into the ScrollView, so
 * the methods depend on that lifecycle order. Topic buttons call callStar, while the fourteenth
 * button enters switchLayout, a step machine keyed by name that stores each answer as an int
 * preference and finally sums the answers into a score band. Each screen chooses its layout,
 * drawables and labels by comparing the stored langprefs preference first with langchi, then with
 * simplangchi, and otherwise falls back to English resources.
 */
package net.milevik.QuitSmoking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ccmc.button.CCMCFunctionButton;
import ccmc.button.CCMCHoverButton;
import ccmc.devices.CCMCPreferences;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

/**
 * Fragment whose fields are shared by lifecycle callbacks, click Runnables and radio-group
 * listeners. Because Runnables run later on clicks, a field such as back or mRadioGroup may point
 * to a different view when a Runnable fires than when it was created. A maintainer reassigning any
 * of these fields changes what every later screen touches, not only the current one.
 */
public class Tab3 extends Fragment {

    /**
     * Application context stored in onAttach. Every CCMCPreferences read and write in this class
     * and the FirebaseAnalytics lookup go through it, so it must be set before onCreateView makes
     * its first preference lookup. Keeping the application context instead of the activity means
     * the stored reference does not depend on the activity's own lifetime.
     */
    public Context m_context;

    /**
     * Inflater taken from the host activity and used for every screen built after onCreateView:
     * the topic grid, the web page and each test step. Each inflate call passes a null parent, so
     * the root element's layout_ attributes are not applied; the view gets ScrollView defaults
     * when addView attaches it.
     */
    LayoutInflater m_inflater;
    MainActivity mainActivity;
    /**
     * Kept only so getStringResourceByName can ask for the package name when resolving resource
     * names at runtime.
     */
    Activity mActivity;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Created in onCreateView and passed to shareDialog.registerCallback together with
     * shareCallback, so share results reach shareCallback through this manager.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    /**
     * shareLayout is found in the root view and hidden when the later test steps open. content
     * holds the inflated topic grid for the life of the view, so reloadScrollView can put the same
     * instance back instead of inflating and wiring it again.
     */
    private LinearLayout shareLayout,content;
    private String value = "";
    /**
     * The one container for every screen. Each switch clears it with removeAllViews before calling
     * addView, because a ScrollView accepts only one direct child and addView would throw while
     * another child is present.
     */
    ScrollView mScrollView;
    /**
     * Reassigned by each test step to the radio group of the page just inflated, rdg1 or rdg2. The
     * listeners read the group back through these fields, so after a switch the previous page's
     * group is no longer referenced here.
     */
    RadioGroup mRadioGroup,mRadioGroup2;

    /**
     * Id of the checked button in the current step's group, or -1 when none is checked, which is
     * the value RadioGroup reports for no selection. Steps set these to -1 on entry so that a new
     * page starts unanswered.
     */
    int radioGroupSelectId, radioGroupSelectId2;
    ImageView titlebar;
    /**
     * Starts as the root layout's back button. callStar reassigns it to the back button inside the
     * web page it inflates, so later setVisibility calls and listeners in switchLayout act on
     * whichever button was found last.
     */
    ImageButton back;
    /**
     * Root layout button. It is hidden from the start, and its first click action returns to the
     * topic grid. The test steps after test1 give it new click actions but keep it hidden.
     */
    ImageButton skip;
    ImageButton next;

    WebView mywebView;

    /**
     * Grid scroll offset that callStar records just before it detaches the grid.
     */
    int scrollY = 0;
    ArrayList<Bundle> arrayMsg;

    /**
     * isEng is set in onCreateView and is true for any language preference other than langchi,
     * including simplangchi. isFromQA chooses which branch getShareParams takes.
     */
    boolean isEng, isFromQA;

    /**
     * Runs before onCreateView, so the context, inflater and activity it stores are ready when the
     * view is built. The cast to MainActivity throws ClassCastException if some other activity
     * hosts this fragment.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        MainActivity ma = (MainActivity) activity;
        m_context = activity.getApplicationContext();

        // The activity's inflater is kept so that views built after onCreateView can be inflated
        // outside the inflater argument that onCreateView receives.
        m_inflater = activity.getLayoutInflater();

        mActivity = activity;
    }

    /**
     * Resolves a string resource by name at runtime. getIdentifier returns 0 when the app package
     * has no string of that name, and in that case the name itself is returned. A missing key such
     * as "AppNameKey_en" therefore shows up as that literal text instead of throwing. The method
     * needs mActivity from onAttach and an attached fragment for getResources and getString.
     */
    public String getStringResourceByName(String aString) {

        String packageName = mActivity.getPackageName();
        // A lookup by name is slower than using an R.string constant, and it finds a resource only
        // if the resource name matches exactly, including case.
        int resId = getResources().getIdentifier(aString, "string", packageName);
        if (resId == 0)
            return aString;
        else
            return getString(resId);
    }


    /**
     * Receives the outcome of shareDialog posts. All three outcomes only write to the debug log
     * under one tag, so a cancelled or failed share produces no on-screen message.
     */
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onCancel() {
            Log.d("HelloFacebook", "Canceled");
        }

        @Override
        public void onError(FacebookException error) {
            // The exception's toString, including its class name and message, is written into the
            // log line.
            Log.d("HelloFacebook", String.format("Error: %s", error.toString()));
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
     * Builds a share Bundle that describes the app itself, using the keys link, picture, name,
     * caption and description. Each text value is looked up by resource name. The _en variant is
     * used for any language preference other than langchi, so simplangchi also gets the _en names
     * here.
     */
    public Bundle getShareParamsInMain() {

        // The store page and the icon image are fixed addresses, used unchanged as the link and
        // picture entries.
        String link = "https://play.google.com/store/apps/details?id=net.milevik.QuitSmoking";
        String picture = "http://s1.studio.example/gamez/QuitSmokingAPNs/img/icon114r.png";

        String name = "";
        // The langprefs lookup defaults to langchi when the preference is unset, so a fresh
        // install takes the first branch. The same three-value check repeats before each text
        // value, and each time it reads the preference again.
        if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0)
            name = getStringResourceByName("AppNameKey");
        else
            name = getStringResourceByName("AppNameKey_en");
        String captionFormat = "";
        if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0)
            captionFormat = getStringResourceByName("InfoFormatKey");
        else
            captionFormat = getStringResourceByName("InfoFormatKey_en");

        // String.format puts the app name into the caption format's %s placeholder. If the format
        // resource is missing, getStringResourceByName returns the key name, which has no
        // placeholder, and String.format ignores the extra argument, so the caption is just that
        // key.
        String caption = String.format(captionFormat, name);

        String description = "";
        if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0)
            description = getStringResourceByName("InfoDescKey");
        else
            description = getStringResourceByName("InfoDescKey_en");

        // The returned Bundle uses the same five key names that getShareParams may write, so code
        // reading one result can read the other.
        Bundle params = new Bundle();

        params.putString("link", link);
        params.putString("picture", picture);
        params.putString("name", name);
        params.putString("caption", caption);
        params.putString("description", description);

        return params;
    }

    /**
     * Turns a message Bundle with MsgTitle, MsgContent, MsgLink and MsgImage into share
     * parameters. link is copied from MsgLink, and picture is built from the kImageLinkFormat
     * resource with the image name in its placeholder. Which name, caption and description are
     * used depends on isFromQA.
     */
    public Bundle getShareParams(Bundle bundle) {

        String name = bundle.getString("MsgTitle");
        String description = bundle.getString("MsgContent");
        String link = bundle.getString("MsgLink");
        String imageName = bundle.getString("MsgImage");
        String linkFormat = getStringResourceByName("kImageLinkFormat");
        // A missing MsgImage gives a null imageName, and String.format renders a null argument as
        // the text "null" inside the address instead of throwing.
        String picture = String.format(linkFormat, imageName);
        Bundle params = new Bundle();
        params.putString("link", link);
        params.putString("picture", picture);

        // QA branch: the title and MsgContent pass through unchanged, and the caption is the
        // AppNameKey resource. description may be null here and is still put into the bundle.
        if (isFromQA) {
            Bundle args = new Bundle();
            args.putString("name", name);
            args.putString("caption", getStringResourceByName("AppNameKey"));
            args.putString("description", description);
            params.putAll(args);
        } else {
            // In this branch the title must be non-null, because compareTo is called on it. A
            // title equal to the BenefitMsgTitle2Key string is replaced by the
            // BenefitMsgTitle2aKey string before it is stored.
            if (name.compareTo(getStringResourceByName("BenefitMsgTitle2Key")) == 0) {
                name = getStringResourceByName("BenefitMsgTitle2aKey");
            }
            // Here the description comes from the bundle's "description" key, not from MsgContent.
            // It is left out entirely when that key is absent, so a reader of the result must
            // allow for a missing description. The caption is a fixed site string.
            description = bundle.getString("description");
            Bundle args = new Bundle();
            args.putString("name", name);
            args.putString("caption", "www.tco.gov.hk");
            if (description != null)
                args.putString("description", description);
            // putAll copies every entry of args into params. None of args' keys is link or
            // picture, so nothing set earlier is replaced.
            params.putAll(args);
        }
        return params;
    }

    /**
     * Builds the fragment frame. The first check matches langchi, and also an unset preference,
     * because that lookup defaults to langchi. The second check compares against simplangchi, and
     * every other value uses the _en layout. The returned view becomes getView(), which
     * onActivityCreated later searches for scrollView1.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = null;

        if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0)
            rootView = inflater.inflate(R.layout.activity_tab3, container, false);
        else if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0)
            rootView = inflater.inflate(R.layout.activity_tab3_simchi, container, false);
        else
            rootView = inflater.inflate(R.layout.activity_tab3_en, container, false);


        // The analytics instance is stored in a field because callStar logs an event each time a
        // topic page is opened.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(Tab3.this.m_context);

        // The manager has to exist before registerCallback below, which ties shareCallback to it.
        callbackManager = CallbackManager.Factory.create();
        if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0)
            isEng = false;
        else
            isEng = true;


        // back, shareLayout and skip must exist in all three root layouts under these ids, because
        // each lookup result is used without a null check.
        back = (ImageButton) rootView.findViewById(R.id.back);
        // Back is hidden on the grid screen. callStar later shows the web page's own back button
        // instead of this one.
        back.setVisibility(View.GONE);
        back.setOnTouchListener(new CCMCHoverButton());
        // Content descriptions are the labels that accessibility services read aloud. They follow
        // the same three-way language choice as the layouts, and the two Chinese variants use the
        // same text for Back.
        if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0)
            back.setContentDescription("返回");
        else if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0)
            back.setContentDescription("返回");
        else
            back.setContentDescription("Back");
        shareLayout = (LinearLayout) rootView.findViewById(R.id.shareLayout);
        // The dialog is created with this fragment as its host, and registering the callback right
        // away means results from any later share reach shareCallback.
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, shareCallback);

        skip = (ImageButton) rootView.findViewById(R.id.skip);
        if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0)
            skip.setContentDescription("關閉");
        else if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0)
            skip.setContentDescription("关闭");
        else
            skip.setContentDescription("Close");
        skip.setVisibility(View.GONE);
        // CCMCHoverButton is installed as the touch listener and the CCMCFunctionButton below as
        // the click listener, so the two handle separate events on the same view.
        skip.setOnTouchListener(new CCMCHoverButton());
        // While the skip button is visible, its click restores the topic grid. Test steps from
        // test1a onward replace this action.
        Runnable r7 = new Runnable() {
            @Override
            public void run() {
                reloadScrollView();
            }
        };
        // initWithAction pairs the button with the Runnable, and the CCMCFunctionButton is then
        // set as the click listener. Most buttons in this class are wired with this same
        // three-line pattern. Setting a new click listener replaces the previous one, so later
        // rebinding fully swaps a button's action.
        CCMCFunctionButton fb7 = new CCMCFunctionButton();
        fb7.initWithAction(skip, r7);
        skip.setOnClickListener(fb7);
        return rootView;
    }

    /**
     * Replaces the topic grid with an in-app web page for topic index buttontag, 0 to 13. It logs
     * an analytics event, inflates info1_web, wires that page's back button to return to the grid,
     * and loads the address for the tag and language. It requires mScrollView from
     * onActivityCreated and m_inflater from onAttach, so it must not run before the grid exists.
     */
    public void callStar(final int buttontag, int action) {

        String url = "";

        if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0)
            url = "";
        else if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0)
            url = "";
        else
            url = "";

        // The tag is copied into a final local so that anonymous classes could capture it. It is
        // used for the analytics name and for choosing the page.
        final int tag = buttontag;
        final FirebaseAnalytics firebaseAnalytics = mFirebaseAnalytics;

        Bundle bundle = new Bundle();
        // Event names are counted from one. buttontag 0 logs craving_1, and buttontag 12 logs
        // craving_13. The empty bundle sends no event parameters.
        firebaseAnalytics.logEvent(String.format("craving_%d", tag + 1), bundle);

        // Inflated without a parent. It becomes the ScrollView's only child further down and stays
        // alive only while attached there.
        final LinearLayout content6 = (LinearLayout) m_inflater.inflate(R.layout.info1_web, null, false);

        // This reassigns the shared back field to this page's own button. From now on any code
        // that uses back acts on this button, not on the one from onCreateView.
        back = (ImageButton) content6.findViewById(R.id.back);
        back.setOnTouchListener(new CCMCHoverButton());
        if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0)
            back.setContentDescription("返回");
        else if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0)
            back.setContentDescription("返回");
        else
            back.setContentDescription("Back");
        // The next button gets the hover touch listener and a label, but no click action is bound
        // to it here.
        next = (ImageButton) content6.findViewById(R.id.next);
        next.setOnTouchListener(new CCMCHoverButton());

        // langchi and the fallback set language-specific background drawables. In the simplangchi
        // branch the background defined in the layout stays.
        if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            next.setBackgroundResource(R.drawable.wbutton_m_next);
            next.setContentDescription("下一個");
        } else if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0) {
            next.setContentDescription("下一个");
        } else {
            next.setBackgroundResource(R.drawable.wbutton_m_next_en);
            next.setContentDescription("Next");
        }


        // The offset is saved while the grid is still the child, before the next line detaches it.
        scrollY = mScrollView.getScrollY();

        // The grid is detached, not destroyed. The content field still holds it, and
        // reloadScrollView adds the same instance back with its listeners intact.
        mScrollView.removeAllViews();
        // Makes the page's back button visible. It is now the back field's target, so this is the
        // page's button, not the frame's.
        back.setVisibility(View.VISIBLE);

        // An initial scale of 1 together with overview mode and a wide viewport makes the page
        // open zoomed out so its full width fits the view.
        WebView webview = (WebView) content6.findViewById(R.id.webview);
        webview.setInitialScale(1);
        // JavaScript is turned on for the loaded page. The later setJavaScriptEnabled call sets
        // the same value again.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        // Scrollbars are drawn over the content and stay visible instead of fading.
        webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webview.setScrollbarFadingEnabled(false);
        webview.getSettings().setJavaScriptEnabled(true);

        // Logs the tag so the log shows which topic index reached this method.
        Log.d("buttontag", String.valueOf(tag));

        // Tags 0 to 12 open the same thirteen pages in every language; the addresses differ only
        // in their language path segment. Tag 13 loads an empty address, and any tag outside 0 to
        // 13 loads nothing, which leaves the WebView blank. For example, the eighth grid button
        // passes tag 7, which opens the quit-plan page at one anchor, and tag 8 opens the same
        // page at a second anchor.
        if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            if (tag == 0) {
                webview.loadUrl("https://www.livetobaccofree.hk/tc/reason-to-quit/health-hazards.html");
            } else if (tag == 1) {
                webview.loadUrl("https://www.livetobaccofree.hk/tc/reason-to-quit/secondhand-smoke.html");
            } else if (tag == 2) {
                webview.loadUrl("https://www.livetobaccofree.hk/tc/reason-to-quit/thirdhand-smoke.html");
            } else if (tag == 3) {
                webview.loadUrl("https://www.livetobaccofree.hk/tc/reason-to-quit/heated-tobacco-products.html");
            } else if (tag == 4) {
                webview.loadUrl("https://www.livetobaccofree.hk/tc/reason-to-quit/waterpipe-smoking.html");
            } else if (tag == 5) {
                webview.loadUrl("https://www.livetobaccofree.hk/tc/reason-to-quit/e-cigarette.html");
            } else if (tag == 6) {
                webview.loadUrl("https://www.livetobaccofree.hk/tc/reason-to-quit/beneits-of-quitting.html");
            } else if (tag == 7) {
                webview.loadUrl("https://www.livetobaccofree.hk/tc/make-a-quit-plan/make-a-quit-plan.html#s1");
            } else if (tag == 8) {
                webview.loadUrl("https://www.livetobaccofree.hk/tc/make-a-quit-plan/make-a-quit-plan.html#s2");
            } else if (tag == 9) {
                webview.loadUrl("https://www.livetobaccofree.hk/tc/free-quit-tools/drugs-to-help.html");
            } else if (tag == 10) {
                webview.loadUrl("https://www.livetobaccofree.hk/tc/reason-to-quit/common-misconceptions.html");
            } else if (tag == 11) {
                webview.loadUrl("https://www.livetobaccofree.hk/tc/free-quit-tools/free-cessation-services-content.html");
            } else if (tag == 12) {
                webview.loadUrl("https://www.livetobaccofree.hk/tc/free-quit-tools/free-cessation-services.html#s4");
            } else if (tag == 13) {
                webview.loadUrl("");
            }

        } else if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0) {

            // The simplangchi branch uses the same thirteen pages in the same tag order as the
            // first branch, in that language's section of the site.
            if (tag == 0) {
                webview.loadUrl("https://www.livetobaccofree.hk/sc/reason-to-quit/health-hazards.html");
            } else if (tag == 1) {
                webview.loadUrl("https://www.livetobaccofree.hk/sc/reason-to-quit/secondhand-smoke.html");
            } else if (tag == 2) {
                webview.loadUrl("https://www.livetobaccofree.hk/sc/reason-to-quit/thirdhand-smoke.html");
            } else if (tag == 3) {
                webview.loadUrl("https://www.livetobaccofree.hk/sc/reason-to-quit/heated-tobacco-products.html");
            } else if (tag == 4) {
                webview.loadUrl("https://www.livetobaccofree.hk/sc/reason-to-quit/waterpipe-smoking.html");
            } else if (tag == 5) {
                webview.loadUrl("https://www.livetobaccofree.hk/sc/reason-to-quit/e-cigarette.html");
            } else if (tag == 6) {
                webview.loadUrl("https://www.livetobaccofree.hk/sc/reason-to-quit/beneits-of-quitting.html");
            } else if (tag == 7) {
                webview.loadUrl("https://www.livetobaccofree.hk/sc/make-a-quit-plan/make-a-quit-plan.html#s1");
            } else if (tag == 8) {
                webview.loadUrl("https://www.livetobaccofree.hk/sc/make-a-quit-plan/make-a-quit-plan.html#s2");
            } else if (tag == 9) {
                webview.loadUrl("https://www.livetobaccofree.hk/sc/free-quit-tools/drugs-to-help.html");
            } else if (tag == 10) {
                webview.loadUrl("https://www.livetobaccofree.hk/sc/reason-to-quit/common-misconceptions.html");
            } else if (tag == 11) {
                webview.loadUrl("https://www.livetobaccofree.hk/sc/free-quit-tools/free-cessation-services-content.html");
            } else if (tag == 12) {
                webview.loadUrl("https://www.livetobaccofree.hk/sc/free-quit-tools/free-cessation-services.html#s4");
            } else if (tag == 13) {
                webview.loadUrl("");
            }

        } else {

            // The fallback branch uses the English pages, with tags in the same order.
            if (tag == 0) {
                webview.loadUrl("https://www.livetobaccofree.hk/en/reason-to-quit/health-hazards.html");
            } else if (tag == 1) {
                webview.loadUrl("https://www.livetobaccofree.hk/en/reason-to-quit/secondhand-smoke.html");
            } else if (tag == 2) {
                webview.loadUrl("https://www.livetobaccofree.hk/en/reason-to-quit/thirdhand-smoke.html");
            } else if (tag == 3) {
                webview.loadUrl("https://www.livetobaccofree.hk/en/reason-to-quit/heated-tobacco-products.html");
            } else if (tag == 4) {
                webview.loadUrl("https://www.livetobaccofree.hk/en/reason-to-quit/waterpipe-smoking.html");
            } else if (tag == 5) {
                webview.loadUrl("https://www.livetobaccofree.hk/en/reason-to-quit/e-cigarette.html");
            } else if (tag == 6) {
                webview.loadUrl("https://www.livetobaccofree.hk/en/reason-to-quit/beneits-of-quitting.html");
            } else if (tag == 7) {
                webview.loadUrl("https://www.livetobaccofree.hk/en/make-a-quit-plan/make-a-quit-plan.html#s1");
            } else if (tag == 8) {
                webview.loadUrl("https://www.livetobaccofree.hk/en/make-a-quit-plan/make-a-quit-plan.html#s2");
            } else if (tag == 9) {
                webview.loadUrl("https://www.livetobaccofree.hk/en/free-quit-tools/drugs-to-help.html");
            } else if (tag == 10) {
                webview.loadUrl("https://www.livetobaccofree.hk/en/reason-to-quit/common-misconceptions.html");
            } else if (tag == 11) {
                webview.loadUrl("https://www.livetobaccofree.hk/en/free-quit-tools/free-cessation-services-content.html");
            } else if (tag == 12) {
                webview.loadUrl("https://www.livetobaccofree.hk/en/free-quit-tools/free-cessation-services.html#s4");
            } else if (tag == 13) {
                webview.loadUrl("");
            }

        }


        // Back from the web page restores the topic grid. reloadScrollView clears the ScrollView,
        // which removes this page and its WebView.
        Runnable r101112 = new Runnable() {
            @Override
            public void run() {
                reloadScrollView();
            }
        };
        CCMCFunctionButton fb101112 = new CCMCFunctionButton();
        // Binding back's click here overrides any action the same button had before, because back
        // now refers to this newly inflated button.
        fb101112.initWithAction(back, r101112);
        back.setOnClickListener(fb101112);

        // The page is added after its address is set, and then the view scrolls to the top.
        mScrollView.addView(content6);
        // fullScroll and pageScroll toward FOCUS_UP both move to the top, so the new screen does
        // not inherit the grid's scroll offset. The same pair follows every screen switch in this
        // class.
        mScrollView.fullScroll(ScrollView.FOCUS_UP);
        mScrollView.pageScroll(ScrollView.FOCUS_UP);

    }

    /**
     * Opens a video by id, first through the vnd.youtube scheme, which an installed app may
     * handle. If no activity handles that Intent, startActivity throws ActivityNotFoundException,
     * and the same id is then opened as a web watch address. Both attempts need getActivity() to
     * be non-null, so the fragment must be attached. If the second Intent also has no handler, its
     * exception is not caught here.
     */
    public void openVideo(String videoid) {
        Log.e("Youtube", videoid);

        try {
            // The id is joined to the scheme as it is, so it must already be a bare video id with
            // no extra URI characters.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoid));
            getActivity().startActivity(intent);
        }
        catch (ActivityNotFoundException ex) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + videoid));
            getActivity().startActivity(intent);
        }
    }

    /**
     * Returns to the topic grid from any screen. It resets MainActivity's title for the current
     * language and puts the saved content view back as the only child. content must already exist,
     * so this works only after onActivityCreated. The grid returns with its earlier buttons and
     * listeners.
     */
    public void reloadScrollView() {

        if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0)
            MainActivity.title.setText("健康資訊");
        else if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0)
            MainActivity.title.setText("健康资讯");
        else
            MainActivity.title.setText("Health Info");

        // removeAllViews must come first, because content can be added only when it has no parent,
        // and the ScrollView holds a single child.
        mScrollView.removeAllViews();
        mScrollView.addView(content);

        mScrollView.fullScroll(ScrollView.FOCUS_UP);
        mScrollView.pageScroll(ScrollView.FOCUS_UP);
    }

    /**
     * Builds the topic grid once for each view creation. It runs after onCreateView, so getView()
     * is the root inflated there and scrollView1 can be found in it. The grid is inflated from one
     * of three language layouts, and its fourteen image buttons receive language images. Buttons
     * one to thirteen open web pages, and the fourteenth starts the test.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // mScrollView is first assigned here. callStar, reloadScrollView and switchLayout all use
        // it and would fail with a null field if called earlier.
        mScrollView = (ScrollView) getView().findViewById(R.id.scrollView1);

        if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            content = (LinearLayout) m_inflater.inflate(R.layout.c_anticontent, null, false);
            // MainActivity.title is a static TextView on the host. This class writes it when the
            // grid and the first test step are shown, and reloadScrollView writes it again on
            // return.
            MainActivity.title.setText("健康資訊");
        } else if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0) {
            content = (LinearLayout) m_inflater.inflate(R.layout.c_anticontent_simchi, null, false);
            MainActivity.title.setText("健康资讯");
        } else {
            content = (LinearLayout) m_inflater.inflate(R.layout.c_anticontent_en, null, false);
            MainActivity.title.setText("Health Info");
        }


        // These fourteen buttons and the fourteen captions below must exist in all three grid
        // layouts under these ids, because each result is used without a null check.
        ImageButton health1Button = (ImageButton) content.findViewById(R.id.imageButton1);
        ImageButton health2Button = (ImageButton) content.findViewById(R.id.imageButton2);
        ImageButton health3Button = (ImageButton) content.findViewById(R.id.imageButton3);
        ImageButton health4Button = (ImageButton) content.findViewById(R.id.imageButton4);

        ImageButton health5Button = (ImageButton) content.findViewById(R.id.imageButton5);
        ImageButton health6Button = (ImageButton) content.findViewById(R.id.imageButton6);
        ImageButton health7Button = (ImageButton) content.findViewById(R.id.imageButton7);
        ImageButton health8Button = (ImageButton) content.findViewById(R.id.imageButton8);

        ImageButton health9Button = (ImageButton) content.findViewById(R.id.imageButton9);
        ImageButton health10Button = (ImageButton) content.findViewById(R.id.imageButton10);
        ImageButton health11Button = (ImageButton) content.findViewById(R.id.imageButton11);
        ImageButton health12Button = (ImageButton) content.findViewById(R.id.imageButton12);
        ImageButton health13Button = (ImageButton) content.findViewById(R.id.imageButton13);
        ImageButton health14Button = (ImageButton) content.findViewById(R.id.imageButton14);


        TextView nv1 = (TextView) content.findViewById(R.id.text01);
        TextView nv2 = (TextView) content.findViewById(R.id.text02);
        TextView nv3 = (TextView) content.findViewById(R.id.text03);
        TextView nv4 = (TextView) content.findViewById(R.id.text04);
        TextView nv5 = (TextView) content.findViewById(R.id.text05);
        TextView nv6 = (TextView) content.findViewById(R.id.text06);
        TextView nv7 = (TextView) content.findViewById(R.id.text07);
        TextView nv8 = (TextView) content.findViewById(R.id.text08);
        TextView nv9 = (TextView) content.findViewById(R.id.text09);
        TextView nv10 = (TextView) content.findViewById(R.id.text10);
        TextView nv11 = (TextView) content.findViewById(R.id.text11);
        TextView nv12 = (TextView) content.findViewById(R.id.text12);
        TextView nv13 = (TextView) content.findViewById(R.id.text13);
        TextView nv14 = (TextView) content.findViewById(R.id.text14);

        float realScale = getResources().getConfiguration().fontScale;

        // langchi and simplangchi use the same drawables. Only the fallback switches to _en images
        // and replaces the captions with English text, so the two Chinese layouts keep the
        // captions defined in their own XML.
        if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {

            health1Button.setImageResource(R.drawable.health1);
            health2Button.setImageResource(R.drawable.health2);
            health3Button.setImageResource(R.drawable.health3);
            health4Button.setImageResource(R.drawable.health4);
            health5Button.setImageResource(R.drawable.health5);
            health6Button.setImageResource(R.drawable.health6);
            health7Button.setImageResource(R.drawable.health7);
            health8Button.setImageResource(R.drawable.health8);
            health9Button.setImageResource(R.drawable.health9);
            health10Button.setImageResource(R.drawable.health10);
            health11Button.setImageResource(R.drawable.health11);
            health12Button.setImageResource(R.drawable.health12);
            health13Button.setImageResource(R.drawable.health13);
            health14Button.setImageResource(R.drawable.health14);


        } else if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0) {

            health1Button.setImageResource(R.drawable.health1);
            health2Button.setImageResource(R.drawable.health2);
            health3Button.setImageResource(R.drawable.health3);
            health4Button.setImageResource(R.drawable.health4);
            health5Button.setImageResource(R.drawable.health5);
            health6Button.setImageResource(R.drawable.health6);
            health7Button.setImageResource(R.drawable.health7);
            health8Button.setImageResource(R.drawable.health8);
            health9Button.setImageResource(R.drawable.health9);
            health10Button.setImageResource(R.drawable.health10);
            health11Button.setImageResource(R.drawable.health11);
            health12Button.setImageResource(R.drawable.health12);
            health13Button.setImageResource(R.drawable.health13);
            health14Button.setImageResource(R.drawable.health14);


        } else {
            health1Button.setImageResource(R.drawable.health1_en);
            health2Button.setImageResource(R.drawable.health2_en);
            health3Button.setImageResource(R.drawable.health3_en);
            health4Button.setImageResource(R.drawable.health4_en);
            health5Button.setImageResource(R.drawable.health5_en);
            health6Button.setImageResource(R.drawable.health6_en);
            health7Button.setImageResource(R.drawable.health7_en);
            health8Button.setImageResource(R.drawable.health8_en);
            health9Button.setImageResource(R.drawable.health9_en);
            health10Button.setImageResource(R.drawable.health10_en);
            health11Button.setImageResource(R.drawable.health11_en);
            health12Button.setImageResource(R.drawable.health12_en);
            health13Button.setImageResource(R.drawable.health13_en);
            health14Button.setImageResource(R.drawable.health14_en);

            // Embedded \n characters break the captions over two or three lines, and the trailing
            // spaces on two captions pad their lines.
            nv1.setText("Health Hazards of \nSmoking");
            nv2.setText("Second hand \nSmoke    ");
            nv3.setText("Third hand \nSmoke   ");
            nv4.setText("Heated Tobacco \nProducts");
            nv5.setText("Waterpipe Smoking");
            nv6.setText("E-cigarette");
            nv7.setText("Benefits of Quitting");
            nv8.setText("Make a Quit Plan");
            nv9.setText("Tips to Stay Tobacco \nFree");
            nv10.setText("Drugs to Help \nYou Quit");
            nv11.setText("Common Misconceptions \non Quitting");
            nv12.setText("Free Cessation Services");
            nv13.setText("Free Delivery of \nSmoking Cessation \nMedication");
            nv14.setText("Nicotine Dependence \nTest");

        }

        // Button n calls callStar with tag n - 1. For example, the seventh button passes 6 and
        // logs craving_7. The second argument is 0 for all thirteen buttons.
        health1Button.setOnTouchListener(new CCMCHoverButton());
        Runnable r1 = new Runnable() {
            @Override
            public void run() {
                callStar(0, 0);
            }
        };
        CCMCFunctionButton fb1 = new CCMCFunctionButton();
        fb1.initWithAction(health1Button, r1);
        health1Button.setOnClickListener(fb1);

        health2Button.setOnTouchListener(new CCMCHoverButton());
        Runnable r2 = new Runnable() {
            @Override
            public void run() {
                callStar(1, 0);
            }
        };
        CCMCFunctionButton fb2 = new CCMCFunctionButton();
        fb2.initWithAction(health2Button, r2);
        health2Button.setOnClickListener(fb2);

        health3Button.setOnTouchListener(new CCMCHoverButton());
        Runnable r3 = new Runnable() {
            @Override
            public void run() {
                callStar(2, 0);
            }
        };
        CCMCFunctionButton fb3 = new CCMCFunctionButton();
        fb3.initWithAction(health3Button, r3);
        health3Button.setOnClickListener(fb3);


        health4Button.setOnTouchListener(new CCMCHoverButton());
        Runnable r4 = new Runnable() {
            @Override
            public void run() {
                callStar(3, 0);
            }
        };
        CCMCFunctionButton fb4 = new CCMCFunctionButton();
        fb4.initWithAction(health4Button, r4);
        health4Button.setOnClickListener(fb4);


        health5Button.setOnTouchListener(new CCMCHoverButton());
        Runnable r5 = new Runnable() {
            @Override
            public void run() {
                callStar(4, 0);
            }
        };
        CCMCFunctionButton fb5 = new CCMCFunctionButton();
        fb5.initWithAction(health5Button, r5);
        health5Button.setOnClickListener(fb5);


        health6Button.setOnTouchListener(new CCMCHoverButton());
        Runnable r6 = new Runnable() {
            @Override
            public void run() {
                callStar(5, 0);
            }
        };
        CCMCFunctionButton fb6 = new CCMCFunctionButton();
        fb6.initWithAction(health6Button, r6);
        health6Button.setOnClickListener(fb6);


        health7Button.setOnTouchListener(new CCMCHoverButton());
        Runnable r7 = new Runnable() {
            @Override
            public void run() {
                callStar(6, 0);
            }
        };
        CCMCFunctionButton fb7 = new CCMCFunctionButton();
        fb7.initWithAction(health7Button, r7);
        health7Button.setOnClickListener(fb7);


        health8Button.setOnTouchListener(new CCMCHoverButton());
        Runnable r8 = new Runnable() {
            @Override
            public void run() {
                callStar(7, 0);
            }
        };
        CCMCFunctionButton fb8 = new CCMCFunctionButton();
        fb8.initWithAction(health8Button, r8);
        health8Button.setOnClickListener(fb8);


        health9Button.setOnTouchListener(new CCMCHoverButton());
        Runnable r9 = new Runnable() {
            @Override
            public void run() {
                callStar(8, 0);
            }
        };
        CCMCFunctionButton fb9 = new CCMCFunctionButton();
        fb9.initWithAction(health9Button, r9);
        health9Button.setOnClickListener(fb9);


        health10Button.setOnTouchListener(new CCMCHoverButton());
        Runnable r10 = new Runnable() {
            @Override
            public void run() {
                callStar(9, 0);
            }
        };
        CCMCFunctionButton fb10 = new CCMCFunctionButton();
        fb10.initWithAction(health10Button, r10);
        health10Button.setOnClickListener(fb10);


        health11Button.setOnTouchListener(new CCMCHoverButton());
        Runnable r11 = new Runnable() {
            @Override
            public void run() {
                callStar(10, 0);
            }
        };
        CCMCFunctionButton fb11 = new CCMCFunctionButton();
        fb11.initWithAction(health11Button, r11);
        health11Button.setOnClickListener(fb11);


        health12Button.setOnTouchListener(new CCMCHoverButton());
        Runnable r12 = new Runnable() {
            @Override
            public void run() {
                callStar(11, 0);
            }
        };
        CCMCFunctionButton fb12 = new CCMCFunctionButton();
        fb12.initWithAction(health12Button, r12);
        health12Button.setOnClickListener(fb12);


        health13Button.setOnTouchListener(new CCMCHoverButton());
        Runnable r13 = new Runnable() {
            @Override
            public void run() {
                callStar(12, 0);
            }
        };
        CCMCFunctionButton fb13 = new CCMCFunctionButton();
        fb13.initWithAction(health13Button, r13);
        health13Button.setOnClickListener(fb13);
        // This second setOnTouchListener replaces the one set above, because a View keeps only one
        // touch listener. The button ends up with a fresh CCMCHoverButton.
        health13Button.setOnTouchListener(new CCMCHoverButton());


        // The fourteenth button opens no page. It starts the test at step test1, and the log line
        // records the press.
        health14Button.setOnTouchListener(new CCMCHoverButton());
        Runnable r14 = new Runnable() {
            @Override
            public void run() {
                Log.d("button14", "prees");
                switchLayout("test1");
            }
        };
        CCMCFunctionButton fb14 = new CCMCFunctionButton();
        fb14.initWithAction(health14Button, r14);
        health14Button.setOnClickListener(fb14);

        // The grid becomes the ScrollView's child. Adding it here, after all buttons are wired,
        // means the grid is complete when it is first shown.
        mScrollView.addView(content);

        mScrollView.fullScroll(ScrollView.FOCUS_UP);
        mScrollView.pageScroll(ScrollView.FOCUS_UP);


    }

    /**
     * Shows a modal notice for a known key. Only NDTNotAccept is handled, and any other key does
     * nothing. The title, message and button text follow the language preference. The positive
     * button's handler is empty; AlertDialog closes itself when that button is pressed, so the
     * user returns to the unanswered question.
     */
    public void callAlert(String str) {

        String message = "";
        String buttonLabel = "";
        String title = "";

        if (str.compareTo("NDTNotAccept") == 0) {
            if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                message = "請回答全部問題！";
                buttonLabel = "確定";
                title = "戒煙達人";

            } else if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0) {
                message = "请回答全部问题！";
                buttonLabel = "确定";
                title = "戒烟达人";
            } else {
                message = "Please answer all questions!";
                buttonLabel = "OK";
                title = "Nicotine Dependence Test";
            }


                // Builds the dialog with getActivity(), so the fragment must be attached when a
                // button click reaches this method.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setPositiveButton(buttonLabel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

                builder.show();



        }
    }

    /**
     * Runs the test as a chain of named steps: test1, test1a, test2, test2a, test3, test3a,
     * TestResult1. Each branch is a separate if on an exact string match, so one call builds one
     * screen, and an unknown name changes nothing beyond the log line. A step clears its own
     * stored answer, swaps the ScrollView child, binds the page's backalex button to the previous
     * step, and binds the forward button to the NDTNotAccept alert until its radio group reports a
     * checked button. Moves forward or back happen later in click Runnables, never by recursion
     * within this call.
     */
    public void switchLayout(String str) {

        Log.d("switchlayout1", str);

        if (str.compareTo("test1") == 0) {
            Bundle bundle = new Bundle();
            Log.d("switchlayout", "test1");

            // test1 clears both q1 and q2 because it leads into test1a, so going back from test1a
            // leaves both questions unanswered again. Answers q3 to q6 are not touched here and
            // are cleared when their own steps are entered.
            radioGroupSelectId = -1;
            radioGroupSelectId2 = -1;

            CCMCPreferences.setIntForKey(Tab3.this.m_context, getString(R.string.q1), -1);
            CCMCPreferences.setIntForKey(Tab3.this.m_context, getString(R.string.q2), -1);

            // Clearing first empties the ScrollView, so the grid or the previous step is detached
            // before the new page is added.
            mScrollView.removeAllViews();
            final LinearLayout content2;

            if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                content2 = (LinearLayout) m_inflater.inflate(R.layout.web_test1, null, false);
                // The page gets a white background in code, on top of whatever its layout sets.
                content2.setBackgroundColor(Color.WHITE);
                MainActivity.title.setText("煙癮測試");
            } else if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0) {
                content2 = (LinearLayout) m_inflater.inflate(R.layout.web_test1_simchi, null, false);
                content2.setBackgroundColor(Color.WHITE);
                MainActivity.title.setText("烟瘾测试");
            } else {
                content2 = (LinearLayout) m_inflater.inflate(R.layout.web_test1_en, null, false);
                content2.setBackgroundColor(Color.WHITE);
                // The English heading has an embedded line break so it spans two lines.
                MainActivity.title.setText("Nicotine\nDependence Test");
            }

            mScrollView.addView(content2);

            mScrollView.fullScroll(ScrollView.FOCUS_UP);
            mScrollView.pageScroll(ScrollView.FOCUS_UP);

            // back and skip stay hidden on every test page, and each page supplies its own
            // backalex button. back may be the web page's button left over from callStar, which is
            // not attached here.
            back.setVisibility(View.GONE);
            skip.setVisibility(View.GONE);

            // Back from the first question leaves the test and restores the grid. The cleared q1
            // and q2 preferences stay at -1.
            ImageButton backButton = (ImageButton) content2.findViewById(R.id.backalex);

            backButton.setOnTouchListener(new CCMCHoverButton());
            Runnable rb = new Runnable() {
                @Override
                public void run() {
                    reloadScrollView();
                }
            };
            CCMCFunctionButton fbb = new CCMCFunctionButton();
            fbb.initWithAction(backButton, rb);
            backButton.setOnClickListener(fbb);

            if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {

                // The three language branches here run identical code. imagePreview gets top and
                // bottom margins of -550 pixels, which shift it upward and let the view below
                // overlap it. backalex is forced to 80 by 80, 630 from the top and 30 from the
                // left. LayoutParams fields are raw pixels, so the on-screen position changes with
                // screen density. backalex's parent must be a RelativeLayout for the cast to
                // succeed.
                LinearLayout.LayoutParams imagePreviewparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                RelativeLayout imagePreviewLayout = (RelativeLayout)content2.findViewById(R.id.imagePreview);
                imagePreviewLayout.setBackgroundColor(Color.WHITE);
                imagePreviewparams.setMargins(0, -550, 0, -550);
                imagePreviewLayout.setLayoutParams(imagePreviewparams);


                ImageButton backButton1 = (ImageButton) content2.findViewById(R.id.backalex);
                RelativeLayout.LayoutParams itemsLayoutParams1 = (RelativeLayout.LayoutParams) backButton1.getLayoutParams();
                itemsLayoutParams1.height = 80;
                itemsLayoutParams1.width = 80;
                itemsLayoutParams1.topMargin = 630;
                itemsLayoutParams1.leftMargin = 30;
                backButton1.setLayoutParams(itemsLayoutParams1);


            } else if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0) {

                LinearLayout.LayoutParams imagePreviewparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                RelativeLayout imagePreviewLayout = (RelativeLayout)content2.findViewById(R.id.imagePreview);
                imagePreviewLayout.setBackgroundColor(Color.WHITE);
                imagePreviewparams.setMargins(0, -550, 0, -550);
                imagePreviewLayout.setLayoutParams(imagePreviewparams);


                ImageButton backButton1 = (ImageButton) content2.findViewById(R.id.backalex);
                RelativeLayout.LayoutParams itemsLayoutParams1 = (RelativeLayout.LayoutParams) backButton1.getLayoutParams();
                itemsLayoutParams1.height = 80;
                itemsLayoutParams1.width = 80;
                itemsLayoutParams1.topMargin = 630;
                itemsLayoutParams1.leftMargin = 30;
                backButton1.setLayoutParams(itemsLayoutParams1);

            }else {

                LinearLayout.LayoutParams imagePreviewparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                RelativeLayout imagePreviewLayout = (RelativeLayout)content2.findViewById(R.id.imagePreview);
                imagePreviewLayout.setBackgroundColor(Color.WHITE);
                imagePreviewparams.setMargins(0, -550, 0, -550);
                imagePreviewLayout.setLayoutParams(imagePreviewparams);


                ImageButton backButton1 = (ImageButton) content2.findViewById(R.id.backalex);
                RelativeLayout.LayoutParams itemsLayoutParams1 = (RelativeLayout.LayoutParams) backButton1.getLayoutParams();
                itemsLayoutParams1.height = 80;
                itemsLayoutParams1.width = 80;
                itemsLayoutParams1.topMargin = 630;
                itemsLayoutParams1.leftMargin = 30;
                backButton1.setLayoutParams(itemsLayoutParams1);

            }

            // Next starts bound to the NDTNotAccept alert, so pressing it before choosing an
            // answer only shows the alert.
            ImageButton testButton = (ImageButton) content2.findViewById(R.id.next);
            testButton.setOnTouchListener(new CCMCHoverButton());
            Runnable fbRunnable1 = new Runnable() {
                @Override
                public void run() {
                    callAlert("NDTNotAccept");
                }
            };
            CCMCFunctionButton fbFunctionButton1 = new CCMCFunctionButton();
            fbFunctionButton1.initWithAction(testButton, fbRunnable1);
            testButton.setOnClickListener(fbFunctionButton1);

            // These four buttons are captured by the listener below, which swaps their backgrounds
            // whenever the checked option changes.
            final RadioButton q1button1 = (RadioButton) content2.findViewById(R.id.radioButton1);
            final RadioButton q1button2 = (RadioButton) content2.findViewById(R.id.radioButton2);
            final RadioButton q1button3 = (RadioButton) content2.findViewById(R.id.radioButton3);
            final RadioButton q1button4 = (RadioButton) content2.findViewById(R.id.radioButton4);

            // Both groups are looked up on this page. The listener is attached only to rdg1, and
            // mRadioGroup2 is replaced when test1a opens.
            mRadioGroup = (RadioGroup) content2.findViewById(R.id.rdg1);
            mRadioGroup2 = (RadioGroup) content2.findViewById(R.id.rdg2);

            // Runs on every change of the checked button in rdg1. For q1 the stored score falls as
            // the option number rises: radioButton1 stores 3, radioButton2 stores 2, radioButton3
            // stores 1 and radioButton4 stores 0. The checked option gets its even-numbered
            // drawable and the others their odd-numbered ones. For example, choosing radioButton3
            // sets q3_img01, q3_img03, q3_img06 and q3_img07.
            mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {


                    switch (checkedId) {
                        case R.id.radioButton1:
                            CCMCPreferences.setIntForKey(Tab3.this.m_context, getString(R.string.q1), 3);

                            if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                                q1button1.setBackgroundResource(R.drawable.q3_img02);
                                q1button2.setBackgroundResource(R.drawable.q3_img03);
                                q1button3.setBackgroundResource(R.drawable.q3_img05);
                                q1button4.setBackgroundResource(R.drawable.q3_img07);
                            } else if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0) {
                                q1button1.setBackgroundResource(R.drawable.q3_img02_sc);
                                q1button2.setBackgroundResource(R.drawable.q3_img03_sc);
                                q1button3.setBackgroundResource(R.drawable.q3_img05_sc);
                                q1button4.setBackgroundResource(R.drawable.q3_img07_sc);

                            } else {
                                q1button1.setBackgroundResource(R.drawable.q3_img02_en);
                                q1button2.setBackgroundResource(R.drawable.q3_img03_en);
                                q1button3.setBackgroundResource(R.drawable.q3_img05_en);
                                q1button4.setBackgroundResource(R.drawable.q3_img07_en);

                            }

                            break;
                        case R.id.radioButton2:
                            CCMCPreferences.setIntForKey(Tab3.this.m_context, getString(R.string.q1), 2);
                            if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {

                                q1button1.setBackgroundResource(R.drawable.q3_img01);
                                q1button2.setBackgroundResource(R.drawable.q3_img04);
                                q1button3.setBackgroundResource(R.drawable.q3_img05);
                                q1button4.setBackgroundResource(R.drawable.q3_img07);

                            } else if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0) {

                                q1button1.setBackgroundResource(R.drawable.q3_img01_sc);
                                q1button2.setBackgroundResource(R.drawable.q3_img04_sc);
                                q1button3.setBackgroundResource(R.drawable.q3_img05_sc);
                                q1button4.setBackgroundResource(R.drawable.q3_img07_sc);

                            } else {
                                q1button1.setBackgroundResource(R.drawable.q3_img01_en);
                                q1button2.setBackgroundResource(R.drawable.q3_img04_en);
                                q1button3.setBackgroundResource(R.drawable.q3_img05_en);
                                q1button4.setBackgroundResource(R.drawable.q3_img07_en);

                            }

                            break;
                        case R.id.radioButton3:
                            CCMCPreferences.setIntForKey(Tab3.this.m_context, getString(R.string.q1), 1);
                            if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {

                                q1button1.setBackgroundResource(R.drawable.q3_img01);
                                q1button2.setBackgroundResource(R.drawable.q3_img03);
                                q1button3.setBackgroundResource(R.drawable.q3_img06);
                                q1button4.setBackgroundResource(R.drawable.q3_img07);

                            } else if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0) {

                                q1button1.setBackgroundResource(R.drawable.q3_img01_sc);
                                q1button2.setBackgroundResource(R.drawable.q3_img03_sc);
                                q1button3.setBackgroundResource(R.drawable.q3_img06_sc);
                                q1button4.setBackgroundResource(R.drawable.q3_img07_sc);

                            } else {

                                q1button1.setBackgroundResource(R.drawable.q3_img01_en);
                                q1button2.setBackgroundResource(R.drawable.q3_img03_en);
                                q1button3.setBackgroundResource(R.drawable.q3_img06_en);
                                q1button4.setBackgroundResource(R.drawable.q3_img07_en);

                            }

                            break;
                        case R.id.radioButton4:
                            CCMCPreferences.setIntForKey(Tab3.this.m_context, getString(R.string.q1), 0);
                            if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {

                                q1button1.setBackgroundResource(R.drawable.q3_img01);
                                q1button2.setBackgroundResource(R.drawable.q3_img03);
                                q1button3.setBackgroundResource(R.drawable.q3_img05);
                                q1button4.setBackgroundResource(R.drawable.q3_img08);

                            } else if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0) {

                                q1button1.setBackgroundResource(R.drawable.q3_img01_sc);
                                q1button2.setBackgroundResource(R.drawable.q3_img03_sc);
                                q1button3.setBackgroundResource(R.drawable.q3_img05_sc);
                                q1button4.setBackgroundResource(R.drawable.q3_img08_sc);

                            } else {

                                q1button1.setBackgroundResource(R.drawable.q3_img01_en);
                                q1button2.setBackgroundResource(R.drawable.q3_img03_en);
                                q1button3.setBackgroundResource(R.drawable.q3_img05_en);
                                q1button4.setBackgroundResource(R.drawable.q3_img08_en);

                            }

                            break;
                        // An id outside the four listed buttons writes no score and changes no
                        // drawables, but the gate below still sees it as checked.
                        default:
                            break;
                    }

                    // The gate reads the group's current state instead of relying on checkedId. If
                    // nothing is checked (-1), Next keeps the alert; otherwise Next is rebound to
                    // open test1a. Each change creates a new CCMCFunctionButton that replaces the
                    // previous click listener, so only the latest binding counts.
                    radioGroupSelectId = mRadioGroup.getCheckedRadioButtonId();
                    Log.e("Tab1", "ID: " + radioGroupSelectId);

                    if (radioGroupSelectId == -1) {


                        Runnable r1 = new Runnable() {
                            @Override
                            public void run() {
                                callAlert("NDTNotAccept");
                            }
                        };
                        CCMCFunctionButton fb1 = new CCMCFunctionButton();
                        fb1.initWithAction(testButton, r1);
                        testButton.setOnClickListener(fb1);

                    } else {
                        Runnable r1 = new Runnable() {
                            @Override
                            public void run() {
                                // The Runnable runs only when Next is clicked. At that point
                                // test1a clears q2 but keeps the q1 score written above.
                                switchLayout("test1a");
                            }
                        };
                        CCMCFunctionButton fb1 = new CCMCFunctionButton();
                        fb1.initWithAction(testButton, r1);
                        testButton.setOnClickListener(fb1);
                    }


                }
            });
        }


        // Second question, paired with test1. Only q2 is cleared here, so the q1 answer from test1
        // survives into the final sum.
        if (str.compareTo("test1a") == 0) {

            radioGroupSelectId = -1;
            radioGroupSelectId2 = -1;
            CCMCPreferences.setIntForKey(Tab3.this.m_context, getString(R.string.q2), -1);

            // The previous test1 page is detached, and its rdg1 listener no longer receives
            // changes because that page is gone from the screen.
            mScrollView.removeAllViews();
            LinearLayout content2a;

            if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                content2a = (LinearLayout) m_inflater.inflate(R.layout.web_test1a, null, false);
                content2a.setBackgroundColor(Color.WHITE);
            } else if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0) {
                content2a = (LinearLayout) m_inflater.inflate(R.layout.web_test1a_simchi, null, false);
                content2a.setBackgroundColor(Color.WHITE);
            } else {
                content2a = (LinearLayout) m_inflater.inflate(R.layout.web_test1a_en, null, false);
                content2a.setBackgroundColor(Color.WHITE);
            }


            // langchi and simplangchi use the same geometry as test1. The fallback uses a bottom
            // margin of -650 and a larger 100 by 100 back button placed 600 from the top.
            if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                LinearLayout.LayoutParams imagePreviewparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                RelativeLayout imagePreviewLayout = (RelativeLayout)content2a.findViewById(R.id.imagePreview);
                imagePreviewparams.setMargins(0, -550, 0, -550);
                imagePreviewLayout.setLayoutParams(imagePreviewparams);
                imagePreviewLayout.setBackgroundColor(Color.WHITE);


                ImageButton backButton1 = (ImageButton) content2a.findViewById(R.id.backalex);
                RelativeLayout.LayoutParams itemsLayoutParams1 = (RelativeLayout.LayoutParams) backButton1.getLayoutParams();
                itemsLayoutParams1.height = 80;
                itemsLayoutParams1.width = 80;
                itemsLayoutParams1.topMargin = 630;
                itemsLayoutParams1.leftMargin = 30;
                backButton1.setLayoutParams(itemsLayoutParams1);

            } else if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0) {
                LinearLayout.LayoutParams imagePreviewparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                RelativeLayout imagePreviewLayout = (RelativeLayout)content2a.findViewById(R.id.imagePreview);
                imagePreviewparams.setMargins(0, -550, 0, -550);
                imagePreviewLayout.setLayoutParams(imagePreviewparams);
                imagePreviewLayout.setBackgroundColor(Color.WHITE);


                ImageButton backButton1 = (ImageButton) content2a.findViewById(R.id.backalex);
                RelativeLayout.LayoutParams itemsLayoutParams1 = (RelativeLayout.LayoutParams) backButton1.getLayoutParams();
                itemsLayoutParams1.height = 80;
                itemsLayoutParams1.width = 80;
                itemsLayoutParams1.topMargin = 630;
                itemsLayoutParams1.leftMargin = 30;
                backButton1.setLayoutParams(itemsLayoutParams1);

            } else {
                LinearLayout.LayoutParams imagePreviewparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                RelativeLayout imagePreviewLayout = (RelativeLayout)content2a.findViewById(R.id.imagePreview);
                imagePreviewparams.setMargins(0, -550, 0, -650);
                imagePreviewLayout.setLayoutParams(imagePreviewparams);
                imagePreviewLayout.setBackgroundColor(Color.WHITE);


                ImageButton backButton1 = (ImageButton) content2a.findViewById(R.id.backalex);
                RelativeLayout.LayoutParams itemsLayoutParams1 = (RelativeLayout.LayoutParams) backButton1.getLayoutParams();
                itemsLayoutParams1.height = 100;
                itemsLayoutParams1.width = 100;
                itemsLayoutParams1.topMargin = 600;
                itemsLayoutParams1.leftMargin = 30;
                backButton1.setLayoutParams(itemsLayoutParams1);

            }


            // The page is added before its buttons are wired, which is fine because the listeners
            // are installed only a few lines later on the same thread.
            mScrollView.addView(content2a);

            mScrollView.fullScroll(ScrollView.FOCUS_UP);
            mScrollView.pageScroll(ScrollView.FOCUS_UP);


            back.setVisibility(View.GONE);
            skip.setVisibility(View.GONE);

            // backalex here goes back to test1, which clears q1 and q2 again, so both must be
            // answered again.
            ImageButton backButton = (ImageButton) content2a.findViewById(R.id.backalex);
            backButton.setOnTouchListener(new CCMCHoverButton());
            Runnable ra1 = new Runnable() {
                @Override
                public void run() {
                    switchLayout("test1");
                }
            };
            CCMCFunctionButton fba1 = new CCMCFunctionButton();
            fba1.initWithAction(backButton, ra1);
            backButton.setOnClickListener(fba1);

            // The hidden skip button gets a new label and, below, new click actions, as does back.
            // Both stay GONE on this page, so neither can be pressed while it is shown.
            if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                skip.setContentDescription("關閉");
            } else if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0) {
                skip.setContentDescription("关闭");
            } else {
                skip.setContentDescription("Close");
            }

            Runnable ra11 = new Runnable() {
                @Override
                public void run() {
                    switchLayout("Question1");
                }
            };
            CCMCFunctionButton fba11 = new CCMCFunctionButton();
            fba11.initWithAction(back, ra11);
            back.setOnClickListener(fba11);

            Runnable ra12 = new Runnable() {
                @Override
                public void run() {
                    switchLayout("MakeDecision");
                }
            };
            CCMCFunctionButton fba12 = new CCMCFunctionButton();
            fba12.initWithAction(skip, ra12);
            skip.setOnClickListener(fba12);


            // The forward button must exist under id next in every test1a layout.
            ImageButton testButton = (ImageButton) content2a.findViewById(R.id.next);

            if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0)
                testButton.setContentDescription("下一頁");
            else if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0)
                testButton.setContentDescription("下一页");
            else
                testButton.setContentDescription("Next");

            // When the system font scale is above 1, the button is drawn at 1.2 times its size.
            // Scaling changes only the drawing, not the space the layout reserves, so the enlarged
            // button can overlap its neighbours.
            if (getResources().getConfiguration().fontScale > 1) {
                testButton.setScaleX(1.2f);
                testButton.setScaleY(1.2f);
            } else {
                testButton.setScaleX(1.0f);
                testButton.setScaleY(1.0f);
            }

            testButton.setOnTouchListener(new CCMCHoverButton());
            Runnable r11a = new Runnable() {
                @Override
                public void run() {
                    callAlert("NDTNotAccept");
                }
            };
            CCMCFunctionButton fb11a = new CCMCFunctionButton();
            fb11a.initWithAction(testButton, r11a);
            testButton.setOnClickListener(fb11a);

            final RadioButton q1button11 = (RadioButton) content2a.findViewById(R.id.radioButton1);
            final RadioButton q1button21 = (RadioButton) content2a.findViewById(R.id.radioButton2);

            // Only rdg2 is used on this page. The checked id is kept in radioGroupSelectId2,
            // separate from the rdg1 id kept for test1.
            mRadioGroup2 = (RadioGroup) content2a.findViewById(R.id.rdg2);

            // q2 has two options: radioButton1 stores 1 and radioButton2 stores 0. The q4
            // drawables follow the same pattern, with the checked option getting the even-numbered
            // image. Any checked answer rebinds Next to test2.
            mRadioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    switch (checkedId) {
                        case R.id.radioButton1:

                            CCMCPreferences.setIntForKey(Tab3.this.m_context, getString(R.string.q2), 1);

                            if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                                q1button11.setBackgroundResource(R.drawable.q4_img02);
                                q1button21.setBackgroundResource(R.drawable.q4_img03);
                            } else if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0) {
                                q1button11.setBackgroundResource(R.drawable.q4_img02_sc);
                                q1button21.setBackgroundResource(R.drawable.q4_img03_sc);
                            } else {

                                q1button11.setBackgroundResource(R.drawable.q4_img02_en);
                                q1button21.setBackgroundResource(R.drawable.q4_img03_en);
                            }

                            break;
                        case R.id.radioButton2:
                            CCMCPreferences.setIntForKey(Tab3.this.m_context, getString(R.string.q2), 0);
                            if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                                q1button11.setBackgroundResource(R.drawable.q4_img01);
                                q1button21.setBackgroundResource(R.drawable.q4_img04);
                            } else if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0) {
                                q1button11.setBackgroundResource(R.drawable.q4_img01_sc);
                                q1button21.setBackgroundResource(R.drawable.q4_img04_sc);
                            } else {
                                q1button11.setBackgroundResource(R.drawable.q4_img01_en);
                                q1button21.setBackgroundResource(R.drawable.q4_img04_en);
                            }

                            break;

                        default:
                            break;
                    }

                    // The rule matches test1: -1 keeps the alert, and any checked button moves
                    // forward. Re-checking the same option rebinds the same target again.
                    radioGroupSelectId2 = mRadioGroup2.getCheckedRadioButtonId();
                    Log.e("Tab1", "ID: " + radioGroupSelectId2);

                    if (radioGroupSelectId2 == -1) {

                        Runnable r11a = new Runnable() {
                            @Override
                            public void run() {
                                callAlert("NDTNotAccept");
                            }
                        };
                        CCMCFunctionButton fb11a = new CCMCFunctionButton();
                        fb11a.initWithAction(testButton, r11a);
                        testButton.setOnClickListener(fb11a);


                    } else {
                        Runnable R11b = new Runnable() {
                            @Override
                            public void run() {

                                switchLayout("test2");
                            }
                        };
                        CCMCFunctionButton fb11b = new CCMCFunctionButton();
                        fb11b.initWithAction(testButton, R11b);
                        testButton.setOnClickListener(fb11b);
                    }

                }
            });


        }

        // From this step on, each step also writes false to finishedSetup and hides shareLayout.
        // q3 is cleared on entry, and only radioGroupSelectId is reset, which is the id that this
        // page's rdg1 listener updates.
        if (str.compareTo("test2") == 0) {

            CCMCPreferences.setBoolForKey(Tab3.this.m_context, getString(R.string.finishedSetup), false);
            shareLayout.setVisibility(View.GONE);

            radioGroupSelectId = -1;

            CCMCPreferences.setIntForKey(Tab3.this.m_context, getString(R.string.q3), -1);

            mScrollView.removeAllViews();
            LinearLayout content3;

            if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                content3 = (LinearLayout) m_inflater.inflate(R.layout.web_test2, null, false);

            } else if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0) {
                content3 = (LinearLayout) m_inflater.inflate(R.layout.web_test2_simchi, null, false);
            } else {
                content3 = (LinearLayout) m_inflater.inflate(R.layout.web_test2_en, null, false);
            }


            // The langchi branch uses a top margin of -555 and every other language -550. Both use
            // a -800 bottom margin and the standard 80 by 80 backalex 630 from the top.
            if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                LinearLayout.LayoutParams imagePreviewparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                RelativeLayout imagePreviewLayout = (RelativeLayout)content3.findViewById(R.id.imagePreview);
                imagePreviewparams.setMargins(0, -555, 0, -800);
                imagePreviewLayout.setLayoutParams(imagePreviewparams);
                imagePreviewLayout.setBackgroundColor(Color.WHITE);


                ImageButton backButton1 = (ImageButton) content3.findViewById(R.id.backalex);
                RelativeLayout.LayoutParams itemsLayoutParams1 = (RelativeLayout.LayoutParams) backButton1.getLayoutParams();
                itemsLayoutParams1.height = 80;
                itemsLayoutParams1.width = 80;
                itemsLayoutParams1.topMargin = 630;
                itemsLayoutParams1.leftMargin = 30;
                backButton1.setLayoutParams(itemsLayoutParams1);

            } else {
                LinearLayout.LayoutParams imagePreviewparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                RelativeLayout imagePreviewLayout = (RelativeLayout)content3.findViewById(R.id.imagePreview);
                imagePreviewparams.setMargins(0, -550, 0, -800);
                imagePreviewLayout.setLayoutParams(imagePreviewparams);
                imagePreviewLayout.setBackgroundColor(Color.WHITE);

                ImageButton backButton1 = (ImageButton) content3.findViewById(R.id.backalex);
                RelativeLayout.LayoutParams itemsLayoutParams1 = (RelativeLayout.LayoutParams) backButton1.getLayoutParams();
                itemsLayoutParams1.height = 80;
                itemsLayoutParams1.width = 80;
                itemsLayoutParams1.topMargin = 630;
                itemsLayoutParams1.leftMargin = 30;
                backButton1.setLayoutParams(itemsLayoutParams1);

            }

            // This step does not call the fullScroll and pageScroll pair after adding its page, so
            // the ScrollView keeps whatever offset it had.
            mScrollView.addView(content3);

            ImageButton backButton = (ImageButton) content3.findViewById(R.id.backalex);
            backButton.setOnTouchListener(new CCMCHoverButton());
            Runnable r23 = new Runnable() {
                @Override
                public void run() {
                    Log.e("devbackq3","q3back");
                    switchLayout("test1a");
                }
            };
            back.setVisibility(View.GONE);
            skip.setVisibility(View.GONE);

            // Back returns to test1a, which clears q2 but keeps q3. q3 is cleared again whenever
            // test2 is entered.
            Runnable ra1 = new Runnable() {
                @Override
                public void run() {
                    switchLayout("test1a");
                }
            };
            CCMCFunctionButton fba1 = new CCMCFunctionButton();
            fba1.initWithAction(backButton, ra1);
            backButton.setOnClickListener(fba1);


            Runnable ra12 = new Runnable() {
                @Override
                public void run() {
                    switchLayout("MakeDecision");
                }
            };
            CCMCFunctionButton fba12 = new CCMCFunctionButton();
            fba12.initWithAction(skip, ra12);
            skip.setOnClickListener(fba12);

            // The forward button gets the same label, font-scale enlargement and initial alert
            // binding as the one on test1a.
            ImageButton testButton = (ImageButton) content3.findViewById(R.id.next);

            if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0)
                testButton.setContentDescription("下一頁");
            else if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0)
                testButton.setContentDescription("下一页");
            else
                testButton.setContentDescription("Next");

            if (getResources().getConfiguration().fontScale > 1) {
                testButton.setScaleX(1.2f);
                testButton.setScaleY(1.2f);
            } else {
                testButton.setScaleX(1.0f);
                testButton.setScaleY(1.0f);
            }
            testButton.setOnTouchListener(new CCMCHoverButton());
            Runnable r21 = new Runnable() {
                @Override
                public void run() {
                    callAlert("NDTNotAccept");
                }
            };
            CCMCFunctionButton fb21 = new CCMCFunctionButton();
            fb21.initWithAction(testButton, r21);
            testButton.setOnClickListener(fb21);

            final RadioButton q2button1 = (RadioButton) content3.findViewById(R.id.radioButton1);
            final RadioButton q2button2 = (RadioButton) content3.findViewById(R.id.radioButton2);

            mRadioGroup = (RadioGroup) content3.findViewById(R.id.rdg1);

            // q3 has two options: radioButton1 stores 1 and radioButton2 stores 0, with q5
            // drawables for the checked and unchecked states. A checked answer rebinds Next to
            // test2a.
            mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    switch (checkedId) {
                        case R.id.radioButton1:

                            CCMCPreferences.setIntForKey(Tab3.this.m_context, getString(R.string.q3), 1);
                            if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                                q2button1.setBackgroundResource(R.drawable.q5_img02);
                                q2button2.setBackgroundResource(R.drawable.q5_img03);
                            } else if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0) {
                                q2button1.setBackgroundResource(R.drawable.q5_img02_sc);
                                q2button2.setBackgroundResource(R.drawable.q5_img03_sc);
                            } else {
                                q2button1.setBackgroundResource(R.drawable.q5_img02_en);
                                q2button2.setBackgroundResource(R.drawable.q5_img03_en);
                            }

                            break;
                        case R.id.radioButton2:
                            CCMCPreferences.setIntForKey(Tab3.this.m_context, getString(R.string.q3), 0);
                            if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                                q2button1.setBackgroundResource(R.drawable.q5_img01);
                                q2button2.setBackgroundResource(R.drawable.q5_img04);
                            } else if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0) {
                                q2button1.setBackgroundResource(R.drawable.q5_img01_sc);
                                q2button2.setBackgroundResource(R.drawable.q5_img04_sc);
                            } else {
                                q2button1.setBackgroundResource(R.drawable.q5_img01_en);
                                q2button2.setBackgroundResource(R.drawable.q5_img04_en);
                            }
                            break;
                        default:
                            break;
                    }
                    radioGroupSelectId = mRadioGroup.getCheckedRadioButtonId();
                    Log.e("Tab1", "ID: " + radioGroupSelectId);

                    if (radioGroupSelectId == -1) {

                        Runnable r21 = new Runnable() {
                            @Override
                            public void run() {
                                callAlert("NDTNotAccept");
                            }
                        };
                        CCMCFunctionButton fb21 = new CCMCFunctionButton();
                        fb21.initWithAction(testButton, r21);
                        testButton.setOnClickListener(fb21);


                    } else {
                        Runnable r23 = new Runnable() {
                            @Override
                            public void run() {

                                switchLayout("test2a");
                            }
                        };
                        CCMCFunctionButton fb23 = new CCMCFunctionButton();
                        fb23.initWithAction(testButton, r23);
                        testButton.setOnClickListener(fb23);
                    }

                }
            });
        }

        // Fourth question, using rdg2 and q4. In every language this page uses smaller offsets
        // than the others: margins of -280 and -500, and backalex 350 from the top.
        if (str.compareTo("test2a") == 0) {

            CCMCPreferences.setBoolForKey(Tab3.this.m_context, getString(R.string.finishedSetup), false);
            shareLayout.setVisibility(View.GONE);

            radioGroupSelectId2 = -1;
            CCMCPreferences.setIntForKey(Tab3.this.m_context, getString(R.string.q4), -1);

            mScrollView.removeAllViews();
            LinearLayout content3a;


            if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                content3a = (LinearLayout) m_inflater.inflate(R.layout.web_test2a, null, false);

            } else if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0) {
                content3a = (LinearLayout) m_inflater.inflate(R.layout.web_test2a_simchi, null, false);
            } else {
                content3a = (LinearLayout) m_inflater.inflate(R.layout.web_test2a_en, null, false);
            }


            if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                LinearLayout.LayoutParams imagePreviewparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                RelativeLayout imagePreviewLayout = (RelativeLayout)content3a.findViewById(R.id.imagePreview);
                imagePreviewparams.setMargins(0, -280, 0, -500);
                imagePreviewLayout.setLayoutParams(imagePreviewparams);
                imagePreviewLayout.setBackgroundColor(Color.WHITE);


                ImageButton backButton1 = (ImageButton) content3a.findViewById(R.id.backalex);
                RelativeLayout.LayoutParams itemsLayoutParams1 = (RelativeLayout.LayoutParams) backButton1.getLayoutParams();
                itemsLayoutParams1.height = 80;
                itemsLayoutParams1.width = 80;
                itemsLayoutParams1.topMargin = 350;
                itemsLayoutParams1.leftMargin = 30;
                backButton1.setLayoutParams(itemsLayoutParams1);

            } else if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0) {
                LinearLayout.LayoutParams imagePreviewparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                RelativeLayout imagePreviewLayout = (RelativeLayout)content3a.findViewById(R.id.imagePreview);
                imagePreviewparams.setMargins(0, -280, 0, -500);
                imagePreviewLayout.setLayoutParams(imagePreviewparams);
                imagePreviewLayout.setBackgroundColor(Color.WHITE);


                ImageButton backButton1 = (ImageButton) content3a.findViewById(R.id.backalex);
                RelativeLayout.LayoutParams itemsLayoutParams1 = (RelativeLayout.LayoutParams) backButton1.getLayoutParams();
                itemsLayoutParams1.height = 80;
                itemsLayoutParams1.width = 80;
                itemsLayoutParams1.topMargin = 350;
                itemsLayoutParams1.leftMargin = 30;
                backButton1.setLayoutParams(itemsLayoutParams1);

            } else {
                LinearLayout.LayoutParams imagePreviewparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                RelativeLayout imagePreviewLayout = (RelativeLayout)content3a.findViewById(R.id.imagePreview);
                imagePreviewparams.setMargins(0, -280, 0, -500);
                imagePreviewLayout.setLayoutParams(imagePreviewparams);
                imagePreviewLayout.setBackgroundColor(Color.WHITE);


                ImageButton backButton1 = (ImageButton) content3a.findViewById(R.id.backalex);
                RelativeLayout.LayoutParams itemsLayoutParams1 = (RelativeLayout.LayoutParams) backButton1.getLayoutParams();
                itemsLayoutParams1.height = 80;
                itemsLayoutParams1.width = 80;
                itemsLayoutParams1.topMargin = 350;
                itemsLayoutParams1.leftMargin = 30;
                backButton1.setLayoutParams(itemsLayoutParams1);

            }


            // The page scrolls to the top after it is added, because test2 may have left the
            // ScrollView at an offset.
            mScrollView.addView(content3a);

            mScrollView.fullScroll(ScrollView.FOCUS_UP);
            mScrollView.pageScroll(ScrollView.FOCUS_UP);


            ImageButton backButton = (ImageButton) content3a.findViewById(R.id.backalex);
            backButton.setOnTouchListener(new CCMCHoverButton());

            Runnable ra23 = new Runnable() {
                @Override
                public void run() {
                    Log.e("devbackq3","q3back");
                    switchLayout("test2");
                }
            };


            back.setVisibility(View.GONE);
            skip.setVisibility(View.GONE);

            // Back returns to test2, which clears q3 again and sets finishedSetup to false once
            // more.
            Runnable ra1 = new Runnable() {
                @Override
                public void run() {
                    switchLayout("test2");
                }
            };
            CCMCFunctionButton fba1 = new CCMCFunctionButton();
            fba1.initWithAction(backButton, ra1);
            backButton.setOnClickListener(fba1);


            Runnable ra12 = new Runnable() {
                @Override
                public void run() {
                    switchLayout("MakeDecision");
                }
            };
            CCMCFunctionButton fba12 = new CCMCFunctionButton();
            fba12.initWithAction(skip, ra12);
            skip.setOnClickListener(fba12);

            ImageButton testButton = (ImageButton) content3a.findViewById(R.id.next);

            if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0)
                testButton.setContentDescription("下一頁");
            else if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0)
                testButton.setContentDescription("下一页");
            else
                testButton.setContentDescription("Next");

            if (getResources().getConfiguration().fontScale > 1) {
                testButton.setScaleX(1.2f);
                testButton.setScaleY(1.2f);
            } else {
                testButton.setScaleX(1.0f);
                testButton.setScaleY(1.0f);
            }
            testButton.setOnTouchListener(new CCMCHoverButton());
            Runnable r21 = new Runnable() {
                @Override
                public void run() {
                    callAlert("NDTNotAccept");
                }
            };
            CCMCFunctionButton fb21 = new CCMCFunctionButton();
            fb21.initWithAction(testButton, r21);
            testButton.setOnClickListener(fb21);

            // rdg2 is looked up before the two buttons the listener captures, and all three must
            // exist in every test2a layout.
            mRadioGroup2 = (RadioGroup) content3a.findViewById(R.id.rdg2);
            final RadioButton q3button1 = (RadioButton) content3a.findViewById(R.id.radioButton1);
            final RadioButton q3button2 = (RadioButton) content3a.findViewById(R.id.radioButton2);

            // q4 has two options: radioButton1 stores 1 and radioButton2 stores 0. The simplangchi
            // branch uses the same q6 drawables as langchi. A checked answer rebinds Next to
            // test3.
            mRadioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    switch (checkedId) {
                        case R.id.radioButton1:

                            CCMCPreferences.setIntForKey(Tab3.this.m_context, getString(R.string.q4), 1);

                            if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                                q3button1.setBackgroundResource(R.drawable.q6_img02);
                                q3button2.setBackgroundResource(R.drawable.q6_img03);
                            } else if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0) {
                                q3button1.setBackgroundResource(R.drawable.q6_img02);
                                q3button2.setBackgroundResource(R.drawable.q6_img03);
                            } else {
                                q3button1.setBackgroundResource(R.drawable.q6_img02_en);
                                q3button2.setBackgroundResource(R.drawable.q6_img03_en);
                            }


                            break;
                        case R.id.radioButton2:
                            CCMCPreferences.setIntForKey(Tab3.this.m_context, getString(R.string.q4), 0);
                            if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                                q3button1.setBackgroundResource(R.drawable.q6_img01);
                                q3button2.setBackgroundResource(R.drawable.q6_img04);
                            } else if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0) {
                                q3button1.setBackgroundResource(R.drawable.q6_img01);
                                q3button2.setBackgroundResource(R.drawable.q6_img04);
                            } else {
                                q3button1.setBackgroundResource(R.drawable.q6_img01_en);
                                q3button2.setBackgroundResource(R.drawable.q6_img04_en);
                            }
                            break;
                        default:
                            break;
                    }
                    radioGroupSelectId2 = mRadioGroup2.getCheckedRadioButtonId();
                    Log.e("Tab1", "ID: " + radioGroupSelectId2);

                    if (radioGroupSelectId2 == -1) {
                        Runnable r21 = new Runnable() {
                            @Override
                            public void run() {
                                callAlert("NDTNotAccept");
                            }
                        };
                        CCMCFunctionButton fb21 = new CCMCFunctionButton();
                        fb21.initWithAction(testButton, r21);
                        testButton.setOnClickListener(fb21);

                    } else {
                        Runnable r23 = new Runnable() {
                            @Override
                            public void run() {

                                switchLayout("test3");
                            }
                        };
                        CCMCFunctionButton fb23 = new CCMCFunctionButton();
                        fb23.initWithAction(testButton, r23);
                        testButton.setOnClickListener(fb23);
                    }

                }
            });
        }

        // Fifth question, using rdg1 and q5. Both selection ids are reset, and all three languages
        // share margins of -556 and -650 with backalex 630 from the top.
        if (str.compareTo("test3") == 0) {

            CCMCPreferences.setBoolForKey(Tab3.this.m_context, getString(R.string.finishedSetup), false);
            shareLayout.setVisibility(View.GONE);

            radioGroupSelectId = -1;
            radioGroupSelectId2 = -1;
            CCMCPreferences.setIntForKey(Tab3.this.m_context, getString(R.string.q5), -1);

            mScrollView.removeAllViews();
            LinearLayout content4;

            if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                content4 = (LinearLayout) m_inflater.inflate(R.layout.web_test3, null, false);

            } else if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0) {
                content4 = (LinearLayout) m_inflater.inflate(R.layout.web_test3_simchi, null, false);
            } else {
                content4 = (LinearLayout) m_inflater.inflate(R.layout.web_test3_en, null, false);
            }


            if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                LinearLayout.LayoutParams imagePreviewparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                RelativeLayout imagePreviewLayout = (RelativeLayout)content4.findViewById(R.id.imagePreview);
                imagePreviewparams.setMargins(0, -556, 0, -650);
                imagePreviewLayout.setLayoutParams(imagePreviewparams);
                imagePreviewLayout.setBackgroundColor(Color.WHITE);


                ImageButton backButton1 = (ImageButton) content4.findViewById(R.id.backalex);
                RelativeLayout.LayoutParams itemsLayoutParams1 = (RelativeLayout.LayoutParams) backButton1.getLayoutParams();
                itemsLayoutParams1.height = 80;
                itemsLayoutParams1.width = 80;
                itemsLayoutParams1.topMargin = 630;
                itemsLayoutParams1.leftMargin = 30;
                backButton1.setLayoutParams(itemsLayoutParams1);

            } else if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0) {
                LinearLayout.LayoutParams imagePreviewparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                RelativeLayout imagePreviewLayout = (RelativeLayout)content4.findViewById(R.id.imagePreview);
                imagePreviewparams.setMargins(0, -556, 0, -650);
                imagePreviewLayout.setLayoutParams(imagePreviewparams);
                imagePreviewLayout.setBackgroundColor(Color.WHITE);


                ImageButton backButton1 = (ImageButton) content4.findViewById(R.id.backalex);
                RelativeLayout.LayoutParams itemsLayoutParams1 = (RelativeLayout.LayoutParams) backButton1.getLayoutParams();
                itemsLayoutParams1.height = 80;
                itemsLayoutParams1.width = 80;
                itemsLayoutParams1.topMargin = 630;
                itemsLayoutParams1.leftMargin = 30;
                backButton1.setLayoutParams(itemsLayoutParams1);

            } else {
                LinearLayout.LayoutParams imagePreviewparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                RelativeLayout imagePreviewLayout = (RelativeLayout)content4.findViewById(R.id.imagePreview);
                imagePreviewparams.setMargins(0, -556, 0, -650);
                imagePreviewLayout.setLayoutParams(imagePreviewparams);
                imagePreviewLayout.setBackgroundColor(Color.WHITE);


                ImageButton backButton1 = (ImageButton) content4.findViewById(R.id.backalex);
                RelativeLayout.LayoutParams itemsLayoutParams1 = (RelativeLayout.LayoutParams) backButton1.getLayoutParams();
                itemsLayoutParams1.height = 80;
                itemsLayoutParams1.width = 80;
                itemsLayoutParams1.topMargin = 630;
                itemsLayoutParams1.leftMargin = 30;
                backButton1.setLayoutParams(itemsLayoutParams1);

            }


            mScrollView.addView(content4);

            mScrollView.fullScroll(ScrollView.FOCUS_UP);
            mScrollView.pageScroll(ScrollView.FOCUS_UP);

            ImageButton backButton = (ImageButton) content4.findViewById(R.id.backalex);
            backButton.setOnTouchListener(new CCMCHoverButton());

            Runnable ra34 = new Runnable() {
                @Override
                public void run() {
                    Log.e("devbackq3","q3back");
                    switchLayout("test2a");
                }
            };


            back.setVisibility(View.GONE);
            skip.setVisibility(View.GONE);

            // Back returns to test2a, which clears q4 again.
            Runnable ra1 = new Runnable() {
                @Override
                public void run() {
                    switchLayout("test2a");
                }
            };
            CCMCFunctionButton fba1 = new CCMCFunctionButton();
            fba1.initWithAction(backButton, ra1);
            backButton.setOnClickListener(fba1);


            Runnable ra12 = new Runnable() {
                @Override
                public void run() {
                    switchLayout("MakeDecision");
                }
            };
            CCMCFunctionButton fba12 = new CCMCFunctionButton();
            fba12.initWithAction(skip, ra12);
            skip.setOnClickListener(fba12);

            ImageButton testButton = (ImageButton) content4.findViewById(R.id.next);

            if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0)
                testButton.setContentDescription("下一頁");
            else if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0)
                testButton.setContentDescription("下一页");
            else
                testButton.setContentDescription("Next");

            if (getResources().getConfiguration().fontScale > 1) {
                testButton.setScaleX(1.2f);
                testButton.setScaleY(1.2f);
            } else {
                testButton.setScaleX(1.0f);
                testButton.setScaleY(1.0f);
            }
            testButton.setOnTouchListener(new CCMCHoverButton());
            Runnable r31n = new Runnable() {
                @Override
                public void run() {
                    callAlert("NDTNotAccept");
                }
            };
            CCMCFunctionButton fb31 = new CCMCFunctionButton();
            fb31.initWithAction(testButton, r31n);
            testButton.setOnClickListener(fb31);

            final RadioButton q4button1 = (RadioButton) content4.findViewById(R.id.radioButton1);
            final RadioButton q4button2 = (RadioButton) content4.findViewById(R.id.radioButton2);
            RadioButton q4button3 = (RadioButton) content4.findViewById(R.id.radioButton3);
            RadioButton q4button4 = (RadioButton) content4.findViewById(R.id.radioButton4);

            mRadioGroup = (RadioGroup) content4.findViewById(R.id.rdg1);

            // q5 has two options: radioButton1 stores 1 and radioButton2 stores 0, with q7
            // drawables shared by langchi and simplangchi. A checked answer rebinds Next to
            // test3a.
            mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    switch (checkedId) {
                        case R.id.radioButton1:

                            CCMCPreferences.setIntForKey(Tab3.this.m_context, getString(R.string.q5), 1);

                            if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                                q4button1.setBackgroundResource(R.drawable.q7_img02);
                                q4button2.setBackgroundResource(R.drawable.q7_img03);
                            } else if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0) {
                                q4button1.setBackgroundResource(R.drawable.q7_img02);
                                q4button2.setBackgroundResource(R.drawable.q7_img03);
                            } else {
                                q4button1.setBackgroundResource(R.drawable.q7_img02_en);
                                q4button2.setBackgroundResource(R.drawable.q7_img03_en);
                            }

                            break;
                        case R.id.radioButton2:
                            CCMCPreferences.setIntForKey(Tab3.this.m_context, getString(R.string.q5), 0);
                            if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                                q4button1.setBackgroundResource(R.drawable.q7_img01);
                                q4button2.setBackgroundResource(R.drawable.q7_img04);
                            } else if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0) {
                                q4button1.setBackgroundResource(R.drawable.q7_img01);
                                q4button2.setBackgroundResource(R.drawable.q7_img04);
                            } else {
                                q4button1.setBackgroundResource(R.drawable.q7_img01_en);
                                q4button2.setBackgroundResource(R.drawable.q7_img04_en);
                            }
                            break;
                        default:
                            break;
                    }
                    radioGroupSelectId = mRadioGroup.getCheckedRadioButtonId();
                    Log.e("Tab1", "ID: " + radioGroupSelectId);

                    // With nothing checked, Next is bound again to a Runnable that shows the
                    // NDTNotAccept alert.
                    if (radioGroupSelectId == -1) {

                        Runnable r31a = new Runnable() {
                            @Override
                            public void run() {
                                callAlert("NDTNotAccept");
                            }
                        };
                        CCMCFunctionButton fb31n = new CCMCFunctionButton();
                        fb31n.initWithAction(testButton, r31n);
                        testButton.setOnClickListener(fb31n);

                    } else {
                        Runnable r33 = new Runnable() {
                            @Override
                            public void run() {

                                switchLayout("test3a");
                            }
                        };
                        CCMCFunctionButton fb33 = new CCMCFunctionButton();
                        fb33.initWithAction(testButton, r33);
                        testButton.setOnClickListener(fb33);
                    }

                }
            });
        }

        // Last question, using rdg2 and q6. The forward button on this page has id submit instead
        // of next, and it leads to the results.
        if (str.compareTo("test3a") == 0) {

            CCMCPreferences.setBoolForKey(Tab3.this.m_context, getString(R.string.finishedSetup), false);
            shareLayout.setVisibility(View.GONE);

            radioGroupSelectId2 = -1;
            CCMCPreferences.setIntForKey(Tab3.this.m_context, getString(R.string.q6), -1);

            mScrollView.removeAllViews();
            LinearLayout content4a;

            if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                content4a = (LinearLayout) m_inflater.inflate(R.layout.web_test3a, null, false);
            } else if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0) {
                content4a = (LinearLayout) m_inflater.inflate(R.layout.web_test3a_simchi, null, false);
            } else {
                content4a = (LinearLayout) m_inflater.inflate(R.layout.web_test3a_en, null, false);
            }


            if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                LinearLayout.LayoutParams imagePreviewparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                RelativeLayout imagePreviewLayout = (RelativeLayout)content4a.findViewById(R.id.imagePreview);
                // All three languages use margins of -555 and -530, with the standard backalex
                // size and position.
                imagePreviewparams.setMargins(0, -555, 0, -530);
                imagePreviewLayout.setLayoutParams(imagePreviewparams);
                imagePreviewLayout.setBackgroundColor(Color.WHITE);


                ImageButton backButton1 = (ImageButton) content4a.findViewById(R.id.backalex);
                RelativeLayout.LayoutParams itemsLayoutParams1 = (RelativeLayout.LayoutParams) backButton1.getLayoutParams();
                itemsLayoutParams1.height = 80;
                itemsLayoutParams1.width = 80;
                itemsLayoutParams1.topMargin = 630;
                itemsLayoutParams1.leftMargin = 30;
                backButton1.setLayoutParams(itemsLayoutParams1);

            } else if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0) {
                LinearLayout.LayoutParams imagePreviewparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                RelativeLayout imagePreviewLayout = (RelativeLayout)content4a.findViewById(R.id.imagePreview);
                imagePreviewparams.setMargins(0, -555, 0, -530);
                imagePreviewLayout.setLayoutParams(imagePreviewparams);
                imagePreviewLayout.setBackgroundColor(Color.WHITE);


                ImageButton backButton1 = (ImageButton) content4a.findViewById(R.id.backalex);
                RelativeLayout.LayoutParams itemsLayoutParams1 = (RelativeLayout.LayoutParams) backButton1.getLayoutParams();
                itemsLayoutParams1.height = 80;
                itemsLayoutParams1.width = 80;
                itemsLayoutParams1.topMargin = 630;
                itemsLayoutParams1.leftMargin = 30;
                backButton1.setLayoutParams(itemsLayoutParams1);

            } else {
                LinearLayout.LayoutParams imagePreviewparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                RelativeLayout imagePreviewLayout = (RelativeLayout)content4a.findViewById(R.id.imagePreview);
                imagePreviewparams.setMargins(0, -555, 0, -530);
                imagePreviewLayout.setLayoutParams(imagePreviewparams);
                imagePreviewLayout.setBackgroundColor(Color.WHITE);


                ImageButton backButton1 = (ImageButton) content4a.findViewById(R.id.backalex);
                RelativeLayout.LayoutParams itemsLayoutParams1 = (RelativeLayout.LayoutParams) backButton1.getLayoutParams();
                itemsLayoutParams1.height = 80;
                itemsLayoutParams1.width = 80;
                itemsLayoutParams1.topMargin = 630;
                itemsLayoutParams1.leftMargin = 30;
                backButton1.setLayoutParams(itemsLayoutParams1);

            }


            mScrollView.addView(content4a);

            mScrollView.fullScroll(ScrollView.FOCUS_UP);
            mScrollView.pageScroll(ScrollView.FOCUS_UP);


            ImageButton backButton = (ImageButton) content4a.findViewById(R.id.backalex);
            backButton.setOnTouchListener(new CCMCHoverButton());

            Runnable ra41 = new Runnable() {
                @Override
                public void run() {
                    Log.e("devbackq3","q3back");
                    switchLayout("test3");
                }
            };


            back.setVisibility(View.GONE);
            skip.setVisibility(View.GONE);


            // Back returns to test3, which clears q5 again.
            Runnable ra1 = new Runnable() {
                @Override
                public void run() {
                    switchLayout("test3");
                }
            };
            CCMCFunctionButton fba1 = new CCMCFunctionButton();
            fba1.initWithAction(backButton, ra1);
            backButton.setOnClickListener(fba1);

            Runnable ra12 = new Runnable() {
                @Override
                public void run() {
                    switchLayout("MakeDecision");
                }
            };
            CCMCFunctionButton fba12 = new CCMCFunctionButton();
            fba12.initWithAction(skip, ra12);
            skip.setOnClickListener(fba12);


            // The submit button gets the same language label, font-scale enlargement and initial
            // alert binding as the next buttons on earlier steps.
            ImageButton submitButton = (ImageButton) content4a.findViewById(R.id.submit);

            if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0)
                submitButton.setContentDescription("提交");
            else if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0)
                submitButton.setContentDescription("提交");
            else
                submitButton.setContentDescription("Submit");

            if (getResources().getConfiguration().fontScale > 1) {
                submitButton.setScaleX(1.2f);
                submitButton.setScaleY(1.2f);
            } else {
                submitButton.setScaleX(1.0f);
                submitButton.setScaleY(1.0f);
            }
            submitButton.setOnTouchListener(new CCMCHoverButton());
            Runnable r3141 = new Runnable() {
                @Override
                public void run() {
                    callAlert("NDTNotAccept");
                }
            };
            CCMCFunctionButton fb3141 = new CCMCFunctionButton();
            fb3141.initWithAction(submitButton, r3141);
            submitButton.setOnClickListener(fb3141);

            final RadioButton q5button1 = (RadioButton) content4a.findViewById(R.id.radioButton1);
            final RadioButton q5button2 = (RadioButton) content4a.findViewById(R.id.radioButton2);

            final RadioButton q5button3 = (RadioButton) content4a.findViewById(R.id.radioButton3);
            final RadioButton q5button4 = (RadioButton) content4a.findViewById(R.id.radioButton4);

            mRadioGroup2 = (RadioGroup) content4a.findViewById(R.id.rdg2);

            // q6 scores like q1: radioButton1 to radioButton4 store 3, 2, 1 and 0, with q8
            // drawables. A checked answer rebinds submit to TestResult1.
            mRadioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    switch (checkedId) {
                        case R.id.radioButton1:

                            CCMCPreferences.setIntForKey(Tab3.this.m_context, getString(R.string.q6), 3);

                            if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                                q5button1.setBackgroundResource(R.drawable.q8_img02);
                                q5button2.setBackgroundResource(R.drawable.q8_img03);
                                q5button3.setBackgroundResource(R.drawable.q8_img05);
                                q5button4.setBackgroundResource(R.drawable.q8_img07);
                            } else if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0) {
                                q5button1.setBackgroundResource(R.drawable.q8_img02);
                                q5button2.setBackgroundResource(R.drawable.q8_img03);
                                q5button3.setBackgroundResource(R.drawable.q8_img05);
                                q5button4.setBackgroundResource(R.drawable.q8_img07);
                            } else {
                                q5button1.setBackgroundResource(R.drawable.q8_img02_en);
                                q5button2.setBackgroundResource(R.drawable.q8_img03_en);
                                q5button3.setBackgroundResource(R.drawable.q8_img05_en);
                                q5button4.setBackgroundResource(R.drawable.q8_img07_en);
                            }


                            break;
                        case R.id.radioButton2:
                            CCMCPreferences.setIntForKey(Tab3.this.m_context, getString(R.string.q6), 2);
                            if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                                q5button1.setBackgroundResource(R.drawable.q8_img01);
                                q5button2.setBackgroundResource(R.drawable.q8_img04);
                                q5button3.setBackgroundResource(R.drawable.q8_img05);
                                q5button4.setBackgroundResource(R.drawable.q8_img07);
                            } else if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0) {
                                q5button1.setBackgroundResource(R.drawable.q8_img01);
                                q5button2.setBackgroundResource(R.drawable.q8_img04);
                                q5button3.setBackgroundResource(R.drawable.q8_img05);
                                q5button4.setBackgroundResource(R.drawable.q8_img07);
                            } else {
                                q5button1.setBackgroundResource(R.drawable.q8_img01_en);
                                q5button2.setBackgroundResource(R.drawable.q8_img04_en);
                                q5button3.setBackgroundResource(R.drawable.q8_img05_en);
                                q5button4.setBackgroundResource(R.drawable.q8_img07_en);
                            }
                            break;
                        case R.id.radioButton3:

                            CCMCPreferences.setIntForKey(Tab3.this.m_context, getString(R.string.q6), 1);

                            if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                                q5button1.setBackgroundResource(R.drawable.q8_img01);
                                q5button2.setBackgroundResource(R.drawable.q8_img03);
                                q5button3.setBackgroundResource(R.drawable.q8_img06);
                                q5button4.setBackgroundResource(R.drawable.q8_img07);
                            } else if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0) {
                                q5button1.setBackgroundResource(R.drawable.q8_img01);
                                q5button2.setBackgroundResource(R.drawable.q8_img03);
                                q5button3.setBackgroundResource(R.drawable.q8_img06);
                                q5button4.setBackgroundResource(R.drawable.q8_img07);
                            } else {
                                q5button1.setBackgroundResource(R.drawable.q8_img01_en);
                                q5button2.setBackgroundResource(R.drawable.q8_img03_en);
                                q5button3.setBackgroundResource(R.drawable.q8_img06_en);
                                q5button4.setBackgroundResource(R.drawable.q8_img07_en);
                            }


                            break;
                        case R.id.radioButton4:
                            CCMCPreferences.setIntForKey(Tab3.this.m_context, getString(R.string.q6), 0);
                            if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                                q5button1.setBackgroundResource(R.drawable.q8_img01);
                                q5button2.setBackgroundResource(R.drawable.q8_img03);
                                q5button3.setBackgroundResource(R.drawable.q8_img05);
                                q5button4.setBackgroundResource(R.drawable.q8_img08);
                            } else if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0) {
                                q5button1.setBackgroundResource(R.drawable.q8_img01);
                                q5button2.setBackgroundResource(R.drawable.q8_img03);
                                q5button3.setBackgroundResource(R.drawable.q8_img05);
                                q5button4.setBackgroundResource(R.drawable.q8_img08);
                            } else {
                                q5button1.setBackgroundResource(R.drawable.q8_img01_en);
                                q5button2.setBackgroundResource(R.drawable.q8_img03_en);
                                q5button3.setBackgroundResource(R.drawable.q8_img05_en);
                                q5button4.setBackgroundResource(R.drawable.q8_img08_en);
                            }

                            break;

                        default:
                            break;
                    }

                    radioGroupSelectId2 = mRadioGroup2.getCheckedRadioButtonId();
                    Log.e("Tab1", "ID: " + radioGroupSelectId2);

                    if (radioGroupSelectId2 == -1) {

                        Runnable r41a = new Runnable() {
                            @Override
                            public void run() {
                                callAlert("NDTNotAccept");
                            }
                        };
                        CCMCFunctionButton fb41a = new CCMCFunctionButton();
                        fb41a.initWithAction(submitButton, r41a);
                        submitButton.setOnClickListener(fb41a);


                    } else {

                        Runnable r41b = new Runnable() {
                            @Override
                            public void run() {

                                switchLayout("TestResult1");
                            }
                        };
                        CCMCFunctionButton fb41b = new CCMCFunctionButton();
                        fb41b.initWithAction(submitButton, r41b);
                        submitButton.setOnClickListener(fb41b);


                    }

                }
            });

        }

        // Shows the score band. No answer is cleared here; the six q preferences are summed as
        // stored. Each earlier step clears its own key on entry and blocks its forward button
        // until a radio button is checked, so reaching this step through submit follows a pass
        // through all six questions.
        if (str.compareTo("TestResult1") == 0) {

            radioGroupSelectId = -1;
            radioGroupSelectId2 = -1;

            mScrollView.removeAllViews();

            // Only contentInternal is added to the ScrollView below.
            LinearLayout contentResult1 = (LinearLayout) m_inflater.inflate(R.layout.web_testresult1, null, false);


            LinearLayout contentInternal;
            // langchi and simplangchi inflate _internal result layouts, while the fallback
            // inflates web_testresult1_en. The suggestion, resultText, textContent and contine
            // views must exist in all three.
            if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                contentInternal = (LinearLayout) m_inflater.inflate(R.layout.web_testresult1_internal, null, false);
                contentInternal.setBackgroundColor(Color.WHITE);
            } else if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0) {
                contentInternal = (LinearLayout) m_inflater.inflate(R.layout.web_testresult1_internal_simchi, null, false);
                contentInternal.setBackgroundColor(Color.WHITE);
            } else {
                contentInternal = (LinearLayout) m_inflater.inflate(R.layout.web_testresult1_en, null, false);
                contentInternal.setBackgroundColor(Color.WHITE);
            }


            // setTextSize with a single float uses scaled pixels (sp), so the user's font scale
            // still applies. The size is 15 for langchi and simplangchi and 13 otherwise.
            if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                TextView suggestion = (TextView) contentInternal.findViewById(R.id.suggestion);
                suggestion.setTextSize(15);
            } else if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0) {
                TextView suggestion = (TextView) contentInternal.findViewById(R.id.suggestion);
                suggestion.setTextSize(15);
            } else {
                TextView suggestion = (TextView) contentInternal.findViewById(R.id.suggestion);
                suggestion.setTextSize(13);
            }


            mScrollView.addView(contentInternal);

            mScrollView.fullScroll(ScrollView.FOCUS_UP);
            mScrollView.pageScroll(ScrollView.FOCUS_UP);


            back.setVisibility(View.GONE);
            skip.setVisibility(View.GONE);

            // The contine button returns to the topic grid. The stored answers stay in preferences
            // until the next test run clears them step by step.
            ImageButton continueButton = (ImageButton) contentInternal.findViewById(R.id.contine);
            continueButton.setOnTouchListener(new CCMCHoverButton());

            Runnable ra1a = new Runnable() {
                @Override
                public void run() {
                    reloadScrollView();
                }
            };
            CCMCFunctionButton fba1a = new CCMCFunctionButton();
            fba1a.initWithAction(continueButton, ra1a);
            continueButton.setOnClickListener(fba1a);

            // The sum ranges from 0 to 10, because q1 and q6 each add 0 to 3 and q2 to q5 each add
            // 0 or 1. A key that was never written adds its default of -1. For example, answers of
            // 3, 1, 0, 1, 0 and 1 sum to 6, which falls in the high band.
            int scoreSum = CCMCPreferences.getIntForKey(Tab3.this.m_context, getString(R.string.q1), -1)
                    + CCMCPreferences.getIntForKey(Tab3.this.m_context, getString(R.string.q2), -1)
                    + CCMCPreferences.getIntForKey(Tab3.this.m_context, getString(R.string.q3), -1)
                    + CCMCPreferences.getIntForKey(Tab3.this.m_context, getString(R.string.q4), -1)
                    + CCMCPreferences.getIntForKey(Tab3.this.m_context, getString(R.string.q5), -1)
                    + CCMCPreferences.getIntForKey(Tab3.this.m_context, getString(R.string.q6), -1);

            TextView resultText = (TextView) contentInternal.findViewById(R.id.resultText);
            TextView suggestion = (TextView) contentInternal.findViewById(R.id.suggestion);
            WebView textContent = (WebView) contentInternal.findViewById(R.id.textContent);


            // Bands: 6 or more is high, 4 or 5 is medium, and 3 or less is low, so every int falls
            // in exactly one band. The two Chinese branches take both the heading and the advice
            // from string resources, and LinkMovementMethod makes links inside the advice text
            // clickable.
            if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                if (scoreSum >= 6) {
                    resultText.setText(R.string.result_High);
                    suggestion.setText(R.string.result_High_message);
                    suggestion.setMovementMethod(LinkMovementMethod.getInstance());

                } else if (scoreSum >= 4 && scoreSum <= 5) {
                    resultText.setText(R.string.result_Medium);
                    suggestion.setText(R.string.result_Medium_message);
                    suggestion.setMovementMethod(LinkMovementMethod.getInstance());


                } else if (scoreSum <= 3) {
                    resultText.setText(R.string.result_Low);
                    suggestion.setText(R.string.result_Low_message);
                    suggestion.setMovementMethod(LinkMovementMethod.getInstance());

                }
            } else if (CCMCPreferences.getStringForKey(Tab3.this.m_context, getString(R.string.langprefs), getString(R.string.simplangchi)).compareTo(getString(R.string.simplangchi)) == 0) {
                if (scoreSum >= 6) {
                    resultText.setText(R.string.result_High_simchi);
                    suggestion.setText(R.string.result_High_message_simchi);
                    suggestion.setMovementMethod(LinkMovementMethod.getInstance());

                } else if (scoreSum >= 4 && scoreSum <= 5) {
                    resultText.setText(R.string.result_Medium_simchi);
                    suggestion.setText(R.string.result_Medium_message_simchi);
                    suggestion.setMovementMethod(LinkMovementMethod.getInstance());


                } else if (scoreSum <= 3) {
                    resultText.setText(R.string.result_Low_simchi);
                    suggestion.setText(R.string.result_Low_message_simchi);
                    suggestion.setMovementMethod(LinkMovementMethod.getInstance());

                }
            } else {
                // The English branch also fills the textContent WebView with an HTML paragraph
                // that contains a tel: phone link and a link to the cessation services page,
                // styled inline with a 14px font and a fixed text colour.
                if (scoreSum >= 6) {
                    resultText.setText(R.string.result_High_en);
                    suggestion.setText(R.string.result_High_message_en);

                    WebView web = (WebView) contentInternal.findViewById(R.id.textContent);

                    StringBuilder sb = new StringBuilder();
                    sb.append("<html>");
                    sb.append("<body>");
                    sb.append("<p align=\"justify\"" + "   style=\"margin-left:2px;margin-right:0px;color:rgb(0, 61, 102);font-size:14px;\">");
                    sb.append("To avoid suffering from serious tobacco-related diseases, you must quit smoking now! Using the right smoking cessation medication will help you quit smoking successfully! Please call Quitline <a href='tel:1833183'>1833183</a> or click <a href='https://www.livetobaccofree.hk/en/free-quit-tools/free-cessation-services.html'>here</a> now for free smoking cessation services.");
                    sb.append("</p>");
                    sb.append("</body>");
                    sb.append("</html>");


                    // loadData takes the markup built in code, with the given MIME type and
                    // encoding.
                    web.loadData(sb.toString(), "text/html", "utf-8");

                } else if (scoreSum >= 4 && scoreSum <= 5) {
                    resultText.setText(R.string.result_Medium_en);
                    suggestion.setText(R.string.result_Medium_message_en);

                    WebView web1 = (WebView) contentInternal.findViewById(R.id.textContent);

                    StringBuilder sb = new StringBuilder();
                    sb.append("<html>");
                    sb.append("<body>");
                    sb.append("<p align=\"justify\"" + "   style=\"margin-left:2px;margin-right:0px;color:rgb(0, 61, 102);font-size:14px;\">");
                    sb.append("Your daily life is affected by tobacco addiction. Using the right smoking cessation medication will help you quit smoking successfully! Please call Quitline <a href='tel:1833183'>1833183</a> or click <a href='https://www.livetobaccofree.hk/en/free-quit-tools/free-cessation-services.html'>here</a> now for free smoking cessation services.");
                    sb.append("</p>");
                    sb.append("</body>");
                    sb.append("</html>");


                    web1.loadData(sb.toString(), "text/html", "utf-8");

                } else if (scoreSum <= 3) {
                    // In the low band only the heading and the WebView text are set, and
                    // suggestion keeps the text from its layout.
                    resultText.setText(R.string.result_Low_en);
                    WebView web2 = (WebView) contentInternal.findViewById(R.id.textContent);

                    StringBuilder sb = new StringBuilder();
                    sb.append("<html>");
                    sb.append("<body>");
                    sb.append("<p align=\"justify\"" + "   style=\"margin-left:2px;margin-right:0px;color:rgb(0, 61, 102);font-size:14px;\">");
                    sb.append("Why not make up your mind to quit smoking at once while your addiction is relatively mild?  You may choose to quit smoking by yourself or with smoking cessation medication. Please call Quitline <a href='tel:1833183'>1833183</a> or click <a href='https://www.livetobaccofree.hk/en/free-quit-tools/free-cessation-services.html'>here</a> now for free smoking cessation services.");
                    sb.append("</p>");
                    sb.append("</body>");
                    sb.append("</html>");


                    web2.loadData(sb.toString(), "text/html", "utf-8");

                }
            }


        }


    }


}
