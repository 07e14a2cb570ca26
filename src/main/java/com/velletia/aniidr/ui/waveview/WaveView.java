/*
 * Draws a static decorative band. onDraw paints the same sine-shaped area twice through drawWave,
 * once faint and once brighter with the phase shifted by half a period, and both passes reuse one
 * Path.
 */
package com.velletia.aniidr.ui.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Two still waves filled down to the bottom edge, a faint one behind a brighter one.
 */
public class WaveView extends View {
    private final Path mPath = new Path();
    private Paint mBackPaint;
    private Paint mFrontPaint;
    private float mDensity;

    public WaveView(Context context) {
        super(context);
        init();
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mDensity = getResources().getDisplayMetrics().density;

        mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBackPaint.setStyle(Paint.Style.FILL);
        mBackPaint.setColor(0x55FFFFFF);

        mFrontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFrontPaint.setStyle(Paint.Style.FILL);
        mFrontPaint.setColor(0xBBFFFFFF);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (300 * mDensity), widthMeasureSpec);
        int height = resolveSize((int) (32 * mDensity), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Skips drawing until layout has given the view a size.
        if (width <= 0 || height <= 0) {
            return;
        }
        drawWave(canvas, width, height, 0f, mBackPaint);
        drawWave(canvas, width, height, (float) Math.PI, mFrontPaint);
    }

    private void drawWave(Canvas canvas, int width, int height, float phase, Paint paint) {
        // The curve stays between a quarter and three quarters of the height, e.g. 8 to 24 px for
        // a 32 px view.
        float amplitude = height / 4f;
        float baseY = height / 2f;
        // One and a half periods fit across the width, e.g. a 300 px view gives a 200 px
        // wavelength.
        float waveLength = width / 1.5f;
        // At least one pixel, so the loop below always advances.
        float stepX = Math.max(1f, 2 * mDensity);

        mPath.reset();
        mPath.moveTo(0, height);
        // Running one step past the width keeps the right edge covered when the width is not a
        // multiple of the step.
        for (float x = 0; x <= width + stepX; x += stepX) {
            float y = (float) (baseY + amplitude * Math.sin(2 * Math.PI * x / waveLength + phase));
            mPath.lineTo(x, y);
        }
        mPath.lineTo(width + stepX, height);
        mPath.close();
        canvas.drawPath(mPath, paint);
    }
}
