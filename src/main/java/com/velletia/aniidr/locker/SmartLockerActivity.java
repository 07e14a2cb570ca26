/*
 * Lock-screen activity shown over the keyguard that displays time, date, battery, CPU and
 * temperature rings fed through StatusMonitor listener callbacks, plus one ad panel. init enables
 * full screen and swipe-back, starts the ad logic, the monitor and the unlock shimmer. The ad
 * logic loads a Facebook native ad and schedules a timeout after adDelay; if no Facebook ad has
 * arrived by then, an AdMob ad is shown instead. A count stored under "succeed_times" links the
 * two: Facebook successes raise it, while AdMob fallbacks and loads lower it, and the count picks
 * the next adDelay.
 */
package com.velletia.aniidr.locker;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Handler;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.romainpiel.shimmer.ShimmerAnimator;
import com.romainpiel.shimmer.ShimmerTextView;
import com.velletia.aniidr.R;
import com.velletia.aniidr.ads.FacebookAdBean;
import com.velletia.aniidr.locker.swipeback.SwipeBackActivity;
import com.velletia.aniidr.locker.swipeback.SwipeBackLayout;
import com.velletia.aniidr.locker.utils.PhoneCallReceiver;
import com.velletia.aniidr.locker.utils.StatusMonitor;
import com.velletia.aniidr.locker.utils.SystemInfoUtils;
import com.velletia.aniidr.service.ControlService;
import com.velletia.aniidr.ui.CleanActivity;
import com.velletia.aniidr.ui.widget.CircularProgressBar;
import com.velletia.aniidr.ui.widget.FlickerButton;
import com.velletia.aniidr.utils.AdLoader;
import com.velletia.aniidr.utils.Prefs;

public class SmartLockerActivity extends SwipeBackActivity implements StatusMonitor.StatusListener {
    /**
     * Ring colours resolved from resources; each update method picks one of these or white by
     * threshold.
     */
    @BindColor(R.color.ring_green)
    int          greenColor;
    @BindColor(R.color.ring_red)
    int          redColor;
    @BindColor(R.color.ring_yellow)
    int          yellowColor;
    @BindView(R.id.smart_locker_ad_cl)
    CoordinatorLayout    mAdCoordinatorLayout;
    @BindView(R.id.simple_locker_ad_action_tv)
    FlickerButton mAdActionTv;
    @BindView(R.id.simple_locker_ad_icon)
    ImageView mAdIconIv;
    @BindView(R.id.simple_locker_ad_title)
    TextView  mAdTitleTv;
    @BindView(R.id.simple_locker_cup_battery_pb_tv)
    TextView  mBatteryPbTv;
    @BindView(R.id.simple_locker_charge_tv)
    TextView  mChargeStateTv;
    @BindView(R.id.simple_locker_cup_pb)
    CircularProgressBar mCpuPb;
    @BindView(R.id.simple_locker_cup_pb_tv)
    TextView  mCpuPbTv;
    @BindView(R.id.simple_locker_date)
    TextView  mLockerDateTv;
    @BindView(R.id.simple_locker_time)
    TextView  mLockerTimeTv;
    @BindView(R.id.slide_layout)
    FrameLayout mSlideMainFL;
    @BindView(R.id.simple_locker_temp_pb)
    CircularProgressBar mTempPb;
    @BindView(R.id.simple_locker_temp_pb_tv)
    TextView  mTempPbTv;
    @BindView(R.id.battery_ad_main_ll)
    LinearLayout mAdMainLl;
    @BindString(R.string.charging_screen_slide_to_enter)
    String    mSlideStr;
    @BindView(R.id.image)
    ImageView mImageView;
    @BindView(R.id.battery_ad_iv)
    ImageView mAdCoverIv;
    @BindView(R.id.unlock_tips_text)
    ShimmerTextView mUnLockTv;
    @BindView(R.id.simple_locker_battery_pb)
    CircularProgressBar mBatteryPb;
    @BindView(R.id.battery_ad_summary)
    TextView mAdBodyTv;
    /**
     * Created in startAdTimer and used only for the ad timeout; onDestroy clears everything posted
     * to it.
     */
    Handler              handler;
    @BindView(R.id.view_adMob)
    NativeExpressAdView  mAdMob;
    VideoController        videoController;
    /**
     * In-memory copy of the stored count, read in startAdTimer with a default of 12; the AdMob
     * paths decrement it but never below 1.
     */
    private int       succeedTimes;
    private String    succeedTimesKey;
    private NativeAd  nativeAd;
    private ValueAnimator pulseAnimator;

