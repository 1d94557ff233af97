/*
 * Keeps fragments and optional tab titles in two parallel lists. Both adders return this, so calls
 * can be chained while building tabs.
 */
package com.cydavio.student.adapter;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabList {
    private List fragments = new ArrayList();
    private List titles = new ArrayList();

    public int getCount() {
        return fragments.size();
    }

    public Fragment getFragment(int index) {
        return (Fragment) fragments.get(index);
    }

    public FragmentTabList addFragment(Fragment fragment) {
        fragments.add(fragment);
        return this;
    }

    public FragmentTabList addFragment(Fragment fragment, String title) {
        // A title is added only in this form, so title index i matches fragment index i only when
        // every fragment is added with a title.
        titles.add(title);
        return addFragment(fragment);
    }

    public CharSequence getTitle(int position) {
        return (CharSequence) titles.get(position);
    }

    /**
     * True as soon as any fragment was added with a title, even if others were added without one.
     */
    public boolean hasTitles() {
        return titles.size() != 0;
    }
}
