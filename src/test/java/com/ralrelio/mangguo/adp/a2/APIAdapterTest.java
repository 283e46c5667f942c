/*
 * Tests APIAdapter against a local HttpServer that records each request URI and answers with the
 * current answer text. The adapter's static URL formats are pointed at that server. run builds a
 * config with a fresh Scheduler and a config center for the given ad type, plus a core whose
 * listener records each success with its type and whether the view is a WebView, or records a
 * failure. The banner test then follows one ad from fetch, through the WebView's page load and a
 * link click that opens MangguoWebView, to the single event request.
 */
package com.ralrelio.mangguo.adp.a2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brinevik.horse.AppTest;
import com.ralrelio.mangguo.av.MangguoWebView;
import com.ralrelio.mangguo.controller.MangguoCore;
import com.ralrelio.mangguo.controller.adsmogoconfigsource.MangguoConfigCenter;
import com.ralrelio.mangguo.itl.MangguoConfigInterface;
import com.ralrelio.mangguo.itl.MangguoCoreListener;
import com.ralrelio.mangguo.model.obj.Ration;
import com.ralrelio.mangguo.util.Scheduler;
import com.sun.net.httpserver.HttpServer;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class APIAdapterTest extends AppTest {
    /**
     * Copy-on-write lists, because server and adapter threads append while the test thread reads.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<String> results = new CopyOnWriteArrayList<>();
    /**
     * Volatile, because the server thread reads what the test thread set.
     */
    private volatile String answer;
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = serve(exchange -> {
            requests.add(exchange.getRequestURI().toString());
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            // With an empty body, -1 sends a response with no body; otherwise the exact length is
            // declared.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        // The placeholders keep the order in which the adapter fills the ad query.
        APIAdapter.adUrlFormat = url(server, "/ad.mh?appid=%s&width=%s&height=%s&imei=%s&mac=%s&v=%s&imsi=%s&net=%s"
                + "&mno=%s&manu=%s&device=%s&os=%s&screen_w=%s&screen_h=%s&la=%s&ua=%s&cell=%s&lac=%s&sd=%s&desity=%s"
                + "&pkg=%s&pn=%s&androidid=%s");
        APIAdapter.eventUrlFormat = url(server, "/Event.mh?type=%s&appid=%s&sessionid=%s");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * The core is handed back through core[0] so a test can read its click count afterwards.
     */
    private APIAdapter run(int adType, MangguoCore[] core) {
        MangguoConfigInterface config = new MangguoConfigInterface() {
            public WeakReference<Activity> getActivityReference() {
                return new WeakReference<>(activity);
            }

            public Scheduler getScheduler() {
                return new Scheduler();
            }

            public MangguoConfigCenter getMangguoConfigCenter() {
                return new MangguoConfigCenter(adType);
            }
        };
        APIAdapter adapter = new APIAdapter(config, new Ration("api", "appkey"));
        core[0] = new MangguoCore(new MangguoCoreListener() {
            public void requestAdSuccess(ViewGroup view, int type, int width, int height) {
                results.add("success " + type + " " + (view instanceof WebView));
            }

            public void requestAdFail(ViewGroup view) {
                results.add("fail");
            }

            public void onInterstitialEvent(String event, boolean value) {
            }
        });
        core[0].run(adapter);
        return adapter;
    }

    @Test
    public void bannerIsFetchedMadeAndAClickIsReportedOnce() throws Exception {
        // A text ad with no image; its link_url is the link the click check uses.
        answer = "{\"sid\":\"s1\",\"ad_text\":\"Hello\",\"ad_img\":\"\",\"link_url\":\"http://example.invalid/x\",\"ad_type\":1}";
        MangguoCore[] core = new MangguoCore[1];
        APIAdapter adapter = run(2, core);
        assertTrue(waitFor(() -> adapter.webView != null, 5000));
        assertTrue(requests.get(0).startsWith("/ad.mh?appid=appkey&width="));
        // pkg carries the app's package name.
        assertTrue(requests.get(0).contains("&pkg=com.ralrelio.horse&"));
        android.webkit.WebViewClient client = shadowOf(adapter.webView).getWebViewClient();
        client.onPageFinished(adapter.webView, null);
        // A second page-finished call must not report a second success.
        client.onPageFinished(adapter.webView, null);
        assertEquals("[success 66 true]", results.toString());

        // Returning true means the adapter handles the link itself; it starts MangguoWebView with
        // the URL under "link".
        assertTrue(client.shouldOverrideUrlLoading(adapter.webView, "http://example.invalid/x"));
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MangguoWebView.class.getName(), open.getComponent().getClassName());
        assertEquals("http://example.invalid/x", open.getStringExtra("link"));
        MangguoWebView page = Robolectric.buildActivity(MangguoWebView.class, open).setup().get();
        WebView pageView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // Finishing the page load sends the click event, type 2, with the sid s1 from the ad
        // answer.
        shadowOf(pageView).getWebViewClient().onPageFinished(pageView, "http://example.invalid/x");
        assertTrue(waitFor(() -> requests.size() == 2, 3000));
        assertEquals("/Event.mh?type=2&appid=appkey&sessionid=s1", requests.get(1));
        adapter.reportClick();
        // Gives any further request 300 ms to arrive. The click count becomes 2 while the server
        // still holds only two requests.
        Thread.sleep(300);
        assertEquals(2, core[0].getClickCount());
        assertEquals(2, requests.size());
    }

    @Test
    public void emptyOrBadAnswersAndOtherAdTypesFail() throws Exception {
        MangguoCore[] core = new MangguoCore[1];
        // Ad type 1 fails with no wait, so that failure is reported before run returns.
        run(1, core);
        assertEquals("[fail]", results.toString());
        // An empty body and a body that is not JSON must each end in a failure.
        answer = "";
        run(2, core);
        assertTrue(waitFor(() -> results.size() == 2, 5000));
        answer = "not json";
        run(2, core);
        assertTrue(waitFor(() -> results.size() == 3, 5000));
        assertEquals("[fail, fail, fail]", results.toString());
    }
}
