package com.norvabex.sspsdk.internal;

import android.content.Context;

import java.io.File;

/**
 * File locations of the SDK.
 */
public abstract class FileUtil {

    /** The image disk cache directory, inside the app's cache directory. */
    public static File getCacheDir(Context context) {
        return new File(context.getCacheDir(), "ssp_image_cache");
    }
}
