/*
 * Checks the InMobi helper: SDK init, a banner 320dp wide with show, click and failure events,
 * margin reuse and hiding; an interstitial that is cached, shown and cached again after dismissal;
 * and a native unit filled from JSON content with defaults for missing fields.
 * InMobiSdk.setLoadFailure and InMobiNative.setAdContent steer the loads, and the @After step
 * resets both to null.
 */
package com.brinevik.horse.logic.offerwall;

import static com.brinevik.horse.logic.offerwall.AdBaseHelperTest.assertEvent;
import static com.brinevik.horse.logic.offerwall.AdBaseHelperTest.heard;
import static com.brinevik.horse.logic.offerwall.AdBaseHelperTest.margin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinevik.horse.AppTest;
import com.inmobi.ads.InMobiNative;
import com.inmobi.sdk.InMobiSdk;
import com.ralrelio.horse.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class InmobiHelperTest extends AppTest {
    @Before
    public void listen() {
        AdBaseHelper.initInLua(30);
    }

    @After
    public void placeholdersAgain() {
        InMobiSdk.setLoadFailure(null);
        InMobiNative.setAdContent(null);
    }

    @Test
    public void bannerIsSizedShownReusedHiddenOrFails() throws Exception {
        // Init logs "init <account>" as the first message under the tag "InMobi".
        InmobiHelper.initInmobiSDK("account");
        idle();
        assertEquals("init account", ShadowLog.getLogsForTag("InMobi").get(0).msg);
        ViewGroup content = activity.findViewById(android.R.id.content);
        InmobiHelper.showBanner("123", 50);
        assertEvent("show", "banner", "inmobi", "123");
        View banner = content.getChildAt(content.getChildCount() - 1);
        float density = activity.getResources().getDisplayMetrics().density;
        // The width is 320dp in pixels; at density 2.0, for example, that is 640.
        assertEquals(Math.round(320 * density), banner.getLayoutParams().width);
        ((ViewGroup) banner).getChildAt(0).performClick();
        // The click on the banner's first child, just above, is reported as click banner.
        assertEvent("click", "banner", "inmobi", "123");
        // Showing the same key again reuses the view and moves it to margin 80; hiding makes the
        // margin negative.
        InmobiHelper.showBanner("123", 80);
        idle();
        assertEquals(80, margin(banner));
        InmobiHelper.hideBanner("123");
        idle();
        assertTrue(margin(banner) < 0);

        // With a load failure set, the new key 124 reports the failure text as the message of its
        // event.
        InMobiSdk.setLoadFailure("no fill");
        InmobiHelper.showBanner("124", 50);
        assertEquals("no fill", heard(30).getString("message"));
    }

    @Test
    public void interstitialIsCachedShownAndReloadedOnDismiss() throws Exception {
        // Init reports "cached" at once, before any show.
        InmobiHelper.initInterstitial("456");
        assertEvent("cached", "chaping", "inmobi", "456");
        InmobiHelper.showInterstitial("456");
        assertEvent("show", "chaping", "inmobi", "456");
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        // Dismissal sends close and then reloads, so close is the second-to-last call and cached
        // is the last.
        assertTrue(lua().get(lua().size() - 2).contains("\"oper\":\"close\""));
        assertEvent("cached", "chaping", "inmobi", "456");
    }

    @Test
    public void nativeUnitIsFilledRefreshedAndDefaultsFillEmptyFields() throws Exception {
        // The message of show native is itself JSON text holding the ad fields; the default
        // content has title "AD" and a call-to-action button reading "Open".
        InmobiHelper.showNative("789", 70);
        JSONObject shown = heard(30);
        assertEquals("show native", shown.getString("oper") + " " + shown.getString("type"));
        assertEquals("AD", new JSONObject(shown.getString("message")).getString("title"));
        assertEquals("Open", ((TextView) activity.findViewById(R.id.native_ad_call_to_action)).getText().toString());
        // The unit is the title's parent, and a click on it reports click native.
        View unit = (View) activity.findViewById(R.id.native_ad_title).getParent();
        unit.performClick();
        assertEvent("click", "native", "inmobi", "789");

        // Content holding only a landingURL makes refresh fill the title, description and cta with
        // their defaults while keeping the URL.
        InMobiNative.setAdContent("{\"landingURL\":\"http://example.invalid/land\"}");
        InmobiHelper.refreshNative("789", 70);
        JSONObject message = new JSONObject(heard(30).getString("message"));
        assertEquals("Tap to See Details", message.getString("title"));
        assertEquals("Click to learn more.", message.getString("description"));
        assertEquals("Click", message.getString("cta"));
        assertEquals("http://example.invalid/land", message.getString("landingURL"));
        // Hiding the native unit moves it off screen with a negative margin.
        InmobiHelper.hideNative("789");
        idle();
        assertTrue(margin(unit) < 0);
    }
}
