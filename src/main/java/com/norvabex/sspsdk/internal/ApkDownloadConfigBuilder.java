/*
 * Plain mutable holder of an APK download's fields; each field starts at zero or null, and nothing
 * here validates them or keeps them consistent.
 */
package com.norvabex.sspsdk.internal;

/**
 * Values of a new ApkDownloadConfig (its constructor copies them).
 */
public final class ApkDownloadConfigBuilder {
    public int status;
    /**
     * Held as a long, so sizes past 2 GB fit.
     */
    public long fileSize;
    public String fileName;
    public String downloadUrl;
    public String downloadKey;
    public String packageName;
    public String appName;
    public String appIcon;
    public String apkName;
    public int dataType;
    public int realDataType;
    public int firstDataType;
    public String sourceTag;
    public String sourceName;
    public int dbEventType;
    public String slotId;
}
