/*
 * Builds the registration request for smokers and non-smokers, and composes share messages about
 * quit progress for email and a social post, using values read through CCMCPreferences. callAPI
 * picks a branch by comparing the API name with GlobalAPIs constants, posts form parameters
 * through CCMCHttpRequest, and saves any returned user id from a Handler callback. The smoker
 * branch also sends the plan and reason fields, which hold defaults until set, and restores those
 * defaults after sending. Both share methods turn the day difference between the stored quit date
 * and today into English or Chinese text. A DBHelper created by openDB is closed in onDestroy.
 */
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

public class Tab1_failed extends Fragment {
	public static Tab1_failed instance;
	private Activity m_activity;
	Context m_context;
	MainActivity mainActivity;

	// quit plan data sent with the smoker registration
	String planDailySmoke="0",planPrice="0";
	/**
	 * Sent through Float.toString, so the default 0 goes out as "0.0" and 1500 as "1500.0".
	 */
	float planTarget=0;
	String planItem="";
	/**
	 * Each reason is posted under its own parameter name; reasons 1 to 7 default to "0", while
	 * QuitReason0 defaults to an empty string.
	 */
	String QuitReason1="0",QuitReason2="0",QuitReason3="0",QuitReason4="0",QuitReason5="0",QuitReason6="0",
	QuitReason7="0",QuitReason0="";

	private DBHelper DH = null;

