/*
 * Stand-in for the matrixad ad SDK (not served by any registry): written from the app's calls only.
 * No ad is ever loaded or shown.
 */
package com.android.matrixad.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.android.matrixad.AdListener;

import java.util.List;

/** Stand-in for matrixad's interstitial ad (common/AdManager): never loads, so isLoaded() is false. */
public class InterstitialAd {
    private List<String> adUnits;
    private boolean autoReload;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnits(List<String> adUnits) {
        this.adUnits = adUnits;
    }

    public void setAutoReload(boolean autoReload) {
        this.autoReload = autoReload;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** No ad network here: nothing is loaded. */
    public void load() {
    }

    public boolean isLoaded() {
        return false;
    }

    /** Nothing to show. */
    public void show(Activity activity) {
    }
}
