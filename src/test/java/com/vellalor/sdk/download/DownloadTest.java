/*
 * Runs one real FileDownloader cycle through DownloadControl against a local HTTP server, then
 * checks the bean status, the queue, the file on disk and the rows DownloadManagerAdapter draws. A
 * download on the slow path is paused partway. A second download then runs to completion, is
 * checked, and is removed. await polls while advancing the main looper, because the downloader's
 * events reach the beans only through it. Everything sits in a single test because the service
 * binding happens once per process.
 */
package com.vellalor.sdk.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import testsupport.Async;

/** Downloads from a local server through DownloadControl, rows of DownloadManagerAdapter. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Body length of every full response. At 200 KB, the slow path's 64 KB is only part of the
     * download.
     */
    private static final int SIZE = 200 * 1024;
    private final Application app = RuntimeEnvironment.getApplication();
    private final DownloadControl control = DownloadControl.getImpl();

    // FileDownloader hands its events to the main looper 10 ms late: the test clock must run.
    private static void await(BooleanSupplier done) {
        Async.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return done.getAsBoolean();
        });
    }

    /**
     * Builds a fresh adapter holding only this bean and inflates row 0, so the row reflects the
     * bean's current fields. The view id is looked up by name at runtime.
     */
    private View row(DownloadBean bean, String id) {
        DownloadManagerAdapter adapter = new DownloadManagerAdapter();
        adapter.setDownloads(Collections.singletonList(bean));
        return adapter.getView(0, null, new FrameLayout(app))
                .findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName()));
    }

    private String speed(DownloadBean bean) {
        return ((TextView) row(bean, "tv_speed_download_item")).getText().toString();
    }

    private int percent(DownloadBean bean) {
        return ((ProgressBar) row(bean, "progress_download_item")).getProgress();
    }

    // One test: FileDownloader binds its service and message flow once per process.
    @Test
    public void downloadPausesCompletesAndIsRemoved() throws Exception {
        // FileDownloader asks "bytes=0-0", then "bytes=0-"; /slow.apk stops after 64 KB till released.
        CountDownLatch release = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // A Range header ending in -0 is the probe and gets 1 byte. Any other request gets the
            // whole SIZE.
            int length = ex.getRequestHeaders().getFirst("Range").endsWith("-0") ? 1 : SIZE;
            boolean slow = length > 1 && ex.getRequestURI().getPath().startsWith("/slow");
            // Content-Range always states the total, so even the probe, with bytes 0-0/204800,
            // tells the downloader the full length.
            ex.getResponseHeaders().add("Content-Range", "bytes 0-" + (length - 1) + "/" + SIZE);
            ex.sendResponseHeaders(206, length);
            try (OutputStream out = ex.getResponseBody()) {
                // The slow path writes only 64 KB of its declared length, then holds the
                // connection until release or 10 s. This keeps that download in progress so it can
                // be paused.
                out.write(new byte[slow ? 64 * 1024 : length]);
                out.flush();
                release.await(slow ? 10 : 0, TimeUnit.SECONDS);
            } catch (Exception ignored) {
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        control.init(app);
        ShadowStatFs.registerStats(app.getFilesDir(), 1000, 1000, 1000); // free space
        // The download service runs in this process: bindService hands out its binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class)
                        .create().get().onBind(new Intent()));
        DownloadBean slow = new DownloadBean();
        slow.url = base + "/slow.apk";
        slow.name = "slow.apk";
        // start returns the task id that paused takes.
        int id = control.start(slow);
        await(() -> slow.status == FileDownloadStatus.progress && slow.soFarBytes > 0);
        control.paused(id);
        await(() -> slow.status == FileDownloadStatus.paused);
        // logic on the paused URL returns 6, and it still returns 6 after the other download
        // completes below.
        assertEquals(6, control.logic(slow.url));
        assertEquals("速度: ---", speed(slow));
        // Progress is a whole percent of soFarBytes over SIZE. For example, 65536 bytes gives
        // 65536 * 100 / 204800 = 32.
        assertEquals(slow.soFarBytes * 100 / SIZE, percent(slow));

        boolean[] completed = {false, false}; // bean's listener, completion callback
        // completed[1] takes the flag the completion callback passes, so it is true only when that
        // callback reports success.
        control.setOnCompleback(success -> completed[1] = success);
        DownloadBean bean = new DownloadBean();
        bean.url = base + "/game.apk";
        bean.name = "game";
        bean.listener = new DownloaderListener() {
            @Override
            public void completed(BaseDownloadTask task) {
                completed[0] = true;
            }
        };
        // updateVersion saves into control's local path as game.apk, while the bean's name is only
        // game. It also fills in bean.localpath.
        control.updateVersion(bean);
        await(() -> completed[0]);
        File file = new File(control.getLocalPath(), "game.apk");
        assertEquals(file.getAbsolutePath(), bean.localpath);
        assertEquals(SIZE, file.length());
        assertEquals(FileDownloadStatus.completed, control.getStatus(bean.url, bean.localpath));
        assertEquals(-100, control.logic(bean.url)); // completion takes the entry off the queue
        assertEquals(6, control.logic(slow.url)); // the paused download stays queued
        assertEquals("下载完成", speed(bean));
        assertEquals(100, percent(bean));
        assertTrue(completed[1]);

        // remove deletes the downloaded file. Releasing the latch then lets the held slow handler
        // return, and stop(0) closes the server without waiting.
        control.remove(bean);
        assertFalse(file.exists());
        release.countDown();
        server.stop(0);
    }
}
