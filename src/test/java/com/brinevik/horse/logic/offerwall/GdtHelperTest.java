/*
 * Checks the GDT helper: one banner per key that is moved by its margin and retries a failed load
 * only while on screen, interstitials that show only after init, and native units filled with ad
 * text. BannerView.setNoAD makes loads fail with the given code; the @After step sets it back to 0
 * so later tests load again.
 */
package com.brinevik.horse.logic.offerwall;

import static com.brinevik.horse.logic.offerwall.AdBaseHelperTest.assertEvent;
import static com.brinevik.horse.logic.offerwall.AdBaseHelperTest.margin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brinevik.horse.AppTest;
import com.qq.e.ads.banner.BannerView;
import com.ralrelio.horse.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class GdtHelperTest extends AppTest {
    /**
     * Registers callback 30 so that assertEvent and heard find the events.
     */
    @Before
    public void listen() {
        AdBaseHelper.initInLua(30);
    }

    @After
    public void adsAgain() {
        BannerView.setNoAD(0);
    }

    /**
     * Counts Lua calls that report error 501, the code set below.
     */
    private long noAdAnswers() {
        return lua().stream().filter(m -> m.contains("error 501")).count();
    }

    @Test
    public void bannerIsMadeOnceShownHiddenAndRetriedOnlyOnScreen() throws Exception {
        ViewGroup content = activity.findViewById(android.R.id.content);
        GdtHelper.showBanner("g1", "p", 50);
        assertEvent("show", "banner", "gdt", "g1");
        int children = content.getChildCount();
        View banner = content.getChildAt(children - 1);
        // A second show for the same key reuses the banner: the child count is unchanged and only
        // the margin moves to 60.
        GdtHelper.showBanner("g1", "p", 60);
        assertEvent("show", "banner", "gdt", "g1");
        assertEquals(children, content.getChildCount());
        assertEquals(60, margin(banner));

        BannerView.setNoAD(501);
        GdtHelper.showBanner("g1", "p", 60);
        // Steps exactly 20 main-looper tasks, so the repeated no-ad answers can be counted after a
        // bounded amount of work.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(noAdAnswers() > 2);
        // After hiding, the margin is minus the screen height. A show at that same off-screen
        // margin adds exactly one more 501 answer, with no further retries.
        GdtHelper.hideBanner("g1");
        idle();
        long afterHide = noAdAnswers();
        assertEquals(-activity.getResources().getDisplayMetrics().heightPixels, margin(banner));
        GdtHelper.showBanner("g1", "p", margin(banner));
        idle();
        assertEquals(afterHide + 1, noAdAnswers());
    }

    @Test
    public void interstitialIsShownWhenItArrives() throws Exception {
        // Before initInterstitial, show does nothing and reports no event at all.
        GdtHelper.showInterstitial("i1", "p");
        idle();
        assertTrue(lua().isEmpty());
        GdtHelper.initInterstitial("i1", "p");
        // Two units are initialised; showing i1 reports i1, and dismissing its dialog reports
        // close.
        GdtHelper.initInterstitial("i2", "p");
        GdtHelper.showInterstitial("i1", "p");
        assertEvent("show", "chaping", "gdt", "i1");
        ShadowDialog.getLatestDialog().dismiss();
        assertEvent("close", "chaping", "gdt", "i1");
    }

    @Test
    public void eachNativeUnitIsFilledThroughAQuery() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Each key adds its own unit as the newest content child, filled with the ad text and
        // placed at margin 70.
        for (String key : new String[] {"n1", "n2"}) {
            GdtHelper.showNative(key, "p", 70);
            idle();
            View unit = content.getChildAt(content.getChildCount() - 1);
            assertEquals("AD", ((TextView) unit.findViewById(R.id.native_ad_title)).getText().toString());
            assertEquals("placeholder ad", ((TextView) unit.findViewById(R.id.native_ad_body)).getText().toString());
            assertEquals("try", ((Button) unit.findViewById(R.id.native_ad_call_to_action)).getText().toString());
            assertEquals(70, margin(unit));
        }
    }
}
