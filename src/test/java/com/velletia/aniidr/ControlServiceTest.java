/*
 * Exercises ControlService in Robolectric: its overheat and reminder check, the screen-off
 * readings it stores, its teardown, and the daemons that start it again. Each test starts from
 * TestDevice.reset, a fresh preferences handle, and a sticky battery broadcast at 33.0 °C and 80
 * %. The check is reached by reflection: the temperature field is set and the static lastCheckTime
 * cleared before checkNotifyTimer is invoked, so each call runs exactly one check. nextIntent and
 * nextService drain the recorded service starts and skip intents that have no component.
 */
package com.velletia.aniidr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velletia.aniidr.service.ControlService;
import com.velletia.aniidr.ui.CleanActivity;
import com.velletia.aniidr.ui.CustomActivity;
import com.velletia.aniidr.utils.daemon.DaemonService;
import com.velletia.aniidr.utils.daemon.JobService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class ControlServiceTest {
    private Application app;
    private SharedPreferences prefs;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        TestDevice.reset();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("preference", Context.MODE_PRIVATE);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Sticky, so any later battery receiver gets it at once; the temperature is in tenths (330
        // is 33.0 °C), and the level is 80 of a scale of 100.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 330)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    /**
     * Runs 100 ms of main-looper time.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The next service of this app asked to start (the Facebook SDK also asks for Play services). */
    private static Intent nextIntent(Application app) {
        Intent next;
        // Skips starts that carry no component; returns null once the queue is empty.
        do {
            next = shadowOf(app).getNextStartedService();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /**
     * Class name of the next explicit service start, or null when none is left.
     */
    private static String nextService(Application app) {
        Intent next = nextIntent(app);
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Runs the half-hourly check at this temperature, an hour after the last one. */
    private static void check(ControlService service, float temperature) throws Exception {
        // the check runs from a thread that sleeps half an hour, so its fields and method are set
        // and called directly: the code offers no other way in
        Field field = ControlService.class.getDeclaredField("temperature");
        field.setAccessible(true);
        field.setFloat(service, temperature);
        // lastCheckTime is static, hence the null target; 0 makes this call count as coming long
        // after the last check.
        Field last = ControlService.class.getDeclaredField("lastCheckTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        Method method = ControlService.class.getDeclaredMethod("checkNotifyTimer");
        method.setAccessible(true);
        method.invoke(service);
    }

    @Test
    public void overheatNotificationOpensScan() throws Exception {
        // Only create() runs; no start command is sent.
        ControlService service = Robolectric.buildService(ControlService.class).create().get();
        check(service, 39f);
        Notification notification = shadowOf(notifications).getNotification("FrontLPNotification", 3);
        // The tap target is read back from the saved PendingIntent and must carry the notification
        // flag.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(CleanActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("notification", false));
        // the title reads on the light shade
        View content = notification.contentView.apply(app, new FrameLayout(app));
        // Child 1 of the inflated layout is taken as the title.
        TextView title = (TextView) ((ViewGroup) content).getChildAt(1);
        assertNotEquals(Color.WHITE, title.getCurrentTextColor());

        notifications.cancelAll();
        // With temperature_remind off, the same hot reading posts nothing.
        prefs.edit().putBoolean("temperature_remind", false).commit();
        check(service, 39f);
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void coolPhoneIsRemindedAtMostEveryTwelveHours() throws Exception {
        ControlService service = Robolectric.buildService(ControlService.class).create().get();
        // the first check only stores the install time
        check(service, 30f);
        assertEquals(0, shadowOf(notifications).size());
        // The stored time is the package's first install time, the base from which the 12-hour gap
        // is measured.
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).firstInstallTime,
                prefs.getLong("last_time", 0));

        long now = System.currentTimeMillis();
        // Eleven hours since last_time is too soon; 13 hours is past the 12-hour gap and posts one
        // reminder.
        prefs.edit().putLong("last_time", now - 11 * 3600000L).commit();
        check(service, 30f);
        assertEquals(0, shadowOf(notifications).size());
        prefs.edit().putLong("last_time", now - 13 * 3600000L).commit();
        check(service, 30f);
        assertEquals(1, shadowOf(notifications).size());
        // Posting moves last_time to the check's own time, which is at or after now.
        assertTrue(prefs.getLong("last_time", 0) >= now);
    }

    @Test
    public void screenOffStoresFreshReadings() throws Exception {
        // as when the CPU sensor can't be read: battery temperature (33.0 °C) plus 0 or 1
        prefs.edit().putBoolean("temperature_exception", true).commit();
        Robolectric.buildService(ControlService.class).create();
        // Only the screen-off broadcast starts the readings; it is heard by the receiver that
        // create registered.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        // the thread takes about a second (CPU usage) and writes the temperature last
        for (int i = 0; i < 50 && !prefs.contains("BATTERY_TEMPERATURE_KEY"); i++) {
            // Real-time sleeps of at most 50 × 100 ms, since the readings come from another thread
            // and not from the looper.
            Thread.sleep(100);
        }
        int temperature = prefs.getInt("BATTERY_TEMPERATURE_KEY", 0);
        // 33 from the 330 battery reading, or 34 with 1 added.
        assertTrue(temperature == 33 || temperature == 34);
        int cpu = prefs.getInt("BATTERY_CUP_PERCENT_KEY", -1);
        // CPU usage is stored as a percentage from 0 to 100.
        assertTrue(cpu >= 0 && cpu <= 100);
    }

    @Test
    public void destroyedServiceLetsGoAndStartsAgain() throws Exception {
        ServiceController<ControlService> controller = Robolectric.buildService(ControlService.class).create();
        // The worker thread, taken before destroy so the test can join it.
        Field field = ControlService.class.getDeclaredField("thread");
        field.setAccessible(true);
        Thread thread = (Thread) field.get(controller.get());
        // Empties the queue so the start checked below can only come from startIfNotRunning.
        while (nextIntent(app) != null) {
            // drop what was started before
        }

        controller.destroy();
        // Waits up to 5 s; destroy must end the thread, not leave it sleeping.
        thread.join(5000);
        assertFalse(thread.isAlive());
        // No ScreenBatteryReceiver of the service may stay registered.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            assertFalse(wrapper.getBroadcastReceiver() instanceof ControlService.ScreenBatteryReceiver);
        }
        // Once destroyed, the service counts as not running, so this call starts it again.
        ControlService.startIfNotRunning(app);
        assertEquals(ControlService.class.getName(), nextService(app));
    }

    @Test
    public void daemonsBringServiceBack() throws Exception {
        Robolectric.buildService(ControlService.class).create();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Creating the service schedules a periodic job run by JobService and starts
        // DaemonService.
        JobInfo job = scheduler.getAllPendingJobs().get(0);
        assertTrue(job.isPeriodic());
        assertEquals(JobService.class.getName(), job.getService().getClassName());
        Intent daemon = nextIntent(app);
        assertEquals(DaemonService.class.getName(), daemon.getComponent().getClassName());

        // the service is gone, as after its process was killed
        setUp();
        // Each keeper must start ControlService again in turn: the daemon on a start command, the
        // job on onStartJob, then CustomActivity, which finishes at once.
        Robolectric.buildService(DaemonService.class, daemon).create().startCommand(0, 1);
        assertEquals(ControlService.class.getName(), nextService(app));
        // onStartJob is given null parameters and must not need them.
        Robolectric.buildService(JobService.class).create().get().onStartJob(null);
        assertEquals(ControlService.class.getName(), nextService(app));
        CustomActivity custom = Robolectric.buildActivity(CustomActivity.class).setup().get();
        assertTrue(custom.isFinishing());
        assertEquals(ControlService.class.getName(), nextService(app));
        // Exactly three restarts; the queue is then empty.
        assertNull(nextService(app));
    }
}
