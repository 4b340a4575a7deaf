/*
 * Scans the directory from FileUtils.getPhotoDir and wraps each matching .jpg file in a PhotoItem,
 * flagging edited or stitched screenshots. loadPhotos is the only public entry point. It builds a
 * new list on every call and never returns null: the list is empty when the directory is missing
 * or holds no matching files.
 */
package com.dravelor.recordingvideo.supervideoeditor.media.photo.loader;

import com.dravelor.recordingvideo.supervideoeditor.media.photo.model.PhotoItem;
import com.dravelor.recordingvideo.supervideoeditor.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class PhotoLoader {
    public static ArrayList<PhotoItem> loadPhotos() {
        return PhotoLoader.loadPhotosFromDir(FileUtils.getPhotoDir());
    }

    private static ArrayList<PhotoItem> loadPhotosFromDir(String photoDirPath) {
        ArrayList<PhotoItem> items = new ArrayList<>();
        if (FileUtils.dirExists(photoDirPath)) {
            // listFiles returns null when the path cannot be listed, and the next check treats
            // that like an empty folder.
            File[] files = new File(photoDirPath).listFiles();
            if (files != null && files.length > 0) {
                // Items keep the order listFiles gives, which is unspecified; callers must sort
                // with PhotoItem.compareTo to get newest first.
                for (File file : files) {
                    if (file.isFile()) {
                        String fileName = file.getName();
                        PhotoItem item;
                        // Edited or stitched screenshots are flagged; other .jpg files are plain captures
                        if (fileName.contains("_edited_superrecorder.jpg") || fileName.contains("_stitched_superrecorder.jpg")) {
                            item = new PhotoItem(file.getPath(), true);
                        } else if (fileName.lastIndexOf(".jpg") > 0) {
                            item = new PhotoItem(file.getPath(), false);
                        } else {
                            continue;
                        }
                        items.add(item);
                    }
                }
            }
        }
        return items;
    }
}
