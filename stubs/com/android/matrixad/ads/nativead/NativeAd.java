/*
 * Stand-in for the matrixad ad SDK (not served by any registry): written from the app's calls only.
 * No ad is ever loaded or shown.
 */
package com.android.matrixad.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

/** Stand-in for matrixad's native ad view (common/AdManager): never loads, so isLoaded() is false. */
public class NativeAd extends FrameLayout {
    private List<String> adUnits;

    public NativeAd(Context context) {
        super(context);
    }

    public void setNativeContentView(View contentView) {
        removeAllViews();
        addView(contentView);
    }

    public void setAdUnits(List<String> adUnits) {
        this.adUnits = adUnits;
    }

    /** No ad network here: nothing is loaded. */
    public void load() {
    }

    public boolean isLoaded() {
        return false;
    }
}
