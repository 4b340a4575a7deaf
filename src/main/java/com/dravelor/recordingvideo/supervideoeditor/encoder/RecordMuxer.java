/*
 * Muxes the output of up to one video encoder and one audio encoder into a single MPEG-4 file with
 * MediaMuxer, and reports progress and state to a RecorderCallback on the main thread. The caller
 * registers encoders with addEncoder, then calls prepare and start, and may pause and resume. The
 * package-level methods add tracks, write samples and count tracks as they start and stop. The
 * muxer starts only once every registered track has started, and is stopped and released once the
 * started count falls back to zero. While recording, a Timer posts the elapsed time every 500 ms,
 * and pauses are left out of that time.
 */
package com.dravelor.recordingvideo.supervideoeditor.encoder;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGLContext;

import com.dravelor.recordingvideo.supervideoeditor.recorder.core.render.ImageOverlay;
import com.dravelor.recordingvideo.supervideoeditor.recorder.screen.RecorderCallback;
import com.dravelor.recordingvideo.supervideoeditor.util.TaskExecutor;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

public class RecordMuxer {
    private static final String TAG = "c";
    private RecorderCallback listener;

    /**
     * Settings for a recording, built by chaining: each setter returns this. The margin defaults
     * to 0, and the other numbers default to 0 until set. toString leaves out the watermark
     * bitmap, margin, orientation and EGL context.
     */
    public static class Options {
        private Bitmap watermark;
        private ImageOverlay.WatermarkPosition watermarkPosition;
        private int watermarkMargin = 0;
        private int width, height, bitRate, frameRate, densityDpi;
        private boolean showTouch;
        private Orientation orientation;
        private EGLContext eglContext;

        public enum Orientation {
            PORTRAIT, LANDSCAPE
        }

        public Options() {
        }

        public int getWidth() {
            return width;
        }

        public Options setWidth(int width) {
            this.width = width;
            return this;
        }

        public Options setWatermark(Bitmap watermark) {
            this.watermark = watermark;
            return this;
        }

        public Options setEglContext(EGLContext eglContext) {
            this.eglContext = eglContext;
            return this;
        }

        public Options setWatermarkPosition(ImageOverlay.WatermarkPosition watermarkPosition) {
            this.watermarkPosition = watermarkPosition;
            return this;
        }

        public Options setOrientation(Orientation orientation) {
            this.orientation = orientation;
            return this;
        }

        public Options setShowTouch(boolean showTouch) {
            this.showTouch = showTouch;
            return this;
        }

        public int getHeight() {
            return height;
        }

        public Options setHeight(int height) {
            this.height = height;
            return this;
        }

        public int getDensityDpi() {
            return densityDpi;
        }

        public Options setDensityDpi(int densityDpi) {
            this.densityDpi = densityDpi;
            return this;
        }

        public int getBitRate() {
            return bitRate;
        }

        public Options setBitRate(int bitRate) {
            this.bitRate = bitRate;
            return this;
        }

        public int getFrameRate() {
            return frameRate;
        }

        public Options setFrameRate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public Bitmap getWatermark() {
            return watermark;
        }

        public Options setWatermarkMargin(int watermarkMargin) {
            this.watermarkMargin = watermarkMargin;
            return this;
        }

        public ImageOverlay.WatermarkPosition getWatermarkPosition() {
            return watermarkPosition;
        }

        public int getWatermarkMargin() {
            return watermarkMargin;
        }

        public Orientation getOrientation() {
            return orientation;
        }

        public EGLContext getEglContext() {
            return eglContext;
        }

        @Override public String toString() {
            return "Option{" +
                    "width=" + width +
                    ", height=" + height +
                    ", bitRate=" + bitRate +
                    ", frameRate=" + frameRate +
                    ", densityDpi=" + densityDpi +
                    ", showTouch=" + showTouch +
                    ", watermarkPos=" + watermarkPosition +
                    '}';
        }
    }

    // MediaMuxer.start() is called when all added tracks have started. These fields keep track of the number of tracks added
    // and the number of tracks started. MediaMuxer.stop() is called when all tracks are stopped.
    private int startedTracks;
    /**
     * Number of registered encoders (0, 1 or 2), recomputed by addEncoder; onTrackStarted compares
     * the started count against it.
     */
    private int trackCount;
    private Encoder audioEncoder;

    /**
     * Null until start() runs; pause cancels it and resume replaces it.
     */
    private Timer timer;
    /**
     * True from muxer.start() in onTrackStarted until the last track stops; addTrack refuses new
     * tracks while it is set.
     */
    private boolean started;

    private String outputPath;
    // MediaMuxer used to mux tracks into a single file.
    private final MediaMuxer muxer;

    /**
     * Wall-clock milliseconds that elapsed time is measured from; resume moves it forward by the
     * length of the pause.
     */
    private long startTime = 0;
    private long pauseTime = 0;
    private volatile boolean paused;

