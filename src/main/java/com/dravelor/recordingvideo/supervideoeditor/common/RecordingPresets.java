/*
 * Preset tables that recording settings index into; widths and heights pair by index, and -1 in
 * the fps and bitrate tables means automatic.
 */
package com.dravelor.recordingvideo.supervideoeditor.common;

public class RecordingPresets {
    public final static int[] resolutionWidths = {1440, 1080, 720, 540, 480, 360};
    public final static int[] resolutionHeights = {2560, 1920, 1280, 960, 854, 640};

    public final static int[] fpsOptions = {-1, 60, 50, 40, 30, 25, 20, 15};
    public final static int[] bitrateOptions = {-1, 12_000_000, 8_000_000, 7_500_000, 5_000_000, 4_000_000, 2_500_000, 1_500_000, 1_000_000};

    public final static int[] countdownOptions = {0, 3, 5, 10};

    /**
     * Example: 720x1280 at 30 fps gives 5,529,600.
     */
    public static int estimateBitrate(int fps, int width, int height) {
        return (int) (width * height * fps * 0.2F);
    }
}
