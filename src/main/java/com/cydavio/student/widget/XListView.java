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
 * ListView with pull-to-refresh and pull-to-load-more.
 * <p>
 * The header is row 0 (not clickable), so data rows start at position 1; the "查看更多" footer is
 * added last on the first setAdapter. onRefresh comes on release after a pull past the header's
 * height, or from autoRefresh/startRefresh; onLoadMore on release after a pull up past a set
 * distance, on a tap on the footer, or with auto-loading on when a scroll stops at the bottom. The
 * caller closes them with stopRefresh()/stopLoadMore() when the data is back.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	private static final int SCROLL_DURATION = 400;

	private OnScrollListener mScrollListener;
	final Pull mPull;
	private boolean mFooterAdded = false;
	boolean mEnableAutoLoad = false;

	public XListView(Context context) {
		super(context);
		mPull = init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPull = init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPull = init(context);
	}

	private Pull init(Context context) {
		super.setOnScrollListener(this);
		Pull pull = new Pull(context);
		pull.mHeader.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(pull.mHeader, null, false);
		setOverScrollMode(OVER_SCROLL_NEVER);
		return pull;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added once, so that it follows every data row
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mPull.mFooter, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * Off, the header is hidden and a pull does not refresh.
	 */
	public void setPullRefreshEnable(boolean enable) {
		mPull.setPullRefreshEnable(enable);
	}

	/**
	 * Off, the footer is hidden and loads no more; on, it reads "查看更多" again.
	 */
	public void setPullLoadEnable(boolean enable) {
		mPull.setPullLoadEnable(enable);
	}

	/**
	 * On, a scroll that stops with the footer in view loads more.
	 */
	public void setAutoLoadEnable(boolean enable) {
		mEnableAutoLoad = enable;
	}

	public void setXListViewListener(XListViewListener listener) {
		mPull.mListener = listener;
	}

	public void setRefreshTime(String time) {
		mPull.mHeader.setTime(time);
	}

	/**
	 * Shows the refreshing header and calls onRefresh.
	 */
	public void autoRefresh() {
		startRefresh();
	}

	public void startRefresh() {
		if (mPull.mEnablePullRefresh) {
			mPull.mHeader.stopAnimation();
			mPull.mHeader.setVisibleHeight(mPull.mHeader.mContentHeight);
		}
		mPull.refresh();
	}

	/**
	 * Refresh done: the header reads "下拉刷新" again and closes.
	 */
	public void stopRefresh() {
		mPull.stopRefresh();
	}

	/**
	 * Loading done: the footer reads "查看更多" again.
	 */
	public void stopLoadMore() {
		mPull.stopLoadMore();
	}

	/**
	 * The footer as at the start: not loading, not stretched.
	 */
	public void resetFooter() {
		mPull.resetFooter();
	}

	private boolean isFooterShown() {
		return mFooterAdded && getLastVisiblePosition() == getCount() - 1;
	}

	/**
	 * The rows besides the header and the footer.
	 */
	int getDataCount() {
		return getCount() - getHeaderViewsCount() - getFooterViewsCount();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mPull.onTouchEvent(ev, getFirstVisiblePosition() == 0, isFooterShown()) == 1) {
			// Held at the top while the header is pulled
			setSelection(0);
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * The caller's scroll listener is kept aside: the list itself always listens, for auto-loading.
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
		if (scrollState == SCROLL_STATE_IDLE && mEnableAutoLoad && !mPull.mPullRefreshing
				&& getDataCount() > 0 && isFooterShown()) {
			mPull.startLoadMore();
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
	 * The header: its height follows the pull, its content sits at the bottom.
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
		 * Closes (or opens) to height in SCROLL_DURATION ms.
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
	 * The "查看更多" footer: a pull up raises it by its bottom margin.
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
