/*
 * Draws a picker as rows of text around a fixed centre. currentItem is the selected index, and
 * scrollOffset is the sub-row pixel shift applied to all rows. Drags and Scroller frames both go
 * through doScroll, which turns whole itemHeight steps of offset into setCurrentItem calls and
 * keeps the remainder. On release, a fast enough fling runs the Scroller. justify then animates
 * the leftover offset to the nearest row, and finishScrolling tells scroll listeners the wheel has
 * stopped.
 */
package com.cydavio.student.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: items in a column, the middle one current; a drag or fling stops on the nearest
 * item. OnWheelChangedListener hears of a new current item, OnWheelScrollListener of a scroll's
 * start and stop.
 */
public class WheelView extends View {

	/**
	 * Sets the measured height at 5 rows. In onDraw, half = 3 also draws a row beyond the 2 on
	 * each side as it slides in.
	 */
	private static final int VISIBLE_ITEMS = 5;
	private static final int JUSTIFY_DURATION = 200;

	private WheelAdapter adapter;
	private int currentItem = 0;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	/**
	 * 2.2 times the text size. 18 sp at density 3 is 54 px, giving 118.
	 */
	private final int itemHeight;
	private final int padding;

	// The drag's offset short of a whole item (px), positive downwards
	private float scrollOffset;
	private float lastTouchY;
	private boolean isScrolling;
	private boolean isJustifying;
	/**
	 * The Scroller y already applied, so each frame passes doScroll only the change. It is reset
	 * to 0 before every fling or justify, since both start from 0.
	 */
	private int lastScrollerY;
	private final Scroller scroller;
	/**
	 * Obtained on the first event of a touch and recycled at up or cancel.
	 */
	private VelocityTracker velocityTracker;
	private final int minFlingVelocity;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
		itemPaint.setTextSize(textSize);
		itemPaint.setColor(Color.parseColor("#999999"));
		itemPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setTextSize(textSize);
		valuePaint.setColor(Color.parseColor("#333333"));
		valuePaint.setFakeBoldText(true);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.parseColor("#DDDDDD"));
		linePaint.setStrokeWidth(Math.max(1, textSize / 18));
		itemHeight = (int) (textSize * 2.2f);
		padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		scroller = new Scroller(context, new DecelerateInterpolator());
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	/**
	 * A current item past the new count moves to the last item (without onChanged).
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (currentItem >= count) {
			// A current 7 with a new 5-item adapter becomes 4. With no items it becomes 0.
			currentItem = Math.max(0, count - 1);
		}
		scrollOffset = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * An index out of range goes to the nearest end.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		// Listeners are told only when the clamped index differs. scrollOffset is untouched, so
		// rows keep their shift mid-drag.
		index = Math.max(0, Math.min(index, count - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float textWidth = 0;
		if (adapter != null) {
			// A positive maximum length sizes the text width as that many widths of "0", skipping
			// a pass over every item. Otherwise each item's text is measured and the widest is
			// kept.
			if (adapter.getMaximumLength() > 0) {
				textWidth = adapter.getMaximumLength() * valuePaint.measureText("0");
			} else {
				for (int i = 0; i < adapter.getItemsCount(); i++) {
					String item = adapter.getItem(i);
					if (item != null) {
						textWidth = Math.max(textWidth, valuePaint.measureText(item));
					}
				}
			}
		}
		int width = resolveSize((int) textWidth + padding * 2, widthMeasureSpec);
		// The wanted height is always 5 rows plus padding, whatever the adapter, unless the spec
		// fixes the height.
		int height = resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		// Lines above and below the middle item
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		int half = VISIBLE_ITEMS / 2 + 1;
		// Subtracting half of descent+ascent centres each text vertically on its row's y.
		float textOffset = (valuePaint.descent() + valuePaint.ascent()) / 2;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			// Row i sits i rows from the centre, shifted by scrollOffset. An offset of +20 moves
			// every row 20 px down.
			float y = centerY + i * itemHeight + scrollOffset;
			float distance = Math.abs(y - centerY);
			if (distance < itemHeight / 2f) {
				canvas.drawText(text, centerX, y - textOffset, valuePaint);
			} else {
				// Fainter further from the middle
				int alpha = (int) (255 * Math.max(0.2f, 1f - distance / (itemHeight * half)));
				itemPaint.setAlpha(alpha);
				canvas.drawText(text, centerX, y - textOffset, itemPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events are still consumed when there is no adapter or the view is disabled, so the
		// parent gets none of this touch.
		if (adapter == null || !isEnabled()) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch halts any fling or justify under the finger. The offset stays as it is
			// until release.
			scroller.forceFinished(true);
			removeCallbacks(scrollStep);
			isJustifying = false;
			lastTouchY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Any MOVE, even within touch slop, starts a scroll and fires onScrollingStarted once.
			startScrolling();
			doScroll(event.getY() - lastTouchY);
			lastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			// A touch with no MOVE neither flings nor justifies. The fling is bounded at 100 rows
			// either way, and doScroll holds the rows at the ends.
			if (isScrolling && Math.abs(velocity) > minFlingVelocity) {
				lastScrollerY = 0;
				scroller.fling(0, 0, 0, (int) velocity, 0, 0, -itemHeight * 100, itemHeight * 100);
				postOnAnimation(scrollStep);
			} else if (isScrolling) {
				justify();
			}
			break;
		}
		return true;
	}

	private void startScrolling() {
		if (!isScrolling) {
			isScrolling = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (isScrolling) {
			isScrolling = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}

	private void doScroll(float delta) {
		scrollOffset += delta;
		int count = adapter.getItemsCount();
		if (count == 0) {
			scrollOffset = 0;
			return;
		}
		// Truncates toward zero, and a positive (downward) offset moves to earlier items. With
		// itemHeight 100, an offset of 250 at item 5 gives 2 steps, item 3 and a remainder of 50.
		int steps = (int) (scrollOffset / itemHeight);
		int pos = currentItem - steps;
		// At an end, steps is cut to the rows actually moved. The excess stays in the remainder,
		// which is then capped at half a row.
		if (pos < 0) {
			steps = currentItem;
			pos = 0;
		} else if (pos >= count) {
			steps = currentItem - count + 1;
			pos = count - 1;
		}
		float offset = scrollOffset;
		setCurrentItem(pos);
		scrollOffset = offset - steps * itemHeight;
		// Half an item at most past either end
		if (currentItem == 0 && scrollOffset > itemHeight / 2f) {
			scrollOffset = itemHeight / 2f;
		} else if (currentItem == count - 1 && scrollOffset < -itemHeight / 2f) {
			scrollOffset = -itemHeight / 2f;
		}
		invalidate();
	}

	/**
	 * Settles on the nearest item.
	 */
	private void justify() {
		// Rounds the remainder, aiming for the neighbouring row if it is past half a row. With
		// itemHeight 100 and offset 70, the target offset is -30. The scroll of +30 makes doScroll
		// step one item up and end at 0. With offset 30 it simply scrolls back to 0.
		int offset = Math.round(scrollOffset);
		if (Math.abs(scrollOffset) > itemHeight / 2f) {
			offset += offset > 0 ? -itemHeight : itemHeight;
		}
		if (offset == 0) {
			scrollOffset = 0;
			finishScrolling();
			return;
		}
		isJustifying = true;
		lastScrollerY = 0;
		// The Scroller runs from 0 by -offset over 200 ms, and scrollStep feeds its deltas to
		// doScroll.
		scroller.startScroll(0, 0, 0, -offset, JUSTIFY_DURATION);
		postOnAnimation(scrollStep);
	}

	/**
	 * One scroller step a frame; when the scroller is done, settles on the nearest item.
	 */
	private final Runnable scrollStep = new Runnable() {
		@Override
		public void run() {
			// If computeScrollOffset returns false the Scroller was already done, and the frame
			// chain ends.
			if (scroller.computeScrollOffset()) {
				int y = scroller.getCurrY();
				doScroll(y - lastScrollerY);
				lastScrollerY = y;
				if (scroller.isFinished()) {
					afterScroller();
				} else {
					postOnAnimation(this);
				}
			}
		}
	};

	private void afterScroller() {
		lastScrollerY = 0;
		if (isJustifying) {
			isJustifying = false;
			// A leftover under a pixel from rounding counts as settled. Anything larger gets
			// another justify pass.
			scrollOffset = Math.abs(scrollOffset) < 1 ? 0 : scrollOffset;
			if (scrollOffset == 0) {
				finishScrolling();
			} else {
				justify();
			}
		} else {
			// After a fling, justify snaps to the nearest row, or finishes at once if the rows are
			// already aligned.
			justify();
		}
	}
}
