package net.milevik.QuitSmoking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import ccmc.devices.CCMCPreferences;
import ccmc.localnotification.CCMCLocalNotification;
import ccmc.network.CCMCHttpRequest;

import com.facebook.FacebookSdk;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * A fragment that drives the survey, consent and "have smoked" dialogs through callAlert. Each key
 * string names one dialog, and button callbacks chain to further keys or to layout changes.
 */
public class Tab1_failed2 extends Fragment {
	private Activity           m_activity;
	Context                    m_context;
	/**
	 * The observed values are "0", "1" and "2". This field is static, so every instance of this
	 * fragment shares one value. The "havesmoke" path copies it to preferences whenever it changes
	 * it.
	 */
	public static String smokeornot = "0";
	/**
	 * Set when a "havesmoke" entry is accepted. It holds the stored notification_day, or the
	 * absolute remainDayToQuit when none is stored.
	 */
	public static String sday;

	LinearLayout               progress;

	/*
	 * Make AlertView
	 */
	public void callAlert( final String key ) {

		// Each key is checked in turn. Keys are distinct, so at most one dialog opens per call,
		// and an unknown key shows nothing. key must not be null, because compareTo is called on
		// it.
		if ( key.compareTo( "Question1" ) == 0 ) {

			String title;
			String myBtn;
			String msg;
			String cancel;
			// The language check defaults to langchi when langprefs is unset, so the Chinese text
			// is shown until another language is stored.
			if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {

				title = "收集個人資料聲明";
				msg = "遞交個人資料到衞生署控煙酒辦公室\n\n"
						+ "當你使用本應用程式作戒煙指導時，系統會收集及紀錄你所提供的吸煙習慣及個人資料，包括你的性別和年齡。"
						+ "同時，系統會紀錄手機獨特識別碼。這些資料只用於給予你合適的戒煙指導並作為統計之用，"
						+ "而手機獨特識別碼會在戒煙跟進期(約一年)完成後，在伺服器內被刪除。本應用程式不會收集任何可識辨使用者身分的資料。"
						+ "\n\n本應用程式所收集的資料會被保密，只有獲得授權的人士才可查閱。";

				myBtn = "確定";
				cancel = "取消";

			} else{
				title = "Personal Information Collection Statement";
				msg = "Information submission to the Tobacco and Alcohol Control Office (TACO), Department of Health (DH)\n\n"
						+"When you use the app to get the quitting advices, the system will collect the smoking habits, "
						+"personal data (including gender, age) and unique phone identifier. This information will be used only to"
						+" tailor your personalised quitting advices and compilation of statistical reports. The unique phone "
						+"identifier will be removed from the server after completion of the one-year follow-up period. The app "
						+"will not collect any personally identifiable information.\n\nThe data collected by the app are secured "
						+ "and access to them is restricted to authorised personnel only.";


				myBtn = "OK";
				cancel = "Cancel";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle( title );
			builder.setMessage( msg );
			builder.setPositiveButton( myBtn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {

					// Accepting the statement marks the user as a smoker before the layout
					// changes. Cancel leaves isSmoker as it was.
					CCMCPreferences.setBoolForKey( m_context, getString( R.string.isSmoker ), true );
					switchLayout( "Question1" );
				}
			} );
			builder.setNegativeButton( cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {

				}
			} );
			builder.show();
		}

