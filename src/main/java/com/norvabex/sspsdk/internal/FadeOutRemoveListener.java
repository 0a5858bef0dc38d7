/*
 * When the animation it listens to ends, clears the container's background to transparent and
 * detaches the view from whatever parent it has at that moment. A view that has already been
 * detached is left alone.
 */
package com.norvabex.sspsdk.internal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class FadeOutRemoveListener extends AnimatorListenerAdapter {
    public final FrameLayout layout;
    public final View view;

    public FadeOutRemoveListener(FrameLayout frameLayout, View view) {
        this.layout = frameLayout;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.layout.setBackgroundColor(Color.TRANSPARENT);
        if (this.view.getParent() != null) {
            ((ViewGroup) this.view.getParent()).removeView(this.view);
        }
    }
}
