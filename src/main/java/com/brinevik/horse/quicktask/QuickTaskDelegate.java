/*
 * Forwards every download event to QuickTaskManage.updateTaskList keyed by the task name, so the
 * stored list holds the task as of its latest event, whether start, progress, pause, success,
 * cancel or failure.
 */
package com.brinevik.horse.quicktask;

import com.xckevin.download.DownloadListener;
import com.xckevin.download.DownloadTask;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 下载事件回调：每次事件都把任务状态写回任务列表
 */
public class QuickTaskDelegate implements DownloadListener {
	private Cocos2dxActivity mActivity;

	public QuickTaskDelegate(Cocos2dxActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onDownloadStart(DownloadTask task) {
		QuickTaskManage.updateTaskList(task.getName(), task);
	}

	@Override
	public void onDownloadUpdated(DownloadTask task, long finishedSize, long totalSize) {
		// finishedSize and totalSize are not forwarded; only the task object is stored.
		QuickTaskManage.updateTaskList(task.getName(), task);
	}

	@Override
	public void onDownloadPaused(DownloadTask task) {
		QuickTaskManage.updateTaskList(task.getName(), task);
	}

	@Override
	public void onDownloadSuccessed(DownloadTask task) {
		QuickTaskManage.updateTaskList(task.getName(), task);
	}

	@Override
	public void onDownloadCanceled(DownloadTask task) {
		QuickTaskManage.updateTaskList(task.getName(), task);
	}

	@Override
	public void onDownloadFailed(DownloadTask task) {
		QuickTaskManage.updateTaskList(task.getName(), task);
	}
}
