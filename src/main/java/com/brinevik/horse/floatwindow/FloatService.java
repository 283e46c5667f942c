/*
 * Service that checks every two seconds whether a floating window should be created, removed or
 * updated, and posts each change to the Handler's thread. onStartCommand starts a single Timer
 * running RefreshQuickTask. The static flag FloatWindowManage.notificationValue links
 * startForeground and the quick task: startForeground sets it and shows an ongoing notification,
 * and the task leaves foreground state when it finds the flag cleared. onDestroy cancels the timer
 * and clears the handler, and the tasks check the handler before posting.
 */
package com.brinevik.horse.floatwindow;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.ralrelio.horse.R;

import java.util.Timer;
import java.util.TimerTask;

public class FloatService extends Service {


	/** 用于在线程中创建或移除悬浮窗。 */
	private Handler handler = new Handler();
	
	/** 定时器，定时进行检测当前应该创建还是移除悬浮窗。 */
	private Timer timer;
	private Notification notification;


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		// The timer stops; a tick under way that reads the handler after this does nothing.
		if (timer != null) {
			timer.cancel();
		}
		// Clearing the field is the signal the timer tasks check before posting.
		handler = null;
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The guard stops repeated start commands from stacking timers; the first tick runs at
		// once and then every 2000 ms.
		if (timer == null) {
			timer = new Timer();
			timer.scheduleAtFixedRate(new RefreshQuickTask(), 0, 2000);
		}
		// Restores the handler if it has been cleared, so the tasks can post again.
		if (handler == null) {
			handler = new Handler();
		}
		// If the system kills the service, it restarts it and delivers the last intent again.
		return START_REDELIVER_INTENT;
	}
	
	/***
	 * 开启前台服务同时设置Notification
	 */
	@SuppressLint("NewApi")
	public void startForeground() {
		// The flag is set before the notification is posted, so the next quick tick does not call
		// stopForeground.
		FloatWindowManage.notificationValue = true;
		Intent notificationIntent = new Intent();
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,notificationIntent, 0);
		// Notification.Builder is used from Honeycomb, build() from Jelly Bean with
		// getNotification() before that, and the plain constructor below Honeycomb.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			Notification.Builder builder = new Notification.Builder(this)
			.setSmallIcon(R.drawable.icon)
			.setWhen(System.currentTimeMillis())
			.setContentTitle(String.format(getResources().getString(org.cocos2dx.lib.R.string.app_name)))
			.setContentText(String.format(getResources().getString(R.string.earnmoney_timing)))
			.setOngoing(true)
			.setContentIntent(pendingIntent);
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				notification = builder.build();
			} else {
				notification = builder.getNotification(); 
			}
			
		} else {
			notification = new Notification(R.drawable.icon,String.format(getResources().getString(R.string.earnmoney_timing)),System.currentTimeMillis()); 
			notification.contentIntent = pendingIntent;
		}
		// Notification id 1; later calls post under the same id.
		startForeground(1, notification);
	}

	/**
	 * 定时器，定时进行检测当前应该创建还是移除悬浮窗。
	 */
	class RefreshTask extends TimerTask {

		@Override
		public void run() {
			// Copied into a local so the null check and the posts use one reference even if
			// onDestroy clears the field meanwhile.
			final Handler handler = FloatService.this.handler;
			if(handler != null){
			if (FloatWindowManage.isFloaWindowSwitchOpen() && FloatWindowManage.isHome(FloatService.this.getApplicationContext()) && 
					!FloatWindowManage.isCurrentAppTop(FloatService.this.getApplicationContext()) && !FloatWindowManage.isWindowShowing()) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						FloatWindowManage.createFloatWindow(getApplicationContext());
						FloatServiceManage.startTimeService(getApplicationContext());
					}
				});
			} else if (!(FloatWindowManage.isHome(FloatService.this.getApplicationContext()) && !FloatWindowManage.isCurrentAppTop(FloatService.this.getApplicationContext())) && FloatWindowManage.isWindowShowing()){
				handler.post(new Runnable() {
					@Override
					public void run() {
						FloatServiceManage.stopTimeService(getApplicationContext());
						FloatWindowManage.removeFloatWindow(getApplicationContext());
					}
				});
			} else if (FloatWindowManage.isHome(FloatService.this.getApplicationContext()) && !FloatWindowManage.isCurrentAppTop(FloatService.this.getApplicationContext()) && FloatWindowManage.isWindowShowing()){
				handler.post(new Runnable() {
					@Override
					public void run() {
						FloatWindowManage.updateFloatWindow(getApplicationContext());
					}
				});
			}
			}
		}
	}
	
	/**
	 * 闪现定时器，定时进行检测当前应该创建还是移除悬浮窗。
	 */
	class RefreshQuickTask extends TimerTask {

		@Override
		public void run() {
			final Handler handler = FloatService.this.handler;
			if(handler != null){
				// 未标记通知时停止前台服务
				if (!FloatWindowManage.notificationValue) {
					stopForeground(true);
					FloatWindowManage.notificationValue = true;
				}
				// The create path also calls startForeground, which shows the notification again.
				if (FloatWindowManage.isFloaWindowSwitchOpen() && !FloatWindowManage.isWindowShowing()) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							FloatWindowManage.createFloatWindow(getApplicationContext());
							FloatServiceManage.startTimeService(getApplicationContext());
							startForeground();
						}
					});
				} else if ((!FloatWindowManage.isFloaWindowSwitchOpen() && FloatWindowManage.isWindowShowing()) || 
						(!FloatWindowManage.getQuickTaskPackage().equals("") && !FloatWindowManage.isTargetApp(FloatWindowManage.getQuickTaskPackage()))) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							FloatServiceManage.stopTimeService(getApplicationContext());
							FloatWindowManage.removeFloatWindow(getApplicationContext());
						}
					});
				} 
			}
		}
	}
}
