/*
 * Stand-in for the matrixad ad SDK (not served by any registry): written from the app's calls only.
 * No ad is ever loaded or shown.
 */
package com.android.matrixad;

/** Stand-in for matrixad's trigger-ad listener (MainActivity): c() = hide the trigger, f() = show it. */
public interface b {
    void c();

    void f();
}
