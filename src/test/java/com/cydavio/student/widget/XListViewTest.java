package com.cydavio.student.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** XListView driven the way BaseListActivity drives it. */
@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

	int refreshes, loads;
	XListView list;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new XListView(activity);
		activity.setContentView(list);
		list.setPullRefreshEnable(true);
		list.setPullLoadEnable(true);
		list.setAutoLoadEnable(true);
		list.setXListViewListener(new XListViewListener() {
			public void onRefresh() { refreshes++; }
			public void onLoadMore() { loads++; }
		});
		list.setRefreshTime("刚刚");
		String[] rows = new String[30];
		for (int i = 0; i < rows.length; i++) rows[i] = "行" + i;
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		idle();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private void pull(int dy) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
		for (int i = 1; i <= 10; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, 100 + dy * i / 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, 100 + dy, 0));
		idle();
	}

	@Test
	public void refreshesOnAutoRefreshAndOnPullDownPastTheHeader() {
		// row 0 is the refresh header, so callers read items at position - 1
		assertEquals("行0", list.getItemAtPosition(1));
		list.autoRefresh();
		assertEquals(1, refreshes);
		pull(400); // pulling while refreshing starts nothing new
		assertEquals(1, refreshes);
		list.stopRefresh();
		idle();
		assertEquals(0, list.mPull.mHeader.getVisibleHeight());
		pull(20); // too short
		assertEquals(1, refreshes);
		pull(400);
		assertEquals(2, refreshes);
		assertEquals(XListView.Header.STATE_REFRESHING, list.mPull.mHeader.mState);
	}

	@Test
	public void loadsMoreAtTheBottomOnceUntilStoppedAndNotAfterTheLastPage() {
		list.setSelection(list.getCount() - 2); // last row
		idle();
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(1, loads);
		list.mPull.mFooter.performClick(); // still loading
		assertEquals(1, loads);
		list.stopLoadMore();
		list.mPull.mFooter.performClick();
		assertEquals(2, loads);
		list.stopLoadMore();
		list.setPullLoadEnable(false);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		list.mPull.mFooter.performClick();
		assertEquals(2, loads);
	}
}
