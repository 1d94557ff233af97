/*
 * Checks that PartimeStatusStore keeps only read marks no older than 15 days, and that a second
 * store on the same application reads the same rows.
 */
package com.cydavio.student.util;

import static org.junit.Assert.assertEquals;

import com.cydavio.student.entity.PartimeStatusDb;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Read marks of part-time jobs live in SQLite (FinalDb); marks more than 15 days old are dropped. */
@RunWith(RobolectricTestRunner.class)
public class PartimeStatusStoreTest {

	@Test
	public void marksOlderThanFifteenDaysAreDropped() {
		PartimeStatusStore store = new PartimeStatusStore(RuntimeEnvironment.getApplication());
		// 1296000 seconds is 15 × 86400, so the cut is now − 1296000; mark 3, one second older
		// than that, is dropped, mark 7, exactly at it, stays, and mark 9 stays.
		long now = 1700000000L;
		store.save(mark("3", now - 1296000 - 1));
		store.save(mark("7", now - 1296000));
		store.save(mark("9", now));
		store.deleteOlderThan(now);

		List<String> pids = new ArrayList<String>();
		// queryByPids takes a comma list; pid 11 has no mark, so only 7 and 9 come back, and they
		// are sorted before the compare.
		for (Object o : store.queryByPids("3,7,9,11")) {
			pids.add(((PartimeStatusDb) o).getPid());
		}
		java.util.Collections.sort(pids);
		assertEquals("[7, 9]", pids.toString());
		// a reopened store reads the same database
		assertEquals(1, new PartimeStatusStore(RuntimeEnvironment.getApplication()).queryByPids("9").size());
	}

	private static PartimeStatusDb mark(String pid, long readtime) {
		PartimeStatusDb m = new PartimeStatusDb();
		m.setPid(pid);
		m.setReadtime(readtime);
		return m;
	}
}
