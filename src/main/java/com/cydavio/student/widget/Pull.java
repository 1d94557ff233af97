package com.cydavio.student.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * The pull-to-refresh and pull-to-load state that XListView and XScrollView share: the header and
 * footer, the enable and busy flags, the listener, and what a drag and its release do.
 */
class Pull {

	// Drag damping: the finger's travel divided by this is how far the header or footer stretches.
	private static final float OFFSET_RADIO = 1.8f;

	final XListView.Header mHeader;
	final XListView.Footer mFooter;
	XListViewListener mListener;
	boolean mEnablePullRefresh = true;
	boolean mPullRefreshing = false;
	boolean mEnablePullLoad = true;
	private boolean mPullLoading = false;
	// A pull past this many px loads more on release
	private final int mPullLoadDelta;
	private float mLastY = -1;

	Pull(Context context) {
		mHeader = new XListView.Header(context);
		mFooter = new XListView.Footer(context);
		mFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mPullLoadDelta = XListView.dp(context, 50);
	}

	void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeader.mContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	void setPullLoadEnable(boolean enable) {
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

	void refresh() {
		mPullRefreshing = true;
		mHeader.setState(XListView.Header.STATE_REFRESHING);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	void stopRefresh() {
		mPullRefreshing = false;
		mHeader.setState(XListView.Header.STATE_NORMAL);
		resetHeaderHeight();
	}

	void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooter.setState(XListView.Footer.STATE_LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooter.setState(XListView.Footer.STATE_NORMAL);
		}
	}

	void resetFooter() {
		mPullLoading = false;
		mFooter.setBottomMargin(0);
		mFooter.setState(XListView.Footer.STATE_NORMAL);
	}

	/**
	 * Handles the touch event for a view whose header may stretch when headerPull and whose footer
	 * when footerPull. ACTION_MOVE returns 1 when the header took the drag, 2 when the footer did,
	 * and 0 otherwise, as do the other actions.
	 */
	int onTouchEvent(MotionEvent ev, boolean headerPull, boolean footerPull) {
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
			if (mEnablePullRefresh && headerPull && (mHeader.getVisibleHeight() > 0 || deltaY > 0)) {
				mHeader.setVisibleHeight((int) (deltaY / OFFSET_RADIO) + mHeader.getVisibleHeight());
				if (!mPullRefreshing) {
					mHeader.setState(mHeader.getVisibleHeight() > mHeader.mContentHeight
							? XListView.Header.STATE_READY : XListView.Header.STATE_NORMAL);
				}
				return 1;
			} else if (mEnablePullLoad && footerPull && (mFooter.getBottomMargin() > 0 || deltaY < 0)) {
				int margin = mFooter.getBottomMargin() + (int) (-deltaY / OFFSET_RADIO);
				if (!mPullLoading) {
					mFooter.setState(margin > mPullLoadDelta ? XListView.Footer.STATE_READY
							: XListView.Footer.STATE_NORMAL);
				}
				mFooter.setBottomMargin(margin);
				return 2;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (headerPull) {
				if (mEnablePullRefresh && !mPullRefreshing
						&& mHeader.getVisibleHeight() > mHeader.mContentHeight) {
					refresh();
				}
				resetHeaderHeight();
			}
			if (footerPull) {
				if (mEnablePullLoad && mFooter.getBottomMargin() > mPullLoadDelta) {
					startLoadMore();
				}
				if (mFooter.getBottomMargin() > 0) {
					mFooter.animateBottomMargin(0);
				}
			}
			break;
		}
		return 0;
	}

	private void resetHeaderHeight() {
		int height = mHeader.getVisibleHeight();
		// While refreshing it settles at the header's height, otherwise it closes
		int finalHeight = mPullRefreshing ? mHeader.mContentHeight : 0;
		if (height == 0 || (mPullRefreshing && height <= finalHeight)) {
			return;
		}
		mHeader.animateVisibleHeight(finalHeight);
	}
}
