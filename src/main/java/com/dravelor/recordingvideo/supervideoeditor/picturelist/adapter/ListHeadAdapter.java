/*
 * Feeds a list of label strings to an AdapterView, reusing the list_head_item layout with its
 * arrow hidden, so each row shows one label. Views are recycled through a holder kept in the view
 * tag. A fresh row is inflated and tagged only when convertView is null, and every call rebinds
 * the label for its position.
 */
package com.dravelor.recordingvideo.supervideoeditor.picturelist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravelor.recordingvideo.supervideoeditor.R;

import java.util.ArrayList;

public class ListHeadAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<String> items;

    public ListHeadAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; the popup's click handler in PictureListAdapter works
        // from the position alone.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                .inflate(R.layout.list_head_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }
        holder.bindName(items.get(position));
        return convertView;
    }

    private class ViewHolder {
        TextView nameView;

        public ViewHolder(View itemView) {
            nameView = (TextView)itemView.findViewById(R.id.list_head_select_name);
            // These rows reuse the header layout, so the arrow that belongs to the header is
            // hidden here.
            itemView.findViewById(R.id.list_head_select_arrow).setVisibility(View.GONE);
        }

        public void bindName(String name) {
            this.nameView.setText(name);
        }
    }
}
