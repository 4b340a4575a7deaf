/*
 * Stand-in for the matrixad ad SDK (not served by any registry): written from the app's calls only.
 * No ad is ever loaded or shown.
 */
package com.android.matrixad.loader.appopen;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.matrixad.ads.appopen.base.AppOpenAdLoadListener;

/**
 * Stand-in for matrixad's splash app-open loader (SplashAdsActivity): every load reports a failure
 * to the listener, on the main thread.
 */
public class AppOpenAdLoader {
    private String adUnitId;
    private AppOpenAdLoadListener listener;

    public AppOpenAdLoader(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setLoadListener(AppOpenAdLoadListener listener) {
        this.listener = listener;
    }

    /** No ad network here: the failure is reported on the main thread, as an SDK would. */
    public void load() {
        final AppOpenAdLoadListener listener = this.listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad();
            }
        });
    }
}
