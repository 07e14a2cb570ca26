/*
 * Binds the seven views CleanActivity declares with @BindView: each is looked up by id in the
 * source view and cast to the field's type. unbind clears all seven fields and the target so that
 * the views are no longer referenced.
 */
package com.velletia.aniidr.ui;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velletia.aniidr.R;
import com.velletia.aniidr.ui.waveview.WaveView;
import com.velletia.aniidr.ui.widget.RippleBackground;

public class CleanActivity_ViewBinding<T extends CleanActivity> implements Unbinder {
  protected T target;

  public CleanActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field description is what ButterKnife reports when the id is missing or the view
    // has another type.
    target.mMainTitle = Utils.findRequiredViewAsType(source, R.id.main_title, "field 'mMainTitle'", MainTitle.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mScanAnimLayout = Utils.findRequiredViewAsType(source, R.id.scan_anim_layout, "field 'mScanAnimLayout'", RippleBackground.class);
    target.mTemperatureText = Utils.findRequiredViewAsType(source, R.id.temperature_text, "field 'mTemperatureText'", TextView.class);
    target.app_bar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'app_bar'", AppBarLayout.class);
    target.mClearButton = Utils.findRequiredViewAsType(source, R.id.clear_button, "field 'mClearButton'", Button.class);
    target.mWaveView = Utils.findRequiredViewAsType(source, R.id.wave_view, "field 'mWaveView'", WaveView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMainTitle = null;
    target.mRecyclerView = null;
    target.mScanAnimLayout = null;
    target.mTemperatureText = null;
    target.app_bar = null;
    target.mClearButton = null;
    target.mWaveView = null;

    // Dropping the target reference is what makes the next unbind call fail.
    this.target = null;
  }
}
