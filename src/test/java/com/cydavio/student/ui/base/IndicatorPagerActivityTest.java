package com.cydavio.student.ui.base;

import static org.junit.Assert.assertTrue;

import com.cydavio.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The screen opens with its own title bar, and the bar's 返回 closes it. */
@RunWith(RobolectricTestRunner.class)
public class IndicatorPagerActivityTest {

	@Test
	public void backInTheTitleBarCloses() {
		IndicatorPagerActivity screen = Robolectric.buildActivity(IndicatorPagerActivity.class).setup().get();
		screen.findViewById(R.id.content_title).findViewById(R.id.cancel_button).performClick();
		assertTrue(screen.isFinishing());
	}
}
