/*
 * Collects notification settings through chained setters, then build(channelId) turns them into a
 * Notification with custom RemoteViews layouts. The collapsed view is customContentView when set,
 * otherwise a fresh normal layout filled by applyCommonViews. The expanded view is bigContentView
 * when set; otherwise, if a big picture or any action exists, a big-picture layout with action
 * buttons is used, and a copy without the picture becomes the heads-up view. Each action button
 * sends a broadcast to RecReceiver carrying its extras. Setters only store fields; nothing is read
 * until build, and the actions list is never cleared.
 */
package com.dravelor.recordingvideo.supervideoeditor.ui.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.receiver.RecReceiver;
import com.dravelor.recordingvideo.supervideoeditor.util.MediaUtils;
import com.dravelor.recordingvideo.supervideoeditor.util.SystemUtils;

import java.util.ArrayList;

public class NotificationBuilder {
    
    private final Context context;
    
    private boolean showCornerMark;
    private boolean showPlayIcon;
    private String title;
    private Bitmap largeIcon;
    private String text;
    private String subText;
    private boolean autoCancel;
    private boolean headsUp;
    private String smallButtonText;
    private final ArrayList<NotificationAction> actions;
    private Bitmap bigPicture;
    private PendingIntent contentIntent;
    private RemoteViews bigContentView;
    private RemoteViews customContentView;
    
    public NotificationBuilder(Context context) {
        this.context = context;
        this.actions = new ArrayList<>();
    }

