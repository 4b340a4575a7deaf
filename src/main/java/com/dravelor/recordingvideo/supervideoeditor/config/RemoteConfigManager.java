/*
 * Holds one remoteConfig object, set up with the config_defaults XML resource, and exposes string
 * and boolean lookups by key; the public static fields are the key names that callers pass in. The
 * constructor applies a settings object, registers the defaults and then calls fetchRemoteConfig.
 * That method's completion callback calls remoteConfig.b() only when task.b() is true. getInstance
 * creates the instance lazily on first use, while init always builds a new one.
 */
package com.dravelor.recordingvideo.supervideoeditor.config;

import com.google.android.gms.c.g;
import com.google.firebase.f.e;
import com.dravelor.recordingvideo.supervideoeditor.R;

public class RemoteConfigManager {

    private static RemoteConfigManager instance;
    private com.google.firebase.f.a_2 remoteConfig;
    public static String bannerAdUnit = "banner_ads_unit";
    public static String interstitialAdUnit = "interstitial_ads_unit";
    public static String showSplashAds = "show_splash_ads";

    public static String nativeSplashAdUnit = "native_admob_splash_ads_unit";
    public static String nativeListSmallAdUnit = "native_admob_list_small_ads_unit";
    public static String nativeVideoListAdUnit = "native_admob_video_list_unit";
    public static String nativeDialogAdUnit = "native_admob_dialog_ads_unit";

    private RemoteConfigManager() {
        remoteConfig = com.google.firebase.f.a_2.a();

        e configSettings = new e.a_2().a(false).a();
        remoteConfig.a(configSettings);

        remoteConfig.a(R.xml.config_defaults);

        fetchRemoteConfig();
    }

    /**
     * Replaces any existing instance, so every call repeats the constructor's setup, including
     * fetchRemoteConfig.
     */
    public static void init() {
        instance = new RemoteConfigManager();
    }

    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            instance = new RemoteConfigManager();
        }

        return instance;
    }

    private void fetchRemoteConfig() {
        long cacheExpiration = 0;
        remoteConfig.a(cacheExpiration).a(new com.google.android.gms.c.c<Void>() {
            @Override
            public void a(g<Void> task) {
                if (task.b()) {
                    remoteConfig.b();
                }
            }
        });
    }

    public String getString(String key) {
        return remoteConfig.a(key);
    }

    public boolean getBoolean(String key) {
        return remoteConfig.b(key);
    }
}
