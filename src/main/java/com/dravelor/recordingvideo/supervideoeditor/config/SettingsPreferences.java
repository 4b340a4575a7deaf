/*
 * A single enum constant wraps one private SharedPreferences file and offers typed getters and
 * setters plus sub-key and expiry helpers. init must run before any other method, since
 * preferences stays null until then.
 */
package com.dravelor.recordingvideo.supervideoeditor.config;

import android.content.Context;
import android.content.SharedPreferences;

public enum SettingsPreferences {

    INSTANCE;

    private SharedPreferences preferences;

    public void init(Context context) {
        preferences = context.getSharedPreferences("antivirus.optimizer", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    /**
     * The key and sub-key are joined with an underscore, so key "a" with subKey "b" reads "a_b",
     * the same entry a plain key of that name would use.
     */
    public long getLongWithSubKey(String key, String subKey, long defValue) {
        return preferences.getLong(key + "_" + subKey, defValue);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();

    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putLongWithSubKey(String key, String subKey, long value) {
        preferences.edit().putLong(key + "_" + subKey, value).apply();
    }

    /**
     * Compares the milliseconds elapsed since the stored timestamp: stored 1000, now 5000 and
     * limit 3000 give 4000 > 3000, so true. A missing key reads as 0, so the elapsed time is the
     * whole current epoch time.
     */
    public boolean isExpired(String key, long limit) {
        return System.currentTimeMillis() - getLong(key, 0) > limit;
    }
}
