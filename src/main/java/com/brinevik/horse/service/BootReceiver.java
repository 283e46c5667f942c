/*
 * Turns package added and removed broadcasts into a call to the Lua global
 * BootReceiverCheckInstall, passing a map with oper set to install or uninstall and the package
 * name. Other actions are ignored.
 */
package com.brinevik.horse.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * 监听应用安装与卸载，通知 lua 的 BootReceiverCheckInstall
 */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String oper;
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            oper = "install";
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            oper = "uninstall";
        } else {
            return;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("oper", oper);
        // The data URI has the form package:name, so its scheme-specific part is the bare package
        // name.
        map.put("packagename", intent.getData().getSchemeSpecificPart());
        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithMap("BootReceiverCheckInstall", map);
    }
}
