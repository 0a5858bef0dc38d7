package com.norvabex.sspsdk.internal;

import android.content.Context;

/**
 * Holds the application Context of the SDK; the host app sets it once at start-up.
 */
public final class AppContext {
    public static Context context;
}
