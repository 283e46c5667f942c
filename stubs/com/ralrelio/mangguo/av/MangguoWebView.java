/*
 * Stand-in for the Mangguo ad mediation core's web view: opens the link, and once the page has
 * loaded, calls onPageComplete of the adapter registered under "sendClickSingleton".
 */
package com.ralrelio.mangguo.av;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralrelio.mangguo.adp.MangguoAdapter;
import com.ralrelio.mangguo.controller.AdapterRegistry;

public class MangguoWebView extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String key = getIntent().getStringExtra("sendClickSingleton");
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                MangguoAdapter adapter = key == null ? null : AdapterRegistry.getAdapterMap().remove(key);
                if (adapter != null) {
                    adapter.onPageComplete();
                }
            }
        });
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("link"));
    }
}
