package com.cydavio.student.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

/**
 * 聊天用的 XListView：新消息在下面，往下拉（或开启自动加载后滚到最上面停下）时 onRefresh
 * 加载更早的消息。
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
		mHeader.mHints = new String[] { "下拉查看更多消息", "松开查看更多消息", "正在加载..." };
		mHeader.setState(Header.STATE_NORMAL);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		// 自动加载时，滚到最上面就加载更早的消息
		if (scrollState == SCROLL_STATE_IDLE && mEnableAutoLoad && mEnablePullRefresh && !mPullRefreshing
				&& getDataCount() > 0 && getFirstVisiblePosition() == 0) {
			startRefresh();
		}
	}
}
