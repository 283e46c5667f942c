/*
 * Shrinks images in two steps: decodeFile reads only the bounds and picks an integer sample size
 * so the decoded bitmap comes out near the target, then createScaledBitmap draws it into a new
 * bitmap that fits inside the target box with its aspect ratio kept. The ScalingLogic argument
 * does not change either result.
 */
package com.brinevik.horse.logic.offerwall.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 图片按比例缩放
 */
public class ScalingUtils {

	public enum ScalingLogic {
		FIT
	}

	/**
	 * 按采样率解码，使结果约为 dstWidth x dstHeight
	 */
	public static Bitmap decodeFile(String path, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// First pass reads only the size into outWidth and outHeight, with no pixels decoded.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;
		// If the path cannot be decoded, the bounds are -1, the sample falls to 1 and the second
		// decode returns null.
		options.inSampleSize = calculateSampleSize(options.outWidth, options.outHeight, dstWidth, dstHeight);
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 新建一张在 dstWidth x dstHeight 之内、保持宽高比的图
	 */
	public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
		Rect dstRect = calculateDstRect(unscaledBitmap.getWidth(), unscaledBitmap.getHeight(), dstWidth, dstHeight);
		Bitmap scaledBitmap = Bitmap.createBitmap(dstRect.width(), dstRect.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(scaledBitmap);
		canvas.drawBitmap(unscaledBitmap, new Rect(0, 0, unscaledBitmap.getWidth(), unscaledBitmap.getHeight()), dstRect, new Paint(Paint.FILTER_BITMAP_FLAG));
		return scaledBitmap;
	}

	private static int calculateSampleSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
		float srcAspect = (float) srcWidth / (float) srcHeight;
		float dstAspect = (float) dstWidth / (float) dstHeight;
		// The side that overflows the target most sets the sample: 4000x3000 into 400x400 gives
		// 4000/400 = 10, which the decoder lowers to a power of two, 8, giving 500x375.
		int sample = srcAspect > dstAspect ? srcWidth / dstWidth : srcHeight / dstHeight;
		// Never below 1, since a source smaller than the target gives 0.
		return Math.max(1, sample);
	}

	private static Rect calculateDstRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
		float srcAspect = (float) srcWidth / (float) srcHeight;
		float dstAspect = (float) dstWidth / (float) dstHeight;
		// A relatively wider source fills the target width: 500x375 into 400x400 gives 400 by
		// (int)(400/1.333) = 300.
		if (srcAspect > dstAspect) {
			return new Rect(0, 0, dstWidth, Math.max(1, (int) (dstWidth / srcAspect)));
		}
		// Math.max keeps each side at least 1 pixel; 1000x1 into 100x100 would otherwise get a
		// height of 0.
		return new Rect(0, 0, Math.max(1, (int) (dstHeight * srcAspect)), dstHeight);
	}
}
