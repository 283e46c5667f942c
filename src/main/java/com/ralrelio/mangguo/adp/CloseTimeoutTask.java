package com.ralrelio.mangguo.adp;

import com.ralrelio.mangguo.util.L;

import java.util.TimerTask;

final class CloseTimeoutTask
  extends TimerTask
{
  private MangguoInterstitialCustomEventPlatformAdapter adapter;
  
  CloseTimeoutTask(MangguoInterstitialCustomEventPlatformAdapter paramAdsMogoInterstitialCustomEventPlatformAdapter)
  {
    this.adapter = paramAdsMogoInterstitialCustomEventPlatformAdapter;
  }
  
  public final void run()
  {
    L.d("AdsMOGO SDK", "MangguoInterstitialCustomEventPlatform colseedTimeOut");
    this.adapter.cancelCloseTimer();
    this.adapter.sendInterstitialCloseed(false);
  }
}
