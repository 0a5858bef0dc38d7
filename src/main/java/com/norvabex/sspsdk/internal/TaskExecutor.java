package com.norvabex.sspsdk.internal;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread.
 */
public enum TaskExecutor {
    INSTANCE;

    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Posts the task to the main looper.
     */
    public final void execute(Runnable task) {
        handler.post(task);
    }
}
