package com.brinevik.horse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;


import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts Earnmoney as the Android host would: create, start, resume; starts the services it asks
 * for, lets the main looper run a few seconds, prints the app's log (with what reached the Lua
 * stand-in), then pauses, stops and destroys it. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void launch() throws Exception {
        ShadowLog.stream = System.out;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<Earnmoney> controller = Robolectric.buildActivity(Earnmoney.class).setup();
        System.out.println("== Earnmoney started: " + controller.get().getLocalClassName());
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 30; i++) {
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                String name = started.getComponent().getClassName();
                System.out.println("== service started: " + name);
                Robolectric.buildService(Class.forName(name).asSubclass(Service.class), started).create().startCommand(0, 1);
            }
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        controller.pause().stop().destroy();
        System.out.println("== Earnmoney destroyed");
    }
}
