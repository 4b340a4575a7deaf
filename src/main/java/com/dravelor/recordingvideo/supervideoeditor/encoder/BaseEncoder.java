/*
 * Runs a MediaCodec encoder on its own thread and writes the codec's encoded output into a shared
 * MediaMuxerWrapper. The constructor registers with the muxer, starts the thread and blocks until
 * run() reports that it is ready. Other threads call start, pause, resume, stop and signalFrame;
 * each of these changes flags under the lock and wakes the thread, and each signalFrame queues one
 * drain pass. feedEncoder puts raw input into the codec. After stop, the thread drains, queues
 * end-of-stream, drains again and releases the codec and its share of the muxer. Time spent paused
 * is taken out of the sample timestamps.
 */
package com.dravelor.recordingvideo.supervideoeditor.encoder;

import android.media.MediaCodec;

import com.dravelor.recordingvideo.supervideoeditor.util.RecorderLog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

public abstract class BaseEncoder implements Runnable {
    /**
     * Guards the state flags, pendingFrames and the pause timing, and carries the handshake
     * between the constructor and run().
     */
    private final Object lock = new Object();

    /**
     * reference to MediaMuxerWrapper to access MediaMuxer
     */
    protected final WeakReference<MediaMuxerWrapper> muxerRef;
    /**
     * MediaCodec instance for encoding
     */
    MediaCodec codec;
    /**
     * indicate is recording
     */
    volatile boolean running;
    /**
     * Set by stop() to make the thread finish; running is cleared separately, once the
     * end-of-stream buffer is seen or on release.
     */
    volatile boolean stopped;
    private volatile boolean paused;
    /**
     * BufferInfo instance for dequeuing
     */

    private MediaCodec.BufferInfo bufferInfo;
    /**
     * Set once feedEncoder queues end-of-stream; after that drainEncoder keeps polling past five
     * empty polls so it can reach the end-of-stream buffer.
     */
    boolean endOfStream;
    /**
     * muxer track index and whether the output format was received
     */
    int trackIndex;
    /**
     * Once set, release() tells the muxer this track is done; a second format change throws.
     */
    boolean formatChanged;
    /**
     * last time frame
     */
    private long lastPresentationTimeUs = 0;
    /**
     * pause time
     */
    private long pauseStartTimeUs;
    /**
     * Total paused microseconds subtracted from the clock; getPresentationTimeUs can also lower it
     * to keep timestamps from going backwards.
     */
    private long pauseOffsetUs = 0;
    /**
     * pending drain requests
     */
    private int pendingFrames;

    /**
     * The lock is held before the thread starts, so run() cannot reach its notify until wait() has
     * released the lock. addEncoder throws if the muxer already has an encoder of this kind.
     */
    BaseEncoder(MediaMuxerWrapper muxer) {
        if (muxer == null) {
            throw new NullPointerException("MediaMuxerWrapper is null");
        }
        muxerRef = new WeakReference<>(muxer);
        muxer.addEncoder(this);
        synchronized (this.lock) {
            bufferInfo = new MediaCodec.BufferInfo();
            final Thread thread = new Thread(this, getClass().getSimpleName());
            thread.start();
            try {
                this.lock.wait();
            } catch (final InterruptedException e) {
            }
        }
    }

