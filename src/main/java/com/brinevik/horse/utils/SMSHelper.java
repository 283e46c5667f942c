/*
 * Bridges Lua scripts to the SMSSDKPluginHelper SMS verification plugin. Each request method takes
 * a Lua function handle, retains it into one shared static slot and then starts the plugin call.
 * The plugin answers through the shared delegate, which turns the callback parameters into a
 * string map, encodes it as JSON and hands it to the stored Lua function on the GL thread,
 * releasing the function afterwards. The activity from init is used both for plugin initialization
 * and for GL-thread dispatch; while it is null, results are never delivered to Lua.
 */
package com.brinevik.horse.utils;

import com.ralrelio.smssdkplugin.SMSSDKPluginHelper;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lib.Cocos2dxLuaJavaConvert;
import org.cocos2dx.utils.LuaJavaConvert;

public class SMSHelper{
	private static String TAG = "SMSHelper";
	
	private static Cocos2dxActivity mActivity = null;
	/**
	 * Handle of the retained Lua function for the pending request, 0 meaning none; all request
	 * methods share this one slot, so only the latest request's function is called.
	 */
	private static int mLuaListener = 0;
	private static SMSSDKPluginHelper.SMSSDKPluginDelegate mDelegate = new SMSSDKPluginHelper.SMSSDKPluginDelegate() {

		@Override
		public Object smssdkCallback(HashMap<Object, Object> params) {
			// Only "callback" actions reach Lua; any other action returns null and leaves the
			// listener in place.
			String action = (String)params.get("action");
			if(action.equals("callback")) {
				HashMap<String, String> datas = new HashMap<String, String>();
				Iterator<Object> keyIter = params.keySet().iterator();
				String key;
				Object value;
				while(keyIter.hasNext()) {
					// Keys are cast to String, and each value becomes a string: strings as they
					// are, collections and hash maps as JSON, anything else through toString; a
					// conversion that throws drops just that key.
					key = (String) keyIter.next();
					value = params.get(key);
					if(value instanceof String) {
						datas.put(key, (String)value);
					} else if (value instanceof Collection<?>) {
						try {
							datas.put(key, Cocos2dxLuaJavaConvert.List2Json((Collection<?>) value));
						} catch (Exception e) {}
					} else if (value instanceof HashMap<?,?>) {
						try {
							datas.put(key, Cocos2dxLuaJavaConvert.Map2Json((HashMap<?, ?>) value));
						} catch (Exception e1) {}
					} else {
						try {
							datas.put(key, value.toString());
						} catch (Exception e2) {}
					}
				}
				// cleanup is true, so the listener is released after this one call and each
				// request gets at most one answer.
				excuteLuaListener(LuaJavaConvert.Map2Json(datas), true);	
			}

			return null;
		}
	};
	
	/**
	 * Does nothing when no listener is stored or init was not called, so the event is dropped;
	 * mLuaListener is read when the runnable runs, not when it is posted.
	 */
	private static void excuteLuaListener(final String event, final boolean cleanup) {
		if(mLuaListener != 0 && mActivity != null) {
			// Lua functions are called on the GL thread, so the call is posted there rather than
			// run on the plugin's thread.
			mActivity.runOnGLThread(new Runnable() {
				
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mLuaListener, event);
					if(cleanup) {
						Cocos2dxLuaJavaBridge.releaseLuaFunction(mLuaListener);
						mLuaListener = 0;
					}
				}
			});
		}
	}
	
	public static void init(Cocos2dxActivity activity) {
		mActivity = activity;
	}
	
	/**
	 * Installs the delegate and then initializes the plugin with the activity and the key and
	 * secret.
	 */
	public static void initInLua(final String key, final String secret) {
		SMSSDKPluginHelper.setDelegate(mDelegate);
		SMSSDKPluginHelper.init(mActivity, key, secret);
	}
	
	/**
	 * Initializes the plugin with the activity alone, installs the delegate, and passes the key
	 * and secret when registering the event handler.
	 */
	public static void registerEventHandler(final String key, final String secret) {
		SMSSDKPluginHelper.init(mActivity);
		SMSSDKPluginHelper.setDelegate(mDelegate);
		SMSSDKPluginHelper.registerEventHandler(key, secret);
	}
	
	public static void unregisterEventHandler() {
		SMSSDKPluginHelper.unregisterEventHandler();
	}

	/**
	 * Listener swap: with 5 stored and callback 7, handle 5 is released, 7 is retained and stored;
	 * with 7 passed again, nothing is retained twice. The other request methods repeat this swap.
	 */
	public static void showRegister(final String product, final String modelTheme, int callback) {
		if(mLuaListener != 0 && mLuaListener != callback){
			Cocos2dxLuaJavaBridge.releaseLuaFunction(mLuaListener);
		}
		if(mLuaListener != callback){
			Cocos2dxLuaJavaBridge.retainLuaFunction(callback);
		}
		mLuaListener = callback;
		SMSSDKPluginHelper.setDelegate(mDelegate);
		SMSSDKPluginHelper.showRegister(product, modelTheme);
	}
	
	/**
	 * Same listener swap as showRegister; the country list arrives later through the delegate.
	 */
	public static void getCountriesList(int callback) {
		if(mLuaListener != 0 && mLuaListener != callback){
			Cocos2dxLuaJavaBridge.releaseLuaFunction(mLuaListener);
		}
		if(mLuaListener != callback){
			Cocos2dxLuaJavaBridge.retainLuaFunction(callback);
		}
		mLuaListener = callback;
		SMSSDKPluginHelper.getCountriesList();
	}
	
	/**
	 * Same listener swap; the plugin's answer arrives later through the delegate.
	 */
	public static void getVerificationCode(String regionCode, String phone, int callback) {
		if(mLuaListener != 0 && mLuaListener != callback){
			Cocos2dxLuaJavaBridge.releaseLuaFunction(mLuaListener);
		}
		if(mLuaListener != callback){
			Cocos2dxLuaJavaBridge.retainLuaFunction(callback);
		}
		mLuaListener = callback;
		SMSSDKPluginHelper.getVerificationCode(regionCode, phone);
	}
	
	public static void getVoiceVerifyCode(String regionCode, String phone, int callback) {
		if(mLuaListener != 0 && mLuaListener != callback){
			Cocos2dxLuaJavaBridge.releaseLuaFunction(mLuaListener);
		}
		if(mLuaListener != callback){
			Cocos2dxLuaJavaBridge.retainLuaFunction(callback);
		}
		mLuaListener = callback;
		SMSSDKPluginHelper.getVoiceVerifyCode(regionCode, phone);
	}
	
	public static void submitVerificationCode(String regionCode, String phone, String code, int callback) {
		if(mLuaListener != 0 && mLuaListener != callback){
			Cocos2dxLuaJavaBridge.releaseLuaFunction(mLuaListener);
		}
		if(mLuaListener != callback){
			Cocos2dxLuaJavaBridge.retainLuaFunction(callback);
		}
		mLuaListener = callback;
		SMSSDKPluginHelper.submitVerificationCode(regionCode, phone, code);
	}
	
	/**
	 * Returns synchronously from the plugin and does not touch the Lua listener.
	 */
	public static String getCurrentCountry() {
		return SMSSDKPluginHelper.getCurrentCountry();
	}
}
