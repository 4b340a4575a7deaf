/*
 * Routes each launch without showing a layout of its own: the layout and color getters return 0
 * and onCreateInit is empty. All the work happens in onPreCreateInit, which opens the permission
 * screen, the first-run main screen, or starts the recording service and may open the splash-ads
 * screen, then finishes itself.
 */
package com.dravelor.recordingvideo.supervideoeditor.activities;

import android.content.Context;
import android.content.Intent;

import com.dravelor.recordingvideo.supervideoeditor.common.Preferences;
import com.dravelor.recordingvideo.supervideoeditor.util.SystemUtils;
import com.dravelor.recordingvideo.supervideoeditor.service.RecService;

/**
 * Splash activity that checks the required permissions and opens the next screen.
 */
public class SplashActivity extends BaseActivity {


    @Override
    public int getLayout() {
        return 0;
    }

    @Override
    public int getNavigationBarColor() {
        return 0;
    }

    @Override
    protected int getStatusBarColor() {
        return 0;
    }

    @Override
    public void onCreateInit() {

    }

    @Override
    protected boolean onPreCreateInit() {
        // The storage and overlay permissions that RequestPermissionActivity asks for are needed
        // before anything else runs; if either is missing, only the permission screen opens.
        if (!SystemUtils.hasStoragePermission(this) || !SystemUtils.hasOverlayPermission(this)) {
            RequestPermissionActivity.startRequestActivity(this);
        } else {
            // first_time_open defaults to true, so a device with no stored value takes the
            // first-run path; WelcomeActivity writes false in its onDestroy.
            if (isFirstTimeOpen()) {
                MainActivity.startFirstTimeActivity(this);
            } else {
                // The service state is read before startService, so the ads screen opens only when
                // the service was already running before this launch.
                boolean isRunning = SystemUtils.isServiceRunning(this, RecService.class);
                startService();
                if (isRunning) {
                    SplashAdsActivity.start(this);
                }
            }
        }
        // Every branch ends here, so this screen is never left on the back stack.
        finish();
        return true;
    }

    private boolean isFirstTimeOpen() {
        return Preferences.INSTANCE.getBoolean("first_time_open", true);
    }

    private void  startService() {
        RecService.sendCommand(this, "RecService.CMD_ATTACH_FLOAT_CENTER");
        if (Preferences.INSTANCE.getBoolean("setting_screen_shot_float", false)) {
            RecService.sendCommand(this, "RecService.CMD_ATTACH_FLOAT_SCREEN_SHOT");
        }
    }

    public static void startSplashActivity(Context context) {
        context.startActivity(new Intent(context, SplashActivity.class));
    }
}
