/*
 * Sets up the ad layer: init stores the activity and hands it to AdBaseHelper first, then
 * initialises each network helper in turn. Of the lifecycle calls, only resume and pause do
 * anything, and they reach AdMob alone.
 */
package com.brinevik.horse.logic.offerwall;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AdController {
    protected static Cocos2dxActivity mContext;

    public static void init(Cocos2dxActivity context){
        mContext = context;
        AdBaseHelper.init(mContext);
        BaiduAppXHelper.init();
        BaiduHelper.init();
        BaiduSSPHelper.init();
        GdtHelper.init();
        MangguoHelper.init();
        QhadHelper.init();
        AdMobHelper.init();
        InmobiHelper.init();
    }
    public static void onCreate(){
    }
    public static void onResume(){
        AdMobHelper.onResume();
    }

    public static void onPause(){AdMobHelper.onPause();}
    public static void onStart(){}
    public static void onStop(){}
    public static void onBackPressed(){}
    public static void onDestory(){}

}
