/*
 * Wraps an MPEG-4 MediaMuxer that at most one video and one audio encoder share, and reports
 * progress to a RecordListener. Encoders register from their constructors, which fixes how many
 * tracks must be added before the muxer starts. Each encoder adds its track and calls
 * startMuxerIfReady; the last one starts the muxer and wakes the others waiting on this object. On
 * release, each encoder calls stopMuxerIfDone, and the last one stops the muxer and posts the
 * output path to the main thread. A Timer posts elapsed time every 500 ms, and paused spans are
 * removed by shifting startTime.
 */
package com.dravelor.recordingvideo.supervideoeditor.encoder;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.dravelor.recordingvideo.supervideoeditor.recorder.screen.RecordListener;
import com.dravelor.recordingvideo.supervideoeditor.media.recorder.gles.WatermarkFilter;
import com.dravelor.recordingvideo.supervideoeditor.util.TaskExecutor;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

public class MediaMuxerWrapper {

    private final MediaMuxer muxer;
    private String outputPath;
    /**
     * Number of registered encoders. It is compared with startedTrackCount, which rises in
     * startMuxerIfReady and falls in stopMuxerIfDone.
     */
    private int expectedTrackCount;
    private int startedTrackCount;
    private BaseEncoder videoEncoder, audioEncoder;
    private boolean started;
    private RecordListener callback;
    /**
     * Wall-clock milliseconds; resumeRecording moves startTime forward by the paused span.
     */
    private long startTime = 0, pauseTime = 0;
    private Timer timer;
    /**
     * Runs on the main thread and reads callback each time, so a listener set later still receives
     * updates.
     */
    private Runnable durationRunnable = new Runnable() {
        @Override
        public void run() {
            if (callback != null) {
                callback.onRecordedDurationChanged(System.currentTimeMillis() - startTime);
            }
        }
    };

    public MediaMuxerWrapper(String outFile) throws IOException {
        this.outputPath = outFile;
        muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        startedTrackCount = 0;
        expectedTrackCount = 0;
        started = false;
    }

