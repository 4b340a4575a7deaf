/*
 * Static helpers shared across the app. They check permissions (each gated by
 * needsRuntimePermission), read screen size, choose the overlay window type and notification
 * builder by API level, open the app's settings page, and pick the UI language. A few call hidden
 * system APIs through reflection and turn any failure into a printed stack trace.
 */
package com.dravelor.recordingvideo.supervideoeditor.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.Notification;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.dravelor.recordingvideo.supervideoeditor.BaseApplication;
import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.common.Preferences;

import java.lang.reflect.Method;
import java.util.Locale;

public class SystemUtils {

    /**
     * Written by initLanguage. It stays empty when no language is saved and the system language is
     * not in the supported list.
     */
    public static String currentLanguage = "";

    /**
     * @param activity activity
     * @return check whether has overlay permission.
     * NOTE: For Android M or later, check whether has overlay permission by related ops.
     */
    public static boolean hasOverlayPermission(Activity activity) {
        // The checks short-circuit: before runtime permissions it returns true at once, otherwise
        // the app-op check is tried before Settings.canDrawOverlays.
        return !needsRuntimePermission() || isOverlayOpAllowed(activity) || Settings.canDrawOverlays(activity);
    }

    public static boolean isOverlayOpAllowed(Context context) {
        boolean hasOps = false;
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // checkOp is reached through reflection. Any exception, such as a missing method or a
            // null manager, is caught and reported as not allowed.
            Method checkOp = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            String packageName = context.getApplicationContext().getPackageName();
            // 24 is the op code of the system alert window permission
            int result = (Integer) checkOp.invoke(manager, 24, Binder.getCallingUid(), packageName);
            // Only MODE_ALLOWED counts; every other mode returns false.
            hasOps = result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasOps;
    }

    public static boolean isInRectRange(Rect rect, int x, int y, int leftOffset) {
        // All four edges are inclusive, and only x is shifted. For example, a rect from 10 to 50
        // with x = 5 and leftOffset = 10 tests 15 and passes.
        return rect.left <= x + leftOffset && x + leftOffset <= rect.right
                && rect.top <= y && y <= rect.bottom;
    }

    public static Notification.Builder createNotificationBuilder(Context context, String channelId) {
        Notification.Builder builder;
        // The channel id is used only on Android O and later; older builders ignore it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        return builder;
    }

    public static Dialog createPermissionDialog(final Context ctx, final boolean finishOnClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        // The dialog cannot be dismissed by back or an outside tap, so the user must pick one of
        // the two buttons.
        builder.setCancelable(false);
        builder.setMessage(R.text.permission_dialog_message);
        builder.setPositiveButton(R.text.permission_dialog_go_settings, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                SystemUtils.openAppSettings(ctx, ctx.getPackageName());

                // Finishing casts ctx to Activity, so finishOnClick requires an Activity context.
                if (finishOnClick) {
                    ((Activity) ctx).finish();
                }
            }
        });

        builder.setNegativeButton(R.text.common_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (finishOnClick) {
                    ((Activity) ctx).finish();
                }
            }
        });

        return builder.create();
    }

    /**
     * Converts density-independent pixels to pixels.
     */
    public static int dp2px(int dp) {
        final float scale = BaseApplication.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel for positive values. For example, 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28.
        return (int) (dp * scale + 0.5f);
    }

    public static int getOverlayWindowType() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            return WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
    }

    /**
     * Real metrics cover the whole display, system bars included. getScreenHeight and
     * getScreenWidth use getMetrics, which can report a smaller app area.
     */
    public static int getRealScreenHeight(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getRealScreenWidth(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static void openAppSettings(Context context, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The package: URI selects which app's details screen opens.
        intent.setData(Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The context is cast to Activity, so callers must pass one. Only
        // ActivityNotFoundException is caught, and the zero transition arguments suppress the
        // switch animation.
        try {
            ((Activity) context).startActivity(intent);
            ((Activity) context).overridePendingTransition(0, 0);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void collapseStatusBar(Context context) {
        try {
            // Looks up the status bar service by name and calls its collapsePanels method through
            // reflection; any failure is printed and ignored.
            Object statusBarService = context.getSystemService("statusbar");
            statusBarService.getClass().getMethod("collapsePanels").invoke(statusBarService);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the saved language, or the system language if it is one of the supported ones.
     */
    public static void initLanguage(Context context) {
        currentLanguage = Preferences.INSTANCE.getString("language", "");
        // A saved value always wins. Otherwise, for example, a system language of "de" is taken
        // only if "de" appears in the supported list; the first match ends the search.
        if (TextUtils.isEmpty(currentLanguage)) {
            String[] allLanguage = context.getResources().getStringArray(R.array.languages_code);
            String systemLanguage = Locale.getDefault().getLanguage();
            for (String language : allLanguage) {
                if (systemLanguage.equals(language)) {
                    currentLanguage = language;
                    return;
                }
            }
        }
    }

    /**
     * @return whether needs runtime permission or not.
     */
    public static boolean needsRuntimePermission() {
        // True when the release name starts with "M" or the API level is M or higher.
        return Build.VERSION.RELEASE.startsWith("M") || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * @return check whether has record audio permission.
     */
    public static boolean hasRecordAudioPermission(Context ctx) {
        if (!needsRuntimePermission()) {
            return true;
        }

        if (ctx.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * @return check whether has camera permission.
     */
    public static boolean hasCameraPermission(Context ctx) {
        if (!needsRuntimePermission()) {
            return true;
        }

        if (ctx.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * @return check whether has storage permission.
     */
    public static boolean hasStoragePermission(Context ctx) {
        if (!needsRuntimePermission()) {
            return true;
        }

        // Both write and read storage must be granted. The first one missing returns false.
        if (ctx.checkSelfPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        if (ctx.checkSelfPermission(
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        return true;
    }

    public static boolean isServiceRunning(Context context, Class<?> service) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for the full list. A match is an exact comparison of the
        // service's full class name.
        for (ActivityManager.RunningServiceInfo serviceInfo : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.getName().equals(serviceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

}
