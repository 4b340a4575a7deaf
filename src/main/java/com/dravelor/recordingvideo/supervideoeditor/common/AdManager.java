/*
 * Loads and shows one interstitial and one small-template native ad through a single shared
 * manager, which is created on first use. Each ad takes its ad units from a remote config value.
 * Callers load an ad first, then show the interstitial or fetch the native ad. Showing the
 * interstitial asks AppOpenManager to skip its next app-open ad, so the resume that follows the
 * interstitial does not also show one.
 */
package com.dravelor.recordingvideo.supervideoeditor.common;

import android.app.Activity;
import android.content.Context;

import com.android.matrixad.AdListener;
import com.android.matrixad.ads.interstitial.InterstitialAd;
import com.android.matrixad.ads.nativead.NativeAd;
import com.android.matrixad.ads.nativead.template.NativeTemplateFactory;
import com.android.matrixad.ads.nativead.template.NativeTemplateStyle;
import com.android.matrixad.util.AdUnitUtils;

public class AdManager {

    private static AdManager instance;
    private InterstitialAd interstitialAd;
    private NativeAd nativeAd;
    public static void init() {
        instance = new AdManager();
    }

    public static AdManager getInstance() {
        if (instance == null) {
            AdManager.init();
        }
        return instance;
    }

    /**
     * Each call replaces any earlier interstitial. Auto reload is turned on before the first load.
     */
    public void loadInterstitialAd(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnits(
                AdUnitUtils.parseAdUnits(
                        RemoteConfigHelper.getValue("super_recorder_interstitial_ad_unit")
                )
        );
        interstitialAd.setAutoReload(true);
        interstitialAd.load();
    }

    public void loadNativeAd(Context context) {
        nativeAd = new NativeAd(context);
        nativeAd.setNativeContentView(
                NativeTemplateFactory.create(context, NativeTemplateStyle.SMALL_NATIVE_2)
                        .build()
        );
        nativeAd.setAdUnits(
                AdUnitUtils.parseAdUnits(
                        RemoteConfigHelper.getValue("super_recorder_native_popup_unit")
                )
        );
        nativeAd.load();
    }

    /**
     * The listener runs directly when no loaded ad exists, and otherwise from onAdClosed, so the
     * caller's next step runs whether or not an ad is shown.
     */
    public void showInterstitialAd(Activity activity, InterstitialClosedListener listener) {
        if (interstitialAd == null || !interstitialAd.isLoaded()) {
            if (listener != null) {
                listener.onInterstitialClosed();
            }
            return;
        }
        interstitialAd.setAdListener(
                new AdListener() {
                    @Override
                    public void onAdClosed() {
                        if (listener != null) {
                            listener.onInterstitialClosed();
                        }
                    }
                }
        );
        // Set before show, so the resume after the interstitial is consumed by AppOpenManager when
        // that activity is listed, instead of showing an app-open ad.
        AppOpenManager.setSkipNextAd();
        interstitialAd.show(activity);
    }

    /**
     * Returns null both when nothing was loaded and when loading has not finished, so callers need
     * only a null check.
     */
    public NativeAd getNativeAd() {
        if (nativeAd != null && nativeAd.isLoaded()) {
            return nativeAd;
        }
        return null;
    }

    public interface InterstitialClosedListener {

        void onInterstitialClosed();
    }
}
