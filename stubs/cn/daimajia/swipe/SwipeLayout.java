// Stand-in for the SwipeLayout library's cn.daimajia.swipe.SwipeLayout (the served com.daimajia artifact has
// another package and a final getView in its adapter): a layout whose last child (the surface) is dragged
// sideways by touch to uncover the child before it (the bottom view) at the right edge; it settles open or
// closed, close() shuts it, and a tap on the row still reaches the list's item click / long click listeners.
package cn.daimajia.swipe;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {

	/** Told when the layout has settled open or closed (used by the adapter's item manager). */
	interface StateListener {
		void onStateChanged(SwipeLayout layout, boolean open);
	}

	StateListener stateListener;

	private final int touchSlop;
	private int offset; // left offset of the surface, from -(bottom width) (open) to 0 (closed)
	private boolean open;
	private ValueAnimator animator;
	private float downX, downY;
	private int startOffset;
	private boolean dragging, longPressed;
	private final Runnable longPress = new Runnable() {
		public void run() {
			longPressed = true;
			itemLongClick();
		}
	};

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	private View surface() {
		return getChildCount() >= 2 ? getChildAt(getChildCount() - 1) : null;
	}

	private View bottom() {
		return getChildCount() >= 2 ? getChildAt(getChildCount() - 2) : null;
	}

	private int range() {
		View b = bottom();
		return b == null ? 0 : b.getMeasuredWidth();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		View s = surface(), b = bottom();
		if (s == null) {
			return;
		}
		int width = right - left;
		int bTop = b.getTop();
		b.layout(width - getPaddingRight() - b.getMeasuredWidth(), bTop, width - getPaddingRight(),
				bTop + b.getMeasuredHeight());
		offset = open ? -range() : Math.max(-range(), offset);
		s.offsetLeftAndRight(getPaddingLeft() + offset - s.getLeft());
		b.setVisibility(offset == 0 ? INVISIBLE : VISIBLE);
	}

	private void setOffset(int value) {
		View s = surface();
		if (s == null) {
			return;
		}
		offset = Math.max(-range(), Math.min(0, value));
		s.offsetLeftAndRight(getPaddingLeft() + offset - s.getLeft());
		bottom().setVisibility(offset == 0 ? INVISIBLE : VISIBLE);
		invalidate();
	}

	/** Slides the surface back over the bottom view. */
	public void close() {
		settle(false, true);
	}

	/** Sets the state, sliding there (smooth) or at once. */
	void settle(final boolean toOpen, boolean smooth) {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		final int target = toOpen ? -range() : 0;
		if (!smooth || offset == target) {
			setOffset(target);
			settled(toOpen);
			return;
		}
		animator = ValueAnimator.ofInt(offset, target);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator a) {
				setOffset((Integer) a.getAnimatedValue());
				if ((Integer) a.getAnimatedValue() == target) {
					settled(toOpen);
				}
			}
		});
		animator.start();
	}

	private void settled(boolean nowOpen) {
		boolean changed = open != nowOpen;
		open = nowOpen;
		if (changed && stateListener != null) {
			stateListener.onStateChanged(this, nowOpen);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			down(ev);
			return false;
		case MotionEvent.ACTION_MOVE:
			checkDrag(ev);
			return dragging;
		default:
			return dragging;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			down(ev);
			postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
			return true;
		case MotionEvent.ACTION_MOVE:
			checkDrag(ev);
			if (dragging) {
				setOffset(startOffset + (int) (ev.getX() - downX));
			}
			return true;
		case MotionEvent.ACTION_UP:
			removeCallbacks(longPress);
			if (dragging) {
				settle(offset < -range() / 2, true);
			} else if (!longPressed) {
				if (open) {
					close();
				} else if (!performClick()) {
					itemClick();
				}
			}
			dragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(longPress);
			if (dragging) {
				settle(offset < -range() / 2, true);
			}
			dragging = false;
			return true;
		default:
			return true;
		}
	}

	private void down(MotionEvent ev) {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		downX = ev.getX();
		downY = ev.getY();
		startOffset = offset;
		dragging = false;
		longPressed = false;
	}

	private void checkDrag(MotionEvent ev) {
		float dx = ev.getX() - downX, dy = ev.getY() - downY;
		if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
			removeCallbacks(longPress);
		}
		if (!dragging && range() > 0 && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
			dragging = true;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	/** The row of this layout in its list, and the list: {row, list}, or null outside a list. */
	private Object[] rowInList() {
		View row = this;
		ViewParent p = getParent();
		while (p instanceof View && !(p instanceof AdapterView)) {
			row = (View) p;
			p = p.getParent();
		}
		return p instanceof AdapterView ? new Object[] { row, p } : null;
	}

	private void itemClick() {
		Object[] rl = rowInList();
		if (rl != null) {
			AdapterView<?> list = (AdapterView<?>) rl[1];
			int pos = list.getPositionForView((View) rl[0]);
			if (pos != AdapterView.INVALID_POSITION) {
				list.performItemClick((View) rl[0], pos, list.getItemIdAtPosition(pos));
			}
		}
	}

	private void itemLongClick() {
		Object[] rl = rowInList();
		if (rl == null || open || dragging) {
			return;
		}
		AdapterView<?> list = (AdapterView<?>) rl[1];
		int pos = list.getPositionForView((View) rl[0]);
		if (pos != AdapterView.INVALID_POSITION && list.getOnItemLongClickListener() != null) {
			list.getOnItemLongClickListener().onItemLongClick(list, (View) rl[0], pos, list.getItemIdAtPosition(pos));
		}
	}
}
