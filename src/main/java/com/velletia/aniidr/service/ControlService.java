/*
 * Background service that starts helper daemons, watches screen-off and battery broadcasts, and
 * estimates device temperature by blending a CPU reading with the battery temperature. A worker
 * thread wakes every half hour to recompute temperature and CPU usage and may post an overheat
 * notification. Each screen-off runs a one-off recomputation that stores CPU and temperature in
 * preferences, where StatusMonitor reads them, and opens the lock screen activity.
 * batteryTemperature is written by the receiver on the main thread and read by both worker
 * threads. Bound clients reach the instance through LocalBinder.
 */
package com.velletia.aniidr.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.util.Log;
import android.widget.RemoteViews;

import com.velletia.aniidr.R;
import com.velletia.aniidr.locker.SmartLockerActivity;
import com.velletia.aniidr.ui.CleanActivity;
import com.velletia.aniidr.utils.Prefs;
import com.velletia.aniidr.utils.SystemUtils;
import com.velletia.aniidr.utils.daemon.DaemonService;
import com.velletia.aniidr.utils.daemon.JobService;
import com.velletia.aniidr.utils.daemon.LegacyDaemon;
import com.velletia.aniidr.utils.temperature.TemperatureReader;

import java.util.ArrayList;
import java.util.Random;

public class ControlService extends Service {

    /**
     * Set in onCreate and cleared in onDestroy. startIfNotRunning skips starting the service while
     * this is non-null.
     */
    private static ControlService instance;
    private LocalBinder binder = new LocalBinder();
    private boolean stopped;
    private float temperature;
    private Thread thread;
    private static String TAG = "ControlService";
    private Context appContext;
    private ServiceState state = ServiceState.START;
    private ArrayList<TemperatureCallback> listeners;
    private Random random = new Random();
    /**
     * One hour in milliseconds; checkNotifyTimer acts at most once per interval.
     */
    private long checkInterval = 1 * 60 * 60 * 1000;
    private int retryCount = 0;
    /**
     * Static and reset in onCreate, so the first notification check waits a full interval after
     * each creation.
     */
    private static long lastCheckTime = 0;
    private ScreenBatteryReceiver screenReceiver;
    private TemperatureReader temperatureReader;
    /**
     * Whole degrees Celsius from the battery broadcast; stays 0 until the first battery broadcast
     * arrives.
     */
    private int batteryTemperature;
    private float cpuRate;


    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DaemonService.start(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//在api>=21 的时候才启用
            JobService.start(this);
        } else {
            LegacyDaemon.start(this);
        }
        appContext = getApplicationContext();
        // Registering for the sticky battery broadcast delivers the current battery state at once,
        // filling batteryTemperature well before the first half-hour reading.
        registerScreenReceiver();

