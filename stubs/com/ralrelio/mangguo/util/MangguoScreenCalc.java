/*
 * Stand-in for the Mangguo ad mediation core: screen density and dp to pixels.
 */
package com.ralrelio.mangguo.util;

import android.app.Activity;

public class MangguoScreenCalc {
    public static double getDensity(Activity activity) {
        return activity.getResources().getDisplayMetrics().density;
    }

    public static int convertToScreenPixels(int dp, double density) {
        return (int) (dp * density);
    }
}
