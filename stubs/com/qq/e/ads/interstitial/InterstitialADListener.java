/*
 * Stand-in for the Tencent GDT ad SDK: interstitial events.
 */
package com.qq.e.ads.interstitial;

public interface InterstitialADListener {
    void onNoAD(int code);

    void onADReceive();

    void onADOpened();

    void onADLeftApplication();

    void onADExposure();

    void onADClosed();

    void onADClicked();
}
