/*
 * Describes one video file, reading its name without extension, modified time, size and duration
 * once at construction and logging the result. Callers manage the public selected flag and set
 * mediaId after construction. rename is the only method that changes name and path afterwards.
 */
package com.dravelor.recordingvideo.supervideoeditor.video.model;

import com.dravelor.recordingvideo.supervideoeditor.util.FileUtils;
import com.dravelor.recordingvideo.supervideoeditor.util.MediaUtils;
import com.dravelor.recordingvideo.supervideoeditor.util.RecorderLog;

import java.text.DecimalFormat;

public class VideoItem {
    public boolean selected = false;
    private String name, path, durationText;
    private long dateModified, duration;
    private int mediaId;
    private double sizeBytes;

    public VideoItem(String path) {
        this.path = path;
        name = FileUtils.getFileNameWithoutExtension(path);
        dateModified = FileUtils.getLastModified(path);
        sizeBytes = FileUtils.getFileSize(path);
        duration = MediaUtils.getVideoDuration(path);
        durationText = MediaUtils.formatDuration(duration, false);
        RecorderLog.logInfo("VideoItem " + toString());
    }

    public long getDateModified() {
        return dateModified;
    }

    public String getDurationText() {
        return durationText;
    }

    public int getMediaId() {
        return mediaId;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getSizeInMb() {
        // Divides the byte count by 1048576 and keeps two decimals, so 5242880 bytes gives "5.00".
        return new DecimalFormat("0.00").format(sizeBytes / (1024 * 1024));
    }

    public double getSizeBytes() {
        return sizeBytes;
    }

    public boolean rename(String newName) {
        // Returns false without touching the file when the new name equals the current one (a
        // case-sensitive check) or when renameKeepExtension returns null. The fields change only
        // after a rename succeeds.
        if (name.equals(newName)) {
            return false;
        }
        String newPath = FileUtils.renameKeepExtension(this.path, newName);
        if (newPath == null) {
            return false;
        }
        name = newName;
        path = newPath;
        return true;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }
}
