/*
 * Holds one header row of the settings list. The text view is looked up once at construction, so
 * each later init call only sets the group title text.
 */
package com.dravelor.recordingvideo.supervideoeditor.settings.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.ui.RecTextView;

public class SettingHeaderHolder extends RecyclerView.ViewHolder {
    RecTextView mHeaderName;
    public SettingHeaderHolder(View view) {
        super(view);
        mHeaderName = view.findViewById(R.id.item_header_id);
    }

    public void init(String headerName) {
        mHeaderName.setText(headerName);
    }
}
