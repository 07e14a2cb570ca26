/*
 * Robolectric tests for the smart lock screen, its call tracking and its status monitor.
 * ControlService must open SmartLockerActivity on screen off only when "once_install" is set, no
 * call is active and "setting_screen" is not false. The locker shows time, date, battery, stored
 * CPU and temperature readings with ring colours, and opens CleanActivity from its three cool
 * buttons. It closes on the home key, on a left-edge swipe, or on screen off during a call, and it
 * reveals an ad view after a wait tied to "succeed_times". PhoneCallReceiver.inCall is a static
 * flag the tests read directly after each phone-state broadcast.
 */
package com.velletia.aniidr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velletia.aniidr.locker.SmartLockerActivity;
import com.velletia.aniidr.locker.utils.PhoneCallReceiver;
import com.velletia.aniidr.locker.utils.StatusMonitor;
import com.velletia.aniidr.service.ControlService;
import com.velletia.aniidr.ui.CleanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmartLockerTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        TestDevice.reset();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("preference", Context.MODE_PRIVATE);
        // Every test starts from a sticky battery state of 50 out of 100, charging on AC, at 33
        // °C.
        battery(50, 100, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
    }

    /**
     * The broadcast is sticky, so a receiver registered later still gets this latest state. The
     * 100 ms idle lets receivers that are already registered handle it before the test reads
     * views.
     */
    private void battery(int level, int scale, int status, int plugged) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 330)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        TestDevice.idle(100);
    }

    private void phone(String state) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state));
        TestDevice.idle(100);
    }

    /**
     * Returns true only when the next activity started after the screen-off broadcast is
     * SmartLockerActivity.
     */
    private boolean lockerOpensOnScreenOff() {
        // Empties the queue of started activities, so only starts caused by this screen off are
        // seen.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what was started before
        }
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        TestDevice.idle(100);
        Intent next = shadowOf(app).getNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(SmartLockerActivity.class.getName());
    }

    private SmartLockerActivity open() {
        SmartLockerActivity locker = Robolectric.buildActivity(SmartLockerActivity.class).setup().get();
        TestDevice.idle(100);
        return locker;
    }

    private static String text(SmartLockerActivity locker, int id) {
        return ((TextView) locker.findViewById(id)).getText().toString();
    }

    private static int color(SmartLockerActivity locker, int id) {
        return ((TextView) locker.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void serviceOpensLockerOnScreenOffOnlyWhenAllowed() throws Exception {
        // Creating the service is the only setup here. With "once_install" not yet set, the first
        // screen off opens nothing.
        Robolectric.buildService(ControlService.class).create();
        assertFalse(lockerOpensOnScreenOff());
        prefs.edit().putBoolean("once_install", true).commit();
        // Ringing sets inCall and blocks the locker. Going idle clears it, and the next screen off
        // opens the locker.
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        assertTrue(PhoneCallReceiver.inCall);
        assertFalse(lockerOpensOnScreenOff());
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(lockerOpensOnScreenOff());
        // a second screen-off reaches the lock screen already showing
        assertNotEquals(ActivityInfo.LAUNCH_MULTIPLE, app.getPackageManager()
                .getActivityInfo(new ComponentName(app, SmartLockerActivity.class), 0).launchMode);
        // Setting "setting_screen" to false turns opening off again.
        prefs.edit().putBoolean("setting_screen", false).commit();
        assertFalse(lockerOpensOnScreenOff());
    }

    @Test
    public void lockerShowsReadingsAndOpensScan() {
        // The stored CPU 90 % and temperature 37 are what the locker must display and colour when
        // it opens.
        prefs.edit().putInt("BATTERY_CUP_PERCENT_KEY", 90).putInt("BATTERY_TEMPERATURE_KEY", 37).commit();
        SmartLockerActivity locker = open();
        assertFalse(text(locker, R.id.simple_locker_time).isEmpty());
        assertFalse(text(locker, R.id.simple_locker_date).isEmpty());
        assertEquals("50%", text(locker, R.id.simple_locker_cup_battery_pb_tv));
        assertEquals(View.VISIBLE, locker.findViewById(R.id.simple_locker_charge_tv).getVisibility());
        assertTrue(text(locker, R.id.simple_locker_charge_tv).startsWith(app.getString(R.string.battery_full_time_start_text)));
        assertEquals("90%", text(locker, R.id.simple_locker_cup_pb_tv));
        // 90 % CPU shows red and 37 degrees shows yellow. After 20 % and 39 degrees, CPU turns
        // green and temperature turns red, so each colour change lies somewhere between these
        // pairs.
        assertEquals(app.getColor(R.color.ring_red), color(locker, R.id.simple_locker_cup_pb_tv));
        assertEquals("37˚C", text(locker, R.id.simple_locker_temp_pb_tv));
        assertEquals(app.getColor(R.color.ring_yellow), color(locker, R.id.simple_locker_temp_pb_tv));

        // The new stored values must show after the next battery broadcast, without reopening the
        // locker.
        prefs.edit().putInt("BATTERY_CUP_PERCENT_KEY", 20).putInt("BATTERY_TEMPERATURE_KEY", 39).commit();
        battery(80, 100, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        assertEquals("80%", text(locker, R.id.simple_locker_cup_battery_pb_tv));
        // Discharging hides the charge text as INVISIBLE, so it keeps its space in the layout.
        assertEquals(View.INVISIBLE, locker.findViewById(R.id.simple_locker_charge_tv).getVisibility());
        assertEquals(app.getColor(R.color.ring_green), color(locker, R.id.simple_locker_cup_pb_tv));
        assertEquals("39˚C", text(locker, R.id.simple_locker_temp_pb_tv));
        assertEquals(app.getColor(R.color.ring_red), color(locker, R.id.simple_locker_temp_pb_tv));

        // Each of the three cool buttons must start CleanActivity, and the queue is read once per
        // click so each start is checked on its own.
        for (int id : new int[]{R.id.battery_cooler_ll, R.id.cpu_cool_ll, R.id.temp_cool_ll}) {
            locker.findViewById(id).performClick();
            TestDevice.idle(100);
            assertEquals(CleanActivity.class.getName(),
                    shadowOf(locker).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void homeAndSwipeFromLeftEdgeClose() {
        SmartLockerActivity locker = open();
        // A close-system-dialogs broadcast with reason "homekey" must finish the locker.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        TestDevice.idle(100);
        assertTrue(locker.isFinishing());

        locker = open();
        View layout = locker.getSwipeBackLayout();
        float y = layout.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The swipe presses 5 px from the left edge, moves right in 30 px steps to 70 % of the
        // width and lifts there. Finishing is not immediate; it comes only after a further 300 ms.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        for (int x = 30; x <= layout.getWidth() * 0.7f; x += 30) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, layout.getWidth() * 0.7f, y, 0));
        assertFalse(locker.isFinishing());
        TestDevice.idle(300);
        assertTrue(locker.isFinishing());
    }

    @Test
    public void adMobFallbackWaitsByStoredCount() {
        // Built directly rather than through open(), so no idle runs before the timing checks. The
        // ad view is still gone at 1100 ms, visible at 1300 ms, and "succeed_times" then reads 11.
        SmartLockerActivity locker = Robolectric.buildActivity(SmartLockerActivity.class).setup().get();
        TestDevice.idle(1100);
        assertEquals(View.GONE, locker.findViewById(R.id.view_adMob).getVisibility());
        TestDevice.idle(200);
        assertEquals(View.VISIBLE, locker.findViewById(R.id.view_adMob).getVisibility());
        assertEquals(11, prefs.getInt("succeed_times", 12));

        // With "succeed_times" at 4, the ad view is already visible after 100 ms.
        prefs.edit().putInt("succeed_times", 4).commit();
        locker = Robolectric.buildActivity(SmartLockerActivity.class).setup().get();
        TestDevice.idle(100);
        assertEquals(View.VISIBLE, locker.findViewById(R.id.view_adMob).getVisibility());
    }

    @Test
    public void batteryPercentRoundingAndTimeToFull() {
        SmartLockerActivity locker = open();
        // 3/4 shows 75 %, 625/1000 (62.5) shows 62 and 2/3 (66.7) shows 67. Together these rule
        // out both plain truncation and plain round-half-up.
        battery(3, 4, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        assertEquals("75%", text(locker, R.id.simple_locker_cup_battery_pb_tv));
        battery(625, 1000, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        assertEquals("62%", text(locker, R.id.simple_locker_cup_battery_pb_tv));
        battery(2, 3, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        assertEquals("67%", text(locker, R.id.simple_locker_cup_battery_pb_tv));
        // USB at 50 %: (uptime s + 12288400) / 100 * 50 / 1000 = 6144 s
        battery(50, 100, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB);
        // 6144 s is 102 min 24 s, shown as 1 hour 42 minutes with the seconds dropped.
        assertEquals("Full in 1 hour 42 minutes", text(locker, R.id.simple_locker_charge_tv));
        battery(100, 100, BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_AC);
        // The full status on AC swaps in the battery-full string and keeps the text visible.
        assertEquals(app.getString(R.string.battery_is_full), text(locker, R.id.simple_locker_charge_tv));
        assertEquals(View.VISIBLE, locker.findViewById(R.id.simple_locker_charge_tv).getVisibility());
        // charging status but unplugged: no time-to-full text, so it is hidden
        battery(50, 100, BatteryManager.BATTERY_STATUS_CHARGING, 0);
        // Charging while unplugged gives no time-to-full text, so the view is hidden.
        assertEquals(View.INVISIBLE, locker.findViewById(R.id.simple_locker_charge_tv).getVisibility());
    }

    @Test
    public void callStateFollowsPhoneStateChanges() {
        // A screen off with no call in progress leaves the open locker running.
        SmartLockerActivity locker = open();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        TestDevice.idle(100);
        assertFalse(locker.isFinishing());
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertTrue(PhoneCallReceiver.inCall);
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        assertTrue(PhoneCallReceiver.inCall);
        // A broadcast with no state leaves inCall as it was, still true from the ringing.
        phone(null);
        assertTrue(PhoneCallReceiver.inCall);
        // the lock screen passes screen-off on only during a call, and closes
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        TestDevice.idle(100);
        assertTrue(locker.isFinishing());
        // Idle is the state that clears the flag.
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertFalse(PhoneCallReceiver.inCall);
    }

    @Test
    public void monitorWithoutListenerTakesBatteryAndScreenOffInCall() {
        // A null listener must not break the monitor when a battery broadcast and a screen off
        // during a call arrive. Unregistering at the end keeps its receivers from outliving the
        // test.
        StatusMonitor monitor = new StatusMonitor(app, null);
        TestDevice.idle(100);
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        TestDevice.idle(100);
        monitor.unregister(app);
    }
}
