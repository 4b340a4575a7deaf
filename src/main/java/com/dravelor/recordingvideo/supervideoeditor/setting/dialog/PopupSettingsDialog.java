/*
 * Lists screenshot settings as rows with on/off switches and keeps those switches in step with
 * stored preferences while the popup is open. buildItems inflates one row per SettingItem from
 * SettingsBuilder and indexes each row by its setting id. show reloads every switch from
 * Preferences and then listens for broadcasts that refresh single rows; onDismiss stops listening.
 * Switch changes arrive in onChanged, which saves the new value and sends a matching RecService
 * command. A tap on a row toggles its switch.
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

import androidx.annotation.NonNull;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.activities.CameraPermissionActivity;
import com.dravelor.recordingvideo.supervideoeditor.common.Preferences;
import com.dravelor.recordingvideo.supervideoeditor.service.RecService;
import com.dravelor.recordingvideo.supervideoeditor.setting.SettingsBuilder;
import com.dravelor.recordingvideo.supervideoeditor.setting.model.SettingItem;
import com.dravelor.recordingvideo.supervideoeditor.ui.RecSwitchButton;
import com.dravelor.recordingvideo.supervideoeditor.ui.dialog.RecPopupDialog;
import com.dravelor.recordingvideo.supervideoeditor.util.SystemUtils;

import java.util.ArrayList;

public class PopupSettingsDialog extends RecPopupDialog implements RecSwitchButton.CheckedChangeListener, View.OnClickListener, RecPopupDialog.DismissListener {
    private CommandListener listener;
    /**
     * The receiver is created once and reused; show registers it and onDismiss unregisters it, so
     * the two calls must stay paired.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleBroadcast(intent);
        }
    };
    private ScrollView scrollView;
    private LinearLayout contentLayout;
    /**
     * Maps a setting id to its inflated row. Both broadcast refreshes and onChanged use this map
     * to find the view.
     */
    private SparseArray<View> itemViews;

    public PopupSettingsDialog(@NonNull Context context) {
        super(context);
        // The listener is picked up only when the hosting context implements CommandListener;
        // otherwise it stays null and onChanged falls back to sending the command directly.
        if (context instanceof CommandListener) {
            this.listener = (CommandListener) context;
        }
        buildItems();
        setPanelView(this.scrollView);
        setTitle(R.string.screenshot_setting);
        setDismissListener(this);
        setCanceledOnTouchOutside(true);
        setCloseButtonVisibility(true);
        setWidth(getResources().getDimensionPixelOffset(R.dimen.dimen_size380));
    }

    /**
     * The row is inflated against contentLayout only so its layout params resolve; it is not
     * attached until addView runs with explicit full-width params.
     */
    private void buildItems() {
        this.scrollView = new ScrollView(this.context);
        this.contentLayout = new LinearLayout(this.context);
        this.contentLayout.setOrientation(LinearLayout.VERTICAL);
        this.scrollView.addView(this.contentLayout);
        ArrayList<SettingItem> items = SettingsBuilder.buildScreenshotSettings
                (this.context, this);
        LayoutInflater inflater = LayoutInflater.from(this.context);
        this.itemViews = new SparseArray<>(items.size());
        for (int i = 0; i < items.size(); i++) {
            SettingItem settingItem = items.get(i);
            View view = inflater.inflate(R.layout.item_view_setting_action, this.contentLayout,
                    false);
            // The row id and the switch's action id are both the setting id. That lets onClick
            // find the switch inside the row, and lets onChanged tell settings apart.
            view.setId(settingItem.getId());
            view.setOnClickListener(this);
            ((ImageView) view.findViewById(R.id.icon_image_view)).setImageResource(settingItem
                    .getIconRes());
            ((TextView) view.findViewById(R.id.tv_item_title)).setText(settingItem.getTitle());
            RecSwitchButton recSwitchButton = (RecSwitchButton) view.findViewById(R.id
                    .button_switch);
            // The first checked value comes from SettingItem.isSwitchOn, which can use a per-item
            // default. Later refreshes read the preference with false as the default.
            recSwitchButton.setChecked(settingItem.isSwitchOn());
            recSwitchButton.setActionId(settingItem.getId());
            recSwitchButton.setOnCheckedChangeListener(this);
            this.contentLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            this.itemViews.append(settingItem.getId(), view);
        }
    }

    /**
     * Matching ignores case. Both camera attach and camera remove refresh the floating-camera row,
     * and any action not listed returns without touching the view.
     */
    private void handleBroadcast(Intent intent) {
        if (intent != null) {
            int refreshId;
            if ("record.receiver.BROADCAST_CAMERA_REMOVED".equalsIgnoreCase(intent.getAction()) || "record.receiver.BROADCAST_CAMERA_ATTACHED".equalsIgnoreCase(intent.getAction())) {
                refreshId = R.id.item_screenshot_floating_camera;
            } else if ("record.receiver.BROADCAST_SCREENSHOT_FLOAT_REMOVED".equalsIgnoreCase(intent.getAction())) {
                refreshId = R.id.item_screenshot_floating;
            } else if (!"record.receiver.BROADCAST_SHOW_TOUCHES_CHANGED".equalsIgnoreCase(intent.getAction())) {
                return;
            } else {
                refreshId = R.id.item_screenshot_show_touches;
            }
            refreshItem(refreshId);
        }
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("record.receiver.BROADCAST_CAMERA_ATTACHED");
        intentFilter.addAction("record.receiver.BROADCAST_CAMERA_REMOVED");
        intentFilter.addAction("record.receiver.BROADCAST_SCREENSHOT_FLOAT_REMOVED");
        intentFilter.addAction("record.receiver.BROADCAST_SHOW_TOUCHES_CHANGED");
        this.context.registerReceiver(receiver, intentFilter);
    }

    /**
     * An id with no row is ignored, so a broadcast for a setting this popup did not build is
     * harmless. An unset preference shows as off.
     */
    private void refreshItem(int id) {
        View view = this.itemViews.get(id);
        if (view != null) {
            ((RecSwitchButton) view.findViewById(R.id.button_switch)).setChecked(Preferences
                    .INSTANCE.getBoolean(SettingsBuilder.getPreferenceKey(id), false));
        }
    }

    @Override
    public void onDismiss(RecPopupDialog recPopupDialog) {
        this.context.unregisterReceiver(this.receiver);
    }

    @Override
    public synchronized void show() {
        // Reloading before showing means changes made elsewhere while the popup was hidden appear
        // as soon as it opens.
        for (int i = 0; i < this.itemViews.size(); i++) {
            refreshItem(this.itemViews.keyAt(i));
        }
        super.show();
        // The receiver is registered only if the popup actually opened, so it is not left
        // registered for a popup that never showed.
        if (isShowing()) {
            registerReceiver();
        }
    }

    @Override
    public boolean onChanged(int actionId, boolean checked) {
        switch (actionId) {
            case R.id.item_screenshot_floating:
                View view = this.itemViews.get(actionId);
                // When a host listener and the row both exist, the command goes to the host along
                // with the row's on-screen x and y. Otherwise it goes straight to RecService. Both
                // paths save the preference.
                if (this.listener == null || view == null) {
                    RecService.sendCommand(this.context, !checked ? "RecService.CMD_REMOVE_FLOAT_SCREEN_SHOT"
                            : "RecService.CMD_ATTACH_FLOAT_SCREEN_SHOT");
                    Preferences.INSTANCE.putBoolean(SettingsBuilder.getPreferenceKey(actionId), checked);
                } else {
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    String floatCommand = !checked ? "RecService.CMD_REMOVE_FLOAT_SCREEN_SHOT" : "RecService.CMD_ATTACH_FLOAT_SCREEN_SHOT";
                    this.listener.onCommand(floatCommand, location[0], location[1]);
                    Preferences.INSTANCE.putBoolean(SettingsBuilder.getPreferenceKey(actionId), checked);
                }
                // The floating-screenshot case also sends the show-touches-changed command after
                // saving, the same command the show-touches case sends.
                RecService.sendCommand(this.context, "RecService.CMD_SHOW_TOUCHES_CHANGED");
                break;
            case R.id.item_screenshot_floating_camera:
                // Turning the switch off never needs the camera permission. Turning it on needs
                // the permission before the preference is written and the attach command is sent.
                if (!checked || SystemUtils.hasCameraPermission(this.context)) {
                    Preferences.INSTANCE.putBoolean(SettingsBuilder.getPreferenceKey(actionId), checked);
                    RecService.sendCommand(this.context, checked ? "RecService.CMD_ATTACH_FLOAT_CAMERA" : "RecService.CMD_REMOVE_FLOAT_CAMERA");
                    break;
                } else {
                    // no camera permission yet: ask for it and keep the switch off
                    CameraPermissionActivity.start(this.context);
                    return false;
                }

            case R.id.item_screenshot_show_touches:
                Preferences.INSTANCE.putBoolean(SettingsBuilder.getPreferenceKey(actionId), checked);
                RecService.sendCommand(this.context, "RecService.CMD_SHOW_TOUCHES_CHANGED");
                break;
            default:
                // Any other setting id is only saved, with no command sent.
                Preferences.INSTANCE.putBoolean(SettingsBuilder.getPreferenceKey(actionId), checked);
                break;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // The null check lets a clicked view without a switch pass silently. Otherwise the current
        // check status is inverted and passed to updateChecked.
        RecSwitchButton recSwitchButton = (RecSwitchButton) view.findViewById(R.id.button_switch);
        if (recSwitchButton != null) {
            recSwitchButton.updateChecked(!recSwitchButton.getCheckStatus(), true);
        }
    }

    public interface CommandListener {
        void onCommand(String command, int x, int y);
    }
}
