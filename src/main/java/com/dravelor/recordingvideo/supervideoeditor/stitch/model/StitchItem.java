package com.dravelor.recordingvideo.supervideoeditor.stitch.model;

import android.graphics.Bitmap;

/**
 * One picture of a stitch. Trim and temp values are rows of the bitmap: trimStart..trimEnd is
 * the committed part, tempStart..tempEnd the part being edited by a gap control.
 */
public class StitchItem {
  public final Bitmap bitmap;
  public int trimStart;
  public int trimEnd;
  public int tempStart;
  public int tempEnd;
  public final int maxEnd;
  /** Set while the gap control under this item is in cut mode. */
  public boolean selected;
  /** The gap under this item has a trimmed edge, so it offers reset. */
  public boolean trimmed;
  /** The gap under this item has not been cut yet. */
  public boolean firstCut = true;

  public StitchItem(Bitmap bitmap) {
    this.bitmap = bitmap;
    this.maxEnd = bitmap.getHeight();
    this.trimEnd = this.tempEnd = maxEnd;
  }

  public boolean isTrimmed() {
    return trimStart > 0 || trimEnd < maxEnd;
  }
}
