/*
 * Keeps a sliding window of up to twenty rounded Celsius readings and draws them as a filled,
 * smoothed line graph. updateTemperature appends a value, trims the oldest and requests a redraw
 * unless stop was called; resume clears that flag and redraws. onDraw rescales the vertical axis
 * to the current readings on every pass, anchors the newest point at the right edge and labels it
 * in the unit last passed in.
 */
package com.velletia.aniidr.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Smooth curve through the most recent temperature readings, newest on the right, with the
 * newest value as a label above its point.
 */
public class CPUPathView extends View {
    /**
     * Also fixes the horizontal spacing: the width is split into nineteen gaps, so fewer readings
     * fill only the right part of the graph.
     */
    private static final int MAX_POINTS = 20;

    private final ArrayList<Float> mReadings = new ArrayList<>();
    private final Path mLinePath = new Path();
    private final Path mFillPath = new Path();
    private Paint mLinePaint;
    private Paint mFillPaint;
    private Paint mBasePaint;
    private Paint mTextPaint;
    private float mDensity;
    private boolean mFahrenheit;
    /**
     * While set, updateTemperature still stores readings but does not request a redraw itself.
     */
    private boolean mStopped;

    public CPUPathView(Context context) {
        super(context);
        init();
    }

    public CPUPathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mDensity = getResources().getDisplayMetrics().density;

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(2 * mDensity);
        mLinePaint.setColor(0xFFFFFFFF);

        mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(0x33FFFFFF);

        mBasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBasePaint.setStyle(Paint.Style.STROKE);
        mBasePaint.setStrokeWidth(mDensity);
        mBasePaint.setColor(0x66FFFFFF);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(0xFFFFFFFF);
        mTextPaint.setTextSize(12 * mDensity);
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
    }

    /**
     * Adds a reading (°C) and returns the value now shown for it, in °C rounded to one decimal.
     * The unit flag only changes the label.
     */
    public float updateTemperature(float celsius, boolean fahrenheit) {
        // Rounds to tenths, e.g. 41.26 becomes 412.6, rounds to 413 and ends as 41.3.
        float shown = Math.round(celsius * 10) / 10f;
        mReadings.add(shown);
        while (mReadings.size() > MAX_POINTS) {
            mReadings.remove(0);
        }
        mFahrenheit = fahrenheit;
        if (!mStopped) {
            invalidate();
        }
        return shown;
    }

    public void stop() {
        mStopped = true;
    }

    public void resume() {
        mStopped = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (300 * mDensity), widthMeasureSpec);
        int height = resolveSize((int) (120 * mDensity), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The top margin is larger to leave room for the label drawn above the newest point.
        float left = getPaddingLeft() + 8 * mDensity;
        float right = getWidth() - getPaddingRight() - 8 * mDensity;
        float top = getPaddingTop() + 24 * mDensity;
        float bottom = getHeight() - getPaddingBottom() - 4 * mDensity;
        canvas.drawLine(left, bottom, right, bottom, mBasePaint);

        int count = mReadings.size();
        // The baseline above is drawn even when there are no readings or no vertical room.
        if (count == 0 || bottom <= top) {
            return;
        }

        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (float value : mReadings) {
            min = Math.min(min, value);
            max = Math.max(max, value);
        }
        // Keeps at least a 10 degree span so small changes don't look like cliffs.
        float low = min - 2;
        float high = max + 2;
        // Example: readings from 40 to 42 give 38 to 44, a span of 6, so the range is recentred to
        // 36 to 46 around 41.
        if (high - low < 10) {
            float mid = (high + low) / 2;
            low = mid - 5;
            high = mid + 5;
        }

        float step = (right - left) / (MAX_POINTS - 1);
        float[] xs = new float[count];
        float[] ys = new float[count];
        for (int i = 0; i < count; i++) {
            // The newest index lands exactly on right; with 3 readings the x positions are right
            // minus 2, 1 and 0 steps.
            xs[i] = right - (count - 1 - i) * step;
            ys[i] = bottom - (mReadings.get(i) - low) / (high - low) * (bottom - top);
        }

        mLinePath.reset();
        mLinePath.moveTo(xs[0], ys[0]);
        // Each previous point is the control point and the midpoints are the ends, which gives a
        // smooth curve through the readings.
        for (int i = 1; i < count; i++) {
            float midX = (xs[i - 1] + xs[i]) / 2;
            float midY = (ys[i - 1] + ys[i]) / 2;
            mLinePath.quadTo(xs[i - 1], ys[i - 1], midX, midY);
        }
        // The curve so far stops at the last midpoint, so this straight segment reaches the newest
        // reading itself.
        mLinePath.lineTo(xs[count - 1], ys[count - 1]);

        mFillPath.reset();
        mFillPath.addPath(mLinePath);
        // Dropping to the baseline under the last and first x closes the curve into a filled area.
        mFillPath.lineTo(xs[count - 1], bottom);
        mFillPath.lineTo(xs[0], bottom);
        mFillPath.close();

        canvas.drawPath(mFillPath, mFillPaint);
        canvas.drawPath(mLinePath, mLinePaint);

        float lastX = xs[count - 1];
        float lastY = ys[count - 1];
        // The text paint has the default fill style, so this draws a solid dot.
        canvas.drawCircle(lastX, lastY, 3 * mDensity, mTextPaint);

        float last = mReadings.get(count - 1);
        String label;
        if (mFahrenheit) {
            // Converted only for display, e.g. 40.0 becomes 40 * 9 / 5 + 32 = 104.0.
            label = String.format(Locale.US, "%.1f\u02daF", last * 9 / 5 + 32);
        } else {
            label = String.format(Locale.US, "%.1f\u02daC", last);
        }
        // Right-aligned text ends at the newest point's x, so the label extends leftwards and
        // stays within the graph at the right edge.
        canvas.drawText(label, lastX, lastY - 8 * mDensity, mTextPaint);
    }
}
