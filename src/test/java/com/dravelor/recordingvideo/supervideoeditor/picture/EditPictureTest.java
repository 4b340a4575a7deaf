/*
 * Tests the picture editor on real bitmaps with native graphics. The first test opens
 * EditPictureActivity on a 100x200 striped PNG and applies a brush stroke, a mosaic stroke and a
 * crop, with touches mapped from picture to view coordinates. It then saves and checks the written
 * JPEG, the preview activity that opens and the broadcast that is sent. The second test drives
 * EditPicturePreview alone at a scale of exactly 2. It checks that a too-small crop is ignored,
 * that a crop dragged up and left still gives the right rectangle, and that cancelModify steps
 * back to the full picture.
 */
package com.dravelor.recordingvideo.supervideoeditor.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.activities.EditPictureActivity;
import com.dravelor.recordingvideo.supervideoeditor.activities.PicturePreviewActivity;
import com.dravelor.recordingvideo.supervideoeditor.ui.editor.EditPicturePreview;
import com.dravelor.recordingvideo.supervideoeditor.ui.editor.EditPicturePreview.ActionState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditPictureTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * DOWN, a MOVE at the midpoint, a MOVE at the end and UP, all in view coordinates and with one
   * timestamp.
   */
  private static void drag(View v, float x1, float y1, float x2, float y2) {
    long t = SystemClock.uptimeMillis();
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x2, y2, 0));
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x2, y2, 0));
  }

  /** 100 x 200: columns in pairs, blue then white. */
  private static Bitmap stripes() {
    Bitmap b = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
    for (int x = 0; x < 100; x++) {
      for (int y = 0; y < 200; y++) {
        // x % 4 < 2 makes columns 0-1 blue, 2-3 white, 4-5 blue and so on, so column 26 (26 % 4 =
        // 2) is white and column 25 (25 % 4 = 1) is blue.
        b.setPixel(x, y, x % 4 < 2 ? Color.BLUE : Color.WHITE);
      }
    }
    return b;
  }

  @Test
  public void brushMosaicAndCropChangeThePictureAndSaveWritesAnEditedJpeg() throws Exception {
    // The editor is expected to save into this folder, as the check on the saved path's parent
    // shows.
    File dir = Shots.folder(tmp.newFolder("sd"));
    File source = Shots.picture(tmp.getRoot(), "source.png", stripes(), 0, Bitmap.CompressFormat.PNG);
    Application app = RuntimeEnvironment.getApplication();
    EditPictureActivity.startEditActivity(app, source.getPath());
    EditPictureActivity editor = Robolectric.buildActivity(EditPictureActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    EditPicturePreview preview = editor.findViewById(R.id.preview);
    Shots.waitFor(() -> preview.getEditedBitmap() != null && preview.getWidth() > 0);
    // The scale and offsets that fit and centre a 100x200 picture in the view: a 480x800 view
    // gives s = min(4.8, 4) = 4, ox = (480 - 400) / 2 = 40 and oy = 0.
    float s = Math.min(preview.getWidth() / 100f, preview.getHeight() / 200f);
    float ox = (preview.getWidth() - 100 * s) / 2;
    float oy = (preview.getHeight() - 200 * s) / 2;

    Shots.click(editor.findViewById(R.id.brush));
    assertEquals(ActionState.BRUSH, preview.getActionState());
    assertTrue(editor.findViewById(R.id.brush).isSelected());
    // A horizontal stroke along picture row 20 from x 10 to x 90; picture point (50, 20) lies on
    // it.
    drag(preview, ox + 10 * s, oy + 20 * s, ox + 90 * s, oy + 20 * s);
    // An exact match works here because the edited bitmap is still in memory, not yet compressed.
    assertEquals(Color.RED, preview.getEditedBitmap().getPixel(50, 20));

    Shots.click(editor.findViewById(R.id.mosaic_rl));
    assertEquals(ActionState.MOSAIC, preview.getActionState());
    assertTrue(!editor.findViewById(R.id.brush).isSelected());
    drag(preview, ox + 10 * s, oy + 60 * s, ox + 90 * s, oy + 60 * s);
    assertEquals(Color.BLUE, preview.getEditedBitmap().getPixel(26, 60)); // a white column, now its block's colour
    // Row 150 lies far from the mosaic stroke along row 60, so its white column 26 stays white.
    assertEquals(Color.WHITE, preview.getEditedBitmap().getPixel(26, 150));

    Shots.click(editor.findViewById(R.id.crop_rl));
    // A drag from far beyond the top left to the view's centre; the view's centre is the picture's
    // centre (50, 100), so the crop keeps the top-left quarter, 50x100.
    drag(preview, -1000, -1000, preview.getWidth() / 2f, preview.getHeight() / 2f);
    assertEquals(50, preview.getEditedBitmap().getWidth());
    assertEquals(100, preview.getEditedBitmap().getHeight());

    // Saving finishes the activity, so waitFor polls isFinishing until the save is done.
    Shots.click(editor.findViewById(R.id.actionModifiedInfo));
    Shots.waitFor(editor::isFinishing);
    Intent opened = shadowOf(editor).getNextStartedActivity();
    assertEquals(PicturePreviewActivity.class.getName(), opened.getComponent().getClassName());
    String saved = opened.getStringArrayListExtra(PicturePreviewActivity.FILE_PATH_LIST).get(0);
    assertEquals(dir.getPath(), new File(saved).getParent());
    assertTrue(saved, saved.endsWith("_edited_superrecorder.jpg"));
    Bitmap written = Shots.decode(saved);
    assertEquals(50, written.getWidth());
    assertEquals(100, written.getHeight());
    // Loose checks because JPEG compression shifts exact colours; (25, 20) in the crop is (25, 20)
    // in the original, a blue column crossed by the red brush stroke.
    assertTrue(Color.red(written.getPixel(25, 20)) > 128 && Color.blue(written.getPixel(25, 20)) < 128); // was blue, brushed red
    // The last broadcast must announce the edited picture and carry the path that was saved.
    Intent added = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
    assertEquals("record.receiver.BROADCAST_ADD_SCREEN_SHOT_EDITED", added.getAction());
    assertEquals(saved, added.getStringExtra("path"));
  }

  @Test
  public void cropKeepsTheDraggedRectangleAndCancelStepsBack() {
    Bitmap picture = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
    for (int x = 0; x < 100; x++) {
      for (int y = 0; y < 200; y++) {
        // Each pixel records its own position, red = x and green = y, so a cropped pixel shows
        // where it came from.
        picture.setPixel(x, y, Color.rgb(x, y, 0));
      }
    }
    EditPicturePreview preview = new EditPicturePreview(RuntimeEnvironment.getApplication());
    preview.setImageBitmap(picture);
    // A 200x400 view fits the 100x200 picture with no offset, so picture point (x, y) is view
    // point (2x, 2y).
    Shots.layout(preview, 200, 400); // scale 2
    preview.setActionState(ActionState.CROP);

    // View (100, 100) to (120, 110) is picture (50, 50) to (60, 55).
    drag(preview, 100, 100, 120, 110); // 10 x 5 picture pixels: too small, ignored
    assertEquals(100, preview.getEditedBitmap().getWidth());

    // View (180, 380) to (20, 40) is picture (90, 190) to (10, 20); the two corners are put in
    // order, giving 80x170 starting at (10, 20).
    drag(preview, 180, 380, 20, 40); // dragged up and left
    Bitmap cropped = preview.getEditedBitmap();
    assertEquals(80, cropped.getWidth());
    assertEquals(170, cropped.getHeight());
    // The crop's top-left pixel carries red 10 and green 20, which proves the origin is (10, 20).
    assertEquals(Color.rgb(10, 20, 0), cropped.getPixel(0, 0));

    // Steps back one edit, so the uncropped 200-pixel height returns.
    preview.cancelModify();
    assertEquals(200, preview.getEditedBitmap().getHeight());
  }
}
