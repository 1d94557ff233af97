/*
 * Five order-status pages, each a PartTimeFragment built with its index when first requested and
 * kept in pages. loadData goes through getItem, so a missing page is created before its load
 * starts. getPage only looks in the cache and returns null for a page not built yet. release swaps
 * in a new empty array of the same length, so later getItem calls build new pages.
 */
package com.cydavio.student.adapter.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cydavio.student.adapter.base.BaseFragment;
import com.cydavio.student.fragment.list.PartTimeFragment;

public class OrderPagerAdapter extends FragmentPagerAdapter {

    private static final String[] titles = new String[] { "全部", "待录取", "工作中",
        "工资未结", "待评价" };
    /**
     * Held per instance. The constructor sets it to an empty array of
     * titles.length.
     */
    private PartTimeFragment[] pages;

    public OrderPagerAdapter(FragmentManager fm) {
        super(fm);
        pages = new PartTimeFragment[titles.length];
    }

    public void release() {
        if (null != pages) {
            // The array keeps length titles.length, so every position from 0 to 4 stays a valid
            // index after release.
            pages = new PartTimeFragment[titles.length];
        }
    }

    @Override
    public Fragment getItem(int position) {
        if (pages[position] == null) {
            pages[position] = new PartTimeFragment(position);
        }
        return pages[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position % titles.length];
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    public void loadData(int position) {
        BaseFragment fragment = (BaseFragment) getItem(position);
        fragment.startLoadingData();
    }

    public PartTimeFragment getPage(int position) {
        if (pages[position] != null) {
            return pages[position];
        }
        return null;
    }
}
