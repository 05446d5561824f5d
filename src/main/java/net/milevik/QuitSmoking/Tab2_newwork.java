/*
 * Drives a fragment tab with six health-information entries: five open topic lists read from a
 * bundled plist asset, and the sixth runs a three-page, six-question nicotine dependence test. The
 * lifecycle fixes the order: onAttach stores the activity, context and inflater, onCreateView
 * finds the back, skip and share controls, and onActivityCreated finds the scroll view and wires
 * the home grid. Every screen replaces the single child of mScrollView. The stored language
 * preference picks texts, layouts and resource keys throughout, and test answers are kept as
 * preference integers that the result page sums.
 */
package net.milevik.QuitSmoking;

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
 * Fragment whose screens all share one ScrollView; the fields below hold views found once in the
 * lifecycle callbacks and the state carried from one screen to the next.
 */
public class Tab2_newwork extends Fragment{
	


/**
 * Created in onCreateView; the share dialog and the login callback in doLogin both register with
 * this same manager.
 */
private CallbackManager callbackManager;
private AccessToken accessToken;
private LoginManager loginManager;

	/**
	 * Radio groups of the test page on screen; reassigned on every test page because each page
	 * inflates its own pair of groups.
	 */
	RadioGroup mRadioGroup;
	RadioGroup mRadioGroup2;
	/**
	 * Checked button ids of the two groups, -1 while nothing is checked; reset to -1 whenever a
	 * test or result page is shown, so the next button only advances after both groups of the
	 * current page are answered.
	 */
	int radioGroupSelectId;
	int radioGroupSelectId2;
	/**
	 * Home grid of six entries, inflated once in onActivityCreated and put back by
	 * reloadScrollView.
	 */
	private LinearLayout content;
	/**
	 * Reusable row container for topic lists; calltablelayout empties and refills it on every
	 * call.
	 */
	private LinearLayout knowmorepreLayout;
	WebView mywebView;
	/**
	 * Messages for the open topic list, rebuilt on each row click; the clicked row's tag is the
	 * index into this list.
	 */
	ArrayList<Bundle> arrayMsg;
	LayoutInflater m_inflater;
	/**
	 * Application context kept in onAttach; used for preferences, assets, analytics and the
	 * WebView.
	 */
	public Context m_context;
	ScrollView mScrollView;
	ImageButton back;
	ImageButton skip;
	MainActivity mainActivity;
	private LinearLayout shareLayout;
	TextView title;
	/**
	 * Set once in onCreateView from the language preference; true makes the row handlers append
	 * _en to the resource keys they build.
	 */
	boolean isEng;
	private FirebaseAnalytics mFirebaseAnalytics;
	private static final String PENDING_PUBLISH_KEY="pendingPublishReauthorization";
	private static final List<String> PERMISSIONS=Arrays.asList("publish_actions");
	private boolean pendingPublishReauthorization=false;

	


	private ShareDialog shareDialog;
	/**
	 * Logs the outcome of a share made through shareDialog; registered with callbackManager in
	 * onCreateView.
	 */
	private FacebookCallback<Sharer.Result> shareCallback=new FacebookCallback<Sharer.Result>()
	{
		@Override
		public void onCancel(){

			Log.d ("HelloFacebook", "Canceled");

		}

		@Override
		public void onError(FacebookException error){

			Log.d("HelloFacebook", String.format("Error: %s", error.toString()));

		}

		@Override
		public void onSuccess(Sharer.Result result){

			Log.d ("HelloFacebook", "Success!");

			result.getPostId();
		}
		private void showResult(String title, String alertMessage){

		}

	};
	

	
	/**
	 * Host activity from onAttach; supplies the package name for resource lookups and is passed to
	 * the mail share kit.
	 */
	Activity mActivity;
	 
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
        mActivity = activity;

