/*
 * Shows a scrollable grid of star portraits and, when one is tapped, swaps the grid for a detail
 * page with that star's message and a YouTube video thumbnail. Star names, messages and video ids
 * come from the StarsAndroid.plist asset, taken from its "Chinese" or "English" array according to
 * the saved language preference. onAttach must run first to store the context, inflater and
 * portrait drawable ids. onActivityCreated then finds the scroll view and its content layout and
 * builds the grid with loadScrollView. callStar replaces the grid with a detail page, and its back
 * button calls reloadScrollView to rebuild the grid at the saved scroll position.
 */
package net.milevik.QuitSmoking;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ccmc.basic.CCMCDataHelper;
import ccmc.button.CCMCFunctionButton;
import ccmc.button.CCMCHoverButton;
import ccmc.devices.CCMCPreferences;
import ccmc.xml.CCMCDict;
import ccmc.xml.CCMCPList;
import ccmc.xml.CCMCPListXMLHandler;
import ccmc.xml.CCMCPListXMLParser;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

public class Tab4Backup extends Fragment {

	    /**
	     * Points to the most recently created view of this fragment; it is set in onCreateView.
	     */
	    public static Tab4Backup instance;
	    /**
	     * The application context used for preferences, asset loading and analytics.
	     */
	    public Context m_context;
	    LayoutInflater m_inflater;
	    /**
	     * Assigned only inside callStar from the detail layout; reloadScrollView hides them, so it
	     * expects callStar to have run first.
	     */
	    ImageButton back,next;
	    ScrollView mScrollView;
	    private LinearLayout content;
	    /**
	     * Entry i-1 holds the drawable id for "star_i" (Chinese art) or "star_i_en" (English art);
	     * loadScrollView reads the entry at the same index as the plist entry.
	     */
	    int[] starArray,starArrayen;
	    private FirebaseAnalytics mFirebaseAnalytics;
	    private String value = "";
	    /**
	     * The grid's vertical scroll offset, saved by callStar before it clears the grid and
	     * restored by reloadScrollView.
	     */
	    int scrollY = 0;

		@Override
		public void onAttach(Activity activity){
			super.onAttach(activity);
			// The cast requires the host activity to be MainActivity; any other host throws
			// ClassCastException here.
			MainActivity ra = (MainActivity) activity;
			m_context = activity.getApplicationContext();
			m_inflater = activity.getLayoutInflater();
			starArray = new int[43];
			starArrayen = new int[43];
			Resources iResources = activity.getResources();
			int rid;
			// Runs i from 1 to 43 and stores into index i-1, so "star_1" goes into slot 0.
			// getIdentifier returns 0 when no drawable of that name exists.
			for (int i=1;i<=43;i++){
				rid = iResources.getIdentifier(String.format("star_%d",i) , "drawable", "net.milevik.QuitSmoking");
				int rid2 = iResources.getIdentifier(String.format("star_%d_en",i) , "drawable", "net.milevik.QuitSmoking");
				starArray[i-1] = rid;
				starArrayen[i-1] = rid2;
			}
			
		}

