/*
 * Runs a surface-input video encoder fed by a screen mirror, across three threads. prepare()
 * configures and starts the codec and builds the worker object without starting it. start()
 * launches the worker's looper thread, waits until its handler exists, and then queues GL setup.
 * Frame callbacks arrive on a separate SurfaceFrameSender thread, which queues a texture update
 * and a draw message onto the looper thread. stop() clears the running flag under stateLock and
 * queues teardown followed by quit, so prepare, start and stop must be called in that order.
 */
package com.dravelor.recordingvideo.supervideoeditor.encoder;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.media.recorder.gles.EglCore;
import com.dravelor.recordingvideo.supervideoeditor.media.recorder.gles.InputSurface;
import com.dravelor.recordingvideo.supervideoeditor.media.recorder.gles.OffscreenTexture;
import com.dravelor.recordingvideo.supervideoeditor.media.recorder.gles.TextureSource;
import com.dravelor.recordingvideo.supervideoeditor.media.recorder.gles.WatermarkFilter;
import com.dravelor.recordingvideo.supervideoeditor.receiver.ConfigChangeDispatcher;
import com.dravelor.recordingvideo.supervideoeditor.ui.ToastHelper;
import com.dravelor.recordingvideo.supervideoeditor.util.MediaUtils;
import com.dravelor.recordingvideo.supervideoeditor.util.RecorderLog;
import com.dravelor.recordingvideo.supervideoeditor.util.TaskExecutor;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Records the screen by mirroring a MediaProjection virtual display into a SurfaceTexture, then
 * drawing each frame with GL onto the codec's input surface. The encoder thread is created in
 * prepare() but only started in start().
 */
public class ScreenEncoder extends VideoEncoderBase {
    /**
     * Written under stateLock by stop() and read under it in onFrameAvailable; once it is false,
     * no more frames are forwarded to the encoder thread.
     */
    private volatile boolean running;
    /**
     * Guards running, the worker's ready flag and its handler reference, and is the monitor that
     * startRecording() waits on.
     */
    private final Object stateLock = new Object();
    /**
     * Stopped and nulled in release(); the worker reads it only in setupEncoder, to create the
     * virtual display.
     */
    private MediaProjection mediaProjection;
    private ScreenEncoderThread encoderThread;
    private Surface inputSurface;

    public ScreenEncoder(MediaMuxerWrapper muxerWrapper, MediaProjection mediaProjection, MediaMuxerWrapper.RecordOptions config) {
        super(muxerWrapper, config);
        this.mediaProjection = mediaProjection;
    }

    @Override
    void prepare() throws IOException {
        RecorderLog.logInfo("MediaScreenEncoder prepare: ");
        // createInputSurface configures the codec, and the surface has to exist before
        // codec.start(), so these two calls cannot swap.
        inputSurface = createInputSurface();
        codec.start();
        running = true;
        // Only builds the worker object; its thread is launched in start().
        encoderThread = new ScreenEncoderThread();
    }

    @Override
    protected void release() {
        if (mediaProjection != null) {
            mediaProjection.stop();
        }
        // Nulled after stopping so that a second release() skips the stop call.
        mediaProjection = null;
        super.release();
    }

    @Override
    void start() {
        // Blocks until the looper thread's handler exists, then queues setup, so GL setup may
        // still be pending when super.start() runs.
        encoderThread.startRecording(config);
        super.start();
    }

    @Override
    void stop() {
        synchronized (stateLock) {
            // onFrameAvailable holds this same lock while it posts, so every frame message is
            // queued ahead of the STOP and QUIT messages and none is queued after them.
            running = false;
            encoderThread.stop();
        }
        super.stop();
    }

    /**
     * Handles encoder state change requests.  The handler is created on the encoder thread.
     */
    private static class EncoderHandler extends Handler {
        private static final int MSG_START_RECORDING = 1;
        private static final int MSG_STOP_RECORDING = 2;
        private static final int MSG_FRAME_AVAILABLE = 3;
        private static final int MSG_ORIENTATION_CHANGE = 4;
        private static final int MSG_QUIT = 5;

        /**
         * Held weakly so the handler does not keep the worker alive; if the reference is cleared,
         * the message is dropped with a warning.
         */
        private WeakReference<ScreenEncoderThread> mWeakEncoder;

