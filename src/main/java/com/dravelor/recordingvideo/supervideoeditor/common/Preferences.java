/*
 * Wraps one private SharedPreferences file behind a single shared INSTANCE with typed getters and
 * setters. init must run before any other method, because prefs stays null until then.
 */
package com.dravelor.recordingvideo.supervideoeditor.common;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

public class Preferences {

    public static final Preferences INSTANCE = new Preferences();
    private SharedPreferences prefs;

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    /**
     * Reads the combined key key + "_" + subKey, so getLongWithSubKey("a", "b", 0) reads key
     * "a_b". putLongWithSubKey builds the same key.
     */
    public long getLongWithSubKey(String key, String subKey, long defaultValue) {
        return prefs.getLong(key + "_" + subKey, defaultValue);
    }

    public String getString(String key, @Nullable String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void init(Context context) {
        prefs = context.getSharedPreferences("antivirus.optimizer", Context.MODE_PRIVATE);
    }

    /**
     * Each setter uses apply, which updates the in-memory values at once and writes to disk in the
     * background. A get made right after a put therefore sees the new value.
     */
    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putLongWithSubKey(String key, String subKey, long value) {
        prefs.edit().putLong(key + "_" + subKey, value).apply();
    }

    public void putString(String key, @Nullable String value) {
        prefs.edit().putString(key, value).apply();
    }
}
