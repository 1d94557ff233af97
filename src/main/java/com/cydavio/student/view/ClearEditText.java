/*
 * Keeps one clear drawable and puts it in, or takes it out of, the right compound slot, while
 * preserving the other three slots. Focus and text changes decide whether it shows: only when the
 * box is focused and not empty. A touch released over the right drawable's band empties the text,
 * and the emptied text then hides the icon again.
 */
package com.cydavio.student.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * Input box with a clear button: focused and not empty, it shows an "×" at the right that empties it.
 */
public class ClearEditText extends EditText {

	/**
	 * Set in init and never null afterwards.
	 */
	private Drawable mClearDrawable;

	public ClearEditText(Context context) {
		super(context);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// The layout's right drawable if it gives one, otherwise a drawn one
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = new ClearDrawable((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18,
					getResources().getDisplayMetrics()));
		}
		// setCompoundDrawables uses the drawable's own bounds, so without these the icon would
		// have zero size.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		// Starts hidden for a new box; it shows only if the box is already focused with text.
		setClearIconVisible(isFocused() && length() > 0);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setClearIconVisible(focused && length() > 0);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// TextView's constructor calls this too, before there is a drawable
		if (mClearDrawable != null) {
			setClearIconVisible(isFocused() && text.length() > 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The band runs from the edge of the total right padding, which includes the drawable, to
		// the inner right padding. For width 600, padding 10 and a 54px icon with no drawable
		// padding, that is x from 536 to 590.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Keeps the left, top and bottom drawables and changes only the right one.
	 */
	private void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
	}

	/**
	 * A white "×" on a grey circle.
	 */
	private static class ClearDrawable extends Drawable {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final int size;

		ClearDrawable(int size) {
			this.size = size;
		}

		@Override
		public void draw(Canvas canvas) {
			Rect b = getBounds();
			// For an 18dp icon at density 3 (54px): r = 27, stroke 6.75 and arm offset d about
			// 12.2.
			float r = Math.min(b.width(), b.height()) / 2f;
			float cx = b.exactCenterX();
			float cy = b.exactCenterY();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.parseColor("#BBBBBB"));
			canvas.drawCircle(cx, cy, r, paint);
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(r / 4);
			float d = r * 0.45f;
			canvas.drawLine(cx - d, cy - d, cx + d, cy + d, paint);
			canvas.drawLine(cx - d, cy + d, cx + d, cy - d, paint);
		}

		@Override
		public int getIntrinsicWidth() {
			return size;
		}

		@Override
		public int getIntrinsicHeight() {
			return size;
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			paint.setColorFilter(colorFilter);
		}

		@Override
		public int getOpacity() {
			// The corners outside the circle are transparent, so the drawable is translucent.
			return PixelFormat.TRANSLUCENT;
		}
	}
}