    /**
     * Creating the MediaMuxer opens the output file at once, so a path that cannot be written
     * makes the constructor throw IOException.
     */
    public RecordMuxer(String outputPath) throws IOException {
        this.outputPath = outputPath;
        muxer = new MediaMuxer(this.outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        startedTracks = 0;
        trackCount = 0;
        started = false;
    }

    /**
     * Builds a new Timer on every call, because a cancelled java.util.Timer cannot schedule again.
     * The task runs at once and then every 500 ms, and it only posts progressUpdater to the main
     * thread.
     */
    private void startTimer() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override public void run() {
                TaskExecutor.getInstance().postToMain(progressUpdater);
            }
        }, 0, 500);
    }

    /**
     * The index returned by MediaMuxer is the one the caller must pass to writeSampleData.
     * MediaMuxer accepts no tracks after start, so this refuses them earlier with its own message.
     */
    synchronized int addTrack(MediaFormat format) {
        if (started) {
            throw new IllegalStateException("muxer already started");
        }
        return muxer.addTrack(format);
    }

    public String getOutputPath() {
        return outputPath;
    }

    /**
     * A sample is written only when at least one track has been counted as started; otherwise it
     * is dropped. An IllegalStateException from the muxer is swallowed, so that sample is lost
     * too.
     */
    synchronized void writeSampleData(int trackIndex, ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
        if(startedTracks > 0) {
            try {
                muxer.writeSampleData(trackIndex, byteBuf, bufferInfo);
            } catch (IllegalStateException ignored) {
            }
        }
    }

    /**
     * Allows at most one encoder of each kind, and any other kind is rejected. trackCount is
     * derived from which slots are filled, so adding a video encoder and then an audio encoder
     * yields 1 and then 2.
     */
    void addEncoder(Encoder encoder) {
        if (encoder instanceof VideoEncoderBase) {
            if (videoEncoder != null) {
                throw new IllegalArgumentException("Video encoder already added.");
            }
            videoEncoder = encoder;
        } else if (encoder instanceof AudioEncoder) {
            if (audioEncoder != null) {
                throw new IllegalArgumentException("Video encoder already added.");
            }
            audioEncoder = encoder;
        } else {
            throw new IllegalArgumentException("unsupported encoder");
        }
        trackCount = (videoEncoder != null ? 1 : 0) + (audioEncoder != null ? 1 : 0);
    }

    public void setListener(RecorderCallback listener) {
        this.listener = listener;
    }

    /**
     * Prepares video before audio; either may be absent.
     */
    public synchronized void prepare() throws IOException {
        if (videoEncoder != null) { videoEncoder.prepare(); }
        if (audioEncoder != null) { audioEncoder.prepare(); }
    }

    /**
     * startTime is set after both encoders have started. The muxer itself starts later, in
     * onTrackStarted, once every track reports in.
     */
    public synchronized void start() {
        if (videoEncoder != null) { videoEncoder.start(); }
        if (audioEncoder != null) { audioEncoder.start(); }
        startTime = System.currentTimeMillis();
        startTimer();
    }

    /**
     * Clears both encoder fields, so later pause or resume calls skip them. It does not touch the
     * muxer, which onTrackStopped releases.
     */
    public synchronized void release(){
        if (videoEncoder != null) { videoEncoder.release(); }
        videoEncoder = null;
        if (audioEncoder != null) { audioEncoder.release(); }
        audioEncoder = null;
        // No timer exists before start().
        if (timer != null) {
            timer.cancel();
        }
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public synchronized void pause() {
        paused = true;
        if (videoEncoder != null) { videoEncoder.pause(); }
        if (audioEncoder != null) { audioEncoder.pause(); }
        if (listener != null) {
            // recorder paused state
            listener.onStateChanged(24579);
        }
        // The pause start time is kept so that resume can shift startTime by the length of the
        // pause. Cancelling the timer stops progress updates while paused.
        pauseTime = System.currentTimeMillis();
        timer.cancel();
    }

    public synchronized void resume() {
        if (videoEncoder != null) { videoEncoder.resume(); }
        if (audioEncoder != null) { audioEncoder.resume(); }
        if (listener != null) {
            // recorder recording state
            listener.onStateChanged(24580);
        }
        // Pushes startTime forward by the time spent paused. For example, start at 10000, pause at
        // 15000 and resume at 18000 give startTime 13000, so at 20000 the elapsed time is 7000,
        // which is 5000 + 2000 of recording.
        startTime += (System.currentTimeMillis() - pauseTime) ;
        startTimer();
        paused = false;
    }

    /**
     * With two encoders, the first call brings the count to 1 and returns false. The second brings
     * it to 2, starts the muxer and returns true. notifyAll wakes any thread waiting on this
     * object's monitor, and the listener is told on the main thread.
     */
    synchronized boolean onTrackStarted() {
        startedTracks++;
        if (trackCount > 0  && startedTracks == trackCount) {
            muxer.start();
            started = true;
            notifyAll();
            TaskExecutor.getInstance().postToMain(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        // muxer started
                        listener.onStateChanged(24578);
                    }
                }
            });
        }
        return started;
    }

    /**
     * The muxer is stopped (if it started) and released once every started track has stopped.
     * Because the field is final, this object cannot record again after that.
     */
    synchronized void onTrackStopped() {
        // The output path is handed to the listener on the main thread after the muxer is
        // released. Resetting started lets isStarted report false afterwards.
        startedTracks--;
        if (trackCount > 0 &&startedTracks <= 0) {
            // A muxer that never started (only one of two tracks started) cannot be stopped, only
            // released.
            if (started) {
                muxer.stop();
            }
            muxer.release();
            TaskExecutor.getInstance().postToMain(new Runnable() {
                @Override public void run() {
                    if (listener != null) {
                        listener.onRecordFinished(getOutputPath());
                    }
                }
            });
            started = false;
        }
    }

    /**
     * Pauses are excluded only after resume has shifted startTime, so during a pause this value
     * keeps growing.
     */
    public long getElapsedTime() {
        return (System.currentTimeMillis() - startTime);
    }

    /**
     * Does the same calculation as getElapsedTime, but runs on the main thread via startTimer and
     * passes the result to the listener.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override public void run() {
            if (listener != null) {
                listener.onRecordedDurationChanged(System.currentTimeMillis() - startTime);
            }
        }
    };

    /**
     * Set only by addEncoder and cleared by release; prepare, start, pause and resume skip it
     * while it is null.
     */
    private Encoder videoEncoder;
}
