package net.milevik.QuitSmoking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import ccmc.devices.CCMCPreferences;

/** What runs when the reminders fall due: WorkManager's worker and QuitSmokingService. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "androidx.work") // WorkManager reads the clock Robolectric moves on
public class ReminderTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
    private TimeZone zone;

    @Before
    public void startSdks() throws Exception {
        AppHost.start(ctx);
        // WorkManager started as androidx work-testing starts it (in-memory database, work run on
        // the calling thread), so work that falls due has run once the main looper is idle.
        Executor now = Runnable::run;
        // As on a device, the app runs in its default process (WorkManager runs due work only there).
        org.robolectric.shadows.ShadowApplication.setProcessName(ctx.getApplicationInfo().processName);
        Configuration conf = new Configuration.Builder().setExecutor(now).setTaskExecutor(now).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(ctx, conf, new WorkManagerTaskExecutor(now), true));
        Tab1_failed2.smokeornot = "0";
        Tab1_failed2.skipalert = "0";
        Tab1_failed2.sday = null; // a fresh process: Tab1 sets it before anything is scheduled
        // The app reads the wall clock: a zone where it is 11:xx now keeps the 13:00 alert time
        // later today whenever the test runs.
        zone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 11 - utcHour)));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private String s(int id) {
        return ctx.getString(id);
    }

    /** A smoker in the "now" stage who quit daysAgo days back, counted up to today, alert time 13:00 (Tab5). */
    private void quitter(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -daysAgo);
        CCMCPreferences.setBoolForKey(ctx, s(R.string.finishedSetup), true);
        CCMCPreferences.setBoolForKey(ctx, s(R.string.isSmoker), true);
        CCMCPreferences.setStringForKey(ctx, s(R.string.readytoquit), s(R.string.readystagenow));
        CCMCPreferences.setIntForKey(ctx, s(R.string.quityear), c.get(Calendar.YEAR));
        CCMCPreferences.setIntForKey(ctx, s(R.string.quitmonth), c.get(Calendar.MONTH) + 1);
        CCMCPreferences.setIntForKey(ctx, s(R.string.quitday), c.get(Calendar.DAY_OF_MONTH));
        CCMCPreferences.setIntForKey(ctx, s(R.string.remainDayCount), -daysAgo);
        CCMCPreferences.setStringForKey(ctx, s(R.string.plan_dailySmoke), "20");
        CCMCPreferences.setStringForKey(ctx, s(R.string.plan_price), "60");
        CCMCPreferences.setFloatForKey(ctx, s(R.string.plan_target), 5000f);
        CCMCPreferences.setIntForKey(ctx, s(R.string.quittimehr), 13);
        CCMCPreferences.setIntForKey(ctx, s(R.string.quittimemin), 0);
    }

    private void start() {
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        assertNotNull(Tab1_failed2.instance);
    }

    private int queued() throws Exception {
        return WorkManager.getInstance(ctx).getWorkInfosByTag(worker.class.getName()).get().size();
    }

    /**
     * h hours pass. WorkManager runs in-process what falls due; Android's JobScheduler starts the
     * rest (the daily reminder) through WorkManager's SystemJobService once its delay is over, which
     * Robolectric's JobScheduler only records, so that start is done here as SystemJobService does it.
     */
    private void hours(int h) {
        ShadowLooper.idleMainLooper(h, TimeUnit.HOURS);
        for (JobInfo job : ctx.getSystemService(JobScheduler.class).getAllPendingJobs()) {
            if (job.getMinLatencyMillis() <= TimeUnit.HOURS.toMillis(h))
                WorkManagerImpl.getInstance(ctx).startWork(job.getExtras().getString("EXTRA_WORK_SPEC_ID"));
        }
        ShadowLooper.idleMainLooper();
    }

    /** The text shown under a notification id, or null; a posted one must have its channel. */
    private String shown(int id) {
        Notification n = shadowOf(nm).getNotification(id);
        if (n == null) return null;
        assertNotNull(nm.getNotificationChannel(n.getChannelId()));
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** On the quit day the stage's first message and the daily reminder wait for the alert time; a tap opens MainActivity. */
    @Test
    public void quitDayMessageAndReminderComeAtTheAlertTime() throws Exception {
        quitter(0);
        start();
        assertEquals(7, queued());
        assertEquals(0, shadowOf(nm).size());

        hours(2);
        assertEquals("戒煙第1天：扔掉所有香煙和打火機。", shown(0));
        assertEquals("今天有沒有吸煙?馬上打開APP記錄今天成果", shown(1));
        PendingIntent tap = shadowOf(nm).getNotification(0).contentIntent;
        assertTrue(shadowOf(tap).isImmutable());
        assertEquals(MainActivity.class.getName(), shadowOf(tap).getSavedIntent().getComponent().getClassName());
        assertEquals("戒煙第1天：扔掉所有香煙和打火機。", shadowOf(tap).getSavedIntent().getStringExtra("notification_message"));
    }

    /** Quitting now from the good-news page schedules the stage once: one daily reminder. */
    @Test
    public void quitNowSchedulesOneDailyReminder() throws Exception {
        CCMCPreferences.setBoolForKey(ctx, s(R.string.finishedSetup), true);
        CCMCPreferences.setStringForKey(ctx, s(R.string.readytoquit), s(R.string.readystagenotyet));
        Tab1_failed2.sday = "0"; // as CCMCLocalNotification's catch sets it on a device (see Tab1Test)
        start();
        Tab1_failed2.instance.back.performClick();
        ShadowLooper.idleMainLooper();
        for (int id : new int[] {R.id.page_button, R.id.decision_now}) {
            Tab1_failed2.instance.contentView.findViewById(id).performClick();
            ShadowLooper.idleMainLooper();
        }
        int daily = 0;
        for (WorkInfo w : WorkManager.getInstance(ctx).getWorkInfosByTag(worker.class.getName()).get())
            if (WorkManagerImpl.getInstance(ctx).getWorkDatabase().workSpecDao().getWorkSpec(w.getId().toString()).isPeriodic()) daily++;
        assertEquals(1, daily);
    }

    /** Days after quitting, the daily reminder still waits for the alert time. */
    @Test
    public void laterDaysReminderWaitsForTheAlertTime() {
        quitter(3);
        start();
        hours(0);
        assertNull(shown(1));
        hours(2);
        assertEquals("今天有沒有吸煙?馬上打開APP記錄今天成果", shown(1));
    }

    /** After "did not smoke" the next day brings the day-2 message but no reminder. */
    @Test
    public void noReminderOnceTodayIsAnswered() {
        quitter(0);
        start();
        hours(2);
        Tab1_failed2.instance.contentView.findViewById(R.id.nosmoke).performClick();
        ShadowLooper.idleMainLooper();
        nm.cancelAll();

        hours(24);
        assertEquals("第2天：想吸煙時，深呼吸並喝一杯水。", shown(0));
        assertNull(shown(1));
    }

    /** After "smoked today" the messages start again from the stage's day-0 row (English) and the reminder stays. */
    @Test
    public void relapseRestartsMessagesAndKeepsTheReminder() throws Exception {
        quitter(5);
        CCMCPreferences.setStringForKey(ctx, s(R.string.langprefs), s(R.string.langeng));
        CCMCPreferences.setBoolForKey(ctx, s(R.string.setscheduleAlready), true);
        start();
        Tab1_failed2.instance.contentView.findViewById(R.id.havesmoke).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("5");
        ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(7, queued());
        assertEquals(0, shadowOf(nm).size());

        hours(2);
        assertEquals("1st day of quitting: throw away all cigarettes and lighters.", shown(0));
        assertNull(shown(1));

        Tab1_failed2.smokeornot = "0"; // a new day's first open clears the answer
        hours(24);
        assertEquals("Day 2: when a craving comes, breathe deeply and drink a glass of water.", shown(0));
        assertEquals("Did you smoke today? Open the APP to record today's achievements", shown(1));
    }

    /** QuitSmokingService keeps counting down in the 1-month stage and moves it to "now" on the quit day. */
    @Test
    public void serviceMovesTheStageToNowOnTheQuitDay() {
        quitter(-1);
        CCMCPreferences.setStringForKey(ctx, s(R.string.readytoquit), s(R.string.readystage1month));
        ServiceController<QuitSmokingService> service = Robolectric.buildService(QuitSmokingService.class).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(1, CCMCPreferences.getIntForKey(ctx, s(R.string.remainDayToQuit), -9));
        assertEquals(s(R.string.readystage1month), CCMCPreferences.getStringForKey(ctx, s(R.string.readytoquit), ""));

        Calendar today = Calendar.getInstance();
        CCMCPreferences.setIntForKey(ctx, s(R.string.quitday), today.get(Calendar.DAY_OF_MONTH));
        CCMCPreferences.setIntForKey(ctx, s(R.string.quitmonth), today.get(Calendar.MONTH) + 1);
        CCMCPreferences.setIntForKey(ctx, s(R.string.quityear), today.get(Calendar.YEAR));
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(0, CCMCPreferences.getIntForKey(ctx, s(R.string.remainDayToQuit), -9));
        assertEquals(s(R.string.readystagenow), CCMCPreferences.getStringForKey(ctx, s(R.string.readytoquit), ""));
        service.destroy();
    }

    /** The service moves the stage to "now" also when it first runs after the quit day. */
    @Test
    public void serviceMovesTheStageToNowAfterTheQuitDay() {
        quitter(1);
        CCMCPreferences.setStringForKey(ctx, s(R.string.readytoquit), s(R.string.readystage1month));
        Robolectric.buildService(QuitSmokingService.class).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(s(R.string.readystagenow), CCMCPreferences.getStringForKey(ctx, s(R.string.readytoquit), ""));
    }
}
