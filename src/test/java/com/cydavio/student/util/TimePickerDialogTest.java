package com.cydavio.student.util;

import static org.junit.Assert.assertEquals;

import com.cydavio.student.R;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.view.wheelview.WheelView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The task-time picker: the day wheel follows the month (and leap years), confirm hands over "yyyy-MM-dd HH:mm". */
@RunWith(RobolectricTestRunner.class)
public class TimePickerDialogTest {

	@Test
	public void daysFollowTheMonthAndConfirmGivesTheTime() {
		BaseActivity a = Robolectric.buildActivity(BaseActivity.class).setup().get();
		final String[] chosen = new String[1];
		TimePickerDialog d = new TimePickerDialog(a, new OnTimeSelectedListener() {
			@Override
			public void getTime(String time) {
				chosen[0] = time;
			}
		}, a.getWindowManager());
		int y = Calendar.getInstance().get(Calendar.YEAR);
		d.setTime(y + "-03-31 18:30");
		d.show();
		WheelView month = (WheelView) d.findViewById(R.id.wheel_month);
		month.setCurrentItem(3); // 04
		d.updateSelectedTime();
		assertEquals(y + "-04-30 18:30", d.selectedTime);
		month.setCurrentItem(1); // 02
		boolean leap = y % 4 == 0 && y % 100 != 0 || y % 400 == 0;
		assertEquals(leap ? 29 : 28, d.dayWheel.getAdapter().getItemsCount());
		d.updateSelectedTime(); // as when the wheel stops
		d.findViewById(R.id.btn_ok).performClick();
		assertEquals(y + "-02-" + (leap ? 29 : 28) + " 18:30", chosen[0]);
	}
}
