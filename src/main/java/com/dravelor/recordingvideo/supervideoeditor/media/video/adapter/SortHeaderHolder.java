/*
 * Header row that shows the current sort's name. A tap on its layout goes to the listener's
 * onHeadClicked, which receives this holder and can reach its layout and divider.
 */
package com.dravelor.recordingvideo.supervideoeditor.media.video.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.video.callback.VideoLoaderListener;

public class SortHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    protected final View divider;
    /**
     * The layout serves as the popup anchor and the divider marks an open popup, so both are
     * visible to the adapter.
     */
    protected final View layout;
    private final VideoLoaderListener listener;
    private final TextView titleView;

    SortHeaderHolder(View view, VideoLoaderListener videoLoaderListener) {
        super(view);
        this.divider = view.findViewById(R.id.list_head_select_divider);
        // The divider starts hidden; the adapter shows it only while the sort popup is open.
        this.divider.setVisibility(View.GONE);
        this.layout = view.findViewById(R.id.list_head_select_layout);
        this.layout.setOnClickListener(this);
        this.titleView = (TextView) view.findViewById(R.id.list_head_select_name);
        this.listener = videoLoaderListener;
    }

    void bindTitle(int stringId) {
        this.titleView.setText(stringId);
    }

    public void onClick(View view) {
        // With a null listener, taps do nothing.
        if (this.listener != null) {
            this.listener.onHeadClicked(this);
        }
    }
}
