/*
 * Checks two rules under the video list: the six sort comparators, each paired with its label
 * resource, and the loader's filter over MediaStore video rows. The sort test writes three files
 * whose names, sizes and dates each give a distinct order, then applies every comparator in turn
 * and checks the result against its label's entry name. The loader test inserts four rows, of
 * which only one is an existing mp4 in the app's folder, and expects that one row back.
 */
package com.dravelor.recordingvideo.supervideoeditor.video;

import static com.dravelor.recordingvideo.supervideoeditor.video.VideoFixture.*;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.os.Environment;
import android.provider.MediaStore;

import com.dravelor.recordingvideo.supervideoeditor.util.FileUtils2;
import com.dravelor.recordingvideo.supervideoeditor.video.loader.VideoLoader;
import com.dravelor.recordingvideo.supervideoeditor.video.model.VideoComparators;
import com.dravelor.recordingvideo.supervideoeditor.video.model.VideoItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the list rests on: the sort options and the loader's folder filter. */
@RunWith(RobolectricTestRunner.class)
public class VideoRulesTest {
    private static final long T0 = 1_600_000_000_000L;
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 86_400_000L;

    @Before
    public void setUp() {
        VideoFixture.setUp();
    }

    @Test
    public void eachSortOptionOrdersAsItsLabelSays() {
        File dir = new File(Environment.getExternalStorageDirectory(), "sort");
        // 30 days and 3 GB apart: differences past the int range.
        List<VideoItem> items = new ArrayList<>();
        items.add(new VideoItem(writeFile(dir, "gamma.mp4", 1L << 20, T0 + DAY).getPath()));
        // 3L << 30 is 3,221,225,472 bytes and 30 * DAY is 2,592,000,000 ms. Both are above
        // Integer.MAX_VALUE (2,147,483,647), so an int-narrowed difference would order these
        // wrongly.
        items.add(new VideoItem(writeFile(dir, "Beta.mp4", 3L << 30, T0 + 30 * DAY).getPath()));
        items.add(new VideoItem(writeFile(dir, "alpha.mp4", 1024, T0).getPath()));
        // "Beta" is capitalised, so the A-to-Z order alpha Beta gamma requires a comparison that
        // ignores case. Plain String order would put "Beta" first, because 'B' sorts before 'a'.
        String[][] expected = {
                {"head_item_sort_by_date_closest", "Beta gamma alpha"},
                {"head_item_sort_by_date_farthest", "alpha gamma Beta"},
                {"head_item_sort_by_name_a_to_z", "alpha Beta gamma"},
                {"head_item_sort_by_name_z_to_a", "gamma Beta alpha"},
                {"head_item_sort_by_size_big_to_small", "Beta gamma alpha"},
                {"head_item_sort_by_size_small_to_big", "alpha gamma Beta"}};

        // Matching counts ensures that every comparator, and every label, is checked by the loop.
        assertEquals(expected.length, VideoComparators.comparators.length);
        for (int i = 0; i < expected.length; i++) {
            // Sorts in place, so each pass starts from the previous order. This works because no
            // two of the three items tie under any option.
            items.sort(VideoComparators.comparators[i]);
            StringBuilder order = new StringBuilder();
            for (VideoItem item : items) {
                order.append(item.getName()).append(' ');
            }
            String label = context().getResources().getResourceEntryName(VideoComparators.sortNameIds[i]);
            // The label and the order are compared as one array, so a failure shows which sort
            // option produced the wrong order.
            assertEquals(Arrays.toString(expected[i]), Arrays.toString(new String[]{label, order.toString().trim()}));
        }
    }

    @Test
    public void loaderKeepsOnlyExistingMp4RowsOfTheRecorderFolder() {
        String kept = addVideo("kept", 1000, 1000, T0);
        // Lies outside the app's folder, so it must be filtered out even though it is an mp4.
        addVideo(new File(Environment.getExternalStorageDirectory(), "Movies"), "elsewhere", 1000, 1000, T0);
        // Its row stays in MediaStore, but its file is deleted, so the loader must skip it.
        new File(addVideo("gone", 1000, 1000, T0)).delete();
        ContentValues webm = new ContentValues();
        webm.put("_data", writeFile(new File(FileUtils2.getAppDirectory()), "other.webm", 1000, T0).getPath());
        webm.put("mime_type", "video/webm");
        context().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, webm);

        List<VideoItem> videos = VideoLoader.loadVideos(context());

        assertEquals(1, videos.size());
        assertEquals(kept, videos.get(0).getPath());
        // The kept clip was the first row inserted, so its media id is expected to be 1.
        assertEquals(1, videos.get(0).getMediaId());
    }
}
