/*
 * Holds one group header row of the settings list: the constructor looks up the title text view
 * once, and setTitle writes the group name into it on each bind.
 */
package com.dravelor.recordingvideo.supervideoeditor.setting.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.ui.RecTextView;

public class HeaderViewHolder extends RecyclerView.ViewHolder {
    RecTextView titleView;

    public HeaderViewHolder(View view) {
        super(view);
        titleView = (RecTextView) view.findViewById(R.id.setting_header_name);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
