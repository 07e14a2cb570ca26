/*
 * Stores a circle count and a current index, measures itself to fit the row of circles, and draws
 * them left to right, centred. Changing the count needs both a new layout and a redraw; changing
 * the index needs only a redraw.
 */
package com.velletia.aniidr.share.ShareIndicator.navigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A row of circles, one per page: the current page's circle is filled, the others are outlined.
 */
public class CircleNavigator extends View {
    /**
     * Used for both filled and outlined circles and read at each draw, but setting it alone does
     * not redraw.
     */
    public int circleColor = Color.LTGRAY;

    private int   circleCount;
    private int   currentIndex;
    private float radius;
    private float spacing;
    private float strokeWidth;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleNavigator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes in dp: circles 7 dp across, with 8 dp between them and a 1 dp outline.
        radius = 3.5f * density;
        spacing = 8 * density;
        strokeWidth = 1 * density;
    }

    public void setCircleCount(int count) {
        circleCount = count;
        requestLayout();
        invalidate();
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Row width plus one stroke width on each side; for 3 circles at density 1 that is 21 + 16
        // + 2 = 39 px before padding, and a count of 0 gives just 2 px.
        int width = (int) Math.ceil(circleCount * radius * 2 + Math.max(0, circleCount - 1) * spacing + strokeWidth * 2)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(radius * 2 + strokeWidth * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(circleColor);
        paint.setStrokeWidth(strokeWidth);
        float cy = getHeight() / 2f;
        float rowWidth = circleCount * radius * 2 + Math.max(0, circleCount - 1) * spacing;
        // Centre of the first circle; the row is centred in the full width, so padding does not
        // shift it.
        float x = (getWidth() - rowWidth) / 2f + radius;
        for (int i = 0; i < circleCount; i++) {
            // An index outside 0 to count-1 fills no circle.
            paint.setStyle(i == currentIndex ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(x, cy, radius, paint);
            x += radius * 2 + spacing;
        }
    }
}
