/*
 * Shows a popup of quick setting switches built from SettingsBuilder.buildOtherItems, with one
 * inflated row for each item, and keeps each switch in step with stored preferences. Rows are kept
 * in a SparseArray keyed by action id, which serves refreshes, broadcast updates and the
 * screenshot row's screen position. show reloads every switch from SettingsPreferences and then
 * registers a receiver for state broadcasts, and onDismiss unregisters it, so the two calls come
 * in pairs. Switch changes arrive in onCheckedChange, which stores the new value and, for the
 * camera, screenshot and show-touches rows, sends a command to RecService or to the hosting
 * listener.
 */
package com.dravelor.recordingvideo.supervideoeditor.setting.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.activities.CameraPermissionActivity;
import com.dravelor.recordingvideo.supervideoeditor.config.SettingsPreferences;
import com.dravelor.recordingvideo.supervideoeditor.setting.SettingsBuilder;
import com.dravelor.recordingvideo.supervideoeditor.setting.model.SettingItem;
import com.dravelor.recordingvideo.supervideoeditor.service.RecService;
import com.dravelor.recordingvideo.supervideoeditor.ui.RecSwitchButton;
import com.dravelor.recordingvideo.supervideoeditor.ui.dialog.RecPopupDialog;
import com.dravelor.recordingvideo.supervideoeditor.util.SystemUtils;

import java.util.ArrayList;

