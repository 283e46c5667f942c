/*
 * Checks the static helpers of ATAppManager under Robolectric. A registry of fake package
 * identities makes package lookups return a substitute package for matching callers. Other helpers
 * read app and device facts from the package manager, telephony, display and app-ops shadows.
 * Further helpers start intents and write the clipboard, and each started intent is read back
 * through started(). The registry is static state shared by all tests, so it is emptied after each
 * one.
 */
package org.cocos2dx.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.brinevik.horse.AppTest;
import com.ralrelio.horse.R;

import java.security.MessageDigest;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

public class ATAppManagerTest extends AppTest {
    /**
     * Gives the registry a caller in a class other than the test. Calls made from here can match a
     * "class" entry, while calls made straight from the test method do not.
     */
    static class RegistryCaller {
        static String name(Context context) {
            return context.getPackageName();
        }

        static ApplicationInfo info(Context context) {
            return context.getApplicationInfo();
        }
    }

    /**
     * Builds a map from alternating key and value arguments, so map("a", "1", "b", "2") gives
     * {a=1, b=2}. An odd count would fail at pairs[i + 1] with an index error.
     */
    private static HashMap<String, String> map(String... pairs) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * Pops the next activity start recorded by the shadow application, or null if there is none.
     * Each call consumes one intent, so the order of the calls must follow the order of the
     * starts.
     */
    private Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * getPackageNameArray() returns the live registry, so clearing it here stops entries from
     * leaking into later tests.
     */
    @After
    public void clearRegistry() {
        ATAppManager.getPackageNameArray().clear();
    }

    @Test
    public void registeredNamesAnswerMatchingCallersOnly() {
        // The padded package name is never read back, because the next registration with the same
        // class key replaces this entry.
        ATAppManager.registerPackageName(map("class", "RegistryCaller", "packageName", " com.fake.pkg ",
                "appName", "Fake", "processName", "fake:proc"));
        // A second entry with an equal "class" key replaces the first instead of adding to it, so
        // the size stays 1 and the newer name wins.
        ATAppManager.registerPackageName(map("class", "RegistryCaller", "packageName", "com.fake.newer"));
        assertEquals(1, ATAppManager.getPackageNameArray().size());
        // The same activity answers the substitute name only when called from RegistryCaller. A
        // direct call from the test gets the real package.
        assertEquals("com.fake.newer", RegistryCaller.name(activity));
        assertEquals("com.ralrelio.horse", activity.getPackageName());

        // The method key "registeredNames" is only the start of the calling method's name, yet it
        // still matches, together with the file key.
        ATAppManager.registerPackageName(map("method", "registeredNames", "file", "ATAppManagerTest",
                "packageName", "com.fake.method", "appName", "Fake", "processName", "fake:proc"));
        assertEquals("com.fake.method", activity.getPackageName());
        ApplicationInfo info = activity.getApplicationInfo();
        assertEquals("com.fake.method", info.packageName);
        assertEquals("Fake", info.nonLocalizedLabel);
        assertEquals("fake:proc", info.processName);
        // The base context is untouched and still reports the real package. Only the activity's
        // answers are substituted.
        assertEquals("com.ralrelio.horse", activity.getBaseContext().getApplicationInfo().packageName);

        assertEquals("com.fake.newer", ATAppManager.getPackageInfo(map("class", "RegistryCaller")).get("packageName"));
        // A lookup needs every given key to match. The extra "file" key has no equal in the entry,
        // so the result is null.
        assertNull(ATAppManager.getPackageInfo(map("class", "RegistryCaller", "file", "x")));
        // This removes only the class entry. The method entry added later remains, leaving size 1.
        ATAppManager.removePackageNameByKey(map("class", "RegistryCaller"));
        assertEquals(1, ATAppManager.getPackageNameArray().size());
        // An empty key map sets no condition, so it matches the one remaining entry.
        assertEquals("com.fake.method", ATAppManager.getPackageInfo(new HashMap<>()).get("packageName"));
    }

