/*
 * Checks that capturing a laid-out view writes a JPEG scaled to fit the given bounds while keeping
 * its aspect ratio, and that an all-black capture or a null view returns false. Native graphics
 * mode makes the drawing and decoding produce real pixels.
 */
package com.brinevik.horse.logic.offerwall.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import com.brinevik.horse.AppTest;

import java.io.File;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureViewUtilsTest extends AppTest {
    /**
     * Builds a 200x100 view with a solid background, measured and laid out so it has a size to
     * draw.
     */
    private View view(int color) {
        View view = new View(activity);
        view.setBackgroundColor(color);
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 100);
        return view;
    }

    @Test
    public void capturesADrawnViewAsJpegAndRejectsABlackOne() throws Exception {
        File jpeg = new File(activity.getCacheDir(), "capture.jpg");
        // A 200x100 view fitted into 100x100 bounds gives 100x50, one half on both sides. The
        // centre pixel (50,25) keeps a red channel above 200 after JPEG compression.
        assertTrue(CaptureViewUtils.captureViewAndSaveFile(view(Color.RED), jpeg.getPath(), 100, 100));
        Bitmap saved = BitmapFactory.decodeFile(jpeg.getPath());
        assertEquals(100, saved.getWidth());
        assertEquals(50, saved.getHeight());
        assertTrue(Color.red(saved.getPixel(50, 25)) > 200);

        // An all-black view and a null view both return false.
        assertFalse(CaptureViewUtils.captureViewAndSaveFile(view(Color.BLACK), jpeg.getPath(), 100, 100));
        assertFalse(CaptureViewUtils.captureViewAndSaveFile(null, jpeg.getPath(), 100, 100));
        // Under Robolectric the top activity reported is the test activity itself.
        assertSame(activity, CaptureViewUtils.getCurTopActivity());
    }
}