    /**
     * Loops while running, dequeuing with a 10 ms timeout. It returns on an IllegalStateException
     * from the codec, after more than five timeouts in a row before end-of-stream, or when the
     * end-of-stream flag arrives, which also clears running.
     */
    private void drainEncoder() {
        final MediaMuxerWrapper muxer = muxerRef.get();
        if (muxer == null) {
            RecorderLog.logWarning("Encoder muxer is unexpectedly null");
            return;
        }

        if (codec == null) {
            RecorderLog.logWarning("Encoder mMediaCodec is unexpectedly null");
            return;
        }
        int count = 0;
        LOOP:
        while (running) {
            int status = -1;
            try {
                status = codec.dequeueOutputBuffer(bufferInfo, 10000);
            } catch (IllegalStateException e) {
                break LOOP;
            }

            if (status == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // Example: count goes 1 through 6 on six empty polls in a row, and the sixth ends
                // the pass; a written sample resets count to 0.
                if (!endOfStream && ++count > 5) {
                    break LOOP;
                }
            } else if (status == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                RecorderLog.logInfo("Encoder INFO_OUTPUT_BUFFERS_CHANGED");
                codec.getOutputBuffers();
            } else if (status == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                RecorderLog.logInfo("INFO_OUTPUT_FORMAT_CHANGED");
                if (formatChanged) {
                    throw new RuntimeException("format changed twice");
                }
                trackIndex = muxer.addTrack(codec.getOutputFormat());
                formatChanged = true;
                // The last track to arrive starts the muxer; the others block here, waking every
                // 100 ms or on the notifyAll in startMuxerIfReady, which holds the same monitor.
                if (!muxer.startMuxerIfReady()) {
                    synchronized (muxer) {
                        while (!muxer.isStarted()) {
                            try {
                                muxer.wait(100);
                            } catch (final InterruptedException e) {
                                break;
                            }
                        }
                    }
                }
            } else if (status < 0) {
                RecorderLog.logWarning("Encoder drain:unexpected result from encoder#dequeueOutputBuffer: " + status);
            } else {
                ByteBuffer encodedData = codec.getOutputBuffer(status);
                if (encodedData == null) {
                    throw new RuntimeException("encoderOutputBuffer " + status + " was null");
                }
                // Zeroing the size makes the write step below skip codec config data while still
                // releasing the buffer.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    RecorderLog.logDebug("Encoder drain:BUFFER_FLAG_CODEC_CONFIG");
                    bufferInfo.size = 0;
                }
                if (bufferInfo.size != 0) {
                    if (!formatChanged) {
                        throw new RuntimeException("drain:muxer hasn't started");
                    }
                    // While paused, encoded samples are dropped. The codec's timestamp is replaced
                    // with the pause-adjusted clock.
                    if (!paused) {
                        // set current recording time
                        bufferInfo.presentationTimeUs = getPresentationTimeUs();
                        muxer.writeSampleData(trackIndex, encodedData, bufferInfo);
                        lastPresentationTimeUs = bufferInfo.presentationTimeUs;
                    }
                    count = 0;
                }
                // Every dequeued index is handed back so the codec can reuse the buffer.
                try {
                    codec.releaseOutputBuffer(status, false);
                } catch (IllegalStateException e) {
                }

                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    running = false;
                    break LOOP;
                }
            }
        }
    }

    /**
     * Returns at once if not running; otherwise it retries the input dequeue with a 10 ms timeout
     * until it gets a buffer or running goes false. It copies the remaining bytes of data and
     * queues length bytes. A length of 0 or less queues an empty end-of-stream buffer instead;
     * data may be null.
     */
    void feedEncoder(ByteBuffer data, int length, long presentationTimeUs) {
        if (running) {
            int ix = -1;
            while (running) {
                try {
                    ix = codec.dequeueInputBuffer(10000);

                } catch (IllegalStateException e) {
                    ix = -1;
                }
                if (ix < 0) {
                    continue;
                }
                ByteBuffer inputBuffer = codec.getInputBuffer(ix);
                inputBuffer.clear();
                if (data != null) {
                    inputBuffer.put(data);
                }
                if (length <= 0) {
                    endOfStream = true;
                    RecorderLog.logInfo("Encoder send BUFFER_FLAG_END_OF_STREAM");
                    codec.queueInputBuffer(ix, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                } else {
                    codec.queueInputBuffer(ix, 0, length, presentationTimeUs, 0);
                }
                break;
            }
        }
    }

    /**
     * Ignored before start() and after stop(). Each counted request leads to exactly one
     * drainEncoder call in run().
     */
    void signalFrame() {
        synchronized (lock) {
            if (running && !stopped) {
                pendingFrames++;
                lock.notifyAll();
            }
        }
    }

    /**
     * get next encoding presentationTimeUs
     *
     * @return presentation time in microseconds, never before the last written frame
     */
    long getPresentationTimeUs() {
        long presentationTimeUs;
        synchronized (lock) {
            // Example: clock 5,000,000 µs and offset 1,000,000 give 4,000,000. If the last written
            // frame was 4,200,000, diff is 200,000, so the offset drops to 800,000 and the result
            // is 4,200,000.
            presentationTimeUs = (System.nanoTime() / 1000L) - pauseOffsetUs;
            if (presentationTimeUs < lastPresentationTimeUs) {
                long diff = lastPresentationTimeUs - presentationTimeUs;
                pauseOffsetUs -= diff;
                presentationTimeUs += diff;
            }
        }
        return presentationTimeUs;
    }

    abstract void prepare() throws IOException;

    /**
     * Clears running, then stops and releases the codec. If this encoder added a track, it calls
     * stopMuxerIfDone, so the last encoder to release stops the muxer. Exceptions are logged, not
     * thrown.
     */
    protected void release() {
        RecorderLog.logInfo("Encoder release:");
        // stop all running process
        running = false;
        // stop encoder
        if (codec != null) {
            try {
                codec.stop();
                codec.release();
                codec = null;
            } catch (final Exception e) {
                RecorderLog.logException("Encoder failed releasing MediaCodec", e);
            }
        }
        // release muxer
        if (formatChanged) {
            // notice to release Muxer
            final MediaMuxerWrapper muxer = muxerRef != null ? muxerRef.get() : null;
            if (muxer != null) {
                try {
                    muxer.stopMuxerIfDone();
                } catch (final Exception e) {
                    RecorderLog.logException("Encoder failed stopping muxer", e);
                }
            }
        }
        bufferInfo = null;
    }

    void resume() {
        RecorderLog.logInfo("Encoder resumeRecording");
        synchronized (lock) {
            if (running && !stopped) {
                // accumulate the paused duration into the offset
                if (pauseStartTimeUs != 0) {
                    pauseOffsetUs += (System.nanoTime() / 1000L) - pauseStartTimeUs;
                    pauseStartTimeUs = 0;
                }
                paused = false;
                lock.notifyAll();
            }
        }
    }

    /**
     * Uses the zero-length path of feedEncoder, stamped with the pause-adjusted clock.
     */
    protected void signalEndOfStream() {
        RecorderLog.logDebug("Encoder sending EOS to encoder");
        feedEncoder(null, 0, getPresentationTimeUs());
    }

    void start() {
        RecorderLog.logInfo("Encoder startRecording");
        synchronized (lock) {
            // running gates signalFrame, pause, resume, stop, feedEncoder and drainEncoder.
            running = true;
            stopped = false;
            paused = false;
            lock.notifyAll();
        }
    }

    void stop() {
        RecorderLog.logInfo("Encoder stopRecording");
        synchronized (lock) {
            // Only sets a flag; the encoder thread does the final drain and release.
            if (running && !stopped) {
                stopped = true;
                lock.notifyAll();
            }
        }
    }

    /**
     * pause the recording
     */
    void pause() {
        RecorderLog.logInfo("Encoder pauseRecording");
        synchronized (lock) {
            if (running && !stopped) {
                paused = true;
                // Recorded in microseconds so resume() can add the paused span to pauseOffsetUs.
                pauseStartTimeUs = System.nanoTime() / 1000L;
                lock.notifyAll();
            }
        }
    }

    @Override
    public void run() {
        synchronized (lock) {
            stopped = false;
            pendingFrames = 0;
            // Releases the constructor, which is waiting on the lock.
            lock.notify();
        }
        for (; true; ) {
            boolean localStopped;
            boolean localPendingFrame;
            // Takes at most one pending request per pass and acts on it outside the lock, so
            // callers of signalFrame are not blocked while a drain runs.
            synchronized (lock) {
                localStopped = stopped;
                localPendingFrame = pendingFrames > 0;
                if (localPendingFrame) {
                    pendingFrames--;
                }

            }
            if (!localStopped) {
                if (localPendingFrame) {
                    drainEncoder();
                } else {
                    synchronized (lock) {
                        try {
                            // Waits with no timeout. signalFrame, start, stop, pause and resume
                            // all notify. The flags are read again under the lock, so a stop or
                            // frame that came after the check above is not missed.
                            if (!stopped && pendingFrames == 0) {
                                lock.wait();
                            }
                        } catch (final InterruptedException e) {
                            // An interrupt ends the loop without the final drain and release.
                            break;
                        }
                    }
                }
            } else {
                // drain what is left, send EOS, drain again and release
                drainEncoder();
                signalEndOfStream();
                drainEncoder();
                release();
                break;
            }
        }
        RecorderLog.logDebug("Encoder thread exiting");

        // Leaves the flags so that later signalFrame, pause, resume and stop calls do nothing.
        synchronized (lock) {
            stopped = true;
            running = false;
        }
    }
}
