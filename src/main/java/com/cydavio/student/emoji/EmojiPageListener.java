/*
 * Keeps EmojiPanel in step with the pager. When a page is selected it stores the index in
 * currentPage, which onItemClick uses to pick the adapter, and marks only the matching indicator
 * dot as selected.
 */
package com.cydavio.student.emoji;

import android.support.v4.view.ViewPager;

class EmojiPageListener implements ViewPager.OnPageChangeListener {
	final EmojiPanel panel;

	EmojiPageListener(EmojiPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		panel.currentPage=position;
		for (int i = 0; i < panel.indicatorLayout.getChildCount(); i++) {
			panel.indicatorLayout.getChildAt(i).setSelected(false);
        }
		panel.indicatorLayout
				.getChildAt(position).setSelected(true);

	}

}
