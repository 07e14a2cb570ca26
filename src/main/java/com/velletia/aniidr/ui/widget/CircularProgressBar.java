/*
 * Draws a round progress gauge in the padded area. setProgress clamps and stores a percentage, and
 * setColor sets the arc colour and derives the track colour from it. onDraw centres the ring,
 * drawing the track circle first and then the arc on top.
 */
package com.velletia.aniidr.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring gauge: a faint full ring with an arc over it from the top, clockwise, for the progress
 * (0 to 100).
 */
public class CircularProgressBar extends View {
    private final RectF mArcRect = new RectF();
    private Paint mTrackPaint;
    private Paint mProgressPaint;
    private float mDensity;
    /**
     * Stays within 0 to 100, since it starts at 0 and setProgress clamps every value.
     */
    private int mProgress;

    public CircularProgressBar(Context context) {
        super(context);
        init();
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mDensity = getResources().getDisplayMetrics().density;

        mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(6 * mDensity);

        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(6 * mDensity);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);

        // Runs after both paints exist, because setColor writes to both.
        setColor(Color.WHITE);
    }

    public void setProgress(int progress) {
        // e.g. 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setColor(int color) {
        mProgressPaint.setColor(color);
        // The track is the same colour, faint.
        mTrackPaint.setColor((color & 0x00FFFFFF) | 0x40000000);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (80 * mDensity);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Half the stroke is subtracted so the stroke stays inside the view; e.g. a 160 px view
        // with a 12 px stroke gives radius 74.
        float radius = Math.min(width, height) / 2 - mProgressPaint.getStrokeWidth() / 2;
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2;
        float cy = getPaddingTop() + height / 2;
        mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);

        canvas.drawCircle(cx, cy, radius, mTrackPaint);
        if (mProgress > 0) {
            // -90 degrees is the top; a progress of 25 gives a 90 degree clockwise sweep ending at
            // the right.
            canvas.drawArc(mArcRect, -90, 360f * mProgress / 100, false, mProgressPaint);
        }
    }
}
