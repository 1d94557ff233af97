package com.cydavio.student.ui.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cydavio.student.JobsScreens;
import com.cydavio.student.MeScreen;
import com.cydavio.student.R;
import com.cydavio.student.Screens;
import com.cydavio.student.TestBackend;
import com.cydavio.student.ui.ListParttimeActivity;
import com.cydavio.student.ui.MainActivity;
import com.cydavio.student.ui.OtherMenuActivity;
import com.cydavio.student.ui.ParttimeIndexActivity;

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

	MainActivity main;

	@Before
	public void setUp() throws Exception {
		TestBackend.reset();
		main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("menu_num", 0)).setup().get();
		JobsScreens.awaitText(main, "超市饮料促销员");
	}

	private static String name(Intent i) {
		return i.getComponent().getClassName().replaceAll(".*\\.", "");
	}

	@Test
	public void homeRowsAndMenuOpenTheirScreens() throws Exception {
		JobsScreens.awaitText(main, "校园公益跑");
		JobsScreens.awaitTap(main, "兼职");
		ParttimeIndexActivity index = Screens.next(main);
		JobsScreens.tapText(index.getWindow().getDecorView(), "全部");
		ListParttimeActivity list = Screens.next(index);
		JobsScreens.awaitText(list, "初中数学家教");

		JobsScreens.tapText(main.getWindow().getDecorView(), "更多");
		OtherMenuActivity other = Screens.next(main);
		JobsScreens.awaitText(other, "全职");
		JobsScreens.tapText(other.getWindow().getDecorView(), "全职");
		assertTrue(MeScreen.dialogShows("全职招聘即将开通"));
	}

	@Test
	public void aCityWithoutJobsKeepsTheAdBanner() throws Exception {
		main.getSharedPreferences("school51", 0).edit().putString("my_city_code", "440100").putString("my_city_name", "广州").commit();
		((MainIndexPage) main.currentPage).onRefresh();
		TestBackend.await(() -> {
			Screens.idle();
			android.view.ViewGroup ads = (android.view.ViewGroup) main.findViewById(R.id.index_ad_page);
			return JobsScreens.find(main.getWindow().getDecorView(), "超市饮料促销员") == null
					&& ads != null && ads.isShown() && ads.getChildCount() > 0;
		});
	}

	@Test
	public void plusPopupOpensCustomisation() throws Exception {
		MainIndexPage page = (MainIndexPage) main.currentPage;
		Screens.tap(main, R.id.menu_more_bt);
		assertTrue(page.morePopup.isShowing());
		JobsScreens.tapText(page.morePopup.getContentView(), "工作定制");
		assertEquals("CustomParttimeActivity", name(Screens.started(main)));
	}
}
