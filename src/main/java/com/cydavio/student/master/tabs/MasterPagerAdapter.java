/*
 * Supplies the three master tabs in order: recommend, rule and detail. Each fragment is created
 * the first time its position is requested and cached, so later calls return the same instance.
 * startLoadingPage lets the pager start a tab's loading through that cached instance.
 */
package com.cydavio.student.master.tabs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cydavio.student.adapter.base.BaseFragment;

public class MasterPagerAdapter extends FragmentStatePagerAdapter {
	/**
	 * The array length fixes the page count at three; index 0 is recommend, 1 is rule and 2 is
	 * detail.
	 */
	private BaseFragment[] fragments = new BaseFragment[3];

	public MasterPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void startLoadingPage(int position) {
		// getItem is used so the page is created and cached if it does not exist yet, and
		// startLoadingData then runs on the instance the pager shows.
		BaseFragment fragment = (BaseFragment) this.getItem(position);
		fragment.startLoadingData();
	}

	@Override
	public int getCount() {
		return fragments.length;
	}

	@Override
	public Fragment getItem(int i) {
		BaseFragment fragment = fragments[i];
		if (fragment == null) {
			if (i == 0) {
				fragment = new MasterRecommendFragment();
			} else if (1 == i) {
				fragment = new MasterRuleFragment();
			} else if (2 == i) {
				fragment = new MasterDetailFragment();
			}
			// Only the first call for a position creates a fragment; later calls hit the cache
			// above.
			fragments[i] = fragment;
		}
		return fragment;
	}
}
