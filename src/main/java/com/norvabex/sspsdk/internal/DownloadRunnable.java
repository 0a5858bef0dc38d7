package com.norvabex.sspsdk.internal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Collections;

/**
 * Downloads a package on a pool thread into its file in the download directory, continuing a
 * partial file of a restored record with an HTTP Range request. Progress and the end reach the
 * listener on the main thread; the record is stored when the download starts and when it ends.
 */
public final class DownloadRunnable implements Runnable {
    private static final int CONNECT_TIMEOUT_MS = 10000;

    public final DownloadState task;

    public DownloadRunnable(DownloadState task) {
        this.task = task;
    }

    @Override
    public final void run() {
        ApkDownloadConfig info = task.info;
        File file = task.file = new File(task.dir, info.getFileName());
        long done = task.ready && file.exists() ? file.length() : 0;
        if (task.type == DownloadState.STATUS_DONE && done == task.totalLength) {
            finish(file, done);
            return;
        }
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = HttpConnector.openConnection(CONNECT_TIMEOUT_MS, info.downloadUrl,
                    done > 0 ? Collections.singletonMap("Range", "bytes=" + done + "-") : null);
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                // The server sent the whole file: start over.
                done = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                task.fail("code:" + code + ";msg:http_error");
                return;
            }
            long length = connection.getContentLengthLong();
            long total = task.totalLength = length < 0 ? -1 : done + length;
            info.fileSize = total;
            info.status = DownloadState.STATUS_PARTIAL;
            task.store.update(info);
            in = connection.getInputStream();
            out = new FileOutputStream(file, done > 0);
            byte[] chunk = new byte[8192];
            long reported = -1;
            int read;
            while ((read = in.read(chunk)) != -1) {
                out.write(chunk, 0, read);
                done += read;
                task.downloadedLength = done;
                // At most one report per percent (per chunk when the length is unknown).
                long step = total > 0 ? done * 100 / total : done;
                if (step != reported) {
                    reported = step;
                    progress(done, total);
                }
            }
            out.close();
            if (total > 0 && done != total) {
                task.fail("code:2;msg:incomplete");
                return;
            }
            finish(file, done);
        } catch (IOException e) {
            task.fail("code:3;msg:" + e.getMessage());
        } finally {
            ImageDiskCache.closeQuietly(out);
            ImageDiskCache.closeQuietly(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void progress(long done, long total) {
        DownloadListener l = task.listener;
        if (l != null) {
            TaskExecutor.INSTANCE.execute(() -> l.onProgress(done, total));
        }
    }

    private void finish(File file, long length) {
        ApkDownloadConfig info = task.info;
        task.downloadedLength = task.totalLength = info.fileSize = length;
        info.status = task.type = DownloadState.STATUS_DONE;
        task.store.update(info);
        task.progressState = 0;
        DownloadListener l = task.listener;
        if (l != null) {
            TaskExecutor.INSTANCE.execute(() -> l.onComplete(file));
        }
    }
}
