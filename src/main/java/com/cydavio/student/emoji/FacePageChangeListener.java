/*
 * Keeps the group strip in step with swipes: the selected page's index becomes selectedIndex and
 * the adapter is refreshed so the matching group icon is highlighted; scroll callbacks do nothing.
 */
package com.cydavio.student.emoji;

import android.support.v4.view.ViewPager;

class FacePageChangeListener implements ViewPager.OnPageChangeListener {
	final FacePanel panel;
	FaceGroupAdapter adapter;

	public FacePageChangeListener(FacePanel facePanel, FaceGroupAdapter adapter) {
		panel = facePanel;
		this.adapter = adapter;
	}

	@Override
	public void onPageScrollStateChanged(int index) {

	}

	@Override
	public void onPageScrolled(int index, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		panel.viewPager.setCurrentItem(position);
		panel.selectedIndex = position;
		adapter.notifyDataSetChanged();
	}
}
