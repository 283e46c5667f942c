package com.brinevik.horse.logic.offerwall;

/**
 * Only an empty static init, so calling it does nothing.
 */
public class BaiduHelper extends AdBaseHelper {
    public static void init() {
    }
}
