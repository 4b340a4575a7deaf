/*
 * Drives RecService through the same commands the app sends, using a ServiceController. send posts
 * each command and replays the recorded start intent into the controller, and the screen-capture
 * consent is granted through FakeActivity's result. The shadows named in Config replace the
 * projection, the surface texture, the encoder's end of stream, GLES drawing and the muxer.
 * runUntil steps the main looper while it pushes mirrored frames. Counters on those shadows are
 * static, so setUp resets them, and they are read by the assertions to check frames, samples and
 * timestamps. Two further tests cover a failed start that can be retried and a countdown whose
 * window cannot be added.
 */
package com.dravelor.recordingvideo.supervideoeditor.recording;

import com.dravelor.recordingvideo.supervideoeditor.TestStatics;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.opengl.GLES20;
import android.os.Environment;
import android.os.Handler;
import android.view.WindowManager;

import com.dravelor.recordingvideo.supervideoeditor.activities.FakeActivity;
import com.dravelor.recordingvideo.supervideoeditor.activities.RecordResultActivity;
import com.dravelor.recordingvideo.supervideoeditor.floating2.FloatingCountdownView;
import com.dravelor.recordingvideo.supervideoeditor.receiver.RecReceiver;
import com.dravelor.recordingvideo.supervideoeditor.service.RecService;
import com.dravelor.recordingvideo.supervideoeditor.service.RecordListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaMuxer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSurfaceTexture;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The recording job from RecService's commands to the saved MP4. Test-side stand-ins play the
 * device's part: the capture service hands back a projection, the mirrored display delivers
 * frames, and a surface-input codec ends its stream when told to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RecordingJobTest.CaptureService.class, RecordingJobTest.TargetSdkCompat.class, RecordingJobTest.MirroredFrames.class,
        RecordingJobTest.SurfaceInputCodec.class, RecordingJobTest.SampleLog.class, RecordingJobTest.Drawing.class})
