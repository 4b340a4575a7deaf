/*
 * Tests the video tab against the fixture's media provider and files. Each test adds recordings
 * with set lengths, sizes and modified times, hosts the tab, and reads rows back through the
 * laid-out RecyclerView. Position 0 is the header holding the sort control, and rows start at 1.
 * Broadcasts with a path extra add and remove rows, while sort, rename and delete are driven
 * through popups and dialogs. Results are checked in the rows, on disk and in the provider's _data
 * column.
 */
package com.dravelor.recordingvideo.supervideoeditor.video;

import static com.dravelor.recordingvideo.supervideoeditor.video.VideoFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.util.FileUtils2;
import com.dravelor.recordingvideo.supervideoeditor.video.model.VideoComparators;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.DecimalFormat;

/** The video tab's jobs: list, live add/remove, sort, rename, delete, and its storage line. */
@RunWith(RobolectricTestRunner.class)
public class VideoListTest {
    /**
     * Base modified time in milliseconds; tests add offsets to it to fix which recording is newer.
     */
    private static final long T0 = 1_600_000_000_000L;

    @Before
    public void setUp() {
        VideoFixture.setUp();
    }

    private static String names(RecyclerView list) {
        StringBuilder names = new StringBuilder();
        // Starts at 1 because position 0 is the header; names are joined by single spaces.
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            names.append(text(row(list, i), R.id.name)).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void listShowsRecordedVideosNewestFirstWithSizeAndDuration() {
        // 2L << 20 is 2 MiB and 1L << 20 is 1 MiB, shown as 2.00 MB and 1.00 MB. 65 000 ms is 1
        // min 5 s, shown as 01:05, and 3 725 000 ms is 1 h 2 min 5 s, shown as 01:02:05, so only
        // the longer one gains an hour field.
        addVideo("older", 65_000, 2L << 20, T0);
        addVideo("newer", 3_725_000, 1L << 20, T0 + 60_000);
        RecyclerView list = showList();

        assertEquals("newer older", names(list));
        assertEquals("1.00 MB", text(row(list, 1), R.id.size).toString());
        assertEquals("01:02:05", text(row(list, 1), R.id.duration).toString());
        assertEquals("2.00 MB", text(row(list, 2), R.id.size).toString());
        assertEquals("01:05", text(row(list, 2), R.id.duration).toString());
        assertEquals(View.GONE, list.getRootView().findViewById(R.id.recorder_empty_view).getVisibility());
    }

    @Test
    public void broadcastsAddAndRemoveRows() {
        String first = addVideo("first", 1000, 1000, T0);
        RecyclerView list = showList();
        // This file is added after the list has loaded, so it reaches the list only through the
        // broadcast below.
        String added = addVideo("second", 1000, 1000, T0 + 1000);

        context().sendBroadcast(new Intent("record.receiver.BROADCAST_ADD_RECORDER").putExtra("path", added));
        // Three items: the header and two rows.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("second first", names(list));

        context().sendBroadcast(new Intent("record.receiver.BROADCAST_REMOVE_RECORDER").putExtra("path", added));
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("first", names(list));

        // The last one gone, the tab shows its empty view: the icon and the message.
        context().sendBroadcast(new Intent("record.receiver.BROADCAST_REMOVE_RECORDER").putExtra("path", first));
        // Only the header is left.
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        View empty = list.getRootView().findViewById(R.id.recorder_empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(context().getString(R.string.video_list_empty), text(empty, R.id.rec_message).toString());
        assertNotNull(((ImageView) empty.findViewById(R.id.rec_icon)).getDrawable());
    }

    @Test
    public void headerSortOrdersListAndShowsTheChoice() {
        addVideo("beta", 1000, 1000, T0);
        addVideo("alpha", 1000, 1000, T0 + 1000);
        addVideo("gamma", 1000, 1000, T0 + 2000);
        RecyclerView list = showList();

        row(list, 0).findViewById(R.id.sort_type_layout).performClick();
        ListView options = (ListView) shadowOf(context()).getLatestPopupWindow().getContentView();
        // Picks the option at position 2, whose label is sortNameIds[2]; with these names it
        // orders the rows alphabetically.
        options.performItemClick(null, 2, 2);
        waitUntil(() -> names(list).equals("alpha beta gamma"));
        assertEquals(context().getString(VideoComparators.sortNameIds[2]), text(row(list, 0), R.id.label).toString());

        // A new recording joins the list in the chosen order.
        String added = addVideo("delta", 1000, 1000, T0 + 3000);
        context().sendBroadcast(new Intent("record.receiver.BROADCAST_ADD_RECORDER").putExtra("path", added));
        waitUntil(() -> list.getAdapter().getItemCount() == 5);
        // delta is the newest but sorts between beta and gamma, so rows added later follow the
        // chosen sort instead of going first.
        assertEquals("alpha beta delta gamma", names(list));
        assertEquals(context().getString(VideoComparators.sortNameIds[2]), text(row(list, 0), R.id.label).toString());
    }

    @Test
    public void renameOfAnAddedRowRenamesFileRowAndItsMediaStoreRow() {
        String kept = addVideo("kept", 1000, 1000, T0);
        RecyclerView list = showList();
        String added = addVideo("added", 1000, 1000, T0 + 1000);
        context().sendBroadcast(new Intent("record.receiver.BROADCAST_ADD_RECORDER").putExtra("path", added));
        waitUntil(() -> list.getAdapter().getItemCount() == 3);

        // Row 1 is the added file, which is the newest and sits just below the header.
        row(list, 1).findViewById(R.id.button_rename).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText("renamed");
        dialog.findViewById(R.id.rec_dialog_positive).performClick();

        File renamed = new File(new File(added).getParent(), "renamed.mp4");
        assertTrue(renamed.exists());
        assertFalse(new File(added).exists());
        assertEquals("renamed", text(row(list, 1), R.id.name).toString());
        // Sorted by path, the provider holds only the kept path and the new one. The renamed
        // file's row was changed, not left under its old path.
        assertEquals(kept + "\n" + renamed.getPath() + "\n", mediaStorePaths());
    }

    @Test
    public void deleteOfAllSelectedRemovesFilesRowsAndMediaStoreRows() {
        String one = addVideo("one", 1000, 1000, T0);
        String two = addVideo("two", 1000, 1000, T0 + 1000);
        RecyclerView list = showList();
        Activity activity = (Activity) list.getContext();

        // A long press starts selection, which shows the select-all and delete actions in the
        // activity.
        row(list, 1).performLongClick();
        activity.findViewById(R.id.action_select_all).performClick();
        // The select-all work is posted, so the looper is idled before the delete action is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.action_delete_file).performClick();
        confirmPopup(activity);

        // Deletion completes in background work, so the wait requires both files gone and a toast
        // shown.
        waitUntil(() -> !new File(one).exists() && !new File(two).exists() && ShadowToast.getLatestToast() != null);
        // Only the header remains.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("", mediaStorePaths());
        assertEquals(context().getString(R.string.delete_record_msg),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.rec_toast_msg)).getText().toString());
    }

    @Test
    public void storageLineShowsFreeAndTotalGigabytesOfTheRecordingFolder() {
        RecyclerView list = showList();
        File folder = new File(FileUtils2.getAppDirectory());
        // The label is stripped to digits, dots and slashes and split at the slash into the free
        // and total figures.
        String[] shown = text(list.getRootView(), R.id.action_storage_info).toString().replaceAll("[^0-9./]", "").split("/");

        // 1073741824 bytes is one GiB. Free space may change between the label and this read,
        // hence the 0.05 tolerance, while the total is compared as an exact two-decimal string.
        assertEquals(folder.getUsableSpace() / 1073741824.0, Double.parseDouble(shown[0]), 0.05);
        assertEquals(new DecimalFormat("0.00").format(folder.getTotalSpace() / 1073741824.0), shown[1]);
    }
}
