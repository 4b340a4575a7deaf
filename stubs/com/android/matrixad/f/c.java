/*
 * Stand-in for the matrixad ad SDK (not served by any registry): written from the app's calls only,
 * under the SDK's one-letter names that MainActivity calls. No ad is ever loaded or shown.
 */
package com.android.matrixad.f;

import com.android.matrixad.util.AdUnitUtils;

import java.util.List;

/** Stand-in for matrixad's native-ad unit parser (MainActivity's exit dialog). */
public class c {
    public static List<String> a(String value) {
        return AdUnitUtils.parseAdUnits(value);
    }
}
