/*
 * Stand-in for the matrixad ad SDK (not served by any registry): written from the app's calls only,
 * under the SDK's one-letter names that MainActivity calls. No ad is ever loaded or shown.
 */
package com.android.matrixad.d.b;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Stand-in for matrixad's trigger ad behind the home screen's gift button (MainActivity): g() sets
 * the units, e() the listener, f() the style, a() loads, h() shows. Loading fails, which the
 * listener hears as c() (hide the trigger button), on the main thread.
 */
public class b {
    private List<String> adUnits;
    private com.android.matrixad.b listener;
    private com.android.matrixad.c.a.b.a style;

    public b(Activity activity) {
    }

    public void g(List<String> adUnits) {
        this.adUnits = adUnits;
    }

    public void e(com.android.matrixad.b listener) {
        this.listener = listener;
    }

    public void f(com.android.matrixad.c.a.b.a style) {
        this.style = style;
    }

    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.c();
                }
            }
        });
    }

    /** Nothing to show. */
    public void h(Activity activity) {
    }
}
