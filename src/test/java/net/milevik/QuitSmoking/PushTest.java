/*
 * Feeds push messages to FirebaseMessageReceiver and follows the notifications to the screens they
 * open. It also drives the follow-up survey screens after a redemption posted for the device.
 * redeemedDaysAgo moves the stub's clock forward to reach a survey week. shiftedDays adds up these
 * moves so the After method can move the clock back, and AsyncTasks wait for runTasks as in the
 * other tests.
 */
package net.milevik.QuitSmoking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Push messages as FCM hands them to FirebaseMessageReceiver, and the follow-up surveys they open, against the back-end stub. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final PausedExecutorService background = new PausedExecutorService();
    /**
     * Total days this test moved the stub's clock; zero means nothing to undo.
     */
    private int shiftedDays;

    @Before
    public void setUp() throws Exception {
        AppHost.start(ctx);
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    @After
    public void resetStubClock() throws Exception {
        // Posts the negated total, e.g. days=-28 after a 28-day shift.
        if (shiftedDays != 0)
            post("http://localhost/stub", "days=" + -shiftedDays);
    }

    private void runTasks() {
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Posts a form to the stub as the app's own clients do. */
    private static String post(String url, String form) throws Exception {
        // HttpURLConnection covers both http and https URLs, since HttpsURLConnection extends it.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        // The output stream is closed before the reply is read, so the form body is complete when
        // the request goes out.
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** A redemption by this device, then the stub's clock moved on by the given days. */
    private void redeemedDaysAgo(String uuid, String script, int days) throws Exception {
        // The device id equals the uuid posted below, so the survey screens later find this
        // redemption.
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, uuid);
        // The script chooses the programme (NRT or ear-points); the shop code, reference and event
        // B2 are fixed.
        post("https://apps.campaign.example/qscampaign/" + script, "uuid=" + uuid + "&shopcode=X001&randomstring=REF1&newevent=B2");
        // Shifting the clock after redeeming makes the redemption appear that many days old.
        post("http://localhost/stub", "days=" + days);
        shiftedDays += days;
    }

    private void onMessage(String title, String body) {
        // A created service instance has a context, so onMessageReceived can post notifications
        // and start services.
        FirebaseMessageReceiver receiver = Robolectric.buildService(FirebaseMessageReceiver.class).create().get();
        // A data-only message: title and body travel as data, with no notification payload.
        receiver.onMessageReceived(new RemoteMessage.Builder("sender@fcm").addData("title", title).addData("body", body).build());
    }

    /** The only notification posted, on a channel that exists. */
    private Notification posted() {
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // Exactly one notification; the loop test cancels all after each round to keep this true.
        assertEquals(1, all.size());
        // Posting on API 26 and later needs a registered channel, so the channel must exist.
        assertNotNull(nm.getNotificationChannel(all.get(0).getChannelId()));
        return all.get(0);
    }

    /** What a notification's PendingIntent starts; from target SDK 31 it must say whether it is mutable. */
    private static Intent target(PendingIntent pending) {
        // Fails unless the PendingIntent was created immutable.
        assertTrue(shadowOf(pending).isImmutable());
        return shadowOf(pending).getSavedIntent();
    }

    /** The text of the popup a survey screen shows last. */
    private String popup() {
        PopupWindow latest = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Fails if the popup has already been dismissed.
        assertTrue(latest.isShowing());
        return ((TextView) latest.getContentView().findViewById(R.id.popupmessage)).getText().toString();
    }

    private void touchPopup() {
        // Down time and event time are equal; an ACTION_DOWN at (1,1) is enough for the popup to
        // close the survey.
        long now = SystemClock.uptimeMillis();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    private <T extends Activity> T open(Class<T> survey) {
        // An explicit intent with no extras; runTasks then lets the survey's server check decide
        // which questions to show.
        T page = Robolectric.buildActivity(survey, new Intent(ctx, survey)).setup().get();
        runTasks();
        return page;
    }

    @Test
    public void foregroundDataMessageIsShownAndOpensTheMessage() {
        // No running tasks are set, so the receiver posts the notification itself.
        onMessage("News", "Body text");
        Notification n = posted();
        Intent opened = target(n.contentIntent);
        assertEquals(ReceiveNotificationActivity.class.getName(), opened.getComponent().getClassName());
        ReceiveNotificationActivity page = Robolectric.buildActivity(ReceiveNotificationActivity.class, opened).setup().get();
        assertEquals("News", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("Body text", ((TextView) page.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void backgroundMessageOpensTheSurveyItNames() {
        // Another app's task on top makes the receiver hand the message to GcmIntentService
        // instead.
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        other.topActivity = new ComponentName("com.example.other", "com.example.other.Main");
        shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(other));

        Class<?>[] opens = {ReceiveSurveyActivity.class, ReceiveSurveyEarPointsActivity.class, ReceiveNotificationActivity.class};
        // The two survey titles differ in letter case and both are recognised; "Quit month" names
        // no survey and opens the plain message page.
        String[] titles = {"survey/nrt", "Survey/EarPoints", "Quit month"};
        for (int i = 0; i < titles.length; i++) {
            onMessage(titles[i], "Tell us how you are");
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            // Runs the service's handler directly on the intent the receiver started.
            Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent();
            runTasks();
            Notification n = posted();
            assertEquals(titles[i], n.extras.getString(Notification.EXTRA_TITLE));
            // The target is taken from the first action; the content intent is checked only when
            // present.
            Intent opened = target(n.actions[0].actionIntent);
            if (n.contentIntent != null)
                target(n.contentIntent);
            assertEquals(opens[i].getName(), opened.getComponent().getClassName());
            // The body travels as the "Notificationbody" extra. Cancelling all afterwards lets
            // posted() see one notification in the next round.
            assertEquals("Tell us how you are", opened.getStringExtra("Notificationbody"));
            ((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        }
    }

    @Test
    public void nrtSurveyAnsweredIsStoredAndNotAskedAgain() throws Exception {
        // Twenty-eight days after redemption is week 4, so the week-4 questions show and the week
        // 26/52 block stays hidden.
        redeemedDaysAgo("push-nrt", "T1_callt2_qrcodepostnewcode.php", 28);
        ReceiveSurveyActivity survey = open(ReceiveSurveyActivity.class);
        assertEquals(View.GONE, survey.q1_w2652.getVisibility());
        assertEquals(View.VISIBLE, survey.q1_w4.getVisibility());
        survey.q1ans1_w4.performClick();
        survey.q2ans2_w4.performClick();
        survey.q3ans2_w4.performClick();
        // Three answers are chosen before submitting; the stub stores them for this device.
        survey.findViewById(R.id.submitbutton).performClick();
        runTasks();
        assertEquals(ctx.getString(R.string.survey_thanks), popup());
        touchPopup();
        assertTrue(survey.isFinishing());

        // the stub now says "done" for week 4: any reply other than 4, 26 or 52
        survey = open(ReceiveSurveyActivity.class);
        assertEquals("你之前已參與問卷調查，謝謝", popup());
        touchPopup();
        assertTrue(survey.isFinishing());
    }

    @Test
    public void earPointsSurveyDeclinedIsStoredAndNotAskedAgain() throws Exception {
        // 26 * 7 = 182 days, so week 26: the week 26/52 block shows and week 4 is hidden.
        redeemedDaysAgo("push-earpoints", "T1_callt2_qrcodepostnewcodeearpoints.php", 26 * 7);
        ReceiveSurveyEarPointsActivity survey = open(ReceiveSurveyEarPointsActivity.class);
        assertEquals(View.GONE, survey.q1_w4.getVisibility());
        assertEquals(View.VISIBLE, survey.q6_w2652.getVisibility());
        // Declining is stored like an answer and earns the same thanks.
        survey.findViewById(R.id.cancelbutton).performClick();
        runTasks();
        assertEquals(ctx.getString(R.string.survey_thanks), popup());

        open(ReceiveSurveyEarPointsActivity.class);
        // Reopening after declining shows the already-done message, not the questions.
        assertEquals("你之前已參與問卷調查，謝謝", popup());
    }
}
