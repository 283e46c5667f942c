package org.cocos2dx.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.brinevik.horse.AppTest;
import com.brinevik.horse.Earnmoney;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Checks that addNotification schedules an alarm for timeInterval seconds ahead and that firing
 * that alarm's own pending intent posts a notification. The notification uses requestCode as its
 * id and alertTitle and alertBody as its text. Its tap intent opens Earnmoney with the "task"
 * value as an extra. A hand-sent broadcast with the same action must post nothing, so only the
 * scheduled pending intent counts.
 */
public class ATNotificationHelperTest extends AppTest {
    @Test
    public void reminderFiresAsANotificationThatOpensTheApp() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("alertTitle", "Coins");
        params.put("alertBody", "Come back");
        params.put("requestCode", "3");
        params.put("timeInterval", "60");
        params.put("task", "42");
        ATNotificationHelper.addNotification(params);

        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The trigger time is fixed when the alarm is added and read a little later. With 60
        // seconds that makes the delay just under 60,000 ms, so the check allows a one-second
        // window.
        long delay = alarm.triggerAtTime - System.currentTimeMillis();
        assertTrue(delay > 59_000 && delay <= 60_000);
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        activity.sendBroadcast(new Intent("com.ralrelio.horse.alarm").setPackage(activity.getPackageName()));
        idle();
        // A broadcast carrying only the action and package posts nothing, so the alarm's pending
        // intent is what the receiver needs.
        assertEquals(0, shadowOf(nm).size());

        alarm.operation.send();
        idle();
        // The notification id is the requestCode, so "3" is looked up as 3.
        Notification notification = shadowOf(nm).getNotification(3);
        assertEquals("Coins", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Earnmoney.class.getName(), open.getComponent().getClassName());
        assertEquals("42", open.getStringExtra("task"));
    }
}
