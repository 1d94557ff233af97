/*
 * Supplies two tabs, each an AssistListFragment whose "showtype" argument selects which orders it
 * lists. The fragments are kept in a two-slot array so startPageLoading can reach the live
 * instance. instantiateItem overwrites the slot with whatever FragmentPagerAdapter returns, which
 * can be a fragment restored by the FragmentManager rather than the one getItem built.
 */
package com.cydavio.student.friends.assist;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.cydavio.student.adapter.base.BaseFragment;
import com.cydavio.student.listing.assist.AssistListFragment;

public class AssistPagerAdapter extends FragmentPagerAdapter {
	
	/**
	 * TAB页面标题
	 */
	private static final String[] TAB_TITLES = {"我帮助的", "帮助我的"};
	private BaseFragment[] fragments;

	public AssistPagerAdapter(FragmentManager fm) {
		super(fm);
		fragments = new BaseFragment[2];
	}
	
	public void startPageLoading(int position){
		((BaseFragment)getItem(position)).startLoadingData();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object item = super.instantiateItem(container, position);
		fragments[position] = (BaseFragment) item;
		return item;
	}

	@Override
	public int getCount() {
		return TAB_TITLES.length;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment;
		// A fragment is created only when the slot is empty, so repeated calls for the same
		// position reuse the cached instance.
		if (fragments[position] == null) {
			Bundle arg = new Bundle();
			if (position == 0) {
				arg.putInt("showtype", AssistListAdapter.TYPE_OTHERS_ORDERS);
			} else if (position == 1) {
				arg.putInt("showtype", AssistListAdapter.TYPE_MY_ORDERS);
			}
			fragment = new AssistListFragment();
			fragment.setArguments(arg);
			fragments[position] = (BaseFragment) fragment;
		} else {
			fragment = fragments[position];
		}
		
		return fragment; 
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps any position inside the two titles, e.g. position 3 maps to index 1.
		return TAB_TITLES[position % TAB_TITLES.length];
	}
}
