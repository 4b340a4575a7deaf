/*
 * Stand-in for the matrixad ad SDK (not served by any registry): written from the app's calls only.
 * No ad is ever loaded or shown.
 */
package com.android.matrixad.ads.appopen.base;

import android.app.Activity;

/** Stand-in for matrixad's app-open ad (SplashAdsActivity); the stand-in loader never makes one. */
public interface AppOpenAd {
    boolean isReady();

    void show(Activity activity, AppOpenAdShowListener listener);
}
