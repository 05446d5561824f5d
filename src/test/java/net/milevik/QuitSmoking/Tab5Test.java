/*
 * Drives the settings tab of a real MainActivity under Robolectric. Each test seeds preferences,
 * calls start to switch to the fourth tab and take Tab5's static instance, and clicks a settings
 * row by index. It then answers the dialogs and pickers that open, and reads back preferences, row
 * labels, the plan form or the web view. Dialogs are reached through Robolectric's record of the
 * latest one shown, so each step reads whatever the previous click opened. Results that arrive
 * later are waited for by polling with short sleeps and looper idles.
 */
package net.milevik.QuitSmoking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.TimePicker;
import java.util.Calendar;
import net.milevik.QuitSmoking.utility.DBHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import ccmc.devices.CCMCPreferences;

/** The settings tab (MainActivity's fourth tab). */
@RunWith(RobolectricTestRunner.class)
public class Tab5Test {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private MainActivity main;
    /**
     * This is set in start from Tab5.instance and is only valid after start. Its content holds the
     * settings rows, mScrollView the plan form, and mWebView the notice page.
     */
    private Tab5 tab;

    @Before
    public void startSdks() throws Exception {
        // Unlike Tab4Test, no plan is seeded here, so each test sets the preferences it reads
        // before calling start.
        AppHost.start(ctx);
        androidx.work.WorkManager.initialize(ctx, new androidx.work.Configuration.Builder().build());
    }

    private String s(int id) {
        return ctx.getString(id);
    }