        if (temperatureReader == null) {
            temperatureReader = new TemperatureReader(this);
        }
        lastCheckTime = System.currentTimeMillis();
        listeners = new ArrayList<>();
        startTemperatureThread();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
        unregisterReceiver(screenReceiver);
        // The interrupt wakes the worker from sleep, and the resulting exception ends its loop
        // through the catch.
        thread.interrupt();
    }


    /**
     * 构建跳向已清理详情页面的intent
     */
    private PendingIntent buildContentIntent(Context context) {
        Intent intent = new Intent(context, CleanActivity.class);
        intent.putExtra("temperature", temperature);//原始温度+cpu温度
        intent.putExtra("notification", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent whose temperature extra
        // is replaced with the latest value.
        return PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * 启动温度检测线程
     */
    private void startTemperatureThread() {
        // Guarded so each service object starts at most one worker.
        if (thread == null) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (true) {
                            Thread.sleep(1000 * 1800);//检测间隔半小时检测一次
                            Log.d(TAG, "run: Thread.sleep(10000)");
                            double cpuTemperature = temperatureReader.readCpuTemperature();//单位温度
                            float correctedTemperature;//修正温度
                            // Normally 30 percent CPU reading plus 70 percent battery temperature,
                            // so CPU 50 and battery 30 give 36.0; with the temperature_exception
                            // preference set, the battery temperature plus 0 or 1 is used instead.
                            if (!Prefs.getInstance(appContext).getBoolean("temperature_exception", false)) {
                                correctedTemperature = (float) (cpuTemperature * 0.3 + batteryTemperature * 0.7);
                            } else {
                                correctedTemperature = batteryTemperature + random.nextInt(2);
                            }
                            cpuRate = SystemUtils.getCpuUsage();
                            //保留一位
                            correctedTemperature = ((float) Math.round(correctedTemperature * 10)) / 10;
                            temperature = correctedTemperature;
                            checkNotifyTimer();

                        }
                    } catch (Exception e) {
                        Log.d(TAG, "run: 捕获到异常2");
                    }
                }
            });
            try {
                thread.start();
            } catch (Exception e) {
            }
        }
    }

    private void checkNotifyTimer() {
        long current = System.currentTimeMillis();
        // Within an hour of the last check nothing happens; after that, above 38 degrees posts the
        // warning when the temperature_remind preference allows it (on by default), otherwise the
        // 12-hour rule below applies.
        if (current - lastCheckTime > checkInterval) {
            lastCheckTime = current;
            if (temperature > 38) {//如果是大于38度
                if (Prefs.getInstance(appContext).getBoolean("temperature_remind", true)) {
                    showOverheatNotification();
                }
            } else {
                try {
                    PackageManager packageManager = getPackageManager();
                    long lastTime = Prefs.getInstance(appContext).getLong("last_time", 0L);
                    // The first pass only stores the install time as a baseline; a notification
                    // needs a later pass at least 12 hours after the stored time.
                    if (lastTime == 0) {
                        PackageInfo info = null;//存储apk信息
                        try {
                            info = packageManager.getPackageInfo(getPackageName(), 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        // If the lookup failed, info is null and the outer catch swallows the
                        // exception, so no baseline is stored on this pass.
                        long firstInstallTime = info.firstInstallTime;
                        Prefs.getInstance(appContext).putLong("last_time", firstInstallTime);
                    } else {
                        // 12 hours in milliseconds; the stored time moves to now after each
                        // notification.
                        if (current - lastTime > 12 * 3600000) {//12小时时间检测
                            showOverheatNotification();
                            Prefs.getInstance(appContext).putLong("last_time", current);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 展示过热通知栏
     */
    private void showOverheatNotification() {
        PendingIntent pendingIntent = buildContentIntent(appContext);
        RemoteViews remoteView = new RemoteViews(appContext.getPackageName(),
                R.layout.front_lp_notification);

        // Custom RemoteViews layout, no sound, vibration or light defaults, and dismissed when
        // tapped.
        Notification notification = new NotificationCompat.Builder(appContext)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ds_ic_notify_scene_cpucool)
                .setTicker(Html.fromHtml(appContext.getString(R.string.cpu_guard_notifi_title)))
                .setDefaults(0)
                .setContentIntent(pendingIntent)
                .setContent(remoteView)
                .build();

        NotificationManager notificationManager = (NotificationManager) appContext
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // A fixed tag and id, so each new warning replaces the previous one instead of stacking.
        notificationManager.notify("FrontLPNotification", 3, notification);

    }


    /**
     * listeners is created in onCreate, so this must not be called before the service exists.
     */
    public void addListener(TemperatureCallback callback) {
        listeners.add(callback);
    }

    /**
     * 创建服务
     */
    public static void startIfNotRunning(Context context) {
        if (instance == null) {
            Log.d(TAG, "start: ");
            context.startService(new Intent(context, ControlService.class));
        }
    }

    public void pause() {
        stopped = true;
    }


    //更新温度信息
    public void receiveTemperature() {
        // Runs off the main thread, where the receiver calling this method runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Creates the reader on demand if onCreate has not yet set it.
                if (temperatureReader == null)
                temperatureReader = new TemperatureReader(appContext);

                double cpuTemperature = temperatureReader.readCpuTemperature();//单位温度
                float correctedTemperature;//修正温度
                if (!Prefs.getInstance(appContext).getBoolean("temperature_exception", false)) {
                    correctedTemperature = (float) (cpuTemperature * 0.3 + batteryTemperature * 0.7);
                } else {
                    correctedTemperature = batteryTemperature + random.nextInt(2);
                }
                Log.d(TAG, "receiveTemperature: cpu" + cpuTemperature + "temperaturebattery" + batteryTemperature);
                correctedTemperature = ((float) Math.round(correctedTemperature * 10)) / 10;
                float cpuRate = SystemUtils.getCpuUsage();
                // Both are stored as whole numbers, CPU usage scaled by 100 and temperature
                // truncated so 36.5 becomes 36, under the keys StatusMonitor reads.
                Prefs.getInstance(ControlService.this).putInt("BATTERY_CUP_PERCENT_KEY", (int) (cpuRate * 100));
                Prefs.getInstance(ControlService.this).putInt("BATTERY_TEMPERATURE_KEY", (int) correctedTemperature);
            }
        }).start();
    }


    public class ScreenBatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case Intent.ACTION_BATTERY_CHANGED:
                    Bundle extras = intent.getExtras();
                    // The extra is in tenths of a degree Celsius, so 305 becomes 30 with the
                    // fraction dropped by integer division.
                    batteryTemperature = (int) (extras.get("temperature")) / 10;
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    // Every screen-off refreshes the cached values and launches the lock screen
                    // activity.
                    receiveTemperature();
                    SmartLockerActivity.start(ControlService.this);
                    break;
            }
        }
    }

    public void registerScreenReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            screenReceiver = new ScreenBatteryReceiver();
            registerReceiver(screenReceiver, intentFilter);
        } catch (Exception e) {
        }

    }

    /**
     * Lets bound clients in the same process call the service's methods directly.
     */
    public class LocalBinder extends Binder {

        public ControlService getService() {
            return ControlService.this;
        }
    }


    enum ServiceState {
        STOP,
        START,
        INCREASE,
        DECREASE,
        INSPECT;
    }

    public interface TemperatureCallback {
        void onTemperatureUpdate(float temperature, float cpuRate);
    }
}
