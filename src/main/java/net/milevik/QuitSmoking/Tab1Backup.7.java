/*
 * Registers the user with a server, builds share messages from the stored quit date, counts days
 * from a stored config date, and records start times in a local SQLite table. For registration,
 * callAPI reads age, sex, language and dates from preferences and sends them as form pairs. For
 * smokers it also sends the plan and quit-reason fields, which other code must fill before the
 * call. Both share methods derive a signed day count from the quit date and choose wording by its
 * sign. openDB and closeDB manage the DBHelper field, and closeDB runs from onDestroy.
 */
package net.milevik.QuitSmoking;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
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

public class Tab1Backup extends Fragment {
	public static Tab1Backup instance;
	MainActivity mainActivity;
	Context m_context;
	private Activity m_activity;

	/**
	 * Plan and reason values are sent as form strings in the smoker registration. They start at
	 * "0" (or "" for the free-text reason and item) and are put back to these defaults after each
	 * smoker request is handed off.
	 */
	String planDailySmoke = "0";
	String planPrice = "0";
	float planTarget = 0.0f;
	String planItem = "";
	String QuitReason1 = "0";
	String QuitReason2 = "0";
	String QuitReason3 = "0";
	String QuitReason4 = "0";
	String QuitReason5 = "0";
	String QuitReason6 = "0";
	String QuitReason7 = "0";
	String QuitReason0 = "";
	/**
	 * Set only by openDB. closeDB skips the close while it is still null.
	 */
	private DBHelper DH = null;

	/**
	 * Chooses the request by comparing apiname with the two GlobalAPIs names; any other name sends
	 * nothing.
	 */
	public void callAPI(String apiname){
		if(apiname.compareTo(GlobalAPIs.smokerRegister) == 0) {
			SharedPreferences prefs = mainActivity.getSharedPreferences("MainActivity",
					Context.MODE_PRIVATE);

			// Read again as gcmid below; both come from the "registration_id" key with "" when it
			// is absent.
			String regId = prefs.getString("registration_id", "");
			Log.e("Robin", "regID:" + regId);
			// Quit date parts default to 0 when unset, so the formatted quitdate is then all
			// zeros.
			int y2 = CCMCPreferences.getIntForKey(m_context, getString(R.string.quityear), 0);
			int m2 = CCMCPreferences.getIntForKey(m_context, getString(R.string.quitmonth), 0);
			int d2 = CCMCPreferences.getIntForKey(m_context, getString(R.string.quitday), 0);
			Calendar today = Calendar.getInstance();
			int y1 = today.get(today.YEAR);
			// Calendar months are zero-based, so one is added to give 1 to 12 for the yyyy-MM-dd
			// strings below.
			int m1 = today.get(today.MONTH) + 1;
			int d1 = today.get(today.DAY_OF_MONTH);

			Log.d("Casey", "----------!!!!!!!!!!!!!$$$$$$$---------" + y1 + "-" + m1 + "-" + d1);

			// Send the set date and the quit date to GlobalAPIs.smokerRegister
			String age = String.valueOf(CCMCPreferences.getIntForKey(m_context, getString(R.string.age), -1));
			String sex = CCMCPreferences.getStringForKey(m_context, getString(R.string.sex), "null");
			String lang = CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), "zh-Hant");
			String gcmid = prefs.getString("registration_id", "");

