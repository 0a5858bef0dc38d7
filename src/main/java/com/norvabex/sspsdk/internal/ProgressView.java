package com.norvabex.sspsdk.internal;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A bar that fills from the left with its progress (0-100). Once attached to a window it runs its
 * own animator from 0 to 100 over durationMs; ProgressAnimationListener sets each frame's value.
 */
public final class ProgressView extends View {
    public final long durationMs;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int progress;
    public ValueAnimator animator;

    public ProgressView(Context context, long durationMs) {
        super(context);
        this.durationMs = durationMs;
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animator == null) {
            animator = ValueAnimator.ofInt(0, 100);
            animator.setDuration(durationMs);
            animator.addUpdateListener(new ProgressAnimationListener(this));
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
