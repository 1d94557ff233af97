/*
 * Supplies three training list pages, each a TrainListFragment built with its index on first
 * request and cached in fragments. Because of the cache, backAll reaches the same instances the
 * pager was given. The three-entry titles table fixes the titles and the page count. release drops
 * the cache array.
 */
package com.cydavio.student.adapter.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cydavio.student.fragment.list.TrainListFragment;

public class TrainingPagerAdapter extends FragmentPagerAdapter {

    private static final String[] titles = new String[] { "最新培训", "网络培训",
        "往期培训" };
    /**
     * One array per instance, created empty by the constructor.
     */
    private TrainListFragment[] fragments;

    public TrainingPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments = new TrainListFragment[titles.length];
    }

    public void backAll() {
        // Pages the pager never requested are still null and are skipped, so doBack goes only to
        // built pages.
        for (TrainListFragment fragment : fragments) {
            if (null != fragment) {
                fragment.doBack();
            }
        }
    }

    public void release() {
        if (null != fragments) {
            fragments = null;
        }
    }

    @Override
    public Fragment getItem(int position) {
        // For example, the first call for position 2 stores new TrainListFragment(2), and later
        // calls return that same page.
        if (fragments[position] == null) {
            fragments[position] = new TrainListFragment(position);
        }
        return fragments[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position % titles.length];
    }

    @Override
    public int getCount() {
        return titles.length;
    }

}
