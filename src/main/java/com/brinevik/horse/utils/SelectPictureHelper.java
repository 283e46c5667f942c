/*
 * Lets Lua pick an image from the gallery and receive the path of a resized JPEG copy.
 * selectPicture stores the target folder, file name, size bounds and Lua callback in static fields
 * and opens a chooser with request code SELECT_PHOTO. The host activity has to forward its
 * onActivityResult here; that method resolves the returned content Uri to a file path, shrinks and
 * saves the image with decodeFile, and calls Lua with a map holding "imagePath". init must run
 * first because mActivity starts the chooser and runs the media query, and since the settings are
 * static, only one pick can be pending at a time.
 */
package com.brinevik.horse.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.brinevik.horse.logic.offerwall.tools.ScalingUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class SelectPictureHelper {
	public static String TAG = "selectpicture";
	public static Cocos2dxActivity mActivity = null;
	/**
	 * Handle of the Lua function awaiting the picked image; 0 means none, and it is reset after a
	 * single call.
	 */
	public static int selectPictureCallbackLua = 0;
	/**
	 * Request code that onActivityResult matches to recognize the gallery pick.
	 */
	public static int SELECT_PHOTO = 10;

    public static int IMAGE_WIDTH = 480;
    public static int IMAGE_HEIGHT = 800;
    public static String IMAGE_NAME = "upload.jpg";
    /**
     * Folder for the saved copy; it has no default and is set only by selectPicture.
     */
    public static String IMAGE_PATH ;

    public static void init(Cocos2dxActivity context){
       mActivity  = context; 
    }
	public static void selectPicture( String imagePath ,String imageName,int imageWidth, int imageHeight ,int luaFunc ){

	    // These are stored statically because the result arrives later in onActivityResult;
	    // calling again before it arrives overwrites the earlier settings.
	    selectPictureCallbackLua = luaFunc;
	    IMAGE_WIDTH = imageWidth;
	    IMAGE_HEIGHT = imageHeight;
	    IMAGE_NAME = imageName;
	    IMAGE_PATH = imagePath;
		Log.d(TAG, "select picture");
		Intent intent = new Intent(Intent.ACTION_PICK , MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		
		mActivity.startActivityForResult(
			Intent.createChooser(intent, "Select Photo"), SELECT_PHOTO);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data){
		// A cancelled or failed pick does nothing: Lua is not called and the stored callback stays
		// set.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == SELECT_PHOTO) {
				Uri selectedImageUri = data.getData();
				String uploadPicturePath = getSelectImagePath(selectedImageUri,  mActivity);
				// decodeFile falls back to the original file path when no copy path was set, so
				// Lua still receives a path.
				uploadPicturePath = decodeFile(uploadPicturePath,IMAGE_PATH,IMAGE_NAME,IMAGE_WIDTH ,IMAGE_HEIGHT);
				Log.d(TAG , "uploadPicturePath "+uploadPicturePath );
				if(selectPictureCallbackLua != 0){ 
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("imagePath", uploadPicturePath);
					callbackLuaFuncWithMap(selectPictureCallbackLua,map);
					// Cleared so that a later result without a new selectPicture call does not
					// reach the old function.
					selectPictureCallbackLua = 0;
				}
			}

		}
	}
	
	public static void callbackLuaFuncWithMap(int luaFunc,HashMap<String, String> map){
		Cocos2dxLuaJavaBridge.callLuaFunctionWithMap(luaFunc, map, true);
	}
	
	
     /**
      * Queries the media Uri for its DATA column and returns the first row's value, the image's
      * file path; managedQuery ties the cursor to the activity's lifecycle.
      */
     static public String getSelectImagePath(Uri uri , Activity activity) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = activity.managedQuery(uri, projection, null, null, null); 
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA); 
            cursor.moveToFirst();
            return cursor.getString(column_index);
    }
	
	 /**
	  * Chooses an upload folder under external storage when it is mounted, otherwise under the
	  * app's data directory, creating it when missing, and returns its absolute path.
	  */
	 public static String checkPathExsit(){
	    	File mFolder = null;
			try {
				String cashfilepath = "mszqquicktask";
				String cashpath = (Environment.MEDIA_MOUNTED.equals(
						Environment.getExternalStorageState())) ? (Environment
						.getExternalStorageDirectory().getAbsolutePath()+File.separator+cashfilepath+File.separator+"upload") :  (Environment.getDataDirectory().getAbsolutePath()+ File.separator+"data"+ File.separator
						    +mActivity.getPackageName()+File.separator+cashfilepath+File.separator+"upload");
				mFolder = new File(cashpath);
		            if (!mFolder.exists() && !mFolder.isDirectory()) {
		            	mFolder.mkdirs();
		            }
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mFolder.getAbsolutePath();
	    }
	
	 
	    /**
	     * Rotates the whole bitmap by the given degrees with filtering; the source bitmap is not
	     * recycled here.
	     */
	    public static Bitmap rotateBitmap(Bitmap source,float degress){
			Matrix matrix = new Matrix();
			matrix.postRotate(degress);
			Bitmap bm = Bitmap.createBitmap(source, 0, 0,
					source.getWidth(), source.getHeight(), matrix, true);	
			return bm;
	    }

	    
	    /**
	     * Returns the path of the saved copy, or filePath when failure comes before that path is
	     * set.
	     */
	    public static String decodeFile(String filePath, String destinationPath,String fileName, int DESIREDWIDTH,
                int DESIREDHEIGHT) {
             String strMyImagePath = null;
             Bitmap scaledBitmap = null;

             try {
                     // Decodes with ScalingUtils' FIT logic toward the bounds; the result may
                     // still exceed them, which the check below handles.
                     Bitmap unscaledBitmap = ScalingUtils.decodeFile(filePath, DESIREDWIDTH,
                                     DESIREDHEIGHT, ScalingUtils.ScalingLogic.FIT);

                     Log.d(TAG, "unscaledBitmap " + unscaledBitmap.getWidth() + " " + unscaledBitmap.getHeight());
                     // Only an image exceeding either bound is scaled, and a landscape result is
                     // then turned 90 degrees; for example, 400x300 under bounds 480x800 is kept
                     // as is and stays landscape.
                     if (!(unscaledBitmap.getWidth() <= DESIREDWIDTH && unscaledBitmap
                                     .getHeight() <= DESIREDHEIGHT)) {
                             scaledBitmap = ScalingUtils.createScaledBitmap(unscaledBitmap,
                                             DESIREDWIDTH, DESIREDHEIGHT, ScalingUtils.ScalingLogic.FIT);
                             // keep scaled images in portrait orientation
                             if(scaledBitmap.getWidth() > scaledBitmap.getHeight()){
                            	 scaledBitmap = rotateBitmap(scaledBitmap,90);
                             }
                     } else {
                             scaledBitmap = unscaledBitmap;
                     }
                     Log.d(TAG, "scaledBitmap " + scaledBitmap.getWidth() + " " + scaledBitmap.getHeight());

                     final File mFolder = new File(destinationPath);
                     if (!mFolder.exists()) {
                             // mkdir creates only the last folder, so the parent path must already
                             // exist for the save to succeed.
                             mFolder.mkdir();
                     }
                     final File f = new File(mFolder.getAbsolutePath(), fileName);
                     strMyImagePath = f.getAbsolutePath();
                     FileOutputStream fos = null;
                     try {
                             fos = new FileOutputStream(f);
                             // JPEG at quality 75, overwriting any existing file of the same name.
                             scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
                             fos.flush();
                             fos.close();

                     } catch (FileNotFoundException e) {
                             e.printStackTrace();
                     } catch (Exception e) {
                             e.printStackTrace();
                             if (fos != null) {
                                     fos.close();
                             }
                     }

                     scaledBitmap.recycle();
             } catch (Throwable e) {

             }

             // strMyImagePath is set before the write, so only failures before that point
             // (decoding, scaling, folder setup) make the method return the original path.
             if (strMyImagePath == null) {
                     return filePath;
             }
             return strMyImagePath;
     }


	
}
