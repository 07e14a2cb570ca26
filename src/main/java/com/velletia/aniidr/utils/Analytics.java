// Plain stand-in for the hosted analytics service: each event is written to the log.
package com.velletia.aniidr.utils;

import android.content.Context;
import android.util.Log;

public class Analytics {

    private static final String TAG = "Analytics";

    public static void init(Context context) {
        Log.d(TAG, "init: " + context.getPackageName());
    }

    public static void logEvent(String event) {
        Log.d(TAG, "event: " + event);
    }

    public static void logEvent(String event, String value) {
        Log.d(TAG, "event: " + event + " value: " + value);
    }

    public static void sendEvent(String category, String action, String label) {
        Log.d(TAG, "event: " + category + " action: " + action + " label: " + label);
    }
}
