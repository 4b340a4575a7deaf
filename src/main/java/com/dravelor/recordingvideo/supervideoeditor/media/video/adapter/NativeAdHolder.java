/*
 * Row holder that shows one ad view inside its container, or collapses the row when given none.
 */
package com.dravelor.recordingvideo.supervideoeditor.media.video.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dravelor.recordingvideo.supervideoeditor.R;

public class NativeAdHolder extends RecyclerView.ViewHolder {
    private FrameLayout container;

    public NativeAdHolder(View view) {
        super(view);
        this.container = (FrameLayout) view.findViewById(R.id.native_video_item_container);
    }

    public void setAdView(FrameLayout frameLayout) {
        // Holders are recycled between ad rows, so whatever an earlier bind added is cleared
        // first.
        this.container.removeAllViews();
        if (frameLayout != null) {
            // A view can have only one parent, so an ad still attached to another row is detached
            // before being added here.
            if (frameLayout.getParent() != null) {
                ((ViewGroup) frameLayout.getParent()).removeView(frameLayout);
            }
            this.container.addView(frameLayout);
            this.container.setVisibility(View.VISIBLE);
            return;
        }
        // A null ad collapses the row.
        this.container.setVisibility(View.GONE);
    }
}
