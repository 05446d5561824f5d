/*
 * Drives the health-info tab inside a running MainActivity under Robolectric. Each test sets the
 * language preference, builds the activity, selects the third tab and takes the Tab3 fragment from
 * the realtabcontent container. Views are looked up under the first child of the fragment's scroll
 * view, and every click idles the main looper so the page it opens exists before the next lookup.
 * The topic test checks the web view's last loaded URL, while the score test skips the question
 * pages by writing the answers to preferences and asking the tab for its result layout.
 */
package net.milevik.QuitSmoking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import java.util.HashSet;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import ccmc.devices.CCMCPreferences;

/** The health-info tab (MainActivity's third tab): topic pages and the nicotine dependence test. */
@RunWith(RobolectricTestRunner.class)
public class Tab3Test {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private Tab3 tab;

    @Before
    public void startSdks() throws Exception {
        AppHost.start(ctx);
        androidx.work.WorkManager.initialize(ctx, new androidx.work.Configuration.Builder().build());
    }

    /** Starts the app in the language given (a langprefs value) and selects the health-info tab. */
    private void show(int lang) {
        CCMCPreferences.setStringForKey(ctx, ctx.getString(R.string.langprefs), ctx.getString(lang));
        // setup() carries the activity through create, start and resume, so its tabs exist before
        // index 2, the third tab, is selected.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity.changeToTab(2);
        ShadowLooper.idleMainLooper();
        // The fragment is fetched only after the looper is idle, once the tab selection has run.
        tab = (Tab3) main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
    }

    private View find(int id) {
        // Searches whatever page is the scroll view's first child at that moment; an id missing
        // from that page gives null, and a later click or cast then throws.
        return tab.mScrollView.getChildAt(0).findViewById(id);
    }

    private void click(int id) {
        find(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    private int id(String name) {
        // Resolves names built at run time, such as imageButton7; an unknown name gives 0.
        return ctx.getResources().getIdentifier(name, "id", ctx.getPackageName());
    }

    /** Each of the 13 topics opens its own page in the web view, in the tab's language; back returns to the list. */
    @Test
    public void topicsOpenTheirPagesInEachLanguage() {
        int[] langs = {R.string.langchi, R.string.simplangchi, R.string.langeng};
        String[] paths = {"/tc/", "/sc/", "/en/"};
        // Each pass builds a fresh MainActivity in the next language, so a page left open by the
        // previous pass does not carry over.
        for (int l = 0; l < 3; l++) {
            show(langs[l]);
            Set<String> urls = new HashSet<>();
            for (int i = 1; i <= 13; i++) {
                click(id("imageButton" + i));
                String url = shadowOf((WebView) find(R.id.webview)).getLastLoadedUrl();
                // For example, pass l = 1 (simplified Chinese) needs every URL to start with the
                // site followed by /sc/.
                assertTrue(url, url.startsWith("https://www.livetobaccofree.hk" + paths[l]));
                urls.add(url);
                click(R.id.back);
            }
            // Thirteen distinct URLs show that no two topics open the same page.
            assertEquals(13, urls.size());
        }
    }

    /** The six questions refuse to go on unanswered; answering all shows the dependence level. */
    @Test
    public void dependenceTestNeedsEveryAnswer() {
        show(R.string.langchi);
        click(id("imageButton14"));
        click(R.id.next);
        assertEquals("請回答全部問題！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // 3 + 0 + 0 + 0 + 0 + 3 = 6, the lowest high score
        int[] answer = {R.id.radioButton1, R.id.radioButton2, R.id.radioButton2, R.id.radioButton2, R.id.radioButton2, R.id.radioButton1};
        // The sixth answer is confirmed with submit rather than next.
        int[] next = {R.id.next, R.id.next, R.id.next, R.id.next, R.id.next, R.id.submit};
        for (int q = 0; q < 6; q++) {
            click(answer[q]);
            click(next[q]);
        }
        assertEquals(ctx.getString(R.string.result_High), text(R.id.resultText));
        assertEquals(ctx.getString(R.string.result_High_message), text(R.id.suggestion));
        click(R.id.contine);
        assertEquals("健康資訊", MainActivity.title.getText().toString());
    }

    /** The answers' sum gives the level: 4 and 5 medium, 3 or less low. */
    @Test
    public void scoreBands() {
        show(R.string.langchi);
        int[] q = {R.string.q1, R.string.q2, R.string.q3, R.string.q4, R.string.q5, R.string.q6};
        // Sums 3 + 1 = 4 (medium) and 3 (low), the edges of the two lower bands.
        int[][] answers = {{3, 1, 0, 0, 0, 0}, {3, 0, 0, 0, 0, 0}};
        int[] level = {R.string.result_Medium, R.string.result_Low};
        for (int a = 0; a < 2; a++) {
            for (int i = 0; i < 6; i++)
                CCMCPreferences.setIntForKey(ctx, ctx.getString(q[i]), answers[a][i]);
            tab.switchLayout("TestResult1");
            assertEquals(ctx.getString(level[a]), text(R.id.resultText));
        }
    }
}
