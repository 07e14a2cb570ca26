/*
 * Animates a scan line over a snow image. loadResources loads and sizes the image and sets the
 * bounds, which onBoundsChange passes on to the image. start runs a reversing ValueAnimator whose
 * value places the line, and draw paints the image, a band and the line at that position. stop
 * cancels the animator and leaves the line where it was.
 */
package com.velletia.aniidr.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import com.velletia.aniidr.R;

/**
 * The snow image with a scan line sweeping up and down over it. loadResources must run before
 * draw; start and stop run and end the sweep.
 */
public class CoolScanDrawable extends Drawable {
    /**
     * One sweep in either direction; a full down-and-up cycle takes 3000 ms.
     */
    private static final int SWEEP_DURATION = 1500;

    private Drawable mSnowDrawable;
    private int mWidth;
    private int mHeight;
    /**
     * Line position as a fraction of the height, 0 at the top and 1 at the bottom.
     */
    private float mProgress;
    private Paint mLinePaint;
    private Paint mBandPaint;
    private ValueAnimator mAnimator;

    public void loadResources(Context context) {
        Resources resources = context.getResources();
        float density = resources.getDisplayMetrics().density;
        mSnowDrawable = resources.getDrawable(R.drawable.cpu_cool_down_snow);
        // A shape without a size reports -1, so a plain default size stands in.
        mWidth = mSnowDrawable.getIntrinsicWidth() > 0 ? mSnowDrawable.getIntrinsicWidth() : (int) (120 * density);
        mHeight = mSnowDrawable.getIntrinsicHeight() > 0 ? mSnowDrawable.getIntrinsicHeight() : (int) (120 * density);

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(3 * density);
        mLinePaint.setColor(0xFF80DEEA);

        mBandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBandPaint.setStyle(Paint.Style.FILL);
        mBandPaint.setColor(0x4480DEEA);

        // mSnowDrawable is already assigned here, so these bounds reach it through onBoundsChange.
        setBounds(0, 0, mWidth, mHeight);
    }

    public void start() {
        // Calling start while a sweep runs keeps it instead of stacking a second animator.
        if (mAnimator != null && mAnimator.isRunning()) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(SWEEP_DURATION);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
        mAnimator.start();
    }

    public void stop() {
        if (mAnimator != null) {
            mAnimator.cancel();
            // Dropping the reference makes the next start build a fresh animator.
            mAnimator = null;
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (mSnowDrawable != null) {
            mSnowDrawable.setBounds(bounds);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn until loadResources has run.
        if (mSnowDrawable == null) {
            return;
        }
        Rect bounds = getBounds();
        mSnowDrawable.draw(canvas);

        // A faint band sits just above the line.
        float lineY = bounds.top + mProgress * bounds.height();
        // The band is a quarter of the height tall and cut off at the top, e.g. height 120 and
        // progress 0.1 put the line at 12 and the band from 0 to 12.
        float bandTop = Math.max(bounds.top, lineY - bounds.height() / 4f);
        canvas.drawRect(bounds.left, bandTop, bounds.right, lineY, mBandPaint);
        canvas.drawLine(bounds.left, lineY, bounds.right, lineY, mLinePaint);
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 reports no intrinsic size before loadResources.
        return mWidth > 0 ? mWidth : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return mHeight > 0 ? mHeight : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        // Before loadResources this does nothing, so an alpha set then is not kept.
        if (mSnowDrawable != null) {
            mSnowDrawable.setAlpha(alpha);
            mLinePaint.setAlpha(alpha);
            // Scales the band's base alpha 0x44 by the requested alpha, e.g. 128 gives 128 * 68 /
            // 255 = 34.
            mBandPaint.setAlpha(alpha * 0x44 / 255);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (mSnowDrawable != null) {
            mSnowDrawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
