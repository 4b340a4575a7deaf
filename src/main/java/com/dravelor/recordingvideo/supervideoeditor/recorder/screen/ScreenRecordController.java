/*
 * Drives a screen recording from request to stop. requestStart marks a pending start and hands
 * this controller to FakeActivity. The activity callbacks then ask for audio permission when
 * needed and launch the screen-capture prompt. On approval they run a countdown, after which
 * startRecordingWithProjection builds a ScreenEncoder with a video source and an optional audio
 * source. A screen-off receiver is registered only after a successful start and is removed by
 * stopRecording. State changes reach the listener through onRecordStateChanged.
 */
package com.dravelor.recordingvideo.supervideoeditor.recorder.screen;

import android.Manifest;
import android.annotation.SuppressLint;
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
import androidx.core.app.ActivityCompat;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.activities.BaseFunction;
import com.dravelor.recordingvideo.supervideoeditor.activities.FakeActivity;
import com.dravelor.recordingvideo.supervideoeditor.animation.ActivityCallback;
import com.dravelor.recordingvideo.supervideoeditor.common.Preferences;
import com.dravelor.recordingvideo.supervideoeditor.common.RecordingConstants;
import com.dravelor.recordingvideo.supervideoeditor.recorder.screen.encoder.AudioEncoder;
import com.dravelor.recordingvideo.supervideoeditor.recorder.screen.encoder.ScreenEncoder;
import com.dravelor.recordingvideo.supervideoeditor.recorder.screen.encoder.ScreenVideoWriter;
import com.dravelor.recordingvideo.supervideoeditor.recorder.screen.render.overlay.ScreenPosition;
import com.dravelor.recordingvideo.supervideoeditor.ui.ToastUtils;
import com.dravelor.recordingvideo.supervideoeditor.utils.AppUtils;
import com.dravelor.recordingvideo.supervideoeditor.utils.DelayHandler;
import com.dravelor.recordingvideo.supervideoeditor.utils.FileUtils;
import com.dravelor.recordingvideo.supervideoeditor.utils.Logger;
import com.dravelor.recordingvideo.supervideoeditor.view.countdown.CountdownView;

public class ScreenRecordController extends ActivityCallback {

