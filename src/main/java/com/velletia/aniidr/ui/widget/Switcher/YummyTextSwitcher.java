package com.velletia.aniidr.ui.widget.Switcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import java.util.Locale;

/**
 * Text that counts from one number to another over about a second, with one decimal.
 */
public class YummyTextSwitcher extends TextView {
    private static final int COUNT_DURATION = 1000;

    private ValueAnimator mAnimator;

    public YummyTextSwitcher(Context context) {
        super(context);
    }

    public YummyTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts counting over the interpolator's range; any count already running is dropped.
     */
    public void setFrameInterpolator(final FrameInterpolator interpolator) {
        stopCount();
        setText(format(interpolator.valueAt(0f)));
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(COUNT_DURATION);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(format(interpolator.valueAt((float) animation.getAnimatedValue())));
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setText(format(interpolator.valueAt(1f)));
            }
        });
        mAnimator.start();
    }

    /**
     * Stops any count and clears the text.
     */
    public void reset() {
        stopCount();
        setText("");
    }

    private void stopCount() {
        if (mAnimator != null) {
            // Listeners go first, so a dropped count doesn't write its end value.
            mAnimator.removeAllUpdateListeners();
            mAnimator.removeAllListeners();
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    private String format(float value) {
        return String.format(Locale.US, "%.1f", value);
    }
}
