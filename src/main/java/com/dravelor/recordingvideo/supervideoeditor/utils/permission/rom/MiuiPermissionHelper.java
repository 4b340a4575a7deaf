package com.dravelor.recordingvideo.supervideoeditor.utils.permission.rom;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens MIUI's permission editor for this app, where "display pop-up windows" is granted.
 */
public class MiuiPermissionHelper {

    public static void requestMiuiPermission(Activity activity) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", activity.getPackageName());
        activity.startActivity(intent);
    }
}
