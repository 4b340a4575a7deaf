package com.dravelor.recordingvideo.supervideoeditor.utils.permission.rom;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.dravelor.recordingvideo.supervideoeditor.util.SystemUtils;

/**
 * Opens MIUI's permission editor for this app, where "display pop-up windows" is granted.
 */
public class MiuiPermissionHelper {

    public static void requestMiuiPermission(Activity activity) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", activity.getPackageName());
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Older MIUI builds have no editor for this action: the app's details page instead.
            SystemUtils.openAppSettings(activity, activity.getPackageName());
        }
    }
}
