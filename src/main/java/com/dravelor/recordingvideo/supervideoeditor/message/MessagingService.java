/*
 * Handles incoming Firebase Cloud Messaging data messages that promote a URL or another app.
 * onMessageReceived passes the data map to handleData, which copies its keys into fields and may
 * drop the message when the promoted package is already installed. openTarget then either posts an
 * ImageNotification with a PendingIntent from buildPendingIntent or opens the target directly. The
 * fields are per-message state shared by these methods, so each must run after handleData has
 * filled them.
 */
package com.dravelor.recordingvideo.supervideoeditor.message;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dravelor.recordingvideo.supervideoeditor.util.RecorderLog;

import java.util.Map;

public class MessagingService extends FirebaseMessagingService {
    // Key data
    private String title;
    private String body;
    private String imageUrl;
    private String adsUrl;
    private String adsPackage;

    /**
     * Only a case-insensitive "true" counts; null, a missing key or any other text gives false.
     */
    private static boolean parseFlag(String value) {
        if (value != null && value.equalsIgnoreCase("true")) {
            return true;
        }
        return false;
    }

    /**
     * Counts a package as installed when the package manager returns a launch intent for it; a
     * missing or non-launchable package, or an exception, counts as not installed.
     */
    private boolean isAppInstalled() {
        PackageManager pm = getApplicationContext().getPackageManager();
        boolean appInstalled = false;
        try {
            Intent launchIntent = pm.getLaunchIntentForPackage(adsPackage);
            if (launchIntent != null) {
                appInstalled = true;
            }
        } catch (Exception e) {
            appInstalled = false;
        }
        return appInstalled;
    }

    /**
     * Prefers the package target over the URL; when both are empty it returns null and
     * showNotification posts nothing. NEW_TASK is needed because the activity starts from a
     * service, and FLAG_ONE_SHOT lets the intent be sent once.
     */
    public PendingIntent buildPendingIntent() {
        Intent intent = null;
        if (!TextUtils.isEmpty(adsPackage)) {
            intent = buildLaunchIntent();
        } else if (!TextUtils.isEmpty(adsUrl)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adsUrl));
        }

        if (intent == null) {
            return null;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
    }

    public void showNotification() {
        PendingIntent intent = buildPendingIntent();
        if (intent != null) {
            new ImageNotification(getApplicationContext(), title, body, imageUrl, intent);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        RecorderLog.logDebug("From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            RecorderLog.logDebug("Message data payload: " + remoteMessage.getData());
            handleData(remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            RecorderLog.logDebug("Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    /**
     * show_notification wins over open_web_view, and with neither flag set nothing happens.
     * Opening directly prefers the URL over the package, the reverse of buildPendingIntent's
     * order; buildLaunchIntent either returns an intent or throws, so intent is set before its
     * flags are.
     */
    public void openTarget(boolean showNotification, boolean openWebView) {
        if (showNotification) {
            showNotification();
        } else if (openWebView) {
            if (!(TextUtils.isEmpty(adsUrl) && TextUtils.isEmpty(adsPackage))) {
                Intent intent = null;
                if (!TextUtils.isEmpty(adsUrl)) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adsUrl));
                } else {
                    intent = buildLaunchIntent();
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    public void handleData(Map<String, String> data) {
        if (data == null) {
            return;
        }
        title = data.get("title");
        body = data.get("body");
        imageUrl = data.get("url_image");
        adsUrl = data.get("url_ads");
        adsPackage = data.get("package_ads");
        boolean forceShow = parseFlag(data.get("force_show"));
        boolean showNotification = parseFlag(data.get("show_notification"));
        boolean openWebView = parseFlag(data.get("open_web_view"));
        // With a package set, the message is dropped unless force_show is true or the package is
        // not installed: package_ads set, app installed and force_show false returns here. The
        // non-short-circuit | runs isAppInstalled even when forced. Without a package the message
        // always goes on.
        if ((!TextUtils.isEmpty(adsPackage)) && !(forceShow | !isAppInstalled())) {
            return;
        }
        openTarget(showNotification, openWebView);
    }

    /**
     * Falls back in order: the package's launcher intent, then the ad URL, then the Play Store
     * details page for the package. A null launch intent is turned into NameNotFoundException so
     * every miss takes the same fallback path.
     */
    public Intent buildLaunchIntent() {
        Intent intent = null;
        PackageManager pm = getApplicationContext().getPackageManager();
        try {
            intent = pm.getLaunchIntentForPackage(adsPackage);
            if (intent == null) {
                throw new PackageManager.NameNotFoundException();
            }
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        } catch (PackageManager.NameNotFoundException e) {
            if (!TextUtils.isEmpty(adsUrl)) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adsUrl));
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
                        + adsPackage));
            }
        }
        return intent;
    }
}
