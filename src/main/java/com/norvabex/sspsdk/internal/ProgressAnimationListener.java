package com.norvabex.sspsdk.internal;

import android.animation.ValueAnimator;

/**
 * Animation listener of the progress view.
 * <p> Listens for updates to the animation value and applies them to the progress rendering.
 * <p> This implementation specifically handles interacting with a {@link ProgressView} to manage
 * dynamic updates to its display during animations, supporting visual progression.
 *
 * @see ValueAnimator
 * @see ProgressView
 */
public final class ProgressAnimationListener implements ValueAnimator.AnimatorUpdateListener {
	public final ProgressView view;

	public ProgressAnimationListener(ProgressView view) {
		this.view = view;
	}

	/**
	 * Triggered whenever the animator's animation frame happens.
	 * <p> This method updates the progress view using the animation's current value and requests
	 * a repaint.
	 * <p> The current animation value is used to set the new progress in the
	 * {@link ProgressView#progress} field.
	 *
	 * @param animation The {@link ValueAnimator} controlling the animation, which provides
	 *                  the current animated value. The value will be cast directly to
	 *                  an {@link Integer} for the progress.
	 *
	 * @see ValueAnimator
	 * @see ProgressView#postInvalidate()
	 */
	@Override
	public final void onAnimationUpdate(ValueAnimator animation) {
		// The animator must produce Integer values, as ofInt does; a Float value throws
		// ClassCastException here.
		view.progress = (Integer) animation.getAnimatedValue();
		// postInvalidate may be called from any thread; the redraw happens on a later frame.
		view.postInvalidate();
	}
}
