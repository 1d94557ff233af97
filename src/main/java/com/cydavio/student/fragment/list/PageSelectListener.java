/*
 * Keeps the page dots in step with the pager. On each page change, every dot is cleared and the
 * dot at the new index is selected.
 */
package com.cydavio.student.fragment.list;

import android.support.v4.view.ViewPager;

import com.cydavio.student.util.CommonUtils;

class PageSelectListener implements ViewPager.OnPageChangeListener {
    final FaceSelectFragment owner;
    
    PageSelectListener(FaceSelectFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int index) {
        for(int i=0;i<owner.dotsContainer.getChildCount();i++){
            owner.dotsContainer.getChildAt(i).setSelected(false);
        }
        // Skipped when no dot exists at that index, such as when the dot count differs from the
        // page count.
        if(!CommonUtils.isEmpty(owner.dotsContainer.getChildAt(index))){
            owner.dotsContainer.getChildAt(index).setSelected(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
