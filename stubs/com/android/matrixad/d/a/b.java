/*
 * Stand-in for the matrixad ad SDK (not served by any registry): written from the app's calls only,
 * under the SDK's one-letter names that MainActivity calls. No ad is ever loaded or shown.
 */
package com.android.matrixad.d.a;

import android.app.Activity;

/** Stand-in for matrixad's popup ad (MainActivity): i() loads, h() tells whether it is ready, show(). */
public class b {
    public b(Activity activity) {
    }

    /** Loads: no ad network here, so nothing is loaded. */
    public void i() {
    }

    /** Ready to show: never. */
    public boolean h() {
        return false;
    }

    /** Nothing to show. */
    public void show() {
    }
}
