package org.cocos2dx.utils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Turns a string map into JSON object text, such as {"a":"1"}, with keys in the map's iteration
 * order.
 */
public class LuaJavaConvert {
	public static String Map2Json(HashMap<String, String> map) {
		return new JSONObject(map).toString();
	}
}
