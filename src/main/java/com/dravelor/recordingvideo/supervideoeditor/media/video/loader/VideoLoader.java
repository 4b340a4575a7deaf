/*
 * Queries the MediaStore external video table for MP4 entries, newest added first. Each entry
 * whose file still exists at a path containing "/SUPERRecorder" becomes a VideoItem that carries
 * its media id. The private getters only supply the query arguments. loadVideos is the single
 * entry point and returns an empty list, never null, when the query gives no cursor or no rows.
 */
package com.dravelor.recordingvideo.supervideoeditor.media.video.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dravelor.recordingvideo.supervideoeditor.media.video.model.VideoItem;

import java.io.File;
import java.util.ArrayList;

public class VideoLoader {
    private static final String[] projection;

    static {
        // loadVideos looks up _id and _data by name, so both must stay in this projection.
        projection = new String[]{"_id", "_data", "mime_type", "date_added"};
    }

    private static String[] getProjection() {
        return projection;
    }

    private static String getSelection() {
        // The ? is bound to the single value from getSelectionArgs, so only rows whose MIME type
        // is video/mp4 match.
        return "mime_type=?";
    }

    private static String[] getSelectionArgs() {
        return new String[]{"video/mp4"};
    }

    private static String getSortOrder() {
        // The result list keeps this newest-added-first order, because rows are appended as they
        // are read and skipped rows leave no gap.
        return "date_added DESC";
    }

    private static Uri getContentUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    public static ArrayList<VideoItem> loadVideos(Context context) {
        // query may return null, and in that case the empty list is returned below.
        Cursor cursor = context.getContentResolver().query(VideoLoader.getContentUri(), VideoLoader.getProjection(), VideoLoader.getSelection(), VideoLoader.getSelectionArgs(), VideoLoader.getSortOrder());
        ArrayList<VideoItem> videoList = new ArrayList<>();
        if (cursor != null) {
            while (true) {
                if (!cursor.moveToNext()) {
                    break;
                }
                // getColumnIndexOrThrow throws IllegalArgumentException if a column is absent from
                // the projection.
                int mediaId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                String videoPath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                // Rows with a null or empty path are skipped, and so are files that no longer
                // exist on disk even though MediaStore still lists them.
                if (!TextUtils.isEmpty(videoPath)) {
                    File file = new File(videoPath);
                    // Only recordings saved by this app
                    if (file.exists() && videoPath.contains("/SUPERRecorder")) {
                        VideoItem videoItem = new VideoItem(videoPath);
                        videoItem.setMediaId(mediaId);
                        videoList.add(videoItem);
                    }
                }
            }
            cursor.close();
        }
        return videoList;
    }
}
