/*
 * Checks ATFileManager's directory creation, path building under external storage and the fallback
 * when that storage is removed. It also checks reading assets as text, including the failure
 * cases, copying assets and files into directories that do not exist yet, and writing streams to
 * files while reporting a running byte count. Every failure case is expected to give "", false or
 * null rather than throw.
 */
package org.cocos2dx.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.brinevik.horse.AppTest;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

public class ATFileManagerTest extends AppTest {
    @Test
    public void foldersAndPaths() {
        File root = activity.getCacheDir();
        // For a path that ends in a file name, only the parent folders are made. The file itself
        // must not exist afterwards.
        assertTrue(ATFileManager.createDirs(root + "/a/b/c.txt"));
        assertTrue(new File(root, "a/b").isDirectory());
        assertFalse(new File(root, "a/b/c.txt").exists());

        File external = Environment.getExternalStorageDirectory();
        // getFilePath builds <external storage>/<package>/<name> and creates that folder as a side
        // effect.
        assertEquals(new File(external, "com.ralrelio.horse/saves").getPath(), ATFileManager.getFilePath("saves"));
        assertTrue(new File(external, "com.ralrelio.horse/saves").isDirectory());
        assertEquals(external.getAbsolutePath(), ATFileManager.getInternalSDCardPath());
        // There is no secondary card here, so the external SD path is "". The combined SD path may
        // be empty or absolute.
        assertEquals("", ATFileManager.getExternalSDCardPath());
        String card = ATFileManager.getSDCardPath();
        assertTrue(card.isEmpty() || card.startsWith("/"));

        // With external storage reported as removed, the internal SD path becomes "" and file
        // paths fall back to a folder ending in /data/<package>/<name>.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals("", ATFileManager.getInternalSDCardPath());
        assertTrue(ATFileManager.getFilePath("saves").endsWith("/data/com.ralrelio.horse/saves"));
    }

    @Test
    public void assetsAreReadByTheirEncodingAndEncryptedOnesAreNot() throws Exception {
        assertEquals("中文字符", ATFileManager.readFileFromAssetsToString("gb.txt"));
        assertEquals("\uFEFFhello 世界", ATFileManager.readFileFromAssetsToString("bom.txt"));
        assertEquals("ab", ATFileManager.readFileFromAssetsToString("short.txt"));
        assertEquals("", ATFileManager.readFileFromAssetsToString("missing.txt"));
        // Asking to decrypt a plain asset with a password gives "", not the plain text.
        assertEquals("", ATFileManager.readFileFromAssetsToString("bom.txt", "password"));

        File copy = new File(activity.getCacheDir(), "x/copy.txt");
        // The target folder x/ does not exist yet, so the copy must create it. The same holds for
        // y/ below.
        assertTrue(ATFileManager.copyFileFromAsserts("bom.txt", copy.getPath()));
        assertEquals("\uFEFFhello 世界", ATFileManager.readFileToString(copy.getPath()));
        assertFalse(ATFileManager.copyFileFromAsserts("missing.txt", copy.getPath()));
        File second = new File(activity.getCacheDir(), "y/second.txt");
        assertTrue(ATFileManager.copyFile(copy.getPath(), second.getPath()));
        assertArrayEquals(Files.readAllBytes(copy.toPath()), Files.readAllBytes(second.toPath()));
        assertFalse(ATFileManager.copyFile(copy.getPath() + ".none", second.getPath()));
        assertEquals("", ATFileManager.readFileToString(copy.getPath() + ".none"));
    }

    @Test
    public void streamsAreWrittenWithTheRunningCount() {
        // 5000 bytes do not divide by the 2048-byte chunks. The callback gets the running total
        // after each write: 2048, 4096, then the last 904 bytes make 5000.
        byte[] data = new byte[5000];
        data[4999] = 'z';
        List<Integer> counts = new ArrayList<>();
        File out = new File(activity.getCacheDir(), "s/out.bin");
        assertTrue(ATFileManager.inputstream2file(new ByteArrayInputStream(data), out.getPath(), counts::add));
        assertEquals("[2048, 4096, 5000]", counts.toString());
        assertEquals(5000, out.length());

        assertEquals("abc", ATFileManager.inputstream2String(new ByteArrayInputStream("abc".getBytes()), null));
        InputStream broken = new InputStream() {
            public int read() throws IOException {
                throw new IOException("gone");
            }
        };
        // A read error yields null from the string reader and false from the file writer, even
        // with a null callback.
        assertNull(ATFileManager.inputstream2String(broken, null));
        assertFalse(ATFileManager.inputstream2file(broken, out.getPath(), null));
    }
}
