/*
 * Drives one RequestTracker through its blocking window. The first tryLoad returns false. A
 * tryRefresh right after returns true and shows a toast. Once the private lastTime field is moved
 * back, loads and refreshes return false again.
 */
package com.cydavio.student.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A list skips a second load or refresh while one is running, for at most 30 seconds. */
@RunWith(RobolectricTestRunner.class)
public class RequestTrackerTest {

	@Test
	public void aRunningLoadBlocksOthersForThirtySeconds() throws Exception {
		RequestTracker t = new RequestTracker(RuntimeEnvironment.getApplication());
		assertFalse(t.tryLoad());
		assertTrue(t.tryRefresh());
		assertEquals("数据载入中，请稍候刷新！", ShadowToast.getTextOfLatestToast());
		Field last = RequestTracker.class.getDeclaredField("lastTime");
		last.setAccessible(true);
		// Moving the start 31000 ms back puts it one second past the 30 s limit, so the running
		// load should no longer block.
		last.set(t, new Date(System.currentTimeMillis() - 31000));
		assertFalse(t.tryLoad());
		t.removeTask("/x");
		assertFalse(t.tryRefresh());
	}
}
