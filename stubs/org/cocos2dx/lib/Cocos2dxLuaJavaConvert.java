/*
 * Stand-in for the Cocos2d-x Lua/Java value converter: lists and maps as JSON text.
 */
package org.cocos2dx.lib;

import java.util.Collection;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Cocos2dxLuaJavaConvert {
    public static String List2Json(Collection<?> list) {
        return new JSONArray(list).toString();
    }

    public static String Map2Json(HashMap<?, ?> map) {
        return new JSONObject(map).toString();
    }
}