	/**
	 * compareTo returning 0 is plain string equality here; a name that matches neither constant
	 * sends nothing.
	 */
	public void callAPI(String API) {
		if (API.compareTo(GlobalAPIs.smokerRegister) == 0)  {
			SharedPreferences settings = mainActivity.getSharedPreferences("MainActivity", 0);
			Log.e("Robin", "regID:"+settings.getString("registration_id", ""));
			// Unset quit-date parts default to 0 in this branch, which gives a quitdate of
			// "0000-00-00"; the other readers of these keys default to -1.
			int nYear = CCMCPreferences.getIntForKey(m_context,getString(R.string.quityear),0);
			int nMonth = CCMCPreferences.getIntForKey(m_context,getString(R.string.quitmonth),0);
			int nDay = CCMCPreferences.getIntForKey(m_context,getString(R.string.quitday),0);

			Calendar c = Calendar.getInstance();
			int nCurrentYear = c.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, so a month index of 2 becomes 3 and is formatted as
			// "03" in setdate.
			int nCurrentMonth = c.get(Calendar.MONTH) + 1;
			int nCurrentDay = c.get(Calendar.DAY_OF_MONTH);
			Log.d("casey","----------!!!!!!!!!!!!!$$$$$$$---------"+nCurrentYear+"-"+nCurrentMonth+"-"+nCurrentDay);
			// Age is stored as an int; when it is unset, the default -1 is sent as "-1". An unset
			// sex is sent as the literal text "null".
			String strAge = String.valueOf(CCMCPreferences.getIntForKey(m_context,getString(R.string.age),-1));
			String strSex = CCMCPreferences.getStringForKey(m_context, getString(R.string.sex), "null");
			// The language default is "zh-Hant" here, while the non-smoker branch falls back to
			// "null".
			String strLang = CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), "zh-Hant");
			String strGcmId = settings.getString("registration_id","");

			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("task", "setup"));
			params.add(new BasicNameValuePair("willquit", "1"));
			params.add(new BasicNameValuePair("age", strAge));
			params.add(new BasicNameValuePair("sex", strSex));
			String strToday = String.format("%04d-%02d-%02d",nCurrentYear,nCurrentMonth,nCurrentDay);
			params.add(new BasicNameValuePair("setdate",strToday));
			String strQuitDay = String.format("%04d-%02d-%02d",nYear,nMonth,nDay);
			params.add(new BasicNameValuePair("quitdate", strQuitDay));
			params.add(new BasicNameValuePair("lang", strLang));
			params.add(new BasicNameValuePair("gcmid", strGcmId));
            String sTarget = Float.toString(planTarget);

			params.add(new BasicNameValuePair("dailySmoke", planDailySmoke));
			params.add(new BasicNameValuePair("smokePrice", planPrice));
            params.add(new BasicNameValuePair("targetmoney", sTarget));
			params.add(new BasicNameValuePair("targetItem", planItem));
			params.add(new BasicNameValuePair("QuitReason1", QuitReason1));
			params.add(new BasicNameValuePair("QuitReason2", QuitReason2));
			params.add(new BasicNameValuePair("QuitReason3", QuitReason3));
			params.add(new BasicNameValuePair("QuitReason4", QuitReason4));
			params.add(new BasicNameValuePair("QuitReason5", QuitReason5));
			params.add(new BasicNameValuePair("QuitReason6", QuitReason6));
			params.add(new BasicNameValuePair("QuitReason7", QuitReason7));
			params.add(new BasicNameValuePair("QuitReason0", QuitReason0));

			// Runs when the request reports back, reading the reply text under the "value" key. A
			// reply of "id=123" splits on "=" to give "123", which is stored under the userid key;
			// any text after a second "=" is dropped.
			Handler rmHandler = new Handler() {
				@Override
				public void handleMessage(Message msg)
				{
					super.handleMessage(msg);
					String str=msg.getData().getString("value");
					if (str != null)
						if (str.startsWith("id=")){
							String[] arr = str.split("=");
							String UserId = arr[1];
							CCMCPreferences.setStringForKey(m_context, getString(R.string.userid), UserId);
						}
					return;
				}
			};
			// params is fully built before this call, so resetting the fields below does not alter
			// this request.
			CCMCHttpRequest.sendPostDataToServer(m_context, m_activity, GlobalAPIs.smokerRegister, params, rmHandler);

			//reset data
			planDailySmoke="0";planPrice="0";
			// The params hold the String values already read, and reassigning the fields does not
			// change them; only the next smoker registration sees these defaults unless the fields
			// are set again.
			planTarget=0;
			planItem="";
			QuitReason1="0";QuitReason2="0";QuitReason3="0";QuitReason4="0";QuitReason5="0";QuitReason6="0";
			QuitReason7="0";QuitReason0="";
		}
		else if (API.compareTo(GlobalAPIs.nonSmokerRegister) == 0)  {
			// This branch sends only task, age, sex, setdate, lang and gcmid, with no willquit
			// flag, plan or reasons.
			SharedPreferences settings = mainActivity.getSharedPreferences("MainActivity", 0);

			Calendar c = Calendar.getInstance();
			int nCurrentYear = c.get(Calendar.YEAR);
			int nCurrentMonth = c.get(Calendar.MONTH) + 1;
			int nCurrentDay = c.get(Calendar.DAY_OF_MONTH);

			int nQuitYear = CCMCPreferences.getIntForKey(m_context,getString(R.string.quityear),-1);
			int nQuitMonth = CCMCPreferences.getIntForKey(m_context,getString(R.string.quitmonth),-1);
			int nQuitDay = CCMCPreferences.getIntForKey(m_context,getString(R.string.quitday),-1);

			String strAge = String.valueOf(CCMCPreferences.getIntForKey(m_context, getString(R.string.age), -1));
			String strSex = CCMCPreferences.getStringForKey(m_context, getString(R.string.sex), "null");
			String strLang = CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), "null");
			String strGcmId = settings.getString("registration_id","");

			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("task", "setup"));
			params.add(new BasicNameValuePair("age", String.valueOf(strAge)));
			params.add(new BasicNameValuePair("sex", strSex));
			String strToday = String.format("%04d-%02d-%02d",nCurrentYear,nCurrentMonth,nCurrentDay);
			Log.d("casey","----------&&&&&&&&&&&&&---------"+nCurrentYear+"-"+nCurrentMonth+"-"+nCurrentDay);
			params.add(new BasicNameValuePair("setdate",strToday));
			params.add(new BasicNameValuePair("lang", strLang));
			params.add(new BasicNameValuePair("gcmid", strGcmId));

			// Same reply handling as the smoker branch: an "id=" reply is stored as the user id.
			Handler rmHandler = new Handler() {
				@Override
				public void handleMessage(Message msg)
				{
					super.handleMessage(msg);
					String str=msg.getData().getString("value");
					if (str != null)
						if (str.startsWith("id=")){
							String[] arr = str.split("=");
							String UserId = arr[1];
							CCMCPreferences.setStringForKey(m_context, getString(R.string.userid), UserId);
						}
					return;
				}
			};
			CCMCHttpRequest.sendPostDataToServer(m_context, m_activity, GlobalAPIs.nonSmokerRegister, params, rmHandler);
		}

	}

	/**
	 * Builds a subject and body from the quit-day difference in the chosen language, adds store
	 * links, and opens the system share chooser.
	 */
	public void mailQuitSmokeShare() {

		int nQuitYear = CCMCPreferences.getIntForKey(m_context, getString(R.string.quityear), -1);
		int nQuitMonth = CCMCPreferences.getIntForKey(m_context, getString(R.string.quitmonth), -1);
		int nQuitDay = CCMCPreferences.getIntForKey(m_context, getString(R.string.quitday), -1);

		// The stored month is passed minus one. A negative result is worded as days left until
		// quitting, zero as quitting today, and a positive result as days already quit.
		int dDiff = (int) CCMCDateTools.compareDateWithToday(nQuitYear, nQuitMonth-1, nQuitDay);
		String title="";
		String mail="";

		// English is chosen only when the stored language exactly equals the langeng value; an
		// unset preference falls back to langchi and gives Chinese.
		boolean bEngLang = (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs),getString(R.string.langchi)).compareTo(getString(R.string.langeng)) == 0 ? true :false);
		if (bEngLang)
		{
			String strDayEng = "day";
			if (dDiff < 0) {
				title = String.format("I will start quitting in %d days",-dDiff);
				if (dDiff == -1 )
					strDayEng = "day";
				else
					strDayEng = "days";
				// replaceAll treats "days" as a regex, but it has no special characters, so it
				// matches the literal word.
				title = title.replaceAll("days",strDayEng);
				mail = title + "! Do support me! If you want to quit as well, download the App right now!";
			} else if ( dDiff == 0) {
				title = "Yeah~! I have quitted now...";
				mail = title + " Support me to keep up the good work! If you want to quit as well, download the App right now!";
			} else {
				// A difference over 10000 days switches to a general recommendation of the app
				// instead of a day count.
				if ( dDiff > 10000) {
					title = "I’ve found a great App for quitting smoking!";
					mail = title + " Quit Smoking App is developed by the Tobacco and Alcohol Control Office of the Department of Health to assist smokers overcome tobacco dependence. Recommend this App to your family members and friends who are smokers and encourage them to quit!";
				} else {
					title = String.format("Yeah~! I have quitted for %d days...",dDiff);
					if (dDiff == 1 )
						strDayEng = "day";
					else
						strDayEng = "days";
					title = title.replaceAll("days",strDayEng);
					mail = title + " Support me to keep up the good work! If you want to quit as well, download the App right now!";
				}

			}
		}
		else
		{
			// The Chinese text is picked in the order negative, zero, over 10000, then any other
			// positive count, matching the English cases.
			if (dDiff < 0) {
				title = String.format("仲有%d日我就要開始戒煙喇！",-dDiff);
				mail = title + "請大家多多支持！如果你都想戒煙，就快啲去download個App等佢幫你啦！";
			} else if ( dDiff == 0) {
				title = "Yeah~!我今日開始戒煙啦...";
				mail = title + "我要俾心機戒落去，大家快啲支持我！如果你都想戒煙，就快啲去download個App等佢幫你啦！";
			} else if ( dDiff > 10000) {
				title = "我見到個好正好好用嘅戒煙App呀！";
				mail = title + " 衞生署控煙酒辦公室推出此應用程式希望幫助吸煙者戒煙並推介給身邊的朋友使用！";
			} else {
				title = String.format("Yeah~!我成功戒煙%d日啦...",dDiff);
				mail = title + "我要俾心機戒落去，大家快啲支持我！如果你都想戒煙，就快啲去download個App等佢幫你啦！";
			}

		}
		// ACTION_SEND with text/plain lets any app that accepts shared text, not only mail apps,
		// appear in the chooser.
		Intent email = new Intent(Intent.ACTION_SEND);
		email.setType("text/plain");

		email.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
		// The title is the subject, and the body gets the two store links on new lines after the
		// message.
		mail = String.format("%s \n %s", mail, "Android: https://play.google.com/store/apps/details?id=net.milevik.QuitSmoking \n iOS: https://apps.apple.com/hk/app/id440660337");
		email.putExtra(android.content.Intent.EXTRA_TEXT, mail);

		// Display chooser
		startActivity(Intent.createChooser(email, title));
	}
	/**
	 * Returns true when every element of subset is in superset, so an empty subset always gives
	 * true; duplicates in subset are just checked again.
	 */
	private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}


	/**
	 * Fills a Bundle with name, caption, description, link and picture from the same day
	 * difference and hands it to MainActivity.postMessageWithBundle.
	 */
	public void facebookQuitSmokeShare() {
		///////////////////facebookshare///////////////////
		String title = "";
		String mail = "";
		Log.d("xxx","facebookQuitSmokeShare");
		Bundle params = new Bundle();

		int nQuitYear = CCMCPreferences.getIntForKey(m_context, getString(R.string.quityear), -1);
		int nQuitMonth = CCMCPreferences.getIntForKey(m_context, getString(R.string.quitmonth), -1);
		int nQuitDay = CCMCPreferences.getIntForKey(m_context, getString(R.string.quitday), -1);
		int dDiff = (int) CCMCDateTools.compareDateWithToday(nQuitYear, nQuitMonth-1, nQuitDay);

		// This test is the reverse of the one in mailQuitSmokeShare: English is used whenever the
		// stored language differs from langchi, so any value other than the two gives English here
		// but Chinese in the mail.
		boolean bEngLang = (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs),getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0 ? false :true);
		if (bEngLang) {
			params.putString("name", "Quit Smoking");
			String strDayEng = "day";
			if (dDiff < 0) {
				title = String.format("I will start quitting in %d days",-dDiff);

				if (dDiff == -1 )
					strDayEng = "day";
				else
					strDayEng = "days";
				title = title.replaceAll("days",strDayEng);
				mail = title + "! Do support me! If you want to quit as well, download the App right now!";

			} else if ( dDiff == 0) {
				title = "Yeah~! I have quitted now...";
				mail = title + " Support me to keep up the good work! If you want to quit as well, download the App right now!";
			} else {
				// This method has no over-10000 case, so any positive difference is worded as days
				// quit.
				title = String.format("Yeah~! I have quitted for %d days...",dDiff);
				if (dDiff == 1 ) {
					strDayEng = "day";
				}
				else
					strDayEng = "days";
				title = title.replaceAll("days",strDayEng);
				mail = title + " Support me to keep up the good work! If you want to quit as well, download the App right now!";
			}
		}
		else {
			params.putString("name", "戒煙達人");
			if (dDiff < 0) {
				title = String.format("仲有%d日我就要開始戒煙喇！",-dDiff);
				mail = title + "請大家多多支持！如果你都想戒煙，就快啲去download個App等佢幫你啦！";

			} else if ( dDiff == 0) {
				title = "Yeah~!我今日開始戒煙啦...";
				mail = title + "我要俾心機戒落去，大家快啲支持我！如果你都想戒煙，就快啲去download個App等佢幫你啦！";
			} else {
				title = String.format("Yeah~!我成功戒煙%d日啦...",dDiff);
				mail = title + "我要俾心機戒落去，大家快啲支持我！如果你都想戒煙，就快啲去download個App等佢幫你啦！";
			}
		}
		params.putString("caption", title);
		params.putString("description", mail);
		// The link is built from the running package name rather than a fixed store address.
		params.putString("link", "http://play.google.com/store/apps/details?id="+m_context.getPackageName());
		params.putString("picture", "https://www.taco.gov.hk/t/tc_chi/quitting/images/app_icon_resize.png");
		MainActivity.postMessageWithBundle(params);
	}

	/**
	 * The listener hides the soft keyboard on any focus change, whether the field gains or loses
	 * focus.
	 */
	public void closeKeyboard( final EditText textField) {
		textField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				InputMethodManager imm =(InputMethodManager)m_context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(textField.getWindowToken(), 0);
			}
		});
		// Clearing focus fires the listener just attached, so the keyboard is hidden right away.
		textField.clearFocus();
	}

	/**
	 * Returns whole days from the stored config date to today, positive when that date is in the
	 * past. Both calendars are set to midnight so the time of day does not matter.
	 */
	int configdatediff()
	{
		int nConfigYear = CCMCPreferences.getIntForKey(m_activity.getApplicationContext(), getString(R.string.configyear), -1);
		int nConfigMonth = CCMCPreferences.getIntForKey(m_activity.getApplicationContext(), getString(R.string.configmonth), -1);
		int nConfigDay = CCMCPreferences.getIntForKey(m_activity.getApplicationContext(), getString(R.string.configday), -1);

		Calendar dateCurrent = Calendar.getInstance();
		dateCurrent.set(Calendar.HOUR_OF_DAY, 0);
		dateCurrent.set(Calendar.MINUTE, 0);
		dateCurrent.set(Calendar.SECOND, 0);
		dateCurrent.set(Calendar.MILLISECOND, 0);

		Calendar dateConfig = Calendar.getInstance();
		dateConfig.set(Calendar.YEAR, nConfigYear);
		// The stored month is used as Calendar's zero-based month as it is, unlike the quit month,
		// which the share methods reduce by one.
		dateConfig.set(Calendar.MONTH, nConfigMonth);
		dateConfig.set(Calendar.DAY_OF_MONTH, nConfigDay);
		dateConfig.set(Calendar.HOUR_OF_DAY, 0);
		dateConfig.set(Calendar.MINUTE, 0);
		dateConfig.set(Calendar.SECOND, 0);
		dateConfig.set(Calendar.MILLISECOND, 0);

		long msDiff = dateCurrent.getTimeInMillis() - dateConfig.getTimeInMillis();
		// Rounding absorbs daylight-saving shifts: a span with a 23-hour day gives 0.958 days for
		// one day and still rounds to 1, where plain division would truncate to 0.
		long daysDiff = Math.round(msDiff / (1000.0 * 60 * 60 * 24));
		Log.e("QuitSmokingService ", "Config DiffDays: " + daysDiff);

		return (int)daysDiff;
	}


	private void openDB() {
		// getActivity returns null while the fragment is not attached, so this must run while it
		// is attached.
		Log.d("openDBTab1", "opendb");
		// DH stays null until this runs. closeDB, called from onDestroy, skips the close while it is null.
		DH = new DBHelper(this.getActivity());
	}

	/**
	 * Closes only a helper that openDB created; a second call would call close again on the same
	 * helper, since DH is not reset.
	 */
	private void closeDB() {
		if (DH != null)
			DH.close();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The helper is closed after the superclass has handled the destroy, once the fragment is
		// being torn down.
		closeDB();
	}

}
