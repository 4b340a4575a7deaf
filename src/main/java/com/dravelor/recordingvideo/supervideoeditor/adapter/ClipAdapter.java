/*
 * Binds a list of Clip objects to rows inflated from item_stitch_middle for a StitchRecyclerView,
 * one row per clip. createView inflates a row and caches its child views in a ClipViewHolder.
 * onBindViewHolder then attaches one shared click handler to the row's three handles and crop
 * button. It also sets marker and handle visibility from the clip's selection state. Clicks are
 * forwarded, together with the holder, to the OnMiddleItemClickListener given at construction.
 */
package com.dravelor.recordingvideo.supervideoeditor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.stitch.model.Clip;
import com.dravelor.recordingvideo.supervideoeditor.ui.stitch.StitchRecyclerView;

import java.util.ArrayList;

public class ClipAdapter extends StitchRecyclerView.HolderAdapter<ClipAdapter.ClipViewHolder> {
    /**
     * The constructor stores the caller's list itself, so getItemCount and bindItem read whatever
     * the caller has put in it.
     */
    private final ArrayList<Clip> clips;
    /**
     * May be null, in which case clicks are ignored.
     */
    private final OnMiddleItemClickListener listener;

    public ClipAdapter(ArrayList<Clip> list, OnMiddleItemClickListener onMiddleItemClickListener) {
        this.listener = onMiddleItemClickListener;
        this.clips = list;
    }

    private void bindItem(final ClipViewHolder clipViewHolder, int i) {
        // One listener serves all four views; the receiver tells them apart by the clicked View
        // argument and gets the row through the holder.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClipAdapter.this.listener != null) {
                    ClipAdapter.this.listener.onMiddleItemClick(view, clipViewHolder);
                }
            }
        };
        clipViewHolder.leftHandle.setOnClickListener(onClickListener);
        clipViewHolder.centerHandle.setOnClickListener(onClickListener);
        clipViewHolder.rightHandle.setOnClickListener(onClickListener);
        clipViewHolder.cropButton.setOnClickListener(onClickListener);
        // Markers and handle visibility are set explicitly on each bind, so the row shows this
        // clip whatever the holder displayed before.
        Clip clip = this.clips.get(i);
        if (!clip.isSelected()) {
            clipViewHolder.normalMarker.setVisibility(View.VISIBLE);
            clipViewHolder.selectedMarker.setVisibility(View.INVISIBLE);
            // For an unselected clip the center handle follows centerHandleVisible; the early
            // return only skips the VISIBLE branch.
            if (!clip.centerHandleVisible) {
                clipViewHolder.centerHandle.setVisibility(View.INVISIBLE);
                return;
            }
            clipViewHolder.centerHandle.setVisibility(View.VISIBLE);
        } else {
            // A selected item only switches its marker; the center handle keeps its state.
            clipViewHolder.normalMarker.setVisibility(View.INVISIBLE);
            clipViewHolder.selectedMarker.setVisibility(View.VISIBLE);
        }
    }

    private ClipViewHolder inflateHolder(ViewGroup viewGroup) {
        // attachToRoot is false, so the parent's layout params are applied but adding the view is
        // left to the list.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_stitch_middle, viewGroup, false);
        ClipViewHolder clipViewHolder = new ClipViewHolder(view);
        clipViewHolder.normalMarker = view.findViewById(R.id.vw_marker_normal);
        clipViewHolder.leftHandle = view.findViewById(R.id.vw_handle_left);
        clipViewHolder.centerHandle = view.findViewById(R.id.vw_handle_center);
        clipViewHolder.selectedMarker = view.findViewById(R.id.vw_handle_marker_selected);
        clipViewHolder.rightHandle = view.findViewById(R.id.vw_handle_right);
        clipViewHolder.cropButton = view.findViewById(R.id.cropButton);
        return clipViewHolder;
    }

    @Override
    public int getItemCount() {
        return this.clips.size();
    }

    @Override
    public void onBindViewHolder(ClipViewHolder clipViewHolder, int i) {
        bindItem(clipViewHolder, i);
    }

    @Override
    public ClipViewHolder createView(ViewGroup viewGroup, int i) {
        return inflateHolder(viewGroup);
    }

    /**
     * Inner (non-static) class, so each holder keeps a reference to its adapter; inflateHolder
     * fills the fields, not the constructor.
     */
    public class ClipViewHolder extends StitchRecyclerView.ItemHolder {
        public View centerHandle;
        public View cropButton;
        public View leftHandle;
        public View normalMarker;
        public View rightHandle;
        public View selectedMarker;

        ClipViewHolder(View view) {
            super(view);
        }
    }
}
