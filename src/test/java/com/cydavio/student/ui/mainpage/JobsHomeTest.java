/*
 * Tests the home tab of MainActivity, which setUp opens after a fresh backend. setUp waits until a
 * seed job row shows, so every test starts from a loaded page. The tests follow menu routes, the
 * "+" popup and row clicks. They check that the ad banner survives both a city with no jobs and a
 * city change after paging. MainIndexPage's onRefresh, onLoadMore and doResult are called directly
 * instead of through gestures.
 */
package com.cydavio.student.ui.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cydavio.student.R;
import com.cydavio.student.Screens;
import com.cydavio.student.TestBackend;
import com.cydavio.student.ui.ListParttimeActivity;
import com.cydavio.student.ui.MainActivity;
import com.cydavio.student.ui.OtherMenuActivity;
import com.cydavio.student.ui.ParttimeIndexActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J2: the home page (ads, menu, activities, trainings, jobs), the menu's routing and the "+" popup. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class JobsHomeTest {

	/**
	 * Set anew by setUp for each test.
	 */
	MainActivity main;

	@Before
	public void setUp() throws Exception {
		TestBackend.reset();
		main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("menu_num", 0)).setup().get();
		Screens.awaitText(main, "超市饮料促销员");
	}

	@Test
	public void homeRowsAndMenuOpenTheirScreens() throws Exception {
		Screens.awaitText(main, "校园公益跑");
		Screens.awaitTap(main, "兼职");
		ParttimeIndexActivity index = Screens.next(main);
		Screens.tapText(index.getWindow().getDecorView(), "全部");
		ListParttimeActivity list = Screens.next(index);
		Screens.awaitText(list, "初中数学家教");

		Screens.tapText(main.getWindow().getDecorView(), "更多");
		OtherMenuActivity other = Screens.next(main);
		Screens.awaitText(other, "全职");
		Screens.tapText(other.getWindow().getDecorView(), "全职");
		// 全职 is not open yet, so tapping it only shows this dialog.
		assertTrue(Screens.dialogShows("全职招聘即将开通"));
		Screens.tapText(other.getWindow().getDecorView(), "创业"); // a web entry
		Screens.awaitStarted(other, "WebViewShowActivity");
	}

	@Test
	public void aCityWithoutJobsKeepsTheAdBanner() throws Exception {
		// Stores a city the seed has no jobs for, so the following refresh empties the job rows.
		main.getSharedPreferences("school51", 0).edit().putString("my_city_code", "440100").putString("my_city_name", "广州").commit();
		((MainIndexPage) main.currentPage).onRefresh();
		// Idling inside the wait lets the reload land; the check passes once the seed job row is
		// gone while the banner still shows with children.
		Screens.await(() -> {
			Screens.idle();
			android.view.ViewGroup ads = (android.view.ViewGroup) main.findViewById(R.id.index_ad_page);
			return Screens.find(main.getWindow().getDecorView(), "超市饮料促销员") == null
					&& ads != null && ads.isShown() && ads.getChildCount() > 0;
		});
	}

	@Test
	public void aCityPickedAfterLoadingMoreKeepsTheAdBanner() throws Exception {
		MainIndexPage page = (MainIndexPage) main.currentPage;
		boolean[] loaded = new boolean[1];
		((android.widget.ListView) main.findViewById(R.id.list_view)).getAdapter().registerDataSetObserver(new android.database.DataSetObserver() {
			@Override
			public void onChanged() {
				loaded[0] = true;
			}
		});
		page.onLoadMore(); // the seed's jobs fill one page: the second has none
		Screens.await(() -> loaded[0]);
		// Clearing the flag makes the next wait see only the reload caused by the city result.
		loaded[0] = false;
		page.doResult(11, android.app.Activity.RESULT_OK, new Intent()); // back from the city list
		Screens.await(() -> loaded[0]);
		Screens.await(() -> {
			Screens.idle();
			android.view.View ads = main.findViewById(R.id.index_ad_page);
			// After the reload, both the banner and the seed job must show again.
			return ads != null && ads.isShown() && Screens.find(main.getWindow().getDecorView(), "超市饮料促销员") != null;
		});
	}

	@Test
	public void plusPopupOpensCustomisation() throws Exception {
		MainIndexPage page = (MainIndexPage) main.currentPage;
		Screens.tap(main, R.id.menu_more_bt);
		assertTrue(page.morePopup.isShowing());
		Screens.tapText(page.morePopup.getContentView(), "工作定制");
		Screens.awaitStarted(main, "CustomParttimeActivity");
	}

	@Test
	public void theLastJobRowOpensItsJob() throws Exception {
		android.widget.ListView list = (android.widget.ListView) main.findViewById(R.id.list_view);
		// With the header at position 0, the adapter's row count is the position of the last job:
		// for example, 5 job rows sit at positions 1 to 5, so last is 5.
		int last = Screens.rows(list).getCount(); // the list's header row comes first
		list.performItemClick(null, last, last);
		Screens.awaitStarted(main, "ShowParttimeActivity");
	}

	@Test
	public void aRefreshThatLeavesOneActivityShowsItsCard() throws Exception {
		Screens.awaitText(main, "企业开放日参观");
		JSONObject seed = TestBackend.seed();
		// Marks the second seed activity as past, so after the refresh only one activity remains
		// and the page shows it as a single card.
		seed.getJSONArray("activities").getJSONObject(1).put("is_past", 1);
		TestBackend.reset(seed);
		((MainIndexPage) main.currentPage).onRefresh();
		Screens.await(() -> main.findViewById(R.id.activity_title_tv) != null);
		assertEquals("校园公益跑", Screens.text(main, R.id.activity_title_tv));
	}
}