        public EncoderHandler(ScreenEncoderThread encoder) {
            mWeakEncoder = new WeakReference<ScreenEncoderThread>(encoder);
        }

        @Override  // runs on encoder thread
        public void handleMessage(Message msg) {
            int what = msg.what;
            Object obj = msg.obj;

            ScreenEncoderThread encoder = mWeakEncoder.get();
            if (encoder == null) {
                RecorderLog.logWarning("EncoderHandler.handleMessage: encoder is null");
                return;
            }

            switch (what) {
                case MSG_START_RECORDING:
                    encoder.setupEncoder((MediaMuxerWrapper.RecordOptions) obj);
                    break;
                case MSG_STOP_RECORDING:
                    encoder.releaseResources();
                    break;
                case MSG_FRAME_AVAILABLE:
                    // The 64-bit nanosecond timestamp travels as two ints, and masking the low
                    // half stops sign extension. E.g. 0x1FFFFFFFF is sent as arg1 = 1 and arg2 =
                    // -1; without the mask, -1 would widen to all ones and overwrite the high
                    // half.
                    long timestamp = (((long) msg.arg1) << 32) |
                            (((long) msg.arg2) & 0xffffffffL);
                    encoder.drawFrame((float[]) obj, timestamp);
                    break;
                case MSG_ORIENTATION_CHANGE:
                    encoder.handleOrientation((MediaMuxerWrapper.RecordOptions.Orientation) obj);
                    break;
                case MSG_QUIT:
                    // MSG_STOP_RECORDING is sent before MSG_QUIT, so GL resources are
                    // released before the looper quits.
                    RecorderLog.logDebug("Exit encoder loop");
                    Looper looper = Looper.myLooper();
                    if (looper != null) {
                        looper.quit();
                    }
                    break;
                default:
                    throw new RuntimeException("Unhandled msg what=" + what);
            }
        }
    }

