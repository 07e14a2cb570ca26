/*
 * Runs a result screen chosen by the launching intent's action code: a snow animation plays first,
 * then the result layout takes its place and, for action 0, counts down. Two ads compete for one
 * slot. A native ad is requested at once through AdLoader, and an express ad is requested after a
 * delay that depends on a stored success counter. The adLoaded flag and the express view's
 * visibility decide which ad keeps the slot. A native load raises the counter and an express load
 * lowers it, which sets the next visit's delay. onDestroy sets adLoaded and clears the handler so
 * no late express request fires.
 */
package com.velletia.aniidr.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.velletia.aniidr.AdsManager;
import com.velletia.aniidr.R;
import com.velletia.aniidr.ads.FacebookAdBean;
import com.velletia.aniidr.base.BaseActivity;
import com.velletia.aniidr.ui.anim.CoolResultLayout;
import com.velletia.aniidr.ui.anim.SnowAnimLayout;
import com.velletia.aniidr.ui.widget.FlickerButton;
import com.velletia.aniidr.ui.widget.RippleView;
import com.velletia.aniidr.ui.widget.RippleView.OnRippleClickListener;
import com.velletia.aniidr.utils.AdLoader;
import com.velletia.aniidr.utils.Analytics;
import com.velletia.aniidr.utils.Prefs;

public class CoolResultActivity extends BaseActivity {

    @BindString(R.string.cool_result_ad_action)
    String mAdAction;

    @BindView(R.id.cool_result_ad_rl)
    PercentRelativeLayout mNativeAdLayout;
    @BindView(R.id.cool_result_ad_cover_iv)
    ImageView mAdCoverIv;
    @BindView(R.id.cool_result_ad_icon)
    ImageView mAdIconIv;
    @BindView(R.id.cool_result_ad_title)
    TextView mAdTitleTv;
    @BindView(R.id.cool_result_ad_body)
    TextView mAdBodyTv;
    @BindView(R.id.cool_result_ad_install_tv)
    FlickerButton mAdInstallTv;
    @BindView(R.id.ad_layout)
    LinearLayout mAdLayout;
    @BindView(R.id.result_introduction)
    CardView mResultIntroduction;
    @BindView(R.id.setting_menu)
    SettingMenuView mSettingMenuView;
    @BindView(R.id.cool_result_relative)
    RelativeLayout mCoolResultRelative;

    /**
     * Express ad view, looked up by hand in onCreate rather than bound; its visibility tells the
     * native callback whether the slot is already taken.
     */
    NativeExpressAdView adView;
    VideoController videoController;
    /**
     * 结果动画
     */
    private SnowAnimLayout snowAnimLayout;
    /**
     * 结果内容
     */
    private CoolResultLayout resultLayout;
    /**
     * 当前是否加载完成facebook广告
     */
    private boolean adLoaded;

    /**
     * Kept only so onDestroy can destroy the native ad that was shown.
     */
    private NativeAd nativeAd;

    /**
     * Decremented once per tick by updateCountdown; starting from 30, the ticks show "30 s" down
     * to "1 s".
     */
    private long countdownSeconds = 30;
    private TextView coolDownTv;

    /**
     * Copy of the stored counter, read in onCreate with a default of 12; it picks the express
     * delay and is lowered when an express ad loads.
     */
    private int succeedCount;
    private int delayMillis = 800;
    /**
     * Preference key shared by the native path, which increments it, and the express path, which
     * decrements it.
     */
    private String succeedTimesKey = "succeed_times";

    /**
     * Plays the snow animation set, then in its end listener shows the interstitial, swaps the
     * snow layout for the result layout and starts the result animation with the same action.
     * Nothing happens if getSnowAnimSet returns null.
     */
    private void playAnimation(final int action) {
        AnimatorSet allAnim = snowAnimLayout.getSnowAnimSet();
        if (allAnim != null) {
            allAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    AdsManager.get().showInterstitial();// 广告
                    snowAnimLayout.hideLayout();
                    resultLayout.setVisibility(View.VISIBLE);
                    resultLayout.startAnim(action);
                    // Only action 0 stores the start time under "cool_start" and starts the
                    // countdown; the "60" set here is replaced by the first tick at once.
                    if(action == 0) {
                        Prefs.getInstance(getApplicationContext()).putLong("cool_start", System.currentTimeMillis());
                        resultLayout.setSecond("60");
                        updateCountdown();
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    snowAnimLayout.enableHardwareLayer();
                }
            });
            allAnim.start();
        }
    }

    /**
     * Sets up the express ad: muted video start, a video end log, and the load listener. onCreate
     * calls this before posting the delayed request, because onAdLoaded reads videoController.
     */
    private void initVideoAd() {
        adView.setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build());
