/*
 * Draws a native ad's images into an ImageView at a fixed height of 200dp. If two copies of the
 * first image, scaled to that height, fit across the view, it paints as many evenly spaced slots
 * as fit onto a white bitmap. Otherwise it sets the first image's drawable directly.
 */
package com.dravelor.recordingvideo.supervideoeditor.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.google.android.gms.ads.formats.NativeAd;

import java.util.List;

/**
 * Tiles the ad images side by side into one bitmap when at least two fit the width,
 * otherwise shows the first image only.
 */

public class AdImageRenderer {
    public static void renderImages(Context context, ImageView imageView, List<NativeAd.Image> imageDrawables) {
        if (imageDrawables != null && imageDrawables.size() > 0) {
            int width = imageView.getWidth();
            // A view that has not been laid out yet reports width 0, so the screen width is used
            // instead.
            if (width <= 0)
                width = context.getResources().getDisplayMetrics().widthPixels;

            int height = (int) (200 * context.getResources().getDisplayMetrics().density); // 200dp.
            // Scales the first image to the target height and keeps its aspect ratio, and every
            // slot uses this width. For example, a 300x200 image at height 400 gives 400/200*300 =
            // 600.
            int itemWidth = (int) (((float) height / imageDrawables.get(0).a().getIntrinsicHeight())
                    * imageDrawables.get(0).a().getIntrinsicWidth());

            if (itemWidth * 2 < width) {
                Bitmap bg = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bg);
                canvas.drawColor(Color.WHITE);

                int itemCount = width / itemWidth;
                // Because itemWidth*2 < width, itemCount is at least 2, so the divisor is at least
                // 1. For example, width 1440 and itemWidth 600 give 2 items and a 240px gap,
                // placed at 0-600 and 840-1440.
                int paddingLeft = (int) ((float) (width - (itemWidth * itemCount)) / (itemCount - 1));
                for (int i = 0; i < itemCount; i++) {
                    NativeAd.Image image;
                    // Slots beyond the end of the list reuse the last image.
                    if (i < imageDrawables.size())
                        image = imageDrawables.get(i);
                    else
                        image = imageDrawables.get(imageDrawables.size() - 1);

                    Drawable drawable = image.a();
                    drawable.setBounds(i * paddingLeft + i * itemWidth, 0,
                            i * paddingLeft + (i + 1) * itemWidth, height);
                    drawable.draw(canvas);
                }

                imageView.setImageBitmap(bg);

            } else {
                imageView.setImageDrawable(imageDrawables.get(0).a());
            }
        }
    }
}
