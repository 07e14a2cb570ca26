/*
 * Boots the app inside Robolectric, runs its main looper for a set time and reports what ends up
 * on screen. start gives the device a battery and memory state, resolves the activity and its
 * extras from system properties, and creates it. It then advances the clock in 100 ms steps,
 * bringing up any queued services after each step. Afterwards it prints the visible texts and any
 * next activity, and draws the decor view into a PNG file.
 */
package com.velletia.aniidr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Starts the app under Robolectric as Android would (README's start command; not part of the test
 * run): the manifest's Application, then the launcher activity or the one named by -Dstart.activity
 * with -Dstart.extras (name=value, name:int=value, name:float=value, name:bool=value, comma
 * separated). The main looper runs for -Dstart.seconds, services the app started are brought up,
 * then the visible texts are printed and the window is written to -Dstart.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /**
     * Every property has a default, so this runs with none of them set.
     */
    @Test
    public void start() throws Exception {
        // Frames come as the clock moves, as on a device; the app has endless animations.
        ShadowChoreographer.setPaused(true);
        // deviceState runs before the activity is created, so the activity's first reads already
        // see the battery and memory values.
        Application app = RuntimeEnvironment.getApplication();
        deviceState(app);
        String name = System.getProperty("start.activity", "");
        Intent intent;
        if (name.isEmpty()) {
            // Finds the launcher entry: MAIN plus LAUNCHER, limited to the app's own package.
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            // The first match is taken; with no launcher activity, get(0) throws and the run
            // stops.
            ResolveInfo launcher = app.getPackageManager().queryIntentActivities(intent, 0).get(0);
            intent.setComponent(new ComponentName(app.getPackageName(), launcher.activityInfo.name));
        } else {
            intent = new Intent().setComponent(new ComponentName(app.getPackageName(),
                    name.startsWith(".") ? app.getPackageName() + name : name));
        }
        putExtras(intent, System.getProperty("start.extras", ""));
        Class<? extends Activity> activityClass =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, post-create, resume and visible.
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();

        // The default of 3 seconds gives 30 steps of 100 ms.
        long seconds = Long.parseLong(System.getProperty("start.seconds", "3"));
        for (int i = 0; i < seconds * 10; i++) {
            // The real pause gives background threads time to make progress in step with the
            // simulated clock.
            Thread.sleep(100);
            // Runs the main-looper tasks that fall due within the next 100 ms of simulated time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Checked after every step, so a service started by another service is brought up on
            // the following step.
            startServices(app);
        }

        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activityClass.getName() + (activity.isFinishing() ? " (finished)" : ""));
        printTexts(root);
        // Reports only the next started activity still queued, not every one started.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            System.out.println("Started next: " + next.getComponent().getClassName());
        }
        File png = new File(System.getProperty("start.png", "target/start.png"));
        writePng(root, png);
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    /** What the device would report: the sticky battery broadcast and this machine's memory. */
    private static void deviceState(Application app) throws Exception {
        // The temperature is in tenths of a degree, so 330 means 33.0 °C; level 80 of scale 100 is
        // 80%.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 330)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // /proc/meminfo gives kB, and multiplying by 1024 gives the bytes MemoryInfo expects:
        // "MemTotal: 16000000 kB" becomes 16384000000.
        for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
            String[] fields = line.split("\\s+");
            if (fields[0].equals("MemTotal:")) {
                memory.totalMem = Long.parseLong(fields[1]) * 1024;
            } else if (fields[0].equals("MemAvailable:")) {
                memory.availMem = Long.parseLong(fields[1]) * 1024;
            }
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    private static void putExtras(Intent intent, String extras) {
        // For example, "count:int=3,name=abc" gives an int extra count of 3 and a string extra
        // name of "abc"; a pair without = is skipped.
        for (String pair : extras.split(",")) {
            if (!pair.contains("=")) {
                continue;
            }
            // Splitting at the first = lets a value contain = itself.
            String key = pair.substring(0, pair.indexOf('='));
            String value = pair.substring(pair.indexOf('=') + 1);
            if (key.endsWith(":int")) {
                // Strips the type suffix: ":int" is 4 characters, ":float" is 6 and ":bool" is 5.
                intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            } else if (key.endsWith(":float")) {
                intent.putExtra(key.substring(0, key.length() - 6), Float.parseFloat(value));
            } else if (key.endsWith(":bool")) {
                intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
    }

    /** Brings up each service the app asked to start, as the system would. */
    private static void startServices(Application app) throws Exception {
        Intent service;
        // getNextStartedService takes each request off the queue, so every start request is
        // brought up once.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            // Without a component there is no class to build, so an implicit intent is only
            // printed.
            if (service.getComponent() == null) { System.out.println("implicit service: " + service); continue; }
            Class<? extends Service> serviceClass =
                    Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
            // create, then one start command with flags 0 and start id 1.
            Robolectric.buildService(serviceClass, service).create().startCommand(0, 1);
        }
    }

    private static void printTexts(View view) {
        // Hidden views and everything under them are skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are skipped and line breaks are flattened, so each text prints as one
            // line.
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println("  " + text.toString().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void writePng(View root, File file) throws Exception {
        // Each side is at least 1 px, because createBitmap rejects a zero dimension.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Going through the absolute file means a relative path such as target/start.png still has
        // a parent folder to create.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
