/*
 * Holds the metadata of one video file. The constructor reads the name, modified time, size and
 * duration from the file and formats the duration text. The caller sets the MediaStore id
 * afterwards, and rename keeps the name and path in step with the file on disk. The public
 * selected flag holds the row's selection state.
 */
package com.dravelor.recordingvideo.supervideoeditor.media.video.model;

import com.dravelor.recordingvideo.supervideoeditor.util.FileNameUtils;
import com.dravelor.recordingvideo.supervideoeditor.util.ImageUtils;
import com.dravelor.recordingvideo.supervideoeditor.util.Logger;

import java.text.DecimalFormat;

public class VideoItem {
    private long dateModified;
    public boolean selected = false;
    private double sizeBytes;
    private long duration;
    private String durationText;
    private int mediaId;

    private String name;
    private String path;

    public long getDateModified() {
        return this.dateModified;
    }

    public String getDurationText() {
        return this.durationText;
    }

    public int getMediaId() {
        return this.mediaId;
    }

    public String getName() {
        return this.name;
    }

    public String getPath() {
        return this.path;
    }

    // Size in megabytes
    public String getSizeText() {
        // Divides the byte count by 1048576 (1024 × 1024) and shows two decimals, so 5242880 bytes
        // gives "5.00".
        return new DecimalFormat("0.00").format(this.sizeBytes / 1048576.0d);
    }

    public double getSize() {
        return this.sizeBytes;
    }

    public boolean rename(String newName) {
        // If the new name equals the current one, the method returns false without touching the
        // file. If renameFile returns null, name and path are left unchanged and the method also
        // returns false.
        if (!this.name.equals(newName)) {
            String newPath = FileNameUtils.renameFile(this.path, newName);
            if (newPath != null) {
                this.name = newName;
                this.path = newPath;
                return true;
            }
        }
        return false;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    /**
     * Every file lookup here runs on the calling thread, once per item; mediaId stays 0 until
     * setMediaId is called.
     */
    public VideoItem(String path) {
        this.path = path;
        this.name = FileNameUtils.getFileName(path);
        this.dateModified = FileNameUtils.getModifiedTime(path);
        this.sizeBytes = FileNameUtils.getFileSize(path);
        this.duration = ImageUtils.getVideoDuration(path);
        this.durationText = ImageUtils.formatDuration(this.duration, false);
        Logger.log("VideoItem " + toString());
    }
}
