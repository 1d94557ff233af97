/*
 * Lays children out in wrapping rows. onMeasure and onLayout walk the children in the same order,
 * skip GONE ones and use the same wrap rule, so the rows onLayout builds match the size onMeasure
 * reported. The one spacing value, fixed in the constructor, is used both between children and
 * between rows.
 */
package com.cydavio.student.view.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * Flow layout: children left to right, wrapping to a new row when one is full, with gaps between
 * them both ways.
 */
public class FlowLayout extends ViewGroup {

	private final int horizontalSpacing;
	private final int verticalSpacing;

	public FlowLayout(Context context) {
		this(context, null);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		horizontalSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources()
				.getDisplayMetrics());
		verticalSpacing = horizontalSpacing;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With an UNSPECIFIED width there is no limit, so every child goes on a single row.
		int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();
		int lineWidth = 0;
		int lineHeight = 0;
		int usedWidth = 0;
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Each child is measured against the parent's whole spec less padding, not against the
			// room left on its row.
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			// The lineWidth > 0 test leaves a child wider than the row alone on its row. With a
			// 300 limit, a row at 200, spacing 8 and a 100-wide child, 308 > 300, so it wraps.
			if (lineWidth > 0 && lineWidth + horizontalSpacing + cw > maxLineWidth) {
				// 换行
				height += lineHeight + verticalSpacing;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += (lineWidth > 0 ? horizontalSpacing : 0) + cw;
			lineHeight = Math.max(lineHeight, ch);
			usedWidth = Math.max(usedWidth, lineWidth);
		}
		// Adds the last row, which the loop never closes. With no visible children this is only
		// the padding.
		height += lineHeight + getPaddingTop() + getPaddingBottom();
		// Without an exact width the view takes its widest row, and AT_MOST caps that at the
		// limit.
		int width = widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth + getPaddingLeft() + getPaddingRight();
		if (widthMode == MeasureSpec.AT_MOST) {
			width = Math.min(width, widthSize);
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			// The same rule as onMeasure: the first child of a row is placed even if it is too
			// wide.
			if (x > getPaddingLeft() && x + cw > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + verticalSpacing;
				lineHeight = 0;
			}
			child.layout(x, y, x + cw, y + ch);
			// Spacing is added after each child, so x is always where the next child would start.
			x += cw + horizontalSpacing;
			lineHeight = Math.max(lineHeight, ch);
		}
	}
}
