/*
 * Stand-in for the Adjust analytics plug-in: each call is written to the log under the tag
 * "Adjust".
 */
package com.ralrelio.umengsdkplugin;

import android.app.Activity;
import android.util.Log;

public class AdjustDCHelper {
    public static final String TAG = "Adjust";

    public static void init(Activity activity, String appToken, String environment) {
        Log.i(TAG, "init " + appToken + " " + environment);
    }

    public static void onResume() {
        Log.i(TAG, "onResume");
    }

    public static void onPause() {
        Log.i(TAG, "onPause");
    }

    public static void onEvent(String eventToken) {
        Log.i(TAG, "onEvent " + eventToken);
    }
}
