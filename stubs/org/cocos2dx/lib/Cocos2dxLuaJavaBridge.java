/*
 * Stand-in for the Cocos2d-x Lua VM bridge. No Lua runs here: each call, with its function handle
 * or global name and its payload, is written to the log under the tag "Lua", where tests and the
 * launcher read what Lua received.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.HashMap;

import org.json.JSONObject;

public class Cocos2dxLuaJavaBridge {
    public static final String TAG = "Lua";

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i(TAG, "function " + luaFunctionId + " " + value);
        return 0;
    }

    public static int callLuaFunctionWithMap(int luaFunctionId, HashMap<String, String> map, boolean release) {
        Log.i(TAG, "function " + luaFunctionId + " " + new JSONObject(map));
        if (release) {
            releaseLuaFunction(luaFunctionId);
        }
        return 0;
    }

    public static int callLuaGlobalFunctionWithMap(String luaFunctionName, HashMap<String, String> map) {
        Log.i(TAG, "global " + luaFunctionName + " " + new JSONObject(map));
        return 0;
    }

    public static int retainLuaFunction(int luaFunctionId) {
        Log.i(TAG, "retain " + luaFunctionId);
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        Log.i(TAG, "release " + luaFunctionId);
        return 0;
    }
}
