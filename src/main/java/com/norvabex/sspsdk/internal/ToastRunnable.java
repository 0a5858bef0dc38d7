package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short toast through {@link ToastUtils#showToastWithDuration}; run on the main thread.
 */
public final class ToastRunnable implements Runnable {
    public final Context context;
    public final String msg;

    public ToastRunnable(Context context, String msg) {
        this.context = context;
        this.msg = msg;
    }

    @Override
    public final void run() {
        ToastUtils.showToastWithDuration(context, msg, Toast.LENGTH_SHORT);
    }
}
