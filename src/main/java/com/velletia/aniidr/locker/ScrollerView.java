/*
 * A FrameLayout that can draw a resource drawable as a background pinned to the visible area while
 * its content scrolls. When a Scroller is present, it also moves its scroll position along that
 * Scroller's animation. computeScroll and onDraw work together: each animation step scrolls the
 * view and requests another frame. Each draw then offsets the background by the current scroll, so
 * the background does not move with the content.
 */
package com.velletia.aniidr.locker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class ScrollerView extends FrameLayout {
    private Scroller scroller;
    private Drawable background;

    public ScrollerView(Context context) {
        this(context, null);
    }

    public ScrollerView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ScrollerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // ViewGroups skip onDraw by default, so without this the background would never be
        // painted.
        setWillNotDraw(false);
    }

    @Override
    public void computeScroll() {
        if (scroller != null && scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (background != null) {
            int dx = getScrollX();
            int dy = getScrollY();
            // The bitwise or is zero only when both offsets are zero, which skips the translate
            // pair.
            if ((dx | dy) == 0) {
                background.draw(canvas);
            } else {
                // Translating by the scroll offset cancels the scrolled canvas, so with a scroll
                // of (0, 200) the background is still drawn at the top of the visible area.
                canvas.translate(dx, dy);
                background.draw(canvas);
                canvas.translate(-dx, -dy);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Asks every ancestor not to intercept the current gesture, so a parent that scrolls or
        // swipes cannot take over touches that start here.
        super.requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * An id of 0 clears the background. The bounds use the current width and height, so a call
     * made before layout gives 0 by 0 bounds.
     */
    public void setBackgroundDrawable(int id) {
        if (id != 0) {
            background = getResources().getDrawable(id);
            background.setBounds(0, 0, getWidth(), getHeight());
            invalidate();
        } else {
            if (background != null) {
                background = null;
                invalidate();
            }
        }
    }
}
