/*
 * Covers finding jobs: keyword search and its saved history, the list's category filter and
 * near-me button, the past-jobs and former-employers entries on the jobs index, and the guide
 * pager leading to the credit page. Each test starts from reset seed data with baidu.location set
 * to a fixed point and address. tearDown clears that property again.
 */
package com.cydavio.student.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cydavio.student.R;
import com.cydavio.student.Screens;
import com.cydavio.student.TestBackend;
import com.cydavio.student.ui.member.MyCapabilityActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J3: search with history, the list's filters and "near me", the guide pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class JobsBrowseTest {

	@Before
	public void setUp() {
		TestBackend.reset();
		// filterAndNearMeNarrowTheList expects this exact address text in the list, so the two
		// must stay in step.
		System.setProperty("baidu.location", "39.9920,116.3520,北京,海淀区学院路20号");
	}

	@After
	public void tearDown() {
		// A system property outlives the test, so it is cleared here to keep it from reaching
		// later test classes.
		System.clearProperty("baidu.location");
	}

	@Test
	public void searchShowsMatchesAndKeepsHistory() throws Exception {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		Screens.type(search, R.id.search_text_et, "家教");
		Screens.tap(search, R.id.operating_button);
		ListParttimeActivity list = Screens.next(search);
		Screens.awaitText(list, "初中数学家教");
		// Besides showing the match, the list must leave out a job that does not contain 家教.
		assertNull(Screens.find(list.getWindow().getDecorView(), "超市饮料促销员"));

		// A fresh SearchActivity is expected to show the earlier keyword and the remove-history
		// row, so the history outlives the first screen.
		search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		Screens.awaitText(search, "家教");
		assertEquals(View.VISIBLE, search.findViewById(R.id.history_remove_ll).getVisibility());
	}

	@Test
	public void filterAndNearMeNarrowTheList() throws Exception {
		ListParttimeActivity list = Robolectric.buildActivity(ListParttimeActivity.class,
				new Intent().putExtra("type", 2).putExtra("shortcut", 1)).setup().get();
		Screens.awaitText(list, "超市饮料促销员");
		View root = list.getWindow().getDecorView();
		// Picking 实习 under 类别 leaves only internships. The tab then reads 实习, and choosing 类别不限
		// from it brings the full list back.
		Screens.tapText(root, "类别");
		Screens.tapText(root, "实习");
		Screens.awaitText(list, "软件测试实习生");
		assertNull(Screens.find(root, "超市饮料促销员"));

		Screens.tapText(root, "实习");
		Screens.tapText(root, "类别不限");
		Screens.awaitText(list, "超市饮料促销员");
		// Near me is expected to show the position from baidu.location and distances in km.
		Screens.tap(list, R.id.position_near_bt);
		Screens.awaitText(list, "海淀区学院路20号");
		Screens.awaitText(list, "km");
	}

	@Test
	public void pastJobsAndFormerEmployersHaveTheirOwnLists() throws Exception {
		Screens.loginAs("13800000002");
		ParttimeIndexActivity index = Robolectric.buildActivity(ParttimeIndexActivity.class).setup().get();
		android.widget.ListView rows = (android.widget.ListView) index.findViewById(R.id.list_view);
		// A null view is passed with position 6, which is 往期兼职. Position 5 is 老东家, so these
		// indexes depend on the order of the index list.
		rows.performItemClick(null, 6, 6); // 往期兼职
		ListParttimeActivity past = Screens.next(index);
		Screens.awaitText(past, "年货节促销员");
		assertNull(Screens.find(past.getWindow().getDecorView(), "超市饮料促销员"));

		rows.performItemClick(null, 5, 5); // 老东家
		ListParttimeActivity former = Screens.next(index);
		Screens.awaitText(former, "商场派单员");
		// The former-employers list must exclude both a current job and a past one.
		assertNull(Screens.find(former.getWindow().getDecorView(), "初中数学家教"));
		assertNull(Screens.find(former.getWindow().getDecorView(), "年货节促销员"));
	}

	@Test
	public void guidePagesLeadToCredit() throws Exception {
		Screens.loginAs("13800000001");
		CollectionActivity guide = Robolectric.buildActivity(CollectionActivity.class).setup().get();
		((ViewPager) guide.findViewById(R.id.pager)).setCurrentItem(1, false);
		Screens.idle();
		Screens.awaitText(guide, "信用度达到60%");
		Screens.tapText(guide.getWindow().getDecorView(), "去看看");
		Screens.awaitStarted(guide, "MyCapabilityActivity");
	}
}
