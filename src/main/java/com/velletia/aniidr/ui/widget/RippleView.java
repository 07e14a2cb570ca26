/*
 * Turns clicks into a short ripple followed by a callback. onTouchEvent records where a press
 * began, and performClick starts the ripple there, or at the centre when no touch came first. The
 * animator grows mRadius while dispatchDraw paints the circle over the children. When it ends the
 * circle is cleared and the OnRippleClickListener is called, about 200 ms after the ordinary click
 * listener.
 */
package com.velletia.aniidr.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Clickable container that grows a ripple circle from the touch point (or its centre for a click
 * without a touch) and calls its listener when the ripple ends.
 */
public class RippleView extends RelativeLayout {
    private static final int RIPPLE_DURATION = 200;

    private Paint mPaint;
    private float mCenterX;
    private float mCenterY;
    /**
     * Set on each press and cleared when a ripple uses it, so a later click without a touch
     * ripples from the centre.
     */
    private boolean mTouched;
    private float mRadius;
    private ValueAnimator mAnimator;
    private OnRippleClickListener mListener;

    public RippleView(Context context) {
        super(context);
        init();
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0x55888888);
        setClickable(true);
    }

    public void setOnRippleCompleteListener(OnRippleClickListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mCenterX = event.getX();
            mCenterY = event.getY();
            // Only the position is kept; the base class still handles the touch and triggers
            // performClick.
            mTouched = true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        startRipple();
        // The regular click listener runs now, without waiting for the ripple.
        super.performClick();
        return true;
    }

    /**
     * A click while a ripple still runs is ignored, so one ripple gives one callback.
     */
    private void startRipple() {
        if (mAnimator != null && mAnimator.isRunning()) {
            return;
        }
        if (!mTouched) {
            mCenterX = getWidth() / 2f;
            mCenterY = getHeight() / 2f;
        }
        mTouched = false;
        // The circle ends when it reaches the farthest corner.
        float dx = Math.max(mCenterX, getWidth() - mCenterX);
        float dy = Math.max(mCenterY, getHeight() - mCenterY);
        // e.g. a 200 x 100 view touched at (50, 20) gives dx = 150 and dy = 80, so the radius is
        // 170.
        final float maxRadius = (float) Math.sqrt(dx * dx + dy * dy);

        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(RIPPLE_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRadius = (float) animation.getAnimatedValue() * maxRadius;
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Resetting to 0 removes the circle, since dispatchDraw draws only a positive
                // radius.
                mRadius = 0;
                invalidate();
                if (mListener != null) {
                    mListener.onRippleClick(RippleView.this);
                }
            }
        });
        mAnimator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mRadius > 0) {
            // Drawn after the children so the ripple shows on top of them.
            canvas.drawCircle(mCenterX, mCenterY, mRadius, mPaint);
        }
    }

    public interface OnRippleClickListener {
        void onRippleClick(RippleView rippleView);
    }
}
