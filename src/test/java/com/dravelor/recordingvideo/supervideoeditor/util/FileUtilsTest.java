/*
 * Checks FileUtils name handling with a name holding two dots, where only the text after the last
 * dot counts as the extension. Renaming clip.final.mp4 to holiday gives holiday.mp4 in the same
 * folder, and the name without extension is clip.final.
 */
package com.dravelor.recordingvideo.supervideoeditor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void renameKeepsTheLastExtension() throws Exception {
        File clip = tmp.newFile("clip.final.mp4");
        String renamed = FileUtils.renameKeepExtension(clip.getPath(), "holiday");
        assertEquals(new File(tmp.getRoot(), "holiday.mp4").getPath(), renamed);
        // The rename happens on disk, not only in the returned string.
        assertTrue(new File(renamed).exists());
    }

    @Test
    public void nameWithoutExtensionCutsAtTheLastDot() {
        assertEquals("clip.final", FileUtils.getFileNameWithoutExtension("/a/clip.final.mp4"));
    }
}
