package org.cocos2dx.utils;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Only keeps the activity passed to init in a package-visible static field.
 */
public class AdWebViewHelper {
	static Cocos2dxActivity mContext = null;

	public static void init(Cocos2dxActivity context) {
		mContext = context;
	}
}
