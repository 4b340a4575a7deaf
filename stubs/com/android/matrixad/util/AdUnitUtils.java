/*
 * Stand-in for the matrixad ad SDK (not served by any registry): written from the app's calls only.
 * No ad is ever loaded or shown.
 */
package com.android.matrixad.util;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for matrixad's ad-unit parser: the comma-separated units of a remote-config value. */
public class AdUnitUtils {
    public static List<String> parseAdUnits(String value) {
        List<String> units = new ArrayList<>();
        if (value != null) {
            for (String unit : value.split(",")) {
                if (!unit.trim().isEmpty()) {
                    units.add(unit.trim());
                }
            }
        }
        return units;
    }
}
