/*
 * Supplies the three tabs of the points pager and creates each fragment only once. On first
 * request getItem builds the task, detail or exchange fragment for positions 0, 1 and 2 and caches
 * it, so later calls and startLoadingPage get the same instance.
 */
package com.cydavio.student.integral.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cydavio.student.adapter.base.BaseFragment;
import com.cydavio.student.integral.IntegralDetailFragment;
import com.cydavio.student.integral.IntegralExchangeFragment;
import com.cydavio.student.integral.IntegralTaskFragment;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

	private BaseFragment[] fragments;

	public TabPagerAdapter(FragmentManager fm) {
		super(fm);

		fragments = new BaseFragment[3];
	}

	/**
	 * Starts the page's data load, creating its fragment first if needed.
	 */
	public void startLoadingPage(int position) {
		BaseFragment f = (BaseFragment) getItem(position);
		f.startLoadingData();
	}

	@Override
	public int getCount() {
		return fragments.length;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment f = fragments[position];

		if (f == null) {
			if (position == 0)
				f = new IntegralTaskFragment();
			else if (1 == position)
				f = new IntegralDetailFragment();
			else if (2 == position)
				f = new IntegralExchangeFragment();

			fragments[position] = (BaseFragment) f;
		}

		return f;
	}

}
