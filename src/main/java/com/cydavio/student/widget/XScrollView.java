package com.cydavio.student.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 下拉刷新、上拉加载更多的 ScrollView。内容由 setContentView 放在刷新头和底部之间
 * （布局里不写子控件），findViewById 可以找到内容里的控件。
 */
public class XScrollView extends ScrollView {

	private static final float OFFSET_RADIO = 1.8f;

	private float mLastY = -1;
	private ScrollListener mListener;

	private LinearLayout mLayout;
	private LinearLayout mContentLayout;
	private XListView.Header mHeader;
	private XListView.Footer mFooter;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad = true;
	private boolean mPullLoading = false;
	private int mPullLoadDelta;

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
		mLayout = new LinearLayout(context);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		mHeader = new XListView.Header(context);
		mLayout.addView(mHeader, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mContentLayout = new LinearLayout(context);
		mContentLayout.setOrientation(LinearLayout.VERTICAL);
		mLayout.addView(mContentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mFooter = new XListView.Footer(context);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mLayout.addView(mFooter, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(mLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mPullLoadDelta = XListView.dp(context, 50);
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	public void setContentView(ViewGroup content) {
		mContentLayout.removeAllViews();
		mContentLayout.addView(content);
	}

	public void setIXScrollViewListener(ScrollListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeader.mContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mPullLoading = false;
			mFooter.setState(XListView.Footer.STATE_NORMAL);
			mFooter.show();
		} else {
			mFooter.stopAnimation();
			mFooter.setBottomMargin(0);
			mFooter.hide();
		}
	}

	public void setRefreshTime(String time) {
		mHeader.setTime(time);
	}

	public void stopRefresh() {
		mPullRefreshing = false;
		mHeader.setState(XListView.Header.STATE_NORMAL);
		resetHeaderHeight();
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooter.setState(XListView.Footer.STATE_NORMAL);
		}
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooter.setState(XListView.Footer.STATE_LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private boolean isTop() {
		return getScrollY() <= 0;
	}

	private boolean isBottom() {
		return getScrollY() + getHeight() >= mLayout.getHeight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mHeader.stopAnimation();
			mFooter.stopAnimation();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && isTop() && (mHeader.getVisibleHeight() > 0 || deltaY > 0)) {
				mHeader.setVisibleHeight(mHeader.getVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
				if (!mPullRefreshing) {
					mHeader.setState(mHeader.getVisibleHeight() > mHeader.mContentHeight
							? XListView.Header.STATE_READY : XListView.Header.STATE_NORMAL);
				}
				return true;
			} else if (mEnablePullLoad && isBottom() && (mFooter.getBottomMargin() > 0 || deltaY < 0)) {
				int margin = mFooter.getBottomMargin() - (int) (deltaY / OFFSET_RADIO);
				if (!mPullLoading) {
					mFooter.setState(margin > mPullLoadDelta ? XListView.Footer.STATE_READY
							: XListView.Footer.STATE_NORMAL);
				}
				mFooter.setBottomMargin(margin);
				scrollTo(0, mLayout.getHeight());
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mHeader.getVisibleHeight() > 0) {
				if (mEnablePullRefresh && !mPullRefreshing
						&& mHeader.getVisibleHeight() > mHeader.mContentHeight) {
					mPullRefreshing = true;
					mHeader.setState(XListView.Header.STATE_REFRESHING);
					if (mListener != null) {
						mListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (mFooter.getBottomMargin() > 0) {
				if (mEnablePullLoad && mFooter.getBottomMargin() > mPullLoadDelta) {
					startLoadMore();
				}
				mFooter.animateBottomMargin(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void resetHeaderHeight() {
		int height = mHeader.getVisibleHeight();
		int finalHeight = mPullRefreshing ? mHeader.mContentHeight : 0;
		if (height == 0 || (mPullRefreshing && height <= finalHeight)) {
			return;
		}
		mHeader.animateVisibleHeight(finalHeight);
	}
}
