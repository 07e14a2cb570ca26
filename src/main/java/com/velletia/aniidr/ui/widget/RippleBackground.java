/*
 * Animates concentric rings behind a layout's children. startRippleAnimation builds four ring
 * views and their animators once, keeps them in a single AnimatorSet and starts it.
 * onDetachedFromWindow cancels the set and clears the running flag, so a later start replays the
 * same set without adding rings again.
 */
package com.velletia.aniidr.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * Layout that spreads rings from its centre, behind its own children.
 */
public class RippleBackground extends RelativeLayout {
    private static final int RIPPLE_AMOUNT = 4;
    private static final int RIPPLE_DURATION = 3000;
    /**
     * Each ring grows to four times its size while fading out.
     */
    private static final float RIPPLE_SCALE = 4.0f;

    private AnimatorSet mAnimatorSet;
    private boolean mAnimating;

    public RippleBackground(Context context) {
        super(context);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rings are added once, below the children, and then keep spreading until the view is
     * detached. A second call while running does nothing.
     */
    public void startRippleAnimation() {
        if (mAnimating) {
            return;
        }
        if (mAnimatorSet == null) {
            float density = getResources().getDisplayMetrics().density;
            float strokeWidth = 2 * density;
            float radius = 48 * density;
            // The ring view is as wide as the circle plus its stroke on both sides, e.g. at
            // density 2 it is 2 * (96 + 4) = 200 px.
            int size = (int) (2 * (radius + strokeWidth));
            LayoutParams ringParams = new LayoutParams(size, size);
            ringParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            ArrayList<Animator> animatorList = new ArrayList<>();
            // Spreads the starts evenly over one cycle: 750 ms apart, so the rings start at 0,
            // 750, 1500 and 2250 ms.
            int delay = RIPPLE_DURATION / RIPPLE_AMOUNT;
            for (int i = 0; i < RIPPLE_AMOUNT; i++) {
                RingView ringView = new RingView(getContext(), strokeWidth);
                // Hidden until its own delay has passed.
                ringView.setAlpha(0f);
                // Index 0 places the ring below all existing children, so the rings stay behind
                // the content.
                addView(ringView, 0, ringParams);

                // The property names resolve to setScaleX, setScaleY and setAlpha on the ring.
                animatorList.add(ringAnimator(ringView, "ScaleX", 1.0f, RIPPLE_SCALE, i * delay));
                animatorList.add(ringAnimator(ringView, "ScaleY", 1.0f, RIPPLE_SCALE, i * delay));
                animatorList.add(ringAnimator(ringView, "Alpha", 1.0f, 0f, i * delay));
            }
            mAnimatorSet = new AnimatorSet();
            // Set on the AnimatorSet, this interpolator is applied to every ring animator.
            mAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            mAnimatorSet.playTogether(animatorList);
        }
        mAnimatorSet.start();
        mAnimating = true;
    }

    private ObjectAnimator ringAnimator(View target, String property, float from, float to, long delay) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, property, from, to);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // Each repeat jumps back to the start value, so a ring restarts small and opaque.
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setStartDelay(delay);
        animator.setDuration(RIPPLE_DURATION);
        return animator;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }
        mAnimating = false;
        super.onDetachedFromWindow();
    }

    /**
     * One stroked circle filling the view, inset by the stroke width.
     */
    private static class RingView extends View {
        private Paint mPaint = new Paint();
        private float mStrokeWidth;

        RingView(Context context, float strokeWidth) {
            super(context);
            mStrokeWidth = strokeWidth;
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(strokeWidth);
            mPaint.setColor(Color.parseColor("#fffafafa"));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            // The stroke is centred on the circle, so shrinking the radius by the full stroke
            // width keeps the outer edge inside, e.g. a 200 px view with a 4 px stroke draws
            // radius 96 and reaches 98.
            canvas.drawCircle(radius, radius, radius - mStrokeWidth, mPaint);
        }
    }
}
