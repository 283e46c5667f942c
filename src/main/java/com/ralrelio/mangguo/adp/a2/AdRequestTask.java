/*
 * Runs one banner ad request as a Runnable. It builds the request URL from the ration key and
 * device and screen data, fetches the body with a plain HTTP GET, and hands the text to
 * APIAdapter.parseAdJson. A failed request is reported through deliverResult, while a parsed ad
 * becomes a small HTML page that createBannerView receives on the UI thread. The static get is
 * also used by EventReportTask.
 */
package com.ralrelio.mangguo.adp.a2;

import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ralrelio.mangguo.model.obj.APIAd;
import com.ralrelio.mangguo.model.obj.Ration;
import com.ralrelio.mangguo.util.L;
import com.ralrelio.mangguo.util.MangguoScreenCalc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * 请求广告：GET adUrlFormat，解析返回的json，再在UI线程生成横幅
 */
class AdRequestTask implements Runnable {
	private final APIAdapter adapter;
	private final Ration ration;

	AdRequestTask(APIAdapter adapter, Ration ration) {
		this.adapter = adapter;
		this.ration = ration;
	}

	private static String encode(Object value) throws UnsupportedEncodingException {
		// Null becomes an empty string; anything else is URL-encoded as UTF-8, so a space becomes
		// +.
		return value == null ? "" : URLEncoder.encode(String.valueOf(value), "UTF-8");
	}

	static String get(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// A connect or read stall beyond 10 seconds raises an IOException, which run treats as a
		// failed request.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			// Any status other than 200, including redirects and 204, counts as failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			// The body is decoded as UTF-8 regardless of the charset the server declares.
			return out.toString("UTF-8");
		} finally {
			// Runs on success and on every exception, so the connection is always released.
			conn.disconnect();
		}
	}

	private String buildUrl() throws UnsupportedEncodingException {
		double density = MangguoScreenCalc.getDensity(adapter.activity);
		DisplayMetrics metrics = adapter.activity.getResources().getDisplayMetrics();
		String androidId = Settings.Secure.getString(adapter.activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		// The argument order must match the placeholders in adUrlFormat one for one; the empty
		// strings fill slots that get no value. The 320 by 50 banner size is converted with the
		// screen density.
		return String.format(APIAdapter.adUrlFormat, encode(ration.key),
				MangguoScreenCalc.convertToScreenPixels(320, density), MangguoScreenCalc.convertToScreenPixels(50, density),
				"", "", encode(adapter.version), "", "", "", encode(Build.MANUFACTURER), encode(Build.MODEL),
				encode(Build.VERSION.RELEASE), metrics.widthPixels, metrics.heightPixels,
				encode(Locale.getDefault().getLanguage()), encode(APIAdapter.userAgent), "", "", "", density,
				encode(adapter.activity.getPackageName()), "", encode(androidId));
	}

	// 图片或文字横幅，点击打开 link_url
	private static String buildHtml(APIAd ad) {
		// An image takes priority, and the text is shown only when img is empty or null; every ad
		// value is HTML-escaped so quotes or angle brackets cannot break the markup.
		String content = TextUtils.isEmpty(ad.img)
				? "<span style=\"color:#000;font-size:16px\">" + TextUtils.htmlEncode(ad.text) + "</span>"
				: "<img src=\"" + TextUtils.htmlEncode(ad.img) + "\" style=\"width:100%;height:100%\"/>";
		return "<html><body style=\"margin:0;background:#fff\"><a href=\"" + TextUtils.htmlEncode(ad.link_url) + "\">"
				+ content + "</a></body></html>";
	}

	@Override
	public void run() {
		try {
			APIAdapter.parseAdJson(adapter, get(buildUrl()));
		} catch (IOException e) {
			L.w("AdsMOGO SDK", "API request Fail :" + e);
			// Failure is reported with no view, and nothing is posted to the UI thread.
			APIAdapter.deliverResult(adapter, false, null);
			return;
		}
		// If parsing left no ad, run ends here without reporting a result.
		if (adapter.adData != null) {
			// Set before the banner is built, so event reports made later carry this ad's id.
			adapter.sessionId = adapter.adData.id;
			final String html = buildHtml(adapter.adData);
			adapter.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					APIAdapter.createBannerView(adapter, html);
				}
			});
		}
	}
}
