/*
 * Covers the screen with a fully transparent window added through the window manager, so taps land
 * on it and show a short toast instead of reaching what lies beneath. init must run first, because
 * show, dismiss and generateView all use the stored activity. show and dismiss do their work on
 * that activity's UI thread, and isShowing keeps show from adding a second window and dismiss from
 * removing one that was never added.
 */
package com.brinevik.horse.apptrial;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import com.ralrelio.horse.R;

import org.cocos2dx.lib.Cocos2dxActivity;

public class TransparentView {

	private static Cocos2dxActivity mContext;
	private static WindowManager mWindowManager;
	private static View mView;
	/**
	 * Read and written only inside runOnUiThread runnables, so every change to it happens on the
	 * UI thread.
	 */
	private static boolean isShowing = false;
	
	public static void init(Cocos2dxActivity context){
		mContext = context;
	}
	
	public static void show() {
		mContext.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {

				if (!isShowing) {
					mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
					mView = generateView();
					WindowManager.LayoutParams params = new WindowManager.LayoutParams();
					params.type = WindowManager.LayoutParams.TYPE_TOAST;
					// FLAG_NOT_FOCUSABLE keeps key input going to the window underneath, while
					// touches inside the view's bounds still reach the view.
					params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
					params.format = PixelFormat.RGBA_8888;
					params.gravity = Gravity.TOP;
					// Sizing to the display in pixels makes the window span the whole screen.
					params.width = mWindowManager.getDefaultDisplay().getWidth();
					params.height = mWindowManager.getDefaultDisplay().getHeight();
					mView.setLayoutParams(params);
					mWindowManager.addView(mView, params);
					isShowing = true;
				}
			}
		});
	}
	
	public static void dismiss() {

		mContext.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {

				if (isShowing && mView != null) {
					// mView keeps its reference after removal; the next show replaces it with a
					// fresh view.
					mWindowManager.removeView(mView);
					isShowing = false;
				}
			}
		});
	}
	
	public static View generateView(){
		LinearLayout rootLayout = new LinearLayout(mContext);
		// An alpha of 0 makes the layout invisible while it still takes touches.
		rootLayout.setBackgroundColor(Color.argb(0, 0, 0, 0));
		rootLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setGravity(Gravity.CENTER);
		// Having a click listener makes the layout consume taps.
		rootLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(mContext, R.string.app_trial_transparent_view_toast, Toast.LENGTH_SHORT).show();
			}
		});
		return rootLayout;
	}
}
