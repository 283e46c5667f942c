/*
 * Reports storage mount paths. getInternalInfo gives the primary external storage directory only
 * when it is mounted and not removable, and getExternalInfo gives the first mounted removable
 * volume that has a directory. Both return null when nothing fits, and one lazily created instance
 * serves all calls.
 */
package org.cocos2dx.utils;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

/*
 * 存储设备信息：内置存储与可移除的外置SD卡
 */
public class ATMountInfo {
	private static ATMountInfo mInstance = null;

	public static class DevInfo {
		private final String mPath;

		DevInfo(String path) {
			mPath = path;
		}

		public String getPath() {
			return mPath;
		}
	}

	/**
	 * Synchronized so concurrent first calls still create only one instance.
	 */
	public static synchronized ATMountInfo getInstance() {
		if (mInstance == null) {
			mInstance = new ATMountInfo();
		}
		return mInstance;
	}

	// 已挂载的内置存储，没有时返回null
	public DevInfo getInternalInfo() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& !Environment.isExternalStorageRemovable()) {
			return new DevInfo(Environment.getExternalStorageDirectory().getAbsolutePath());
		}
		return null;
	}

	// 已挂载的可移除存储，没有时返回null
	public DevInfo getExternalInfo() {
		// Reads ATAppManager.mContext, which must already be set; StorageVolume.getDirectory needs
		// API level 30 or later.
		StorageManager sm = (StorageManager) ATAppManager.mContext.getSystemService(Context.STORAGE_SERVICE);
		for (StorageVolume volume : sm.getStorageVolumes()) {
			// The first match in getStorageVolumes order wins.
			if (volume.isRemovable() && Environment.MEDIA_MOUNTED.equals(volume.getState()) && volume.getDirectory() != null) {
				return new DevInfo(volume.getDirectory().getAbsolutePath());
			}
		}
		return null;
	}
}
