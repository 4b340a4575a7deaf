package com.dravelor.recordingvideo.supervideoeditor.recording;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Size;

import com.dravelor.recordingvideo.supervideoeditor.recorder.screen.RecordSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Size, bit rate and frame rate of a recording, from the settings the settings screen stores.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordSettingsTest {

    private SharedPreferences.Editor stored() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("antivirus.optimizer", Context.MODE_PRIVATE).edit();
    }

    @Test
    public void defaultsAre720x1280At30FpsWithAutomaticBitRate() {
        assertEquals(new Size(720, 1280), RecordSettings.getResolution());
        assertEquals(30, RecordSettings.getFrameRate());
        // Automatic: width * height * fps * 0.2.
        assertEquals(720 * 1600 * 30 / 5, RecordSettings.getBitrate(720, 1600));
    }

    @Test
    public void storedChoicesPickFromThePresetTables() {
        stored().putInt("setting_resolution", 0).putInt("setting_fps", 1).putInt("setting_bit_rate", 2).commit();
        assertEquals(new Size(1440, 2560), RecordSettings.getResolution());
        assertEquals(60, RecordSettings.getFrameRate());
        assertEquals(8_000_000, RecordSettings.getBitrate(1440, 3200));

        // The automatic bit rate follows the chosen frame rate.
        stored().putInt("setting_bit_rate", 0).commit();
        assertEquals(720 * 1280 * 60 / 5, RecordSettings.getBitrate(720, 1280));
    }
}
