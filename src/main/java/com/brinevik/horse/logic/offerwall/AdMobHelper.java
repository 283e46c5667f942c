package com.brinevik.horse.logic.offerwall;

/**
 * Only empty static hooks; init, onResume and onPause do nothing.
 */
public class AdMobHelper extends AdBaseHelper {
    public static void init() {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }
}