		 @Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container,
	      Bundle savedInstanceState) {
	    // The fields set in onAttach are already available here, because onAttach runs before
	    // onCreateView.
	    instance = this;

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(m_context);


		return inflater.inflate(R.layout.activity_tab4, container, false);
	  }


      /**
       * starid selects an entry in the current language's plist array, and video selects an entry
       * in that star's "movie" array. The detail page replaces whatever the scroll view held.
       */
      public void callStar(int starid,int video){
			LinearLayout tempview = (LinearLayout) m_inflater.inflate(R.layout.temp_starvideo, null,false);

			//back button
			back = (ImageButton)tempview.findViewById(R.id.back);
			back.setOnTouchListener(new CCMCHoverButton());
			// The preference stored under the langprefs key defaults to langchi, so Chinese is
			// used unless a different value has been saved. The same check picks the language
			// throughout this class.
			if(CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
				back.setContentDescription("返回");
			}else {
				back.setContentDescription("Back");
			}

			next = (ImageButton)tempview.findViewById(R.id.next);
			next.setOnTouchListener(new CCMCHoverButton());
		if(CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
			next.setBackgroundResource(R.drawable.wbutton_m_next);
			next.setContentDescription("下一個");
		}else {
			next.setBackgroundResource(R.drawable.wbutton_m_next_en);
			next.setContentDescription("Next");
		}

			//scrollview get current y position
			scrollY = mScrollView.getScrollY();
			mScrollView.removeAllViews();

			back.setVisibility(View.VISIBLE);

			

			//action for back button to reload the star list
			CCMCFunctionButton b1 = new CCMCFunctionButton();
			b1.initWithAction(back, new Runnable(){
				public void run(){
					reloadScrollView();
				}
			});
			back.setOnClickListener(b1);
			
			
			CCMCPListXMLParser parser = new CCMCPListXMLParser();
			parser.setHandler(new CCMCPListXMLHandler());
			// The asset is parsed again on every call, so each detail page reads the current file
			// contents.
			parser.parse(CCMCDataHelper.loadStringFromAsset(m_context, "StarsAndroid.plist"));
			CCMCPList plist = ((CCMCPListXMLHandler) parser.getHandler()).getPlist();
			CCMCDict rootelement=(CCMCDict) plist.getRootElement();
			CCMCDict onestar=null;
			if(CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
				onestar=(CCMCDict)rootelement.getConfigurationArray("Chinese").get(starid);
			}else{
				onestar=(CCMCDict)rootelement.getConfigurationArray("English").get(starid);
			}
			
			final String artist=onestar.getConfiguration(("name")).getValue();
			Log.e("artist",artist);
			
			// The "address" value is used as a YouTube video id, both for the thumbnail URL and
			// for openVideo.
			final String videoID=((CCMCDict)onestar.getConfigurationArray("movie").get(video)).getConfiguration("address").getValue();
			Log.e("videoID",videoID);
			
			final String message=((CCMCDict)onestar.getConfigurationArray("movie").get(video)).getConfiguration("message").getValue();
			Log.e("message",message);

			final Bundle params = new Bundle();
			// The event name is "star_" followed by the star's name, with an empty parameter
			// bundle.
			mFirebaseAnalytics.logEvent(String.format("star_%s",artist), params);

			// Next appears only when the star has more than one movie, and it cycles through them.
			// With 3 movies, video 0 leads to 1, 1 leads to 2, and 2 wraps back to 0.
			if (onestar.getConfigurationArray("movie").size()!=1){
				next.setVisibility(View.VISIBLE);
				if((video+1)==onestar.getConfigurationArray("movie").size()){
					CCMCFunctionButton b2 = new CCMCFunctionButton();
					b2.initWithAction(next, new Runnable(){
						public void run(){
							callStar(starid,0);
						}
					});
					next.setOnClickListener(b2);			
				}else{
					CCMCFunctionButton b3 = new CCMCFunctionButton(); 
					b3.initWithAction(next, new Runnable(){
						public void run(){
							callStar(starid,video+1);
						}
					});
					next.setOnClickListener(b3);								
				}		
			}else{
				next.setVisibility(View.GONE);
			}

			
			//video title
			TextView synopsis = (TextView) tempview.findViewById(R.id.title);
			if(CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
				// In Chinese the title adds a fixed suffix after the name; in English the title is
				// just the name.
				synopsis.setText(String.format("%s話你知",artist));
			}else {
				synopsis.setText(String.format("%s",artist));
			}


			
			//set message
			TextView intro = (TextView) tempview.findViewById(R.id.message);			
			// The plist message is treated as HTML, so its markup is rendered as styled text
			// instead of being shown literally.
			intro.setText(Html.fromHtml((String)message));			
			
			//Play video button
			ImageButton videoPlay = (ImageButton) tempview.findViewById(R.id.youtube);
			if(CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
				videoPlay.setContentDescription("明星戒煙宣傳片");
			}else {
				videoPlay.setContentDescription("Stars promotion video");
			}
            videoPlay.setOnTouchListener(new CCMCHoverButton());


			
			CCMCFunctionButton b = new CCMCFunctionButton();
			b.initWithAction(videoPlay, new Runnable(){
				public void run(){
					openVideo(videoID);
				}
			});
			videoPlay.setOnClickListener(b);
			
			
			// The thumbnail URL is built from the video id, and Picasso fits it inside the play
			// button's bounds.
			Picasso.get().load(String.format("http://img.youtube.com/vi/%s/0.jpg",videoID)).fit().centerInside().into(videoPlay);
			
	        mScrollView.addView(tempview);
	        // The detail page starts at its top, whatever the grid's scroll position was.
	        mScrollView.fullScroll(ScrollView.FOCUS_UP);
	        mScrollView.pageScroll(ScrollView.FOCUS_UP);		
			
		}

      

		/**
		 * First tries the vnd.youtube scheme, which the YouTube app handles. If no activity
		 * accepts it, falls back to the web watch URL. The fallback's startActivity is outside the
		 * try block.
		 */
		public void openVideo(String videoId){
			Log.e("Youtube",videoId);	
			Log.e("Youtube",videoId);
								
			try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
					getActivity().startActivity(intent);
			} catch (ActivityNotFoundException ex) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + videoId));
					getActivity().startActivity(intent);
			}
		}
      
      public void reloadScrollView() {
			

    	  	if(CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {

			}else {

			}


    	  	
    	  	// Both buttons belong to the detail page, and here they are hidden before that page is
    	  	// removed.
    	  	back.setVisibility(View.GONE);
			next.setVisibility(View.GONE);
    	  	
        	//empty the scrollview
    	  	mScrollView.removeAllViews();	
    	  	
	        // content must be emptied because loadScrollView appends 14 new rows to it; without
	        // this, the grid would be duplicated.
	        content.removeAllViews();
	        loadScrollView();
	        // Runs after loadScrollView has scrolled to the top, so the grid returns to the offset
	        // callStar saved.
	        mScrollView.scrollTo(mScrollView.getScrollX(),scrollY);
      }  
      
      
      /**
       * Builds 14 rows (i from 0 to 13) of three stars each, so it uses plist and drawable indices
       * 0 to 41. Each language array must therefore have at least 42 entries.
       */
      public void loadScrollView(){

            for (int i=0; i<=13; i++){
	            LinearLayout starlayout = (LinearLayout) m_inflater.inflate(R.layout.temp_starlayout, null);
	        	
				// The row's three star indices are 3i, 3i+1 and 3i+2; for example, row 2 shows
				// stars 6, 7 and 8.
				int temppos1 = i+i+i;
				int temppos2 = i+i+i+1;
				int temppos3 = i+i+i+2;
				
	            
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				final int margin = 70;
				final int bmargin = 100;
				
				// Negative margins make neighbouring rows overlap: 70 px at the top and 100 px at
				// the bottom. The first row gets no top overlap and the last row no bottom
				// overlap.
				lp.topMargin=-margin;
				lp.bottomMargin=-bmargin;
				
				if(i==0){
					lp.topMargin=0;
				}
		        if (i==13) {
		        	lp.bottomMargin=0;		        	
		        }
				
				
		        starlayout.setOrientation(LinearLayout.HORIZONTAL);
		        starlayout.setLayoutParams(lp);

				ImageButton b1 = (ImageButton) starlayout.findViewById(R.id.imageButton1);
				ImageButton b2 = (ImageButton) starlayout.findViewById(R.id.imageButton2);
				ImageButton b3 = (ImageButton) starlayout.findViewById(R.id.imageButton3);
				ImageView iv1 = (ImageView) starlayout.findViewById(R.id.imageView5);
				ImageView iv2 = (ImageView) starlayout.findViewById(R.id.imageView6);
				ImageView iv3 = (ImageView) starlayout.findViewById(R.id.imageView7);
				TextView tv1 = (TextView) starlayout.findViewById(R.id.textView1);
				TextView tv2 = (TextView) starlayout.findViewById(R.id.textView2);
				TextView tv3 = (TextView) starlayout.findViewById(R.id.textView3);

				// When the system font scale is above 1, the buttons, frames and labels are
				// enlarged by 15% about their centres; otherwise they stay at normal size.
				if(getResources().getConfiguration().fontScale > 1){
					b1.setScaleX(1.15f);b1.setScaleY(1.15f);
					b2.setScaleX(1.15f);b2.setScaleY(1.15f);
					b3.setScaleX(1.15f);b3.setScaleY(1.15f);
					iv1.setScaleX(1.15f);iv1.setScaleY(1.15f);
					iv2.setScaleX(1.15f);iv2.setScaleY(1.15f);
					iv3.setScaleX(1.15f);iv3.setScaleY(1.15f);
					tv1.setScaleX(1.15f);tv1.setScaleY(1.15f);
					tv2.setScaleX(1.15f);tv2.setScaleY(1.15f);
					tv3.setScaleX(1.15f);tv3.setScaleY(1.15f);
				}else{
					b1.setScaleX(1f);b1.setScaleY(1f);
					b2.setScaleX(1f);b2.setScaleY(1f);
					b3.setScaleX(1f);b3.setScaleY(1f);
					iv1.setScaleX(1f);iv1.setScaleY(1f);
					iv2.setScaleX(1f);iv2.setScaleY(1f);
					iv3.setScaleX(1f);iv3.setScaleY(1f);
					tv1.setScaleX(1f);tv1.setScaleY(1f);
					tv2.setScaleX(1f);tv2.setScaleY(1f);
					tv3.setScaleX(1f);tv3.setScaleY(1f);
				}
	            
			// This parse is inside the row loop, so one grid build reads and parses the asset 14
			// times.
			CCMCPListXMLParser parser = new CCMCPListXMLParser();
			parser.setHandler(new CCMCPListXMLHandler());
			parser.parse(CCMCDataHelper.loadStringFromAsset(m_context, "StarsAndroid.plist"));
			CCMCPList plist = ((CCMCPListXMLHandler) parser.getHandler()).getPlist();
			CCMCDict rootelement=(CCMCDict) plist.getRootElement();
			CCMCDict artist1=null;
			CCMCDict artist2=null;
			CCMCDict artist3=null;
			if(CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
				artist1=(CCMCDict)rootelement.getConfigurationArray("Chinese").get(temppos1);
				artist2=(CCMCDict)rootelement.getConfigurationArray("Chinese").get(temppos2);
				artist3=(CCMCDict)rootelement.getConfigurationArray("Chinese").get(temppos3);
			}else{
				artist1=(CCMCDict)rootelement.getConfigurationArray("English").get(temppos1);
				artist2=(CCMCDict)rootelement.getConfigurationArray("English").get(temppos2);
				artist3=(CCMCDict)rootelement.getConfigurationArray("English").get(temppos3);
			}
			
			final String artistname1=artist1.getConfiguration(("name")).getValue();
			final String artistname2=artist2.getConfiguration(("name")).getValue();
			final String artistname3=artist3.getConfiguration(("name")).getValue();

				//set picture
				if(CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
					b1.setImageResource(starArray[temppos1]);
					b2.setImageResource(starArray[temppos2]);
					b3.setImageResource(starArray[temppos3]);
					tv1.setText(artistname1);
					tv2.setText(artistname2);
					tv3.setText(artistname3);
					b1.setContentDescription(artistname1);
					b2.setContentDescription(artistname2);
					b3.setContentDescription(artistname3);
				}else{
					b1.setImageResource(starArrayen[temppos1]);
					b2.setImageResource(starArrayen[temppos2]);
					b3.setImageResource(starArrayen[temppos3]);
					tv1.setText(artistname1);
					tv2.setText(artistname2);
					tv3.setText(artistname3);
					b1.setContentDescription(artistname1);
					b2.setContentDescription(artistname2);
					b3.setContentDescription(artistname3);
				}
				
				//action for star button 1 to show the star's video
                b1.setOnTouchListener(new CCMCHoverButton());
				// Each Runnable captures its row's final index, so tapping a portrait opens that
				// star's first video.
				CCMCFunctionButton l1 = new CCMCFunctionButton();
				l1.initWithAction(b1, new Runnable(){
					public void run(){
						callStar(temppos1,0);
					}
				});
				b1.setOnClickListener(l1);
				
				
				//action for star button 2 to show the star's video
                b2.setOnTouchListener(new CCMCHoverButton());
				CCMCFunctionButton l2 = new CCMCFunctionButton();
				l2.initWithAction(b2, new Runnable(){
					public void run(){
						callStar(temppos2,0);
					}
				});
				b2.setOnClickListener(l2);	
				
                //action for star button 3 to show the star's video
                b3.setOnTouchListener(new CCMCHoverButton());
                CCMCFunctionButton l3 = new CCMCFunctionButton();
                l3.initWithAction(b3, new Runnable(){
                  public void run(){
                    callStar(temppos3,0);
                  }
                });
                b3.setOnClickListener(l3);
                
                //layoutparams for each picture
  	            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics());
                RelativeLayout.LayoutParams m1 = new RelativeLayout.LayoutParams(size,LayoutParams.WRAP_CONTENT);
                RelativeLayout.LayoutParams m2 = new RelativeLayout.LayoutParams(size,LayoutParams.WRAP_CONTENT);
                RelativeLayout.LayoutParams m3 = new RelativeLayout.LayoutParams(size,LayoutParams.WRAP_CONTENT);
                m1.setMargins(0,0,0,0);
                m2.setMargins(0,0,0,0);
                m3.setMargins(0,0, 0, 0);
                RelativeLayout.LayoutParams tml1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
                RelativeLayout.LayoutParams tml2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
                RelativeLayout.LayoutParams tml3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);


                // Every portrait gets the same base frame drawn in its ImageView.
                iv1.setImageResource(R.drawable.icon_profilepic_baseframe);
                iv2.setImageResource(R.drawable.icon_profilepic_baseframe);
                iv3.setImageResource(R.drawable.icon_profilepic_baseframe);

            starlayout.setGravity(Gravity.CENTER_HORIZONTAL);

	            //add one by one
            content.addView(starlayout);
            }
            // content must already be detached from the scroll view, which onActivityCreated and
            // reloadScrollView ensure by calling removeAllViews first; re-adding a view that still
            // has a parent throws IllegalStateException.
            mScrollView.addView(content);
	        mScrollView.fullScroll(ScrollView.FOCUS_UP);
	        mScrollView.pageScroll(ScrollView.FOCUS_UP);
	        
       }
       /**
        * By this point onCreateView has returned, so getView is not null. content is looked up
        * while it is still inside the scroll view, and the field keeps the reference after it is
        * detached.
        */
       @Override
       public void onActivityCreated(Bundle savedInstanceState) {
         super.onActivityCreated(savedInstanceState);

    	   mScrollView = (ScrollView) getView().findViewById(R.id.scrollView1); 
    	   content = (LinearLayout) mScrollView.findViewById(R.id.content);

    	   
    	   
         // Detaches content so that loadScrollView can fill it and add it back as the scroll
         // view's only child.
         mScrollView.removeAllViews();


			 if(CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {

			 }else {

			 }

    	   
         loadScrollView();

       } 
      
}
