/*
 * Base for Robolectric tests that launch Earnmoney through create, start and resume before each
 * test and then inspect its side effects. Lua traffic is read from ShadowLog under the bridge's
 * tag, counting only entries after startup. Helpers also list window-manager views, start a local
 * HTTP server on a free port, and keep running the main looper until a condition holds.
 */
package com.brinevik.horse;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Starts Earnmoney as Android does and reads what reached the Lua stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ActivityController<Earnmoney> controller;
    protected Earnmoney activity;
    /**
     * Static and reset by each startApp; holds the log size after startup so lua() leaves out
     * startup calls.
     */
    private static int luaBefore;

    @Before
    public void startApp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        controller = Robolectric.buildActivity(Earnmoney.class).setup();
        activity = controller.get();
        // Idling first lets work posted during startup log its Lua calls before the baseline is
        // counted.
        idle();
        luaBefore = ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG).size();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Messages that reached Lua since the app started, in order. */
    protected static List<String> lua() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
            calls.add(item.msg);
        }
        // Math.min turns a log shorter than the baseline into an empty list instead of an
        // exception.
        return calls.subList(Math.min(luaBefore, calls.size()), calls.size());
    }

    protected static String lastLua() {
        List<String> calls = lua();
        // Empty string when nothing has reached Lua.
        return calls.isEmpty() ? "" : calls.get(calls.size() - 1);
    }

    /** Views added to the window manager, the newest last. */
    protected List<View> windowViews() {
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
    }

    /** An HTTP server on this machine, answering with the handler. */
    protected static HttpServer serve(HttpHandler handler) throws IOException {
        // Port 0 lets the system choose a free port; url reads back the actual one.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", handler);
        server.start();
        return server;
    }

    protected static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Runs the main looper until the condition holds or the time (ms) is up. */
    protected static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        // Wall-clock deadline; each pass idles the looper, checks the condition, then sleeps 20 ms
        // so other threads such as the HTTP server can progress. Returns false on timeout, so
        // callers should assert the result.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
