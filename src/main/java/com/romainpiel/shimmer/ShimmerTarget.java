package com.romainpiel.shimmer;

/**
 * A view that {@link ShimmerAnimator} can shimmer. ShimmerAnimator animates the gradientX
 * property by reflection, so implementations keep those getter and setter names.
 */
public interface ShimmerTarget {

	boolean isShimmering();

	void setShimmering(boolean isShimmering);

	boolean isReadyToAnimate();

	void setAnimationSetupCallback(ShimmerHelper.AnimationSetupCallback callback);

	float getGradientX();

	void setGradientX(float gradientX);
}
