/*
 * Snapshots identifying details of the device and app, namely Android ID, package name, SDK level,
 * a registration ID passed in, time-zone offset and language, and exposes them as a map or a
 * readable string.
 */
package com.dravelor.recordingvideo.supervideoeditor.message;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class User {
    public String androidID;
    public String packageName;
    public String androidSdk;
    public String registerID;
    /**
     * Raw offset of the default time zone from UTC in milliseconds, ignoring daylight saving:
     * UTC+1 gives 3600000.
     */
    public int timeZone;
    public String language;

    /**
     * Leaves every string field null and timeZone at 0.
     */
    public User() {
    }

    public User(Context context, String registerID) {
        this.androidID = getAndroidID(context);
        this.packageName = context.getPackageName();
        // SDK level stored as text, so level 28 becomes "28".
        this.androidSdk = "" + Build.VERSION.SDK_INT;
        this.registerID = registerID;
        this.timeZone = TimeZone.getDefault().getRawOffset();
        this.language = Locale.getDefault().getLanguage();
    }

    /**
     * Returns an empty string if the settings lookup throws; a null result from the lookup itself
     * is passed through.
     */
    private String getAndroidID(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Keys match the field names; timeZone goes in boxed as an Integer, the rest as strings that
     * may be null.
     */
    public Map<String, Object> toMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("androidID", androidID);
        map.put("packageName", packageName);
        map.put("androidSdk", androidSdk);
        map.put("registerID", registerID);
        map.put("timeZone", timeZone);
        map.put("language", language);
        return map;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("User{");
        sb.append("androidID='").append(androidID).append('\'');
        sb.append(", packageName='").append(packageName).append('\'');
        sb.append(", androidSdk='").append(androidSdk).append('\'');
        sb.append(", registerID='").append(registerID).append('\'');
        sb.append(", timeZone=").append(timeZone);
        sb.append(", language='").append(language).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
