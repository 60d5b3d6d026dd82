/*
 * Checks that starting MainActivity unpacks the asset archive named ls into an external-storage
 * folder and shows a long toast. The folder's name is the first line of the archive's longsu
 * entry. The static helpers are shared with LongSuTest: archive reads the expected bytes, target
 * derives the folder from them, and assertUnpacked compares the files on disk.
 */
package com.ralvilix.villageofadventurer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.syvimex.ls.LongSu;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** The file entries of the shipped archive, by name. */
    public static Map<String, byte[]> archive(Context context) throws Exception {
        // The TreeMap keeps entries sorted by name, so the files are checked in a stable order.
        Map<String, byte[]> files = new TreeMap<>();
        try (ZipInputStream zin = new ZipInputStream(context.getAssets().open("ls"))) {
            for (ZipEntry entry; (entry = zin.getNextEntry()) != null; ) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // Each entry is read to its end before getNextEntry moves on. Directory entries
                // are drained too but not kept, so only files are compared.
                zin.transferTo(bytes);
                if (!entry.isDirectory()) files.put(entry.getName(), bytes.toByteArray());
            }
        }
        return files;
    }

    /** Asserts that every file of the archive stands in folder with its bytes. */
    public static void assertUnpacked(Map<String, byte[]> files, File folder) throws Exception {
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            // The entry name serves as the failure message. A file missing from the folder fails
            // inside readAllBytes rather than as a byte mismatch.
            assertArrayEquals(file.getKey(), file.getValue(), Files.readAllBytes(new File(folder, file.getKey()).toPath()));
        }
    }

    public static File target(Map<String, byte[]> files) {
        // Only the first line names the folder, so "x\ny" gives x. Without a longsu entry, get
        // returns null and the String constructor throws.
        String line = new String(files.get("longsu")).split("\n")[0];
        return new File(Environment.getExternalStorageDirectory(), line);
    }

    @Test
    public void startUnpacksArchiveAndShowsToast() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();

        Map<String, byte[]> files = archive(RuntimeEnvironment.getApplication());
        assertUnpacked(files, target(files));
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        assertEquals(LongSu.decode("\u4051DUH\u4052\u661d\u9881") + LongSu.decode("\u63e0\u625c"),
                ShadowToast.getTextOfLatestToast());
    }
}
