/*
 * Turns stored preference indexes into a concrete frame rate, bitrate and size by looking them up
 * in RecordingPresets; each index must lie within its table.
 */
package com.dravelor.recordingvideo.supervideoeditor.recorder.screen;

import android.util.Size;

import com.dravelor.recordingvideo.supervideoeditor.common.Preferences;
import com.dravelor.recordingvideo.supervideoeditor.common.RecordingPresets;

public class RecordSettings {

    public static int getFrameRate() {
        int id = Preferences.INSTANCE.getInt("setting_fps", 0);
        int fps = RecordingPresets.fpsOptions[id];
        // The default index 0 holds -1, which resolves to 30 fps.
        return fps == -1 ? 30 : fps;
    }

    public static int getBitrate(int width, int height) {
        int id = Preferences.INSTANCE.getInt("setting_bit_rate", 0);
        int rate = RecordingPresets.bitrateOptions[id];
        // With -1, the bitrate is estimated from the frame rate and the size passed in.
        return rate == -1 ? RecordingPresets.estimateBitrate(getFrameRate(), width, height) : rate;
    }

    public static Size getResolution() {
        int id = Preferences.INSTANCE.getInt("setting_resolution", 2);
        int width = RecordingPresets.resolutionWidths[id];
        int height = RecordingPresets.resolutionHeights[id];
        return new Size(width, height);
    }
}
