/*
 * Checks QuickTaskManage download tasks against a local HTTP server that serves 300,000 seeded
 * random bytes: finishing a download, starting the install intent, downloading a deleted file
 * again, pausing with a kept partial file, resuming through a Range request, replacing a duplicate
 * task and cancelling. Tasks are keyed by package name; the tests treat state 16 as finished, 4 as
 * paused and -1 as no task. Each test starts from removeAllTask and the server is stopped
 * afterwards.
 */
package com.brinevik.horse.quicktask;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.brinevik.horse.AppTest;
import com.sun.net.httpserver.HttpServer;
import com.xckevin.download.util.FileUtil;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class QuickTaskManageTest extends AppTest {
    /**
     * Filled from Random(1) before each test, so every run serves the same bytes and the saved
     * file can be compared exactly.
     */
    private final byte[] apk = new byte[300_000];
    /**
     * Records the Range header of each request, stored as "null" when it is absent.
     */
    private final List<String> ranges = new ArrayList<>();
    private HttpServer server;
    /**
     * The server thread reads this while the test thread changes it, hence volatile. It is the
     * pause after each 10,000-byte chunk, which slows the transfer so that pause and cancel land
     * mid-download.
     */
    private volatile int delayMs = 0;

    @Before
    public void startServer() throws Exception {
        new Random(1).nextBytes(apk);
        server = serve(exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            // Expects the form "bytes=N-": for "bytes=120000-", stripping non-digits gives 120000,
            // so the answer is 206 with the remaining 180,000 bytes.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            exchange.sendResponseHeaders(range == null ? 200 : 206, apk.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                // Sends 10,000-byte chunks, flushing and sleeping after each; a client that
                // disconnects simply ends the loop.
                for (int i = from; i < apk.length; i += 10_000) {
                    out.write(apk, i, Math.min(10_000, apk.length - i));
                    out.flush();
                    Thread.sleep(delayMs);
                }
            } catch (InterruptedException | java.io.IOException e) {
                // the client went away
            }
        });
        QuickTaskManage.removeAllTask();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Queues a download with the URL, package name and callback id that addDownloadTask reads from
     * the map.
     */
    private void add(String pkg, String callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("quicktask_url", url(server, "/" + pkg + ".apk"));
        params.put("quicktask_packagename", pkg);
        params.put("quicktask_callback", callback);
        QuickTaskManage.addDownloadTask(params);
    }

    @Test
    public void downloadsThenInstallsOrReloadsADeletedFile() throws Exception {
        add("com.game.a", "5");
        idle();
        // The file name is FileUtil's name for the URL plus "_.apk", and callback 5 receives
        // "filepath:" followed by it.
        String name = FileUtil.getFileNameByUrl(url(server, "/com.game.a.apk")) + "_.apk";
        assertTrue(lua().contains("function 5 filepath:" + name));
        // Waits up to 5 seconds for state 16; progress is then 100 and the file matches the served
        // bytes exactly.
        assertTrue(waitFor(() -> QuickTaskManage.getTaskState("com.game.a") == 16, 5000));
        assertEquals(100, QuickTaskManage.getProgress("com.game.a"));
        File file = new File(QuickTaskManage.getTaskFilePath("com.game.a"));
        assertEquals(new File(QuickTaskManage.downloadPath, name), file);
        assertArrayEquals(apk, java.nio.file.Files.readAllBytes(file.toPath()));

        // Install starts ACTION_VIEW on the file URI with the APK MIME type.
        QuickTaskManage.clickedInstall("com.game.a", name, 6);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(file), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // With the file deleted, install instead reports have_deleted to callback 6, shows a toast
        // and downloads again to the same path.
        assertTrue(file.delete());
        QuickTaskManage.clickedInstall("com.game.a", name, 6);
        idle();
        assertTrue(lua().contains("function 6 have_deleted"));
        assertEquals(activity.getString(com.ralrelio.horse.R.string.reinstalling_deleted), ShadowToast.getTextOfLatestToast());
        assertTrue(waitFor(() -> QuickTaskManage.getTaskState("com.game.a") == 16 && file.exists(), 5000));

        // Removal gives state -1 and an empty file path.
        QuickTaskManage.removeTask("com.game.a");
        assertEquals(-1, QuickTaskManage.getTaskState("com.game.a"));
        assertEquals("", QuickTaskManage.getTaskFilePath("com.game.a"));
    }

    @Test
    public void pauseKeepsThePartialFileResumeGoesOnCancelDeletes() throws Exception {
        // At 50 ms per chunk the 30 chunks take about 1.5 seconds, so waiting for progress above
        // 10 and then pausing lands mid-file.
        delayMs = 50;
        add("com.game.b", "7");
        assertTrue(waitFor(() -> QuickTaskManage.getProgress("com.game.b") > 10, 5000));
        QuickTaskManage.pauseDownloadTask("com.game.b");
        idle();
        assertEquals(4, QuickTaskManage.getTaskState("com.game.b"));
        File file = new File(QuickTaskManage.getTaskFilePath("com.game.b"));
        // Gives any write still in flight time to finish before the kept length is read.
        Thread.sleep(200);
        long kept = file.length();
        assertTrue(kept > 0 && kept < apk.length);

        delayMs = 0;
        QuickTaskManage.resumeDownloadTask("com.game.b");
        assertTrue(waitFor(() -> QuickTaskManage.getTaskState("com.game.b") == 16, 5000));
        // Resume asks for bytes from the kept length onward, and the finished file equals the
        // whole array, so the partial file and the 206 tail join correctly.
        assertEquals("bytes=" + kept + "-", ranges.get(ranges.size() - 1));
        assertArrayEquals(apk, java.nio.file.Files.readAllBytes(file.toPath()));

        delayMs = 50;
        add("com.game.c", "8");
        assertTrue(waitFor(() -> QuickTaskManage.getProgress("com.game.c") > 0, 5000));
        com.xckevin.download.DownloadTask first = QuickTaskManage.getDownloadTask("com.game.c");
        // Adding the same package while it downloads leaves the first task object paused (status
        // 4) while a new task downloads.
        add("com.game.c", "8");
        assertEquals(4, first.getStatus());
        assertTrue(waitFor(() -> QuickTaskManage.getProgress("com.game.c") > 0, 5000));
        File partial = new File(QuickTaskManage.getTaskFilePath("com.game.c"));
        // Cancel deletes the partial file within 3 seconds and the state never reaches 16.
        QuickTaskManage.cancelDownloadTask("com.game.c");
        assertTrue(waitFor(() -> !partial.exists(), 3000));
        assertFalse(QuickTaskManage.getTaskState("com.game.c") == 16);

        // removeAllTask also clears the finished task b.
        QuickTaskManage.removeAllTask();
        assertEquals(-1, QuickTaskManage.getTaskState("com.game.b"));
    }
}
