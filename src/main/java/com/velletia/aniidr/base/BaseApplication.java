package com.velletia.aniidr.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.squareup.leakcanary.LeakCanary;
import com.velletia.aniidr.AdsManager;
import com.velletia.aniidr.utils.Analytics;

public class BaseApplication extends Application {

    private final long startTime = SystemClock.elapsedRealtime();

    /**
     * Any uncaught exception on any thread is logged and kills the process. It relaunches the main
     * screen, unless the app is still starting, where a relaunch would only crash again.
     */
    private Thread.UncaughtExceptionHandler exceptionHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            Log.e("BaseApplication", "Uncaught exception", throwable);
            if (SystemClock.elapsedRealtime() - startTime < 5000) {
                android.os.Process.killProcess(android.os.Process.myPid());
                return;
            }
            restartApp();
        }
    };

    private static BaseApplication instance;

    private void restartApp() {
        Intent intent = new Intent();
        intent.setClassName(getPackageName(), "com.velletia.aniidr.CPUActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex must be installed here, before classes from secondary dex files load. Failures
        // are logged.
        super.attachBaseContext(base);
        try {
            android.support.multidex.MultiDex.install(this);
        } catch (Exception e) {
            Log.e("BaseApplication", "MultiDex install failed", e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AdsManager.set(this);
        instance = this;
        FacebookSdk.sdkInitialize(this.getApplicationContext());
        AppEventsLogger.activateApp(this);
        // Installed only after the ad and Facebook setup, so crashes in those calls are not
        // handled by it.
        Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
        Analytics.init(getApplicationContext());
        if (!LeakCanary.isInAnalyzerProcess(this)) {
            LeakCanary.install(this);
        }
    }
}
