/*
 * Minimal service that looks up the activity and package managers on creation, logs each start
 * request and hands binding clients a binder with no methods.
 */
package com.velletia.aniidr.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.velletia.aniidr.ads.AppInfo;

import java.util.List;

public class CoreService extends Service {

    private boolean initialized = false;
    private CoreBinder binder = new CoreBinder();
    private boolean bound = false;
    Context appContext;
    PackageManager packageManager = null;
    ActivityManager activityManager = null;
    List<AppInfo> appList = null;
    List<String[]> processList = null;

    @Override
    public IBinder onBind(Intent intent) {

        return binder;
    }

    /**
     * Lookup failures are swallowed, leaving these fields null.
     */
    @Override
    public void onCreate() {

        appContext = this.getApplicationContext();
        try {
            activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            packageManager = this.getApplicationContext().getPackageManager();
        } catch (Exception e) {
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY keeps the system from recreating the service after killing it unless a
        // new start request arrives.
        Log.d("CoreService", "onStartCommand: action"+intent.getAction());
        return START_NOT_STICKY;
    }

    /**
     * Carries no methods; binding only establishes a connection.
     */
    public class CoreBinder extends Binder {
    }
}
