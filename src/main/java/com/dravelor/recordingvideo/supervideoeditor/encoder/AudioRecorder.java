/*
 * Records 44.1 kHz mono 16-bit PCM and encodes it to AAC-LC at 64 kbit/s. prepare() must run
 * before start(): it resets the fields shared with BaseEncoder and starts the codec. start() then
 * launches AudioThread, which opens the AudioRecord only on that thread and reads blocks of 2048
 * bytes. Each block goes to the encoder with a presentation time taken from BaseEncoder. The loop
 * ends when BaseEncoder's running or stopped flags say so, and the AudioRecord is released on
 * every exit path.
 */
package com.dravelor.recordingvideo.supervideoeditor.encoder;

import android.annotation.SuppressLint;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Build;

import com.dravelor.recordingvideo.supervideoeditor.common.Preferences;
import com.dravelor.recordingvideo.supervideoeditor.util.RecorderLog;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * AAC encoder fed by an AudioRecord on its own thread. The source follows
 * "setting_record_audio_srouce": 0 (internal) captures the other apps' playback through the
 * recording's MediaProjection on API 29+, 1 (external) and older versions use the microphone.
 */
public class AudioRecorder extends BaseEncoder {
    private static final String MIME_TYPE = "audio/mp4a-latm";
    private static final int SAMPLE_RATE = 44100;
    private static final int BIT_RATE = 64000;
    // 16-bit mono PCM bytes handed to the codec per read.
    private static final int BYTES_PER_FRAME = 1024 * 2;

    private final MediaProjection mediaProjection;
    private AudioThread audioThread;

    public AudioRecorder(MediaMuxerWrapper muxer, MediaProjection mediaProjection) {
        super(muxer);
        this.mediaProjection = mediaProjection;
    }

    @Override
    void prepare() throws IOException {
        // Cleared before the codec is made, so flags and the track from an earlier run do not
        // carry into this one.
        trackIndex = -1;
        endOfStream = false;
        formatChanged = false;
        MediaFormat format = MediaFormat.createAudioFormat(MIME_TYPE, SAMPLE_RATE, 1);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        // One queued input never holds more than a single read, so this is the largest size the
        // codec has to accept.
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, BYTES_PER_FRAME);
        codec = MediaCodec.createEncoderByType(MIME_TYPE);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
    }

    @Override
    void start() {
        super.start();
        audioThread = new AudioThread();
        audioThread.start();
    }

    @SuppressLint("MissingPermission")
    private AudioRecord createAudioRecord() {
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // Room for at least four reads. A minimum of 3528 bytes gives max(3528, 2048) * 4 = 14112.
        // A negative error code from getMinBufferSize falls back to 2048 * 4 = 8192.
        int bufferSize = Math.max(minSize, BYTES_PER_FRAME) * 4;
        AudioFormat audioFormat = new AudioFormat.Builder()
                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                .setSampleRate(SAMPLE_RATE)
                .setChannelMask(AudioFormat.CHANNEL_IN_MONO)
                .build();
        // Source 0 is also the default when the key is unset. Every other case, and any failure
        // below, ends at the microphone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && mediaProjection != null
                && Preferences.INSTANCE.getInt("setting_record_audio_srouce", 0) == 0) {
            try {
                // Only playback with media, game or unknown usage is captured, so sounds with
                // other usages stay out of the recording.
                AudioPlaybackCaptureConfiguration config = new AudioPlaybackCaptureConfiguration.Builder(mediaProjection)
                        .addMatchingUsage(AudioAttributes.USAGE_MEDIA)
                        .addMatchingUsage(AudioAttributes.USAGE_GAME)
                        .addMatchingUsage(AudioAttributes.USAGE_UNKNOWN)
                        .build();
                return new AudioRecord.Builder()
                        .setAudioFormat(audioFormat)
                        .setBufferSizeInBytes(bufferSize)
                        .setAudioPlaybackCaptureConfig(config)
                        .build();
            } catch (RuntimeException e) {
                // The system may refuse playback capture; the microphone is used then.
                RecorderLog.logException("AudioRecorder playback capture unavailable", e);
            }
        }
        return new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
    }

    /**
     * Reads PCM until the encoder is stopped and queues every read into the codec, asking the
     * encoder thread for a drain each time. End of stream is sent by BaseEncoder on stop.
     */
    private class AudioThread extends Thread {
        AudioThread() {
            super("AudioRecorder");
        }

        @Override
        public void run() {
            // Urgent audio priority helps the reads keep pace with the recorder's buffer.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            AudioRecord audioRecord = createAudioRecord();
            try {
                audioRecord.startRecording();
                ByteBuffer buffer = ByteBuffer.allocateDirect(BYTES_PER_FRAME);
                while (running && !stopped) {
                    buffer.clear();
                    // Blocks for up to one frame. A zero or negative (error) result is skipped,
                    // and the loop simply reads again.
                    int read = audioRecord.read(buffer, BYTES_PER_FRAME);
                    if (read > 0) {
                        // read(ByteBuffer) does not move the position, so it is set here. flip
                        // then puts the limit at the bytes read, and only real samples are queued.
                        buffer.position(read);
                        buffer.flip();
                        feedEncoder(buffer, read, getPresentationTimeUs());
                        signalFrame();
                    }
                }
                audioRecord.stop();
            } catch (RuntimeException e) {
                RecorderLog.logException("AudioRecorder failed", e);
            } finally {
                // Runs after a failure too, so the microphone or capture session is freed either
                // way.
                audioRecord.release();
            }
        }
    }
}
