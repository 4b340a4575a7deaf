/*
 * Shows one setting row in the settings list, filling the icon, texts and switch from a
 * SettingItem each time the adapter binds it. Rows of switch type flip their switch when tapped
 * anywhere. Other rows pass the tap to the item's own click listener.
 */
package com.dravelor.recordingvideo.supervideoeditor.setting.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.setting.model.SettingItem;
import com.dravelor.recordingvideo.supervideoeditor.setting.model.SettingType;
import com.dravelor.recordingvideo.supervideoeditor.ui.RecSwitchButton;
import com.dravelor.recordingvideo.supervideoeditor.ui.RecTextView;

class ItemViewHolder extends RecyclerView.ViewHolder {
    ImageView iconView;
    RecSwitchButton switchButton;
    RecTextView titleView;
    RecTextView subtitleView;
    RecTextView summaryView;
    private View rootView;

    /**
     * Looks up the child views once, so bind can reuse them for every recycled row.
     */
    public ItemViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        this.iconView = (ImageView) itemView.findViewById(R.id.setting_item_icon);
        this.switchButton = (RecSwitchButton) itemView.findViewById(R.id.setting_item_switch);
        this.titleView = (RecTextView) itemView.findViewById(R.id.setting_item_title);
        this.subtitleView = (RecTextView) itemView.findViewById(R.id.setting_item_subtitle);
        this.summaryView = (RecTextView) itemView.findViewById(R.id.setting_item_summary);
    }

    /**
     * Every branch sets visibility and click handling itself, because a recycled holder may still
     * carry the state of a different item. An empty or null text hides its view rather than
     * leaving old text on screen.
     */
    protected void bind(SettingItem item) {
        this.iconView.setImageResource(item.getIconRes());
        if (!TextUtils.isEmpty(item.getTitle())) {
            this.titleView.setVisibility(View.VISIBLE);
            this.titleView.setText(item.getTitle());
        } else {
            this.titleView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.getSubtitle())) {
            this.subtitleView.setVisibility(View.VISIBLE);
            this.subtitleView.setText(item.getSubtitle());
        } else {
            this.subtitleView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.getSummary())) {
            this.summaryView.setVisibility(View.VISIBLE);
            this.summaryView.setText(item.getSummary());
        } else {
            this.summaryView.setVisibility(View.GONE);
        }
        // For a switch row, the switch carries the action id and the item's listener. A tap on the
        // whole row flips the switch with animation, so the row acts as one large switch.
        if (item.getType() == SettingType.SWITCH_ON_OF) {
            this.switchButton.setVisibility(View.VISIBLE);
            this.switchButton.setChecked(item.isChecked());
            this.switchButton.setActionId(item.getActionId());
            this.switchButton.setOnCheckedChangeListener(item.getCheckedChangeListener());
            this.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ItemViewHolder.this.switchButton.setCheckedAnimated(!ItemViewHolder.this.switchButton.getCheckStatus(), true);
                }
            });
            return;
        }
        // Other rows hide the switch and take the action id as their view id, so a shared click
        // listener can tell rows apart by getId().
        this.switchButton.setVisibility(View.GONE);
        this.rootView.setId(item.getActionId());
        this.rootView.setOnClickListener(item.getClickListener());
    }
}
