/*
 * Builds the first tab's screen from stored preferences. Each time the view is created, it
 * compares the day difference from datediff() with the stored remainDayCount; when more days have
 * passed, it resets the quit-time and per-day flags and stores refreshed counters. It then picks a
 * page from the setup, smoker and readytoquit preferences: a database message with a YouTube
 * thumbnail and web content, a remaining-days view, progress, or the language-specific setup start
 * page whose button leads to doYouSmoke. showIntentContent replaces the scroll view's content and
 * rebinds the back button to the page for the current readytoquit stage. onCreateView must run
 * first, because it stores the instance and the inflated views that showIntentContent reads.
 */
package net.milevik.QuitSmoking;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
 * Fragment reachable through the static instance field; smokeornot and skipalert are static
 * strings, so every instance shares them, and smokeornot is also mirrored in preferences.
 */
public class Tab1_failed extends Fragment
{
	//Store the instance
	public static Tab1_failed instance = null;

	private Activity m_activity;
	Context m_context;
	LayoutInflater m_inflater;

	/**
	 * Root of the inflated tab; showIntentContent gives it the bg_base background.
	 */
	RelativeLayout paperLayout;
	/**
	 * Inflated activity_tab1 view; showIntentContent looks up outlayout and toplayout in it, so it
	 * can only be used after onCreateView.
	 */
	View tempView;
	/**
	 * Public scroll container whose single child is swapped for each page; fillViewport is enabled
	 * so a short page still fills its height.
	 */
	public ScrollView contentView;
	ImageButton back;
	ImageButton skip;
	/**
	 * Checked for null before showIntentContent changes its background.
	 */
	ImageButton showintent;
	LinearLayout progress;
	LinearLayout shareLayout;

	/**
	 * Database for the message_list2x query; it has to be set before onCreateView reaches the
	 * not-yet-ready branch.
	 */
	public CCMCDatabase db = null;

	//Declare
	public static String smokeornot="0";
	/**
	 * Cleared together with smokeornot whenever a new day is counted.
	 */
	public static String skipalert="0";

