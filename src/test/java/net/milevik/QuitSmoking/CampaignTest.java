/*
 * Drives the NRT trial-pack and ear-points campaign screens under Robolectric, step by step,
 * against the back-end stub. Each test builds an intro or scan screen, taps its scan control, and
 * feeds a scanner result back through onActivityResult. It then opens each next page from the
 * intent the previous screen started. AsyncTasks wait in a paused executor until runTasks, so
 * every step that talks to the server must be followed by runTasks before its outcome is asserted.
 * Tests that redeem set their own ANDROID_ID, so one test's redemptions do not feed another test's
 * checks.
 */
package net.milevik.QuitSmoking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.zxing.client.android.Intents;

import java.math.BigInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import ccmc.devices.CCMCPreferences;

/** The campaign screens: NRT trial pack and ear-points patch. Their requests go to the back-end stub (stubs/) that the build starts. */
@RunWith(RobolectricTestRunner.class)
public class CampaignTest {
    /**
     * Holds every AsyncTask the screens submit until runAll is called, so tests decide exactly
     * when server requests happen.
     */
    private final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void setUp() {
        // Default device id for tests that never redeem; redeeming tests overwrite it before
        // building any screen.
        device("campaign-test");
        // Installed before each test so tasks queue in this test's executor, not the previous
        // one's.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /** Runs the screens' AsyncTasks, then what they post back to the main thread. */
    private void runTasks() {
        // Background first, then the main looper: onPostExecute and other posted results are only
        // delivered by idle, so swapping the order would leave the screens' replies unapplied.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The check part the app's own check accepts: its md5 of the data XOR the key it uses. */
    private static String check(String md5) {
        // Parses the md5 hex and the key hex as non-negative BigIntegers, XORs them and prints hex
        // without leading zeros. Passing the md5 of a different data string gives a check the
        // app's comparison rejects.
        return new BigInteger(md5, 16).xor(new BigInteger("48491365681074318254", 16)).toString(16);
    }

    /** What zxing hands back to onActivityResult for a scan. */
    private static Intent scanned(String contents) {
        // Only the scan text is set; format and other scan extras are absent.
        return new Intent().putExtra(Intents.Scan.RESULT, contents);
    }

    private static void device(String uuid) {
        // The screens read this secure setting as the device identity they send to the stub.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, uuid);
    }

    /** Taps the scan control of WarningPack or WarningPackEarpoints and returns what the server reply starts. */
    private Intent tapScan(Activity pack) {
        // The click sends the server check on a background task, so the screen starts nothing
        // until runTasks.
        pack.findViewById(R.id.immediatescan).performClick();
        runTasks();
        // Returns either the scanner or a result page carrying an event or period extra, and
        // consumes it from the shadow's queue; null if nothing was started.
        return shadowOf(pack).getNextStartedActivity();
    }

    /** Opens a result page as started, lets it post the code, and opens the page it restarts with. */
    private <T extends Activity> T redeem(Class<T> page, Intent started) {
        // The first page, built from the scan intent, posts the code to the stub and then restarts
        // itself with the reply.
        T posting = Robolectric.buildActivity(page, started).setup().get();
        runTasks();
        // The second build reads the stored state, so its text fields show the redemption outcome
        // that tests assert.
        T shown = Robolectric.buildActivity(page, shadowOf(posting).getNextStartedActivity()).setup().get();
        runTasks();
        return shown;
    }

    private static String text(Activity page, int id) {
        // Assumes the id names a TextView; any other view type throws ClassCastException.
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The NRT result page as WarningPack starts it for a first scan. */
    private static Intent nrtScan(String code, String reference) {
        // Extras as WarningPack sets them for a first scan: origin "warnpack", period "ok",
        // current code type "P", and previousscan "0" for no earlier redemption.
        return new Intent(RuntimeEnvironment.getApplication(), GetQuitSmokingPackageActivity.class)
                .putExtra("codecontent", code).putExtra("randomcode", reference).putExtra("activity", "warnpack").putExtra("period", "ok")
                .putExtra("currentqrcode", "P").putExtra("previousscan", "0");
    }

    @Test
    public void nrtEligibilityContinueOpensTheContraindications() {
        WarningPackFirst first = Robolectric.buildActivity(WarningPackFirst.class).setup().get();
        first.findViewById(R.id.imageView12).performClick();
        // Continuing from the eligibility page opens the contraindications screen and finishes the
        // first page, so Back does not return to it.
        assertEquals(WarningPack.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());
    }

    @Test
    public void nrtResultPageRefusesACodeWithAWrongCheck() {
        // The data says P001 but the check is computed over P002, so only the check part is wrong.
        Intent intent = nrtScan("P001&Test&TestPharmacy%" + check(GetQuitSmokingPackageActivity.md5("P002&Test&TestPharmacy")), "ABC123");
        GetQuitSmokingPackageActivity page = Robolectric.buildActivity(GetQuitSmokingPackageActivity.class, intent).setup().get();
        runTasks();
        assertEquals("二維碼錯碼", text(page, R.id.tv_qr_message));
    }

    @Test
    public void earPointsScanRefusesACodeWithAWrongCheckOrEvent() {
        String data = "E001%TestClinic%Test";
        // Two codes per run. The first has a check taken from other data but event B2. The second
        // has a correct check but event B1. Each must get the error message.
        for (String code : new String[] {data + "%" + check(GetEarppointsPackageActivity.md5("E002%TestClinic%Test")) + "%B2", data + "%" + check(GetEarppointsPackageActivity.md5(data)) + "%B1"}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetEarppointsPackageActivity.class)
                    .putExtra("codecontent", code).putExtra("randomcode", "ABC123").putExtra("activity", "warnpack").putExtra("period", "ok");
            GetEarppointsPackageActivity page = Robolectric.buildActivity(GetEarppointsPackageActivity.class, intent).setup().get();
            runTasks();
            assertEquals("二維碼錯碼", text(page, R.id.tv_qr_message));
        }
    }

    @Test
    public void nrtFirstScanIsRedeemedAndShowsItsReference() {
        // A fresh device id means the stub holds no earlier redemption, so the tap opens the
        // scanner rather than a result page.
        device("campaign-nrt-first");
        WarningPack pack = Robolectric.buildActivity(WarningPack.class).setup().get();
        Intent scanner = tapScan(pack);
        assertEquals(CaptureActivityPortrait.class.getName(), scanner.getComponent().getClassName());

        String code = "P001&Test&TestPharmacy";
        // The NRT format joins fields with '&' and appends the check after '%'.
        code += "%" + check(GetQuitSmokingPackageActivity.md5(code));
        shadowOf(pack).receiveResult(scanner, Activity.RESULT_OK, scanned(code));
        Intent started = shadowOf(pack).getNextStartedActivity();
        GetQuitSmokingPackageActivity page = redeem(GetQuitSmokingPackageActivity.class, started);
        assertEquals("你已領取戒煙藥物試用裝", text(page, R.id.tv_qr_message));
        // The reference shown is the randomcode WarningPack generated and put on the intent it
        // started.
        assertEquals("參考編號:" + started.getStringExtra("randomcode"), text(page, R.id.tv_qr_read_refnumber));
    }

    @Test
    public void nrtFirstScanOnANewDeviceStartsOneScanner() {
        device("campaign-nrt-one-scanner");
        WarningPack pack = Robolectric.buildActivity(WarningPack.class).setup().get();
        assertEquals(CaptureActivityPortrait.class.getName(), tapScan(pack).getComponent().getClassName());
        // Only one start is queued, so a single tap never opens a second scanner.
        assertNull(shadowOf(pack).getNextStartedActivity());
    }

    @Test
    public void nrtScanOfANonPackCodeSaysInvalid() {
        device("campaign-nrt-invalid");
        WarningPack pack = Robolectric.buildActivity(WarningPack.class).setup().get();
        // A string that is not a pack code still reaches the result page, which rejects it on its
        // own.
        shadowOf(pack).receiveResult(tapScan(pack), Activity.RESULT_OK, scanned("HELLO-NOT-A-PACK"));
        GetQuitSmokingPackageActivity page = Robolectric.buildActivity(GetQuitSmokingPackageActivity.class, shadowOf(pack).getNextStartedActivity()).setup().get();
        runTasks();
        assertEquals("二維碼錯碼", text(page, R.id.tv_qr_message));
    }

    @Test
    public void earPointsCodeOnTheNrtPageLeadsToTheEarPointsPage() {
        device("campaign-nrt-earpoints");
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        // Simplified Chinese is selected so the hint dialog uses its simplified text.
        CCMCPreferences.setStringForKey(ctx, ctx.getString(R.string.langprefs), ctx.getString(R.string.simplangchi));
        WarningPack pack = Robolectric.buildActivity(WarningPack.class).setup().get();
        // The check part here is not built with check, yet the NRT screen still answers with the
        // ear-points hint.
        shadowOf(pack).receiveResult(tapScan(pack), Activity.RESULT_OK, scanned("E001%TestClinic%Test%0%B2"));
        AlertDialog hint = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("请开启中医戒烟耳穴贴页面。", message(hint));
        hint.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog button's handler posts the start, so the looper must idle before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WarningPackFirstEarpoints.class.getName(), shadowOf(pack).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nrtAfterOnePackSaysNotYetAndAfterTwoMax2() throws Exception {
        device("campaign-nrt-twice");
        String code = "P002&Test&TestPharmacy";
        code += "%" + check(GetQuitSmokingPackageActivity.md5(code));
        // First redemption on this device, reference REF001.
        redeem(GetQuitSmokingPackageActivity.class, nrtScan(code, "REF001"));

        // Tapping scan right after a redemption yields a timenotyet result page instead of the
        // scanner.
        Intent notYet = tapScan(Robolectric.buildActivity(WarningPack.class).setup().get());
        assertEquals("timenotyet", notYet.getStringExtra("event"));
        GetQuitSmokingPackageActivity page = Robolectric.buildActivity(GetQuitSmokingPackageActivity.class, notYet).setup().get();
        runTasks();
        assertEquals("你曾經取戒煙藥物試用裝", text(page, R.id.tv_qr_message));
        // Moves the stub's clock two days on; the NRT screen still says not yet, so its wait is
        // longer than two days.
        MainShellTest.stub("/stub?days=2");
        try {
            assertEquals("timenotyet", tapScan(Robolectric.buildActivity(WarningPack.class).setup().get()).getStringExtra("event"));
        } finally {
            // Moves the stub's clock back by the same two days even if the assertion fails, so
            // later checks see the unshifted clock.
            MainShellTest.stub("/stub?days=-2");
        }

        // The second redemption, REF002, brings the count to two, so the next tap reports max2.
        redeem(GetQuitSmokingPackageActivity.class, nrtScan(code, "REF002"));
        Intent max2 = tapScan(Robolectric.buildActivity(WarningPack.class).setup().get());
        assertEquals("max2", max2.getStringExtra("event"));
        page = Robolectric.buildActivity(GetQuitSmokingPackageActivity.class, max2).setup().get();
        runTasks();
        assertEquals("你已領取兩次戒煙藥物試用裝", text(page, R.id.tv_qr_message));
        // The max2 page shows the second redemption's reference on its own line.
        assertEquals("參考編號:REF002", text(page, R.id.tv_qr_second_refnumber));
    }

    @Test
    public void earPointsCodeIsRedeemedAndTheRecordShown() throws Exception {
        device("campaign-earpoints");
        WarningPackFirstEarpoints intro = Robolectric.buildActivity(WarningPackFirstEarpoints.class).setup().get();
        // Continuing from the ear-points intro starts WarningPackEarpoints, which is then built
        // from that exact intent.
        intro.findViewById(R.id.imageView12).performClick();
        WarningPackEarpoints pack = Robolectric.buildActivity(WarningPackEarpoints.class, shadowOf(intro).getNextStartedActivity()).setup().get();
        Intent scanner = tapScan(pack);
        assertEquals(CaptureEarPointsActivityPortrait.class.getName(), scanner.getComponent().getClassName());

        String data = "E001%TestClinic%Test";
        // Ear-points data uses '%' between all fields: data, then check, then the event (B2).
        shadowOf(pack).receiveResult(scanner, Activity.RESULT_OK, scanned(data + "%" + check(GetEarppointsPackageActivity.md5(data)) + "%B2"));
        GetEarppointsPackageActivity page = redeem(GetEarppointsPackageActivity.class, shadowOf(pack).getNextStartedActivity());
        String record = text(page, R.id.dynamic_text_view);
        // The record lists the first redemption with the clinic name; the date varies, so only the
        // prefix is compared.
        assertTrue(record, record.startsWith("第1次：\n名稱：TestClinic\n日期："));
        assertEquals(android.view.View.VISIBLE, page.findViewById(R.id.getphonebutton).getVisibility());

        Intent notYet = tapScan(Robolectric.buildActivity(WarningPackEarpoints.class).setup().get());
        // Directly after a redemption, the ear-points screen reports period "notyet".
        assertEquals("notyet", notYet.getStringExtra("period"));

        // Two days later the scanner opens again, so the ear-points wait is at most two days,
        // unlike NRT's.
        MainShellTest.stub("/stub?days=2");
        try {
            Intent again = tapScan(Robolectric.buildActivity(WarningPackEarpoints.class).setup().get());
            assertEquals(CaptureEarPointsActivityPortrait.class.getName(), again.getComponent().getClassName());
        } finally {
            // Moves the stub's clock back in finally so the shift never outlives the test.
            MainShellTest.stub("/stub?days=-2");
        }
    }

    @Test
    public void earPointsPhoneNumberNeedsEightDigits() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetEarppointsPackageActivity.class)
                .putExtra("codecontent", "").putExtra("randomcode", "ABC123").putExtra("period", "2dcodefail");
        GetEarppointsPackageActivity page = Robolectric.buildActivity(GetEarppointsPackageActivity.class, intent).setup().get();

        page.findViewById(R.id.getphonebutton).performClick();
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        // Seven digits, one short of the required eight.
        findEditText(form.getWindow().getDecorView()).setText("1234567");
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A short number gets an error dialog instead of being accepted.
        assertEquals("電話號碼長度有誤，請再輸入", message(ShadowDialog.getLatestDialog()));

        page.findViewById(R.id.getphonebutton).performClick();
        form = (AlertDialog) ShadowDialog.getLatestDialog();
        // Eight digits are accepted.
        findEditText(form.getWindow().getDecorView()).setText("91234567");
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog received = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("你的電話號碼已接收。謝謝!", message(received));
        received.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the receipt posts the number on a task; afterwards the phone button is no
        // longer visible.
        runTasks();
        assertNotEquals(android.view.View.VISIBLE, page.findViewById(R.id.getphonebutton).getVisibility());
    }

    private static String message(android.app.Dialog dialog) {
        // android.R.id.message is the platform id of an AlertDialog's message text.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null when the subtree
     * has none; the form's field has no id the test uses.
     */
    private static EditText findEditText(android.view.View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
