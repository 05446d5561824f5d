/*
 * A fragment that fills a scroll view with a countdown screen showing the days left before a quit
 * date, with text chosen by the stored language preference. showRemainDay picks the layout, labels
 * and scales its three buttons, and attaches click actions. It picks an encouragement video and
 * message either from a database row or, on day 0 of a planned quit, at random. The quit-now
 * button runs callDatePicker, which opens a date dialog offset by the user's readiness stage and
 * hands the picked date onward. Preferences read through CCMCPreferences and the youtubeId, msg
 * and webcontentString fields are the state shared between these steps.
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

public class Tab1Backup extends Fragment
{
    /**
     * Used only for its application context when reading the remaining-day, readiness and
     * day-count preferences.
     */
    private Activity m_activity;
    LayoutInflater m_inflater;
    Context m_context;
    /**
     * Root view holding outlayout and toplayout; showRemainDay resets their padding and margins,
     * so it must be set before that call.
     */
    View tempView;

    public ScrollView contentView;
    ImageButton back;
    ImageButton skip;

    ImageButton showintent;
    /**
     * Kept as fields rather than locals because the showintent click runnable reads them when
     * tapped; a later showRemainDay call overwrites them, so an older runnable shows the newest
     * values.
     */
    String youtubeId;
    String msg;

    /**
     * Records the method passed to callDatePicker (0, 1 or 2) so the stage choice outlives the
     * dialog.
     */
    int tmpDecision;
    public CCMCDatabase db = null;

    /**
     * Stays empty when the day-0 random message is used; it is only filled from the database row.
     */
    String webcontentString;

    /**
     * Rebuilds the countdown screen on each call by clearing contentView first. It relies on
     * m_inflater, tempView, contentView, back, skip, db and m_context having been set beforehand.
     */
    public void showRemainDay(int remainday) {
        contentView.removeAllViews();
        LinearLayout myLinearLayout = null;

        // The language preference defaults to the Chinese value, so a user with no stored choice
        // gets the Chinese layout; the same test repeats throughout the class.
        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            myLinearLayout = (LinearLayout) m_inflater.inflate(R.layout.c_showremainday, null, false);
            FrameLayout outlayout = (FrameLayout)tempView.findViewById(R.id.outlayout);
            outlayout.setPadding(0,0,0,0);
            RelativeLayout innerlayout = (RelativeLayout)tempView.findViewById(R.id.toplayout);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)innerlayout.getLayoutParams();
            param.setMargins(0, 0, 0, 0);
            innerlayout.setLayoutParams(param);

            contentView.addView(myLinearLayout);
        } else {
            myLinearLayout = (LinearLayout) m_inflater.inflate(R.layout.c_showremainday_en, null, false);
            FrameLayout outlayout = (FrameLayout)tempView.findViewById(R.id.outlayout);
            outlayout.setPadding(0,0,0,0);
            RelativeLayout innerlayout = (RelativeLayout)tempView.findViewById(R.id.toplayout);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)innerlayout.getLayoutParams();
            param.setMargins(0, 0, 0, 0);
            innerlayout.setLayoutParams(param);

            contentView.addView(myLinearLayout);
        }

        // Scrolls back to the top because the scroll view keeps its old offset after its children
        // are replaced.
        contentView.fullScroll(ScrollView.FOCUS_UP);
        contentView.pageScroll(ScrollView.FOCUS_UP);
        back.setVisibility(View.GONE);
        skip.setVisibility(View.GONE);

        final int remaindayFinal = remainday;
        TextView tmp = (TextView)myLinearLayout.findViewById(R.id.remaindayText);
        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            tmp.setText("        " + String.format("%d", remaindayFinal) + " 日");
        } else {
            // Both 0 and 1 take the singular, so 0 shows "0 Day", 1 shows "1 Day" and 5 shows "5
            // Days"; the leading spaces pad the number inside the layout.
            if (remainday != 1 && remainday != 0)
                tmp.setText("        " + String.format("%d", remaindayFinal) + " Days");
            else
                tmp.setText("        " + String.format("%d", remaindayFinal) + " Day");

        }

        ImageButton editor = (ImageButton)myLinearLayout.findViewById(R.id.quitnow);
        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            editor.setContentDescription("立即戒煙");
        } else {
            editor.setContentDescription("Quit Now");
        }

        // A font scale above 1.0 (large system text) enlarges each of the three buttons to 1.2
        // times; otherwise the scale is reset to 1.0, since the views may keep an earlier scale.
        float scaling = getResources().getConfiguration().fontScale;
        if(scaling>1.0f) {
            editor.setScaleX(1.2f);
            editor.setScaleY(1.2f);
        } else {
            editor.setScaleX(1.0f);
            editor.setScaleY(1.0f);
        }
        editor.setOnTouchListener(new CCMCHoverButton());

        // Stays null unless the readiness preference is the one-month or two-month stage, so the
        // quit-now button gets an action only for those two stages.
        Runnable event = null;
        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.readytoquit), "null").compareTo(getString(R.string.readystage2month)) == 0) {
            event = new Runnable() {
                @Override
                public void run() {
                    callDatePicker(2);
                }
            };

            // The setscheduleAlready flag lives in preferences and is shared by both stages, so
            // createNotification runs once in total. A user who first scheduled in contemplation
            // gets no new notification after switching to preparation.
            if (!CCMCPreferences.getBoolForKey(m_context, getString(R.string.setscheduleAlready), false)) {
                createNotification("contemplation");
                CCMCPreferences.setBoolForKey(m_context, getString(R.string.setscheduleAlready), true);
            }
        } else if (CCMCPreferences.getStringForKey(m_context, getString(R.string.readytoquit), "null").compareTo(getString(R.string.readystage1month)) == 0) {
            event = new Runnable() {
                @Override
                public void run() {
                    callDatePicker(1);
                }
            };

            if (!CCMCPreferences.getBoolForKey(m_context, getString(R.string.setscheduleAlready), false)) {
                createNotification("preparation");
                CCMCPreferences.setBoolForKey(m_context, getString(R.string.setscheduleAlready), true);
            }
        }

        CCMCFunctionButton btnEvent = new CCMCFunctionButton();
        btnEvent.initWithAction(editor, event);
        editor.setOnClickListener(btnEvent);

        ImageButton eatout = (ImageButton)myLinearLayout.findViewById(R.id.imageButton5);
        eatout.setOnTouchListener(new CCMCHoverButton());
        // The mail button always gets an action, regardless of the readiness stage.
        Runnable mailevent = new Runnable() {
            @Override
            public void run() {
                mailQuitSmokeShare();
            }
        };
        CCMCFunctionButton btnMailEvent = new CCMCFunctionButton();
        btnMailEvent.initWithAction(eatout, mailevent);
        eatout.setOnClickListener(btnMailEvent);

        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            eatout.setContentDescription("電郵");
        } else {
            eatout.setContentDescription("Mail");
        }

        if(scaling>1.0f) {
            eatout.setScaleX(1.2f);
            eatout.setScaleY(1.2f);
        } else {
            eatout.setScaleX(1.0f);
            eatout.setScaleY(1.0f);
        }

        showintent = (ImageButton)myLinearLayout.findViewById(R.id.showintent);
        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            showintent.setContentDescription("好消息");
        } else {
            showintent.setContentDescription("Good news");
        }

        if(scaling>1.0f) {
            showintent.setScaleX(1.2f);
            showintent.setScaleY(1.2f);
        } else {
            showintent.setScaleX(1.0f);
            showintent.setScaleY(1.0f);
        }


        showintent.setOnTouchListener(new CCMCHoverButton());

        Log.d("robin", "start by 0");
        CCMCPreferences.getIntForKey(m_activity.getApplicationContext(), m_activity.getApplicationContext().getString(R.string.remainDayToQuit), -1);
        String selected_period = CCMCPreferences.getStringForKey(m_activity.getApplicationContext(), m_activity.getApplicationContext().getString(R.string.readytoquit), "");
        // Math.abs turns the -1 default into 1 when DayFromConfig is missing, so the query below
        // then looks for messages with day at most 1.
        int day = Math.abs(CCMCPreferences.getIntForKey(m_activity.getApplicationContext(), m_activity.getApplicationContext().getString(R.string.DayFromConfig), -1));

        // map the chosen readiness to the message stage
        String m = "action";

        // An unknown or empty readiness value falls through to "action", the same as choosing to
        // quit now.
        if (selected_period.equals(getString(R.string.readystagenow))) {
            m = "action";
        } else if (selected_period.equals(getString(R.string.readystage1month))) {
            m = "preparation";
        } else if (selected_period.equals(getString(R.string.readystage2month))) {
            m = "contemplation";
        } else if (selected_period.equals(getString(R.string.readystagenotyet))) {
            m = "precontemplation";
        } else {
            m = "action";
        }

        ArrayList<Bundle> rows = new ArrayList<Bundle>();
        String lang = "en";
        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            lang = "zh-Hant";
        }



        String[] queryPara;
        queryPara = new String[]{ m, lang, Integer.toString( Math.abs(day))};

        // Picks the single message for this stage and language with the largest day not above the
        // current day. With day 10 and rows for days 0, 7 and 14, the row for day 7 is returned.
        String query = "SELECT * FROM message_list2x WHERE stage = ? AND lang = ? AND day <= CAST(? AS integer) ORDER BY day DESC LIMIT 1";
        db.executeQuery(query, queryPara, rows);
        Log.e("selected_period",  selected_period);

        webcontentString = "";
        // Only the three non-action stages on day 0 get a random message; every other case uses
        // the first query row.
        if ((m.equals("preparation") || m.equals("contemplation") || m.equals("precontemplation")) && day == 0) {
            // on day 0 of a planned quit, show a random supporter video
            Random random = new Random();
            // nextInt(5) yields 0 to 4, and each value has a case, so msg and youtubeId are always
            // set in this branch.
            int sentence = random.nextInt(5);
            switch (sentence) {
                case 0:
                    if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).equals(getString(R.string.langchi))) {
                        msg = "葉文輝話你知：\"I believe\"你身邊所有人都\"believe\"，你一定可以做到戒煙達人嘅！";
                    } else {
                        msg = "Barry Ip says, 'I believe... all people around you also believe... that you can successfully quit smoking!'";
                    }
                    youtubeId = "yMdbKNocysA";
                    break;
                case 1:
                    if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).equals(getString(R.string.langchi))) {
                        msg = "梁佑嘉話你知：戒煙雖然唔容易，但一路都會有好多人支持你㗎！加油呀！";
                    } else {
                        msg = "Abella Leung says, " + "'" + "Although it's not easy to quit smoking," + "" + "many people will support you all the way. " + "" + "Keep going!'";
                    }
                    youtubeId = "Cp5JzTNZvSI";
                    break;
                case 2:
                    if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).equals(getString(R.string.langchi))) {
                        msg = "小儀話你知：戒煙雖然唔容易，但你唔係孤軍作戰，有我哋撐你，你一定可以成為戒煙達人！";
                        youtubeId = "c5-2Wkl_n-Q";
                    } else {
                        msg = "Kitty Yuen says, 'Though it is not easy to quit smoking, you are not fighting tobacco alone. With our support, you can surely win!'";
                        youtubeId = "c5-2Wkl_n-Q";
                    }
                    break;
                case 3:
                    if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).equals(getString(R.string.langchi))) {
                        msg = "周秀娜話你知：戒煙雖然唔容易，但你唔係孤軍作戰，有我哋撐你，你一定可以成為戒煙達人！";
                        youtubeId = "YRiBJXL2dLE";
                    } else {
                        msg = "Chrissie Chau says, 'Though it is not easy to quit smoking,you are not fighting tobacco alone. With our support, you can surely win!'";
                        youtubeId = "YRiBJXL2dLE";
                    }
                    break;
                case 4:
                    if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).equals(getString(R.string.langchi))) {
                        msg = "泳兒話你知：戒煙雖然唔容易，但我哋會一路支持你㗎！";
                    } else {
                        msg = "Vincy Chan says, " + "'" + "Quit smoking is not easy, " + "" + "but we will support you all the way through!'";
                    }
                    youtubeId = "r111gNW4qKo";
                    break;
            }
        } else {
            Log.d("robin", m + "-----------------" + day);
            // Expects the query to return a row; if none matches, get(0) on the empty list throws
            // IndexOutOfBoundsException.
            youtubeId = rows.get(0).getString("youtube");
            msg = rows.get(0).getString("message");
            webcontentString = rows.get(0).getString("webcontent");
        }

        // The runnable reads the fields when the button is tapped, not when it is created, so it
        // shows whatever showRemainDay last stored.
        Runnable showVideo = new Runnable() {
            @Override
            public void run() {
                showIntentContent(youtubeId, msg, webcontentString);
            }
        };
        CCMCFunctionButton btnShowEquit = new CCMCFunctionButton();
        btnShowEquit.initWithAction(showintent, showVideo);
        showintent.setOnClickListener(btnShowEquit);
    }

    public void openDatePickerDialog(boolean branchFromPassed, boolean isPreviousTime) {
        CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi));
    }


    /**
     * Opens a date dialog preset to today plus an offset chosen by method, and titles it in the
     * preferred language. Any method other than 1 or 2 leaves the date at today.
     */
    public void callDatePicker(int method) {
        //Method 0: Quit now
        //Method 1: Preparation, one month ahead
        //Method 2: Contemplation, six months ahead

        final Calendar date_now = Calendar.getInstance();
        tmpDecision = method;
        Log.e("hihi", method + "");
        switch (method) {
            case 0:
                break;
            case 1:
                // Calendar clamps to the end of a shorter month, so 31 January plus one month
                // gives the last day of February.
                date_now.add(Calendar.MONTH, 1);
                break;

            case 2:
                date_now.add(Calendar.MONTH, 6);
                break;
        }


        int year = date_now.get(Calendar.YEAR);
        // Calendar months start at 0, which is also what the DatePickerDialog constructor expects,
        // so no conversion is needed.
        int month = date_now.get(Calendar.MONTH);
        int day = date_now.get(Calendar.DAY_OF_MONTH);


        String title;
        String buttonOk;
        String buttonCancel;
        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            title = "定下戒煙吉日";
            buttonOk = "確定";
            buttonCancel = "取消";
        } else {
            title = "Set your quit date";
            buttonOk = "OK";
            buttonCancel = "Cancel";
        }

        // The dialog is built with a null date-set listener, so the picked date reaches onDateSet
        // only through the button listener below.
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), null, year, month, day);


        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
                // The positive button, and any button other than negative, goes into this block;
                // Cancel does nothing.
                if(which!=DialogInterface.BUTTON_NEGATIVE){
                    // read the picked date from the dialog's internal picker
                    try{
                        // Reads the dialog's private mDatePicker field by reflection to get the
                        // picked year, month and day, then passes them to
                        // mDateSetListener.onDateSet.
                        Field mDatePicker=dialog.getClass().getDeclaredField("mDatePicker");
                        mDatePicker.setAccessible(true);
                        DatePicker dPicker = (DatePicker)mDatePicker.get(dialog);
                        mDateSetListener.onDateSet(dPicker,dPicker.getYear(),
                                dPicker.getMonth(),dPicker.getDayOfMonth());
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    // Only the positive button continues to PlanSetup1, and only while
                    // finishedSetup is still false, so a user who has finished setup stays on the
                    // current screen.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        Log.e("Tab1", "Set date");
                        if (!CCMCPreferences.getBoolForKey(m_context, getString(R.string.finishedSetup), false)) {
                            switchLayout("PlanSetup1");
                        }
                    }
                }
            }
        };
        datePickerDialog.setTitle(title);
        // The same listener serves both buttons; it tells them apart by the which argument.
        datePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, buttonOk, listener);
        datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, buttonCancel, listener);



        datePickerDialog.show();
    }
}
