/*
 * Stand-in for the 360 ad SDK: no ad server here. showBanner fills the container with a plain
 * placeholder ad (a tap on it is a click) and answers at once on the main thread that the ad came
 * and was rendered.
 */
package com.qhad.ads.sdk.adcore;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qhad.ads.sdk.interfaces.IQhAdEventListener;
import com.qhad.ads.sdk.interfaces.IQhBannerAd;

public class Qhad {
    public static IQhBannerAd showBanner(ViewGroup container, Activity activity, String adSpaceId, boolean debug) {
        final TextView ad = new TextView(activity);
        ad.setText("AD");
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.rgb(40, 150, 60));
        container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        return new IQhBannerAd() {
            @Override
            public void setAdEventListener(final IQhAdEventListener listener) {
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdviewClicked();
                    }
                });
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdviewGotAdSucceed();
                        listener.onAdviewRendered();
                    }
                });
            }
        };
    }
}
