/*
 * Tests the uninstall flow in two parts. A package-removed broadcast is handed to the one manifest
 * receiver that matches it, and the test checks which activity that start. UnInstallActivity is
 * then driven through its animation, its result card and its closing, with the clock moved by
 * TestDevice.idle. setUp clears static state before each test and keeps the "preference" shared
 * preferences so a test can turn the reminder off.
 */
package com.velletia.aniidr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.velletia.aniidr.install.UnInstallActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnInstallTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        TestDevice.reset();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("preference", Context.MODE_PRIVATE);
    }

    /** Delivers the removal to the receivers the manifest declares for it, as the system does. */
    private Intent removed(boolean replacing) throws Exception {
        // The package scheme in the data lets the manifest filter match. EXTRA_REPLACING tells an
        // update apart from a real removal.
        Intent intent = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:some.app"))
                .putExtra(Intent.EXTRA_REPLACING, replacing);
        // Robolectric's own delivery drops the manifest's data scheme, so it can't match this intent
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        // Exactly one receiver must match, so get(0) below is never an arbitrary pick.
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, intent);
        // This takes the queued intent off the queue, or gives null if nothing started, so each
        // call sees only what its own delivery started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void removedAppOpensReminderWhenOn() throws Exception {
        assertEquals(UnInstallActivity.class.getName(), removed(false).getComponent().getClassName());
        // A replacing removal, that is an update, must start nothing.
        assertNull(removed(true));
        // commit writes at once, so the next delivery already sees the reminder turned off.
        prefs.edit().putBoolean("uninstall_remind", false).commit();
        assertNull(removed(false));
    }

    @Test
    public void shredderThenResultCard() {
        UnInstallActivity activity = Robolectric.buildActivity(UnInstallActivity.class).setup().get();
        // The loop runs 63 steps of 16 ms, about 1008 ms, which is enough for the animation to be
        // on screen.
        TestDevice.idle(1000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_anim).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_shortcut_result).getVisibility());
        // The first tap moves on from the animation. After 2500 ms the result card should be shown
        // while the activity stays open.
        activity.findViewById(R.id.rootView).performClick();
        TestDevice.idle(2500);
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_anim).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_shortcut_result).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_dropped).getVisibility());
        float cooled = Float.parseFloat(((TextView) activity.findViewById(R.id.text_cooler)).getText().toString());
        // Only the range of the cooled value is checked, since its exact number is not fixed.
        assertTrue(cooled >= 2.0f && cooled <= 3.9f);
        assertEquals("C", ((TextView) activity.findViewById(R.id.text_unit)).getText().toString());
        // A second tap on the result card closes the activity.
        activity.findViewById(R.id.rootView).performClick();
        assertTrue(activity.isFinishing());
        // This lets the finish settle before a second activity is built on the same clock.
        TestDevice.idle(100);

        // the next removal within a minute: just optimized; close
        activity = Robolectric.buildActivity(UnInstallActivity.class).setup().get();
        // No tap is made here: waiting 3500 ms alone must bring up the just-optimized text in
        // place of the dropped value.
        TestDevice.idle(3500);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_just_optimized).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_dropped).getVisibility());
        activity.findViewById(R.id.btn_close).performClick();
        assertTrue(activity.isFinishing());
        TestDevice.idle(100);
    }
}
