/*
 * Stand-in for the matrixad ad SDK (not served by any registry): written from the app's calls only.
 * No ad is ever loaded or shown.
 */
package com.android.matrixad.ads.nativead.template;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** Stand-in for matrixad's native template builder: builds an empty content view. */
public class NativeTemplateFactory {
    private final Context context;
    private final NativeTemplateStyle style;

    private NativeTemplateFactory(Context context, NativeTemplateStyle style) {
        this.context = context;
        this.style = style;
    }

    public static NativeTemplateFactory create(Context context, NativeTemplateStyle style) {
        return new NativeTemplateFactory(context, style);
    }

    public View build() {
        return new FrameLayout(context);
    }
}
