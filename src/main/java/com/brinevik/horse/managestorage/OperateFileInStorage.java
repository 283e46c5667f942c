/*
 * Only keeps the activity passed to init in a static field; nothing here reads it.
 */
package com.brinevik.horse.managestorage;

import org.cocos2dx.lib.Cocos2dxActivity;

public class OperateFileInStorage {
	private static Cocos2dxActivity mActivity = null;

	public static void init(Cocos2dxActivity activity) {
		mActivity = activity;
	}
}
