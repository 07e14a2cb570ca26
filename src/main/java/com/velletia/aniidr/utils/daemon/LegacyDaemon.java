/*
 * Sets a wakeup alarm that starts ControlService every 15 minutes of elapsed time, first firing 15
 * minutes after start is called.
 */
package com.velletia.aniidr.utils.daemon;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.velletia.aniidr.service.ControlService;

/**
 * Below API 21: a repeating alarm that starts ControlService.
 */
public class LegacyDaemon {

    private static final long INTERVAL = 15 * 60 * 1000;

    public static void start(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 and an equal intent give back the same PendingIntent on later calls, so
        // setRepeating replaces the earlier alarm instead of adding another.
        PendingIntent intent = PendingIntent.getService(context, 0, new Intent(context, ControlService.class), 0);
        // ELAPSED_REALTIME_WAKEUP counts time since boot, sleep included, and wakes the device
        // when the alarm is due.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + INTERVAL, INTERVAL, intent);
    }
}
