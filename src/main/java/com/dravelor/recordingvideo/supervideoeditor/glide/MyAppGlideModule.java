/*
 * Empty AppGlideModule subclass that adds no options or components to Glide.
 */
package com.dravelor.recordingvideo.supervideoeditor.glide;

import com.bumptech.glide.module.AppGlideModule;

public final class MyAppGlideModule extends AppGlideModule {
}
