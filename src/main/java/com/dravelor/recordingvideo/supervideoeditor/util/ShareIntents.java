/*
 * Finds the activities that accept ACTION_SEND for image, plain-text or video data, and wraps each
 * one in an AppItem with its label, icon and the value stored for its package under
 * 'last_time_use'. Image and video lookups then give a few fixed packages a priority and sort the
 * list by AppItem's own ordering. The share methods send files or text straight to the chosen
 * item's packageName and className. Other helpers open the store listing or a feedback email
 * chooser.
 */
package com.dravelor.recordingvideo.supervideoeditor.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.model.AppItem;
import com.dravelor.recordingvideo.supervideoeditor.common.Preferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Share-target lookups for image, text and video, plus direct sends to one chosen app. Every send
 * sets FLAG_ACTIVITY_NEW_TASK, so a non-Activity context can start the target.
 */
public class ShareIntents {

    /**
     * Uses the application context's PackageManager. Each timestamp comes from the 'last_time_use'
     * sub-key for that package and is 0 for a package with no stored value. Four package names get
     * priorities 1, 2, 3 and 5, with 3 shared by the two packages in the third branch; all others
     * keep AppItem's default. Collections.sort relies on AppItem's compareTo, which decides how
     * priority and timestamp rank the items.
     */
    public static ArrayList<AppItem> getImageShareTargets(Context context) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
        shareIntent.setType("image/*");
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(shareIntent, 0);
        ArrayList<AppItem> resultList = new ArrayList<>();
        for (ResolveInfo resolveInfo : list) {
            AppItem appMeta = new AppItem();
            appMeta.packageName = resolveInfo.activityInfo.packageName;
            // className holds the activity class name; the share methods pass it back as the
            // ComponentName class, so it must stay the activity name.
            appMeta.className = resolveInfo.activityInfo.name;
            appMeta.title = resolveInfo.loadLabel(packageManager).toString();
            appMeta.icon = resolveInfo.loadIcon(packageManager);
            appMeta.timestamp = Preferences.INSTANCE.getLongWithSubKey("last_time_use", appMeta.packageName, 0L);
            resultList.add(appMeta);
            // The priority is set after add; the list holds the same object, so the later sort
            // still sees the value.
            if (appMeta.packageName.equals("com.whatsapp")) {
                appMeta.priority = 1;
            } else if (appMeta.packageName.equals("com.instagram.android")) {
                appMeta.priority = 2;
            } else if (appMeta.packageName.equals("com.facebook.katana") || appMeta.packageName.equals("com.facebook.orca")) {
                appMeta.priority = 3;
            } else if (appMeta.packageName.equals("com.twitter.android")) {
                appMeta.priority = 5;
            }
        }
        Collections.sort(resultList);
        return resultList;
    }

    /**
     * Runs the same lookup with text/plain, but sets no priorities and does no sort, so entries
     * come back in the order PackageManager gave.
     */
    public static ArrayList<AppItem> getTextShareTargets(Context context) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
        shareIntent.setType("text/plain");
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(shareIntent, 0);
        ArrayList<AppItem> resultList = new ArrayList<>();
        for (ResolveInfo resolveInfo : list) {
            AppItem appMeta = new AppItem();
            appMeta.packageName = resolveInfo.activityInfo.packageName;
            appMeta.className = resolveInfo.activityInfo.name;
            appMeta.title = resolveInfo.loadLabel(packageManager).toString();
            appMeta.icon = resolveInfo.loadIcon(packageManager);
            appMeta.timestamp = Preferences.INSTANCE.getLongWithSubKey("last_time_use", appMeta.packageName, 0L);
            resultList.add(appMeta);
        }
        return resultList;
    }

    /**
     * Video ranking differs from the image ranking: the package in the first branch is placed at
     * 1, and four packages take 1 to 4 with no shared value.
     */
    public static ArrayList<AppItem> getVideoShareTargets(Context context) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
        shareIntent.setType("video/*");
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(shareIntent, 0);
        ArrayList<AppItem> resultList = new ArrayList<>();
        for (ResolveInfo resolveInfo : list) {
            AppItem appMeta = new AppItem();
            appMeta.packageName = resolveInfo.activityInfo.packageName;
            appMeta.className = resolveInfo.activityInfo.name;
            appMeta.title = resolveInfo.loadLabel(packageManager).toString();
            appMeta.icon = resolveInfo.loadIcon(packageManager);
            appMeta.timestamp = Preferences.INSTANCE.getLongWithSubKey("last_time_use", appMeta.packageName, 0L);
            resultList.add(appMeta);
            if (appMeta.packageName.equals("com.google.android.youtube")) {
                appMeta.priority = 1;
            } else if (appMeta.packageName.equals("com.whatsapp")) {
                appMeta.priority = 2;
            } else if (appMeta.packageName.equals("com.facebook.katana")) {
                appMeta.priority = 3;
            } else if (appMeta.packageName.equals("com.twitter.android")) {
                appMeta.priority = 4;
            }
        }
        Collections.sort(resultList);
        return resultList;
    }

    /**
     * Opens the store listing for this app's own package.
     */
    public static void rateApp(Context context) {
        openMarketPage(context, context.getPackageName());
    }

    /**
     * Tries a market: URI first so an installed store app can handle it. If none can, the
     * ActivityNotFoundException switches to the web listing, which is sent without any of these
     * flags. NO_HISTORY keeps the store page out of the back stack, and MULTIPLE_TASK with
     * NEW_DOCUMENT opens it in a separate task.
     */
    public static void openMarketPage(Context context, String packageName) {
        // The package name is appended unencoded.
        Uri uri = Uri.parse(new StringBuilder().append("market://details?id=").append(packageName).toString());
        Intent goToMarket = new Intent("android.intent.action.VIEW", uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(new StringBuilder().append("http://play.google.com/store/apps/details?id=").append(packageName).toString())));
        }
    }

    /**
     * Shows a chooser so the user picks the mail client. The subject joins a fixed prefix, the
     * package name, a fixed version tag, the device model and the brand: package 'a.b', model 'M'
     * and brand 'B' give 'TopRecorder_a.b_v1.1.0_M_B Feedback'.
     */
    public static void sendFeedback(Context context) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/email");
        shareIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "TopRecorder_" + context.getPackageName() + "_v1.1.0_" + Build.MODEL + "_" + Build.BRAND + " " + "Feedback");
        context.startActivity(Intent.createChooser(shareIntent, "Send Feedback:"));
    }

    /**
     * Wraps the path in a one-element list so shareImages takes its single-stream branch.
     */
    public static void shareSingleImage(Context context, AppItem appMeta, String imagePath) {
        ArrayList<String> imagePathList = new ArrayList<>(1);
        imagePathList.add(imagePath);
        shareImages(context, appMeta, imagePathList);
    }

    /**
     * One path, or any target whose package name contains the tested package string, gets a single
     * EXTRA_STREAM carrying only the first path. Every other multi-path share switches to
     * ACTION_SEND_MULTIPLE with a list of URIs. When the single branch is taken the list must hold
     * at least one path, since get(0) runs outside the try. setFlags replaces all flags, leaving
     * only NEW_TASK.
     */
    public static void shareImages(Context context, AppItem appMeta, ArrayList<String> imagePathList) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setComponent(new ComponentName(appMeta.packageName, appMeta.className));
        shareIntent.setType("image/*");
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (imagePathList.size() == 1 || appMeta.packageName.contains("com.twitter.android")) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileUtils.toUri(new File(imagePathList.get(0))));
        } else {
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            ArrayList<Uri> fileUriList = new ArrayList<>();
            for (String path : imagePathList) {
                fileUriList.add(FileUtils.toUri(new File(path)));
            }
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUriList);
        }
        // A failed start, such as a target that can no longer be resolved, is printed and dropped,
        // so the caller gets no signal.
        try {
            context.startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends plain text to the chosen component, with no stream attached.
     */
    public static void shareText(Context context, AppItem appMeta, String shareText) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setComponent(new ComponentName(appMeta.packageName, appMeta.className));
        shareIntent.setType("text/plain");
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        try {
            context.startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the video URI plus a share text built from the rec_share_video_content template and
     * the app name. Every target gets that text as EXTRA_TEXT; only the package matched in the
     * TextUtils check also gets it as EXTRA_SUBJECT.
     */
    public static void shareVideo(Context context, AppItem appMeta, String videoPath) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setComponent(new ComponentName(appMeta.packageName, appMeta.className));
        shareIntent.setType("video/*");
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileUtils.toUri(new File(videoPath)));
        String appName = context.getResources().getString(R.string.app_name);
        // share text template taking the app name as argument
        String shareText = context.getResources().getString(R.text.rec_share_video_content, appName);
        if (TextUtils.equals(appMeta.packageName, "com.google.android.youtube")) {
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareText);
        }
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        try {
            context.startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
