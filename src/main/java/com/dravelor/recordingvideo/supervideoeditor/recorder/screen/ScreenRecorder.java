/*
 * Runs one screen-recording session through a helper activity: startRecording() sets pending and
 * hands this callback to FakeActivity.request. The overridden onCreate asks for audio permission
 * if it is missing and otherwise launches the screen-capture prompt, and
 * onRequestPermissionsResult launches it after a grant. A successful capture result starts a
 * floating countdown whose finish builds the MediaProjection, muxer and encoders and starts them.
 * Denial and failure paths call resetState, and a screen-off receiver is registered only after a
 * successful start so it can stop recording.
 */
package com.dravelor.recordingvideo.supervideoeditor.recorder.screen;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.opengl.EGL14;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.activities.BaseFunction;
import com.dravelor.recordingvideo.supervideoeditor.activities.FakeActivity;
import com.dravelor.recordingvideo.supervideoeditor.callback.ActivityCallback;
import com.dravelor.recordingvideo.supervideoeditor.common.Preferences;
import com.dravelor.recordingvideo.supervideoeditor.common.RecordingPresets;
import com.dravelor.recordingvideo.supervideoeditor.floating2.FloatingCountdownView;
import com.dravelor.recordingvideo.supervideoeditor.encoder.AudioRecorder;
import com.dravelor.recordingvideo.supervideoeditor.encoder.MediaMuxerWrapper;
import com.dravelor.recordingvideo.supervideoeditor.encoder.ScreenEncoder;
import com.dravelor.recordingvideo.supervideoeditor.media.recorder.gles.WatermarkFilter;
import com.dravelor.recordingvideo.supervideoeditor.util.SystemUtils;
import com.dravelor.recordingvideo.supervideoeditor.util.RecorderLog;
import com.dravelor.recordingvideo.supervideoeditor.util.FileUtils2;
import com.dravelor.recordingvideo.supervideoeditor.util.TaskExecutor;
import com.dravelor.recordingvideo.supervideoeditor.ui.ToastHelper;

public class ScreenRecorder extends ActivityCallback {

    private final Context context;

    private final MediaProjectionManager mediaProjectionManager;
    private MediaMuxerWrapper engine;
    /**
     * True from the public startRecording() until the muxer starts or resetState runs; read by
     * isPreparing().
     */
    private boolean pending; // not yet started
    @Nullable
    private RecordListener listener;
    private FloatingCountdownView countdown;

    public ScreenRecorder(Context context) {
        this.context = context;
        if (context instanceof RecordListener) {
            this.listener = (RecordListener) context;
        }
        countdown = new FloatingCountdownView(context);
        mediaProjectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        TaskExecutor.getInstance();
    }

    /**
     * Called on denial and failure paths so callers see isPreparing() turn false; the listener, if
     * any, receives state code 24582.
     */
    private void resetState() {
        if (listener != null) {
            listener.onStateChanged(24582);
        }
        pending = false;
    }

    private static int getCountdownSeconds() {
        // The preference holds an index into countdownOptions; the default index 1 gives a
        // 3-second countdown.
        return RecordingPresets.countdownOptions[Preferences.INSTANCE.getInt("setting_countdown", 1)];
    }

    /**
     * Runs when the countdown finishes, turning the saved capture result into a MediaProjection
     * and starting the muxer with encoders sized from the settings.
     */
    private void startRecording(final int resultCode, @NonNull final Intent data) {
        MediaProjection mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, data);
        // A null projection ends the attempt here without creating a muxer or calling resetState.
        if (mediaProjection == null) return;

