package com.norvabex.sspsdk.internal;

/**
 * Package queries through the PackageManager of AppContext.context.
 */
public abstract class ApkUtils {

    /**
     * True when the package manager knows the package; an unknown or empty name gives false.
     */
    public static boolean isInstalled(String packageName) {
        try {
            AppContext.context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
