/*
 * Shows one picture cell. bind loads the image at the picture's path, center-cropped with a
 * placeholder, and shows the 1-based selection number or an empty, unselected badge. Taps on the
 * image layout go to onPictureClick and taps on the order layout to onOrderClick, each passing
 * this holder so the listener reads the bound picture.
 */
package com.dravelor.recordingvideo.supervideoeditor.picturelist.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.feature.picturelist.listener.PictureItemListener;
import com.dravelor.recordingvideo.supervideoeditor.feature.picturelist.model.PictureInfo;
import com.dravelor.recordingvideo.supervideoeditor.glide.ImageLoader;
import com.dravelor.recordingvideo.supervideoeditor.ui.RecTextView;

public class PictureViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final PictureItemListener listener;

    ImageView imageView;
    RecTextView orderView;
    /**
     * Set by bind; the listener reads it on click, so it refers to the last bound picture.
     */
    PictureInfo picture;

    public PictureViewHolder(View itemView, PictureItemListener listener) {
        super(itemView);

        imageView = (ImageView)itemView.findViewById(R.id.picture_item_list_image);
        itemView.findViewById(R.id.picture_item_list_image_layout).setOnClickListener(this);
        orderView = (RecTextView)itemView.findViewById(R.id.picture_item_list_order);
        itemView.findViewById(R.id.picture_item_list_order_layout).setOnClickListener(this);

        this.listener = listener;
    }

    public void bind(Context context, PictureInfo picture) {
        // A null picture leaves the earlier image, badge and picture field as they were.
        if (picture == null) {
            return;
        }
        this.picture = picture;

        ImageLoader.with(context).load(picture.getPath()).placeholder(R.drawable.rec_local_video_placeholder).error(R.drawable.rec_local_video_placeholder).centerCrop().into(imageView);

        if (picture.hasSelectedIndex()) {
            orderView.setSelected(true);
            // Selected indexes are zero-based, so index 0 is shown as 1.
            orderView.setText(String.valueOf(picture.getSelectedIndex() + 1));
        }
        else {
            orderView.setSelected(false);
            orderView.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The click is routed by view id, since one listener serves both the image layout and the
        // order layout.
        switch (viewId) {
            case R.id.picture_item_list_image_layout:
                if (listener != null) {
                    listener.onPictureClick(this);
                }
                break;
            case R.id.picture_item_list_order_layout:
                if (listener != null) {
                    listener.onOrderClick(this);
                }
                break;
        }
    }
}
