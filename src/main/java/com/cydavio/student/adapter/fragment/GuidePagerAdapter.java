/*
 * Pages through the four registration images, taking the count from the static images table. Each
 * getItem call builds a new RegisterStepFragment with the page index, with no caching.
 * getIconResId returns 0 for any index.
 */
package com.cydavio.student.adapter.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cydavio.student.R;
import com.cydavio.student.fragment.list.RegisterStepFragment;
import com.viewpagerindicator.IconPagerAdapter;

public class GuidePagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
    /**
     * Static fields are initialised before any instance field, so images is already set and count
     * starts at 4.
     */
    private int count = images.length;
    public static final int images[] = { R.drawable.regster01,
        R.drawable.regster02, R.drawable.regster03, R.drawable.regster04 };

    public GuidePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return new RegisterStepFragment(position);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public int getIconResId(int arg0) {
        return 0;
    }
}
