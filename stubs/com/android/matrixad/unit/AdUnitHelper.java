/*
 * Stand-in for the matrixad ad SDK (not served by any registry): written from the app's calls only.
 * No ad is ever loaded or shown.
 */
package com.android.matrixad.unit;

/** Stand-in for matrixad's ad-unit id resolver (SplashAdsActivity). */
public class AdUnitHelper {
    public static String resolveAdUnitId(String value) {
        return value == null ? "" : value.trim();
    }
}
