package net.milevik.QuitSmoking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import java.util.Calendar;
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
        for (String f : new String[] {"sDefaultInstance", "sDelegatedInstance"}) {
            java.lang.reflect.Field x = androidx.work.impl.WorkManagerImpl.class.getDeclaredField(f);
            x.setAccessible(true);
            x.set(null, null);
        }
        Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class, "net.milevik.QuitSmoking.firebaseinitprovider");
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "net.milevik.QuitSmoking.androidx-startup");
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

    /** J11: a first run goes from the intro page through the questions to a finished setup. */
    @Test
    public void onboardingFinishesSetup() {
        start();
        click(R.id.aboutbutton);
        click(R.id.yes);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(CCMCPreferences.getBoolForKey(ctx, s(R.string.isSmoker), false));

        click(R.id.q1_next);
        assertEquals("請回答全部問題！", ShadowAlertDialog.getLatestAlertDialog() == null ? null
                : org.robolectric.Shadows.shadowOf(dialog()).getMessage().toString());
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
        assertEquals(View.VISIBLE, MainActivity.headerview.getVisibility());
        assertEquals("$0.00", ((TextView) find(R.id.moneyalex)).getText().toString());
    }
}
