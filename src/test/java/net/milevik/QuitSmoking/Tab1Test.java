package net.milevik.QuitSmoking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import net.milevik.QuitSmoking.utility.DBHelper;
import org.robolectric.shadows.ShadowDialog;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import ccmc.devices.CCMCPreferences;

/** The first tab's jobs, through Tab1_failed2 as MainActivity hosts it. */
@RunWith(RobolectricTestRunner.class)
public class Tab1Test {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private Tab1_failed2 tab;

    @Before
    public void startSdks() throws Exception {
        AppHost.start(ctx);
        // androidx.startup remembers it ran once per process, so WorkManager is started directly.
        androidx.work.WorkManager.initialize(ctx, new androidx.work.Configuration.Builder().build());
        Tab1_failed2.smokeornot = "0";
        Tab1_failed2.skipalert = "0";
        // On a device CCMCLocalNotification's Log.i(tag, null) throws and its catch sets sday to
        // "0" before the first schedule; Robolectric's Log accepts null, so start from that value.
        Tab1_failed2.sday = "0";
    }

    private String s(int id) {
        return ctx.getString(id);
    }

    private void start() {
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        tab = Tab1_failed2.instance;
        assertNotNull(tab);
    }

    private View find(int id) {
        View v = tab.contentView.findViewById(id);
        assertNotNull(v);
        return v;
    }

