package com.brinevik.horse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.ralrelio.horse.R;
import com.ralrelio.umengsdkplugin.UmengUpdateHelper;
import com.brinevik.horse.service.BootReceiver;
import com.brinevik.horse.utils.SelectPictureHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.utils.ATAppManager;
import org.cocos2dx.utils.ATNative;
import org.cocos2dx.utils.ATNotificationHelper;

public class Earnmoney extends AppActivity {
    public BootReceiver receiver = null;
    private static Activity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        new AsyncTask<Void, Void, Void>(){
            @Override
            protected Void doInBackground(Void... arg0) {
                return null;
            }
        };

        mActivity = this;
        // init notification
        ATNotificationHelper.setIconID(R.drawable.icon);
        ATNotificationHelper.setAlarmAction(String.format("%s.alarm", ATAppManager.getPackageName()));

        ATNative.setAppIcon(super.getResources().getDrawable(R.drawable.icon));

        UtilsManager.initHelpers(this);
        registerReceiver();
    }


    /**
     * 选取相片后的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选取相册照片
        if(SelectPictureHelper.SELECT_PHOTO == requestCode) {
            SelectPictureHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume()
    {
        UtilsManager.onResume();
        super.onResume();
    }

    @Override
    public void onPause()
    {
        UtilsManager.onPause();
        super.onPause();
    }

    @Override
    protected void onStart() {
        UtilsManager.onStart();
        super.onStart();
    }

    @Override
    protected void onStop() {
        UtilsManager.onStop();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        UtilsManager.onBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (receiver != null) {
            mActivity.getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
        }
        UtilsManager.onDestroy();
        super.onDestroy();
    }

    // 按返回键触发
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean flag = YungouView.onBackClick();
            if (flag) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void registerReceiver() {
        receiver = new BootReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        mActivity.getApplicationContext().registerReceiver(receiver, filter);
    }

    @Override
    public String getPackageName() {
        ArrayList<HashMap<String, String>> array = ATAppManager.getPackageNameArray();
        int arraySize = array.size();
        if (arraySize > 0) {
            StackTraceElement[] ste = (new Throwable()).getStackTrace();
            if (ste.length < 1) {
                return super.getPackageName();
            }
            for (int j = 0; j < arraySize; j++) {
                for (int i = 1; i < ste.length; i++) {
                    HashMap<String, String> item = array.get(j);
                    if (item.containsKey("class") && !ste[i].getClassName().contains(item.get("class"))) {
                        continue;
                    }
                    if (item.containsKey("method") && !ste[i].getMethodName().contains(item.get("method"))) {
                        continue;
                    }
                    if (item.containsKey("file") && !ste[i].getFileName().contains(item.get("file"))) {
                        continue;
                    }
                    return item.get("packageName").trim();
                }
            }
        }
        return super.getPackageName();
    }

    @Override
    public ApplicationInfo getApplicationInfo() {
        ApplicationInfo info = super.getApplicationInfo();
        ArrayList<HashMap<String, String>> array = ATAppManager.getPackageNameArray();
        int arraySize = array.size();
        if (arraySize > 0) {
            StackTraceElement[] ste = (new Throwable()).getStackTrace();
            if (ste.length < 1) {
                return info;
            }
            for (int j = 0; j < arraySize; j++) {
                for (int i = 1; i < ste.length; i++) {
                    HashMap<String, String> item = array.get(j);
                    if (item.containsKey("class") && !ste[i].getClassName().contains(item.get("class"))) {
                        continue;
                    }
                    if (item.containsKey("method") && !ste[i].getMethodName().contains(item.get("method"))) {
                        continue;
                    }
                    if (item.containsKey("file") && !ste[i].getFileName().contains(item.get("file"))) {
                        continue;
                    }
                    info = new ApplicationInfo(info);
                    info.packageName = item.get("packageName").trim();
                    if (item.containsKey("appName")) {
                        info.nonLocalizedLabel = item.get("appName").trim();
                    }
                    if (item.containsKey("processName")) {
                        info.processName = item.get("processName").trim();
                    }
                    return info;
                }
            }
        }
        return info;
    }

    public static String getPhoneNumber() {
        TelephonyManager tm = (TelephonyManager) mActivity
                .getSystemService(Context.TELEPHONY_SERVICE);
        String number = tm.getLine1Number();
        if (number != null && number.contains("+")) {
            number = number.substring(3);
        }
        return number;
    }

    public static void showGift(String url) {
        Intent intent = new Intent();
        intent.putExtra("navColor", "#0acbc1");
        intent.putExtra("titleColor", "#ffffff");
        intent.putExtra("url", url);
        intent.setClass(mActivity, CreditActivity.class);
        mActivity.startActivity(intent);
    }

    public static void showYunGou(String url) {
        Intent intent = new Intent();
        intent.putExtra("navColor", "#0acbc1");
        intent.putExtra("titleColor", "#ffffff");
        intent.putExtra("url", url);
        intent.setClass(mActivity, MeigooActivity.class);
        mActivity.startActivity(intent);
    }

    public static void showYunGouReviewing(String url_yungou,int bottomMargin) {
        YungouView.showYungouView(mActivity, url_yungou,bottomMargin);
    }

    public static void removeYunGouView() {
        YungouView.removeYunGouView();
    }

    public static void checkUpdate() {
        UmengUpdateHelper.update();
    }
}
