/*
 * Binds one setting row to a SettingItem: the icon, up to three optional text lines, and either a
 * visible switch or a plain clickable row, chosen by the item's type. The views are looked up once
 * in the constructor and reused on every bind as the list recycles holders.
 */
package com.dravelor.recordingvideo.supervideoeditor.settings.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.setting.model.SettingItem;
import com.dravelor.recordingvideo.supervideoeditor.setting.model.SettingType;
import com.dravelor.recordingvideo.supervideoeditor.ui.RecSwitchButton;
import com.dravelor.recordingvideo.supervideoeditor.ui.RecTextView;

class SettingItemHolder extends RecyclerView.ViewHolder {
    ImageView icon;
    RecSwitchButton switchButton;
    RecTextView title;
    RecTextView subtitle;
    RecTextView summary;
    private View rootView;

    public SettingItemHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        icon = itemView.findViewById(R.id.setting_item_image);
        switchButton = itemView.findViewById(R.id.setting_rec_button);
        title = itemView.findViewById(R.id.setting_item_title);
        subtitle = itemView.findViewById(R.id.setting_item_subtitle);
        summary = itemView.findViewById(R.id.setting_item_summary);
    }
    protected void bind(SettingItem item) {
        icon.setImageResource(item.getIconRes());

        if (!TextUtils.isEmpty(item.getTitle())) {
            title.setVisibility(View.VISIBLE);
            title.setText(item.getTitle());
        } else {
            title.setVisibility(View.GONE);
        }

        // The item's summary text goes into the subtitle view and its subtitle text into the
        // summary view. Empty or null text hides the view with GONE so it takes no space.
        if (!TextUtils.isEmpty(item.getSummary())) {
            subtitle.setVisibility(View.VISIBLE);
            subtitle.setText(item.getSummary());
        } else {
            subtitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.getSubtitle())) {
            summary.setVisibility(View.VISIBLE);
            summary.setText(item.getSubtitle());
        } else {
            summary.setVisibility(View.GONE);
        }

        // Both branches set the switch visibility and the row's click listener, so a recycled
        // holder never keeps the previous row's switch or handler.
        if (item.getType() == SettingType.SWITCH_ON_OF) {
            switchButton.setVisibility(View.VISIBLE);
            switchButton.setChecked(item.isSwitchOn());
            switchButton.setActionId(item.getId());
            switchButton.setOnCheckedChangeListener(item.getSwitchListener());
            // Tapping anywhere on a switch row flips the switch from its current state instead of
            // running the item's click listener.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchButton.updateChecked(!switchButton.getCheckStatus(), true);
                }
            });
        } else {
            switchButton.setVisibility(View.GONE);
            // The click listener receives this root view, whose id now equals the item's id.
            rootView.setId(item.getId());
            rootView.setOnClickListener(item.getClickListener());
        }
    }
}