    /**
     * Creates a new Timer on each call; the first tick is immediate, then one every 500 ms. Ticks
     * run on the Timer's thread, so each one posts to the main thread. pauseRecording and
     * stopRecording cancel it.
     */
    private void startTimer() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                TaskExecutor.getInstance().runOnMainThread(durationRunnable);
            }
        }, 0, 500);
    }

    void addEncoder(final BaseEncoder encoder) {
        // Accepts one VideoEncoderBase and one AudioRecorder; any other type, or a second of
        // either kind, throws.
        if (encoder instanceof VideoEncoderBase) {
            if (videoEncoder != null) {
                throw new IllegalArgumentException("Video encoder already added.");
            }
            videoEncoder = encoder;
        } else if (encoder instanceof AudioRecorder) {
            if (audioEncoder != null) {
                throw new IllegalArgumentException("Video encoder already added.");
            }
            audioEncoder = encoder;
        } else {
            throw new IllegalArgumentException("unsupported encoder");
        }
        // Example: video only gives 1; video plus audio gives 2.
        expectedTrackCount = (videoEncoder != null ? 1 : 0) + (audioEncoder != null ? 1 : 0);
    }

    synchronized int addTrack(MediaFormat format) {

        // 一度Muxerを開始してからでは追加できない
        if (started) {
            throw new IllegalStateException("muxer already started");
        }
        // Returns the muxer's track index, which the encoder passes to writeSampleData.
        return muxer.addTrack(format);
    }

    /**
     * While paused this value keeps growing until resumeRecording shifts startTime.
     */
    public long getRecordedDuration() {
        return System.currentTimeMillis() - startTime;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    /**
     * Requires startRecording to have run first, since it cancels the timer that startRecording
     * creates.
     */
    public synchronized void pauseRecording() {
        if (videoEncoder != null) videoEncoder.pause();
        if (audioEncoder != null) audioEncoder.pause();
        if (callback != null) {
            callback.onStateChanged(24579);
        }
        pauseTime = System.currentTimeMillis();
        timer.cancel();
    }

    /**
     * Video is prepared first; if it throws, audio is not prepared.
     */
    public synchronized void prepareEncoders() throws IOException {
        if (videoEncoder != null) videoEncoder.prepare();
        if (audioEncoder != null) audioEncoder.prepare();
    }

    public synchronized void resumeRecording() {
        if (videoEncoder != null) videoEncoder.resume();
        if (audioEncoder != null) audioEncoder.resume();
        if (callback != null) {
            callback.onStateChanged(24580);
        }
        // Example: started at 1,000 ms, paused at 5,000 and resumed at 8,000 gives a startTime of
        // 4,000, so elapsed reads 4,000 ms again, as it did at the pause.
        startTime += (System.currentTimeMillis() - pauseTime);
        startTimer();
    }

    public void setListener(RecordListener callback) {
        this.callback = callback;
    }

    /**
     * request start recording from encoder
     *
     * @return true when muxer is ready to write
     */
    synchronized boolean startMuxerIfReady() {
        startedTrackCount++;
        if ((expectedTrackCount > 0) && (startedTrackCount == expectedTrackCount)) {
            muxer.start();
            started = true;
            notifyAll();
            TaskExecutor.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onStateChanged(24578);
                    }
                }
            });
        }
        return started;
    }

    /**
     * Encoders are started before the clock, so the first duration tick reads close to 0.
     */
    public synchronized void startRecording() {
        if (videoEncoder != null) videoEncoder.start();
        if (audioEncoder != null) audioEncoder.start();
        startTime = System.currentTimeMillis();
        startTimer();
    }

    /**
     * Each releasing encoder that added a track lowers the count; at 0 or below, the muxer is
     * stopped and released, and the output path is sent to the listener on the main thread.
     */
    synchronized void stopMuxerIfDone() {
        startedTrackCount--;
        if ((expectedTrackCount > 0) && (startedTrackCount <= 0)) {
            muxer.stop();
            muxer.release();
            TaskExecutor.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onRecordFinished(getOutputPath());
                    }
                }
            });
            started = false;
        }
    }

    /**
     * Only flags the encoders to stop; their threads finish and release on their own. Clearing the
     * references makes later pause, resume and prepare calls skip them.
     */
    public synchronized void stopRecording() {
        if (videoEncoder != null) videoEncoder.stop();
        videoEncoder = null;
        if (audioEncoder != null) audioEncoder.stop();
        audioEncoder = null;
        timer.cancel();
    }

    synchronized void writeSampleData(
            int trackIndex, ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
        // Samples are written only while at least one started track has not yet called
        // stopMuxerIfDone.
        if (startedTrackCount > 0) {
            try {
                muxer.writeSampleData(trackIndex, byteBuf, bufferInfo);
            } catch (final IllegalStateException e) {
            }
        }
    }

    /**
     * Recording options
     */
    public static class RecordOptions {
        /**
         * Setters return this so that calls can be chained; no value is checked. Fields not set
         * keep Java defaults, and watermarkMargin starts at 0.
         */
        private int width;
        private int height;
        private int frameRate;
        private int bitRate;
        private boolean showTouch;
        private int densityDpi;
        private int watermarkMargin = 0;
        private WatermarkFilter.ScreenCorner watermarkPos;
        private android.opengl.EGLContext eglContext;
        private Orientation orientation;
        private Bitmap bitmap;

        public int getBitRate() {
            return bitRate;
        }

        public Orientation getOrientation() {
            return orientation;
        }

        public int getDensityDpi() {
            return densityDpi;
        }

        public android.opengl.EGLContext getEglContext() {
            return eglContext;
        }

        public int getFrameRate() {
            return frameRate;
        }

        public int getHeight() {
            return height;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public int getWatermarkMargin() {
            return watermarkMargin;
        }

        public WatermarkFilter.ScreenCorner getWatermarkPos() {
            return watermarkPos;
        }

        public int getWidth() {
            return width;
        }

        public RecordOptions setBitRate(int bitRate) {
            this.bitRate = bitRate;
            return this;
        }

        public RecordOptions setOrientation(Orientation orientation) {
            this.orientation = orientation;
            return this;
        }

        public RecordOptions setDensityDpi(int densityDpi) {
            this.densityDpi = densityDpi;
            return this;
        }

        public RecordOptions setEglContext(android.opengl.EGLContext eglContext) {
            this.eglContext = eglContext;
            return this;
        }

        public RecordOptions setFrameRate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public RecordOptions setHeight(int height) {
            this.height = height;
            return this;
        }

        public RecordOptions setShowTouch(boolean showTouch) {
            this.showTouch = showTouch;
            return this;
        }

        public RecordOptions setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public RecordOptions setWatermarkMargin(int watermarkMargin) {
            this.watermarkMargin = watermarkMargin;
            return this;
        }

        public RecordOptions setWatermarkPos(WatermarkFilter.ScreenCorner watermarkPos) {
            this.watermarkPos = watermarkPos;
            return this;
        }

        @Override
        public String toString() {
            return "Option{" +
                    "width=" + width +
                    ", height=" + height +
                    ", bitRate=" + bitRate +
                    ", frameRate=" + frameRate +
                    ", densityDpi=" + densityDpi +
                    ", showTouch=" + showTouch +
                    ", watermarkPos=" + watermarkPos +
                    '}';
        }

        public RecordOptions setWidth(int width) {
            this.width = width;
            return this;
        }

        public enum Orientation {
            PORTRAIT,
            LANDSCAPE
        }
    }
}
