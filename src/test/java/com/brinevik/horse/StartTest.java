/*
 * Checks what launching the main activity sets up and what its lifecycle forwards: the quick task
 * service, a package-added receiver, Adjust init with token A and Lua lifecycle callbacks. It then
 * checks that destroy clears and unregisters the receiver and logs "stop" under the tag "Share".
 */
package com.brinevik.horse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brinevik.horse.apptrial.AppTrialHelper;
import com.brinevik.horse.quicktask.QuickTaskService;
import com.brinevik.horse.service.BootReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class StartTest extends AppTest {
    @Test
    public void startInitialisesHelpersAndForwardsLifecycle() {
        // By the time the test body runs, setup has already started QuickTaskService and
        // registered a receiver for ACTION_PACKAGE_ADDED with package: data.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(QuickTaskService.class.getName(), service.getComponent().getClassName());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(
                new Intent(Intent.ACTION_PACKAGE_ADDED).setData(android.net.Uri.parse("package:x"))));
        assertNotNull(activity.receiver);
        assertTrue(ShadowLog.getLogsForTag("Adjust").get(0).msg.contains("ADJUST_APP_TOKEN_A"));

        // After callback 7 is registered, a pause and resume cycle delivers onResume to it as the
        // last Lua call.
        AppTrialHelper.initLuaAppLifeCycle(7);
        idle();
        controller.pause();
        controller.resume();
        idle();
        assertEquals("function 7 {\"action\":\"onResume\"}", lastLua());

        // The reference is kept before destroy because destroy nulls the field; the final check
        // uses it to confirm that this same receiver is no longer registered.
        BootReceiver receiver = activity.receiver;
        controller.pause().stop().destroy();
        assertEquals(null, activity.receiver);
        assertTrue(ShadowLog.getLogsForTag("Share").get(ShadowLog.getLogsForTag("Share").size() - 1).msg.equals("stop"));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(
                new Intent(Intent.ACTION_PACKAGE_ADDED)).stream().noneMatch(r -> r == receiver));
    }
}
