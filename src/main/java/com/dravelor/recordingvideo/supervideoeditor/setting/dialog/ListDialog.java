/*
 * Shows a scrollable, single-column list of text rows in a dialog and reports which row the user
 * tapped. The constructor puts a vertical layout inside a scroll view and installs it as the
 * dialog's panel. setItems then fills that layout with one inflated row per ListItem and marks
 * each row's state on either a switch or a check image. Tapping a row hands its position to the
 * registered listener and closes the dialog.
 */
package com.dravelor.recordingvideo.supervideoeditor.setting.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.ui.dialog.RecDialog;

import java.util.ArrayList;

/**
 * The row's view id doubles as its list position, so onClick can report the index without keeping
 * a separate lookup table.
 */
public class ListDialog extends RecDialog implements View.OnClickListener {
    private OnItemSelectListener listener;
    private LinearLayout contentLayout;
    private ScrollView scrollView;

    /**
     * The width comes from a dimension resource rather than wrap-content. A tap outside the dialog
     * cancels it.
     */
    public ListDialog(@NonNull Context context) {
        super(context);
        this.scrollView = new ScrollView(context);
        this.contentLayout = new LinearLayout(context);
        this.contentLayout.setOrientation(LinearLayout.VERTICAL);
        this.scrollView.addView(this.contentLayout);
        setContentPanelView(this.scrollView);
        setWidth(context.getResources().getDimensionPixelOffset(R.dimen.dimen_size380));
        setCloseButtonVisibility(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Only the indicator view passed in is changed, not the whole row, so a disabled item's row
     * keeps its click listener. Enabled is never set back to true here. Rows are inflated fresh on
     * every setItems call, so no old state carries over.
     */
    private void applyState(ListItem.ItemState itemState, View view) {
        switch (itemState) {
            case STATE_SELECTED:
                view.setSelected(true);
                return;
            case STATE_UNSELECTED:
                view.setSelected(false);
                return;
            case STATE_DISABLED:
                view.setSelected(false);
                view.setEnabled(false);
                return;
            default:
        }
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    // useSwitch: mark the state on the switch instead of the check image
    public void setItems(ArrayList<ListItem> items, boolean useSwitch) {
        // Clearing first makes each call a full replace, not an append. A null list leaves the
        // dialog empty.
        this.contentLayout.removeAllViews();
        if (items != null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (int i = 0; i < items.size(); i++) {
                ListItem listItem = items.get(i);
                View view = inflater.inflate(R.layout.item_view_list_dialog, this.mContentPanel, false);
                // The index becomes the id. For example, the third item gets id 2, and a tap on it
                // reaches onItemSelected as position 2.
                view.setId(i);
                view.setOnClickListener(this);
                ((TextView) view.findViewById(R.id.tv_item_title)).setText(listItem.text);
                if (useSwitch) {
                    view.findViewById(R.id.button_switch).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.imv_selected).setVisibility(View.GONE);
                    // In switch mode the state goes onto the switch, so the hidden check image is
                    // left in its inflated default state.
                    applyState(listItem.state, view.findViewById(R.id.button_switch));
                } else {
                    view.findViewById(R.id.button_switch).setVisibility(View.GONE);
                    view.findViewById(R.id.imv_selected).setVisibility(View.VISIBLE);
                    applyState(listItem.state, view.findViewById(R.id.imv_selected));
                }
                this.contentLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // With no listener set, a tap does nothing and the dialog stays open. Dismissing comes
        // after the callback, so the listener still sees the dialog while it is showing.
        if (this.listener != null) {
            this.listener.onItemSelected(this, view.getId());
            dismiss();
        }
    }

    public interface OnItemSelectListener {
        void onItemSelected(ListDialog listDialog, int position);
    }
}
