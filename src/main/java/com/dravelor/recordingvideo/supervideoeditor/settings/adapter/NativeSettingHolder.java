package com.dravelor.recordingvideo.supervideoeditor.settings.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.android.library.admatrix.ad.nativead.NativeAd;

/**
 * The native ad row of the settings list: its view is the FrameLayout the adapter creates, and
 * bindNative puts the loaded ad's view into it.
 */
public class NativeSettingHolder extends RecyclerView.ViewHolder {

    public NativeSettingHolder(View view) {
        super(view);
    }

    public void bindNative(NativeAd nativeAd) {
        FrameLayout container = (FrameLayout) itemView;
        if (nativeAd.getParent() == container) {
            return;
        }
        // A view has one parent: a recycled row may still hold the ad.
        if (nativeAd.getParent() != null) {
            ((ViewGroup) nativeAd.getParent()).removeView(nativeAd);
        }
        container.removeAllViews();
        container.addView(nativeAd);
    }
}
