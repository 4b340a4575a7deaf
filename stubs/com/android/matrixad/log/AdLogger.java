/*
 * Stand-in for the matrixad ad SDK (not served by any registry): written from the app's calls only.
 * No ad is ever loaded or shown.
 */
package com.android.matrixad.log;

import android.util.Log;

/** Stand-in for matrixad's logger. */
public class AdLogger {
    public static void log(String message) {
        Log.d("AdLogger", message);
    }
}
