/*
 * Stand-in for the matrixad ad SDK (not served by any registry): written from the app's calls only,
 * under the SDK's one-letter names that MainActivity calls. No ad is ever loaded or shown.
 */
package com.android.matrixad.d.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.List;

/**
 * Stand-in for matrixad's exit dialog with a native ad (MainActivity opens it on Back). With no ad
 * it is a plain question with an exit button, which calls the listener's a(), and a cancel
 * button, which calls b().
 */
public class a extends AlertDialog {
    private List<String> adUnits;
    private b listener;

    public a(Activity activity) {
        super(activity);
        setMessage("Exit the app?");
        setButton(BUTTON_POSITIVE, "Exit", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.a();
                }
            }
        });
        setButton(BUTTON_NEGATIVE, "Cancel", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.b();
                }
            }
        });
    }

    /** Sets the native ad units. */
    public void c(List<String> adUnits) {
        this.adUnits = adUnits;
    }

    /** Sets the exit/cancel listener. */
    public void d(b listener) {
        this.listener = listener;
    }

    /** Loads the native ad: no ad network here, so nothing is loaded. */
    public void b() {
    }

    /** The exit dialog's listener: a() = exit, b() = cancel. */
    public interface b {
        void a();

        void b();
    }
}
