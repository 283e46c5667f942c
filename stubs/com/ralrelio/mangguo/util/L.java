/*
 * Stand-in for the Mangguo ad mediation core's logger.
 */
package com.ralrelio.mangguo.util;

import android.util.Log;

public class L {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
