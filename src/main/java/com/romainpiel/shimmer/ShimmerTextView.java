package com.romainpiel.shimmer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose text a {@link ShimmerAnimator} can sweep a reflection across.
 */
public class ShimmerTextView extends TextView implements ShimmerTarget {

	private ShimmerHelper shimmerHelper;

	public ShimmerTextView(Context context) {
		super(context);
		shimmerHelper = new ShimmerHelper(this, getPaint(), null);
		shimmerHelper.setPrimaryColor(getCurrentTextColor());
	}

	public ShimmerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		shimmerHelper = new ShimmerHelper(this, getPaint(), attrs);
		shimmerHelper.setPrimaryColor(getCurrentTextColor());
	}

	@Override
	public float getGradientX() {
		return shimmerHelper.getGradientX();
	}

	@Override
	public void setGradientX(float gradientX) {
		shimmerHelper.setGradientX(gradientX);
	}

	@Override
	public boolean isShimmering() {
		return shimmerHelper.isShimmering();
	}

	/**
	 * Applies the gradient shader while true and drops it while false.
	 */
	@Override
	public void setShimmering(boolean isShimmering) {
		shimmerHelper.setRepeat(isShimmering);
	}

	/**
	 * True once the view has been laid out and the gradient is set up.
	 */
	@Override
	public boolean isReadyToAnimate() {
		return shimmerHelper.isShimmering();
	}

	@Override
	public void setAnimationSetupCallback(ShimmerHelper.AnimationSetupCallback callback) {
		shimmerHelper.setAnimationSetupCallback(callback);
	}

	// TextView's constructor sets the text color before the helper exists, hence the null checks.
	@Override
	public void setTextColor(int color) {
		super.setTextColor(color);
		if (shimmerHelper != null) {
			shimmerHelper.setPrimaryColor(getCurrentTextColor());
		}
	}

	@Override
	public void setTextColor(ColorStateList colors) {
		super.setTextColor(colors);
		if (shimmerHelper != null) {
			shimmerHelper.setPrimaryColor(getCurrentTextColor());
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (shimmerHelper != null) {
			shimmerHelper.start();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (shimmerHelper != null) {
			shimmerHelper.updateLocalMatrix();
		}
		super.onDraw(canvas);
	}
}
