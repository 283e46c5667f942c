/*
 * Reads installed package data from PackageManager and hands it back as plain strings: recently
 * installed user apps, one app's label and version data, and an app icon rendered into a PNG file.
 * The two per-package methods catch their lookup failures and answer with an empty map or false
 * instead of throwing.
 */
package com.brinevik.horse.logic.offerwall.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * 已安装应用的信息与图标
 */
public class AppInfoUtils {

	/**
	 * 最近 withinMs 毫秒内首次安装的用户应用：包名 -> 应用名
	 */
	public static HashMap<String, String> getInstalledApps(Context context, long withinMs) {
		HashMap<String, String> apps = new HashMap<String, String>();
		PackageManager pm = context.getPackageManager();
		long since = System.currentTimeMillis() - withinMs;
		for (PackageInfo info : pm.getInstalledPackages(0)) {
			// Apps flagged FLAG_SYSTEM are skipped, including system apps that were updated by the
			// user.
			if (info.applicationInfo == null || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				continue;
			}
			// For example, withinMs of 86400000 keeps apps first installed within the last day;
			// withinMs of 0 keeps only those installed at or after now.
			if (info.firstInstallTime >= since) {
				apps.put(info.packageName, String.valueOf(pm.getApplicationLabel(info.applicationInfo)));
			}
		}
		return apps;
	}

	/**
	 * 把应用图标按 width x height 保存为PNG文件 desPath，失败返回false
	 */
	public static boolean saveAppIconToFile(Context context, String packageName, String desPath, int width, int height) {
		try {
			PackageManager pm = context.getPackageManager();
			Drawable icon = pm.getApplicationInfo(packageName, 0).loadIcon(pm);
			// The icon is stretched to exactly width by height, so its aspect ratio is not kept; a
			// zero or negative size throws and ends in false.
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			icon.setBounds(0, 0, width, height);
			icon.draw(canvas);
			FileOutputStream fos = new FileOutputStream(desPath);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			} finally {
				// Closed even when compress throws, before the exception reaches the catch below.
				fos.close();
			}
			bitmap.recycle();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 应用名、版本与安装时间，未安装时返回空表
	 */
	public static HashMap<String, String> getAppInfos(Context context, String packageName) {
		HashMap<String, String> infos = new HashMap<String, String>();
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageInfo(packageName, 0);
			infos.put("appName", String.valueOf(pm.getApplicationLabel(info.applicationInfo)));
			// versionName can be null, and is then stored as a null value.
			infos.put("versionName", info.versionName);
			infos.put("versionCode", String.valueOf(info.versionCode));
			infos.put("firstInstallTime", String.valueOf(info.firstInstallTime));
			infos.put("lastUpdateTime", String.valueOf(info.lastUpdateTime));
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Empty when the package is not installed, so callers can test isEmpty.
		return infos;
	}
}
