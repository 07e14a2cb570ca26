package com.romainpiel.shimmer;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;

/**
 * A simple class for animating views that implement {@link ShimmerTarget}.
 */
public class ShimmerAnimator {

	private int repeatCount = ObjectAnimator.INFINITE;
	private long duration = 1000L;
	private long startDelay = 0L;
	private int direction = 0;

	private ObjectAnimator animator;

	private AnimatorListener animatorListener;

	/**
	 * Sets the duration of the each repetitive fading.
	 * @param duration The duration of the each repetitive fading.
	 * @return This shimmering instance.
	 */
	public ShimmerAnimator setDuration(long duration) {
		this.duration = duration;
		return this;
	}

	/**
	 * Cancels this animator for the view.
	 */
	public void cancel() {
		if (animator != null) {
			animator.cancel();
		}
	}

	/**
	 * Starts this animator for the attached view.
	 * @param view The view to apply this animator.
	 * @param <V> A subclass of view that implements {@link com.romainpiel.shimmer.ShimmerTarget}.
	 */
	public <V extends View & ShimmerTarget> void start(final V view) {
		// Ignores a second start while the current animator still runs; once it ends, animator is
		// null and start works again.
		if (isRunning()) {
			return;
		}

		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				view.setShimmering(true);

				float from = 0;
				// Width is read inside the runnable, so it is taken when the view is ready rather
				// than when start is called. Direction 1 runs the sweep right to left.
				float to = view.getWidth();
				if (direction == 1) {
					from = view.getWidth();
					to = 0;
				}

				// ObjectAnimator sets the property by reflection, so the view must expose
				// setGradientX(float).
				animator = ObjectAnimator.ofFloat(view, "gradientX", from, to);
				animator.setRepeatCount(repeatCount);
				animator.setDuration(duration);
				animator.setStartDelay(startDelay);
				animator.addListener(new AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						// With the default INFINITE repeat count this runs only after cancel(),
						// which also ends the animator.
						view.setShimmering(false);

						// postInvalidateOnAnimation needs API 16, hence the fallback.
						if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
							view.postInvalidate();
						}else{
							view.postInvalidateOnAnimation();
						}
						animator = null;
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}
				});

				if (animatorListener != null) {
					animator.addListener(animatorListener);
				}

				animator.start();
			}
		};

		// Until the view reports it is ready, the start waits for its setup callback.
		if (!view.isReadyToAnimate()) {
			view.setAnimationSetupCallback(new ShimmerHelper.AnimationSetupCallback() {
				@Override
				public void onAnimationSetup(View view) {
					runnable.run();
				}
			});
		} else {
			runnable.run();
		}
	}

	/**
	 * @return true if the animation is currently running, false otherwise.
	 */
	public boolean isRunning() {
		return animator != null && animator.isRunning();
	}
}
