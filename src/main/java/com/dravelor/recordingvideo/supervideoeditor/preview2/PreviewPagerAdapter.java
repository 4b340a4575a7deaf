/*
 * Supplies one PreviewFragment per file path, in list order.
 */
package com.dravelor.recordingvideo.supervideoeditor.preview2;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class PreviewPagerAdapter extends FragmentStatePagerAdapter
{
	private final ArrayList<String> paths;

	public PreviewPagerAdapter(FragmentManager fm, ArrayList<String> paths)
	{
		super(fm);
		// Held by reference, so the caller's edits to the list show up here.
		this.paths = paths;
	}

	@Override
	public int getCount()
	{
		return paths.size();
	}

	@Override
	public Fragment getItem(int position)
	{
		return PreviewFragment.newInstance(paths.get(position));
	}

	@Override
	public int getItemPosition(Object object)
	{
		// POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so changed
		// paths never leave stale pages.
		return POSITION_NONE;
	}
}
