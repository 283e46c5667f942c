/*
 * Checks the 360 banner helper: each key gets one container in the content frame, events carry
 * brand "_360", showing a key again reuses its container and updates the margin, hiding makes the
 * margin negative, and a new key adds another container.
 */
package com.brinevik.horse.logic.offerwall;

import static com.brinevik.horse.logic.offerwall.AdBaseHelperTest.assertEvent;
import static com.brinevik.horse.logic.offerwall.AdBaseHelperTest.margin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.brinevik.horse.AppTest;

import org.junit.Test;

public class QhadHelperTest extends AppTest {
    @Test
    public void bannerHasAContainerPerKeyAndReportsEvents() throws Exception {
        AdBaseHelper.initInLua(30);
        ViewGroup content = activity.findViewById(android.R.id.content);
        QhadHelper.showBanner("q1", 40);
        assertEvent("show", "banner", "_360", "q1");
        int children = content.getChildCount();
        ViewGroup container = (ViewGroup) content.getChildAt(children - 1);
        // The ad view inside the container is its first child; clicking it reports click banner.
        container.getChildAt(0).performClick();
        assertEvent("click", "banner", "_360", "q1");

        QhadHelper.showBanner("q1", 90);
        idle();
        assertEquals(children, content.getChildCount());
        assertEquals(90, margin(container));
        QhadHelper.hideBanner("q1");
        idle();
        assertTrue(margin(container) < 0);
        // A second key adds its own container, so the child count grows by one.
        QhadHelper.showBanner("q2", 40);
        assertEvent("show", "banner", "_360", "q2");
        assertEquals(children + 1, content.getChildCount());
    }
}
