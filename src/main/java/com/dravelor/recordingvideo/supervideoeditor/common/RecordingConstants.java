/*
 * Fixed option tables for the recording settings. The stored preference values are indexes into
 * these tables, and estimateBitRate supplies a bit rate when the bit-rate option is automatic.
 */
package com.dravelor.recordingvideo.supervideoeditor.common;

public class RecordingConstants {

    /**
     * Paired by index with RESOLUTION_WIDTHS, so index 2 means 720 x 1280.
     */
    public static final int[] RESOLUTION_HEIGHTS = new int[]{
            2560,
            1920,
            1280,
            960,
            854,
            640
    };

    public static final int[] RESOLUTION_WIDTHS = new int[]{
            1440,
            1080,
            720,
            540,
            480,
            360
    };

    /**
     * The -1 at index 0, here and in BIT_RATE_OPTIONS, marks the automatic choice that
     * RecordingParams resolves.
     */
    public static final int[] FPS_OPTIONS = new int[]{
            -1,
            60,
            50,
            40,
            30,
            25,
            20,
            15,
    };

    public static final int[] BIT_RATE_OPTIONS = new int[]{
            -1,
            12_000_000,
            8_000_000,
            7_500_000,
            5_000_000,
            4_000_000,
            2_500_000,
            1_500_000,
            1_000_000,
    };

    public static final int[] COUNTDOWN_SECONDS = new int[]{
            0,
            3,
            5,
            10
    };

    /**
     * Multiplies the pixels per frame by the frame rate and 0.2. For example, 720 x 1280 at 30 fps
     * gives 921600 * 30 * 0.2 = 5529600.
     */
    public static int estimateBitRate(int frameRate, int width, int height) {
        return (int) (width * height * frameRate * 0.2F);
    }
}
