/*
 * Stand-in for the Cocos2d-x engine's activity. There is no GL thread or renderer here: work sent
 * to the GL thread is posted to the main thread, where the Lua stand-in hears it.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
    private final Handler mGLHandler = new Handler(Looper.getMainLooper());

    public void runOnGLThread(final Runnable runnable) {
        mGLHandler.post(runnable);
    }
}
