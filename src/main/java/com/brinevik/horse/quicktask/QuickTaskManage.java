/*
 * Manages app-package downloads for a Cocos2d-x game, with the tasks keyed by package name and all
 * state held in static fields. init must run first: it stores the activity, creates the task map
 * and download delegate, configures the DownloadManager with the save directory and starts
 * QuickTaskService. Lua calls add, pause, resume, cancel and query tasks by package name. Results
 * go back to Lua through one retained Lua function handle, mLuaListener, which is swapped on each
 * request and released after an event is delivered. When a task's file has disappeared, it is
 * silently re-queued as a fresh download.
 */
package com.brinevik.horse.quicktask;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.ralrelio.horse.R;
import com.xckevin.download.DownloadConfig;
import com.xckevin.download.DownloadManager;
import com.xckevin.download.DownloadTask;
import com.xckevin.download.util.FileUtil;
import com.brinevik.horse.floatwindow.FloatWindowManage;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class QuickTaskManage {
	
	public static Context mContext;
	public static Cocos2dxActivity mActivity;
	
	private static QuickTaskDelegate listener;
	
	public static DownloadManager downloadManager;
	/**
	 * Holds at most one task per package name. The key is the package name passed in by Lua, not
	 * anything read from the downloaded file.
	 */
	public static HashMap<String, DownloadTask> taskList;
	
	/**
	 * A retained Lua function handle, where 0 means none is held. Only one callback is live at a
	 * time: a new callback releases the old one before it is stored.
	 */
	private static int mLuaListener = 0;
	public static String downloadPath;
	
	public static void init(Cocos2dxActivity activity)
	{
		mActivity = activity;
		
		FloatWindowManage.init(activity);
		
		downloadManager = DownloadManager.getInstance();
		taskList = new HashMap<String, DownloadTask>();
		
		listener = new QuickTaskDelegate(mActivity);
		
		initConfig();
		startService();
	}
	
	
	public static void initConfig()
	{
		DownloadConfig.Builder builder = new DownloadConfig.Builder(mActivity);
		
		downloadPath = null;
		// Must run before the builder is given the path, because it fills downloadPath; resetting
		// it to null just above forces the directory to be chosen again.
		checkPathExsit();
		
		builder.setDownloadSavePath(downloadPath);
		builder.setMaxDownloadThread(5);
		builder.setDownloadTaskIDCreator(new IDCreate());
		
		downloadManager.init(builder.build());
		
	}
	
	public static void startService()
	{
		if(!QuickTaskService.isQuickTaskProcessing)
		{
			Intent intent = new Intent(mActivity, QuickTaskService.class);
			mActivity.startService(intent);
		}
		
		QuickTaskService.init(mActivity);
	}
	
	public static void stopService()
	{
		Intent intent = new Intent(mActivity, QuickTaskService.class);
		mActivity.stopService(intent);
	}
	
	/**
	 * The runnable reads mLuaListener when it runs on the GL thread, not when it is posted, so a
	 * callback swapped in between receives the event. With cleanup set, the handle is released and
	 * cleared after one event.
	 */
	private static void excuteLuaListener(final String event, final boolean cleanup) {
        if (mLuaListener != 0 && mActivity != null) {
        	mActivity.runOnGLThread(new Runnable()
            {
                @Override
                public void run() 
                {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mLuaListener, event);
                    if (cleanup)
                    {
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(mLuaListener);
                        mLuaListener = 0;
                    }
                }
            });
        }
	}
	
	public static void addDownloadTask(HashMap<String, String> params)
	{
		String url = params.get("quicktask_url");
		String packageName = params.get("quicktask_packagename");
		// Integer.valueOf throws when the callback entry is missing or not numeric, which aborts
		// the call before any task is created.
		int callback = Integer.valueOf(params.get("quicktask_callback"));
		if(taskList.get(packageName)!=null)
		{
			//存在则先清空
			removeTask(packageName);
			removeFromTaskList(packageName);
		}
		
		DownloadTask task = new DownloadTask();
		// Every task uses the same suffix, so the Lua side gets the URL-derived name followed by
		// "_.apk" as the file name.
		task.setDownloadSaveFileName("_.apk");
		task.setUrl(url);
		task.setName(packageName);
		
		addTaskList(packageName, task);
		downloadManager.addDownloadTask(task, listener);
		
		//监听lua回调函数
		if (mLuaListener != 0 && mLuaListener != callback) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(mLuaListener);
        }
        if (mLuaListener != callback) {
            Cocos2dxLuaJavaBridge.retainLuaFunction(callback);
        }
        
        mLuaListener = callback;
        
        //把下载文件名通知给lua
        String fileName = FileUtil.getFileNameByUrl(task.getUrl()) + task.getDownloadSaveFileName();
        excuteLuaListener("filepath:"+fileName,true);
	}
	
	
	
	public static void pauseDownloadTask(String packageName)
	{
		DownloadTask task = getDownloadTask(packageName);
		if(task != null)
		{
			downloadManager.pauseDownload(task, listener);
		}
	}
	
	public static void resumeDownloadTask(String packageName)
	{
		DownloadTask task = getDownloadTask(packageName);
		if(checkFileExsit(packageName, task))
		{
			if(task!=null)
			{
				downloadManager.resumeDownload(task, listener);
			}
		}
	}
	
	public static void cancelDownloadTask(String packageName)
	{
		DownloadTask task = getDownloadTask(packageName);
		if(task != null)
		{
			downloadManager.cancelDownload(task, listener);
		}
	}
	
	public static int getTaskState(String packageName)
	{
		DownloadTask task = getDownloadTask(packageName);
		int status = -1;
		
		if(task!=null)
		{
			status = task.getStatus();
		}
		
		return status;
	}
	
	public static int getProgress(String packageName)
	{
		DownloadTask task = getDownloadTask(packageName);
		
		int progress = 0;
		
		if(task!=null)
		{
			// A zero total size, for example before the size is known, leaves progress at 0
			// instead of dividing by zero.
			if(task.getDownloadTotalSize()!=0l)
			{
				// The product is computed in long before the division, so large files do not
				// overflow. For example, 512 of 2048 bytes gives 51200 / 2048 = 25.
				progress = (int)(task.getDownloadFinishedSize()*100l/task.getDownloadTotalSize());
			}
		}
		
		if(progress<0)
		{
			progress = 0;
		}
		
		return progress;
	}
	
	
	public static void clickedInstall(final String packagename, String filepath, int callback) {
		//文件已不存在或下载未完成时，提示并通知lua，不进行安装
		DownloadTask task = taskList.get(packagename);
		if(task!=null)
		{
			String fileName = task.getDownloadSavePath();
			// checkFileExsit runs first and, if the file is gone, replaces the task with a new
			// download. That also sets mLuaListener to 0 before the callback swap below.
			if(!checkFileExsit(packagename, task) || task.getStatus() != DownloadTask.STATUS_FINISHED)
			{
				//监听lua回调函数
				if (mLuaListener != 0 && mLuaListener != callback) {
		            Cocos2dxLuaJavaBridge.releaseLuaFunction(mLuaListener);
		        }
		        if (mLuaListener != callback) {
		            Cocos2dxLuaJavaBridge.retainLuaFunction(callback);
		        }

	            mLuaListener = callback;
	            
	            // Toasts must be shown on the UI thread, while the Lua event is posted separately
	            // to the GL thread.
	            mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						try {
							Toast.makeText(mActivity,
									String.format(mActivity.getResources().getString(R.string.reinstalling_deleted)),
									Toast.LENGTH_LONG).show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	            
	            // Both a missing file and an unfinished download report the same "have_deleted"
	            // event to Lua.
	            excuteLuaListener("have_deleted",true);
	            return;
			}
			filepath = fileName;
		}
		else
		{
			// A package without a tracked task is looked up as a name relative to the configured
			// save directory. If no such file exists, filepath is used unchanged as given by the
			// caller.
			File file = new File(downloadManager.getConfig().getDownloadSavePath(), filepath);
			if(file.exists())
			{
				filepath = file.getAbsolutePath();
			}
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The install screen is started from outside a task stack, so it needs its own task flag.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(filepath)), "application/vnd.android.package-archive");
		mActivity.startActivity(intent);
	}
	
	
	public static String getTaskFilePath(String packagename)
	{
		DownloadTask task = taskList.get(packagename);
		if(task!=null)
		{
			return task.getDownloadSavePath();
		}
		else
		{
			return "";
		}
		
	}
	
	
	
	public static void addTaskList(String packageName, DownloadTask task)
	{
		// Inserts only when absent. To replace an entry, callers use removeTask first, as
		// addDownloadTask does, or updateTaskList.
		if(taskList.get(packageName)==null)
		{
			taskList.put(packageName, task);
		}
	}
	
	public static void removeFromTaskList(String packageName)
	{
		if(taskList.get(packageName)!=null)
		{
			taskList.remove(packageName);
		}
	}
	
	public static void removeTask(String packageName)
	{
		DownloadTask task = taskList.get(packageName);
		if(task!=null)
		{
			// Removes the task from the DownloadManager as well as the map; removeFromTaskList
			// only drops the map entry.
			downloadManager.removeTask(task);
			taskList.remove(packageName);
		}
	}
	
	public static void removeAllTask()
	{
		Iterator<Map.Entry<String, DownloadTask>> iter = taskList.entrySet().iterator();
		while(iter.hasNext())
		{
			Map.Entry<String, DownloadTask> entry = iter.next();
			DownloadTask task = entry.getValue();
			
			//通过迭代器删除，避免遍历中修改map
			iter.remove();
			downloadManager.removeTask(task);
		}
		
	}
	
	
	public static void updateTaskList(String packageName, DownloadTask task)
	{
		// Only replaces existing entries, so an update for an unknown package is ignored.
		if(taskList.get(packageName)!=null)
		{
			taskList.put(packageName, task);
		}
	}
	
	
	public static boolean deleteFile(String packagename)
	{
		return true;
	}
	
	
	
	public static DownloadTask getDownloadTask(String packageName)
	{
		return taskList.get(packageName);
	}
	
	
	public static void checkPathExsit()
	{
		try {
			if(downloadPath==null)
			{
				// When external storage is mounted, the downloads go to a shared folder on it.
				// Otherwise they go under the app's own data directory, built from the package
				// name.
				if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
				{
					downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"mszqquicktask"+File.separator+"Download";
				}
				else
				{
					downloadPath = Environment.getDataDirectory().getAbsolutePath()+File.separator+"data"+File.separator+mActivity.getPackageName()+File.separator+"mszqquicktask"+File.separator+"Download";
				}
				
				
			}
			
			File downloadFile = new File(downloadPath);
			// mkdirs also creates any missing parent folders; its result is not checked.
			if(!downloadFile.exists() && !downloadFile.isDirectory())
			{
				downloadFile.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public static Boolean isFileExsit(String fileName)
	{
		// A null path or a file that does not exist gives false. An exception while checking falls
		// through to true.
		if(fileName == null)
		{
			return false;
		}
		try {
			File f = new File(fileName);
			if(!f.exists()) {
				 System.out.println("quicktask---->isFileExsit---->不存在");
				 return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return true;
	}
	
	public static Boolean checkFileExsit(String packagename, DownloadTask task)
	{
		//下载文件已不存在时，重新添加下载任务
		if(task!=null)
		{
			
			String fileName = task.getDownloadSavePath();		
			if(!isFileExsit(fileName))
			{
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("quicktask_url", task.getUrl());
				params.put("quicktask_packagename", packagename);
				params.put("quicktask_callback", "0");
				
				// The old task is removed before the new one is added, so the map never holds two
				// entries for one package. The caller gets false and the new task is not resumed
				// in this call.
				removeTask(packagename);
				addDownloadTask(params);
				
				return false;
			}
		}
		
		return true;
	}
	
	
}
