/*
 * Describes one photo file: its path, whether it is an edited screenshot, an optional group number
 * and list index, and the file's modified time. The time is read once in the constructor and is
 * never refreshed. compareTo orders items by that time, newest first.
 */
package com.dravelor.recordingvideo.supervideoeditor.media.photo.model;

import androidx.annotation.NonNull;

import com.dravelor.recordingvideo.supervideoeditor.util.FileNameUtils;

public class PhotoItem implements Comparable<PhotoItem> {
    private boolean edited;
    /**
     * -1 means ungrouped, and isGrouped tests for exactly that value.
     */
    private int group = -1;
    private int index;
    private String path;
    private long timestamp;

    // Newest first
    @Override
    public int compareTo(@NonNull PhotoItem other) {
        // The arguments are swapped so that a larger timestamp sorts first: with this=200 and
        // other=100, Long.compare(100, 200) returns -1.
        return Long.compare(other.timestamp, this.timestamp);
    }

    public int getIndex() {
        return this.index;
    }

    public String getPath() {
        return this.path;
    }

    public int getGroup() {
        return this.group;
    }

    public boolean isEdited() {
        return this.edited;
    }

    public boolean isGrouped() {
        return this.group != -1;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public PhotoItem(String path, boolean edited) {
        this.path = path;
        this.edited = edited;
        this.timestamp = FileNameUtils.getModifiedTime(path);
    }
}
