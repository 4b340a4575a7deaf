/*
 * The view owns one mutable picture plus a history stack of earlier full pictures. matrix fits the
 * picture into the view, and inverse maps touches back, so crops and strokes are stored in picture
 * pixels whatever the screen size. A crop replaces the picture with a new, smaller bitmap and
 * pushes the old one. A stroke pushes a copy and then paints onto the current bitmap through
 * paintCanvas. release recycles the picture and every history entry, and setImageBitmap calls it
 * before taking a new picture.
 */
package com.dravelor.recordingvideo.supervideoeditor.ui.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.dravelor.recordingvideo.supervideoeditor.util.MediaUtils;

import java.util.ArrayList;

/**
 * Shows the picture being edited, fitted and centred. In CROP a drag marks the rectangle to keep
 * (applied when the finger lifts); in BRUSH and MOSAIC a drag paints on the picture. Every change
 * keeps the picture before it, so cancelModify steps back one change.
 */
public class EditPicturePreview extends View {

  /**
   * NONE hands touches to View's default handling.
   */
  public enum ActionState {
    NONE, CROP, BRUSH, MOSAIC
  }

  /** A crop narrower or lower than this many picture pixels is ignored. */
  static final int MIN_CROP_SIZE = 20;

  private ActionState actionState = ActionState.NONE;
  private Bitmap bitmap;
  /**
   * The last entry is the picture before the most recent change; entries are recycled only by
   * release.
   */
  private final ArrayList<Bitmap> history = new ArrayList<>();
  /** Picture to view, and back. */
  private final Matrix matrix = new Matrix();
  /**
   * Recomputed together with matrix in updateMatrix; maps touch points from view to picture
   * coordinates.
   */
  private final Matrix inverse = new Matrix();
  private final Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint mosaicPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint cropPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  /**
   * Wraps the current bitmap and is rebuilt by setBitmap, so strokes always land on the picture
   * shown.
   */
  private Canvas paintCanvas;
  /**
   * In picture pixels; onDraw maps it to the view on each frame.
   */
  private final RectF cropRect = new RectF();
  /**
   * True only between a CROP down and its up or cancel; it also decides what cancelModify undoes.
   */
  private boolean cropping;
  /**
   * startX and startY anchor a crop; lastX and lastY hold the previous touch point for stroke
   * segments. All four are picture coordinates.
   */
  private float startX, startY, lastX, lastY;

  public EditPicturePreview(Context context) {
    this(context, null);
  }

  public EditPicturePreview(Context context, AttributeSet attrs) {
    super(context, attrs);
    brushPaint.setColor(Color.RED);
    brushPaint.setStyle(Paint.Style.STROKE);
    brushPaint.setStrokeCap(Paint.Cap.ROUND);
    mosaicPaint.setStyle(Paint.Style.STROKE);
    mosaicPaint.setStrokeCap(Paint.Cap.ROUND);
    cropPaint.setColor(Color.WHITE);
    cropPaint.setStyle(Paint.Style.STROKE);
    cropPaint.setStrokeWidth(dp(2));
  }

  private float dp(int dp) {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
  }

  public ActionState getActionState() {
    return actionState;
  }

  public void setActionState(ActionState state) {
    actionState = state;
    // Changing mode drops a crop being dragged.
    cropping = false;
    invalidate();
  }

  /**
   * Takes a mutable copy when the bitmap is immutable; earlier changes are dropped.
   */
  public void setImageBitmap(Bitmap src) {
    // Recycles the previously shown picture and all history before taking src.
    release();
    // A mutable src becomes the edited picture itself, so this view later recycles it in release
    // or cancelModify.
    setBitmap(src.isMutable() ? src : src.copy(Bitmap.Config.ARGB_8888, true));
  }

  private void setBitmap(Bitmap b) {
    bitmap = b;
    paintCanvas = new Canvas(b);
    // A crop changes the picture's size, so the fit is recomputed.
    updateMatrix();
    invalidate();
  }

  /** The picture with every change applied. */
  public Bitmap getEditedBitmap() {
    return bitmap;
  }

  /**
   * Drops a crop being dragged, or else goes back to the picture before the last change.
   */
  public void cancelModify() {
    // A crop in progress is dropped first, without touching history.
    if (cropping) {
      cropping = false;
    } else if (!history.isEmpty()) {
      // The current picture is recycled and the previous one shown again; with empty history
      // nothing changes.
      MediaUtils.recycleBitmap(bitmap);
      setBitmap(history.remove(history.size() - 1));
    }
    invalidate();
  }

  public void release() {
    MediaUtils.recycleBitmap(bitmap);
    bitmap = null;
    for (Bitmap b : history) {
      MediaUtils.recycleBitmap(b);
    }
    history.clear();
  }

