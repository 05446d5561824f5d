package net.milevik.QuitSmoking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import ccmc.devices.CCMCPreferences;
import ccmc.network.CCMCHttpRequest;
import ccmc.util.CCMCDateTools;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import net.milevik.QuitSmoking.utility.DBHelper;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Fragment that registers the user with the server as a smoker or non-smoker and shares quit
 * progress by mail or Facebook. The plan and QuitReason fields are only sent with smoker
 * registration.
 */
public class Tab1_failed2 extends Fragment{
    Context m_context;
	private Activity m_activity;
	public static Tab1_failed2 instance;
	MainActivity mainActivity;


    String planDailySmoke="0";
    String planPrice="0";
    float planTarget=0;
    String planItem="";
    
    String QuitReason1="0";
    String QuitReason2="0";
    String QuitReason3="0";
    String QuitReason4="0";
    String QuitReason5="0";
    String QuitReason6="0";
    String QuitReason7="0";
    String QuitReason0="";
    

public void callAPI(String apiName)
{
    if (apiName.compareTo(GlobalAPIs.smokerRegister)==0) {

        SharedPreferences Pref = mainActivity.getSharedPreferences(
        		"MainActivity", Context.MODE_PRIVATE);
        Log.e("Jacky", "regID:" + Pref.getString("registration_id", ""));
        //get quit info(quit date)
        int quityear=CCMCPreferences.getIntForKey(m_context,getString(R.string.quityear), 0);
        int quitmonth=CCMCPreferences.getIntForKey(m_context, getString(R.string.quitmonth), 0);
        int quitday=CCMCPreferences.getIntForKey(m_context,getString(R.string.quitday), 0);  		   
        //today date is local date
        Calendar c = Calendar.getInstance();
        int myearr=c.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so one is added to get the 1-based month for the date string.
        int mmonthr=c.get(Calendar.MONTH) + 1; 
        int mdayr=c.get(Calendar.DAY_OF_MONTH);
        Log.d("danny", "----------!!!!!!!!!!!!!$$$$$$$---------"+myearr+"-"+mmonthr+"-"+mdayr);
        
        // A missing age is sent as "-1" and a missing sex as the text "null".
        String myage=String.valueOf(CCMCPreferences.getIntForKey(m_context,getString(R.string.age), -1));
        String mysex=CCMCPreferences.getStringForKey(m_context,getString(R.string.sex), "null");  
        String lang=CCMCPreferences.getStringForKey(m_context,getString(R.string.langprefs), "zh-Hant");
        final String regID = Pref.getString("registration_id", "");

 
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("task", "setup"));
        parameters.add(new BasicNameValuePair("willquit", "1"));
        parameters.add(new BasicNameValuePair("age", myage));
        parameters.add(new BasicNameValuePair("sex", mysex));        
        parameters.add(new BasicNameValuePair("setdate", String.format("%04d-%02d-%02d",myearr  ,mmonthr, mdayr))); 
        parameters.add(new BasicNameValuePair("quitdate", String.format("%04d-%02d-%02d",quityear  ,quitmonth,quitday))); 
        parameters.add(new BasicNameValuePair("lang", lang));
        parameters.add(new BasicNameValuePair("gcmid", regID));        
 
        
     
        // A target of 0 is sent as "0.0".
        String planTargetStr=Float.toString(planTarget);
        parameters.add(new BasicNameValuePair("dailySmoke", planDailySmoke));
        parameters.add(new BasicNameValuePair("smokePrice", planPrice));
        parameters.add(new BasicNameValuePair("targetmoney", planTargetStr));
        parameters.add(new BasicNameValuePair("targetItem", planItem));
        
        parameters.add(new BasicNameValuePair("QuitReason1", QuitReason1));
        parameters.add(new BasicNameValuePair("QuitReason2", QuitReason2));
        parameters.add(new BasicNameValuePair("QuitReason3", QuitReason3));
        parameters.add(new BasicNameValuePair("QuitReason4", QuitReason4));        
        parameters.add(new BasicNameValuePair("QuitReason5", QuitReason5));
        parameters.add(new BasicNameValuePair("QuitReason6", QuitReason6));
        parameters.add(new BasicNameValuePair("QuitReason7", QuitReason7));
        parameters.add(new BasicNameValuePair("QuitReason0", QuitReason0));


        
    // The default Handler constructor binds to the calling thread's Looper, so callAPI must run on
    // a thread that has one, such as the main thread.
    Handler getHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                // 分析回傳資料
                Bundle bundle = message.getData();
                String value = bundle.getString("value");


                if (value != null && value.startsWith("id=")) 
                {
                    // A reply of "id=42" splits into ["id", "42"], and "42" is stored as the user
                    // id.
                    String[] check = value.split("=");
                    String sendID = check[1];                   
                    CCMCPreferences.setStringForKey(m_context,getString(R.string.userid),sendID);                 
                }
               
            }
        };

        CCMCHttpRequest.sendPostDataToServer(m_context,m_activity, GlobalAPIs.smokerRegister,
                parameters, getHandler);


        // The request list already holds its own strings, so resetting these fields leaves the
        // request being sent unchanged. They start from their defaults on the next registration.
        planDailySmoke="0";
        planPrice="0";
        planTarget=0;
        planItem="";
        
        QuitReason1="0";
        QuitReason2="0";
        QuitReason3="0";
        QuitReason5="0";
        QuitReason6="0";
        QuitReason7="0";
        QuitReason0="";

    }
    else if (apiName.compareTo(GlobalAPIs.nonSmokerRegister)==0) {

        SharedPreferences Pref = mainActivity.getSharedPreferences(
        		"MainActivity", Context.MODE_PRIVATE);
        
        //today date is local date
        Calendar c = Calendar.getInstance();
        int myearr=c.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so one is added for the date string.
        int mmonthr=c.get(Calendar.MONTH) + 1; 		   
        int mdayr=c.get(Calendar.DAY_OF_MONTH);

        // Unlike the smoker branch, these default to -1, and they are never added to this request.
        int quityear=CCMCPreferences.getIntForKey(m_context,
                getString(R.string.quityear), -1);
        int quitmonth=CCMCPreferences.getIntForKey(m_context, getString(R.string.quitmonth), -1);
        int quitday=CCMCPreferences.getIntForKey(m_context,getString(R.string.quitday), -1);
        String myage=String.valueOf(CCMCPreferences.getIntForKey(m_context,getString(R.string.age), -1));
        String mysex=CCMCPreferences.getStringForKey(m_context,getString(R.string.sex), "null");
        String lang=CCMCPreferences.getStringForKey(m_context,getString(R.string.langprefs), "null");
        final String regID = Pref.getString("registration_id", "");
 
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("task", "setup"));
        parameters.add(new BasicNameValuePair("age", String.valueOf(myage)));
        parameters.add(new BasicNameValuePair("sex", mysex));
        Log.d("danny", "----------&&&&&&&&&&&&&---------"+myearr+"-"+mmonthr+"-"+mdayr);
        parameters.add(new BasicNameValuePair("setdate", String.format("%04d-%02d-%02d",myearr  ,mmonthr, mdayr)));
        parameters.add(new BasicNameValuePair("lang", lang));
        parameters.add(new BasicNameValuePair("gcmid", regID));

    Handler getHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                // 分析回傳資料
                Bundle bundle = message.getData();
                String value = bundle.getString("value");
              
                if (value != null && value.startsWith("id=")) {
                    String[] check = value.split("=");
                    String sendID = check[1];
                    CCMCPreferences.setStringForKey(m_context,getString(R.string.userid),sendID);
                }

            }
        };

        CCMCHttpRequest.sendPostDataToServer(m_context,m_activity, GlobalAPIs.nonSmokerRegister,
                parameters, getHandler);

    }
}
    
    
  
    public void mailQuitSmokeShare(){
    	String sharebody="";
    	String sharesubject="";
    	int diffdate = 0;
    	    	
    	int quityear = CCMCPreferences.getIntForKey(m_context,
                getString(R.string.quityear), -1);
        // The stored month is 1-based, since registration sends it unchanged as MM. One is
        // subtracted before the comparison.
        int quitmonth = CCMCPreferences.getIntForKey(m_context, getString(R.string.quitmonth), -1)-1;
        int quitday = CCMCPreferences.getIntForKey(m_context,getString(R.string.quitday), -1);
        diffdate = (int) CCMCDateTools.compareDateWithToday(quityear, quitmonth, quitday);
        	
     	// Only an exact match with the English language value selects English. An unset preference
     	// defaults to Chinese.
     	boolean isEnLanguage = CCMCPreferences.getStringForKey(m_context,
				getString(R.string.langprefs), getString(R.string.langchi))
				.compareTo(getString(R.string.langeng)) == 0 ? true : false;
	    
     	if (isEnLanguage) {
     		if (diffdate < 0){
     			sharesubject = String.format("I will start quitting in %d days", -diffdate);
     			// Exactly one day uses the singular, e.g. "in 1 day".
     			if (diffdate == -1) sharesubject = sharesubject.replaceAll("days", "day");
     			sharebody = sharesubject + "! Do support me! If you want to quit as well, download the App right now!";
     		}else{
     			if (diffdate == 0){//quitted
     				sharesubject = "Yeah~! I have quitted now...";//quitted!
     			}else{
     				// Above 10000 days the day count is dropped and a general recommendation of
     				// the app is shared instead.
     				if(diffdate > 10000){
     					sharesubject = "I\u2019ve found a great App for quitting smoking!";
     				}else{
     					sharesubject = String.format("Yeah~! I have quitted for %d days...", diffdate);
     					// Exactly one day uses the singular, e.g. "for 1 day".
     					if (diffdate == 1) sharesubject = sharesubject.replaceAll("days", "day");
     				}
     			}
     			if (diffdate > 10000){
     				sharebody = sharesubject + " Quit Smoking App is developed by the Tobacco and Alcohol Control Office of the Department of Health to assist smokers overcome tobacco dependence. Recommend this App to your family members and friends who are smokers and encourage them to quit!";
     			}else{
                    sharebody = sharesubject + " Support me to keep up the good work! If you want to quit as well, download the App right now!";
                }
     		}
     	} else {
     		// The Chinese text has no singular or plural form, so no day/days replacement is
     		// needed.
     		if (diffdate < 0){
     			sharesubject = String.format("仲有%d日我就要開始戒煙喇！", -diffdate);
     			sharebody = sharesubject + "請大家多多支持！如果你都想戒煙，就快啲去download個App等佢幫你啦！";
     		}else{
     			// Same 10000-day threshold as the English branch. Here it is checked before the
     			// zero case, but the outcome is the same.
     			if(diffdate > 10000){
     				sharesubject = "我見到個好正好好用嘅戒煙App呀！";	 
     				sharebody = sharesubject + " 衛生署控煙酒辦公室推出此應用程式希望幫助吸煙者戒煙並推介給身邊的朋友使用！";
     			}else{
     				if (diffdate == 0){
     					sharesubject = "Yeah~!我今日開始戒煙啦...";//quitted!
     				}else{
     					sharesubject = String.format("Yeah~!我成功戒煙%d日啦...", diffdate);
     				}
     				sharebody = sharesubject + "我要俾心機戒落去，大家快啲支持我！如果你都想戒煙，就快啲去download個App等佢幫你啦！";
     			}

     		}
     	}

 
     	Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, sharesubject);
		String android_url = "https://play.google.com/store/apps/details?id=net.milevik.QuitSmoking";
		String ios_url = "https://apps.apple.com/hk/app/id440660337";
		// The body is followed by the Android and iOS store links, each on its own line.
		sendIntent.putExtra(Intent.EXTRA_TEXT, String.format("%s \n Android: %s \n iOS: %s", sharebody, android_url, ios_url ));
		startActivity(Intent.createChooser(sendIntent, sharesubject));
	}
    
    
    /**
     * Returns true when every element of subset is in superset, so an empty subset always gives
     * true.
     */
    private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
    	   for (String string : subset) {
    	       if (!superset.contains(string)) {
    	           return false;
    	       }
    	   }
    	   return true;
    	}
    
    public void facebookQuitSmokeShare(){
    	Log.d("xxx", "facebookQuitSmokeShare");
    	String sharebody="";
    	String sharesubject="";
		
    	int diffdate = 0;
    	Bundle params = new Bundle();
    	
    	int quityear = CCMCPreferences.getIntForKey(m_context,getString(R.string.quityear), -1);
        // The stored month is 1-based, so one is subtracted here just as in the mail share.
        int quitmonth = CCMCPreferences.getIntForKey(m_context, getString(R.string.quitmonth), -1)-1;
        int quitday = CCMCPreferences.getIntForKey(m_context,getString(R.string.quitday), -1);  		  
        diffdate = (int) CCMCDateTools.compareDateWithToday(quityear, quitmonth, quitday);
        	
     	// Any language value other than the Chinese one selects English. An unset preference
     	// defaults to Chinese.
     	boolean isEnLanguage = CCMCPreferences.getStringForKey(m_context,
				getString(R.string.langprefs), getString(R.string.langchi))
				.compareTo(getString(R.string.langchi)) == 0 ? false : true;
	    
     	if (isEnLanguage) {
            params.putString("name", "Quit Smoking");
     		
     		if (diffdate < 0){
     			sharesubject = String.format("I will start quitting in %d days", -diffdate);
     			if (diffdate == -1) sharesubject = sharesubject.replaceAll("days", "day");
     			sharebody = sharesubject + "! Do support me! If you want to quit as well, download the App right now!";
     		}else{
     			if (diffdate == 0){//quitted
     				sharesubject = "Yeah~! I have quitted now...";//quitted!
     			}else{
     				sharesubject = String.format("Yeah~! I have quitted for %d days...", diffdate);
     				if (diffdate == 1) sharesubject = sharesubject.replaceAll("days", "day");
     			}

                sharebody = sharesubject + " Support me to keep up the good work! If you want to quit as well, download the App right now!";
                
     		}
     	} else {
            params.putString("name", "戒煙達人");// 分享時的標題
            
     		if (diffdate < 0){
     			sharesubject = String.format("仲有%d日我就要開始戒煙喇！", -diffdate);
     			sharebody = sharesubject + "請大家多多支持！如果你都想戒煙，就快啲去download個App等佢幫你啦！";
     		}else{
     			if (diffdate == 0){
     				sharesubject = "Yeah~!我今日開始戒煙啦...";
     			}else{
     				sharesubject = String.format("Yeah~!我成功戒煙%d日啦...", diffdate);
     			}
     			sharebody = sharesubject + "我要俾心機戒落去，大家快啲支持我！如果你都想戒煙，就快啲去download個App等佢幫你啦！";
     		}

     	}
     	
     	params.putString("caption", sharesubject);
		params.putString("description", sharebody);
		// The link is built from the running package name, so it follows the installed app id.
		params.putString("link", "http://play.google.com/store/apps/details?id="+m_context.getPackageName());
		params.putString("picture", "https://www.quit-office.example/quitting/images/app_icon_resize.png");        
        // The share only receives the bundle built above. The caption and description depend on
        // language and the day count.
        MainActivity.postMessageWithBundle(params);

	}
	
 
    /**
     * The listener hides the keyboard on any focus change. Calling clearFocus right after fires a
     * focus loss, so the keyboard closes at once. This replaces any focus listener already set on
     * the field.
     */
    public void closeKeyboard(final EditText textField) {
        textField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                InputMethodManager imm = (InputMethodManager) m_context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textField.getWindowToken(), 0);
            }
        });
        textField.clearFocus();
    }
  
  
    /**
     * Returns the number of whole days from the saved config date to today. Missing preferences
     * become -1 in each calendar field.
     */
    int configdatediff()
    {

        int configyear=CCMCPreferences.getIntForKey(m_activity.getApplicationContext(),getString(R.string.configyear), -1);
        int configmonth=CCMCPreferences.getIntForKey(m_activity.getApplicationContext(),getString(R.string.configmonth), -1);
        int configday=CCMCPreferences.getIntForKey(m_activity.getApplicationContext(),getString(R.string.configday), -1);
        

        Calendar localCal = Calendar.getInstance();
        localCal.set(Calendar.HOUR_OF_DAY, 0); 
        localCal.set(Calendar.MINUTE, 0); 
        localCal.set(Calendar.SECOND, 0); 
        localCal.set(Calendar.MILLISECOND, 0); 
        
        Calendar smokeCal = Calendar.getInstance();
        smokeCal.set(Calendar.YEAR,configyear);
        smokeCal.set(Calendar.MONTH,configmonth);
        smokeCal.set(Calendar.DAY_OF_MONTH,configday);
        smokeCal.set(Calendar.HOUR_OF_DAY, 0); 
        smokeCal.set(Calendar.MINUTE, 0); 
        smokeCal.set(Calendar.SECOND, 0); 
        smokeCal.set(Calendar.MILLISECOND, 0); 
        
        // Both calendars are truncated to midnight, so the difference is a whole number of days.
        // For example, a config date three days ago gives 3, and a future date gives a negative
        // count.
        long diffsec=((localCal.getTimeInMillis()-smokeCal.getTimeInMillis())/(24*60*60*1000));
        Log.e("QuitSmokingService ", "Config DiffDays: "+diffsec );
        return (int)diffsec;

    }  
    
    private void openDB()
    {
        Log.d("openDBTab1","opendb");
        DH = new DBHelper(getActivity());
    }
  
    private void closeDB()
    {
        DH.close();
    }
  
    
	private DBHelper DH = null;
	
    /**
     * DH starts as null, so openDB must have run before the fragment is destroyed.
     */
    @Override
	public void onDestroy()
    {
        super.onDestroy();
        closeDB();
    }    

}
