package com.dravelor.recordingvideo.supervideoeditor.model;

import android.graphics.drawable.Drawable;

/**
 * One share target: the app's package and the activity's class name (the share intents'
 * ComponentName class), its label and icon, the last time it was used and its rank.
 * selected marks the picker's synthetic "more" entry. Targets sort by priority (lower first; apps
 * without a rank last), then the most recently used first.
 */
public class AppItem implements Comparable<AppItem> {
    public String packageName;
    public String className;
    public String title;
    public Drawable icon;
    public long timestamp;
    public int priority = Integer.MAX_VALUE;
    public boolean selected;

    @Override
    public int compareTo(AppItem other) {
        if (priority != other.priority) {
            return Integer.compare(priority, other.priority);
        }
        return Long.compare(other.timestamp, timestamp);
    }
}
