/*
 * Turns stored setting indexes into concrete recording values through the RecordingConstants
 * tables and resolves the automatic entries.
 */
package com.dravelor.recordingvideo.supervideoeditor.recorder.screen;

import android.util.Size;

import com.dravelor.recordingvideo.supervideoeditor.config.RecordingConstants;
import com.dravelor.recordingvideo.supervideoeditor.config.SettingsPreferences;

public class RecordingSettings {

    public static int getBitRate(int width, int height) {
        int index = SettingsPreferences.INSTANCE.getInt("setting_bit_rate", 0);
        int bitrate = RecordingConstants.BITRATE_OPTIONS[index];

        if (bitrate == -1) {
            // An automatic bitrate uses the resolved frame rate; 720x1560 at 30 fps gives 720 *
            // 1560 * 30 * 0.2 = 6739200.
            bitrate = RecordingConstants.estimateBitrate(getFrameRate(), width, height);
        }

        return bitrate;
    }

    public static Size getResolution() {
        // Default index 2 gives 720 by 1280, though the controller later replaces the height.
        int index = SettingsPreferences.INSTANCE.getInt("setting_resolution", 2);
        int w = RecordingConstants.RESOLUTION_WIDTHS[index];
        int h = RecordingConstants.RESOLUTION_HEIGHTS[index];

        return new Size(w, h);
    }

    public static int getFrameRate() {
        int index = SettingsPreferences.INSTANCE.getInt("setting_fps", 0);
        int fps = RecordingConstants.FPS_OPTIONS[index];

        if (fps == -1) {
            // auto falls back to 30 fps
            fps = 30;
        }

        return fps;
    }
}
