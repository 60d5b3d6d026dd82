/*
 * Tests LongSu's unpacking against the real asset archive, using MainActivityTest's helpers for
 * the expected bytes and the target folder. readZipFile leaves a folder alone while its longsu
 * marker exists; otherwise it clears the folder and unpacks it again. data unpacks into a given
 * folder, keeps files already there and reports entries it cannot write on System.err.
 */
package com.syvimex.ls;

import static com.ralvilix.villageofadventurer.MainActivityTest.archive;
import static com.ralvilix.villageofadventurer.MainActivityTest.assertUnpacked;
import static com.ralvilix.villageofadventurer.MainActivityTest.target;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LongSuTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void markerKeepsFolderAndItsAbsenceUnpacksAgain() throws Exception {
        Map<String, byte[]> files = archive(context);
        File dir = target(files);
        LongSu.readZipFile(context);
        File top = new File(dir, "top.txt");
        Files.writeString(top.toPath(), "changed");
        // The second call leaves the edited top.txt alone because the marker from the first unpack
        // is still present.
        LongSu.readZipFile(context);
        assertEquals("changed", Files.readString(top.toPath()));

        // With the marker gone, the next call treats the folder as not unpacked: the stray file is
        // removed and every entry is restored.
        new File(dir, "longsu").delete();
        File stray = new File(dir, "stray");
        stray.createNewFile();
        LongSu.readZipFile(context);
        assertFalse(stray.exists());
        assertUnpacked(files, dir);
    }

    @Test
    public void dataUnpacksIntoCallersFolderAndKeepsExistingFile() throws Exception {
        Map<String, byte[]> files = archive(context);
        File folder = tmp.newFolder();
        Files.writeString(new File(folder, "top.txt").toPath(), "mine");
        LongSu.data(context, folder.getPath());
        assertEquals("mine", Files.readString(new File(folder, "top.txt").toPath()));
        files.remove("top.txt");
        assertUnpacked(files, folder);
    }

    @Test
    public void dataReportsEntryItCannotWrite() throws Exception {
        Map<String, byte[]> files = archive(context);
        File folder = tmp.newFolder();
        // A plain file named data blocks the data directory, so data/level.txt cannot be written,
        // yet every other entry must still be unpacked.
        new File(folder, "data").createNewFile();
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // System.err is swapped to capture the report and is restored in finally so that later
        // tests log normally.
        System.setErr(new PrintStream(log));
        try {
            LongSu.data(context, folder.getPath());
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("level.txt"));
        files.remove("data/level.txt");
        assertUnpacked(files, folder);
    }

    @Test
    public void deleteRemovesNestedTree() throws Exception {
        File tree = tmp.newFolder("a");
        new File(tree, "b").mkdir();
        new File(tree, "b/c.txt").createNewFile();
        LongSu.delete(tree);
        assertFalse(tree.exists());
    }

    @Test
    public void decodeShiftsEachUtf8ByteDownByOne() {
        // Each UTF-8 byte drops by one: I, B and M become H, A and L, and é, bytes C3 A9, becomes
        // C3 A8, which is ¨.
        assertEquals("HAL\u00a8", LongSu.decode("IBM\u00e9"));
    }
}
