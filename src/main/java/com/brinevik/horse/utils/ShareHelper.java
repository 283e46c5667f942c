/*
 * Connects Lua to the ShareSDKPluginHelper sharing plugin. initLua initializes the plugin and
 * installs the delegate on the UI thread; shareTo, share and authorize store a Lua callback handle
 * in one static slot and then start the plugin action. The delegate forwards "callback" events to
 * _callLua, which flattens platform, action, result and shared object into a string map and calls
 * Lua once before clearing the slot. init must supply the activity before initLua, and results are
 * dropped while the activity or callback is unset.
 */
package com.brinevik.horse.utils;

import android.app.Activity;

import com.ralrelio.sharesdkplugin.ShareSDKPluginHelper;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lib.Cocos2dxLuaJavaConvert;

public class ShareHelper {
	private static Activity mActivity = null;
	
	/**
	 * One slot for all requests: a new request overwrites it, so only the latest request's
	 * function is called.
	 */
	private static int mLuaCallback = 0;
	
	private static ShareSDKPluginHelper.ShareSDKPluginDelegate mDelegate = new ShareSDKPluginHelper.ShareSDKPluginDelegate() {
		
		@SuppressWarnings("unchecked")
		@Override
		public Object shareCallback(HashMap<Object, Object> params) {
			// Only "callback" actions are forwarded; the payload is read from the shareplatform,
			// shareaction, shareresult and shareobj keys.
			String action = (String) params.get("action");
			if(action.equals("callback")) {
				_callLua(
						(String)params.get("shareplatform"),
						(Integer)params.get("shareaction"),
						(String)params.get("shareresult"),
						(HashMap<String, Object>)params.get("shareobj")
						);
			}
			
			return null;
		}
	};
	private static void _callLua(String plat,int action,String status,HashMap<String, Object> dict){
		if(mActivity == null || mLuaCallback == 0){
			return;
		}
		
		// Fixed keys go in first, so a shareobj entry with the same name, such as "status",
		// overwrites them; values are converted like strings, JSON for collections and maps, and
		// toString otherwise.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("platform", plat);
		params.put("action", String.valueOf(action));
		params.put("status", status);
		if(dict != null) {
			Iterator<String> keyIter = dict.keySet().iterator();
			String key;
			Object value;
			while(keyIter.hasNext()) {
				key = keyIter.next();
				value = dict.get(key);
				if(value instanceof String) {
					params.put(key, (String)value);
				} else if (value instanceof Collection<?>) {
					try {
						params.put(key, Cocos2dxLuaJavaConvert.List2Json((Collection<?>) value));
					} catch (Exception e) {}
				} else if (value instanceof HashMap<?,?>) {
					try {
						params.put(key, Cocos2dxLuaJavaConvert.Map2Json((HashMap<?, ?>) value));
					} catch (Exception e1) {}
				} else {
					try {
						params.put(key, value.toString());
					} catch (Exception e2) {}
				}
			}
		}
		
		Cocos2dxLuaJavaBridge.callLuaFunctionWithMap(mLuaCallback, params, true);
		// Cleared after one call, so a later result without a new request is stopped by the check
		// at the top.
		mLuaCallback = 0;
	}
	
	public static void init(Activity activity) {
		mActivity = activity;
	}
	
	public static void initLua(final String appkey){
		// Plugin initialization and delegate setup are posted to the UI thread.
		mActivity.runOnUiThread(new Runnable() {	
			@Override
			public void run() {
				ShareSDKPluginHelper.init(mActivity, appkey);
				ShareSDKPluginHelper.setDelegate(mDelegate);
			}
		});
	}
	
	public static void stop() {
		ShareSDKPluginHelper.stop();
	}
	
	public static void shareTo(final HashMap<String, String> params, final String platform, int luaCallback){
		mLuaCallback = luaCallback;
		// Adds the platform to the caller's own map before passing it to the plugin.
		params.put("platform", platform);
		ShareSDKPluginHelper.shareTo(params);
	}
	
	public static void share(final boolean silent, final HashMap<String, String> params, final Vector<String> platforms, int luaCallback){
		mLuaCallback = luaCallback;
		ShareSDKPluginHelper.share(silent, params, platforms);
	}
	
	public static void authorize(final String platform, int luaCallback){
		mLuaCallback = luaCallback;
		ShareSDKPluginHelper.authorize(platform);
	}

}
