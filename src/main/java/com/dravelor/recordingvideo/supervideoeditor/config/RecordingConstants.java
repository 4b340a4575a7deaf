/*
 * Fixed option tables for the recording settings, read by an index taken from stored preferences,
 * plus a bitrate estimate used when the chosen bitrate option is automatic.
 */
package com.dravelor.recordingvideo.supervideoeditor.config;

public class RecordingConstants {
    // Resolution
    public static final int[] RESOLUTION_HEIGHTS = new int[]{
            2560,
            1920,
            1280,
            960,
            854,
            640,
    };

    /**
     * Parallel to RESOLUTION_HEIGHTS, so the same index gives one preset; for example, index 2 is
     * 720 wide by 1280 high.
     */
    public static final int[] RESOLUTION_WIDTHS = new int[]{
            1440,
            1080,
            720,
            540,
            480,
            360,

    };

    // FPS
    public static final int[] FPS_OPTIONS = new int[]{
            -1,      // auto
            60,
            50,
            40,
            30,
            25,
            20,
            15
    };

    // Bit rate
    public static final int[] BITRATE_OPTIONS = new int[]{
            -1,        // auto
            12000000,  // 12 Mbps
            8000000,   // 8 Mbps
            7500000,   // 7.5 Mbps
            5000000,   // 5 Mbps
            4000000,   // 4 Mbps
            2500000,   // 2.5 Mbps
            1500000,   // 1.5 Mbps
            1000000    // 1 Mbps
    };

    // Countdown
    public static final int[] COUNTDOWN_OPTIONS = new int[]{
            0, // No countdown
            3,
            5,
            10
    };

    /**
     * Multiplies pixels per second by 0.2 bits. For 30 fps at 720x1280 that is 921600 * 30 * 0.2 =
     * 5529600 bits per second. The int product is formed before the float factor is applied.
     */
    public static int estimateBitrate(int fps, int width, int height) {
        float bitsPerPixel = 0.2F;

        return (int) (width * height * fps * bitsPerPixel);
    }
}
