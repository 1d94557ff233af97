package com.cydavio.student.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

/**
 * XListView for chats: new messages at the bottom; a pull down (or, with auto-loading on, a scroll
 * that stops at the top) calls onRefresh to load older messages.
 */
public class XListViewPour extends XListView {

	public XListViewPour(Context context) {
		super(context);
		init();
	}

	public XListViewPour(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public XListViewPour(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mPull.mHeader.mHints = new String[] { "下拉查看更多消息", "松开查看更多消息", "正在加载..." };
		mPull.mHeader.setState(Header.STATE_NORMAL);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		// With auto-loading on, stopping at the top loads older messages
		if (scrollState == SCROLL_STATE_IDLE && mEnableAutoLoad && mPull.mEnablePullRefresh && !mPull.mPullRefreshing
				&& getDataCount() > 0 && getFirstVisiblePosition() == 0) {
			startRefresh();
		}
	}
}
