package com.brinevik.horse.logic.push;

import android.content.Context;

/**
 * Only stores the context passed to init; nothing here reads it.
 */
public class BaiduPushHelper {
	private static Context mContext = null;

	public static void init(Context context) {
		mContext = context;
	}
}
