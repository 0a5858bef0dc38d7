/*
 * Restores a download's saved state on construction and then starts it on a worker thread. The
 * constructor looks up the config's download key in the task's store. If there is no record, no
 * directory or no file, it leaves status 0 and returns. Otherwise it copies the cached URL,
 * status, name, size and data type into the caller's config, reports cached progress, writes the
 * record back and marks the task ready. start() must follow construction: it checks or creates the
 * directory before handing the shared DownloadState to DownloadRunnable.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;

import java.io.File;

/**
 * 包文件下载。
 */
public final class ArchiveDownloader {

    public DownloadState task = null;

    public ArchiveDownloader(Context context, ApkDownloadConfig info, DownloadListener callback) {
        DownloadState task = new DownloadState(context);
        this.task = task;
        task.info = info;
        String key = task.key = info.getDownloadKey();
        task.listener = callback;
        ApkDownloadConfig cache = task.store.get(key);
        if (cache == null) {
            task.info.status = 0;
            return;
        }
        if (task.dir == null) {
            task.info.status = 0;
            return;
        }
        task.file = new File(task.dir, cache.getFileName());
        if (!task.file.exists()) {
            // A record whose file has vanished is dropped, so a later lookup does not reuse its
            // stale lengths.
            task.store.remove(task.key);
            task.info.status = 0;
            return;
        }
        // The file's current size on disk is taken as the downloaded length, while the total comes
        // from the cached record.
        long length = task.downloadedLength = task.file.length();
        task.totalLength = cache.fileSize;
        if (cache.status == 5) {
            // 沿用缓存记录中的状态
            task.type = 5;
        }
        if (task.listener != null && task.info != null) {
            // Cached progress goes to the listener on TaskExecutor, and only when both a listener
            // and a config are set.
            TaskExecutor.INSTANCE.execute(new CacheInitRunnable(task, task.totalLength, length));
        }
        task.info.downloadUrl = cache.downloadUrl;
        task.info.status = cache.status;
        task.info.fileName = cache.getFileName();
        task.info.fileSize = cache.fileSize;
        task.info.realDataType = cache.realDataType;
        task.store.update(task.info);
        task.ready = true;
    }

    public final void start() {
        DownloadState task = this.task;
        if (task.dir == null) {
            task.fail("code:0;msg:dir_null");
            return;
        }
        if (!task.dir.exists()) {
            if (!task.dir.mkdirs()) {
                // A directory that cannot be created fails the task before any runnable is queued.
                task.fail("code:1;msg:dir_fail");
                return;
            }
        }
        task.progressState = 1;
        ThreadPoolHolder.executor.execute(new DownloadRunnable(task));
    }
}
