/*
 * Binds ShortcutActivity's annotated fields and click methods for ButterKnife: the constructor
 * finds each view in the source hierarchy, assigns it to the activity's field, and wraps the three
 * click targets in debouncing listeners that call close, hide and ignore. unbind reverses all of
 * it by nulling the fields, detaching the listeners and dropping the target, and throws if called
 * a second time. The view ids and field names here must match the annotations on ShortcutActivity,
 * since the activity only calls ButterKnife.bind and never looks these views up itself.
 */
package com.velletia.aniidr.share;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.ads.MediaView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.velletia.aniidr.R;
import com.velletia.aniidr.ui.widget.Switcher.YummyTextSwitcher;

public class ShortcutActivity_ViewBinding<T extends ShortcutActivity> implements Unbinder {
	/**
	 * Held until unbind and null afterwards, which is how a repeated unbind is detected.
	 */
	protected T target;

	/**
	 * Click-target views are kept so unbind can remove their listeners.
	 */
	private View layoutResultView;

	private View closeView;

	private View rootView;

	/**
	 * A missing view, or one of the wrong class, makes the lookup throw an IllegalStateException
	 * naming the field or method from the description string, so layout mismatches surface when
	 * the activity calls ButterKnife.bind.
	 */
	public ShortcutActivity_ViewBinding(final T target, View source) {
		this.target = target;

		// Reused for each view that gets a listener, whether or not it also fills a field.
		View view;
		target.adBody = Utils.findRequiredViewAsType(source, R.id.native_ad_body, "field 'adBody'", TextView.class);
		target.adButton = Utils.findRequiredViewAsType(source, R.id.native_ad_call_to_action, "field 'adButton'", Button.class);
		target.adChoicesContainer = Utils.findRequiredViewAsType(source, R.id.ad_choices_container, "field 'adChoicesContainer'", LinearLayout.class);
		target.adIcon = Utils.findRequiredViewAsType(source, R.id.native_ad_icon, "field 'adIcon'", ImageView.class);
		target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
		target.adTitle = Utils.findRequiredViewAsType(source, R.id.native_ad_title, "field 'adTitle'", TextView.class);
		target.mBlade = Utils.findRequiredViewAsType(source, R.id.blade, "field 'mBlade'", ImageView.class);
		target.mEngine = Utils.findRequiredViewAsType(source, R.id.engin, "field 'mEngine'", ImageView.class);
		target.adMob = Utils.findRequiredViewAsType(source, R.id.view_adMob, "field 'adMob'", NativeExpressAdView.class);
		target.mAdImage = Utils.findRequiredViewAsType(source, R.id.native_ad_imge, "field 'mAdImage'", ImageView.class);
		target.mLayoutAnim = Utils.findRequiredView(source, R.id.layout_anim, "field 'mLayoutAnim'");
		// This one view fills the mLayoutResult field and also routes clicks to ignore.
		view = Utils.findRequiredView(source, R.id.layout_shortcut_result, "field 'mLayoutResult' and method 'ignore'");
		target.mLayoutResult = view;
		layoutResultView = view;
		// The debouncing listener drops extra clicks that arrive before it re-enables itself.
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
		target.yummyTextSwitcher = Utils.findRequiredViewAsType(source, R.id.text_cooler, "field 'yummyTextSwitcher'", YummyTextSwitcher.class);
		target.mAdLayout = Utils.findRequiredViewAsType(source, R.id.ad_layout, "field 'mAdLayout'", LinearLayout.class);
		target.mDropLayout = Utils.findRequiredViewAsType(source, R.id.shortcut_relative, "field 'mDropLayout'", RelativeLayout.class);
		// The close button fills no field; only its listener is kept.
		view = Utils.findRequiredView(source, R.id.btn_close, "method 'close'");
		closeView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.close();
			}
		});
		// The root view is handled the same way; hide decides whether the tap closes the activity.
		view = Utils.findRequiredView(source, R.id.rootView, "method 'hide'");
		rootView = view;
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
		// A second unbind finds the target already null and throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.adBody = null;
		target.adButton = null;
		target.adChoicesContainer = null;
		target.adIcon = null;
		target.mRecyclerView = null;
		target.adTitle = null;
		target.mBlade = null;
		target.mEngine = null;
		target.adMob = null;
		target.mAdImage = null;
		target.mLayoutAnim = null;
		target.mLayoutResult = null;
		target.mTextOptimized = null;
		target.mTextUnit = null;
		target.mViewDropped = null;
		target.mediaView = null;
		target.mLayoutAds = null;
		target.yummyTextSwitcher = null;
		target.mAdLayout = null;
		target.mDropLayout = null;

		// The three clickable views are detached from their listeners so they stop calling into
		// the activity.
		layoutResultView.setOnClickListener(null);
		layoutResultView = null;
		closeView.setOnClickListener(null);
		closeView = null;
		rootView.setOnClickListener(null);
		rootView = null;
		this.target = null;
	}
}
