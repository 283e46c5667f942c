package com.brinevik.horse;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

/*
 * 用于接收 ATNotificationHelper 设置的本地提醒消息广播
*/
public class AlarmReceiver extends BroadcastReceiver
{
	public AlarmReceiver()
	{
		super();
	}

	/**
	 *
	 * 先查找这个广播的bundle中是否包含 AT_NOTIFICATION_SYMBOL 键，且其值为 ATNotificationHelper，满足的话说明这是属于特定的本地推送消息
	 *
	 * 这么做是为了避免和其他接口设置本地通知时产生冲突
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent)
	{

		Bundle bundle = intent.getExtras();

		if(bundle != null &&
				bundle.containsKey("AT_NOTIFICATION_SYMBOL") &&
				bundle.getString("AT_NOTIFICATION_SYMBOL").equals("ATNotificationHelper"))
		{
			String alertTitle = bundle.getString("alertTitle");
			String alertBody = bundle.getString("alertBody");

			Intent intentNotification = new Intent(context, Earnmoney.class);

			intentNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

			for (String key : bundle.keySet())
			{
				String value = bundle.getString(key);

				if (value != null)
				{
					intentNotification.putExtra(key,value);
				}
			}

			intentNotification.putExtra("AT_NOTIFICATION_SYMBOL", "ATNotificationHelper");

			PendingIntent pt = PendingIntent.getActivity(context,Integer.valueOf(bundle.getString("requestCode")),intentNotification, PendingIntent.FLAG_UPDATE_CURRENT);

			Notification notification = null;

			if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				Notification.Builder builder = new Notification.Builder(context)
				                                       .setAutoCancel(true)
				                                       .setSmallIcon(Integer.valueOf(bundle.getString("AT_NOTIFICATION_ICON")))
				                                       .setWhen(System.currentTimeMillis() + (Long.valueOf(bundle.getString("timeInterval")) * 1000))
				                                       .setContentTitle(alertTitle)
				                                       .setContentText(alertBody)
				                                       .setOngoing(true)
				                                       .setContentIntent(pt);
				if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				{
					notification = builder.build();
				}
				else
				{
					notification = builder.getNotification();
				}
			}
			else
			{
				notification = new Notification(Integer.valueOf(bundle.getString("AT_NOTIFICATION_ICON")), alertBody, System.currentTimeMillis() + (Long.valueOf(bundle.getString("timeInterval")) * 1000));
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notification.defaults = Notification.DEFAULT_ALL;
				notification.contentIntent = pt;
			}

			NotificationManager notificationManager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);

			notificationManager.notify(Integer.valueOf(bundle.getString("requestCode")), notification);
		}
	}
}
