/*
 * Only keeps the activity passed to init in a static field; nothing here reads it.
 */
package com.brinevik.horse.service;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ServiceManage {
    private static Cocos2dxActivity mContext;

    public static void init(Cocos2dxActivity context) {
        mContext = context;
    }
}
