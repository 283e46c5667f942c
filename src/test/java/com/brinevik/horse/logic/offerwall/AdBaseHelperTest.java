/*
 * Checks AdBaseHelper, which reports ad events to a Lua callback as JSON and places ad views in
 * the activity's content frame. Its static helpers heard, assertEvent and margin are shared by the
 * per-network tests, which all register callback 30 first.
 */
package com.brinevik.horse.logic.offerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.brinevik.horse.AppTest;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;

public class AdBaseHelperTest extends AppTest {
    /**
     * Idles the looper, asserts that the last Lua call goes to callback and returns the JSON that
     * follows its first '{'.
     */
    static JSONObject heard(int callback) throws Exception {
        idle();
        String last = lastLua();
        assertTrue(last, last.startsWith("function " + callback + " "));
        return new JSONObject(last.substring(last.indexOf('{')));
    }

    /**
     * Joins the four fields into one string so that a failure shows all of them at once; the event
     * must be addressed to callback 30.
     */
    static void assertEvent(String oper, String type, String brand, String key) throws Exception {
        JSONObject event = heard(30);
        assertEquals(oper + " " + type + " " + brand + " " + key, event.getString("oper") + " "
                + event.getString("type") + " " + event.getString("brand") + " " + event.getString("key"));
    }

    /**
     * Ad views are moved through their bottom margin: a positive value lifts the view off the
     * bottom, and minus the screen height pushes it out of sight.
     */
    static int margin(View view) {
        return ((FrameLayout.LayoutParams) view.getLayoutParams()).bottomMargin;
    }

    @Test
    public void eventsReachLuaAndViewsArePlacedAndOrdered() throws Exception {
        // With callback 0, events are dropped and nothing reaches Lua.
        AdBaseHelper.initInLua(0);
        AdBaseHelper.onAdBannerShow("gdt", "k0");
        idle();
        assertTrue(lua().isEmpty());
        AdBaseHelper.initInLua(30);
        AdBaseHelper.onAdChapingRequest("inmobi", "k1", "no fill");
        JSONObject event = heard(30);
        // A request failure carries exactly five fields, the error text being in message.
        assertEquals(5, event.length());
        assertEquals("load chaping inmobi k1 no fill", event.getString("oper") + " " + event.getString("type") + " "
                + event.getString("brand") + " " + event.getString("key") + " " + event.getString("message"));
        AdBaseHelper.onAdNativeShow("gdt", "k2", "{}");
        assertEquals("{}", heard(30).getString("message"));
        // The "_ByUser" variant is reported as oper "close_by_user".
        AdBaseHelper.onAdSplashClosed_ByUser("gdt", "k3");
        assertEvent("close_by_user", "splash", "gdt", "k3");

        View first = new View(activity);
        View second = new View(activity);
        // Showing adds the view to the content frame with bottom gravity and margin 40; hiding,
        // through either method, sets the margin to minus heightPixels.
        AdBaseHelper.sendViewToShow(first, 40);
        AdBaseHelper.sendViewToHide(second);
        ViewGroup content = (ViewGroup) first.getParent();
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) first.getLayoutParams()).gravity);
        assertEquals(40, margin(first));
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        assertEquals(-height, margin(second));
        AdBaseHelper.hideBanner(first);
        assertEquals(-height, margin(first));

        AdBaseHelper.sendViewToFront(first);
        assertSame(first, content.getChildAt(content.getChildCount() - 1));
        // sendViewToBack(view, 2) leaves the view second from the end of the child list, while
        // sendViewToFront puts it last.
        AdBaseHelper.sendViewToBack(first, 2);
        assertSame(first, content.getChildAt(content.getChildCount() - 2));
        RelativeLayout splash = AdBaseHelper.createSplashLayout();
        assertSame(content, splash.getParent());

        AdBaseHelper.initLuaAppTrial(31);
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "old");
        // The action enum becomes a lower-case type that overrides the "old" value in params; a
        // null action gives "".
        AdBaseHelper.onAppTrialProcess(AdBaseHelper.APP_TRIAL_ACTION.CAPTURED, params);
        assertEquals("captured", heard(31).getString("type"));
        AdBaseHelper.onAppTrialProcess(null, params);
        assertEquals("", heard(31).getString("type"));
    }
}
