package com.brinevik.horse;

import com.brinevik.horse.apptrial.AppTrialHelper;
import com.brinevik.horse.apptrial.LoadingFloatWindow;
import com.brinevik.horse.apptrial.ScreenCaptureView;
import com.brinevik.horse.apptrial.TransparentView;
import com.brinevik.horse.logic.dataCenter.LogEventUtils;
import com.brinevik.horse.logic.offerwall.AdController;
import com.brinevik.horse.logic.push.BaiduPushHelper;
import com.brinevik.horse.managestorage.OperateFileInStorage;
import com.brinevik.horse.quicktask.QuickTaskManage;
import com.brinevik.horse.service.ServiceManage;
import com.brinevik.horse.utils.ContactUsHelper;
import com.brinevik.horse.utils.FacebookHelper;
import com.brinevik.horse.utils.Mine1Helper;
import com.brinevik.horse.utils.NetVideoHelper;
import com.brinevik.horse.utils.SMSHelper;
import com.brinevik.horse.utils.SelectPictureHelper;
import com.brinevik.horse.utils.ShareHelper;
import com.brinevik.horse.utils.UpdateHelper;
import com.brinevik.horse.quicktask.QuickTaskUploadPicture;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.utils.AdWebViewHelper;

public class UtilsManager {
    public static void initHelpers(Cocos2dxActivity context) {
        LogEventUtils.init(context);
        UpdateHelper.init(context);
        BaiduPushHelper.init(context.getApplicationContext());
        AdController.init(context);
        AdWebViewHelper.init(context);
        ContactUsHelper.init(context);
        ShareHelper.init(context);
        SMSHelper.init(context);
        ServiceManage.init(context);
        SelectPictureHelper.init(context);
        QuickTaskUploadPicture.init(context);
        Mine1Helper.init(context);
        QuickTaskManage.init(context);
        FacebookHelper.init(context);
        OperateFileInStorage.init(context);
        NetVideoHelper.init(context);
        AppTrialHelper.init(context);
        ScreenCaptureView.init(context);
        LoadingFloatWindow.init(context);
        TransparentView.init(context);
    }

    public static void onResume() {
        LogEventUtils.onResume();
        AdController.onResume();
        AppTrialHelper.onResume();
    }

    public static void onPause() {
        LogEventUtils.onPause();
        AdController.onPause();
    }

    public static void onStart() {
        AdController.onStart();
    }

    public static void onStop() {
        AdController.onStop();
    }

    public static void onBackPressed() {
        AdController.onBackPressed();
    }

    public static void onDestroy() {
        ShareHelper.stop();
        AdController.onDestory();
    }
}
