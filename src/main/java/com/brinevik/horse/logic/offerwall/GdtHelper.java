/*
 * Drives GDT banner, interstitial and native ads on top of the shared AdBaseHelper placement and
 * Lua event plumbing. Each ad is looked up by the caller's key: banners and interstitials are
 * created once per key and reused, while native units are rebuilt on every show. SDK listener
 * callbacks are turned into the base class event wrappers with brand gdt, so Lua sees one message
 * format across networks. init must run before any other method, since all of them use the maps it
 * creates.
 */
package com.brinevik.horse.logic.offerwall;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.ralrelio.banner.R;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.interstitial.InterstitialADListener;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.HashMap;
import java.util.List;

public class GdtHelper extends AdBaseHelper {

    /**
     * Banner views by key; an entry is never removed, and a later show for the same key moves and
     * reloads it instead of recreating it.
     */
    private static HashMap<String, BannerView> mAds;
    private static HashMap<String, InterstitialAD> mInstls;
    /**
     * Root of the most recent native unit per key, kept so the next show can push it off screen.
     */
    private static HashMap<String, RelativeLayout> mAdsNative;
    private static String mBrandName = "gdt";

    /**
     * Holds the interstitial created most recently; lookups go through mInstls instead.
     */
    private static InterstitialAD iad;

    public static void init(){
        mAds = new HashMap<String, BannerView>();
        mInstls = new HashMap<String, InterstitialAD>();
        mAdsNative = new HashMap<String, RelativeLayout>();
    }

    public static void showBanner(final String key, final String pId, final int height){
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This runs on the UI thread, so the helpers' runOnUiThread calls below run at
                // once and in call order.
                BannerView oldAd = mAds.get(key);
                if (oldAd != null) {
                    // Reuse path: bring the existing banner above other views, restore its margin
                    // from any hidden offset, then reload it.
                    sendViewToFront(oldAd);
                    sendViewToHeight(oldAd, height);
                    showBanner();
                    oldAd.loadAD();
                } else {
                    final BannerView ad = new BannerView(mContext, ADSize.BANNER, key, pId);
                    mAds.put(key, ad);
                    // Adds the new banner at the bottom with the requested margin before its
                    // listener is set and the load starts.
                    sendViewToShow(ad, height);
                    ad.setRefresh(0);
                    ad.setADListener(new BannerADListener() {
                        @Override
                        public void onNoAD(int errorCode) {
                            onAdBannerRequest(mBrandName, key, "error " + errorCode);
                            // Retry only while the banner is on screen and the error is 501
                            int[] locations = new int[2];
                            // A banner hidden by hideBanner sits below the screen, so its top
                            // lands past heightPixels, the check fails, and no retry is made.
                            ad.getLocationOnScreen(locations);
                            if (locations[1] > 0 && locations[1] < mMetrics.heightPixels && errorCode == 501) {
                                ad.loadAD();
                            }
                        }

                        @Override
                        public void onADReceiv() {
                        }

                        @Override
                        public void onADOpenOverlay() {
                        }

                        @Override
                        public void onADLeftApplication() {
                        }

                        @Override
                        public void onADExposure() {
                            onAdBannerShow(mBrandName, key);
                        }

                        @Override
                        public void onADClosed() {
                            onAdBannerClosed(mBrandName, key);
                        }

                        @Override
                        public void onADCloseOverlay() {
                        }

                        @Override
                        public void onADClicked() {
                            onAdBannerClicked(mBrandName, key);
                        }


                    });
                    ad.loadAD();

                }
            }
        });
    }

    public static void hideBanner(String key){
        // An unknown key yields null, which the base hideBanner ignores.
        hideBanner(mAds.get(key));

    }

    public static void initInterstitial(final String key, final String pId) {
        // A null or already registered key is ignored, so the first pId given for a key sticks.
        // Unlike the show methods, this does not post to the UI thread.
        if (key != null && !mInstls.containsKey(key)) {
            iad = new InterstitialAD(mContext, key, pId);
            mInstls.put(key, iad);
            iad.setADListener(new InterstitialADListener() {
                @Override
                public void onNoAD(int code) {
                    onAdChapingRequest(mBrandName, key, "error code " + code);
                }

                @Override
                public void onADReceive() {
                    // Showing as soon as the load completes makes showInterstitial a load-and-show
                    // call.
                    mInstls.get(key).show();
                }

                @Override
                public void onADOpened() {
                }

                @Override
                public void onADLeftApplication() {
                }

                @Override
                public void onADExposure() {
                    onAdChapingShow(mBrandName, key);
                }

                @Override
                public void onADClosed() {
                    onAdChapingClosed(mBrandName, key);

                }

                @Override
                public void onADClicked() {
                    onAdChapingClicked(mBrandName, key);
                }

            });
        }
    }

    public static void showInterstitial(final String key, final String pId) {

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InterstitialAD inter = mInstls.get(key);
                if (inter != null) {
                    // Nothing happens for a key that initInterstitial never registered.
                    inter.loadAD();
                }
            }
        });

    }

    /**
     * Each call inflates a fresh unit and overwrites the map entry for key; the unit it replaces is
     * moved off screen.
     */
    public static void showNative(final String key, final String pId, final int height) {
        mContext.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                final LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                RelativeLayout adView = (RelativeLayout) inflater.inflate(R.layout.ad_native_unit, null);
                // put returns the unit stored before for this key, or null on the first show,
                // which sendViewToHeight skips; the old unit stays in the layout, only moved off
                // screen.
                sendViewToHeight(mAdsNative.put(key, adView), -mMetrics.heightPixels);
                // sendViewToShow attaches the view, and the sendViewToHeight after it sets the
                // same margin; both are posted to the UI thread in that order, so the margin is
                // set after attachment.
                sendViewToShow(adView, height);
                sendViewToHeight(adView, height);

                NativeAD nad = new NativeAD(mContext, key, pId, new NativeAD.NativeAdListener() {

                    @Override
                    public  void onADLoaded(List<NativeADDataRef> list){
                        Log.e("adtrace","on Ad loaded");

                        // Takes only the first item, matching the single ad requested by
                        // loadAD(1); an empty list would throw here.
                        final NativeADDataRef adItem = list.get(0);

                        AQuery aQuery = new AQuery(adView);
                        aQuery.id(R.id.native_ad_icon)
                                .image(adItem.getIconUrl(), false, true);
                        aQuery.id(R.id.native_ad_title).text(adItem.getTitle());
                        aQuery.id(R.id.native_ad_body).text(adItem.getDesc());
                        aQuery.id(R.id.native_ad_call_to_action)
                                .text("try");

                        // Exposure is reported to the SDK right after the views are filled.
                        adItem.onExposured(adView);

                        aQuery.id(R.id.native_ad_call_to_action).clicked(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Clicks reach the SDK only through the call-to-action view, not
                                // the rest of the unit.
                                adItem.onClicked(view);
                            }
                        });
                    }

                    @Override
                    public  void onNoAD(int i){
                        // Load failures are only logged; Lua is not notified.
                        Log.e("adtrace","on no ad");
                    }

                    @Override
                    public void onADStatusChanged(NativeADDataRef nad) {
                        Log.e("adtrace","on ad status changed");
                    }

                    @Override
                    public void onADError(NativeADDataRef nad, int error) {
                        Log.e("adtrace","on ad status error");
                    }
                });
                nad.loadAD(1);
            }
        });
    }

    public static void showSplashScreen(String key, String pId) {
    }
}
