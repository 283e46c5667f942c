/*
 * Uses the file name FileUtil takes from a task's URL as the task id, so the id depends only on
 * that URL.
 */
package com.brinevik.horse.quicktask;

import com.xckevin.download.DownloadTask;
import com.xckevin.download.DownloadTaskIDCreator;
import com.xckevin.download.util.FileUtil;

/**
 * 以下载地址生成任务id
 */
public class IDCreate implements DownloadTaskIDCreator {
	@Override
	public String createId(DownloadTask task) {
		return FileUtil.getFileNameByUrl(task.getUrl());
	}
}
