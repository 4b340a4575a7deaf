package com.dravelor.recordingvideo.supervideoeditor.video;

import static com.dravelor.recordingvideo.supervideoeditor.video.VideoFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.activities.RecordResultActivity;
import com.dravelor.recordingvideo.supervideoeditor.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;

/**
 * A row's share: the picker lists the apps that take a video, last used first, and sends the file;
 * and the recording result's share dialog, whose rename renames the file for the list too.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoShareTest {

    @Before
    public void setUp() {
        VideoFixture.setUp();
        ShadowPackageManager pm = shadowOf(context().getPackageManager());
        for (String pkg : new String[]{"com.example.first", "com.example.second"}) {
            ComponentName target = new ComponentName(pkg, pkg + ".Share");
            pm.addActivityIfNotPresent(target);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            // Activities receive implicit intents through startActivity only if they declare
            // CATEGORY_DEFAULT, so each filter declares it.
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            try {
                filter.addDataType("video/*");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new AssertionError(e);
            }
            pm.addIntentFilterForActivity(target, filter);
        }
    }

    private static RecyclerView openPicker(RecyclerView list) {
        row(list, 1).findViewById(R.id.button_edit).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView targets = picker.findViewById(R.id.rec_view);
        // A RecyclerView creates view holders only during layout; without this measure and layout,
        // findViewHolderForAdapterPosition would return null. The fixed 1080 × 1000 size leaves
        // room for both rows.
        targets.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        targets.layout(0, 0, 1080, 1000);
        return targets;
    }

    private static String packageAt(RecyclerView targets, int position) {
        // Throws a NullPointerException if the position has no laid-out holder, which fails the
        // test.
        targets.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent sent = shadowOf(context()).getNextStartedActivity();
        return sent.getComponent().getPackageName();
    }

    @Test
    public void shareSendsTheFileToTheChosenAppAndListsItFirstNextTime() {
        String path = addVideo("clip", 1000, 1000, 1_600_000_000_000L);
        RecyclerView list = showList();

        RecyclerView targets = openPicker(list);
        // The two targets are the two packages registered in setUp.
        assertEquals(2, targets.getAdapter().getItemCount());
        // Position 1 is picked, so the reopen check below only passes if the chosen app moves up
        // to position 0.
        targets.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent sent = shadowOf(context()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(FileUtils.toUri(new File(path)), sent.<Uri>getParcelableExtra(Intent.EXTRA_STREAM));
        String chosen = sent.getComponent().getPackageName();

        assertEquals(chosen, packageAt(openPicker(list), 0));
    }

    @Test
    public void resultDialogsRenameRenamesTheFileItsMediaStoreRowAndTheListRow() {
        String path = addVideo("clip", 1000, 1000, 1_600_000_000_000L);
        RecyclerView list = showList();
        // Opening the result screen with the clip's path shows its share dialog, which becomes the
        // latest dialog.
        Robolectric.buildActivity(RecordResultActivity.class,
                new Intent(context(), RecordResultActivity.class).putExtra("path", path)).setup();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.btn_rename).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_name)).setText("renamed");
        rename.findViewById(R.id.rec_dialog_positive).performClick();

        // The new file keeps the old parent folder and takes the typed name plus ".mp4".
        String renamed = new File(new File(path).getParent(), "renamed.mp4").getPath();
        assertTrue(new File(renamed).exists());
        // The MediaStore listing must hold the new path alone, followed by one newline, with no
        // row left for the old name.
        assertEquals(renamed + "\n", mediaStorePaths());
        // The list picks up the rename later, so this is polled. The count of 2 shows the row was
        // renamed in place rather than added.
        waitUntil(() -> list.getAdapter().getItemCount() == 2 && "renamed".equals(text(row(list, 1), R.id.name).toString()));
        share.findViewById(R.id.btn_play).performClick();
        // The share dialog opened before the rename must now play the renamed file.
        assertEquals(renamed, shadowOf(context()).getNextStartedActivity().getStringExtra("path"));
    }
}