        android.util.Size resolution = RecordSettings.getResolution();
        int deviceWidth = SystemUtils.getScreenWidth(context);
        int deviceHeight = SystemUtils.getScreenHeight(context);
        // In landscape the screen measures are swapped so deviceWidth lines up with the preset
        // width, which is the shorter side in every preset.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            deviceWidth = SystemUtils.getScreenHeight(context);
            deviceHeight = SystemUtils.getScreenWidth(context);
        }
        // Only the preset width is kept and the height follows the screen's aspect ratio: e.g.
        // preset width 720 on a 1080x2400 screen gives a ratio of 0.667 and a height of
        // round(1600.0) = 1600, so 720x1600.
        float ratio = ((float) resolution.getWidth()) / deviceWidth;
        int height =  Math.round(deviceHeight * ratio);
        android.util.Size finalResolution = new Size(resolution.getWidth(), height);

        try {
            final String outputFile = FileUtils2.getVideoFilePath();
            final MediaMuxerWrapper muxer = new MediaMuxerWrapper(outputFile);
            // Assigned before prepare and start, so after a failure engine still refers to this
            // muxer and later calls go to it.
            engine = muxer;

            MediaMuxerWrapper.RecordOptions options = new MediaMuxerWrapper.RecordOptions();
            options.setFrameRate(RecordSettings.getFrameRate());
            options.setWidth(finalResolution.getWidth());
            options.setHeight(finalResolution.getHeight());
            // The bitrate uses the adjusted size, so an automatic estimate reflects the real frame
            // height.
            options.setBitRate(RecordSettings.getBitrate(finalResolution.getWidth(), finalResolution.getHeight()));
            options.setDensityDpi(context.getResources().getDisplayMetrics().densityDpi);
            options.setShowTouch(Preferences.INSTANCE.getBoolean("setting_show_touches", false));
            options.setEglContext(EGL14.eglGetCurrentContext());
            options.setBitmap(BaseFunction.loadWatermarkBitmap(context));
            options.setOrientation(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? MediaMuxerWrapper.RecordOptions.Orientation.LANDSCAPE : MediaMuxerWrapper.RecordOptions.Orientation.PORTRAIT);
            options.setWatermarkMargin(SystemUtils.dp2px(5));
            options.setWatermarkPos(WatermarkFilter.ScreenCorner.BOTTOM_RIGHT);
            // The encoder objects are not stored here; each receives the muxer and projection when
            // constructed.
            new ScreenEncoder(muxer, mediaProjection, options);
            if (Preferences.INSTANCE.getBoolean("setting_record_audio", true)) {
                new AudioRecorder(engine, mediaProjection);
            }
            muxer.setListener(listener);
            // Prepare comes before start. The screen-off receiver is registered only after start
            // returns without throwing; on a failure resetState() below clears pending.
            muxer.prepareEncoders();
            muxer.startRecording();
            pending = false;
            registerScreenOffReceiver();
        } catch (Exception e) {
            e.printStackTrace();
            RecorderLog.logError("startRecording " + e.getMessage());
            mediaProjection.stop();
            resetState();
        }
    }

    /**
     * Registered only after a successful start and removed in stopRecording().
     */
    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                RecorderLog.logDebug("mRecorderReceiver Intent.ACTION_SCREEN_OFF");
                // By default (false), turning the screen off stops the recording.
                boolean keep = Preferences.INSTANCE.getBoolean("setting_keep_record_when_screen_off", false);
                // The null and started checks keep a screen-off broadcast from stopping a muxer
                // that never started.
                if (!keep && engine != null && engine.isStarted()) {
                    stopRecording();
                }
            }
        }
    };

    private void registerScreenOffReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(screenOffReceiver, filter);
    }

    private void unregisterScreenOffReceiver() {
        // Context.unregisterReceiver throws IllegalArgumentException when the receiver is not
        // registered, as when stopRecording() runs without a successful start; that exception is
        // swallowed here.
        try {
            context.unregisterReceiver(screenOffReceiver);
        } catch (RuntimeException e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Asks directly the first time; on later calls it asks again only when the system says a
     * rationale should be shown, and otherwise shows the dialog from SystemUtils. Request code
     * 34595 is matched in onRequestPermissionsResult.
     */
    private void requestAudioPermission(Activity activity) {
        boolean hasAskedAudioPermission = Preferences.INSTANCE.getBoolean("has_permission_audio_dialog", false);

        if (!hasAskedAudioPermission) {
            Preferences.INSTANCE.putBoolean("has_permission_audio_dialog", true);
        }

        if (hasAskedAudioPermission) {
            if (activity.shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 34595);
            } else {
                SystemUtils.createPermissionDialog(activity, true).show();
            }

        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 34595);
        }
    }

    @Override
    public void onActivityResult(final Activity activity, int requestCode, final int resultCode, final Intent data) {
        // Any other request code or a non-OK result falls to the denial branch.
        if (requestCode == 34644 && resultCode == Activity.RESULT_OK) {

            // resultCode and data are captured so the projection is created only after the
            // countdown, even though the activity finishes right away.
            countdown.setListener(new FloatingCountdownView.CountdownListener() {
                @Override
                public void onFinished() {
                    startRecording(resultCode, data);
                }
            });

            countdown.startCountdown(getCountdownSeconds());
            activity.finish();
        } else {
            ToastHelper.showToast("Screen Cast Permission Denied");
            activity.finish();
            resetState();
        }
    }

    @Override
    public void onCreate(final Activity activity) {
        if (listener != null) {
            listener.onStateChanged(24577);
        }
        // Audio permission is required before capture is offered, whatever the record-audio
        // setting; without it this returns and the flow continues from onRequestPermissionsResult.
        if (!SystemUtils.hasRecordAudioPermission(activity)) {
            requestAudioPermission(activity);
            return;
        }
        try {
            final Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();
            activity.startActivityForResult(captureIntent, 34644);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ToastHelper.showToast(R.string.not_support_record);
            resetState();
            activity.finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(final Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked; a denial or another request code resets the
        // session and closes the activity.
        if (requestCode == 34595 && permissions.length > 0 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            final Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();
            activity.startActivityForResult(captureIntent, 34644);
        } else {
            resetState();
            activity.finish();
        }
    }

    public long getRecordedDuration() {
        if (engine != null) {
            return engine.getRecordedDuration();
        }
        return 0;
    }

    public boolean isPreparing() {
        return pending;
    }

    public boolean isRecording() {
        return engine != null && engine.isStarted();
    }

    public void pauseRecording() {
        if (engine != null) {
            engine.pauseRecording();
        }
    }

    public void resumeRecording() {
        if (engine != null) {
            engine.resumeRecording();
        }
    }

    public void startRecording() {
        // pending is set before the helper activity is requested, so isPreparing() reports true
        // across the permission prompts and the countdown.
        pending = true;
        FakeActivity.request(context, this);
    }

    public void stopRecording() {
        // The receiver is removed first, and the muxer is stopped only if one was created; engine
        // is not cleared, so isRecording() then depends on engine.isStarted().
        unregisterScreenOffReceiver();
        if (engine != null) {
            engine.stopRecording();
        }
    }
}
