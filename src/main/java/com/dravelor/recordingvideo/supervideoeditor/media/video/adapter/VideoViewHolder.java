/*
 * Holds one video row. bindVideo fills the thumbnail, name, size and duration from a VideoItem and
 * keeps that item. Every click or long click goes to the VideoLoaderListener along with this
 * holder and the kept item, and the listener decides what each button does. setEditMode and
 * setSelectedState change only visibility and the overlay's selected state.
 */
package com.dravelor.recordingvideo.supervideoeditor.media.video.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.glide.ImageLoader;
import com.dravelor.recordingvideo.supervideoeditor.video.callback.VideoLoaderListener;
import com.dravelor.recordingvideo.supervideoeditor.video.model.VideoItem;
import com.dravelor.recordingvideo.supervideoeditor.ui.RecTextView;

public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    View buttonContainer;
    private final VideoLoaderListener listener;
    RecTextView nameView;
    View renameButton;
    RecTextView durationView;
    RecTextView sizeView;
    View selectLayout;
    ImageView thumbView;
    private VideoItem video;

    VideoViewHolder(View view, VideoLoaderListener videoLoaderListener) {
        super(view);
        this.listener = videoLoaderListener;
        this.nameView = (RecTextView) view.findViewById(R.id.video_item_name);
        this.sizeView = (RecTextView) view.findViewById(R.id.video_item_size);
        this.thumbView = (ImageView) view.findViewById(R.id.video_item_thumb_view);
        this.durationView = (RecTextView) view.findViewById(R.id.video_item_duration);
        this.selectLayout = view.findViewById(R.id.video_item_select_layout);
        this.buttonContainer = view.findViewById(R.id.video_item_button_container);
        this.renameButton = view.findViewById(R.id.video_item_rename_btn);
        // The container takes both click kinds, while the rename, edit, share and delete buttons
        // take plain clicks. All of them reach onClick, which passes on the view id.
        view.findViewById(R.id.video_item_container).setOnLongClickListener(this);
        view.findViewById(R.id.video_item_container).setOnClickListener(this);
        view.findViewById(R.id.video_item_rename_btn).setOnClickListener(this);
        view.findViewById(R.id.video_item_edit_btn).setOnClickListener(this);
        view.findViewById(R.id.video_item_share_btn).setOnClickListener(this);
        view.findViewById(R.id.video_item_delete_btn).setOnClickListener(this);
    }

    public void bindVideo(Context context, VideoItem videoItem) {
        // A null item leaves the previous video shown and keeps the old item for clicks.
        if (videoItem != null) {
            this.video = videoItem;
            // The thumbnail comes from the video path as a center-cropped bitmap, with the
            // placeholder shown while loading and on error.
            ImageLoader.with(context).asBitmap().load(videoItem.getPath()).placeholder(R.drawable.rec_local_video_placeholder).error(R.drawable.rec_local_video_placeholder).centerCrop().into(this.thumbView);
            this.nameView.setText(videoItem.getFileName());
            this.sizeView.setText(context.getString(R.string.video_item_size, videoItem.getSizeText()));
            this.durationView.setText(videoItem.getDurationText());
            // Holders are reused across videos, so the selected state is set again on every bind.
            setSelectedState(videoItem.selected);
        }
    }

    /**
     * In selection mode the select overlay shows, the action buttons go, and rename turns
     * invisible, keeping its space.
     */
    public void setEditMode(boolean editMode) {
        this.selectLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
        this.buttonContainer.setVisibility(editMode ? View.GONE : View.VISIBLE);
        this.renameButton.setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
    }

    public void setSelectedState(boolean selected) {
        // Only the overlay's selected state changes here; whether it is visible is decided by
        // setEditMode.
        this.selectLayout.setSelected(selected);
    }

    public void onClick(View view) {
        // A null listener turns taps into no-ops.
        if (this.listener != null) {
            this.listener.onVideoItemClicked(view.getId(), this, this.video);
        }
    }

    public boolean onLongClick(View view) {
        // Long clicks from any other view return false, so they are not consumed.
        if (view.getId() != R.id.video_item_container) {
            return false;
        }
        this.listener.onVideoItemLongPressed(this, this.video);
        return true;
    }
}
