/*
 * Wraps Firebase Remote Config in a lazily created static instance whose constructor sets a
 * one-hour minimum fetch interval, loads defaults from R.xml.default_config and starts an
 * asynchronous fetch-and-activate; getRemoteString reads through that instance.
 */
package com.dravelor.recordingvideo.supervideoeditor.common;

import android.annotation.SuppressLint;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.dravelor.recordingvideo.supervideoeditor.R;

public class RemoteConfig {

    @SuppressLint("StaticFieldLeak")
    private static RemoteConfig instance;
    private FirebaseRemoteConfig remoteConfig;

    public static String triggerAdUnit = "super_recorder_trigger_ad_unit";
    public static String interstitialAdUnit = "super_recorder_interstitial_ad_unit";

    private RemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        final FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
        builder.setMinimumFetchIntervalInSeconds(3600L);
        remoteConfig.setConfigSettingsAsync(builder.build());
        remoteConfig.setDefaultsAsync(R.xml.default_config);
        // The fetch is not awaited, so reads made before activation completes return the defaults
        // or previously activated values.
        remoteConfig.fetchAndActivate();
    }

    private String getString(String key) {
        return remoteConfig.getString(key);
    }

    public static void init() {
        // Builds a new instance on every call and replaces any earlier one, unlike getInstance.
        instance = new RemoteConfig();
    }

    public static RemoteConfig getInstance() {
        if (instance == null) {
            instance = new RemoteConfig();
        }
        return instance;
    }

    public static String getRemoteString(String key) {
        return getInstance().getString(key);
    }
}
