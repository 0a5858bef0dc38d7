package com.norvabex.sspsdk.internal;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Animation update listener implementation of {@link ExpandableView}.
 * <p> This class listens to animation updates for an {@link ExpandableView} widget and updates
 * the view's height dynamically based on the animation's current value.
 *
 * <p>The listener is triggered every frame of the animation, allowing view height adjustments
 * as per the animator's current value.</p>
 *
 * @see ExpandableView
 * @see ValueAnimator
 */
public final class ExpandAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Must also be a View; otherwise the casts below throw ClassCastException on the first frame.
     */
    public final ExpandableView view;

    public ExpandAnimationListener(ExpandableView view) {
        this.view = view;
    }

    /**
     * Called each time the animation value updates, allowing the view to be dynamically resized
     * based on the current animated value of the {@link ValueAnimator}.
     *
     * <p> It retrieves the current animated value of type {@link Float},
     * and accordingly alters the height of the given {@link ExpandableView}.
     * The updated height is applied to the view layoutParams immediately after the
     * animation value changes.
     *
     * <p>The height value is updated to the new value passed in the animation.
     * The new height is applied using {@link View#setLayoutParams(ViewGroup.LayoutParams)}
     * to trigger a layout update.</p>
     *
     * @param mainAnim The {@link ValueAnimator} instance that controls the animation.
     *               It provides the current animated value of the animation.
     */
    @Override
    public final void onAnimationUpdate(ValueAnimator mainAnim) {
        ViewGroup.LayoutParams lp = ((View) view).getLayoutParams();
        // The animator must produce Float values, as ofFloat does; the fraction is truncated, so
        // 120.7 becomes 120px. The view must already have layout params, or this throws
        // NullPointerException.
        lp.height = (int) (float) mainAnim.getAnimatedValue();
        ((View) view).setLayoutParams(lp);
    }
}
