/*
 * Touch handling runs in two steps. Each touch down records its start point, and startTouch
 * decides whether that gesture may drag. Later moves wait in checkDragStart until the finger has
 * gone right past the touch slop and more sideways than vertically. onInterceptTouchEvent takes
 * the gesture from children only once dragging has begun. onTouchEvent then moves the first child
 * with the finger, and on lift or cancel release animates it off or back. mFinishing stops all
 * touch handling once the slide-off has started.
 */
package com.velletia.aniidr.locker.swipeback;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds the screen's content and lets a horizontal drag that starts in the left third slide it
 * right. Released past a third of the width the activity finishes; otherwise the content slides
 * back. Touches that start inside the range view are left to that view.
 */
public class SwipeBackLayout extends FrameLayout {

    public enum DragEdge {
        LEFT
    }

    /**
     * Duration in milliseconds of both the slide-off and the slide-back.
     */
    private static final long SLIDE_DURATION = 200;

    private DragEdge mDragEdge = DragEdge.LEFT;
    /**
     * When false, both touch methods return false at once, so touches pass through untouched.
     */
    private boolean  mEnablePullToBack = true;
    /**
     * Optional area where a drag may not start; it is checked in screen coordinates.
     */
    private View     mRangeView;
    private int      mTouchSlop;
    private float    mDownX;
    private float    mDownY;
    /**
     * mCanDrag means the gesture started where a drag is allowed; mDragging means it has passed
     * the slop and the content follows the finger.
     */
    private boolean  mCanDrag;
    private boolean  mDragging;
    private boolean  mFinishing;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setEnablePullToBack(boolean enable) {
        mEnablePullToBack = enable;
    }

    public void setRangeView(View rangeView) {
        mRangeView = rangeView;
    }

    public void setDragEdge(DragEdge dragEdge) {
        mDragEdge = dragEdge;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnablePullToBack || mFinishing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCanDrag && !mDragging) {
                    checkDragStart(ev);
                }
                break;
            default:
                break;
        }
        // Returning true once dragging starts makes the framework send the touched child a cancel
        // and route the rest of the gesture to onTouchEvent.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mEnablePullToBack || mFinishing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the touch: keep the gesture only if it may drag.
                startTouch(ev);
                return mCanDrag;
            case MotionEvent.ACTION_MOVE:
                if (mCanDrag && !mDragging) {
                    checkDragStart(ev);
                }
                if (mDragging) {
                    View content = getContent();
                    if (content != null) {
                        // Clamped at 0 so the content never moves left of its place: with a down
                        // at 30, a finger at 10 leaves it at 0 and a finger at 130 moves it 100
                        // px.
                        content.setTranslationX(Math.max(0, ev.getX() - mDownX));
                    }
                }
                return mCanDrag;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // A cancel releases with offset 0, which slides the content back.
                    release(ev.getActionMasked() == MotionEvent.ACTION_UP ? ev.getX() - mDownX : 0);
                }
                mDragging = false;
                mCanDrag = false;
                return true;
            default:
                return mCanDrag;
        }
    }

    /**
     * Resets the drag state for each new gesture; with a width of 900, a down at x 300 may drag
     * and one at x 301 may not.
     */
    private void startTouch(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mDragging = false;
        // only the left edge is supported
        mCanDrag = mDragEdge == DragEdge.LEFT && mDownX <= getWidth() / 3f && !isInRangeView(ev);
    }

    private void checkDragStart(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        // dx must exceed the slop, so only rightward moves count; with a slop of 24 and dx 30, dy
        // 20 starts a drag and dy 40 does not.
        if (dx > mTouchSlop && dx > Math.abs(dy)) {
            mDragging = true;
            // Stops ancestors, such as a scrolling parent, from intercepting the rest of this
            // gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private boolean isInRangeView(MotionEvent ev) {
        if (mRangeView == null || mRangeView.getVisibility() != View.VISIBLE) {
            return false;
        }
        // getGlobalVisibleRect gives screen coordinates, which match getRawX and getRawY; it
        // returns false when no part of the view is on screen, and then nothing is excluded.
        Rect rect = new Rect();
        if (!mRangeView.getGlobalVisibleRect(rect)) {
            return false;
        }
        return rect.contains((int) ev.getRawX(), (int) ev.getRawY());
    }

    private void release(float offset) {
        final View content = getContent();
        if (content == null) {
            return;
        }
        // More than a third of the width finishes the screen: with a width of 900, an offset of
        // 301 slides off and 300 slides back.
        if (offset > getWidth() / 3f) {
            mFinishing = true;
            content.animate().translationX(getWidth()).setDuration(SLIDE_DURATION).withEndAction(new Runnable() {
                @Override
                public void run() {
                    if (getContext() instanceof Activity) {
                        Activity activity = (Activity) getContext();
                        activity.finish();
                        // Passing zero animations keeps a window exit transition from playing
                        // after the content has already slid away.
                        activity.overridePendingTransition(0, 0);
                    }
                }
            }).start();
        } else {
            content.animate().translationX(0).setDuration(SLIDE_DURATION).start();
        }
    }

    private View getContent() {
        // Only the first child is moved; SwipeBackActivity adds the inflated content as that
        // child.
        return getChildCount() > 0 ? getChildAt(0) : null;
    }
}
