/*
 * Tests ShareHelper's Lua callbacks: each call sends one JSON message followed by "release <id>".
 * answer reads platform, action and status from the message just before the release.
 */
package com.brinevik.horse.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brinevik.horse.AppTest;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ShareHelperTest extends AppTest {
    private static String answer(int callback) throws Exception {
        idle();
        // The answer sits second from last, directly before the release message.
        String last = lua().get(lua().size() - 2);
        assertEquals("release " + callback, lastLua());
        JSONObject answer = new JSONObject(last.substring(last.indexOf('{')));
        return answer.getString("platform") + " " + answer.getString("action") + " " + answer.getString("status");
    }

    @Test
    public void sharesGoToTheChooserAndSignInFails() throws Exception {
        ShareHelper.initLua("appkey");
        idle();
        HashMap<String, String> params = new HashMap<>();
        params.put("title", "Coins");
        params.put("text", "Join me");
        ShareHelper.shareTo(params, "wechat", 51);
        assertEquals("wechat 9 success", answer(51));
        // Sharing opens a chooser that wraps a send intent carrying the text parameter.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Join me", send.getStringExtra(Intent.EXTRA_TEXT));

        // Several platforms are reported as one comma-joined platform value.
        ShareHelper.share(false, params, new Vector<>(Arrays.asList("qq", "weibo")), 52);
        assertEquals("qq,weibo 9 success", answer(52));
        ShareHelper.authorize("qq", 53);
        // Sign-in reports action 1 with status fail.
        assertEquals("qq 1 fail", answer(53));
        // Three calls each add a callback and a release, 3 × 2 = 6, so initLua added no message.
        assertEquals(6, lua().size());
    }
}
