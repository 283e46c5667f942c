/*
 * Stand-in for the Tencent GDT ad SDK: one native ad's content.
 */
package com.qq.e.ads.nativ;

import android.view.View;

public interface NativeADDataRef {
    String getIconUrl();

    String getTitle();

    String getDesc();

    void onExposured(View view);

    void onClicked(View view);
}
