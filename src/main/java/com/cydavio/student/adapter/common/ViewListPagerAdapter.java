/*
 * Pager adapter over a list of prebuilt views. Each view is added to the ViewPager when its page
 * is created and removed when the page is destroyed, and the view itself serves as the page key.
 */
package com.cydavio.student.adapter.common;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter {

	private List views;
	
	public ViewListPagerAdapter(List views) {
		super();
		this.views = views;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		 ((ViewPager) container).removeView((View) views.get(position));  
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public int getItemPosition(Object object) {
		
		// The PagerAdapter default is POSITION_UNCHANGED, so notifyDataSetChanged keeps existing
		// pages in place.
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		 ((ViewPager) container).addView((View) views.get(position)); 
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
