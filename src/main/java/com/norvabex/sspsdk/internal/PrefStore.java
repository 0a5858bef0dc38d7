package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The SDK's persistent string store, one SharedPreferences file behind it.
 */
public final class PrefStore {
    public static final String NAME = "qy_ssp_sdk";
    public final SharedPreferences prefs;

    public PrefStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static PrefStore get(Context context) {
        return new PrefStore(context.getSharedPreferences(NAME, Context.MODE_PRIVATE));
    }

    /** The stored value of key, or null. */
    public final String getString(String key) {
        return prefs.getString(key, null);
    }

    /**
     * Stores value under key. The file the caller names is a label only: every value shares the
     * one file, so getString(key) reads it.
     */
    public final void putString(String file, String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public final void putAll(Map<String, String> values) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }
}
