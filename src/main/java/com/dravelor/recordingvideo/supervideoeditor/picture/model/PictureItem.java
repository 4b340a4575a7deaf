/*
 * Holds one picture's path and edited flag, with its modification time read once at construction,
 * plus an index, degree and position that callers set. Sorting a list of these by their natural
 * order puts the newest file first.
 */
package com.dravelor.recordingvideo.supervideoeditor.picture.model;

import androidx.annotation.NonNull;

import com.dravelor.recordingvideo.supervideoeditor.util.FileUtils;

public class PictureItem implements Comparable<PictureItem> {
    private int degree;
    private boolean edited;
    /**
     * -1 means no index has been assigned, which is what hasIndex tests for.
     */
    private int index = -1;
    private long modifiedTime;
    private String path;
    /**
     * The adapter row last bound to this item, for redrawing it.
     */
    private int position;

    public PictureItem(String path, boolean edited) {
        this.path = path;
        this.edited = edited;
        this.modifiedTime = FileUtils.getLastModified(path);
    }

    public int getDegree() {
        return this.degree;
    }

    public String getPath() {
        return this.path;
    }

    public int getIndex() {
        return this.index;
    }

    @Override
    public int compareTo(@NonNull PictureItem pictureItem) {
        // The arguments are swapped so that a newer time sorts first: with times 200 and 100, the
        // item at 200 comes before the one at 100.
        return Long.compare(pictureItem.modifiedTime, this.modifiedTime);
    }

    public boolean isEdited() {
        return this.edited;
    }

    public boolean hasIndex() {
        return this.index != -1;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