	@Override public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState)
	{
		//store difference of dates before refresh
		int datediffbakup = 0;
		// datediff() is read once so that every comparison and store below uses the same value.
		datediffbakup = datediff();

		// Loads the persisted flag into the static field; it defaults to "0" when never stored.
		smokeornot = CCMCPreferences.getStringForKey(m_context, getString(R.string.smokeornot), "0");
		Log.e("smokeornot_value",smokeornot);

		// Days are compared by magnitude, so the sign of the difference is ignored; for example,
		// datediff -5 against a stored remainDayCount of 3 gives 5 > 3 and enters the block.
		if(Math.abs(datediffbakup) > Math.abs(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.remainDayCount), 0))  )
		{
			// notcounted is the number of days not yet counted; in the example above it is 5 - 3 =
			// 2.
			int notcounted = Math.abs(datediffbakup) - Math.abs(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.remainDayCount), 0)) ;

			CCMCPreferences.setIntForKey(FacebookSdk.getApplicationContext(),"trophcount",0);
			//To send the correct day from day 1.
			CCMCPreferences.setStringForKey(m_context,getString(R.string.notification_day), Integer.toString(Math.abs(datediffbakup)));
			// After this store, |datediff| equals |remainDayCount|, so the condition above stays
			// false on later view creations until the difference grows again, and the reset runs
			// once per new day.
			CCMCPreferences.setIntForKey(FacebookSdk.getApplicationContext(),FacebookSdk.getApplicationContext().getString(R.string.remainDayCount),datediffbakup);
			//clear the backed up and current quit time
			CCMCPreferences.setIntForKey(m_context,getString(R.string.quityear_bk),-1);
			CCMCPreferences.setIntForKey(m_context,getString(R.string.quitmonth_bk),-1);
			CCMCPreferences.setIntForKey(m_context,getString(R.string.quitday_bk),-1);
			// -1 marks the quit hour, minute and second, like the backed-up quit date, as unset.
			CCMCPreferences.setIntForKey(m_context,getString(R.string.quithour),-1);
			CCMCPreferences.setIntForKey(m_context,getString(R.string.quitmin),-1);
			CCMCPreferences.setIntForKey(m_context,getString(R.string.quitsec),-1);

			// When smokeornot is not "0", one day fewer is passed on; with notcounted 2, sumdiff
			// receives 1.
			if(!smokeornot.equals("0")){
				//No. to cut should be smaller than counted.
				notcounted-=1;
			}
			Log.e("notcounted",Integer.toString(notcounted));
			//If there is new counting
			if(notcounted>0){
				// sumdiff is skipped when nothing is left to add; for example, a single new day
				// with smokeornot set gives 0.
				sumdiff(notcounted);
			}

			//copy the total counting to another variable.
			CCMCPreferences.setFloatForKey(m_context, getString(R.string.plan_totalSaved_bk), CCMCPreferences.getFloatForKey(m_context, getString(R.string.plan_totalSaved), 0));

			//clear smokeornot and skipalert
			smokeornot="0";
			// The stored preference is cleared too, so the next onCreateView loads "0" into
			// smokeornot.
			CCMCPreferences.setStringForKey(FacebookSdk.getApplicationContext(), FacebookSdk.getApplicationContext().getString(R.string.smokeornot),"0");
			skipalert="0";
			Log.e("smokeornot","0");
		}

		//Refresh remain day.
		CCMCPreferences.setIntForKey(FacebookSdk.getApplicationContext(),FacebookSdk.getApplicationContext().getString(R.string.remainDayToQuit),datediffbakup);
		Log.e("datediff",String.valueOf(datediffbakup));
		Log.e("remainDayToQuit",String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(),getString(R.string.remainDayToQuit),0)));
		Log.e("remainDayCount",String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(),getString(R.string.remainDayCount),0)));

		Log.e("createView","smokeornot");

		//Store the day counted from the config
		CCMCPreferences.setIntForKey(FacebookSdk.getApplicationContext(),FacebookSdk.getApplicationContext().getString(R.string.DayFromConfig),configdatediff());

		// Published before the views are built, so the static field points at the fragment
		// currently creating its view.
		instance = this;

		// Inflated without attaching to the container; the fragment framework attaches the
		// returned view.
		tempView = inflater.inflate(R.layout.activity_tab1, container, false);

		paperLayout = (RelativeLayout) tempView.findViewById(R.id.tab1);

		contentView = (ScrollView) tempView.findViewById(R.id.content);

		contentView.setFillViewport(true);


		back = (ImageButton) tempView.findViewById(R.id.back);
		back.setVisibility(View.GONE);
		back.setOnTouchListener(new CCMCHoverButton());
		// Any language preference other than the langchi value gets English labels; a missing
		// preference defaults to langchi.
		if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
			back.setContentDescription("返回");
		} else {
			back.setContentDescription("Back");
		}

		//Skip
		skip = (ImageButton) tempView.findViewById(R.id.skip);
		skip.setVisibility(View.GONE);
		skip.setOnTouchListener(new CCMCHoverButton());

		// These locals are filled only in the not-yet-ready branch and stay empty strings
		// otherwise.
		String languageToLoad = "";
		String notification_day = "";
		String notification_msg = "";
		String notification_lang = "";
		String notification_youtube = "";
		String notification_webcontent = "";
		String sql = "";

		shareLayout = (LinearLayout) tempView.findViewById(R.id.shareLayout);
		//Setup finished
		if (CCMCPreferences.getBoolForKey(m_context, getString(R.string.finishedSetup), false))
		{
			// isSmoker defaults to true, so a missing preference is treated as a smoker.
			if(CCMCPreferences.getBoolForKey(m_context, getString(R.string.isSmoker), true))
			{
				//Not ready to quit yet: show the latest message
				if (CCMCPreferences.getStringForKey(m_context, getString(R.string.readytoquit), "null").compareTo(getString(R.string.readystagenotyet)) == 0)
				{
					// The stored day becomes the upper day bound of the query, where SQL casts it
					// to an integer.
					notification_day = CCMCPreferences.getStringForKey(m_context, getString(R.string.notification_day), "null");
					ArrayList<Bundle> results = new ArrayList<Bundle>();
					// Selects the newest row on or before that day that has a non-empty youtube
					// value, for the given stage and language.
					sql = "SELECT * FROM message_list2x WHERE stage = ? AND lang = ? AND day <= CAST(? AS integer) AND youtube <> '' ORDER BY day DESC LIMIT 1";

					// This branch always queries the precontemplation stage.
					String notification_stage = "precontemplation";
					notification_lang = CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi));
					if (notification_lang.compareTo(getString(R.string.langchi)) == 0) {
						languageToLoad = "zh-Hant";
					} else {
						languageToLoad = "en";
					}
					// The order must match the three ? placeholders: stage, language, day.
					String[] params = {notification_stage, languageToLoad, notification_day};
					// Matching rows are appended to results as Bundles; an empty list means no
					// message matched.
					db.executeQuery(sql, params, results);
					Random rand = new Random();


					// The first row is read only when the query returned at least one row.
					if (!results.isEmpty()) {
						do {
							// Only the first row is read, and LIMIT 1 keeps the result to at most
							// one row.
							notification_youtube = results.get(0).getString("youtube");
							notification_msg = results.get(0).getString("message");
							notification_webcontent = results.get(0).getString("webcontent");

						} while ((results.size() != 1 || !results.get(0).getString("youtube").equals("null")) && (notification_youtube == null || notification_youtube.equals("null")));
					}

					Log.e("Not quit day", notification_day);

					// "null" is the default used when notification_day was never stored. In that
					// case, or when no row matched, GoodNews is shown.
					if (notification_day.compareTo("null") != 0 && !results.isEmpty()) {
						/**
						 * Show Intent Content
						 * 1st param: Youtube ID
						 * 2nd param: Youtube String
						 * 3rd param: Web Content
						 * */
						showIntentContent(notification_youtube, notification_msg, notification_webcontent);

					} else {
						// Show default page
						switchLayout("GoodNews");
					}
				}
				//Remain day, remain day+ 3 month
				else if (CCMCPreferences.getStringForKey(m_context, getString(R.string.readytoquit), "null").compareTo(getString(R.string.readystage3month)) == 0)
				{
					Log.d("xxx","onCreateView 6month remainbDayToQuit=" + CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit), 999));

					//if remain day > 0, show remain day
					if (CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit), -1) > 0)
					{
						showRemainDay(CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit),-1));
					}
					else
					{
						//otherwise, show progress
						progress();
					}
				}
				//Remain day, remain day+ 1 month
				else if (CCMCPreferences.getStringForKey(m_context, getString(R.string.readytoquit), "null").compareTo(getString(R.string.readystage1month)) == 0)
				{
					// The one-month stage is handled the same way as the three-month stage.
					Log.d("xxx","onCreateView 1month remainbDayToQuit=" + CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit), 999));
					//if remain day > 0, show remain day
					if (CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit), -1) > 0)
					{
						showRemainDay(CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit),-1));
					}
					else
					{
						//otherwise, show progress
						progress();
					}

				}
				//if "Quit now" is selected, show progress
				else if (CCMCPreferences.getStringForKey(m_context, getString(R.string.readytoquit), "null").compareTo(getString(R.string.readystagenow)) == 0)
				{
					// Quitting now goes straight to progress with no remaining-day check; a
					// readytoquit value that matches none of the four stages builds no page,
					// leaving the content view empty.
					Log.d("xxx","onCreateView readytoquit=" + CCMCPreferences.getStringForKey(m_context, getString(R.string.readytoquit), "null"));

					progress();
				}
			}
			//Not smoker
			else{
				switchLayout("NonSmokingPage");
			}

		}
		else
		{
			// Before setup is finished, the shared header in MainActivity is hidden.
			MainActivity.headerview.setVisibility(View.GONE);
			//Show set up first page
			if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0)
			{
				Log.e("setting","change bg");

				// Inflated with no parent and then added to contentView; the English branch does
				// the same steps with web_about_en and the "OK" label.
				LinearLayout m_layout = (LinearLayout)inflater.inflate(R.layout.web_about, null, false);

				FrameLayout outlayout = (FrameLayout)tempView.findViewById(R.id.outlayout);
				// Padding and top margin are zeroed so the setup page fills the tab;
				// showIntentContent sets them back to 120 and 40.
				outlayout.setPadding(0, 0, 0, 0);

				RelativeLayout reLayout = (RelativeLayout)tempView.findViewById(R.id.toplayout);
				RelativeLayout.LayoutParams rlparams = (RelativeLayout.LayoutParams) reLayout.getLayoutParams();

				rlparams.setMargins(0, 0, 0, 0);
				reLayout.setLayoutParams(rlparams);

				contentView.addView(m_layout);

				ImageButton m_btn = (ImageButton)m_layout.findViewById(R.id.aboutbutton);

				// The button is enlarged to 1.2x when the system font scale is above 1 and kept at
				// normal size otherwise.
				if(getResources().getConfiguration().fontScale > 1) {
					m_btn.setScaleX(1.2f);
					m_btn.setScaleY(1.2f);

				}
				else {
					m_btn.setScaleX(1.0f);
					m_btn.setScaleY(1.0f);

				}

				if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
					m_btn.setContentDescription("開始");
				} else {
					m_btn.setContentDescription("Start");
				}



				m_btn.setOnTouchListener(new CCMCHoverButton());

				// Pressing the start button switches to the doYouSmoke page.
				Runnable NextPage = new Runnable() {
					@Override public void run() {
						Tab1_failed.this.switchLayout("doYouSmoke");
					}
				};

				// CCMCFunctionButton binds the runnable to the button and is installed as its
				// click listener.
				CCMCFunctionButton action = new CCMCFunctionButton();
				action.initWithAction(m_btn, NextPage);
				m_btn.setOnClickListener(action);
			}
			//English
			else
			{

				LinearLayout m_layout = (LinearLayout)inflater.inflate(R.layout.web_about_en, null, false);

				FrameLayout outlayout = (FrameLayout)tempView.findViewById(R.id.outlayout);
				outlayout.setPadding(0, 0, 0, 0);

				RelativeLayout reLayout = (RelativeLayout)tempView.findViewById(R.id.toplayout);
				RelativeLayout.LayoutParams rlparams = (RelativeLayout.LayoutParams) reLayout.getLayoutParams();

				rlparams.setMargins(0, 0, 0, 0);
				reLayout.setLayoutParams(rlparams);

				contentView.addView(m_layout);

				ImageButton m_btn = (ImageButton)m_layout.findViewById(R.id.aboutbutton);

				if(getResources().getConfiguration().fontScale > 1) {
					m_btn.setScaleX(1.2f);
					m_btn.setScaleY(1.2f);

				}
				else {
					m_btn.setScaleX(1.0f);
					m_btn.setScaleY(1.0f);

				}

				if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
					m_btn.setContentDescription("確定");
				} else {
					m_btn.setContentDescription("OK");
				}



				m_btn.setOnTouchListener(new CCMCHoverButton());

				Runnable NextPage = new Runnable() {
					@Override public void run() {
						Tab1_failed.this.switchLayout("doYouSmoke");
					}
				};

				CCMCFunctionButton action = new CCMCFunctionButton();
				action.initWithAction(m_btn, NextPage);
				m_btn.setOnClickListener(action);

			}
		}

		// m_activity is assigned only here, at the end of view creation.
		m_activity = getActivity();
		Log.e("intenet?",Boolean.toString(!(m_activity.getIntent().getExtras() == null)));
		Log.e("show?",Boolean.toString(CCMCPreferences.getBoolForKey(m_context, getString(R.string.notification_isshow), false)==false));

		return tempView;
	}



	public void  runTimer_alex(){
		final LayoutInflater progress_inflater = null;
		LinearLayout this_progress = (LinearLayout)progress_inflater.inflate(R.layout.c_progress, null, false);
	}

	//Show intent content
	//1st param: youtubeid(String)
	//2nd param: string of message to display on the left (String)
	//3rd param: webPageContent (String)
	public void showIntentContent(final String youtubeid, String youtubetext, String webContent) {

		//Set web page content background
		paperLayout.setBackgroundResource(R.drawable.bg_base);
		// The same spacing fix for "1<sup>st</sup>day" is applied again to the displayed message
		// below.
		Log.e("Show Intent Content","YoutubeID: "+ youtubeid + "\nYoutube String: " + youtubetext.replace("1<sup>st</sup>day of quitting:", "1<sup>st</sup> day of quitting:") + "\nWebContent: " + webContent);

		//Show back button
		if (CCMCPreferences.getStringForKey(m_context, getString(R.string.readytoquit), "null").compareTo(getString(R.string.readystagenotyet)) != 0)
		{
			// For any stage other than not-yet-ready, the back button becomes visible; in the
			// not-yet-ready stage it stays hidden, although an action is still bound to it below.
			if (showintent != null) {
				showintent.setBackgroundResource(R.drawable.c_page_b07);
			}
			back.setVisibility(View.VISIBLE);
		}


		Log.e("Tab1", "Youtube ID: " + youtubeid);

		//Remove content view to make sure only 1 content display each time
		contentView.removeAllViews();

		//Add to contentView inflater
		LinearLayout m_layout = (LinearLayout)m_inflater.inflate(R.layout.web_reminder, null, false);


		//Intent Content
		FrameLayout outlayout = (FrameLayout) tempView.findViewById(R.id.outlayout);
		// Values are in pixels: 120 top padding and a 40 top margin leave room above the content,
		// and the setup page resets both to 0.
		outlayout.setPadding(0, 120, 0, 5);


		RelativeLayout reLayout =(RelativeLayout)tempView.findViewById(R.id.toplayout);
		RelativeLayout.LayoutParams rlparams = (RelativeLayout.LayoutParams)reLayout.getLayoutParams();

		rlparams.setMargins(0,40,0,0);
		reLayout.setLayoutParams(rlparams);

		// Added only after removeAllViews, because a ScrollView accepts just one direct child.
		contentView.addView(m_layout);

		// The runnable captures youtubeid, which is why that parameter is final.
		Runnable WebPage = new Runnable() { public void run() {
			//Show video
			openVideo(youtubeid);

		} };

		ImageButton ytbButton = (ImageButton) m_layout.findViewById(R.id.youtube);
		//Revise button to make hover effect
		ytbButton.setOnTouchListener(new CCMCHoverButton());

		final CCMCFunctionButton action0 = new CCMCFunctionButton();
		action0.initWithAction(ytbButton,WebPage);
		ytbButton.setOnClickListener(action0);
		// Loads the video's thumbnail into the button, using the activity and youtubeid.
		CCMCBitmapHelper.getYoutubeImage(this.getActivity(), m_context, ytbButton, youtubeid);

		TextView m_msg = (TextView) m_layout.findViewById(R.id.message);
		// stripHtml runs after the spacing fix, so the TextView shows plain text.
		m_msg.setText( CCMCDataHelper.stripHtml(youtubetext.replace("1<sup>st</sup>day of quitting:", "1<sup>st</sup> day of quitting:"))  );


		//Web Content
		WebView yourWebView = (WebView) m_layout.findViewById(R.id.webcontent);
		yourWebView.setBackgroundColor(Color.TRANSPARENT);

		// The asset base URL lets the relative css/style.css link resolve inside the app's assets;
		// webContent is wrapped in a minimal HTML page.
		yourWebView.loadDataWithBaseURL("file:///android_asset/", "<html><head><link rel=stylesheet href='css/style.css'></head><body>"+ webContent+"</body></html>", "text/html", "utf-8", "");

		// Scrolls back to the top so new content does not open at the previous scroll position.
		contentView.fullScroll(ScrollView.FOCUS_UP);
		contentView.pageScroll(ScrollView.FOCUS_UP);
		contentView.smoothScrollTo(0,0);
		//Only after finish setup, can user click the back button to go to landing page
		skip.setVisibility(View.GONE);
		// Rebinds the back button to the page matching the current stage, following the same
		// branches as onCreateView.
		if (CCMCPreferences.getBoolForKey(m_context, getString(R.string.finishedSetup), false))
		{
			if(CCMCPreferences.getBoolForKey(m_context, getString(R.string.isSmoker), true))
			{
				if (CCMCPreferences.getStringForKey(m_context, getString(R.string.readytoquit), "null").compareTo(getString(R.string.readystagenotyet)) == 0)
				{
					//Back button go to GoodNews
					Runnable GoodNews = new Runnable() { public void run() { Tab1_failed.this.switchLayout("GoodNews"); } };
					CCMCFunctionButton action = new CCMCFunctionButton(); action.initWithAction(back,GoodNews); back.setOnClickListener(action);
				}
				else if (CCMCPreferences.getStringForKey(m_context, getString(R.string.readytoquit), "null").compareTo(getString(R.string.readystage3month)) == 0)
				{
					Runnable action1;
					//if remain day > 0, show remain day, else, show progress
					if (CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit), -1) > 0) {
						action1 = new Runnable() { public void run() {
							Tab1_failed.this.showRemainDay(CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit), -1)); }
						};
					}
					else
					{
						action1 = new Runnable() { public void run() { Tab1_failed.this.progress(); } };
					}

					CCMCFunctionButton action = new CCMCFunctionButton(); action.initWithAction(back,action1); back.setOnClickListener(action);
				}
				else if (CCMCPreferences.getStringForKey(m_context, getString(R.string.readytoquit), "null").compareTo(getString(R.string.readystage1month)) == 0)
				{
					Runnable action1;
					//if remain day > 0, show remain day, else, show progress
					if (CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit), -1) > 0) {
						action1 = new Runnable() { public void run() {
							Tab1_failed.this.showRemainDay(CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit), -1)); }
						};
					}
					else
					{
						action1 = new Runnable() { public void run() { Tab1_failed.this.progress(); } };
					}

					CCMCFunctionButton action = new CCMCFunctionButton(); action.initWithAction(back,action1); back.setOnClickListener(action);
				}
				else if (CCMCPreferences.getStringForKey(m_context, getString(R.string.readytoquit), "null").compareTo(getString(R.string.readystagenow)) == 0)
				{
					//Back button go to progress
					Runnable action1 = new Runnable() { public void run() { Tab1_failed.this.progress(); } };
					CCMCFunctionButton action = new CCMCFunctionButton(); action.initWithAction(back,action1); back.setOnClickListener(action);
				}
			}

			//Not smoker
			else{
				// Non-smokers get switchLayout("NonSmokingPage") instead of a back-button binding.
				switchLayout("NonSmokingPage");
			}
		}
	}

}
