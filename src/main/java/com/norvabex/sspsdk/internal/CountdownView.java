package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.widget.TextView;

import java.util.Timer;

/**
 * A TextView that counts whole seconds down to zero on its text. While it is attached to a window a
 * Timer runs CountdownTimerTask once a second; each tick shows one second less.
 */
public final class CountdownView extends TextView {
    public int remaining;
    public Timer timer;

    public CountdownView(Context context, int seconds) {
        super(context);
        remaining = seconds;
        setText(String.valueOf(seconds));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (timer == null && remaining > 0) {
            timer = new Timer();
            timer.schedule(new CountdownTimerTask(this), 1000, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    /** One tick: shows one second less; the timer stops at zero. */
    public final void tick() {
        // A tick posted just before the timer stopped may still arrive.
        if (remaining <= 0) {
            return;
        }
        remaining--;
        setText(String.valueOf(remaining));
        if (remaining == 0) {
            stop();
        }
    }

    public final void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