public class SettingsDialog extends RecPopupDialog implements View.OnClickListener, RecSwitchButton.CheckedChangeListener, RecPopupDialog.DismissListener {
    /**
     * Row views keyed by action id. They are filled once in initView and not changed afterwards.
     */
    private SparseArray<View> itemViews;
    /**
     * Set only when the dialog's context implements the interface. Otherwise it is null, and
     * screenshot commands go straight to the service.
     */
    private OnSettingActionListener listener;
    private ScrollView scrollView;
    private LinearLayout contentLayout;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SettingsDialog.this.handleBroadcast(intent);
        }
    };

    public SettingsDialog(Context context) {
        super(context);
        if (context instanceof OnSettingActionListener) {
            this.listener = (OnSettingActionListener)context;
        }

        // initView must run before setPanelView, since initView creates the scroll view that
        // becomes the panel.
        this.initView();
        this.setPanelView(this.scrollView);
        this.setTitle(R.string.setting_header_recording_tool);
        this.setDismissListener(this);
        this.setCanceledOnTouchOutside(true);
        this.setCloseButtonVisibility(true);
        this.setWidth(this.getResources().getDimensionPixelOffset(R.dimen.rec_common_dialog_width));
    }

    /**
     * Reads the stored value for this action id into the row's switch, using false when no value
     * is stored. An id with no row does nothing.
     */
    private void refreshSwitch(int actionId) {
        View itemView = this.itemViews.get(actionId);
        if (itemView != null) {
            RecSwitchButton button = (RecSwitchButton) itemView.findViewById(R.id.list_dialog_item_switch);
            button.setChecked(SettingsPreferences.INSTANCE.getBoolean(SettingsBuilder.getSettingKey(actionId), false));
        }
    }

    /**
     * Maps each known broadcast action, compared without regard to case, to the row it affects,
     * then reloads that row's switch from preferences. Both camera actions share the camera row,
     * since the refresh reads the stored value either way. Unknown actions and a null intent are
     * ignored.
     */
    private void handleBroadcast(Intent intent) {
        if (intent != null) {
            int actionId;
            if ("record.receiver.BROADCAST_CAMERA_REMOVED".equalsIgnoreCase(intent.getAction())) {
                actionId = R.id.setting_item_camera;
            } else if ("record.receiver.BROADCAST_CAMERA_ATTACHED".equalsIgnoreCase(intent.getAction())) {
                actionId = R.id.setting_item_camera;
            } else if ("record.receiver.BROADCAST_SCREENSHOT_FLOAT_REMOVED".equalsIgnoreCase(intent.getAction())) {
                actionId = R.id.setting_item_screen_shot;
            } else {
                if (!"record.receiver.BROADCAST_SHOW_TOUCHES_CHANGED".equalsIgnoreCase(intent.getAction())) {
                    return;
                }

                actionId = R.id.setting_item_show_touches;
            }

            this.refreshSwitch(actionId);
        }
    }

    /**
     * Wraps a vertical LinearLayout in a ScrollView and adds one full-width row for each item.
     * Each row gets the action id as its view id. Each switch gets the action id and this dialog
     * as its listener, so every change lands in onCheckedChange.
     */
    private void initView() {
        this.scrollView = new ScrollView(this.context);
        this.contentLayout = new LinearLayout(this.context);
        this.contentLayout.setOrientation(LinearLayout.VERTICAL);
        this.scrollView.addView(this.contentLayout);
        ArrayList<SettingItem> items = SettingsBuilder.buildOtherItems(this.context, this);
        LayoutInflater inflater = LayoutInflater.from(this.context);
        this.itemViews = new SparseArray<>(items.size());

        for(int i = 0; i < items.size(); ++i) {
            SettingItem item = items.get(i);
            View layout = inflater.inflate(R.layout.dialog_setting_popup_item, this.contentLayout, false);
            layout.setId(item.getActionId());
            layout.setOnClickListener(this);
            ((ImageView)layout.findViewById(R.id.list_dialog_item_icon)).setImageResource(item.getIconRes());
            ((TextView)layout.findViewById(R.id.list_dialog_item_name)).setText(item.getTitle());
            RecSwitchButton button = (RecSwitchButton) layout.findViewById(R.id.list_dialog_item_switch);
            button.setChecked(item.isChecked());
            button.setActionId(item.getActionId());
            button.setOnCheckedChangeListener(this);
            this.contentLayout.addView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            this.itemViews.append(item.getActionId(), layout);
        }

    }

    private void registerStateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("record.receiver.BROADCAST_CAMERA_ATTACHED");
        filter.addAction("record.receiver.BROADCAST_CAMERA_REMOVED");
        filter.addAction("record.receiver.BROADCAST_SCREENSHOT_FLOAT_REMOVED");
        filter.addAction("record.receiver.BROADCAST_SHOW_TOUCHES_CHANGED");
        this.context.registerReceiver(this.receiver, filter);
    }

    /**
     * Switches are reloaded before showing, so the dialog opens with the stored values even if
     * they changed while it was hidden. The receiver is registered only when the dialog actually
     * showed, matching the unregister call in onDismiss.
     */
    @Override
    public synchronized void show() {
        for(int i = 0; i < this.itemViews.size(); ++i) {
            this.refreshSwitch(this.itemViews.keyAt(i));
        }

        super.show();
        if (this.isShowing()) {
            this.registerStateReceiver();
        }

    }

    @Override
    public void onDismiss(RecPopupDialog dialog) {
        this.context.unregisterReceiver(this.receiver);
    }

    /**
     * Returns true in every case except a camera switch turned on without camera permission.
     */
    @Override
    public boolean onCheckedChange(int actionId, boolean isChecked) {
        Context viewContext;
        String cmd;
        switch (actionId) {
            case R.id.setting_item_camera:
                // Turning the camera on without permission opens the permission screen and returns
                // false before anything is stored or sent.
                if (isChecked && !SystemUtils.hasCameraPermission(this.context)) {
                    CameraPermissionActivity.start(this.context);
                    return false;
                }

                SettingsPreferences.INSTANCE.putBoolean(SettingsBuilder.getSettingKey(actionId), isChecked);
                viewContext = this.context;
                cmd = isChecked ? "RecService.CMD_ATTACH_FLOAT_CAMERA" : "RecService.CMD_REMOVE_FLOAT_CAMERA";
                RecService.sendCommand(viewContext, cmd);
                return true;
            case R.id.setting_item_screen_shot:
                // With a host listener and a row view, the command goes to the listener together
                // with the row's on-screen x and y from getLocationOnScreen. Otherwise it is sent
                // to the service directly.
                View view = this.itemViews.get(actionId);
                if (this.listener != null && view != null) {
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    this.listener.onAction(isChecked ? "RecService.CMD_ATTACH_FLOAT_SCREEN_SHOT" : "RecService.CMD_REMOVE_FLOAT_SCREEN_SHOT", location[0], location[1]);
                } else {
                    RecService.sendCommand(this.context, isChecked ? "RecService.CMD_ATTACH_FLOAT_SCREEN_SHOT" : "RecService.CMD_REMOVE_FLOAT_SCREEN_SHOT");
                }
                // falls through: the state is stored and the service notified as for show touches
            case R.id.setting_item_show_touches:
                SettingsPreferences.INSTANCE.putBoolean(SettingsBuilder.getSettingKey(actionId), isChecked);
                viewContext = this.context;
                cmd = "RecService.CMD_SHOW_TOUCHES_CHANGED";
                RecService.sendCommand(viewContext, cmd);
                return true;
            // Rows without a special command only have their value stored.
            default:
                SettingsPreferences.INSTANCE.putBoolean(SettingsBuilder.getSettingKey(actionId), isChecked);
                return true;
        }

    }

    /**
     * A tap on a row finds the switch inside that row and flips it with animation.
     */
    @Override
    public void onClick(View v) {
        RecSwitchButton button = (RecSwitchButton) v.findViewById(R.id.list_dialog_item_switch);
        if (button != null) {
            button.setCheckedAnimated(!button.getCheckStatus(), true);
        }
    }

    /**
     * Lets the hosting context receive screenshot commands together with the screen position of
     * the screenshot row.
     */
    public interface OnSettingActionListener {
        void onAction(String action, int x, int y);
    }
}
