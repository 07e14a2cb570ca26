/*
 * Binds CPUActivity's view and color fields from an inflated view tree, and clears the view fields
 * again on unbind. The constructor looks up each required view by id, casts it to the field's type
 * and then resolves three colors against the source view's theme. unbind nulls the twelve view
 * references and then drops the target, so a second unbind throws. The color fields keep their
 * values after unbind.
 */
package com.velletia.aniidr;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velletia.aniidr.ui.CPUPathView;
import com.velletia.aniidr.ui.MainTitle;
import com.velletia.aniidr.ui.SettingMenuView;
import com.velletia.aniidr.ui.widget.WaveLoadingView;

public class CPUActivity_ViewBinding<T extends CPUActivity> implements Unbinder {
  protected T target;

  public CPUActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mSettingMenu = Utils.findRequiredViewAsType(source, R.id.setting_menu, "field 'mSettingMenu'", SettingMenuView.class);
    target.mMainTitle = Utils.findRequiredViewAsType(source, R.id.main_title, "field 'mMainTitle'", MainTitle.class);
    target.mTemperature = Utils.findRequiredViewAsType(source, R.id.cpu_temperature, "field 'mTemperature'", TextView.class);
    target.mTemperatureText = Utils.findRequiredViewAsType(source, R.id.temperature_text, "field 'mTemperatureText'", TextView.class);
    target.mCpuRate = Utils.findRequiredViewAsType(source, R.id.text_cpu_rate, "field 'mCpuRate'", TextView.class);
    target.mMemoryRate = Utils.findRequiredViewAsType(source, R.id.text_memory_rate, "field 'mMemoryRate'", TextView.class);
    target.mProbarCpu = Utils.findRequiredViewAsType(source, R.id.probar_cpu, "field 'mProbarCpu'", WaveLoadingView.class);
    target.mProbarMemory = Utils.findRequiredViewAsType(source, R.id.probar_memory, "field 'mProbarMemory'", WaveLoadingView.class);
    target.mCPUPathView = Utils.findRequiredViewAsType(source, R.id.beizer, "field 'mCPUPathView'", CPUPathView.class);
    // Bound as a plain View with no cast, so this lookup applies no type check beyond the id.
    target.mSettingWarn = Utils.findRequiredView(source, R.id.setting_warn, "field 'mSettingWarn'");
    target.mClearBtn = Utils.findRequiredViewAsType(source, R.id.btn_detect_overheating, "field 'mClearBtn'", Button.class);
    target.mSettingLockScreen = Utils.findRequiredViewAsType(source, R.id.setting_lock_screen, "field 'mSettingLockScreen'", LinearLayout.class);

    // Colors are resolved with the source view's context and theme, so themed color resources
    // follow that view's theme.
    Context context = source.getContext();
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    target.warning_red = Utils.getColor(res, theme, R.color.main_page_warning_red);
    target.white = Utils.getColor(res, theme, R.color.white);
    target.blue = Utils.getColor(res, theme, R.color.main_page_detect_overheating_btn_text_color_blue);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end of unbind, so calling it twice lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSettingMenu = null;
    target.mMainTitle = null;
    target.mTemperature = null;
    target.mTemperatureText = null;
    target.mCpuRate = null;
    target.mMemoryRate = null;
    target.mProbarCpu = null;
    target.mProbarMemory = null;
    target.mCPUPathView = null;
    target.mSettingWarn = null;
    target.mClearBtn = null;
    target.mSettingLockScreen = null;

    // Dropping the reference lets the activity be collected and marks this binding as cleared for
    // the check above.
    this.target = null;
  }
}
