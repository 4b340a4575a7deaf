/*
 * Puts a native ad view into a recycled list row. build swaps whatever the container held for the
 * given layout, or hides the container when no layout is given.
 */
package com.dravelor.recordingvideo.supervideoeditor.fragment.video.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dravelor.recordingvideo.supervideoeditor.R;

public class NativeItemHolder extends RecyclerView.ViewHolder {

    private FrameLayout adContainer;

    public NativeItemHolder(View itemView) {
        super(itemView);

        adContainer = itemView.findViewById(R.id.ad_container);
    }

    public void build(FrameLayout layout) {
        // Clearing first means a rebound holder never shows its old ad next to the new one.
        adContainer.removeAllViews();

        if(layout != null) {
            // an ad view can only have one parent, detach it from the previous holder
            if(layout.getParent() != null) {
                ((ViewGroup)layout.getParent()).removeView(layout);
            }
            adContainer.addView(layout);
            adContainer.setVisibility(View.VISIBLE);
        }
        else {
            adContainer.setVisibility(View.GONE);
        }
    }
}
