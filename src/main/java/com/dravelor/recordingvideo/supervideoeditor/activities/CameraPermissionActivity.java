/*
 * Asks for the camera permission and sets no layout of its own. If the permission is already
 * granted it finishes at once. Otherwise it requests the permission, saves the result in the
 * camera setting and, on a grant, tells RecService to attach the floating camera and broadcasts
 * that. It finishes after every permission result.
 */
package com.dravelor.recordingvideo.supervideoeditor.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.common.Preferences;
import com.dravelor.recordingvideo.supervideoeditor.setting.SettingsItemFactory;
import com.dravelor.recordingvideo.supervideoeditor.util.SystemUtils;
import com.dravelor.recordingvideo.supervideoeditor.receiver.BroadcastSender;
import com.dravelor.recordingvideo.supervideoeditor.service.RecService;

public class CameraPermissionActivity extends AppCompatActivity {

    /**
     * onRequestPermissionsResult checks this code so that results of other requests do not change
     * the camera setting.
     */
    public static final int CAMERA_REQUEST_CODE = 1254;

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed when the caller is not an Activity context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CameraPermissionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SystemUtils.hasCameraPermission(this)) {
            finish();
        } else {
            requestCameraPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The arrays are empty when the request is interrupted; the setting is then left
        // unchanged, but the activity still finishes below.
        if (requestCode == CAMERA_REQUEST_CODE && permissions.length > 0 && grantResults.length > 0) {
            // On grant, the setting is stored on and the service is told to attach the floating
            // camera.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Preferences.INSTANCE.putBoolean(SettingsItemFactory.getSettingKey(R.id.setting_camera), true);
                RecService.sendCommand(this, "RecService.CMD_ATTACH_FLOAT_CAMERA");
                BroadcastSender.sendAction("record.receiver.BROADCAST_CAMERA_ATTACHED");
            } else {
                Preferences.INSTANCE.putBoolean(SettingsItemFactory.getSettingKey(R.id.setting_camera), false);
            }
        }
        finish();
    }

    /**
     * On the very first call it requests at once and stores the has_permission_camera_dialog flag.
     * On later calls it requests again only when the system says a rationale is due, which follows
     * a plain denial. Otherwise, as after the user chose not to be asked again, it shows the app's
     * own permission dialog instead.
     */
    public void requestCameraPermission() {
        boolean shouldShowDialog;
        if (!Preferences.INSTANCE.getBoolean("has_permission_camera_dialog", false)) {
            shouldShowDialog = false;
            Preferences.INSTANCE.putBoolean("has_permission_camera_dialog", true);
        } else {
            shouldShowDialog = true;
        }
        if (shouldShowDialog) {
            if (shouldShowRequestPermissionRationale("android.permission.CAMERA")) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, CAMERA_REQUEST_CODE);
            } else {
                SystemUtils.createPermissionDialog(this, true).show();
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, CAMERA_REQUEST_CODE);
        }
    }
}
