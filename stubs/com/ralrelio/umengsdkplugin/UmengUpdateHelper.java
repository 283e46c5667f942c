/*
 * Stand-in for the Umeng update plug-in: the check is written to the log under the tag "Umeng";
 * there is no update server here, so no newer version is found.
 */
package com.ralrelio.umengsdkplugin;

import android.util.Log;

public class UmengUpdateHelper {
    public static void update() {
        Log.i(UmengDCHelper.TAG, "update: no newer version");
    }
}
