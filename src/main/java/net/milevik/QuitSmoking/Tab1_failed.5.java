/*
 * Runs a chain of two-language dialogs for a quit-smoking tab, and every one of them is entered
 * through callAlert with a string key that picks one branch. Each branch reads the stored language
 * preference to choose Chinese or English text and builds an AlertDialog. Its button handlers then
 * call callAlert again with the next key, hand off to switchLayout or progress, or post survey
 * answers to the server. The follow-up surveys at 91, 181 and 366 days post a phase number, a day
 * offset taken from the stored notification day, a state flag and a cigarette count, and they
 * store the status code the server replies with. The havesmoke branch adds today's money saved to
 * a stored total, may restart the quit clock at the current time, and sets the shared static
 * smokeornot to "2".
 */
package net.milevik.QuitSmoking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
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

import com.facebook.FacebookSdk;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Fragment whose callAlert method works as a string-keyed dispatcher: each key is tested by its
 * own if block, so a key that matches none of them shows nothing. Dialog buttons call back into
 * callAlert, so the keys form flows such as Day181 → Day181_HaveSmoke → Day181_More →
 * Day181_HaveSmoke2 → switchLayout("Day181_1") or progress().
 */
public class Tab1_failed extends Fragment {

    /**
     * Static, so every instance in the process shares it. The money-saved code treats "0"
     * differently from "1" and "2". havesmoke sets it to "2" and copies it into the smokeornot
     * preference, which keeps the field and the stored value equal after that call.
     */
    public static String smokeornot = "0";
    /**
     * Static and written only by havesmoke. It gets the stored notification day, and the absolute
     * value of remainDayToQuit is passed as the default, so a stored -14 becomes the default "14".
     */
    public static String sday;
    /**
     * Every preference read and write in callAlert goes through this context, and it also builds
     * each EditText and some notice dialogs, so it must be non-null before any key is dispatched.
     */
    Context m_context;
    LinearLayout progress;
    /**
     * Used here only as an argument to CCMCHttpRequest.sendPostDataToServer in the survey
     * branches.
     */
    private Activity m_activity;