//        将 VideoLifecycleCallbacks 对象附加到 VideoController
        videoController = adView.getVideoController();
        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                Log.d("CoolResultActivity", "Video playback is finished.");
                super.onVideoEnd();
            }
        });

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // If a native ad already filled the slot, the express result is ignored and the
                // counter is left alone.
                if(!adLoaded) {
                    mNativeAdLayout.setVisibility(View.GONE);
                    mResultIntroduction.setVisibility(View.GONE);
                    adView.setVisibility(View.VISIBLE);
                    // Lowers the counter only while it is above 1, so it never drops below 1. For
                    // example, 11 becomes 10, which moves the next delay from 1200 ms to 800 ms.
                    if (succeedCount > 1) {
                        succeedCount--;
                        Prefs.getInstance(CoolResultActivity.this).putInt(succeedTimesKey, succeedCount);
                    }
                    if (videoController.hasVideoContent()) {
                        Log.d("CoolResultActivity", "Received an ad that contains a video asset.");
                    } else {
                        Log.d("CoolResultActivity", "Received an ad that does not contain a video asset.");
                    }
                }
            }
        });
    }

    /**
     * Setting adLoaded here makes the delayed express request skip itself. It also makes a later
     * express callback leave the layout alone. An express ad already shown keeps the slot.
     */
    private void initAd() {
        Log.d("CoolResultActivity", "initAd: ");
        AdLoader.loadNativeAd(this, "YOUR_FACEBOOK_PLACEMENT_ID", new AdLoader.AdLoadListener() {

            @Override
            public void onAdLoadStart(Ad ad) {
                // The request is issued here, inside the start callback, not by loadNativeAd
                // itself.
                ad.loadAd();
            }

            @Override
            public void onAdError(Ad ad, AdError error) {
                Log.d("CoolResultActivity", "onError: ");
            }

            @Override
            public void onNativeAdLoaded(FacebookAdBean bean) {
                Log.d("CoolResultActivity", "onNativeAdLoaded: ");
                // An express ad that is already visible wins, so this native ad is dropped and the
                // counter is not raised.
                if (adView.getVisibility() == View.VISIBLE) {
                    return;
                }
                adLoaded = true;
                adView.setVisibility(View.GONE);
                mNativeAdLayout.setVisibility(View.VISIBLE);
                mResultIntroduction.setVisibility(View.GONE);
                String title = bean.title;
                String coverUrl = bean.coverImageUrl;
                String iconUrl = bean.iconUrl;
                String body = bean.body;
                String callToAction = bean.callToAction;
                nativeAd = bean.nativeAd;

                //设置广告
                mAdTitleTv.setText(title);
                // An empty call-to-action hides the install button; otherwise the button shows the
                // ad's text.
                if (TextUtils.isEmpty(callToAction)) {
                    mAdInstallTv.setVisibility(View.GONE);
                } else {
                    mAdInstallTv.setText(callToAction);
                }
                mAdBodyTv.setText(body);
                Glide.with(getApplicationContext()).load(coverUrl)
                        .placeholder(R.drawable.default_ad_img).error(R.drawable.default_ad_img)
                        .fallback(R.drawable.default_ad_img).into(mAdCoverIv);
                Glide.with(getApplicationContext()).load(iconUrl)
                        .placeholder(R.drawable.default_ad_img).error(R.drawable.default_ad_img)
                        .fallback(R.drawable.default_ad_img).into(mAdIconIv);
                // Registers the whole native layout so that taps anywhere in it go to the ad.
                bean.nativeAd.registerViewForInteraction(mNativeAdLayout);
                // Raises the counter only while it is 21 or less, so it stops at 22. From the
                // default 12 it becomes 13; from 21 it becomes 22 and then stays there, which
                // keeps the delay at 1800 ms.
                int succeedTimes = Prefs.getInstance(CoolResultActivity.this).getInt(succeedTimesKey, 12);
                if (succeedTimes <= 21){
                    succeedTimes++;
                    Log.d("CoolResultActivity", "onAdLoaded: succeedTimes" + succeedTimes);
                    Prefs.getInstance(CoolResultActivity.this).putInt(succeedTimesKey,succeedTimes);
                }
            }

        });
    }

    /**
     * Reads "animAction" from the intent, defaulting to 0. Codes 0, 97, 98 and 99 play the
     * animation; any other value plays nothing.
     */
    private void handleAction() {
        Intent intent = getIntent();
        int action = intent.getIntExtra("animAction", 0);
        Log.d(CoolResultActivity.class.getSimpleName(), "handleAction: " + action);
        switch (action) {
            case 0:
                playAnimation(0);
                break;
            case 97:
                // Code 97 also replaces the snow layout's text before the animation starts.
                coolDownTv.setText(R.string.no_process_optimized_result_msg);
                playAnimation(97);
                break;
            case 98:
                playAnimation(98);
                break;
            case 99:
                playAnimation(99);
                break;
        }
    }

    /**
     * Shows the remaining seconds, then schedules itself one second later until the count reaches
     * 0. From 30, the last tick shows "1 s", drops the count to 0, and runs flipSnow and
     * updateTemperature right away.
     */
    public void updateCountdown() {
        resultLayout.setSecond(countdownSeconds + " s");
        countdownSeconds--;
        if(countdownSeconds > 0) {
            // Posted on the result layout's own queue, not on the handler field.
            resultLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateCountdown();
                }
            }, 1000);
        } else {
            resultLayout.flipSnow();
            resultLayout.updateTemperature();
        }
    }

    /**
     * Handler and runnable are kept as fields so onDestroy can cancel the delayed express request.
     */
    private Handler handler;
    private Runnable adLoadRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cool_result);

        Analytics.logEvent("cool_screen_visit");
        adLoaded = false;

        // Looked up before handleAction, initAd and initVideoAd, which all use adView.
        adView = (NativeExpressAdView) findViewById(R.id.view_adMob);

        snowAnimLayout = (SnowAnimLayout) findViewById(R.id.layout_snow_anim);
        resultLayout = (CoolResultLayout) findViewById(R.id.cool_down_result);
        // coolDownTv must be set before handleAction, because code 97 writes to it.
        coolDownTv = (TextView) snowAnimLayout.findViewById(R.id.tv_cool_down);
        final MainTitle mainTitle = (MainTitle) resultLayout.findViewById(R.id.main_title);
        mainTitle.setLeftButtonOnclickListener(new OnRippleClickListener() {
            @Override
            public void onRippleClick(RippleView v) {
                finish();
            }
        });
        mainTitle.setRightButtonOnclickListener(new OnRippleClickListener() {
            @Override
            public void onRippleClick(RippleView v) {
                mSettingMenuView.setVisibility(View.VISIBLE);
            }
        });
        handleAction();
        initAd();
        initVideoAd();
        // Delay bands: below 5 gives 0 ms, 5 to 10 gives 800 ms, 11 to 20 gives 1200 ms, and above
        // 20 gives 1800 ms. The default 12 therefore waits 1200 ms. A higher counter gives the
        // native request more time to win.
        succeedCount = Prefs.getInstance(this).getInt(succeedTimesKey, 12);
        if (succeedCount < 5) {
            delayMillis = 0;
        } else if (succeedCount <= 10) {
            delayMillis = 800;
        } else if (succeedCount <= 20) {
            delayMillis = 1200;
        } else {
            delayMillis = 1800;
        }
        handler = new Handler();
        adLoadRunnable = new Runnable() {
            @Override
            public void run() {
                // Skipped when a native ad has already loaded, or when onDestroy has already set
                // the flag.
                if (!adLoaded) {
                    adView.loadAd(new AdRequest.Builder().build());
                }
            }
        };
        handler.postDelayed(adLoadRunnable, delayMillis);
        Log.d("tag", "onResponse: initAd");
    }

    @Override
    protected void onDestroy() {
        // Setting the flag first makes any runnable or express callback that still arrives do
        // nothing.
        adLoaded = true;
        if (handler != null) {
            handler.removeCallbacks(adLoadRunnable);
            // Clears every remaining message on this handler, not only adLoadRunnable.
            handler.removeCallbacksAndMessages(null);
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (adView != null) {
            adView.destroy();
            Log.d("CoolResultActivity", "onDestroy: ");
        }
        if (resultLayout != null) {
            resultLayout.cancelAnims();
        }
        if (mAdInstallTv != null) {
            mAdInstallTv.stopFlicker();
        }
        if (snowAnimLayout != null) {
            snowAnimLayout.stopAnim();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

}
