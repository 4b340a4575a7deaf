/*
 * Groups preview entries by aspect ratio, keeping each group in a sorted set. An entry joins the
 * first existing key whose matches check accepts it; otherwise a new group keyed by the entry's
 * own width and height is created.
 */
package com.dravelor.recordingvideo.supervideoeditor.preview;

import android.support.v4.util.ArrayMap;

import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class GroupRegistry {
    private final ArrayMap<AspectRatio, SortedSet<PreviewEntry>>
            groups = new ArrayMap<AspectRatio, SortedSet<PreviewEntry>>();

    Set<AspectRatio> getKeys() {
        return groups.keySet();
    }

    public void removeKey(AspectRatio key) {
        groups.remove(key);
    }

    /**
     * Returns false only when the matching group already contains the entry; the first match in
     * map iteration order wins.
     */
    public boolean add(PreviewEntry entry) {
        for (AspectRatio key: groups.keySet()) {
            if (key.matches(entry)) {
                SortedSet<PreviewEntry> items = groups.get(key);
                if (items.contains(entry)) {
                    return false;
                } else {
                    items.add(entry);
                    return true;
                }
            }
        }

        // A TreeSet without a comparator needs PreviewEntry to be comparable, and its ordering
        // decides what counts as a duplicate.
        SortedSet<PreviewEntry> items = new TreeSet<PreviewEntry>();
        items.add(entry);
        groups.put(AspectRatio.of(entry.getWidth(), entry.getHeight()), items);
        return true;
    }

    SortedSet<PreviewEntry> getItems(AspectRatio key) {
        return groups.get(key);
    }

    void clear() {
        groups.clear();
    }

}
