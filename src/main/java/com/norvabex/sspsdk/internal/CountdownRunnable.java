package com.norvabex.sspsdk.internal;

/**
 * One countdown tick on the UI thread, posted by CountdownTimerTask to its view.
 */
public final class CountdownRunnable implements Runnable {
    public final CountdownTimerTask task;

    public CountdownRunnable(CountdownTimerTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.view.tick();
    }
}
