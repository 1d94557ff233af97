/*
 * Pager adapter over the activity's imageURLs array: each page is a new view from showPhotoview,
 * added to the container and recorded in activity.images, and that view also serves as the page's
 * key object.
 */
package com.cydavio.student.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.cydavio.student.view.ZoomImageViewFre;

class MyPagerAdapter extends PagerAdapter {
 
	final ImageZoomActivity activity;
	
	MyPagerAdapter(ImageZoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.imageURLs.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key is the view itself, as returned by instantiateItem.
		return view == object;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view from the pager; it stays in activity.images.
		container.removeView((View) object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {		
		final String url = activity.imageURLs[position];
		ZoomImageViewFre photoView = activity.showPhotoview(url);
		activity.images.add(photoView);
		container.addView(photoView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return photoView;
	}
}
