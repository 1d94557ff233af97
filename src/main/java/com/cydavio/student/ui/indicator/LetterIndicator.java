/*
 * Draws 27 labels in a column, 定位 on top and then A to Z, each in an equal slice of the padded
 * height, and turns touches into selections. A press or drag maps its y position to a slice index.
 * Entering a new slice highlights it, shows its label in the optional alert TextView and passes
 * TAGS at that index to the optional listener, so the top row reports 定位城市 while showing 定位.
 * Release or cancel clears the highlight and hides the alert view.
 */
package com.cydavio.student.ui.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter bar at the city list's right: 定位 and A to Z in a column. A finger on or over a letter
 * shows it in the hint box and calls back with it (定位 calls back 定位城市, the located row's
 * initial); the hint box hides on release.
 */
public class LetterIndicator extends View {

	/**
	 * Index 0 is the value sent to the listener; label() draws the shorter 定位 in its place.
	 */
	private static final String[] TAGS = { "定位城市", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TextView alertTextView;
	private ISelectionTagListener selectionTagListener;
	/**
	 * -1 means no row is highlighted; it also stops repeat callbacks while the finger stays in one
	 * row.
	 */
	private int choose = -1;

	public LetterIndicator(Context context) {
		this(context, null);
	}

	public LetterIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LetterIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
	}

	public void setAlertTextView(TextView alertTextView) {
		this.alertTextView = alertTextView;
	}

	public void setSelectionTagListener(ISelectionTagListener selectionTagListener) {
		this.selectionTagListener = selectionTagListener;
	}

	private static String label(int index) {
		return index == 0 ? "定位" : TAGS[index];
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Sized to the widest label, 定位, plus horizontal padding and 8dp.
		int width = (int) (paint.measureText("定位") + getPaddingLeft() + getPaddingRight()
				+ TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
		// Each row gets font spacing plus 2px; for example, a spacing of 16 gives 18 × 27 = 486px
		// plus vertical padding.
		int height = (int) ((paint.getFontSpacing() + 2) * TAGS.length) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float itemHeight = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / TAGS.length;
		float textOffset = (paint.descent() + paint.ascent()) / 2;
		for (int i = 0; i < TAGS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#F1988C") : Color.parseColor("#666666"));
			// Centres each label in its slice, because textOffset is the midpoint between ascent
			// and descent; for example, with itemHeight 20, row 0 is centred at paddingTop + 10.
			float y = getPaddingTop() + itemHeight * (i + 0.5f) - textOffset;
			canvas.drawText(label(i), getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float itemHeight = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / TAGS.length;
		// With no content height the index is -1 and nothing is chosen; for example, with
		// itemHeight 20 and top padding 0, y 45 gives index 2, which is B.
		int index = itemHeight <= 0 ? -1 : (int) ((event.getY() - getPaddingTop()) / itemHeight);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Fires only on entering a different row, so dragging within one row calls back once.
			if (index >= 0 && index < TAGS.length && index != choose) {
				choose = index;
				if (alertTextView != null) {
					alertTextView.setText(label(index));
					alertTextView.setVisibility(View.VISIBLE);
				}
				if (selectionTagListener != null) {
					selectionTagListener.callback(TAGS[index]);
				}
				invalidate();
			}
			// Returning true on down keeps the move and up events coming to this view.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			if (alertTextView != null) {
				alertTextView.setVisibility(View.GONE);
			}
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	public interface ISelectionTagListener {
		void callback(String str);
	}
}
