/*
 * A TextView that applies a Roboto variant loaded from the app's assets. The variant index comes
 * from the rec_font attribute and picks a file-name suffix from FONTS.
 */
package com.dravelor.recordingvideo.supervideoeditor.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.dravelor.recordingvideo.supervideoeditor.R;

public class RecTextView extends AppCompatTextView {

    /**
     * Indexed by the rec_font value; index 0 is the default, and e.g. 1 gives
     * fonts/robotobold.ttf.
     */
    public static String[] FONTS = new String[]{"", "bold", "light", "medium", "thin"};

    public RecTextView(Context context) {
        super(context);
        init(context, null);
    }

    public RecTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RecTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        int type = 0;
        if (null != attrs) {
            TypedArray typedArray = null;
            try {
                // Any failure while reading the attribute is logged and type stays 0, so the
                // default font still loads.
                typedArray = context.obtainStyledAttributes(attrs, R.styleable.RecTextView);
                type = typedArray.getInt(R.styleable.RecTextView_rec_font, 0);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != typedArray) {
                    typedArray.recycle();
                }
            }
        }
        // type must be within FONTS' bounds; a font file is loaded from assets each time a view is
        // constructed.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/roboto" + FONTS[type] + ".ttf");
        setTypeface(typeface);
    }

}
