/*
 * Provides the sort options for video lists as shared static comparators on a VideoItem's modified
 * time, name or byte size, each in both directions. comparators and sortNameIds are parallel
 * arrays of six entries. selectedIndex is a shared, mutable position into them, and its starting
 * value 0 picks newest first.
 */
package com.dravelor.recordingvideo.supervideoeditor.video.model;

import com.dravelor.recordingvideo.supervideoeditor.R;

import java.util.Comparator;

public class VideoComparators {
    public static Comparator<VideoItem> dateAscending = new Comparator<VideoItem>() {
        public int compare(VideoItem first, VideoItem second) {
            // Long.compare avoids the overflow that subtracting two timestamps could cause.
            return Long.compare(first.getDateModified(), second.getDateModified());
        }
    };
    public static Comparator<VideoItem> dateDescending = new Comparator<VideoItem>() {
        public int compare(VideoItem first, VideoItem second) {
            return Long.compare(second.getDateModified(), first.getDateModified());
        }
    };
    public static Comparator<VideoItem> nameAscending = new Comparator<VideoItem>() {
        public int compare(VideoItem first, VideoItem second) {
            // Ignores case, so "apple" sorts before "Banana". nameDescending negates this same
            // result to reverse the order.
            return first.getName().compareToIgnoreCase(second.getName());
        }
    };
    public static Comparator<VideoItem> nameDescending = new Comparator<VideoItem>() {
        public int compare(VideoItem first, VideoItem second) {
            return -first.getName().compareToIgnoreCase(second.getName());
        }
    };
    /**
     * Nothing here bounds this value, so callers must keep it between 0 and 5.
     */
    public static int selectedIndex = 0;
    // String resource ids of the sort option labels, in the order of comparators
    public static int[] sortNameIds = new int[]{R.text.head_item_sort_by_date_closest, R.text.head_item_sort_by_date_farthest, R.text.head_item_sort_by_name_a_to_z, R.text.head_item_sort_by_name_z_to_a, R.text.head_item_sort_by_size_big_to_small, R.text.head_item_sort_by_size_small_to_big};
    public static Comparator<VideoItem> sizeAscending = new Comparator<VideoItem>() {
        public int compare(VideoItem first, VideoItem second) {
            // Sizes are doubles, so Double.compare is used: 2048 sorts before 4096 here, and 4096
            // comes first in sizeDescending.
            return Double.compare(first.getSizeBytes(), second.getSizeBytes());
        }
    };
    public static Comparator<VideoItem> sizeDescending = new Comparator<VideoItem>() {
        public int compare(VideoItem first, VideoItem second) {
            return Double.compare(second.getSizeBytes(), first.getSizeBytes());
        }
    };
    /**
     * Order must match sortNameIds: date newest/oldest first, name a to z / z to a, size big/small
     * first. Reordering only one of the two arrays mislabels the options.
     */
    public static Comparator[] comparators = new Comparator[]{dateDescending, dateAscending, nameAscending, nameDescending, sizeDescending, sizeAscending};
}
