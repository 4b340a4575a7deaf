/*
 * Stand-in for the admatrix ad library (not served by any registry): written from the app's calls
 * only. No ad is ever loaded or shown; every load reports a failure.
 */
package com.android.library.admatrix;

/** Stand-in for admatrix's ad unit: the unit id read from remote config. */
public class AdUnit {
    private final String id;

    private AdUnit(String id) {
        this.id = id;
    }

    public static AdUnit parse(String value) {
        return new AdUnit(value == null ? "" : value.trim());
    }
}
