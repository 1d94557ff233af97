/*
 * Covers the points page, prize exchange and the daily sign-in. Each test resets the backend and
 * logs in, and points opens the points page from the me menu and checks the starting score. Tests
 * that reach the sign-in screen pause the Robolectric choreographer because of that screen's
 * endless animation. Since both the pause and the animations are static, tearDown undoes them. The
 * exchange test performs the page's part itself: it posts to the exchange URL and then calls the
 * page's javascript interface with the answer.
 */
package com.cydavio.student.ui.member;

import static com.cydavio.student.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cydavio.student.R;
import com.cydavio.student.TestBackend;
import com.cydavio.student.entity.WebEntity;
import com.cydavio.student.ui.MainActivity;
import com.cydavio.student.view.CalendarView;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/** J20 points and prizes, J21 the daily sign-in. The seed member has 20 points. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

	@Before
	public void setUp() throws Exception {
		TestBackend.reset();
		loginAs("13800000001");
	}

	/**
	 * Shared entry to the points page; checking the score first ensures each test starts from the
	 * same balance.
	 */
	private IntegralActivity points() throws Exception {
		MainActivity main = openMe();
		tapText(main.findViewById(R.id.my_more_menu), "我的积分");
		IntegralActivity p = next(main);
		assertEquals("20", text(p, R.id.tv_integral_score));
		return p;
	}

	@After
	public void tearDown() {
		// a static setting: back to normal frames for the tests that follow, and no clouds left running
		ShadowChoreographer.setPaused(false);
		com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
	}

	@Test
	public void aSignInShowsInTheCalendarAndThePoints() throws Exception {
		IntegralActivity p = points();
		// Waits until all eight task rows exist before clicking the first one.
		awaitRows(p, R.id.lv_tab_frament_integral_task, 8).performItemClick(null, 0, 0); // 每日签到
		// the sign-in page's clouds move for ever: frames only at their times (or idling never ends), so waits run the clock
		ShadowChoreographer.setPaused(true);
		// The pause is set before the sign-in screen is taken, so its animation starts with frames
		// already held.
		SignActivity sign = next(p);
		tap(sign, R.id.tv_sign_immediately_new);
		// Waits for this exact toast text, so an older or different toast keeps the wait going.
		await(() -> "签到成功，获得5积分".equals(ShadowToast.getTextOfLatestToast()));
		CalendarView calendar = (CalendarView) ((ViewGroup) sign.findViewById(R.id.rl_calendar_main)).getChildAt(0);
		// mSigned is private, so reflection reads the calendar's per-day flags. They are indexed
		// by day of month, so on the 15th index 15 must be true.
		Field signed = CalendarView.class.getDeclaredField("mSigned");
		signed.setAccessible(true);
		assertTrue(((boolean[]) signed.get(calendar))[Calendar.getInstance().get(Calendar.DAY_OF_MONTH)]);

		// The detail tab must list the sign-in as a +5 entry, matching the toast.
		tap(p, R.id.tv_integral_detail);
		ListView detail = awaitRows(p, R.id.lv_tab_frament_integral_detail, 1);
		View row = rows(detail).getView(0, null, detail);
		assertEquals("每日签到", text(row, R.id.tv_detail_info));
		assertEquals("+5", text(row, R.id.tv_detail_score));
	}

	@Test
	public void aSignInRefusedForAnExpiredLoginIsTakenAfterLoggingInAgain() throws Exception {
		ShadowChoreographer.setPaused(true);
		SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
		// Overwrites the stored session id with an invalid one after the screen is built, so the
		// sign-in request is refused and the login screen is started.
		RuntimeEnvironment.getApplication().getSharedPreferences("school51", Context.MODE_PRIVATE).edit().putString("my_sid", "expired").commit();
		tap(sign, R.id.tv_sign_immediately_new);
		awaitStarted(sign, "LoginActivity");
		// loginAs stores a fresh session, so the same button succeeds on its second tap.
		loginAs("13800000001");
		tap(sign, R.id.tv_sign_immediately_new);
		await(() -> "签到成功，获得5积分".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aPrizeExchangedOnItsWebPageShowsInMyExchanges() throws Exception {
		IntegralActivity p = points();
		tap(p, R.id.tv_integral_go_get);
		IntegralListActivity gifts = next(p);
		ListView all = awaitRows(gifts, R.id.lv_cashgift_body, 4); // the ad and three prizes
		assertEquals(View.VISIBLE, rows(all).getView(2, null, all).findViewById(R.id.iv_vip).getVisibility()); // VIP only

		tap(gifts, R.id.operating_button); // 礼品分类
		Intent request = started(gifts);
		IntegralTypeActivity classes = open(request);
		// Picks the second class in the list; back returns it to gifts, whose list then shows two
		// rows.
		awaitRows(classes, R.id.lv_integral_type_list, 2).performItemClick(null, 1, 1);
		back(gifts, request, classes);
		ListView cards = awaitRows(gifts, R.id.lv_cashgift_body, 2);
		// The detail screen this click opens must describe the 10 yuan phone top-up.
		cards.performItemClick(null, 2, 2);
		IntegralDetailActivity detail = next(gifts);
		await(() -> "10元话费".equals(text(detail, R.id.tv_detail_introduce)));
		tap(detail, R.id.tv_exchange_immediately);
		CashWebViewActivity web = next(detail);
		// The web view loads its URL asynchronously, so the wait ends only once a URL has been
		// recorded.
		await(() -> shadowOf(web.webView).getLastLoadedUrl() != null);
		String url = shadowOf(web.webView).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://m.app.example/Integral/money_exchange?id=3"));

		// a person presses 确认兑换 on the page; the page's script hands the answer to the app
		HttpURLConnection form = (HttpURLConnection) new URL(url).openConnection();
		// An empty POST body is enough for the backend to record the exchange, and the response
		// must contain the success text.
		form.setDoOutput(true);
		form.getOutputStream().close();
		assertTrue(new Scanner(form.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("兑换成功"));
		((WebEntity) shadowOf(web.webView).getJavascriptInterface("android")).integral_back("兑换成功");
		// The interface object registered as android receives the reply; confirming its dialog
		// must finish the web screen.
		confirm();
		assertTrue(web.isFinishing());

		// The my-exchanges tab must now list the prize at its cost of 10 points.
		tap(p, R.id.tv_integral_my_exchange);
		ListView mine = awaitRows(p, R.id.lv_tab_frament_integral_exchange, 1);
		View row = rows(mine).getView(0, null, mine);
		assertEquals("10元话费", text(row, R.id.tv_cash_info));
		assertEquals("10积分", text(row, R.id.tv_cash_coin));
	}
}
