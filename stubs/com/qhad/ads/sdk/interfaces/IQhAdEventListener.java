/*
 * Stand-in for the 360 ad SDK: banner events.
 */
package com.qhad.ads.sdk.interfaces;

public interface IQhAdEventListener {
    void onAdviewIntoLandpage();

    void onAdviewGotAdSucceed();

    void onAdviewGotAdFail();

    void onAdviewDismissedLandpage();

    void onAdviewDestroyed();

    void onAdviewClosed();

    void onAdviewClicked();

    void onAdviewRendered();
}
