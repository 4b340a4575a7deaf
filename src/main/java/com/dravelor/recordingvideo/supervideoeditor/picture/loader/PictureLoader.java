/*
 * Lists the pictures found directly in the directory FileUtils2 returns, without looking into
 * subfolders. Each regular file with .jpg in its name after the first character becomes a
 * PictureItem, marked edited when its name contains either of two suffixes. An unreadable or empty
 * directory gives an empty list, and the order follows listFiles, which is unspecified.
 */
package com.dravelor.recordingvideo.supervideoeditor.picture.loader;

import com.dravelor.recordingvideo.supervideoeditor.picture.model.PictureItem;
import com.dravelor.recordingvideo.supervideoeditor.util.FileUtils2;

import java.io.File;
import java.util.ArrayList;

public class PictureLoader {
    public static ArrayList<PictureItem> loadPictures() {
        return scanPictures(FileUtils2.getScreenshotsDirectory());
    }

    private static ArrayList<PictureItem> scanPictures(String directory) {
        ArrayList<PictureItem> pictures = new ArrayList();
        if (FileUtils2.isReadableDirectory(directory)) {
            File[] listFiles = new File(directory).listFiles();
            if (listFiles == null || listFiles.length <= 0) {
                return pictures;
            }
            for (File file : listFiles) {
                if (file.isFile()) {
                    String name = file.getName();
                    PictureItem pictureItem;
                    if (name.contains("_edited_superrecorder.jpg") || name.contains("_stitched_superrecorder.jpg")) {
                        pictureItem = new PictureItem(file.getPath(), true);
                    } else if (name.lastIndexOf(".jpg") <= 0) {
                        continue;
                    } else {
                        pictureItem = new PictureItem(file.getPath(), false);
                    }
                    pictures.add(pictureItem);
                }
            }
        }
        return pictures;
    }
}
