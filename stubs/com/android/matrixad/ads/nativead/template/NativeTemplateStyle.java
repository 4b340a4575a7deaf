/*
 * Stand-in for the matrixad ad SDK (not served by any registry): written from the app's calls only.
 * No ad is ever loaded or shown.
 */
package com.android.matrixad.ads.nativead.template;

/** Stand-in for matrixad's native template styles. */
public enum NativeTemplateStyle {
    SMALL_NATIVE_2
}
