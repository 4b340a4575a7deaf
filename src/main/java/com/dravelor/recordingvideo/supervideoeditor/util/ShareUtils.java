/*
 * Builds Android share intents and lists the activities that can receive them. The
 * get*ShareTargets methods ask the PackageManager for activities that accept an ACTION_SEND of one
 * MIME type. Each match becomes a ShareTarget with its label, icon and a last-use time read from
 * SettingsPreferences, and the image and video lists are given priorities and sorted. The
 * share*With methods then address one chosen ShareTarget directly by package and activity name, so
 * no system chooser appears. Feedback and rating helpers open an email chooser or the store
 * listing.
 */
package com.dravelor.recordingvideo.supervideoeditor.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.config.SettingsPreferences;
import com.dravelor.recordingvideo.supervideoeditor.model.ShareTarget;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareUtils {
    /**
     * Opens a chooser for an email-type send with one recipient and a subject built from the
     * package name, device model and brand, so each message names the device it came from. No
     * exception is caught here, so a launch failure reaches the caller.
     */
    public static void sendFeedback(final Context context) {
        final Intent emailIntent = new Intent("android.intent.action.SEND");
        emailIntent.setType("text/email");
        emailIntent.putExtra("android.intent.extra.EMAIL", new String[]{"support@mail.example"});

        final String feedback = "TopRecorder_" + context.getPackageName() + '_' + "v1.0.9" + '_' + Build.MODEL + '_' + Build.BRAND + " Feedback";
        emailIntent.putExtra("android.intent.extra.SUBJECT", feedback);
        context.startActivity(Intent.createChooser(emailIntent, "Send Feedback:"));

    }

    /**
     * Sends plain text straight to the target's activity; NEW_TASK lets this start from a
     * non-activity Context. Any launch failure is printed and otherwise ignored, so callers get no
     * signal.
     */
    public static void shareTextWith(final Context context, final ShareTarget target, final String text) {
        final Intent intent = new Intent("android.intent.action.SEND");
        intent.setComponent(new ComponentName(target.packageName, target.activityName));
        intent.setType("text/plain");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("android.intent.extra.TEXT", text);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns each path into a Uri through FileUriHelper. The list must hold at least one path,
     * since the first one is read before any check.
     */
    public static void shareImagesWith(final Context context, final ShareTarget target, final ArrayList<String> mediaPaths) {
        final Intent intent = new Intent("android.intent.action.SEND");
        intent.setComponent(new ComponentName(target.packageName, target.activityName));
        intent.setType("image/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        // A single path, or a target whose package name contains the listed one, gets a
        // single-stream ACTION_SEND; for that package only the first path is attached, so sending
        // three paths there shares just the first image. Otherwise the action becomes
        // SEND_MULTIPLE with a Uri list under the same stream key.
        if (mediaPaths.size() == 1 || target.packageName.contains("com.twitter.android")) {
            final File f = new File(mediaPaths.get(0));
            intent.putExtra("android.intent.extra.STREAM", FileUriHelper.toUri(f));
        } else {
            intent.setAction("android.intent.action.SEND_MULTIPLE");
            final ArrayList<Uri> uris = new ArrayList();
            for (final String p : mediaPaths) {
                final File file = new File(p);
                uris.add(FileUriHelper.toUri(file));
            }
            intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openMarket(final Context context, final String packageName) {
        final Uri marketUri = Uri.parse("market://details?id=" + packageName);
        final Intent marketIntent = new Intent("android.intent.action.VIEW", marketUri);
        // NO_HISTORY keeps the listing off the back stack once the user leaves it, and
        // MULTIPLE_TASK with NEW_DOCUMENT opens it in its own task rather than inside this app's.
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            context.startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            // When no installed app handles the market: scheme, the same listing is opened as an
            // http page in whatever app resolves it; this second launch sits outside the try.
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void rateApp(final Context context) {
        openMarket(context, context.getPackageName());
    }

    public static ArrayList<ShareTarget> getVideoShareTargets(final Context context) {
        final Intent intent = new Intent("android.intent.action.SEND");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setType("video/*");
        final PackageManager pm = context.getApplicationContext().getPackageManager();
        // Each result becomes a ShareTarget whose last-use time is stored under the last_time_use
        // key with the package name as sub-key, and is 0 for a package never used.
        final List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        final ArrayList<ShareTarget> targets = new ArrayList<ShareTarget>();

        for (final ResolveInfo ri : resolveInfos) {
            final ShareTarget target = new ShareTarget();
            target.packageName = ri.activityInfo.packageName;
            target.activityName = ri.activityInfo.name;
            target.label = ri.loadLabel(pm).toString();
            target.icon = ri.loadIcon(pm);
            target.lastUse = SettingsPreferences.INSTANCE.getLongWithSubKey("last_time_use", target.packageName, 0L);
            targets.add(target);
            // Four package names get priorities 1 to 4 in this order; every other target keeps
            // ShareTarget's default priority.
            if (target.packageName.equals("com.google.android.youtube")) {
                target.priority = 1;
            } else if (target.packageName.equals("com.whatsapp")) {
                target.priority = 2;
            } else if (target.packageName.equals("com.facebook.katana")) {
                target.priority = 3;
            } else if (target.packageName.equals("com.twitter.android")) {
                target.priority = 4;
            }
        }
        // Sorts in place by ShareTarget's own comparison; an empty query gives an empty list.
        Collections.sort(targets);
        return targets;
    }
    /**
     * A one-item list always takes the single-stream branch of shareImagesWith.
     */
    public static void shareImageWith(final Context context, final ShareTarget target, final String mediaPath) {
        final ArrayList<String> list = new ArrayList<String>(1);
        list.add(mediaPath);
        shareImagesWith(context, target, list);
    }

    public static ArrayList<ShareTarget> getImageShareTargets(final Context context) {
        final Intent intent = new Intent("android.intent.action.SEND");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setType("image/*");
        final PackageManager pm = context.getApplicationContext().getPackageManager();
        final List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        final ArrayList<ShareTarget> targets = new ArrayList<ShareTarget>();
        for (final ResolveInfo ri : resolveInfos) {
            final ShareTarget target = new ShareTarget();
            target.packageName = ri.activityInfo.packageName;
            target.activityName = ri.activityInfo.name;
            target.label = ri.loadLabel(pm).toString();
            target.icon = ri.loadIcon(pm);

            target.lastUse = SettingsPreferences.INSTANCE.getLongWithSubKey("last_time_use", target.packageName, 0L);
            targets.add(target);
            // The image table differs from the video one: two package names share priority 3 and
            // none gets 4, so the last named package lands at 5.
            if (target.packageName.equals("com.whatsapp")) {
                target.priority = 1;
            } else if (target.packageName.equals("com.instagram.android")) {
                target.priority = 2;
            } else if (target.packageName.equals("com.facebook.katana") || target.packageName.equals("com.facebook.orca")) {
                target.priority = 3;
            } else if (target.packageName.equals("com.twitter.android")) {
                target.priority = 5;
            }
        }
        Collections.sort(targets);
        return targets;
    }
    /**
     * Every target receives the rec_share_video_content string, formatted with the app name, as
     * EXTRA_TEXT; for one package name it is also set as EXTRA_SUBJECT.
     */
    public static void shareVideoWith(final Context context, final ShareTarget target, final String mediaPath) {
        final Intent intent = new Intent("android.intent.action.SEND");
        intent.setComponent(new ComponentName(target.packageName, target.activityName));
        intent.setType("video/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        final File f = new File(mediaPath);
        intent.putExtra("android.intent.extra.STREAM", FileUriHelper.toUri(f));

        final Resources res = context.getResources();
        final String shareText = context.getResources().getString(R.string.rec_share_video_content, res.getString(R.string.app_name));
        if (TextUtils.equals(target.packageName, "com.google.android.youtube")) {
            intent.putExtra("android.intent.extra.SUBJECT", shareText);
        }
        intent.putExtra("android.intent.extra.TEXT", shareText);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No priorities are set and the list is not sorted, so targets keep the order the
     * PackageManager returned.
     */
    public static ArrayList<ShareTarget> getTextShareTargets(final Context context) {
        final Intent intent = new Intent("android.intent.action.SEND");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setType("text/plain");
        final PackageManager pm = context.getApplicationContext().getPackageManager();
        final List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        final ArrayList<ShareTarget> targets = new ArrayList<ShareTarget>();
        for (final ResolveInfo ri : resolveInfos) {
            final ShareTarget target = new ShareTarget();
            target.packageName = ri.activityInfo.packageName;
            target.activityName = ri.activityInfo.name;
            target.label = ri.loadLabel(pm).toString();
            target.icon = ri.loadIcon(pm);
            target.lastUse = SettingsPreferences.INSTANCE.getLongWithSubKey("last_time_use", target.packageName, 0L);
            targets.add(target);
        }
        return targets;
    }
}