public class RecordingJobTest {
    private Application app;
    private File saveLocation;
    private ServiceController<RecService> service;
    // The record listener fills this list and sets the two flags while runUntil conditions read
    // them on the test thread; the synchronized list and volatile flags keep those reads current
    // if the listener is called from another thread.
    private final List<Long> durations = Collections.synchronizedList(new ArrayList<>());
    private volatile boolean started, stopped;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestStatics.clearFileProviderRoots();
        // With RECORD_AUDIO granted the recording takes the microphone, whose paced silence is set
        // up below.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Allowing overlays lets the countdown and floating windows be added.
        ShadowSettings.setCanDrawOverlays(true);
        // The user's save location: shared storage, which the app's FileProvider covers.
        saveLocation = Environment.getExternalStorageDirectory();
        saveLocation.mkdirs();
        // setting_countdown stores a choice index rather than seconds: index 2 gives the
        // five-second countdown that the first test waits out.
        app.getSharedPreferences("antivirus.optimizer", Context.MODE_PRIVATE).edit()
                .putString("setting_save_location", saveLocation.getPath()).putInt("setting_countdown", 2).commit();
        // A surface-input AVC encoder at 720x1280 and a mono 44.1 kHz audio encoder; a colour
        // format of 0 tells addEncoder to set none.
        addEncoder(MediaFormat.createVideoFormat("video/avc", 720, 1280), MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        addEncoder(MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1), 0);
        // These shadow counters are static and would otherwise carry counts over from an earlier
        // test.
        SampleLog.samples.clear();
        MirroredFrames.latched = 0;
        Drawing.drawn = Drawing.drawnUnlatched = 0;
        // The microphone: silence at its real pace, 1024 samples of 44.1 kHz every 23 ms.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int size, boolean isBlocking) {
                try {
                    // 1024 samples at 44.1 kHz last about 23.2 ms, so sleeping first keeps the
                    // default source's silence at real time. The interrupt flag is restored so a
                    // stopping reader thread still sees it.
                    Thread.sleep(23);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return ShadowAudioRecord.AudioRecordSource.super.readInDirectBuffer(buffer, size, isBlocking);
            }
        });
    }

    private static void addEncoder(MediaFormat format, int colorFormat) {
        String mime = format.getString(MediaFormat.KEY_MIME);
        MediaCodecInfoBuilder.CodecCapabilitiesBuilder caps = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(format).setIsEncoder(true);
        if (colorFormat != 0) caps.setColorFormats(new int[]{colorFormat});
        // The codec is registered both in the codec list, where encoders are looked up by
        // capability, and with ShadowMediaCodec, which supplies its buffers and behaviour.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test." + mime).setIsEncoder(true)
                .setCapabilities(caps.build()).build());
        // Input buffers hold up to 4096 bytes and are copied unchanged to output, so the encoders
        // need no real compression.
        ShadowMediaCodec.addEncoder(mime, new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
    }

    private void send(String command) {
        // The service start is only recorded, not run; the recorded intent is then delivered to
        // this test's controller, so service must already be built.
        RecService.sendCommand(app, command);
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 0);
    }

    /** Idles the main looper, feeding a frame of the mirrored screen each turn, until done. */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        // Each turn first pushes a frame, then sleeps so background threads can run, then runs
        // what they posted to the main looper; 500 turns of at least 20 ms cap the wait at roughly
        // ten seconds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            MirroredFrames.frame();
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        // The condition is checked once more, so a timeout fails here rather than letting the test
        // go on.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void startPauseResumeStopSavesTheVideoAndShowsIt() throws Exception {
        service = Robolectric.buildService(RecService.class).create();
        // The listener is attached before the start command so the started event and every
        // duration update are caught.
        service.get().setRecordListener(new RecordListener() {
            @Override public void onRecordStarted() { started = true; }
            @Override public void onRecordStopped() { stopped = true; }
            @Override public void onServiceFinishCall() { }
            @Override public void onRecordedDurationChanged(long d) { durations.add(d); }
        });
        send("RecService.CMD_START_RECORD");

        // Consent: FakeActivity asks for the capture and the user taps "Start now".
        Intent consent = shadowOf(app).getNextStartedActivity();
        assertEquals(FakeActivity.class.getName(), consent.getComponent().getClassName());
        FakeActivity fake = Robolectric.buildActivity(FakeActivity.class, consent).setup().get();
        ShadowActivity.IntentForResult capture = shadowOf(fake).getNextStartedActivityForResult();
        // RESULT_OK is what makes CaptureService hand back a projection.
        shadowOf(fake).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        assertTrue(fake.isFinishing());

        // The stored countdown (5, 4, 3, 2, 1) passes with no file made, then the encoders run
        // until the muxer starts.
        long begin = System.currentTimeMillis();
        // 4.7 s of looper time stays inside the five-second countdown; the folder may not exist
        // yet, which list reports as null.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4700));
        String[] made = new File(saveLocation, "SUPERRecorder").list();
        assertTrue(made == null || made.length == 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Three muxed samples show that the muxer has started and that encoded data is flowing.
        runUntil(() -> started && SampleLog.samples.size() >= 3);
        assertTrue(service.get().isRecording());
        // While recording, tapping the foreground notification stops it.
        assertEquals(RecReceiver.ACTION_STOP_RECORD, notificationAction());
        // Each frame drawn into the encoder was latched from the mirrored screen first.
        assertTrue(Drawing.drawn > 0);
        assertEquals(0, Drawing.drawnUnlatched);

        send("RecService.CMD_PAUSE_RECORD");
        // Once paused, the notification's tap resumes instead.
        assertEquals(RecReceiver.ACTION_RESUME_RECORD, notificationAction());
        int beforePause = SampleLog.samples.size();
        // 1.5 s of real pause; the duration and timestamp checks below must show that it was left
        // out.
        Thread.sleep(1500);
        send("RecService.CMD_RESUME_RECORD");
        // More than two duration updates ensure the last one reflects time after the resume.
        runUntil(() -> SampleLog.samples.size() >= beforePause + 3 && durations.size() > 2);
        send("RecService.CMD_STOP_RECORD");
        runUntil(() -> stopped);
        long elapsed = System.currentTimeMillis() - begin;

        // The file at FileUtils2's path, told to the list and shown on the result screen.
        Intent added = null, scanned = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            // Only the last broadcast of each kind is kept.
            if ("record.receiver.BROADCAST_ADD_RECORDER".equals(i.getAction())) added = i;
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())) scanned = i;
        }
        assertNotNull(added);
        File video = new File(added.getStringExtra("path"));
        assertEquals(new File(saveLocation, "SUPERRecorder"), video.getParentFile());
        assertTrue(video.getName().endsWith("_superrecorder.mp4"));
        assertTrue(video.length() > 0);
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(RecordResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(video.getPath(), result.getStringExtra("path"));
        // After the stop, the notification offers to start a new recording.
        assertEquals(RecReceiver.ACTION_START_RECORD, notificationAction());

        // Handed to the media store (the host's media provider refuses the file path, so the
        // app's fallback scan of the file's uri runs).
        assertNotNull(scanned.getData());

        // The duration leaves out the pause.
        long duration = durations.get(durations.size() - 1);
        // The paused 1.5 s must not count: for an elapsed time of 6000 ms the duration may be at
        // most 4500 ms.
        assertTrue(duration + " of " + elapsed, duration > 0 && duration <= elapsed - 1500);

        // Sample times of each track never go back, and the pause leaves no gap in them.
        long[] last = {-1, -1};
        // The log is copied before iterating because the muxer shadow may still append to it;
        // tracks are taken to be 0 and 1, indexing last.
        for (long[] s : new ArrayList<>(SampleLog.samples)) {
            int track = (int) s[0];
            if (last[track] >= 0) {
                assertTrue(s[1] >= last[track]);
                // A step under 1,000,000 µs, one second, is shorter than the 1.5 s pause, so
                // timestamps must have been shifted back across it.
                assertTrue("gap " + (s[1] - last[track]), s[1] - last[track] < 1_000_000);
            }
            last[track] = s[1];
        }
        // At least one track must have written a sample.
        assertTrue(last[0] >= 0 || last[1] >= 0);
    }

    @Test
    public void aStartThatFailsCanBeTriedAgain() {
        // Countdown index 0 starts preparing right after consent, with no waiting.
        app.getSharedPreferences("antivirus.optimizer", Context.MODE_PRIVATE).edit().putInt("setting_countdown", 0).commit();
        // No video encoder on this device: preparing the recording fails after the consent.
        ShadowMediaCodecList.reset();
        service = Robolectric.buildService(RecService.class).create();
        send("RecService.CMD_START_RECORD");
        FakeActivity fake = Robolectric.buildActivity(FakeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(fake).receiveResult(shadowOf(fake).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        shadowOf(getMainLooper()).idle();
        assertFalse(service.get().isRecording());

        // The next tap on start asks for the capture again.
        shadowOf(app).clearNextStartedActivities();
        send("RecService.CMD_START_RECORD");
        Intent again = shadowOf(app).getNextStartedActivity();
        assertNotNull(again);
        assertEquals(FakeActivity.class.getName(), again.getComponent().getClassName());
    }

    @Test
    public void countdownWhoseWindowIsRefusedStillFinishes() {
        // addView throws as a platform refusal would; every other window call returns null.
        WindowManager refusing = (WindowManager) Proxy.newProxyInstance(WindowManager.class.getClassLoader(),
                new Class<?>[]{WindowManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("addView")) throw new WindowManager.BadTokenException("permission denied");
                    return null;
                });
        // Only the window service is swapped for the refusing manager; all other services come
        // from the real application.
        FloatingCountdownView countdown = new FloatingCountdownView(new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                return Context.WINDOW_SERVICE.equals(name) ? refusing : super.getSystemService(name);
            }
        });
        boolean[] finished = {false};
        countdown.setListener(() -> finished[0] = true);
        countdown.startCountdown(3);
        // A three-step countdown is given four seconds, so the listener must be called even though
        // its window was never shown.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(finished[0]);
    }

    private String notificationAction() {
        // Reads the action of the intent behind the last foreground notification's tap, which
        // tells which command the notification offers.
        return shadowOf(shadowOf(service.get()).getLastForegroundNotification().contentIntent).getSavedIntent().getAction();
    }

    /** The device's capture service: a granted consent gives a projection. */
    @Implements(MediaProjectionManager.class)
    public static class CaptureService {
        @Implementation
        protected MediaProjection getMediaProjection(int resultCode, Intent data) {
            // The token proxy returns flags from applyVirtualDisplayFlags unchanged, answers
            // equals and hashCode by identity, returns true for other boolean calls and 0 for int
            // calls, and null for everything else.
            IMediaProjection token = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                    new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                        Class<?> type = method.getReturnType();
                        if (method.getName().equals("applyVirtualDisplayFlags")) return args[0];
                        if (method.getName().equals("equals")) return proxy == args[0];
                        if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
                        return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : null;
                    });
            // A denied consent yields no projection.
            return resultCode == Activity.RESULT_OK ? new MediaProjection(RuntimeEnvironment.getApplication(), token) : null;
        }
    }

    /**
     * The platform asks apps targeting API 34+ for a projection callback before capture; the host
     * asks every app, this one targets 29.
     */
    @Implements(MediaProjection.class)
    public static class TargetSdkCompat {
        @Implementation
        protected boolean shouldMediaProjectionRequireCallback() {
            // Only apps whose target SDK is 34 or above are made to register the callback.
            return RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 34;
        }
    }

    /** The mirrored display: each frame() is one new picture on the recorder's SurfaceTexture. */
    @Implements(SurfaceTexture.class)
    public static class MirroredFrames extends ShadowSurfaceTexture {
        private static volatile SurfaceTexture texture;
        private static volatile SurfaceTexture.OnFrameAvailableListener listener;
        @RealObject
        private SurfaceTexture real;

        @Implementation
        protected void setOnFrameAvailableListener(SurfaceTexture.OnFrameAvailableListener l, Handler handler) {
            // The handler is ignored: frame() calls the listener directly on the test thread.
            texture = real;
            listener = l;
        }

        @Implementation
        protected long nativeGetTimestamp() {
            // Real nanosecond time gives each frame a later timestamp than the one before.
            return System.nanoTime();
        }

        static volatile int latched;

        @Implementation
        protected void updateTexImage() {
            // Latching only counts, and Drawing compares its draw count against this number.
            latched++;
        }

        static void frame() {
            // Does nothing until the recorder has registered its listener.
            if (listener != null) listener.onFrameAvailable(texture);
        }
    }

    /** A surface-input encoder ends its output with an end-of-stream buffer when told to. */
    @Implements(MediaCodec.class)
    public static class SurfaceInputCodec extends ShadowMediaCodec {
        @RealObject
        private MediaCodec codec;

        @Implementation
        protected void signalEndOfInputStream() {
            // A surface-input encoder has no other way to end its stream here: an empty input
            // buffer flagged end-of-stream is queued, waiting up to one second, and the
            // pass-through codec passes it on as the end-of-stream output buffer.
            int index = codec.dequeueInputBuffer(1_000_000);
            codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
    }

    /** Counts the frames the screen encoder draws, and those drawn before a new image was latched. */
    @Implements(GLES20.class)
    public static class Drawing extends ShadowGLES20 {
        static volatile int drawn, drawnUnlatched;

        @Implementation
        protected static void glClearColor(float red, float green, float blue, float alpha) {
            // Each clear is counted as one drawn frame; a count above the latches means a frame
            // was drawn with no new image latched.
            if (++drawn > MirroredFrames.latched) drawnUnlatched++;
        }
    }

    /** Records each written sample's track and time. */
    @Implements(MediaMuxer.class)
    public static class SampleLog extends ShadowMediaMuxer {
        static final List<long[]> samples = Collections.synchronizedList(new ArrayList<>());

        @Implementation
        protected static void nativeWriteSampleData(long handle, int track, ByteBuffer buffer, int offset, int size, long timeUs, int flags) {
            // After logging, the call is passed on so the muxer still writes the file that the
            // test checks.
            samples.add(new long[]{track, timeUs});
            ShadowMediaMuxer.nativeWriteSampleData(handle, track, buffer, offset, size, timeUs, flags);
        }
    }
}
