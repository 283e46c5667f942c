/*
 * Shared base for the ad network helpers: it holds the game activity and screen metrics, positions
 * ad views at the bottom of the content area, and turns ad lifecycle events into JSON messages for
 * Lua callbacks. Each event wrapper fixes an operation and an ad type and passes through
 * onAdGotNotify, which moves to the GL thread before calling the Lua function registered with
 * initInLua. View moves are posted to the UI thread. Hiding works by pushing a view's bottom
 * margin down by the full screen height rather than removing it. init must run before any other
 * method, since nearly all of them dereference mContext or mMetrics.
 */
package com.brinevik.horse.logic.offerwall;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.utils.LuaJavaConvert;

public class AdBaseHelper {
    /**
     * Static and shared by every subclass, so the last init call applies to all helpers.
     */
    protected static Cocos2dxActivity mContext;
    /**
     * Filled once in init; heightPixels is the offset used to push views off screen.
     */
    protected static DisplayMetrics mMetrics;
    /**
     * Lua function handle; 0 means no callback is registered and events are dropped.
     */
    protected static int mOnGotNotify = 0;
    /**
     * Set by showBanner and cleared only when hideBanner receives a non-null view.
     */
    protected static boolean mbIsBannerShow = false;
    protected static int mLuaAppTrialCallback = 0;

    public static void init(Cocos2dxActivity context){
        mContext = context;
        mMetrics = new DisplayMetrics();
        // Metrics are sampled once here, so later changes to the display size are not reflected.
        mContext.getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
    }

    public static void initInLua(int onGotNotify) {
        mOnGotNotify = onGotNotify;
    }

    /**
     * Only flips the flag; placing the view is left to the caller, as GdtHelper.showBanner does
     * before calling this.
     */
    public static void showBanner(){mbIsBannerShow = true;}

    /**
     * A null view, such as a key with no banner, leaves the flag untouched; otherwise the flag
     * clears at once while the margin change runs later on the UI thread.
     */
    public static void hideBanner(final View view){
        if (view != null){
            sendViewToHeight(view,-mMetrics.heightPixels);
            mbIsBannerShow = false;
        }
    }

    protected enum ADS_TYPE {
        ORIGINAL,
        TRIAL;
    }

