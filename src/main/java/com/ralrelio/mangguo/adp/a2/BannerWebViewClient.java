/*
 * Reports success to APIAdapter the first time the banner page finishes loading, and sends every
 * link tap to openLink instead of navigating inside the banner.
 */
package com.ralrelio.mangguo.adp.a2;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 横幅加载完成时通知一次结果；点击的链接交给 openLink
 */
class BannerWebViewClient extends WebViewClient {
	private final APIAdapter adapter;
	private boolean delivered = false;

	BannerWebViewClient(APIAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// onPageFinished can fire more than once, so this flag limits deliverResult to one call
		// per client.
		if (!delivered) {
			delivered = true;
			APIAdapter.deliverResult(adapter, true, view);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		APIAdapter.openLink(adapter, view.getContext(), url);
		return true;
	}
}
