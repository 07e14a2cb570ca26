package com.velletia.aniidr.share;

/**
 * Posted when the blade starts spinning; ends the spin and moves the shortcut screen on to its
 * result.
 */
public class BladeStopRunnable implements Runnable {
    private ShortcutActivity activity;

    public BladeStopRunnable(ShortcutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.onOptimizeFinished();
    }
}