    /**
     * Shows the dialog named by Alert. compareTo needs a non-null Alert and an exact,
     * case-sensitive match, so "havesmoke" and "Day91_HaveSmoke" open different branches. show()
     * returns without waiting for a button, so everything after a dialog happens in its click
     * handlers, which usually re-enter this method.
     */
    public void callAlert(String Alert) {
        // Consent statement shown before the questionnaire. OK marks the user as a smoker and
        // opens the Question1 layout; Cancel only closes and leaves isSmoker as it was.
        if (Alert.compareTo("Question1") == 0) {
            String title = null;
            String message = null;
            String ok = null;
            String cancel = null;
            // Chinese is chosen when the stored langprefs value equals langchi. langchi is also
            // the default given for a missing value, so a user who never picked a language sees
            // Chinese. Every branch below repeats this test.
            if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                title = "收集個人資料聲明";
                message = "遞交個人資料到衛生署控煙酒辦公室\n\n當你使用本應用程式作戒煙指導時，系統會收集及紀錄你所提供的吸煙習慣及個人資料，包括你的性別和年齡。同時，系統會紀錄手機獨特識別碼。這些資料只用於給予你合適的戒煙指導並作為統計之用，而手機獨特識別碼會在戒煙跟進期(約一年)完成後，在伺服器內被刪除。本應用程式不會收集任何可識辨使用者身分的資料。\n\n本應用程式所收集的資料會被保密，只有獲得授權的人士才可查閱。";
                ok = "確定";
                cancel = "取消";
            } else {
                title = "Personal Information Collection Statement";
                message = "Information submission to the Tobacco and Alcohol Control Office (TACO), Department of Health (DH)\n\nWhen you use the app to get the quitting advices, the system will collect the smoking habits, personal data (including gender, age) and unique phone identifier. This information will be used only to tailor your personalised quitting advices and compilation of statistical reports. The unique phone identifier will be removed from the server after completion of the one-year follow-up period. The app will not collect any personally identifiable information.\n\nThe data collected by the app are secured and access to them is restricted to authorised personnel only.";
                ok = "OK";
                cancel = "Cancel";
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    {
                        // isSmoker true is the only difference from the NonSmoking branch's OK
                        // handler, which writes false and opens the same Question1 layout.
                        CCMCPreferences.setBoolForKey(m_context, getString(R.string.isSmoker), true);
                        switchLayout("Question1");
                    }
                }
            });
            // Empty handler: Cancel dismisses without writing isSmoker or changing layout, so the
            // user stays where they were.
            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    {

                    }
                }
            });
            builder.show();
        }
        // Same consent flow as Question1 but with a short statistics notice and an empty title. OK
        // stores isSmoker as false before opening Question1.
        if (Alert.compareTo("NonSmoking") == 0) {
            String message = null;
            String ok = null;
            String cancel = null;
            if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                message = "衛生署將使用你以下所輸入的資料\n作統計之用。";
                ok = "確定";
                cancel = "取消";
            } else {
                message = "The Department of Health will use your data for analysis.";
                ok = "OK";
                cancel = "Cancel";
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("");
            builder.setMessage(message);
            builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    {
                        CCMCPreferences.setBoolForKey(m_context, getString(R.string.isSmoker), false);
                        switchLayout("Question1");
                    }
                }
            });
            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    {

                    }
                }
            });
            builder.show();
        }
        // Information-only prompt with one OK button whose handler is empty, so it starts no
        // further step.
        if (Alert.compareTo("WhyQuitSmoking") == 0) {
            String message = null;
            String ok = null;
            String title = null;
            if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                message = "你準備好戒煙未？";
                ok = "確定";
                title = "戒煙達人";
            } else {
                message = "Are you ready to quit?";
                ok = "OK";
                title = "Quit Smoking";
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    {

                    }
                }
            });
            builder.show();
        }


        // Shown when a form is incomplete. The only button closes the dialog, and the caller's
        // form stays on screen unchanged.
        if (Alert.compareTo("NotAccept") == 0) {
            String message = null;
            String ok = null;
            String title = null;
            if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                message = "請回答全部問題！";
                ok = "確定";
                title = "戒煙達人";
            } else {
                message = "Please answer all questions!";
                ok = "OK";
                title = "Quit Smoking";
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            builder.show();
        }


        // Same message as NotAccept, but titled for the nicotine dependence test. It also only
        // closes.
        if (Alert.compareTo("NDTNotAccept") == 0) {
            String message = null;
            String ok = null;
            String title = null;
            if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                message = "請回答全部問題！";
                title = "煙癮測試";
                ok = "確定";
            } else {
                message = "Please answer all questions!";
                title = "Nicotine Dependence Test";
                ok = "OK";
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });
            builder.show();
        }


        // Uses a neutral button instead of a positive one. The handler is empty, so the dialog
        // only tells the user the award scheme is not set.
        if (Alert.compareTo("PlanNotAccept") == 0) {
            String message = null;
            String ok = null;
            String title = null;
            if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                message = "請定下你的戒煙目標！";
                ok = "返回";
                title = "戒煙達人";
            } else {
                message = "Please set your award scheme properly!";
                ok = "OK";
                title = "Quit Smoking";
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setNeutralButton(ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            builder.show();
        }

        // Number entry for the 91-day survey. Unlike the 181 and 366 count dialogs, it opens the
        // next step (Day91_HaveSmoke) from the server reply handler, not straight after sending.
        if (Alert.compareTo("Day91_howmany") == 0) {
            final EditText input = new EditText(m_context);
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            // The numeric input type together with a 5-character cap keeps the largest value the
            // user can type at 99999, which parseInt turns into an int without overflow.
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
            String cancel = "Cancel";
            // The English texts are the defaults. The language test below overwrites only the
            // title and button labels when Chinese is chosen.
            String title = "How many stick(s) did you smoke more daily?";
            String ok = "Ok";
            if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                title = "每天多吸了幾支煙？";
                ok = "確定";
                cancel = "取消";
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(title);
            builder.setView(input);
            builder.setNeutralButton(ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Checking the trimmed length sends blank or space-only input to the notice
                    // dialog below, so parseInt is only reached when there is text.
                    if (input.getText().toString().trim().length() > 0) {
                        // INPUT OK
                        final int ans_1 = Integer.parseInt(input.getText().toString());
                        // Only a positive count is posted. A typed 0 passes the length check, but
                        // nothing is sent and no further dialog opens.
                        if (ans_1 > 0) {
                            // The user id preference has "null" as its default, and whatever
                            // string comes back is sent unchanged as the id field.
                            String id = CCMCPreferences.getStringForKey(m_context, getString(R.string.userid), "null");
                            // The day offset is the stored notification day minus 180; for
                            // example, a stored "271" gives 91.
                            int day = Integer.parseInt(CCMCPreferences.getStringForKey(m_context, getString(R.string.notification_day), "null"))
                                    - 180;

                            // Form fields for the survey endpoint: phase 1 for this 91-day step,
                            // state 1 (the value the More branches also send, while Same and Less
                            // send 0), and amount carrying the typed count.
                            List<NameValuePair> params = new ArrayList<NameValuePair>();
                            params.add(new BasicNameValuePair("id", String.valueOf(id)));
                            params.add(new BasicNameValuePair("phase", String.valueOf(1)));
                            params.add(new BasicNameValuePair("day", String.valueOf(day)));
                            params.add(new BasicNameValuePair("state", String.valueOf(1)));
                            params.add(new BasicNameValuePair("amount", String.valueOf(ans_1)));

                            // The reply arrives as a Message whose Bundle holds the server text
                            // under "value". Text that is null or does not start with "status=" is
                            // ignored.
                            Handler postmessage_handler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    Bundle data = msg.getData();
                                    String string = data.getString("value");

                                    if (string != null && string.startsWith("status=")) {
                                        // For "status=3" the split gives ["status", "3"], so
                                        // segments[1] is "3" and 3 is stored as the int status
                                        // preference.
                                        String[] segments = string.split("=");
                                        String statuscode = segments[1];
                                        CCMCPreferences.setIntForKey(m_context, getString(R.string.status), Integer.parseInt(statuscode));

                                        // Because this call sits inside the reply handler,
                                        // Day91_HaveSmoke appears only after a reply starting with
                                        // "status=" has been stored.
                                        callAlert("Day91_HaveSmoke");
                                    }
                                }
                            };

                            // Posts the fields to GlobalAPIs.smokingSurvey and hands the reply to
                            // the handler above. The click handler returns right after this call.
                            ccmc.network.CCMCHttpRequest.sendPostDataToServer(m_context, m_activity, GlobalAPIs.smokingSurvey, params, postmessage_handler);
                        }
                    } else {
                        // INPUT NG
                        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
                        // The notice is built on m_context, not the activity. Its OK button goes
                        // on to Day91_HaveSmoke instead of reopening this count dialog.
                        String title = "Notice";
                        String msg = "The number must be greater than 0.";
                        String ok = "OK";
                        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                            title = "戒煙達人﹣提示";
                            msg = "數量不可為0。";
                            ok = "確定";
                        }
                        builder.setTitle(title);
                        builder.setMessage(msg);
                        builder.setNeutralButton(ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                callAlert("Day91_HaveSmoke");
                            }
                        });
                        builder.show();
                    }
                }
            });
            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Cancel sends no answer and passes control to progress(), the same exit the
                    // Ignore buttons use.
                    progress();
                }
            });
            builder.show();
        }


        // Entry of the 91-day follow-up. Yes (neutral button) leads to Day91_HaveSmoke and No
        // (negative button) to Day91_NoSmoke. The answer itself is not posted here.
        if (Alert.compareTo("Day91") == 0) {
            String title = "Quitting Status Survey";
            String message = "Please let us know your recent quitting status, have you smoked in the past 7 days?";
            String yes = "Yes";
            String no = "No";
            if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                title = "戒煙狀況調查";
                message = "請讓我們知道你最近的戒煙狀況，你最近七日內有沒有吸過一口煙？";
                yes = "有";
                no = "沒有";
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setNeutralButton(yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    {
                        callAlert("Day91_HaveSmoke");
                    }
                }
            });
            builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    {
                        callAlert("Day91_NoSmoke");
                    }
                }
            });

            builder.show();
        }
        // Encouragement with a feedback request. Confirm opens the Day91_1 layout and Ignore calls
        // progress(), so either button ends the 91-day flow.
        if (Alert.compareTo("Day91_HaveSmoke") == 0) {
            String message = "It’s okay. Never give up.\n" +
                    "Please let us know your opinion on this App.";
            String ignore = "Ignore";
            String title = "Survey on \"Quit Smoking App\"";
            String confirm = "Confirm";
            if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                message = "請不要氣餒！繼續保持戒煙的決心！請花一分鐘提供你對此應用程式的意見。";
                confirm = "確定";
                ignore = "略過";
                title = "「戒煙達人」意見調查";
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setNeutralButton(confirm, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    {
                        switchLayout("Day91_1");
                    }
                }
            });
            builder.setNegativeButton(ignore, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    {
                        progress();
                    }
                }
            });
            builder.show();

        }
        // Same buttons and targets as Day91_HaveSmoke; only the congratulation message differs.
        if (Alert.compareTo("Day91_NoSmoke") == 0) {
            String message = "Congratulations! You have stayed quit for three months!\n" +
                    "Please let us know your opinion on this App.";
            String ignore = "Ignore";
            String title = "Survey on \"Quit Smoking App\"";
            String confirm = "Confirm";
            if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                message = "恭喜你！你已經完成第三個月的不吸煙日子了！請花一分鐘提供你對此應用程式意見。";
                ignore = "略過";
                title = "「戒煙達人」意見調查";
                confirm = "確定";
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setNeutralButton(confirm, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    {
                        switchLayout("Day91_1");
                    }
                }
            });
            builder.setNegativeButton(ignore, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    {
                        progress();
                    }
                }
            });
            builder.show();

        }

        // Six-month follow-up entry. It has the same texts and buttons as Day91, but routes to the
        // Day181_HaveSmoke and Day181_NoSmoke keys.
        if (Alert.compareTo("Day181") == 0) {
            String title = "Quitting Status Survey";
            String message = "Please let us know your recent quitting status, have you smoked in the past 7 days?";
            String yes = "Yes";
            String no = "No";
            if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                title = "戒煙狀況調查";
                message = "請讓我們知道你最近的戒煙狀況，你最近七日內有沒有吸過一口煙？";
                yes = "有";
                no = "沒有";
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setNeutralButton(yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    {
                        callAlert("Day181_HaveSmoke");
                    }
                }
            });
            builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    {
                        callAlert("Day181_NoSmoke");
                    }
                }
            });

            builder.show();
        }

        // List dialog instead of a message: the tapped row index chooses More (0), Same (1) or
        // Less (2). The Chinese and English lists keep that order, so one index mapping serves
        // both.
        if (Alert.compareTo("Day181_HaveSmoke") == 0) {
            String title = "No. of cigarette(s) you smoked daily:";
            String ch_list[] = {"較開始戒煙前多", "跟開始戒煙前一樣", "較開始戒煙前少"};
            String en_list[] = {"More than before", "The same as before", "Less than before"};
            // Set to 1 only for Chinese, and it selects which of the two lists is attached below.
            // The title is the only other text that changes.
            int listedset = 0;
            if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                title = "你每天抽煙數量：";
                listedset = 1;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(title);
            if (listedset != 0) {
                builder.setItems(ch_list, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        if (which == 0) {
                            callAlert("Day181_More");
                        } else if (which == 1) {
                            callAlert("Day181_Same");
                        } else if (which == 2) {
                            callAlert("Day181_Less");
                        }
                    }
                });
            } else {
                builder.setItems(en_list, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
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
        // Confirm opens the Day181_1 layout. A no-smoking answer asks for no count and posts
        // nothing.
        if (Alert.compareTo("Day181_NoSmoke") == 0) {
            String message = "Congratulations! You have stayed quit for six months!\n" +
                    "Please let us know your opinion on this App.";
            String ignore = "Ignore";
            String title = "Survey on \"Quit Smoking App\"";
            String confirm = "Confirm";
            if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                message = "恭喜你！你已經完成第六個月的不吸煙日子了！請花一分鐘提供你對此應用程式意見。";
                ignore = "略過";
                title = "「戒煙達人」意見調查";
                confirm = "確定";
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setNeutralButton(confirm, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    {
                        switchLayout("Day181_1");
                    }
                }
            });
            builder.setNegativeButton(ignore, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    {
                        progress();
                    }
                }
            });
            builder.show();

        }

        // Asks how many more sticks a day the user smokes, then posts phase 2 with state 1. Empty
        // input reopens this same dialog.
        if (Alert.compareTo("Day181_More") == 0) {
            final EditText input = new EditText(m_context);
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
            String title = "How many stick(s) did you smoke more daily?";
            String ok = "Ok";
            String cancel = "Cancel";
            if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                title = "每天多吸了幾支煙？";
                ok = "確定";
                cancel = "取消";
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(title);
            builder.setView(input);
            builder.setNeutralButton(ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // The trimmed text is logged under the tag "robin" before the length check, so
                    // empty input is logged too.
                    String hehe = input.getText().toString().trim();
                    Log.d("robin", hehe);
                    if (hehe.length() > 0) {
                        final int ans_1 = Integer.parseInt(input.getText().toString());
                        Log.d("robin", "InsideInputLength toInt" + ans_1);
                        if (ans_1 > 0) {
                            String id = CCMCPreferences.getStringForKey(m_context, getString(R.string.userid), "null");
                            // Same offset rule as the 91-day step: the notification day minus 180,
                            // so a stored "361" gives 181.
                            int day = Integer.parseInt(CCMCPreferences.getStringForKey(m_context, getString(R.string.notification_day), "null"))
                                    - 180;

                            List<NameValuePair> params = new ArrayList<NameValuePair>();
                            params.add(new BasicNameValuePair("id", String.valueOf(id)));
                            // Phase 2 ties the answer to the six-month survey. State 1 is sent
                            // only by this More branch in phase 2.
                            params.add(new BasicNameValuePair("phase", String.valueOf(2)));
                            params.add(new BasicNameValuePair("day", String.valueOf(day)));
                            params.add(new BasicNameValuePair("state", String.valueOf(1)));
                            params.add(new BasicNameValuePair("amount", String.valueOf(ans_1)));

                            Handler postmessage_handler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    Log.d("robin", "inside hangle");
                                    super.handleMessage(msg);
                                    Bundle data = msg.getData();
                                    String string = data.getString("value");

                                    // Only a "status=" reply updates the status preference. This
                                    // handler opens no dialog, since the follow-up is started
                                    // outside it.
                                    if (string != null && string.startsWith("status=")) {
                                        String[] segments = string.split("=");
                                        String statuscode = segments[1];

                                        CCMCPreferences.setIntForKey(m_context, getString(R.string.status), Integer.parseInt(statuscode));
                                    }
                                }
                            };

                            ccmc.network.CCMCHttpRequest.sendPostDataToServer(m_context, m_activity, GlobalAPIs.smokingSurvey, params, postmessage_handler);
                            Log.d("robin", "afterhandlecall");
                            // The follow-up dialog opens here straight after the request is
                            // queued; the reply handler only stores the status.
                            callAlert("Day181_HaveSmoke2");
                        }
                    } else {
                        // Empty input reopens Day181_More at once, without the notice that the
                        // Same and Less branches show first.
                        callAlert("Day181_More");
                    }
                }
            });
            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Cancel skips posting and the HaveSmoke2 feedback step, and goes straight to
                    // progress().
                    progress();
                }
            });
            builder.show();
        }

        // Asks for the daily count when it is unchanged. It posts phase 2 with state 0.
        if (Alert.compareTo("Day181_Same") == 0) {
            final EditText input = new EditText(m_context);
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
            String title = "How many stick(s) did you smoke daily?";
            String ok = "Ok";
            String cancel = "Cancel";
            if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                title = "每天吸了幾支煙？";
                ok = "確定";
                cancel = "取消";
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(title);
            builder.setView(input);
            builder.setNeutralButton(ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (input.getText().toString().trim().length() > 0) {
                        // INPUT OK
                        final int ans_1 = Integer.parseInt(input.getText().toString());
                        if (ans_1 > 0) {
                            String id = CCMCPreferences.getStringForKey(m_context, getString(R.string.userid), "null");
                            int day = Integer.parseInt(CCMCPreferences.getStringForKey(m_context, getString(R.string.notification_day), "null"))
                                    - 180;

                            List<NameValuePair> params = new ArrayList<NameValuePair>();
                            params.add(new BasicNameValuePair("id", String.valueOf(id)));
                            params.add(new BasicNameValuePair("phase", String.valueOf(2)));
                            params.add(new BasicNameValuePair("day", String.valueOf(day)));
                            // Same and Less send the same fields with state 0. The posted data
                            // differ only in the typed amount, and the branch choice shows only in
                            // the dialog title.
                            params.add(new BasicNameValuePair("state", String.valueOf(0)));
                            params.add(new BasicNameValuePair("amount", String.valueOf(ans_1)));

                            Handler postmessage_handler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    Bundle data = msg.getData();
                                    String string = data.getString("value");

                                    if (string != null && string.startsWith("status=")) {
                                        String[] segments = string.split("=");
                                        String statuscode = segments[1];

                                        CCMCPreferences.setIntForKey(m_context, getString(R.string.status), Integer.parseInt(statuscode));
                                    }
                                }
                            };

                            ccmc.network.CCMCHttpRequest.sendPostDataToServer(m_context, m_activity, GlobalAPIs.smokingSurvey, params, postmessage_handler);
                            // As in the More branch, the follow-up opens here right after sending.
                            callAlert("Day181_HaveSmoke2");

                        }
                    } else {
                        // INPUT NG
                        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
                        // Notice for empty input. Its OK button reopens Day181_Same so the user
                        // can type again.
                        String title = "Notice";
                        String msg = "The number must be greater than 0.";
                        String ok = "OK";
                        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                            title = "戒煙達人﹣提示";
                            msg = "數量不可為0。";
                            ok = "確定";
                        }
                        builder.setTitle(title);
                        builder.setMessage(msg);
                        builder.setNeutralButton(ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                callAlert("Day181_Same");
                            }
                        });
                        builder.show();
                    }
                }
            });
            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Cancel sends nothing and calls progress().
                    progress();
                }
            });
            builder.show();
        }


        // Asks how many fewer sticks a day the user smokes. The posted fields have the same layout
        // as the Same branch: phase 2, state 0.
        if (Alert.compareTo("Day181_Less") == 0) {
            final EditText input = new EditText(m_context);
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
            String title = "How many stick(s) did you smoke less daily?";
            String ok = "Ok";
            String cancel = "Cancel";
            if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                title = "每天少吸了幾支煙？";
                ok = "確定";
                cancel = "取消";
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(title);
            builder.setView(input);
            builder.setNeutralButton(ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (input.getText().toString().trim().length() > 0) {
                        // INPUT OK
                        final int ans_1 = Integer.parseInt(input.getText().toString());
                        if (ans_1 > 0) {
                            String id = CCMCPreferences.getStringForKey(m_context, getString(R.string.userid), "null");
                            // Six-month offset again: the notification day minus 180.
                            int day = Integer.parseInt(CCMCPreferences.getStringForKey(m_context, getString(R.string.notification_day), "null"))
                                    - 180;

                            List<NameValuePair> params = new ArrayList<NameValuePair>();
                            params.add(new BasicNameValuePair("id", String.valueOf(id)));
                            params.add(new BasicNameValuePair("phase", String.valueOf(2)));
                            params.add(new BasicNameValuePair("day", String.valueOf(day)));
                            params.add(new BasicNameValuePair("state", String.valueOf(0)));
                            params.add(new BasicNameValuePair("amount", String.valueOf(ans_1)));

                            Handler postmessage_handler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    Bundle data = msg.getData();
                                    String string = data.getString("value");

                                    if (string != null && string.startsWith("status=")) {
                                        String[] segments = string.split("=");
                                        String statuscode = segments[1];

                                        CCMCPreferences.setIntForKey(m_context, getString(R.string.status), Integer.parseInt(statuscode));
                                    }
                                }
                            };

                            ccmc.network.CCMCHttpRequest.sendPostDataToServer(m_context, m_activity, GlobalAPIs.smokingSurvey, params, postmessage_handler);
                            // The follow-up opens here right after sending.
                            callAlert("Day181_HaveSmoke2");
                        }
                    } else {
                        // INPUT NG
                        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
                        String title = "Notice";
                        String msg = "The number must be greater than 0.";
                        String ok = "OK";
                        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                            title = "戒煙達人﹣提示";
                            msg = "數量不可為0。";
                            ok = "確定";
                        }
                        builder.setTitle(title);
                        builder.setMessage(msg);
                        builder.setNeutralButton(ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // OK on the notice goes back to the Day181_Less count dialog,
                                // which is built again with an empty field.
                                callAlert("Day181_Less");
                            }
                        });
                        builder.show();
                    }
                }
            });
            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Cancel sends nothing and calls progress().
                    progress();
                }
            });
            builder.show();
        }
        // Reached from the three six-month count dialogs after a positive count is posted. Confirm
        // opens the Day181_1 layout, the same target as the no-smoking path.
        if (Alert.compareTo("Day181_HaveSmoke2") == 0) {
            String title = "Survey on \"Quit Smoking App\"";
            String message = "It’s okay. Never give up.\n" +
                    "Please let us know your opinion on this App.";
            String confirm = "Confirm";
            String ignore = "Ignore";
            if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                message = "請不要氣餒！繼續保持戒煙的決心！請花一分鐘提供你對此應用程式的意見。";
                confirm = "確定";
                ignore = "略過";
                title = "「戒煙達人」意見調查";
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setNeutralButton(confirm, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    {
                        switchLayout("Day181_1");
                    }
                }
            });
            builder.setNegativeButton(ignore, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    {
                        progress();
                    }
                }
            });
            builder.show();

        }


        // One-year follow-up entry with the same question as Day91 and Day181, routed to the
        // Day366_ keys.
        if (Alert.compareTo("Day366") == 0) {
            Integer.parseInt(CCMCPreferences.getStringForKey(m_context, getString(R.string.notification_day), "null"));

            String title = "Quitting Status Survey";
            String message = "Please let us know your recent quitting status, have you smoked in the past 7 days?";
            String yes = "Yes";
            String no = "No";
            if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                title = "戒煙狀況調查";
                message = "請讓我們知道你最近的戒煙狀況，你最近七日內有沒有吸過一口煙？";
                yes = "有";
                no = "沒有";
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setNeutralButton(yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    {
                        callAlert("Day366_HaveSmoke");
                    }
                }
            });
            builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    {
                        callAlert("Day366_NoSmoke");
                    }
                }
            });

            builder.show();
        }

        // Same three-way list as Day181_HaveSmoke; the indexes 0, 1 and 2 map to Day366_More,
        // Day366_Same and Day366_Less.
        if (Alert.compareTo("Day366_HaveSmoke") == 0) {
            String title = "No. of cigarette(s) you smoked daily:";
            String ch_list[] = {"較開始戒煙前多", "跟開始戒煙前一樣", "較開始戒煙前少"};
            String en_list[] = {"More than before", "The same as before", "Less than before"};
            int listedset = 0;
            if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                title = "你每天抽煙數量：";
                listedset = 1;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(title);
            if (listedset != 0) {
                builder.setItems(ch_list, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        if (which == 0) {
                            callAlert("Day366_More");
                        } else if (which == 1) {
                            callAlert("Day366_Same");
                        } else if (which == 2) {
                            callAlert("Day366_Less");
                        }
                    }
                });
            } else {
                builder.setItems(en_list, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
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
        // Confirm opens the Day366_1 layout; nothing is posted for a no-smoking answer.
        if (Alert.compareTo("Day366_NoSmoke") == 0) {
            String message = "Congratulations!You have stayed quit for a year!\n" +
                    "Please let us know your opinion on this App.";
            String ignore = "Ignore";
            String title = "Survey on \"Quit Smoking App\"";
            String confirm = "Confirm";
            if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                message = "恭喜你！你已經完成一年的不吸煙日子了！請花一分鐘提供你對此應用程式意見。";
                ignore = "略過";
                title = "「戒煙達人」意見調查";
                confirm = "確定";
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setNeutralButton(confirm, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    {
                        switchLayout("Day366_1");
                    }
                }
            });
            builder.setNegativeButton(ignore, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    {
                        progress();
                    }
                }
            });
            builder.show();
        }
        // One-year More branch: posts phase 3 with state 1. Empty input reopens this dialog
        // without a notice.
        if (Alert.compareTo("Day366_More") == 0) {
            final EditText input = new EditText(m_context);
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
            String title = "How many stick(s) did you smoke more daily?";
            String ok = "Ok";
            String cancel = "Cancel";
            if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                title = "每天多吸了幾支煙？";
                ok = "確定";
                cancel = "取消";
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(title);
            builder.setView(input);
            builder.setNeutralButton(ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (input.getText().toString().trim().length() > 0) {
                        final int ans_1 = Integer.parseInt(input.getText().toString());
                        if (ans_1 > 0) {
                            String id = CCMCPreferences.getStringForKey(m_context, getString(R.string.userid), "null");
                            // The offset subtracts 365 here rather than 180; for example, a stored
                            // "456" gives 91.
                            int day = Integer.parseInt(CCMCPreferences.getStringForKey(m_context, getString(R.string.notification_day), "null"))
                                    - 365;

                            List<NameValuePair> params = new ArrayList<NameValuePair>();
                            params.add(new BasicNameValuePair("id", String.valueOf(id)));
                            // Phase 3 marks the one-year survey. State and amount follow the same
                            // rules as the six-month More branch.
                            params.add(new BasicNameValuePair("phase", String.valueOf(3)));
                            params.add(new BasicNameValuePair("day", String.valueOf(day)));
                            params.add(new BasicNameValuePair("state", String.valueOf(1)));
                            params.add(new BasicNameValuePair("amount", String.valueOf(ans_1)));

                            Handler postmessage_handler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    Bundle data = msg.getData();
                                    String string = data.getString("value");

                                    if (string != null && string.startsWith("status=")) {
                                        String[] segments = string.split("=");
                                        String statuscode = segments[1];

                                        CCMCPreferences.setIntForKey(m_context, getString(R.string.status), Integer.parseInt(statuscode));
                                    }
                                }
                            };

                            ccmc.network.CCMCHttpRequest.sendPostDataToServer(m_context, m_activity, GlobalAPIs.smokingSurvey, params, postmessage_handler);
                            // The follow-up opens here right after sending.
                            callAlert("Day366_HaveSmoke2");
                        }
                    } else {
                        // Empty input shows this dialog again at once.
                        callAlert("Day366_More");
                    }
                }
            });
            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Cancel sends nothing and calls progress().
                    progress();
                }
            });
            builder.show();
        }

        // One-year Same branch: posts phase 3 with state 0, and its notice leads back here on
        // empty input.
        if (Alert.compareTo("Day366_Same") == 0) {
            final EditText input = new EditText(m_context);
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
            String title = "How many stick(s) did you smoke daily?";
            String ok = "Ok";
            String cancel = "Cancel";
            if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                title = "每天吸了幾支煙？";
                ok = "確定";
                cancel = "取消";
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(title);
            builder.setView(input);
            builder.setNeutralButton(ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (input.getText().toString().trim().length() > 0) {
                        // INPUT OK
                        final int ans_1 = Integer.parseInt(input.getText().toString());
                        if (ans_1 > 0) {
                            String id = CCMCPreferences.getStringForKey(m_context, getString(R.string.userid), "null");
                            // Notification day minus 365, as in the other one-year branches.
                            int day = Integer.parseInt(CCMCPreferences.getStringForKey(m_context, getString(R.string.notification_day), "null"))
                                    - 365;

                            List<NameValuePair> params = new ArrayList<NameValuePair>();
                            params.add(new BasicNameValuePair("id", String.valueOf(id)));
                            params.add(new BasicNameValuePair("phase", String.valueOf(3)));
                            params.add(new BasicNameValuePair("day", String.valueOf(day)));
                            params.add(new BasicNameValuePair("state", String.valueOf(0)));
                            params.add(new BasicNameValuePair("amount", String.valueOf(ans_1)));

                            Handler postmessage_handler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    Bundle data = msg.getData();
                                    String string = data.getString("value");

                                    if (string != null && string.startsWith("status=")) {
                                        String[] segments = string.split("=");
                                        String statuscode = segments[1];

                                        CCMCPreferences.setIntForKey(m_context, getString(R.string.status), Integer.parseInt(statuscode));
                                    }
                                }
                            };

                            ccmc.network.CCMCHttpRequest.sendPostDataToServer(m_context, m_activity, GlobalAPIs.smokingSurvey, params, postmessage_handler);
                            // The follow-up opens here right after sending.
                            callAlert("Day366_HaveSmoke2");
                        }
                    } else {
                        // INPUT NG
                        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
                        String title = "Notice";
                        String msg = "The number must be greater than 0.";
                        String ok = "OK";
                        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                            title = "戒煙達人﹣提示";
                            msg = "數量不可為0。";
                            ok = "確定";
                        }
                        builder.setTitle(title);
                        builder.setMessage(msg);
                        builder.setNeutralButton(ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // OK on the notice reopens Day366_Same with an empty field.
                                callAlert("Day366_Same");
                            }
                        });
                        builder.show();
                    }
                }
            });
            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    progress();
                }
            });
            builder.show();
        }

        // One-year Less branch. Its posted data match the Same branch, with the amount holding the
        // reduction the user typed.
        if (Alert.compareTo("Day366_Less") == 0) {
            final EditText input = new EditText(m_context);
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
            String title = "How many stick(s) did you smoke less daily?";
            String ok = "Ok";
            String cancel = "Cancel";
            if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                title = "每天少吸了幾支煙？";
                ok = "確定";
                cancel = "取消";
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(title);
            builder.setView(input);
            builder.setNeutralButton(ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (input.getText().toString().trim().length() > 0) {
                        // INPUT OK
                        final int ans_1 = Integer.parseInt(input.getText().toString());
                        if (ans_1 > 0) {
                            String id = CCMCPreferences.getStringForKey(m_context, getString(R.string.userid), "null");
                            // Notification day minus 365.
                            int day = Integer.parseInt(CCMCPreferences.getStringForKey(m_context, getString(R.string.notification_day), "null"))
                                    - 365;

                            List<NameValuePair> params = new ArrayList<NameValuePair>();
                            params.add(new BasicNameValuePair("id", String.valueOf(id)));
                            params.add(new BasicNameValuePair("phase", String.valueOf(3)));
                            params.add(new BasicNameValuePair("day", String.valueOf(day)));
                            params.add(new BasicNameValuePair("state", String.valueOf(0)));
                            params.add(new BasicNameValuePair("amount", String.valueOf(ans_1)));

                            Handler postmessage_handler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    Bundle data = msg.getData();
                                    String string = data.getString("value");

                                    if (string != null && string.startsWith("status=")) {
                                        String[] segments = string.split("=");
                                        String statuscode = segments[1];

                                        CCMCPreferences.setIntForKey(m_context, getString(R.string.status), Integer.parseInt(statuscode));
                                    }
                                }
                            };

                            ccmc.network.CCMCHttpRequest.sendPostDataToServer(m_context, m_activity, GlobalAPIs.smokingSurvey, params, postmessage_handler);
                            // The follow-up opens here right after sending.
                            callAlert("Day366_HaveSmoke2");
                        }
                    } else {
                        // INPUT NG
                        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
                        String title = "Notice";
                        String msg = "The number must be greater than 0.";
                        String ok = "OK";
                        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                            title = "戒煙達人﹣提示";
                            msg = "數量不可為0。";
                            ok = "確定";
                        }
                        builder.setTitle(title);
                        builder.setMessage(msg);
                        builder.setNeutralButton(ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // OK on the notice reopens Day366_Less.
                                callAlert("Day366_Less");
                            }
                        });
                        builder.show();
                    }
                }
            });
            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    progress();
                }
            });
            builder.show();
        }

        // Reached from the three one-year count dialogs after a positive count is posted. Confirm
        // opens the Day366_1 layout and Ignore calls progress().
        if (Alert.compareTo("Day366_HaveSmoke2") == 0) {
            String title = "Survey on \"Quit Smoking App\"";
            String confirm = "Confirm";
            String ignore = "Ignore";
            String message = "It’s okay. Never give up.\n" +
                    "Please let us know your opinion on this App.";
            if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                message = "請不要氣餒！繼續保持戒煙的決心！請花一分鐘提供你對此應用程式的意見。";
                confirm = "確定";
                ignore = "略過";
                title = "「戒煙達人」意見調查";
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setNeutralButton(confirm, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    {
                        switchLayout("Day366_1");
                    }
                }
            });
            builder.setNegativeButton(ignore, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    {
                        progress();
                    }
                }
            });
            builder.show();

        }


        // Records how many sticks the user smoked today, adds the resulting money saved to a
        // stored total, may restart the quit clock, and sets smokeornot to "2". Its Cancel button
        // does nothing.
        if (Alert.compareTo("havesmoke") == 0) {
            final EditText input = new EditText(m_context);
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
            // Tints the field's background with a color resource (SRC_ATOP keeps the drawable's
            // shape) and makes the text white.
            input.getBackground().setColorFilter(getResources().getColor(R.color.common_plus_signin_btn_text_light), PorterDuff.Mode.SRC_ATOP);
            input.setTextColor(Color.WHITE);
            String cancel = "Cancel";
            String title = "How many stick(s) did you smoke daily?";
            String ok = "Ok";
            if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                title = "你今日食咗幾支煙？";
                ok = "確定";
                cancel = "取消";
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(title);
            builder.setView(input);
            builder.setNeutralButton(ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    String hehe = input.getText().toString().trim();
                    // The length is kept so the test below can tell empty input from a typed 0.
                    // Both end in the notice, but parseInt only runs when there is text.
                    final int lengthOfInput = hehe.length();
                    int ans_1 = 0;
                    if (lengthOfInput > 0) {
                        ans_1 = Integer.parseInt(input.getText().toString().trim());
                    }
                    if (lengthOfInput > 0 && ans_1 > 0) {
                        // A missing plan value defaults to "0", so with no plan saved both the
                        // daily baseline and the price count as 0, and today's saving works out to
                        // 0.
                        int ans_0 = Integer.parseInt(CCMCPreferences.getStringForKey(m_context, getString(R.string.plan_dailySmoke), "0"));
                        int ans_2 = Integer.parseInt(CCMCPreferences.getStringForKey(m_context, getString(R.string.plan_price), "0"));
                        String ans_3 = CCMCPreferences.getStringForKey(m_context, getString(R.string.plan_saveingRecord), "0");
                        int quityear = CCMCPreferences.getIntForKey(m_context, getString(R.string.quityear), -1);
                        int quitmonth = CCMCPreferences.getIntForKey(m_context, getString(R.string.quitmonth), -1);
                        int quitday = CCMCPreferences.getIntForKey(m_context, getString(R.string.quitday), -1);
                        int remain = CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit), -1);
                        remain = Math.abs(remain);

                        float ans_1f = (float) ans_1;
                        float ans_0f = (float) ans_0;
                        float ans_2f = (float) ans_2;
                        float smoke_per_pac = 20;
                        // Saving = price per stick × sticks avoided, with 20 sticks per pack. A
                        // price of 60, a baseline of 20 and 5 sticks today give 60 / 20 × 15 = 45;
                        // smoking 25 gives −15.
                        float smoked_saved = (float) (ans_2f / smoke_per_pac) * (ans_0f - ans_1f);


                        Log.e("smoked saved",Float.toString(smoked_saved));
                        Log.e("smoked record",ans_3);

                        // Both running totals are read from their own keys and default to 0 when
                        // absent.
                        float totalsaved = 0;
                        float totalsaved_bk = 0;
                        totalsaved = CCMCPreferences.getFloatForKey(m_context, getString(R.string.plan_totalSaved), 0);
                        totalsaved_bk = CCMCPreferences.getFloatForKey(m_context, getString(R.string.plan_totalSaved_bk), 0);


                        // For "1" or "2", today's saving is added to the plan_totalSaved_bk value
                        // and the sum is written to plan_totalSaved. For "0" it is added to
                        // plan_totalSaved itself. Any stored negative is floored to 0: 30 plus −45
                        // stores 0. Any other smokeornot value stores nothing.
                        if (smokeornot.equals("1") || smokeornot.equals("2")) {
                            smoked_saved = (float) (ans_2f / smoke_per_pac) * (ans_0f - ans_1f);
                            totalsaved_bk += smoked_saved;
                            CCMCPreferences.setFloatForKey(m_context, getString(R.string.plan_totalSaved), ((totalsaved_bk >= 0) ? totalsaved_bk : 0));

                        } else if (smokeornot.equals("0")) {
                            smoked_saved = (float) (ans_2f / smoke_per_pac) * (ans_0f - ans_1f);
                            totalsaved += smoked_saved;
                            CCMCPreferences.setFloatForKey(m_context, getString(R.string.plan_totalSaved), ((totalsaved >= 0) ? totalsaved : 0));
                        }

                        // Unless smokeornot is already "2", the current quit date and time are
                        // first copied into the _bk keys and then replaced with now. Once it is
                        // "2", later entries leave the quit time alone.
                        if (!smokeornot.equals("2")) {
                            // These reads use FacebookSdk.getApplicationContext(), while the
                            // writes below use m_context. Both contexts must reach the same
                            // preference store for the backup to match what was live.
                            int quityear_bk = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quityear), -1);
                            int quitmonth_bk = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmonth), -1);
                            int quitday_bk = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitday), -1);
                            // Hour, minute and second are taken from the live quit time, like
                            // year, month and day.
                            int quithour_bk = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quithour), -1);
                            int quitmin_bk = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmin), -1);
                            int quitsec_bk = CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitsec), -1);

                            // Backups are written before the live keys are overwritten further
                            // down. Reversing the order would copy the new time over itself.
                            CCMCPreferences.setIntForKey(m_context, getString(R.string.quityear_bk), quityear_bk);
                            CCMCPreferences.setIntForKey(m_context, getString(R.string.quitmonth_bk), quitmonth_bk);
                            CCMCPreferences.setIntForKey(m_context, getString(R.string.quitday_bk), quitday_bk);
                            CCMCPreferences.setIntForKey(m_context, getString(R.string.quithour_bk), quithour_bk);
                            CCMCPreferences.setIntForKey(m_context, getString(R.string.quitmin_bk), quitmin_bk);
                            CCMCPreferences.setIntForKey(m_context, getString(R.string.quitsec_bk), quitsec_bk);

                            Log.e("quityear_bk",String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quityear_bk), -1)));
                            Log.e("quitmonth_bk",String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmonth_bk), -1)));
                            Log.e("quitday_bk",String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitday_bk), -1)));
                            Log.e("quithour_bk",String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quithour_bk), -1)));
                            Log.e("quitmin_bk",String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmin_bk), -1)));
                            Log.e("quitsec_bk",String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitsec_bk), -1)));


                            // Both countdown counters are set to 0 before the new quit time is
                            // written.
                            CCMCPreferences.setIntForKey(m_context, getString(R.string.remainDayToQuit), 0);
                            CCMCPreferences.setIntForKey(FacebookSdk.getApplicationContext(), FacebookSdk.getApplicationContext().getString(R.string.remainDayCount), 0);

                            // Calendar.MONTH counts from zero, so 1 is added: June reads as 5 and
                            // is stored as 6.
                            CCMCPreferences.setIntForKey(m_context, getString(R.string.quityear), Calendar.getInstance().get(Calendar.YEAR));
                            CCMCPreferences.setIntForKey(m_context, getString(R.string.quitmonth), Calendar.getInstance().get(Calendar.MONTH) + 1);
                            CCMCPreferences.setIntForKey(m_context, getString(R.string.quitday), Calendar.getInstance().get(Calendar.DATE));
                            CCMCPreferences.setIntForKey(m_context, getString(R.string.quithour), Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
                            CCMCPreferences.setIntForKey(m_context, getString(R.string.quitmin), Calendar.getInstance().get(Calendar.MINUTE));
                            CCMCPreferences.setIntForKey(m_context, getString(R.string.quitsec), Calendar.getInstance().get(Calendar.SECOND));


                            Log.e("quityear",String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quityear), -1)));
                            Log.e("quitmonth",String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmonth), -1)));
                            Log.e("quitday",String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitday), -1)));
                            Log.e("quithour",String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quithour), -1)));
                            Log.e("quitmin",String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitmin), -1)));
                            Log.e("quitsec",String.valueOf(CCMCPreferences.getIntForKey(FacebookSdk.getApplicationContext(), getString(R.string.quitsec), -1)));

                        }
                        // This runs after the block above, so the next havesmoke entry takes the
                        // "2" path for both the totals and the quit-time test.
                        smokeornot = "2";
                        CCMCPreferences.setStringForKey(m_context, getString(R.string.smokeornot), smokeornot);
                        // progress() runs before the keyboard is hidden and the notification is
                        // rescheduled.
                        progress();

                        // Hides the soft keyboard using the number field's window token. The field
                        // belongs to the dialog that is closing.
                        InputMethodManager imm = (InputMethodManager) m_context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);


                        // Refreshes the shared sday from the notification day preference, with the
                        // absolute remainDayToQuit as the default. remainDayToQuit was just set to
                        // 0 when the reset ran, so that default would be "0".
                        sday = CCMCPreferences.getStringForKey(m_context, getString(R.string.notification_day), Integer.toString(Math.abs(CCMCPreferences.getIntForKey(m_context, getString(R.string.remainDayToQuit), 0))));
                        // Reschedules the local notification through CCMCLocalNotification,
                        // passing the fragment's context, its activity and the "action" key.
                        CCMCLocalNotification.changeNotificationFireDate(getContext(), getActivity(), "action");
                    } else {
                        // INPUT NG
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        // Shown for blank input or a count of 0. The notice is built on the
                        // activity, and its OK button only closes, so the count dialog is not
                        // reopened.
                        String title = "Notice";
                        String msg = "The number must be greater than 0.";
                        String ok = "OK";
                        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
                            title = "戒煙達人﹣提示";
                            msg = "數量不可為0。";
                            ok = "確定";
                        }
                        builder.setTitle(title);
                        builder.setMessage(msg);
                        builder.setNeutralButton(ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });
                        builder.show();
                    }
                }
            });
            // Cancel leaves the totals, quit time and smokeornot unchanged.
            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            builder.show();
        }
    }
}
