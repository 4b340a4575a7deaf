/*
 * Scans the screenshot directory from StorageUtils and wraps each JPEG file in a VideoFile,
 * flagging as edited those whose names carry the edited or stitched marker. Subdirectories are
 * skipped, and the list comes back in directory listing order, unsorted.
 */
package com.dravelor.recordingvideo.supervideoeditor.media.picturelist.loader;

import com.dravelor.recordingvideo.supervideoeditor.media.picturelist.model.VideoFile;
import com.dravelor.recordingvideo.supervideoeditor.util.StorageUtils;

import java.io.File;
import java.util.ArrayList;

public class PhotoLoader {
    public static ArrayList<VideoFile> listPhotos() {
        return listPhotosIn(StorageUtils.getScreenshotDir());
    }

    private static ArrayList<VideoFile> listPhotosIn(String dir) {
        // File name suffixes of edited and stitched pictures
        String editedSuffix = "%s_edited_superrecorder.jpg".substring(2);
        String stitchedSuffix = "%s_stitched_superrecorder.jpg".substring(2);
        ArrayList<VideoFile> photos = new ArrayList<>();
        if (StorageUtils.isReadableDirectory(dir)) {
            File[] files = new File(dir).listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    String name = file.getName();
                    if (file.isFile()) {
                        if (name.contains(editedSuffix) || name.contains(stitchedSuffix)) {
                            photos.add(new VideoFile(file.getPath(), true));
                        } else if (name.lastIndexOf(".jpg") > 0) {
                            photos.add(new VideoFile(file.getPath(), false));
                        }
                    }
                }
            }
        }
        // An unreadable directory or an empty listing gives an empty list, not null.
        return photos;
    }
}
