/*
 * Serves four pages that are built lazily and cached by position. Position 0 is a
 * ContactsFriendsFragment with its default type, and position 1 is a CompanyListFragment with type
 * 1. Positions 2 and 3 are ContactsFriendsFragments with type 1 and type 3. The four-entry titles
 * table sets both the page titles and the page count. loadData gets the page through getItem,
 * which builds it if needed, and then starts its data load, so it works before the pager has shown
 * that page.
 */
package com.cydavio.student.adapter.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cydavio.student.adapter.base.BaseFragment;
import com.cydavio.student.fragment.list.CompanyListFragment;
import com.cydavio.student.fragment.list.ContactsFriendsFragment;

public class FriendPagerAdapter extends FragmentPagerAdapter {

    private static final String[] titles = new String[] { "我的好友", "关注企业",
        "小伙伴", "附近的人" };
    private BaseFragment[] fragments;

    public FriendPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments = new BaseFragment[titles.length];
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment = null;
        if (fragments[position] == null) {
            if (position == 0) {
                fragment = new ContactsFriendsFragment();
                // 我的好友
            } else if (position == 1) {
                fragment = new CompanyListFragment();
                // 关注企业
                ((CompanyListFragment) fragment).type = 1;
            } else if (position == 2) {
                // 小伙伴
                fragment = new ContactsFriendsFragment();
                ((ContactsFriendsFragment) fragment).type = 1;
            } else if (position == 3) {
                // 附近的人
                fragment = new ContactsFriendsFragment();
                ((ContactsFriendsFragment) fragment).type = 3;
            }
            // Caching keeps the type set above with the same instance, so later getItem and
            // loadData calls reuse the configured page.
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