    private void click(int id) {
        find(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A first run goes from the intro page through the questions to a finished setup. */
    @Test
    public void onboardingFinishesSetup() {
        start();
        click(R.id.aboutbutton);
        click(R.id.yes);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(CCMCPreferences.getBoolForKey(ctx, s(R.string.isSmoker), false));

        click(R.id.q1_next);
        assertEquals("請回答全部問題！", shadowOf(dialog()).getMessage().toString());
        ((EditText) find(R.id.q1_age)).setText("35");
        find(R.id.q1_male).performClick();
        click(R.id.q1_next);
        assertEquals(35, CCMCPreferences.getIntForKey(ctx, s(R.string.age), -1));
        assertEquals("M", CCMCPreferences.getStringForKey(ctx, s(R.string.sex), ""));

        click(R.id.reason3);
        click(R.id.decision_now);
        ((EditText) find(R.id.editText1)).setText("20");
        ((EditText) find(R.id.editText2)).setText("60");
        ((EditText) find(R.id.editText3)).setText("1000");
        ((EditText) find(R.id.editText4)).setText("bike");
        click(R.id.submit);

        assertTrue(CCMCPreferences.getBoolForKey(ctx, s(R.string.finishedSetup), false));
        assertEquals(s(R.string.readystagenow), CCMCPreferences.getStringForKey(ctx, s(R.string.readytoquit), ""));
        assertEquals("20", CCMCPreferences.getStringForKey(ctx, s(R.string.plan_dailySmoke), ""));
        assertEquals(1000f, CCMCPreferences.getFloatForKey(ctx, s(R.string.plan_target), 0), 0);
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), CCMCPreferences.getIntForKey(ctx, s(R.string.quityear), -1));
        // the progress counter and the calendar tab count from the same quit moment
        assertEquals(moment(s(R.string.quityear), s(R.string.quitmonth), s(R.string.quitday), s(R.string.quithour), s(R.string.quitmin)),
                moment("samyear", "sammonth", "samday", "samhour", "sammin"));
        assertEquals(View.VISIBLE, MainActivity.headerview.getVisibility());
        assertEquals("$0.00", ((TextView) find(R.id.moneyalex)).getText().toString());

        // The registration goes to the back-end stub, and the id it returns is kept as userid.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && CCMCPreferences.getStringForKey(ctx, s(R.string.userid), "").isEmpty()) {
            ShadowLooper.idleMainLooper();
        }
        assertTrue(CCMCPreferences.getStringForKey(ctx, s(R.string.userid), "").matches("\\d+"));
    }
    private String moment(String... keys) {
        String m = "";
        for (String k : keys) m += CCMCPreferences.getIntForKey(ctx, k, -1) + " ";
        return m;
    }

    /** A finished smoker set-up with the quit date daysAgo days back, as counted up to today. */
    private void quitter(int daysAgo, int countedDays) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -daysAgo);
        CCMCPreferences.setBoolForKey(ctx, s(R.string.finishedSetup), true);
        CCMCPreferences.setBoolForKey(ctx, s(R.string.isSmoker), true);
        CCMCPreferences.setStringForKey(ctx, s(R.string.readytoquit), s(R.string.readystagenow));
        CCMCPreferences.setIntForKey(ctx, s(R.string.quityear), c.get(Calendar.YEAR));
        CCMCPreferences.setIntForKey(ctx, s(R.string.quitmonth), c.get(Calendar.MONTH) + 1);
        CCMCPreferences.setIntForKey(ctx, s(R.string.quitday), c.get(Calendar.DAY_OF_MONTH));
        CCMCPreferences.setIntForKey(ctx, s(R.string.remainDayCount), -countedDays);
        CCMCPreferences.setStringForKey(ctx, s(R.string.plan_dailySmoke), "20");
        CCMCPreferences.setStringForKey(ctx, s(R.string.plan_price), "60");
        CCMCPreferences.setFloatForKey(ctx, s(R.string.plan_target), 1000f);
        CCMCPreferences.setFloatForKey(ctx, s(R.string.plan_totalSaved), 100f);
        CCMCPreferences.setFloatForKey(ctx, s(R.string.plan_totalSaved_bk), 100f);
    }

    private float saved() {
        return CCMCPreferences.getFloatForKey(ctx, s(R.string.plan_totalSaved), -1);
    }

    private String todaysRecord() {
        Calendar c = Calendar.getInstance();
        Cursor cur = new DBHelper(ctx).getReadableDatabase().rawQuery(
                "SELECT _STYPE FROM userrecords WHERE _YEAR=? AND _MONTH=? AND _DAY=?",
                new String[] {"" + c.get(Calendar.YEAR), "" + (c.get(Calendar.MONTH) + 1), "" + c.get(Calendar.DAY_OF_MONTH)});
        String r = cur.moveToFirst() ? cur.getString(0) : null;
        cur.close();
        return r;
    }

    private String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    private void pickDate(int daysFromToday) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, daysFromToday);
        picker.getDatePicker().updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The countdown's Quit Now refuses a past quit date and takes a later one. */
    @Test
    public void quitDateInThePastIsRefused() {
        quitter(-10, -10);
        CCMCPreferences.setStringForKey(ctx, s(R.string.readytoquit), s(R.string.readystage1month));
        start();
        assertEquals("        10 日", text(R.id.remaindayText));
        assertTrue(CCMCPreferences.getBoolForKey(ctx, s(R.string.setscheduleAlready), false));

        click(R.id.quitnow);
        pickDate(-3);
        assertEquals(s(R.string.datepicker_error), shadowOf(dialog()).getTitle().toString());
        assertEquals(10, CCMCPreferences.getIntForKey(ctx, s(R.string.remainDayToQuit), -1));

        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        pickDate(20);
        assertEquals(20, CCMCPreferences.getIntForKey(ctx, s(R.string.remainDayToQuit), -1));
        assertEquals("        20 日", text(R.id.remaindayText));
    }

    /** A smoker not ready yet, on the quit decision page that the good-news page leads to. */
    private void decisionFromGoodNews() {
        CCMCPreferences.setBoolForKey(ctx, s(R.string.finishedSetup), true);
        CCMCPreferences.setStringForKey(ctx, s(R.string.readytoquit), s(R.string.readystagenotyet));
        start();
        tab.back.performClick();
        ShadowLooper.idleMainLooper();
        click(R.id.page_button);
    }

    /** A smoker not ready yet quits now from the good-news page; the day's messages are scheduled. */
    @Test
    public void quitNowFromGoodNews() throws Exception {
        decisionFromGoodNews();
        click(R.id.decision_now);

        assertEquals(s(R.string.readystagenow), CCMCPreferences.getStringForKey(ctx, s(R.string.readytoquit), ""));
        assertEquals(0, CCMCPreferences.getIntForKey(ctx, s(R.string.remainDayToQuit), -1));
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), CCMCPreferences.getIntForKey(ctx, s(R.string.quitday), -1));
        assertNotNull(find(R.id.nosmoke));
        assertTrue(androidx.work.WorkManager.getInstance(ctx).getWorkInfosByTag(worker.class.getName()).get().size() > 0);
    }

    /** A quit date a month ahead keeps the calendar tab on its placeholder until that day. */
    @Test
    public void quitDateAheadKeepsTheCalendarClosed() {
        // as LoadingActivity's check leaves it before a quit date is stored
        CCMCPreferences.setIntForKey(ctx, "samopencalendarnow", 1);
        decisionFromGoodNews();
        click(R.id.decision_1month);
        pickDate(12);
        assertEquals(12, CCMCPreferences.getIntForKey(ctx, s(R.string.remainDayToQuit), -1));
        MainActivity.changeToTab(1);
        ShadowLooper.idleMainLooper();
        // the calendar's header picture is set only when the calendar opens
        assertNull(((ImageView) tab.getActivity().findViewById(R.id.imageView1calendarpage)).getDrawable());
    }

    /** After quitting now the progress page counts the time since the quit moment. */
    @Test
    public void counterShowsTheTimeSinceQuitting() throws Exception {
        // The test runs where it is 12:xx now, the hour that a 12-hour reading takes for midnight.
        TimeZone zone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - utcHour)));
        try {
            decisionFromGoodNews();
            click(R.id.decision_now);
            // Off the UI thread a change is not redrawn (and every other one throws).
            final List<String> shown = new ArrayList<>();
            ((TextView) find(R.id.time_view)).addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence t, int start, int count, int after) {}
                public void onTextChanged(CharSequence t, int start, int before, int count) {
                    shown.add(Looper.myLooper() == Looper.getMainLooper() ? t.toString() : "set off the UI thread");
                }
                public void afterTextChanged(Editable e) {}
            });
            for (int i = 0; i < 30 && shown.isEmpty(); i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(shown.get(0), shown.get(0).startsWith("00:0"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Progress shows the saving against the target and offers a new goal once it is reached. */
    @Test
    public void savingTargetReachedOffersNewGoal() {
        quitter(5, 5);
        CCMCPreferences.setFloatForKey(ctx, s(R.string.plan_totalSaved), 1500f);
        start();
        assertEquals("$1500.00", text(R.id.moneyalex));
        assertEquals("$0.00", text(R.id.targetMoney));
        assertEquals(100, ((ProgressBar) find(R.id.savingbar)).getProgress());

        assertEquals("恭喜你！", shadowOf(dialog()).getTitle().toString());
    }

    /** "Did not smoke today" adds one day's saving and records NO. */
    @Test
    public void didNotSmokeAddsTheDaysSaving() {
        quitter(5, 5);
        start();
        click(R.id.nosmoke);
        assertEquals(160f, saved(), 0.001);
        assertEquals("1", CCMCPreferences.getStringForKey(ctx, s(R.string.smokeornot), ""));
        assertEquals("NO", todaysRecord());
    }

    /** "Smoked today" counts the sticks not smoked, restarts the quit date and records YES. */
    @Test
    public void smokedTodayResetsTheQuitDate() {
        quitter(5, 5);
        int oldDay = CCMCPreferences.getIntForKey(ctx, s(R.string.quitday), -1);
        start();
        click(R.id.havesmoke);
        AlertDialog ask = dialog();
        ((EditText) shadowOf(ask).getView()).setText("5");
        press(ask, DialogInterface.BUTTON_NEUTRAL);

        assertEquals(145f, saved(), 0.001);
        assertEquals("2", CCMCPreferences.getStringForKey(ctx, s(R.string.smokeornot), ""));
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), CCMCPreferences.getIntForKey(ctx, s(R.string.quitday), -1));
        assertEquals(oldDay, CCMCPreferences.getIntForKey(ctx, s(R.string.quitday_bk), -1));
        assertEquals(0, CCMCPreferences.getIntForKey(ctx, s(R.string.remainDayToQuit), -1));
        assertEquals("YES", todaysRecord());
    }

    /** On day 91 the follow-up survey opens and leads to the opinion page. */
    @Test
    public void day91SurveyLeadsToOpinionPage() {
        quitter(91, 90);
        start();
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        press(dialog(), DialogInterface.BUTTON_NEUTRAL);
        click(R.id.page_button);
        assertEquals("請回答全部問題！", shadowOf(dialog()).getMessage().toString());

        click(R.id.survey_score4);
        click(R.id.page_button);
        assertNotNull(find(R.id.moneyalex));
    }

    /** The health index lists the changes reached since the quit date. */
    @Test
    public void healthIndexShowsReachedChanges() {
        quitter(20, 20);
        start();
        click(R.id.healthIndex);
        String page = text(R.id.page_text);
        assertTrue(page.startsWith("你已戒煙 20 天"));
        assertTrue(page.contains("✔ 2至12星期"));
        assertTrue(page.contains("○ 1至9個月"));
        tab.back.performClick();
        assertNotNull(find(R.id.moneyalex));
    }

    /** A new day credits the uncounted days and clears yesterday's answer. */
    @Test
    public void newDayCreditsUncountedDays() {
        quitter(3, 1);
        CCMCPreferences.setStringForKey(ctx, s(R.string.smokeornot), "1");
        CCMCPreferences.setIntForKey(ctx, "trophcount", 5);
        start();
        assertEquals(160f, saved(), 0.001);
        assertEquals("0", Tab1_failed2.smokeornot);
        assertEquals(0, CCMCPreferences.getIntForKey(ctx, "trophcount", -1));
        assertEquals(-3, CCMCPreferences.getIntForKey(ctx, s(R.string.remainDayCount), 0));
        assertEquals("        3  天", text(R.id.pday));
    }
}
