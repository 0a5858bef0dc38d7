package com.norvabex.sspsdk.internal;

import android.util.Log;

/**
 * Reports caught errors to the log.
 */
public abstract class ErrorReporter {

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    /** Same as error, with the message first (as MultipartWriter calls it). */
    public static void report(String msg, String tag, Throwable t) {
        Log.e(tag, msg, t);
    }
}
