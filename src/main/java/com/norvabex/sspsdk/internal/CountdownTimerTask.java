package com.norvabex.sspsdk.internal;

import java.util.TimerTask;

/**
 * Implementation of countdown timer task.
 * <p> This task posts a {@link CountdownRunnable} on the associated {@link CountdownView}
 * to handle the countdown update logic when executed by a timer.
 * <p> This class is designed to work with {@link java.util.Timer} to periodically update
 * the countdown timer.
 *
 * @see CountdownView
 * @see TimerTask
 */
public final class CountdownTimerTask extends TimerTask {
    public final CountdownView view;

    public CountdownTimerTask(CountdownView view) {
        this.view = view;
    }

    /**
     * Runs the task when scheduled, posting the countdown update logic
     * (represented by a {@link CountdownRunnable}) to the UI thread of the associated
     * {@link CountdownView}.
     *
     * @see CountdownView#post(Runnable)
     */
    @Override
    public final void run() {
        // Timer calls run() on its own thread; posting moves the countdown update onto the view's
        // UI thread, with a new runnable each tick.
        view.post(new CountdownRunnable(this));
    }
}
