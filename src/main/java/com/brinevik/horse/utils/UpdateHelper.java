/*
 * Only keeps the activity passed to init in a static field; nothing here reads it.
 */
package com.brinevik.horse.utils;

import org.cocos2dx.lib.Cocos2dxActivity;

public class UpdateHelper {
	private static Cocos2dxActivity mActivity = null;

	public static void init(Cocos2dxActivity activity) {
		mActivity = activity;
	}
}
