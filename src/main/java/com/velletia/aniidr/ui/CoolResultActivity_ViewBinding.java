/*
 * Fills CoolResultActivity's bound fields from a root view and clears them again on unbind. The
 * constructor resolves each view id with Butter Knife's findRequiredViewAsType, which throws when
 * a view is missing or has the wrong type. It also reads the string field from that view's
 * resources. The stored target is the only state, and unbind relies on it.
 */
package com.velletia.aniidr.ui;

import android.content.res.Resources;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velletia.aniidr.R;
import com.velletia.aniidr.ui.widget.FlickerButton;

/**
 * 冷却结果界面
 */

public class CoolResultActivity_ViewBinding<T extends CoolResultActivity> implements Unbinder {

  /**
   * Holds the activity until unbind, which sets it to null.
   */
  protected T target;

  /**
   * Every view id must exist in the given view's tree under the declared type, or construction
   * fails on the first one that does not.
   */
  public CoolResultActivity_ViewBinding(T target, View view) {
    this.target = target;

    target.mNativeAdLayout = Utils.findRequiredViewAsType(view, R.id.cool_result_ad_rl, "field 'mNativeAdLayout'", PercentRelativeLayout.class);
    target.mAdCoverIv = Utils.findRequiredViewAsType(view, R.id.cool_result_ad_cover_iv, "field 'mAdCoverIv'", ImageView.class);
    target.mAdIconIv = Utils.findRequiredViewAsType(view, R.id.cool_result_ad_icon, "field 'mAdIconIv'", ImageView.class);
    target.mAdTitleTv = Utils.findRequiredViewAsType(view, R.id.cool_result_ad_title, "field 'mAdTitleTv'", TextView.class);
    target.mAdBodyTv = Utils.findRequiredViewAsType(view, R.id.cool_result_ad_body, "field 'mAdBodyTv'", TextView.class);
    target.mAdInstallTv = Utils.findRequiredViewAsType(view, R.id.cool_result_ad_install_tv, "field 'mAdInstallTv'", FlickerButton.class);
    target.mAdLayout = Utils.findRequiredViewAsType(view, R.id.ad_layout, "field 'mAdLayout'", LinearLayout.class);
    target.mResultIntroduction = Utils.findRequiredViewAsType(view, R.id.result_introduction, "field 'mResultIntroduction'", CardView.class);
    target.mSettingMenuView = Utils.findRequiredViewAsType(view, R.id.setting_menu, "field 'mSettingMenuView'", SettingMenuView.class);
    target.mCoolResultRelative = Utils.findRequiredViewAsType(view, R.id.cool_result_relative, "field 'mCoolResultRelative'", RelativeLayout.class);

    // The string is read through the root view's Resources, so it follows that view's
    // configuration.
    Resources res = view.getResources();
    target.mAdAction = res.getString(R.string.cool_result_ad_action);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared last. Only view fields are nulled;
    // mAdAction keeps its value.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mNativeAdLayout = null;
    target.mAdCoverIv = null;
    target.mAdIconIv = null;
    target.mAdTitleTv = null;
    target.mAdBodyTv = null;
    target.mAdInstallTv = null;
    target.mAdLayout = null;
    target.mResultIntroduction = null;
    target.mSettingMenuView = null;
    target.mCoolResultRelative = null;

    this.target = null;
  }
}
