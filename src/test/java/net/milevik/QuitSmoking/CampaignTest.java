package net.milevik.QuitSmoking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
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
import com.google.zxing.integration.android.IntentIntegrator;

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

/** The campaign screens: NRT trial pack and ear-points patch. */
@RunWith(RobolectricTestRunner.class)
public class CampaignTest {
    private final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void setUp() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "campaigntest01");
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /** Runs the screens' AsyncTasks, then what they post back to the main thread. */
    private void runTasks() {
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The check part the app's own check accepts: its md5 of the data XOR the key it uses. */
    private static String check(String md5) {
        return new BigInteger(md5, 16).xor(new BigInteger("48491365681074318254", 16)).toString(16);
    }

    private static Intent scanned(String contents) {
        return new Intent().putExtra(Intents.Scan.RESULT, contents);
    }

    @Test
    public void nrtEligibilityContinueOpensTheContraindications() {
        WarningPackFirst first = Robolectric.buildActivity(WarningPackFirst.class).setup().get();
        first.findViewById(R.id.imageView12).performClick();
        assertEquals(WarningPack.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());
    }

    @Test
    public void nrtScanGoesToTheResultPageWithACodeAndAReference() {
        WarningPack pack = Robolectric.buildActivity(WarningPack.class).setup().get();
        pack.previousfirstchar = "0";   // as after a "no collection yet" reply
        pack.previousAZcode = "0";
        String code = "P001&Test&TestPharmacy";
        code += "%" + check(GetQuitSmokingPackageActivity.md5(code));
        pack.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, scanned(code));

        Intent result = shadowOf(pack).getNextStartedActivity();
        assertEquals(GetQuitSmokingPackageActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(code, result.getStringExtra("codecontent"));
        assertEquals("ok", result.getStringExtra("period"));
        assertTrue(result.getStringExtra("randomcode").matches("[A-Z0-9]{6}"));
    }

    @Test
    public void nrtResultPageRefusesACodeWithAWrongCheck() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetQuitSmokingPackageActivity.class)
                .putExtra("codecontent", "P001&Test&TestPharmacy%" + check(GetQuitSmokingPackageActivity.md5("P002&Test&TestPharmacy")))
                .putExtra("randomcode", "ABC123").putExtra("activity", "warnpack").putExtra("period", "ok")
                .putExtra("currentqrcode", "P").putExtra("previousscan", "0");
        GetQuitSmokingPackageActivity page = Robolectric.buildActivity(GetQuitSmokingPackageActivity.class, intent).setup().get();
        runTasks();
        assertEquals("二維碼錯碼", ((TextView) page.findViewById(R.id.tv_qr_message)).getText().toString());
    }

    @Test
    public void earPointsScanRefusesACodeWithAWrongCheckOrEvent() {
        String data = "E001%TestClinic%Test";
        for (String code : new String[] {data + "%" + check(GetEarppointsPackageActivity.md5("E002%TestClinic%Test")) + "%B2", data + "%" + check(GetEarppointsPackageActivity.md5(data)) + "%B1"}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetEarppointsPackageActivity.class)
                    .putExtra("codecontent", code).putExtra("randomcode", "ABC123").putExtra("activity", "warnpack").putExtra("period", "ok");
            GetEarppointsPackageActivity page = Robolectric.buildActivity(GetEarppointsPackageActivity.class, intent).setup().get();
            runTasks();
            assertEquals("二維碼錯碼", ((TextView) page.findViewById(R.id.tv_qr_message)).getText().toString());
        }
    }

    @Test
    public void earPointsPhoneNumberNeedsEightDigits() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetEarppointsPackageActivity.class)
                .putExtra("codecontent", "").putExtra("randomcode", "ABC123").putExtra("period", "2dcodefail");
        GetEarppointsPackageActivity page = Robolectric.buildActivity(GetEarppointsPackageActivity.class, intent).setup().get();

        page.findViewById(R.id.getphonebutton).performClick();
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText phone = findEditText(form.getWindow().getDecorView());
        phone.setText("1234567");
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("電話號碼長度有誤，請再輸入", message(ShadowDialog.getLatestDialog()));

        page.findViewById(R.id.getphonebutton).performClick();
        form = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(form.getWindow().getDecorView()).setText("91234567");
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog received = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("你的電話號碼已接收。謝謝!", message(received));
        received.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(android.view.View.VISIBLE, page.findViewById(R.id.getphonebutton).getVisibility());
    }

    private static String message(android.app.Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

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
