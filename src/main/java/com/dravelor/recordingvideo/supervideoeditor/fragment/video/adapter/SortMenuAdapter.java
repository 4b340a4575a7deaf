/*
 * Feeds the sort-order popup with one row per entry in VideoComparators.sortNameIds. Each row
 * reuses the header row layout with its arrow hidden. The clicked position becomes the index the
 * caller writes into VideoComparators.selectedIndex, so row order must match the comparators
 * array.
 */
package com.dravelor.recordingvideo.supervideoeditor.fragment.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.video.model.VideoComparators;

public class SortMenuAdapter extends BaseAdapter {

    private final Context context;

    public SortMenuAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return VideoComparators.sortNameIds.length;
    }

    @Override
    public Object getItem(int position) {
        // Always null; the popup's click handler works from the position alone.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        SortMenuHolder holder;
        // Recycles rows: the holder is made once per inflated view and kept in its tag, so a
        // reused view is only relabelled.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_head, viewGroup, false);
            holder = new SortMenuHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SortMenuHolder) convertView.getTag();
        }

        holder.setLabel(VideoComparators.sortNameIds[position]);

        return convertView;
    }

    private class SortMenuHolder {

        TextView label;

        public SortMenuHolder(View convertView) {
            label = convertView.findViewById(R.id.label);
            // The header layout is reused here, so its dropdown arrow is hidden for menu entries.
            convertView.findViewById(R.id.arrow).setVisibility(View.GONE);
        }

        public void setLabel(@StringRes int stringId) {
            label.setText(stringId);
        }
    }
}
