/*
 * Tests the stitch screen end to end and its exporter on its own. The first test writes three
 * solid-colour JPEGs into the screenshots folder through Shots, opens StitchActivity from a bare
 * activity, checks that cancelling asks first, trims both gaps with each item's edit and OK
 * buttons, saves, and decodes the picture that the preview screen is opened with. The second test
 * builds StitchItems from in-memory bitmaps with set trims and checks the exported size and the
 * colours on each side of the seam.
 */
package com.dravelor.recordingvideo.supervideoeditor.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.activities.PicturePreviewActivity;
import com.dravelor.recordingvideo.supervideoeditor.activities.StitchActivity;
import com.dravelor.recordingvideo.supervideoeditor.stitch.export.StitchExporter;
import com.dravelor.recordingvideo.supervideoeditor.stitch.model.StitchItem;
import com.dravelor.recordingvideo.supervideoeditor.ui.dialog.QuitConfirmDialog;
import com.dravelor.recordingvideo.supervideoeditor.util.SystemUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Native graphics mode makes compress, decodeFile and getPixel work on real pixel data, which
 * every size and colour check here depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StitchTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Only red and blue are compared, each within 40, because JPEG shifts colours slightly; for RED
   * (255,0,0) against BLUE (0,0,255) these two channels are enough to tell them apart.
   */
  private static boolean near(int color, int expected) {
    return Math.abs(Color.red(color) - Color.red(expected)) < 40 && Math.abs(Color.blue(color) - Color.blue(expected)) < 40;
  }

  @Test
  public void stitchingPicturesWithTrimmedGapsWritesOnePictureAndOpensIt() throws Exception {
    // The pictures go into the folder that Shots.folder returns, so the saved stitch can later be
    // checked to sit under the same dir.
    File dir = Shots.folder(tmp.newFolder("sd"));
    File top = Shots.jpeg(dir, "top_scr_superrecorder.jpg", Color.RED, 100, 200, 0);
    File middle = Shots.jpeg(dir, "middle_scr_superrecorder.jpg", Color.BLUE, 100, 300, 0);
    File bottom = Shots.jpeg(dir, "bottom_scr_superrecorder.jpg", Color.BLUE, 100, 300, 0);
    // A plain activity stands in for the screen that starts the stitch; its recorded start intent
    // is then replayed into a real StitchActivity.
    Activity grid = Robolectric.buildActivity(Activity.class).setup().get();
    StitchActivity.start(grid, new ArrayList<>(Arrays.asList(top.getPath(), middle.getPath(), bottom.getPath())));
    StitchActivity stitch = Robolectric.buildActivity(StitchActivity.class, shadowOf(grid).getNextStartedActivity()).setup().get();
    RecyclerView list = stitch.findViewById(R.id.listview);
    // The pictures load off the main thread, and the list is shown only once they have loaded.
    Shots.waitFor(() -> list.getVisibility() == View.VISIBLE);
    // The list is laid out at an exact 400 by 3000 px so that view holders exist for all three
    // items; findViewHolderForAdapterPosition is called on them below.
    Shots.layout(list, 400, 3000);

    Shots.click(stitch.findViewById(R.id.btnCancel));
    assertTrue(ShadowDialog.getLatestDialog() instanceof QuitConfirmDialog);
    ShadowDialog.getLatestDialog().dismiss();
    assertFalse(stitch.isFinishing());

    for (int gap = 0; gap < 2; gap++) { // the second gap's first cut starts from the middle picture's trimmed top
      Shots.click(list.findViewHolderForAdapterPosition(gap).itemView.findViewById(R.id.btnEdit));
      // Layout runs again after each click so the holder shows its changed buttons before the next
      // lookup.
      Shots.layout(list, 400, 3000);
      View ok = list.findViewHolderForAdapterPosition(gap).itemView.findViewById(R.id.btnOk);
      assertEquals(View.VISIBLE, ok.getVisibility());
      Shots.click(ok);
      Shots.layout(list, 400, 3000);
    }

    Shots.click(stitch.findViewById(R.id.btnSave));
    // Saving exports in the background and finishes the activity once the file is written, so
    // finishing marks the end of the export.
    Shots.waitFor(stitch::isFinishing);
    Intent opened = shadowOf(stitch).getNextStartedActivity();
    assertEquals(PicturePreviewActivity.class.getName(), opened.getComponent().getClassName());
    String path = opened.getStringArrayListExtra(PicturePreviewActivity.FILE_PATH_LIST).get(0);
    assertTrue(path, path.startsWith(dir.getPath()) && path.endsWith("_stitched_superrecorder.jpg"));
    Bitmap out = Shots.decode(path);
    int margin = SystemUtils.dp2px(16); // the first cut trims both edges of the gap by this much
    assertEquals(100, out.getWidth());
    // Each of the two gaps loses margin rows from the picture above it and margin rows from the
    // one below, so 800 rows lose 4 * margin; with a margin of 16 px that gives 736.
    assertEquals(200 + 300 + 300 - 4 * margin, out.getHeight());
    // The red top picture is cut by margin at its bottom, so the seam sits at row 200 - margin;
    // sampling 5 rows on either side checks both colours.
    assertTrue(near(out.getPixel(50, 200 - margin - 5), Color.RED));
    assertTrue(near(out.getPixel(50, 200 - margin + 5), Color.BLUE));
  }

  @Test
  public void exportScalesToTheNarrowestPictureAndKeepsOnlyTheTrimmedRows() throws Exception {
    // Sets the save location so the exporter has a folder to write to; the returned folder is not
    // needed here.
    Shots.folder(tmp.newFolder("sd"));
    Bitmap wide = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888);
    wide.eraseColor(Color.RED);
    Bitmap narrow = Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888);
    narrow.eraseColor(Color.BLUE);
    StitchItem first = new StitchItem(wide);
    // The wide picture keeps rows 100 to 300, which is 200 rows before any scaling.
    first.trimStart = 100;
    first.trimEnd = 300;
    StitchItem second = new StitchItem(narrow);
    second.trimEnd = 250;

    // export returns the path of the file it wrote, which is decoded here.
    Bitmap out = Shots.decode(StitchExporter.export(new ArrayList<>(Arrays.asList(first, second))));
    assertEquals(100, out.getWidth());
    // The 200 px wide picture is scaled to the narrow one's 100 px, so by half: its 200 kept rows
    // become 100. The 250 rows kept from the narrow picture follow, giving 350, with the seam at
    // row 100 (hence the samples at rows 95 and 105).
    assertEquals(200 / 2 + 250, out.getHeight());
    assertTrue(near(out.getPixel(50, 95), Color.RED));
    assertTrue(near(out.getPixel(50, 105), Color.BLUE));
  }
}
