/*
 * Acts as the header row of the picture list. It shows a title text, keeps a divider hidden until
 * a popup opens, and passes taps on its layout to the listener as onHeadClick with itself, so the
 * listener can anchor a popup on layoutView and toggle dividerView.
 */
package com.dravelor.recordingvideo.supervideoeditor.picturelist.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.feature.picturelist.listener.PictureItemListener;

public class HeadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final TextView nameView;
    private final PictureItemListener listener;

    protected final View dividerView;
    protected final View layoutView;

    HeadViewHolder(View itemview, PictureItemListener listener) {
        super(itemview);
        dividerView = itemview.findViewById(R.id.list_head_select_divider);
        // Starts hidden; PictureListAdapter shows it only while its filter popup is open.
        dividerView.setVisibility(View.GONE);
        layoutView = itemview.findViewById(R.id.list_head_select_layout);
        layoutView.setOnClickListener(this);
        nameView = (TextView)itemview.findViewById(R.id.list_head_select_name);

        this.listener = listener;
    }

    void bindName(String name) {
        this.nameView.setText(name);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onHeadClick(this);
        }
    }
}
