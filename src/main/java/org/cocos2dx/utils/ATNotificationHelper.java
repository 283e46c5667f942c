/*
 * Schedules a local reminder as a one-shot alarm that broadcasts mAlarmAction to this app's own
 * package, carrying every param as an extra plus a marker and the icon id. setAlarmAction and
 * setIconID should run before addNotification.
 */
package org.cocos2dx.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

/*
 * 本地提醒：设置闹钟，到时由 AlarmReceiver 接收广播并弹出通知
 */
public class ATNotificationHelper {
	static int mIconID = 0;
	static String mAlarmAction = null;

	public static void setIconID(int iconID) {
		mIconID = iconID;
	}

	public static void setAlarmAction(String action) {
		mAlarmAction = action;
	}

	// params: alertTitle, alertBody, requestCode, timeInterval(秒) 及其他附加值
	public static void addNotification(HashMap<String, String> params) {
		Context context = ATAppManager.mContext;
		Intent intent = new Intent(mAlarmAction);
		intent.setPackage(context.getPackageName());
		for (String key : params.keySet()) {
			intent.putExtra(key, params.get(key));
		}
		intent.putExtra("AT_NOTIFICATION_SYMBOL", "ATNotificationHelper");
		intent.putExtra("AT_NOTIFICATION_ICON", String.valueOf(mIconID));

		// requestCode and timeInterval must be present and numeric, or valueOf throws before any
		// alarm is set.
		int requestCode = Integer.valueOf(params.get("requestCode"));
		// Reusing a requestCode matches the earlier PendingIntent, so FLAG_UPDATE_CURRENT swaps in
		// the new extras and set replaces the earlier alarm time.
		PendingIntent sender = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// For example, a timeInterval of 60 fires one minute from now; RTC_WAKEUP wakes the device
		// if it is asleep.
		long triggerAt = System.currentTimeMillis() + Long.valueOf(params.get("timeInterval")) * 1000;
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, triggerAt, sender);
	}
}
