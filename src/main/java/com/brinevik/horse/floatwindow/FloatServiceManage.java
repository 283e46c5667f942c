/*
 * Starts or stops FloatService with an explicit intent on the given context.
 */
package com.brinevik.horse.floatwindow;

import android.content.Context;
import android.content.Intent;

public class FloatServiceManage {
	public static void startTimeService(Context context) {
		context.startService(new Intent(context, FloatService.class));
	}

	public static void stopTimeService(Context context) {
		context.stopService(new Intent(context, FloatService.class));
	}
}
