package com.brinevik.horse.apptrial;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.ralrelio.horse.R;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;

public class LoadingFloatWindow
{
	private static Cocos2dxActivity mContext;

	private static WindowManager mWindowManager;

	private static View mView;

	private static boolean isShowing = false;

	private static Timer timer;
	private static int count;

	public static void init(Cocos2dxActivity context)
	{
		mContext = context;
	}

	public static void show()
	{
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				if (!isShowing) {
					mWindowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
					mView = generateView();
					WindowManager.LayoutParams params = new WindowManager.LayoutParams();
					params.type = WindowManager.LayoutParams.TYPE_TOAST;
					params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
					               WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
					params.format = PixelFormat.RGBA_8888;
					params.gravity = Gravity.TOP;
					params.width = mWindowManager.getDefaultDisplay().getWidth();
					params.height = mWindowManager.getDefaultDisplay().getHeight();

					mView.setLayoutParams(params);
					mWindowManager.addView(mView, params);

					countToDismiss();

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
					timer.cancel();
					mView.clearAnimation();
					mWindowManager.removeView(mView);

					isShowing = false;
				}
			}
		});
	}

	public static void countToDismiss()
	{
		count = 10;

		TimerTask task = new TimerTask() {
			@Override
			public void run()
			{
				count--;

				if (count <= 0)
				{
					dismiss();
				}

			}
		};

		timer = new Timer();
		timer.scheduleAtFixedRate(task, 0, 1000);
	}

	public static View generateView()
	{
		// 获得布局器
		View view = LayoutInflater.from(mContext).inflate(R.layout.loading_float_window, null);

		ImageView loadingIcon = (ImageView)view.findViewById(R.id.loading_icon);

		RotateAnimation rotateAnimation = new RotateAnimation(0, 359, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(1500);
		rotateAnimation.setInterpolator(new AccelerateInterpolator());
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setFillAfter(true);

		loadingIcon.startAnimation(rotateAnimation);

		return view;
	}
}
