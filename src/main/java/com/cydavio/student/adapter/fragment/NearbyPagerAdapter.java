/*
 * Two pages are created lazily and cached: position 0 is a ParttimeListFragment and position 1 is
 * a ContactsFriendsFragment with type 3. The two-entry titles table gives the titles and the page
 * count. loadData fetches the page through getItem, so a page not yet built is created first, and
 * then it calls startLoadingData on it.
 */
package com.cydavio.student.adapter.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cydavio.student.adapter.base.BaseFragment;
import com.cydavio.student.fragment.list.ContactsFriendsFragment;
import com.cydavio.student.fragment.list.ParttimeListFragment;

public class NearbyPagerAdapter extends FragmentPagerAdapter {

    private static final String[] titles = new String[] { "附近的兼职", "附近的人" };
    private BaseFragment[] fragments;

    public NearbyPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments = new BaseFragment[titles.length];
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment = null;
        // The first request for a position builds and stores the page. Later requests return the
        // stored instance, so loadData acts on the same object that getItem returned before.
        if (fragments[position] == null) {
            if (position == 0) {
                fragment = new ParttimeListFragment();
            } else if (position == 1) {
                fragment = new ContactsFriendsFragment();
                ((ContactsFriendsFragment) fragment).type = 3;
            }
            fragments[position] = fragment;
        } else {
            fragment = fragments[position];
        }
        return fragment;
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
}
