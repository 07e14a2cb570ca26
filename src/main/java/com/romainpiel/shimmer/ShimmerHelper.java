package com.romainpiel.shimmer;

import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * Helper to implement shimmering in a {@link android.view.View}.
 */
public class ShimmerHelper {

	private float gradientX;
	private Paint paint;
	private LinearGradient gradient;
	private Matrix localMatrix;
	private View view;

	private int primaryColor;
	private int reflectionColor;

	private boolean shimmering;
	private boolean repeat;

	private AnimationSetupCallback animationSetupCallback;

	/**
	 * Creates a new helper.
	 *
	 * @param view The parent view.
	 * @param paint The paint to apply the shimmering.
	 * @param attrs AttributeSet from which shimmering attributes will be retrieved.
	 */
	public ShimmerHelper(View view, Paint paint, AttributeSet attrs) {
		this.view = view;
		this.paint = paint;
		initAttributes(attrs);
	}

	private void initAttributes(AttributeSet attrs) {
		// Opaque white unless the layout sets reflectionColor.
		reflectionColor = 0xffffffff;

		if (attrs != null) {
			TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.ShimmerView, 0, 0);

			if (a != null) {
				try {
					reflectionColor = a.getColor(R.styleable.ShimmerView_reflectionColor, 0xffffffff);
				} catch (Exception e) {
					Log.e("ShimmerTextView", "Error while creating the view:", e);
				} finally {
					// The TypedArray is recycled even when reading the color throws; on failure
					// the white default stays.
					a.recycle();
				}
			}
		}

		localMatrix = new Matrix();
	}

	private void updateGradient() {
		// The band spans one view width to the left of the origin, with primary at both ends and
		// the reflection at the centre. CLAMP paints everything beyond it in the primary color, so
		// at rest the text looks plain.
		gradient = new LinearGradient(-view.getWidth(), 0, 0, 0,
				new int[] { primaryColor, reflectionColor, primaryColor },
				new float[] { 0, 0.5f, 1 },
				Shader.TileMode.CLAMP);
		paint.setShader(gradient);
	}

	/**
	 * Gets the x position of the gradient.
	 *
	 * @return The x position of the gradient.
	 */
	public float getGradientX() {
		return gradientX;
	}

	/**
	 * Sets the x position of the gradient.
	 *
	 * @param value The x position of the gradient.
	 */
	public void setGradientX(float value) {
		gradientX = value;
		view.invalidate();
	}

	/**
	 * Call when the view color changes.
	 * @param color The new primary color.
	 */
	public void setPrimaryColor(int color) {
		primaryColor = color;
		// Before start() there is no gradient and the width may still be zero, so the rebuild
		// waits until shimmering.
		if (isShimmering()) {
			updateGradient();
		}
	}

	/**
	 * Sets the callback used to do something when animation is about to start playing.
	 * @param callback The callback used to do something when animation is about to start playing.
	 */
	public void setAnimationSetupCallback(AnimationSetupCallback callback) {
		animationSetupCallback = callback;
	}

	/**
	 * Sets whether the gradient shader is applied to the paint.
	 * @param repeat <code>true</code> to apply the gradient shader.
	 */
	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}

	/**
	 * Sets the shimmering color for the view.
	 * @param color The new shimmering color.
	 */
	public void setReflectionColor(int color) {
		reflectionColor = color;
		if (isShimmering()) {
			updateGradient();
		}
	}

	/**
	 * Tells whether the gradient has been set up by {@link #start()}.
	 * @return <code>true</code> once the gradient has been set up, <code>false</code> otherwise.
	 */
	public boolean isShimmering() {
		return shimmering;
	}

	/**
	 * @return The current primary color of the view.
	 */
	public int getPrimaryColor() {
		return primaryColor;
	}

	/**
	 * @return The current reflection color of the view.
	 */
	public int getReflectionColor() {
		return reflectionColor;
	}

	/**
	 * Rebuilds the gradient and notifies the setup callback the first time.
	 */
	protected void start() {
		// Rebuilt on every call so a changed width is picked up; the setup callback fires only on
		// the first call.
		updateGradient();
		if (!isShimmering()) {
			shimmering = true;

			if (animationSetupCallback != null) {
				animationSetupCallback.onAnimationSetup(view);
			}
		}
	}

	/**
	 * Updates the local matrix to shade the gradient.
	 */
	public void updateLocalMatrix() {
		if (repeat) {
			// Requires start() to have run, since gradient is null before that.
			if (paint.getShader() == null) {
				paint.setShader(gradient);
			}

			// Doubling lets gradientX from 0 to width carry the band across the whole view. For
			// width 100 and gradientX 50 the shift is 100, so the band covers 0..100 with the
			// reflection at 50.
			localMatrix.setTranslate(2 * gradientX, 0);
			gradient.setLocalMatrix(localMatrix);
		} else {
			// Without repeat the shader is dropped and the text draws in its plain paint color.
			paint.setShader(null);
		}
	}

	/**
	 * A simple callback used to start animation.
	 */
	public interface AnimationSetupCallback {
		void onAnimationSetup(View view);
	}
}
