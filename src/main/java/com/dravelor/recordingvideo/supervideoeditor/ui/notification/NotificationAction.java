/*
 * Holds one button's icon, label and extras; the builder uses the label as broadcast action and
 * request code.
 */
package com.dravelor.recordingvideo.supervideoeditor.ui.notification;

import android.os.Bundle;

public class NotificationAction {
    
    int iconResId;
    String label;
    Bundle extras;
    
    public NotificationAction(int iconResId, String label, Bundle extras) {
        this.iconResId = iconResId;
        this.label = label;
        this.extras = extras;
    }
}
