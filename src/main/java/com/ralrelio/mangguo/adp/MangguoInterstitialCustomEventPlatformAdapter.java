/*
 * Base class for interstitial custom-event adapters. handle() starts the parent's full timer and
 * then asks the subclass to request an ad. The subclass reports outcomes through the notify
 * methods, which forward them as request, show, click and close results. A successful show arms a
 * 90-second close timer, and either an explicit close notification or the timer firing cancels it
 * and reports a close. App ids are read from the ration's key, which is parsed as JSON.
 */
package com.ralrelio.mangguo.adp;

import android.app.Activity;

import com.ralrelio.mangguo.itl.MangguoConfigInterface;
import com.ralrelio.mangguo.model.obj.Ration;
import com.ralrelio.mangguo.util.L;

import java.lang.ref.WeakReference;
import java.util.Timer;

import org.json.JSONObject;

public abstract class MangguoInterstitialCustomEventPlatformAdapter
  extends MangguoAdapter
{
  /**
   * Holds the pending close timeout, or null when none is armed; each show replaces it and
   * cancelCloseTimer clears it.
   */
  private Timer closeTimer = null;
  
  public MangguoInterstitialCustomEventPlatformAdapter(MangguoConfigInterface configInterface, Ration ration)
  {
    super(configInterface, ration);
    L.d("AdsMOGO SDK", "MangguoInterstitialCustomEventPlatform start,name:" + ration.name);
  }
  
  /**
   * Parses the ration key as a JSON object and returns the string stored under appIdKey. If the
   * key is not JSON or lacks the field, the error is logged and an empty string comes back: key
   * {"APPID-1":"x"} with appIdKey "APPID-2" gives "".
   */
  private String getAppIdFromKey(String appIdKey)
  {
    L.d("AdsMOGO SDK", "MangguoInterstitialCustomEventPlatform getAPPID");
    String appId = "";
    try {
      appId = new JSONObject(getRation().key).getString(appIdKey);
    }
    catch (Exception e) {
    	L.e("AdsMOGO SDK", "CustomEventPlatform getAPPID error:" + e.getMessage());
    }
      
    return appId;
    
  }
  
  /**
   * Does nothing when no timer is armed. Nulling the field matters because a cancelled
   * java.util.Timer rejects new tasks, so the next show must build a fresh one.
   */
  final void cancelCloseTimer()
  {
    L.d("AdsMOGO SDK", "MangguoInterstitialCustomEventPlatform shoutdownColseedTimer");
    if (this.closeTimer != null)
    {
      this.closeTimer.cancel();
      this.closeTimer = null;
    }
  }
  
  public void clearCache()
  {
    L.d("AdsMOGO SDK", "MangguoInterstitialCustomEventPlatform onFinishClearCache");
    super.clearCache();
    // The subclass hook runs only after the parent has cleared its cache.
    onFinishClearCache();
  }
  
  public Ration click()
  {
    return null;
  }
  
  public void finish()
  {
  }
  
  public String getAPPID_1()
  {
    L.d("AdsMOGO SDK", "MangguoInterstitialCustomEventPlatform getAPPID_1");
    return getAppIdFromKey("APPID-1");
  }
  
  public String getAPPID_2()
  {
    L.d("AdsMOGO SDK", "MangguoInterstitialCustomEventPlatform getAPPID_2");
    return getAppIdFromKey("APPID-2");
  }
  
  protected String getAdsPlatformName()
  {
    String name = "";
    if (getRation() != null) {
      name = getRation().name;
    }
    L.d("AdsMOGO SDK", "MangguoInterstitialCustomEventPlatform getAdsPlatformName:" + name);
    return name;
  }
  
  protected Activity getCurrActivity()
  {
    L.d("AdsMOGO SDK", "MangguoInterstitialCustomEventPlatform getMangguoActivity");
    Activity mangguoActivity = null;
    // The config interface and the activity are both held weakly, so either may be gone, and the
    // method then returns null.
    MangguoConfigInterface configInterface = this.adsMogoConfigInterfaceReference.get();
    if (configInterface != null)
    {
      WeakReference<Activity> activityReference = configInterface.getActivityReference();
      if (activityReference != null) {
        mangguoActivity = activityReference.get();
      }
    }
    
    return mangguoActivity;
  }
  
  public void handle()
  {
    // The timer is started before the subclass request begins, so the timing covers the whole
    // request.
    startFullTimer();
    L.d("AdsMOGO SDK", "MangguoInterstitialCustomEventPlatform startRequestInterstitialAd");
    startRequestInterstitialAd();
  }
  
  protected void notifyAdsmogoAdClicked()
  {
    L.d("AdsMOGO SDK", "MangguoInterstitialCustomEventPlatform notifyAdsmogoAdClicked");
    sendInterstitialClickCount();
  }
  
  protected void notifyAdsmogoAdCloseed()
  {
    L.d("AdsMOGO SDK", "MangguoInterstitialCustomEventPlatform notifyAdsmogoAdCloseed");
    // Cancelling first stops the timeout task from reporting this close a second time.
    cancelCloseTimer();
    sendInterstitialCloseed(false);
  }
  
  protected void notifyAdsmogoAdRequestAdFail()
  {
    L.d("AdsMOGO SDK", "MangguoInterstitialCustomEventPlatform notifyAdsmogoAdRequestAdFail");
    sendInterstitialRequestResult(false);
  }
  
  protected void notifyAdsmogoAdRequestAdSuccess()
  {
    L.d("AdsMOGO SDK", "MangguoInterstitialCustomEventPlatform notifyAdsmogoAdRequestAdSuccess");
    sendInterstitialRequestResult(true);
  }
  
  protected void notifyAdsmogoAdShowSuccess()
  {
    sendInterstitialShowSucceed();
    L.d("AdsMOGO SDK", "MangguoInterstitialCustomEventPlatform startColseedTimer");
    // A timer left over from an earlier show is cancelled first, so only one close timeout is ever
    // pending; it fires after 90000 ms.
    cancelCloseTimer();
    this.closeTimer = new Timer();
    this.closeTimer.schedule(new CloseTimeoutTask(this), 90000L);
  }
  
  /**
   * Subclass cleanup that runs after clearCache.
   */
  public abstract void onFinishClearCache();
  
  public void requestTimeOut()
  {
    // Reports a failed request after the parent's timeout handling.
    super.requestTimeOut();
    L.e("AdsMOGO SDK", "ad : " + getAdsPlatformName() + " time out");
    sendInterstitialRequestResult(false);
  }
  
  public void showInterstitialAd()
  {
    L.d("AdsMOGO SDK", "MangguoInterstitialCustomEventPlatform startShowInterstitialAd");
    super.showInterstitialAd();
    startShowInterstitialAd();
  }
  
  /**
   * The subclass sends the ad request here, and results reach the core through
   * notifyAdsmogoAdRequestAdSuccess or notifyAdsmogoAdRequestAdFail.
   */
  public abstract void startRequestInterstitialAd();
  
  /**
   * Subclass display step, called after the parent's showInterstitialAd.
   */
  public abstract void startShowInterstitialAd();
}
