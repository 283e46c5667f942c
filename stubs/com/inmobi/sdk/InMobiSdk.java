/*
 * Stand-in for the InMobi ad SDK: no ad server here. init is written to the log; a test may call
 * setLoadFailure to make every later load fail with that message.
 */
package com.inmobi.sdk;

import android.content.Context;
import android.util.Log;

public class InMobiSdk {
    private static String sLoadFailure = null;

    public static void init(Context context, String accountId) {
        Log.i("InMobi", "init " + accountId);
    }

    public static void setLoadFailure(String message) {
        sLoadFailure = message;
    }

    public static String getLoadFailure() {
        return sLoadFailure;
    }
}
