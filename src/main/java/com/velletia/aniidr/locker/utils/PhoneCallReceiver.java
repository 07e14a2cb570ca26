/*
 * Tracks whether a call is ringing or active from telephony state broadcasts, keeping the answer
 * in one static flag that StatusMonitor reads.
 */
package com.velletia.aniidr.locker.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

public class PhoneCallReceiver extends BroadcastReceiver {
    /**
     * Static so every receiver instance shares it; ringing or off-hook sets it, and only the idle
     * state clears it.
     */
    public static boolean inCall = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (!inCall && TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            inCall = true;
        } else if (!inCall && TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            inCall = true;
        } else if (inCall && TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            inCall = false;
        }
    }
}
