/*
 * Builds a quit-smoking "remaining days" screen in Chinese or English and wires its three buttons:
 * a quit-date picker, a mail share and a "Good news" message. showRemainDay clears contentView,
 * inflates a layout for the chosen language and hides back and skip. It then reads the saved
 * readiness stage from CCMCPreferences, which decides the date-picker offset, schedules a one-time
 * notification and selects which row of message_list2x to show for the current day. callDatePicker
 * opens a DatePickerDialog preset one or six months ahead and, when the date is confirmed,
 * forwards it to mDateSetListener and may switch to the plan setup layout. m_context, m_inflater,
 * contentView, back, skip, tempView and db must all be set before showRemainDay runs.
 */
package net.milevik.QuitSmoking;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import ccmc.button.CCMCFunctionButton;
import ccmc.button.CCMCHoverButton;
import ccmc.database.CCMCDatabase;
import ccmc.devices.CCMCPreferences;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class Tab1_failed extends Fragment {

    /**
     * Used only for application-context preference reads when choosing the stage and day for the
     * message query.
     */
    private Activity m_activity;
    Context m_context;
    public CCMCDatabase db = null;

    // References
    public ScrollView contentView;
    ImageButton back, skip, showintent;
    LayoutInflater m_inflater;
    /**
     * Holds the last decision passed to callDatePicker (1 for one month, 2 for six months); it is
     * written there and not read in this class.
     */
    int tmpDecision;

    // Message shown by the "Good news" button
    String youtubeId;
    /**
     * Filled by showRemainDay either from a random case or from the database row; the click
     * runnable reads the field when pressed, so it shows whatever value the last showRemainDay
     * call left.
     */
    String msg;
    String webcontentString;

    /**
     * inputday is only displayed; the message lookup below uses the DayFromConfig preference
     * instead, so the two values can differ.
     */
    public void showRemainDay(int inputday) {

        // Consider languages of devices
        contentView.removeAllViews();
        LinearLayout main_marriage;
        // A missing langprefs preference falls back to langchi, so the Chinese layout is the
        // default; compareTo returning 0 means the strings are equal.
        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {

            // Set layout to Chinese version
            main_marriage = (LinearLayout) m_inflater.inflate(R.layout.c_showremainday, null, false);

            // Reset margin and padding
            FrameLayout fl = (FrameLayout) tempView.findViewById(R.id.outlayout);
            fl.setPadding(0, 0, 0, 0);
            RelativeLayout rl = (RelativeLayout) tempView.findViewById(R.id.toplayout);
            RelativeLayout.LayoutParams params9 = (RelativeLayout.LayoutParams) rl.getLayoutParams();
            params9.setMargins(0, 0, 0, 0); //substitute parameters for left, top, right, bottom
            rl.setLayoutParams(params9);

            contentView.addView(main_marriage);
        } else {

            // Set layout to English version
            main_marriage = (LinearLayout) m_inflater.inflate(R.layout.c_showremainday_en, null, false);

            // Reset margin and padding
            FrameLayout fl = (FrameLayout) tempView.findViewById(R.id.outlayout);
            fl.setPadding(0, 0, 0, 0);
            RelativeLayout rl = (RelativeLayout) tempView.findViewById(R.id.toplayout);
            RelativeLayout.LayoutParams params9 = (RelativeLayout.LayoutParams) rl.getLayoutParams();
            params9.setMargins(0, 0, 0, 0); //substitute parameters for left, top, right, bottom
            rl.setLayoutParams(params9);

            contentView.addView(main_marriage);
        }

        // Scroll to top
        contentView.fullScroll(ScrollView.FOCUS_UP);
        contentView.pageScroll(View.FOCUS_UP);

        // Hide "back" and "skip" icon
        back.setVisibility(View.GONE);
        skip.setVisibility(View.GONE);

        // Show the remaining days
        TextView tv1 = (TextView) main_marriage.findViewById(R.id.remaindayText);

        // The Chinese text uses one suffix for every count, while English uses the singular for 0
        // and 1: 1 gives "        1 Day" and 5 gives "        5 Days", padded by the leading
        // spaces in the format string.
        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {

            String next = String.format("        %d", inputday) + " \u65e5";
            tv1.setText(next);
        } else {

            if (inputday == 1 || inputday == 0) {

                String next;
                next = String.format("        %d", inputday) + " Day";
                tv1.setText(next);
            } else {

                String next;
                next = String.format("        %d", inputday) + " Days";
                tv1.setText(next);
            }
        }

        /*************************************** Quit Now! ***************************************/

        ImageButton bt1 = (ImageButton) main_marriage.findViewById(R.id.quitnow);

        // Set content description text
        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0)
            bt1.setContentDescription("\u7acb\u5373\u6212\u7159");
        else
            bt1.setContentDescription("Quit Now");

        // larger font size --> larger image
        android.content.res.Configuration configuration = getResources().getConfiguration();
        // Any system font scale above 1.0, for example 1.15, enlarges each of the three buttons to
        // 1.2 times; at 1.0 or below they stay at normal size.
        float fontScale = configuration.fontScale;
        if(fontScale>1.0f){
            bt1.setScaleX(1.2f);
            bt1.setScaleY(1.2f);
        }else{
            bt1.setScaleX(1.0f);
            bt1.setScaleY(1.0f);
        }

        // Set touch listener for coloring the buttons
        bt1.setOnTouchListener(new CCMCHoverButton());

        // Stays null when the stage is neither readystage2month nor readystage1month, so in that
        // case the button is set up with no action.
        Runnable QuitNowAction = null;

        // Launch a date picker for the quit day, depending on the chosen stage
        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.readytoquit), "null").compareTo(getString(R.string.readystage2month)) == 0) {
            // contemplation
            QuitNowAction = new Runnable() {
                @Override
                public void run() {
                    callDatePicker(2);
                }
            };
            if (CCMCPreferences.getBoolForKey(m_context, getString(R.string.setscheduleAlready), false) == false) {
                createNotification("contemplation");
                CCMCPreferences.setBoolForKey(m_context, getString(R.string.setscheduleAlready), true);
            }
        } else if (CCMCPreferences.getStringForKey(m_context, getString(R.string.readytoquit), "null").compareTo(getString(R.string.readystage1month)) == 0) {
            // preparation
            QuitNowAction = new Runnable() {
                @Override
                public void run() {
                    callDatePicker(1);
                }
            };
            if (CCMCPreferences.getBoolForKey(m_context, getString(R.string.setscheduleAlready), false) == false) {
                createNotification("preparation");
                CCMCPreferences.setBoolForKey(m_context, getString(R.string.setscheduleAlready), true);
            }
        }

        // CCMCFunctionButton binds the image button to its runnable, and registering it as the
        // click listener makes a tap run that runnable.
        CCMCFunctionButton QuitNowbutton = new CCMCFunctionButton();
        QuitNowbutton.initWithAction(bt1, QuitNowAction);
        bt1.setOnClickListener(QuitNowbutton);


        /*************************************** Mail Share! ***************************************/

        ImageButton bt2 = (ImageButton) main_marriage.findViewById(R.id.imageButton5);

        // Set touch listener for coloring the buttons
        bt2.setOnTouchListener(new CCMCHoverButton());

        // Delegates to mailQuitSmokeShare on the outer fragment instance.
        Runnable MailShareAction = new Runnable() {
            @Override
            public void run() {
                Tab1_failed.this.mailQuitSmokeShare();
            }
        };
        CCMCFunctionButton MailSharebutton = new CCMCFunctionButton();
        MailSharebutton.initWithAction(bt2, MailShareAction);
        bt2.setOnClickListener(MailSharebutton);

        // Set content description text
        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0)
            bt2.setContentDescription("\u96fb\u90f5");
        else
            bt2.setContentDescription("Mail");

        // larger font size --> larger image
        if(fontScale>1.0f){
            bt2.setScaleX(1.2f);
            bt2.setScaleY(1.2f);
        }else{
            bt2.setScaleX(1.0f);
            bt2.setScaleY(1.0f);
        }


        /*************************************** Quick Action! ***************************************/

        showintent = (ImageButton) main_marriage.findViewById(R.id.showintent);

        // Set content description text
        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0)
            showintent.setContentDescription("\u597d\u6d88\u606f");
        else
            showintent.setContentDescription("Good news");

        // larger font size --> larger image
        if(fontScale>1.0f){
            showintent.setScaleX(1.2f);
            showintent.setScaleY(1.2f);
        }else{
            showintent.setScaleX(1.0f);
            showintent.setScaleY(1.0f);
        }

        showintent.setOnTouchListener(new CCMCHoverButton());

        Log.d("robin", "start by 0");
        // retrieve the remaining days
        CCMCPreferences.getIntForKey(m_activity.getApplicationContext(), m_activity.getApplicationContext().getString(R.string.remainDayToQuit), -1);
        // Empty default means a missing stage falls through to the final else and is treated as
        // "action".
        String selectedstages = CCMCPreferences.getStringForKey(m_activity.getApplicationContext(), m_activity.getApplicationContext().getString(R.string.readytoquit), "");
        // Math.abs turns a stored -3 into 3, and a missing value (default -1) becomes 1, so day is
        // never negative.
        int day = Math.abs(CCMCPreferences.getIntForKey(m_activity.getApplicationContext(), m_activity.getApplicationContext().getString(R.string.DayFromConfig), -1));
        String selectedstage;

        // Maps the stored stage string to the stage value stored in the message table; any
        // unrecognised value is treated as "action".
        if (selectedstages.equals(getString(R.string.readystagenow))) {
            selectedstage = "action";
        } else if (selectedstages.equals(getString(R.string.readystage1month))) {
            selectedstage = "preparation";
        } else if (selectedstages.equals(getString(R.string.readystage2month))){
            selectedstage = "contemplation";
        } else if (selectedstages.equals(getString(R.string.readystagenotyet))) {
            selectedstage = "precontemplation";
        } else {
            selectedstage = "action";
        }

        ArrayList<Bundle> messagetext = new ArrayList<Bundle>();
        // Picks the newest message whose day is not past the current day for this stage and
        // language; with rows for days 0, 7 and 30 and day 10, the row for day 7 is returned. CAST
        // makes the string argument compare as a number.
        String sql = "SELECT * FROM message_list2x WHERE stage = ? AND lang = ? AND day <= CAST(? AS integer) ORDER BY day DESC LIMIT 1";
        String[] sqlArgs = new String[3];

        sqlArgs[0] = selectedstage;
        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0)
            sqlArgs[1] = "zh-Hant";
        else
            sqlArgs[1] = "en";
        // day is already non-negative here, so this abs only converts it to text for the bound
        // argument.
        sqlArgs[2] = Integer.toString(Math.abs(day));

        db.executeQuery(sql, sqlArgs, messagetext);

        Log.e("selected_period", selectedstages);

        // Cleared first so the random-message branch, which sets no web content, does not leave
        // text from an earlier call.
        webcontentString = "";
        // On day 0 of a not-yet-quitting stage, show a random celebrity message
        if ((selectedstage.equals("preparation") ||
                selectedstage.equals("contemplation") ||
                selectedstage.equals("precontemplation")) && day == 0) {

            // nextInt(5) returns 0 to 4, one value for each case, so the default branch is never
            // taken.
            int whichOne = new Random().nextInt(5);

            switch (whichOne) {
                case 0:
                    if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).equals(getString(R.string.langchi))){
                        msg = "\u8449\u6587\u8f1d\u8a71\u4f60\u77e5\uff1a\"I believe\"\u4f60\u8eab\u908a\u6240\u6709\u4eba\u90fd\"believe\"\uff0c\u4f60\u4e00\u5b9a\u53ef\u4ee5\u505a\u5230\u6212\u7159\u9054\u4eba\u5605\uff01";
                    }

                    else {
                        msg = "Barry Ip says, 'I believe... all people around you also believe... that you can successfully quit smoking!'";
                    }
                    youtubeId = "yMdbKNocysA";
                    break;

                case 1:
                    if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).equals(getString(R.string.langchi))){
                        msg = "\u6881\u4f51\u5609\u8a71\u4f60\u77e5\uff1a\u6212\u7159\u96d6\u7136\u5514\u5bb9\u6613\uff0c\u4f46\u4e00\u8def\u90fd\u6703\u6709\u597d\u591a\u4eba\u652f\u6301\u4f60\u35ce\uff01\u52a0\u6cb9\u5440\uff01";
                    }

                    else {
                        msg = "Abella Leung says, 'Although it's not easy to quit smoking,many people will support you all the way. Keep going!'";
                    }
                    youtubeId = "Cp5JzTNZvSI";
                    break;
                case 2:
                    if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).equals(getString(R.string.langchi))){
                        msg = "\u5c0f\u5100\u8a71\u4f60\u77e5\uff1a\u6212\u7159\u96d6\u7136\u5514\u5bb9\u6613\uff0c\u4f46\u4f60\u5514\u4fc2\u5b64\u8ecd\u4f5c\u6230\uff0c\u6709\u6211\u54cb\u6490\u4f60\uff0c\u4f60\u4e00\u5b9a\u53ef\u4ee5\u6210\u70ba\u6212\u7159\u9054\u4eba\uff01";
                    }

                    else {
                        msg = "Kitty Yuen says, 'Though it is not easy to quit smoking, you are not fighting tobacco alone. With our support, you can surely win!'";
                    }
                    youtubeId = "c5-2Wkl_n-Q";
                    break;
                case 3:
                    if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).equals(getString(R.string.langchi))){
                        msg = "\u5468\u79c0\u5a1c\u8a71\u4f60\u77e5\uff1a\u6212\u7159\u96d6\u7136\u5514\u5bb9\u6613\uff0c\u4f46\u4f60\u5514\u4fc2\u5b64\u8ecd\u4f5c\u6230\uff0c\u6709\u6211\u54cb\u6490\u4f60\uff0c\u4f60\u4e00\u5b9a\u53ef\u4ee5\u6210\u70ba\u6212\u7159\u9054\u4eba\uff01";
                    }

                    else {
                        msg = "Chrissie Chau says, 'Though it is not easy to quit smoking,you are not fighting tobacco alone. With our support, you can surely win!'";
                    }
                    youtubeId = "YRiBJXL2dLE";
                    break;
                case 4:
                    if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).equals(getString(R.string.langchi))){
                        msg = "\u6cf3\u5152\u8a71\u4f60\u77e5\uff1a\u6212\u7159\u96d6\u7136\u5514\u5bb9\u6613\uff0c\u4f46\u6211\u54cb\u6703\u4e00\u8def\u652f\u6301\u4f60\u35ce\uff01";
                    }

                    else {
                        msg = "Vincy Chan says, 'Quit smoking is not easy, but we will support you all the way through!'";
                    }
                    youtubeId = "r111gNW4qKo";
                    break;
                default:
                    break;

            }

        }
        else {
            Log.d("robin", selectedstage+"-----------------"+day);
            // Takes youtube, message and webcontent from the single row the LIMIT 1 query
            // returned.
            youtubeId = messagetext.get(0).getString("youtube");
            msg = messagetext.get(0).getString("message");
            webcontentString = messagetext.get(0).getString("webcontent");

        }

        // The runnable reads youtubeId, msg and webcontentString only when the button is pressed,
        // so it always uses the current field values.
        Runnable QuickActionAction = new Runnable() {
            @Override
            public void run() {

                // link to the youtube
                showIntentContent(youtubeId, msg, webcontentString);

            }
        };
        CCMCFunctionButton QuickActionbutton = new CCMCFunctionButton();
        QuickActionbutton.initWithAction(showintent, QuickActionAction);
        showintent.setOnClickListener(QuickActionbutton);

    }

    View tempView;

    /**
     * decision 1 presets the picker one month ahead and 2 presets it six months ahead; any other
     * value presets today.
     */
    public void callDatePicker(int decision) {

        // Calendar.add clamps the day of month, so from January 31 adding one month gives the last
        // day of February.
        Calendar c = Calendar.getInstance();
        tmpDecision = decision;
        Log.e("hihi", ""+decision);
        if(decision==1){
            c.add(Calendar.MONTH, 1);
        }
        else if(decision==2){
            c.add(Calendar.MONTH, 6);
        }

        int year = c.get(Calendar.YEAR);
        // Calendar months are zero-based, which matches what DatePickerDialog expects, so no
        // adjustment is made.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        String datetitle;
        String yes;
        String no;

        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            datetitle =  "定下戒煙吉日";
            yes =  "確定";
            no = "取消";
        } else {
            datetitle =  "Set your quit date";
            yes =  "OK";
            no = "Cancel";
        }

        // Create a DatePickerDialog object
        final DatePickerDialog dpd = new DatePickerDialog(getActivity(), null, year, month, day);

        // Shared listener for the positive and negative buttons
        DialogInterface.OnClickListener foo = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Cancel only closes the dialog: nothing is forwarded and no layout change
                // happens.
                if (which != DatePickerDialog.BUTTON_NEGATIVE) {
                    // Use reflection to access the DatePicker object inside of the dialog
                    try {
                        // Reads the dialog's private mDatePicker field to get the chosen date. If
                        // the field is missing or cannot be read, the exception is printed and no
                        // date is forwarded, but the positive-button check below still runs.
                        Field field = dialog.getClass().getDeclaredField("mDatePicker");
                        field.setAccessible(true);
                        DatePicker picker = (DatePicker) field.get(dialog);

                        mDateSetListener.onDateSet(picker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }

                    // Only the OK button switches to PlanSetup1, and only while finishedSetup is
                    // still false, so a user who has finished setup stays on this screen.
                    if (which == DatePickerDialog.BUTTON_POSITIVE){
                        Log.e("Tab1", "Set date");
                        if (!(CCMCPreferences.getBoolForKey(m_context, getString(R.string.finishedSetup), false)))
                            switchLayout("PlanSetup1");
                    }
                } // end of if (the cancel button is clicked)

            }
        };

        // Set the title of date picker
        dpd.setTitle(datetitle);

        // Launch the date picker
        dpd.setButton(DatePickerDialog.BUTTON_POSITIVE, yes, foo);
        // Both buttons share one listener and are told apart by the which argument.
        dpd.setButton(DatePickerDialog.BUTTON_NEGATIVE, no, foo);
        dpd.show();

    }

    public void openDatePickerDialog(boolean keepContent, boolean falsedate){

        CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi));
    }

}
