/*
 * Holds six VideoItem orderings, by date modified, name and size in both directions, along with
 * the label shown for each. comparators and sortLabels are parallel arrays: sortIndex picks the
 * entry in both. Index 0 pairs newest-first with its label, so the two arrays must keep the same
 * order.
 */
package com.dravelor.recordingvideo.supervideoeditor.video.model;

import com.dravelor.recordingvideo.supervideoeditor.R;

import java.util.Comparator;

public class VideoSorter
{
	public static Comparator[]            comparators;
	/**
	 * Shared, mutable index into comparators and sortLabels. It starts at 0, newest first, and
	 * must stay from 0 to 5.
	 */
	public static int                     sortIndex = 0;
	public static int[] sortLabels = {
			R.string.head_item_sort_by_date_closest,
			R.string.head_item_sort_by_date_farthest,
			R.string.head_item_sort_by_name_a_to_z,
			R.string.head_item_sort_by_name_z_to_a,
			R.string.head_item_sort_by_size_big_to_small,
			R.string.head_item_sort_by_size_small_to_big};

	public static Comparator<VideoItem> dateAscComparator, dateDescComparator,
			nameAscComparator, nameDescComparator;
	public static Comparator<VideoItem> sizeAscComparator, sizeDescComparator;

	static {
		dateDescComparator = new Comparator<VideoItem>()
		{
			@Override
			public int compare(VideoItem v1, VideoItem v2)
			{
				// Newer items come first: larger dateModified sorts earlier.
				return Long.compare(v2.getDateModified(), v1.getDateModified());
			}
		};
		dateAscComparator = new Comparator<VideoItem>()
		{
			@Override
			public int compare(VideoItem v1, VideoItem v2)
			{
				return Long.compare(v1.getDateModified(), v2.getDateModified());
			}
		};
		nameAscComparator = new Comparator<VideoItem>()
		{
			@Override
			public int compare(VideoItem v1, VideoItem v2)
			{
				// Case is ignored, so names that differ only by case compare as equal.
				return v1.getName().compareToIgnoreCase(v2.getName());
			}
		};
		nameDescComparator = new Comparator<VideoItem>()
		{
			@Override
			public int compare(VideoItem v1, VideoItem v2)
			{
				// Negates the ascending result, giving Z to A.
				return -v1.getName().compareToIgnoreCase(v2.getName());
			}
		};
		sizeAscComparator = new Comparator<VideoItem>()
		{
			@Override
			public int compare(VideoItem v1, VideoItem v2)
			{
				// Positive when v1 is larger, so smaller files come first.
				return (int) (v1.getSizeBytes() - v2.getSizeBytes());
			}
		};
		sizeDescComparator = new Comparator<VideoItem>()
		{
			@Override
			public int compare(VideoItem v1, VideoItem v2)
			{
				// Operands are swapped, so larger files come first.
				return (int) (v2.getSizeBytes() - v1.getSizeBytes());
			}
		};
		// This order must match sortLabels entry by entry: date closest, date farthest, A to Z, Z
		// to A, big to small, small to big.
		comparators = new Comparator[]{
				dateDescComparator,
				dateAscComparator,
				nameAscComparator,
				nameDescComparator,
				sizeDescComparator,
				sizeAscComparator};
	}
}
