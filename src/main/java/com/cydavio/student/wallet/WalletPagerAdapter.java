/*
 * Supplies the two wallet detail pages, titled from titles. Each WalletDetailFragment is created
 * on its first request and then reused from a two-slot array.
 */
package com.cydavio.student.wallet;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cydavio.student.adapter.base.BaseFragment;

public class WalletPagerAdapter extends FragmentPagerAdapter {
	private static final String[] titles = { "收入", "支出" };
	private WalletDetailFragment[] fragments;

	public WalletPagerAdapter(FragmentManager fm) {
		super(fm);
		fragments = new WalletDetailFragment[2];
	}
	
	public void refreshPage(int position){
		// Goes through getItem, so refreshing a page that has not been shown yet creates its
		// fragment first.
		BaseFragment fragment = (BaseFragment)getItem(position);
		fragment.startLoadingData();
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Fragment getItem(int position) {
		// position must be 0 or 1, because the array has only two slots and any other index
		// throws.
		if (fragments[position] == null) {
			fragments[position] = new WalletDetailFragment(position);
		}
		return fragments[position];
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position % titles.length];
	}
}
