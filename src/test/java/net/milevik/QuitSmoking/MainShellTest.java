/*
 * Tests the launcher (LoadingActivity) and the main shell (MainActivity) under Robolectric. setUp
 * pauses AsyncTasks, sets the device id and starts AppHost before any request goes out. launch
 * sets the stub's campaign state, builds the launcher and runs its server check. started reads
 * which activity a screen opened next. stub is also called from CampaignTest to move the stub's
 * clock.
 */
package net.milevik.QuitSmoking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;
import ccmc.devices.CCMCPreferences;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import javax.net.ssl.HttpsURLConnection;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The start (LoadingActivity) and the main shell (MainActivity), as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Holds this test's AsyncTasks until launch runs them.
     */
    private final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(background);
        // The same id appears as uuid in postToken's form, so the token posted there belongs to
        // this device.
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "shell-test");
        AppHost.start(ctx);
    }

    /** Sends a request to the back-end stub's own settings path and returns its reply. */
    static String stub(String path) throws Exception {
        // Sends the path as a GET to localhost over HTTPS.
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://localhost" + path).openConnection();
        // Reading the body completes the request; the reply is decoded as UTF-8 and the stream
        // closed.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Starts the launcher with the campaign in the given state and runs its server check. */
    private LoadingActivity launch(String campaign) throws Exception {
        // The campaign state must be set before LoadingActivity is built, because its check is
        // queued during setup.
        stub("/stub?campaign=" + campaign);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        return loading;
    }

    private static String started(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        // Consumes the started intent, so each call reports the next start; returns null when
        // nothing was started.
        return next == null ? null : next.getComponent().getClassName();
    }

    private MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets work that setup posted to the main thread run before tests read views.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void withoutNetworkTheStartOpensMain() {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the launcher opens main at once, without a server check or
        // runTasks.
        shadowOf(cm).setActiveNetworkInfo(null);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), started(loading));
    }

    @Test
    public void campaignStatusPicksTheRoute() throws Exception {
        assertEquals(MainActivity.class.getName(), started(launch("CLOSE")));
        assertEquals(MainActivity.class.getName(), started(launch("NOTYET")));
        LoadingActivity open = launch("OPEN");
        // OPEN starts nothing and keeps the launcher showing the programme chooser.
        assertNull(started(open));
        assertNotNull(open.findViewById(R.id.imagenormal));
    }

    @Test
    public void chooserOpensEachProgramme() throws Exception {
        LoadingActivity open = launch("OPEN");
        open.findViewById(R.id.imagenormal).performClick();
        assertEquals(MainActivity.class.getName(), started(open));
        open.findViewById(R.id.imagepack).performClick();
        assertEquals(WarningPackFirst.class.getName(), started(open));
        open.findViewById(R.id.earpoints).performClick();
        assertEquals(WarningPackFirstEarpoints.class.getName(), started(open));

        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the network afterwards makes the pack choice show a toast and start nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        open.findViewById(R.id.imagepack).performClick();
        assertNull(started(open));
        assertEquals("未能連接上網 !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tabsSwitchWithTheirHeaderTitles() {
        MainActivity main = main();
        TextView header = main.findViewById(R.id.headertext);
        // changeToTab is static, so it is called after main() has built the activity whose header
        // is read.
        MainActivity.changeToTab(2);
        assertEquals("健康資訊", header.getText().toString());
        MainActivity.changeToTab(1);
        assertEquals("戒煙進度", header.getText().toString());
        MainActivity.changeToTab(3);
        assertEquals("設定", header.getText().toString());

        // English is stored, then main is rebuilt so both headers and tab labels load in English.
        CCMCPreferences.setStringForKey(ctx, ctx.getString(R.string.langprefs), ctx.getString(R.string.langeng));
        main = main();
        header = main.findViewById(R.id.headertext);
        MainActivity.changeToTab(2);
        assertEquals("Health Info", header.getText().toString());
        TextView label = ((android.widget.TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2).findViewById(R.id.tv_icon);
        assertEquals("Health Info", label.getText().toString());
        // A tag equal to the title but held in another String object is still recognised.
        main.onTabChanged(new String(main.getString(R.string.title_activity_tab4eng)));
        assertEquals("Settings", header.getText().toString());
    }

    @Test
    public void headerButtonSharesTheStoreLinks() {
        MainActivity main = main();
        // The header's call button builds a share chooser rather than dialling.
        main.findViewById(R.id.callbutton).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("https://play.google.com/store/apps/details?id=net.milevik.QuitSmoking"));
        assertTrue(text.contains("https://apps.apple.com/"));
    }

    @Test
    public void changeLangRelabelsTheTabs() {
        MainActivity main = main();
        // "e" switches the tab labels to English and "s" to simplified Chinese.
        main.changeLang("e");
        assertEquals("Settings", ((TextView) ((android.widget.TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3).findViewById(R.id.tv_icon)).getText().toString());
        main.changeLang("s");
        assertEquals("设定", ((TextView) ((android.widget.TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3).findViewById(R.id.tv_icon)).getText().toString());
    }

    @Test
    public void backTwiceWarnsThenAThirdPressLeaves() {
        MainActivity main = main();
        MainActivity.changeToTab(2);
        // From a non-first tab the first press does not leave; the second shows the warning toast
        // and the third finishes.
        main.onBackPressed();
        assertTrue(!main.isFinishing());
        main.onBackPressed();
        assertEquals("請再點擊一次退出", ShadowToast.getTextOfLatestToast());
        assertTrue(!main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void pushTokenIsStoredAtTheServer() throws Exception {
        MainActivity main = main();
        // Firebase hands the token to MainActivity's completion listener: the host's part.
        Method send = MainActivity.class.getDeclaredMethod("sendtoserver", String.class);
        send.setAccessible(true);
        send.invoke(main, "token-1");
        // sendtoserver sends on a thread of a MainActivity inner class, found by the '$' in its
        // class name; each such thread gets up to ten seconds to finish before the stub is asked.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().startsWith(MainActivity.class.getName() + "$")) t.join(10000);
        }
        assertEquals("UPDATED", postToken());
    }

    /** Posts the same device's token as the app does; "UPDATED" means the server already had it. */
    private static String postToken() throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://pushserver.example/admin/T1_callt2_storetoken.php").openConnection();
        c.setDoOutput(true);
        // The form body matches the app's fields: token, this test's uuid and device type
        // "android".
        c.getOutputStream().write("token=token-1&uuid=shell-test&device=android".getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
