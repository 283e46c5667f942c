/*
 * Robolectric tests that drive QuickTaskService through its static startService entry point and
 * observe it through the Lua messages captured by AppTest, shared preferences, toasts and the
 * float window state. Before each test, the service's statics are reset by reflection and the
 * service is built from the next started-service intent the application shadow recorded. The
 * foreground app is faked by adding usage stats to the shadow UsageStatsManager. After each test
 * the service timer is cancelled and the switch preference cleared, and the test waits until no
 * thread runs TickRunnable, so a counting thread from one test cannot run on into the next.
 */
package com.brinevik.horse.quicktask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.TextView;

import com.brinevik.horse.AppTest;
import com.brinevik.horse.floatwindow.FloatService;
import com.brinevik.horse.floatwindow.FloatWindowManage;
import com.ralrelio.horse.R;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;

public class QuickTaskServiceTest extends AppTest {
    private static final String TARGET = "com.game.target";
    private SharedPreferences prefs;
    private QuickTaskService service;

    /**
     * Looks the field up only among those declared directly on type, so an inherited field is not
     * found; owner is null for static fields.
     */
    private static void set(Class<?> type, Object owner, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    /** A new process: the statics as they start, and the service's timer running. */
    @Before
    public void startService() throws Exception {
        // The value each static starts with in a fresh process, reapplied so one test's leftovers
        // cannot steer the next. Field.set unboxes Integer and Boolean into primitive fields, so
        // each value's type must fit its field; step is given as the String "0".
        Object[][] fresh = {{"timeCount", 0}, {"targetTime", 0}, {"curPackageName", ""}, {"openTime", 15},
                {"resultStr", "NO"}, {"step", "0"}, {"isRestart", true}, {"isQuickTaskProcessing", false}};
        for (Object[] f : fresh) {
            set(QuickTaskService.class, null, (String) f[0], f[1]);
        }
        set(FloatWindowManage.class, null, "mFloatView", null);
        // Mode 0 is MODE_PRIVATE; this is the preference file the service and these tests both
        // read and write.
        prefs = activity.getSharedPreferences("Cocos2dxPrefsFile", 0);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // startCommand(0, 1) delivers the intent with flags 0 and start id 1.
        service = Robolectric.buildService(QuickTaskService.class, intent).create().startCommand(0, 1).get();
    }

    /** The process ends: its timer and counting thread stop. */
    @After
    public void endProcess() throws Exception {
        // timer is an instance field, read by reflection from the service built in startService;
        // cancelling it stops its scheduled tasks.
        Field timer = QuickTaskService.class.getDeclaredField("timer");
        timer.setAccessible(true);
        ((java.util.Timer) timer.get(service)).cancel();
        set(QuickTaskService.class, null, "targetTime", 0);
        prefs.edit().putString("FloatWindow_Switcher", "").commit();
        // Fails the test if any TickRunnable thread is still alive 3 seconds after the process
        // state is wound down.
        assertTrue(waitFor(() -> tickThreads() == 0, 3000));
    }

    /** Threads running the trial's tick loop. */
    private static long tickThreads() {
        // Takes a snapshot of every live thread's stack and counts a thread once if any frame
        // belongs to TickRunnable, however many such frames it has.
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().equals(QuickTaskService.TickRunnable.class.getName()))).count();
    }

    /**
     * Adds a daily stat for pkg covering the last second, with lastTimeUsed set to now - 1000 +
     * order. A call with order 2 therefore marks its package as used later than one with order 1,
     * which is how a test moves another app in front of the target.
     */
    private void inFront(String pkg, long order) {
        long now = System.currentTimeMillis();
        UsageStatsManager usm = (UsageStatsManager) activity.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder
                .newBuilder().setPackageName(pkg).setFirstTimeStamp(now - 1000).setLastTimeStamp(now)
                .setLastTimeUsed(now - 1000 + order).build());
    }

    /**
     * Every value is passed as a string: time is the trial length, step is the task step, and
     * interrupt_time is the grace allowed away from the target.
     */
    private static void start(String time, String step, String interrupt) {
        HashMap<String, String> params = new HashMap<>();
        params.put("time", time);
        params.put("step", step);
        params.put("packagename", TARGET);
        params.put("interrupt_time", interrupt);
        QuickTaskService.startService(params);
    }

    private boolean endsWith(String function, String result) throws InterruptedException {
        // Succeeds only if, within 9 seconds, some Lua message starts with "global" plus the
        // function name and carries the given resultStr, and after that the float window is gone
        // within 3 seconds.
        return waitFor(() -> lua().stream().anyMatch(m -> m.startsWith("global " + function)
                && m.contains("\"resultStr\":\"" + result + "\"")), 9000)
                && waitFor(() -> !FloatWindowManage.isWindowShowing(), 3000);
    }

    @Test
    public void trialCountsDownWhileTheTargetIsInFrontAndSucceeds() throws Exception {
        // The target is in front from the start, so counting can begin at once.
        inFront(TARGET, 1);
        start("2", "1", "5");
        assertTrue(waitFor(FloatWindowManage::isWindowShowing, 3000));
        List<android.view.View> views = windowViews();
        // The most recently attached window view is taken as the countdown text.
        TextView window = (TextView) views.get(views.size() - 1);
        Intent floatService = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FloatService.class.getName(), floatService.getComponent().getClassName());
        ServiceController<FloatService> joined = Robolectric.buildService(FloatService.class, floatService).create().startCommand(0, 1);
        // With a trial of 2, the text reaching "1" shows that one tick was counted.
        assertTrue(waitFor(() -> window.getText().toString().equals("1"), 4000));

        assertTrue(endsWith("callbackQuickTaskServiceAndroid", "YES"));
        assertTrue(prefs.getString("callbackQuickTaskServiceAndroid", "").contains("\"oper\":\"stopService\""));
        // Success also turns the float window switch off.
        assertFalse(FloatWindowManage.isFloaWindowSwitchOpen());
        assertEquals(activity.getString(R.string.completed_coins_come), ShadowToast.getTextOfLatestToast());
        // The tick thread ends on its own after success; no teardown has run yet.
        assertTrue(waitFor(() -> tickThreads() == 0, 3000));
        // Destroying FloatService must cancel its timer: Timer.schedule on a cancelled timer
        // throws IllegalStateException, which the assertion below expects.
        joined.destroy();
        Field floatTimer = FloatService.class.getDeclaredField("timer");
        floatTimer.setAccessible(true);
        java.util.Timer timer = (java.util.Timer) floatTimer.get(joined.get());
        assertThrows(IllegalStateException.class, () -> timer.schedule(new java.util.TimerTask() {
            public void run() {
            }
        }, 0));
    }

    @Test
    public void oneTickThreadWaitsForTheTargetWhileFloatServiceRemakesTheWindow() throws Exception {
        // Another app is in front, so the trial waits for the target instead of counting down.
        inFront("com.other.app", 1);
        start("5", "1", "5");
        assertTrue(waitFor(FloatWindowManage::isWindowShowing, 3000));
        Intent floatService = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ServiceController<FloatService> joined = Robolectric.buildService(FloatService.class, floatService).create().startCommand(0, 1);
        // Twice, the window must disappear and reappear while FloatService is running.
        for (int remade = 0; remade < 2; remade++) {
            assertTrue(waitFor(() -> !FloatWindowManage.isWindowShowing(), 3000));
            assertTrue(waitFor(FloatWindowManage::isWindowShowing, 3000));
        }
        // Remaking the window must not start a second counting thread.
        assertEquals(1, tickThreads());
        joined.destroy();
    }

    @Test
    public void installStepReportsToBootReceiverAndClearsTheInstalledEntry() throws Exception {
        // Two installed entries, with the target in slot 2; only that slot should be blanked.
        prefs.edit().putInt("installed_packagename_size", 2).putString("installed_packagename_1", "other")
                .putString("installed_packagename_2", TARGET).commit();
        inFront(TARGET, 1);
        // Step -1 routes the result to BootReceiverCheckInstall instead of the quick-task
        // callback.
        start("1", "-1", "5");
        assertTrue(endsWith("BootReceiverCheckInstall", "YES"));
        assertTrue(lastLua().contains("\"oper\":\"stopInstallService\""));
        assertEquals("", prefs.getString("installed_packagename_2", null));
        assertEquals("other", prefs.getString("installed_packagename_1", null));
    }

    @Test
    public void leavingTheTargetPastTheGraceFails() throws Exception {
        inFront(TARGET, 1);
        start("30", "1", "1");
        // Count_Time=1 in the saved info shows that one tick was counted while the target was in
        // front.
        assertTrue(waitFor(() -> prefs.getString("QuickTask_Info", "").contains("Count_Time=1"), 5000));
        // Order 2 makes the other app more recently used than the target, and the 1-unit grace
        // then runs out.
        inFront("com.other.app", 2);
        assertTrue(endsWith("callbackQuickTaskServiceAndroid", "NO"));
        assertEquals(activity.getString(R.string.task_disrupted), ShadowToast.getTextOfLatestToast());
        // A failed trial clears the stored quick-task package.
        assertEquals("", FloatWindowManage.getQuickTaskPackage());
    }

    @Test
    public void savedProgressIsRestoredWhenTheServiceStartsWithoutATarget() throws Exception {
        // The switch is on and the saved progress shows 1 of 2 counted. No start call follows: the
        // service already started in startService must pick up this state.
        prefs.edit().putString("FloatWindow_Switcher", "{\"FloatWindowSwitcher\":\"true\"}")
                .putString("QuickTask_Info", "Target_Time=2,Count_Time=1,QuickTask_Package=" + TARGET + ",QuickTask_Step=1")
                .commit();
        inFront(TARGET, 1);
        assertTrue(endsWith("callbackQuickTaskServiceAndroid", "YES"));
        assertTrue(lastLua().contains("\"packagename\":\"" + TARGET + "\""));
    }

    @Test
    public void installNoticeReachesLua() {
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.game.gone")));
        // Runs the pending main-looper work so the broadcast reaches its receiver before the
        // checks below.
        idle();
        assertTrue(lastLua().startsWith("global BootReceiverCheckInstall {"));
        assertTrue(lastLua().contains("\"oper\":\"uninstall\"") && lastLua().contains("\"packagename\":\"com.game.gone\""));
    }
}
