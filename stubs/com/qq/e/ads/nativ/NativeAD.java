/*
 * Stand-in for the Tencent GDT ad SDK's native ads: each load answers at once on the main thread
 * with placeholder content (title "AD", no icon).
 */
package com.qq.e.ads.nativ;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NativeAD {
    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> list);

        void onNoAD(int code);

        void onADStatusChanged(NativeADDataRef ad);

        void onADError(NativeADDataRef ad, int error);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final NativeAdListener listener;

    public NativeAD(Activity activity, String appId, String posId, NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAD(final int count) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<NativeADDataRef> list = new ArrayList<NativeADDataRef>();
                for (int i = 0; i < count; i++) {
                    list.add(new NativeADDataRef() {
                        public String getIconUrl() {
                            return "";
                        }

                        public String getTitle() {
                            return "AD";
                        }

                        public String getDesc() {
                            return "placeholder ad";
                        }

                        // Empty here, as is onClicked below, so no impression is counted and a
                        // click opens nothing, unlike the GDT SDK, which reports both and opens
                        // the ad's landing page.
                        public void onExposured(View view) {
                        }

                        public void onClicked(View view) {
                        }
                    });
                }
                listener.onADLoaded(list);
            }
        });
    }
}