    @Test
    public void appAndDeviceInfo() throws Exception {
        // Clears the cached name so that getPackageName() must resolve it again and store it in
        // the preferences file checked next.
        ATAppManager.packageName = null;
        assertEquals("com.ralrelio.horse", ATAppManager.getPackageName());
        assertEquals("com.ralrelio.horse", activity.getSharedPreferences("Cocos2dxPrefsFile", 0).getString("packageName", null));
        assertEquals(activity.getString(R.string.app_name), ATAppManager.getApplicationName());
        // The version name and code come from the app under test's build, not from this test.
        assertEquals("2.5.6", ATAppManager.getBinaryVersion());
        assertEquals("2056", ATAppManager.getAppInfo("com.ralrelio.horse").get("versionCode"));
        assertTrue(ATAppManager.getAppInfo("com.not.here").isEmpty());
        assertTrue(ATAppManager.isAppExsit("com.ralrelio.horse"));
        // An empty package name is reported as absent, as is an unknown one.
        assertFalse(ATAppManager.isAppExsit(""));
        assertFalse(ATAppManager.isAppExsit("com.not.here"));
        assertEquals("wandoujia", ATAppManager.getMetaValue("UMENG_CHANNEL"));
        // The new value is written into the application's metaData bundle itself, as the next line
        // proves through the activity.
        ATAppManager.setMetaValue("UMENG_CHANNEL", "other");
        assertEquals("other", activity.getApplicationInfo().metaData.getString("UMENG_CHANNEL"));
        // A null first argument and a missing key both give "", not null.
        assertEquals("", ATAppManager.getMetaValue(null, "UMENG_CHANNEL"));
        assertEquals("", ATAppManager.getMetaValue("missing"));

        PackageInfo self = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo("com.ralrelio.horse");
        // A Signature built from a hex string holds the bytes it spells, here 0x0a and 0x1b.
        // getRawInHex must therefore equal the lowercase hex SHA-1 of those two bytes, which is 40
        // digits long.
        self.signatures = new Signature[] {new Signature("0a1b")};
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(new byte[] {0x0a, 0x1b});
        assertEquals(ATUtils.convertToHex(sha1), ATAppManager.getRawInHex());
        assertTrue(ATAppManager.getRawInHex().matches("[0-9a-f]{40}"));

        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // With no subscriber id set on the shadow, the IMSI is "", not null.
        assertEquals("", ATAppManager.getIMSI());
        shadowOf(tm).setSubscriberId("460001234567890");
        assertEquals("460001234567890", ATAppManager.getIMSI());
        assertEquals(Build.VERSION.RELEASE, ATAppManager.getSystemVersion());
        assertEquals(Build.BRAND + ":" + Build.MODEL, ATAppManager.getDeviceInfo());
        assertEquals(activity.getResources().getDisplayMetrics().density, ATAppManager.getDensity(), 0.001);
        assertEquals(activity.getResources().getDisplayMetrics().densityDpi, ATAppManager.getDensityDpi());
        // "-1" marks a failed memory query, so a real figure is expected here.
        assertFalse(ATAppManager.getMemoryInfo().get("totalMem").equals("-1"));
        assertNotNull(ATAppManager.getMemoryInfo().get("availMem"));
        assertEquals(Build.MODEL, ATAppManager.getDeviceDetailsInfo().get("model"));
        // The device shadow provides no baseband version, so the fallback text is returned.
        assertEquals("no message", ATAppManager.getDeviceDetailsInfo().get("baseBand"));
        assertNotNull(ATAppManager.getWebViewUserAgent());

        AppOpsManager ops = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        // The answer is a string, not a boolean. A denied usage-stats op (MODE_ERRORED) gives
        // "true", and an allowed op gives "false".
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, activity.getApplicationInfo().uid,
                "com.ralrelio.horse", AppOpsManager.MODE_ERRORED);
        assertEquals("true", ATAppManager.isNeedOpenUsageStatsPermission());
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, activity.getApplicationInfo().uid,
                "com.ralrelio.horse", AppOpsManager.MODE_ALLOWED);
        assertEquals("false", ATAppManager.isNeedOpenUsageStatsPermission());
    }

    @Test
    public void intentsStartAndTheClipboardIsSet() {
        ComponentName main = new ComponentName("com.other.app", "com.other.app.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
        // openApp needs an activity that answers MAIN/LAUNCHER for the package, which the filter
        // above registers. An unknown package starts nothing.
        ATAppManager.openApp("com.other.app");
        assertEquals(main, started().getComponent());
        ATAppManager.openApp("com.not.here");
        assertNull(started());

        // The option map sets the target class, data, type and action, and the second map becomes
        // string extras. With flag "0" the intent ends up carrying exactly FLAG_ACTIVITY_NEW_TASK.
        ATAppManager.openApp("com.other.app", map("activity", "com.other.app.Detail", "uri", "other://x",
                "type", "text/plain", "action", "other.OPEN", "flag", "0"), map("coins", "5"));
        Intent open = started();
        assertEquals("com.other.app.Detail", open.getComponent().getClassName());
        assertEquals(Uri.parse("other://x") + " text/plain", open.getData() + " " + open.getType());
        assertEquals("other.OPEN", open.getAction());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, open.getFlags());
        assertEquals("5", open.getStringExtra("coins"));
        // With "keep_task" present, the given CLEAR_TOP flag is used alone and NEW_TASK is not
        // added.
        ATAppManager.openApp("com.other.app", map("flag", String.valueOf(Intent.FLAG_ACTIVITY_CLEAR_TOP),
                "keep_task", "1"), new HashMap<>());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started().getFlags());

        ATAppManager.startActivityWithAction(map("action", Settings.ACTION_SETTINGS));
        assertEquals(Settings.ACTION_SETTINGS, started().getAction());
        ATAppManager.startCallPhone("10086");
        Intent call = started();
        assertEquals(Intent.ACTION_CALL + " tel:10086", call.getAction() + " " + call.getData());
        // No "emailBody" is given, so the text extra is "", not null. The receiver goes into a
        // one-element address array.
        ATAppManager.sendEmail(map("emailReceiver", "a@b.c", "emailSubject", "Hi"));
        Intent email = started();
        assertEquals("a@b.c", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Hi", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("", email.getStringExtra(Intent.EXTRA_TEXT));
        ATAppManager.sendSMS(map("phone", "10086", "content", "hello"));
        Intent sms = started();
        assertEquals("smsto:10086 hello", sms.getData() + " " + sms.getStringExtra("sms_body"));
        // "x" comes first in the geo URI, so the pair 39.9 and 116.4 yields geo:39.9,116.4.
        ATAppManager.openMap(map("x", "39.9", "y", "116.4"));
        assertEquals(Uri.parse("geo:39.9,116.4"), started().getData());
        ATAppManager.openUsageStatsDialog();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, started().getAction());

        assertTrue(ATAppManager.copy2Clipboard("invite-code"));
        // The clipboard is read only after idle(), following the copy.
        idle();
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-code", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
