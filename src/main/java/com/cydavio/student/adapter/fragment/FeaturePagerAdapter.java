/*
 * Feeds a view pager eight pages, and each getItem call builds a new CollectionFragment with the
 * index, with nothing cached. getIconResId returns 0 for every index, so no icon resource is
 * supplied.
 */
package com.cydavio.student.adapter.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cydavio.student.fragment.list.CollectionFragment;
import com.viewpagerindicator.IconPagerAdapter;

public class FeaturePagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

    private int count = 8;

    public FeaturePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return new CollectionFragment(position);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public int getIconResId(int index) {
        return 0;
    }
}
