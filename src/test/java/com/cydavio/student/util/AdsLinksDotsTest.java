/*
 * Checks the start-up path, the red-dot counts on new menu entries, how banners, ad codes and
 * links open screens, and the key/value settings the home page loads. The screen is a tall 360dp
 * one, and each test runs against an emptied TestBackend with a Beijing location set as a system
 * property. Dot counts are read from the RedDotManager that MainActivity holds, so opening an
 * entry can be checked through the same counters.
 */
package com.cydavio.student.util;

import static com.cydavio.student.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.cydavio.student.R;
import com.cydavio.student.TestBackend;
import com.cydavio.student.ui.MainActivity;
import com.cydavio.student.ui.OpenActivity;
import com.cydavio.student.ui.SettingActivity;
import com.cydavio.student.ui.ShowParttimeActivity;
import com.cydavio.student.ui.WebViewShowActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J40: ads and the links and codes they carry, red dots on new entries, the app's key/value settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class AdsLinksDotsTest {

	/**
	 * The Robolectric application, used for shared preferences, the latest popup and the login.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestBackend.reset();
		System.setProperty("baidu.location", "39.9990,116.3100,北京");
	}

	@Test
	public void theStartMarksNewEntriesAndTheHomeBannerOpensItsJob() throws Exception {
		app.getSharedPreferences("school51", 0).edit().putInt("my_app_version", Integer.MAX_VALUE).commit(); // no guide
		// With the stored version at Integer.MAX_VALUE, OpenActivity goes straight to MainActivity
		// instead of the guide.
		MainActivity main = next(Robolectric.buildActivity(OpenActivity.class).setup().get());
		awaitText(main, "超市饮料促销员");
		RedDotManager dots = main.redDot2Utils;
		assertEquals(1, dots.getNum("index.add.发现兼职")); // new; the "+" button counts it with the other new entries
		// Keeps the parent count so that opening one entry can be shown to take exactly one off
		// it.
		int newEntries = dots.getNum("index.add");

		tap(main, R.id.menu_more_bt);
		View found = shadowOf(app).getLatestPopupWindow().getContentView();
		View row = (View) find(found, "发现兼职").getParent();
		assertEquals(View.VISIBLE, row.findViewById(R.id.red_dot_view).getVisibility());
		tapText(found, "发现兼职");
		next(main);
		// Opening 发现兼职 clears its own count and lowers index.add by one.
		assertEquals(0, dots.getNum("index.add.发现兼职"));
		assertEquals(newEntries - 1, dots.getNum("index.add"));

		// A banner carries its JSON in its view tag; the one whose url is app:parttime:1 starts
		// ShowParttimeActivity with id 1.
		banner(main.getWindow().getDecorView(), "app:parttime:1").performClick();
		Intent job = started(main);
		assertEquals(ShowParttimeActivity.class.getName(), job.getComponent().getClassName());
		assertEquals(1, job.getIntExtra("id", 0));
	}

	/**
	 * Depth-first search for the first view whose tag is a JSONObject with that url; gives null
	 * when no view matches.
	 */
	private static View banner(View v, String url) {
		if (v.getTag() instanceof JSONObject && url.equals(((JSONObject) v.getTag()).optString("url"))) {
			return v;
		}
		// The loop only runs for ViewGroups, so a leaf view that does not match returns null.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View b = banner(((ViewGroup) v).getChildAt(i), url);
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	@Test
	public void codesAndLinksOpenTheirScreens() throws Exception {
		TestBackend.login(app, "13800000001", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get(); // the home loads the app's settings
		// Waits until service_tel has been loaded, because the about screen shown below reads it.
		await(() -> !new AppKeyValueLoader(main).get("service_tel").isEmpty());
		Activity from = Robolectric.setupActivity(Activity.class);
		// Code 3 with two numbers starts a screen that gets latitude 31.8662; with a name in place
		// of the numbers, the code gives the parameter error toast instead.
		AdRouter.openByCode(from, "3,1,31.8662,117.2748");
		assertEquals(31.8662, next(from).getIntent().getDoubleExtra("latitude", 0), 1e-9);
		AdRouter.openByCode(from, "3,1,天鹅湖");
		assertEquals("参数出错了，无法继续！", ShadowToast.getTextOfLatestToast());
		AdRouter.openByCode(from, "1130"); // 关于我们, with the service phone from the settings
		Activity about = next(from);
		awaitText(about, "客服电话：4001234567");
		AdRouter.openByCode(from, "9999,1");
		assertEquals(0, started(from).getIntExtra("menu_num", -1)); // unknown: the home tab

		// app:toapp: followed by an activity name opens that screen; an http link opens
		// WebViewShowActivity titled with the link's name.
		AdRouter.handleLink(from, "设置", "app:toapp:SettingActivity");
		assertEquals(SettingActivity.class.getName(), next(from).getClass().getName());
		AdRouter.handleLink(from, "新手指南", "http://nwap.example/member_help/help_content/id/3");
		WebViewShowActivity page = next(from);
		assertEquals("新手指南", text(page, R.id.page_title));
	}
}