  private void updateMatrix() {
    matrix.reset();
    if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
      // Fit and centre, e.g. a 2160x1080 picture in a 1080x1920 view gives scale 0.5, drawn as
      // 1080x540 with a y offset of 690.
      float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
      matrix.setScale(scale, scale);
      matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
    }
    // Before layout or without a picture, matrix is identity, and so is inverse.
    matrix.invert(inverse);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    updateMatrix();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Nothing is drawn unless MediaUtils accepts the bitmap.
    if (!MediaUtils.isValidBitmap(bitmap)) {
      return;
    }
    canvas.drawBitmap(bitmap, matrix, null);
    if (cropping) {
      RectF shown = new RectF();
      // The crop rectangle is kept in picture pixels and mapped to the view here, so it follows a
      // resize.
      matrix.mapRect(shown, cropRect);
      canvas.drawRect(shown, cropPaint);
    }
  }

  /**
   * The rectangle between two picture points, whichever way the drag went, cut to the picture.
   */
  private void setCropRect(float x1, float y1, float x2, float y2) {
    float w = bitmap.getWidth();
    float h = bitmap.getHeight();
    // Each point is clamped before ordering, e.g. a drag from (500,400) to (-30,900) on a 1000x800
    // picture gives (0,400)-(500,800).
    x1 = Math.max(0, Math.min(x1, w));
    x2 = Math.max(0, Math.min(x2, w));
    y1 = Math.max(0, Math.min(y1, h));
    y2 = Math.max(0, Math.min(y2, h));
    cropRect.set(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2));
  }

  private void applyCrop() {
    Rect keep = new Rect();
    cropRect.round(keep);
    // A tap makes a 0x0 rectangle, so it is ignored with no history entry.
    if (keep.width() < MIN_CROP_SIZE || keep.height() < MIN_CROP_SIZE) {
      return;
    }
    Bitmap cropped = Bitmap.createBitmap(keep.width(), keep.height(), Bitmap.Config.ARGB_8888);
    // Copies only the kept area, moved to the new bitmap's origin.
    new Canvas(cropped).drawBitmap(bitmap, keep, new Rect(0, 0, keep.width(), keep.height()), null);
    // The old picture is kept, not recycled, so cancelModify can restore it.
    history.add(bitmap);
    setBitmap(cropped);
  }

  private void startStroke() {
    // The copy is taken before the first point, so one undo removes the whole stroke; each stroke
    // costs a full picture copy.
    history.add(bitmap.copy(Bitmap.Config.ARGB_8888, true));
    // Strokes are as wide on screen whatever the picture's scale.
    float width = dp(actionState == ActionState.MOSAIC ? 16 : 4) / matrix.mapRadius(1);
    brushPaint.setStrokeWidth(width);
    mosaicPaint.setStrokeWidth(width);
    if (actionState == ActionState.MOSAIC) {
      // Pixelated at stroke start with a block size of at least 4, about a thirtieth of the width
      // (36 for 1080), and painted through the shader, so a stroke reveals the mosaic.
      Bitmap mosaic = MediaUtils.pixelate(bitmap, Math.max(4, bitmap.getWidth() / 30));
      mosaicPaint.setShader(new BitmapShader(mosaic, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Touches are not consumed without a usable picture or in NONE.
    if (!MediaUtils.isValidBitmap(bitmap) || actionState == ActionState.NONE) {
      return super.onTouchEvent(event);
    }
    float[] point = {event.getX(), event.getY()};
    // Converted to picture coordinates so edits keep the picture's resolution.
    inverse.mapPoints(point);
    float x = point[0];
    float y = point[1];
    Paint paint = actionState == ActionState.MOSAIC ? mosaicPaint : brushPaint;
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        if (actionState == ActionState.CROP) {
          startX = x;
          startY = y;
          // The crop starts as a zero-size rectangle at the touch point.
          setCropRect(x, y, x, y);
          cropping = true;
        } else {
          // A dot is drawn on down, so a tap alone leaves a mark.
          startStroke();
          paintCanvas.drawPoint(x, y, paint);
        }
        break;
      case MotionEvent.ACTION_MOVE:
        if (actionState == ActionState.CROP) {
          // Moves after a cancel, or after a mode change mid-drag, are ignored.
          if (cropping) {
            setCropRect(startX, startY, x, y);
          }
        } else {
          // Each segment runs from the previous event's point, which DOWN also records.
          paintCanvas.drawLine(lastX, lastY, x, y, paint);
        }
        break;
      case MotionEvent.ACTION_UP:
        if (actionState == ActionState.CROP && cropping) {
          setCropRect(startX, startY, x, y);
          // Cleared before the crop is applied, so the outline is not drawn on the new picture.
          cropping = false;
          applyCrop();
        }
        break;
      case MotionEvent.ACTION_CANCEL:
        // A cancelled stroke keeps what it painted and its history entry.
        cropping = false;
        break;
    }
    lastX = x;
    lastY = y;
    invalidate();
    // Every event is consumed in an edit mode, so the view keeps receiving the gesture after DOWN.
    return true;
  }
}
