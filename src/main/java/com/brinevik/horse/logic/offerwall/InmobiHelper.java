/*
 * Wraps the InMobi SDK for banner, interstitial and native ads, each identified by a string
 * placement key that is parsed as a long when the SDK ad object is built. Every ad object and
 * native view is cached in a static map per key, so a second show call for the same key only moves
 * and reshows the existing view instead of creating another. SDK and view work is posted to
 * mContext's UI thread. SDK callbacks are forwarded to the base class's onAd* reporting methods
 * with the brand tag. init must run before any other method, since the maps stay null until then.
 */
package com.brinevik.horse.logic.offerwall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrelio.bannerres.R;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.InMobiNative;
import com.inmobi.sdk.InMobiSdk;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InmobiHelper extends AdBaseHelper {

	/**
	 * Brand tag passed as the first argument of every reporting callback in this class.
	 */
	private static String mBrandName = "inmobi";

	/**
	 * An entry is added on the first showBanner for a key and is never removed in this class, so
	 * later calls reuse it.
	 */
	private static HashMap<String, InMobiBanner> mAds; // 广告控件
	/**
	 * Native views and their InMobiNative objects share the same key, and refreshNative reloads
	 * only when both are present.
	 */
	private static HashMap<String, View> mNativeViews; // 原声控件
	private static HashMap<String, InMobiNative> mNatives; // 原声控件
	
	/**
	 * Filled only by initInterstitial; showInterstitial does nothing for a key that was never
	 * initialised.
	 */
	private static HashMap<String, InMobiInterstitial> mInstls; // 插屏控件

	/**
	 * Calling this again replaces every map, dropping the references to all ads created so far.
	 */
	public static void init() {
		mAds = new HashMap<String, InMobiBanner>();
		mInstls = new HashMap<String, InMobiInterstitial>();

		mNatives = new HashMap<String, InMobiNative>();
		mNativeViews = new HashMap<String, View>();
	}

	// 初始化SDK
	public static void initInmobiSDK(final String accountId) {
		// SDK initialization is posted to the UI thread rather than run on the caller's thread.
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				InMobiSdk.init(mContext, accountId);
			}
		});
	}

	// 展示广告(默认)
	public static void showBanner(final String key, final int height) {

		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// On the reuse path the cached banner is only moved to the new height and the
				// base-class showBanner() is called; no new request is made.
				InMobiBanner oldAd = mAds.get(key);
				if (oldAd != null) {
					sendViewToHeight(oldAd, height);
					showBanner();
				} else {
					// The key must be a decimal number; otherwise Long.parseLong throws
					// NumberFormatException before anything is cached.
					InMobiBanner ad = new InMobiBanner(mContext,
							Long.parseLong(key));
					// The banner is cached before loading, so a repeated showBanner for this key
					// takes the reuse path even while the first request is still pending.
					mAds.put(key, ad);
					sendViewToShow(ad, height);
					// Sizing comes after sendViewToShow because setInmobiAdViewSize edits the
					// view's existing layout params rather than creating new ones.
					setInmobiAdViewSize(ad);
					ad.setVisibility(View.VISIBLE);
					ad.setListener(new InMobiBanner.BannerAdListener() {
						@Override
						public void onAdLoadSucceeded(InMobiBanner banner) {
							onAdBannerShow(mBrandName, key);
						}
						@Override
						public void onAdLoadFailed(InMobiBanner banner,
								InMobiAdRequestStatus status) {
							onAdBannerRequest(mBrandName, key, status.toString());
						}
						@Override
						public void onAdDisplayed(InMobiBanner banner) {

						}
						@Override
						public void onAdDismissed(InMobiBanner banner) {

						}
						@Override
						public void onAdInteraction(InMobiBanner banner,
								Map<Object, Object> params) {

						}
						@Override
						public void onUserLeftApplication(InMobiBanner banner) {
							// Leaving the app is the only event here that is reported as a banner
							// click.
							onAdBannerClicked(mBrandName, key);
						}
						@Override
						public void onAdRewardActionCompleted(
								InMobiBanner banner, Map<Object, Object> params) {

						}
					});
					ad.load();
					ad.setRefreshInterval(15);
				}
			}
		});
	}

	// 隐藏广告(默认)
	public static void hideBanner(final String key) {
		// Looks up the cached banner; an unknown key passes null to the base-class hideBanner.
		hideBanner(mAds.get(key));
	}

	// 设置广告控件大小
	private static void setInmobiAdViewSize(InMobiBanner adView) {
		// Converts a 320 by 50 dp size to pixels, so density 2.0 gives 640 by 100 and density 1.5
		// gives 480 by 75. getLayoutParams must already return non-null params for this to work.
		ViewGroup.LayoutParams layoutParams = adView.getLayoutParams();
		int adWidth = Math.round(320 * mContext.getResources()
				.getDisplayMetrics().density);

		int adHeight = Math.round(50 * mContext.getResources()
				.getDisplayMetrics().density);

		layoutParams.height = adHeight;
		layoutParams.width = adWidth;

		adView.setLayoutParams(layoutParams);
	}

	// 初始化插屏
	public static void initInterstitial(final String key) {
		// This first check runs on the caller's thread and skips known keys. The same check
		// repeats inside the runnable because two calls can both pass here before either posted
		// task stores its ad.
		if (key != null && !mInstls.containsKey(key)) {
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mInstls.get(key) == null) {
						InMobiInterstitial.InterstitialAdListener instListener = new InMobiInterstitial.InterstitialAdListener() {
							
							@Override
							public void onAdRewardActionCompleted(
									InMobiInterstitial inMobiInterstitial,
									Map<Object, Object> arg1) {
							}

							@Override
							public void onAdDisplayed(
									InMobiInterstitial inMobiInterstitial) {
								onAdChapingShow(mBrandName, key);
							}

							@Override
							public void onAdDismissed(
									InMobiInterstitial inMobiInterstitial) {
								onAdChapingClosed(mBrandName, key);
								// Reloads right after dismissal so that a fresh ad can be ready
								// for the next showInterstitial.
								inMobiInterstitial.load();
							}

							@Override
							public void onAdInteraction(
									InMobiInterstitial inMobiInterstitial,
									Map<Object, Object> arg1) {
							}

							// A successful load is reported as cached, not shown; the show is
							// reported from onAdDisplayed.
							@Override
							public void onAdLoadSucceeded(
									InMobiInterstitial inMobiInterstitial) {
								onAdChapingCached(mBrandName, key);
							}

							@Override
							public void onAdLoadFailed(
									InMobiInterstitial inMobiInterstitial,
									InMobiAdRequestStatus inMobiAdRequestStatus) {
								onAdChapingRequest(mBrandName, key,
										inMobiAdRequestStatus.toString());
							}

							@Override
							public void onUserLeftApplication(
									InMobiInterstitial inMobiInterstitial) {
								onAdChapingClicked(mBrandName, key);
							}
						};
						InMobiInterstitial instl = new InMobiInterstitial(
								mContext, Long.parseLong(key), instListener);
						// The ad is stored before load, so the entry exists even if this load
						// fails, and showInterstitial can then retry the load.
						mInstls.put(key, instl);
						instl.load();
					}
				}
			});
		}
	}

	// 展示插屏
	public static void showInterstitial(final String key) {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				InMobiInterstitial inter = mInstls.get(key);
				// A ready ad is shown. One that is not ready is asked to load again and nothing is
				// shown, so the caller has to call again later.
				if (inter != null && inter.isReady()) {
					inter.show();
				} else if (inter != null) {
					inter.load();
				}
			}
		});
	}


	// 展示广告(原声)
	public static void showNative(final String key, final int height) {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// Same reuse rule as showBanner: an existing native view is only moved and shown
				// again.
				View oldAd = mNativeViews.get(key);
				if (oldAd != null) {
					sendViewToHeight(oldAd, height);
					showBanner();
				} else {
					LayoutInflater inflater = (LayoutInflater) mContext
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					final RelativeLayout adView = (RelativeLayout) inflater
							.inflate(R.layout.ad_unit, null);
					sendViewToShow(adView, height);
					// The view is shown and cached before any ad content arrives; its text and
					// icon are filled in later by inflateAd when a load succeeds.
					mNativeViews.put(key, adView);
					InMobiNative nativeAd = new InMobiNative(Long.parseLong(key),
							new InMobiNative.NativeAdListener() {
						@Override
						public void onAdLoadSucceeded(final InMobiNative nAd) {
							// Runs on each successful load, including reloads from refreshNative,
							// and writes into the same cached view each time.
							inflateAd(nAd, adView);
							onAdNativeShow(mBrandName, key, formatMessage(nAd));
						}
						@Override
						public void onAdLoadFailed(final InMobiNative arg0,
								InMobiAdRequestStatus error) {
							onAdNativeRequest(mBrandName, key, error.getMessage());
						}
						@Override
						public void onAdDismissed(InMobiNative arg0) {
							onAdNativeClickFinish(mBrandName,key);
						}
						@Override
						public void onAdDisplayed(InMobiNative arg0) {
							onAdNativeClicked(mBrandName,key);
						}
						@Override
						public void onUserLeftApplication(InMobiNative arg0) {
							onAdNativeClicked(mBrandName,key);
						}
					});
					
					// Stored so that refreshNative can reload this ad later.
					mNatives.put(key, nativeAd);
					
					nativeAd.load();
				}
			}
		});
	}

	// 隐藏广告
	public static void hideNative(final String key) {
		hideBanner(mNativeViews.get(key));
	}

	/**
	 * Used by onLoadImage to hand over the decoded icon; its only caller passes null as the path.
	 */
	private static interface OnLoadImageListener {
		public void OnLoadImage(Bitmap bitmap, String bitmapPath);
	}

	/**
	 * Builds the JSON string sent with onAdNativeShow and substitutes default text for an empty
	 * title, description or cta. For content with an empty title and cta set to Go, the result has
	 * title Tap to See Details, description Click to learn more., an empty landingURL and cta Go.
	 * On any exception message keeps its last value: the raw content if JSON parsing failed, or an
	 * empty string if reading the content failed.
	 */
	@SuppressWarnings("deprecation")
	public static String formatMessage(InMobiNative nativeAd) {
		String message = "";

		try {
			message = (String) nativeAd.getAdContent();
			JSONObject jsonObj = new JSONObject(message);
			String title = jsonObj.optString("title");
			String description = jsonObj.optString("description");
			String landingURL = jsonObj.optString("landingURL");
			String cta = jsonObj.optString("cta");

			if (title.equals("")) {
				title = "Tap to See Details";
			}

			if (description.equals("")) {
				description = "Click to learn more.";
			}

			if (cta.equals("")) {
				cta = "Click";
			}

			jsonObj = new JSONObject();
			jsonObj.put("title", title);
			jsonObj.put("description", description);
			jsonObj.put("landingURL", landingURL);
			jsonObj.put("cta", cta);

			message = jsonObj.toString();

		} catch (Exception e) {
		}

		return message;
	}

	/**
	 * Fills the inflated layout from the ad's JSON content. Both the whole view and the button are
	 * wired to report a click and open the landing page. The view is then bound to the ad.
	 */
	private static void inflateAd(final InMobiNative nativeAd, final View view) {
		final ImageView nativeAdIcon = (ImageView) view
				.findViewById(R.id.native_ad_icon);
		final TextView nativeAdTitle = (TextView) view
				.findViewById(R.id.native_ad_title);
		final TextView nativeAdBody = (TextView) view
				.findViewById(R.id.native_ad_body);
		final Button nativeAdCallToAction = (Button) view
				.findViewById(R.id.native_ad_call_to_action);

		try {
			// Set the Text.
			JSONObject json = new JSONObject((String) nativeAd.getAdContent());
			String adConfig = "";
			String title = "";
			String desc = "";
			String click = "";
			JSONObject iconObj = null;
			URL iconUrl = null;

			adConfig = json.optString("icon");
			// The icon field holds a nested JSON object as a string. If it is missing or is not an
			// object, JSONException is thrown here, and the title, body, button text and icon
			// below are all skipped.
			iconObj = new JSONObject(adConfig);

			try {
				// A bad url is only logged; iconUrl stays null and the icon download is skipped.
				iconUrl = new URL(iconObj.optString("url"));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

			title = json.optString("title");
			desc = json.optString("description");
			click = json.optString("cta");
			
			// Same defaults as formatMessage, so the reported text matches the displayed text.
			if (title.equals("")) {
				title = "Tap to See Details";
			}

			if (desc.equals("")) {
				desc = "Click to learn more.";
			}

			if (click.equals("")) {
				click = "Click";
			}

			nativeAdTitle.setText(title);
			nativeAdBody.setText(desc);
			nativeAdCallToAction.setText(click);

			// Set Icon image.
			if (iconUrl != null) {
				// The icon downloads on a background thread and is set on the ImageView once the
				// handler delivers it.
				onLoadImage(iconUrl, new OnLoadImageListener() {
					@Override
					public void OnLoadImage(Bitmap bitmap, String bitmapPath) {
						nativeAdIcon.setImageBitmap(bitmap);
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// These steps run even after a JSON failure, so the ad can still appear with whatever text
		// the layout already had.
		nativeAdCallToAction.setVisibility(View.VISIBLE);
		view.setVisibility(View.VISIBLE);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nativeAd.reportAdClickAndOpenLandingPage(null);
			}
		});

		nativeAdCallToAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nativeAd.reportAdClickAndOpenLandingPage(null);
			}
		});

		InMobiNative.bind(view, nativeAd);
	}

	public static void refreshNative(final String key, final int height) {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// Reloads only when both the view and the native object exist. The listener from
				// showNative then fills the same view again through inflateAd.
				View oldView = mNativeViews.get(key);
				if (oldView != null) {
					InMobiNative nativeAd = mNatives.get(key);
					if (nativeAd != null) {
						nativeAd.load();
					}
				}
			}
		});
	}

	private static void onLoadImage(final URL bitmapUrl,
			final OnLoadImageListener onLoadImageListener) {
		@SuppressLint("HandlerLeak")
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				onLoadImageListener.OnLoadImage((Bitmap) msg.obj, null);
			}
		};

		new Thread(new Runnable() {
			@Override
			public void run() {
				InputStream is = null;

				try {
					URL url = bitmapUrl;
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					// The connect and the read each time out after 5000 ms.
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					conn.setUseCaches(true);
					is = conn.getInputStream();

					// decodeStream returns null for data it cannot decode, and that null is still
					// delivered to the listener.
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					Message msg = new Message();
					msg.obj = bitmap;
					handler.sendMessage(msg);
					is.close();
					conn.disconnect();
					is = null;
				} catch (IOException e) {
					// On IOException no message is sent, so the icon keeps its previous image.
					e.printStackTrace();
				}
			}
		}).start();
	}
}
