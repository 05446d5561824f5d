/*
 * Runs a quit-smoking screen's dialog flows through one dispatcher, callAlert, which matches its
 * key against fixed strings and builds a localized AlertDialog. Button handlers store a
 * preference, open a layout through switchLayout, call progress(), post survey answers to
 * GlobalAPIs.smokingSurvey, or call callAlert with the next key, so each survey runs as a chain of
 * dialogs. The Day91, Day181 and Day366 rounds share one pattern: a seven-day smoking question, a
 * count prompt uploaded with a phase number, then a feedback prompt. The havesmoke key records a
 * relapse: it adjusts money saved, backs up and restarts the quit time, and sets smokeornot to
 * "2".
 */
package net.milevik.QuitSmoking;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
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
 * The static fields are shared by every instance of the class. m_context and m_activity are read
 * both when callAlert builds a dialog and later inside click handlers, after callAlert has
 * returned, so they must stay valid while any dialog from this class is on screen.
 */
public class Tab1Backup extends Fragment {
    /**
     * Relapse state read and written by the havesmoke branch. With "0" the saved-money total is
     * extended from plan_totalSaved; with "1" or "2" it is rebuilt from plan_totalSaved_bk; with
     * any other value it is not written. Every value except "2" also triggers the quit-time backup
     * and reset. A successful entry always leaves it at "2" and copies it into the smokeornot
     * preference.
     */
    public static String smokeornot = "0";
    /**
     * Written only at the end of a successful havesmoke entry. It takes the notification_day
     * preference or, when that key is unset, the absolute remainDayToQuit count as text.
     */
    public static String sday;
    /**
     * Passed as the activity argument of every survey POST sent through
     * CCMCHttpRequest.sendPostDataToServer, together with m_context.
     */
    private Activity m_activity;
    /**
     * The progress() calls in the button handlers invoke a method. Java keeps method names apart
     * from field names, so those calls never touch this field, and callAlert does not read it.
     */
    LinearLayout progress;
    /**
     * Context for every preference read and write, for each EditText count field, and for the
     * notice dialogs built inside the survey click handlers. It must be usable as long as any
     * dialog button can still be pressed.
     */
    Context m_context;
    /**
     * Each key is tested by its own if block rather than an else-if chain. All the keys are
     * distinct, so at most one block runs, and an unknown key shows nothing. compareTo(...) == 0
     * serves as the equality test, so a null key throws NullPointerException at the first test.
     * Handlers that call callAlert again open the next dialog from inside a button click, and that
     * is how every multi-step survey moves forward.
     */
    public void callAlert(String alertType)
    {
        // Privacy statement shown before the smoker questionnaire. Only OK stores the smoker flag
        // and moves to the Question1 layout. Cancel leaves both the flag and the screen as they
        // were.
        if(alertType.compareTo("Question1") == 0) {
            String AlertTitle;
            String AlertMsg;
            String PositiveBtnText;
            String NegativeBtnText;
            // Chinese text is chosen when langprefs equals langchi. Because langchi is also the
            // default, an unset preference counts as Chinese, and English appears only when some
            // other value has been stored. Every later branch repeats this same test.
            if ((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi)) == 0) {
                AlertTitle = "收集個人資料聲明";
                // Each language branch assigns all four strings, so the builder calls below always
                // receive a defined title, message and two labels.
                AlertMsg = "遞交個人資料到衞生署控煙酒辦公室\n\n當你使用本應用程式作戒煙指導時，系統會收集及紀錄你所提供的吸煙習慣及個人資料，包括你的性別和年齡。同時，系統會紀錄手機獨特識別碼。這些資料只用於給予你合適的戒煙指導並作為統計之用，而手機獨特識別碼會在戒煙跟進期(約一年)完成後，在伺服器內被刪除。本應用程式不會收集任何可識辨使用者身分的資料。\n\n本應用程式所收集的資料會被保密，只有獲得授權的人士才可查閱。";
                PositiveBtnText = "確定";
                NegativeBtnText = "取消";
            } else {
                AlertTitle = "Personal Information Collection Statement";
                AlertMsg = "Information submission to the Tobacco and Alcohol Control Office (TACO), Department of Health (DH)\n\nWhen you use the app to get the quitting advices, the system will collect the smoking habits, personal data (including gender, age) and unique phone identifier. This information will be used only to tailor your personalised quitting advices and compilation of statistical reports. The unique phone identifier will be removed from the server after completion of the one-year follow-up period. The app will not collect any personally identifiable information.\n\nThe data collected by the app are secured and access to them is restricted to authorised personnel only.";
                NegativeBtnText = "Cancel";
                PositiveBtnText = "OK";
            }
            // Each branch creates its own builder on the fragment's activity, so no dialog shares
            // state with another, even when one dialog opens the next from its click handler.
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(AlertTitle);
            alertDialogBuilder.setMessage(AlertMsg);

            alertDialogBuilder.setPositiveButton(PositiveBtnText, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The flag is stored before switchLayout is called, so it is already in place
                    // when the new layout is requested.
                    CCMCPreferences.setBoolForKey(m_context, getString(R.string.isSmoker), true);
                    switchLayout("Question1");
                }
            });

            // Set up Cancel action
            alertDialogBuilder.setNegativeButton(NegativeBtnText, new DialogInterface.OnClickListener()
            {
                // No action. A button set on the builder closes the dialog by itself, so declining
                // just returns to the current screen with nothing stored.
                @Override
                public void onClick(DialogInterface dialog, int which)
                {


                }
            });
            alertDialogBuilder.show();
        }

        // Consent prompt for non-smokers. Confirming leads to the same Question1 layout as the
        // smoker path, so once confirmed the two paths differ only in the stored isSmoker value.
        if(alertType.compareTo("NonSmoking") == 0) {
            // Left empty in both languages; only the message and the two buttons carry text.
            String AlertTitle = "";
            String AlertMsg;
            String PositiveBtnText;
            String NegativeBtnText;
            if((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi)) == 0)
            {
                AlertMsg="衞生署將使用你以下所輸入的資料\n作統計之用。";
                NegativeBtnText="取消";
                PositiveBtnText="確定";
            }
            else
            {
                AlertMsg="The Department of Health will use your data for analysis.";
                PositiveBtnText="OK";
                NegativeBtnText="Cancel";
            }
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(AlertTitle);
            alertDialogBuilder.setMessage(AlertMsg);
            alertDialogBuilder.setPositiveButton(PositiveBtnText, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Uses the same isSmoker key as the Question1 dialog, so whichever dialog is
                    // confirmed last decides the stored value.
                    CCMCPreferences.setBoolForKey(m_context, getString(R.string.isSmoker), false);
                    switchLayout("Question1");
                }
            });

            // Set up Cancel action
            alertDialogBuilder.setNegativeButton(NegativeBtnText, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {

                }
            });
            alertDialogBuilder.show();
        }

        // WhyQuitSmoking, NotAccept, NDTNotAccept and PlanNotAccept are plain notices. Each has a
        // single button with an empty handler, so none of them changes state or opens another
        // dialog.
        if(alertType.compareTo("WhyQuitSmoking") == 0) {
            String AlertTitle;
            String AlertMsg;
            String PositiveBtnText;
            if((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi)) == 0)
            {
                AlertTitle="戒煙達人";
                AlertMsg="你準備好戒煙未？";
                PositiveBtnText="確定";
            }
            else
            {
                AlertTitle="Quit Smoking";
                AlertMsg="Are you ready to quit?";
                PositiveBtnText="OK";
            }
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(AlertTitle);
            alertDialogBuilder.setMessage(AlertMsg);
            alertDialogBuilder.setPositiveButton(PositiveBtnText, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                }
            });
            alertDialogBuilder.show();
        }

        if(alertType.compareTo("NotAccept") == 0)
        {
            String AlertMsg;
            String PositiveBtnText;
            String AlertTitle;
            if((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi)) == 0)
            {
                AlertTitle="戒煙達人";
                AlertMsg="請回答全部問題！";
                PositiveBtnText="確定";
            }
            else
            {
                AlertTitle="Quit Smoking";
                AlertMsg="Please answer all questions!";
                PositiveBtnText="OK";
            }
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(AlertTitle);
            alertDialogBuilder.setMessage(AlertMsg);
            alertDialogBuilder.setPositiveButton(PositiveBtnText, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                }
            });
            alertDialogBuilder.show();
        }

        // The message is the same as the NotAccept notice above; only the title differs.
        if(alertType.compareTo("NDTNotAccept") == 0) {
            String AlertMsg;
            String AlertTitle;
            String PositiveBtnText;
            if((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi)) == 0)
            {
                AlertMsg="請回答全部問題！";
                AlertTitle="煙癮測試";
                PositiveBtnText="確定";
            }
            else
            {
                AlertMsg="Please answer all questions!";
                AlertTitle="Nicotine Dependence Test";
                PositiveBtnText="OK";
            }
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(AlertTitle);
            alertDialogBuilder.setMessage(AlertMsg);
            alertDialogBuilder.setPositiveButton(PositiveBtnText, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                }
            });

            alertDialogBuilder.show();
        }

        if(alertType.compareTo("PlanNotAccept") == 0) {
            String AlertTitle;
            String AlertMsg;
            String PositiveBtnText;
            if((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi)) == 0)
            {
                AlertTitle="戒煙達人";
                AlertMsg="請定下你的戒煙目標！";
                PositiveBtnText="返回";
            }
            else
            {
                AlertTitle="Quit Smoking";
                AlertMsg="Please set your award scheme properly!";
                PositiveBtnText="OK";
            }


            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(AlertTitle);
            alertDialogBuilder.setMessage(AlertMsg);
            // Here the single button uses the neutral slot, where the three notices above use the
            // positive slot. The handler is still empty.
            alertDialogBuilder.setNeutralButton(PositiveBtnText, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                }
            });
            alertDialogBuilder.show();
        }

        // Asks for the extra daily cigarette count and uploads it as a phase-1 answer with state
        // 1. Unlike the Day181 and Day366 count prompts, this one opens the follow-up
        // Day91_HaveSmoke dialog only from the server-response handler, so when no reply starting
        // with "status=" arrives, no follow-up appears.
        if(alertType.compareTo("Day91_howmany") == 0)
        {
            String AlertMsg;
            String NegativeBtnText;
            String PositiveBtnText;
            // Numeric field capped at five characters, so an accepted entry lies between 0 and
            // 99999 and parseInt cannot overflow. TYPE_CLASS_NUMBER without the signed flag
            // accepts digits only, so the value can never be negative.
            final EditText input = new EditText(m_context);
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(5);
            input.setFilters(FilterArray);
            if((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi)) == 0)
            {
                AlertMsg="每天多吸了幾支煙？";
                NegativeBtnText="取消";
                PositiveBtnText="確定";
            }
            else
            {
                AlertMsg="How many stick(s) did you smoke more daily?";
                NegativeBtnText="Cancel";
                PositiveBtnText="Ok";
            }
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(AlertMsg);
            // The EditText is the whole dialog body. The question is set as the title because no
            // message is set.
            alertDialogBuilder.setView(input);
            // The confirm label goes in the neutral slot, paired with Cancel in the negative slot,
            // the same layout the other survey dialogs use.
            alertDialogBuilder.setNeutralButton(PositiveBtnText, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // A blank field goes to the notice branch below. A field of zeros such as "0"
                    // or "000" passes this test but fails smokeAmount > 0, so the dialog closes
                    // with no upload and no further dialog.
                    if(input.getText().toString().trim().length() > 0)
                    {
                        int smokeAmount = Integer.parseInt(input.getText().toString());
                        if(smokeAmount>0)
                        {
                            // When no userid is stored, the default is the four-letter text
                            // "null", and that text is sent as the id field.
                            String userId =  CCMCPreferences.getStringForKey(m_context, getString(R.string.userid), "null");
                            // notification_day must hold a decimal integer. Its default "null"
                            // does not parse, so an unset key makes parseInt throw
                            // NumberFormatException. The value is sent offset by 180; for example,
                            // a stored 271 is sent as day 91.
                            int day = Integer.parseInt(CCMCPreferences.getStringForKey(m_context, getString(R.string.notification_day), "null"))-180;
                            // Form fields for the survey POST. phase is 1 here, 2 in the Day181
                            // prompts and 3 in the Day366 prompts. state is 1 in the "more"
                            // prompts and 0 in the "same" and "less" prompts.
                            List<NameValuePair> params = new ArrayList<NameValuePair>();
                            params.add(new BasicNameValuePair("id", String.valueOf(userId)));
                            params.add(new BasicNameValuePair("phase", String.valueOf(1)));
                            params.add(new BasicNameValuePair("day", String.valueOf(day)));
                            params.add(new BasicNameValuePair("state", String.valueOf(1)));
                            params.add(new BasicNameValuePair("amount", String.valueOf(smokeAmount)));

                            // Created with no Looper argument while the click handler runs on the
                            // UI thread, so the handler is bound to the UI thread and
                            // handleMessage can open the next dialog directly.
                            @SuppressLint("HandlerLeak") Handler handler = new Handler(){
                                @Override
                                public void handleMessage(android.os.Message msg) {
                                    super.handleMessage(msg);

                                    //parse the value
                                    Bundle data=msg.getData();
                                    // The server reply travels in the message Bundle under
                                    // "value". A Bundle without that key yields null, and the
                                    // check below ignores it along with any text not starting with
                                    // "status=".
                                    String str = data.getString("value");

                                    if(str != null && str.startsWith("status=")) {
                                        //get msg from server
                                        String[] strSplit = str.split("=");
                                        // Takes the text after the first '='. The reply "status=3"
                                        // splits into ["status", "3"] and stores 3, so the reply
                                        // must carry an integer after "status=".
                                        String value = strSplit[1];

                                        //save msg to local config
                                        CCMCPreferences.setIntForKey(m_context, getString(R.string.status), Integer.parseInt(value));
                                        // Opened only after the status has been saved, so the
                                        // feedback prompt appears once for each accepted reply.
                                        callAlert("Day91_HaveSmoke");
                                    }
                                }
                            };

                            // Posts the fields to GlobalAPIs.smokingSurvey with the handler above
                            // as the reply callback. That handler is the only place where this
                            // branch continues the flow after a non-zero count.
                            CCMCHttpRequest.sendPostDataToServer(m_context, m_activity, GlobalAPIs.smokingSurvey, params, handler);

                        }//end if(smokeAmount>0)
                    }
                    else{
                        // Reached only when the field is blank. A zero entry never gets here,
                        // because "0" passes the length test.
                        String AlertTitle;
                        String AlertMsg;
                        String PositiveBtnText;
                        if((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi)) == 0)
                        {
                            AlertTitle="戒煙達人\ufe63提示";
                            AlertMsg="數量不可為0。";
                            PositiveBtnText="確定";
                        }
                        else
                        {
                            AlertTitle="Notice";
                            AlertMsg="The number must be greater than 0.";
                            PositiveBtnText="OK";
                        }
                        AlertDialog.Builder AD = new AlertDialog.Builder(m_context);
                        AD.setTitle(AlertTitle);
                        AD.setMessage(AlertMsg);
                        AD.setNeutralButton(PositiveBtnText, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Goes on to the feedback prompt even though nothing was uploaded,
                                // so a blank entry skips only the upload.
                                callAlert("Day91_HaveSmoke");
                            }
                        });
                        AD.show();
                    }
                }
            });

            alertDialogBuilder.setNegativeButton(NegativeBtnText, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Cancel drops the count entirely and hands control to progress() without
                    // sending anything.
                    progress();
                }
            });
            alertDialogBuilder.show();
        }

        // Seven-day smoking question for the first round. Yes goes straight to Day91_HaveSmoke
        // without asking for a count, and No goes to Day91_NoSmoke. Both of those end either in
        // the Day91_1 layout or in progress().
        if(alertType.compareTo("Day91") == 0) {
            // Starts with the English title, which only the Chinese branch overwrites. That is why
            // the English branch below sets no title.
            String AlertTitle = "Quitting Status Survey";
            String AlertMsg;
            String PositiveBtnText;
            String NegativeBtnText;
            if((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi)) == 0)
            {
                AlertTitle="戒煙狀況調查";
                AlertMsg="請讓我們知道你最近的戒煙狀況，你最近七日內有沒有吸過一口煙？";
                PositiveBtnText="有";
                NegativeBtnText="沒有";
            }
            else
            {
                AlertMsg="Please let us know your recent quitting status, have you smoked in the past 7 days?";
                PositiveBtnText="Yes";
                NegativeBtnText="No";
            }
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(AlertTitle);
            alertDialogBuilder.setMessage(AlertMsg);
            // The affirmative answer sits in the neutral slot and the negative answer in the
            // negative slot, so the dialog shows two buttons and no positive one.
            alertDialogBuilder.setNeutralButton(PositiveBtnText, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which){
                        callAlert("Day91_HaveSmoke");
                }
            });

            // Set up Cancel action
            alertDialogBuilder.setNegativeButton(NegativeBtnText, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    callAlert("Day91_NoSmoke");
                }
            });

            alertDialogBuilder.show();

        }

        // Feedback prompt after a "yes, smoked" answer. Confirm opens the Day91_1 layout and
        // Ignore calls progress(). Nothing is uploaded from this dialog.
        if(alertType.compareTo("Day91_HaveSmoke") == 0)
        {
            String AlertMsg;
            String PositiveBtnText;
            String AlertTitle;
            String NegativeBtnText;
            if((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi)) == 0)
            {
                AlertMsg="請不要氣餒！繼續保持戒煙的決心！請花一分鐘提供你對此應用程式的意見。";
                NegativeBtnText="略過";
                PositiveBtnText="確定";
                AlertTitle="「戒煙達人」意見調查";
            }
            else
            {
                AlertMsg="It’s okay. Never give up.\nPlease let us know your opinion on this App.";
                NegativeBtnText="Ignore";
                PositiveBtnText="Confirm";
                AlertTitle="Survey on \"Quit Smoking App\"";
            }

            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(AlertTitle);
            alertDialogBuilder.setMessage(AlertMsg);
            alertDialogBuilder.setNeutralButton(PositiveBtnText, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    switchLayout("Day91_1");
                }
            });

            // Set up Cancel action
            alertDialogBuilder.setNegativeButton(NegativeBtnText, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Ignore meets the same progress() call as Cancel in the count prompt, so
                    // every way out of the first round other than Confirm ends there.
                    progress();
                }
            });

            alertDialogBuilder.show();
        } //have smoke

        // Takes the same two exits as Day91_HaveSmoke, Day91_1 or progress(), with a
        // congratulation message in place of encouragement.
        if(alertType.compareTo("Day91_NoSmoke") == 0) {
            String AlertMsg;
            String PositiveBtnText;
            String AlertTitle;
            String NegativeBtnText;
            if((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi)) == 0)
            {
                AlertMsg="恭喜你！你已經完成第三個月的不吸煙日子了！請花一分鐘提供你對此應用程式意見。";
                NegativeBtnText="略過";
                AlertTitle="「戒煙達人」意見調查";
                PositiveBtnText="確定";
            }
            else
            {
                AlertMsg="Congratulations! You have stayed quit for three months!\nPlease let us know your opinion on this App.";
                NegativeBtnText="Ignore";
                PositiveBtnText="Confirm";
                AlertTitle="Survey on \"Quit Smoking App\"";
            }

            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(AlertTitle);
            alertDialogBuilder.setMessage(AlertMsg);
            alertDialogBuilder.setNeutralButton(PositiveBtnText, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    switchLayout("Day91_1");
                }
            });
            alertDialogBuilder.setNegativeButton(NegativeBtnText, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    progress();
                }
            });
            alertDialogBuilder.show();
        } //no smoke

        // Second round with the same question as Day91. Here Yes leads to a three-way comparison
        // with smoking before quitting, so a count is asked for before the feedback prompt.
        if(alertType.compareTo("Day181") == 0) {
            String AlertTitle;
            String AlertMsg;
            String PositiveBtnText;
            String NegativeBtnText;
            if((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi)) == 0)
            {
                AlertTitle="戒煙狀況調查";
                AlertMsg="請讓我們知道你最近的戒煙狀況，你最近七日內有沒有吸過一口煙？";
                PositiveBtnText="有";
                NegativeBtnText="沒有";
            }
            else
            {
                AlertTitle="Quitting Status Survey";
                AlertMsg="Please let us know your recent quitting status, have you smoked in the past 7 days?";
                PositiveBtnText="Yes";
                NegativeBtnText="No";
            }
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(AlertTitle);
            alertDialogBuilder.setMessage(AlertMsg);
            alertDialogBuilder.setNeutralButton(PositiveBtnText, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                        callAlert("Day181_HaveSmoke");
                }
            });

            // Set up Cancel action
            alertDialogBuilder.setNegativeButton(NegativeBtnText, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    callAlert("Day181_NoSmoke");
                }
            });

            alertDialogBuilder.show();
        }
        // The list index picks the next key: 0 is More, 1 is Same, 2 is Less. A setItems list
        // closes the dialog when an item is tapped. The dialog has no buttons, so backing out of
        // the list ends the flow without reaching progress().
        if (alertType.compareTo("Day181_HaveSmoke") == 0) {

            // The English and Chinese labels are parallel arrays. Both handlers below map indices
            // the same way, so the two arrays must keep the same order.
            String[] singleChoiceItems = new String[]{"More than before", "The same as before", "Less than before"};
            String[] singleChoiceItems_chi = new String[]{"較開始戒煙前多", "跟開始戒煙前一樣", "較開始戒煙前少"};
            // isChi chooses the item labels. The title below repeats the same preference test, so
            // title and items always come out in the same language.
            boolean isChi = (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi)) == 0;
            String singleChoiceTitle;
            if((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi)) == 0)
            {
                singleChoiceTitle="你每天抽煙數量：";
            }
            else
            {
                singleChoiceTitle="No. of cigarette(s) you smoked daily:";
            }

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(singleChoiceTitle);


            // The two setItems calls differ only in the label array they pass. Each handler maps
            // 0, 1 and 2 to the same three keys.
            if(isChi)
            {
                alertDialogBuilder.setItems(singleChoiceItems_chi, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0)
                            callAlert("Day181_More");
                        else if (item == 1)
                            callAlert("Day181_Same");
                        else if (item == 2)
                            callAlert("Day181_Less");
                    }
                });
            }
            else
            {
                alertDialogBuilder.setItems(singleChoiceItems, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0)
                            callAlert("Day181_More");
                        else if (item == 1)
                            callAlert("Day181_Same");
                        else if (item == 2)
                            callAlert("Day181_Less");
                    }
                });
            }
            alertDialogBuilder.show();


        } //have smoke

        // Second-round congratulation. Confirm opens the Day181_1 layout and Ignore calls
        // progress(). Nothing is uploaded.
        if(alertType.compareTo("Day181_NoSmoke") == 0) {
            String AlertMsg,PositiveBtnText,AlertTitle,NegativeBtnText;
            if((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi)) == 0)
            {
                AlertMsg="恭喜你！你已經完成第六個月的不吸煙日子了！請花一分鐘提供你對此應用程式意見。";
                NegativeBtnText="略過";
                AlertTitle="「戒煙達人」意見調查";
                PositiveBtnText="確定";
            }
            else
            {
                AlertMsg="Congratulations! You have stayed quit for six months!\nPlease let us know your opinion on this App.";
                NegativeBtnText="Ignore";
                PositiveBtnText="Confirm";
                AlertTitle="Survey on \"Quit Smoking App\"";
            }

            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(AlertTitle);
            alertDialogBuilder.setMessage(AlertMsg);
            alertDialogBuilder.setNeutralButton(PositiveBtnText, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    switchLayout("Day181_1");
                }
            });
            alertDialogBuilder.setNegativeButton(NegativeBtnText, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    progress();
                }
            });
            alertDialogBuilder.show();
        } //no smoke

        // Phase-2 "more than before" count, sent with state 1 and the day offset by 180, as in the
        // first round. A blank field reopens this same prompt instead of showing a notice.
        if(alertType.compareTo("Day181_More") == 0)
        {
            String AlertMsg;
            String NegativeBtnText;
            String PositiveBtnText;
            final EditText input = new EditText(m_context);
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(5);
            input.setFilters(FilterArray);
            if((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi)) == 0)
            {
                AlertMsg="每天多吸了幾支煙？";
                NegativeBtnText="取消";
                PositiveBtnText="確定";
            }
            else
            {
                AlertMsg="How many stick(s) did you smoke more daily?";
                NegativeBtnText="Cancel";
                PositiveBtnText="Ok";
            }
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(AlertMsg);
            alertDialogBuilder.setView(input);
            alertDialogBuilder.setNeutralButton(PositiveBtnText, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // The trimmed text is logged under survey_debug before the blank check, so
                    // even rejected blank entries leave a log line.
                    String dailySmoke=input.getText().toString().trim();
                    Log.d("survey_debug",dailySmoke);
                    if(dailySmoke.length() > 0)
                    {
                        int smokeAmount = Integer.parseInt(input.getText().toString());
                        Log.d("survey_debug","InsideInputLength toInt"+smokeAmount);
                        if(smokeAmount>0)
                        {
                            String userId =  CCMCPreferences.getStringForKey(m_context, getString(R.string.userid), "null");
                            // Uses the same 180 offset as the first round; for example, a stored
                            // notification_day of 361 is sent as day 181.
                            int day = Integer.parseInt(CCMCPreferences.getStringForKey(m_context, getString(R.string.notification_day), "null"))-180;
                            List<NameValuePair> params = new ArrayList<NameValuePair>();
                            params.add(new BasicNameValuePair("id", String.valueOf(userId)));
                            params.add(new BasicNameValuePair("phase", String.valueOf(2)));
                            params.add(new BasicNameValuePair("day", String.valueOf(day)));
                            params.add(new BasicNameValuePair("state", String.valueOf(1)));
                            params.add(new BasicNameValuePair("amount", String.valueOf(smokeAmount)));

                            // This handler only stores the returned status. The next dialog is
                            // opened right after the request is issued, not from here.
                            @SuppressLint("HandlerLeak") Handler handler = new Handler(){
                                @Override
                                public void handleMessage(android.os.Message msg) {
                                    Log.d("survey_debug","inside hangle");
                                    super.handleMessage(msg);

                                    //parse the value
                                    Bundle data=msg.getData();
                                    String str = data.getString("value");

                                    if(str != null && str.startsWith("status=")) {
                                        //get msg from server
                                        String[] strSplit = str.split("=");
                                        String value = strSplit[1];

                                        //save msg to local config
                                        CCMCPreferences.setIntForKey(m_context, getString(R.string.status), Integer.parseInt(value));
                                    }
                                }
                            };

                            CCMCHttpRequest.sendPostDataToServer(m_context, m_activity, GlobalAPIs.smokingSurvey, params, handler);
                            Log.d("survey_debug","afterhandlecall");
                            // Opened right after sending, without waiting for the reply, so
                            // Day181_HaveSmoke2 appears whether or not a status ever comes back.
                            callAlert("Day181_HaveSmoke2");
                        }//end if(smokeAmount>0)
                    }
                    else{
                        // Reopening builds a fresh, empty EditText, so the user types the count
                        // again from scratch.
                        callAlert("Day181_More");
                    }
                }
            });

            alertDialogBuilder.setNegativeButton(NegativeBtnText, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    progress();
                }
            });
            alertDialogBuilder.show();
        }

        // Same upload as Day181_More except that state is 0. A blank field shows a notice, and the
        // notice's button reopens this prompt.
        if(alertType.compareTo("Day181_Same") == 0)
        {
            String AlertMsg;
            String NegativeBtnText;
            String PositiveBtnText;
            final EditText input = new EditText(m_context);
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(5);
            input.setFilters(FilterArray);

            if((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi)) == 0)
            {
                AlertMsg="每天吸了幾支煙？";
                NegativeBtnText="取消";
                PositiveBtnText="確定";
            }
            else
            {
                AlertMsg="How many stick(s) did you smoke daily?";
                NegativeBtnText="Cancel";
                PositiveBtnText="Ok";
            }
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(AlertMsg);
            alertDialogBuilder.setView(input);
            alertDialogBuilder.setNeutralButton(PositiveBtnText, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    if(input.getText().toString().trim().length() > 0)
                    {
                        int smokeAmount = Integer.parseInt(input.getText().toString());
                        if(smokeAmount>0)
                        {
                            String userId =  CCMCPreferences.getStringForKey(m_context, getString(R.string.userid), "null");
                            int day = Integer.parseInt(CCMCPreferences.getStringForKey(m_context, getString(R.string.notification_day), "null"))-180;
                            List<NameValuePair> params = new ArrayList<NameValuePair>();
                            params.add(new BasicNameValuePair("id", String.valueOf(userId)));
                            params.add(new BasicNameValuePair("phase", String.valueOf(2)));
                            params.add(new BasicNameValuePair("day", String.valueOf(day)));
                            // Day181_Same and Day181_Less send identical fields apart from the
                            // entered amount, so no field tells the two answers apart.
                            params.add(new BasicNameValuePair("state", String.valueOf(0)));
                            params.add(new BasicNameValuePair("amount", String.valueOf(smokeAmount)));

                            @SuppressLint("HandlerLeak") Handler handler = new Handler(){
                                @Override
                                public void handleMessage(android.os.Message msg) {
                                    super.handleMessage(msg);

                                    //parse the value
                                    Bundle data=msg.getData();
                                    String str = data.getString("value");

                                    if(str != null && str.startsWith("status=")) {
                                        //get msg from server
                                        String[] strSplit = str.split("=");
                                        String value = strSplit[1];

                                        //save msg to local config
                                        CCMCPreferences.setIntForKey(m_context, getString(R.string.status), Integer.parseInt(value));
                                    }
                                }
                            };

                            CCMCHttpRequest.sendPostDataToServer(m_context, m_activity, GlobalAPIs.smokingSurvey, params, handler);
                            // As in Day181_More, the feedback prompt follows at once, independent
                            // of the server reply.
                            callAlert("Day181_HaveSmoke2");
                        }//end if(smokeAmount>0)
                    }
                    else{
                        String AlertTitle;
                        String AlertMsg;
                        String PositiveBtnText;
                        if((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi)) == 0)
                        {
                            AlertTitle="戒煙達人\ufe63提示";
                            AlertMsg="數量不可為0。";
                            PositiveBtnText="確定";
                        }
                        else
                        {
                            AlertTitle="Notice";
                            AlertMsg="The number must be greater than 0.";
                            PositiveBtnText="OK";
                        }
                        AlertDialog.Builder AD = new AlertDialog.Builder(m_context);
                        AD.setTitle(AlertTitle);
                        AD.setMessage(AlertMsg);
                        AD.setNeutralButton(PositiveBtnText, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Leads back to a fresh Day181_Same prompt, so a blank entry keeps
                                // returning here until a positive count is entered or the prompt
                                // is cancelled.
                                callAlert("Day181_Same");
                            }
                        });
                        AD.show();
                    }
                }
            });

            alertDialogBuilder.setNegativeButton(NegativeBtnText, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    progress();
                }
            });
            alertDialogBuilder.show();
        }

        // Mirror of Day181_Same with "less" wording. The number entered is how many fewer sticks a
        // day, sent in the same amount field with state 0.
        if(alertType.compareTo("Day181_Less") == 0)
        {
            String AlertMsg;
            String NegativeBtnText;
            String PositiveBtnText;
            final EditText input = new EditText(m_context);
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(5);
            input.setFilters(FilterArray);

            if((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi)) == 0)
            {
                AlertMsg="每天少吸了幾支煙？";
                NegativeBtnText="取消";
                PositiveBtnText="確定";
            }
            else
            {
                AlertMsg="How many stick(s) did you smoke less daily?";
                NegativeBtnText="Cancel";
                PositiveBtnText="Ok";
            }
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(AlertMsg);
            alertDialogBuilder.setView(input);
            alertDialogBuilder.setNeutralButton(PositiveBtnText, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    if(input.getText().toString().trim().length() > 0)
                    {
                        int smokeAmount = Integer.parseInt(input.getText().toString());
                        if(smokeAmount>0)
                        {
                            String userId =  CCMCPreferences.getStringForKey(m_context, getString(R.string.userid), "null");
                            int day = Integer.parseInt(CCMCPreferences.getStringForKey(m_context, getString(R.string.notification_day), "null"))-180;
                            List<NameValuePair> params = new ArrayList<NameValuePair>();
                            params.add(new BasicNameValuePair("id", String.valueOf(userId)));
                            params.add(new BasicNameValuePair("phase", String.valueOf(2)));
                            params.add(new BasicNameValuePair("day", String.valueOf(day)));
                            params.add(new BasicNameValuePair("state", String.valueOf(0)));
                            params.add(new BasicNameValuePair("amount", String.valueOf(smokeAmount)));

                            @SuppressLint("HandlerLeak") Handler handler = new Handler(){
                                @Override
                                public void handleMessage(android.os.Message msg) {
                                    super.handleMessage(msg);

                                    //parse the value
                                    Bundle data=msg.getData();
                                    String str = data.getString("value");

                                    if(str != null && str.startsWith("status=")) {
                                        //get msg from server
                                        String[] strSplit = str.split("=");
                                        String value = strSplit[1];

                                        //save msg to local config
                                        CCMCPreferences.setIntForKey(m_context, getString(R.string.status), Integer.parseInt(value));
                                    }
                                }
                            };

                            CCMCHttpRequest.sendPostDataToServer(m_context, m_activity, GlobalAPIs.smokingSurvey, params, handler);
                            callAlert("Day181_HaveSmoke2");
                        }//end if(smokeAmount>0)
                    }
                    else{
                        String AlertTitle;
                        String AlertMsg;
                        String PositiveBtnText;
                        if((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi)) == 0)
                        {
                            AlertTitle="戒煙達人\ufe63提示";
                            AlertMsg="數量不可為0。";
                            PositiveBtnText="確定";
                        }
                        else
                        {
                            AlertTitle="Notice";
                            AlertMsg="The number must be greater than 0.";
                            PositiveBtnText="OK";
                        }
                        AlertDialog.Builder AD = new AlertDialog.Builder(m_context);
                        AD.setTitle(AlertTitle);
                        AD.setMessage(AlertMsg);
                        AD.setNeutralButton(PositiveBtnText, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Reopens this "less" prompt, the same retry loop as Day181_Same.
                                callAlert("Day181_Less");
                            }
                        });
                        AD.show();

                    }
                }
            });

            alertDialogBuilder.setNegativeButton(NegativeBtnText, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    progress();
                }
            });

            alertDialogBuilder.show();
        }

        // Feedback prompt reached after any Day181 count is submitted. Confirm opens the Day181_1
        // layout and Ignore calls progress().
        if(alertType.compareTo("Day181_HaveSmoke2") == 0)
        {
            String AlertTitle;
            String AlertMsg;
            String PositiveBtnText;
            String NegativeBtnText;
            if((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi)) == 0)
            {
                AlertTitle="「戒煙達人」意見調查";
                AlertMsg="請不要氣餒！繼續保持戒煙的決心！請花一分鐘提供你對此應用程式的意見。";
                PositiveBtnText="確定";
                NegativeBtnText="略過";
            }
            else
            {
                AlertTitle="Survey on \"Quit Smoking App\"";
                AlertMsg="It’s okay. Never give up.\nPlease let us know your opinion on this App.";
                NegativeBtnText="Ignore";
                PositiveBtnText="Confirm";
            }

            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(AlertTitle);
            alertDialogBuilder.setMessage(AlertMsg);
            alertDialogBuilder.setNeutralButton(PositiveBtnText, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    switchLayout("Day181_1");
                }
            });

            // Set up Cancel action
            alertDialogBuilder.setNegativeButton(NegativeBtnText, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    progress();
                }
            });

            alertDialogBuilder.show();
        } //have smoke

        // Third round with the same question. No goes to Day366_NoSmoke and Yes goes to the
        // Day366_HaveSmoke choice list.
        if(alertType.compareTo("Day366") == 0) {
            int day = Integer.parseInt(CCMCPreferences.getStringForKey(m_context, getString(R.string.notification_day), "null"));
            String AlertTitle;
            String AlertMsg;
            String PositiveBtnText;
            String NegativeBtnText;
            if((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi)) == 0)
            {
                AlertTitle="戒煙狀況調查";
                AlertMsg="請讓我們知道你最近的戒煙狀況，你最近七日內有沒有吸過一口煙？";
                PositiveBtnText="有";
                NegativeBtnText="沒有";
            }
            else
            {
                AlertTitle="Quitting Status Survey";
                AlertMsg="Please let us know your recent quitting status, have you smoked in the past 7 days?";
                PositiveBtnText="Yes";
                NegativeBtnText="No";
            }
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(AlertTitle);
            alertDialogBuilder.setMessage(AlertMsg);
            alertDialogBuilder.setNeutralButton(PositiveBtnText, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    callAlert("Day366_HaveSmoke");
                }
            });

            // Set up Cancel action
            alertDialogBuilder.setNegativeButton(NegativeBtnText, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    callAlert("Day366_NoSmoke");
                }
            });

            alertDialogBuilder.show();
        }

        // The same three choices as Day181_HaveSmoke, routed to the Day366 count prompts, with the
        // same index order of More, Same, Less.
        if(alertType.compareTo("Day366_HaveSmoke") == 0) {
            String[] singleChoiceItems = new String[]{"More than before", "The same as before", "Less than before"};
            String[] singleChoiceItems_chi = new String[]{"較開始戒煙前多", "跟開始戒煙前一樣", "較開始戒煙前少"};
            boolean isChi = (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi)) == 0;
            String singleChoiceTitle;
            if((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi)) == 0)
            {
                singleChoiceTitle="你每天抽煙數量：";
            }
            else
            {
                singleChoiceTitle="No. of cigarette(s) you smoked daily:";
            }

            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(singleChoiceTitle);
            if(isChi) {
                alertDialogBuilder.setItems(singleChoiceItems_chi, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0)
                            callAlert("Day366_More");
                        else if (item == 1)
                            callAlert("Day366_Same");
                        else if (item == 2)
                            callAlert("Day366_Less");
                    }
                });
            }
            else{
                alertDialogBuilder.setItems(singleChoiceItems, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0)
                            callAlert("Day366_More");
                        else if (item == 1)
                            callAlert("Day366_Same");
                        else if (item == 2)
                            callAlert("Day366_Less");
                    }
                });
            }

            alertDialogBuilder.show();
        } //have smoke

        // One-year congratulation. Confirm opens the Day366_1 layout and Ignore calls progress().
        if(alertType.compareTo("Day366_NoSmoke") == 0) {
            String AlertMsg,PositiveBtnText,AlertTitle,NegativeBtnText;
            if((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi)) == 0)
            {
                AlertMsg="恭喜你！你已經完成一年的不吸煙日子了！請花一分鐘提供你對此應用程式意見。";
                NegativeBtnText="略過";
                AlertTitle="「戒煙達人」意見調查";
                PositiveBtnText="確定";
            }
            else
            {
                AlertMsg="Congratulations!You have stayed quit for a year!\nPlease let us know your opinion on this App.";
                NegativeBtnText="Ignore";
                PositiveBtnText="Confirm";
                AlertTitle="Survey on \"Quit Smoking App\"";
            }
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(AlertTitle);
            alertDialogBuilder.setMessage(AlertMsg);
            alertDialogBuilder.setNeutralButton(PositiveBtnText, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    switchLayout("Day366_1");
                }
            });
            alertDialogBuilder.setNegativeButton(NegativeBtnText, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    progress();
                }
            });
            alertDialogBuilder.show();
        }

        // Phase 3 with state 1. The day is offset by 365 instead of 180, and a blank field simply
        // reopens the prompt, as in Day181_More.
        if(alertType.compareTo("Day366_More") == 0)
        {
            String AlertMsg;
            String NegativeBtnText;
            String PositiveBtnText;
            final EditText input = new EditText(m_context);
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(5);
            input.setFilters(FilterArray);

            if((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi)) == 0)
            {
                AlertMsg="每天多吸了幾支煙？";
                NegativeBtnText="取消";
                PositiveBtnText="確定";
            }
            else
            {
                AlertMsg="How many stick(s) did you smoke more daily?";
                NegativeBtnText="Cancel";
                PositiveBtnText="Ok";
            }
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(AlertMsg);
            alertDialogBuilder.setView(input);
            alertDialogBuilder.setNeutralButton(PositiveBtnText, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    if(input.getText().toString().trim().length() > 0)
                    {
                        int smokeAmount = Integer.parseInt(input.getText().toString());
                        if(smokeAmount>0)
                        {

                            String userId =  CCMCPreferences.getStringForKey(m_context, getString(R.string.userid), "null");
                            // Offset by 365; for example, a stored notification_day of 731 is sent
                            // as day 366.
                            int day = Integer.parseInt(CCMCPreferences.getStringForKey(m_context, getString(R.string.notification_day), "null"))-365;
                            List<NameValuePair> params = new ArrayList<NameValuePair>();
                            params.add(new BasicNameValuePair("id", String.valueOf(userId)));
                            params.add(new BasicNameValuePair("phase", String.valueOf(3)));
                            params.add(new BasicNameValuePair("day", String.valueOf(day)));
                            params.add(new BasicNameValuePair("state", String.valueOf(1)));
                            params.add(new BasicNameValuePair("amount", String.valueOf(smokeAmount)));

                            @SuppressLint("HandlerLeak") Handler handler = new Handler(){
                                @Override
                                public void handleMessage(android.os.Message msg) {
                                    super.handleMessage(msg);

                                    //parse the value
                                    Bundle data=msg.getData();
                                    String str = data.getString("value");

                                    if(str != null && str.startsWith("status=")) {
                                        //get msg from server
                                        String[] strSplit = str.split("=");
                                        String value = strSplit[1];

                                        //save msg to local config
                                        CCMCPreferences.setIntForKey(m_context, getString(R.string.status), Integer.parseInt(value));
                                    }
                                }
                            };

                            CCMCHttpRequest.sendPostDataToServer(m_context, m_activity, GlobalAPIs.smokingSurvey, params, handler);

                            // As in the Day181 prompts, the feedback prompt opens right after
                            // sending, not from the handler.
                            callAlert("Day366_HaveSmoke2");
                        }//end if(smokeAmount>0)
                    }
                    else{
                        callAlert("Day366_More");
                    }
                }
            });
            alertDialogBuilder.setNegativeButton(NegativeBtnText, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    progress();
                }
            });
            alertDialogBuilder.show();
        }

        // Phase 3 with state 0. A blank field shows a notice, whose button reopens this prompt.
        if(alertType.compareTo("Day366_Same") == 0)
        {
            String AlertMsg;
            String NegativeBtnText;
            String PositiveBtnText;
            final EditText input = new EditText(m_context);
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(5);
            input.setFilters(FilterArray);

            if((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi)) == 0)
            {
                AlertMsg="每天吸了幾支煙？";
                NegativeBtnText="取消";
                PositiveBtnText="確定";
            }
            else
            {
                AlertMsg="How many stick(s) did you smoke daily?";
                NegativeBtnText="Cancel";
                PositiveBtnText="Ok";
            }
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(AlertMsg);
            alertDialogBuilder.setView(input);
            alertDialogBuilder.setNeutralButton(PositiveBtnText, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    if(input.getText().toString().trim().length() > 0)
                    {
                        int smokeAmount = Integer.parseInt(input.getText().toString());
                        if(smokeAmount>0)
                        {
                            String userId =  CCMCPreferences.getStringForKey(m_context, getString(R.string.userid), "null");
                            // Uses the 365 offset shared by all three Day366 count prompts.
                            int day = Integer.parseInt(CCMCPreferences.getStringForKey(m_context, getString(R.string.notification_day), "null"))-365;
                            List<NameValuePair> params = new ArrayList<NameValuePair>();
                            params.add(new BasicNameValuePair("id", String.valueOf(userId)));
                            params.add(new BasicNameValuePair("phase", String.valueOf(3)));
                            params.add(new BasicNameValuePair("day", String.valueOf(day)));
                            params.add(new BasicNameValuePair("state", String.valueOf(0)));
                            params.add(new BasicNameValuePair("amount", String.valueOf(smokeAmount)));

                            @SuppressLint("HandlerLeak") Handler handler = new Handler(){
                                @Override
                                public void handleMessage(android.os.Message msg) {
                                    super.handleMessage(msg);

                                    //parse the value
                                    Bundle data=msg.getData();
                                    String str = data.getString("value");

                                    if(str != null && str.startsWith("status=")) {
                                        //get msg from server
                                        String[] strSplit = str.split("=");
                                        String value = strSplit[1];

                                        //save msg to local config
                                        CCMCPreferences.setIntForKey(m_context, getString(R.string.status), Integer.parseInt(value));
                                    }
                                }
                            };

                            CCMCHttpRequest.sendPostDataToServer(m_context, m_activity, GlobalAPIs.smokingSurvey, params, handler);

                            callAlert("Day366_HaveSmoke2");
                        }//end if(smokeAmount>0)
                    }
                    else{
                        String AlertTitle;
                        String AlertMsg;
                        String PositiveBtnText;
                        if((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi)) == 0)
                        {
                            AlertTitle="戒煙達人\ufe63提示";
                            AlertMsg="數量不可為0。";
                            PositiveBtnText="確定";
                        }
                        else
                        {
                            AlertTitle="Notice";
                            AlertMsg="The number must be greater than 0.";
                            PositiveBtnText="OK";
                        }
                        AlertDialog.Builder AD = new AlertDialog.Builder(m_context);
                        AD.setTitle(AlertTitle);
                        AD.setMessage(AlertMsg);
                        AD.setNeutralButton(PositiveBtnText, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                callAlert("Day366_Same");
                            }
                        });
                        AD.show();
                    }
                }
            });
            alertDialogBuilder.setNegativeButton(NegativeBtnText, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    progress();
                }
            });
            alertDialogBuilder.show();
        }

        // Phase-3 counterpart of Day181_Less, sending state 0 and the number of fewer sticks as
        // the amount.
        if(alertType.compareTo("Day366_Less") == 0)
        {
            String AlertMsg;
            String NegativeBtnText;
            String PositiveBtnText;
            final EditText input = new EditText(m_context);
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(5);
            input.setFilters(FilterArray);

            if((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi)) == 0)
            {
                AlertMsg="每天少吸了幾支煙？";
                NegativeBtnText="取消";
                PositiveBtnText="確定";
            }
            else
            {
                AlertMsg="How many stick(s) did you smoke less daily?";
                NegativeBtnText="Cancel";
                PositiveBtnText="Ok";
            }
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(AlertMsg);
            alertDialogBuilder.setView(input);
            alertDialogBuilder.setNeutralButton(PositiveBtnText, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    if(input.getText().toString().trim().length() > 0)
                    {
                        int smokeAmount = Integer.parseInt(input.getText().toString());
                        if(smokeAmount>0)
                        {
                            String userId =  CCMCPreferences.getStringForKey(m_context, getString(R.string.userid), "null");
                            int day = Integer.parseInt(CCMCPreferences.getStringForKey(m_context, getString(R.string.notification_day), "null"))-365;
                            List<NameValuePair> params = new ArrayList<NameValuePair>();
                            params.add(new BasicNameValuePair("id", String.valueOf(userId)));
                            params.add(new BasicNameValuePair("phase", String.valueOf(3)));
                            params.add(new BasicNameValuePair("day", String.valueOf(day)));
                            params.add(new BasicNameValuePair("state", String.valueOf(0)));
                            params.add(new BasicNameValuePair("amount", String.valueOf(smokeAmount)));
                            @SuppressLint("HandlerLeak") Handler handler = new Handler(){
                                @Override
                                public void handleMessage(android.os.Message msg) {
                                    super.handleMessage(msg);

                                    //parse the value
                                    Bundle data=msg.getData();
                                    String str = data.getString("value");

                                    if(str != null && str.startsWith("status=")) {
                                        //get msg from server
                                        String[] strSplit = str.split("=");
                                        String value = strSplit[1];

                                        //save msg to local config
                                        CCMCPreferences.setIntForKey(m_context, getString(R.string.status), Integer.parseInt(value));


                                    }

                                }
                            };

                            CCMCHttpRequest.sendPostDataToServer(m_context, m_activity, GlobalAPIs.smokingSurvey, params, handler);

                            // The feedback prompt follows immediately; the handler above only
                            // saves the status.
                            callAlert("Day366_HaveSmoke2");
                            }//end if(smokeAmount>0)
                            }
                    else{
                        String AlertTitle;
                        String AlertMsg;
                        String PositiveBtnText;
                        if((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi)) == 0)
                        {
                            AlertTitle="戒煙達人\ufe63提示";
                            AlertMsg="數量不可為0。";
                            PositiveBtnText="確定";
                        }
                        else
                        {
                            AlertTitle="Notice";
                            AlertMsg="The number must be greater than 0.";
                            PositiveBtnText="OK";
                        }
                        AlertDialog.Builder AD = new AlertDialog.Builder(m_context);
                        AD.setTitle(AlertTitle);
                        AD.setMessage(AlertMsg);
                        AD.setNeutralButton(PositiveBtnText, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Leads back to a fresh Day366_Less prompt after a blank entry.
                                callAlert("Day366_Less");
                            }
                        });
                        AD.show();
                    }
                }
            });

            alertDialogBuilder.setNegativeButton(NegativeBtnText, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    progress();
                }
            });

            alertDialogBuilder.show();
        }
        if(alertType.compareTo("Day366_HaveSmoke2") == 0)
        {
            // The defaults are the Chinese title and labels. The Chinese branch sets only the
            // message, while the English branch overrides all four strings, so both languages end
            // fully set.
            String AlertTitle="「戒煙達人」意見調查";
            String AlertMsg;
            String PositiveBtnText="確定";;
            String NegativeBtnText="略過";;
            if((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi)) == 0)
            {
                AlertMsg="請不要氣餒！繼續保持戒煙的決心！請花一分鐘提供你對此應用程式的意見。";
            }
            else
            {
                AlertTitle="Survey on \"Quit Smoking App\"";
                AlertMsg="It’s okay. Never give up.\nPlease let us know your opinion on this App.";
                NegativeBtnText="Ignore";
                PositiveBtnText="Confirm";
            }

            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(AlertTitle);
            alertDialogBuilder.setMessage(AlertMsg);
            alertDialogBuilder.setNeutralButton(PositiveBtnText, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirm opens the Day366_1 layout, the same exit as Day366_NoSmoke.
                    switchLayout("Day366_1");
                }
            });

            // Set up Cancel action
            alertDialogBuilder.setNegativeButton(NegativeBtnText, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    progress();
                }
            });

            alertDialogBuilder.show();
        } //have smoke

        // Records how many sticks the user smoked today. It rejects a blank or zero count, adjusts
        // the money-saved total, and, unless smokeornot is already "2", backs up the quit time and
        // restarts it at the current moment.
        if(alertType.compareTo("havesmoke") == 0){
            String AlertTitle;
            String PositiveBtnText;
            String NegativeBtnText;
            final EditText input = new EditText(m_context);
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(5);
            input.setFilters(FilterArray);
            // Tints the field's background drawable with a resource colour and draws the text in
            // white. No other prompt in callAlert styles its field this way.
            input.getBackground().setColorFilter(getResources().getColor(R.color.common_plus_signin_btn_text_light), PorterDuff.Mode.SRC_ATOP);
            input.setTextColor(Color.WHITE);

            if((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi)) == 0)
            {
                AlertTitle="你今日食咗幾支煙？";
                NegativeBtnText="取消";
                PositiveBtnText="確定";
            }
            else
            {
                AlertTitle="How many stick(s) did you smoke daily?";
                NegativeBtnText="Cancel";
                PositiveBtnText="Ok";

            }
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(AlertTitle);
            alertDialogBuilder.setView(input);
            alertDialogBuilder.setNeutralButton(PositiveBtnText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A blank entry is mapped to 0, so the single check below sends both blank and
                    // zero entries to the notice. In the survey prompts, by contrast, a zero entry
                    // closes the dialog with no notice.
                    String input_value = input.getText().toString().trim();
                    int smokeAmount;
                    if (input_value.length() > 0) {
                        smokeAmount = Integer.parseInt(input.getText().toString().trim());
                    } else {
                        smokeAmount = 0;
                    }
                    if (input_value.length() > 0 && smokeAmount > 0) {
                        // plan_dailySmoke and plan_price are stored as strings that default to
                        // "0", and each must hold a decimal integer for parseInt.
                        int dailySmoke = Integer.parseInt(CCMCPreferences.getStringForKey(m_context, getString(R.string.plan_dailySmoke), "0"));
                        int price = Integer.parseInt(CCMCPreferences.getStringForKey(m_context, getString(R.string.plan_price), "0"));
                        // smokingRecord is read only for the log line below.
                        String smokingRecord = CCMCPreferences.getStringForKey(m_context, getString(R.string.plan_saveingRecord), "0");
                        int quityear = CCMCPreferences.getIntForKey(m_context, getString(R.string.quityear), -1);
                        int monthNo = CCMCPreferences.getIntForKey(m_context, getString(R.string.quitmonth), -1);
                        int dayOfMonth = CCMCPreferences.getIntForKey(m_context, getString(R.string.quitday), -1);
                        int remainDayToQuit = CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit), -1);

                        remainDayToQuit = Math.abs(remainDayToQuit);

                        // money saved: price per pack of 20 times the sticks not smoked
                        float smokedSaved = ((float) price / 20) * (dailySmoke - Integer.parseInt(input.getText().toString()));
                        Log.e("smoked saved", Float.toString(smokedSaved));
                        Log.e("smoked record", smokingRecord);

                        // Both the running total and its backup are read first. Which one the new
                        // total builds on depends on smokeornot.
                        float totalSaved_bk, totalSaved = CCMCPreferences.getFloatForKey(m_context, getString(R.string.plan_totalSaved), 0);
                        totalSaved_bk = CCMCPreferences.getFloatForKey(m_context, getString(R.string.plan_totalSaved_bk), 0);
                        // With "1" or "2" the total is rebuilt from the backup. This branch never
                        // writes plan_totalSaved_bk, so repeated entries each start from the same
                        // backup and replace one another's result. Either way the stored total is
                        // floored at 0; for example, a backup of 10 with −15 saved stores 0.
                        if(smokeornot.equals("1")|| smokeornot.equals("2")) {
                            CCMCPreferences.setFloatForKey(m_context, getString(R.string.plan_totalSaved), totalSaved_bk+smokedSaved<0?0:totalSaved_bk+smokedSaved);
                        }
                        else if(smokeornot.equals("0")){
                            // With "0" the new amount is added to the current total, still floored
                            // at 0.
                            CCMCPreferences.setFloatForKey(m_context, getString(R.string.plan_totalSaved), totalSaved+smokedSaved<0?0:totalSaved+smokedSaved);
                        }

                        // Application context from FacebookSdk. It is used to read the current
                        // quit time and to reset remainDayCount below.
                        Context context = FacebookSdk.getApplicationContext();
                        // Runs for every state except "2". Since smokeornot is set to "2" right
                        // after this block, the backup and the timer restart happen once, and
                        // later entries keep both until the state changes back.
                        if(!smokeornot.equals("2")){
                            int quityear_bk, quitmonth_bk, quitday_bk;
                            int quithour_bk, quitmin_bk, quitsec_bk;

                            // Fields that were never set come back as −1 and are copied to the _bk
                            // keys as −1.
                            quityear_bk = CCMCPreferences.getIntForKey(context, context.getString(R.string.quityear), -1);
                            quitmonth_bk= CCMCPreferences.getIntForKey(context, context.getString(R.string.quitmonth), -1);
                            quitday_bk= CCMCPreferences.getIntForKey(context, context.getString(R.string.quitday), -1);
                            quithour_bk= CCMCPreferences.getIntForKey(context, context.getString(R.string.quithour), -1);
                            quitmin_bk= CCMCPreferences.getIntForKey(context, context.getString(R.string.quitmin), -1);
                            quitsec_bk= CCMCPreferences.getIntForKey(context, context.getString(R.string.quitsec), -1);

                            // Copies the current quit timestamp field by field into the _bk keys
                            // before the restart below overwrites it.
                            CCMCPreferences.setIntForKey(m_context, m_context.getString(R.string.quityear_bk), quityear_bk);
                            CCMCPreferences.setIntForKey(m_context, m_context.getString(R.string.quitmonth_bk), quitmonth_bk);
                            CCMCPreferences.setIntForKey(m_context, m_context.getString(R.string.quitday_bk), quitday_bk);
                            CCMCPreferences.setIntForKey(m_context, m_context.getString(R.string.quithour_bk), quithour_bk);
                            CCMCPreferences.setIntForKey(m_context, m_context.getString(R.string.quitmin_bk), quitmin_bk);
                            CCMCPreferences.setIntForKey(m_context, m_context.getString(R.string.quitsec_bk), quitsec_bk);

                            // Reads each backup key back through the application context and logs
                            // it, showing what was actually stored.
                            Log.e("quityear_bk", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), m_context.getString(R.string.quityear_bk), -1)));
                            Log.e("quitmonth_bk", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), m_context.getString(R.string.quitmonth_bk), -1)));
                            Log.e("quitday_bk", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), m_context.getString(R.string.quitday_bk), -1)));
                            Log.e("quithour_bk", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), m_context.getString(R.string.quithour_bk), -1)));
                            Log.e("quitmin_bk", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), m_context.getString(R.string.quitmin_bk), -1)));
                            Log.e("quitsec_bk", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), m_context.getString(R.string.quitsec_bk), -1)));

                            // Both day counters are zeroed before the new quit time is written.
                            CCMCPreferences.setIntForKey(m_context, m_context.getString(R.string.remainDayToQuit), 0);

                            CCMCPreferences.setIntForKey(context, context.getString(R.string.remainDayCount), 0);

                            // Calendar.MONTH is zero-based, so +1 stores January as 1. Each field
                            // calls Calendar.getInstance() again, so the six values come from
                            // successive clock reads.
                            CCMCPreferences.setIntForKey(m_context, m_context.getString(R.string.quityear),Calendar.getInstance().get(Calendar.YEAR));
                            CCMCPreferences.setIntForKey(m_context, m_context.getString(R.string.quitmonth), Calendar.getInstance().get(Calendar.MONTH) +1);
                            CCMCPreferences.setIntForKey(m_context, m_context.getString(R.string.quitday), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                            CCMCPreferences.setIntForKey(m_context, m_context.getString(R.string.quithour), Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
                            CCMCPreferences.setIntForKey(m_context, m_context.getString(R.string.quitmin), Calendar.getInstance().get(Calendar.MINUTE));
                            CCMCPreferences.setIntForKey(m_context, m_context.getString(R.string.quitsec), Calendar.getInstance().get(Calendar.SECOND));

                            Log.e("quityear", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), m_context.getString(R.string.quityear), -1)));
                            Log.e("quitmonth", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), m_context.getString(R.string.quitmonth), -1)));
                            Log.e("quitday", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), m_context.getString(R.string.quitday), -1)));
                            Log.e("quithour", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), m_context.getString(R.string.quithour), -1)));
                            Log.e("quitmin", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), m_context.getString(R.string.quitmin), -1)));
                            Log.e("quitsec", String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), m_context.getString(R.string.quitsec), -1)));

                        }
                        // Set after the backup check so that the check sees the previous state. It
                        // is also written to the smokeornot preference, not only to the static
                        // field.
                        smokeornot="2";
                        CCMCPreferences.setStringForKey(m_context, getString(R.string.smokeornot), smokeornot);
                        progress();
                        // Closes the soft keyboard opened for the count field, using that field's
                        // window token.
                        InputMethodManager imm = (InputMethodManager)m_context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                        // When notification_day is unset, sday falls back to the absolute
                        // remainDayToQuit value. After the reset above that value is "0", unless
                        // the backup block was skipped because the state was already "2".
                        sday = CCMCPreferences.getStringForKey(m_context, getString(R.string.notification_day), Integer.toString(Math.abs(CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit), 0))));
                        // Runs last, after every preference change in this branch has been
                        // written.
                        CCMCLocalNotification.changeNotificationFireDate(getContext(), getActivity(), "action");// refresh notification content
                    } else {
                        // A blank or zero count shows a notice whose button only closes it. The
                        // count prompt is already gone and no preference has changed.
                        String AlertTitle;
                        String AlertMsg;
                        String PositiveBtnText;
                        if ((CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))).compareTo(getString(R.string.langchi)) == 0) {
                            AlertTitle = "戒煙達人\ufe63提示";
                            AlertMsg = "數量不可為0。";
                            PositiveBtnText = "確定";
                        } else {
                            AlertTitle = "Notice";
                            AlertMsg = "The number must be greater than 0.";
                            PositiveBtnText = "OK";
                        }
                        // Built on getActivity(), whereas the blank-entry notices in the survey
                        // prompts are built on m_context.
                        AlertDialog.Builder AD = new AlertDialog.Builder(getActivity());
                        AD.setTitle(AlertTitle);
                        AD.setMessage(AlertMsg);
                        AD.setNeutralButton(PositiveBtnText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        AD.show();
                    }

                    }

            });

            // Set up Cancel action
            alertDialogBuilder.setNegativeButton(NegativeBtnText, new DialogInterface.OnClickListener()
            {
                // Cancel does nothing: no saving, no state change and no timer restart.
                @Override
                public void onClick(DialogInterface dialog, int which)
                {

                }
            });

            alertDialogBuilder.show();
        }
    }
}