    private   ShimmerAnimator shimmerAnimator;
    private   StatusMonitor   statusMonitor;
    /**
     * Milliseconds before the AdMob fallback; the constructor's 800 is always overwritten in
     * startAdTimer before use.
     */
    private   int             adDelay;
    private Runnable adTimeoutTask;
    /**
     * True once a Facebook ad has been shown or the activity is destroyed; the timeout task checks
     * it to skip the fallback.
     */
    private boolean  adLoaded;

    public SmartLockerActivity() {
        adDelay = 800;
        succeedTimesKey = "succeed_times";
    }

    /**
     * Starts only when "once_install" is true, "setting_screen" is true (it defaults to true) and
     * no phone call is in progress. NEW_TASK is needed when the context is not an activity, and
     * any failure to start is swallowed.
     */
    public static void start(Context context) {
        if (!Prefs.getInstance(context).getBoolean("once_install") || !Prefs.getInstance(context).getBoolean("setting_screen", true) || PhoneCallReceiver.inCall) {
            return;
        }
        try {
            Intent intent = new Intent(context, SmartLockerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ignore) {
        }
    }

    private void pulse(final CircularProgressBar circularProgressBar) {
        // Each pulse scales from 1 to 0.7 and back over 500 ms after a 600 ms delay. With two
        // repeats that makes three pulses, about 2100 ms in all. A ring keeps its pulse in its tag,
        // and a pulse still under way there is left to finish.
        if (circularProgressBar.getTag() != null && ((ValueAnimator) circularProgressBar.getTag()).isStarted()) {
            return;
        }
        // The field keeps only the latest animator across all rings; the per-ring animator lives
        // in each ring's tag.
        pulseAnimator = ValueAnimator.ofFloat(1f, 0.7f, 1f);
        pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                circularProgressBar.setScaleX(value);
                circularProgressBar.setScaleY(value);
            }
        });
        pulseAnimator.setStartDelay(600);
        pulseAnimator.setDuration(500);
        pulseAnimator.setRepeatCount(2);
        // Set before start so a second call during the 600 ms start delay already sees isStarted
        // true and is skipped.
        circularProgressBar.setTag(pulseAnimator);
        pulseAnimator.start();
    }

    /**
     * Example: 95 gives green, 50 white, 20 yellow and 10 red with a pulse; the text is the value
     * followed by a percent sign.
     */
    private void updateBatteryLevel(int value) {
        mBatteryPb.setProgress(value);
        mBatteryPbTv.setText(value + "%");
        // Ranges: above 90 is green, 31 to 90 white, 11 to 30 yellow, and 10 or below red with a
        // pulse.
        if (value > 90) {
            mBatteryPb.setColor(greenColor);
            mBatteryPbTv.setTextColor(greenColor);
        } else if (value > 30) {
            mBatteryPb.setColor(Color.WHITE);
            mBatteryPbTv.setTextColor(Color.WHITE);
        } else if (value > 10) {
            mBatteryPb.setColor(yellowColor);
            mBatteryPbTv.setTextColor(yellowColor);
        } else {
            mBatteryPb.setColor(redColor);
            mBatteryPbTv.setTextColor(redColor);
            pulse(mBatteryPb);
        }
    }

    /**
     * Video ads start muted. Each AdMob load lowers the stored count, so the fallback gets shown
     * sooner next time.
     */
    private void setupVideoAds() {
        mAdMob.setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build());
        videoController = mAdMob.getVideoController();
        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                Log.d("SmartLockerActivity", "Video playback is finished.");
                super.onVideoEnd();
            }
        });

        mAdMob.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Floor of 1: a count of 1 stays 1, while 5 becomes 4 and is written back so the
                // next start reads it.
                if (succeedTimes > 1) {
                    succeedTimes--;
                    Prefs.getInstance(SmartLockerActivity.this).putInt(succeedTimesKey, succeedTimes);
                }
                if (videoController.hasVideoContent()) {
                    Log.d("SmartLockerActivity", "Received an ad that contains a video asset.");
                } else {
                    Log.d("SmartLockerActivity", "Received an ad that does not contain a video asset.");
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_locker;
    }

    @Override
    public void init() {
        // Reset first so a timeout from this run sees the ad as not yet loaded.
        adLoaded = false;
        enableFullScreen();
        getSwipeBackLayout().setEnablePullToBack(true);
        setDragEdge(SwipeBackLayout.DragEdge.LEFT);
        // Ads start before the status monitor, so the timeout clock runs from here.
        startAdTimer();
        statusMonitor = new StatusMonitor(this, this);
        mUnLockTv.setText(mSlideStr);
        shimmerAnimator = new ShimmerAnimator();
        shimmerAnimator.setDuration(2800L);
        shimmerAnimator.start(mUnLockTv);
        // The locker depends on ControlService, so it is started here when it is not already
        // running.
        ControlService.startIfNotRunning(this);
    }

    private void startAdTimer() {
        BottomSheetBehavior    bottomSheetBehavior = BottomSheetBehavior.from((LinearLayout) mAdCoordinatorLayout.findViewById(R.id.battery_main_drag_layout));
        // Peek height is 80 percent of 60 percent of the screen height, truncated at each step: a
        // 1920 px screen gives 1152, then 921.
        bottomSheetBehavior.setPeekHeight((int) ((int) (SystemInfoUtils.getScreenHeight(getApplicationContext()) * 0.6) * 0.8));
        loadFacebookAd();
        // Taps on the ad panel are forwarded to the cover image, the view registered with the
        // Facebook ad, so the whole panel acts as the ad.
        mAdMainLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdCoverIv.performClick();
            }
        });
        setupVideoAds();
        // Count to delay: below 5 gives 0, 5 to 10 gives 800, 11 to 20 gives 1200 and above 20
        // gives 1800. The default of 12 gives 1200 ms.
        succeedTimes = Prefs.getInstance(this).getInt(succeedTimesKey, 12);
        if (succeedTimes < 5) {
            adDelay = 0;
        } else if (succeedTimes <= 10) {
            adDelay = 800;
        } else if (succeedTimes <= 20) {
            adDelay = 1200;
        } else {
            adDelay = 1800;
        }
        handler = new Handler();
        // Falls back to the AdMob ad when the Facebook ad has not loaded in time
        adTimeoutTask = new Runnable() {
            @Override
            public void run() {
                if (!adLoaded) {
                    Log.d("SmartLockerActivity", "run: 12121");
                    mAdMob.setVisibility(View.VISIBLE);
                    mAdMainLl.setVisibility(View.GONE);
                    mAdMob.loadAd(new AdRequest.Builder().build());
                    if (succeedTimes > 1) {
                        succeedTimes--;
                        Prefs.getInstance(SmartLockerActivity.this).putInt(succeedTimesKey, succeedTimes);
                    }
                }
            }
        };
        // With a delay of 0 the task still runs on a later pass of the main loop, after the
        // current work finishes.
        handler.postDelayed(adTimeoutTask, adDelay);
    }

    /**
     * The battery, CPU and temperature panels all open the same clean screen.
     */
    @OnClick({R.id.battery_cooler_ll})
    void battery() {
        openCleanActivity();
    }

    public void openCleanActivity() {
        try {
            Intent intent = new Intent(this, CleanActivity.class);
            // The stored temperature is an int with a default of 37 and is sent as a float extra
            // named "temperature".
            intent.putExtra("temperature", (float) Prefs.getInstance(this).getInt("BATTERY_TEMPERATURE_KEY", 37));
            startActivity(intent);
        } catch (Exception ignore) {
        }
    }

    @OnClick({R.id.cpu_cool_ll})
    void cpu() {
        openCleanActivity();
    }

    @OnClick({R.id.temp_cool_ll})
    void temp() {
        openCleanActivity();
    }

    /**
     * Thresholds run the other way from battery: above 85 is red with a pulse, 71 to 85 yellow, 31
     * to 70 white, and 30 or below green.
     */
    @Override
    public void updateCpuPercent(int value) {
        mCpuPb.setProgress(value);
        mCpuPbTv.setText(value + "%");
        if (value > 85) {
            mCpuPb.setColor(redColor);
            mCpuPbTv.setTextColor(redColor);
            pulse(mCpuPb);
        } else if (value > 70) {
            mCpuPb.setColor(yellowColor);
            mCpuPbTv.setTextColor(yellowColor);
        } else if (value > 30) {
            mCpuPb.setColor(Color.WHITE);
            mCpuPbTv.setTextColor(Color.WHITE);
        } else {
            mCpuPb.setColor(greenColor);
            mCpuPbTv.setTextColor(greenColor);
        }
    }

    @Override
    public void updateBatteryIntent(Intent intent) {
        // Missing extras read as 0. A full battery on the charger still counts as charging.
        int percent = SystemInfoUtils.percentOf(intent.getIntExtra("level", 0), intent.getIntExtra("scale", 0));
        int status = intent.getIntExtra("status", 0);
        boolean isCharging = true;
        if (!(status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL)) {
            isCharging = false;
        }
        updateBatteryLevel(percent);
        // Built before the charging check but used only while charging.
        String fullTimeText = SystemInfoUtils.buildFullTimeText(getApplicationContext(), intent, percent);
        if (isCharging) {
            mChargeStateTv.setVisibility(View.VISIBLE);
            mImageView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(fullTimeText)) {
                // INVISIBLE keeps the layout space that GONE would give up. When no time-to-full
                // text is available, the charging text and icon are hidden even
                // while charging.
                mChargeStateTv.setVisibility(View.INVISIBLE);
                mImageView.setVisibility(View.INVISIBLE);
                return;
            }
            mChargeStateTv.setText(fullTimeText);
            return;
        }
        mChargeStateTv.setVisibility(View.INVISIBLE);
        mImageView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void updateTime(String value) {
        mLockerTimeTv.setText(value);
    }

    @Override
    public void updateDate(String value) {
        mLockerDateTv.setText(value);
    }

    @Override
    public void updateTemperature(int value) {
        // Example: 36 turns yellow, 39 turns red and pulses, and 35 or less stays white.
        mTempPb.setProgress(value);
        Log.d("SmartLockerActivity", "receiveTemperature: " + value);
        mTempPbTv.setText(value + "˚C");
        // above 35 yellow, above 38 red
        if (value > 38) {
            mTempPb.setColor(redColor);
            mTempPbTv.setTextColor(redColor);
            pulse(mTempPb);
        } else if (value > 35) {
            mTempPb.setColor(yellowColor);
            mTempPbTv.setTextColor(yellowColor);
        } else {
            mTempPb.setColor(Color.WHITE);
            mTempPbTv.setTextColor(Color.WHITE);
        }
    }

    /**
     * Leaves the locker whenever the monitor reports the screen going off.
     */
    @Override
    public void onScreenOff() {
        finish();
    }

    private void loadFacebookAd() {
        // The loader hands back the ad in onAdLoadStart, and loading begins only when that
        // callback calls loadAd.
        AdLoader.loadNativeAd(this, "YOUR_FACEBOOK_PLACEMENT_ID", new AdLoader.AdLoadListener() {
            @Override
            public void onAdLoadStart(Ad ad) {
                ad.loadAd();
            }

            @Override
            public void onAdError(Ad ad, AdError adError) {
                // Errors are only logged; the pending timeout then shows the AdMob ad.
                Log.d("SmartLockerActivity", "onError: ");
            }

            @Override
            public void onNativeAdLoaded(FacebookAdBean bean) {
                try {

                    getSwipeBackLayout().setRangeView(mAdCoordinatorLayout);
                    // Set before the timeout fires, this stops the fallback. If the fallback
                    // already ran, the lines below hide AdMob and show the Facebook panel instead.
                    adLoaded = true;
                    mAdMob.setVisibility(View.GONE);
                    mAdMainLl.setVisibility(View.VISIBLE);
                    String title = bean.title;
                    String coverUrl = bean.coverImageUrl;
                    String iconUrl = bean.iconUrl;
                    String body = bean.body;
                    String callToAction = bean.callToAction;
                    nativeAd = bean.nativeAd;
                    mAdTitleTv.setText(title);
                    // An empty or null call-to-action hides the button rather than showing blank
                    // text.
                    if (TextUtils.isEmpty(callToAction)) {
                        mAdActionTv.setVisibility(View.GONE);
                    } else {
                        mAdActionTv.setText(callToAction);
                    }
                    mAdBodyTv.setText(body);
                    Glide.with(getApplicationContext()).load(coverUrl).into(mAdCoverIv);
                    Glide.with(getApplicationContext()).load(iconUrl).into(mAdIconIv);
                    // Registering the cover image makes it the clickable ad view that the panel
                    // listener forwards to.
                    bean.nativeAd.registerViewForInteraction(mAdCoverIv);
                    // Reads the stored value rather than the field and increments only while it is
                    // 21 or less, capping at 22. Example: 12 becomes 13, keeping the next delay at
                    // 1200 ms.
                    int storedTimes = Prefs.getInstance(SmartLockerActivity.this).getInt(succeedTimesKey, 12);
                    if (storedTimes <= 21) {
                        storedTimes++;
                        Log.d("SmartLockerActivity", "onAdLoaded: intParam" + storedTimes);
                        Prefs.getInstance(SmartLockerActivity.this).putInt(succeedTimesKey, storedTimes);
                    }
                } catch (Exception ignore) {
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Marks the ad as loaded so the timeout task skips its fallback if it still runs; the
        // handler is cleared right after.
        adLoaded = true;
        if (handler != null) {
            handler.removeCallbacks(adTimeoutTask);
            handler.removeCallbacksAndMessages(null);
        }
        // statusMonitor and shimmerAnimator are created in init, so these calls rely on init having
        // run.
        statusMonitor.unregister(this);
        shimmerAnimator.cancel();
        // Destroyed only when a Facebook ad actually arrived, since nativeAd is set only in the
        // success callback.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (mAdMob != null) {
            mAdMob.destroy();
            Log.d("SmartLockerActivity", "onDestroy: ");
        }
        if (mAdActionTv != null) {
            mAdActionTv.stopFlicker();
        }
        super.onDestroy();
    }

    private void enableFullScreen() {
        // SHOW_WHEN_LOCKED places the window above the lock screen, and DISMISS_KEYGUARD dismisses
        // a non-secure keyguard when it is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // Hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
