/*
 * Turns the stored setting indexes into concrete recording values using the RecordingConstants
 * tables. Each stored index must lie inside its table, or the array lookup throws.
 */
package com.dravelor.recordingvideo.supervideoeditor.recorder.screen;

import android.util.Size;

import com.dravelor.recordingvideo.supervideoeditor.common.Preferences;
import com.dravelor.recordingvideo.supervideoeditor.common.RecordingConstants;

public class RecordingParams {

    public static int getBitRate(int width, int height) {
        Preferences preferences = Preferences.INSTANCE;
        // With the default index 0 the option is -1, so the rate is estimated from the resolved
        // frame rate and the given size.
        int brIndex = preferences.getInt("setting_bit_rate", 0);
        int brValue = RecordingConstants.BIT_RATE_OPTIONS[brIndex];
        if (brValue == -1) {
            return RecordingConstants.estimateBitRate(getFrameRate(), width, height);
        } else {
            return brValue;
        }
    }

    public static int getFrameRate() {
        Preferences preferences = Preferences.INSTANCE;
        int frIndex = preferences.getInt("setting_fps", 0);
        int frValue = RecordingConstants.FPS_OPTIONS[frIndex];
        // The automatic frame rate (-1, which is the default index 0) becomes 30 fps.
        if (frValue == -1) {
            return 30;
        } else {
            return frValue;
        }
    }

    public static Size getResolution() {
        Preferences preferences = Preferences.INSTANCE;
        // The default index 2 selects 720 x 1280.
        int resIndex = preferences.getInt("setting_resolution", 2);
        int width = RecordingConstants.RESOLUTION_WIDTHS[resIndex];
        int height = RecordingConstants.RESOLUTION_HEIGHTS[resIndex];
        return new Size(width, height);
    }
}
