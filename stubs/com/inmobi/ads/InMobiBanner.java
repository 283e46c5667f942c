/*
 * Stand-in for the InMobi ad SDK's banner: each load answers at once on the main thread with a
 * plain placeholder ad (a tap on it leaves the application), or fails as InMobiSdk was told.
 */
package com.inmobi.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.inmobi.sdk.InMobiSdk;

import java.util.Map;

public class InMobiBanner extends FrameLayout {
    public interface BannerAdListener {
        void onAdLoadSucceeded(InMobiBanner banner);

        void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status);

        void onAdDisplayed(InMobiBanner banner);

        void onAdDismissed(InMobiBanner banner);

        void onAdInteraction(InMobiBanner banner, Map<Object, Object> params);

        void onUserLeftApplication(InMobiBanner banner);

        void onAdRewardActionCompleted(InMobiBanner banner, Map<Object, Object> params);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BannerAdListener listener;

    /**
     * The placement id is ignored by this stub. The real banner uses it to choose which ads to
     * request.
     */
    public InMobiBanner(Activity activity, long placementId) {
        super(activity);
    }

    public void setListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * This does nothing in the stub, so a banner never reloads by itself, unlike the real SDK,
     * which refreshes the ad at this interval.
     */
    public void setRefreshInterval(int seconds) {
    }

    public void load() {
        final String failure = InMobiSdk.getLoadFailure();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (failure != null) {
                    listener.onAdLoadFailed(InMobiBanner.this, new InMobiAdRequestStatus(failure));
                    return;
                }
                if (getChildCount() == 0) {
                    TextView ad = new TextView(getContext());
                    ad.setText("AD");
                    ad.setTextColor(Color.WHITE);
                    ad.setBackgroundColor(Color.rgb(200, 60, 40));
                    ad.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onUserLeftApplication(InMobiBanner.this);
                        }
                    });
                    addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                }
                listener.onAdLoadSucceeded(InMobiBanner.this);
            }
        });
    }
}
