/*
 * Stand-in for the admatrix ad library (not served by any registry): written from the app's calls
 * only. No ad is ever loaded or shown; every load reports a failure.
 */
package com.android.library.admatrix.view.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.android.library.admatrix.AdListener;
import com.android.library.admatrix.AdUnit;

/**
 * Stand-in for admatrix's native ad view (fragment/video/adapter/VideoAdapter): a frame that would hold the ad inflated
 * from the native layout. It never loads: loadAd() reports onAdFailed on the main thread.
 */
public class NativeAdView extends FrameLayout {
    private int nativeLayoutId;
    private AdUnit adUnit;
    private AdListener listener;

    public NativeAdView(Context context) {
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

    public boolean isLoaded() {
        return false;
    }
}
