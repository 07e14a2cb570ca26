package com.velletia.aniidr;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import butterknife.internal.DebouncingOnClickListener;

import com.velletia.aniidr.locker.utils.PhoneCallReceiver;
import com.velletia.aniidr.service.ControlService;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowChoreographer;

/** The device every test starts from, and how a test moves its clock. */
final class TestDevice {

    private TestDevice() {
    }

    /**
     * Frames come only as the clock moves (the app has endless animations), and the static state an
     * earlier test left behind is cleared. Called before any screen is built.
     */
    static void reset() throws Exception {
        ShadowChoreographer.setPaused(true);
        // ButterKnife's debounce flag is static, and its re-enable post dies with an earlier test's
        // looper; nothing else turns it back on.
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.setBoolean(null, true);
        PhoneCallReceiver.inCall = false;
        // ControlService keeps its instance in a private static that only its onDestroy clears.
        Field instance = ControlService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Moves the clock in frame-sized steps, so animations advance as on a device. */
    static void idle(long millis) {
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Installs apps com.example.app0.. labelled "App 0".., each with a running service. */
    static Drawable[] runningApps(Application app, int count) {
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        Drawable[] icons = new Drawable[count];
        for (int i = 0; i < count; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.example.app" + i;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.nonLocalizedLabel = "App " + i;
            shadowOf(app.getPackageManager()).installPackage(info);
            icons[i] = new ColorDrawable(0xff000000 + i);
            shadowOf(app.getPackageManager()).setApplicationIcon(info.packageName, icons[i]);
            ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
            service.process = info.packageName;
            service.service = new ComponentName(info.packageName, info.packageName + ".SyncService");
            services.add(service);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(services);
        return icons;
    }
}
