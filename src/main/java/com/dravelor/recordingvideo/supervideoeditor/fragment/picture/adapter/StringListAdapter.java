/*
 * Supplies the rows of the type popup. Each title string is shown in the same layout the header
 * row uses, with its arrow hidden. Recycled views are reused through a holder kept in the view's
 * tag, so the view lookups run only once per inflated view.
 */
package com.dravelor.recordingvideo.supervideoeditor.fragment.picture.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravelor.recordingvideo.supervideoeditor.R;

import java.util.ArrayList;

public class StringListAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<String> items;

    public StringListAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, and the popup's click handler picks the type from that
        // position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        // A view is inflated only when there is none to recycle, and its holder is stored in the
        // tag for reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.dialog_item_head, parent, false);
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        holder.setTitle(items.get(position));

        return convertView;
    }

    private class ItemViewHolder {

        TextView titleView;

        public ItemViewHolder(View v) {
            titleView = v.findViewById(R.id.current_select_type);
            // The arrow is hidden because popup rows share the header layout, where the arrow
            // belongs to the header.
            v.findViewById(R.id.select_arrow).setVisibility(View.GONE);
        }

        public void setTitle(String title) {
            titleView.setText(title);
        }

    }

}
