/*
 * Holds one picture's path, its edited flag, a timestamp read once at construction, a position
 * index and a selection order. compareTo hands off to compareTimestamp, so sorting a list of these
 * puts the newest file first.
 */
package com.dravelor.recordingvideo.supervideoeditor.media.picturelist.model;

import com.dravelor.recordingvideo.supervideoeditor.util.FileUriHelper;

public class VideoFile implements Comparable {
    private int index;
    /**
     * -1 is the "not selected" value that hasSelectedIndex tests, and every new file starts with
     * it.
     */
    private int selectedIndex = -1;
    private String path;
    private boolean edited;
    private long timestamp;

    public VideoFile(String path, boolean edited) {
        this.path = path;
        this.edited = edited;
        this.timestamp = FileUriHelper.getFileTimestamp(path);
    }

    public int getIndex() {
        return this.index;
    }

    /**
     * Compares the other's timestamp with this one, so a later file sorts before an earlier one.
     */
    public int compareTimestamp(VideoFile videoFile) {
        return Long.compare(videoFile.timestamp, this.timestamp);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public boolean hasSelectedIndex() {
        return this.selectedIndex != -1;
    }

    public int compareTo(Object other) {
        // The raw Comparable accepts any Object; anything other than a VideoFile throws
        // ClassCastException here.
        return compareTimestamp((VideoFile) other);
    }

    public String getPath() {
        return this.path;
    }

    public boolean isEdited() {
        return this.edited;
    }
}
