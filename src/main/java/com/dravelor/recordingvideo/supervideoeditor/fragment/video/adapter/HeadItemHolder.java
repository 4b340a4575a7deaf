/*
 * Shows the header row of the video list, which holds the label of the current sort order. Taps on
 * the sort selector are passed to the listener, and the adapter opens its sort popup from there.
 */
package com.dravelor.recordingvideo.supervideoeditor.fragment.video.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.video.listener.VideoItemListener;

public class HeadItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    protected final View dividerView;
    protected final View selectLayout;
    private final VideoItemListener mListener;
    private final TextView headView;

    HeadItemHolder(View itemView, VideoItemListener listener) {
        super(itemView);
        dividerView = itemView.findViewById(R.id.divider);
        // Starts hidden. VideoAdapter.onHeadClicked shows the divider while its sort popup is open
        // and hides it again when the popup is dismissed.
        dividerView.setVisibility(View.GONE);
        selectLayout = itemView.findViewById(R.id.sort_type_layout);
        selectLayout.setOnClickListener(this);
        headView = itemView.findViewById(R.id.label);

        mListener = listener;
    }

    @Override
    public void onClick(View view) {
        // With a null listener the tap does nothing.
        if(mListener != null) {
            mListener.onHeadClicked(this);
        }
    }

    void setText(@StringRes int stringId) {
        headView.setText(stringId);
    }

}
