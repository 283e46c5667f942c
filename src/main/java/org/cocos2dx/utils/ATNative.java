/*
 * Holds the icon given to setAppIcon in a package-visible static field.
 */
package org.cocos2dx.utils;

import android.graphics.drawable.Drawable;

public class ATNative {
	static Drawable mAppIcon = null;

	public static void setAppIcon(Drawable icon) {
		mAppIcon = icon;
	}
}
