/*
 * Checks the path builders in FileUtils2 against a save location held in Preferences. With a
 * usable folder, the video and screenshot paths fall under its SUPERRecorder subfolder, which the
 * getters leave existing as directories. File names follow a digit pattern and end in fixed
 * suffixes. A saved location that does not exist is replaced by another one, which is written back
 * under the same key.
 */
package com.dravelor.recordingvideo.supervideoeditor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dravelor.recordingvideo.supervideoeditor.common.Preferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileUtils2Test {
    /**
     * Each test gets a fresh folder, deleted afterwards, to serve as the saved location.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void recordingsGoUnderTheSavedLocationWithADatedName() throws Exception {
        String saved = tmp.newFolder("sd").getPath();
        Preferences.INSTANCE.putString("setting_save_location", saved);

        File video = new File(FileUtils2.getVideoFilePath());
        assertEquals(new File(saved, "SUPERRecorder"), video.getParentFile());
        assertTrue(video.getParentFile().isDirectory());
        // The name must be three two-digit groups joined by dots, an underscore, three more, then
        // _superrecorder.mp4. The name is passed as the assertion message so a failure shows it.
        assertTrue(video.getName(), video.getName().matches("\\d\\d\\.\\d\\d\\.\\d\\d_\\d\\d\\.\\d\\d\\.\\d\\d_superrecorder\\.mp4"));

        File shots = new File(FileUtils2.getScreenshotsDirectory());
        assertEquals(new File(saved, "SUPERRecorder/screenshots"), shots);
        assertTrue(shots.isDirectory());
        assertTrue(FileUtils2.getScreenshotFileName().endsWith("_scr_superrecorder.jpg"));
        assertTrue(FileUtils2.getEditedImageFileName().endsWith("_edited_superrecorder.jpg"));
        // Both sides call the name builder separately, so this holds only if the stitched file
        // name is the same on each call.
        assertEquals(new File(shots, FileUtils2.getStitchedImageFileName()).getPath(), FileUtils2.getStitchedImagePath());
    }

    @Test
    public void anUnusableSavedLocationIsReplacedAndStored() {
        Preferences.INSTANCE.putString("setting_save_location", "/no/such/dir");

        // The getter repairs the setting itself: the value it returns must also be what is now
        // stored.
        String location = FileUtils2.getSaveLocation();
        assertNotEquals("/no/such/dir", location);
        assertEquals(location, Preferences.INSTANCE.getString("setting_save_location", null));
    }
}
