/*
 * Supplies a view pager with two pages, each an ActivityListFragment built with its page index.
 * Each page is created on first request and cached in fragments, so the pager and backAll work on
 * the same instances. The fixed two-entry titles table gives both the page titles and the page
 * count. release drops the cache array.
 */
package com.cydavio.student.adapter.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cydavio.student.fragment.list.ActivityListFragment;

public class ActivityPagerAdapter extends FragmentPagerAdapter {

    private static final String[] titles = new String[] { "最新活动", "往期活动" };
    /**
     * One array per instance, created empty by the constructor.
     */
    private ActivityListFragment[] fragments;

    public ActivityPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments = new ActivityListFragment[titles.length];
    }

    public void backAll() {
        // Slots still null are pages the pager has never requested, so only pages built so far get
        // doBack.
        for (ActivityListFragment fragment : fragments) {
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
        // Built lazily: the first call for position 1 stores new ActivityListFragment(1), and
        // every later call returns that stored page.
        if (fragments[position] == null) {
            fragments[position] = new ActivityListFragment(position);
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
