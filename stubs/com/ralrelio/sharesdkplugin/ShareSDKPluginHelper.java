/*
 * Stand-in for the share and sign-in service. shareTo and share hand the text to Android's share
 * chooser and answer success; authorize grants no sign-in here and answers failure. Answers go to
 * the delegate on the main thread as action "callback".
 */
package com.ralrelio.sharesdkplugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Vector;

public class ShareSDKPluginHelper {
    public interface ShareSDKPluginDelegate {
        Object shareCallback(HashMap<Object, Object> params);
    }

    public static final int ACTION_SHARE = 9;
    public static final int ACTION_AUTHORIZING = 1;

    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static Activity sActivity;
    private static ShareSDKPluginDelegate sDelegate;

    public static void init(Activity activity, String appKey) {
        sActivity = activity;
        Log.i("Share", "init " + appKey);
    }

    public static void setDelegate(ShareSDKPluginDelegate delegate) {
        sDelegate = delegate;
    }

    public static void stop() {
        Log.i("Share", "stop");
        sDelegate = null;
        sActivity = null;
    }

    public static void shareTo(HashMap<String, String> params) {
        share(params.get("platform"), params);
    }

    /**
     * silent is ignored, and the platforms go out joined by commas as one platform name, so one
     * chooser opens and one answer comes back for the whole list.
     */
    public static void share(boolean silent, HashMap<String, String> params, Vector<String> platforms) {
        share(String.join(",", platforms), params);
    }

    public static void authorize(String platform) {
        answer(platform, ACTION_AUTHORIZING, "fail");
    }

    private static void share(String platform, HashMap<String, String> params) {
        if (sActivity == null) {
            answer(platform, ACTION_SHARE, "fail");
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        String text = params.get("text");
        if (params.containsKey("url")) {
            text = text == null ? params.get("url") : text + " " + params.get("url");
        }
        send.putExtra(Intent.EXTRA_SUBJECT, params.get("title"));
        send.putExtra(Intent.EXTRA_TEXT, text);
        sActivity.startActivity(Intent.createChooser(send, params.get("title")));
        // Success is answered as soon as the chooser opens, before the user has picked or sent
        // anything, unlike ShareSDK, which answers once the platform reports the share done.
        answer(platform, ACTION_SHARE, "success");
    }

    private static void answer(String platform, int action, String result) {
        final HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("action", "callback");
        params.put("shareplatform", platform);
        params.put("shareaction", action);
        params.put("shareresult", result);
        params.put("shareobj", null);
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sDelegate != null) {
                    sDelegate.shareCallback(params);
                }
            }
        });
    }
}
