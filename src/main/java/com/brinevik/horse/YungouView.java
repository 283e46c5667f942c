/*
 * Lays one WebView over the current activity's content with a bottom margin left free, and removes
 * it again, posting all view changes to the UI thread. The view and its activity live in static
 * fields, so only one overlay exists at a time. onBackClick lets the caller's back handling step
 * back inside the page first.
 */
package com.brinevik.horse;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * 覆盖在游戏界面上的网页，底部留出 bottomMargin
 */
public class YungouView {
    private static Activity mActivity;
    private static WebView mWebView;

    public static void showYungouView(final Activity activity, final String url, final int bottomMargin) {
        mActivity = activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the first call creates the view, so a later call keeps the old bottomMargin
                // and just loads the new URL.
                if (mWebView == null) {
                    mWebView = new WebView(activity);
                    mWebView.getSettings().setJavaScriptEnabled(true);
                    mWebView.setWebViewClient(new WebViewClient());
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    params.bottomMargin = bottomMargin;
                    activity.addContentView(mWebView, params);
                }
                mWebView.loadUrl(url);
            }
        });
    }

    public static void removeYunGouView() {
        // A remove before any show does nothing.
        if (mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    ((ViewGroup) mWebView.getParent()).removeView(mWebView);
                    mWebView.destroy();
                    // Cleared so the next show builds a new view.
                    mWebView = null;
                }
            }
        });
    }

    // 返回键：网页能后退则后退并返回true
    public static boolean onBackClick() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }
}
