/*
 * Keeps one lazily created Firebase Remote Config wrapper. It sets a one-hour minimum fetch
 * interval, installs defaults from an XML resource and starts fetchAndActivate. getValue reads a
 * string through the shared helper.
 */
package com.dravelor.recordingvideo.supervideoeditor.common;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.dravelor.recordingvideo.supervideoeditor.R;

public class RemoteConfigHelper {

    private static RemoteConfigHelper instance;
    private FirebaseRemoteConfig remoteConfig;

    private RemoteConfigHelper() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();
        configSettings.setMinimumFetchIntervalInSeconds(3_600L);
        remoteConfig.setConfigSettingsAsync(configSettings.build());
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        // This call is asynchronous and getValue does not wait for it, so early reads return the
        // defaults or values activated earlier.
        remoteConfig.fetchAndActivate();
    }

    private String readValue(String key) {
        return remoteConfig.getString(key);
    }

    /**
     * Replaces the shared helper with a new one, which repeats the setup and the fetch.
     */
    public static void reset() {
        instance = new RemoteConfigHelper();
    }

    public static RemoteConfigHelper getInstance() {
        if (instance == null) {
            instance = new RemoteConfigHelper();
        }
        return instance;
    }

    public static String getValue(String key) {
        return getInstance().readValue(key);
    }
}
