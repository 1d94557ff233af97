package com.cydavio.student.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.cydavio.student.entity.CustomDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sign-in calendar: this month's grid, signed days from the server's {date: is_sign} maps, taps. */
@RunWith(RobolectricTestRunner.class)
public class CalendarViewTest {

	private static Map day(int y, int m, int d, int isSign) {
		Map map = new HashMap();
		map.put(String.format("%d-%02d-%02d", y, m, d), isSign);
		return map;
	}

	@Test
	public void showsThisMonthWithSignedDaysAndReportsTheTappedDay() {
		Calendar first = Calendar.getInstance();
		int y = first.get(Calendar.YEAR), m = first.get(Calendar.MONTH) + 1;
		first.set(Calendar.DAY_OF_MONTH, 1);
		ArrayList data = new ArrayList();
		data.add(day(y, m, 3, 1));
		data.add(day(y, m, 4, 0));
		data.add(day(y - 1, m, 5, 1)); // another month: not shown
		final List<CustomDate> tapped = new ArrayList<CustomDate>();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CalendarView view = new CalendarView(activity, new CalendarView.OnCellClickListener() {
			public void changeDate(CustomDate date) {}
			public void clickDate(CustomDate date) { tapped.add(date); }
		}, data);

		int col = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int last = first.getActualMaximum(Calendar.DAY_OF_MONTH);
		assertEquals(1, view.mDays[col]);
		assertEquals(last, view.mDays[col + last - 1]);
		assertTrue(view.mDays.length - (col + last) < 7);
		assertTrue(view.mSigned[3]);
		assertFalse(view.mSigned[4]);
		assertFalse(view.mSigned[5]);

		view.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, 700, view.getMeasuredHeight());
		int cell = col + 2; // the 3rd
		float density = activity.getResources().getDisplayMetrics().density;
		float x = (cell % 7 + 0.5f) * 100, yy = 30 * density + (cell / 7 + 0.5f) * 48 * density;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, yy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, yy, 0));
		assertEquals(1, tapped.size());
		assertEquals(3, tapped.get(0).day);
		assertEquals(m, tapped.get(0).month);
	}
}