		if ( key.compareTo( "NonSmoking" ) == 0 ) {

			String myBtn;
			String msg;
			String cancel;
			if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {

				msg = "衞生署將使用你以下所輸入的資料\n"
						+ "作統計之用。";

				myBtn = "確定";
				cancel = "取消";

			} else{

				msg = "The Department of Health will use your data for analysis.";

				myBtn = "OK";
				cancel = "Cancel";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle( "" );
			builder.setMessage( msg );
			builder.setPositiveButton( myBtn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {

					// Accepting on this path stores isSmoker as false and then opens the same
					// "Question1" layout as the smoker path.
					CCMCPreferences.setBoolForKey( m_context, getString( R.string.isSmoker ), false );
					switchLayout( "Question1" );
				}
			} );
			builder.setNegativeButton( cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {

				}
			} );
			builder.show();
		}


		if ( key.compareTo( "WhyQuitSmoking" ) == 0 ) {

			String title;
			String ok;
			String msg;

			if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {

				msg = "你準備好戒煙未？";

				ok = "確定";
				title = "戒煙達人";
			} else{

				msg = "Are you ready to quit?";

				ok = "OK";
				title = "Quit Smoking";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle( title );
			builder.setMessage( msg );
			builder.setPositiveButton( ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {

				}
			} );

			builder.show();
		}

		if ( key.compareTo( "NotAccept" ) == 0 ) {

			String title;
			String ok;
			String msg;

			if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {

				msg = "請回答全部問題！";

				ok = "確定";
				title = "戒煙達人";
			} else{

				msg = "Please answer all questions!";

				ok = "OK";
				title = "Quit Smoking";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle( title );
			builder.setMessage( msg );
			builder.setPositiveButton( ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {

				}
			} );

			builder.show();
		}

		if ( key.compareTo( "NDTNotAccept" ) == 0 ) {

			String title;
			String ok;
			String msg;

			if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {

				msg = "請回答全部問題！";

				ok = "確定";
				title = "煙癮測試";
			} else{

				msg = "Please answer all questions!";

				ok = "OK";
				title = "Nicotine Dependence Test";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle( title );
			builder.setMessage( msg );
			builder.setPositiveButton( ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {

				}
			} );

			builder.show();
		}

		if ( key.compareTo( "PlanNotAccept" ) == 0 ) {

			String title;
			String ok;
			String msg;

			if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {

				msg = "請定下你的戒煙目標！";

				ok = "返回";
				title = "戒煙達人";
			} else{

				msg = "Please set your award scheme properly!";

				ok = "OK";
				title = "Quit Smoking";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(title);
			builder.setMessage(msg);
			// A single neutral button only dismisses the dialog. No state changes here.
			builder.setNeutralButton(ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});

			builder.show();
		}

		if(key.compareTo("Day91_howmany")==0) {

			final EditText input = new EditText( m_context );
			input.setInputType( InputType.TYPE_CLASS_NUMBER );
			// The length filter caps the entry at 5 digits (at most 99999), so Integer.parseInt
			// cannot overflow on digits alone.
			input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
			String title;
			String myCancel;
			String myBtn;

			if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {

				title = "每天多吸了幾支煙？";
				myCancel = "取消";
				myBtn = "確定";

			} else{
				myCancel = "Cancel";

				title = "How many stick(s) did you smoke more daily?";
				myBtn = "Ok";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
			builder.setTitle( title );
			builder.setView( input );
			builder.setNeutralButton( myBtn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which) {
					// A blank field opens the notice dialog. An entry of 0 passes this check but
					// fails smokenow > 0, so the dialog closes with nothing sent and no notice.
					if (input.getText().toString().trim().length()>0) {
						int smokenow = Integer.parseInt(input.getText().toString());
						if (smokenow > 0) {
							String userID = CCMCPreferences.getStringForKey(m_context, getString(R.string.userid), "null");
							// notification_day must already hold a decimal integer string. The
							// "null" fallback does not parse as an int.
							int phrase = Integer.parseInt(CCMCPreferences.getStringForKey(m_context, getString(R.string.notification_day), "null"));
							// The day sent is notification_day minus 180. For example, a stored
							// "200" is sent as day 20.
							int dayphrase = phrase - 180;

							List<NameValuePair> nameValuePairList = new ArrayList<>();
							nameValuePairList.add(new BasicNameValuePair("id", String.valueOf(userID)));
							// phase is 1 for this survey. The Day181 handlers send 2 and the
							// Day366 handlers send 3.
							nameValuePairList.add(new BasicNameValuePair("phase", String.valueOf(1)));
							nameValuePairList.add(new BasicNameValuePair("day", String.valueOf(dayphrase)));
							// state is 1 when the user reports smoking more. The "Same" and "Less"
							// handlers send 0.
							nameValuePairList.add(new BasicNameValuePair("state", String.valueOf(1)));
							nameValuePairList.add(new BasicNameValuePair("amount", String.valueOf(smokenow)));

							// The no-argument Handler binds to the looper of the thread that
							// creates it. This is the UI thread inside onClick, so handleMessage
							// can open dialogs directly.
							Handler handler = new Handler() {
								@Override
								public void handleMessage(Message msg) {

									super.handleMessage(msg);
									String data = msg.getData().getString("value");
									if (data != null) {
										// Only replies that start with "status=" change anything.
										// Any other reply, or a missing "value", is ignored and no
										// further dialog opens.
										if (data.startsWith("status=")) {
											// The text after the first "=" becomes the stored
											// status. For example, "status=3" stores 3.
											// Integer.parseInt throws if that part is not a
											// number.
											String targetStatus = data.split("=")[1];
											CCMCPreferences.setIntForKey(m_context, getString(R.string.status), Integer.parseInt(targetStatus));
											callAlert("Day91_HaveSmoke");

										}
									}
								}
							};

							CCMCHttpRequest.sendPostDataToServer(m_context, m_activity, GlobalAPIs.smokingSurvey, nameValuePairList, handler);
						}


					} else{
						// The notice's button leads to the survey prompt, not back to this entry
						// dialog.
						AlertDialog.Builder builder = new AlertDialog.Builder( m_context );
						String myBtn;
						String title;
						String msg;

						if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {
							title = "戒煙達人﹣提示";
							msg = "數量不可為0。";
							myBtn = "確定";
						} else{
							title = "Notice";
							msg = "The number must be greater than 0.";
							myBtn = "OK";
						}
						builder.setTitle(title);
						builder.setMessage(msg);
						builder.setNeutralButton(myBtn, new DialogInterface.OnClickListener() {
							@Override
							public void onClick( DialogInterface dialog, int which ) {

								callAlert("Day91_HaveSmoke");
							}
						} );

						builder.show();

					}

				}
			} );
			builder.setNegativeButton( myCancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {

					// Cancelling sends nothing and goes straight to progress().
					Tab1_failed2.this.progress();
				}
			} );

			builder.show();

		}

		if(key.compareTo("Day91")==0){


			String title;
			String msg;
			String pBtn;
			String nBtn;

			if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo(  getString( R.string.langchi ) ) == 0 ) {
				title = "戒煙狀況調查";
				msg = "請讓我們知道你最近的戒煙狀況，你最近七日內有沒有吸過一口煙？";
				pBtn = "有";
				nBtn = "沒有";

			} else{
				msg = "Please let us know your recent quitting status, have you smoked in the past 7 days?";
				pBtn = "Yes";
				nBtn = "No";
				title = "Quitting Status Survey";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle( title );
			builder.setMessage( msg );
			// "Yes" is placed on the neutral button and "No" on the negative button. Swapping them
			// would send smokers to the no-smoking branch.
			builder.setNeutralButton( pBtn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callAlert("Day91_HaveSmoke");
				}
			} );
			builder.setNegativeButton( nBtn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {

					callAlert("Day91_NoSmoke");

				}
			} );

			builder.show();
		}

		if(key.compareTo("Day91_HaveSmoke")==0){

			String title;
			String message;
			String ok;
			String ignore;

			if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {
				message = "請不要氣餒！繼續保持戒煙的決心！請花一分鐘提供你對此應用程式的意見。";

				ok = "確定";
				ignore = "略過";
				title = "「戒煙達人」意見調查";
			} else{
				message = "It’s okay. Never give up.\nPlease let us know your opinion on this App.";

				ignore = "Ignore";
				ok = "Confirm";
				title = "Survey on \"Quit Smoking App\"";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle( title );
			builder.setMessage( message );
			builder.setNeutralButton(ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Both outcomes of the Day91 survey lead to the same "Day91_1" layout when the
					// user confirms.
					switchLayout("Day91_1");
				}
			} );
			builder.setNegativeButton( ignore, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {
					// Ignoring the survey skips the layout change and only refreshes the view.
					Tab1_failed2.this.progress(); }
			} );

			builder.show();
		}

		if(key.compareTo("Day91_NoSmoke")==0){

			String title;
			String message;
			String ok;
			String ignore;

			if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {
				message = "恭喜你！你已經完成第三個月的不吸煙日子了！請花一分鐘提供你對此應用程式意見。";
				ignore = "略過";
				title = "「戒煙達人」意見調查";
				ok = "確定";
			} else{
				message = "It’s okay. Never give up.\nPlease let us know your opinion on this App.";
				ignore = "Ignore";
				ok ="Confirm";
				title = "Survey on \"Quit Smoking App\"";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle( title );
			builder.setMessage( message );
			builder.setNeutralButton( ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {
					switchLayout("Day91_1");
				}
			} );
			builder.setNegativeButton( ignore, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {
					Tab1_failed2.this.progress(); }
			} );

			builder.show();
		}

		if(key.compareTo("Day181")==0){

			String title;
			String msg;
			String pBtn;
			String nBtn;
			if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {
				title = "戒煙狀況調查";
				msg = "請讓我們知道你最近的戒煙狀況，你最近七日內有沒有吸過一口煙？";
				pBtn = "有";
				nBtn = "沒有";

			} else{
				msg = "Please let us know your recent quitting status, have you smoked in the past 7 days?";
				pBtn = "Yes";
				nBtn = "No";
				title = "Quitting Status Survey";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle( title );
			builder.setMessage( msg );
			builder.setNeutralButton( pBtn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callAlert("Day181_HaveSmoke");
				}
			} );
			builder.setNegativeButton( nBtn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {
					callAlert("Day181_NoSmoke");

				}
			} );

			builder.show();
		}

		if(key.compareTo("Day181_HaveSmoke")==0){

			String title;
			int lang;
			final String STR[];
			final String STR2[];

			if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {

				STR = new String[] {"較開始戒煙前多","跟開始戒煙前一樣","較開始戒煙前少"};
				STR2 = new String[] {"More than before","The same as before","Less than before"};
				lang = 1;
				title = "你每天抽煙數量：";

			} else{
				title = "No. of cigarette(s) you smoked daily:";

				lang = 0;
				STR = new String[] {"More than before","The same as before","Less than before"};
				STR2 = new String[] {"More than before","The same as before","Less than before"};
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle( title );
			// lang is 1 only for the Chinese setting, which picks the STR labels. The item index
			// maps to the answer: 0 is More, 1 is Same, 2 is Less. Both label arrays must keep
			// that order.
			if(lang!=0) {
				builder.setItems(STR, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							callAlert("Day181_More");

						} else if (which == 1) {

							callAlert("Day181_Same");
						} else if (which == 2) {

							callAlert("Day181_Less");
						}
					}

				});

			} else{
				builder.setItems(STR2, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							callAlert("Day181_More");

						} else if (which == 1) {

							callAlert("Day181_Same");
						} else if (which == 2) {

							callAlert("Day181_Less");
						}
					}

				});
			}

			builder.show();
		}

		if(key.compareTo("Day181_NoSmoke")==0){

			String title;
			String message;
			String ok;
			String ignore;

			if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {
				message = "恭喜你！你已經完成第六個月的不吸煙日子了！請花一分鐘提供你對此應用程式意見。";
				ignore = "略過";
				title = "「戒煙達人」意見調查";
				ok = "確定";
			} else{
				message = "Congratulations! You have stayed quit for six months!\n"
						+ "Please let us know your opinion on this App.";
				ignore = "Ignore";
				ok ="Confirm";
				title = "Survey on \"Quit Smoking App\"";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle( title );
			builder.setMessage( message );
			builder.setNeutralButton( ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {
					switchLayout("Day181_1");
				}
			} );
			builder.setNegativeButton( ignore, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {
					Tab1_failed2.this.progress(); }
			} );

			builder.show();
		}

		if(key.compareTo("Day181_More")==0){

			final EditText input = new EditText( m_context );
			input.setInputType( InputType.TYPE_CLASS_NUMBER );
			input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
			String title;
			String myCancel;
			String myBtn;

			if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {
				title = "每天多吸了幾支煙？";
				myCancel = "取消";
				myBtn = "確定";

			} else{
				title = "How many stick(s) did you smoke more daily?";
				myCancel = "Cancel";
				myBtn = "Ok";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(title);
			builder.setView(input);
			builder.setNeutralButton(myBtn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					String isText = input.getText().toString().trim();
					// The trimmed text is logged before the emptiness check, so blank input also
					// appears in the log.
					Log.d("qsdebug",isText);

					if (input.getText().toString().trim().length() > 0) {

						int smokenow = Integer.parseInt(input.getText().toString());
						Log.d("qsdebug","InsideInputLength toInt"+ smokenow );
						if (smokenow > 0) {
							String userID = CCMCPreferences.getStringForKey(m_context, getString(R.string.userid), "null");
							int phrase = Integer.parseInt(CCMCPreferences.getStringForKey(m_context, getString(R.string.notification_day), "null"));
							// The offset is 180, the same as in the Day91 survey. For example,
							// notification_day "181" is sent as day 1.
							int dayphrase = phrase - 180;

							List<NameValuePair> nameValuePairList = new ArrayList<>();
							nameValuePairList.add(new BasicNameValuePair("id", String.valueOf(userID)));
							nameValuePairList.add(new BasicNameValuePair("phase", String.valueOf(2)));
							nameValuePairList.add(new BasicNameValuePair("day", String.valueOf(dayphrase)));
							nameValuePairList.add(new BasicNameValuePair("state", String.valueOf(1)));
							nameValuePairList.add(new BasicNameValuePair("amount", String.valueOf(smokenow)));

							Handler handler = new Handler() {
								@Override
								public void handleMessage(Message msg) {
									Log.d("qsdebug","inside hangle");
									super.handleMessage(msg);
									String data = msg.getData().getString("value");
									if (data != null) {
										if (data.startsWith("status=")) {
											String targetStatus = data.split("=")[1];
											CCMCPreferences.setIntForKey(m_context, getString(R.string.status), Integer.parseInt(targetStatus));
											callAlert("Day181_HaveSmoke2");

										}
									}
								}
							};

							CCMCHttpRequest.sendPostDataToServer(m_context, m_activity, GlobalAPIs.smokingSurvey, nameValuePairList, handler);
							Log.d("qsdebug","afterhandlecall");

							// The survey prompt opens right after the request is handed off,
							// without waiting for the reply. The handler opens the same prompt
							// again when a status reply arrives.
							callAlert("Day181_HaveSmoke2");
						}

					}else{
						// A blank entry reopens this same dialog with no notice in between.
						callAlert("Day181_More");

					}
				}
			});
			builder.setNegativeButton(myCancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Tab1_failed2.this.progress(); }
			});

			builder.show();
		}

		if(key.compareTo("Day181_Same")==0){

			final EditText smoke = new EditText( m_context );
			smoke.setInputType( InputType.TYPE_CLASS_NUMBER );
			smoke.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
			String title;
			String myCancel;
			String myBtn;

			if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {
				title = "每天吸了幾支煙？";
				myCancel = "取消";
				myBtn = "確定";

			} else{
				title = "How many stick(s) did you smoke daily?";
				myCancel = "Cancel";
				myBtn = "Ok";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle( title );
			builder.setView( smoke );
			builder.setNeutralButton( myBtn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which) {
					if (smoke.getText().toString().trim().length()>0) {
						int amount = Integer.parseInt(smoke.getText().toString());
						if (amount > 0){

							String userID = CCMCPreferences.getStringForKey(m_context, getString(R.string.userid), "null");
							int phrase = Integer.parseInt(CCMCPreferences.getStringForKey(m_context, getString(R.string.notification_day), "null"));
							int dayphrase = phrase - 180;
							List<NameValuePair> nameValuePairList = new ArrayList<>();
							nameValuePairList.add(new BasicNameValuePair("id", String.valueOf(userID)));
							nameValuePairList.add(new BasicNameValuePair("phase", String.valueOf(2)));
							nameValuePairList.add(new BasicNameValuePair("day", String.valueOf(dayphrase)));
							// state 0 is sent for "same" answers, the same as for "less". Only
							// "more" answers send 1.
							nameValuePairList.add(new BasicNameValuePair("state", String.valueOf(0)));
							nameValuePairList.add(new BasicNameValuePair("amount", String.valueOf(amount)));

							Handler handler = new Handler() {
								@Override
								public void handleMessage(Message msg) {

									super.handleMessage(msg);
									String data = msg.getData().getString("value");
									if (data != null) {
										if (data.startsWith("status=")) {
											String targetStatus = data.split("=")[1];
											CCMCPreferences.setIntForKey(m_context, getString(R.string.status), Integer.parseInt(targetStatus));
											callAlert("Day181_HaveSmoke2");

										}
									}
								}
							};

							CCMCHttpRequest.sendPostDataToServer(m_context, m_activity, GlobalAPIs.smokingSurvey, nameValuePairList, handler);

							callAlert("Day181_HaveSmoke2");
						}

					}else{
						AlertDialog.Builder builder = new AlertDialog.Builder( m_context );
						String myBtn;
						String title;
						String msg;

						if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {
							title = "戒煙達人﹣提示";
							msg = "數量不可為0。";
							myBtn = "確定";
						} else{
							title = "Notice";
							msg = "The number must be greater than 0.";
							myBtn = "OK";
						}
						builder.setTitle(title);
						builder.setMessage(msg);
						builder.setNeutralButton(myBtn, new DialogInterface.OnClickListener() {
							@Override
							public void onClick( DialogInterface dialog, int which ) {
								// The notice's button reopens the "Same" entry dialog so the user
								// can enter a count again.
								callAlert("Day181_Same");
							}
						} );

						builder.show();

					}

				}
			} );
			builder.setNegativeButton( myCancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {
					Tab1_failed2.this.progress(); }
			} );

			builder.show();
		}

		if(key.compareTo("Day181_Less")==0){

			final EditText smoke = new EditText( m_context );
			smoke.setInputType( InputType.TYPE_CLASS_NUMBER );
			smoke.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
			String title;
			String myCancel;
			String myBtn;

			if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {
				title = "每天少吸了幾支煙？";
				myCancel = "取消";
				myBtn = "確定";

			} else{
				title = "How many stick(s) did you smoke less daily?";
				myCancel = "Cancel";
				myBtn = "Ok";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle( title );
			builder.setView( smoke );
			builder.setNeutralButton( myBtn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which) {
					if (smoke.getText().toString().trim().length()>0) {
						int amount = Integer.parseInt(smoke.getText().toString());
						if ( amount > 0 ){

							String userID = CCMCPreferences.getStringForKey(m_context, getString(R.string.userid), "null");
							int phrase = Integer.parseInt(CCMCPreferences.getStringForKey(m_context, getString(R.string.notification_day), "null"));
							int dayphrase = phrase - 180;

							List<NameValuePair> nameValuePairList = new ArrayList<>();
							nameValuePairList.add(new BasicNameValuePair("id", String.valueOf(userID)));
							nameValuePairList.add(new BasicNameValuePair("phase", String.valueOf(2)));
							nameValuePairList.add(new BasicNameValuePair("day", String.valueOf(dayphrase)));
							nameValuePairList.add(new BasicNameValuePair("state", String.valueOf(0)));
							nameValuePairList.add(new BasicNameValuePair("amount", String.valueOf(amount)));

							Handler handler = new Handler() {
								@Override
								public void handleMessage(Message msg) {

									super.handleMessage(msg);
									String data = msg.getData().getString("value");
									if (data != null) {
										if (data.startsWith("status=")) {
											String targetStatus = data.split("=")[1];
											CCMCPreferences.setIntForKey(m_context, getString(R.string.status), Integer.parseInt(targetStatus));
											callAlert("Day181_HaveSmoke2");

										}
									}
								}
							};

							CCMCHttpRequest.sendPostDataToServer(m_context, m_activity, GlobalAPIs.smokingSurvey, nameValuePairList, handler);

							callAlert("Day181_HaveSmoke2");
						}

					}else{
						AlertDialog.Builder builder = new AlertDialog.Builder( m_context );
						String myBtn;
						String title;
						String msg;

						if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {
							title = "戒煙達人﹣提示";
							msg = "數量不可為0。";
							myBtn = "確定";
						} else{
							title = "Notice";
							msg = "The number must be greater than 0.";
							myBtn = "OK";
						}
						builder.setTitle(title);
						builder.setMessage(msg);
						builder.setNeutralButton(myBtn, new DialogInterface.OnClickListener() {
							@Override
							public void onClick( DialogInterface dialog, int which ) {
								callAlert("Day181_Less");
							}
						} );

						builder.show();

					}

				}
			} );
			builder.setNegativeButton( myCancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {
					Tab1_failed2.this.progress(); }
			} );

			builder.show();
		}

		if(key.compareTo("Day181_HaveSmoke2")==0){
			String title;
			String message;
			String ok;
			String ignore;

			if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {
				message = "請不要氣餒！繼續保持戒煙的決心！請花一分鐘提供你對此應用程式的意見。";

				ok = "確定";
				ignore = "略過";
				title = "「戒煙達人」意見調查";
			} else{
				message = "It’s okay. Never give up.\nPlease let us know your opinion on this App.";

				ignore = "Ignore";
				ok = "Confirm";
				title = "Survey on \"Quit Smoking App\"";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle( title );
			builder.setMessage( message );
			builder.setNeutralButton(ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switchLayout("Day181_1");
				}
			} );
			builder.setNegativeButton( ignore, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {
					Tab1_failed2.this.progress(); }
			} );

			builder.show();


		}

		if(key.compareTo("Day366")==0){
			// phrase is parsed here only. Like the other surveys, this needs notification_day to
			// hold a number.
			int  phrase = Integer.parseInt(CCMCPreferences.getStringForKey(m_context, getString(R.string.notification_day), "null"));
			String title;
			String msg;
			String pBtn;
			String nBtn;

			if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {
				title = "戒煙狀況調查";
				msg = "請讓我們知道你最近的戒煙狀況，你最近七日內有沒有吸過一口煙？";
				pBtn = "有";
				nBtn = "沒有";

			} else{
				title = "Quitting Status Survey";
				msg = "Please let us know your recent quitting status, have you smoked in the past 7 days?";
				pBtn = "Yes";
				nBtn = "No";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(title);
			builder.setMessage(msg);
			builder.setNeutralButton(pBtn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callAlert("Day366_HaveSmoke");

				}
			} );
			builder.setNegativeButton( nBtn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {
					callAlert("Day366_NoSmoke");

				}
			} );

			builder.show();

		}

		if(key.compareTo("Day366_HaveSmoke")==0){

			String title;
			int lang;
			final String STR[];
			final String STR2[];

			if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {

				STR = new String[] {"較開始戒煙前多","跟開始戒煙前一樣","較開始戒煙前少"};
				STR2 = new String[] {"More than before","The same as before","Less than before"};
				lang = 1;
				title = "你每天抽煙數量：";

			} else{
				title = "No. of cigarette(s) you smoked daily:";

				lang = 0;
				STR = new String[] {"More than before","The same as before","Less than before"};
				STR2 = new String[] {"More than before","The same as before","Less than before"};
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle( title );
			// This uses the same index mapping as the Day181 list: 0 is More, 1 is Same, 2 is
			// Less.
			if(lang!=0) {
				builder.setItems(STR, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							callAlert("Day366_More");

						} else if (which == 1) {

							callAlert("Day366_Same");
						} else if (which == 2) {

							callAlert("Day366_Less");
						}
					}

				});

			} else{
				builder.setItems(STR2, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							callAlert("Day366_More");

						} else if (which == 1) {

							callAlert("Day366_Same");
						} else if (which == 2) {

							callAlert("Day366_Less");
						}
					}

				});
			}

			builder.show();
		}

		if(key.compareTo("Day366_NoSmoke")==0){

			String title;
			String message;
			String ok;
			String ignore;

			if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {
				message = "恭喜你！你已經完成一年的不吸煙日子了！請花一分鐘提供你對此應用程式意見。";
				ignore = "略過";
				title = "「戒煙達人」意見調查";
				ok = "確定";
			} else{
				message = "Congratulations!You have stayed quit for a year!\nPlease let us know your opinion on this App.";
				ignore = "Ignore";
				ok = "Confirm";
				title = "Survey on \"Quit Smoking App\"";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle( title );
			builder.setMessage( message );
			builder.setNeutralButton( ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {
					switchLayout("Day366_1");
				}
			} );
			builder.setNegativeButton( ignore, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {
					Tab1_failed2.this.progress(); }
			} );

			builder.show();
		}

		if(key.compareTo("Day366_More")==0){

			final EditText smoke = new EditText( m_context );
			smoke.setInputType( InputType.TYPE_CLASS_NUMBER );
			smoke.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
			String title;
			String myCancel;
			String myBtn;

			if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {
				title = "每天多吸了幾支煙？";
				myCancel = "取消";
				myBtn = "確定";

			} else{
				title = "How many stick(s) did you smoke more daily?";
				myBtn = "Ok";
				myCancel = "Cancel";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(title);
			builder.setView(smoke);

			builder.setNeutralButton(myBtn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					if (smoke.getText().toString().trim().length()>0) {
						int smokenow = Integer.parseInt(smoke.getText().toString());
						if (smokenow > 0) {
							String userID = CCMCPreferences.getStringForKey(m_context, getString(R.string.userid), "null");
							int phrase = Integer.parseInt(CCMCPreferences.getStringForKey(m_context, getString(R.string.notification_day), "null"));
							// The Day366 surveys subtract 365. For example, notification_day "366"
							// is sent as day 1.
							int dayphrase = phrase - 365;

							List<NameValuePair> nameValuePairList = new ArrayList<>();
							nameValuePairList.add( new BasicNameValuePair( "id", String.valueOf( userID) ));
							nameValuePairList.add( new BasicNameValuePair( "phase", String.valueOf( 3) ));
							nameValuePairList.add( new BasicNameValuePair( "day", String.valueOf( dayphrase) ));
							nameValuePairList.add( new BasicNameValuePair( "state", String.valueOf( 1) ) );
							nameValuePairList.add( new BasicNameValuePair( "amount", String.valueOf( smokenow) ) );

							Handler handler = new Handler() {
								@Override
								public void handleMessage(Message msg) {

									super.handleMessage(msg);
									String data = msg.getData().getString("value");
									if (data != null) {
										if (data.startsWith("status=")) {
											String targetStatus = data.split("=")[1];
											CCMCPreferences.setIntForKey(m_context, getString(R.string.status), Integer.parseInt(targetStatus));
											callAlert("Day366_HaveSmoke2");

										}
									}
								}
							};

							CCMCHttpRequest.sendPostDataToServer( m_context, m_activity, GlobalAPIs.smokingSurvey,
									nameValuePairList, handler );
							callAlert("Day366_HaveSmoke2");
						}

					}else{
						// As with Day181_More, a blank entry reopens this same dialog.
						callAlert("Day366_More");
					}

				}
			});
			builder.setNegativeButton(myCancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Tab1_failed2.this.progress(); }
			});

			builder.show();
		}

		if(key.compareTo("Day366_Same")==0){

			final EditText smoke = new EditText( m_context );
			smoke.setInputType( InputType.TYPE_CLASS_NUMBER );
			smoke.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
			String title;
			String myCancel;
			String myBtn;

			if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {
				title = "每天吸了幾支煙？";
				myCancel = "取消";
				myBtn = "確定";

			} else{
				title = "How many stick(s) did you smoke daily?";
				myCancel = "Cancel";
				myBtn = "Ok";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle( title );
			builder.setView( smoke );
			builder.setNeutralButton( myBtn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which) {
					if (smoke.getText().toString().trim().length()>0) {
						int amount = Integer.parseInt(smoke.getText().toString());
						if (amount > 0){

							String userID = CCMCPreferences.getStringForKey(m_context, getString(R.string.userid), "null");
							int phrase = Integer.parseInt(CCMCPreferences.getStringForKey(m_context, getString(R.string.notification_day), "null"));
							int dayphrase = phrase - 365;

							List<NameValuePair> nameValuePairList = new ArrayList<>();
							nameValuePairList.add( new BasicNameValuePair( "id", String.valueOf( userID) ));
							nameValuePairList.add( new BasicNameValuePair( "phase", String.valueOf( 3) ));
							nameValuePairList.add( new BasicNameValuePair( "day", String.valueOf( dayphrase) ));
							nameValuePairList.add( new BasicNameValuePair( "state", String.valueOf( 0) ) );
							nameValuePairList.add( new BasicNameValuePair( "amount", String.valueOf( amount) ) );

							Handler handler = new Handler() {
								@Override
								public void handleMessage(Message msg) {

									super.handleMessage(msg);
									String data = msg.getData().getString("value");
									if (data != null) {
										if (data.startsWith("status=")) {
											String targetStatus = data.split("=")[1];
											CCMCPreferences.setIntForKey(m_context, getString(R.string.status), Integer.parseInt(targetStatus));
											callAlert("Day366_HaveSmoke2");

										}
									}
								}
							};

							CCMCHttpRequest.sendPostDataToServer( m_context, m_activity, GlobalAPIs.smokingSurvey,
									nameValuePairList, handler );
							callAlert("Day366_HaveSmoke2");

						}

					}else{
						AlertDialog.Builder builder = new AlertDialog.Builder( m_context );
						String myBtn;
						String title;
						String msg;

						if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {
							title = "戒煙達人﹣提示";
							msg = "數量不可為0。";
							myBtn = "確定";
						} else{
							title = "Notice";
							msg = "The number must be greater than 0.";
							myBtn = "OK";
						}
						builder.setTitle(title);
						builder.setMessage(msg);
						builder.setNeutralButton(myBtn, new DialogInterface.OnClickListener() {
							@Override
							public void onClick( DialogInterface dialog, int which ) {
								callAlert("Day366_Same");
							}
						} );

						builder.show();

					}

				}
			} );
			builder.setNegativeButton( myCancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {
					Tab1_failed2.this.progress(); }
			} );

			builder.show();
		}

		if(key.compareTo("Day366_Less")==0){

			final EditText smoke = new EditText( m_context );
			smoke.setInputType( InputType.TYPE_CLASS_NUMBER );
			smoke.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
			String title;
			String myCancel;
			String myBtn;

			if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {
				title = "每天少吸了幾支煙？";
				myCancel = "取消";
				myBtn = "確定";

			} else{
				title = "How many stick(s) did you smoke less daily?";
				myCancel = "Cancel";
				myBtn = "Ok";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder( getActivity());
			builder.setTitle( title );
			builder.setView( smoke );
			builder.setNeutralButton( myBtn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which) {
					if (smoke.getText().toString().trim().length()>0) {
						int amount = Integer.parseInt(smoke.getText().toString());
						if (amount > 0){

							String userID = CCMCPreferences.getStringForKey(m_context, getString(R.string.userid), "null");
							int phrase = Integer.parseInt(CCMCPreferences.getStringForKey(m_context, getString(R.string.notification_day), "null"));
							int dayphrase = phrase - 365;
							
							List<NameValuePair> nameValuePairList = new ArrayList<>();
							nameValuePairList.add( new BasicNameValuePair( "id", String.valueOf( userID) ));
							nameValuePairList.add( new BasicNameValuePair( "phase", String.valueOf( 3) ));
							nameValuePairList.add( new BasicNameValuePair( "day", String.valueOf( dayphrase) ));
							nameValuePairList.add( new BasicNameValuePair( "state", String.valueOf( 0) ) );
							nameValuePairList.add( new BasicNameValuePair( "amount", String.valueOf( amount) ) );

							Handler handler = new Handler() {
								@Override
								public void handleMessage(Message msg) {

									super.handleMessage(msg);
									String data = msg.getData().getString("value");
									if (data != null) {
										if (data.startsWith("status=")) {
											String targetStatus = data.split("=")[1];
											CCMCPreferences.setIntForKey(m_context, getString(R.string.status), Integer.parseInt(targetStatus));
											callAlert("Day366_HaveSmoke2");

										}
									}
								}
							};

							CCMCHttpRequest.sendPostDataToServer( m_context, m_activity, GlobalAPIs.smokingSurvey,
									nameValuePairList, handler );
							callAlert("Day366_HaveSmoke2");

						}

					}else{
						AlertDialog.Builder builder = new AlertDialog.Builder( m_context );
						String myBtn;
						String title;
						String msg;

						if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {
							title = "戒煙達人﹣提示";
							msg = "數量不可為0。";
							myBtn = "確定";
						} else{
							title = "Notice";
							msg = "The number must be greater than 0.";
							myBtn = "OK";
						}
						builder.setTitle(title);
						builder.setMessage(msg);
						builder.setNeutralButton(myBtn, new DialogInterface.OnClickListener() {
							@Override
							public void onClick( DialogInterface dialog, int which ) {
								callAlert("Day366_Less");
							}
						} );

						builder.show();

					}

				}
			} );
			builder.setNegativeButton( myCancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {
					Tab1_failed2.this.progress(); }
			} );

			builder.show();

		}

		if(key.compareTo("Day366_HaveSmoke2")==0){
			String title;
			String message;
			String ok;
			String ignore;

			if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {
				message = "請不要氣餒！繼續保持戒煙的決心！請花一分鐘提供你對此應用程式的意見。";

				ok = "確定";
				ignore = "略過";
				title = "「戒煙達人」意見調查";
			} else{
				message = "It’s okay. Never give up.\nPlease let us know your opinion on this App.";

				ignore = "Ignore";
				ok = "Confirm";
				title = "Survey on \"Quit Smoking App\"";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle( title );
			builder.setMessage( message );
			builder.setNeutralButton(ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Both Day366 outcomes end in the "Day366_1" layout. The Day181 outcomes end
					// in "Day181_1".
					switchLayout("Day366_1");
				}
			} );
			builder.setNegativeButton( ignore, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {
					Tab1_failed2.this.progress(); }
			} );

			builder.show();
		}

		if ( key.compareTo( "havesmoke" ) == 0 ) {

			final EditText input = new EditText( m_context );
			input.setInputType( InputType.TYPE_CLASS_NUMBER );

			input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});

			// SRC_ATOP tints the underline background of the field. White text is set next so the
			// entry stays readable against that tint.
			input.getBackground().setColorFilter( getResources().getColor( R.color.common_plus_signin_btn_text_light ),
					PorterDuff.Mode.SRC_ATOP );

			input.setTextColor( Color.WHITE );

			String title;
			String myCancel;
			String myBtn;

			if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {
				title = "你今日食咗幾支煙？";
				myCancel = "取消";
				myBtn = "確定";

			} else{
				title = "How many stick(s) did you smoke daily?";
				myCancel = "Cancel";
				myBtn = "Ok";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
			builder.setTitle( title );
			builder.setView( input );
			builder.setNeutralButton( myBtn, new DialogInterface.OnClickListener() {
				@SuppressWarnings( "null" )
				@Override
				public void onClick( DialogInterface dialog, int which ) {
					String isText = input.getText().toString().trim();
					// num stays 0 when the field is blank, so both a blank and a 0 entry go to the
					// notice dialog below. Only a positive count is recorded.
					int num = 0;
					// TYPE_CLASS_NUMBER allows digits only and the filter caps the length at 5.
					// The largest entry is therefore 99999, which fits in an int.
					if ( isText.length() > 0 ) {
						num = Integer.parseInt( input.getText().toString().trim() );
					}

					// The check repeats isText.length() > 0 so the condition holds even if num's
					// default changes.
					if ( isText.length() > 0 && num > 0 ) {
						int dailySmoke = Integer
										.parseInt( CCMCPreferences.getStringForKey( m_context, getString( R.string.plan_dailySmoke ), "0" ) );
						int price = Integer.parseInt( CCMCPreferences.getStringForKey( m_context, getString( R.string.plan_price ), "0" ) );
						String savingRecord = CCMCPreferences.getStringForKey( m_context, getString( R.string.plan_saveingRecord ), "0" );
						int qy = CCMCPreferences.getIntForKey( m_context, getString( R.string.quityear ), -1 );
						int qm = CCMCPreferences.getIntForKey( m_context, getString( R.string.quitmonth ), -1 );
						int qd = CCMCPreferences.getIntForKey( m_context, getString( R.string.quitday ), -1 );
						int remainDay = CCMCPreferences.getIntForKey( m_context, getString( R.string.remainDayToQuit ), -1 );
						remainDay = Math.abs( remainDay );
						// Savings for this report are the price divided by 20, times the sticks
						// not smoked. For example, price 60, plan_dailySmoke 10 and an entry of 4
						// give 3.0 × 6 = 18.0. An entry above plan_dailySmoke makes the figure
						// negative.
						float smokedPrice = ( price / 20.0f ) * ( dailySmoke - Integer.parseInt( input.getText().toString() ) );
						Log.e( "smoked saved", Float.toString( smokedPrice ) );
						Log.e( "smoked record", savingRecord );
						//we should record difference
						float total_savinc = CCMCPreferences.getFloatForKey( m_context, getString( R.string.plan_totalSaved ), 0.0f ) ;
						float total_savinc_bk = CCMCPreferences.getFloatForKey( m_context, getString( R.string.plan_totalSaved_bk ), 0.0f ) ;

						// The smokeornot value decides the base the savings are added to. With
						// "0", the saving is added to the running plan_totalSaved. With "1" or
						// "2", plan_totalSaved is rebuilt from plan_totalSaved_bk, so a repeat
						// report replaces the last result instead of adding to it again. Any other
						// value leaves plan_totalSaved untouched.
						if (!smokeornot.equals("1") && !smokeornot.equals("2")){
							if (smokeornot.equals("0")){
							// The result is clamped at 0.0. A report of more sticks than
							// plan_dailySmoke can lower the total but never push it below zero.
							CCMCPreferences.setFloatForKey( m_context, getString( R.string.plan_totalSaved ),
									( total_savinc + smokedPrice ) < 0.0f ? 0.0f : ( total_savinc + smokedPrice ) );

							}


						}else{
							// Rebuilding from plan_totalSaved_bk means repeat entries don't pile
							// up. For example, with plan_totalSaved_bk at 50.0, entering 4 sticks
							// and then 6 sticks leaves 50.0 plus the second saving only.
							CCMCPreferences.setFloatForKey( m_context, getString( R.string.plan_totalSaved ),
									( total_savinc_bk + smokedPrice ) < 0.0f ? 0.0f : ( total_savinc_bk + smokedPrice ) );
						}

						if (!smokeornot.equals("2")) {
							int q2y = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quityear), -1);
							int q2m = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmonth), -1);
							int q2d = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitday), -1);
							int q2hh = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quithour_bk), -1);
							int q2mm = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmin_bk), -1);
							int q2ss = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitsec_bk), -1);

							// The quit fields are copied into the _bk keys before they are
							// overwritten below. Moving these writes after the reset would back up
							// the new time instead of the old one.
							CCMCPreferences.setIntForKey( m_context, getString( R.string.quityear_bk ), q2y );
							CCMCPreferences.setIntForKey( m_context, getString( R.string.quitmonth_bk ), q2m );
							CCMCPreferences.setIntForKey( m_context, getString( R.string.quitday_bk ), q2d );
							CCMCPreferences.setIntForKey( m_context, getString( R.string.quithour_bk ), q2hh );
							CCMCPreferences.setIntForKey( m_context, getString( R.string.quitmin_bk ), q2mm );
							CCMCPreferences.setIntForKey( m_context, getString( R.string.quitsec_bk ), q2ss );

							int q2y_bk = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quityear_bk), -1);
							int q2m_bk = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmonth_bk), -1);
							int q2d_bk = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitday_bk), -1);
							int q2hh_bk = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quithour_bk), -1);
							int q2mm_bk = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmin_bk), -1);
							int q2ss_bk = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitsec_bk), -1);

							Log.e("quityear_bk",String.valueOf(q2y_bk));
							Log.e("quitmonth_bk",String.valueOf(q2m_bk));
							Log.e("quitday_bk",String.valueOf(q2d_bk));
							Log.e("quithour_bk",String.valueOf(q2hh_bk));
							Log.e("quitmin_bk",String.valueOf(q2mm_bk));
							Log.e("quitsec_bk",String.valueOf(q2ss_bk));

							// record time
							CCMCPreferences.setIntForKey(m_context, getString(R.string.remainDayToQuit)
									, 0);
							CCMCPreferences.setIntForKey(FacebookSdk.getApplicationContext(), FacebookSdk.getApplicationContext().getString(R.string.remainDayCount), 0);
							CCMCPreferences.setIntForKey(m_context, getString(R.string.quityear)
									, Calendar.getInstance().get(Calendar.YEAR));
							// Calendar.MONTH counts from 0, so the +1 stores January as 1. The
							// read-back at 1544 expects it in that form.
							CCMCPreferences.setIntForKey(m_context, getString(R.string.quitmonth)
									, (Calendar.getInstance().get(Calendar.MONTH) + 1));
							CCMCPreferences.setIntForKey(m_context, getString(R.string.quitday)
									, Calendar.getInstance().get(Calendar.DATE));
							CCMCPreferences.setIntForKey(m_context, getString(R.string.quithour)
									, Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
							CCMCPreferences.setIntForKey(m_context, getString(R.string.quitmin)
									, Calendar.getInstance().get(Calendar.MINUTE));
							CCMCPreferences.setIntForKey(m_context, getString(R.string.quitsec)
									, Calendar.getInstance().get(Calendar.SECOND));

							// These reads go through the application context and return the values
							// written just above. They only feed the log lines that follow.
							int q2y_ = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quityear), -1);
							int q2m_ = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmonth), -1);
							int q2d_ = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitday), -1);
							int q2hh_ = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quithour), -1);
							int q2mm_ = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmin), -1);
							int q2ss_ = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitsec), -1);

							Log.e("quityear",String.valueOf(q2y_));
							Log.e("quitmonth",String.valueOf(q2m_));
							Log.e("quitday",String.valueOf(q2d_));
							Log.e("quithour",String.valueOf(q2hh_));
							Log.e("quitmin",String.valueOf(q2mm_));
							Log.e("quitsec",String.valueOf(q2ss_));
						}

						// This is written to the static field and to preferences together, so this
						// fragment and later launches see the same state. After this line,
						// smokeornot is always "2" on this path.
						smokeornot = "2";
						CCMCPreferences.setStringForKey( m_context, getString( R.string.smokeornot ), smokeornot );

						// The view is refreshed before the soft keyboard is hidden. The keyboard
						// is hidden using the input field's own window token.
						progress();
						InputMethodManager imm = (InputMethodManager) m_context.getSystemService(Activity.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow( input.getWindowToken(), 0);
						int remainDayToQuit = CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit)
								, 0);
						// remainDayToQuit is read after it may have been reset to 0. On a first
						// report with no stored notification_day, sday therefore becomes "0".
						sday = CCMCPreferences.getStringForKey(m_context, getString(R.string.notification_day)
								, Integer.toString(Math.abs(remainDayToQuit)));
						// This runs last, after the quit time and day count are stored, so the
						// notification schedule is computed from the updated values.
						CCMCLocalNotification.changeNotificationFireDate(getContext(), getActivity(), "action");

					} else {

						AlertDialog.Builder alert = new AlertDialog.Builder( getActivity() );
						String title;
						String msg;
						String myBtn;

						if( CCMCPreferences.getStringForKey( m_context, getString( R.string.langprefs ), getString( R.string.langchi ) ).compareTo( getString( R.string.langchi ) ) == 0 ) {
							title = "戒煙達人﹣提示";
							msg = "數量不可為0。";
							myBtn = "確定";
						} else{
							title = "Notice";
							msg = "The number must be greater than 0.";
							myBtn = "OK";
						}
						alert.setTitle(title);
						alert.setMessage(msg);
						alert.setNeutralButton(myBtn, new DialogInterface.OnClickListener() {
							@Override
							public void onClick( DialogInterface dialog, int which ) {
								// Closing the notice only dismisses it. The "havesmoke" entry
								// dialog is not reopened.
								return;

							}
						} );

						alert.show();

					}

				}
			} );
			// Cancelling leaves every stored value and smokeornot as they were.
			builder.setNegativeButton( myCancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {
					return; }
			} );

			builder.show();
		}

	}




}
