/*
 * Builds the two pages of a ViewPager: page 0 gets a new DetailFragment and every other index a
 * PhotoFragment.
 */
package com.zenvatro.mybucketlist.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenvatro.mybucketlist.fragment.DetailFragment;
import com.zenvatro.mybucketlist.fragment.PhotoFragment;

/**
 * The bucket view's pages: the details first, then the photos.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
	public MyFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return position == 0 ? new DetailFragment() : new PhotoFragment();
	}

	@Override
	public int getCount() {
		// Must agree with getItem, which turns any index other than 0 into the photo page.
		return 2;
	}
}