    public static void onAdGotNotify(final String oper, final String type, final String brand, final String key, final String message){
        // The handle is read when the task runs on the GL thread, not when the event is posted, so
        // an event that runs before initInLua is dropped.
        mContext.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (mOnGotNotify != 0) {
                    // Example payload for a banner shown by gdt under key k: oper show, type
                    // banner, brand gdt, key k, message empty; Map2Json turns it into the single
                    // string argument.
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("oper", oper);
                    params.put("type", type);
                    params.put("brand", brand);
                    params.put("key", key);
                    params.put("message", message);
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mOnGotNotify,LuaJavaConvert.Map2Json(params));
                }
            }
        });
    }

    /**
     * The wrappers below only fix oper and type; load events carry the network's message, such as
     * an error code, and the native show carries its json.
     */
    public static void onAdBannerShow(String brand, String key) {
        onAdGotNotify("show","banner",brand,key,"");
    }

    public static void onAdBannerClicked(String brand, String key) {
        onAdGotNotify("click","banner",brand,key,"");
    }

    public static void onAdBannerClosed(String brand, String key) {
        onAdGotNotify("close","banner",brand,key,"");
    }
    public static void onAdBannerClickFinish(String brand, String key) {
        onAdGotNotify("click_finish", "banner", brand, key, "");
    }
    public static void onAdBannerRequest(String brand, String key, String message) {
        onAdGotNotify("load","banner",brand,key,message);
    }
    public static void onAdChapingShow(String brand, String key) {
        onAdGotNotify("show","chaping",brand,key,"");
    }
    public static void onAdChapingClicked(String brand, String key) {
        onAdGotNotify("click","chaping",brand,key,"");
    }
    public static void onAdChapingClosed(String brand, String key) {
        onAdGotNotify("close","chaping",brand,key,"");
    }
    public static void onAdChapingRequest(String brand, String key, String message) {
        onAdGotNotify("load","chaping",brand,key,message);
    }

    public static void onAdChapingCached(String brand, String key) {
        onAdGotNotify("cached","chaping",brand,key,"");
    }

    public static void onAdSplashShow(String brand, String key) {
        onAdGotNotify("show","splash",brand,key,"");
    }
    public static void onAdSplashClicked(String brand, String key) {
        onAdGotNotify("click","splash",brand,key,"");
    }
    public static void onAdSplashRealClicked(String brand, String key) {
        onAdGotNotify("real_click","splash",brand,key,"");
    }
    public static void onAdSplashClosed(String brand, String key) {
        onAdGotNotify("close","splash",brand,key,"");
    }
    public static void onAdSplashClosed_Prepare(String brand, String key) {
        onAdGotNotify("close_prepare","splash",brand,key,"");
    }
    public static void onAdSplashClosed_ByUser(String brand, String key) {
        onAdGotNotify("close_by_user","splash",brand,key,"");
    }
    public static void onAdSplashRequest(String brand, String key, String message) {
        onAdGotNotify("load","splash",brand,key,message);
    }
    public static void onAdVideoShow(String brand, String key) {
        onAdGotNotify("show","video",brand,key,"");
    }
    public static void onAdVideoClicked(String brand, String key) {
        onAdGotNotify("click","video",brand,key,"");
    }
    public static void onAdVideoClosed(String brand, String key) {
        onAdGotNotify("close","video",brand,key,"");
    }

    public static void onAdVideoRequest(String brand, String key, String message) {
        onAdGotNotify("load", "video", brand, key, message);
    }

    public static void onAdNativeShow(String brand, String key, String json) {
        onAdGotNotify("show", "native", brand, key, json);
    }
    public static void onAdNativeClicked(String brand, String key) {
        onAdGotNotify("click", "native", brand, key, "");
    }

    public static void onAdNativeClickFinish(String brand, String key) {
        onAdGotNotify("click_finish", "native", brand, key, "");
    }

    public static void onAdNativeRequest(String brand, String key, String message) {
        onAdGotNotify("load","native",brand,key,message);
    }

    public static void sendViewToHeight(final View view, final int height) {
        if(view != null){
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The cast requires FrameLayout params, as set by sendViewToShow or
                    // sendViewToHide; a view with any other params type throws on the UI thread.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();// 获取在View发送过来的参数
                    params.bottomMargin = height;// 设置margin 
                    view.setLayoutParams(params);// 为了改变后参数可用，必须要再次设置
                }
            });
        }
    }

    /**
     * Adds the view to the content area already off screen, with its bottom margin at minus the
     * screen height, so a later sendViewToHeight can move it into place.
     */
    public static void sendViewToHide(final View view){
        if(view != null) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
                            , FrameLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.BOTTOM;
                    layoutParams.bottomMargin = -mMetrics.heightPixels;
                    // addContentView adds rather than replaces, so calling this twice for the same
                    // view throws because the view already has a parent.
                    mContext.addContentView(view, layoutParams);
                }
            });
        }
    }

    /**
     * Like sendViewToHide, but places the view at the given bottom margin in pixels; a positive
     * height lifts it above the bottom edge.
     */
    public static void sendViewToShow(final View view,final int height){
        if(view != null) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
                            , FrameLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.BOTTOM;
                    layoutParams.bottomMargin = height;
                    mContext.addContentView(view, layoutParams);
                }
            });
        }
    }

    public static void sendViewToBack(final View view,final int  adSize) {
        if(view != null) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewGroup parent = (ViewGroup) view.getParent();
                    if (parent != null) {
                        parent.removeView(view);
                        // The index is computed after removal: with 5 children, removal leaves 4,
                        // and adSize 2 gives index 3, one below the top. The index must lie
                        // between 0 and the remaining count, so adSize must be from 1 to that
                        // count plus 1 or addView throws.
                        parent.addView(view, parent.getChildCount() - adSize + 1);
                    }
                }
            });
        }
    }

    public static void sendViewToFront(final View view) {
        if(view != null) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewGroup parent = (ViewGroup) view.getParent();
                    if (parent != null) {
                        parent.removeView(view);
                        // Re-adding with no index puts the view last among its siblings, which
                        // draws it above them.
                        parent.addView(view);
                    }
                }
            });
        }
    }

    /**
     * Runs on the calling thread, so callers must already be on the UI thread. The RelativeLayout
     * params set first are replaced by the centred FrameLayout params passed to addContentView.
     */
    public static RelativeLayout createSplashLayout(){
        RelativeLayout mRelativeLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mRelativeLayout.setLayoutParams(lp);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
                , FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        mContext.addContentView(mRelativeLayout,layoutParams);

        return mRelativeLayout;
    }

    public static void initLuaAppTrial(int _mLuaAppTrialCallback) {mLuaAppTrialCallback = _mLuaAppTrialCallback; }

    /**
     * params is serialised later on the GL thread, so changes a caller makes to the map after this
     * call can alter what Lua receives.
     */
    public static void callLuaAppTrial(final HashMap<String, String> params) {
        mContext.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (mLuaAppTrialCallback != 0) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mLuaAppTrialCallback,LuaJavaConvert.Map2Json(params));
                }
            }
        });
    }

    public static enum APP_TRIAL_ACTION {
        TRY,
        SHOW,
        CAPTURED,
        DISMISS,
        CLICK;
    }

    /**
     * Writes the action into params under type, overwriting any existing value, then forwards the
     * same map; a null action matches no branch, so type keeps its initial value.
     */
    public static void onAppTrialProcess(APP_TRIAL_ACTION action, HashMap<String, String> params) {
        String type = "";
        if(action == APP_TRIAL_ACTION.TRY) {
            type = "try";
        }else if (action == APP_TRIAL_ACTION.SHOW) {
            type = "show";
        }else if (action == APP_TRIAL_ACTION.CAPTURED) {
            type = "captured";
        }else if (action == APP_TRIAL_ACTION.DISMISS) {
            type = "dismiss";
        } else if (action == APP_TRIAL_ACTION.CLICK) {
            type = "click";
        }

        params.put("type", type);
        callLuaAppTrial(params);
    }

}
