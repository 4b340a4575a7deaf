package com.dravelor.recordingvideo.supervideoeditor.stitch.export;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.dravelor.recordingvideo.supervideoeditor.stitch.model.StitchItem;
import com.dravelor.recordingvideo.supervideoeditor.util.FileUtils2;
import com.dravelor.recordingvideo.supervideoeditor.util.MediaUtils;

import java.util.ArrayList;

/**
 * Draws the committed rows of every item, top to bottom, into one picture as wide as the narrowest
 * item (wider ones are scaled down), and saves it as a stitched JPEG in the screenshots folder.
 */
public class StitchExporter {

  /**
   * Returns the saved path, or null when the file could not be written.
   */
  public static String export(ArrayList<StitchItem> items) {
    int width = Integer.MAX_VALUE;
    for (StitchItem item : items) {
      width = Math.min(width, item.bitmap.getWidth());
    }
    int height = 0;
    for (StitchItem item : items) {
      height += pieceHeight(item, width);
    }
    Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(result);
    Rect src = new Rect();
    Rect dst = new Rect();
    int top = 0;
    for (StitchItem item : items) {
      int pieceHeight = pieceHeight(item, width);
      src.set(0, item.trimStart, item.bitmap.getWidth(), item.trimEnd);
      dst.set(0, top, width, top + pieceHeight);
      canvas.drawBitmap(item.bitmap, src, dst, null);
      top += pieceHeight;
    }
    String path = FileUtils2.getStitchedImagePath();
    boolean saved = MediaUtils.saveBitmap(result, path, Bitmap.CompressFormat.JPEG);
    MediaUtils.recycleBitmap(result);
    return saved ? path : null;
  }

  /**
   * The committed rows scaled to the output width, e.g. rows 100..900 of a 1080 wide picture in a
   * 720 wide output give 533.
   */
  private static int pieceHeight(StitchItem item, int width) {
    return (int) ((long) (item.trimEnd - item.trimStart) * width / item.bitmap.getWidth());
  }
}
