/*
 * Binds one picture row: it loads a thumbnail from the item's path and shows a selection badge
 * with the item's 1-based order. Taps on the play area open a preview and taps on the select
 * background toggle the selection. Both go to the listener with this holder, and the listener
 * reads the bound item from it.
 */
package com.dravelor.recordingvideo.supervideoeditor.fragment.picture.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.glide.GlideApp;
import com.dravelor.recordingvideo.supervideoeditor.picture.listener.PictureItemListener;
import com.dravelor.recordingvideo.supervideoeditor.picture.model.PictureItem;
import com.dravelor.recordingvideo.supervideoeditor.ui.RecTextView;

public class PictureItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Set by build and null until the first bind with a picture; the adapter reads it when
     * handling taps.
     */
    PictureItem item;
    ImageView iconView;
    RecTextView selectView;
    private final PictureItemListener mListener;

    public PictureItemHolder(View v, PictureItemListener listener) {
        super(v);

        iconView = v.findViewById(R.id.picture_icon);
        v.findViewById(R.id.play_layout).setOnClickListener(this);
        selectView = v.findViewById(R.id.select_chekbox);
        v.findViewById(R.id.select_bg).setOnClickListener(this);

        mListener = listener;
    }

    public void build(Context context, PictureItem item) {
        // Header and ad rows give a null item, and then the holder keeps its previous contents.
        if (item == null) {
            return;
        }

        this.item = item;
        // The same drawable serves while loading and on failure, and the image is center-cropped
        // to fit.
        GlideApp.with(context)
                .load(item.getPath())
                .placeholder(R.drawable.pic_loading)
                .error(R.drawable.pic_loading)
                .centerCrop()
                .into(iconView);

        // Index 0 shows "1"; an item without an index gets an unselected, empty badge.
        if (item.hasIndex()) {
            selectView.setSelected(true);
            selectView.setText(String.valueOf(item.getIndex() + 1));
        } else {
            selectView.setSelected(false);
            selectView.setText("");
        }
    }

    @Override
    public void onClick(View view) {
        // Only the play area and the select background have this listener set, so other ids never
        // reach here.
        switch (view.getId()) {
            case R.id.play_layout:
                if (mListener != null) {
                    mListener.onPictureItemClicked(this);
                }
                break;
            case R.id.select_bg:
                if (mListener != null) {
                    mListener.onPictureCheckClicked(this);
                }
                break;
        }
    }

}
