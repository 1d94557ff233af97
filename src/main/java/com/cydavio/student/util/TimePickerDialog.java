/*
 * Builds five wheels in the constructor, each backed by an array of two-digit strings, and sets
 * them to the current time. The month wheel, and the year wheel through it, feed a
 * WheelChangeListener that gets this dialog. Every wheel shares one WheelScrollListener, which
 * also gets this dialog, and the OK button gets a TimeConfirmClickListener. listener,
 * selectedTime, year, dayWheel and the month and day arrays are package-visible for these helpers.
 * updateSelectedTime builds selectedTime from the wheels' current items.
 */
package com.cydavio.student.util;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cydavio.student.R;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.view.wheelview.ArrayWheelAdapter;
import com.cydavio.student.view.wheelview.OnWheelChangedListener;
import com.cydavio.student.view.wheelview.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Time picker of wheels at the bottom: year (this and next), month, day, hour, minute, giving
 * "yyyy-MM-dd HH:mm" to OnTimeSelectedListener on confirm. The day count follows the month and
 * year (WheelChangeListener); the chosen time is updated when a wheel stops (WheelScrollListener).
 */
public class TimePickerDialog extends Dialog {

	/**
	 * Used both as the pattern setTime parses and as the shape updateSelectedTime builds.
	 */
	private static final String FORMAT = "yyyy-MM-dd HH:mm";

	OnTimeSelectedListener listener;
	String selectedTime;
	/**
	 * The real year, not a wheel index. It starts at firstYear and the year wheel's listener sets
	 * it to firstYear plus the chosen index; updateSelectedTime reads it.
	 */
	int year;

	final String[] months = numbers(1, 12);
	/**
	 * Month lists hold the same two-digit text as months, so months are matched by text. "02" is
	 * in neither list.
	 */
	final List<String> longMonths = Arrays.asList("01", "03", "05", "07", "08", "10", "12");
	final List<String> shortMonths = Arrays.asList("04", "06", "09", "11");
	final String[] longMonthDays = numbers(1, 31);
	final String[] shortMonthDays = numbers(1, 30);
	final String[] nonLeapFebDays = numbers(1, 28);
	final String[] leapFebDays = numbers(1, 29);
	private final String[] hours = numbers(0, 23);
	private final String[] minutes = numbers(0, 59);

	/**
	 * The current year at construction. Year wheel index 0 is this year and index 1 is the next.
	 */
	private final int firstYear;
	private final WheelView yearWheel;
	private final WheelView monthWheel;
	WheelView dayWheel;
	private final WheelView hourWheel;
	private final WheelView minuteWheel;

	public TimePickerDialog(BaseActivity activity, OnTimeSelectedListener listener, WindowManager manager) {
		super(activity, R.style.transparentFrameWindowStyle);
		this.listener = listener;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_time_picker);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = manager.getDefaultDisplay().getWidth();
		window.setAttributes(lp);
		window.setBackgroundDrawable(new BitmapDrawable());
		setCanceledOnTouchOutside(true);

		firstYear = Calendar.getInstance().get(Calendar.YEAR);
		year = firstYear;
		yearWheel = wheel(R.id.wheel_year, new String[] { "" + firstYear, "" + (firstYear + 1) });
		monthWheel = wheel(R.id.wheel_month, months);
		// The day wheel starts with 31 days, whatever month setTime later selects.
		dayWheel = wheel(R.id.wheel_day, longMonthDays);
		hourWheel = wheel(R.id.wheel_hour, hours);
		minuteWheel = wheel(R.id.wheel_minute, minutes);

		monthWheel.addChangingListener(new WheelChangeListener(this));
		yearWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// February's days follow the year
				year = firstYear + newValue;
				int month = monthWheel.getCurrentItem();
				// Passes the unchanged current month as both old and new value, so the month logic
				// can refit the day list to the new year.
				new WheelChangeListener(TimePickerDialog.this).onChanged(monthWheel, month, month);
			}
		});
		WheelScrollListener scrollListener = new WheelScrollListener(this);
		yearWheel.addScrollingListener(scrollListener);
		monthWheel.addScrollingListener(scrollListener);
		dayWheel.addScrollingListener(scrollListener);
		hourWheel.addScrollingListener(scrollListener);
		minuteWheel.addScrollingListener(scrollListener);

		findViewById(R.id.btn_ok).setOnClickListener(new TimeConfirmClickListener(this));
		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Sets the wheels to now and fills selectedTime, so confirming without scrolling still has
		// a value.
		setTime(null);
	}

	private WheelView wheel(int id, String[] items) {
		WheelView wheel = (WheelView) findViewById(id);
		wheel.setAdapter(new ArrayWheelAdapter(items));
		return wheel;
	}

	/**
	 * Sets the wheels to text ("yyyy-MM-dd HH:mm"), or to now when text is not in that form (a
	 * hint, say). The years are this and next only; another year goes to the nearer end.
	 */
	public void setTime(String text) {
		Calendar c = Calendar.getInstance();
		if (text != null) {
			try {
				// Non-lenient parsing rejects out-of-range fields such as month 13 instead of
				// rolling them over; any ParseException falls back to now.
				SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.CHINA);
				format.setLenient(false);
				c.setTime(format.parse(text.trim()));
			} catch (ParseException e) {
				c = Calendar.getInstance();
			}
		}
		// Each index follows from its array: year minus firstYear gives 0 or 1, and Calendar.MONTH
		// is already 0-based like months. Day needs minus 1 because days start at "01"; hours and
		// minutes start at "00", so they map directly.
		yearWheel.setCurrentItem(c.get(Calendar.YEAR) - firstYear);
		monthWheel.setCurrentItem(c.get(Calendar.MONTH));
		dayWheel.setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
		hourWheel.setCurrentItem(c.get(Calendar.HOUR_OF_DAY));
		minuteWheel.setCurrentItem(c.get(Calendar.MINUTE));
		updateSelectedTime();
	}

	/**
	 * The chosen time from the wheels' current items.
	 */
	void updateSelectedTime() {
		// The day comes from the day wheel's current adapter because that list changes with the
		// month; the other fields come from fixed arrays. Month index 2, day index 4, hour 9 and
		// minute 5 give "<year>-03-05 09:05".
		selectedTime = year + "-" + months[monthWheel.getCurrentItem()] + "-"
				+ dayWheel.getAdapter().getItem(dayWheel.getCurrentItem()) + " " + hours[hourWheel.getCurrentItem()] + ":"
				+ minutes[minuteWheel.getCurrentItem()];
	}

	/**
	 * Two-digit texts from from to to, such as "01" ... "12".
	 */
	private static String[] numbers(int from, int to) {
		// Array size is the inclusive count: numbers(0, 23) gives 24 items, "00" to "23".
		String[] items = new String[to - from + 1];
		for (int i = from; i <= to; i++) {
			items[i - from] = i < 10 ? "0" + i : "" + i;
		}
		return items;
	}
}
