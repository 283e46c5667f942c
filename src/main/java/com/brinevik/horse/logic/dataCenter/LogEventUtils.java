/*
 * Forwards analytics calls to two trackers: Umeng handles page views, remote config lookups and
 * keyed events, while Adjust gets its own event method. Both trackers receive the resume and pause
 * calls. init must run before anything else, since it stores the activity and starts both trackers
 * with keys read from app metadata.
 */
package com.brinevik.horse.logic.dataCenter;

import android.app.Activity;

import com.ralrelio.umengsdkplugin.AdjustDCHelper;
import com.ralrelio.umengsdkplugin.UmengDCHelper;

import java.util.HashMap;

import org.cocos2dx.utils.ATAppManager;

public class LogEventUtils {
    private static Activity mContext;

    public static void init(Activity context){
        mContext = context;
        UmengDCHelper.init(mContext,ATAppManager.getMetaValue("UMENG_APPKEY"),ATAppManager.getMetaValue("UMENG_CHANNEL"),false);
        // The token lookup reads mContext, so the assignment on the line above must come first.
        AdjustDCHelper.init(mContext,getAdjustAppToken(),"production");

    }
    public static void onResume(){
        UmengDCHelper.onResume();
        AdjustDCHelper.onResume();
    }
    public static void onPause(){
        UmengDCHelper.onPause();
        AdjustDCHelper.onPause();
    }

    public static void onPageEnd(final String pagename){
       UmengDCHelper.onPageEnd(pagename);
    }

    public static void onPageStart(final String pagename){
       UmengDCHelper.onPageStart(pagename);
    }

    public static String getConfigParams(final String key){
        return UmengDCHelper.getConfigParams(key);
    }

    public static void onEvent(final String eventId){
        UmengDCHelper.onEvent(eventId);
    }
    public static void onEvent(final String eventId, HashMap<String, String> datas){
        UmengDCHelper.onEvent(eventId,datas);
    }
    public static void onAdjustEvent(final String evenId){
        AdjustDCHelper.onEvent(evenId);
    }

    // Picks the Adjust app token by the package name of the running build
    private static String getAdjustAppToken(){

        // If reading the package name fails, the name stays empty and matches none of the
        // substrings below, so the first token is used.
        String pkgName = "";
        String appToken = "";
        try {
            pkgName = mContext.getApplication().getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The first test wins: a package containing both horse and gift gets the first token, one
        // containing only global gets the second, and any other name falls back to the first.
        appToken = (pkgName.indexOf("horse") > -1 || pkgName.indexOf("tyh") > -1) ?  "ADJUST_APP_TOKEN_A" :

                (pkgName.indexOf("gift") > -1 || pkgName.indexOf("global") > -1) ?  "ADJUST_APP_TOKEN_B" : "ADJUST_APP_TOKEN_A";
        return appToken;
    }
}
