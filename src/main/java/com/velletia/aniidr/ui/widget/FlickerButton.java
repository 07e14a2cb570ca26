/*
 * Ties a repeating alpha animation to the window lifecycle: attaching starts it, detaching stops
 * it, and stopFlicker cancels it and restores full opacity. Attaching again after stopFlicker
 * starts a new flicker.
 */
package com.velletia.aniidr.ui.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button that flickers (fades in and out) while it is shown, until stopFlicker is called.
 */
public class FlickerButton extends Button {
    private ObjectAnimator mFlickerAnimator;

    public FlickerButton(Context context) {
        super(context);
    }

    public FlickerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startFlicker();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopFlicker();
        super.onDetachedFromWindow();
    }

    private void startFlicker() {
        if (mFlickerAnimator != null && mFlickerAnimator.isRunning()) {
            return;
        }
        // Fades from 1 to 0.4 in 700 ms and back, so one full flicker takes 1400 ms.
        mFlickerAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.4f);
        mFlickerAnimator.setDuration(700);
        mFlickerAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mFlickerAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mFlickerAnimator.start();
    }

    public void stopFlicker() {
        if (mFlickerAnimator != null) {
            mFlickerAnimator.cancel();
            mFlickerAnimator = null;
        }
        // Cancelling leaves alpha wherever the fade was, so it is reset to fully opaque.
        setAlpha(1f);
    }
}
