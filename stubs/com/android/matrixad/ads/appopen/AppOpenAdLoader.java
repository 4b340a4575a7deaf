/*
 * Stand-in for the matrixad ad SDK (not served by any registry): written from the app's calls only.
 * No ad is ever loaded or shown.
 */
package com.android.matrixad.ads.appopen;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.android.matrixad.base.appopen.api.AppOpenAdLoadCallback;

import java.util.List;

/** Stand-in for matrixad's app-open loader (common/AppOpenManager): every load reports a failure. */
public class AppOpenAdLoader {
    private List<String> adUnits;

    public AppOpenAdLoader(Application application) {
    }

    public void setAdUnits(List<String> adUnits) {
        this.adUnits = adUnits;
    }

    /** No ad network here: the failure is reported on the main thread, as an SDK would. */
    public void load(final AppOpenAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdFailedToLoad();
            }
        });
    }
}
