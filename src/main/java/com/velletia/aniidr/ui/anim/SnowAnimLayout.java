/*
 * Shows ripple rings around a spinning snow image. getSnowAnimSet adds five ring views centred in
 * this layout and returns an unstarted AnimatorSet that grows and fades each ring with staggered
 * delays. It also starts a rotation of the snow image that keeps restarting itself. stopAnim
 * cancels both the set and the rotation. enableHardwareLayer and hideLayout switch the layer type,
 * and hideLayout also hides the view; the child views come from onFinishInflate.
 */
package com.velletia.aniidr.ui.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velletia.aniidr.R;

import java.util.ArrayList;

public class SnowAnimLayout extends RelativeLayout {
    private boolean animating;
    private ImageView snowImage;
    private ImageView smallRingImage;
    private ImageView bigRingImage;
    private TextView coolDownText;
    private AnimatorSet snowAnimSet;

    /**
     * Each call adds another five ring views and replaces snowAnimSet, so stopAnim reaches only
     * the latest set. The caller must start the returned set.
     */
    public AnimatorSet getSnowAnimSet() {

        float rippleStrokeWidth = 2 * getResources().getDisplayMetrics().density;
        float rippleRadius = 51 * getResources().getDisplayMetrics().density;
        int rippleDurationTime = 3000;
        int rippleAmount = 5;
        float rippleScale = 6.0f;
        int rippleDelay = rippleDurationTime / rippleAmount;
        // Each ring is a square of 2 * (51 + 2) = 106 dp, so 212 px at density 2, which leaves
        // room for the stroke outside the 51 dp radius.
        LayoutParams rippleParams = new LayoutParams((int) (2 * (rippleRadius + rippleStrokeWidth)), (int) (2 * (rippleRadius + rippleStrokeWidth)));
        rippleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        snowAnimSet = new AnimatorSet();
        snowAnimSet.setInterpolator(new AccelerateDecelerateInterpolator());
        ArrayList<Animator> animatorList = new ArrayList<>();

        for (int i = 0; i < rippleAmount; i++) {
            final RippleView rippleView = new RippleView(getContext());
            addView(rippleView, rippleParams);

            final ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(rippleView, "ScaleX", 1.0f, rippleScale);
            // Start delays step by 600 ms (3000 / 5), so the five ripples are evenly
            // spaced over one 3000 ms cycle. Each ripple grows from 1x to 6x scale while fading
            // out.
            scaleXAnimator.setStartDelay(i * rippleDelay);
            scaleXAnimator.setDuration(rippleDurationTime);
            animatorList.add(scaleXAnimator);
            final ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(rippleView, "ScaleY", 1.0f, rippleScale);
            scaleYAnimator.setStartDelay(i * rippleDelay);
            scaleYAnimator.setDuration(rippleDurationTime);
            animatorList.add(scaleYAnimator);
            final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rippleView, "Alpha", 1.0f, 0f);
            alphaAnimator.setStartDelay(i * rippleDelay);
            alphaAnimator.setDuration(rippleDurationTime);
            animatorList.add(alphaAnimator);
        }

        snowAnimSet.playTogether(animatorList);
        // Keeps the snow image spinning by restarting the rotation at each end.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Passing this as the end action chains a new 200 ms full turn after each one,
                // five turns a second; ViewPropertyAnimator skips end actions on cancel, so
                // stopAnim ends the chain.
                snowImage.animate().rotationBy(360).withEndAction(this).setDuration(200)
                        .setInterpolator(new LinearInterpolator()).start();
            }
        };
        snowImage.animate().rotationBy(360).withEndAction(runnable).setDuration(200)
                .setInterpolator(new LinearInterpolator()).start();
        return snowAnimSet;
    }

    private class RippleView extends View {
        private Paint paint = new Paint();
        private float rippleStrokeWidth;

        public RippleView(Context context) {
            super(context);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.parseColor("#fffafafa"));
            rippleStrokeWidth = 2 * getResources().getDisplayMetrics().density;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The circle is centred at (radius, radius) and inset by the stroke width so the
            // stroke stays inside the view.
            int radius = Math.min(getWidth(), getHeight()) / 2;
            canvas.drawCircle(radius, radius, radius - rippleStrokeWidth, paint);
        }
    }

    /**
     * The null checks let this run before getSnowAnimSet has built a set or before inflation has
     * found the snow image.
     */
    public void stopAnim() {
        if (snowAnimSet != null) {
            snowAnimSet.cancel();
        }
        if (snowImage != null) {
            snowImage.animate().cancel();
        }
    }


    public SnowAnimLayout(Context context) {
        super(context);
    }

    public SnowAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initViews() {
    }

    public void enableHardwareLayer() {
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    /**
     * Drops the hardware layer set by enableHardwareLayer and clears animating before hiding; the
     * animations keep running unless stopAnim is called.
     */
    public void hideLayout() {
        setLayerType(LAYER_TYPE_NONE, null);
        animating = false;
        setVisibility(View.GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        snowImage = (ImageView) findViewById(R.id.img_snow);
        smallRingImage = (ImageView) findViewById(R.id.img_small_ring);
        bigRingImage = (ImageView) findViewById(R.id.img_big_ring);
        coolDownText = (TextView) findViewById(R.id.tv_cool_down);

        initViews();
    }
}
