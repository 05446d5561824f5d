/*
 * Drives the calendar tab through a real MainActivity under Robolectric and checks what ends up in
 * the preferences and in the userrecords table. Each test seeds preferences in startSdks, adds
 * past rows through records when it needs them, and then calls start to open the second tab. The
 * helpers find a day's cell by date, read the drawable its icon was loaded from, tap it, and press
 * dialog buttons or popup views. After every action they idle the main looper so that posted work
 * runs before the asserts.
 */
package net.milevik.QuitSmoking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import net.milevik.QuitSmoking.utility.DBHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import ccmc.devices.CCMCPreferences;

/** The calendar tab's jobs, through Tab4 as MainActivity's second tab. */
@RunWith(RobolectricTestRunner.class)
public class Tab4Test {
    /**
     * Robolectric's application context, shared by the preference helper, the database helper and
     * the string lookups.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private View page;

    @Before
    public void startSdks() throws Exception {
        AppHost.start(ctx);
        androidx.work.WorkManager.initialize(ctx, new androidx.work.Configuration.Builder().build());
        // Set before each test so that a value an earlier test left in this static field does not
        // carry over.
        Tab1_failed2.smokeornot = "0";
        // The settings tab's quit date has passed: it opens the calendar and sets the start time.
        CCMCPreferences.setIntForKey(ctx, "samopencalendarnow", 1);
        CCMCPreferences.setIntForKey(ctx, "samyear", 2020);
        CCMCPreferences.setIntForKey(ctx, "sammonth", 1);
        CCMCPreferences.setIntForKey(ctx, "samday", 1);
        // These plan values feed the sums checked later: 60 over 20 sticks is 3 per stick, and the
        // target starts at 1000.
        CCMCPreferences.setStringForKey(ctx, s(R.string.plan_dailySmoke), "20");
        CCMCPreferences.setStringForKey(ctx, s(R.string.plan_price), "60");
        CCMCPreferences.setFloatForKey(ctx, s(R.string.plan_target), 1000f);
    }

    /**
     * The preference keys are themselves string resources, so each key is resolved through the
     * context.
     */
    private String s(int id) {
        return ctx.getString(id);
    }

    /** MainActivity with its second tab, Tab4, selected. */
    private void start() {
        // setup() takes the activity through create, start and resume. Idling before and after the
        // static tab switch lets posted work finish, so realtabcontent then holds Tab4's views.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        MainActivity.changeToTab(1);
        ShadowLooper.idleMainLooper();
        page = main.findViewById(R.id.realtabcontent);
    }

    private static Calendar day(int fromToday) {
        // This is today shifted by whole days, keeping the current time of day; negative values
        // give past days.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, fromToday);
        return c;
    }

    /** One row per day from the oldest, written as Tab4.add writes them. */
    private void records(String... types) {
        // Each day gets one row in each table: userrecordstest stores a single date string, and
        // userrecords stores year, month and day as separate strings.
        SQLiteDatabase db = new DBHelper(ctx).getWritableDatabase();
        for (int i = 0; i < types.length; i++) {
            // Days run from types.length days ago up to yesterday, so today is never recorded;
            // records("YES", "NO") writes YES two days ago and NO yesterday.
            Calendar c = day(i - types.length);
            ContentValues v = new ContentValues();
            // The time part is literal text in the pattern, so every row is stamped at midnight
            // whatever the current time is.
            v.put("_DATE", new SimpleDateFormat("yyyy-MM-dd'T'00:00:00'Z'").format(c.getTime()));
            v.put("_STYPE", types[i]);
            db.insert("userrecordstest", null, v);
            v = new ContentValues();
            v.put("_YEAR", "" + c.get(Calendar.YEAR));
            // Calendar months start at 0, so one is added to store months as 1 to 12, the same
            // form record queries with.
            v.put("_MONTH", "" + (c.get(Calendar.MONTH) + 1));
            v.put("_DAY", "" + c.get(Calendar.DAY_OF_MONTH));
            v.put("_STYPE", types[i]);
            db.insert("userrecords", null, v);
        }
    }

