package com.norvabex.sspsdk.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ArchiveDownloaderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private final DownloadListener listener = new DownloadListener() {
        @Override
        public void onProgress(long downloaded, long total) {
            events.add(downloaded + "/" + total);
        }

        @Override
        public void onComplete(File file) {
            events.add("done " + file.getName());
        }

        @Override
        public void onFailed(String reason) {
            events.add(reason);
        }
    };
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private ApkDownloadConfig config() {
        ApkDownloadConfigBuilder b = new ApkDownloadConfigBuilder();
        b.downloadUrl = server.url("/app.apk");
        b.apkName = "com.example.app";
        return new ApkDownloadConfig(b);
    }

    /**
     * Polls for at most 500 rounds of 10 ms, idling the main looper each round so callbacks posted
     * there run. It stops once the newest event is no longer a progress entry.
     */
    private String last() throws InterruptedException {
        for (int i = 0; i < 500 && (events.isEmpty() || events.get(events.size() - 1).contains("/")); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return events.get(events.size() - 1);
    }

    @Test
    public void start_writesWholeFileAndStoresRecordThatANewDownloaderRestores() throws Exception {
        byte[] apk = new byte[100000];
        new Random(1).nextBytes(apk);
        server.bodies.put("/app.apk", apk);
        // The file is named from the MD5 of the URL joined with the package name, plus ".apk".
        String name = CommonUtils.md5(server.url("/app.apk") + "com.example.app") + ".apk";

        new ArchiveDownloader(context, config(), listener).start();
        assertEquals("done " + name, last());
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // 100000 bytes arrive as more than ten progress reports, and the one just before "done" is
        // the full size.
        assertTrue(events.size() > 10);
        assertEquals("100000/100000", events.get(events.size() - 2));
        // A new DownloadState reads the record stored under the package name: status 5 and the
        // file size.
        ApkDownloadConfig record = new DownloadState(context).store.get("com.example.app");
        assertEquals(5, record.status);
        assertEquals(100000, record.fileSize);

        events.clear();
        // A fresh downloader loads status 5 and the file name from the store. Its start reports
        // full progress and done without a second request to the server.
        ArchiveDownloader again = new ArchiveDownloader(context, config(), listener);
        assertEquals(5, again.task.info.status);
        assertEquals(name, again.task.info.fileName);
        again.start();
        assertEquals("done " + name, last());
        assertEquals("[100000/100000, done " + name + "]", events.toString());
        assertEquals(1, server.requests.size());

        // After the file is truncated to 40000 bytes, the first progress reports the bytes on
        // disk, and the finished file matches the served bytes again.
        Files.write(file.toPath(), new byte[40000]);
        events.clear();
        new ArchiveDownloader(context, config(), listener).start();
        assertEquals("done " + name, last());
        assertEquals("40000/100000", events.get(0));
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void start_failsWithItsReason() throws Exception {
        ArchiveDownloader downloader = new ArchiveDownloader(context, config(), listener);
        // A null directory fails with code 0 and "dir_null".
        downloader.task.dir = null;
        downloader.start();
        assertEquals("code:0;msg:dir_null", last());

        File plain = File.createTempFile("plain", null);
        // A directory under a plain file cannot be created, which gives code 1 and "dir_fail". The
        // same downloader is started a second time here.
        downloader.task.dir = new File(plain, "sub");
        events.clear();
        downloader.start();
        assertEquals("code:1;msg:dir_fail", last());

        // An HTTP 404 is reported with the status as the code and "http_error".
        server.status = 404;
        events.clear();
        new ArchiveDownloader(context, config(), listener).start();
        assertEquals("code:404;msg:http_error", last());
    }
}
