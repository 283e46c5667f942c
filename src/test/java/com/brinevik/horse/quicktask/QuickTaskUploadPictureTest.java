/*
 * Tests QuickTaskUploadPicture.doUploadFile against a local HttpServer. Each path in the
 * "###"-joined list is sent as a request whose URI path is /bucket/pics/ followed by the file
 * name. Each outcome returns as a Lua "function <id>" message carrying filePathKey and status,
 * followed by "release <id>". The handler stores each request's body and Content-Type by path, so
 * tests can compare the bytes received with the file on disk.
 */
package com.brinevik.horse.quicktask;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinevik.horse.AppTest;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class QuickTaskUploadPictureTest extends AppTest {
    /**
     * Concurrent maps, because server threads write to them while the test thread reads.
     */
    private final Map<String, byte[]> received = new ConcurrentHashMap<>();
    private final Map<String, String> types = new ConcurrentHashMap<>();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = serve(exchange -> {
            String path = exchange.getRequestURI().getPath();
            types.put(path, exchange.getRequestHeaders().getFirst("Content-Type"));
            // For big.jpg, the handler sleeps 20 ms after each read of at most 16384 bytes. A
            // 4,000,000-byte body needs at least 245 reads, about 4.9 seconds, which leaves time
            // to cancel the upload mid-transfer.
            boolean slow = path.endsWith("big.jpg");
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                byte[] buffer = new byte[16384];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    if (slow) {
                        Thread.sleep(20);
                    }
                }
                body = out.toByteArray();
            } catch (Exception e) {
                exchange.close();
                return;
            }
            received.put(path, body);
            // Paths containing "refused" are answered 403 after their body is stored; -1 means the
            // response has no body.
            exchange.sendResponseHeaders(path.contains("refused") ? 403 : 200, -1);
            exchange.close();
        });
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private File file(String name, int size) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        byte[] data = new byte[size];
        // Each byte is the name's length, so a.jpg is filled with 5s and bb.jpg with 6s and the
        // two bodies differ.
        java.util.Arrays.fill(data, (byte) name.length());
        Files.write(file.toPath(), data);
        return file;
    }

    private void upload(String files, String progress, int luaFunc) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("hostId", "127.0.0.1:" + server.getAddress().getPort());
        params.put("accessKey", "ak");
        params.put("screctKey", "sk");
        params.put("bucketName", "bucket");
        params.put("isProgressCallbackEnable", progress);
        params.put("contentType", "image/jpeg");
        params.put("serverSavePath", "pics");
        params.put("uploadfiles", files);
        QuickTaskUploadPicture.doUploadFile(params, luaFunc);
    }

    /**
     * The callback text writes each "/" as "\/", so the path is matched in that escaped form.
     */
    private boolean heard(int luaFunc, String path, String status) throws InterruptedException {
        return waitFor(() -> lua().stream().anyMatch(m -> m.startsWith("function " + luaFunc + " ")
                && m.contains("\"filePathKey\":\"" + path.replace("/", "\\/") + "\"")
                && m.contains("\"status\":\"" + status + "\"")), 5000);
    }

    @Test
    public void uploadsEachFileWithProgressThenSuccess() throws Exception {
        File a = file("a.jpg", 20000);
        File b = file("bb.jpg", 100);
        // The padded " YES " still turns progress on, as the progress check for a.jpg below shows.
        upload(a.getPath() + "###" + b.getPath(), " YES ", 9);
        assertTrue(heard(9, a.getPath(), "success"));
        assertTrue(heard(9, b.getPath(), "success"));
        assertTrue(heard(9, a.getPath(), "progress"));
        assertTrue(waitFor(() -> lastLua().equals("release 9"), 3000));
        // Both files share a single release, sent once after the last result.
        assertEquals(1, lua().stream().filter("release 9"::equals).count());
        assertArrayEquals(Files.readAllBytes(a.toPath()), received.get("/bucket/pics/a.jpg"));
        assertArrayEquals(Files.readAllBytes(b.toPath()), received.get("/bucket/pics/bb.jpg"));
        assertEquals("image/jpeg", types.get("/bucket/pics/a.jpg"));
    }

    @Test
    public void aServerErrorOrAMissingFileFailsAndProgressNeedsYes() throws Exception {
        File refused = file("refused.jpg", 100);
        String missing = new File(activity.getCacheDir(), "missing.jpg").getPath();
        // "NO" turns progress off. The refused file fails on the 403 and the missing path fails on
        // its own.
        upload(refused.getPath() + "###" + missing, "NO", 10);
        assertTrue(heard(10, refused.getPath(), "failure"));
        assertTrue(heard(10, missing, "failure"));
        // No message of any kind mentions progress when progress is off.
        assertTrue(lua().stream().noneMatch(m -> m.contains("progress")));
    }

    @Test
    public void cancelStopsARunningUpload() throws Exception {
        File big = file("big.jpg", 4_000_000);
        upload(big.getPath(), "YES", 12);
        assertTrue(heard(12, big.getPath(), "progress"));
        // Cancels by the same local path that was given in uploadfiles.
        QuickTaskUploadPicture.cancelTask(big.getPath());
        assertTrue(heard(12, big.getPath(), "failure"));
        // The server never finished reading the body, so nothing was stored under this path.
        assertTrue(!received.containsKey("/bucket/pics/big.jpg"));
    }
}
