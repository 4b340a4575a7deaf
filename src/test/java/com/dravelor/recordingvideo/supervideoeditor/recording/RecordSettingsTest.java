package com.dravelor.recordingvideo.supervideoeditor.recording;

import static org.junit.Assert.assertEquals;

import android.util.Size;

import com.dravelor.recordingvideo.supervideoeditor.recorder.screen.RecordSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Size, bit rate and frame rate of a recording when nothing is stored yet (the settings tab's tests
 * cover the stored choices).
 */
@RunWith(RobolectricTestRunner.class)
public class RecordSettingsTest {

    @Test
    public void defaultsAre720x1280At30FpsWithAutomaticBitRate() {
        assertEquals(new Size(720, 1280), RecordSettings.getResolution());
        assertEquals(30, RecordSettings.getFrameRate());
        // Automatic: width * height * fps * 0.2.
        assertEquals(720 * 1600 * 30 / 5, RecordSettings.getBitrate(720, 1600));
    }
}
