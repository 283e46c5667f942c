/*
 * Keeps a trial-play countdown shown in a small overlay text window, and answers which app is in
 * the foreground from usage statistics of the last five minutes. All state is static: init must
 * run first, since the switch check and isTargetApp read the stored activity. The seconds left are
 * kept even while no window exists, so a window created later starts with the current value.
 */
package com.brinevik.horse.floatwindow;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 试玩计时悬浮窗：显示剩余秒数
 */
public class FloatWindowManage {
	private static Cocos2dxActivity mContext;

	/** 为 false 时 FloatService 下次检测会停止前台通知 */
	public static boolean notificationValue = false;

	/**
	 * Empty means no target app is set, and isTargetApp then returns false.
	 */
	private static String mQuickTaskPackage = "";
	private static TextView mFloatView;
	private static int mSecondsLeft = 0;

	public static void init(Cocos2dxActivity context) {
		mContext = context;
	}

	/** 与 QuickTaskService 写入的方式相同读取悬浮窗开关 */
	public static boolean isFloaWindowSwitchOpen() {
		SharedPreferences settings = mContext.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
		String params = settings.getString("FloatWindow_Switcher", "");
		// Nothing stored yet reads as off.
		if (params.equals("")) {
			return false;
		}
		try {
			// A missing key or unparseable JSON throws JSONException and counts as off;
			// Boolean.valueOf is true only for "true", ignoring case.
			return Boolean.valueOf(new JSONObject(params).getString("FloatWindowSwitcher"));
		} catch (JSONException e) {
			return false;
		}
	}

	public static String getQuickTaskPackage() {
		return mQuickTaskPackage;
	}

	public static void setQuickTaskPackage(String packageName) {
		// Null is stored as empty, so getQuickTaskPackage never returns null.
		mQuickTaskPackage = packageName == null ? "" : packageName;
	}

	/** 最近5分钟使用记录中最后使用的应用 */
	private static String getTopPackage(Context context) {
		UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
		long time = System.currentTimeMillis();
		// 300000 ms is five minutes before now.
		List<UsageStats> stats = manager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 300000L, time);
		UsageStats top = null;
		if (stats != null) {
			for (UsageStats usageStats : stats) {
				// With >=, the later entry in the list wins a tie on last-used time.
				if (top == null || usageStats.getLastTimeUsed() >= top.getLastTimeUsed()) {
					top = usageStats;
				}
			}
		}
		// Null when no usage entries came back, so every caller's comparison then fails.
		return top == null ? null : top.getPackageName();
	}

	public static boolean isTargetApp(String packageName) {
		// Null or empty names never match, even when no top app is found.
		return packageName != null && !packageName.equals("") && packageName.equals(getTopPackage(mContext));
	}

	public static boolean isCurrentAppTop(Context context) {
		return context.getPackageName().equals(getTopPackage(context));
	}

	/** 前台是否为桌面 */
	public static boolean isHome(Context context) {
		String top = getTopPackage(context);
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		// Any installed launcher counts, not only the default one; a null top package matches
		// none.
		for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
			if (info.activityInfo.packageName.equals(top)) {
				return true;
			}
		}
		return false;
	}

	public static void createFloatWindow(Context context) {
		// A second create is ignored, so at most one overlay is added.
		if (mFloatView != null) {
			return;
		}
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mFloatView = new TextView(context);
		mFloatView.setBackgroundColor(Color.rgb(69, 176, 153));
		mFloatView.setTextColor(Color.WHITE);
		mFloatView.setGravity(Gravity.CENTER);
		mFloatView.setPadding(16, 8, 16, 8);
		// Starts with the last value stored by updateFloatWindowTime.
		mFloatView.setText(String.valueOf(mSecondsLeft));
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = WindowManager.LayoutParams.TYPE_TOAST;
		// Not focusable or touchable, so input goes to the app beneath the overlay.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		params.format = PixelFormat.RGBA_8888;
		params.gravity = Gravity.TOP | Gravity.RIGHT;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowManager.addView(mFloatView, params);
	}

	public static boolean isWindowShowing() {
		return mFloatView != null;
	}

	public static void updateFloatWindowTime(int secondsLeft) {
		// Stored first so the value survives until a window exists.
		mSecondsLeft = secondsLeft;
		if (mFloatView != null) {
			mFloatView.setText(String.valueOf(secondsLeft));
		}
	}

	public static void updateFloatWindow(Context context) {
		// Redraws the window with the stored seconds.
		updateFloatWindowTime(mSecondsLeft);
	}

	public static void removeFloatWindow(Context context) {
		if (mFloatView != null) {
			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			windowManager.removeView(mFloatView);
			// Cleared so a later create adds a fresh view.
			mFloatView = null;
		}
	}
}
