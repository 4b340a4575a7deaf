/*
 * Stand-in for the admatrix ad library (not served by any registry): written from the app's calls
 * only. No ad is ever loaded or shown; every load reports a failure.
 */
package com.android.library.admatrix;

/** Stand-in for admatrix's ad-unit helper (fragment/picture/adapter/PictureAdapter). */
public class AdUnitHelper {
    public static AdUnit parseAdUnit(String value) {
        return AdUnit.parse(value);
    }
}
