/*
 * Checks that LogEventUtils forwards page and custom events to Umeng and Adjust in call order, and
 * that the Adjust token chosen at init depends on the application's package name. Everything is
 * observed through ShadowLog messages under the tags "Umeng" and "Adjust".
 */
package com.brinevik.horse.logic.dataCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brinevik.horse.AppTest;

import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

public class LogEventUtilsTest extends AppTest {
    /** The same app built under another package name. */
    public static class GiftApp extends Application {
        @Override
        public String getPackageName() {
            return "com.ralrelio.gift";
        }
    }

    private static List<String> logged(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void eventsReachUmengAndAdjust() {
        // The init message is already present before any event is sent, so init happens during
        // setup.
        assertTrue(logged("Umeng").contains("init  wandoujia false"));
        LogEventUtils.onPageStart("shop");
        LogEventUtils.onPageEnd("shop");
        LogEventUtils.onEvent("buy");
        HashMap<String, String> data = new HashMap<>();
        data.put("coins", "5");
        LogEventUtils.onEvent("buy", data);
        LogEventUtils.onAdjustEvent("tok");
        // getConfigParams gives "" for the key "switch" here, and the lookup itself is logged.
        assertEquals("", LogEventUtils.getConfigParams("switch"));
        List<String> umeng = logged("Umeng");
        // Takes the last five Umeng messages in call order; the map prints with HashMap's toString
        // braces, as in {coins=5}.
        assertEquals("[onPageStart shop, onPageEnd shop, onEvent buy, onEvent buy {coins=5}, getConfigParams switch]",
                umeng.subList(umeng.size() - 5, umeng.size()).toString());
        assertTrue(logged("Adjust").contains("onEvent tok"));
        assertEquals("init ADJUST_APP_TOKEN_A production", logged("Adjust").get(0));
    }

    @Test
    @Config(application = GiftApp.class)
    public void giftBuildsUseAdjustTokenB() {
        assertEquals("init ADJUST_APP_TOKEN_B production", logged("Adjust").get(0));
    }
}
