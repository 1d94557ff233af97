package com.cydavio.student.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A layout whose top folds away: the first child is the top (a header picture and such), the second
 * the content (tab bar and list), which lies below the top and drags up and down. Up folds the top,
 * down opens it; pulled on past 1/5 of the top's height once open, a release calls onRefresh, and
 * onRefreshComplete() ends the refresh.
 * <p>
 * With setTouchMode(false) drags are not intercepted (the content's list not scrolled to its top, say).
 */
public class DragTopLayout extends FrameLayout {

	public enum PanelState {
		COLLAPSED, EXPANDED, SLIDING
	}

	public interface PanelListener {
		void onPanelStateChanged(PanelState panelState);

		/**
		 * @param ratio
		 *            the content's top / the top's height: 0 folded, 1 open, above 1 pulled to refresh
		 */
		void onSliding(float ratio);

		void onRefresh();
	}

	// Pulled past this share of the top's height once open, it refreshes
	private static final float REFRESH_RATIO = 1.2f;
	// The pull stops at this many times the top's height
	private static final float MAX_RATIO = 1.5f;

	private final ViewDragHelper dragHelper;
	private View topView;
	private View dragContentView;
	private int topViewHeight;
	private int contentTop = -1;
	private PanelState panelState = PanelState.EXPANDED;
	private PanelListener panelListener;
	private boolean touchMode = true;
	private boolean refreshing = false;

	public DragTopLayout(Context context) {
		this(context, null);
	}

	public DragTopLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragTopLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
	}

	public void listener(PanelListener panelListener) {
		this.panelListener = panelListener;
	}

	public void setTouchMode(boolean touchMode) {
		this.touchMode = touchMode;
	}

	public void onRefreshComplete() {
		refreshing = false;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (getChildCount() < 2) {
			super.onLayout(changed, left, top, right, bottom);
			return;
		}
		topView = getChildAt(0);
		dragContentView = getChildAt(1);
		topViewHeight = topView.getMeasuredHeight();
		if (contentTop < 0 || (panelState == PanelState.EXPANDED && dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE)) {
			contentTop = panelState == PanelState.COLLAPSED ? 0 : topViewHeight;
		}
		topView.layout(0, 0, right - left, topViewHeight);
		dragContentView.layout(0, contentTop, right - left, contentTop + (bottom - top));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (dragContentView == null || !touchMode) {
			return false;
		}
		return dragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (dragContentView == null) {
			return super.onTouchEvent(event);
		}
		dragHelper.processTouchEvent(event);
		return true;
	}

	@Override
	public void computeScroll() {
		if (dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	private void setPanelState(PanelState state) {
		if (panelState != state) {
			panelState = state;
			if (panelListener != null) {
				panelListener.onPanelStateChanged(state);
			}
		}
	}

	private class DragCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return child == dragContentView && touchMode;
		}

		@Override
		public int getViewVerticalDragRange(View child) {
			return topViewHeight;
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			return Math.max(0, Math.min(top, (int) (topViewHeight * MAX_RATIO)));
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			contentTop = top;
			requestLayout();
			if (topViewHeight > 0 && panelListener != null) {
				panelListener.onSliding((float) top / topViewHeight);
			}
			if (top == 0) {
				setPanelState(PanelState.COLLAPSED);
			} else if (top == topViewHeight) {
				setPanelState(PanelState.EXPANDED);
			} else {
				setPanelState(PanelState.SLIDING);
			}
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			int top;
			if (contentTop > topViewHeight * REFRESH_RATIO && !refreshing) {
				refreshing = true;
				if (panelListener != null) {
					panelListener.onRefresh();
				}
				top = topViewHeight;
			} else if (yvel > 0 || (yvel == 0 && contentTop > topViewHeight / 2)) {
				top = topViewHeight;
			} else {
				top = 0;
			}
			dragHelper.settleCapturedViewAt(releasedChild.getLeft(), top);
			postInvalidate();
		}
	}
}
