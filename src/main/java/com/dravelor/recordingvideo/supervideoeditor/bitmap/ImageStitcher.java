package com.dravelor.recordingvideo.supervideoeditor.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.dravelor.recordingvideo.supervideoeditor.stitch.model.Clip;
import com.dravelor.recordingvideo.supervideoeditor.util.FileUtils2;
import com.dravelor.recordingvideo.supervideoeditor.util.MediaUtils;

import java.util.ArrayList;

public class ImageStitcher {
    private static Bitmap drawPieces(ArrayList<StitchPiece> list) {
        int width = 0;
        int height = 0;
        for (StitchPiece stitchPiece : list) {
            width = stitchPiece.bitmap.getWidth();
            height += stitchPiece.height;
        }
        Bitmap bitmapCreateBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapCreateBitmap);
        Rect rect = new Rect();
        int i = 0;
        for (int i2 = 0; i2 < list.size(); i2++) {
            StitchPiece stitchPiece2 = list.get(i2);
            rect.set(0, i, width, stitchPiece2.height + i);
            canvas.drawBitmap(stitchPiece2.bitmap, stitchPiece2.srcRect, rect, null);
            i += stitchPiece2.height;
        }
        return bitmapCreateBitmap;
    }

    public static String stitchAndSave(ArrayList<Clip> list) {
        String stitchedImagePath = FileUtils2.getStitchedImagePath();
        MediaUtils.saveBitmap(drawPieces(layoutPieces(list)), stitchedImagePath, Bitmap.CompressFormat.JPEG);
        return stitchedImagePath;
    }

    // Scales every clip to the narrowest width and maps its visible range onto the bitmap.
    private static ArrayList<StitchPiece> layoutPieces(ArrayList<Clip> list) {
        Bitmap bitmap;
        int width = Integer.MAX_VALUE;
        for (Clip clip : list) {
            if (clip.bitmap.getWidth() < width) {
                width = clip.bitmap.getWidth();
            }
        }
        ArrayList<StitchPiece> arrayList = new ArrayList<>();
        for (Clip clip2 : list) {
            int i = clip2.rangeTop;
            int i2 = clip2.viewHeight;
            float f = (float) i / i2;
            float f2 = (float) (clip2.rangeBottom - i) / i2;
            if (width != clip2.bitmap.getWidth()) {
                bitmap = Bitmap.createScaledBitmap(clip2.bitmap, width, (int) (((float) width / clip2.bitmap.getWidth()) * clip2.bitmap.getHeight()), true);
            } else {
                bitmap = clip2.bitmap;
            }
            StitchPiece stitchPiece = new StitchPiece();
            stitchPiece.bitmap = bitmap;
            if (clip2.viewWidth != 0 && clip2.viewHeight != 0) {
                stitchPiece.top = (int) (f * bitmap.getHeight());
                stitchPiece.height = (int) (f2 * bitmap.getHeight());
            } else {
                stitchPiece.top = 0;
                stitchPiece.height = bitmap.getHeight();
            }
            stitchPiece.srcRect = new Rect(0, stitchPiece.top, bitmap.getWidth(), stitchPiece.top + stitchPiece.height);
            arrayList.add(stitchPiece);
        }
        return arrayList;
    }

    static class StitchPiece {
        Bitmap bitmap;
        int top;
        int height;
        Rect srcRect;
    }
}
