/*
 * Supplies three pages to a FragmentStatePagerAdapter. getItem creates each fragment on first
 * request and caches it in a fixed array, so later calls return the same instance.
 * startLoadingPage goes through getItem, so it creates the page if needed before calling
 * startLoadingData on it.
 */
package com.cydavio.student.bind.tabs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cydavio.student.adapter.base.BaseFragment;
import com.cydavio.student.credit.CreditDetailFragment;
import com.cydavio.student.credit.CreditRuleFragment;
import com.cydavio.student.credit.CreditTaskFragment;

public class BindPagerAdapter extends FragmentStatePagerAdapter {

	private BaseFragment[] fragments = new BaseFragment[3];

	public BindPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void startLoadingPage(int pageIndex) {
		BaseFragment cbf = (BaseFragment) getItem(pageIndex);
		cbf.startLoadingData();
	}

	@Override
	public int getCount() {
		// Fixed at the array length, which is 3.
		return fragments.length;
	}

	@Override
	public Fragment getItem(int position) {
		// A position outside 0 to 2 throws ArrayIndexOutOfBoundsException here.
		BaseFragment f = fragments[position];
		if (f == null) {
			if (position == 0) {
				f = new CreditTaskFragment();
			} else if (1 == position) {
				f = new CreditRuleFragment();
			} else if (2 == position) {
				f = new CreditDetailFragment();
			}
			fragments[position] = f;
		}
		return f;
	}
}