    private String record(int fromToday) {
        Calendar c = day(fromToday);
        // The lookup matches on the three string columns. It returns null when the day has no row,
        // and the first row's type when several match.
        Cursor cur = new DBHelper(ctx).getReadableDatabase().rawQuery(
                "SELECT _STYPE FROM userrecords WHERE _YEAR=? AND _MONTH=? AND _DAY=?",
                new String[] {"" + c.get(Calendar.YEAR), "" + (c.get(Calendar.MONTH) + 1), "" + c.get(Calendar.DAY_OF_MONTH)});
        String r = cur.moveToFirst() ? cur.getString(0) : null;
        cur.close();
        return r;
    }

    /** The day's cell in the calendar page of its own month (each page also shows days of the months beside it). */
    private View cell(int fromToday) {
        // Dates are compared as yyyyMMdd text: the first six characters select the page's month,
        // and all eight select the day.
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        String want = f.format(day(fromToday).getTime());
        ViewGroup pages = page.findViewById(R.id.calendarViewPager);
        for (int p = 0; p < pages.getChildCount(); p++) {
            GridView g = (GridView) pages.getChildAt(p);
            // Position 15 is used as a probe inside the page's own month, because the ends of each
            // grid hold neighbouring months' days that would match the wrong page.
            if (!f.format(g.getItemAtPosition(15)).startsWith(want.substring(0, 6))) continue;
            // Only children that have been laid out are searched, and a child's index is taken to
            // be its adapter position.
            for (int i = 0; i < g.getChildCount(); i++) {
                if (f.format(g.getItemAtPosition(i)).equals(want)) return g.getChildAt(i);
            }
        }
        // If no cell matches, the test fails with the wanted date as the message.
        throw new AssertionError(want);
    }

    private int mark(int fromToday) {
        Drawable d = ((ImageView) cell(fromToday).findViewById(R.id.dayIcon)).getDrawable();
        // A cell without an icon gives 0. Otherwise the shadow reports the resource id the
        // drawable was loaded from, which is why tests compare against R.drawable ids.
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }

    private void tapDay(int fromToday) {
        View v = cell(fromToday);
        GridView g = (GridView) v.getParent();
        // The click goes through the grid's item listener as a user tap would, and idling then
        // runs any dialog or popup it posts.
        g.performItemClick(v, g.indexOfChild(v), 0);
        ShadowLooper.idleMainLooper();
    }

