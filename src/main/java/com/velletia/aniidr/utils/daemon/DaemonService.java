/*
 * A service started through its static start method; each start command asks ControlService to
 * start if it isn't already running.
 */
package com.velletia.aniidr.utils.daemon;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.velletia.aniidr.service.ControlService;

/**
 * A sticky service whose only job is to bring ControlService back.
 */
public class DaemonService extends Service {

    public static void start(Context context) {
        context.startService(new Intent(context, DaemonService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ControlService.startIfNotRunning(this);
        // START_STICKY has the system recreate this service after it is killed, which runs
        // onStartCommand again, possibly with a null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start only: binding returns no interface.
        return null;
    }
}