    private class ScreenEncoderThread implements Runnable,
            SurfaceTexture.OnFrameAvailableListener,
            ConfigChangeDispatcher.ConfigChangeListener {
        /**
         * Held by setupEncoder, drawFrame and handleOrientation around their GL work.
         */
        private final Object lock = new Object();
        private int textureId;
        private EncoderHandler encoderHandler;
        /**
         * Set once run() has built the handler and cleared after the looper exits; read and
         * written under stateLock.
         */
        private boolean ready;
        private EglCore eglCore;
        private InputSurface eglSurface;
        private OffscreenTexture offscreenTexture;
        private WatermarkFilter watermarkFilter;
        private VirtualDisplay virtualDisplay;
        private SurfaceTexture surfaceTexture;
        private Surface surface;
        /**
         * Handler on the separate SurfaceFrameSender thread, which receives the SurfaceTexture
         * frame callbacks and the virtual display events.
         */
        private Handler frameHandler;

        /**
         * onFrameAvailable posts this to the encoder thread, and stop() removes copies still
         * queued; it does nothing once surfaceTexture is null.
         */
        private Runnable updateTexImageRunnable = new Runnable() {
            @Override
            public void run() {
                if (surfaceTexture != null) {
                    surfaceTexture.updateTexImage();
                }
            }
        };

        /**
         * Runs on the frame thread. The ready check drops frames that arrive before the handler
         * exists or after the looper has exited.
         */
        private void sendFrame(SurfaceTexture surfaceTexture, long timestamp) {
            synchronized (stateLock) {
                if (!ready) {
                    return;
                }
            }

            float[] transform = new float[16];
            surfaceTexture.getTransformMatrix(transform);

            // A zero timestamp is not forwarded, but the texture update posted just before it
            // still runs.
            if (timestamp == 0) {
                RecorderLog.logWarning("HEY: got SurfaceTexture with timestamp of zero");
                return;
            }
            // The timestamp is split into high and low halves as arg1 and arg2, which
            // handleMessage reassembles.
            encoderHandler.sendMessage(encoderHandler.obtainMessage(EncoderHandler.MSG_FRAME_AVAILABLE,
                    (int) (timestamp >> 32), (int) timestamp, transform));
        }

        private void drawFrame(float[] transform, long timestamp) {
            synchronized (lock) {
                try {
                    // Clears to transparent black, then draws the mirrored frame; the watermark is
                    // then blended over it using the blend function set in setupEncoder.
                    GLES20.glClearColor(0, 0, 0, 0);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

                    offscreenTexture.drawFrame(textureId, transform);
                    if (watermarkFilter != null)
                        watermarkFilter.draw(transform);

                    // The presentation time has to be set before swapBuffers, which submits the
                    // frame to the codec's input surface.
                    eglSurface.setPresentationTime(timestamp);
                    eglSurface.swapBuffers();
                    signalFrame();
                } catch (RuntimeException ignored) {

                }
                // Runs whether or not drawing threw, because RuntimeExceptions from the draw are
                // swallowed above.
                signalFrame();
            }
        }

        private void handleOrientation(MediaMuxerWrapper.RecordOptions.Orientation orientation) {
            synchronized (lock) {
                // Rotates only while the device orientation differs from the one recording was
                // configured for; returning to that orientation clears the rotation.
                offscreenTexture.setRotated(config.getOrientation() != orientation);
            }
        }

        private void setupEncoder(MediaMuxerWrapper.RecordOptions config) {
            synchronized (lock) {
                try {
                    // The new EGL core shares the context from the record options; making the
                    // codec surface current here binds every later GL call on this thread to it.
                    eglCore = new EglCore(config.getEglContext(), 1);
                    eglSurface = new InputSurface(eglCore, inputSurface, true);
                    eglSurface.makeCurrent();

                    GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                    GLES20.glEnable(GLES20.GL_BLEND);
                    GLES20.glEnable(GLES20.GL_SCISSOR_TEST);

                    // Sizes are passed as (height, width), the same order createFormat uses, so
                    // the texture, the SurfaceTexture buffer and the virtual display all match the
                    // codec frame.
                    offscreenTexture = new OffscreenTexture(new TextureSource(TextureSource.ProgramType.TEXTURE_EXT), height, width);
                    textureId = offscreenTexture.createTextureObject();
                    RecorderLog.logDebug("Texture created id: " + textureId);

                    // A dedicated looper thread for frame callbacks and display events;
                    // releaseResources quits it.
                    HandlerThread surfaceFrameSender = new HandlerThread("SurfaceFrameSender");
                    surfaceFrameSender.start();
                    frameHandler = new Handler(surfaceFrameSender.getLooper());
                    surfaceTexture = new SurfaceTexture(textureId);
                    surfaceTexture.setOnFrameAvailableListener(this, frameHandler);

                    surfaceTexture.setDefaultBufferSize(height, width);
                    surface = new Surface(surfaceTexture);
                    virtualDisplay = mediaProjection.createVirtualDisplay("Capturing Display",
                            height, width, config.getDensityDpi(),
                            DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, surface, null, frameHandler);

                    if (config.getBitmap() != null && !config.getBitmap().isRecycled()) {
                        // Fits the watermark within a third of the configured width and height.
                        // E.g. a 600x300 bitmap with a 1080x1920 config gives 600/360 = 1.67 and
                        // 300/640 = 0.47; the max, 1.67, yields 360x180. A smaller bitmap gets a
                        // ratio below 1 and is enlarged.
                        float ratio = Math.max(config.getBitmap().getWidth() / ((float) config.getWidth() / 3), config.getBitmap().getHeight() / ((float) config.getHeight() / 3));

                        int scaledW = (int) (config.getBitmap().getWidth() / ratio);
                        int scaledH = (int) (config.getBitmap().getHeight() / ratio);

                        Bitmap watermarkBitmap = MediaUtils.scaleBitmap(config.getBitmap(), scaledW, scaledH);
                        watermarkFilter = new WatermarkFilter(watermarkBitmap, config.getWatermarkPos(), config.getWatermarkMargin());
                        watermarkFilter.setSize(height, width);
                    }

                    // Registered only after every earlier step succeeds, so a failed setup
                    // receives no orientation changes.
                    ConfigChangeDispatcher.getInstance().addListener(this);
                } catch (Exception e) {
                    // On any setup failure, recording is stopped and a toast is shown on the main
                    // thread; objects created before the failure stay in their fields for
                    // releaseResources.
                    TaskExecutor.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (muxerRef.get() != null) {
                                muxerRef.get().stopRecording();
                            }
                            ToastHelper.showToast(R.string.error_start_recording);
                        }
                    });
                }

            }
        }

        private void releaseResources() {
            // Runs on the encoder thread for MSG_STOP_RECORDING; each resource is nulled after
            // release so a repeated call skips it.
            ConfigChangeDispatcher.getInstance().removeListener(this);

            if (surface != null) {
                surface.release();
                surface = null;
            }

            if (eglSurface != null) {
                eglSurface.release();
                eglSurface = null;
            }

            if (offscreenTexture != null) {
                offscreenTexture.release(false);
                offscreenTexture = null;
            }

            if (eglCore != null) {
                eglCore.release();
                eglCore = null;
            }

            if (frameHandler != null) {
                // Quits the SurfaceFrameSender looper, which ends that thread.
                frameHandler.getLooper().quit();
            }

            if (virtualDisplay != null) {
                virtualDisplay.release();
                virtualDisplay = null;
            }
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            // Any orientation other than landscape, including undefined, is treated as portrait;
            // the change is applied on the encoder thread.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
                encoderHandler.sendMessage(encoderHandler.obtainMessage(EncoderHandler.MSG_ORIENTATION_CHANGE,
                        MediaMuxerWrapper.RecordOptions.Orientation.LANDSCAPE));
            else
                encoderHandler.sendMessage(encoderHandler.obtainMessage(EncoderHandler.MSG_ORIENTATION_CHANGE,
                        MediaMuxerWrapper.RecordOptions.Orientation.PORTRAIT));
        }

        /**
         * Tells the video recorder to start recording.  (Call from non-encoder thread.)
         * <p>
         * Creates a new thread, which will create an encoder using the provided configuration.
         * <p>
         * Returns after the recorder thread has started and is ready to accept Messages.  The
         * encoder may not yet be fully configured.
         */
        public void startRecording(MediaMuxerWrapper.RecordOptions config) {
            RecorderLog.logDebug("Encoder: startRecording()");
            synchronized (stateLock) {
                // The thread runs this same object; it is not stored, and it ends when the looper
                // quits.
                Thread encoderThread = new Thread(this, "MediaScreenEncoder");
                encoderThread.start();

                // The loop guards against spurious wakeups; interrupts are ignored, so this
                // returns only after run() sets ready.
                while (!ready) {
                    try {
                        stateLock.wait();
                    } catch (InterruptedException ie) { }
                }
            }

            // run() sets encoderHandler before ready, so it is non-null once the wait ends.
            encoderHandler.sendMessage(encoderHandler.obtainMessage(EncoderHandler.MSG_START_RECORDING, config));
        }

        /**
         * Tells the video recorder to stop recording.  (Call from non-encoder thread.)
         * <p>
         * Returns immediately; the encoder/muxer may not yet be finished creating the movie.
         */
        public void stop() {
            // Drops texture updates that are still queued before teardown is queued.
            encoderHandler.removeCallbacks(updateTexImageRunnable);
            synchronized (this) {
                encoderHandler.sendMessage(encoderHandler.obtainMessage(EncoderHandler.MSG_STOP_RECORDING));
                encoderHandler.sendMessage(encoderHandler.obtainMessage(EncoderHandler.MSG_QUIT));
            }
        }

        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            // Runs on the SurfaceFrameSender thread.
            synchronized (stateLock) {
                if (running) {
                    // updateTexImage runs on the encoder thread, where the EGL context is current.
                    // Posted ahead of the frame message, so the new image is latched before it is
                    // drawn.
                    encoderHandler.post(updateTexImageRunnable);
                    sendFrame(surfaceTexture, surfaceTexture.getTimestamp());
                }
            }
        }

        @Override  // called on our new thread
        public void run() {
            // Establish a Looper for this thread, and define a Handler for it.
            Looper.prepare();
            synchronized (stateLock) {
                // The handler has to exist before ready becomes true, because startRecording()
                // uses it as soon as it wakes.
                encoderHandler = new EncoderHandler(this);
                ready = true;
                stateLock.notify();    // signal startRecording()
            }
            Looper.loop();

            // After the looper quits, clearing ready makes any late sendFrame return early instead
            // of touching the nulled handler.
            synchronized (stateLock) {
                ready = false;
                encoderHandler = null;
            }
        }
    }
}
