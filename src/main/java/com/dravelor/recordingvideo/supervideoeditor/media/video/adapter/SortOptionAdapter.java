/*
 * Supplies the rows of the sort choice popup, one per entry in VideoSorter.sortLabels, each
 * showing its label in the header layout with the arrow hidden. Positions serve as item ids and
 * getItem returns null, so a click handler has to use the position to pick the sort.
 */
package com.dravelor.recordingvideo.supervideoeditor.media.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.video.model.VideoSorter;

public class SortOptionAdapter extends BaseAdapter {
    private final Context context;

    private class SortOptionHolder {
        TextView nameView;

        public SortOptionHolder(View view) {
            this.nameView = (TextView) view.findViewById(R.id.list_head_select_name);
            // The option rows reuse the header layout but show no arrow.
            view.findViewById(R.id.list_head_select_arrow).setVisibility(View.GONE);
        }

        public void bindName(int nameId) {
            this.nameView.setText(nameId);
        }
    }

    public long getItemId(int position) {
        return position;
    }

    public Object getItem(int position) {
        return null;
    }

    public int getCount() {
        return VideoSorter.sortLabels.length;
    }

    public SortOptionAdapter(Context context) {
        this.context = context;
    }

    public View getView(int position, View view, ViewGroup viewGroup) {
        SortOptionHolder nameHolder;
        // A view is inflated once and then reused; its holder is kept as the tag so that a
        // recycled view skips the findViewById lookups.
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.list_head_item, viewGroup, false);
            nameHolder = new SortOptionHolder(view);
            view.setTag(nameHolder);
        } else {
            nameHolder = (SortOptionHolder) view.getTag();
        }
        // position indexes sortLabels directly, which holds because getCount is that array's
        // length.
        nameHolder.bindName(VideoSorter.sortLabels[position]);
        return view;
    }
}