    private void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The switch to tab index 3 is static, and idling builds the tab's views before
        // Tab5.instance is read.
        MainActivity.changeToTab(3);
        ShadowLooper.idleMainLooper();
        tab = Tab5.instance;
    }

    /** The settings row at index i (0 language, 1 alert time, 2 quit date, 3 plan, 4 reset, 5 notice, 6 version). */
    private TextView row(int i) {
        // Each row's clickable label has the id button; the row's second text, read by text, has
        // the id smalltext.
        return (TextView) tab.content.getChildAt(i).findViewById(R.id.button);
    }

    private void click(View v) {
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private void press(Dialog d, int which) {
        ((AlertDialog) d).getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void pickDate(int daysFromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, daysFromToday);
        pickDate(c);
    }

    private void pickDate(Calendar c) {
        // The latest dialog must be a date picker, or the cast fails with ClassCastException.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is already zero-based, which is the form DatePicker.updateDate expects.
        picker.getDatePicker().updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        press(picker, DialogInterface.BUTTON_POSITIVE);
    }

    /** English relabels the settings rows, the header and the tabs, and keeps the version shown. */
    @Test
    public void languageRelabelsTabsAndHeader() {
        start();
        // The default language shows the version label in Chinese; after English is picked, the
        // same number is shown with the English label.
        assertEquals("版本 4.7.7", row(6).getText().toString());
        // The English option is a view inside row 0 with the id englang. Picking it stores langeng
        // under langprefs, retitles the header, and relabels tab 2 with its English title.
        click(tab.content.getChildAt(0).findViewById(R.id.englang));
        assertEquals(s(R.string.langeng), CCMCPreferences.getStringForKey(ctx, s(R.string.langprefs), ""));
        assertEquals("Settings", MainActivity.title.getText().toString());
        assertEquals("Version 4.7.7", row(6).getText().toString());
        TabWidget tabs = main.findViewById(android.R.id.tabs);
        assertEquals(s(R.string.title_activity_tab3eng), ((TextView) tabs.getChildTabViewAt(2).findViewById(R.id.tv_icon)).getText().toString());
    }

    /** The time picker's own TimePicker, found in the shown dialog. */
    private static TimePicker timePicker(View v) {
        // This is a depth-first search of the dialog's view tree that returns the first TimePicker
        // found, or null. The loop stops at once for views that are not ViewGroups.
        if (v instanceof TimePicker)
            return (TimePicker) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TimePicker t = timePicker(((ViewGroup) v).getChildAt(i));
            if (t != null)
                return t;
        }
        return null;
    }

    /** The alert time row takes a time from the picker and shows it. */
    @Test
    public void alertTimeIsStoredAndShown() throws Exception {
        start();
        // Row 1 first shows a dialog whose neutral button opens the time picker, which then
        // becomes the latest dialog.
        click(row(1));
        press(dialog(), DialogInterface.BUTTON_NEUTRAL);
        Dialog picker = ShadowDialog.getLatestDialog();
        TimePicker time = timePicker(picker.getWindow().getDecorView());
        // setHour takes a 24-hour value, so 18:30 is stored as hour 18 and minute 30.
        time.setHour(18);
        time.setMinute(30);
        press(picker, DialogInterface.BUTTON_POSITIVE);
        assertEquals(18, CCMCPreferences.getIntForKey(ctx, s(R.string.quittimehr), -1));
        assertEquals(30, CCMCPreferences.getIntForKey(ctx, s(R.string.quittimemin), -1));
        // The row shows the 12-hour form of 18:30, but only after a delay. The loop idles and
        // sleeps up to 50 times, about five seconds, and the final assert reports the last text if
        // the update never arrives.
        for (int i = 0; i < 50 && !text(1).equals("下午6:30"); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("下午6:30", text(1));
    }

    private String text(int row) {
        return ((TextView) tab.content.getChildAt(row).findViewById(R.id.smalltext)).getText().toString();
    }

    private String stage() {
        return CCMCPreferences.getStringForKey(ctx, s(R.string.readytoquit), "");
    }

    /** A past quit date is refused; today is taken, sets the "now" stage and opens the calendar. */
    @Test
    public void quitDateInThePastIsRefused() {
        // The starting stage is not-yet, so the test can tell that a refused date leaves it
        // unchanged.
        CCMCPreferences.setStringForKey(ctx, s(R.string.readytoquit), s(R.string.readystagenotyet));
        start();
        click(row(2));
        // Three days ago is refused with the datepicker_error title. Neither the stage nor samyear
        // changes, and samyear still reads its default of 0.
        pickDate(-3);
        assertEquals(s(R.string.datepicker_error), shadowOf(dialog()).getTitle().toString());
        assertEquals(s(R.string.readystagenotyet), stage());
        assertEquals(0, CCMCPreferences.getIntForKey(ctx, "samyear", 0));
        // pickDate casts the latest dialog, so the error's positive button must leave a date
        // picker as the latest dialog.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // Today gives 0 days left, the now stage, today's samday, and samopencalendarnow set to 1,
        // the flag Tab4Test also seeds. Row 2 shows the date as year, month and day, with a
        // one-based month.
        pickDate(0);
        Calendar today = Calendar.getInstance();
        assertEquals(0, CCMCPreferences.getIntForKey(ctx, s(R.string.remainDayToQuit), -1));
        assertEquals(s(R.string.readystagenow), stage());
        assertEquals(today.get(Calendar.DAY_OF_MONTH), CCMCPreferences.getIntForKey(ctx, "samday", -1));
        assertEquals(1, CCMCPreferences.getIntForKey(ctx, "samopencalendarnow", -1));
        assertEquals(String.format("%d年%d月%d日", today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)), text(2));
    }

    /** The stage follows the days to the quit date: up to 30 one month, 31 to 60 two, then three; the calendar opens only on the day. */
    @Test
    public void stageFollowsTheDaysLeft() {
        CCMCPreferences.setStringForKey(ctx, s(R.string.readytoquit), s(R.string.readystagenotyet));
        start();
        // The three dates are 30 days ahead, 31 days ahead and one year ahead, giving the one-,
        // two- and three-month stages. Day 30 is the last day of the first band.
        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);
        Calendar[] dates = {Calendar.getInstance(), Calendar.getInstance(), nextYear};
        dates[0].add(Calendar.DATE, 30);
        dates[1].add(Calendar.DATE, 31);
        int[] stages = {R.string.readystage1month, R.string.readystage2month, R.string.readystage3month};
        // Each date goes through row 2 again, and since none of them is today, samopencalendarnow
        // stays 0.
        for (int i = 0; i < 3; i++) {
            click(row(2));
            pickDate(dates[i]);
            assertEquals(s(stages[i]), stage());
            assertEquals(0, CCMCPreferences.getIntForKey(ctx, "samopencalendarnow", -1));
        }
        // A year ahead is 365 or 366 days, hence a lower bound rather than an exact count.
        assertTrue(CCMCPreferences.getIntForKey(ctx, s(R.string.remainDayToQuit), -1) >= 365);
    }

    /** The award scheme shows the cost of smoking, stores the plan and sends it to the server. */
    @Test
    public void planIsStoredAndSent() throws Exception {
        // The stored plan is 20 a day, a price of 60, a target of 2000, the item bike and 1500
        // saved, so the form opens filled in.
        CCMCPreferences.setStringForKey(ctx, s(R.string.plan_dailySmoke), "20");
        CCMCPreferences.setStringForKey(ctx, s(R.string.plan_price), "60");
        CCMCPreferences.setFloatForKey(ctx, s(R.string.plan_target), 2000f);
        CCMCPreferences.setStringForKey(ctx, s(R.string.plan_item), "bike");
        CCMCPreferences.setFloatForKey(ctx, s(R.string.plan_totalSaved), 1500f);
        start();
        click(row(3));
        // The form is the scroll view's first child, and editText5 shows the price with two
        // decimals.
        View form = tab.mScrollView.getChildAt(0);
        assertEquals("60.00", ((EditText) form.findViewById(R.id.editText5)).getText().toString());
        ((EditText) form.findViewById(R.id.editText1)).setText("10");
        // Changing the daily count recomputes editText6 at once: 10 × 60 ÷ 20 × 365 = 10950.
        assertEquals("HK$ 10950.00", ((EditText) form.findViewById(R.id.editText6)).getText().toString());
        ((EditText) form.findViewById(R.id.editText4)).setText("");
        // With the item field editText4 empty, submit is refused with a message.
        click(form.findViewById(R.id.submit));
        assertEquals("請定下你的戒煙目標！", shadowOf(dialog()).getMessage().toString());
        ((EditText) form.findViewById(R.id.editText4)).setText("camera");
        ((EditText) form.findViewById(R.id.editText3)).setText("1000");
        // With the item camera and 1000 in editText3, submit stores the new daily count and the
        // item.
        click(form.findViewById(R.id.submit));
        assertEquals("10", CCMCPreferences.getStringForKey(ctx, s(R.string.plan_dailySmoke), ""));
        assertEquals("camera", CCMCPreferences.getStringForKey(ctx, s(R.string.plan_item), ""));
        // status stays -1 until the send has finished. The loop polls up to 100 times, about ten
        // seconds, and then expects status 100 and the saved amount reset to 0.
        for (int i = 0; i < 100 && CCMCPreferences.getIntForKey(ctx, s(R.string.status), -1) == -1; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(100, CCMCPreferences.getIntForKey(ctx, s(R.string.status), -1));
        assertEquals(0f, CCMCPreferences.getFloatForKey(ctx, s(R.string.plan_totalSaved), -1), 0);
    }

    /** On a first visit, with no plan stored, the form takes a daily count. */
    @Test
    public void planFormFirstVisitTakesADailyCount() {
        start();
        click(row(3));
        EditText daily = tab.mScrollView.getChildAt(0).findViewById(R.id.editText1);
        daily.setText("10");
        assertEquals("10", daily.getText().toString());
    }

    /** The plan form's number fields take no more digits than its sums read (the target's limit is 999999999). */
    @Test
    public void planFormTakesNineDigitsAtMost() {
        CCMCPreferences.setStringForKey(ctx, s(R.string.plan_dailySmoke), "20");
        CCMCPreferences.setStringForKey(ctx, s(R.string.plan_price), "60");
        CCMCPreferences.setFloatForKey(ctx, s(R.string.plan_target), 2000f);
        start();
        click(row(3));
        View form = tab.mScrollView.getChildAt(0);
        // Each of editText1 to editText3 keeps only the first nine digits of an 11-digit entry as
        // it is set.
        for (int id : new int[] {R.id.editText1, R.id.editText2, R.id.editText3}) {
            EditText field = form.findViewById(id);
            field.setText("12345678901");
            assertEquals("123456789", field.getText().toString());
        }
    }

    /** Resetting all records keeps only the language and empties the calendar records. */
    @Test
    public void resetAllRecordsKeepsTheLanguage() {
        // A language, a plan value, a badge count and one calendar row are set, so the reset's
        // effect on each can be checked.
        CCMCPreferences.setStringForKey(ctx, s(R.string.langprefs), s(R.string.simplangchi));
        CCMCPreferences.setStringForKey(ctx, s(R.string.plan_dailySmoke), "20");
        CCMCPreferences.setIntForKey(ctx, "trophcount", 5);
        new DBHelper(ctx).getWritableDatabase().execSQL("INSERT INTO userrecords (_YEAR,_MONTH,_DAY,_STYPE) VALUES (?,?,?,?)", new Object[] {"2026", "1", "1", "NO"});
        start();
        click(row(4));
        // Confirming the reset dialog clears plan_dailySmoke, so the default "null" comes back. It
        // also sets trophcount to 0, keeps the language, sets samyear and empties userrecords.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(s(R.string.simplangchi), CCMCPreferences.getStringForKey(ctx, s(R.string.langprefs), ""));
        assertEquals("null", CCMCPreferences.getStringForKey(ctx, s(R.string.plan_dailySmoke), "null"));
        assertEquals(0, CCMCPreferences.getIntForKey(ctx, "trophcount", -1));
        assertEquals(2027, CCMCPreferences.getIntForKey(ctx, "samyear", -1));
        Cursor c = new DBHelper(ctx).getReadableDatabase().rawQuery("SELECT * FROM userrecords", null);
        assertEquals(0, c.getCount());
        c.close();
    }

    /** The notice row shows the notice page of the language. */
    @Test
    public void noticeShowsTheLanguagesPage() {
        CCMCPreferences.setStringForKey(ctx, s(R.string.langprefs), s(R.string.langeng));
        start();
        click(row(5));
        // The notice row loads HTML into mWebView through loadDataWithBaseURL, and the shadow
        // keeps the data of the last call. The page itself is the failure message.
        String page = shadowOf(tab.mWebView).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("Notice"));
    }
}
