/*
 * Logging front end with the shared tag "recorder". Each log method forwards to its matching print
 * method, and those bodies are empty, so only logException writes to android.util.Log.
 */
package com.dravelor.recordingvideo.supervideoeditor.util;

import android.util.Log;

public class RecorderLog {
    /**
     * This field is public and mutable, so reassigning it changes the tag for every later call.
     */
    public static String TAG = "recorder";

    public static void logDebug(String message) {
        printDebug(TAG, message);
    }

    // Intentionally empty.
    public static void printDebug(String tag, String message) {
    }

    // Intentionally empty.
    public static void printWarn(String tag, String message) {
    }

    public static void logError(String message) {
        printError(TAG, message);
    }

    // Intentionally empty.
    public static void printError(String tag, String message) {
    }

    public static void logException(String message, Throwable e) {
        Log.e(TAG, message, e);
    }

    // Intentionally empty.
    public static void printException(String tag, String message, Throwable e) {
    }

    public static void logInfo(String message) {
        printInfo(TAG, message);
    }

    // Intentionally empty.
    public static void printInfo(String tag, String message) {
    }

    public static void logWarning(String message) {
        printWarning(TAG, message);
    }

    // Intentionally empty.
    public static void printWarning(String tag, String message) {
    }
}
