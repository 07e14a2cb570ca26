/*
 * Draws a round gauge: a faint filled disc, a wave-shaped fill clipped to the circle, then a white
 * ring on top. animateProgress moves mLevel through a ValueAnimator that invalidates on each step,
 * while onDraw reads mLevel together with the current animation time. Level changes and the wave's
 * sideways motion therefore come from two separate sources. While mLevel is above zero, each draw
 * asks for the next frame, so the wave keeps moving even when the level stands still.
 */
package com.velletia.aniidr.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

/**
 * Round gauge filled by a moving wave up to its level (0 to 1).
 */
public class WaveLoadingView extends View {
    /**
     * One full phase cycle in milliseconds: the wave shifts by one wavelength every 2 s.
     */
    private static final long WAVE_PERIOD = 2000;

    private final Path mCirclePath = new Path();
    private final Path mWavePath = new Path();
    private Paint mBackPaint;
    private Paint mWavePaint;
    private Paint mBorderPaint;
    /**
     * Pixels per dp, used for the default 100 dp size, the 2 dp ring and the path step.
     */
    private float mDensity;
    /**
     * Current fill from 0 to 1; only the level animator's update listener changes it.
     */
    private float mLevel;
    private ValueAnimator mLevelAnimator;

    public WaveLoadingView(Context context) {
        super(context);
        init();
    }

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mDensity = getResources().getDisplayMetrics().density;

        mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBackPaint.setStyle(Paint.Style.FILL);
        mBackPaint.setColor(0x26FFFFFF);

        mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mWavePaint.setStyle(Paint.Style.FILL);
        mWavePaint.setColor(0xFF4FC3F7);

        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2 * mDensity);
        mBorderPaint.setColor(0xFFFFFFFF);
    }

    /**
     * Moves the level from where it is to the given one (clamped to 0..1) over duration ms.
     */
    public void animateProgress(float level, int duration) {
        // Clamping: 1.4 becomes 1 and -0.2 becomes 0.
        float target = Math.max(0f, Math.min(1f, level));
        // Cancelling the old animator keeps two animators from both writing mLevel; the new one
        // starts from wherever the old one left the level.
        if (mLevelAnimator != null) {
            mLevelAnimator.cancel();
        }
        mLevelAnimator = ValueAnimator.ofFloat(mLevel, target);
        mLevelAnimator.setDuration(duration);
        mLevelAnimator.setInterpolator(new DecelerateInterpolator());
        mLevelAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mLevel = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mLevelAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a 100 dp square; resolveSize lets an exact spec, or a smaller at-most spec,
        // override it.
        int size = (int) (100 * mDensity);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        // Nothing is drawn when the padding takes up the whole view.
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2;
        float cy = getPaddingTop() + height / 2;
        // Inset by the full stroke width so the ring, which is centred on the radius, stays inside
        // the view: a 100 px size with a 4 px stroke gives a radius of 46.
        float radius = size / 2 - mBorderPaint.getStrokeWidth();
        float left = cx - radius;
        float top = cy - radius;
        float bottom = cy + radius;

        canvas.drawCircle(cx, cy, radius, mBackPaint);

        if (mLevel > 0) {
            // Maps the time into 0..2π over WAVE_PERIOD: 500 ms into a cycle gives a phase of π/2.
            double phase = (AnimationUtils.currentAnimationTimeMillis() % WAVE_PERIOD) * 2 * Math.PI / WAVE_PERIOD;
            float amplitude = radius * 0.08f;
            // Surface height: level 0 sits at the bottom, level 1 at the top (bottom - 2·radius),
            // and 0.5 at the centre.
            float waterY = bottom - mLevel * 2 * radius;
            // Exactly one sine period spans the circle's width.
            float waveLength = 2 * radius;

            mWavePath.reset();
            // The path starts at the bottom left, traces the sine surface from left to right,
            // drops to the bottom right and closes, which makes a filled region under the wave.
            mWavePath.moveTo(left, bottom);
            // Steps of 2 dp, but never less than 1 px, so the loop always moves forward.
            float stepX = Math.max(1f, 2 * mDensity);
            // Running one step past the right edge lets the surface reach the circle's edge even
            // when 2·radius is not a multiple of stepX.
            for (float x = 0; x <= 2 * radius + stepX; x += stepX) {
                float y = (float) (waterY + amplitude * Math.sin(2 * Math.PI * x / waveLength + phase));
                mWavePath.lineTo(left + x, y);
            }
            mWavePath.lineTo(left + 2 * radius + stepX, bottom);
            mWavePath.close();

            mCirclePath.reset();
            mCirclePath.addCircle(cx, cy, radius, Path.Direction.CW);
            canvas.save();
            // The clip trims the box-shaped fill and the wave's overshoot down to the round gauge.
            canvas.clipPath(mCirclePath);
            canvas.drawPath(mWavePath, mWavePaint);
            canvas.restore();

            // Keeps the wave moving; nothing is posted once the view is detached.
            postInvalidateOnAnimation();
        }

        // The ring is drawn last so it covers the edge of the wave.
        canvas.drawCircle(cx, cy, radius, mBorderPaint);
    }
}
