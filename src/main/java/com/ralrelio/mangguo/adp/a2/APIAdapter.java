/*
 * Banner adapter that fetches an ad over HTTP and shows it in a WebView. handle() gathers the
 * activity, scheduler and config center from weakly held references and rejects any ad type other
 * than 2. It then starts a timeout, converts 320 by 50 to screen pixels using the density, reads
 * the default user agent and schedules an AdRequestTask. Static helpers parse the ad JSON into
 * adData, build the banner WebView and deliver the result; notifyResult reports to the core
 * listener at most once and then clears it. Every click is counted by the core, and event type "2"
 * is sent once per adapter on a shared single-thread executor.
 */
package com.ralrelio.mangguo.adp.a2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ralrelio.mangguo.adp.MangguoAdapter;
import com.ralrelio.mangguo.av.MangguoWebView;
import com.ralrelio.mangguo.controller.AdapterRegistry;
import com.ralrelio.mangguo.controller.MangguoCore;
import com.ralrelio.mangguo.controller.adsmogoconfigsource.MangguoConfigCenter;
import com.ralrelio.mangguo.itl.MangguoConfigInterface;
import com.ralrelio.mangguo.model.obj.APIAd;
import com.ralrelio.mangguo.model.obj.Ration;
import com.ralrelio.mangguo.util.L;
import com.ralrelio.mangguo.util.MangguoScreenCalc;
import com.ralrelio.mangguo.util.Scheduler;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class APIAdapter extends MangguoAdapter {
	/**
	 * Exists only while handle() reads the user agent and is set back to null right after.
	 */
	private static WebView userAgentWebView;

	/**
	 * Each %s is filled in order, so the values must be passed in the same order as the query
	 * parameters.
	 */
	static String adUrlFormat = "http://api.adsmogo.net/ad.mh?appid=%s&width=%s&height=%s&imei=%s&mac=%s&v=%s&imsi=%s&net=%s&mno=%s&manu=%s&device=%s&os=%s&screen_w=%s&screen_h=%s&la=%s&ua=%s&cell=%s&lac=%s&sd=%s&desity=%s&pkg=%s&pn=%s&androidid=%s";
	static String eventUrlFormat = "http://api.adsmogo.net/Event.mh?type=%s&appid=%s&sessionid=%s";
	/**
	 * Default WebView user agent, shared by all instances and overwritten on each handle().
	 */
	static String userAgent = "";

	/**
	 * One worker thread shared by every instance; click events are queued on it.
	 */
	public static final ScheduledExecutorService scheduledExecutor = Executors.newScheduledThreadPool(1);

	String version = "1.0.1";

	String sessionId;

	APIAd adData;

	WebView webView;

	Activity activity;

	MangguoConfigInterface configInterface;

	MangguoConfigCenter configCenter;

	private double density;

	private double bannerHeight;

	private double bannerWidth;

	/**
	 * Makes the click event go out once per adapter even when reportClick runs several times.
	 */
	private boolean clicked = false;

	public APIAdapter(MangguoConfigInterface configInterface,
			Ration ration) {
		super(configInterface, ration);
	}

	/**
	 * Returns the field as a string, or "" when it is absent or cannot be read; JSON errors are
	 * printed, not thrown.
	 */
	private static String getJsonString(JSONObject json,
			String name) {
		String str = "";
		try {
			if (json.has(name)) {
				str = json.getString(name);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Opens the ad link in the SDK's web view; falls back to the system
	 * browser and counts the click directly if that fails.
	 */
	static void openLink(APIAdapter adapter, Context context, String link) {
		// The adapter's toString value is the registry key and is passed to the web view activity
		// as sendClickSingleton.
		String key = adapter.toString();
		try {
			AdapterRegistry.getAdapterMap().put(key, adapter);
			Intent intent = new Intent(context, MangguoWebView.class);
			Bundle bundle = new Bundle();
			bundle.putString("link", link);
			bundle.putString("sendClickSingleton", key);
			intent.putExtras(bundle);
			context.startActivity(intent);
		} catch (Exception e) {
			// If the web view activity cannot start, the registry entry is removed, the link opens
			// with ACTION_VIEW, and the click is reported directly here.
			AdapterRegistry.getAdapterMap().remove(key);
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(link));
			context.startActivity(intent);
			adapter.reportClick();
		}
	}

	/**
	 * An empty response fails the request. Otherwise each field is copied into a new APIAd, with
	 * missing ones defaulting to "" or 0. A malformed body also fails, so this method reports only
	 * failures.
	 */
	static void parseAdJson(APIAdapter adapter, String json) {
		if (TextUtils.isEmpty(json)) {
			L.w("AdsMOGO SDK", "API request Fail at json is null");
			adapter.notifyResult(false, null);
		} else {
			try {
				JSONObject adJson = new JSONObject(json);
				adapter.adData = new APIAd();
				adapter.adData.setId(getJsonString(adJson, "sid"));
				adapter.adData.setText(getJsonString(adJson, "ad_text"));
				adapter.adData.setImg(getJsonString(adJson, "ad_img"));
				adapter.adData.setLink_Url(getJsonString(adJson, "link_url"));
				adapter.adData.setApk(getJsonString(adJson, "apk"));
				adapter.adData.setType(getJsonInt(adJson, "ad_type"));
				adapter.adData.setLink_Type(getJsonInt(adJson, "link_type"));
			} catch (JSONException e) {
				L.w("AdsMOGO SDK", "API analysis json Fail :" + e);
				adapter.notifyResult(false, null);
			}
		}
	}

	static void deliverResult(APIAdapter adapter, boolean success,
			ViewGroup group) {
		adapter.notifyResult(success, group);
	}

	/**
	 * Stops the request timer first. Reporting is skipped when the activity is gone or finishing,
	 * or when the listener was already cleared.
	 */
	private void notifyResult(boolean success, ViewGroup view) {
		shoutdownTimer();
		if ((this.activity == null) || (this.activity.isFinishing())
				|| (this.adsMogoCoreListener == null)) {
			return;
		}
		if (!success) {
			this.adsMogoCoreListener.requestAdFail(view);
		} else {
			// The constant 66 is passed unchanged. Width and height are the pixel sizes computed
			// in handle(), truncated to int.
			this.adsMogoCoreListener.requestAdSuccess(view, 66,
					(int) this.bannerWidth, (int) this.bannerHeight);
		}
		// With the listener cleared, later calls such as a timeout after a success return without
		// reporting.
		this.adsMogoCoreListener = null;
	}

	/**
	 * Returns 0 when the field is missing or not an integer.
	 */
	static int getJsonInt(JSONObject json, String name) {
		int i = 0;
		try {
			if (json.has(name)) {
				i = json.getInt(name);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return i;
	}

	static void createBannerView(APIAdapter adapter, String html) {
		// Without an activity no view is built and webView keeps its previous value.
		if (adapter.activity != null) {
			L.d("AdsMOGO SDK", "Serving API type: banner");
			adapter.webView = new WebView(adapter.activity);
			adapter.webView.getSettings().setJavaScriptEnabled(true);
			adapter.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			adapter.webView.setHorizontalScrollBarEnabled(false);
			adapter.webView.setVerticalScrollBarEnabled(false);
			adapter.webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
			adapter.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			adapter.webView.setWebViewClient(new BannerWebViewClient(adapter));
		}
	}

	public final void reportClick() {
		// The core is held weakly; if it is gone the click is not counted, but the event can still
		// be sent.
		MangguoCore core = this.adsMogoCoreReference.get();
		if (core != null) {
			core.countClick(getRation());
		}
		// adData has to be set before the first click, because its id is put into the event.
		if (!this.clicked) {
			this.clicked = true;
			scheduledExecutor.schedule(new EventReportTask(this, "2", this.sessionId,
					this.adData.id), 0L, TimeUnit.MILLISECONDS);
		}
	}

	public void clearCache() {
		if (this.webView != null) {
			this.webView.clearView();
			this.webView = null;
		}
	}

	public Ration click() {
		return null;
	}

	public void finish() {
		L.d("AdsMOGO SDK", "API Finished");
		this.adsMogoCoreListener = null;
	}

	public void handle() {
		// A missing config interface, activity reference, activity, scheduler or config center
		// returns without reporting anything. An unsupported ad type or a rejected schedule
		// reports a failure instead.
		this.configInterface = this.adsMogoConfigInterfaceReference.get();
		if (this.configInterface == null) {
			return;
		}
		WeakReference<Activity> activityReference = this.configInterface
				.getActivityReference();
		if (activityReference == null) {
			return;
		}
		this.activity = activityReference.get();
		if (this.activity == null) {
			return;
		}
		Scheduler scheduler = this.configInterface.getScheduler();
		if (scheduler == null) {
			return;
		}
		this.configCenter = this.configInterface.getMangguoConfigCenter();
		if(this.configCenter == null)
			return;
		if (this.configCenter.getAdType() != 2) {
			L.e("AdsMOGO SDK", "nonsupport type");
			notifyResult(false, null);
			return;
		}
		// The timeout is the base TIMEOUT_TIME plus 8000 ms.
		startTimer(TIMEOUT_TIME + 8000);

		this.density = MangguoScreenCalc.getDensity(this.activity);
		this.bannerHeight = MangguoScreenCalc.convertToScreenPixels(50,
				this.density);
		this.bannerWidth = MangguoScreenCalc.convertToScreenPixels(320,
				this.density);

		this.configCenter.adsMogoConfigDataList.getCurConfigData().getExtra();

		// A temporary WebView is created only to read the default user agent.
		userAgentWebView = new WebView(this.activity);
		userAgent = this.activity == null ? ""
				: userAgentWebView.getSettings().getUserAgentString();
		userAgentWebView = null;

		// The request runs at once on the config's scheduler; if schedule returns false the task
		// was not queued, so failure is reported.
		if (!scheduler.schedule(new AdRequestTask(this, getRation()), 0L,
				TimeUnit.SECONDS))
			notifyResult(false, null);

	}

	/**
	 * A finished page load is treated as a click and reported as one.
	 */
	public void onPageComplete() {
		reportClick();
	}

	public void requestTimeOut() {
		L.e("AdsMOGO SDK", "API time out");
		// Reports failure with the current banner view, which may be null, and does nothing if a
		// result was already sent.
		notifyResult(false, this.webView);
	}
}
