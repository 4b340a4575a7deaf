/*
 * Builds the recorder's three foreground notifications (idle, paused and recording) from a small
 * custom layout plus an expanded layout, each with a row of image buttons that send broadcasts to
 * RecReceiver. On API 26 and up the constructor first registers two low-importance channels, and
 * every notification built here posts to "recorder_001". Each public build method fills a
 * Notification.Builder with the small view as content, builds it, then sets the expanded view on
 * the result. The per-state control methods clear the button container before adding buttons, so
 * any state's row can be put into a fresh small or big layout.
 */
package com.dravelor.recordingvideo.supervideoeditor.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.receiver.RecReceiver;
import com.dravelor.recordingvideo.supervideoeditor.util.SystemUtils;

public class NotificationHelper {
    /**
     * Used only by createChannels during construction; the build methods work with the Context
     * passed to them instead.
     */
    private Context context;


    public NotificationHelper(Context context) {
        this.context = context;
        // createChannels is annotated as needing API 26, so this guard is what makes the call
        // valid; on older releases notifications go out without channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannels();
        }
    }

    /**
     * Builds an explicit broadcast to RecReceiver carrying only the action. The request code is
     * action.hashCode(), so different actions get separate PendingIntents, while the same action
     * always maps to the same one. For example, the idle start button and the idle content intent
     * both use ACTION_START_RECORD and share one PendingIntent. FLAG_UPDATE_CURRENT lets that
     * shared one be refreshed rather than duplicated.
     */
    private PendingIntent createReceiverIntent(Context context, String action) {
        Intent intent = new Intent(context, RecReceiver.class);
        intent.setAction(action);
        // Limits delivery to this app's own package, on top of the explicit RecReceiver component.
        intent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, action.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    // Single image button placed into the notification's button row
    private RemoteViews buildButton(Context context, int resId, PendingIntent intent) {
        // Each button is inflated from its own one-button layout, so it can carry its own image
        // and click target before being added as a child of notification_buttons.
        RemoteViews buttonView = new RemoteViews(context.getPackageName(), R.layout.notification_button_item);
        buttonView.setImageViewResource(R.id.notification_button, resId);
        buttonView.setOnClickPendingIntent(R.id.notification_button, intent);
        return buttonView;
    }

    private void addIdleControls(Context context, RemoteViews rv) {
        // Clearing the container first means the row holds exactly the buttons added below,
        // whatever the layout itself placed there.
        rv.removeAllViews(R.id.notification_buttons);

        // Idle row, in display order: start, tools, screenshot, home, exit.
        rv.addView(R.id.notification_buttons, buildButton(context, R.drawable.ic_rec_noti_start_selector, createReceiverIntent(context, RecReceiver.ACTION_START_RECORD)));
        rv.addView(R.id.notification_buttons, buildButton(context, R.drawable.ic_rec_noti_tools_selector, createReceiverIntent(context, RecReceiver.ACTION_OPEN_TOOL)));

        rv.addView(R.id.notification_buttons, buildButton(context, R.drawable.ic_rec_noti_screenshot_selector, createReceiverIntent(context, RecReceiver.ACTION_SCREEN_SHOT)));
        rv.addView(R.id.notification_buttons, buildButton(context, R.drawable.ic_notification_home, createReceiverIntent(context, RecReceiver.ACTION_GO_HOME)));
        rv.addView(R.id.notification_buttons, buildButton(context, R.drawable.ic_notification_exit, createReceiverIntent(context, RecReceiver.ACTION_EXIT)));
    }

    private void addPausedControls(Context context, RemoteViews rv) {
        rv.removeAllViews(R.id.notification_buttons);

        // Paused row: resume, stop, screenshot; it differs from the recording row only in its
        // first button.
        rv.addView(R.id.notification_buttons, buildButton(context, R.drawable.ic_notification_resume, createReceiverIntent(context, RecReceiver.ACTION_RESUME_RECORD)));
        rv.addView(R.id.notification_buttons, buildButton(context, R.drawable.ic_notification_stop, createReceiverIntent(context, RecReceiver.ACTION_STOP_RECORD)));
        rv.addView(R.id.notification_buttons, buildButton(context, R.drawable.ic_notification_screenshot, createReceiverIntent(context, RecReceiver.ACTION_SCREEN_SHOT)));
    }

    private void addRecordingControls(Context context, RemoteViews rv) {
        rv.removeAllViews(R.id.notification_buttons);

        // Recording row: pause, stop, screenshot.
        rv.addView(R.id.notification_buttons, buildButton(context, R.drawable.ic_notification_pause, createReceiverIntent(context, RecReceiver.ACTION_PAUSE_RECORD)));
        rv.addView(R.id.notification_buttons, buildButton(context, R.drawable.ic_notification_stop, createReceiverIntent(context, RecReceiver.ACTION_STOP_RECORD)));
        rv.addView(R.id.notification_buttons, buildButton(context, R.drawable.ic_notification_screenshot, createReceiverIntent(context, RecReceiver.ACTION_SCREEN_SHOT)));
    }

    private RemoteViews buildIdleSmallView(Context context) {
        // The small view gets only the button row; titles and messages are set on the big view
        // alone.
        RemoteViews smallView = new RemoteViews(context.getPackageName(), R.layout.notification_small);
        addIdleControls(context, smallView);
        return smallView;
    }

    private RemoteViews buildIdleBigView(Context context) {
        RemoteViews bigView = new RemoteViews(context.getPackageName(), R.layout.notification_big);
        addIdleControls(context, bigView);

        // Title, message and hint are filled from the idle string resources; the paused and
        // recording big views follow the same pattern with their own strings.
        bigView.setTextViewText(R.id.notification_title, context.getString(R.text.notification_idle_title));
        bigView.setTextViewText(R.id.notification_message, context.getString(R.text.notification_idle_message));
        bigView.setTextViewText(R.id.notification_hint, context.getString(R.text.notification_idle_hint));
        return bigView;
    }

    private RemoteViews buildPausedSmallView(Context context) {
        RemoteViews smallView = new RemoteViews(context.getPackageName(), R.layout.notification_small);
        addPausedControls(context, smallView);
        return smallView;
    }

    private RemoteViews buildPausedBigView(Context context) {
        RemoteViews bigView = new RemoteViews(context.getPackageName(), R.layout.notification_big);
        addPausedControls(context, bigView);

        bigView.setTextViewText(R.id.notification_title, context.getString(R.text.notification_paused_title));
        bigView.setTextViewText(R.id.notification_message, context.getString(R.text.notification_paused_message));
        bigView.setTextViewText(R.id.notification_hint, context.getString(R.text.notification_paused_hint));
        return bigView;
    }


    private RemoteViews buildRecordingBigView(Context context) {
        RemoteViews bigView = new RemoteViews(context.getPackageName(), R.layout.notification_big);
        addRecordingControls(context, bigView);

        bigView.setTextViewText(R.id.notification_title, context.getString(R.text.notification_recording_title));
        bigView.setTextViewText(R.id.notification_message, context.getString(R.text.notification_recording_message));
        bigView.setTextViewText(R.id.notification_hint, context.getString(R.text.notification_recording_hint));
        return bigView;
    }

    private RemoteViews buildRecordingSmallView(Context context) {
        RemoteViews smallView = new RemoteViews(context.getPackageName(), R.layout.notification_small);
        addRecordingControls(context, smallView);
        return smallView;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createChannels() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both channels share the app name as their label and IMPORTANCE_LOW. Creating a channel
        // whose id already exists leaves the user's settings for it in place, so running this on
        // every construction is harmless.
        manager.createNotificationChannel(new NotificationChannel("recorder_001", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        manager.createNotificationChannel(new NotificationChannel("recorder_002", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
    }

    public Notification buildIdleNotification(Context context) {
        Notification.Builder builder = SystemUtils.createNotificationBuilder(context, "recorder_001");
        builder.setContent(buildIdleSmallView(context));
        // Tapping the notification body sends the same action as the idle start button.
        builder.setContentIntent(createReceiverIntent(context, RecReceiver.ACTION_START_RECORD));
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.drawable.ic_notification_small);

        // Ongoing, so the user cannot swipe it away while the service uses it for startForeground.
        builder.setOngoing(true);
        builder.setPriority(Notification.PRIORITY_DEFAULT);
        builder.setCategory(Notification.CATEGORY_SERVICE);
        Notification notification = builder.build();
        // The expanded layout is attached to the built Notification rather than through the
        // builder, so it is set after build().
        notification.bigContentView = buildIdleBigView(context);
        return notification;
    }

    public Notification buildPausedNotification(Context context) {
        Notification.Builder builder = SystemUtils.createNotificationBuilder(context, "recorder_001");
        builder.setContent(buildPausedSmallView(context));
        // Tapping the body of the paused notification resumes recording.
        builder.setContentIntent(createReceiverIntent(context, RecReceiver.ACTION_RESUME_RECORD));
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.drawable.ic_notification_small);
        builder.setOngoing(true);
        // Paused is the only state given PRIORITY_HIGH. On API 26 and up the channel's importance
        // governs instead, so this matters only on older releases.
        builder.setPriority(Notification.PRIORITY_HIGH);
        builder.setCategory(Notification.CATEGORY_SERVICE);
        Notification notification = builder.build();
        notification.bigContentView = buildPausedBigView(context);
        return notification;
    }

    public Notification buildRecordingNotification(Context context) {
        Notification.Builder builder = SystemUtils.createNotificationBuilder(context, "recorder_001");
        builder.setContent(buildRecordingSmallView(context));
        // Tapping the body while recording sends the stop action, the same as the row's stop
        // button.
        builder.setContentIntent(createReceiverIntent(context, RecReceiver.ACTION_STOP_RECORD));
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.drawable.ic_notification_small);
        builder.setOngoing(true);
        builder.setPriority(Notification.PRIORITY_DEFAULT);
        builder.setCategory(Notification.CATEGORY_SERVICE);
        Notification notification = builder.build();

        notification.bigContentView = buildRecordingBigView(context);
        return notification;
    }

}
