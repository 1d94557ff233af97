/*
 * Stacks a header, a content holder and a footer in one vertical layout inside the ScrollView, and
 * passes each touch event it gets to a Pull, which stretches the header or footer and calls the
 * listener. The view only tells Pull whether the scroll stands at the top or the bottom. Content
 * goes in through setContentView after construction.
 */
package com.cydavio.student.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * ScrollView with pull-to-refresh and pull-to-load-more. setContentView puts the content between
 * the header and the footer (the layout gives it no children); findViewById finds views inside it.
 */
public class XScrollView extends ScrollView {

	/**
	 * The ScrollView's single child; its height is the bottom the touch checks measure against.
	 */
	private LinearLayout mLayout;
	private LinearLayout mContentLayout;
	private Pull mPull;

	public XScrollView(Context context) {
		super(context);
		init(context);
	}

	public XScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mPull = new Pull(context);
		mLayout = new LinearLayout(context);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		mLayout.addView(mPull.mHeader, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mContentLayout = new LinearLayout(context);
		mContentLayout.setOrientation(LinearLayout.VERTICAL);
		mLayout.addView(mContentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mLayout.addView(mPull.mFooter, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(mLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	/**
	 * Replaces any earlier content, so one content view is held at a time.
	 */
	public void setContentView(ViewGroup content) {
		mContentLayout.removeAllViews();
		mContentLayout.addView(content);
	}

	public void setIXScrollViewListener(ScrollListener listener) {
		mPull.mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPull.setPullRefreshEnable(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		mPull.setPullLoadEnable(enable);
	}

	public void setRefreshTime(String time) {
		mPull.mHeader.setTime(time);
	}

	public void stopRefresh() {
		mPull.stopRefresh();
	}

	public void stopLoadMore() {
		mPull.stopLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A release settles the header and footer wherever the scroll stands
		int action = ev.getActionMasked();
		boolean release = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
		// On release both flags are forced true so Pull settles both; otherwise the header may
		// stretch only at scrollY 0, and the footer only when scrollY plus the view height reaches
		// the layout's height.
		int pulled = mPull.onTouchEvent(ev, release || getScrollY() <= 0,
				release || getScrollY() + getHeight() >= mLayout.getHeight());
		if (pulled == 2) {
			// The footer's grown bottom margin makes the layout taller, so scrolling to its height
			// keeps the footer in view.
			scrollTo(0, mLayout.getHeight());
		}
		// A drag Pull took skips super, so the ScrollView does not scroll with it.
		return pulled != 0 || super.onTouchEvent(ev);
	}
}
