/*
 * Feeds a listener with battery data, cached CPU and temperature values, time and date text, and
 * screen-off signals. The constructor pushes initial values at once, then registers one dynamic
 * receiver that maps each system broadcast to listener calls. CPU and temperature are read from
 * preferences under fixed keys, not from the broadcast itself. Callers must call unregister with a
 * context able to undo the registration when finished.
 */
package com.velletia.aniidr.locker.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.velletia.aniidr.utils.Prefs;

public class StatusMonitor {

    /**
     * Held so unregister removes the same instance the constructor registered.
     */
    private BroadcastReceiver receiver;

    public StatusMonitor(Context context, final StatusListener listener) {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case Intent.ACTION_BATTERY_CHANGED:
                        if (listener != null) {
                            listener.updateBatteryIntent(intent);
                            // Both values are re-read from preferences on every battery broadcast,
                            // defaulting to 35 when the key was never written.
                            listener.updateCpuPercent(Prefs.getInstance(context).getInt("BATTERY_CUP_PERCENT_KEY", 35));
                            listener.updateTemperature(Prefs.getInstance(context).getInt("BATTERY_TEMPERATURE_KEY", 35));
                        }
                        break;
                    // The tick arrives once a minute, so time text updates at minute steps; a zone
                    // change refreshes it immediately.
                    case Intent.ACTION_TIME_TICK:
                    case Intent.ACTION_TIMEZONE_CHANGED:
                        if (listener != null) {
                            listener.updateTime(SystemInfoUtils.formatCurrentTime(context));
                            listener.updateDate(SystemInfoUtils.formatCurrentDate(context));
                        }
                        break;
                    case Intent.ACTION_CLOSE_SYSTEM_DIALOGS:
                        // Only the "homekey" reason of a close-dialogs broadcast is forwarded;
                        // other reasons are ignored.
                        if (listener != null && "homekey".equals(intent.getStringExtra("reason"))) {
                            listener.onScreenOff();
                        }
                        break;
                    case Intent.ACTION_SCREEN_OFF:
                        // A screen-off is forwarded only while the shared call flag is set.
                        if (listener != null && PhoneCallReceiver.inCall) {
                            listener.onScreenOff();
                        }
                        break;
                    default:

                        break;
                }
            }
        };


        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_SCREEN_OFF);


        // Seeded before registration so the listener has values before the first broadcast
        // arrives.
        if (listener != null) {
            listener.updateCpuPercent(Prefs.getInstance(context).getInt("BATTERY_CUP_PERCENT_KEY", 35));
            listener.updateTemperature(Prefs.getInstance(context).getInt("BATTERY_TEMPERATURE_KEY", 35));
            listener.updateTime(SystemInfoUtils.formatCurrentTime(context));
            listener.updateDate(SystemInfoUtils.formatCurrentDate(context));
        }
        context.registerReceiver(receiver, filter);
    }

    public interface StatusListener {
        void updateCpuPercent(int percent);

        void updateBatteryIntent(Intent batteryIntent);

        void updateTime(String time);

        void updateTemperature(int temperature);

        void updateDate(String date);

        void onScreenOff();
    }

    public void unregister(Context context) {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }
}
