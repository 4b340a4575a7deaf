/*
 * Drives one screen recording. start launches FakeActivity, and the overrides that receive an
 * Activity then request audio permission and screen capture. A floating countdown runs, and
 * startRecording wires a RecordMuxer to a ScreenEncoder and, if enabled, an AudioEncoder. The
 * callback gets state codes from onRequestPermission and notifyFailed, and gets muxer events
 * through setListener. starting covers the span from start until recording begins or a failure is
 * reported. Once recording is running, a screen-off receiver may stop it.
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
import android.support.v4.app.ActivityCompat;
import android.util.Size;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.base.BaseRecorder;
import com.dravelor.recordingvideo.supervideoeditor.activities.BaseFunction;
import com.dravelor.recordingvideo.supervideoeditor.activities.FakeActivity;
import com.dravelor.recordingvideo.supervideoeditor.config.RecordingConstants;
import com.dravelor.recordingvideo.supervideoeditor.config.SettingsPreferences;
import com.dravelor.recordingvideo.supervideoeditor.recorder.screen.overlay.ImageOverlay;
import com.dravelor.recordingvideo.supervideoeditor.encoder.AudioEncoder;
import com.dravelor.recordingvideo.supervideoeditor.encoder.RecordMuxer;
import com.dravelor.recordingvideo.supervideoeditor.encoder.ScreenEncoder;
import com.dravelor.recordingvideo.supervideoeditor.floating2.FloatingCountdownView;
import com.dravelor.recordingvideo.supervideoeditor.ui.ToastHelper;
import com.dravelor.recordingvideo.supervideoeditor.util.Logger;
import com.dravelor.recordingvideo.supervideoeditor.util.StorageUtils;
import com.dravelor.recordingvideo.supervideoeditor.util.SystemUtils;
import com.dravelor.recordingvideo.supervideoeditor.util.TaskExecutor;

public class RecordingController extends BaseRecorder {

    private ScreenEncoder screenCapture;
    private RecordMuxer recorder;
    private final MediaProjectionManager projectionManager;

    private final Context context;
    /**
     * Set only when the constructing context implements RecorderCallback; otherwise it stays null
     * and every notification is skipped.
     */
    private RecorderCallback callback;

    private boolean starting;

    private FloatingCountdownView countdownTimer;

    public RecordingController(Context context) {
        this.context = context;
        if (context instanceof RecorderCallback) {
            callback = (RecorderCallback) context;
        }
        countdownTimer = new FloatingCountdownView(context);
        projectionManager = (MediaProjectionManager) context
                .getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        TaskExecutor.getInstance();
    }

    public void start() {
        // Set before launching, so isStarting already reports true while the permission screens
        // are shown.
        starting = true;
        FakeActivity.launch(context, this);
    }

    @Override
    public void onRequestPermission(Activity activity) {
        if (callback != null) {
            callback.onStateChanged(24577);
        }
        // Without audio permission, the capture request waits until onRequestPermissionsResult
        // sees the grant.
        if (SystemUtils.hasRecordAudioPermission(activity)) {
            try {
                // Request code 34644 is the one onActivityResult checks before it starts the
                // countdown.
                activity.startActivityForResult(
                        projectionManager.createScreenCaptureIntent(), 34644
                );
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                ToastHelper.showToast(R.string.common_device_not_support_recorder);
                notifyFailed();
                activity.finish();
            }
        } else {
            requestAudioPermission(activity);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, final int resultCode, final Intent data) {
        // Any other pairing, such as an unrelated request code or a cancelled capture, takes the
        // failure branch.
        if (requestCode == 34644 && resultCode == Activity.RESULT_OK) {
            countdownTimer.setListener(new FloatingCountdownView.CountdownListener() {
                @Override
                public void onFinished() {
                    startRecording(resultCode, data);
                }
            });
            // With the default setting index 1 the countdown is 3 seconds. The activity is
            // finished as soon as the countdown begins, and resultCode and data are turned into a
            // projection only when it ends.
            countdownTimer.startCountdown(getCountdownSeconds());
            activity.finish();
        } else {
            ToastHelper.showToast("Screen Cast Permission Denied");
            activity.finish();
            notifyFailed();
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // 34595 matches the code used in requestAudioPermission. Only the first grant result is
        // checked, since RECORD_AUDIO is the only permission requested.
        if (requestCode == 34595 && permissions.length > 0 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            activity.startActivityForResult(
                    projectionManager.createScreenCaptureIntent(), 34644
            );
        } else {
            notifyFailed();
            activity.finish();
        }
    }

    private void startRecording(int resultCode, Intent data) {
        MediaProjection mediaProjection = projectionManager.getMediaProjection(resultCode, data);
        // When no projection comes back, the method does nothing further, so starting stays true
        // and no state is reported.
        if (mediaProjection != null) {
            Size size = RecordingSettings.getResolution();

            int screenWidth = SystemUtils.getRealScreenWidth(context);
            int screenHeight = SystemUtils.getRealScreenHeight(context);

            // In landscape the two readings are swapped, so the ratio below is computed from
            // portrait width and height.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                screenWidth = SystemUtils.getRealScreenHeight(context);
                screenHeight = SystemUtils.getRealScreenWidth(context);
            }

            // Keeps the preset width and scales the height to the screen's aspect ratio. A 720
            // preset on a 1080x2340 screen gives round(2340 * 720 / 1080) = 1560, so the preset
            // height goes unused.
            int finalHeight = Math.round(screenHeight * ((float) size.getWidth() / screenWidth));
            size = new Size(size.getWidth(), finalHeight);

            try {
                recorder = new RecordMuxer(StorageUtils.getVideoPath());
                // The bitrate is derived from the adjusted size, so an automatic bitrate follows
                // the screen's aspect ratio. The watermark is placed 5 dp in from the bottom-right
                // corner.
                screenCapture = new ScreenEncoder(recorder, mediaProjection,
                        new RecordMuxer.Options()
                                .setFrameRate(RecordingSettings.getFrameRate())
                                .setWidth(size.getWidth())
                                .setHeight(size.getHeight())
                                .setBitRate(RecordingSettings.getBitRate(size.getWidth(), size.getHeight()))
                                .setDensityDpi(context.getResources().getDisplayMetrics().densityDpi)
                                .setShowTouch(SettingsPreferences.INSTANCE.getBoolean("setting_show_touches", false))
                                .setEglContext(EGL14.eglGetCurrentContext())
                                .setWatermark(BaseFunction.getWatermarkBitmap(context))
                                .setOrientation(context.getResources().getConfiguration().orientation ==
                                        Configuration.ORIENTATION_LANDSCAPE ?
                                        RecordMuxer.Options.Orientation.LANDSCAPE :
                                        RecordMuxer.Options.Orientation.PORTRAIT)
                                .setWatermarkMargin(SystemUtils.dpToPx(5))
                                .setWatermarkPosition(ImageOverlay.WatermarkPosition.BOTTOM_RIGHT)
                );
                boolean recordAudio = SettingsPreferences.INSTANCE.getBoolean("setting_record_audio", true);
                if (recordAudio) {
                    // The encoder is only constructed with the muxer, and no reference to it is
                    // kept here.
                    new AudioEncoder(recorder);
                }
                // The listener is attached before prepare and start are called.
                recorder.setListener(callback);
                recorder.prepare();
                recorder.start();
                // Cleared only after start returns; if anything above throws, notifyFailed clears
                // it instead.
                starting = false;

                registerScreenOffReceiver();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("startRecording " + e.getMessage());
                // On any setup failure, the projection obtained above is stopped before the
                // failure state is sent.
                mediaProjection.stop();
                notifyFailed();
            }
        }
    }

    private void requestAudioPermission(Activity activity) {
        boolean permissionShowDialogRequested;
        // The stored flag records whether the audio request was made before.
        // shouldShowRequestPermissionRationale also returns false before the first request, so the
        // never-ask-again check is skipped on that first pass.
        if (!SettingsPreferences.INSTANCE.getBoolean("has_permission_audio_dialog", false)) {
            permissionShowDialogRequested = false;
            SettingsPreferences.INSTANCE.putBoolean("has_permission_audio_dialog", true);
        } else {
            permissionShowDialogRequested = true;
        }
        if (permissionShowDialogRequested) {
            if (!activity.shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                // User chose never ask again
                SystemUtils.createNoStoragePermissionDialog(activity, true).show();
                // This path neither requests the permission nor reports a failure or finishes the
                // activity.
                return;
            }
        }

        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.RECORD_AUDIO},
                34595);
    }

    public void stop() {
        unregisterScreenOffReceiver();
        // The recorder field is not cleared, so isRecording afterwards depends on isStarted.
        if (recorder != null) {
            recorder.release();
        }
    }

    public void pause() {
        if (recorder != null) {
            recorder.pause();
        }
    }

    public void resume() {
        if (recorder != null) {
            recorder.resume();
        }
    }

    public boolean isRecording() {
        return recorder != null && recorder.isStarted();
    }

    public boolean isStarting() {
        return starting;
    }

    private void registerScreenOffReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(screenOffReceiver, filter);
    }

    private void unregisterScreenOffReceiver() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, for
        // example when stop runs before recording began or runs again after a screen-off stop.
        // That exception is swallowed here.
        try {
            context.unregisterReceiver(screenOffReceiver);
        } catch (RuntimeException e) {
            e.fillInStackTrace();
        }
    }

    private void notifyFailed() {
        if (callback != null) {
            callback.onStateChanged(24582);
        }
        starting = false;
    }

    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                Logger.debug("mRecorderReceiver Intent.ACTION_SCREEN_OFF");
                boolean keepRecordWhenScreenOff = SettingsPreferences.INSTANCE.getBoolean("setting_keep_record_when_screen_off", false);
                // Stops only when the keep-recording setting is off, which is its default, and the
                // muxer reports that it has started.
                if (!keepRecordWhenScreenOff && recorder != null && recorder.isStarted()) {
                    stop();
                }
            }
        }
    };

    public long getElapsedTime() {
        if (recorder != null) {
            return recorder.getElapsedTime();
        }

        return 0;
    }

    private static int getCountdownSeconds() {
        // Default index 1 selects 3 seconds, and a stored index outside 0 to 3 throws
        // ArrayIndexOutOfBoundsException.
        int index = SettingsPreferences.INSTANCE.getInt("setting_countdown", 1);

        return RecordingConstants.COUNTDOWN_OPTIONS[index];
    }
}
