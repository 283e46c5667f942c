package com.ralrelio.mangguo.adp.a2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.view.ViewGroup;

import com.ralrelio.mangguo.adp.MangguoAdapter;
import com.ralrelio.mangguo.av.MangguoWebView;
import com.ralrelio.mangguo.controller.AdapterRegistry;
import com.ralrelio.mangguo.controller.MangguoCore;
import com.ralrelio.mangguo.controller.adsmogoconfigsource.MangguoConfigCenter;
import com.ralrelio.mangguo.itl.MangguoConfigInterface;
import com.ralrelio.mangguo.model.obj.AxPxIxAxD;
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
	private static WebView userAgentWebView;

	static String adUrlFormat = "http://api.adsmogo.net/ad.mh?appid=%s&width=%s&height=%s&imei=%s&mac=%s&v=%s&imsi=%s&net=%s&mno=%s&manu=%s&device=%s&os=%s&screen_w=%s&screen_h=%s&la=%s&ua=%s&cell=%s&lac=%s&sd=%s&desity=%s&pkg=%s&pn=%s&androidid=%s";
	static String eventUrlFormat = "http://api.adsmogo.net/Event.mh?type=%s&appid=%s&sessionid=%s";
	static String userAgent = "";

	public static final ScheduledExecutorService scheduledExecutor = Executors.newScheduledThreadPool(1);

	String version = "1.0.1";

	String sessionId;

	AxPxIxAxD adData;

	WebView webView;

	Activity activity;

	MangguoConfigInterface configInterface;

	MangguoConfigCenter configCenter;

	private double density;

	private double bannerHeight;

	private double bannerWidth;

	private boolean clicked = false;

	public APIAdapter(MangguoConfigInterface paramAdsMogoConfigInterface,
			Ration paramRation) {
		super(paramAdsMogoConfigInterface, paramRation);
	}

	private static String getJsonString(JSONObject localJSONObject,
			String paramString) {
		String str = "";
		try {
			if (localJSONObject.has(paramString)) {
				str = localJSONObject.getString(paramString);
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
		AdapterRegistry.getInstance();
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
			AdapterRegistry.getAdapterMap().remove(key);
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.setData(Uri.parse(link));
			context.startActivity(intent);
			adapter.reportClick();
		}
	}

	static void parseAdJson(APIAdapter adapter, String json) {
		if (TextUtils.isEmpty(json)) {
			L.w("AdsMOGO SDK", "API request Fail at json is null");
			adapter.notifyResult(false, null);
		} else {
			try {
				JSONObject localJSONObject = new JSONObject(json);
				adapter.adData = new AxPxIxAxD();
				adapter.adData.setId(getJsonString(localJSONObject, "sid"));
				adapter.adData.setText(getJsonString(localJSONObject, "ad_text"));
				adapter.adData.setImg(getJsonString(localJSONObject, "ad_img"));
				adapter.adData.setLink_Url(getJsonString(localJSONObject, "link_url"));
				adapter.adData.setApk(getJsonString(localJSONObject, "apk"));
				adapter.adData.setType(getJsonInt(localJSONObject, "ad_type"));
				adapter.adData.setLink_Type(getJsonInt(localJSONObject, "link_type"));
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

	private void notifyResult(boolean paramBoolean, ViewGroup paramViewGroup) {
		shoutdownTimer();
		if ((this.activity == null) || (this.activity.isFinishing())
				|| (this.adsMogoCoreListener == null)) {
			return;
		}
		if (!paramBoolean) {
			this.adsMogoCoreListener.requestAdFail(paramViewGroup);
		} else {
			this.adsMogoCoreListener.requestAdSuccess(paramViewGroup, 66,
					(int) this.bannerWidth, (int) this.bannerHeight);
		}
		this.adsMogoCoreListener = null;
	}

	static int getJsonInt(JSONObject localJSONObject, String paramString) {
		int i = 0;
		try {
			if (localJSONObject.has(paramString)) {
				i = localJSONObject.getInt(paramString);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return i;
	}

	static void createBannerView(APIAdapter adapter, String html) {
		if (adapter.activity != null) {
			L.d("AdsMOGO SDK", "Serving API type: banner");
			adapter.webView = new WebView(adapter.activity);
			adapter.webView.getSettings().setJavaScriptEnabled(true);
			adapter.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			adapter.webView.setHorizontalScrollBarEnabled(false);
			adapter.webView.setVerticalScrollBarEnabled(false);
			adapter.webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
			adapter.webView.setScrollBarStyle(33554432);
			adapter.webView.setWebViewClient(new BannerWebViewClient(adapter, (byte) 0));
		}
	}

	public final void reportClick() {
		MangguoCore localAdsMogoCore = (MangguoCore) this.adsMogoCoreReference
				.get();
		if (localAdsMogoCore != null) {
			localAdsMogoCore.countClick(getRation());
		}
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
		this.configInterface = ((MangguoConfigInterface) this.adsMogoConfigInterfaceReference
				.get());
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

		if (!scheduler.schedule(new AdRequestTask(this, this, getRation()), 0L,
				TimeUnit.SECONDS))
			notifyResult(false, null);

	}

	public void onPageComplete() {
		reportClick();
	}

	public void requestTimeOut() {
		L.e("AdsMOGO SDK", "API time out");
		notifyResult(false, this.webView);
	}
}
