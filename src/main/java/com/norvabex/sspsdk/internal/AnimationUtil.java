package com.norvabex.sspsdk.internal;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Endless animations of the reward dialog.
 */
public abstract class AnimationUtil {
    /**
     * A ripple: the view grows to the given scales while fading to the given alpha, over and over.
     */
    public static AnimatorSet createRipple(View view, float scaleX, float scaleY, float alpha) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(repeat(ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, scaleX), ValueAnimator.RESTART, 1000),
                repeat(ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, scaleY), ValueAnimator.RESTART, 1000),
                repeat(ObjectAnimator.ofFloat(view, View.ALPHA, 1f, alpha), ValueAnimator.RESTART, 1000));
        return set;
    }

    /**
     * A pulse: the view shrinks to the given scales and back, over and over.
     */
    public static Animator createScale(View view, float scaleX, float scaleY) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(repeat(ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, scaleX), ValueAnimator.REVERSE, 500),
                repeat(ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, scaleY), ValueAnimator.REVERSE, 500));
        return set;
    }

    private static Animator repeat(ObjectAnimator animator, int mode, long durationMs) {
        animator.setDuration(durationMs);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(mode);
        return animator;
    }
}
