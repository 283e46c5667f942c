/*
 * Shows a web page under a 48dp navigation bar built in code, with a back arrow on the left and a
 * title that is filled in from each page once it finishes loading. The URL and both colors come
 * from intent extras. Back first walks the WebView history and only finishes the activity when
 * there is no history left.
 */
package com.brinevik.horse;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 网页界面：顶部为 navColor 的导航栏（返回与标题，标题色为 titleColor），下方为网页
 */
public class CreditActivity extends Activity {
    protected WebView mWebView;
    protected TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        // Both color extras must be present and in a form Color.parseColor accepts, such as
        // #RRGGBB, or onCreate throws before any view exists.
        int navColor = Color.parseColor(getIntent().getStringExtra("navColor"));
        int titleColor = Color.parseColor(getIntent().getStringExtra("titleColor"));
        // 48dp converted to pixels: at density 2.0 this is 96px, so the back arrow below gets 32px
        // of padding on each side.
        int barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(navColor);
        bar.setGravity(Gravity.CENTER_VERTICAL);

        TextView back = new TextView(this);
        back.setText("<");
        back.setTextColor(titleColor);
        back.setTextSize(22);
        back.setPadding(barHeight / 3, 0, barHeight / 3, 0);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        bar.addView(back, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mTitle = new TextView(this);
        mTitle.setTextColor(titleColor);
        mTitle.setTextSize(18);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setSingleLine(true);
        // Zero width with weight 1 gives the title all the bar space right of the arrow, so it
        // centers in that space rather than in the whole bar.
        bar.addView(mTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));

        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                view.loadUrl(link);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String link) {
                // Runs after every load, including back navigation, so the title always follows
                // the page shown.
                mTitle.setText(view.getTitle());
            }
        });
        // Zero height with weight 1 makes the page fill all height below the bar.
        root.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        setContentView(root);
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }
}