    private final Context context;
    /**
     * Stops on screen off unless the keep-recording setting is on, and only while the encoder
     * reports that it is recording.
     */
    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                Logger.logInfo("mRecorderReceiver Intent.ACTION_SCREEN_OFF");
                if (!Preferences.INSTANCE.getBoolean("setting_keep_record_when_screen_off", false) && encoder != null && encoder.isRecording()) {
                    stopRecording();
                }
            }
        }
    };
    private ScreenEncoder encoder;
    /**
     * True from requestStart until the recording starts or notifyStopped runs.
     */
    private boolean pendingStart;
    private RecordListener listener;
    private CountdownView countdownView;
    private final MediaProjectionManager mediaProjectionManager;

    /**
     * The listener comes from the context only when the context implements RecordListener;
     * otherwise it stays null and every notification is skipped.
     */
    @SuppressLint("WrongConstant")
    public ScreenRecordController(Context context) {
        this.context = context;
        if (context instanceof RecordListener) {
            this.listener = (RecordListener) context;
        }
        this.countdownView = new CountdownView(context);
        mediaProjectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        DelayHandler.init();
    }

    /**
     * Reports code 24582 and clears pendingStart. The failure paths in the permission,
     * capture-prompt and start steps all call it.
     */
    private void notifyStopped() {
        if (listener != null) {
            listener.onRecordStateChanged(24582);
        }
        pendingStart = false;
    }

    /**
     * Returns 0 when no encoder has been created yet.
     */
    public long getRecordedDuration() {
        return encoder != null ? encoder.getDuration() : 0;
    }

    public boolean isPendingStart() {
        return pendingStart;
    }

    public boolean isRecording() {
        return encoder != null && encoder.isRecording();
    }

    public void pauseRecording() {
        if (encoder != null) {
            encoder.pause();
        }
    }

    public void resumeRecording() {
        if (encoder != null) {
            encoder.resume();
        }
    }

    /**
     * The callbacks below act on the activity they are given. They use request code 34595 for the
     * audio permission and 34644 for the capture prompt.
     */
    public void requestStart() {
        this.pendingStart = true;
        FakeActivity.request(this.context, this);
    }

    /**
     * Works before any start and when called twice, because unregisterScreenOffReceiver absorbs
     * the unregister error and a null encoder is skipped.
     */
    public void stopRecording() {
        unregisterScreenOffReceiver();
        if (encoder != null) {
            encoder.stop();
        }
    }

    /**
     * Reports 24577 first. It then either requests audio permission, leaving the next step to
     * onRequestPermissionsResult, or launches the capture prompt, whose answer arrives in
     * onActivityResult.
     */
    @Override
    public void onActivityCreated(Activity activity) {

        if (listener != null) {
            listener.onRecordStateChanged(24577);
        }
        if (!AppUtils.hasAudioPermission(activity)) {
            requestAudioPermission(activity);
            return;
        }

        try {
            Intent intent = mediaProjectionManager.createScreenCaptureIntent();
            activity.startActivityForResult(intent, 34644);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ToastUtils.showRes(R.string.cant_not_record);
            notifyStopped();
            activity.finish();
        }
    }

    /**
     * The first call requests the permission directly. Later calls request it again only when the
     * system would show a rationale, and otherwise show the dialog built by AppUtils.
     */
    private void requestAudioPermission(Activity activity) {
        // The flag marks whether the audio permission has been requested before.
        Preferences preferences = Preferences.INSTANCE;
        boolean isRequestTwice = preferences.getBoolean("has_permission_audio_dialog", false);
        if (!isRequestTwice) {
            preferences.putBoolean("has_permission_audio_dialog", true);
        }

        // The first request permission then request
        if (!isRequestTwice) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 34595);
            return;
        }

        // should has rationale when dismiss permission request dialog but don't select never show again for the rationale
        if (activity.shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 34595);
        }
        // has no rationale when select never show again and refuse audio permission
        else {
            AppUtils.createPermissionDialog(activity, true).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked. A denial, an empty result or any other request
        // code abandons the start below.
        if (requestCode == 34595 && permissions.length > 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            activity.startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), 34644);
            return;
        }

        notifyStopped();
        activity.finish();
    }

    private static int getCountdownSeconds() {
        Preferences preferences = Preferences.INSTANCE;
        // The default index 1 gives a 3-second countdown.
        int index = preferences.getInt("setting_countdown", 1);
        return RecordingConstants.COUNTDOWN_SECONDS[index];
    }

    private void registerScreenOffReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(screenOffReceiver, filter);
    }

    /**
     * Runs from the countdown listener with the saved capture result. A null projection returns
     * without notifying anyone, and pendingStart stays true.
     */
    private void startRecordingWithProjection(int resultCode, Intent data) {
        MediaProjection mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, data);
        if (mediaProjection == null) {
            return;
        }

        Size resolution = RecordingParams.getResolution();
        int screenWidth = AppUtils.getScreenWidth(context);
        int screenHeight = AppUtils.getScreenHeight(context);

        // In landscape, the width and height readings are exchanged before the ratio below is
        // taken.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenWidth = AppUtils.getScreenHeight(context);
            screenHeight = AppUtils.getScreenWidth(context);
        }
        // Only the chosen resolution's width is used, and the height follows the screen's aspect
        // ratio. For example, a 1080 x 2340 screen at width 720 gives round(2340 * (720 / 1080)) =
        // 1560.
        int videoHeight = Math.round(screenHeight * ((float) resolution.getWidth() / screenWidth));
        Size videoSize = new Size(resolution.getWidth(), videoHeight);

        try {
            String filePath = FileUtils.getOutputPath();
            encoder = new ScreenEncoder(filePath);
            ScreenEncoder.EncoderConfig encoderConfig = new ScreenEncoder.EncoderConfig();
            encoderConfig.setFrameRate(RecordingParams.getFrameRate());
            encoderConfig.setWidth(videoSize.getWidth());
            encoderConfig.setHeight(videoSize.getHeight());
            // The bit rate is computed from the final video size, which matters when the rate is
            // estimated.
            encoderConfig.setBitRate(RecordingParams.getBitRate(videoSize.getWidth(), videoSize.getHeight()));
            encoderConfig.setDensityDpi(context.getResources().getDisplayMetrics().densityDpi);
            Preferences preferences = Preferences.INSTANCE;
            encoderConfig.setShowTouches(preferences.getBoolean("setting_show_touches", false));
            // Takes whatever EGL context is current on the calling thread.
            encoderConfig.setEglContext(EGL14.eglGetCurrentContext());
            encoderConfig.setScreenInfo(BaseFunction.getScreenInfo(context));
            encoderConfig.setOrientation(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
                    ScreenEncoder.EncoderConfig.Orientation.LANDSCAPE :
                    ScreenEncoder.EncoderConfig.Orientation.PORTRAIT);
            encoderConfig.setMargin(AppUtils.dpToPx(5));
            encoderConfig.setPosition(ScreenPosition.BOTTOM_RIGHT);
            // The video writer and, when the setting allows (it is on by default), the audio
            // encoder receive the encoder and projection at construction.
            new ScreenVideoWriter(encoder, mediaProjection, encoderConfig);
            if (preferences.getBoolean("setting_record_audio", true)) {
                new AudioEncoder(encoder, mediaProjection);
            }
            encoder.setRecordListener(listener);
            encoder.start();
            // start runs before startMuxer. A throw from either call goes to the catch, which
            // stops the projection and reports through notifyStopped.
            encoder.startMuxer();
            // Reached only when start succeeded; on an exception no receiver is registered and
            // notifyStopped() below clears pendingStart and tells the listener.
            pendingStart = false;
            registerScreenOffReceiver();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("startRecording " + e.getMessage());
            mediaProjection.stop();
            notifyStopped();
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
     * Catching RuntimeException lets stop run before any start or more than once.
     */
    private void unregisterScreenOffReceiver() {
        try {
            context.unregisterReceiver(screenOffReceiver);
        } catch (RuntimeException e) {
            e.fillInStackTrace();
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, final Intent data) {
        // The helper activity finishes right away while the countdown runs. resultCode and data
        // are held by the listener until the countdown ends, and each approval replaces the
        // listener.
        if (requestCode == 34644 && resultCode == Activity.RESULT_OK) {
            countdownView.setListener(new CountdownView.OnCountdownListener() {

                @Override
                public void onCountdownFinished() {
                    startRecordingWithProjection(resultCode, data);
                }
            });
            countdownView.startCountdown(getCountdownSeconds());
            activity.finish();
        } else {
            // A cancelled prompt or any other request code reaches this branch and abandons the
            // start.
            ToastUtils.show("Screen Cast Permission Denied");
            activity.finish();
            notifyStopped();
        }
    }
}
