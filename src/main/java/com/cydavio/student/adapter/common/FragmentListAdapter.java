/*
 * FragmentPagerAdapter backed by a caller-supplied list. The page count is the list size, and each
 * position returns the list element cast to Fragment.
 */
package com.cydavio.student.adapter.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentListAdapter extends FragmentPagerAdapter {

	List fragments;
	
	
	public FragmentListAdapter(FragmentManager fm, List fragments) {
		super(fm);
		this.fragments= fragments;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) fragments.get(position);
	}

}
