/*
 * Supplies a pager with one image fragment for each path in the list it was given. The list is
 * kept by reference, so changes the caller makes to it are reflected in getCount.
 */
package com.dravelor.recordingvideo.supervideoeditor.preview;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class ImagePagerAdapter extends FragmentStatePagerAdapter {
  private final ArrayList<String> mPathList;

  public ImagePagerAdapter(FragmentManager fm, ArrayList<String> pathList) {
    super(fm);
    mPathList = pathList;
  }

  @Override
  public int getItemPosition(@NonNull Object object) {
    // Returning POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, so
    // removed or reordered paths show up.
    return POSITION_NONE;
  }

  @Override
  public int getCount() {
    return mPathList.size();
  }

  @Override
  public Fragment getItem(int position) {
    return ImageViewFragment.create(mPathList.get(position));
  }
}
