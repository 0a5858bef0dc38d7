/*
 * Carries the state of one APK download, copied field by field from a builder. The file name and
 * the download key are derived on first request and cached in their fields, so later changes to
 * the URL or APK name do not alter them once set. dump() renders the fields as text, with download
 * length and create time printed as fixed zeros.
 */
package com.norvabex.sspsdk.internal;

import android.text.TextUtils;

/**
 * The configuration information of download.
 */
public final class ApkDownloadConfig {
    public String apkName;
    public final String appName;
    public final String packageName;
    // download task's status
    public int status;
    // file length
    public long fileSize;
    public String fileName;
    // apk download address
    public String downloadUrl;
    public String downloadKey;
    public final String appIcon;
    public final int dataType;
    public int realDataType;
    public int dbEventType;
    public final String slotId;
    public final String sourceTag;
    public final String sourceName;
    public final int firstDataType;
    /**
     * Starts at zero, and nothing in this class changes it.
     */
    public int retryCount = 0;

    /**
     * Copies every builder value except retryCount, which keeps its default of zero.
     */
    public ApkDownloadConfig(ApkDownloadConfigBuilder builder) {
        status = builder.status;
        fileSize = builder.fileSize;
        fileName = builder.fileName;
        downloadUrl = builder.downloadUrl;
        downloadKey = builder.downloadKey;
        packageName = builder.packageName;
        appName = builder.appName;
        appIcon = builder.appIcon;
        apkName = builder.apkName;
        dataType = builder.dataType;
        realDataType = builder.realDataType;
        firstDataType = builder.firstDataType;
        sourceTag = builder.sourceTag;
        sourceName = builder.sourceName;
        dbEventType = builder.dbEventType;
        slotId = builder.slotId;
    }

    public final String getFileName() {
        if (!TextUtils.isEmpty(fileName)) {
            return fileName;
        }

        // With no name set, hashes the URL joined to the APK name, adds ".apk" and stores the
        // result; for example, URL u and name n give md5("un").apk. A null part joins as the text
        // "null".
        return fileName = CommonUtils.md5(downloadUrl + apkName).concat(".apk");
    }

    public final String getDownloadKey() {
        if (TextUtils.isEmpty(downloadKey)) {
            // An empty key falls back to the APK name, or to the derived file name when that is
            // empty too. The choice is stored and is never empty, so it is made only once.
            downloadKey = TextUtils.isEmpty(apkName) ? getFileName() : apkName;
        }

        return downloadKey;
    }

    public final String dump() {
        return "ApkDownloadConfig{" +
                "apkName='" + apkName + '\'' +
                ", appName='" + appName + '\'' +
                ", downloadLength=" + 0 +
                ", status=" + status +
                ", fileSize=" + fileSize +
                ", createTime=" + 0 +
                ", fileName='" + fileName + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", downloadKey='" + downloadKey + '\'' +
                ", appIcon='" + appIcon + '\'' +
                ", dtt=" + dataType +
                ", realDt=" + realDataType +
                ", firstDt=" + firstDataType +
                ", dbEventType=" + dbEventType +
                '}';
    }
}
