/*
 * Tests PicturePreviewActivity opened on two JPEGs at index 1. The title follows the pager's
 * current picture, shown without its extension, and each page renders its own picture. A tap on
 * the photo changes the window's system UI flags, and the detail, delete, share and edit actions
 * each act on the current picture. Deleting removes the file, broadcasts the removal with its
 * path, and leaves a one-page pager on the other picture. Edit hands that picture's path to
 * EditPictureActivity and finishes the preview.
 */
package com.dravelor.recordingvideo.supervideoeditor.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.activities.EditPictureActivity;
import com.dravelor.recordingvideo.supervideoeditor.activities.PicturePreviewActivity;
import com.dravelor.recordingvideo.supervideoeditor.ui.dialog.FileDeleteDialog;
import com.dravelor.recordingvideo.supervideoeditor.ui.dialog.MediaPickerDialog;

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
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicturePreviewTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void previewSwipesShowsDetailsDeletesSharesAndEdits() throws Exception {
    File dir = Shots.folder(tmp.newFolder("sd"));
    // Different colours and sizes let each page and the details text be matched to a single file.
    File first = Shots.jpeg(dir, "one_scr_superrecorder.jpg", Color.RED, 60, 100, 0);
    File second = Shots.jpeg(dir, "two_scr_superrecorder.jpg", Color.BLUE, 80, 120, 0);
    Application app = RuntimeEnvironment.getApplication();

    // Index 1 opens the preview on the second picture.
    PicturePreviewActivity.open(app, new ArrayList<>(Arrays.asList(first.getPath(), second.getPath())), 1);
    Intent intent = shadowOf(app).getNextStartedActivity();
    PicturePreviewActivity preview = Robolectric.buildActivity(PicturePreviewActivity.class, intent).setup().get();
    TextView title = preview.findViewById(R.id.action_bar_title);
    assertEquals("two_scr_superrecorder", title.getText().toString());

    ViewPager pager = preview.findViewById(R.id.preview_pager);
    // The title changes as soon as the pager moves, with no idling in between.
    pager.setCurrentItem(0);
    assertEquals("one_scr_superrecorder", title.getText().toString());

    // Each page decodes its picture and draws it: the centre of the view shows the picture's colour.
    Set<Integer> shown = new HashSet<>();
    // Only pages the pager has created as children are checked; with two pictures and the default
    // offscreen limit of 1, both exist.
    for (int i = 0; i < pager.getChildCount(); i++) {
      SubsamplingScaleImageView page = Shots.find(pager.getChildAt(i), SubsamplingScaleImageView.class);
      Shots.waitFor(() -> {
        Shots.drawn(page); // a draw starts the tile loads that make the view ready
        return page.isReady();
      });
      Bitmap drawn = Shots.drawn(page);
      // Collected into a set, so the check doesn't depend on which child holds which page.
      shown.add(drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2));
    }
    assertEquals(new HashSet<>(Arrays.asList(Color.RED, Color.BLUE)), shown);

    // The first image view found in the pager, whichever page it belongs to.
    SubsamplingScaleImageView photo = Shots.find(pager, SubsamplingScaleImageView.class);
    // The click listener arrives after the page is set up, so the test waits for it before
    // clicking.
    Shots.waitFor(photo::hasOnClickListeners);
    photo.performClick(); // the fragment's tap reaches the activity, which hides the bars
    assertEquals(4102, preview.getWindow().getDecorView().getSystemUiVisibility());

    Shots.click(preview.findViewById(R.id.action_detail));
    Dialog details = ShadowDialog.getLatestDialog();
    // Gathers the dialog's texts; the details describe the current picture, the first one, at
    // 60x100.
    String text = Shots.texts(details.getWindow().getDecorView());
    assertTrue(text, text.contains(first.getPath()) && text.contains("60x100"));
    details.dismiss();

    Shots.click(preview.findViewById(R.id.view_delete));
    FileDeleteDialog delete = Shots.findInWindows(FileDeleteDialog.class);
    // Confirms through the dialog's callback; the file is deleted asynchronously, hence the wait.
    delete.onConfirm(delete);
    Shots.waitFor(() -> !first.exists());
    assertTrue(second.exists());
    Intent removed = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
    assertEquals("record.receiver.BROADCAST_REMOVE_SCREEN_SHOT", removed.getAction());
    assertEquals(first.getPath(), removed.getStringExtra("path"));
    // One page is left, and the title moves to the remaining picture.
    assertEquals(1, pager.getAdapter().getCount());
    assertEquals("two_scr_superrecorder", title.getText().toString());

    Shots.click(preview.findViewById(R.id.view_share));
    assertTrue(ShadowDialog.getLatestDialog() instanceof MediaPickerDialog);
    // Only checks that a share dialog opens, then closes it.
    ShadowDialog.getLatestDialog().dismiss();

    // Edit passes the remaining picture's path to the editor under "file_path" and finishes the
    // preview.
    Shots.click(preview.findViewById(R.id.view_edit));
    Intent edit = shadowOf(preview).getNextStartedActivity();
    assertEquals(EditPictureActivity.class.getName(), edit.getComponent().getClassName());
    assertEquals(second.getPath(), edit.getStringExtra("file_path"));
    assertTrue(preview.isFinishing());
  }
}
