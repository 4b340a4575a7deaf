/*
 * Tests the screenshot grid in PictureFragment against three JPEGs in a temporary folder: the
 * oldest and newest originals, and an edited one between them in time. openGrid hosts the fragment
 * in a plain FragmentActivity, waits for the list to show, and lays it out so that view holders
 * exist. cell() lays the list out again before each lookup so holders match the latest changes.
 * Adapter position 0 is a header row holding the type filter, so pictures start at position 1,
 * newest first. The tests cover loading and filtering, broadcasts that add and remove pictures,
 * and multi-select stitch, share and delete.
 */
package com.dravelor.recordingvideo.supervideoeditor.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.activities.PicturePreviewActivity;
import com.dravelor.recordingvideo.supervideoeditor.activities.StitchActivity;
import com.dravelor.recordingvideo.supervideoeditor.fragment.picture.adapter.PictureAdapter;
import com.dravelor.recordingvideo.supervideoeditor.main.PictureFragment;
import com.dravelor.recordingvideo.supervideoeditor.picture.loader.PictureLoader;
import com.dravelor.recordingvideo.supervideoeditor.picture.model.PictureItem;
import com.dravelor.recordingvideo.supervideoeditor.receiver.BroadcastSender;
import com.dravelor.recordingvideo.supervideoeditor.ui.dialog.FileDeleteDialog;
import com.dravelor.recordingvideo.supervideoeditor.ui.dialog.MediaPickerDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureGridTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private File dir;
  private File oldest;
  private File edited;
  private File newest;
  private FragmentActivity activity;
  private RecyclerView list;
  private PictureAdapter adapter;

  @Before
  public void setUp() throws Exception {
    dir = Shots.folder(tmp.newFolder("sd"));
    // File times are now minus 40 days, now minus one day, and now; 40 days is 3,456,000,000 ms,
    // beyond the int maximum of 2,147,483,647.
    long now = System.currentTimeMillis();
    // 40 days apart: more than an int of milliseconds
    oldest = Shots.jpeg(dir, "a_scr_superrecorder.jpg", Color.RED, 60, 100, now - 40 * Shots.DAY);
    edited = Shots.jpeg(dir, "b_edited_superrecorder.jpg", Color.GREEN, 60, 100, now - Shots.DAY);
    newest = Shots.jpeg(dir, "c_scr_superrecorder.jpg", Color.BLUE, 60, 100, now);
  }

  private void openGrid() throws Exception {
    // With no layout of its own, the activity takes the fragment into android.R.id.content, and
    // commitNow attaches it before the next line runs.
    activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PictureFragment()).commitNow();
    list = activity.findViewById(R.id.screenshot_list);
    // The list is shown only once loading is done, so the test waits for it before reading the
    // adapter.
    Shots.waitFor(() -> list.getVisibility() == View.VISIBLE);
    adapter = (PictureAdapter) list.getAdapter();
    // Gives the RecyclerView a 480x1600 size so it binds holders; before layout,
    // findViewHolderForAdapterPosition finds nothing.
    Shots.layout(list, 480, 1600);
  }

  private View cell(int row, int id) {
    Shots.layout(list, 480, 1600);
    // A row that has no bound holder makes this throw a NullPointerException.
    return list.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
  }

  private String toast() {
    // The toast carries its own view, so its text is read from rec_toast_msg.
    return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.rec_toast_msg)).getText().toString();
  }

  @Test
  public void loaderSplitsEditedAndStitchedFromOriginalsAndSkipsOtherFiles() throws Exception {
    // Time 0 and a 10x10 size; the assertions below expect stitched pictures in the edited group.
    File stitched = Shots.jpeg(dir, "d_stitched_superrecorder.jpg", Color.GRAY, 10, 10, 0);
    new File(dir, "notes.txt").createNewFile();
    // A text file and a directory with a .jpg name, both expected to be left out of the results.
    new File(dir, "sub.jpg").mkdir();

    ArrayList<String> editedPaths = new ArrayList<>();
    ArrayList<String> originalPaths = new ArrayList<>();
    for (PictureItem item : PictureLoader.loadPictures()) {
      (item.isEdited() ? editedPaths : originalPaths).add(item.getPath());
    }
    // Sorted by path because the loader's order isn't asserted; the a_ to d_ prefixes fix the
    // expected order.
    editedPaths.sort(null);
    originalPaths.sort(null);
    assertEquals(Arrays.asList(edited.getPath(), stitched.getPath()), editedPaths);
    assertEquals(Arrays.asList(oldest.getPath(), newest.getPath()), originalPaths);
  }

  @Test
  public void gridListsNewestFirstAndFilters() throws Exception {
    openGrid();
    assertEquals(3, adapter.getRealItemCount());
    assertEquals(4, adapter.getItemCount()); // the header row, and no ad from the stand-in

    // Row 1 is the newest picture; tapping it opens the preview with every path, newest first, at
    // position 0.
    Shots.click(cell(1, R.id.play_layout));
    Intent preview = shadowOf(activity).getNextStartedActivity();
    assertEquals(PicturePreviewActivity.class.getName(), preview.getComponent().getClassName());
    assertEquals(Arrays.asList(newest.getPath(), edited.getPath(), oldest.getPath()),
        preview.getStringArrayListExtra(PicturePreviewActivity.FILE_PATH_LIST));
    assertEquals(0, preview.getIntExtra(PicturePreviewActivity.AT_POSITION, -1));

    // Opens the filter popup from the header row; it has three choices.
    Shots.click(cell(0, R.id.select_layout));
    ListView popup = Shots.findInWindows(ListView.class);
    assertEquals(3, popup.getAdapter().getCount());
    // Choice 2 keeps only edited pictures, here just b_edited.
    popup.performItemClick(null, 2, 2); // edited
    assertEquals(1, adapter.getRealItemCount());
    assertTrue(((TextView) cell(0, R.id.current_select_type)).getText().toString().startsWith("Edited"));

    Shots.click(cell(0, R.id.select_layout));
    // Choice 1 keeps originals: oldest and newest.
    Shots.findInWindows(ListView.class).performItemClick(null, 1, 1); // original
    assertEquals(2, adapter.getRealItemCount());
    // The empty-state view stays hidden while any picture is listed.
    assertEquals(View.GONE, activity.findViewById(R.id.empty_screenshot).getVisibility());
  }

  @Test
  public void broadcastsAddAndRemoveCells() throws Exception {
    openGrid();
    File added = Shots.jpeg(dir, "e_edited_superrecorder.jpg", Color.CYAN, 60, 100, System.currentTimeMillis());

    // The grid handles the broadcast asynchronously, so the next line waits for the count to
    // change.
    BroadcastSender.sendActionWithPath("record.receiver.BROADCAST_ADD_SCREEN_SHOT_EDITED", added.getPath());
    Shots.waitFor(() -> adapter.getRealItemCount() == 4);
    // The new file's time is latest, so it becomes row 1 and first in the preview's list.
    Shots.click(cell(1, R.id.play_layout));
    assertEquals(added.getPath(), shadowOf(activity).getNextStartedActivity().getStringArrayListExtra(PicturePreviewActivity.FILE_PATH_LIST).get(0));

    BroadcastSender.sendActionWithPath("record.receiver.BROADCAST_REMOVE_SCREEN_SHOT", oldest.getPath());
    BroadcastSender.sendActionWithPath("record.receiver.BROADCAST_REMOVE_SCREEN_SHOT", newest.getPath());
    BroadcastSender.sendActionWithPath("record.receiver.BROADCAST_REMOVE_SCREEN_SHOT", edited.getPath());
    BroadcastSender.sendActionWithPath("record.receiver.BROADCAST_REMOVE_SCREEN_SHOT", added.getPath());
    // Removing every path empties the grid down to the header row.
    Shots.waitFor(() -> adapter.getRealItemCount() == 0);
    assertEquals(1, adapter.getItemCount()); // the header row only
  }

  @Test
  public void multiSelectSharesDeletesAndStitches() throws Exception {
    openGrid();
    // Selecting row 1, the newest, numbers it 1 and shows the edit bar.
    Shots.click(cell(1, R.id.select_bg));
    assertEquals("1", ((TextView) cell(1, R.id.select_chekbox)).getText().toString());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.screenshot_edit_window).getVisibility());

    // One selected picture is below the stitch range, so a toast appears and no activity starts.
    Shots.click(activity.findViewById(R.id.mSpliceBtn));
    assertEquals("Select 2 to 10 pictures to stitch", toast());
    assertEquals(null, shadowOf(activity).getNextStartedActivity());

    // Rows run newest, edited, oldest, so row 3 is the oldest.
    Shots.click(cell(3, R.id.select_bg));
    assertEquals("2", ((TextView) cell(3, R.id.select_chekbox)).getText().toString());
    Shots.click(activity.findViewById(R.id.mSpliceBtn));
    Intent stitch = shadowOf(activity).getNextStartedActivity();
    assertEquals(StitchActivity.class.getName(), stitch.getComponent().getClassName());
    // Newest then oldest, which is both the selection order and the grid order here.
    assertEquals(Arrays.asList(newest.getPath(), oldest.getPath()), stitch.getStringArrayListExtra("paths"));

    Shots.click(activity.findViewById(R.id.mShareBtn));
    MediaPickerDialog share = (MediaPickerDialog) ShadowDialog.getLatestDialog();
    assertTrue(share.isShowing());
    share.dismiss();
    // Dismissing the share dialog clears the selection.
    Shots.waitFor(() -> adapter.getSelectedItems().isEmpty());

    Shots.click(cell(1, R.id.select_bg));
    // Selects the newest again and asks to delete it.
    Shots.click(activity.findViewById(R.id.mDeleteScreenShotBtn));
    FileDeleteDialog delete = Shots.findInWindows(FileDeleteDialog.class);
    TextView message = delete.findViewById(R.id.dialog_emoji_message);
    assertTrue(message.isShown() && delete.findViewById(R.id.dialog_emoji_icon).isShown());
    assertEquals("Delete 1 picture(s)?", message.getText().toString());
    // Confirms through the dialog's own callback instead of clicking a button.
    delete.onConfirm(delete);
    Shots.waitFor(() -> !newest.exists());
    assertEquals(2, adapter.getRealItemCount());
    // Only the selected file is deleted, and the grid drops to two pictures.
    assertTrue(oldest.exists());
  }

  @Test
  public void aSelectedPictureRemovedElsewhereLeavesTheSelection() throws Exception {
    openGrid();
    Shots.click(cell(1, R.id.select_bg));
    Shots.click(cell(3, R.id.select_bg));

    // The newest is removed from outside while the newest and oldest are both selected.
    BroadcastSender.sendActionWithPath("record.receiver.BROADCAST_REMOVE_SCREEN_SHOT", newest.getPath());
    Shots.waitFor(() -> adapter.getRealItemCount() == 2);
    assertEquals(1, adapter.getSelectedItems().size());
    assertEquals(oldest.getPath(), adapter.getSelectedItems().get(0).getPath());
    // The oldest moves up to row 2 and is renumbered 1 now that it is the only selection left.
    assertEquals("1", ((TextView) cell(2, R.id.select_chekbox)).getText().toString());
  }
}