    private AlertDialog dialog() {
        // Robolectric keeps the most recent alert dialog, so each call sees the one the last
        // action opened.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    private PopupWindow popup() {
        // This returns null when no popup has been created in the test, which
        // streakEnablesBadgesUpToItsLength relies on.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private void click(View root, int id) {
        root.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The calendar marks each recorded day, smoked or not, and a recorded day cannot be changed. */
    @Test
    public void calendarMarksRecordedDays() {
        // With YES two days ago and NO yesterday, the smoked day shows s5, the smoke-free day
        // shows s6, and unrecorded today shows no icon.
        records("YES", "NO");
        start();
        assertEquals(R.drawable.s5, mark(-2));
        assertEquals(R.drawable.s6, mark(-1));
        assertEquals(0, mark(0));
        tapDay(-1);
        assertEquals("不可修改", shadowOf(dialog()).getMessage().toString());
    }

    /** Only today opens the record popup; "smoked" takes the stick count and restarts the quit date. */
    @Test
    public void smokedTodayRecordsTheSticks() {
        // quitday holds a day of the month; the value 9 is set so the test can check it is copied
        // into quitday_bk when the user smokes.
        CCMCPreferences.setIntForKey(ctx, s(R.string.quitday), 9);
        start();
        // Yesterday is not today, so only a message dialog appears; its positive button clears it
        // before today is tapped.
        tapDay(-1);
        assertEquals("尚未到你的戒煙吉日，因此未能記錄你的吸煙情況。如欲使用此功能，請到「設定」更改戒煙吉日。", shadowOf(dialog()).getMessage().toString());
        press(dialog(), DialogInterface.BUTTON_POSITIVE);

        tapDay(0);
        // butOne is the smoked choice. It asks for the count in a dialog whose whole view is the
        // EditText.
        click(popup().getContentView(), R.id.layout_popup_butOne);
        AlertDialog ask = dialog();
        ((EditText) shadowOf(ask).getView()).setText("5");
        ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();

        // Five sticks at 3 each cost 15, so the day saves 60 - 15 = 45 and the target falls from
        // 1000 to 955. smokeornot becomes "2", and the quit day restarts from today's day of the
        // month.
        assertEquals("YES", record(0));
        assertEquals(955f, CCMCPreferences.getFloatForKey(ctx, s(R.string.plan_target), 0), 0.001);
        assertEquals(45f, CCMCPreferences.getFloatForKey(ctx, "dailysave", 0), 0.001);
        assertEquals("2", CCMCPreferences.getStringForKey(ctx, s(R.string.smokeornot), ""));
        assertEquals(9, CCMCPreferences.getIntForKey(ctx, s(R.string.quitday_bk), -1));
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), CCMCPreferences.getIntForKey(ctx, s(R.string.quitday), -1));
    }

    /** The stick count is 1 to 5 digits: a sixth digit is not taken and an empty count is refused. */
    @Test
    public void stickCountMustBeOneToFiveDigits() {
        start();
        tapDay(0);
        click(popup().getContentView(), R.id.layout_popup_butOne);
        AlertDialog ask = dialog();
        EditText count = (EditText) shadowOf(ask).getView();
        // The field's filter cuts the text to five characters as it is set, so the sixth digit is
        // dropped.
        count.setText("123456");
        assertEquals("12345", count.getText().toString());
        count.setText("");
        // An empty count is refused with a message, and no row is written for today.
        press(ask, DialogInterface.BUTTON_NEUTRAL);
        assertEquals("數量不可為0。", shadowOf(dialog()).getMessage().toString());
        assertNull(record(0));
    }

    /** "Did not smoke" adds the day's saving, and a streak reaching a threshold pops its badge. */
    @Test
    public void didNotSmokeTodayExtendsTheStreak() {
        // Yesterday is already smoke-free, so recording today makes two such days in a row.
        records("NO");
        start();
        tapDay(0);
        // butTwo is the did-not-smoke choice, and the following dialog's positive button confirms
        // it.
        click(popup().getContentView(), R.id.layout_popup_butTwo);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);

        assertEquals("NO", record(0));
        // A smoke-free day saves the full daily 60, taking the target from 1000 to 940, and
        // smokeornot becomes "1".
        assertEquals(940f, CCMCPreferences.getFloatForKey(ctx, s(R.string.plan_target), 0), 0.001);
        assertEquals(60f, CCMCPreferences.getFloatForKey(ctx, "dailysave", 0), 0.001);
        assertEquals("1", CCMCPreferences.getStringForKey(ctx, s(R.string.smokeornot), ""));
        // The popup now showing is a badge, recognised by its share button.
        assertTrue(popup().isShowing());
        assertNotNull(popup().getContentView().findViewById(R.id.sharesocial));
    }

    /** The streak counts the days since the last smoked one; badges up to that many days open. */
    @Test
    public void streakEnablesBadgesUpToItsLength() {
        // The days from six before today run NO, YES, then four NO days up to yesterday, a streak
        // of four since the smoked day. The view tags show troph3 enabled and troph4 not.
        records("NO", "YES", "NO", "NO", "NO", "NO");
        start();
        assertEquals("enable", page.findViewById(R.id.troph3).getTag());
        assertEquals("disable", page.findViewById(R.id.troph4).getTag());

        // A disabled badge opens nothing, so no popup exists yet; the enabled one then shows its
        // popup.
        click(page, R.id.troph4);
        assertNull(popup());
        click(page, R.id.troph3);
        assertTrue(popup().isShowing());
    }

    /** A badge's share button sends its image through the chooser. */
    @Test
    public void badgeIsSharedThroughTheChooser() {
        records("NO");
        start();
        // The device's media store takes the image: here a stream for the first row inserted.
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        // Robolectric's resolver hands this stream to any caller opening an output stream on that
        // Uri, so the image bytes the app writes land in stored.
        shadowOf(main.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), stored);
        click(page, R.id.troph1);
        click(popup().getContentView(), R.id.sharesocial);

        // The chooser wraps the ACTION_SEND intent as EXTRA_INTENT, and its stream extra must be
        // the same media store Uri the image was written to.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // Something must have been written for the image, and the badge popup must be dismissed
        // after sharing.
        assertTrue(stored.size() > 0);
        assertFalse(popup().isShowing());
    }
}
