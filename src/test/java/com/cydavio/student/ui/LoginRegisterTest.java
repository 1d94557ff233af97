/*
 * Tests cover registering with a phone code and logging in with a password or through QQ. They
 * also cover resetting a forgotten password and the resend countdown on the code button. Every
 * test starts from a reset backend with nobody logged in. Codes the backend sends are read back
 * with TestBackend.lastCode and typed into the form. Screens that return a pick (city, school, job
 * type) are driven as a request intent from started, a screen from open, and a reply through back.
 * The me helper waits for the user loading view to hide, so later assertions see loaded data.
 */
package com.cydavio.student.ui;

import static com.cydavio.student.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import cn.sharesdk.framework.Platform;

import com.cydavio.student.R;
import com.cydavio.student.TestBackend;
import com.cydavio.student.ui.member.BondActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J12/J13: register with a phone code, log in with a password or QQ, reset a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {

	@Before
	public void setUp() {
		TestBackend.reset();
	}

	private MainActivity me() throws Exception {
		// menu_num 4 opens the tab these tests treat as the me page.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("menu_num", 4)).setup().get();
		await(() -> main.findViewById(R.id.user_loading).getVisibility() == View.GONE);
		return main;
	}

	private String sid(Context c) {
		// The session id is kept under "my_sid". The tests treat an empty result as logged out.
		return c.getSharedPreferences("school51", 0).getString("my_sid", "");
	}

	@Test
	public void registersInThreeStepsFromTheMePage() throws Exception {
		MainActivity main = me();
		tap(main, R.id.button_register);
		RegisterActivity guide = next(main);
		ViewPager pages = (ViewPager) guide.findViewById(R.id.pager);
		// The pager jumps to page 3, and idle lets it lay out its pages. The loop then clicks
		// whichever page's go button is visible, instead of assuming which child holds the current
		// page.
		pages.setCurrentItem(3);
		idle();
		for (int i = 0; i < pages.getChildCount(); i++) {
			View go = pages.getChildAt(i).findViewById(R.id.go_button_bt);
			if (go.getVisibility() == View.VISIBLE) {
				go.performClick();
			}
		}
		RegisterGoActivity go = next(guide);
		tap(go, R.id.register_city_et);
		// The request intent is kept so back can deliver the city picked in the opened screen to
		// the register form.
		Intent cityRequest = started(go);
		RegesterSelectCityActivity city = open(cityRequest);
		ListView cities = (ListView) city.findViewById(R.id.lv_regester_cityselect);
		await(() -> cities.getAdapter() != null);
		cities.performItemClick(null, 0, 0);
		back(go, cityRequest, city);
		type(go, R.id.register_mobile_et, "13900001111");
		tap(go, R.id.register_code_bt);
		// The backend creates the code when the code button is pressed. The test waits for it to
		// exist before typing it.
		await(() -> TestBackend.lastCode("13900001111") != null);
		type(go, R.id.register_code_et, TestBackend.lastCode("13900001111"));
		type(go, R.id.register_password_et, "secret1");
		type(go, R.id.register_password_two_et, "secret1");
		tap(go, R.id.operating_button);
		// Step 2 becomes visible only after the backend accepts the phone, code and matching
		// passwords.
		await(() -> go.findViewById(R.id.register_step2).getVisibility() == View.VISIBLE);

		type(go, R.id.register_name_et, "张三");
		((Spinner) go.findViewById(R.id.register_sex_sp)).setSelection(1);
		type(go, R.id.register_height_et, "170");
		((Spinner) go.findViewById(R.id.register_year_sp)).setSelection(2);
		tap(go, R.id.select_school_bt);
		Intent schoolRequest = started(go);
		SchoolSelectActivity school = open(schoolRequest);
		// City buttons are added after loading. Each pick fills the next list: city, then school,
		// then campus. Each step waits for its list to have rows before clicking row 0.
		await(() -> ((android.view.ViewGroup) school.findViewById(R.id.select_city_view)).getChildCount() > 0);
		((android.view.ViewGroup) school.findViewById(R.id.select_city_view)).getChildAt(0).performClick();
		ListView schools = (ListView) school.findViewById(R.id.school_lv);
		await(() -> schools.getAdapter().getCount() > 0);
		schools.performItemClick(null, 0, 0);
		ListView campuses = (ListView) school.findViewById(R.id.schoolarea_lv);
		await(() -> campuses.getAdapter().getCount() > 0);
		campuses.performItemClick(null, 0, 0);
		tap(school, R.id.operating_button);
		back(go, schoolRequest, school);
		// The school button's text starts with the chosen school's name, which shows the result
		// came back to the form.
		assertTrue(text(go, R.id.select_school_bt).startsWith("北京理工学院"));
		tap(go, R.id.operating_button);
		await(() -> go.findViewById(R.id.register_step3).getVisibility() == View.VISIBLE);
		tap(go, R.id.select_parttime_type_bt);
		Intent typeRequest = started(go);
		MoreSelectActivity types = open(typeRequest);
		ListView options = (ListView) types.findViewById(R.id.data_lv);
		((android.widget.CheckBox) options.getAdapter().getView(1, null, options).findViewById(R.id.select_cb)).setChecked(true);
		tap(types, R.id.ok_button);
		back(go, typeRequest, types);
		assertEquals("家教", text(go, R.id.select_parttime_type_bt));

		tap(go, R.id.operating_button);
		// The final step finishes the form and starts the main screen on tab 4, with a session now
		// stored.
		await(() -> go.isFinishing());
		assertEquals(4, started(go).getIntExtra("menu_num", -1));
		assertTrue(!sid(go).isEmpty());
		MainActivity logged = me();
		// A new account's nickname is "同学" plus the last four digits of the phone: 13900001111
		// gives "同学1111".
		assertEquals("同学1111", text(logged, R.id.user_name));
	}

	@Test
	public void logsInWithPasswordAndReturnsToMePage() throws Exception {
		// The account is created through the helper, so only the login screen is exercised here.
		register("13900002222", "secret2", "");
		MainActivity main = me();
		tap(main, R.id.button_login);
		LoginActivity login = next(main);
		assertEquals(login.content_layout.getWidth(), login.content_layout.getChildAt(0).getWidth()); // the form spans the width
		type(login, R.id.login_account_et, "13900002222");
		type(login, R.id.login_password_et, "wrong1");
		tap(login, R.id.logn_button_bt);
		// A wrong password shows an error dialog and stores no session.
		await(() -> dialogShows("用户名或密码错误"));
		assertEquals("", sid(login));
		type(login, R.id.login_password_et, "secret2");
		tap(login, R.id.logn_button_bt);
		await(() -> !sid(login).isEmpty());
		assertEquals(4, started(login).getIntExtra("menu_num", -1));
		assertEquals("同学2222", text(me(), R.id.user_name));
	}

	@Test
	public void qqLoginRegistersAndBindsANewAccount() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		tap(login, R.id.tv_login_user_qq);
		// With no QQ test user set, the QQ login fails with an error toast. After setTestUser, the
		// next tap succeeds with that openid and opens the bind screen.
		await(() -> "登录出现错误，请重试！".equals(ShadowToast.getTextOfLatestToast()));
		Platform.setTestUser("QZone", "qq-openid-7");
		tap(login, R.id.tv_login_user_qq);
		BondActivity bond = next(login);
		((ViewPager) bond.findViewById(R.id.pager)).setCurrentItem(1);
		// Page 1 of the bind screen is the register-and-bind form. idle lets the pager show it
		// before typing.
		idle();
		type(bond, R.id.bind_register_mobile_et, "13900003333");
		tap(bond, R.id.bind_register_code_bt);
		await(() -> TestBackend.lastCode("13900003333") != null);
		type(bond, R.id.bind_register_code_et, TestBackend.lastCode("13900003333"));
		type(bond, R.id.bind_register_password_et, "secret3");
		type(bond, R.id.bind_register_password_two_et, "secret3");
		tap(bond, R.id.bind_login_register_button_bt);
		await(() -> bond.isFinishing());
		RegisterGoActivity go = next(bond);
		// After binding, registration continues at step 1 of the register form.
		assertEquals(1, go.thisNum);
		// the account is now bound: the next QQ login finds it and resumes the unfinished registration
		tap(login, R.id.tv_login_user_qq);
		awaitStarted(login, "RegisterGoActivity");
	}

	@Test
	public void resetsAForgottenPasswordBySmsCode() throws Exception {
		register("13900004444", "secret4", "");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		tap(login, R.id.get_password_tv);
		GetPasswordActivity get = next(login);
		type(get, R.id.mobile_et, "13900004444");
		tap(get, R.id.code_bt);
		await(() -> TestBackend.lastCode("13900004444") != null);
		type(get, R.id.code_et, TestBackend.lastCode("13900004444"));
		type(get, R.id.password_et, "newpass4");
		type(get, R.id.password_two_et, "newpass4");
		tap(get, R.id.button_bt);
		await(() -> get.isFinishing());
		// Logging in with the new password is the check. A failed login here fails the test.
		TestBackend.login(get, "13900004444", "newpass4");
	}

	@Test
	public void aSecondCodeRequestStillCountsDownOnceASecond() throws Exception {
		register("13900005555", "secret5", "");
		GetPasswordActivity get = Robolectric.buildActivity(GetPasswordActivity.class).setup().get();
		type(get, R.id.mobile_et, "13900005555");
		// Two quick taps request a code twice. The countdown must still drop once a second, not
		// faster.
		tap(get, R.id.code_bt);
		tap(get, R.id.code_bt);
		await(() -> text(get, R.id.code_bt).endsWith("秒后可重发"));
		int shown = Integer.parseInt(text(get, R.id.code_bt).replace("秒后可重发", ""));
		// Idling 4.5 s gives exactly four one-second ticks. For example, 60 shown becomes 56. A
		// second timer running alongside would subtract more.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
		assertEquals((shown - 4) + "秒后可重发", text(get, R.id.code_bt));
	}
}
