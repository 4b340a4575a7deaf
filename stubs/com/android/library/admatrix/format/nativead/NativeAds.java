/*
 * Stand-in for the admatrix ad library (not served by any registry): written from the app's calls
 * only. No ad is ever loaded or shown; every load reports a failure.
 */
package com.android.library.admatrix.format.nativead;

import android.content.Context;

import com.android.library.admatrix.view.nativead.NativeAdView;

/**
 * Stand-in for admatrix's native ads (fragment/picture/adapter/PictureAdapter): the same frame as
 * NativeAdView. It never loads: loadAd() reports onAdFailed on the main thread.
 */
public class NativeAds extends NativeAdView {

    public NativeAds(Context context) {
        super(context);
    }

    public boolean isAdLoaded() {
        return isLoaded();
    }
}
