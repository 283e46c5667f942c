/*
 * Timer task that fires when a shown interstitial gets no close callback in time: it stops the
 * adapter's close timer and reports the interstitial closed with false.
 */
package com.ralrelio.mangguo.adp;

import com.ralrelio.mangguo.util.L;

import java.util.TimerTask;

final class CloseTimeoutTask
  extends TimerTask
{
  private MangguoInterstitialCustomEventPlatformAdapter adapter;
  
  CloseTimeoutTask(MangguoInterstitialCustomEventPlatformAdapter adapter)
  {
    this.adapter = adapter;
  }
  
  public final void run()
  {
    L.d("AdsMOGO SDK", "MangguoInterstitialCustomEventPlatform colseedTimeOut");
    this.adapter.cancelCloseTimer();
    this.adapter.sendInterstitialCloseed(false);
  }
}
