/*
 * Stand-in for the admatrix ad library (not served by any registry): written from the app's calls
 * only. No ad is ever loaded or shown; every load reports a failure.
 */
package com.android.library.admatrix.format.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.android.library.admatrix.AdListener;
import com.android.library.admatrix.AdUnit;

/**
 * Stand-in for admatrix's native ad view (fragment/picture/adapter/PictureAdapter): a frame that would hold the ad inflated
 * from the native layout. It never loads: loadAd() reports onAdFailed on the main thread.
 */
public class NativeAds extends FrameLayout {
    private int nativeLayoutId;
    private AdUnit adUnit;
    private AdListener listener;

    public NativeAds(Context context) {
        super(context);
    }

    public void setNativeLayoutId(int nativeLayoutId) {
        this.nativeLayoutId = nativeLayoutId;
    }

    public void setAdUnit(AdUnit adUnit) {
        this.adUnit = adUnit;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailed();
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return false;
    }
}
