/*
 * A foreground Android service that owns the screen recorder, the floating overlay windows, a
 * screenshot helper, a tools popup and the recorder notification, and keeps them in step. Commands
 * come in three ways: as a string extra through sendCommand and onStartCommand, from overlay
 * buttons through handleAction, and from the tools popup through onCommand. Recorder progress
 * flows back through onStateChanged, onRecordedDurationChanged and onRecordFinished. Each state
 * change swaps the notification under one fixed id, updates the center control view and the
 * overlay menu state, and informs the single optional listener a bound client sets. Shared flags
 * for the camera, the screenshot button and show-touches live in Preferences.
 */
package com.dravelor.recordingvideo.supervideoeditor.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Binder;
import android.os.IBinder;
import android.view.View;

import androidx.annotation.Nullable;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.activities.MainActivity;
import com.dravelor.recordingvideo.supervideoeditor.activities.RecordResultActivity;
import com.dravelor.recordingvideo.supervideoeditor.activities.SplashAdsActivity;
import com.dravelor.recordingvideo.supervideoeditor.recorder.screen.RecordListener;
import com.dravelor.recordingvideo.supervideoeditor.recorder.screen.ScreenRecorder;
import com.dravelor.recordingvideo.supervideoeditor.capture.ScreenshotCallback;
import com.dravelor.recordingvideo.supervideoeditor.capture.ScreenshotHelper;
import com.dravelor.recordingvideo.supervideoeditor.common.AdManager;
import com.dravelor.recordingvideo.supervideoeditor.common.Preferences;
import com.dravelor.recordingvideo.supervideoeditor.overlay.ActionButton;
import com.dravelor.recordingvideo.supervideoeditor.overlay.FloatingController;
import com.dravelor.recordingvideo.supervideoeditor.floating.BaseFloatingView;
import com.dravelor.recordingvideo.supervideoeditor.floating.ButtonView;
import com.dravelor.recordingvideo.supervideoeditor.floating.ExpandView;
import com.dravelor.recordingvideo.supervideoeditor.overlay.listener.OverlayListener;
import com.dravelor.recordingvideo.supervideoeditor.receiver.BroadcastSender;
import com.dravelor.recordingvideo.supervideoeditor.receiver.ConfigChangeDispatcher;
import com.dravelor.recordingvideo.supervideoeditor.setting.SettingsBuilder;
import com.dravelor.recordingvideo.supervideoeditor.setting.dialog.PopupSettingsDialog;
import com.dravelor.recordingvideo.supervideoeditor.util.MediaUtils;
import com.dravelor.recordingvideo.supervideoeditor.util.RecorderLog;

public class RecService extends Service implements OverlayListener, PopupSettingsDialog.CommandListener, ScreenshotCallback, RecordListener {

    private ScreenRecorder recorderController;
    private NotificationHelper notificationHelper;
    private FloatingController floatWindowManager;
    /**
     * Null until attachCenterFloat adds the center view, and reset to null when that view is
     * removed; every use is null-checked.
     */
    private ExpandView recordControlView;
    private PopupSettingsDialog toolsController;
    private ScreenshotHelper screenShotHandler;
    /**
     * Null while no floating screenshot button exists; it is set by addScreenShotFloat and cleared
     * by either removal path.
     */
    private ButtonView screenShotFloat;
    /**
     * Fully qualified because the imported recorder.screen.RecordListener, which this class
     * implements, has the same simple name.
     */
    private com.dravelor.recordingvideo.supervideoeditor.service.RecordListener listener;

    /**
     * Returned by onBind so a bound client can reach this instance, for example to call
     * setRecordListener.
     */
    public class RecBinder extends Binder {
        public RecService getService() {
            return RecService.this;
        }
    }