			// %04d-%02d-%02d pads each part, so year 2, month 3, day 4 becomes "0002-03-04".
			String curStartDate = String.format("%04d-%02d-%02d", y1,m1,d1);
			String curQuitDate = String.format("%04d-%02d-%02d", y2,m2,d2);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("task", "setup"));
			params.add(new BasicNameValuePair("willquit", "1"));
			params.add(new BasicNameValuePair("age", age));
			params.add(new BasicNameValuePair("sex", sex));
			params.add(new BasicNameValuePair("setdate", curStartDate));
			params.add(new BasicNameValuePair("quitdate", curQuitDate));
			params.add(new BasicNameValuePair("lang", lang));
			params.add(new BasicNameValuePair("gcmid", gcmid));

			String targetMoney = Float.toString(planTarget);
			params.add(new BasicNameValuePair("dailySmoke", planDailySmoke));
			params.add(new BasicNameValuePair("smokePrice", planPrice));
			params.add(new BasicNameValuePair("targetmoney", targetMoney));
			params.add(new BasicNameValuePair("targetItem", planItem));
			params.add(new BasicNameValuePair("QuitReason1", QuitReason1));
			params.add(new BasicNameValuePair("QuitReason2", QuitReason2));
			params.add(new BasicNameValuePair("QuitReason3", QuitReason3));
			params.add(new BasicNameValuePair("QuitReason4", QuitReason4));
			params.add(new BasicNameValuePair("QuitReason5", QuitReason5));
			params.add(new BasicNameValuePair("QuitReason6", QuitReason6));
			params.add(new BasicNameValuePair("QuitReason7", QuitReason7));
			params.add(new BasicNameValuePair("QuitReason0", QuitReason0));

			// The server's reply arrives here as the "value" string. A reply like "id=123" splits
			// on "=" into ["id","123"], and "123" is saved as the user id. Any other reply is
			// ignored.
			Handler networkHandler = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);

					String ret = msg.getData().getString("value");
					if (ret != null) {
						if (ret.startsWith("id=")) {
							String[] token = ret.split("=");
							CCMCPreferences.setStringForKey(m_context, Tab1Backup.this.getString(R.string.userid), token[1]);
						}
					}
				}
			};
			CCMCHttpRequest.sendPostDataToServer(m_context, m_activity, GlobalAPIs.smokerRegister, params, networkHandler);
			// Resetting after the hand-off means a second smoker registration without new plan
			// values sends the defaults.
			planDailySmoke = "0";
			planPrice = "0";
			planTarget = 0.0f;
			planItem = "";
			QuitReason1 = "0";
			QuitReason2 = "0";
			QuitReason3 = "0";
			QuitReason4 = "0";
			QuitReason5 = "0";
			QuitReason6 = "0";
			QuitReason7 = "0";
			QuitReason0 = "";
		}
		else if(apiname.compareTo(GlobalAPIs.nonSmokerRegister) == 0) {
			// The non-smoker request omits willquit, quitdate and all plan and reason fields. Its
			// language default is "null" rather than "zh-Hant".
			SharedPreferences prefs = mainActivity.getSharedPreferences("MainActivity",
					Context.MODE_PRIVATE);
			Calendar today = Calendar.getInstance();
			int y1 = today.get(today.YEAR);
			int m1 = today.get(today.MONTH) + 1;
			int d1 = today.get(today.DAY_OF_MONTH);
			CCMCPreferences.getIntForKey(m_context, getString(R.string.quityear), -1);
			CCMCPreferences.getIntForKey(m_context, getString(R.string.quitmonth), -1);
			CCMCPreferences.getIntForKey(m_context, getString(R.string.quitday), -1);

			String age = String.valueOf(CCMCPreferences.getIntForKey(m_context, getString(R.string.age), -1));
			String sex = CCMCPreferences.getStringForKey(m_context, getString(R.string.sex), "null");

			String lang = CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), "null");
			String gcmid = prefs.getString("registration_id", "");

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("task", "setup"));
			params.add(new BasicNameValuePair("age", String.valueOf(age)));
			params.add(new BasicNameValuePair("sex", sex));
			Log.d("Casey", "----------&&&&&&&&&&&&&---------" + y1 + "-" + m1 + "-" + d1);
			String setdate = String.format("%04d-%02d-%02d", y1,m1,d1);
			params.add(new BasicNameValuePair("setdate", setdate));
			params.add(new BasicNameValuePair("lang", lang));
			params.add(new BasicNameValuePair("gcmid", gcmid));
			Handler networkHandler = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);

					String ret = msg.getData().getString("value");
					if (ret != null) {
						if (ret.startsWith("id=")) {
							String[] token = ret.split("=");
							CCMCPreferences.setStringForKey(m_context, Tab1Backup.this.getString(R.string.userid), token[1]);
						}
					}
				}
			};
			CCMCHttpRequest.sendPostDataToServer(m_context, m_activity, GlobalAPIs.nonSmokerRegister, params, networkHandler);
		}
	}

	public void mailQuitSmokeShare() {
		String title = "";
		String body = "";
		// Chinese text is used unless the stored language equals the English key, so any unknown
		// value also picks Chinese.
		Boolean isLangChi = (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langeng)) == 0)
				? false
				: true;
		int y1 = CCMCPreferences.getIntForKey(m_context, getString(R.string.quityear), -1);
		int m1 = CCMCPreferences.getIntForKey(m_context, getString(R.string.quitmonth), -1);
		int d1 = CCMCPreferences.getIntForKey(m_context, getString(R.string.quitday), -1);
		// diff is the signed day count between the quit date and today; the stored month is passed
		// minus one. Negative means the quit date is still ahead, for example -3 gives "start
		// quitting in 3 days".
		int diff = (int) (CCMCDateTools.compareDateWithToday(y1, m1 - 1, d1));

		if (isLangChi) {

			if (diff < 0) {
				title = String.format("仲有%d日我就要開始戒煙喇！", -diff);
				body = title + "請大家多多支持！如果你都想戒煙，就快啲去download個App等佢幫你啦！";
			} else {
				if (diff == 0)
					title = "Yeah~!我今日開始戒煙啦...";
				else {
					title = String.format("Yeah~!我成功戒煙%d日啦...", diff);
				}
				// Above 10000 days the day count is replaced by a general recommendation of the
				// app, in both title and body.
				if(diff > 10000){
					title = "我見到個好正好好用嘅戒煙App呀！";
					body = title + " 衞生署控煙酒辦公室推出此應用程式希望幫助吸煙者戒煙並推介給身邊的朋友使用！";
				}
				else
					body = title + "我要俾心機戒落去，大家快啲支持我！如果你都想戒煙，就快啲去download個App等佢幫你啦！";
			}

		} else {
			if (diff < 0) {
				title = String.format("I will start quitting in %d days", -diff);
				// Only exactly one day takes the singular, so "1 days" becomes "1 day"; 0 is
				// handled by the separate branch.
				if (diff == -1) {
					title = title.replaceAll("days", "day");
				}
				body = title + "! Do support me! If you want to quit as well, download the App right now!";
			} else {
				if (diff == 0)
					title = "Yeah~! I have quitted now...";
				else {
					title = String.format("Yeah~! I have quitted for %d days...", diff);
					if (diff == 1) {
						title = title.replaceAll("days", "day");
					}
				}
				if(diff > 10000) {
                    title = "I’ve found a great App for quitting smoking!";
					body = title + " Quit Smoking App is developed by the Tobacco and Alcohol Control Office of the Department of Health to assist smokers overcome tobacco dependence. Recommend this App to your family members and friends who are smokers and encourage them to quit!";
                }
                else
					body = title + " Support me to keep up the good work! If you want to quit as well, download the App right now!";
			}

		}

		// A plain-text ACTION_SEND is wrapped in a chooser titled with the subject, so the user
		// picks the app that sends it.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(
				Intent.EXTRA_TEXT,
				String.format(
						"%s \n Android: https://play.google.com/store/apps/details?id=net.milevik.QuitSmoking \n iOS: https://apps.apple.com/hk/app/id440660337",
						body));

		startActivity(Intent.createChooser(intent, title));
	}

	/**
	 * Returns true as soon as every element of subset is found by superset.contains. An empty
	 * subset gives true.
	 */
	private boolean isSubsetOf(Collection<String> subset, Collection<String> superset){
		for(String s : subset){
			if(!superset.contains(s)){
				return false;
			}
		}
		return true;
	}
	/**
	 * Builds a Bundle with name, caption, description, link and picture and passes it to
	 * MainActivity.postMessageWithBundle. The day count and wording follow mailQuitSmokeShare,
	 * without the over-10000 case.
	 */
	public void facebookQuitSmokeShare() {
		Log.d("xxx", "facebookQuitSmokeShare");
		Bundle params = new Bundle();
		String query = "";
		String body = "";
		int y1 = CCMCPreferences.getIntForKey(m_context, getString(R.string.quityear), -1);
		int m1 = CCMCPreferences.getIntForKey(m_context, getString(R.string.quitmonth), -1);
		int d1 = CCMCPreferences.getIntForKey(m_context, getString(R.string.quitday), -1);
		int diff = (int) (CCMCDateTools.compareDateWithToday(y1, m1 - 1, d1));

		// Chinese is chosen only when the stored language equals the Chinese key, so an unknown
		// value falls to English here. The mail share handles that case the other way round.
		if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))
				.compareTo(getString(R.string.langchi)) == 0) {
			params.putString("name", "戒煙達人");

			if (diff < 0) {
				query = String.format("仲有%d日我就要開始戒煙喇！", -diff);
				body = query + "請大家多多支持！如果你都想戒煙，就快啲去download個App等佢幫你啦！";
			} else {
				if (diff == 0)
					query = "Yeah~!我今日開始戒煙啦...";
				else {
					query = String.format("Yeah~!我成功戒煙%d日啦...", diff);
				}

				body = query + "我要俾心機戒落去，大家快啲支持我！如果你都想戒煙，就快啲去download個App等佢幫你啦！";
			}

		} else {
			params.putString("name", "Quit Smoking");

			if (diff < 0) {
				query = String.format("I will start quitting in %d days", -diff);
				if (diff == -1) {
					query = query.replaceAll("days", "day");
				}

				body = query + "! Do support me! If you want to quit as well, download the App right now!";
			} else {
				if (diff == 0)
					query = "Yeah~! I have quitted now...";
				else {
					query = String.format("Yeah~! I have quitted for %d days...", diff);
					if (diff == 1) {
						query = query.replaceAll("days", "day");
					}
				}

				body = query + " Support me to keep up the good work! If you want to quit as well, download the App right now!";
			}

		}

		params.putString("caption", query);
		params.putString("description", body);
		// The link is built from the running package name, not a fixed id.
		params.putString("link", "http://play.google.com/store/apps/details?id=" + m_context.getPackageName());
		params.putString("picture", "https://www.taco.gov.hk/t/tc_chi/quitting/images/app_icon_resize.png");
		MainActivity.postMessageWithBundle(params);
	}

	/**
	 * The listener hides the soft keyboard on any focus change, gained or lost. clearFocus then
	 * triggers it when the field has focus. The listener stays attached, so later focus changes on
	 * this field also hide the keyboard.
	 */
	public void closeKeyboard(EditText textField) {
		textField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				InputMethodManager mgr = (InputMethodManager) m_context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(textField.getWindowToken(), 0);
			}
		});
		textField.clearFocus();
	}

	int configdatediff(){
		// Missing config parts default to -1. The stored month goes straight into Calendar.MONTH,
		// so it is taken as zero-based, unlike the quit month used in the share methods.
		int configyear = CCMCPreferences.getIntForKey(m_activity.getApplicationContext(), getString(R.string.configyear), -1);
		int configmonth = CCMCPreferences.getIntForKey(m_activity.getApplicationContext(), getString(R.string.configmonth), -1);
		int configday = CCMCPreferences.getIntForKey(m_activity.getApplicationContext(), getString(R.string.configday), -1);

		// Days from the stored config date to today, both taken at midnight
		Calendar todaycal = Calendar.getInstance();
		Calendar setdate = Calendar.getInstance();
		todaycal.set(Calendar.HOUR_OF_DAY, 0);
		todaycal.set(Calendar.MINUTE, 0);
		todaycal.set(Calendar.SECOND, 0);
		todaycal.set(Calendar.MILLISECOND, 0);
		setdate.set(Calendar.YEAR, configyear);
		setdate.set(Calendar.MONTH, configmonth);
		setdate.set(Calendar.DAY_OF_MONTH, configday);
		setdate.set(Calendar.HOUR_OF_DAY, 0);
		setdate.set(Calendar.MINUTE, 0);
		setdate.set(Calendar.SECOND, 0);
		setdate.set(Calendar.MILLISECOND, 0);

		// Both calendars are set to midnight, so the difference rounds to a whole number of days. For
		// example, 259200000 ms / 86400000 = 3. The value is negative when the config date is
		// after today.
		long diff = Math.round((todaycal.getTimeInMillis() - setdate.getTimeInMillis()) / (24.0 * 60 * 60 * 1000));
		Log.e("QuitSmokingService ", "Config DiffDays: " + diff);
		return (int) diff;
	}
	/**
	 * Replaces DH without closing any helper it already held.
	 */
	private void openDB()
	{
		Log.d("openDBTab1", "opendb");
		DH = new DBHelper(this.getActivity());

	}

	private void closeDB()
	{
		if (DH != null)
			DH.close();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closing after super.onDestroy releases the helper opened by openDB; if openDB never ran,
		// nothing is closed.
		closeDB();
	}

	/**
	 * Inserts a startquit row for the given year, month, day, hour and minute strings only when no
	 * row with the same five values exists, so repeated calls do not duplicate it.
	 */
	private void add(String startyear,String startmonth,String startday,String starthh,String startmm)
	{		Log.d("openDBadd", "add start quit");
		DBHelper helper = new DBHelper(this.getActivity());
		SQLiteDatabase db = helper.getReadableDatabase();
		ContentValues row;
		new DBHelper(this.getActivity());
		String query = "SELECT  * FROM startquit "+"where _YEAR=? " +"and _MONTH=? "+"and _DAY=? and _HH=? and _MM=?";
		int count;
		// The five arguments bind to the ? placeholders in order, so they must match the column
		// order _YEAR, _MONTH, _DAY, _HH, _MM. Matching compares the stored values with these
		// strings.
		count = helper.getReadableDatabase().rawQuery(query, new String[] { startyear, startmonth, startday, starthh, startmm }).getCount();
		Log.d("counter", String.valueOf(count));
		if(count <=0){
			Log.d("insert new state","less than 0");

			row = new ContentValues();
			row.put("_YEAR", startyear.toString());
			row.put("_MONTH", startmonth.toString());
			row.put("_DAY", startday.toString());
			row.put("_HH", starthh.toString());
			row.put("_MM", startmm.toString());
			// The insert goes through db, which was taken from the same helper as the count query.
			db.insert("startquit", null, row);

		}
	}

}
