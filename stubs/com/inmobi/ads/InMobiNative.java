/*
 * Stand-in for the InMobi ad SDK's native ads: each load answers at once on the main thread with
 * placeholder content as JSON (title, description, cta, landingURL, icon), or with the content a
 * test gave through setAdContent, or fails as InMobiSdk was told.
 */
package com.inmobi.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.inmobi.sdk.InMobiSdk;

import java.util.Map;

public class InMobiNative {
    public interface NativeAdListener {
        void onAdLoadSucceeded(InMobiNative ad);

        void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status);

        void onAdDismissed(InMobiNative ad);

        void onAdDisplayed(InMobiNative ad);

        void onUserLeftApplication(InMobiNative ad);
    }

    private static final String PLACEHOLDER = "{\"title\":\"AD\",\"description\":\"placeholder ad\",\"cta\":\"Open\","
            + "\"landingURL\":\"\",\"icon\":{\"url\":\"\"}}";
    private static String sAdContent = PLACEHOLDER;

    private final long placementId;
    private final NativeAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public InMobiNative(long placementId, NativeAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /** The content later loads answer with; null gives the placeholder again. */
    public static void setAdContent(String json) {
        sAdContent = json == null ? PLACEHOLDER : json;
    }

    public static void bind(View view, InMobiNative ad) {
    }

    public void load() {
        final String failure = InMobiSdk.getLoadFailure();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (failure != null) {
                    listener.onAdLoadFailed(InMobiNative.this, new InMobiAdRequestStatus(failure));
                } else {
                    listener.onAdLoadSucceeded(InMobiNative.this);
                }
            }
        });
    }

    public Object getAdContent() {
        return sAdContent;
    }

    public void reportAdClickAndOpenLandingPage(Map<String, String> params) {
        Log.i("InMobi", "click " + placementId);
        listener.onUserLeftApplication(this);
    }
}
