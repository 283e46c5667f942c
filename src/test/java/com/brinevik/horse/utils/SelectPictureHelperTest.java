/*
 * Tests SelectPictureHelper.selectPicture. It must start a chooser for result under SELECT_PHOTO,
 * ignore a cancelled result, and on an OK result resolve the picked content URI through the
 * Gallery provider. It then writes a resized image to the given folder and file name and reports
 * that path to Lua callback 11.
 */
package com.brinevik.horse.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.brinevik.horse.AppTest;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Native graphics give bitmaps real pixels, so compressed files decode to their actual sizes.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectPictureHelperTest extends AppTest {
    /** The gallery's part: a picked image's content URI resolves to its file. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, because Robolectric creates the provider itself; the test sets it before
         * registering the provider.
         */
        static String path;

        public boolean onCreate() {
            return true;
        }

        /**
         * The single row holds a single value, so it fits only a one-column projection.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {path});
            return cursor;
        }

        public String getType(Uri uri) {
            return "image/jpeg";
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pickedImageIsFittedTurnedToPortraitAndReported() throws Exception {
        File source = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.path = source.getPath();
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        String folder = new File(activity.getCacheDir(), "picked").getPath();

        SelectPictureHelper.selectPicture(folder, "pick.jpg", 150, 200, 11);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        assertEquals(SelectPictureHelper.SELECT_PHOTO, picker.requestCode);

        // A cancelled pick must send nothing to Lua.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertTrue(lua().isEmpty());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery/images/1")));
        String saved = new File(folder, "pick.jpg").getPath();
        // The saved path is written with each "/" escaped as "\/".
        assertEquals("function 11 {\"imagePath\":\"" + saved.replace("/", "\\/") + "\"}", lua().get(0));
        Bitmap result = BitmapFactory.decodeFile(saved);
        // The size matches fitting 400×300 into 150×200 by the smaller ratio, 150/400 = 0.375,
        // which gives 150×112, then turning it to portrait as 112×150.
        assertEquals(112, result.getWidth());
        assertEquals(150, result.getHeight());
    }
}
