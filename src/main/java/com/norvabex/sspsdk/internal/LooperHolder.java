package com.norvabex.sspsdk.internal;

import android.os.HandlerThread;

/**
 * Holds the one HandlerThread whose looper runs every exposure check; its class is the lock that
 * guards the thread's creation.
 */
public abstract class LooperHolder {
    public static HandlerThread thread;
}
