/*
 * Uploads local files to an OSS bucket and reports each file's progress and completion to one Lua
 * callback. init must run first, since both entry points post their work to the activity's UI
 * thread. Each file gets its own async put, kept in a static map keyed by local path so cancelTask
 * can cancel it. The map has its own lock because completion callbacks arrive on other threads.
 */
package com.brinevik.horse.quicktask;

import android.app.Activity;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class QuickTaskUploadPicture {
    private static Activity mActivity;
    /**
     * Keyed by local file path; a path listed twice overwrites its earlier entry, and only the
     * later task can then be cancelled.
     */
    private static HashMap<String, OSSAsyncTask> mTasks = new HashMap<String, OSSAsyncTask>();

    public static void init(Activity context) {
        mActivity = context;
    }

    private static void callbackLuaFuncWithMap(int luaFunc, HashMap<String, String> map, boolean isCleanUp) {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithMap(luaFunc, map, isCleanUp);
    }

    /**
     * An unknown or already finished key does nothing.
     */
    public static void cancelTask(final String key) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                synchronized (mTasks) {
                    if (mTasks.containsKey(key)) {
                        mTasks.get(key).cancel();
                        mTasks.remove(key);
                    }
                }
            }
        });
    }

    /**
     * Reads hostId, accessKey, screctKey, bucketName, isProgressCallbackEnable, contentType,
     * serverSavePath and uploadfiles. The work runs later on the UI thread, so errors inside it do
     * not reach this caller.
     */
    public static void doUploadFile(final HashMap<String, String> passes, final int luaFunc) throws Exception {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                String hostId = passes.get("hostId");
                if (!hostId.startsWith("http")) {
                    hostId = "http://" + hostId;
                }

                OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(passes.get("accessKey"), passes.get("screctKey"));
                OSS oss = new OSSClient(mActivity, hostId, credentialProvider);
                String bucketName = passes.get("bucketName");
                // Progress is reported only for the exact trimmed value "YES" and a nonzero
                // luaFunc.
                boolean isProcessCallbackEnable = passes.get("isProgressCallbackEnable").trim().equals("YES");
                String contentType = passes.get("contentType");
                String serverPath = passes.get("serverSavePath");
                String[] uploadFiles = passes.get("uploadfiles").split("###");
                // "a/b.png###c/d.jpg" gives two files and a starting count of 2; each finish takes
                // one away.
                final AtomicInteger unfinished = new AtomicInteger(uploadFiles.length);

                for (int i = 0; i < uploadFiles.length; ++i) {
                    final String filePath = uploadFiles[i];
                    String[] sp = filePath.split("/");
                    // Object key is serverSavePath plus the last path segment: "img" and
                    // "/sdcard/x/b.png" give "img/b.png". Two files with the same name share one
                    // key.
                    final String uploadPath = serverPath + File.separator + sp[sp.length - 1];
                    ObjectMetadata metadata = new ObjectMetadata();
                    metadata.setContentType(contentType);
                    PutObjectRequest put = new PutObjectRequest(bucketName, uploadPath, filePath);
                    put.setMetadata(metadata);
                    if (luaFunc != 0 && isProcessCallbackEnable) {
                        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("filePathKey", filePath);
                                map.put("status", "progress");
                                map.put("partial", String.valueOf(currentSize));
                                map.put("total", String.valueOf(totalSize));
                                // Progress passes false so the Lua function stays callable. The
                                // success or failure callback of the last file to finish passes true.
                                callbackLuaFuncWithMap(luaFunc, map, false);
                            }
                        });
                    }

                    // A finish callback on another thread waits on this lock, so its removal
                    // cannot come before this put.
                    synchronized (mTasks) {
                        OSSAsyncTask<PutObjectResult> task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                finish("success");
                            }

                            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                                finish("failure");
                            }

                            // Only the last file of the upload to finish releases luaFunc; the count
                            // and the Lua call are one step, so no call follows the release.
                            private void finish(String status) {
                                synchronized (mTasks) {
                                    mTasks.remove(filePath);
                                }
                                // A luaFunc of 0 means no callbacks at all, and the count is never
                                // decremented.
                                if (luaFunc != 0) {
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("filePathKey", filePath);
                                    map.put("status", status);
                                    synchronized (unfinished) {
                                        callbackLuaFuncWithMap(luaFunc, map, unfinished.decrementAndGet() == 0);
                                    }
                                }
                            }
                        });
                        mTasks.put(filePath, task);
                    }
                }

            }
        });
    }
}
