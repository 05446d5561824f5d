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

public class Tab1_failed2 extends Fragment {

    public ScrollView contentView;
    ImageButton back, showintent, skip;
    String youtubeId, msg, webcontentString;
    int tmpDecision;
    LayoutInflater m_inflater;
    View tempView;
    Context m_context;
    private Activity m_activity;

    public CCMCDatabase db = null;

    /**
     * Fills contentView with the remaining-day layout for the current language. contentView,
     * tempView, m_inflater, back, skip and db must already be set, because each is dereferenced
     * here.
     */
    public void showRemainDay(int pDays) {

        // Cleared first so repeated calls replace the layout instead of stacking copies.
        contentView.removeAllViews();

        LinearLayout layout;

        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            layout = (LinearLayout) m_inflater.inflate(R.layout.c_showremainday, null, false);
            FrameLayout fLayout = (FrameLayout) tempView.findViewById(R.id.outlayout);
            fLayout.setPadding(0, 0, 0, 0);

            RelativeLayout rlayout = (RelativeLayout) tempView.findViewById(R.id.toplayout);
            RelativeLayout.LayoutParams rparams = (RelativeLayout.LayoutParams) rlayout.getLayoutParams();
            rparams.setMargins(0, 0, 0, 0);
            rlayout.setLayoutParams(rparams);

            contentView.addView(layout);
        } else {
            layout = (LinearLayout) m_inflater.inflate(R.layout.c_showremainday_en, null, false);
            FrameLayout fLayout = (FrameLayout) tempView.findViewById(R.id.outlayout);
            fLayout.setPadding(0, 0, 0, 0);

            RelativeLayout rlayout = (RelativeLayout) tempView.findViewById(R.id.toplayout);
            RelativeLayout.LayoutParams rparams = (RelativeLayout.LayoutParams) rlayout.getLayoutParams();
            rparams.setMargins(0, 0, 0, 0);
            rlayout.setLayoutParams(rparams);

            contentView.addView(layout);
        }
        contentView.fullScroll(ScrollView.FOCUS_UP);
        contentView.pageScroll(ScrollView.FOCUS_UP);
        back.setVisibility(View.GONE);
        skip.setVisibility(View.GONE);

