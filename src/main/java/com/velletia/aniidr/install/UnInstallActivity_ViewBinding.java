/*
 * Butter Knife binding for UnInstallActivity. The constructor looks up each required view inside
 * the given source view and stores it in the target's fields. It also attaches debounced click
 * listeners that call the target's ignore, close and hide methods. unbind reverses this: it nulls
 * the target's fields, detaches the three listeners and drops the target reference, so it must
 * follow the constructor and may run only once.
 */
package com.velletia.aniidr.install;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.ads.MediaView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.velletia.aniidr.R;

public class UnInstallActivity_ViewBinding<T extends UnInstallActivity> implements Unbinder {
  /**
   * Held so unbind can clear the target's fields; it is null after unbind, which is how a second
   * unbind is detected and rejected.
   */
  protected T target;

  /**
   * These three views carry the click listeners and are kept only so unbind can detach them; they
   * are not fields of the target.
   */
  private View hideView;

  private View closeView;

  private View resultLayoutView;

  public UnInstallActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each description string names the field or method in the error Butter Knife raises when the
    // id is missing from source, so one missing view fails the whole binding.
    target.adBody = Utils.findRequiredViewAsType(source, R.id.native_ad_body, "field 'adBody'", TextView.class);
    target.adButton = Utils.findRequiredViewAsType(source, R.id.native_ad_call_to_action, "field 'adButton'", Button.class);
    target.adChoicesContainer = Utils.findRequiredViewAsType(source, R.id.ad_choices_container, "field 'adChoicesContainer'", LinearLayout.class);
    target.adIcon = Utils.findRequiredViewAsType(source, R.id.native_ad_icon, "field 'adIcon'", ImageView.class);
    target.adTitle = Utils.findRequiredViewAsType(source, R.id.native_ad_title, "field 'adTitle'", TextView.class);
    target.adMob = Utils.findRequiredViewAsType(source, R.id.view_adMob, "field 'adMob'", NativeExpressAdView.class);
    target.mAdImage = Utils.findRequiredViewAsType(source, R.id.native_ad_imge, "field 'mAdImage'", ImageView.class);
    target.mEngine = Utils.findRequiredViewAsType(source, R.id.engin, "field 'mEngine'", PaperShredderView.class);
    target.mLayoutAnim = Utils.findRequiredView(source, R.id.layout_anim, "field 'mLayoutAnim'");
    // This one view is both stored as mLayoutResult and made clickable, hence the combined
    // description.
    view = Utils.findRequiredView(source, R.id.layout_shortcut_result, "field 'mLayoutResult' and method 'ignore'");
    target.mLayoutResult = view;
    resultLayoutView = view;
    // A click that arrives before the main thread has processed the previous debounced click is
    // dropped, so one tap runs ignore once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ignore();
      }
    });
    target.mTextOptimized = Utils.findRequiredViewAsType(source, R.id.text_just_optimized, "field 'mTextOptimized'", TextView.class);
    target.mTextUnit = Utils.findRequiredViewAsType(source, R.id.text_unit, "field 'mTextUnit'", TextView.class);
    target.mViewDropped = Utils.findRequiredView(source, R.id.layout_dropped, "field 'mViewDropped'");
    target.mediaView = Utils.findRequiredViewAsType(source, R.id.native_ad_media, "field 'mediaView'", MediaView.class);
    target.mLayoutAds = Utils.findRequiredView(source, R.id.view_ads_container, "field 'mLayoutAds'");
    target.textCooled = Utils.findRequiredViewAsType(source, R.id.text_cooler, "field 'textCooled'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    // Clicks anywhere on rootView call hide; a child that consumes its own clicks, such as
    // btn_close, handles them instead.
    view = Utils.findRequiredView(source, R.id.rootView, "method 'hide'");
    hideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hide();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.adBody = null;
    target.adButton = null;
    target.adChoicesContainer = null;
    target.adIcon = null;
    target.adTitle = null;
    target.adMob = null;
    target.mAdImage = null;
    target.mEngine = null;
    target.mLayoutAnim = null;
    target.mLayoutResult = null;
    target.mTextOptimized = null;
    target.mTextUnit = null;
    target.mViewDropped = null;
    target.mediaView = null;
    target.mLayoutAds = null;
    target.textCooled = null;

    // Removing the listeners drops the anonymous classes' references to target, so these views no
    // longer keep the activity reachable.
    resultLayoutView.setOnClickListener(null);
    resultLayoutView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    hideView.setOnClickListener(null);
    hideView = null;

    this.target = null;
  }
}
