/*
 * Stand-in for the Umeng analytics plug-in: each call is written to the log under the tag
 * "Umeng". There is no online parameter here, so getConfigParams answers "".
 */
package com.ralrelio.umengsdkplugin;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;

public class UmengDCHelper {
    public static final String TAG = "Umeng";

    public static void init(Activity activity, String appKey, String channel, boolean debug) {
        Log.i(TAG, "init " + appKey + " " + channel + " " + debug);
    }

    public static void onResume() {
        Log.i(TAG, "onResume");
    }

    public static void onPause() {
        Log.i(TAG, "onPause");
    }

    public static void onPageStart(String page) {
        Log.i(TAG, "onPageStart " + page);
    }

    public static void onPageEnd(String page) {
        Log.i(TAG, "onPageEnd " + page);
    }

    public static void onEvent(String eventId) {
        Log.i(TAG, "onEvent " + eventId);
    }

    public static void onEvent(String eventId, HashMap<String, String> datas) {
        Log.i(TAG, "onEvent " + eventId + " " + datas);
    }

    public static String getConfigParams(String key) {
        Log.i(TAG, "getConfigParams " + key);
        return "";
    }
}
