/*
 * Stand-in for the admatrix ad library (not served by any registry): written from the app's calls
 * only. No ad is ever loaded or shown; every load reports a failure.
 */
package com.android.library.admatrix.ad.nativead;

import android.content.Context;

import com.android.library.admatrix.view.nativead.NativeAdView;

/**
 * Stand-in for admatrix's native ad (settings/adapter/SettingsAdapter): the same frame as
 * NativeAdView, loaded through load(). It never loads: load() reports onAdFailed on the main thread.
 */
public class NativeAd extends NativeAdView {

    public NativeAd(Context context) {
        super(context);
    }

    public void load() {
        loadAd();
    }
}
