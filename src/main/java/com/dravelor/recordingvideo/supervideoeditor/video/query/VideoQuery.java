/*
 * Loads this app's recordings from the device MediaStore as VideoItem objects. loadVideos queries
 * external video entries of type video/mp4, newest added first. It keeps only rows whose path is
 * non-empty, exists on disk and contains /SUPERRecorder.
 */
package com.dravelor.recordingvideo.supervideoeditor.video.query;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dravelor.recordingvideo.supervideoeditor.video.model.VideoItem;

import java.io.File;
import java.util.ArrayList;

public class VideoQuery
{
	private static final String[] PROJECTION = {
			MediaStore.Video.Media._ID,
			MediaStore.Video.Media.DATA,
			MediaStore.Video.Media.MIME_TYPE,
			MediaStore.Video.Media.DATE_ADDED,
	};

	private static Uri getContentUri()
	{
		return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	}

	public static ArrayList<VideoItem> loadVideos(Context context)
	{
		final Cursor data =
				context.getContentResolver().query(getContentUri(), getProjection(), getSelection(),
						getSelectionArgs(), getSortOrder());
		ArrayList<VideoItem> files = new ArrayList<>();
		// A null cursor yields an empty list instead of an error.
		if (data != null)
		{
			while (data.moveToNext())
			{
				int id = data.getInt(data.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
				final String path = data.getString(
						data.getColumnIndexOrThrow(
								MediaStore.Video.Media.DATA));
				// MediaStore rows can point at deleted files. Those rows, and paths without
				// /SUPERRecorder, are skipped.
				if (TextUtils.isEmpty(path) || !new File(path).exists() || !path.contains("/SUPERRecorder")) {
					continue;
				}
				VideoItem item = new VideoItem(path);
				item.setMediaId(id);
                files.add(item);
			}
			// Closed only after every row has been read.
			data.close();
		}
		return files;
	}

	private static String[] getProjection()
	{
		return PROJECTION;
	}

	private static String getSelection()
	{
		return MediaStore.Video.Media.MIME_TYPE + "=?";
	}

	private static String[] getSelectionArgs()
	{
		return new String[]{"video/mp4"};
	}

	private static String getSortOrder()
	{
		// The list keeps this newest-first order, since filtering only drops rows.
		return MediaStore.Files.FileColumns.DATE_ADDED + " DESC";
	}
}
