/*
 * Stand-in for the Tencent GDT ad SDK's banner: no ad server here. Each load answers at once on
 * the main thread with a plain placeholder ad (a coloured bar with the word AD; a tap on it is a
 * click), or with onNoAD when a test has called setNoAD.
 */
package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BannerView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private static int sNoADCode = 0;
    private BannerADListener listener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
    }

    /** Makes later loads answer onNoAD(code); 0 gives ads again. */
    public static void setNoAD(int code) {
        sNoADCode = code;
    }

    public void setRefresh(int seconds) {
    }

    public void setADListener(BannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        final int noAD = sNoADCode;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (noAD != 0) {
                    listener.onNoAD(noAD);
                    return;
                }
                if (getChildCount() == 0) {
                    TextView ad = new TextView(getContext());
                    ad.setText("AD");
                    ad.setGravity(Gravity.CENTER);
                    ad.setTextColor(Color.WHITE);
                    ad.setBackgroundColor(Color.rgb(30, 90, 200));
                    ad.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onADClicked();
                        }
                    });
                    addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, 100));
                }
                listener.onADReceiv();
                listener.onADExposure();
            }
        });
    }
}
