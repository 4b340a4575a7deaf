package com.dravelor.recordingvideo.supervideoeditor.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.util.SystemUtils;

/**
 * Steps shared by the screens and the recorder.
 */
public class BaseFunction {

    /**
     * Run first in every screen's onCreate: reloads the saved language, which
     * BaseActivity.initLanguage then applies before the layout is inflated.
     */
    public static void init(Activity activity) {
        SystemUtils.initLanguage(activity);
    }

    /**
     * The watermark drawn into recordings: the app's icon. Null when it cannot be decoded, and
     * the recording then has no watermark.
     */
    public static Bitmap loadWatermarkBitmap(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
    }
}
