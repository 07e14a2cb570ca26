/*
 * Connects a SmartLockerActivity to its inflated layout. The constructor looks up each required
 * view by id and stores it in the target's fields. It attaches debounced click listeners to three
 * rows that call the target's battery, cpu and temp methods, and it copies three ring colours and
 * the slide text into the target. The binding keeps the three clickable views itself so unbind can
 * detach their listeners. unbind then nulls every view field set here, while the colours and the
 * string stay on the target.
 */
package com.velletia.aniidr.locker;

import android.content.Context;
import android.content.res.Resources;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.NativeExpressAdView;
import com.romainpiel.shimmer.ShimmerTextView;
import com.velletia.aniidr.R;
import com.velletia.aniidr.ui.widget.CircularProgressBar;
import com.velletia.aniidr.ui.widget.FlickerButton;

/**
 * Binds SmartLockerActivity's views, ring colours and slide text, and wires the three cool-down
 * buttons. unbind clears the views and listeners and may run only once.
 */
public class SmartLockerActivity_ViewBinding<T extends SmartLockerActivity> implements Unbinder {
    /**
     * Null once unbind has run; unbind checks it before clearing anything.
     */
    protected T target;

    /**
     * Assigned to no target field; the binding keeps this row and the two below only so unbind can
     * remove their listeners.
     */
    private View batteryCoolerView;

    private View cpuCoolView;

    private View tempCoolView;

    /**
     * Each lookup throws if the id is missing from source or has the wrong type, and its
     * description string names the field or method in that error, so a layout mismatch shows up at
     * bind time.
     */
    public SmartLockerActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mAdCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.smart_locker_ad_cl, "field 'mAdCoordinatorLayout'", CoordinatorLayout.class);
        target.mAdActionTv = Utils.findRequiredViewAsType(source, R.id.simple_locker_ad_action_tv, "field 'mAdActionTv'", FlickerButton.class);
        target.mAdIconIv = Utils.findRequiredViewAsType(source, R.id.simple_locker_ad_icon, "field 'mAdIconIv'", ImageView.class);
        target.mAdTitleTv = Utils.findRequiredViewAsType(source, R.id.simple_locker_ad_title, "field 'mAdTitleTv'", TextView.class);
        target.mBatteryPbTv = Utils.findRequiredViewAsType(source, R.id.simple_locker_cup_battery_pb_tv, "field 'mBatteryPbTv'", TextView.class);
        target.mChargeStateTv = Utils.findRequiredViewAsType(source, R.id.simple_locker_charge_tv, "field 'mChargeStateTv'", TextView.class);
        target.mCpuPb = Utils.findRequiredViewAsType(source, R.id.simple_locker_cup_pb, "field 'mCpuPb'", CircularProgressBar.class);
        target.mCpuPbTv = Utils.findRequiredViewAsType(source, R.id.simple_locker_cup_pb_tv, "field 'mCpuPbTv'", TextView.class);
        target.mLockerDateTv = Utils.findRequiredViewAsType(source, R.id.simple_locker_date, "field 'mLockerDateTv'", TextView.class);
        target.mLockerTimeTv = Utils.findRequiredViewAsType(source, R.id.simple_locker_time, "field 'mLockerTimeTv'", TextView.class);
        target.mSlideMainFL = Utils.findRequiredViewAsType(source, R.id.slide_layout, "field 'mSlideMainFL'", FrameLayout.class);
        target.mTempPb = Utils.findRequiredViewAsType(source, R.id.simple_locker_temp_pb, "field 'mTempPb'", CircularProgressBar.class);
        target.mTempPbTv = Utils.findRequiredViewAsType(source, R.id.simple_locker_temp_pb_tv, "field 'mTempPbTv'", TextView.class);
        target.mAdMainLl = Utils.findRequiredViewAsType(source, R.id.battery_ad_main_ll, "field 'mAdMainLl'", LinearLayout.class);
        target.mImageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImageView'", ImageView.class);
        target.mAdCoverIv = Utils.findRequiredViewAsType(source, R.id.battery_ad_iv, "field 'mAdCoverIv'", ImageView.class);
        // Typed as ShimmerTextView, so the unlock hint in the layout must be that class or a
        // subclass.
        target.mUnLockTv = Utils.findRequiredViewAsType(source, R.id.unlock_tips_text, "field 'mUnLockTv'", ShimmerTextView.class);
        target.mBatteryPb = Utils.findRequiredViewAsType(source, R.id.simple_locker_battery_pb, "field 'mBatteryPb'", CircularProgressBar.class);
        target.mAdBodyTv = Utils.findRequiredViewAsType(source, R.id.battery_ad_summary, "field 'mAdBodyTv'", TextView.class);
        target.mAdMob = Utils.findRequiredViewAsType(source, R.id.view_adMob, "field 'mAdMob'", NativeExpressAdView.class);
        // A click target only needs to be a View, so no type check is made here.
        view = Utils.findRequiredView(source, R.id.battery_cooler_ll, "method 'battery'");
        batteryCoolerView = view;
        // The debouncing listener keeps a rapid double tap from calling battery twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // target is final so the listener can reach it; the listener keeps the activity
                // referenced until unbind removes it.
                target.battery();
            }
        });
        view = Utils.findRequiredView(source, R.id.cpu_cool_ll, "method 'cpu'");
        cpuCoolView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cpu();
            }
        });
        view = Utils.findRequiredView(source, R.id.temp_cool_ll, "method 'temp'");
        tempCoolView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.temp();
            }
        });

        // Colours and the string are read once, at bind time.
        Context context = source.getContext();
        Resources res = context.getResources();
        Resources.Theme theme = context.getTheme();
        target.greenColor = Utils.getColor(res, theme, R.color.ring_green);
        target.redColor = Utils.getColor(res, theme, R.color.ring_red);
        target.yellowColor = Utils.getColor(res, theme, R.color.ring_yellow);
        target.mSlideStr = res.getString(R.string.charging_screen_slide_to_enter);
    }

    @Override
    public void unbind() {
        // A local copy lets the null check and the clearing below work on one value.
        T target = this.target;
        // A second unbind throws here before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // The views are cleared so the activity no longer holds them; greenColor, redColor,
        // yellowColor and mSlideStr keep their values.
        target.mAdCoordinatorLayout = null;
        target.mAdActionTv = null;
        target.mAdIconIv = null;
        target.mAdTitleTv = null;
        target.mBatteryPbTv = null;
        target.mChargeStateTv = null;
        target.mCpuPb = null;
        target.mCpuPbTv = null;
        target.mLockerDateTv = null;
        target.mLockerTimeTv = null;
        target.mSlideMainFL = null;
        target.mTempPb = null;
        target.mTempPbTv = null;
        target.mAdMainLl = null;
        target.mImageView = null;
        target.mAdCoverIv = null;
        target.mUnLockTv = null;
        target.mBatteryPb = null;
        target.mAdBodyTv = null;
        target.mAdMob = null;

        // Each listener is removed before its view reference is dropped, because the listeners
        // hold the target and would keep it alive through the views.
        batteryCoolerView.setOnClickListener(null);
        batteryCoolerView = null;
        cpuCoolView.setOnClickListener(null);
        cpuCoolView = null;
        tempCoolView.setOnClickListener(null);
        tempCoolView = null;

        // Clearing target last marks the binding as spent, so a later unbind fails the check
        // above.
        this.target = null;
    }
}
