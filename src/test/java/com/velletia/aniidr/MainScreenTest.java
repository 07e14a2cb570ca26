/*
 * Tests CPUActivity, the main screen: its temperature, CPU and memory readings, the one-time
 * shortcut and service start, the cool-down button's choice between scan and recent result, the
 * title menu, the lock-screen prompt, and the crash handler. Every test sets
 * temperature_exception, so the reading follows the sticky battery broadcast that startMain sends
 * before building the screen. Each screen opened is kept in started and torn down in tearDown.
 * firstReading polls real time and looper time together until the reading leaves its placeholder.
 */
package com.velletia.aniidr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.velletia.aniidr.service.ControlService;
import com.velletia.aniidr.share.ShareDialog;
import com.velletia.aniidr.share.ShortcutActivity;
import com.velletia.aniidr.ui.CleanActivity;
import com.velletia.aniidr.ui.CoolResultActivity;
import com.velletia.aniidr.ui.HelpWeb;
import com.velletia.aniidr.ui.LockerActivity;
import com.velletia.aniidr.ui.SettingsActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Jobs 1, 2, 8 and 10: the main screen, its cool-down button, title menu and lock prompt. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Application app;
    private SharedPreferences prefs;
    /**
     * Controllers of each main screen opened, so tearDown can stop them even when a test fails
     * midway.
     */
    private final List<ActivityController<CPUActivity>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestDevice.reset();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("preference", Context.MODE_PRIVATE);
        // A device whose CPU sensor can't be read, so the reading is the battery's alone.
        prefs.edit().putBoolean("temperature_exception", true).commit();
    }

    @After
    public void tearDown() {
        // Stops the monitor threads.
        for (ActivityController<CPUActivity> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    private CPUActivity startMain(int batteryTenths) {
        // Sticky, so the screen can read it on start; the value is in tenths of a degree, e.g. 330
        // is 33.0 °C.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, batteryTenths)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        ActivityController<CPUActivity> controller = Robolectric.buildActivity(CPUActivity.class).setup();
        started.add(controller);
        return controller.get();
    }

    /** Waits (real time, bounded) for the first monitor tick and returns the shown degrees. */
    private String firstReading(CPUActivity activity) throws InterruptedException {
        // At most 60 rounds of 100 ms real time; "--" is the text shown before the first tick.
        TextView temperature = activity.findViewById(R.id.cpu_temperature);
        for (int i = 0; i < 60 && temperature.getText().toString().equals("--"); i++) {
            Thread.sleep(100);
            TestDevice.idle(100);
        }
        return temperature.getText().toString();
    }

    /** The reading without its two-character unit; a trend adds at most 2.7 per tick. */
    private static void assertDegrees(float expected, String shown) {
        // substring drops the unit, so e.g. "33.4˚c" gives 33.4; the 2.7 tolerance allows one
        // trend step.
        assertEquals(shown, expected, Float.parseFloat(shown.substring(0, shown.length() - 2)), 2.7f);
    }

    private String text(CPUActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Counts launcher INSTALL_SHORTCUT broadcasts and checks that each targets ShortcutActivity;
     * the record is never cleared, so the count is cumulative across calls.
     */
    private int shortcutBroadcasts() {
        int count = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) {
                Intent target = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
                assertEquals(ShortcutActivity.class.getName(), target.getComponent().getClassName());
                count++;
            }
        }
        return count;
    }

    @Test
    public void startShowsReadingsInstallsShortcutOnceAndStartsService() throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4000 total and 1000 available give 3000 used, shown as 75%.
        memory.totalMem = 4000;
        memory.availMem = 1000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        CPUActivity activity = startMain(330);

        String shown = firstReading(activity);
        // Celsius ends in the ring sign and a lowercase c.
        assertTrue(shown, shown.endsWith("\u02dac"));
        assertDegrees(33f, shown);
        assertEquals(app.getString(R.string.cpu_main_normal_des), text(activity, R.id.temperature_text));
        // 600 ms of looper time lets the CPU and memory rates fill in after the temperature.
        TestDevice.idle(600);
        assertTrue(text(activity, R.id.text_cpu_rate).matches("\\d+%"));
        assertEquals("75%", text(activity, R.id.text_memory_rate));

        boolean serviceStarted = false;
        Intent service;
        // Drains every recorded service start; starts without a component are skipped.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            serviceStarted |= service.getComponent() != null
                    && service.getComponent().getClassName().equals(ControlService.class.getName());
        }
        assertTrue(serviceStarted);
        // Exactly one shortcut install after the first start.
        assertEquals(1, shortcutBroadcasts());

        // The same version started again installs no second shortcut.
        startMain(330);
        assertEquals(1, shortcutBroadcasts());
    }

    @Test
    public void crashIsLoggedAndRelaunchesOnlyOnceStarted() {
        // The app's default handler, called directly rather than by throwing.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        RuntimeException crash = new RuntimeException("crash");
        handler.uncaughtException(Thread.currentThread(), crash);
        // The crash is logged under the BaseApplication tag with the throwable attached.
        assertSame(crash, ShadowLog.getLogsForTag("BaseApplication").get(0).throwable);
        // A crash right after start relaunches nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        // After six seconds of looper time, the same crash relaunches the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        handler.uncaughtException(Thread.currentThread(), crash);
        assertEquals(CPUActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hotPhoneShowsWarningInFahrenheit() throws Exception {
        // temperature_unit false selects Fahrenheit.
        prefs.edit().putBoolean("temperature_unit", false).commit();
        CPUActivity activity = startMain(600);

        String shown = firstReading(activity);
        assertTrue(shown, shown.endsWith("\u02daF"));
        // 600 tenths is 60 °C, and 60 × 9/5 + 32 gives 140 °F.
        assertDegrees(140f, shown);
        // At this heat, both the description and the button switch to their warning texts.
        assertEquals(app.getString(R.string.cpu_main_unnormal_des), text(activity, R.id.temperature_text));
        assertEquals(app.getString(R.string.cpu_cool_down_button_msg), text(activity, R.id.btn_detect_overheating));
    }

    @Test
    public void coolDownOpensScanOrRecentResult() throws Exception {
        CPUActivity activity = startMain(330);
        firstReading(activity);
        View button = activity.findViewById(R.id.btn_detect_overheating);

        button.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CleanActivity.class.getName(), next.getComponent().getClassName());
        // The scan gets the current reading as its temperature extra.
        assertEquals(33f, next.getFloatExtra("temperature", 0f), 2.7f);

        // Inside the 3-minute window since the last clean: the result screen.
        prefs.edit().putLong("clear_time", System.currentTimeMillis() - 170_000).commit();
        TestDevice.idle(600);
        button.performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CoolResultActivity.class.getName(), next.getComponent().getClassName());
        // 99 is the recent-cool-down action, shown with the cool-down text as
        // CoolResultActivityTest checks.
        assertEquals(99, next.getIntExtra("animAction", 0));

        // 190 s is past the 180 s window, so the scan opens again.
        prefs.edit().putLong("clear_time", System.currentTimeMillis() - 190_000).commit();
        TestDevice.idle(600);
        button.performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CleanActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void titleMenuOpensSettingsAndShare() {
        CPUActivity activity = startMain(330);
        // The menu panel and the title button that shows it.
        View menu = activity.findViewById(R.id.setting_menu);
        View menuButton = activity.findViewById(R.id.widgets_title_right);
        assertEquals(View.VISIBLE, menuButton.getVisibility());

        menuButton.performClick();
        // 400 ms of looper time lets the menu finish appearing.
        TestDevice.idle(400);
        assertEquals(View.VISIBLE, menu.getVisibility());
        menu.findViewById(R.id.widgets_menu_settings).performClick();
        // Picking an item hides the menu as well as acting on it.
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        menuButton.performClick();
        TestDevice.idle(400);
        assertEquals(View.VISIBLE, menu.getVisibility());
        menu.findViewById(R.id.widgets_menu_share).performClick();
        assertEquals(View.GONE, menu.getVisibility());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void lockPromptWhileOffThenHelpPageWhileOn() throws Exception {
        // setting_screen false is the state that shows the lock prompt and hides the help warning.
        prefs.edit().putBoolean("setting_screen", false).commit();
        ActivityController<CPUActivity> main = Robolectric.buildActivity(CPUActivity.class).setup();
        started.add(main);
        View lockPrompt = main.get().findViewById(R.id.setting_lock_screen);
        View warn = main.get().findViewById(R.id.setting_warn);
        assertEquals(View.VISIBLE, lockPrompt.getVisibility());
        assertEquals(View.GONE, warn.getVisibility());

        lockPrompt.performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LockerActivity.class.getName(), next.getComponent().getClassName());
        // Paused and stopped, as when the locker screen covers it.
        main.pause().stop();
        LockerActivity locker = Robolectric.buildActivity(LockerActivity.class, next).setup().get();
        // The locker switch turns setting_screen on.
        locker.findViewById(R.id.locker_setting_switch).performClick();
        assertTrue(prefs.getBoolean("setting_screen", false));

        // Back on the main screen: the help warning replaces the prompt.
        main.restart().resume();
        // restart and resume make the screen read setting_screen again.
        assertEquals(View.GONE, lockPrompt.getVisibility());
        assertEquals(View.VISIBLE, warn.getVisibility());
        warn.performClick();
        next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(HelpWeb.class.getName(), next.getComponent().getClassName());
        HelpWeb help = Robolectric.buildActivity(HelpWeb.class, next).setup().get();
        // The help page's WebView is the first child of the content view.
        WebView web = (WebView) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("file:///android_asset/help.html", url);
        // The asset behind the URL must exist and must not be empty.
        assertTrue(app.getAssets().open(url.substring("file:///android_asset/".length())).available() > 0);
    }
}
