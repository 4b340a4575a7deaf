/*
 * Binds one video row: the thumbnail through Glide, the name, size, duration and selected state.
 * Taps and long presses go back through VideoItemListener with the bound item. The adapter calls
 * setSelectMode after each build to switch between the action buttons and the selection indicator.
 */
package com.dravelor.recordingvideo.supervideoeditor.fragment.video.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.glide.GlideApp;
import com.dravelor.recordingvideo.supervideoeditor.ui.RecTextView;
import com.dravelor.recordingvideo.supervideoeditor.video.listener.VideoItemListener;
import com.dravelor.recordingvideo.supervideoeditor.video.model.VideoItem;

public class VideoItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
        View.OnLongClickListener {

    /**
     * Package-visible so the adapter can update the name right after a rename.
     */
    RecTextView nameView;
    RecTextView sizeView;
    ImageView thumbView;
    RecTextView durationView;
    View selectLayout;
    View renameButton;
    View buttonLayout;
    /**
     * The last non-null item bound, which clicks report. It is null until the first such build.
     */
    private VideoItem mItem;

    private final VideoItemListener mListener;

    VideoItemHolder(View itemView, VideoItemListener listener) {
        super(itemView);
        mListener = listener;
        nameView = itemView.findViewById(R.id.name);
        sizeView = itemView.findViewById(R.id.size);
        thumbView = itemView.findViewById(R.id.thumb_img);
        durationView = itemView.findViewById(R.id.duration);
        selectLayout = itemView.findViewById(R.id.select_layout);
        buttonLayout = itemView.findViewById(R.id.button_layout);
        renameButton = itemView.findViewById(R.id.button_rename);

        // Only the main layout takes long presses, which start select mode in the adapter.
        itemView.findViewById(R.id.layout).setOnLongClickListener(this);

        // Every tappable view shares one handler; the adapter tells them apart by view id.
        itemView.findViewById(R.id.layout).setOnClickListener(this);
        itemView.findViewById(R.id.button_rename).setOnClickListener(this);
        itemView.findViewById(R.id.button_more).setOnClickListener(this);
        itemView.findViewById(R.id.button_edit).setOnClickListener(this);
        itemView.findViewById(R.id.button_delete).setOnClickListener(this);
    }

    public void build(Context context, VideoItem item) {
        if(item == null) {
            // Header and ad positions give null; the holder then keeps its previous contents.
            return;
        }
        mItem = item;
        // The loading drawable is shown both while the thumbnail loads and if loading fails.
        GlideApp.with(context).asBitmap().load(item.getPath())
                .placeholder(R.drawable.ic_loading).error(R.drawable.ic_loading).centerCrop()
                .into(thumbView);

        nameView.setText(item.getName());
        // The size in MB is formatted through the video_size string resource.
        sizeView.setText(context.getString(R.string.video_size, item.getSizeInMb()));
        durationView.setText(item.getDurationText());
        setSelected(item.selected);
    }

    @Override
    public void onClick(View view) {
        if (mListener != null) {
            mListener.onVideoItemClicked(view.getId(), this, mItem);
        }
    }

    /**
     * Returning true consumes the long press, so the same gesture does not also fire a click.
     */
    @Override
    public boolean onLongClick(View view) {
        if (view.getId() == R.id.layout) {
            mListener.onVideoItemLongPressed(this , mItem);
            return true;
        }

        return false;
    }

    public void setSelectMode(boolean selectMode) {
        selectLayout.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        buttonLayout.setVisibility(selectMode ? View.GONE : View.VISIBLE);
        // INVISIBLE rather than GONE keeps the rename button's space in the layout during select
        // mode.
        renameButton.setVisibility(selectMode ? View.INVISIBLE : View.VISIBLE);
    }

    public void setSelected(boolean selected) {
        // Only sets the view's selected state; the adapter keeps the item flag and the selection
        // list in step.
        selectLayout.setSelected(selected);
    }
}
