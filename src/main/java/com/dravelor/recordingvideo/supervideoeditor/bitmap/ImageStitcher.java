/*
 * Joins the kept part of each clip's bitmap into one tall image and saves it as a JPEG.
 * stitchAndSave runs layoutPieces, which scales every bitmap to the narrowest width and picks the
 * rows to keep. It then runs drawPieces, which stacks those rows in list order on a new ARGB_8888
 * bitmap, and returns the path it wrote to.
 */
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
            // layoutPieces gave every piece the same width, so the last one's width serves for
            // all; an empty list leaves width and height at 0, which Bitmap.createBitmap rejects.
            width = stitchPiece.bitmap.getWidth();
            height += stitchPiece.height;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Rect rect = new Rect();
        int top = 0;
        for (int index = 0; index < list.size(); index++) {
            StitchPiece piece = list.get(index);
            // Each piece fills the next band of the output: a 100-row piece then a 50-row piece
            // occupy rows 0..100 and 100..150.
            rect.set(0, top, width, piece.height + top);
            canvas.drawBitmap(piece.bitmap, piece.srcRect, rect, null);
            top += piece.height;
        }
        return result;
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
        ArrayList<StitchPiece> pieces = new ArrayList<>();
        for (Clip clip : list) {
            int rangeTop = clip.rangeTop;
            int viewHeight = clip.viewHeight;
            float topFraction = (float) rangeTop / viewHeight;
            float heightFraction = (float) (clip.rangeBottom - rangeTop) / viewHeight;
            if (width != clip.bitmap.getWidth()) {
                // The aspect ratio is kept: a 1080x1920 bitmap scaled to width 720 becomes
                // 720x1280.
                bitmap = Bitmap.createScaledBitmap(clip.bitmap, width, (int) (((float) width / clip.bitmap.getWidth()) * clip.bitmap.getHeight()), true);
            } else {
                bitmap = clip.bitmap;
            }
            StitchPiece piece = new StitchPiece();
            piece.bitmap = bitmap;
            // The kept range is in view pixels, so it is mapped by proportion: rangeTop 40 of
            // viewHeight 400 on a 1280-row bitmap starts at row 128. An unmeasured clip keeps the
            // whole bitmap, and its fractions are not used.
            if (clip.viewWidth != 0 && clip.viewHeight != 0) {
                piece.top = (int) (topFraction * bitmap.getHeight());
                piece.height = (int) (heightFraction * bitmap.getHeight());
            } else {
                piece.top = 0;
                piece.height = bitmap.getHeight();
            }
            piece.srcRect = new Rect(0, piece.top, bitmap.getWidth(), piece.top + piece.height);
            pieces.add(piece);
        }
        return pieces;
    }

    static class StitchPiece {
        Bitmap bitmap;
        int top;
        int height;
        Rect srcRect;
    }
}
