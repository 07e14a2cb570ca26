package com.velletia.aniidr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velletia.aniidr.share.ShortcutActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class ShortcutActivityTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        ShadowChoreographer.setPaused(true);
        // a click at the end of another test can leave ButterKnife's static debounce flag off (its
        // re-enable post dies with that test's looper), and nothing else turns it back on
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.setBoolean(null, true);
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("preference", Context.MODE_PRIVATE);
    }

    /** Installs this many apps, each with a running service. */
    private void runningApps(int count) {
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.example.app" + i;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.nonLocalizedLabel = "App " + i;
            shadowOf(app.getPackageManager()).installPackage(info);
            shadowOf(app.getPackageManager()).setApplicationIcon(info.packageName, new ColorDrawable(Color.BLUE));
            ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
            service.process = info.packageName;
            services.add(service);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(services);
    }

    private ShortcutActivity start() {
        Intent intent = new Intent(app, ShortcutActivity.class).putExtra("shortcut", "shortcut1");
        return Robolectric.buildActivity(ShortcutActivity.class, intent).setup().get();
    }

    /** Moves the clock in frame-sized steps, so animations advance as on a device. */
    private static void idle(long ms) {
        for (long step = 0; step < ms; step += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static int apps(ShortcutActivity activity) {
        return ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    @Test
    public void bladeSpinsThenAppsDropOutAndDegreesShow() {
        runningApps(14);
        ShortcutActivity activity = start();
        View blade = activity.findViewById(R.id.blade);
        idle(1000);
        assertNotEquals(0f, blade.getRotation());
        activity.findViewById(R.id.rootView).performClick();
        idle(100);
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_shortcut_result).getVisibility());

        idle(2950);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_shortcut_result).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_anim).getVisibility());
        assertEquals(12, apps(activity));
        idle(800);
        assertEquals(11, apps(activity));
        idle(11 * 800 + 1100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_dropped).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.text_just_optimized).getVisibility());
        float cooled = Float.parseFloat(((TextView) activity.findViewById(R.id.text_cooler)).getText().toString());
        assertTrue(cooled >= 2.0f && cooled <= 3.9f);
        assertEquals("C", ((TextView) activity.findViewById(R.id.text_unit)).getText().toString());

        activity.findViewById(R.id.rootView).performClick();
        assertTrue(activity.isFinishing());
        idle(100);
        activity = start();
        activity.findViewById(R.id.btn_close).performClick();
        assertTrue(activity.isFinishing());
        idle(100);
    }

    @Test
    public void justOptimizedWithinSixtySeconds() {
        runningApps(1);
        prefs.edit().putLong("shortcut_time1", System.currentTimeMillis() - 50000).commit();
        ShortcutActivity activity = start();
        idle(4000 + 800 + 1100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_just_optimized).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_dropped).getVisibility());

        // a minute later, in °F
        prefs.edit().putLong("shortcut_time1", System.currentTimeMillis() - 61000)
                .putBoolean("temperature_unit", false).commit();
        activity = start();
        idle(4000 + 800 + 1100);
        assertEquals(View.GONE, activity.findViewById(R.id.text_just_optimized).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_dropped).getVisibility());
        assertEquals("F", ((TextView) activity.findViewById(R.id.text_unit)).getText().toString());
    }
}
