/*
 * Stand-in for the matrixad ad SDK (not served by any registry): written from the app's calls only,
 * under the SDK's one-letter names that MainActivity calls. No ad is ever loaded or shown.
 */
package com.android.matrixad.d.b.c;

import com.android.matrixad.util.AdUnitUtils;

import java.util.List;

/** Stand-in for matrixad's trigger-ad unit parser (MainActivity). */
public class a {
    public static List<String> a(String value) {
        return AdUnitUtils.parseAdUnits(value);
    }
}
