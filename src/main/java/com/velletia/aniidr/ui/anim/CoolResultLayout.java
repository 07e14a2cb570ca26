/*
 * Shows a temperature-drop result screen and animates it into place. onFinishInflate finds the
 * child views and hides them, so it must run before any other method touches them. startAnim picks
 * a look by state number, then slides and fades the ad, mountain and result panels in; the
 * animating flag blocks a second run until the set ends. updateTemperature and setSecond write the
 * value text. flipSnow swaps the scanning drawable for a static snow image, flips it, and may then
 * show a rating dialog. cancelAnims stops every animator made so far.
 */
package com.velletia.aniidr.ui.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velletia.aniidr.R;
import com.velletia.aniidr.dialog.RateUsDialog;
import com.velletia.aniidr.ui.MainTitle;
import com.velletia.aniidr.ui.widget.CoolScanDrawable;
import com.velletia.aniidr.utils.Prefs;

import java.util.Random;

public class CoolResultLayout extends LinearLayout {
    private LinearLayout coolResultLayout;
    private FrameLayout mountainLayout;
    private LinearLayout adLayout;
    private TextView restTimeText;
    private LinearLayout restLayout;

    private ImageView snowImage;
    private TextView optimizeText;
    private CoolScanDrawable scanDrawable;
    private TextView restDesText;
    private Context context;

    /**
     * Pixel sizes from dimension resources, read in loadDimens, which both constructors call, so
     * the -1 starting values are replaced before any animation uses them.
     */
    private int vectorHeight = -1;
    private int mountainHeight = -1;
    private int adLayoutHeight;

    /**
     * Set by startAnim and cleared when enterAnimSet ends, including when it is cancelled, since
     * AnimatorSet.cancel also reports an end; while true, further startAnim calls return at once.
     */
    private boolean animating = false;

    private MainTitle mainTitle;
    private RelativeLayout rightLayout;
    private ImageView roundImage;
    private AnimatorSet enterAnimSet;
    private ObjectAnimator pulseInAnim;
    private ObjectAnimator pulseOutAnim;
    private ObjectAnimator adFadeAnim;
    private ObjectAnimator adSlideAnim;
    private ObjectAnimator snowFlipAnim;

    public CoolResultLayout(Context context) {
        super(context);
        loadDimens();
    }

