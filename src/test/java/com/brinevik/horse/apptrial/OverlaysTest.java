/*
 * Checks three floating overlays that are added as window views: a loading spinner that removes
 * itself, a screen-capture bar whose content and tap handling depend on a status string, and a
 * full-screen transparent cover that answers taps with a toast. Each test takes the overlay it
 * just showed as the last entry of windowViews().
 */
package com.brinevik.horse.apptrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevik.horse.AppTest;
import com.ralrelio.horse.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class OverlaysTest extends AppTest {
    /**
     * Throws if there are no window views, so call it only after showing an overlay.
     */
    private View newestWindow() {
        return windowViews().get(windowViews().size() - 1);
    }

    @Test
    public void loadingShowsItsSpinnerAndGoesByItself() throws Exception {
        // Counting first keeps the checks independent of windows left over from setup.
        int before = windowViews().size();
        LoadingFloatWindow.show();
        idle();
        assertEquals(before + 1, windowViews().size());
        assertTrue(newestWindow().findViewById(R.id.loading_icon).getAnimation() != null);
        // The spinner window disappears without any dismiss call within the 11 seconds allowed.
        assertTrue(waitFor(() -> windowViews().size() == before, 11_000));
    }

    @Test
    public void captureBarReportsATapAndTurnsToSuccess() throws Exception {
        // An empty status builds a bar with two children, child 1 holding the tip text; a down/up
        // tap pair at (5,5) sends an empty JSON object to callback 21.
        ScreenCaptureView.show("", 21);
        idle();
        LinearLayout bar = (LinearLayout) newestWindow();
        assertEquals(2, bar.getChildCount());
        assertEquals(activity.getString(R.string.app_trial_capture_screen_tip), ((TextView) bar.getChildAt(1)).getText());
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        assertEquals("function 21 {}", lastLua());

        // With "success" the same bar view is reused and cut to one success title. Taps then send
        // nothing, which is checked by an unchanged count of Lua calls.
        ScreenCaptureView.show("success", 21);
        idle();
        assertEquals(1, bar.getChildCount());
        assertEquals(activity.getString(R.string.app_trial_capture_screen_title_success), ((TextView) bar.getChildAt(0)).getText());
        int heard = lua().size();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        assertEquals(heard, lua().size());
        ScreenCaptureView.dismiss();
        idle();
        assertFalse(windowViews().contains(bar));
    }

    @Test
    public void transparentViewCoversTheScreenAndAnswersATapWithAToast() {
        TransparentView.show();
        idle();
        View cover = newestWindow();
        // performClick returns true only because a click listener is attached, and that listener
        // shows the transparent-view toast.
        assertTrue(cover.performClick());
        assertEquals(activity.getString(R.string.app_trial_transparent_view_toast), ShadowToast.getTextOfLatestToast());
        TransparentView.dismiss();
        idle();
        assertFalse(windowViews().contains(cover));
    }
}
