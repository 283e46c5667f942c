package com.brinevik.horse.apptrial;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrelio.horse.R;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.utils.LuaJavaConvert;

public class ScreenCaptureView
{
	private static Cocos2dxActivity mContext;

	private static WindowManager mWindowManager;

	private static View mView;

	private static LinearLayout rootLayout;
	private static TextView title;

	private static TextView tip;

	private static boolean isShowing = false;

	private static int luaCallback = 0;

	public static void init(Cocos2dxActivity context)
	{
		mContext = context;
	}

	public static void show(final String status, final int callback)
	{
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				if (isShowing) {
					updateView(status);
				} else {

					luaCallback = callback;

					mWindowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
					mView = generateView(status);

					WindowManager.LayoutParams params = new WindowManager.LayoutParams();
					params.type = WindowManager.LayoutParams.TYPE_TOAST;
					params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
					               WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
					params.format = PixelFormat.RGBA_8888;
					params.gravity = Gravity.TOP;
					params.width = mWindowManager.getDefaultDisplay().getWidth();
					params.height = (int)(mWindowManager.getDefaultDisplay().getHeight() * 0.08);

					mView.setLayoutParams(params);
					mWindowManager.addView(mView, params);

					isShowing = true;
				}
			}
		});
	}

	public static void dismiss()
	{
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				if (isShowing && mView != null) {
					mWindowManager.removeView(mView);

					isShowing = false;
				}
			}
		});
	}

	public static View generateView(final String status)
	{
		rootLayout = new LinearLayout(mContext);
		rootLayout.setBackgroundColor(Color.rgb(69, 176, 153));
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setGravity(Gravity.CENTER);

		title = new TextView(mContext);
		tip = new TextView(mContext);

		int textTitle = R.string.app_trial_capture_screen_title;
		int textTip = R.string.app_trial_capture_screen_tip;

		if (status.equals("success")) {
			textTitle = R.string.app_trial_capture_screen_title_success;
		}

		title.setText(textTitle);
		tip.setText(textTip);

		int fontSize = (int) (mWindowManager.getDefaultDisplay().getWidth() * 0.02);
		title.setTextSize(fontSize);
		tip.setTextSize((int)(fontSize * 0.5));
		title.setTextColor(Color.rgb(255, 255, 255));
		tip.setTextColor(Color.rgb(255, 255, 255));

		title.setGravity(Gravity.CENTER_HORIZONTAL);
		tip.setGravity(Gravity.CENTER_HORIZONTAL);

		rootLayout.addView(title);
		if (!status.equals("success")) {
			rootLayout.addView(tip);
		}

		rootLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (status.equals("success")) {
					return false;
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundColor(Color.rgb(55, 155, 135));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundColor(Color.rgb(69, 176, 153));
					callLua(luaCallback, new HashMap<String, String>());
				}

				return true;
			}
		});

		return rootLayout;
	}

	public static void updateView(final String status)
	{
		if (status.equals("success")) {
			title.setText(R.string.app_trial_capture_screen_title_success);
			rootLayout.setOnTouchListener(null);
			if (rootLayout.indexOfChild(tip) > 0) {
				rootLayout.removeView(tip);
			}

		}
	}

	public static void callLua(final int callback, final HashMap<String, String> params)
	{
		mContext.runOnGLThread(new Runnable() {
			@Override
			public void run()
			{
				if (callback != 0) {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
							callback,
							LuaJavaConvert.Map2Json(params)
					);
				}
			}
		});
	}

}
