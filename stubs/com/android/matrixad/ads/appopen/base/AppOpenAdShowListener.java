/*
 * Stand-in for the matrixad ad SDK (not served by any registry): written from the app's calls only.
 * No ad is ever loaded or shown.
 */
package com.android.matrixad.ads.appopen.base;

/** Stand-in for matrixad's app-open show listener. */
public interface AppOpenAdShowListener {
    void onAdFailedToShow();

    void onAdShowed();

    void onAdDismissed();
}
