/*
 * A two-page pager for a job and its company. getItem returns a new ParttimeInfoFragment for
 * position 0 and a new CompanyInfoFragment for any other position, with no caching. The public
 * titles table supplies the titles and the count of 2.
 */
package com.cydavio.student.adapter.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cydavio.student.fragment.list.CompanyInfoFragment;
import com.cydavio.student.fragment.list.ParttimeInfoFragment;

public class JobDetailPagerAdapter extends FragmentPagerAdapter {

    public static final String[] titles = new String[] { "职位详情", "公司信息" };

    public JobDetailPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? new ParttimeInfoFragment() : new CompanyInfoFragment();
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
