/*
 * Queries the MediaStore external video table for rows whose mime type is video/mp4, most recently
 * added first, and turns each row into a VideoItem carrying its row id. getVideoId runs a separate
 * one-column query that matches the _data path exactly. Both methods close their cursor, and both
 * return an empty result (an empty list or 0) when the query gives no cursor.
 */
package com.dravelor.recordingvideo.supervideoeditor.video.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dravelor.recordingvideo.supervideoeditor.video.model.VideoItem;

import java.io.File;
import java.util.ArrayList;

public class VideoLoader {
    private static final String[] projection = new String[]{"_id", "_data", "mime_type", "date_added"};


    private static String[] getProjection() {
        return projection;
    }

    private static String getSelection() {
        return "mime_type=?";
    }

    private static String[] getSelectionArgs() {
        return new String[]{"video/mp4"};
    }

    private static String getSortOrder() {
        return "date_added DESC";
    }

    private static Uri getContentUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    /**
     * The MediaStore row id of the video at path, or 0 when it has no row.
     */
    public static int getVideoId(Context context, String path) {
        int id = 0;
        Cursor cursor = context.getContentResolver().query(VideoLoader.getContentUri(), new String[]{"_id"}, "_data=?", new String[]{path}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // When several rows share the path, only the first row's id is used.
                id = cursor.getInt(0);
            }
            cursor.close();
        }
        return id;
    }

    public static ArrayList<VideoItem> loadVideos(Context context) {
        Cursor cursor = context.getContentResolver().query(VideoLoader.getContentUri(), VideoLoader.getProjection(), VideoLoader.getSelection(), VideoLoader.getSelectionArgs(), VideoLoader.getSortOrder());
        ArrayList<VideoItem> videos = new ArrayList();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                // A row is kept only when its path is non-empty, the file still exists on disk and
                // the path contains /SUPERRecorder. Kept rows stay in the query's date_added DESC
                // order.
                if (!TextUtils.isEmpty(path) && new File(path).exists() && path.contains("/SUPERRecorder")) {
                    VideoItem videoItem = new VideoItem(path);
                    videoItem.setMediaId(id);
                    videos.add(videoItem);
                }
            }
            cursor.close();
        }
        return videos;
    }
}
