/*
 * Checks AppTrialHelper against packages added to Robolectric's package manager: listing apps
 * installed within a time window, reading one app's info and saving its icon, and reporting the
 * home key to the Lua lifecycle callback. Every result comes back as a Lua call whose JSON tail
 * answer() parses. Native graphics mode lets the saved icon be decoded as a real bitmap.
 */
package com.brinevik.horse.apptrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;

import com.brinevik.horse.AppTest;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTrialHelperTest extends AppTest {
    /**
     * Registers a package record whose firstInstallTime lies age milliseconds before now. The
     * versionName "1.2" and versionCode 12 are the values the info test expects back.
     */
    private void install(String pkg, String label, long age) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.2";
        info.versionCode = 12;
        info.firstInstallTime = System.currentTimeMillis() - age;
        info.lastUpdateTime = info.firstInstallTime + 1;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /**
     * Runs pending tasks, asserts that the last Lua call targets callback and parses everything
     * from its first '{' as JSON. The call text is the failure message, so a wrong target shows
     * what was actually sent.
     */
    private JSONObject answer(int callback) throws Exception {
        idle();
        String last = lastLua();
        assertTrue(last, last.startsWith("function " + callback + " "));
        return new JSONObject(last.substring(last.indexOf('{')));
    }

    @Test
    public void appListHoldsUserAppsInstalledWithinTheWindow() throws Exception {
        // The ages are 1 hour and 3 days. The one-argument call's default window takes the first
        // and leaves out the second, while an explicit 4-day window takes the 3-day-old app.
        install("com.game.recent", "Recent", 3_600_000L);
        install("com.game.old", "Old", 3 * 86_400_000L);
        AppTrialHelper.getAllAppsInstalledOnUserDevice(3);
        JSONObject apps = answer(3);
        assertEquals("Recent", apps.getString("com.game.recent"));
        assertTrue(!apps.has("com.game.old"));
        AppTrialHelper.getAllAppsInstalledOnUserDevice(4, 4 * 86_400_000);
        assertEquals("Old", answer(4).getString("com.game.old"));
    }

    @Test
    public void appInfoAndIconAreSavedOrAnUnknownAppIsAnError() throws Exception {
        install("com.game.recent", "Recent", 1000L);
        File icon = new File(activity.getCacheDir(), "icon.png");
        // The saved icon decodes with a width of 32, the first size argument, and the answer
        // echoes the icon name rather than the path.
        AppTrialHelper.getAppInfoAndSaveIcon("com.game.recent", icon.getPath(), "icon.png", 32, 24, 5);
        JSONObject info = answer(5);
        assertEquals("success", info.getString("status"));
        assertEquals("Recent", info.getString("appName"));
        assertEquals("1.2", info.getString("verName"));
        // versionCode comes back as the string "12", not as a number.
        assertEquals("12", info.getString("verCode"));
        assertEquals("icon.png", info.getString("iconName"));
        assertEquals(32, BitmapFactory.decodeFile(icon.getPath()).getWidth());

        // An unknown package gives status "error" and no appName field.
        AppTrialHelper.getAppInfoAndSaveIcon("com.not.here", icon.getPath() + "2", "x.png", 32, 24, 6);
        info = answer(6);
        assertEquals("error", info.getString("status"));
        assertTrue(!info.has("appName"));
    }

    @Test
    public void homeKeyReachesTheLifecycleCallback() throws Exception {
        AppTrialHelper.initLuaAppLifeCycle(8);
        AppTrialHelper.listenHomeKeyPress();
        idle();
        // Only a close-system-dialogs broadcast whose reason is "homekey" is reported;
        // "recentapps" produces no Lua call, and "homekey" yields action onPause.
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        idle();
        assertTrue(lua().isEmpty());
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        assertEquals("onPause", answer(8).getString("action"));
    }
}
