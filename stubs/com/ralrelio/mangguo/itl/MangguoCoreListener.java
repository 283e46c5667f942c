/*
 * Stand-in for the Mangguo ad mediation core: what an adapter reports to the core.
 */
package com.ralrelio.mangguo.itl;

import android.view.ViewGroup;

public interface MangguoCoreListener {
    void requestAdSuccess(ViewGroup view, int type, int width, int height);

    void requestAdFail(ViewGroup view);

    void onInterstitialEvent(String event, boolean value);
}
