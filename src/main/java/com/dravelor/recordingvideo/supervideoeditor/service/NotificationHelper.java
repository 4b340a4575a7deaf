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

/**
 * Builds the ongoing service notification. Each state has a small and an expanded layout that
 * share one button row.
 */
public class NotificationHelper {
    private Context context;


    /**
     * Channels exist only from Android O, so older versions skip creating them.
     */
    public NotificationHelper(Context context) {
        this.context = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannels();
        }
    }

    /**
     * The action's hashCode gives each action its own request code. FLAG_UPDATE_CURRENT refreshes
     * an existing PendingIntent instead of creating a new one. setPackage limits delivery to this
     * app.
     */
    private PendingIntent createReceiverIntent(Context context, String action) {
        Intent intent = new Intent(context, RecReceiver.class);
        intent.setAction(action);
        intent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, action.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    // Single image button placed into the notification's button row
    private RemoteViews buildButton(Context context, int resId, PendingIntent intent) {
        RemoteViews bigView = new RemoteViews(context.getPackageName(), 2131493027);
        bigView.setImageViewResource(2131296334, resId);
        bigView.setOnClickPendingIntent(2131296334, intent);
        return bigView;
    }

    /**
     * removeAllViews first, so the row holds exactly these buttons: start, tools, screenshot,
     * home, exit.
     */
    private void addFullControls(Context context, RemoteViews rv) {
        rv.removeAllViews(2131296762);

        rv.addView(2131296762, buildButton(context, 2131231014, createReceiverIntent(context, RecReceiver.ACTION_START_RECORD)));
        rv.addView(2131296762, buildButton(context, 2131231020, createReceiverIntent(context, RecReceiver.ACTION_OPEN_TOOL)));

        rv.addView(2131296762, buildButton(context, 2131231011, createReceiverIntent(context, RecReceiver.ACTION_SCREEN_SHOT)));
        rv.addView(2131296762, buildButton(context, 2131231002, createReceiverIntent(context, RecReceiver.ACTION_GO_HOME)));
        rv.addView(2131296762, buildButton(context, 2131230999, createReceiverIntent(context, RecReceiver.ACTION_EXIT)));
    }

    /**
     * Resume, stop and screenshot buttons, replacing whatever the row held.
     */
    private void addShortControls(Context context, RemoteViews rv) {
        rv.removeAllViews(2131296762);

        rv.addView(2131296762, buildButton(context, 2131230994, createReceiverIntent(context, RecReceiver.ACTION_RESUME_RECORD)));
        rv.addView(2131296762, buildButton(context, 2131231015, createReceiverIntent(context, RecReceiver.ACTION_STOP_RECORD)));
        rv.addView(2131296762, buildButton(context, 2131231018, createReceiverIntent(context, RecReceiver.ACTION_SCREEN_SHOT)));
    }

    /**
     * Pause, stop and screenshot buttons, replacing whatever the row held.
     */
    private void addMinimalControls(Context context, RemoteViews rv) {
        rv.removeAllViews(2131296762);

        rv.addView(2131296762, buildButton(context, 2131231006, createReceiverIntent(context, RecReceiver.ACTION_PAUSE_RECORD)));
        rv.addView(2131296762, buildButton(context, 2131231015, createReceiverIntent(context, RecReceiver.ACTION_STOP_RECORD)));
        rv.addView(2131296762, buildButton(context, 2131231018, createReceiverIntent(context, RecReceiver.ACTION_SCREEN_SHOT)));
    }

    private RemoteViews buildRecordingSmallView(Context context) {
        RemoteViews smallView = new RemoteViews(context.getPackageName(), 2131493048);
        addFullControls(context, smallView);
        return smallView;
    }

    private RemoteViews buildRecordingBigView(Context context) {
        RemoteViews bigView = new RemoteViews(context.getPackageName(), 2131493047);
        addFullControls(context, bigView);

        bigView.setTextViewText(2131296774, context.getString(2131689686));
        bigView.setTextViewText(2131296768, context.getString(2131689685));
        bigView.setTextViewText(2131296773, context.getString(2131689693));
        return bigView;
    }

    private RemoteViews buildPausedSmallView(Context context) {
        RemoteViews smallView = new RemoteViews(context.getPackageName(), 2131493048);
        addShortControls(context, smallView);
        return smallView;
    }

    private RemoteViews buildPausedBigView(Context context) {
        RemoteViews bigView = new RemoteViews(context.getPackageName(), 2131493047);
        addShortControls(context, bigView);

        bigView.setTextViewText(2131296774, context.getString(2131689684));
        bigView.setTextViewText(2131296768, context.getString(2131689683));
        bigView.setTextViewText(2131296773, context.getString(2131689689));
        return bigView;
    }


    private RemoteViews buildStoppedBigView(Context context) {
        RemoteViews bigView = new RemoteViews(context.getPackageName(), 2131493047);
        addMinimalControls(context, bigView);

        bigView.setTextViewText(2131296774, context.getString(2131689688));
        bigView.setTextViewText(2131296768, context.getString(2131689687));
        bigView.setTextViewText(2131296773, context.getString(2131689694));
        return bigView;
    }

    private RemoteViews buildStoppedSmallView(Context context) {
        RemoteViews smallView = new RemoteViews(context.getPackageName(), 2131493048);
        addMinimalControls(context, smallView);
        return smallView;
    }

    /**
     * Both channels are low importance, so posting makes no sound. Only "recorder_001" is used by
     * the builders below.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createChannels() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("recorder_001", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        manager.createNotificationChannel(new NotificationChannel("recorder_002", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
    }

    /**
     * Idle notification; tapping the body starts recording. The expanded layout is attached after
     * build() because the builder only receives the small one.
     */
    public Notification buildRecordingNotification(Context context) {
        Notification.Builder builder = SystemUtils.createNotificationBuilder(context, "recorder_001");
        builder.setContent(buildRecordingSmallView(context));
        builder.setContentIntent(createReceiverIntent(context, RecReceiver.ACTION_START_RECORD));
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(2131230992);

        builder.setOngoing(true);
        builder.setPriority(Notification.PRIORITY_DEFAULT);
        builder.setCategory(Notification.CATEGORY_SERVICE);
        Notification notification = builder.build();
        notification.bigContentView = buildRecordingBigView(context);
        return notification;
    }

    /**
     * Tapping the body resumes. Priority is HIGH here, while the other two notifications use
     * DEFAULT.
     */
    public Notification buildPausedNotification(Context context) {
        Notification.Builder builder = SystemUtils.createNotificationBuilder(context, "recorder_001");
        builder.setContent(buildPausedSmallView(context));
        builder.setContentIntent(createReceiverIntent(context, RecReceiver.ACTION_RESUME_RECORD));
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(2131230992);
        builder.setOngoing(true);
        builder.setPriority(Notification.PRIORITY_HIGH);
        builder.setCategory(Notification.CATEGORY_SERVICE);
        Notification notification = builder.build();
        notification.bigContentView = buildPausedBigView(context);
        return notification;
    }

    /**
     * Used for the recording and resumed states. Tapping the body stops recording, and both
     * layouts show pause, stop and screenshot.
     */
    public Notification buildResumedNotification(Context context) {
        Notification.Builder builder = SystemUtils.createNotificationBuilder(context, "recorder_001");
        builder.setContent(buildStoppedSmallView(context));
        builder.setContentIntent(createReceiverIntent(context, RecReceiver.ACTION_STOP_RECORD));
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(2131230992);
        builder.setOngoing(true);
        builder.setPriority(Notification.PRIORITY_DEFAULT);
        builder.setCategory(Notification.CATEGORY_SERVICE);
        Notification notification = builder.build();

        notification.bigContentView = buildStoppedBigView(context);
        return notification;
    }

}
