/*
 * One progress value from 0 to 1 drives the whole drawing: onDraw works out the sheet height and
 * strip length from it and the current size on every frame. start runs a linear ValueAnimator
 * whose updates store progress and invalidate the view. stop cancels that animator and runs before
 * each new start and on detach, so only one animator at a time writes progress.
 */
package com.velletia.aniidr.install;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A plain paper shredder: a sheet sinks into the box and comes out below as strips. start runs
 * it for about three seconds and then calls the callback once.
 */
public class PaperShredderView extends View {
    /**
     * Milliseconds per run; the interpolator is linear, so progress is 0.5 after 1500 ms.
     */
    private static final long DURATION = 3000;
    /**
     * onDraw splits the sheet width into 2*7-1 = 13 equal slots, with strips on the even slots and
     * gaps between them.
     */
    private static final int  STRIP_COUNT = 7;

    private Paint         bodyPaint  = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint         paperPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint         edgePaint  = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF         rect       = new RectF();
    private ValueAnimator animator;
    private float         progress;

    public PaperShredderView(Context context) {
        this(context, null);
    }

    public PaperShredderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        bodyPaint.setColor(Color.parseColor("#455A64"));
        paperPaint.setColor(Color.WHITE);
        edgePaint.setColor(Color.parseColor("#90A4AE"));
        edgePaint.setStyle(Paint.Style.STROKE);
        edgePaint.setStrokeWidth(density);
    }

    /**
     * Starts the shredding; callback.onAction runs when it has finished, not when it is cancelled.
     */
    public void start(final ActionCallback callback) {
        // Cancelling the old run marks its own listener cancelled, so a restart never fires the
        // earlier callback.
        stop();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // ValueAnimator.cancel calls onAnimationCancel and then onAnimationEnd, so this flag
            // is what keeps a cancelled run from reaching the callback.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && callback != null) {
                    callback.onAction();
                }
            }
        });
        animator.start();
    }

    /**
     * progress keeps its last value, so the drawing stays where it stopped rather than resetting.
     */
    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Preferred size is a 160 dp square; resolveSize takes the parent's size for an EXACTLY
        // spec and the smaller of the two for AT_MOST.
        int size = (int) (160 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float bodyTop = h * 0.35f;
        float bodyBottom = h * 0.55f;
        float paperLeft = w * 0.28f;
        float paperRight = w * 0.72f;

        // the sheet above the slot, shorter as it goes in
        float paperHeight = h * 0.3f * (1 - progress);
        // At progress 1 the height is 0 and the sheet is skipped; with h 400 and progress 0.5 it
        // stands 60 px above the box.
        if (paperHeight > 0) {
            rect.set(paperLeft, bodyTop - paperHeight, paperRight, bodyTop);
            canvas.drawRect(rect, paperPaint);
            canvas.drawRect(rect, edgePaint);
        }

        // strips below the box, longer as they come out
        float stripLength = (h - bodyBottom) * 0.9f * progress;
        // With h 400 the space below the box is 180 px, so at progress 1 even strips reach 162 px
        // and odd ones about 138 px.
        if (stripLength > 0) {
            // Strip i starts 2*i slots in, so the last strip, covering slots 12 to 13, ends
            // exactly at the paper's right edge.
            float slot = (paperRight - paperLeft) / (STRIP_COUNT * 2 - 1);
            for (int i = 0; i < STRIP_COUNT; i++) {
                float left = paperLeft + i * slot * 2;
                // neighbouring strips come out a little unevenly
                float length = stripLength * (i % 2 == 0 ? 1f : 0.85f);
                rect.set(left, bodyBottom, left + slot, bodyBottom + length);
                canvas.drawRect(rect, paperPaint);
                canvas.drawRect(rect, edgePaint);
            }
        }

        // the shredder box with its slot
        rect.set(w * 0.15f, bodyTop, w * 0.85f, bodyBottom);
        // Drawn last so the box covers the outlines of the sheet and strips where they meet it.
        canvas.drawRoundRect(rect, h * 0.03f, h * 0.03f, bodyPaint);
        canvas.drawLine(paperLeft - w * 0.03f, bodyTop + h * 0.02f, paperRight + w * 0.03f, bodyTop + h * 0.02f, edgePaint);
    }
}