    public CoolResultLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        loadDimens();
    }

    /**
     * Sets up the child views for state 0, 97, 98 or 99; any other value changes nothing. State 0
     * shows the scanning drawable with the rest layout, 97 the ring pulse with the no-process
     * message, 98 only swaps the rest layout for the title text, and 99 the static snow image with
     * the cool-down text.
     */
    private void applyState(int state) {
        switch (state) {
            case 0:
                rightLayout.setVisibility(GONE);
                // A new drawable is made on each state-0 call; flipSnow and cancelAnims stop the
                // one held in this field.
                scanDrawable = new CoolScanDrawable();
                scanDrawable.loadResources(getContext());
                scanDrawable.start();
                snowImage.setImageDrawable(scanDrawable);
                // The left_edge padding added here is removed again in flipSnow when the static
                // image replaces the drawable.
                snowImage.setPadding((int) getResources().getDimension(R.dimen.left_edge), 0, 0, 0);
                optimizeText.setVisibility(GONE);
                restLayout.setVisibility(VISIBLE);
                restDesText.setText(R.string.cooler_temp_down_title);
                break;
            case 97: {
                rightLayout.setVisibility(VISIBLE);
                snowImage.setVisibility(GONE);
                restLayout.setVisibility(GONE);
                optimizeText.setVisibility(VISIBLE);
                pulseInAnim = ObjectAnimator.ofPropertyValuesHolder(roundImage, PropertyValuesHolder.ofFloat("scaleX", 0.6f, 0.8f),
                        PropertyValuesHolder.ofFloat("scaleY", 0.6f, 0.8f), PropertyValuesHolder.ofFloat("rotation", 30, 60),
                        PropertyValuesHolder.ofFloat("alpha", 0.2f, 1));
                pulseInAnim.setDuration(1800);
                pulseInAnim.setInterpolator(new LinearInterpolator());
                // RESTART with one repeat gives two passes of 1800 ms, each jumping back to 0.6
                // scale and 0.2 alpha, 3600 ms in all.
                pulseInAnim.setRepeatMode(ValueAnimator.RESTART);
                pulseInAnim.setRepeatCount(1);
                pulseInAnim.start();

                // Continues from 0.8 to 1.0 scale while fading to 0, run twice for 3000 ms. It
                // drives the same properties of roundImage, so it waits until pulseInAnim is done.
                pulseOutAnim = ObjectAnimator.ofPropertyValuesHolder(roundImage, PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1f),
                        PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1f), PropertyValuesHolder.ofFloat("rotation", 30, 60),
                        PropertyValuesHolder.ofFloat("alpha", 1f, 0));
                pulseOutAnim.setInterpolator(new DecelerateInterpolator(0.8f));
                pulseOutAnim.setDuration(1500);
                pulseOutAnim.setRepeatCount(1);
                // The delay of 1800 * 2 = 3600 ms equals the two 1800 ms passes of pulseInAnim.
                pulseOutAnim.setStartDelay(1800 * 2);
                pulseOutAnim.start();
                optimizeText.setText(R.string.no_process_optimized_result_msg);
                break;
            }
            case 98:
                restLayout.setVisibility(GONE);
                optimizeText.setVisibility(VISIBLE);
                optimizeText.setText(R.string.cooler_temp_down_title);
                break;
            case 99:
                rightLayout.setVisibility(GONE);
                snowImage.setImageDrawable(getResources().getDrawable(R.drawable.cpu_cool_down_snow));
                restLayout.setVisibility(GONE);
                optimizeText.setVisibility(VISIBLE);
                optimizeText.setText(R.string.cool_down_text);
                break;
        }
    }

    /**
     * Called from the constructors, so it must not use child views, which are only found later in
     * onFinishInflate.
     */
    public void loadDimens() {
        Resources resources = getResources();
        vectorHeight = resources.getDimensionPixelSize(R.dimen.img_vector_height);
        mountainHeight = resources.getDimensionPixelSize(R.dimen.left_mountain_height);
        adLayoutHeight = resources.getDimensionPixelSize(R.dimen.ad_layout_height);
    }

    /**
     * Applies the state's look, then runs a two-step entrance. Step one fades adLayout in over 300
     * ms while it rises from adLayoutHeight to 40% of that; step two slides adLayout the rest of
     * the way in 200 ms while mountainLayout and coolResultLayout slide to zero over 300 ms. With
     * adLayoutHeight 100 the ad moves from 100 to 40, then from 40 to 0.
     */
    public void startAnim(int state) {
        if (animating) {
            return;
        }
        applyState(state);
        animating = true;
        // resetViews runs after applyState so each run starts from the same hidden, offset
        // positions, whatever the state changed.
        resetViews();
        Log.d("CoolResultLayout", "startAnim: " + adLayoutHeight);
        adFadeAnim = ObjectAnimator.ofPropertyValuesHolder(adLayout, PropertyValuesHolder.ofFloat("alpha", 0f, 1f),
                PropertyValuesHolder.ofFloat("translationY", adLayoutHeight, adLayoutHeight * 0.4f));
        adFadeAnim.setDuration(300);
        adFadeAnim.setInterpolator(new AccelerateInterpolator(2.0f));

        // The start offset adds the ad's remaining 40% offset to mountainHeight, e.g. 40 + 120 =
        // 160 for adLayoutHeight 100 and mountainHeight 120.
        ObjectAnimator mountainSlideAnim = ObjectAnimator.ofFloat(mountainLayout, "translationY", adLayoutHeight * 0.4f + mountainHeight, 0);
        mountainSlideAnim.setDuration(300);
        mountainSlideAnim.setInterpolator(new AccelerateInterpolator());

        adSlideAnim = ObjectAnimator.ofFloat(adLayout, "translationY", adLayoutHeight * 0.4f, 0);
        adSlideAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The mountain is made visible only when the second step begins; resetViews leaves
                // its visibility unchanged.
                mountainLayout.setVisibility(VISIBLE);
            }
        });
        adSlideAnim.setDuration(200);
        adSlideAnim.setInterpolator(new LinearInterpolator());

        ObjectAnimator coolResultSlideAnim = ObjectAnimator.ofPropertyValuesHolder(coolResultLayout, PropertyValuesHolder.ofFloat("translationY", vectorHeight, 0f),
                PropertyValuesHolder.ofFloat("alpha", 0, 1));
        coolResultSlideAnim.setDuration(300);
        coolResultSlideAnim.setInterpolator(new AccelerateInterpolator());

        enterAnimSet = new AnimatorSet();
        // adSlideAnim begins when adFadeAnim ends, and the other two slides start with it, so the
        // set lasts 300 + 300 = 600 ms.
        enterAnimSet.play(adFadeAnim).before(adSlideAnim);
        enterAnimSet.play(adSlideAnim).with(mountainSlideAnim).with(coolResultSlideAnim);
        enterAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }
        });
        enterAnimSet.start();
    }

    /**
     * Puts the animated panels at their start values: transparent and pushed down by their own
     * heights. onFinishInflate also calls it, so the panels stay hidden until startAnim.
     */
    public void resetViews() {
        coolResultLayout.setVisibility(VISIBLE);
        adLayout.setVisibility(VISIBLE);

        coolResultLayout.setAlpha(0f);
        coolResultLayout.setTranslationY(vectorHeight);
        mountainLayout.setTranslationY(mountainHeight);

        adLayout.setAlpha(0f);
        adLayout.setTranslationY(adLayoutHeight);
    }

    /**
     * Shows a random value from 2.0 to 3.9 in steps of 0.1. nextInt(20) gives 0 to 19, so 7 gives
     * 2.7. When the unit pref is unset, the suffix is °C. In Fahrenheit the drop is 1.8 times as
     * many degrees.
     */
    public void updateTemperature() {
        Random random = new Random();
        int tenths = random.nextInt(20);
        float degrees = 2.0f + tenths / 10.0f;
        degrees = Math.round(10 * degrees) / 10f;
        if (Prefs.getInstance(context).getBoolean("temperature_unit", true)) {
            restTimeText.setText(degrees + "˚C");
        } else {
            // For example 2.7 gives 2.7 * 18 = 48.6, rounded to 49, shown as 4.9˚F.
            restTimeText.setText(Math.round(degrees * 18) / 10f + "˚F");
        }
        // Both branches end by switching the description to the has-down string, replacing the
        // title that state 0 set.
        restDesText.setText(R.string.cooler_temp_has_down);
    }

    /**
     * Stops the scanning drawable, shows the static snow image without the state-0 padding, and
     * turns it half a turn around the vertical axis. When the turn ends and the red_point_twice
     * pref is true or unset, a RateUsDialog is shown; any exception from that is caught and
     * dropped.
     */
    public void flipSnow() {
        if (scanDrawable != null) {
            scanDrawable.stop();
        }
        snowImage.setPadding(0, 0, 0, 0);
        snowImage.setImageDrawable(getResources().getDrawable(R.drawable.cpu_cool_down_snow));
        snowFlipAnim = ObjectAnimator.ofPropertyValuesHolder(snowImage, PropertyValuesHolder.ofFloat("rotationY", 0, 180));
        snowFlipAnim.start();
        snowFlipAnim.setDuration(1000);
        snowFlipAnim.setInterpolator(new AccelerateInterpolator());
        snowFlipAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }


            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    boolean showRateDialog = Prefs.getInstance(getContext()).getBoolean("red_point_twice", true);
                    if(showRateDialog) {
                        RateUsDialog dialog = new RateUsDialog(context);
                        dialog.show();
                    }
                } catch (Exception e){

                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Each animator stays null until the path that makes it has run: the pulse animators exist
     * only after state 97, and snowFlipAnim only after flipSnow. Cancelling enterAnimSet also
     * fires its end listener, which clears animating.
     */
    public void cancelAnims() {
        if (pulseInAnim != null) {
            pulseInAnim.cancel();
        }
        if (pulseOutAnim != null) {
            pulseOutAnim.cancel();
        }
        if (adFadeAnim != null) {
            adFadeAnim.cancel();
        }
        if (adSlideAnim != null) {
            adSlideAnim.cancel();
        }
        if (enterAnimSet != null) {
            enterAnimSet.cancel();
        }
        if (snowFlipAnim != null) {
            snowFlipAnim.cancel();
        }
        if (scanDrawable != null) {
            scanDrawable.stop();
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are looked up by id in the inflated layout; all other methods rely on these
        // fields.
        coolResultLayout = (LinearLayout) findViewById(R.id.layout_cool_result);
        mountainLayout = (FrameLayout) findViewById(R.id.mountain_layout);

        restTimeText = (TextView) findViewById(R.id.tv_rest_time);
        adLayout = (LinearLayout) findViewById(R.id.ad_layout);
        optimizeText = (TextView) findViewById(R.id.optimize_text);
        restLayout=(LinearLayout) findViewById(R.id.anim_cool_rest_layout);
        snowImage=(ImageView) findViewById(R.id.lv_down_snow);
        restDesText = (TextView) findViewById(R.id.tv_rest_des);
        mainTitle = (MainTitle) findViewById(R.id.main_title);
        rightLayout = (RelativeLayout) findViewById(R.id.right_rl);
        roundImage = (ImageView) findViewById(R.id.round_iv);
        resetViews();
    }


    /**
     * Writes any text straight into the value field, replacing what updateTemperature set.
     */
    public void setSecond(String second){
        restTimeText.setText(second);
    }


}
