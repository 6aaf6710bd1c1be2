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
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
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

/** J13: downloads from a local server through DownloadControl, shown by DownloadManagerAdapter. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private static final int SIZE = 200 * 1024;
    private final Application app = RuntimeEnvironment.getApplication();
    private final DownloadControl control = DownloadControl.getImpl();
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // /game.apk is served whole; /slow.apk stops after 64 KB until the test releases it.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Ranges as FileDownloader asks for them: "bytes=from-" or "bytes=from-to".
            String range = ex.getRequestHeaders().getFirst("Range");
            int from = 0;
            int to = SIZE - 1;
            if (range != null) {
                String[] r = range.substring(6).split("-", -1);
                from = Integer.parseInt(r[0]);
                to = r[1].isEmpty() ? to : Integer.parseInt(r[1]);
                ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + SIZE);
            }
            ex.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
            try (OutputStream out = ex.getResponseBody()) {
                int first = ex.getRequestURI().getPath().startsWith("/slow") ? 64 * 1024 : SIZE;
                out.write(new byte[Math.min(first, to - from + 1)]);
                out.flush();
                if (to - from + 1 > first && release.await(10, TimeUnit.SECONDS)) {
                    out.write(new byte[to - from + 1 - first]);
                }
            } catch (Exception ignored) {
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        org.robolectric.shadows.ShadowLog.stream = System.out; com.liulishuo.filedownloader.util.FileDownloadLog.NEED_LOG = true;
        control.init(app);
        ShadowStatFs.registerStats(app.getFilesDir(), 1000, 1000, 1000); // room for the files
        // The download service runs in this process: bindService hands out its binder.
        FileDownloadService service = Robolectric.buildService(
                FileDownloadService.SeparateProcessService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                service.onBind(new Intent()));
    }

    @After
    public void tearDown() {
        FileDownloader.getImpl().unBindService(); // the next test binds its own service
        release.countDown();
        server.stop(0);
    }

    // FileDownloader hands its events to the main looper 10 ms late: the test clock must run.
    private static void await(BooleanSupplier done) {
        Async.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return done.getAsBoolean();
        });
    }

    private View row(DownloadBean bean) {
        DownloadManagerAdapter adapter = new DownloadManagerAdapter();
        adapter.setDownloads(Collections.singletonList(bean));
        return adapter.getView(0, null, new FrameLayout(app));
    }

    private String text(View row, String id) {
        return ((TextView) row.findViewById(app.getResources()
                .getIdentifier(id, "id", app.getPackageName()))).getText().toString();
    }

    private int progress(View row) {
        return ((ProgressBar) row.findViewById(app.getResources().getIdentifier(
                "progress_download_item", "id", app.getPackageName()))).getProgress();
    }

    @Test
    public void downloadCompletesRowShowsItAndRemoveDeletesFile() {
        final boolean[] completed = {false};
        final boolean[] called = {false};
        control.setOnCompleback(success -> called[0] = success);
        DownloadBean bean = new DownloadBean();
        bean.url = base + "/game.apk";
        bean.name = "game";
        bean.listener = new DownloaderListener() {
            @Override
            public void completed(BaseDownloadTask task) {
                completed[0] = true;
            }
        };
        control.updateVersion(bean);
        assertTrue(control.isDownloading(bean.url));
        await(() -> completed[0]);

        File file = new File(control.getLocalPath(), "game.apk");
        assertEquals(file.getAbsolutePath(), bean.localpath);
        assertEquals(SIZE, file.length());
        assertEquals(FileDownloadStatus.completed, control.getStatus(bean.url, bean.localpath));
        assertEquals(-100, control.logic(bean.url)); // completion empties the queue
        View row = row(bean);
        assertEquals("game", text(row, "tv_name_download_item"));
        assertEquals("下载完成", text(row, "tv_speed_download_item"));
        assertEquals(100, progress(row));
        assertTrue(called[0]);

        control.remove(bean);
        assertFalse(file.exists());
    }

    @Test
    public void pausedDownloadShowsItsState() {
        DownloadBean bean = new DownloadBean();
        bean.url = base + "/slow.apk";
        bean.name = "slow.apk";
        int id = control.start(bean);
        await(() -> bean.status == FileDownloadStatus.progress && bean.soFarBytes > 0);

        control.paused(id);
        await(() -> bean.status == FileDownloadStatus.paused);
        assertEquals(6, control.logic(bean.url));
        View row = row(bean);
        assertEquals("速度: ---", text(row, "tv_speed_download_item"));
        assertEquals(bean.soFarBytes * 100 / SIZE, progress(row));
    }
}
