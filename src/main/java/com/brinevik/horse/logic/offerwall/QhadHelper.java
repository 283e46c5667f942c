/*
 * Shows Qhad SDK banners, one per placement key, inside RelativeLayout containers kept in a static
 * map. The first showBanner for a key creates a container, has the SDK fill it and forwards the
 * SDK's events to the base-class reporting methods. Later calls for the same key only resize and
 * reshow the cached container. init must run first.
 */
package com.brinevik.horse.logic.offerwall;

import android.widget.RelativeLayout;

import com.qhad.ads.sdk.adcore.Qhad;
import com.qhad.ads.sdk.interfaces.IQhAdEventListener;
import com.qhad.ads.sdk.interfaces.IQhBannerAd;

import java.util.HashMap;

public class QhadHelper extends AdBaseHelper {
		
	private static String mBrandName = "_360";
			
	private static HashMap<String, RelativeLayout> mAds;	//	广告控件
	
	//	初始化
	public static void init() {
		mAds = new HashMap<String, RelativeLayout>();
	}
		
	//	展示广告
	public static void showBanner(final String key, final int height) {

		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				final RelativeLayout oldAd =  mAds.get(key);
				if(oldAd != null){
					sendViewToHeight(oldAd, height);
					showBanner();
				}else{
					final RelativeLayout adView = new RelativeLayout(mContext);
					// The SDK is given the empty container to fill. The listener is attached to
					// the returned banner object only after this call.
					final IQhBannerAd bannerad = Qhad.showBanner(adView, mContext, key,false );
					bannerad.setAdEventListener(new IQhAdEventListener() {
						@Override
						public void onAdviewIntoLandpage() {
						}
						@Override
						public void onAdviewGotAdSucceed() {
						}
						@Override
						public void onAdviewGotAdFail() {
							// The failure callback carries no status, so a fixed text is reported
							// instead.
							onAdBannerRequest(mBrandName, key, "failed");
						}
						@Override
						public void onAdviewDismissedLandpage() {
							onAdBannerClickFinish(mBrandName, key);
						}
						@Override
						public void onAdviewDestroyed() {
						}
						@Override
						public void onAdviewClosed() {
							onAdBannerClosed(mBrandName, key);
						}

						@Override
						public void onAdviewClicked() {
							onAdBannerClicked(mBrandName, key);
						}

						@Override
						public void onAdviewRendered() {
							onAdBannerShow(mBrandName, key);
						}
					});
		            mAds.put(key, adView);
				    sendViewToShow(adView, height);				    
				}
			}
		});
	}

	//	隐藏广告
	public static void hideBanner(final String key) {
		hideBanner(mAds.get(key));
	}

}