        mainActivity=(MainActivity)activity;
        m_context=activity.getApplicationContext();
        m_inflater = activity.getLayoutInflater();
        
	}
	private String value="";
	
    /**
     * Resolves a string resource by its name at run time; when no resource has that name the
     * identifier lookup yields 0 and the name itself is returned, e.g. a missing "MythQ3Key_en"
     * comes back as "MythQ3Key_en".
     */
    public String getStringResourceByName(String aString)
    {
      String packageName = mActivity.getPackageName();
      int resId = getResources().getIdentifier(aString, "string", packageName);
      if (resId == 0) {
           return aString;
      } else {
         return getString(resId);
      }
    }
	 /**
	  * Builds share parameters for the app as a whole: a store-page link, an icon picture, and
	  * name, caption and description texts whose resource keys gain the _en suffix when the
	  * language is not Chinese.
	  */
	 public Bundle getShareParamsInMain() {
		  		  
		  String url = "https://play.google.com/store/apps/details?id=net.milevik.QuitSmoking";
		    Bundle facebookParams = new Bundle();
		    facebookParams.putString("link", url);
		    facebookParams.putString("picture", "http://s1.milevik.net/gamez/QuitSmokingAPNs/img/icon114r.png");
		    String commTitle="InfoFormatKey";
		    // The language test used throughout: the stored preference, defaulting to the Chinese
		    // value when unset, equals that value means Chinese.
		    if(CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi))==0)
		    	commTitle="InfoFormatKey";
		    else
		    	commTitle="InfoFormatKey_en";
		    
		    String langTitle="AppNameKey";
		    if(CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi))==0)
		    	langTitle="AppNameKey";
		    else
		    	langTitle="AppNameKey_en";
		    
		    facebookParams.putString("name", getStringResourceByName(langTitle));
		    // The caption is the text of commTitle used as a format string, with the app name
		    // filling its placeholder.
		    facebookParams.putString("caption", String.format(getStringResourceByName(commTitle),getStringResourceByName(langTitle)));
		    String langDesc="InfoDescKey";
		    if(CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi))==0)
		    	langDesc="InfoDescKey";
		    else
		    	langDesc="InfoDescKey_en";
		    facebookParams.putString("description", getStringResourceByName(langDesc));
		    
		    return facebookParams;
		  }
	/**
	 * True while a myth answer is shown, false for other topics; set by the row click handlers
	 * before callWeblayout, and read by getShareParams and by the share button.
	 */
	boolean isFromQA;
	  /**
	   * Builds share parameters from one message bundle: link and picture always, the picture
	   * address being kImageLinkFormat with the MsgImage name inserted. A myth message (isFromQA)
	   * adds its title, the app name and its content; any other message adds its title, a fixed
	   * caption and, when present, its description.
	   */
	  public Bundle getShareParams(Bundle array) {
		  
		  		String msgTitle=array.getString("MsgTitle");
		  		String msgContent=array.getString("MsgContent");
		  		String msgLink=array.getString("MsgLink");
		  		String msgImage=array.getString("MsgImage");
		    
		  	    String url=msgLink;

		    
		  	    String pictureStr=String.format(getStringResourceByName("kImageLinkFormat"), msgImage);

		    Bundle facebookParams = new Bundle();
		    facebookParams.putString("link", url);
		    facebookParams.putString("picture", pictureStr);
		    
		    if(isFromQA)
		    {
		    	// CallWebLayout QA
		    	Bundle qaParams = new Bundle();
		         qaParams.putString("name", msgTitle);
		         qaParams.putString("caption", getStringResourceByName("AppNameKey"));
		         qaParams.putString("description", msgContent);
		         facebookParams.putAll(qaParams);
		    }else
		    {
		    	//        CallWebLayout Compact
		    	  if(msgTitle.compareTo(getStringResourceByName("BenefitMsgTitle2Key"))==0)
		  	      {
		  	    	  msgTitle=getStringResourceByName("BenefitMsgTitle2aKey");
		  	      }
		    	String descStr=(String) array.getString("description");
		    	Bundle compactParams = new Bundle();
			    compactParams.putString("name", msgTitle);
		        compactParams.putString("caption", "www.tco.gov.hk");
		        // The description key is set only by the topic handlers for ids 1, 2, 3 and 5, so
		        // it is added only when the bundle carries it.
		        if(descStr!=null)
		        	compactParams.putString("description", descStr);
		        facebookParams.putAll(compactParams);
		        
		        
		    }
		    
		    
		    return facebookParams;
		  }

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View tab2= inflater.inflate(R.layout.activity_tab2, container, false);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(m_context);
        callbackManager = CallbackManager.Factory.create();
        
        // Computed here once; later language changes are seen by the other methods, which re-read
        // the preference, but not by isEng until the view is recreated.
        if(CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi))==0)
    	{
    		isEng=false;
    	}else
    	{
    		isEng=true;
    	}
        
        back = (ImageButton) tab2.findViewById(R.id.back);
        back.setVisibility(View.GONE);
        // CCMCHoverButton handles the touch feedback, while the click action is bound separately
        // through CCMCFunctionButton wherever back is shown.
        back.setOnTouchListener(new CCMCHoverButton());
        
       if(CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi))==0)
        {
        	back.setContentDescription("返回");
        }
        else
        {
        	back.setContentDescription("Back");
        	
        }

        shareLayout=(LinearLayout)tab2.findViewById(R.id.shareLayout);
        
        // The dialog is created with the fragment so results return through it, and the shared
        // callback manager forwards them to shareCallback.
        this.shareDialog=new ShareDialog(this);
        this.shareDialog.registerCallback(this.callbackManager, this.shareCallback);
        
        
        
        skip = (ImageButton) tab2.findViewById(R.id.skip);
        if(CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi))==0)
        {
        	skip.setContentDescription("關閉");
        }
        else
        {
        	skip.setContentDescription("Close");
        }
        skip.setVisibility(View.GONE);
        skip.setOnTouchListener(new CCMCHoverButton());
        
        
        // Skip is shown only on the test pages; tapping it abandons the test and returns to the
        // home grid.
        Runnable skipRun=new Runnable() {
	          public void run() {
	            reloadScrollView();
	          }
	          };
		CCMCFunctionButton skipFunction=new CCMCFunctionButton();
		skipFunction.initWithAction(skip, skipRun);
		skip.setOnClickListener(skipFunction); 
        
        // The header is taken from a separately inflated copy of the main layout; the title text
        // on screen is set through the static MainActivity.title instead.
        RelativeLayout headerView = (RelativeLayout) inflater.inflate(R.layout.activity_main, container, false).findViewById(R.id.headerview);//the XML name that I used for the header my applications
        title=((TextView)headerView.findViewById(R.id.headertext));
        
        if(CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi))==0)
    		{
        	MainActivity.title.setText("戒煙進度");
    		}else
    		{
    			MainActivity.title.setText("Progress");
    		}
        
       return tab2;
    }
	
	
	/**
	 * Returns to the home grid: hides back, skip and the share bar, makes content the only child
	 * of mScrollView again, restores the Progress title and scrolls to the top. Needs
	 * onActivityCreated to have run, as it uses mScrollView and content.
	 */
	public void reloadScrollView()
	{  
		back.setVisibility(View.GONE);
		skip.setVisibility(View.GONE);
		shareLayout.setVisibility(View.GONE);
		// A ScrollView holds one direct child and a view that still has a parent cannot be added
		// elsewhere, so the current screen is removed before content is added back.
		mScrollView.removeAllViews();
		mScrollView.addView(content);
		
		if(CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi))==0)
		{
			MainActivity.title.setText("戒煙進度");
		}else
		{
			MainActivity.title.setText("Progress");
		}
		
		// Both calls move to the top so the new screen opens at its first line rather than at the
		// old scroll position.
		mScrollView.fullScroll(View.FOCUS_UP);
        mScrollView.pageScroll(View.FOCUS_UP);
	}
	
	
	
	
	/**
	 * Shows the list of topics for one home entry, layoutid 1 to 5: logs an open event, reads the
	 * rows for the current language from the plist asset, sets the title, and builds one button
	 * per row whose click opens that topic's page through callWeblayout. Back returns to the home
	 * grid.
	 */
	public void calltablelayout(int layoutid)
	{  shareLayout.setVisibility(View.GONE);
		// Empties the reused container and detaches it from the scroll view; without this the
		// previous list's rows would remain and re-adding the container would fail because it
		// still has a parent.
		knowmorepreLayout.removeAllViews();
		mScrollView.removeAllViews();
		back.setVisibility(View.VISIBLE);
		
		Runnable backRun=new Runnable() {
	          public void run() {
	        	  reloadScrollView();
	          }
	          };
		CCMCFunctionButton backFunction=new CCMCFunctionButton();
		backFunction.initWithAction(back, backRun);
		back.setOnClickListener(backFunction); 
		
		// One event per topic, e.g. layoutid 3 logs health_Info_3_0 with button_id 3; an id
		// outside 1 to 5 logs nothing and leaves the title unchanged.
		Bundle analyticsBundle=new Bundle();
		if(layoutid==1)
			 {
			 
			 analyticsBundle.putInt("button_id", layoutid);
			 mFirebaseAnalytics.logEvent("health_Info_1_0", analyticsBundle);
		 }
		 
		else if(layoutid==2)
			 {
			 
			 analyticsBundle.putInt("button_id", layoutid);
			 mFirebaseAnalytics.logEvent("health_Info_2_0", analyticsBundle);
			 }
		else if(layoutid==3)
			 {
			 
			 analyticsBundle.putInt("button_id", layoutid);
			 mFirebaseAnalytics.logEvent("health_Info_3_0", analyticsBundle);
			 }
		else if(layoutid==4)
			 {
			 
			 analyticsBundle.putInt("button_id", layoutid);
			 mFirebaseAnalytics.logEvent("health_Info_4_0", analyticsBundle);
			 }
		else if(layoutid==5)
			 {
			 
			 analyticsBundle.putInt("button_id", layoutid);
			 mFirebaseAnalytics.logEvent("health_Info_5_0", analyticsBundle);
			 }
		
		
		CCMCPList knowMoreplist;
		CCMCArray tableArray;
		// The plist is parsed afresh from assets on every call; the handler builds the tree that
		// getPlist returns.
		CCMCPListXMLParser xmlParser = new CCMCPListXMLParser();
		xmlParser.setHandler(new CCMCPListXMLHandler());
		xmlParser.parse(CCMCDataHelper.loadStringFromAsset(m_context,"knowmore.plist"));
		knowMoreplist=((CCMCPListXMLHandler)xmlParser.getHandler()).getPlist();
		if(CCMCPreferences.getStringForKey(m_context,getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi))==0)
	
		{
		// The root dictionary holds a Chinese and an English dictionary; inside, the array is
		// named after the id, e.g. layoutid 2 reads knowmoretable2.
		tableArray=((CCMCDict)((CCMCDict)knowMoreplist.getRootElement()).getConfigurationObject("Chinese")).getConfigurationArray(String.format("knowmoretable%d", layoutid));

		 if(layoutid==1)
		    {
			 MainActivity.title.setText("煙害");
		    }
			else if(layoutid==2)
			{
				MainActivity.title.setText("戒煙的好處");
			}
			else if(layoutid==3)
			{
				MainActivity.title.setText("戒煙的方法");
			}
			else if(layoutid==4)
			{
				MainActivity.title.setText("戒煙冷知識");
			}
			else if(layoutid==5)
			{ 
				 MainActivity.title.setText("戒煙服務");
			}
		}else
		{
		tableArray=((CCMCDict)((CCMCDict)knowMoreplist.getRootElement()).getConfigurationObject("English")).getConfigurationArray(String.format("knowmoretable%d", layoutid));
	
		if(layoutid==1)
		 {
			 MainActivity.title.setText("Hazards of\nSmoking");
		 }
		 
			else if(layoutid==2)
			{
				  MainActivity.title.setText("Benefits of\nQuitting");
			}
			else if(layoutid==3)
			{
				 MainActivity.title.setText("Ways to Quit");
			}
			else if(layoutid==4)
			{
				MainActivity.title.setText("Myths");
			}
			else if(layoutid==5)
			{ 
				MainActivity.title.setText("Quitting\nServices");
			}
		}

		Log.e("tableArray", "Size:"+tableArray.size());
		// Each entry is a dictionary with name, icon, url and titlebar; url and titlebar are final
		// so the click handler can capture them.
		for(int i=0;i<tableArray.size();i++)
		{  
			String name=((CCMCDict)tableArray.get(i)).getConfiguration("name").getValue();
			String icon=((CCMCDict)tableArray.get(i)).getConfiguration("icon").getValue();
			final String urlString=((CCMCDict)tableArray.get(i)).getConfiguration("url").getValue();
			final String titlebarString=((CCMCDict)tableArray.get(i)).getConfiguration("titlebar").getValue();
			// In the Myths list the first entry is a header row: it uses its own layout and larger
			// text and gets no click handler.
			if(layoutid==4&&i==0)
			{ 
			RelativeLayout temp_lay = (RelativeLayout) m_inflater.inflate(R.layout.temp_knowmoretablelayout2, null,false);
			final Button tempButton=(Button) temp_lay.findViewById(R.id.button);
			tempButton.setText(name);
			tempButton.setTag(Integer.valueOf(i));
			tempButton.setTextSize(15);
			knowmorepreLayout.addView(temp_lay);
			
			}else if(layoutid==4 && i!=0)
			{
				RelativeLayout temp_lay = (RelativeLayout) m_inflater.inflate(R.layout.temp_knowmoretablelayout3, null,false);
				final Button tempButton=(Button) temp_lay.findViewById(R.id.button);
				tempButton.setText(name);
				tempButton.setTextSize(13);
				tempButton.setTag(Integer.valueOf(i));
				ImageView tempView=(ImageView)temp_lay.findViewById(R.id.iconview);
				// The icon is found by drawable name in the app's package; a name with no drawable
				// gives id 0.
				tempView.setBackgroundResource(this.getResources().getIdentifier(icon, "drawable", "net.milevik.QuitSmoking"));
				knowmorepreLayout.addView(temp_lay);
				
				tempButton.setOnTouchListener(new CCMCHoverButton());
				Runnable tempRun=new Runnable() {
			          // On click, marks the page as a myth answer and builds ten messages from
			          // keys MythQ<n>Key and MythA<n>Key (with _en in English) for n from 0 to 9,
			          // each with MsgNo n and the same link and image.
			          public void run() {
			        	  
			        	  isFromQA=true;
		        if(layoutid==4){	  
			        arrayMsg=new ArrayList<Bundle>();
			        for(int i=0;i<10;i++)
			        {
			               
			               String titleFormat="MythQ%dKey%s";
			               String titleLang="";
			               if(isEng)
			            	   titleLang="_en";
			               String myTitle=String.format(titleFormat, i,titleLang);
			               
			               String contentFormat="MythA%dKey%s";
			               String contentLang="";
			               if(isEng)
			            	   contentLang="_en";
			               String myContent=String.format(contentFormat, i,contentLang);
			               
			              
			               
			               Bundle dictMsg = new Bundle();
			               dictMsg.putString("MsgTitle",getStringResourceByName(myTitle));
			               dictMsg.putString("MsgContent",getStringResourceByName(myContent));
			               
			               String link="http://itunes.apple.com/hk/app/id440660337?mt=8&ls=1";
			               dictMsg.putString("MsgLink",link);
			               String image="icon114r";
			               dictMsg.putString("MsgImage",image);
                           String msgNo=String.format("%d", i);
			               
			               dictMsg.putString("MsgNo",msgNo);
			               
			               
			               arrayMsg.add(dictMsg);
			        }
		        }
			        Log.d("xxx","tempButton.getTag()="+tempButton.getTag());
			        Bundle dictFromArray=arrayMsg.get((int)tempButton.getTag()-1);
		  	    	// The tag is the row index, so myth row i shows message i, e.g. row 3 shows
		  	    	// MythQ3Key and makes callWeblayout log health_info_4_3; row 0 is the header
		  	    	// and never reaches here.
		  	    	callWeblayout(urlString, titlebarString, layoutid,arrayMsg.get((int)tempButton.getTag()));
		        
			        Log.e("hihihihi",arrayMsg.get((int)tempButton.getTag()).toString());
			        }
			          };
			  CCMCFunctionButton tempFunction=new CCMCFunctionButton();
			  tempFunction.initWithAction(tempButton, tempRun);
			  tempButton.setOnClickListener(tempFunction);
				
			}			
			else
			{
			// Rows of every other topic use the plain row layout and share one handler that
			// switches on layoutid.
			RelativeLayout temp_lay = (RelativeLayout) m_inflater.inflate(R.layout.temp_knowmoretablelayout, null,false);
			final Button tempButton=(Button) temp_lay.findViewById(R.id.button);
			tempButton.setText(name);
			tempButton.setTag(Integer.valueOf(i));
			knowmorepreLayout.addView(temp_lay);

			tempButton.setOnTouchListener(new CCMCHoverButton());
		
			 
			Runnable tempRun=new Runnable() {
		          // Rebuilds arrayMsg for the topic on every click, then opens this row's url with
		          // the message whose index equals the row's tag, so the plist table must have no
		          // more rows than messages built here: 2, 5, 2 and 2 for ids 1, 2, 3 and 5.
		          public void run() {
		        	  
		      	   if (layoutid ==1) {
		      		  isFromQA=false;
		    		    final int loopCount=2;
		    		    arrayMsg=new ArrayList<Bundle>();
		    		    for(int i=0;i<loopCount;i++)
		    		    {
		    		           // Resource keys are numbered from 1 while rows start at 0, e.g. row
		    		           // 0 reads HazardMsgTitle1Key.
		    		           int num=i+1;
		    		           String titleFormat="HazardMsgTitle%dKey%s";
		    		           String titleLang="";
		    		           if(isEng)
		    		        	   titleLang="_en";
		    		           String myTitle=String.format(titleFormat, num,titleLang);
		    		           
		    		           String contentFormat="HazardMsgContent%dKey%s";
		    		           String contentLang="";
		    		           if(isEng)
		    		        	   contentLang="_en";
		    		           String myContent=String.format(contentFormat, num,contentLang);
		    		           
		    		           String linkFormat="HazardMsgLink%dKey%s";
		    		           String linkLang="";
		    		           if(isEng)
		    		        	   linkLang="_en";
		    		           String myLink=String.format(linkFormat, num,linkLang);
		    		           
		    		           String descFormat="HazardMsgDesc%dKey%s";
		    		           String descLang="";
		    		           if(isEng)
		    		        	   descLang="_en";
		    		           String myDesc=String.format(descFormat, num,descLang);
		    		           
		    		           Bundle dictMsg = new Bundle();
		    		           dictMsg.putString("MsgTitle",getStringResourceByName(myTitle));
		    		           dictMsg.putString("MsgContent",getStringResourceByName(myContent));
		    		           dictMsg.putString("MsgLink",getStringResourceByName(myLink));
		    		           dictMsg.putString("description",getStringResourceByName(myDesc));
		    		           // num 1 and 2 give images d_page_p01 and d_page_p02, which
		    		           // callWeblayout maps to events health_info_1_1 and health_info_1_2.
		    		           String image="d_page_p0"+num;
		    		           dictMsg.putString("MsgImage",image);
		    		           arrayMsg.add(dictMsg);
		    		    }
		    		}else if (layoutid ==2) {
			    		  isFromQA=false;
			    		    int loopCount=5;
			    		    arrayMsg=new ArrayList<Bundle>();
			    		    for(int i=0;i<loopCount;i++)
			    		    {
			    		           int num=i+1;
			    		           String titleFormat="BenefitMsgTitle%dKey%s";
			    		           String titleLang="";
			    		           if(isEng)
			    		        	   titleLang="_en";
			    		           String myTitle=String.format(titleFormat, num,titleLang);
			    		           
			    		           String contentFormat="BenefitMsgContent%dKey%s";
			    		           String contentLang="";
			    		           if(isEng)
			    		        	   contentLang="_en";
			    		           String myContent=String.format(contentFormat, num,contentLang);
			    		           
			    		           String linkFormat="BenefitMsgLink%dKey%s";
			    		           String linkLang="";
			    		           if(isEng)
			    		        	   linkLang="_en";
			    		           String myLink=String.format(linkFormat, num,linkLang);
			    		           
			    		           
			    		           String descFormat="BenefitMsgDesc%dKey%s";
			    		           String descLang="";
			    		           if(isEng)
			    		        	   descLang="_en";
			    		           String myDesc=String.format(descFormat, num,descLang);
			    		           
			    		           Bundle dictMsg = new Bundle();
			    		           dictMsg.putString("MsgTitle",getStringResourceByName(myTitle));
			    		           dictMsg.putString("MsgContent",getStringResourceByName(myContent));
			    		           dictMsg.putString("MsgLink",getStringResourceByName(myLink));
			    		           
			     		           dictMsg.putString("description",getStringResourceByName(myDesc));
			    		           
			    		           
			    		           // loopCount 5 plus i gives d_page_p05 to d_page_p09 for i from
			    		           // 0 to 4, matching the health_info_2_1 to health_info_2_5 cases
			    		           // in callWeblayout.
			    		           String image="d_page_p0"+(loopCount+i);
			    		           dictMsg.putString("MsgImage",image);
			    		           arrayMsg.add(dictMsg);
			    		    }
			    		}else if (layoutid ==3) {
				    		  isFromQA=false;
				    		    int loopCount=2;
				    		    // Images are listed rather than numbered: row 0 uses d_page_p12
				    		    // and row 1 d_page_p04, logged as health_info_3_1 and
				    		    // health_info_3_2.
				    		    List<String> myImage = new ArrayList<String>();
				    		    myImage.add("d_page_p12");
				    		    myImage.add("d_page_p04");
				    		    arrayMsg=new ArrayList<Bundle>();
				    		    for(int i=0;i<loopCount;i++)
				    		    {
				    		           int num=i+1;
				    		           String titleFormat="WaysMsgTitle%dKey%s";
				    		           String titleLang="";
				    		           if(isEng)
				    		        	   titleLang="_en";
				    		           String myTitle=String.format(titleFormat, num,titleLang);
				    		           
				    		           String contentFormat="WaysMsgContent%dKey%s";
				    		           String contentLang="";
				    		           if(isEng)
				    		        	   contentLang="_en";
				    		           String myContent=String.format(contentFormat, num,contentLang);
				    		           
				    		           String linkFormat="WaysMsgLink%dKey%s";
				    		           String linkLang="";
				    		           if(isEng)
				    		        	   linkLang="_en";
				    		           String myLink=String.format(linkFormat, num,linkLang);
				    		           
				    		           String descFormat="WaysMsgDesc%dKey%s";
				    		           String descLang="";
				    		           if(isEng)
				    		        	   descLang="_en";
				    		           String myDesc=String.format(descFormat, num,descLang);
				    		           
				    		           Bundle dictMsg = new Bundle();
				    		           dictMsg.putString("MsgTitle",getStringResourceByName(myTitle));
				    		           dictMsg.putString("MsgContent",getStringResourceByName(myContent));
				    		           dictMsg.putString("MsgLink",getStringResourceByName(myLink));
				    		           dictMsg.putString("description",getStringResourceByName(myDesc));
				    		           String image=myImage.get(i);
				    		           dictMsg.putString("MsgImage",image);
				    		           arrayMsg.add(dictMsg);
				    		    }
			    		}else if (layoutid ==5) {
				    		  isFromQA=false;
				    		    final int loopCount=2;
				    		    arrayMsg=new ArrayList<Bundle>();
				    		    for(int i=0;i<loopCount;i++)
				    		    {
				    		           int num=i+1;
				    		           String titleFormat="ServiceMsgTitle%dKey%s";
				    		           String titleLang="";
				    		           if(isEng)
				    		        	   titleLang="_en";
				    		           String myTitle=String.format(titleFormat, num,titleLang);
				    		           
				    		           String contentFormat="ServiceMsgContent%dKey%s";
				    		           String contentLang="";
				    		           if(isEng)
				    		        	   contentLang="_en";
				    		           String myContent=String.format(contentFormat, num,contentLang);
				    		           
				    		           String linkFormat="ServiceMsgLink%dKey%s";
				    		           String linkLang="";
				    		           if(isEng)
				    		        	   linkLang="_en";
				    		           String myLink=String.format(linkFormat, num,linkLang);
				    		           
				    		           String descFormat="ServiceMsgDesc%dKey%s";
				    		           String descLang="";
				    		           if(isEng)
				    		        	   descLang="_en";
				    		           String myDesc=String.format(descFormat, num,descLang);
				    		           
				    		           Bundle dictMsg = new Bundle();
				    		           dictMsg.putString("MsgTitle",getStringResourceByName(myTitle));
				    		           dictMsg.putString("MsgContent",getStringResourceByName(myContent));
				    		           dictMsg.putString("MsgLink",getStringResourceByName(myLink));
				    		           
				     		           dictMsg.putString("description",getStringResourceByName(myDesc));
				    		           // 10 plus i gives d_page_p10 and d_page_p11, logged as
				    		           // health_info_5_1 and health_info_5_2.
				    		           String image=String.format("d_page_p%d", 10+(i*1));
				    		           dictMsg.putString("MsgImage",image);
				    		           arrayMsg.add(dictMsg);
				    		    }
				    		}
		        	  callWeblayout(urlString, titlebarString, layoutid,arrayMsg.get((int)tempButton.getTag()));
		          }
		          };
		  CCMCFunctionButton tempFunction=new CCMCFunctionButton();
		  tempFunction.initWithAction(tempButton, tempRun);
		  tempButton.setOnClickListener(tempFunction);
			}
		}
		// The filled container becomes the scroll view's only child, shown from the top.
		mScrollView.addView(knowmorepreLayout);
		mScrollView.fullScroll(View.FOCUS_UP);
        mScrollView.pageScroll(View.FOCUS_UP);
		
	}
	
	
		/**
		 * Shows one page of the nicotine dependence test or its result, chosen by name; test1,
		 * test2, test3 and TestResult1 follow each other through each page's next or submit
		 * button. Any other name only hides the share bar.
		 */
		public void switchLayout(String layoutName)
		{
			shareLayout.setVisibility(View.GONE);
			//Initialize Test
			if(layoutName.compareTo("test1")==0)
			{  
				Bundle analyticsBundle=new Bundle();
				mFirebaseAnalytics.logEvent("Health_Info_6", analyticsBundle);
				radioGroupSelectId=-1;
				radioGroupSelectId2=-1;
				// Answers live in preferences under keys q1 to q6, -1 meaning unanswered; each
				// page clears its own two keys when shown, so going through the test again starts
				// that page blank.
				CCMCPreferences.setIntForKey(m_context, getString(R.string.q1), -1);
				CCMCPreferences.setIntForKey(m_context, getString(R.string.q2), -1);
				mScrollView.removeAllViews();
				LinearLayout test1_layout;
	if(CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi))==0)
	{
		test1_layout=(LinearLayout) m_inflater.inflate(R.layout.web_test1_prepare, null, false);
		test1_layout.setBackgroundColor(Color.WHITE);
		MainActivity.title.setText("煙癮測試");
	}else
	{
		test1_layout=(LinearLayout) m_inflater.inflate(R.layout.web_test1_en, null, false);
		test1_layout.setBackgroundColor(Color.WHITE);
		MainActivity.title.setText("Nicotine\nDependence Test");
	}
				mScrollView.addView(test1_layout);
				mScrollView.fullScroll(View.FOCUS_UP);
				mScrollView.pageScroll(View.FOCUS_UP);
				back.setVisibility(View.GONE);
				skip.setVisibility(View.VISIBLE);
				// Until both groups are answered, next only shows the answer-all alert.
				final ImageButton next=(ImageButton) test1_layout.findViewById(R.id.next);
				next.setOnTouchListener(new CCMCHoverButton());
				Runnable callWarningRun=new Runnable() {
			          public void run() {
			          callAlert("NDTNotAccept");
			          }
			          };
							CCMCFunctionButton generalFunction=new CCMCFunctionButton();
							generalFunction.initWithAction(next, callWarningRun);
							next.setOnClickListener(generalFunction);
							mRadioGroup=(RadioGroup)test1_layout.findViewById(R.id.rdg1);
							mRadioGroup2=(RadioGroup)test1_layout.findViewById(R.id.rdg2);
							
							// Scores question 1 from 0 to 3 by the button chosen: radioButton4
							// gives 0, radioButton3 1, radioButton2 2 and radioButton1 3; any
							// other id stores nothing.
							mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
							      @Override  
							      public void onCheckedChanged(RadioGroup group, int checkedId) {  
									  switch (checkedId) {
									
									case R.id.radioButton4:
										CCMCPreferences.setIntForKey(m_context, getString(R.string.q1), 0);

										break;
									case R.id.radioButton3:
										CCMCPreferences.setIntForKey(m_context, getString(R.string.q1), 1);

										break;
									case R.id.radioButton2:
										CCMCPreferences.setIntForKey(m_context, getString(R.string.q1), 2);
										
										break;
									case R.id.radioButton1:
										CCMCPreferences.setIntForKey(m_context, getString(R.string.q1), 3);

										break;

									default:

										break;

									}  
							        	// After saving the score both selections are re-read and
							        	// next is rebound: an alert while either group is
							        	// unanswered, otherwise a move to test2. The same check
							        	// runs in the other group's listener, so answering in
							        	// either order ends with next advancing.
							        	radioGroupSelectId=mRadioGroup.getCheckedRadioButtonId();
							        	Log.e("Tab1", "ID: "+radioGroupSelectId);
							          	      	
								if(radioGroupSelectId==-1)
							    	{
							    		
						      		  Runnable callWarningRun=new Runnable() {
						      		          public void run() {
						      		          callAlert("NDTNotAccept");
						      		          }
						      		          };
											CCMCFunctionButton generalFunction=new CCMCFunctionButton();
											generalFunction.initWithAction(next, callWarningRun);
											next.setOnClickListener(generalFunction); 
							    	}
					            	else if (radioGroupSelectId2==-1) {
										Runnable callWarningRun=new Runnable() {
								          public void run() {
								          callAlert("NDTNotAccept");
								          }
								          };
										CCMCFunctionButton generalFunction=new CCMCFunctionButton();
										generalFunction.initWithAction(next, callWarningRun);
										next.setOnClickListener(generalFunction); 
									}else if (radioGroupSelectId !=-1 && radioGroupSelectId2 !=-1) {
											
										Runnable nextRun=new Runnable() {
										          public void run() {
										          switchLayout("test2");
										          }
										          };
											CCMCFunctionButton nextFunction=new CCMCFunctionButton();
											nextFunction.initWithAction(next, nextRun);
											next.setOnClickListener(nextFunction);
											
									}
											
							      }  
							        
							    });
							// Scores question 2 as 0 for radioButton2 and 1 for radioButton1, then
							// applies the same rebinding of next as the first group.
							mRadioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
							{
								public void onCheckedChanged(RadioGroup group, int checkedId)
								{
									switch (checkedId) {
									
									case R.id.radioButton2:
										CCMCPreferences.setIntForKey(m_context, getString(R.string.q2), 0);
										break;
									case R.id.radioButton1:
										CCMCPreferences.setIntForKey(m_context, getString(R.string.q2), 1);
										break;
									default:

										break;

									}
									radioGroupSelectId2=mRadioGroup2.getCheckedRadioButtonId();
									Log.e("Tab1", "ID: "+radioGroupSelectId2);
									if(radioGroupSelectId==-1)
								    	{
								    		  Runnable callWarningRun=new Runnable() {
							      		          public void run() {
							      		          callAlert("NDTNotAccept");
							      		          }
							      		          };
												CCMCFunctionButton generalFunction=new CCMCFunctionButton();
												generalFunction.initWithAction(next, callWarningRun);
												next.setOnClickListener(generalFunction); 
								    	}
						            	else if (radioGroupSelectId2==-1) {
								    		  Runnable callWarningRun=new Runnable() {
							      		          public void run() {
							      		          callAlert("NDTNotAccept");
							      		          }
							      		          };
												CCMCFunctionButton generalFunction=new CCMCFunctionButton();
												generalFunction.initWithAction(next, callWarningRun);
												next.setOnClickListener(generalFunction); 
										}else if (radioGroupSelectId !=-1 && radioGroupSelectId2 !=-1) {
												
											Runnable nextRun=new Runnable() {
											          public void run() {
											          switchLayout("test2");
											          }
											          };
												CCMCFunctionButton nextFunction=new CCMCFunctionButton();
												nextFunction.initWithAction(next, nextRun);
												next.setOnClickListener(nextFunction); 
												  
										}
									
								}
								
							}
								);	
							
					}
					
					//test2
					if(layoutName.compareTo("test2")==0)
					{
						// Second page: clears q3 and q4 and both selection ids, so answers from
						// page one do not count as answers here.
						radioGroupSelectId=-1;
						radioGroupSelectId2=-1;
						CCMCPreferences.setIntForKey(m_context, getString(R.string.q3), -1);
						CCMCPreferences.setIntForKey(m_context, getString(R.string.q4), -1);
						mScrollView.removeAllViews();
						LinearLayout test1_layout;
		if(CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi))==0)
				{
					test1_layout=(LinearLayout) m_inflater.inflate(R.layout.web_test2, null, false);
					test1_layout.setBackgroundColor(Color.WHITE);
				}else
				{
					test1_layout=(LinearLayout) m_inflater.inflate(R.layout.web_test2_en, null, false);
					test1_layout.setBackgroundColor(Color.WHITE);
				}
						mScrollView.addView(test1_layout);
						mScrollView.fullScroll(View.FOCUS_UP);
						mScrollView.pageScroll(View.FOCUS_UP);
						back.setVisibility(View.GONE);
						skip.setVisibility(View.VISIBLE);
						final ImageButton next=(ImageButton) test1_layout.findViewById(R.id.next);
						next.setOnTouchListener(new CCMCHoverButton());
						
						
						Runnable callWarningRun=new Runnable() {
				          public void run() {
				          callAlert("NDTNotAccept");
				          }
				          };
								CCMCFunctionButton generalFunction=new CCMCFunctionButton();
								generalFunction.initWithAction(next, callWarningRun);
								next.setOnClickListener(generalFunction);
								
								mRadioGroup=(RadioGroup)test1_layout.findViewById(R.id.rdg1);
								mRadioGroup2=(RadioGroup)test1_layout.findViewById(R.id.rdg2);
								
								// Scores question 3 as 0 for radioButton2 and 1 for radioButton1;
								// once both groups are answered, next leads to test3.
								mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
								      @Override  
								      public void onCheckedChanged(RadioGroup group, int checkedId) {  
								    	  
								    	  
							    	  switch (checkedId) {
									
									case R.id.radioButton2:
										CCMCPreferences.setIntForKey(m_context, getString(R.string.q3), 0);

										break;
									case R.id.radioButton1:
										CCMCPreferences.setIntForKey(m_context, getString(R.string.q3), 1);
										break;
									default:

										break;

									}  
								        	radioGroupSelectId=mRadioGroup.getCheckedRadioButtonId();

								        	Log.e("Tab1", "ID: "+radioGroupSelectId);
										    
								    	if(radioGroupSelectId==-1)
								    	{
								    		Runnable callWarningRun=new Runnable() {
								          public void run() {
								          callAlert("NDTNotAccept");
								          }
								          };
											CCMCFunctionButton generalFunction=new CCMCFunctionButton();
											generalFunction.initWithAction(next, callWarningRun);
											next.setOnClickListener(generalFunction); 
								    	}
						            	else if (radioGroupSelectId2==-1) {

								    		Runnable callWarningRun=new Runnable() {
								          public void run() {
								          callAlert("NDTNotAccept");
								          }
								          };
											CCMCFunctionButton generalFunction=new CCMCFunctionButton();
											generalFunction.initWithAction(next, callWarningRun);
											next.setOnClickListener(generalFunction); 
										}else if (radioGroupSelectId !=-1 && radioGroupSelectId2 !=-1) {
												
											Runnable nextRun=new Runnable() {
											          public void run() {
											          switchLayout("test3");
											          }
											          };
												CCMCFunctionButton nextFunction=new CCMCFunctionButton();
												nextFunction.initWithAction(next, nextRun);
												next.setOnClickListener(nextFunction); 
												
										}
								      }  
								        
								    });
								// Scores question 4 the same way as question 3 and rebinds next
								// with the same both-answered check.
								mRadioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
								{
									public void onCheckedChanged(RadioGroup group, int checkedId)
									{
								    	  
							    	  switch (checkedId) {
									
									case R.id.radioButton2:
										CCMCPreferences.setIntForKey(m_context, getString(R.string.q4), 0);
										break;
									case R.id.radioButton1:
										CCMCPreferences.setIntForKey(m_context, getString(R.string.q4), 1);
										break;
									default:

										break;

									}

										radioGroupSelectId2=mRadioGroup2.getCheckedRadioButtonId();
										Log.e("Tab1", "ID: "+radioGroupSelectId2);

										if(radioGroupSelectId==-1)
								    	{
								    		  Runnable callWarningRun=new Runnable() {
							      		          public void run() {
							      		          callAlert("NDTNotAccept");
							      		          }
							      		          };
												CCMCFunctionButton generalFunction=new CCMCFunctionButton();
												generalFunction.initWithAction(next, callWarningRun);
												next.setOnClickListener(generalFunction); 
								    	}
						            	else if (radioGroupSelectId2==-1) {
								    		  Runnable callWarningRun=new Runnable() {
							      		          public void run() {
							      		          callAlert("NDTNotAccept");
							      		          }
							      		          };
												CCMCFunctionButton generalFunction=new CCMCFunctionButton();
												generalFunction.initWithAction(next, callWarningRun);
												next.setOnClickListener(generalFunction); 
										}else if (radioGroupSelectId !=-1 && radioGroupSelectId2 !=-1) {
											
											Runnable nextRun=new Runnable() {
									          public void run() {
									          switchLayout("test3");
									          }
									          };
											
											
												CCMCFunctionButton nextFunction=new CCMCFunctionButton();
												nextFunction.initWithAction(next, nextRun);
												next.setOnClickListener(nextFunction);
												
										}
								    
									}
									
								}
									);										
								
					}
					
					//test3
					if(layoutName.compareTo("test3")==0)
					{  
						// Third page: clears q5 and q6; its button is submit, which leads to the
						// result page once both groups are answered.
						radioGroupSelectId=-1;
						radioGroupSelectId2=-1;
						CCMCPreferences.setIntForKey(m_context, getString(R.string.q5), -1);
						CCMCPreferences.setIntForKey(m_context, getString(R.string.q6), -1);
						mScrollView.removeAllViews();
						LinearLayout test1_layout;
			if(CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi))==0)
			{
				test1_layout=(LinearLayout) m_inflater.inflate(R.layout.web_test3, null, false);
				test1_layout.setBackgroundColor(Color.WHITE);
			}else
			{
				test1_layout=(LinearLayout) m_inflater.inflate(R.layout.web_test3_en, null, false);
				test1_layout.setBackgroundColor(Color.WHITE);
			}
						mScrollView.addView(test1_layout);
						mScrollView.fullScroll(View.FOCUS_UP);
						mScrollView.pageScroll(View.FOCUS_UP);
						back.setVisibility(View.GONE);
						skip.setVisibility(View.VISIBLE);
						
						final ImageButton next=(ImageButton) test1_layout.findViewById(R.id.submit);
						next.setOnTouchListener(new CCMCHoverButton());
						
						 Runnable callWarningRun=new Runnable() {
				          public void run() {
				          callAlert("NDTNotAccept");
				          }
				          };
								CCMCFunctionButton generalFunction=new CCMCFunctionButton();
								generalFunction.initWithAction(next, callWarningRun);
								next.setOnClickListener(generalFunction);
								
								mRadioGroup=(RadioGroup)test1_layout.findViewById(R.id.rdg1);
								mRadioGroup2=(RadioGroup)test1_layout.findViewById(R.id.rdg2);
								
								// Scores question 5 as 0 for radioButton2 and 1 for radioButton1.
								mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
								      @Override  
								      public void onCheckedChanged(RadioGroup group, int checkedId) {  
								    	
							    	  switch (checkedId) {
									
									case R.id.radioButton2:
										CCMCPreferences.setIntForKey(m_context, getString(R.string.q5), 0);
										break;
									case R.id.radioButton1:
										CCMCPreferences.setIntForKey(m_context, getString(R.string.q5), 1);
										break;
									default:

										break;

									}
								        
								        	radioGroupSelectId=mRadioGroup.getCheckedRadioButtonId();

								        	Log.e("Tab1", "ID: "+radioGroupSelectId);
										    
								    	if(radioGroupSelectId==-1)
								    	{
								    		   Runnable callWarningRun=new Runnable() {
							    		          public void run() {
							    		          callAlert("NDTNotAccept");
							    		          }
							    		          };
											CCMCFunctionButton generalFunction=new CCMCFunctionButton();
											generalFunction.initWithAction(next, callWarningRun);
											next.setOnClickListener(generalFunction);
								    	}
						            	else if (radioGroupSelectId2==-1) {
								    		   Runnable callWarningRun=new Runnable() {
							    		          public void run() {
							    		          callAlert("NDTNotAccept");
							    		          }
							    		          };
											CCMCFunctionButton generalFunction=new CCMCFunctionButton();
											generalFunction.initWithAction(next, callWarningRun);
											next.setOnClickListener(generalFunction);
										}else if (radioGroupSelectId !=-1 && radioGroupSelectId2 !=-1) {
												
											Runnable nextRun=new Runnable() {
											          public void run() {
											          switchLayout("TestResult1");
											          }
											          };

												CCMCFunctionButton nextFunction=new CCMCFunctionButton();
												nextFunction.initWithAction(next, nextRun);
												next.setOnClickListener(nextFunction);
												
										}
								      }  
								        
								    });
								// Scores question 6 from 0 to 3, radioButton4 giving 0 up to
								// radioButton1 giving 3, like question 1.
								mRadioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
								{
									public void onCheckedChanged(RadioGroup group, int checkedId)
									{ 
									
							    	  switch (checkedId) {
									
									case R.id.radioButton4:
										CCMCPreferences.setIntForKey(m_context, getString(R.string.q6), 0);

										break;
									case R.id.radioButton3:
										CCMCPreferences.setIntForKey(m_context, getString(R.string.q6), 1);

										break;
									case R.id.radioButton2:
										CCMCPreferences.setIntForKey(m_context, getString(R.string.q6), 2);

										break;
									case R.id.radioButton1:
										CCMCPreferences.setIntForKey(m_context, getString(R.string.q6), 3);

										break;
									default:

										break;

									}  
									
								        	radioGroupSelectId2=mRadioGroup2.getCheckedRadioButtonId();

								        	Log.e("Tab1", "ID: "+radioGroupSelectId2);
										     
								    	if(radioGroupSelectId==-1)
								    	{
								    		   Runnable callWarningRun=new Runnable() {
							    		          public void run() {
							    		          callAlert("NDTNotAccept");
							    		          }
							    		          };
											CCMCFunctionButton generalFunction=new CCMCFunctionButton();
											generalFunction.initWithAction(next, callWarningRun);
											next.setOnClickListener(generalFunction);
								    	}
						            	else if (radioGroupSelectId2==-1) {
								    		   Runnable callWarningRun=new Runnable() {
							    		          public void run() {
							    		          callAlert("NDTNotAccept");
							    		          }
							    		          };
											CCMCFunctionButton generalFunction=new CCMCFunctionButton();
											generalFunction.initWithAction(next, callWarningRun);
											next.setOnClickListener(generalFunction);
										}else if (radioGroupSelectId !=-1 && radioGroupSelectId2 !=-1) {
												
											Runnable resRun=new Runnable() {
											          public void run() {
											          switchLayout("TestResult1");
											          }
											          };

												CCMCFunctionButton resFunction=new CCMCFunctionButton();
												resFunction.initWithAction(next, resRun);
												next.setOnClickListener(resFunction);
												
										}
					   
							      }  
								});	
					}
					
					// Result page: shows the dependence level for the summed answers and a
					// continue button back to the home grid; back and skip are both hidden here.
					if(layoutName.compareTo("TestResult1")==0)
					{     radioGroupSelectId=-1;
					radioGroupSelectId2=-1;
					mScrollView.removeAllViews();
					LinearLayout test1_layout = (LinearLayout) m_inflater.inflate(R.layout.web_testresult1, null, false);
					LinearLayout temp_lay;
					if(CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi))==0)
					{
						temp_lay = (LinearLayout) m_inflater.inflate(R.layout.web_testresult1, null, false);
						temp_lay.setBackgroundColor(Color.WHITE);
					}else
					{
						temp_lay= (LinearLayout) m_inflater.inflate(R.layout.web_testresult1_en, null, false);
						temp_lay.setBackgroundColor(Color.WHITE);
					}
					mScrollView.addView(temp_lay);
							mScrollView.fullScroll(View.FOCUS_UP);
							mScrollView.pageScroll(View.FOCUS_UP);
							back.setVisibility(View.GONE);
							skip.setVisibility(View.GONE);
							final ImageButton next=(ImageButton) temp_lay.findViewById(R.id.contine);
							next.setOnTouchListener(new CCMCHoverButton());
							Runnable reloadRun=new Runnable() {
					          public void run() {
					        	  
					          reloadScrollView();
					          }
					          };

								CCMCFunctionButton reloadFunction=new CCMCFunctionButton();
								reloadFunction.initWithAction(next, reloadRun);
								next.setOnClickListener(reloadFunction);
								
							// Sums the six stored scores, from 0 to 10 when all are answered; a
							// key still unset reads as -1 and lowers the sum by one. Example: q1
							// 3, q2 1, q3 0, q4 1, q5 0, q6 1 gives 6.
							final int total=CCMCPreferences.getIntForKey(m_context, getString(R.string.q1), -1)+CCMCPreferences.getIntForKey(m_context, getString(R.string.q2), -1)+CCMCPreferences.getIntForKey(m_context, getString(R.string.q3), -1)+CCMCPreferences.getIntForKey(m_context, getString(R.string.q4), -1)+ CCMCPreferences.getIntForKey(m_context, getString(R.string.q5), -1)+CCMCPreferences.getIntForKey(m_context, getString(R.string.q6), -1);

							TextView textView45=(TextView)temp_lay.findViewById(R.id.resultText);
							TextView textView47=(TextView)temp_lay.findViewById(R.id.suggestion);
							if(CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi))==0)
							{
								// 6 or more shows the high level, 4 or 5 medium, 3 or less low;
								// e.g. the total 6 above is high.
								if (total>=6) {
									
									textView45.setText(R.string.result_High);
									textView47.setText(R.string.result_High_message);
								}
								else if (total>=4 && total<= 5) {
									textView45.setText(R.string.result_Medium);
									textView47.setText(R.string.result_Medium_message);
								}
								else if (total<=3) {
									
									textView45.setText(R.string.result_Low);
									textView47.setText(R.string.result_Low_message);
								}
							}else
							{

								if (total>=6) {
									
									textView45.setText(R.string.result_High_en);
									textView47.setText(R.string.result_High_message_en);
								}
								else if (total>=4 && total<= 5) {
									textView45.setText(R.string.result_Medium_en);
									textView47.setText(R.string.result_Medium_message_en);
								}
								else if (total<=3) {
									
									textView45.setText(R.string.result_Low_en);
									textView47.setText(R.string.result_Low_message_en);
								}
							}
							
					}
					
					
	}
	
	
	/**
	 * Shows one topic page: logs analytics for the message, shows the share bar bound to this
	 * message, loads the HTML asset named by url into a new WebView as the scroll view's only
	 * child, and makes back rebuild the topic list for layoutid.
	 */
	public void callWeblayout(String url,String titlebar,int layoutid,final Bundle array)
	{ 
		Log.e("Share", url);
		Bundle analyticsBundle=new Bundle();
		
		url.replace(".html", "");
	
		
		// Switching on a String throws a NullPointerException when it is null, so every message
		// bundle must carry MsgImage; each image name maps to one event and unknown names log
		// nothing.
		String tempString=array.getString("MsgImage");
		
		
		switch (tempString) {
		case "d_page_p10":
			mFirebaseAnalytics.logEvent("health_info_5_1", analyticsBundle);
			break;
		case "d_page_p11":
			mFirebaseAnalytics.logEvent("health_info_5_2", analyticsBundle);
			break;
		case "d_page_p12":
			mFirebaseAnalytics.logEvent("health_info_3_1", analyticsBundle);
			break;
		case "d_page_p04":
			mFirebaseAnalytics.logEvent("health_info_3_2", analyticsBundle);
			break;
		case "d_page_p01":
			mFirebaseAnalytics.logEvent("health_info_1_1", analyticsBundle);
			break;
		case "d_page_p02":
			mFirebaseAnalytics.logEvent("health_info_1_2", analyticsBundle);
			break;
		case "d_page_p05":
			mFirebaseAnalytics.logEvent("health_info_2_1", analyticsBundle);
			break;
		case "d_page_p06":
			mFirebaseAnalytics.logEvent("health_info_2_2", analyticsBundle);
			break;
		case "d_page_p07":
			mFirebaseAnalytics.logEvent("health_info_2_3", analyticsBundle);
			break;
		case "d_page_p08":
			mFirebaseAnalytics.logEvent("health_info_2_4", analyticsBundle);
			break;
		case "d_page_p09":
			mFirebaseAnalytics.logEvent("health_info_2_5", analyticsBundle);
			break;

		default:
			break;
		}
		
		// Only myth messages carry MsgNo, so only they log health_info_4_<n>, e.g. MsgNo 7 logs
		// health_info_4_7.
		String tempString3=array.getString("MsgNo");
					if(tempString3!=null)
					{
						 tempString3=String.format("health_info_4_%s", tempString3);
						 
						 mFirebaseAnalytics.logEvent(tempString3, analyticsBundle);
					}
		
		shareLayout.setVisibility(View.VISIBLE);

        if(layoutid==1)
        	Log.e("Layout", "煙害");
        else if(layoutid==2)
        	Log.e("Layout", "戒煙好處");
        else if(layoutid==3)
        	Log.e("Layout", "戒煙方法");
        else if(layoutid==4)
        	Log.e("Layout", "戒煙冷知識");
        else if(layoutid==5)
        	Log.e("Layout", "戒煙服務");
		
		ImageButton share=(ImageButton) shareLayout.findViewById(R.id.share);
		
		if(CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi))==0)
        {
        	share.setContentDescription("分享");
        }
        else
        {
        	share.setContentDescription("Share");
        	
        }
			
		share.setOnTouchListener(new CCMCHoverButton());
			
			// isFromQA is read when share is tapped, not when it is bound, so the share uses the
			// flag last set by a row click.
			Runnable shareRun=new Runnable() {
		          public void run() {
		          CCMCShareKit.showEmailModalViewWithBundle(array, mActivity,isFromQA);
		          }
		          };
			CCMCFunctionButton shareFunction=new CCMCFunctionButton();
			shareFunction.initWithAction(share, shareRun);
			share.setOnClickListener(shareFunction);
		
		
		
		mScrollView.removeAllViews();
		// A new WebView is created for each page; the previous one leaves with removeAllViews
		// above.
		mywebView=new WebView(m_context);
		mywebView.setWebViewClient(new WebViewClient(){

	        @Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	            if(url.startsWith("tel:"))
	            {
	                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)); 
	                startActivity(intent);
	                return true;
	            }
	            return false;
	        }

	    });
		// The page is read from assets as a string and loaded with the asset folder as base, so
		// relative image and style paths in the HTML resolve inside the app's assets.
		mywebView.loadDataWithBaseURL("file:///android_asset/",CCMCDataHelper.loadStringFromAsset(m_context,url),"text/html", "utf-8", "");
		mScrollView.addView(mywebView);
		mScrollView.fullScroll(View.FOCUS_UP);
		mScrollView.pageScroll(View.FOCUS_UP);


		back.setVisibility(View.VISIBLE);
		// Back re-runs calltablelayout, which rebuilds the list from the plist and logs the
		// topic's open event again.
		Runnable backRun=new Runnable() {
	          public void run() {
	          calltablelayout(layoutid);
	          }
	          };
				CCMCFunctionButton backFunction=new CCMCFunctionButton();
				backFunction.initWithAction(back, backRun);
				back.setOnClickListener(backFunction);
					
	}
	
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
		mScrollView = (ScrollView) getView().findViewById(R.id.scrollView1);
		
		content=(LinearLayout) m_inflater.inflate(R.layout.c_knowmorelayout, null);
		knowmorepreLayout=(LinearLayout) m_inflater.inflate(R.layout.temp_knowmoretable1, null,false);
		
		ImageButton btn1 = (ImageButton) content.findViewById(R.id.imageButton1);
		ImageButton btn2 = (ImageButton) content.findViewById(R.id.imageButton2);
		ImageButton btn3 = (ImageButton) content.findViewById(R.id.imageButton3);
		ImageButton btn4 = (ImageButton) content.findViewById(R.id.imageButton4);
		ImageButton btn5 = (ImageButton) content.findViewById(R.id.imageButton5);
		ImageButton btn6 = (ImageButton) content.findViewById(R.id.imageButton6);
		TextView text01 = (TextView) content.findViewById(R.id.text01);
		TextView text02 = (TextView) content.findViewById(R.id.text02);
		TextView text03 = (TextView) content.findViewById(R.id.text03);
		TextView text04 = (TextView) content.findViewById(R.id.text04);
		TextView text05 = (TextView) content.findViewById(R.id.text05);
		TextView text06 = (TextView) content.findViewById(R.id.text06);
		
		// With a system font scale above 1, e.g. 1.15, the entry buttons are enlarged to 1.2 so
		// their images keep up with larger text; at 1.0 or below they stay at 1.0.
		float fontScale = getResources().getConfiguration().fontScale;
		if (fontScale > 1) {
			btn1.setScaleX(1.2f);
			btn1.setScaleY(1.2f);
			btn2.setScaleX(1.2f);
			btn2.setScaleY(1.2f);
			btn3.setScaleX(1.2f);
			btn3.setScaleY(1.2f);
			btn4.setScaleX(1.2f);
			btn4.setScaleY(1.2f);	
			btn5.setScaleX(1.2f);
			btn5.setScaleY(1.2f);
			btn6.setScaleX(1.2f);
			btn6.setScaleY(1.2f);
	} else {
			btn1.setScaleX(1.0f);
			btn1.setScaleY(1.0f);
			btn2.setScaleX(1.0f);
			btn2.setScaleY(1.0f);
			btn3.setScaleX(1.0f);
			btn3.setScaleY(1.0f);
			btn4.setScaleX(1.0f);
			btn4.setScaleY(1.0f);	
			btn5.setScaleX(1.0f);
			btn5.setScaleY(1.0f);
			btn6.setScaleX(1.0f);
			btn6.setScaleY(1.0f);
	} 
			
		
		if(CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi))==0)
    	{
			btn1.setImageResource(R.drawable.tab2_01);
			text01.setText("煙害");
			btn1.setContentDescription("煙害");
			btn2.setImageResource(R.drawable.tab2_02);
			text02.setText("戒煙好處");
			btn2.setContentDescription("戒煙好處");
			btn3.setImageResource(R.drawable.tab2_03);
			text03.setText("戒煙方法");
			btn3.setContentDescription("戒煙方法");
			btn4.setImageResource(R.drawable.tab2_04);
			text04.setText("戒煙冷知識");
			btn4.setContentDescription("戒煙冷知識");
			btn5.setImageResource(R.drawable.tab2_05);
			text05.setText("戒煙服務");
			btn5.setContentDescription("戒煙服務");
			btn6.setImageResource(R.drawable.tab2_06);
			text06.setText("煙癮測試");
			btn6.setContentDescription("煙癮測試");
    	}else
    	{
    		btn1.setImageResource(R.drawable.tab2_01);
			text01.setText("Hazards of\nSmoking");
			btn1.setContentDescription("Hazards of Smoking");
			btn2.setImageResource(R.drawable.tab2_02);
			text02.setText("Benefits of\nQuitting");
			btn2.setContentDescription("Benefits of Quitting");
			btn3.setImageResource(R.drawable.tab2_03);
			text03.setText("Ways to Quit");
			btn3.setContentDescription("Ways to Quit");
			btn4.setImageResource(R.drawable.tab2_04);
			text04.setText("Myths");
			btn4.setContentDescription("Myths");
			btn5.setImageResource(R.drawable.tab2_05);
			text05.setText("Quitting\nServices");
			btn5.setContentDescription("Quitting Services");
			btn6.setImageResource(R.drawable.tab2_06);
			text06.setText("Nicotine\nDependence Test");
			btn6.setContentDescription("Nicotine Dependence Test");
    	}
		
		
		// Entries 1 to 5 open topic lists 1 to 5 through calltablelayout; entry 6 starts the test
		// at its first page.
		Runnable btn1Run=new Runnable() {
	          public void run() {
	          calltablelayout(1);
	          }
	    };
	    btn1.setOnTouchListener(new CCMCHoverButton());
			CCMCFunctionButton btn1Function=new CCMCFunctionButton();
			btn1Function.initWithAction(btn1, btn1Run);
			btn1.setOnClickListener(btn1Function);
			
			
			Runnable btn2Run=new Runnable() {
		          public void run() {
		          calltablelayout(2);
		          }
		    };
		    btn2.setOnTouchListener(new CCMCHoverButton());
				CCMCFunctionButton btn2Function=new CCMCFunctionButton();
				btn2Function.initWithAction(btn2, btn2Run);
				btn2.setOnClickListener(btn2Function);
		
		
		Runnable btn3Run=new Runnable() {
	          public void run() {
	          calltablelayout(3);
	          }
	    };
	    btn3.setOnTouchListener(new CCMCHoverButton());
			CCMCFunctionButton btn3Function=new CCMCFunctionButton();
			btn3Function.initWithAction(btn3, btn3Run);
			btn3.setOnClickListener(btn3Function);
		
		
		Runnable btn4Run=new Runnable() {
	          public void run() {
	          calltablelayout(4);
	          }
	    };
	    btn4.setOnTouchListener(new CCMCHoverButton());
			CCMCFunctionButton btn4Function=new CCMCFunctionButton();
			btn4Function.initWithAction(btn4, btn4Run);
			btn4.setOnClickListener(btn4Function);
		
		
		Runnable btn5Run=new Runnable() {
	          public void run() {
	          calltablelayout(5);
	          }
	    };
	    btn5.setOnTouchListener(new CCMCHoverButton());
			CCMCFunctionButton btn5Function=new CCMCFunctionButton();
			btn5Function.initWithAction(btn5, btn5Run);
			btn5.setOnClickListener(btn5Function);
		
		
		Runnable btn6Run=new Runnable() {
	          public void run() {
	          switchLayout("test1");
	          }
	    };
	    btn6.setOnTouchListener(new CCMCHoverButton());
			CCMCFunctionButton btn6Function=new CCMCFunctionButton();
			btn6Function.initWithAction(btn6, btn6Run);
			btn6.setOnClickListener(btn6Function);
		
		
		
		ImageButton share1=(ImageButton) content.findViewById(R.id.share);
		
		if(CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi))==0)
        {
		share1.setContentDescription("分享");
        }
        else
        {
        share1.setContentDescription("Share");	
        }
		
		share1.setOnTouchListener(new CCMCHoverButton());
		
		// The grid's share button sends a mail about the app rather than about a single topic.
		Runnable share1Run=new Runnable() {
	          public void run() {
	        	  
	        	  mailQuitSmokeShare();
	          }
	    };
	    
			CCMCFunctionButton share1Function=new CCMCFunctionButton();
			share1Function.initWithAction(share1, share1Run);
			share1.setOnClickListener(share1Function);
		
		if(fontScale > 1) {
			share1.setScaleX(1.2f);
			share1.setScaleY(1.2f);

	} else {
		share1.setScaleX(1.0f);
		share1.setScaleY(1.0f);
	}
		
		mScrollView.addView(content);
		mScrollView.fullScroll(View.FOCUS_UP);
		mScrollView.pageScroll(View.FOCUS_UP);
		
		

    }
    
    
    /**
     * Starts a Facebook login asking for public_profile and user_friends, registers a callback
     * that logs success, then calls doShare at once without waiting for the login result.
     */
    public void doLogin()
    {

    	loginManager = LoginManager.getInstance();
    	
    	List<String> permissionNeeds = Arrays.asList("public_profile", "user_friends");

    	loginManager.logInWithReadPermissions(this, permissionNeeds);
    	loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
    		@Override
    		public void onSuccess(LoginResult loginResult) {
    			Log.i("Login", "Login Sucess");
    		}

    		@Override
    		public void onCancel() {
    		}

    		@Override
    		public void onError(FacebookException exception) {
    		}
    	});
    	
    	doShare();
	      }

	      
	      public void doShare()
	      {
	    	  String msgImage2="https://lh3.ggpht.com/r5qLezOu7jOykBUi0nv0bpmr23bxODFmXePpziZ1JAk7PNcJ7Aq1jspWRt4emw8forU=w300-rw";
	    	  String loadImage2=msgImage2;
	    	  Uri imgURLStr2= Uri.parse(loadImage2);
	    	  Uri msgLink2= Uri.parse("https://play.google.com/store/apps/details?id=net.milevik.QuitSmoking");
	    	  
	      }

	      
	      
	      
	      
	      /**
	       * Shows a one-button alert for the given id; only NDTNotAccept, the answer-all-questions
	       * warning of the test, is handled, and any other id shows nothing.
	       */
	      public void callAlert(String alertId)
			{
				  String title;
				  String message;
				  String buttonTitle;
				    
					if(alertId.compareTo("NDTNotAccept")==0)
					{
						if(	CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi))==0)
				    	{
				    		message="請回答全部問題！";
				    		buttonTitle="確定";
				    		title="戒煙達人";
				    	}else
				    	{
				    		message="Please answer all questions!";
				    		buttonTitle="OK";
				    		title="Nicotine Dependence Test";

				    	}
				  
				  // The dialog is built on the host activity because a dialog needs an activity
				  // context; the button's empty listener means a tap just closes it.
				  AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
				  alert.setTitle(title);
				  alert.setMessage(message);
				  alert.setPositiveButton(buttonTitle, new DialogInterface.OnClickListener() {
					  public void onClick(DialogInterface dialog, int whichButton) {

					  }
				  });

				  alert.show();
					}
			}
	     
	      
	      
	      
	      /**
	       * Opens a chooser to send a plain-text message about the app: subject and body come from
	       * resource keys with _en in English, the body format gets the app name in its
	       * placeholder, and store links for both platforms are appended.
	       */
	      public void mailQuitSmokeShare()
	      {
	    	  Intent email = new Intent(Intent.ACTION_SEND);
	    	  email.setType("text/plain");
	    	  String langTitle="";
	    	 if(CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi))==0)
	    	    langTitle="AppNameKey";
	    	 else
	    	    langTitle="AppNameKey_en";
	    	    
	    	 String InfoMailSubjectKeyTitle="";
	    	 if(CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi))==0)
	    	    InfoMailSubjectKeyTitle="InfoMailSubjectKey";
	    	 else
	    	    InfoMailSubjectKeyTitle="InfoMailSubjectKey_en";
	    	    
	    	 String InfoMailBodyKeyTitle="";
	    	 if(CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi))==0)
	    	    InfoMailBodyKeyTitle="InfoMailBodyKey";
	    	 else
	    	    InfoMailBodyKeyTitle="InfoMailBodyKey_en";
	    	 String readableName=getStringResourceByName(langTitle);  
	    	 String emailSubject=getStringResourceByName(InfoMailSubjectKeyTitle);
	    	  
	    	 String descStrFormat=getStringResourceByName(InfoMailBodyKeyTitle);
	    	 String text = String.format(descStrFormat, readableName);
	    	 
	    	  email.putExtra(Intent.EXTRA_SUBJECT, emailSubject );
	    	  email.putExtra(Intent.EXTRA_TEXT, text+" \n Android: https://play.google.com/store/apps/details?id=net.milevik.QuitSmoking \n iOS: https://apps.apple.com/hk/app/id440660337");

	    	  // The chooser lets the user pick any app that accepts ACTION_SEND text, titled with
	    	  // the subject.
	    	  startActivity(Intent.createChooser(email, emailSubject));
	      }
	      
	      /**
	       * Returns true when every element of subset is contained in superset, checking each in
	       * turn and stopping at the first miss; an empty subset gives true, e.g. [a] in [a, b] is
	       * true and [a, c] is false.
	       */
	      private boolean isSubsetOf(Collection<String>subset, Collection<String>superset)
	      {
	  			   for(String string : subset)
	  			     {
	  			               if(!superset.contains(string))
	  			               {
	  			                      return false;
	  			               }
	  			      }
	  			            return true;
	  			}
	      
	      public void facebookQuitSmokeShare()
	      {
	      }
	      
}