    /**
     * The label is the intent action, the extras key and, through its hashCode, the request code,
     * so two actions with the same label map to one PendingIntent and FLAG_UPDATE_CURRENT leaves
     * it carrying the extras of the later one. A null label throws on hashCode. setPackage limits
     * delivery to this app's package.
     */
    private PendingIntent createActionIntent(String label, Bundle bundle) {
        Intent intent = new Intent(context, RecReceiver.class);
        intent.setAction(label);
        intent.putExtra(label, bundle);
        intent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, label.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Inflates one button layout per action; tapping its image view fires the given broadcast.
     */
    private RemoteViews createActionView(int iconResId, PendingIntent pendingIntent) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_action_btn_layout);
        remoteViews.setImageViewResource(R.id.action_view, iconResId);
        remoteViews.setOnClickPendingIntent(R.id.action_view, pendingIntent);
        return remoteViews;
    }

    /**
     * Shared by the normal and both big layouts. Each text field is set when non-empty and
     * otherwise set to GONE, so null and "" behave alike.
     */
    private void applyCommonViews(RemoteViews remoteViews) {
        if (largeIcon != null) {
            // notify_icon_size is passed as both width and height, with notify_icon_corner_radius
            // as the radius.
            Bitmap largeBitmap = MediaUtils.roundCorners(
                    largeIcon, context.getResources().getDimensionPixelOffset(R.dimen.notify_icon_size),
                    context.getResources().getDimensionPixelOffset(R.dimen.notify_icon_size),
                    context.getResources().getDimensionPixelOffset(R.dimen.notify_icon_corner_radius));
            // Corner mark and play overlay visibility are applied only when a rounded bitmap was
            // produced; otherwise the layout's defaults stay.
            if (largeBitmap != null) {
                remoteViews.setImageViewBitmap(R.id.notify_normal_icon, largeBitmap);
                remoteViews.setViewVisibility(R.id.notify_normal_corner_mark, showCornerMark ? View.VISIBLE : View.GONE);
                remoteViews.setViewVisibility(R.id.notify_normal_play, showPlayIcon ? View.VISIBLE : View.GONE);
            }
        }

        if (!TextUtils.isEmpty(title)) {
            remoteViews.setTextViewText(R.id.notify_normal_title, title);
        } else {
            remoteViews.setViewVisibility(R.id.notify_normal_title, View.GONE);
        }

        if (!TextUtils.isEmpty(text)) {
            remoteViews.setTextViewText(R.id.notify_normal_content, text);
        } else {
            remoteViews.setViewVisibility(R.id.notify_normal_content, View.GONE);
        }

        if (!TextUtils.isEmpty(smallButtonText)) {
            remoteViews.setTextViewText(R.id.notify_normal_small_button, smallButtonText);
        } else {
            remoteViews.setViewVisibility(R.id.notify_normal_small_button, View.GONE);
        }
    }
    
    private RemoteViews createNormalView() {
        RemoteViews normalRemoteViews = new RemoteViews(context.getPackageName(), 
                R.layout.notify_custom_normal_layout);
        applyCommonViews(normalRemoteViews);

        return normalRemoteViews;
    }
    
    private RemoteViews createBigButtonsView() {
        RemoteViews bigRemoteViews = new RemoteViews(context.getPackageName(), 
                R.layout.notify_custom_big_picture_layout);
        applyCommonViews(bigRemoteViews);
        // Empties the button container so it holds only the buttons added below, one per action in
        // list order.
        bigRemoteViews.removeAllViews(R.id.notify_big_buttons);
        // This heads-up variant always hides the picture, even when bigPicture is set.
        bigRemoteViews.setViewVisibility(R.id.notify_big_large_image, View.GONE);

        if (actions.size() > 0) {
            for (NotificationAction action : actions) {
                bigRemoteViews.addView(R.id.notify_big_buttons, createActionView(action.iconResId,
                        createActionIntent(action.label, action.extras)));
            }
        }

        return bigRemoteViews;
    }
    
    private RemoteViews createBigPictureView() {
        RemoteViews bigRemoteViews = new RemoteViews(context.getPackageName(), 
                R.layout.notify_custom_big_picture_layout);
        applyCommonViews(bigRemoteViews);
        bigRemoteViews.removeAllViews(R.id.notify_big_buttons);

        // Visibility follows bigPicture, so without a picture the expanded view shows only text
        // and buttons.
        bigRemoteViews.setViewVisibility(R.id.notify_big_large_image, bigPicture != null ?
                View.VISIBLE : View.GONE);
        if (bigPicture != null) {
            bigRemoteViews.setImageViewBitmap(R.id.notify_big_large_image, bigPicture);
        }

        if (actions.size() > 0) {
            for (NotificationAction action : actions) {
                bigRemoteViews.addView(R.id.notify_big_buttons, createActionView(action.iconResId,
                        createActionIntent(action.label, action.extras)));
            }
        }

        return bigRemoteViews;
    }

    /**
     * Each call inflates fresh RemoteViews and PendingIntents from the current fields, so later
     * setter calls affect only later builds; added actions stay for every later build.
     */
    public Notification build(String channelId) {
        Notification.Builder builder = SystemUtils.createNotificationBuilder(context, channelId);

        builder.setSmallIcon(R.drawable.ic_notification_icon);
        builder.setAutoCancel(autoCancel);
        if (!TextUtils.isEmpty(subText)) {
            builder.setSubText(subText);
        }

        // set custom normal view
        RemoteViews normalRemoteViews = customContentView != null ? customContentView : createNormalView();
        builder.setContent(normalRemoteViews);

        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }

        // Vibration and maximum priority let the notification pop up as heads-up.
        if (headsUp) {
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
            builder.setPriority(Notification.PRIORITY_MAX);
        }

        // Built before the big views are chosen, because those views are assigned straight to the
        // Notification's bigContentView and headsUpContentView fields.
        Notification notification = builder.build();

        // set custom big view
        RemoteViews bigViews;
        if (bigContentView != null) {
            bigViews = bigContentView;
        } else if (bigPicture != null || actions.size() > 0) {
            notification.headsUpContentView = createBigButtonsView();
            bigViews = createBigPictureView();
        } else {
            // With neither a picture nor actions, only the collapsed view is attached.
            return notification;
        }

        notification.bigContentView = bigViews;
        return notification;
    }

    public NotificationBuilder setContentIntent(PendingIntent contentIntent) {
        this.contentIntent = contentIntent;
        return this;
    }

    public NotificationBuilder setLargeIcon(Bitmap largeIcon) {
        this.largeIcon = largeIcon;
        return this;
    }
    
    /**
     * Buttons appear in call order; adding an equal action again adds a second button.
     */
    public NotificationBuilder addAction(NotificationAction action) {
        this.actions.add(action);
        return this;
    }
    
    public NotificationBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public NotificationBuilder setCornerMarkVisible(boolean visible) {
        this.showCornerMark = visible;
        return this;
    }

    /**
     * A non-null picture, like any action, makes build attach expanded and heads-up views.
     */
    public NotificationBuilder setBigPicture(Bitmap bigPic) {
        this.bigPicture = bigPic;
        return this;
    }
    
    public NotificationBuilder setText(String text) {
        this.text = text;
        return this;
    }

    public NotificationBuilder setSubText(String subText) {
        this.subText = subText;
        return this;
    }

    /** When set, tapping the notification removes it. */
    public NotificationBuilder setAutoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
        return this;
    }

    /**
     * Read only in build, where it adds default vibration and maximum priority.
     */
    public NotificationBuilder setHeadsUp(boolean headsUp) {
        this.headsUp = headsUp;
        return this;
    }

    /**
     * Null or empty hides the small button view in every layout built.
     */
    public NotificationBuilder setSmallButtonText(String text) {
        this.smallButtonText = text;
        return this;
    }
}