        TextView remainDayText = (TextView) layout.findViewById(R.id.remaindayText);
        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            remainDayText.setText("        " + String.format("%d", pDays) + " " + "日");
        } else {
            // Both 0 and 1 take the singular "Day".
            if (pDays == 1 || pDays == 0) {
                remainDayText.setText("        " + String.format("%d", pDays) + " " + "Day");
            } else {
                remainDayText.setText("        " + String.format("%d", pDays) + " " + "Days");
            }
        }

        // 获取字体倍数
        float density = getResources().getConfiguration().fontScale;
        ImageButton imgbut0 = (ImageButton) layout.findViewById(R.id.quitnow);
        String quitNowStr = "Quit Now";

        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            quitNowStr = "立即戒煙";
        }
        imgbut0.setContentDescription(quitNowStr);

        // 若字体放大,放大icon
        if (density > 1.0f) {
            imgbut0.setScaleX(1.2f);
            imgbut0.setScaleY(1.2f);
        } else {
            imgbut0.setScaleX(1.0f);
            imgbut0.setScaleY(1.0f);
        }
        // Set touch button response
        imgbut0.setOnTouchListener(new CCMCHoverButton());

        Runnable r1 = null;

        // A missing readytoquit key yields "null", which matches neither stage. r1 then stays null
        // and the Quit Now button gets no action.
        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.readytoquit), "null").compareTo(getString(R.string.readystage2month)) == 0) {
            r1 = new Runnable() {
                public void run() {
                    callDatePicker(2);
                }
            };

            // One flag covers both stages. Once either stage has created its notification, the
            // other stage never creates one.
            if (CCMCPreferences.getBoolForKey(m_context, getString(R.string.setscheduleAlready), false)) {

            } else {
                createNotification("contemplation");
                // The flag is set only after createNotification, so each later call skips the
                // notification.
                CCMCPreferences.setBoolForKey(m_context, getString(R.string.setscheduleAlready), true);
            }

        } else if (CCMCPreferences.getStringForKey(m_context, getString(R.string.readytoquit), "null").compareTo(getString(R.string.readystage1month)) == 0) {
            r1 = new Runnable() {
                public void run() {
                    callDatePicker(1);
                }
            };

            if (CCMCPreferences.getBoolForKey(m_context, getString(R.string.setscheduleAlready), false)) {

            } else {
                createNotification("preparation");
                CCMCPreferences.setBoolForKey(m_context, getString(R.string.setscheduleAlready), true);
            }
        }
        CCMCFunctionButton fbtn1 = new CCMCFunctionButton();
        fbtn1.initWithAction(imgbut0, r1);
        imgbut0.setOnClickListener(fbtn1);


        ImageButton imgbut1 = (ImageButton) layout.findViewById(R.id.imageButton5);
        // Set touch button response
        imgbut1.setOnTouchListener(new CCMCHoverButton());

        Runnable r2 = new Runnable() {
            public void run() {
                mailQuitSmokeShare();
            }
        };
        CCMCFunctionButton fbtn2 = new CCMCFunctionButton();
        fbtn2.initWithAction(imgbut1, r2);
        imgbut1.setOnClickListener(fbtn2);

        String mailStr = "Mail";

        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            mailStr = "電郵";
        }
        imgbut1.setContentDescription(mailStr);

        // 若字体放大,放大icon
        if (density > 1.0f) {
            imgbut1.setScaleX(1.2f);
            imgbut1.setScaleY(1.2f);
        } else {
            imgbut1.setScaleX(1.0f);
            imgbut1.setScaleY(1.0f);
        }

        showintent = (ImageButton) layout.findViewById(R.id.showintent);

        String showintentStr = "Good news";
        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            showintentStr = "好消息";
        }
        showintent.setContentDescription(showintentStr);

        // 若字体放大,放大icon
        if (density > 1.0f) {
            showintent.setScaleX(1.2f);
            showintent.setScaleY(1.2f);
        } else {
            showintent.setScaleX(1.0f);
            showintent.setScaleY(1.0f);
        }
        // Set touch button response
        showintent.setOnTouchListener(new CCMCHoverButton());

        Log.d("devtrace", "start by 0");
        int remainDays = CCMCPreferences.getIntForKey(m_activity.getApplicationContext(), m_activity.getApplicationContext().getString(R.string.remainDayToQuit), -1);
        String readyStage = CCMCPreferences.getStringForKey(m_activity.getApplicationContext(), m_activity.getApplicationContext().getString(R.string.readytoquit), "");
        // This overwrites the value read two lines up, so remainDays below comes from
        // DayFromConfig. Math.abs also turns the missing-key default -1 into 1, which sends the
        // missing-key case down the database branch.
        remainDays = Math.abs(CCMCPreferences.getIntForKey(m_activity.getApplicationContext(), m_activity.getApplicationContext().getString(R.string.DayFromConfig), -1));

        // Map the stored readiness stage to the stage name used in the message table
        String sqlOption;
        if (readyStage.equals(getString(R.string.readystagenow)) == true) {
            sqlOption = "action";
        } else if (readyStage.equals(getString(R.string.readystage1month)) == true) {
            sqlOption = "preparation";
        } else if (readyStage.equals(getString(R.string.readystage2month)) == true) {
            sqlOption = "contemplation";
        } else if (readyStage.equals(getString(R.string.readystagenotyet)) == true) {
            sqlOption = "precontemplation";
        } else {
            sqlOption = "action";
        }

        // Latest message for this stage and language whose day is not after the given day
        String sql = "SELECT * FROM message_list2x WHERE stage = ? AND lang = ? AND day <= CAST(? AS integer) ORDER BY day DESC LIMIT 1";
        ArrayList<Bundle> userResultArr = new ArrayList<>();

        // These codes must match the lang column values in message_list2x.
        String selectedLang = CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0 ? "zh-Hant" : "en";

        // All query arguments are bound as strings, which is why the SQL casts the day bound to
        // integer before comparing. With rows at days 0, 7 and 30 and remainDays 10, the day 7 row
        // is returned.
        String[] userAttr = new String[]{sqlOption, selectedLang, Integer.toString(Math.abs(remainDays))};

        db.executeQuery(sql, userAttr, userResultArr);

        Log.e("selected_period", readyStage);
        // Cleared on every call because the random branch never sets it, so a value from an
        // earlier call cannot leak into the button.
        webcontentString = "";

        // && binds tighter than ||, so this reads as "stage is action, or remainDays is not 0".
        // The random canned message is used only for the preparation, contemplation and
        // precontemplation stages on day 0.
        if (!sqlOption.equals("preparation") && !sqlOption.equals("contemplation") && !sqlOption.equals("precontemplation") || remainDays != 0) {
            Log.d("devtrace", sqlOption + "-----------------" + remainDays);
            // At least one row must match the stage, language and day bound, or get(0) throws on
            // the empty result list.
            youtubeId = userResultArr.get(0).getString("youtube");
            msg = userResultArr.get(0).getString("message");

            // 是否有特別網頁插播?
            webcontentString = userResultArr.get(0).getString("webcontent");

        } else {
            Random rand = new Random();
            // The bound 5 gives 0 to 4, one per case below. A value with no case would leave msg
            // and youtubeId as they were from before.
            int j = rand.nextInt(5);
            switch (j) {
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
                        msg = "梁佑嘉話你知：戒煙雖然唔容易，但一路都會有好多人支持你\u35ce！加油呀！";
                    } else {
                        msg = "Abella Leung says, 'Although it's not easy to quit smoking," +
                            "many people will support you all the way. Keep going!'";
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
                    if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))
                        .equals(getString(R.string.langchi))) {
                        msg = "周秀娜話你知：戒煙雖然唔容易，但你唔係孤軍作戰，有我哋撐你，你一定可以成為戒煙達人！";
                        youtubeId = "YRiBJXL2dLE";
                    } else {
                        msg = "Chrissie Chau says, 'Though it is not easy to quit smoking,"
                            + "you are not fighting tobacco alone. With our support, you can surely win!'";
                        youtubeId = "YRiBJXL2dLE";
                    }
                    break;
                case 4:
                    if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi))
                        .equals(getString(R.string.langchi))) {
                        msg = "泳兒話你知：戒煙雖然唔容易，但我哋會一路支持你\u35ce！";
                        youtubeId = "r111gNW4qKo";
                    } else {
                        msg = "Vincy Chan says, 'Quit smoking is not easy, but we will support you all the way through!'";
                        youtubeId = "r111gNW4qKo";
                    }
                    break;
            }

        }

        // The fields are read when the button is clicked, not when it is set up. A later
        // showRemainDay call changes what this listener shows.
        Runnable r3 = new Runnable() {
            public void run() {
                showIntentContent(youtubeId, msg, webcontentString);
            }
        };

        CCMCFunctionButton fbtn3 = new CCMCFunctionButton();
        fbtn3.initWithAction(showintent, r3);
        showintent.setOnClickListener(fbtn3);
    }

    /**
     * Opens a quit-date picker preset one month (decision 1) or six months (decision 2) from
     * today, with title and buttons in the chosen language.
     */
    public void callDatePicker(int pDecision) {
        Calendar calendar = Calendar.getInstance();
        tmpDecision = pDecision;
        Log.e("hihi", String.valueOf(pDecision));
        switch (pDecision) {
            case 1:
                // Calendar.add clamps to the end of a shorter month, so Jan 31 plus one month
                // gives Feb 28 or 29.
                calendar.add(Calendar.MONTH, +1);
                break;
            case 2:
                // Decision 2 moves the default date six months ahead. Any decision other than 1 or
                // 2 leaves it at today.
                calendar.add(Calendar.MONTH, +6);
                break;
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar months are 0-based, the same as DatePickerDialog expects, so no adjustment is
        // made here.
        int month = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        String titleStr = "Set your quit date";
        String okStr = "OK";
        String cancelStr = "Cancel";

        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {
            titleStr = "定下戒煙吉日";
            okStr = "確定";
            cancelStr = "取消";
        }
        // No date listener is passed because both buttons are replaced below with xListener, which
        // reports the date itself.
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), null, year, month, dayOfMonth);

        DialogInterface.OnClickListener xListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Any button except Cancel reports the picked date, including OK.
                if (which != DialogInterface.BUTTON_NEGATIVE) {
                    // The dialog has no date listener, so its picker is read through reflection
                    try {
                        // This depends on DatePickerDialog keeping a private field with this exact
                        // name. If the field is absent, the exception is only printed and no date
                        // is reported. The OK branch below still runs.
                        Field field = dialog.getClass().getDeclaredField("mDatePicker");
                        field.setAccessible(true);
                        DatePicker datePicker = (DatePicker) field.get(dialog);
                        mDateSetListener.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());

                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }

                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            Log.e("Tab1", "Set date");
                            // The plan setup screen is opened only until setup is marked finished.
                            // After that, OK just closes the dialog.
                            if (!CCMCPreferences.getBoolForKey(m_context, getString(R.string.finishedSetup), false)) {
                                switchLayout("PlanSetup1");
                            }
                            break;

                        default:
                            break;
                    }
                }
            }
        };

        dialog.setTitle(titleStr);

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, okStr, xListener);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelStr, xListener);
        dialog.show();
    }

    public void openDatePickerDialog(boolean finishSet, boolean netdone) {

        if (CCMCPreferences.getStringForKey(m_context, getString(R.string.langprefs), getString(R.string.langchi)).compareTo(getString(R.string.langchi)) == 0) {

        }

    }
}
