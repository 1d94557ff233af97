package com.cydavio.student.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的 ListView。
 * <p>
 * 顶部的刷新头是第 0 行（不可点击），所以数据行从位置 1 开始；底部的“查看更多”在第一次
 * setAdapter 时加到最后。下拉超过刷新头高度后松开、或调用 autoRefresh/startRefresh 时回调
 * onRefresh；上拉超过一定距离后松开、点击底部、或开启自动加载后滚动停在底部时回调 onLoadMore。
 * 数据回来后由调用者 stopRefresh()/stopLoadMore() 收起。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	private static final int SCROLL_DURATION = 400;
	// 拖动阻尼：手指移动的距离除以它才是头/底部伸出的距离
	private static final float OFFSET_RADIO = 1.8f;

	private float mLastY = -1;
	private OnScrollListener mScrollListener;
	private XListViewListener mListener;

	Header mHeader;
	Footer mFooter;
	private boolean mFooterAdded = false;
	boolean mEnablePullRefresh = true;
	boolean mPullRefreshing = false;
	private boolean mEnablePullLoad = true;
	boolean mEnableAutoLoad = false;
	private boolean mPullLoading = false;
	// 上拉超过这个距离（px）松开才加载
	private int mPullLoadDelta;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		super.setOnScrollListener(this);
		mHeader = new Header(context);
		mHeader.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(mHeader, null, false);
		mFooter = new Footer(context);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mPullLoadDelta = dp(context, 50);
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，保证它在所有数据行之后
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooter, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 关闭后刷新头不显示，也不能下拉刷新。
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeader.mContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 关闭后底部隐藏，不再加载更多；打开时底部回到“查看更多”。
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mPullLoading = false;
			mFooter.setState(Footer.STATE_NORMAL);
			mFooter.show();
		} else {
			mFooter.stopAnimation();
			mFooter.setBottomMargin(0);
			mFooter.hide();
		}
	}

	/**
	 * 打开后，滚动停下时底部可见就自动加载更多。
	 */
	public void setAutoLoadEnable(boolean enable) {
		mEnableAutoLoad = enable;
	}

	public void setXListViewListener(XListViewListener listener) {
		mListener = listener;
	}

	public void setRefreshTime(String time) {
		mHeader.setTime(time);
	}

	/**
	 * 显示正在刷新的头并回调 onRefresh。
	 */
	public void autoRefresh() {
		startRefresh();
	}

	public void startRefresh() {
		if (mEnablePullRefresh) {
			mHeader.stopAnimation();
			mHeader.setVisibleHeight(mHeader.mContentHeight);
		}
		mPullRefreshing = true;
		mHeader.setState(Header.STATE_REFRESHING);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	/**
	 * 刷新结束：刷新头回到“下拉刷新”并收起。
	 */
	public void stopRefresh() {
		mPullRefreshing = false;
		mHeader.setState(Header.STATE_NORMAL);
		resetHeaderHeight();
	}

	/**
	 * 加载结束：底部回到“查看更多”。
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooter.setState(Footer.STATE_NORMAL);
		}
	}

	/**
	 * 底部回到初始样子（不在加载、没有拉伸）。
	 */
	public void resetFooter() {
		mPullLoading = false;
		mFooter.setBottomMargin(0);
		mFooter.setState(Footer.STATE_NORMAL);
	}

	/**
	 * 同 stopRefresh()。
	 */
	public void a() {
		stopRefresh();
	}

	/**
	 * 同 stopLoadMore()。
	 */
	public void b() {
		stopLoadMore();
	}

	void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooter.setState(Footer.STATE_LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	/**
	 * 用户下拉松开后开始刷新。
	 */
	private void pullRefresh() {
		mPullRefreshing = true;
		mHeader.setState(Header.STATE_REFRESHING);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private boolean isFooterShown() {
		return mFooterAdded && getLastVisiblePosition() == getCount() - 1;
	}

	/**
	 * 除去刷新头和底部之后的数据行数。
	 */
	int getDataCount() {
		return getCount() - getHeaderViewsCount() - getFooterViewsCount();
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
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (mHeader.getVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && isFooterShown()
					&& (mFooter.getBottomMargin() > 0 || deltaY < 0)) {
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh && !mPullRefreshing
						&& mHeader.getVisibleHeight() > mHeader.mContentHeight) {
					pullRefresh();
				}
				resetHeaderHeight();
			}
			if (isFooterShown()) {
				if (mEnablePullLoad && mFooter.getBottomMargin() > mPullLoadDelta) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void updateHeaderHeight(float delta) {
		mHeader.setVisibleHeight((int) delta + mHeader.getVisibleHeight());
		if (!mPullRefreshing) {
			mHeader.setState(mHeader.getVisibleHeight() > mHeader.mContentHeight ? Header.STATE_READY
					: Header.STATE_NORMAL);
		}
		// 拉动时停在最上面
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = mHeader.getVisibleHeight();
		// 正在刷新时收回到刷新头的高度，否则收起
		int finalHeight = mPullRefreshing ? mHeader.mContentHeight : 0;
		if (height == 0 || (mPullRefreshing && height <= finalHeight)) {
			return;
		}
		mHeader.animateVisibleHeight(finalHeight);
	}

	private void updateFooterHeight(float delta) {
		int margin = mFooter.getBottomMargin() + (int) delta;
		if (!mPullLoading) {
			mFooter.setState(margin > mPullLoadDelta ? Footer.STATE_READY : Footer.STATE_NORMAL);
		}
		mFooter.setBottomMargin(margin);
	}

	private void resetFooterHeight() {
		if (mFooter.getBottomMargin() > 0) {
			mFooter.animateBottomMargin(0);
		}
	}

	/**
	 * 调用者的滚动监听另存，列表自己一直监听滚动（自动加载要用）。
	 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
		if (scrollState == SCROLL_STATE_IDLE && mEnableAutoLoad && !mPullRefreshing
				&& getDataCount() > 0 && isFooterShown()) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	static int dp(Context context, float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	/**
	 * 刷新头：高度随下拉变化，内容贴底显示。
	 */
	static class Header extends LinearLayout {
		static final int STATE_NORMAL = 0;
		static final int STATE_READY = 1;
		static final int STATE_REFRESHING = 2;

		final LinearLayout mContent;
		final int mContentHeight;
		private final ProgressBar mProgress;
		private final TextView mHintView;
		final TextView mTimeView;
		String[] mHints = { "下拉刷新", "松开刷新数据", "正在加载..." };
		int mState = STATE_NORMAL;
		private ValueAnimator mAnimator;

		Header(Context context) {
			super(context);
			setOrientation(VERTICAL);
			setGravity(Gravity.BOTTOM);
			mContentHeight = dp(context, 60);
			mContent = new LinearLayout(context);
			mContent.setGravity(Gravity.CENTER);
			mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			mProgress.setVisibility(View.GONE);
			LayoutParams lp = new LayoutParams(dp(context, 24), dp(context, 24));
			lp.rightMargin = dp(context, 10);
			mContent.addView(mProgress, lp);
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(VERTICAL);
			texts.setGravity(Gravity.CENTER_HORIZONTAL);
			mHintView = new TextView(context);
			mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			mHintView.setTextColor(Color.parseColor("#666666"));
			mHintView.setText(mHints[STATE_NORMAL]);
			texts.addView(mHintView);
			mTimeView = new TextView(context);
			mTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			mTimeView.setTextColor(Color.parseColor("#999999"));
			mTimeView.setVisibility(View.GONE);
			texts.addView(mTimeView);
			mContent.addView(texts);
			addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, mContentHeight));
		}

		void setState(int state) {
			mState = state;
			mProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
			mHintView.setText(mHints[state]);
		}

		void setTime(String time) {
			mTimeView.setText("上次更新时间：" + time);
			mTimeView.setVisibility(View.VISIBLE);
		}

		void setVisibleHeight(int height) {
			ViewGroup.LayoutParams lp = getLayoutParams();
			lp.height = height < 0 ? 0 : height;
			setLayoutParams(lp);
		}

		int getVisibleHeight() {
			return getLayoutParams().height;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// ListView measures a child of height 0 as "unspecified": hold the header to its visible height.
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getVisibleHeight(), MeasureSpec.EXACTLY));
		}

		/**
		 * 用 SCROLL_DURATION 毫秒收到（伸到）height。
		 */
		void animateVisibleHeight(int height) {
			stopAnimation();
			mAnimator = ValueAnimator.ofInt(getVisibleHeight(), height);
			mAnimator.setDuration(SCROLL_DURATION);
			mAnimator.setInterpolator(new DecelerateInterpolator());
			mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					setVisibleHeight((Integer) animation.getAnimatedValue());
				}
			});
			mAnimator.start();
		}

		void stopAnimation() {
			if (mAnimator != null) {
				mAnimator.cancel();
				mAnimator = null;
			}
		}
	}

	/**
	 * 底部“查看更多”：上拉时用底边距把它顶高。
	 */
	static class Footer extends LinearLayout {
		static final int STATE_NORMAL = 0;
		static final int STATE_READY = 1;
		static final int STATE_LOADING = 2;

		private final LinearLayout mContent;
		private final ProgressBar mProgress;
		private final TextView mHintView;
		private final String[] mHints = { "查看更多", "松开载入更多", "正在加载..." };
		int mState = STATE_NORMAL;
		private ValueAnimator mAnimator;

		Footer(Context context) {
			super(context);
			setOrientation(VERTICAL);
			mContent = new LinearLayout(context);
			mContent.setGravity(Gravity.CENTER);
			mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			mProgress.setVisibility(View.GONE);
			LayoutParams plp = new LayoutParams(dp(context, 24), dp(context, 24));
			plp.rightMargin = dp(context, 10);
			mContent.addView(mProgress, plp);
			mHintView = new TextView(context);
			mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			mHintView.setTextColor(Color.parseColor("#666666"));
			mHintView.setText(mHints[STATE_NORMAL]);
			mContent.addView(mHintView);
			addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, dp(context, 50)));
		}

		void setState(int state) {
			mState = state;
			mProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
			mHintView.setText(mHints[state]);
		}

		void setBottomMargin(int margin) {
			LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
			lp.bottomMargin = margin < 0 ? 0 : margin;
			mContent.setLayoutParams(lp);
		}

		int getBottomMargin() {
			return ((LayoutParams) mContent.getLayoutParams()).bottomMargin;
		}

		void animateBottomMargin(int margin) {
			stopAnimation();
			mAnimator = ValueAnimator.ofInt(getBottomMargin(), margin);
			mAnimator.setDuration(SCROLL_DURATION);
			mAnimator.setInterpolator(new DecelerateInterpolator());
			mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					setBottomMargin((Integer) animation.getAnimatedValue());
				}
			});
			mAnimator.start();
		}

		void stopAnimation() {
			if (mAnimator != null) {
				mAnimator.cancel();
				mAnimator = null;
			}
		}

		void show() {
			mContent.setVisibility(View.VISIBLE);
		}

		void hide() {
			mContent.setVisibility(View.GONE);
		}
	}
}
