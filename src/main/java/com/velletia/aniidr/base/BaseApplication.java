package com.velletia.aniidr.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.squareup.leakcanary.LeakCanary;
import com.velletia.aniidr.AdsManager;
import com.velletia.aniidr.utils.Analytics;

public class BaseApplication extends Application {

    /**
     * Any uncaught exception on any thread relaunches the main screen and kills the process; the
     * throwable is neither logged nor passed on.
     */
    private Thread.UncaughtExceptionHandler exceptionHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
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
        // are swallowed.
        super.attachBaseContext(base);
        try {
            android.support.multidex.MultiDex.install(this);
        } catch (Exception ignored) {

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
