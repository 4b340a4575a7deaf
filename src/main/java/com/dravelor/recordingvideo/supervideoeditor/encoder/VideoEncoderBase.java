/*
 * Builds the surface-input AVC encoder used by video encoders. The constructor fixes the frame
 * size from the configured orientation. createInputSurface checks that some encoder supports
 * surface input, configures a new codec, and returns its input surface. signalEndOfStream ends
 * input through that surface. ScreenEncoder starts the codec only after createInputSurface
 * returns.
 */
package com.dravelor.recordingvideo.supervideoeditor.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.view.Surface;

import com.dravelor.recordingvideo.supervideoeditor.util.RecorderLog;

import java.io.IOException;

public abstract class VideoEncoderBase extends BaseEncoder {
    /**
     * Hold the configured size, swapped in portrait; the codec and the surfaces receive them as
     * (height, width).
     */
    int width;
    int height;
    MediaMuxerWrapper.RecordOptions config;

    VideoEncoderBase(MediaMuxerWrapper muxerWrapper, MediaMuxerWrapper.RecordOptions config) {
        super(muxerWrapper);
        this.config = config;
        // E.g. a 1080x1920 config in landscape gives width 1080 and height 1920, so the codec
        // frame is 1920 wide; in portrait the fields swap and the frame is 1080 wide.
        if (config.getOrientation() == MediaMuxerWrapper.RecordOptions.Orientation.LANDSCAPE) {
            this.width = config.getWidth();
            this.height = config.getHeight();
        } else {
            this.height = config.getWidth();
            this.width = config.getHeight();
        }
    }

    private MediaFormat createFormat() {
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", height, width);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, config.getBitRate());
        format.setInteger(MediaFormat.KEY_FRAME_RATE, config.getFrameRate());
        // A key frame every 5 seconds.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);
        return format;
    }

    private boolean isColorFormatSupported(int colorFormat) {
        return MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface == colorFormat;
    }

    private int selectColorFormat(MediaCodecInfo codecInfo,
                                  String mimeType) {
        MediaCodecInfo.CodecCapabilities capabilities;
        try {
            // Priority is raised only around the capability query, then set to normal, not back to
            // whatever it was before.
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            capabilities = codecInfo.getCapabilitiesForType(mimeType);
        } finally {
            Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
        }
        int colorFormat = 0;
        for (int i = 0; i < capabilities.colorFormats.length; i++) {
            int format = capabilities.colorFormats[i];
            if (isColorFormatSupported(format)) {
                colorFormat = format;
                break;
            }
        }
        // 0 means no listed format equals COLOR_FormatSurface; selectCodec then skips this codec.
        if (colorFormat == 0) {
            RecorderLog.logError("MediaScreenEncoder couldn't find a good color format for " +
                    codecInfo.getName() + " / " + mimeType);
        }
        return colorFormat;
    }

    private MediaCodecInfo selectCodec(String mimeType) {
        // Returns the first encoder that lists video/avc with surface input, or null if none does.
        MediaCodecList list = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        for (int i = 0; i < list.getCodecInfos().length; i++) {
            MediaCodecInfo codecInfo = list.getCodecInfos()[i];
            if (codecInfo.isEncoder()) {
                for (String type : codecInfo.getSupportedTypes()) {
                    if (mimeType.equalsIgnoreCase(type)) {
                        if (selectColorFormat(codecInfo, mimeType) > 0) {
                            return codecInfo;
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected void signalEndOfStream() {
        try {
            codec.signalEndOfInputStream();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // Set even when signalEndOfInputStream throws.
        endOfStream = true;
    }

    Surface createInputSurface() throws IOException {
        // Resets the base encoder's per-recording state before a new codec is made.
        trackIndex = -1;
        endOfStream = false;
        formatChanged = false;
        // The selected codec only proves that one exists and supplies the logged name;
        // createEncoderByType below lets the platform pick the encoder.
        MediaCodecInfo codecInfo = selectCodec("video/avc");
        if (codecInfo == null) {
            throw new IllegalArgumentException("Unable to find an appropriate codec for video/avc");
        }
        RecorderLog.logInfo("MediaVideoEncoderBase selected codec: " + codecInfo.getName());
        MediaFormat format = createFormat();

        codec = MediaCodec.createEncoderByType("video/avc");
        // configure has to come before createInputSurface, and the surface has to be taken before
        // the codec is started.
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        return codec.createInputSurface();
    }
}
