/*
 * Holds six VideoItem comparators, ascending and descending by name, modified date and size, plus
 * shared sorting state. sorters lists the comparators in display order, sortLabelIds holds the
 * matching resource ids, and sortIndex picks the active entry. All members are static and set in
 * the static block, so every caller shares one sortIndex, and changing it affects all of them.
 */
package com.dravelor.recordingvideo.supervideoeditor.media.video.model;

import java.util.Comparator;

public class VideoComparators {

    public static int[] sortLabelIds;
    public static Comparator<VideoItem> byNameAsc;
    public static Comparator<VideoItem> byNameDesc;
    public static Comparator<VideoItem> byDateAsc;
    public static Comparator<VideoItem> byDateDesc;
    public static Comparator<VideoItem> bySizeAsc;
    public static Comparator<VideoItem> bySizeDesc;

    public static Comparator[] sorters;
    /**
     * Index into sorters and sortLabelIds; the default 0 selects byDateDesc.
     */
    public static int sortIndex = 0;

    static {
        sortLabelIds = new int[]{2131755305, 2131755306, 2131755307, 2131755308, 2131755309, 2131755310};
        byNameAsc = new Comparator<VideoItem>() {
            @Override
            public int compare(VideoItem first, VideoItem second) {
                // The comparison ignores case, so "clip" and "Clip" compare equal and keep their
                // relative order under List.sort, which is stable.
                return first.getName().compareToIgnoreCase(second.getName());
            }
        };
        byNameDesc = new Comparator<VideoItem>() {
            @Override
            public int compare(VideoItem first, VideoItem second) {
                return -first.getName().compareToIgnoreCase(second.getName());
            }
        };
        byDateAsc = new Comparator<VideoItem>() {
            @Override
            public int compare(VideoItem first, VideoItem second) {
                return Long.compare(first.getDateModified(), second.getDateModified());
            }
        };
        byDateDesc = new Comparator<VideoItem>() {
            @Override
            public int compare(VideoItem first, VideoItem second) {
                // The arguments are swapped to get descending order, as in byDateAsc reversed.
                return Long.compare(second.getDateModified(), first.getDateModified());
            }
        };
        bySizeAsc = new Comparator<VideoItem>() {
            @Override
            public int compare(VideoItem first, VideoItem second) {
                // getSize returns a double; the difference is cast to int, which truncates toward
                // zero, so sizes 10.7 and 10.2 give 0 and compare equal.
                return (int) (first.getSize() - second.getSize());
            }
        };
        bySizeDesc = new Comparator<VideoItem>() {
            @Override
            public int compare(VideoItem first, VideoItem second) {
                return (int) (second.getSize() - first.getSize());
            }
        };
        // Order matches the sort labels in sortLabelIds
        sorters = new Comparator[]{byDateDesc, byDateAsc, byNameAsc, byNameDesc, bySizeDesc, bySizeAsc};
    }

}
