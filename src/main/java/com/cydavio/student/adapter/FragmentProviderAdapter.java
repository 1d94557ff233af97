/*
 * Feeds a view pager from a FragmentTabList, passing page count, fragment creation and titles
 * through to it. When the provider reports no titles, the superclass title is used; PagerAdapter's
 * default is null.
 */
package com.cydavio.student.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class FragmentProviderAdapter extends FragmentPagerAdapter {

	protected FragmentTabList provider;

	public FragmentProviderAdapter(FragmentManager fm, FragmentTabList provider) {
		super(fm);
		this.provider = provider;
	}

	@Override
	public int getCount() {
		return provider.getCount();
	}

	@Override
	public Fragment getItem(int position) {
		return provider.getFragment(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		if (!provider.hasTitles())
			return super.getPageTitle(position);
		return provider.getTitle(position);
	}

}
