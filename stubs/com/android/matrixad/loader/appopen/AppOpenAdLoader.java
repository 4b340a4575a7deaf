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
 * Stand-in for matrixad's splash app-open loader (SplashAdsActivity). The caller never calls a
 * load method: it waits for its listener, so setting the listener reports the failed load, on the
 * main thread.
 */
public class AppOpenAdLoader {
    private String adUnitId;

    public AppOpenAdLoader(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setLoadListener(final AppOpenAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad();
            }
        });
    }
}
