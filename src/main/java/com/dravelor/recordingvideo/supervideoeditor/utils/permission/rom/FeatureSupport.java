package com.dravelor.recordingvideo.supervideoeditor.utils.permission.rom;

import android.text.TextUtils;

/**
 * Tells whether the device runs MIUI, whose overlay permission needs its own settings page. MIUI
 * sets the system property ro.miui.ui.version.name (e.g. "V12"); other ROMs leave it empty.
 */
public class FeatureSupport {

    public static boolean isMiuiSupported() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    /**
     * android.os.SystemProperties is hidden from apps, so it is read by reflection; any failure
     * gives "".
     */
    private static String getSystemProperty(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            return (String) properties.getMethod("get", String.class, String.class).invoke(null, key, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
