/*
 * Checks the Earnmoney entry points under Robolectric: gift and YunGou pages that open as
 * activities, the reviewing page laid over the host activity's content, phone-number cleanup and
 * the update check. Pages are reached through the intent of the next started activity or through
 * the content view's children, not through references returned by Earnmoney. The tests rely on the
 * activity, looper idling and log capture set up by AppTest.
 */
package com.brinevik.horse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class EarnmoneyTest extends AppTest {
    /**
     * Takes the intent that Earnmoney just started and asserts that it targets page. It then
     * builds that activity with setup() so its views exist; page must be CreditActivity or a
     * subclass, or asSubclass throws ClassCastException.
     */
    private CreditActivity open(Class<?> page) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return (CreditActivity) Robolectric.buildActivity(page.asSubclass(CreditActivity.class), intent).setup().get();
    }

    @Test
    public void giftAndYunGouPagesOpenUnderTheBarAndGoBack() {
        Earnmoney.showGift("http://example.invalid/gift");
        CreditActivity gift = open(CreditActivity.class);
        // The page's own layout is the first child of the content view: child 0 is the title bar
        // and child 1 is the WebView.
        LinearLayout root = (LinearLayout) ((ViewGroup) gift.findViewById(android.R.id.content)).getChildAt(0);
        LinearLayout bar = (LinearLayout) root.getChildAt(0);
        assertEquals(Color.parseColor("#0acbc1"), ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals(Color.WHITE, ((TextView) bar.getChildAt(1)).getCurrentTextColor());
        WebView page = (WebView) root.getChildAt(1);
        assertEquals("http://example.invalid/gift", shadowOf(page).getLastLoadedUrl());
        // While the WebView has history, a click on the bar's first child calls goBack once and
        // leaves the activity open.
        shadowOf(page).setCanGoBack(true);
        bar.getChildAt(0).performClick();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(gift.isFinishing());
        // Once the WebView reports no history, back finishes the activity.
        shadowOf(page).setCanGoBack(false);
        gift.onBackPressed();
        assertTrue(gift.isFinishing());

        Earnmoney.showYunGou("http://example.invalid/yungou");
        // YunGou pages open in MeigooActivity, which is read as a CreditActivity so its mWebView
        // field can be checked.
        CreditActivity yungou = open(MeigooActivity.class);
        assertEquals("http://example.invalid/yungou", shadowOf(yungou.mWebView).getLastLoadedUrl());
    }

    @Test
    public void reviewingPageLiesOverTheAppAndTakesTheBackKey() {
        // The 120 passed here comes back as the WebView's bottom margin, so that strip at the
        // bottom of the screen stays uncovered.
        Earnmoney.showYunGouReviewing("http://example.invalid/review", 120);
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The reviewing WebView is added as the last child of the host's content, on top of
        // everything else.
        WebView page = (WebView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(120, ((FrameLayout.LayoutParams) page.getLayoutParams()).bottomMargin);
        assertEquals("http://example.invalid/review", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).setCanGoBack(true);
        // While the page can go back, the host's onKeyDown consumes BACK (returns true) and turns
        // it into one goBack.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(page).getGoBackInvocations());

        // After removal the view is detached, and a further BACK no longer reaches it, so the
        // goBack count stays at 1.
        Earnmoney.removeYunGouView();
        idle();
        assertNull(page.getParent());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(page).getGoBackInvocations());
    }

    @Test
    public void phoneNumberLosesItsCountryPrefixAndUpdateAsksTheService() {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // A leading +86 is stripped, leaving 11 digits; a number without the prefix is returned
        // unchanged.
        shadowOf(tm).setLine1Number("+8613800138000");
        assertEquals("13800138000", Earnmoney.getPhoneNumber());
        shadowOf(tm).setLine1Number("13900139000");
        assertEquals("13900139000", Earnmoney.getPhoneNumber());

        // The update check is observed only as a log line under the tag "Umeng" that starts with
        // "update".
        Earnmoney.checkUpdate();
        assertTrue(ShadowLog.getLogsForTag("Umeng").stream().anyMatch(l -> l.msg.startsWith("update")));
    }
}
