/*
 * Stand-in for the 360 ad SDK: a banner in its container.
 */
package com.qhad.ads.sdk.interfaces;

public interface IQhBannerAd {
    void setAdEventListener(IQhAdEventListener listener);
}
