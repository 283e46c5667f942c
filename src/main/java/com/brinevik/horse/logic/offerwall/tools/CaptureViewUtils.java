/*
 * Draws a view into a bitmap, scales it, and writes it as a JPEG to a file. captureViewAndSaveFile
 * runs doCapture, scales the result with ScalingUtils in FIT mode, and saves it at quality 50. It
 * then calls isPicCapturedCorrect, which rejects a missing file or an all-black middle row.
 * getCurTopActivity stands apart: it reads the process's activity records by reflection and does
 * not touch the capture path.
 */
package com.brinevik.horse.logic.offerwall.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * 截取view并保存至图片
 */
public class CaptureViewUtils {

    /**
     * 截取指定view并保存到指定地址
     * @param viewForCapture 用于截屏的view
     * @param desPath 目标存储地址
     * @return true 截屏成功
     * 		   false 截屏失败
     */
    public static boolean captureViewAndSaveFile(View viewForCapture, String desPath, int desWidth, int desHeight) {
    	// Stays false unless the file was written and passed the content check; any exception
    	// while writing also leaves it false.
    	boolean b = false;
    	// A null view, or a width or height of zero that makes bitmap creation throw, gives null
    	// here and ends the capture with false.
    	Bitmap btp = doCapture(viewForCapture);
    	if (null == btp) {
    		return false;
    	}
    	
    	Bitmap tmpPic = ScalingUtils.createScaledBitmap(btp, desWidth, desHeight,ScalingUtils.ScalingLogic.FIT);
		
		try {
	    	File file = new File(desPath);
        	FileOutputStream fos = new FileOutputStream(file);
	        tmpPic.compress(Bitmap.CompressFormat.JPEG, 50, fos);
	        fos.flush();
	        fos.close();
	        
	        //检查截图内容是否有效
	        if (isPicCapturedCorrect(file, tmpPic)) {
	        	b = true;
	        }
	    	
		} catch (Exception e) {
			e.printStackTrace();
		}

    	return b;
    }
    
    /**
     * 截取当前图像  
     */
    public static Bitmap doCapture(View viewForCapture) {
		Bitmap bmp = null;
		if (null == viewForCapture) {
			return bmp;
		}
		
		try {
			// The bitmap matches the view's current laid-out size, so a view that has not been
			// measured yet cannot be captured.
			bmp = Bitmap.createBitmap(viewForCapture.getWidth(), viewForCapture.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);
			viewForCapture.draw(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bmp;
	}

	
	/**
	 * 判断截图是否正常：
	 * 	文件存在且中间一行的采样像素不全为黑
	 */
	public static boolean isPicCapturedCorrect(File tmpPicFile, Bitmap tmpPic) {
		boolean b = false;
        if (tmpPicFile.exists()) {
			int desWidth = tmpPic.getWidth();
        	int desHeight = tmpPic.getHeight();
			
        	// Only the middle 60% of the width is sampled, every third pixel, along the row at
        	// half height. For a width of 100 this reads x = 20, 23, … 77, which is 20 samples.
        	int start = (int) (desWidth*0.2);
        	int end = (int) (desWidth*0.8);
        	for (int i = start; i < end; i+=3) {
				int pixel = tmpPic.getPixel(i, desHeight/2);
				
				// Alpha is ignored, so only the RGB channels decide whether the image counts as
				// not black.
				int R = (pixel >> 16) & 0xff;
    			int G = (pixel >> 8) & 0xff;
    			int B = pixel & 0xff;
				
				if ((R > 0) || (G > 0) || (B > 0)) {
					b = true;
					break;
				}
			}
		}
        
		return b;
	}
    
    public static Activity getCurTopActivity() throws Exception {
		Activity curActy = null;
		
		//需要通过反射来获取   
	    Class<?> activityThreadClass = null;  
		// ActivityThread is not public API, so it is reached by reflection; a missing class,
		// method or field throws out of this method.
		activityThreadClass = Class.forName("android.app.ActivityThread");  
	    Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);   
	    Field activitiesField = activityThreadClass.getDeclaredField("mActivities");   
	    activitiesField.setAccessible(true);               
	    Map<?, ?> activities = (Map<?, ?>) activitiesField.get(activityThread);   
	    // Every record that is not paused overwrites curActy, so the map's iteration order decides
	    // which one is returned. The result is null when every activity is paused.
	    for (Object activityRecord : activities.values()) {  
	    	Class activityRecordClass = activityRecord.getClass();   
	    	Field pausedField = activityRecordClass.getDeclaredField("paused");   
	    	pausedField.setAccessible(true);   
	    	if (!pausedField.getBoolean(activityRecord)) {  
	    		Field activityField = activityRecordClass.getDeclaredField("activity");   
	    		activityField.setAccessible(true);   
	    		curActy = (Activity) activityField.get(activityRecord);  
	    	}
	    }  
	    
	    return curActy;
	}
}