    /**
     * Every command, even one that only attaches a view, goes through startService. If the service
     * is not yet running it is created first, so onCreate has built all helpers before
     * onStartCommand reads the extra.
     */
    public static void sendCommand(Context context, String command) {
        Intent intent = new Intent(context, RecService.class);
        intent.putExtra("RecService.Extra", command);
        context.startService(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // A new binder for each bind, but all of them return this same service instance.
        return new RecBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initFloatWindowManager();
        notificationHelper = new NotificationHelper(this);
        toolsController = new PopupSettingsDialog(this);
        screenShotHandler = new ScreenshotHelper(this);
        recorderController = new ScreenRecorder(this);

        // A new instance has no camera overlay yet, so the camera flag starts false; onDestroy
        // clears it again.
        Preferences.INSTANCE.putBoolean("setting_camera", false);
        // Enters the foreground at once with the idle notification. Every later startForeground
        // call reuses id 45312345, so it replaces this notification instead of adding a second
        // one.
        startForeground(45312345, notificationHelper.buildIdleNotification(this));
    }

    private void initFloatWindowManager() {
        floatWindowManager = new FloatingController(this, this);
        floatWindowManager.setFixedTrashIcon(R.drawable.ic_trash_fixed);
        floatWindowManager.setActionTrashIcon(R.drawable.ic_trash_action);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY the system may restart the service with a null intent, which does
        // nothing here beyond returning.
        if (intent != null) {
            String extra = intent.getStringExtra("RecService.Extra");
            RecorderLog.logDebug("onStartCommand " + extra);

            // Calling equalsIgnoreCase on the constant means a missing extra (null) matches no
            // branch, so no command runs and no exception is thrown.
            if ("RecService.CMD_ATTACH_FLOAT_CAMERA".equalsIgnoreCase(extra)) {
                floatWindowManager.showCamera();
            } else if ("RecService.CMD_REMOVE_FLOAT_CAMERA".equalsIgnoreCase(extra)) {
                floatWindowManager.hideCamera();
            } else if ("RecService.CMD_ATTACH_FLOAT_CENTER".equalsIgnoreCase(extra)) {
                attachCenterFloat();
            } else if ("RecService.CMD_ATTACH_FLOAT_SCREEN_SHOT".equalsIgnoreCase(extra)) {
                // Uses fixed anchor values, whereas the tools popup path in onCommand supplies its
                // own coordinates.
                addScreenShotFloat(2134406743, 2134406744);
            } else if ("RecService.CMD_REMOVE_FLOAT_SCREEN_SHOT".equalsIgnoreCase(extra)) {
                removeScreenShotFloat();
            } else {
                if ("RecService.CMD_START_RECORD".equalsIgnoreCase(extra)) {
                    handleAction(ActionButton.START_RECORDER);
                } else if ("RecService.CMD_STOP_RECORD".equalsIgnoreCase(extra)) {
                    handleAction(ActionButton.STOP_RECORDER);
                } else if ("RecService.CMD_PAUSE_RECORD".equalsIgnoreCase(extra)) {
                    handleAction(ActionButton.PAUSE_RECORDER);
                } else if ("RecService.CMD_RESUME_RECORD".equalsIgnoreCase(extra)) {
                    handleAction(ActionButton.RESUME_RECORDER);
                } else if ("RecService.CMD_OPEN_TOOL".equalsIgnoreCase(extra)) {
                    handleAction(ActionButton.SETTINGS);
                } else if ("RecService.CMD_SCREEN_SHOT".equalsIgnoreCase(extra)) {
                    screenShotHandler.requestScreenshot();
                } else if ("RecService.CMD_NOTI_GO_HOME".equalsIgnoreCase(extra)) {
                    handleAction(ActionButton.GO_HOME);
                } else if ("RecService.CMD_NOTI_EXIT".equalsIgnoreCase(extra)) {
                    // A bound client that set a listener decides how to shut down; otherwise the
                    // service stops itself.
                    if (listener != null) {
                        listener.onServiceFinishCall();
                    } else {
                        stopService(new Intent(this, RecService.class));
                    }
                } else if ("RecService.CMD_SHOW_TOUCHES_CHANGED".equalsIgnoreCase(extra)) {
                    // The show-touches setting is written only while recording; when recording
                    // begins, onStateChanged applies it.
                    if (isRecording()) {
                        updateShowTouches();
                    }
                } else if ("RecService.CMD_SHOW_ALL_FLOAT_VIEW".equalsIgnoreCase(extra)) {
                    showAllFloatViews();
                } else if ("RecService.CMD_HIDE_ALL_FLOAT_VIEW".equalsIgnoreCase(extra)) {
                    floatWindowManager.applyVisibility(28675);
                }
            }
        }

        // Asks the system to recreate the service after it is killed, which is why the intent can
        // be null above.
        return START_STICKY;
    }

    private void attachCenterFloat() {
        // The first call creates the view. Later calls made while idle just reshow it and reset it
        // to the normal state, and calls made during recording do nothing. If adding the window
        // throws, the field stays null, so the next call tries again.
        if (recordControlView == null) {
            try {
                recordControlView = floatWindowManager.addExpandView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!isRecording()) {
            recordControlView.setVisibility(View.VISIBLE);
            recordControlView.setState(ExpandView.FLOATING_STATE_NORMAL, false);
        }
    }

    private void addScreenShotFloat(int x, int y) {
        // Only one screenshot button is kept, so repeat calls are ignored. The preference is set
        // only after the add succeeds.
        if (screenShotFloat == null) {
            try {
                RecorderLog.logDebug("addScreenShotFloatingView " + x + ", " + y);
                FloatingController.ButtonParams params = new FloatingController.ButtonParams();
                params.overMargin = getResources().getDimensionPixelOffset(R.dimen.floating_button_over_margin);
                params.pressDuration = 50;
                params.pressedMargin = 0;
                params.dimMargin = 0;
                params.dimScale = 1.0f;
                params.anchorX = x;
                params.anchorY = y;

                screenShotFloat = floatWindowManager.addImageButton(R.id.take_screen_shot, R.drawable.ic_float_screenshot, params);
                Preferences.INSTANCE.putBoolean("setting_screen_shot_float", true);
                // While recording, the button is hidden at once, matching showAllFloatViews, which
                // hides it during recording.
                if (isRecording()) {
                    setScreenShotVisible(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updateShowTouches() {
        boolean showTouches = Preferences.INSTANCE.getBoolean("setting_show_touches", false);
        int value = showTouches ? 1 : 0;
        // Mirrors the preference into the system "show_touches" setting. If the write fails, the
        // preference is flipped and a broadcast announces the change. For example, with the
        // preference true and a refused write, the preference becomes false and listeners are
        // told.
        if (!SettingsBuilder.putSystemInt(getBaseContext(), "show_touches", value)) {
            Preferences.INSTANCE.putBoolean("setting_show_touches", !showTouches);
            BroadcastSender.sendAction("record.receiver.BROADCAST_SHOW_TOUCHES_CHANGED");
        }
    }

    private void disableShowTouches() {
        boolean showTouches = Preferences.INSTANCE.getBoolean("setting_show_touches", false);
        // Acts only when the preference is on. It clears the preference first, then writes 0,
        // ignoring whether that write succeeds, then broadcasts.
        if (showTouches) {
            Preferences.INSTANCE.putBoolean("setting_show_touches", false);
            SettingsBuilder.putSystemInt(getBaseContext(), "show_touches", 0);
            BroadcastSender.sendAction("record.receiver.BROADCAST_SHOW_TOUCHES_CHANGED");
        }
    }

    @Override
    public void handleAction(ActionButton action) {
        switch (action) {
            case START_RECORDER:
                // Guards against a second start while one is being prepared or is running; the
                // other recorder actions are forwarded without checks. ActionButton values not
                // listed in this switch have no effect.
                if (!recorderController.isPreparing() && !recorderController.isRecording()) {
                    recorderController.startRecording();
                }
                break;
            case PAUSE_RECORDER:
                recorderController.pauseRecording();
                break;
            case RESUME_RECORDER:
                recorderController.resumeRecording();
                break;
            case STOP_RECORDER:
                recorderController.stopRecording();
                break;
            case GO_HOME:
                // Brings back MainActivity if it is active; otherwise it enters through the splash
                // activity.
                if (MainActivity.active) {
                    MainActivity.startMainFromOther(this);
                } else {
                    SplashAdsActivity.startFromOther(this);
                }
                break;
            case SCREEN_SHOT:
                screenShotHandler.requestScreenshot();
                break;
            case SETTINGS:
                toolsController.show();
                break;
        }
    }

    @Override
    public void onFloatViewRemoved(BaseFloatingView view) {
        // Called by the overlay manager when a floating view goes away. Clearing the matching
        // field lets the attach methods create that view again later.
        RecorderLog.logDebug("onRemoveFloatingView " + view.getId());
        switch (view.getId()) {
            case R.id.floating_camera: // camera view
                Preferences.INSTANCE.putBoolean("setting_camera", false);
                break;
            case R.id.expand_circle: // center menu view
                recordControlView = null;
                // Removing the center view ends the service unless the keep-alive preference is
                // set or a recording is running.
                if (!Preferences.INSTANCE.getBoolean("setting_not_close_when_float_window_hide", false) && !isRecording()) {
                    stopSelf();
                }
                break;
            case R.id.take_screen_shot: // screenshot button view
                screenShotFloat = null;
                Preferences.INSTANCE.putBoolean("setting_screen_shot_float", false);
                // This removal path also broadcasts, whereas removeScreenShotFloat, used for
                // commands, only clears the field and preference.
                BroadcastSender.sendAction("record.receiver.BROADCAST_SCREENSHOT_FLOAT_REMOVED");
                break;
        }
    }

    private void removeScreenShotFloat() {
        if (screenShotFloat != null) {
            floatWindowManager.removeFloatingView(screenShotFloat);
            screenShotFloat = null;
            Preferences.INSTANCE.putBoolean("setting_screen_shot_float", false);
        }
    }

    @Override//Call from toolsController
    public void onCommand(String command, int x, int y) {
        // The popup sends only these two commands; anything else is ignored, and x and y are used
        // only for the attach.
        if ("RecService.CMD_ATTACH_FLOAT_SCREEN_SHOT".equalsIgnoreCase(command)) {
            addScreenShotFloat(x, y);
        } else if ("RecService.CMD_REMOVE_FLOAT_SCREEN_SHOT".equalsIgnoreCase(command)) {
            removeScreenShotFloat();
        }
    }

    private void setViewState(int state) {
        // Does nothing when the center view is not attached.
        if (recordControlView != null) {
            recordControlView.setViewState(state);
        }
    }

    private void showAllFloatViews() {
        // Applies the overall visibility code first, then adjusts single views. While recording,
        // the screenshot button is hidden and the control follows the hide-when-recording
        // preference; while idle, both are shown.
        floatWindowManager.applyVisibility(28673);
        if (isRecording()) {
            setScreenShotVisible(false);
            setControlVisible(!Preferences.INSTANCE.getBoolean("setting_hide_float_window_when_record", false));
        } else {
            setScreenShotVisible(true);
            setControlVisible(true);
        }
    }

    private void setControlVisible(boolean isVisible) {
        // Changes visibility only when it differs from the current state, so repeated calls leave
        // the view alone.
        if (recordControlView != null && isVisible != (recordControlView.getVisibility() == View.VISIBLE)) {
            recordControlView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    private void setScreenShotVisible(boolean isVisible) {
        if (screenShotFloat != null) {
            screenShotFloat.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onScreenshotStart() {
        // Uses the same visibility code as the initial recorder state before the capture runs.
        floatWindowManager.applyVisibility(28674);
    }

    @Override
    public void onScreenshotResult(String path) {
        // A null path means no file was produced, so nothing is broadcast, but the overlay
        // visibility is still restored below.
        if (path != null) {
            BroadcastSender.sendActionWithPath("record.receiver.BROADCAST_ADD_SCREEN_SHOT", path);
        }
        // Restores visibility with the same code used by showAllFloatViews and the failed-state
        // case.
        floatWindowManager.applyVisibility(28673);
    }

    @Override
    public void onStateChanged(int state) {
        // State codes not listed here are ignored.
        switch (state) {
            case 24577: // initial
                floatWindowManager.applyVisibility(28674);
                break;
            case 24578: // recording
                AdManager.getInstance().loadNativeAd(this);
                // Applies any pending show-touches change now that recording has started.
                updateShowTouches();
                setViewState(ExpandView.VIEW_STATE_RECORDING);
                showAllFloatViews();
                startForeground(45312345, notificationHelper.buildRecordingNotification(this));
                floatWindowManager.setMenuState(8194);
                if (listener != null) {
                    listener.onRecordStarted();
                }
                break;
            case 24582: // failed or refused before recording
                // Turns show-touches back off and returns the control view to standby, so a failed
                // start leaves the same UI as a finished recording.
                disableShowTouches();
                setViewState(ExpandView.VIEW_STATE_STANDBY);
                floatWindowManager.applyVisibility(28673);
                break;
            case 24579: // paused
                // Update control view
                setViewState(ExpandView.VIEW_STATE_PAUSING);
                startForeground(45312345, notificationHelper.buildPausedNotification(this));
                floatWindowManager.setMenuState(8195);
                break;
            case 24580: // resumed
                setViewState(ExpandView.VIEW_STATE_RECORDING);
                // Resuming reuses the recording notification and menu state set when recording
                // started.
                startForeground(45312345, notificationHelper.buildRecordingNotification(this));
                floatWindowManager.setMenuState(8194);
                break;
        }
    }

    /**
     * Rotation while recording: the screen encoder turns its picture to follow.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ConfigChangeDispatcher.getInstance().notifyConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        // Removes all overlay windows and clears the camera flag, so the next instance starts with
        // it off.
        floatWindowManager.releaseAll();
        Preferences.INSTANCE.putBoolean("setting_camera", false);
        super.onDestroy();
    }

    public boolean isRecording() {
        // Valid only after onCreate, which creates the recorder.
        return recorderController.isRecording();
    }

    public void onRecordPrepared() {
    }

    @Override
    public void onRecordedDurationChanged(long recordedDuration) {
        // The new duration goes to the listener and to the center view, each only if present.
        if (listener != null) {
            listener.onRecordedDurationChanged(recordedDuration);
        }
        if (recordControlView != null) {
            recordControlView.setDuration(recordedDuration);
        }
    }

    @Override
    public void onRecordFinished(String path) {
        // Resets the UI to idle first (show-touches off, standby view, idle notification, idle
        // menu state), then hands off the file.
        disableShowTouches();
        setViewState(ExpandView.VIEW_STATE_STANDBY);
        showAllFloatViews();
        startForeground(45312345, notificationHelper.buildIdleNotification(this));
        floatWindowManager.setMenuState(8193);

        // Registers the file in the media store using the recorder's duration, then opens the
        // result screen and broadcasts the path.
        MediaUtils.insertVideoToMediaStore(this, path, recorderController.getRecordedDuration());
        RecordResultActivity.show(this, path);
        BroadcastSender.sendActionWithPath("record.receiver.BROADCAST_ADD_RECORDER", path);
        if (listener != null) {
            listener.onRecordStopped();
        }
    }

    public void setRecordListener(com.dravelor.recordingvideo.supervideoeditor.service.RecordListener listener) {
        // Holds one listener at a time; a new call replaces the old one. Passing null detaches it,
        // and the exit command then falls back to stopService.
        this.listener = listener;
    }
}
