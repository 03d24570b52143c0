/*
 * Checks, under Robolectric, where the static debug level sends LogUtilities.writeLog and LLog
 * output: 1 to logcat, 2 to a text file in external storage, 3 to both, 0 to neither. Logcat
 * entries are read back through ShadowLog and the file through fileText. The level persists
 * between tests, so turnOff resets it after each one.
 */
package com.ed.Utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.util.Log;

import com.ed.Utilities.LogUtilities.LLog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogUtilitiesTest {

    /**
     * Not created here: each test makes it, and the first test checks that nothing is written
     * while it is missing.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "myStudyCard");
    private final File file = new File(folder, "debugToFile.txt");

    @After
    public void turnOff() {
        LogUtilities.setDebugLevel(0);
    }

    private String fileText() throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    @Test
    public void levelTwoAppendsEntriesToTheFileOnlyWhenItsFolderExistsAndReportsOneItCannotOpen() throws Exception {
        LogUtilities.setDebugLevel(2);
        LogUtilities.writeLog("msg", "a", "b");
        assertFalse(file.exists());

        assertTrue(folder.mkdirs());
        LogUtilities.writeLog("msg", "a", "b");
        LLog.i("tag", "message");
        // Each entry starts on a new line with a first field free of ';', then fields joined by
        // ';'; the LLog entry ends in ';'. Passing the text as the message shows it on failure.
        assertTrue(fileText(), fileText().matches("\n[^;\n]+;msg;a;b\n[^;\n]+;tag;message;"));
        assertTrue(ShadowLog.getLogsForTag("edTag").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("tag").isEmpty());

        // A directory in the file's place makes opening it fail. The error still reaches logcat
        // under edTag, though level 2 otherwise writes nothing there.
        assertTrue(file.delete() && file.mkdir());
        LogUtilities.writeLog("msg", "a", "b");
        assertEquals("FileNotFoundException - SDCARD may not be available",
                ShadowLog.getLogsForTag("edTag").get(0).msg);
    }

    @Test
    public void levelOneWritesToLogcatOnly() {
        assertTrue(folder.mkdirs());
        LogUtilities.setDebugLevel(1);
        LogUtilities.writeLog("msg", "a", "b");
        LLog.w("tag", "message");

        List<ShadowLog.LogItem> writeLog = ShadowLog.getLogsForTag("edTag");
        assertEquals(1, writeLog.size());
        // Logcat form: the message, then each argument as paramN=value, numbered from 1.
        assertEquals("msg param1=a param2=b", writeLog.get(0).msg);
        ShadowLog.LogItem lLog = ShadowLog.getLogsForTag("tag").get(0);
        assertEquals(Log.WARN, lLog.type);
        assertEquals("message", lLog.msg);
        assertFalse(file.exists());
    }

    @Test
    public void levelThreeWritesToBothAndLevelZeroToNeither() throws Exception {
        assertTrue(folder.mkdirs());
        LogUtilities.setDebugLevel(3);
        LogUtilities.writeLog("msg", "a", "b");
        assertEquals(1, ShadowLog.getLogsForTag("edTag").size());
        assertTrue(fileText().endsWith(";msg;a;b"));

        assertTrue(file.delete());
        LogUtilities.setDebugLevel(0);
        LogUtilities.writeLog("msg", "a", "b");
        LLog.e("tag", "message");
        // Still 1: that is the entry from level 3, and level 0 added none.
        assertEquals(1, ShadowLog.getLogsForTag("edTag").size());
        assertTrue(ShadowLog.getLogsForTag("tag").isEmpty());
        assertFalse(file.exists());
    }
}
