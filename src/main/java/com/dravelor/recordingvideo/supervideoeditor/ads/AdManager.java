/*
 * Keeps one shared instance, created on the first getInstance call, that owns the current
 * interstitial and the latest native result from AdLoader. Both loads read their ad unit id from
 * RemoteConfigManager and send the request from buildAdRequest. A native load clears the stored
 * result first and refills it only through the builder's callback. So getNativeAd returns null
 * until that callback runs, and again after a failure.
 */
package com.dravelor.recordingvideo.supervideoeditor.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.l;
import com.dravelor.recordingvideo.supervideoeditor.config.RemoteConfigManager;

/**
 * Common class to request ads.
 */

public class AdManager {
    private static AdManager instance;
    private InterstitialAd interstitialAd;
    private l nativeAd;

    /**
     * Replaces any existing instance, which drops the ads it had loaded.
     */
    public static void createInstance() {
        instance = new AdManager();
    }

    public static AdManager getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    /**
     * Every load in this class sends this request, so a change here affects both the interstitial
     * and the native loads.
     */
    public static AdRequest buildAdRequest() {
        return new AdRequest.Builder()
                .b("4B69451DCBA9A2F69112133563482B8B")
                .a();
    }

    public void loadNativeAd(final Context context) {
        nativeAd = null;
        AdLoader.Builder builder = new AdLoader.Builder(context,
                RemoteConfigManager.getInstance().getString(RemoteConfigManager.nativeDialogAdUnit));
        builder.a(new l.a_2() {
            @Override
            public void a(l ad) {
                nativeAd = ad;
            }
        });
        builder
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        nativeAd = null;
                    }

                    @Override
                    public void onAdLoaded() {
                    }
                })
                .a()
                .loadAd(buildAdRequest());
    }

    public void showInterstitial(AdListener adListener) {
        if (interstitialAd != null && interstitialAd.a()) {
            interstitialAd.setAdListener(adListener);
            interstitialAd.b();
        } else adListener.onAdClosed();
    }

    public void loadInterstitial(Context context) {
        if (interstitialAd != null) {
            // Detaches the old object's listener before replacing it, so its callbacks stop
            // reaching the previous caller.
            interstitialAd.setAdListener((AdListener) null);
            interstitialAd = null;
        }
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(RemoteConfigManager.getInstance().getString(RemoteConfigManager.interstitialAdUnit));
        interstitialAd.loadAd(buildAdRequest());
    }

    public l getNativeAd() {
        return nativeAd;
    }
}
