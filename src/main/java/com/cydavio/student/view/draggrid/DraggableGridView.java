/*
 * Sorts a 4-column grid by touch. onInterceptTouchEvent claims every event, so onTouchEvent alone
 * tells a tap from a long-press drag. A down posts the longPress runnable, and moving past touch
 * slop cancels it. If it runs, it stores the cell in dragged. onLayout then places that cell under
 * the finger, and getChildDrawingOrder paints it on top. On release, drop reorders the children
 * and notifies OnRearrangeListener. The owner calls onDestroy so a pending longPress cannot fire
 * later.
 */
package com.cydavio.student.view.draggrid;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * A grid sorted by dragging: children in square cells, 4 a row. A tap on a cell calls
 * OnItemClickListener; after a long press the cell follows the finger and on release takes the
 * place of the cell below it, the others moving along, and OnRearrangeListener is called.
 */
public class DraggableGridView extends ViewGroup {

	private static final int COLUMNS = 4;

	private AdapterView.OnItemClickListener onItemClickListener;
	private OnRearrangeListener onRearrangeListener;
	private final int gap;
	private final int touchSlop;
	/**
	 * Set in onMeasure and read by onLayout and getIndexAt. It is 0 before the first measure,
	 * which makes every hit test return -1.
	 */
	private int cellSize;
	/**
	 * The cell under the finger at ACTION_DOWN, or -1 when the touch began outside every cell.
	 */
	private int touchIndex = -1;
	// The cell being dragged, -1 for none
	private int dragged = -1;
	/**
	 * down* is where the touch started, for the slop test. last* is the latest event, which
	 * positions the dragged cell and picks the drop target.
	 */
	private float downX, downY, lastX, lastY;
	private boolean moved;

	/**
	 * Runs only if the finger stayed within slop for the long-press timeout. The bounds check
	 * covers children removed in the meantime. Disallowing intercept stops a scrolling parent from
	 * taking the drag.
	 */
	private final Runnable longPress = new Runnable() {
		@Override
		public void run() {
			if (touchIndex != -1 && touchIndex < getChildCount()) {
				dragged = touchIndex;
				View child = getChildAt(dragged);
				child.setScaleX(1.1f);
				child.setScaleY(1.1f);
				child.setAlpha(0.8f);
				getParent().requestDisallowInterceptTouchEvent(true);
				requestLayout();
				invalidate();
			}
		}
	};

	public DraggableGridView(Context context) {
		this(context, null);
	}

	public DraggableGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DraggableGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setChildrenDrawingOrderEnabled(true);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	public void setOnRearrangeListener(OnRearrangeListener listener) {
		this.onRearrangeListener = listener;
	}

	/**
	 * Call when the screen is destroyed: cancels a long press not yet due.
	 */
	public void onDestroy() {
		removeCallbacks(longPress);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Four square cells and five gaps fill the width. For example, width 1080 with gap 18
		// gives (1080-90)/4 = 247.
		cellSize = Math.max(0, (width - gap * (COLUMNS + 1)) / COLUMNS);
		// Ceiling division: 5 children need 2 rows, 8 need 2, and 0 need none.
		int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
		int cellSpec = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(cellSpec, cellSpec);
		}
		int height = rows * cellSize + (rows + 1) * gap;
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			int left, top;
			if (i == dragged) {
				// 跟着手指
				left = (int) lastX - cellSize / 2;
				top = (int) lastY - cellSize / 2;
			} else {
				// Index 5 is column 1 of row 1: left = gap + cellSize + gap, and top is the same.
				left = gap + (i % COLUMNS) * (cellSize + gap);
				top = gap + (i / COLUMNS) * (cellSize + gap);
			}
			getChildAt(i).layout(left, top, left + cellSize, top + cellSize);
		}
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// The dragged cell is drawn last, over the others
		if (dragged == -1 || dragged >= childCount) {
			return i;
		}
		// With 5 children and cell 1 dragged, the drawing order is 0, 2, 3, 4, 1.
		if (i == childCount - 1) {
			return dragged;
		}
		return i >= dragged ? i + 1 : i;
	}

	private int getIndexAt(float x, float y) {
		if (cellSize <= 0 || x < 0 || y < 0) {
			return -1;
		}
		// Each division counts the gap left of or above a cell as part of that cell. x past the
		// fourth column gives col >= COLUMNS and returns -1.
		int col = (int) (x / (cellSize + gap));
		int row = (int) (y / (cellSize + gap));
		int index = row * COLUMNS + col;
		return col < COLUMNS && index < getChildCount() ? index : -1;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Children never receive touches, so taps reach callers only through OnItemClickListener.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		lastX = event.getX();
		lastY = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX;
			downY = lastY;
			moved = false;
			touchIndex = getIndexAt(lastX, lastY);
			if (touchIndex != -1) {
				postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (dragged != -1) {
				requestLayout();
			} else if (Math.abs(lastX - downX) > touchSlop || Math.abs(lastY - downY) > touchSlop) {
				moved = true;
				removeCallbacks(longPress);
			}
			return true;
		case MotionEvent.ACTION_UP:
			removeCallbacks(longPress);
			if (dragged != -1) {
				// The target is the cell under the finger. Outside every cell it is -1, and the
				// cell returns to its place.
				drop(getIndexAt(lastX, lastY));
			} else if (!moved && touchIndex != -1 && onItemClickListener != null) {
				// The listener gets null as the AdapterView, and the index as both position and
				// id.
				onItemClickListener.onItemClick(null, getChildAt(touchIndex), touchIndex, touchIndex);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(longPress);
			if (dragged != -1) {
				drop(-1);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Drops the dragged cell; with target -1 it goes back to its place.
	 */
	private void drop(int target) {
		// dragged is cleared first so the layout requested below puts this cell back in a grid
		// slot.
		int from = dragged;
		dragged = -1;
		View child = getChildAt(from);
		child.setScaleX(1f);
		child.setScaleY(1f);
		child.setAlpha(1f);
		if (target != -1 && target != from) {
			// Remove then insert shifts the cells in between by one. Moving from 1 to 4 turns
			// 0,1,2,3,4,5 into 0,2,3,4,1,5.
			removeViewAt(from);
			addView(child, target);
			if (onRearrangeListener != null) {
				onRearrangeListener.onRearrange(from, target);
			}
		}
		requestLayout();
		invalidate();
	}
}
