/*
 * Delivers data messages to MessagingService as a MESSAGING_EVENT intent whose extras are the
 * message's key and value pairs. It then reads the notification the service posted under id 1100,
 * or null if none was posted. The tests check the notification's title, channel and link; a link
 * opened at once with no notification; and how an installed package suppresses a message unless
 * force_show is set.
 */
package com.dravelor.recordingvideo.supervideoeditor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.dravelor.recordingvideo.supervideoeditor.message.MessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A data message as the push service hands it over: notification, link at once, installed package. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The arguments alternate key and value, so ("title", "New", "body", "Look") adds two extras.
     * An odd count makes keyValues[i + 1] go out of bounds.
     */
    private Notification receive(String... keyValues) {
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "sender");
        for (int i = 0; i < keyValues.length; i += 2) {
            push.putExtra(keyValues[i], keyValues[i + 1]);
        }
        Robolectric.buildService(MessagingService.class, push).create().startCommand(0, 1);
        // Idling runs any posting the service did through the main looper before the notification
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1100);
    }

    @Test
    public void dataMessagePostsANotificationOnTheAppsChannelThatOpensTheLink() {
        Notification notification = receive("title", "New", "body", "Look", "url_ads", "http://example.com/x", "show_notification", "true");
        assertEquals("New", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("recorder_002", notification.getChannelId());
        // The notification's PendingIntent keeps the intent it will start, and that intent's data
        // is the url_ads link.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("http://example.com/x", open.getDataString());
    }

    @Test
    public void openWebViewOpensTheLinkAtOnce() {
        // With open_web_view set, no notification is posted and the link is started as an activity
        // straight away.
        assertNull(receive("url_ads", "http://example.com/y", "open_web_view", "true"));
        assertEquals("http://example.com/y", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void anInstalledPackageStopsTheMessageUnlessForced() {
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.game";
        launcher.activityInfo.name = "com.example.game.Main";
        // Registering a launcher activity for the package makes the package manager report it as
        // installed.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.game"), launcher);
        // Without force_show, the installed package stops the message before any notification is
        // posted.
        assertNull(receive("package_ads", "com.example.game", "show_notification", "true"));
        Notification forced = receive("package_ads", "com.example.game", "show_notification", "true", "force_show", "true");
        // With force_show set, the notification is posted and its content intent targets the
        // installed package.
        assertEquals("com.example.game", shadowOf(forced.contentIntent).getSavedIntent().getComponent().getPackageName());
    }
}
