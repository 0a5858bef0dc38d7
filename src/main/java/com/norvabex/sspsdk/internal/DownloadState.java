package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mutable state of one package download: its config and key, the listener, the store of download
 * records, the target directory (null when unavailable) and file, and the progress.
 */
public final class DownloadState {
    /** info.status and type of a finished download. */
    public static final int STATUS_DONE = 5;
    /** info.status while the file is partial. */
    public static final int STATUS_PARTIAL = 1;

    public ApkDownloadConfig info;
    public String key;
    public DownloadListener listener;
    public final RecordStore store;
    public File dir;
    public File file;
    public volatile long downloadedLength;
    public volatile long totalLength;
    // STATUS_DONE when a finished download was restored or has just finished.
    public volatile int type;
    // true once restored from a record: only then is an existing partial file continued.
    public volatile boolean ready;
    // 1 while the download runs, 0 once it has ended.
    public volatile int progressState;

    public DownloadState(Context context) {
        this.store = new RecordStore(context);
        this.dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }

    /** Ends the download with reason ("code:N;msg:...") told to the listener on the main thread. */
    public final void fail(String reason) {
        progressState = 0;
        DownloadListener l = listener;
        if (l != null) {
            TaskExecutor.INSTANCE.execute(() -> l.onFailed(reason));
        }
    }

    /** Download records (ApkDownloadConfig as JSON) in SharedPreferences, by download key. */
    public static final class RecordStore {
        public final SharedPreferences prefs;

        public RecordStore(Context context) {
            this.prefs = context.getSharedPreferences("ssp_apk_downloads", Context.MODE_PRIVATE);
        }

        public final ApkDownloadConfig get(String key) {
            String json = prefs.getString(key, null);
            if (json == null) {
                return null;
            }
            try {
                JSONObject o = new JSONObject(json);
                ApkDownloadConfigBuilder b = new ApkDownloadConfigBuilder();
                b.status = o.getInt("status");
                b.fileSize = o.getLong("fileSize");
                b.fileName = o.optString("fileName", null);
                b.downloadUrl = o.optString("downloadUrl", null);
                b.downloadKey = o.optString("downloadKey", null);
                b.packageName = o.optString("packageName", null);
                b.appName = o.optString("appName", null);
                b.appIcon = o.optString("appIcon", null);
                b.apkName = o.optString("apkName", null);
                b.dataType = o.optInt("dataType");
                b.realDataType = o.optInt("realDataType");
                b.firstDataType = o.optInt("firstDataType");
                b.sourceTag = o.optString("sourceTag", null);
                b.sourceName = o.optString("sourceName", null);
                b.dbEventType = o.optInt("dbEventType");
                b.slotId = o.optString("slotId", null);
                return new ApkDownloadConfig(b);
            } catch (JSONException e) {
                SspLogger.log("ssp_download", "bad download record: " + key, e);
                return null;
            }
        }

        public final void remove(String key) {
            prefs.edit().remove(key).apply();
        }

        public final void update(ApkDownloadConfig c) {
            JSONObject o = new JSONObject();
            try {
                o.put("status", c.status).put("fileSize", c.fileSize).put("fileName", c.getFileName())
                        .put("downloadUrl", c.downloadUrl).put("downloadKey", c.getDownloadKey())
                        .put("packageName", c.packageName).put("appName", c.appName).put("appIcon", c.appIcon)
                        .put("apkName", c.apkName).put("dataType", c.dataType).put("realDataType", c.realDataType)
                        .put("firstDataType", c.firstDataType).put("sourceTag", c.sourceTag)
                        .put("sourceName", c.sourceName).put("dbEventType", c.dbEventType).put("slotId", c.slotId);
            } catch (JSONException e) {
                SspLogger.log("ssp_download", "record not written: " + c.downloadKey, e);
                return;
            }
            prefs.edit().putString(c.getDownloadKey(), o.toString()).apply();
        }
    }
}
