/*
 * Shows the month current at construction as a Sunday-first grid. The constructor builds the day
 * grid, loads sign-in marks through setData and reports the month with changeDate. onMeasure sets
 * the cell sizes that both onDraw and onTouchEvent use. setData can be called again to replace the
 * marks and redraw. A tap is mapped back to a grid cell and reported as that date through
 * clickDate.
 */
package com.cydavio.student.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.cydavio.student.entity.CustomDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;

/**
 * Sign-in calendar: draws this month (weeks start on Sunday), signed-in days as filled circles,
 * today in red.
 * <p>
 * The data is a list of Maps, each keyed by date ("yyyy-MM-dd") to whether signed in (1 for yes).
 */
public class CalendarView extends View {

	/**
	 * Sunday first, matching the offset fillDays counts from Calendar.SUNDAY.
	 */
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

	private final OnCellClickListener mCellClickListener;
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final CustomDate mShowDate;
	/**
	 * Day of month at construction, drawn in red unless that day is signed.
	 */
	private final int mToday;
	/**
	 * The month's cells by row, 7 a row; 0 for a cell that is no day of this month.
	 */
	int[] mDays;
	/**
	 * Indexed by day of this month, true when signed in.
	 */
	boolean[] mSigned = new boolean[32];
	/**
	 * These stay 0 until onMeasure runs; onTouchEvent checks mCellWidth for that reason.
	 */
	private float mCellWidth;
	private float mCellHeight;
	private float mWeekHeight;

	public CalendarView(Context context, OnCellClickListener listener, ArrayList data) {
		super(context);
		mCellClickListener = listener;
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is 0-based, so 1 is added to match the 1-12 months parsed in setData.
		mShowDate = new CustomDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, 1);
		mToday = calendar.get(Calendar.DAY_OF_MONTH);
		fillDays(calendar);
		mCirclePaint.setStyle(Paint.Style.FILL);
		mCirclePaint.setColor(Color.parseColor("#F1988C"));
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		setData(data);
		// Called from the constructor, so the listener must not be null.
		mCellClickListener.changeDate(mShowDate);
	}

	private void fillDays(Calendar calendar) {
		Calendar first = (Calendar) calendar.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// A month starting on Wednesday gives offset 4 - 1 = 3 blank cells; 31 days then need (3 +
		// 31 + 6) / 7 = 5 rows, or 35 cells. A 28-day month starting on Sunday needs exactly 4
		// rows.
		int offset = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int monthDays = first.getActualMaximum(Calendar.DAY_OF_MONTH);
		int rows = (offset + monthDays + 6) / 7;
		mDays = new int[rows * 7];
		for (int day = 1; day <= monthDays; day++) {
			mDays[offset + day - 1] = day;
		}
	}

	/**
	 * Reads this month's signed-in days; other months' data is not shown.
	 */
	public void setData(ArrayList data) {
		// A fresh array drops marks from an earlier call. Its size of 32 lets days 1-31 index it
		// directly.
		mSigned = new boolean[32];
		for (int i = 0; i < data.size(); i++) {
			Iterator it = ((Map) data.get(i)).entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				// A "yyyy-MM-dd" key splits into three numbers, and "05" parses as 5. A key with
				// another shape is skipped.
				String[] parts = String.valueOf(entry.getKey()).trim().split("-");
				if (parts.length != 3) {
					continue;
				}
				try {
					int year = Integer.parseInt(parts[0]);
					int month = Integer.parseInt(parts[1]);
					int day = Integer.parseInt(parts[2]);
					if (year == mShowDate.year && month == mShowDate.month && day > 0 && day < 32) {
						// Only an Integer equal to 1 marks the day; a String "1" or a Long 1 does
						// not, by equals. A later entry for the same day overwrites an earlier
						// one.
						mSigned[day] = Integer.valueOf(1).equals(entry.getValue());
					}
				} catch (NumberFormatException e) {
					// A key that is no date is not shown
				}
			}
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = getResources().getDisplayMetrics().widthPixels;
		}
		// Rows are capped at 48dp: a 1080px width at density 3 gives cells about 154px wide but
		// 144px tall. With 5 rows the height is 90 + 5 * 144 = 810px.
		mCellWidth = width / 7f;
		mCellHeight = Math.min(mCellWidth, dp(48));
		mWeekHeight = dp(30);
		int height = (int) (mWeekHeight + mCellHeight * (mDays.length / 7));
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mTextPaint.setTextSize(dp(14));
		mTextPaint.setColor(Color.parseColor("#999999"));
		// ascent is negative, so half of descent + ascent is the offset from baseline to text
		// centre; subtracting it centres the glyphs on cy.
		float textOffset = (mTextPaint.descent() + mTextPaint.ascent()) / 2;
		for (int col = 0; col < 7; col++) {
			canvas.drawText(WEEK[col], mCellWidth * (col + 0.5f), mWeekHeight / 2 - textOffset, mTextPaint);
		}
		// 38% of the smaller side keeps each circle inside its cell.
		float radius = Math.min(mCellWidth, mCellHeight) * 0.38f;
		for (int i = 0; i < mDays.length; i++) {
			int day = mDays[i];
			if (day == 0) {
				continue;
			}
			float cx = mCellWidth * (i % 7 + 0.5f);
			float cy = mWeekHeight + mCellHeight * (i / 7 + 0.5f);
			// A signed day wins over today, so a signed today shows white on the circle, not red.
			if (mSigned[day]) {
				canvas.drawCircle(cx, cy, radius, mCirclePaint);
				mTextPaint.setColor(Color.WHITE);
			} else if (day == mToday) {
				mTextPaint.setColor(Color.parseColor("#E2474B"));
			} else {
				mTextPaint.setColor(Color.parseColor("#333333"));
			}
			canvas.drawText(String.valueOf(day), cx, cy - textOffset, mTextPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Taking the down event is what makes the view receive the matching ACTION_UP.
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_UP && event.getY() > mWeekHeight && mCellWidth > 0) {
			// At cell width 154px, x = 400 gives column 2. An x at the right edge can give 7,
			// which the col check below drops; cells that are no day (0) are ignored too.
			int col = (int) (event.getX() / mCellWidth);
			int row = (int) ((event.getY() - mWeekHeight) / mCellHeight);
			int index = row * 7 + col;
			if (col < 7 && index < mDays.length && mDays[index] != 0) {
				mCellClickListener.clickDate(new CustomDate(mShowDate.year, mShowDate.month, mDays[index]));
			}
		}
		return super.onTouchEvent(event);
	}

	private float dp(float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	public interface OnCellClickListener {
		/**
		 * The month the calendar shows (day 1).
		 */
		void changeDate(CustomDate date);

		/**
		 * A day was tapped.
		 */
		void clickDate(CustomDate date);
	}
}
