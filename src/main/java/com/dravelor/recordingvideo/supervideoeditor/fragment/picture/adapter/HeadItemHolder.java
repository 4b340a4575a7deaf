/*
 * Drives the header row of the picture list: a title text plus a tappable area whose clicks go to
 * the listener along with this holder. The listener can then anchor a popup to selectLayout and
 * show or hide dividerView while that popup is open.
 */
package com.dravelor.recordingvideo.supervideoeditor.fragment.picture.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.picture.listener.PictureItemListener;

public class HeadItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected final View dividerView;
    private final TextView headView;
    protected final View selectLayout;
    private final PictureItemListener mListener;

    HeadItemHolder(View v, PictureItemListener listener) {
        super(v);

        dividerView = v.findViewById(R.id.divider);
        // The divider starts hidden, and the adapter shows it only while its type popup is on
        // screen.
        dividerView.setVisibility(View.GONE);
        selectLayout = v.findViewById(R.id.select_layout);
        selectLayout.setOnClickListener(this);

        headView = v.findViewById(R.id.current_select_type);

        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With a null listener, header taps do nothing.
        if (mListener != null) {
            mListener.onHeadItemClicked(this);
        }
    }

    void setText(String text) {
        headView.setText(text);
    }
}
