package com.brinevik.horse.apptrial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.brinevik.horse.logic.offerwall.tools.AppInfoUtils;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.utils.LuaJavaConvert;

public class AppTrialHelper
{
	protected static Cocos2dxActivity mContext;

	private static int mOnAppLifeCycle = 0;

	private static boolean isHomeKeyListening = false;
	public static void init(Cocos2dxActivity context) {
		mContext = context;
	}

	public static void callLua(final int callback, final HashMap<String, String> params)
	{
		mContext.runOnGLThread(new Runnable() {
			@Override
			public void run()
			{
				if (callback != 0) {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
							callback,
							LuaJavaConvert.Map2Json(params)
					);
				}
			}
		});
	}

	public static void getAllAppsInstalledOnUserDevice(final int callback)
	{
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				HashMap<String, String> apps = AppInfoUtils.getInstalledApps(AppTrialHelper.mContext, 24 * 60 * 60 * 1000);

				callLua(callback,apps);
			}
		});
	}

	public static void getAllAppsInstalledOnUserDevice(final int callback, final int time)
	{
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				HashMap<String, String> apps = AppInfoUtils.getInstalledApps(AppTrialHelper.mContext, time);

				callLua(callback, apps);
			}
		});
	}

	public static void getAppInfoAndSaveIcon(final String packageName, final String desPath, final String picName, final int width, final int height, final int callback)
	{
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				String status = "error";
				HashMap<String, String> params = new HashMap<String, String>();

				boolean isSucceeded = AppInfoUtils.saveAppIconToFile(mContext, packageName, desPath, width, height);

				if (isSucceeded)
				{
					status = "success";
				}

				HashMap<String, String> info = AppInfoUtils.getAppInfos(mContext, packageName);

				if (!info.isEmpty())
				{
					params.put("appName",info.containsKey("appName") ? info.get("appName") : "");
					params.put("verName", info.containsKey("versionName") ? info.get("versionName") : "");
					params.put("verCode", info.containsKey("versionCode") ? info.get("versionCode") : "");
					params.put("lastUpdateTime", info.containsKey("lastUpdateTime") ? info.get("lastUpdateTime") : "");
					params.put("firstInstallTime", info.containsKey("firstInstallTime") ? info.get("firstInstallTime") : "");

				}
				params.put("package", packageName);
				params.put("status", status);
				params.put("iconPath", desPath);
				params.put("iconName", picName);

				callLua(callback, params);
			}
		});

	}

	public static void initLuaAppLifeCycle(final int callback)
	{
		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mOnAppLifeCycle = callback;
			}
		});
	}

	public static void onResume()
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("action", "onResume");

		callLua(mOnAppLifeCycle,params);
	}

	public static void onPause()
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("action", "onPause");

		callLua(mOnAppLifeCycle,params);
	}

	public static void listenHomeKeyPress()
	{
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				if (!isHomeKeyListening) {

					BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
						String SYSTEM_REASON = "reason";
						String SYSTEM_HOME_KEY = "homekey";//home key
						@Override
						public void onReceive(Context context, Intent intent) {
							String action = intent.getAction();
							if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
								String reason = intent.getStringExtra(SYSTEM_REASON);
								if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
									onPause();
								}
							}
						}
					};
					mContext.getApplicationContext().registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
					isHomeKeyListening = true;
				}
			}
		});
	}
}
