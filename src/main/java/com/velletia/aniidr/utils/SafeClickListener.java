package com.velletia.aniidr.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Ignores a click that comes within 500 ms of the last accepted one, so a double tap runs once.
 */
public abstract class SafeClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 500;

    private long mLastClickTime = -MIN_CLICK_INTERVAL;

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (now - mLastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        mLastClickTime = now;
        onSafeClick(v);
    }

    protected abstract void onSafeClick(View v);
}
