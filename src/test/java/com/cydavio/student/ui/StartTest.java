/*
 * Tests cover the start of the app: the guide and choosing a city by position or from the list.
 * They also cover the offer to switch to a located city, the home tabs, and the me page's banner
 * and right menu. setUp resets the backend and places the device in Beijing through the
 * baidu.location property. The screens store the chosen city code and name in the "school51"
 * preferences, and the tests assert against them.
 */
package com.cydavio.student.ui;

import static com.cydavio.student.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.webkit.WebView;
import android.widget.ListView;

import com.cydavio.student.R;
import com.cydavio.student.TestBackend;
import com.cydavio.student.ui.member.MyFavoritesActivity;
import com.cydavio.student.ui.resume.MyResumeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The start: guide, city, home and its tabs, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h1600dp")
public class StartTest {

	/**
	 * These are the preferences the screens write the city and session into. The tests read them
	 * after each action.
	 */
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		TestBackend.reset();
		System.setProperty("baidu.location", "39.9990,116.3100,北京");
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("school51", 0);
	}

	private OpenActivity guideToLastPage() {
		OpenActivity open = Robolectric.buildActivity(OpenActivity.class).setup().get();
		ViewPager pager = open.findViewById(R.id.pager);
		// Page 4 is the guide's last page. Idling lets the pager attach that page before its
		// buttons are clicked.
		pager.setCurrentItem(4, false);
		shadowOf(Looper.getMainLooper()).idle();
		return open;
	}

	@Test
	public void firstRunGoesThroughTheGuideToTheHome() throws Exception {
		OpenActivity open = guideToLastPage();
		open.findViewById(R.id.go_button_bt).performClick();
		// The go button starts the main screen with the located city. Its code, 110100, is saved.
		Intent home = started(open);
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("北京", home.getStringExtra("city_name"));
		assertEquals("110100", prefs.getString("my_city_code", ""));
		// The main screen is built from that same intent, and its job list loads from the backend.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().visible().get();
		awaitText(main, "超市饮料促销员");
	}

	@Test
	public void registerOnTheLastGuidePageOpensRegistration() throws Exception {
		OpenActivity open = guideToLastPage();
		open.findViewById(R.id.go_register_tv).performClick();
		// Before registration opens, the located city's name is already stored.
		awaitStarted(open, "RegisterActivity");
		assertEquals("北京", prefs.getString("my_city_name", ""));
	}

	@Test
	public void withoutPositionTheCityIsChosenFromTheList() throws Exception {
		// With no position set and an app version stored, the open screen goes to the city list
		// instead of the guide.
		System.clearProperty("baidu.location");
		prefs.edit().putInt("my_app_version", 1000).commit();
		CitySelectActivity city = next(Robolectric.buildActivity(OpenActivity.class).setup().get());
		ListView list = city.findViewById(R.id.list_view);
		android.widget.EditText search = city.findViewById(R.id.et_search);
		// The filter follows each change of the search text. "上海" leaves exactly one row.
		search.setText("上");
		search.setText("上海");
		assertEquals(1, list.getAdapter().getCount());
		// Picking the row stores code 310100 and passes the name on to the main screen.
		list.performItemClick(null, 0, 0);
		assertEquals("310100", prefs.getString("my_city_code", ""));
		assertEquals("上海", started(city).getStringExtra("city_name"));
	}

	@Test
	public void aClearedCitySearchShowsAllCitiesAgain() throws Exception {
		System.clearProperty("baidu.location");
		prefs.edit().putInt("my_app_version", 1000).commit();
		CitySelectActivity city = next(Robolectric.buildActivity(OpenActivity.class).setup().get());
		type(city, R.id.et_search, "上海");
		// Emptying the search restores the full list, so "北京" shows again.
		type(city, R.id.et_search, "");
		assertNotNull(row(city.findViewById(R.id.list_view), "北京"));
	}

	@Test
	public void aLocatedCityOtherThanTheChosenOneIsOfferedAsSwitch() throws Exception {
		// Shanghai is stored while the intent reports Beijing. The main screen offers a switch and
		// keeps Shanghai until the offer is accepted.
		prefs.edit().putString("my_city_code", "310100").putString("my_city_name", "上海")
				.putString("last_city", "上海").putInt("my_city_is_free", 1).commit();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("city_name", "北京").putExtra("city_code", "110100").putExtra("city_is_free", 1);
		Robolectric.buildActivity(MainActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dialogShows("定位为北京,是否切换?"));
		assertEquals("上海", prefs.getString("my_city_name", ""));
		confirm();
		assertEquals("110100", prefs.getString("my_city_code", ""));
	}

	@Test
	public void eachTabShowsItsDataFromTheBackend() throws Exception {
		loginAs("13800000001");
		prefs.edit().putString("my_city_code", "110100").putString("my_city_name", "北京").commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		// Each pair holds a tab id, stored as a string, and text that shows only after that tab
		// loads its data.
		String[][] tabs = { { "" + R.id.tab_index, "超市饮料促销员" }, { "" + R.id.tab_topic, "图书馆占座太难了" },
				{ "" + R.id.tab_message, "欢迎使用校园兼职" }, { "" + R.id.tab_nearby, "超市饮料促销员" },
				{ "" + R.id.tab_me, "小明同学" }, { "" + R.id.tab_contacts, "暂无相关数据" } };
		for (String[] tab : tabs) {
			main.findViewById(Integer.parseInt(tab[0])).performClick();
			awaitText(main, tab[1]);
		}
	}

	@Test
	public void theBannerOnTheMePageOpensItsWebPage() throws Exception {
		loginAs("13800000001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("menu_num", MainActivity.TAB_ME)).setup().visible().get();
		awaitText(main, "小明同学");
		main.findViewById(R.id.user_info_ad_iv).performClick();
		WebViewShowActivity web = next(main);
		assertEquals("邀请好友得奖励", text(web, R.id.page_title));
		String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://nwap.example/member_help/help_content/id/52?sid="));
	}

	@Test
	public void theRightMenuOfTheMePageLeadsToItsScreens() throws Exception {
		loginAs("13800000001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("menu_num", MainActivity.TAB_ME)).setup().visible().get();
		awaitText(main, "小明同学");
		// The right drawer is unlocked on the me tab, so its menu can open.
		assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED,
				((DrawerLayout) main.findViewById(R.id.drawer_layout)).getDrawerLockMode(main.findViewById(R.id.right_menu)));
		// The operating icon on the me page opens the right menu.
		main.currentPage.mMainView.findViewById(R.id.operating_icon_button).performClick();
		int[] items = { R.id.right_menu_open, R.id.right_menu_resume, R.id.right_menu_collection, R.id.right_menu_set };
		Class<?>[] screens = { ShowMemberActivity.class, MyResumeActivity.class, MyFavoritesActivity.class, SettingActivity.class };
		// Each item starts its screen. started reads the started screens in order, so the order of
		// items matches the order of screens.
		for (int i = 0; i < items.length; i++) {
			main.findViewById(items[i]).performClick();
			assertEquals(screens[i].getName(), started(main).getComponent().getClassName());
		}
	}
}
