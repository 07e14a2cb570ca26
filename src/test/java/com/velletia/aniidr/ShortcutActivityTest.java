/*
 * Robolectric tests for ShortcutActivity launched with the "shortcut1" extra over fake running
 * apps. A blade spins through an animation of about four seconds. Then a result list shows the
 * apps and loses one every 800 ms, and after that a cooled-degree figure appears. A run within
 * sixty seconds of the stored "shortcut_time1" shows a just-optimized text instead. Taps on the
 * root view once the result is up, or on the close button, finish the activity.
 */
package com.velletia.aniidr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velletia.aniidr.share.ShortcutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShortcutActivityTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        TestDevice.reset();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("preference", Context.MODE_PRIVATE);
    }

    private ShortcutActivity start() {
        // Each call builds a new activity from the same intent, so it reads any preferences
        // committed since the previous start.
        Intent intent = new Intent(app, ShortcutActivity.class).putExtra("shortcut", "shortcut1");
        return Robolectric.buildActivity(ShortcutActivity.class, intent).setup().get();
    }

    private static int apps(ShortcutActivity activity) {
        return ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    @Test
    public void bladeSpinsThenAppsDropOutAndDegreesShow() {
        // Fourteen running apps are set up, yet the result list is expected to hold 12.
        TestDevice.runningApps(app, 14);
        ShortcutActivity activity = start();
        View blade = activity.findViewById(R.id.blade);
        TestDevice.idle(1000);
        assertNotEquals(0f, blade.getRotation());
        // A tap on the root during the animation must not finish the activity, and the result
        // panel stays hidden.
        activity.findViewById(R.id.rootView).performClick();
        TestDevice.idle(100);
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_shortcut_result).getVisibility());

        // The elapsed time is now 1000 + 100 + 2950 = 4050 ms, just past the point where the
        // result panel must replace the animation.
        TestDevice.idle(2950);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_shortcut_result).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_anim).getVisibility());
        assertEquals(12, apps(activity));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.layout_dropped).getVisibility());
        // Each further 800 ms removes one app, so 12 becomes 11.
        TestDevice.idle(800);
        assertEquals(11, apps(activity));
        // The remaining 11 apps take 11 × 800 ms. The extra 1100 ms covers the step after the list
        // empties, when the dropped-degrees panel becomes visible.
        TestDevice.idle(11 * 800 + 1100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_dropped).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.text_just_optimized).getVisibility());
        float cooled = Float.parseFloat(((TextView) activity.findViewById(R.id.text_cooler)).getText().toString());
        // The cooled figure must lie between 2.0 and 3.9, with "C" as the default unit.
        assertTrue(cooled >= 2.0f && cooled <= 3.9f);
        assertEquals("C", ((TextView) activity.findViewById(R.id.text_unit)).getText().toString());

        activity.findViewById(R.id.rootView).performClick();
        assertTrue(activity.isFinishing());
        TestDevice.idle(100);
        activity = start();
        activity.findViewById(R.id.btn_close).performClick();
        assertTrue(activity.isFinishing());
        TestDevice.idle(100);
    }

    @Test
    public void justOptimizedWithinSixtySeconds() {
        TestDevice.runningApps(app, 1);
        // 50 000 ms ago falls inside the sixty-second window, so the just-optimized text shows and
        // the degrees panel stays gone.
        prefs.edit().putLong("shortcut_time1", System.currentTimeMillis() - 50000).commit();
        ShortcutActivity activity = start();
        // 4000 + 800 + 1100 covers the animation, one app's 800 ms removal and the final step.
        TestDevice.idle(4000 + 800 + 1100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_just_optimized).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_dropped).getVisibility());

        // a minute later, in °F
        prefs.edit().putLong("shortcut_time1", System.currentTimeMillis() - 61000)
                .putBoolean("temperature_unit", false).commit();
        // 61 000 ms ago is past the window, so the degrees panel returns, and "temperature_unit"
        // false switches its unit to F.
        activity = start();
        TestDevice.idle(4000 + 800 + 1100);
        assertEquals(View.GONE, activity.findViewById(R.id.text_just_optimized).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_dropped).getVisibility());
        assertEquals("F", ((TextView) activity.findViewById(R.id.text_unit)).getText().toString());
    }
}
