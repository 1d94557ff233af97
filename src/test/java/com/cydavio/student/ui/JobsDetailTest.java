/*
 * Robolectric tests cover the job detail screen and the saved-job and followed-company lists built
 * from it. They also open the company page and the applicants list. Each test runs against a
 * freshly reset test backend while logged in as the same seeded student. A test changes state with
 * a tap or a direct backend post. It then waits for text that appears only once a screen has
 * loaded that state from the backend.
 */
package com.cydavio.student.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.cydavio.student.R;
import com.cydavio.student.Screens;
import com.cydavio.student.TestBackend;
import com.cydavio.student.ui.contacter.AttentionedCompanyActivity;
import com.cydavio.student.ui.member.MyFavoritesActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** J4 and J8: job detail with its company tab, following a job and a company, the company page, the applicants. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class JobsDetailTest {

	@Before
	public void setUp() throws Exception {
		// The reset comes before the login so that every test starts from the seeded data and
		// holds a session in that data.
		TestBackend.reset();
		Screens.loginAs("13800000001");
	}

	@Test
	public void followJobAndCompanyShowInSavedLists() throws Exception {
		// Job 1 is opened by the "id" extra. Its description text is the sign that the detail has
		// loaded.
		ShowParttimeActivity show = Robolectric.buildActivity(ShowParttimeActivity.class, new Intent().putExtra("id", 1)).setup().get();
		Screens.awaitText(show, "负责饮料试饮推广");
		// On the job tab the operating button saves the job. Its label turning to "取消收藏" shows
		// that the save went through.
		Screens.tap(show, R.id.operating_button);
		Screens.awaitText(show, "取消收藏");
		((ViewPager) show.findViewById(R.id.pager)).setCurrentItem(1, false);
		// Page 1 of the pager is the company tab. Its description text shows that the tab has
		// loaded. The same operating button now follows the company instead of saving the job.
		Screens.awaitText(show, "专注快消品推广");
		Screens.tap(show, R.id.operating_button);
		Screens.awaitText(show, "取消关注");

		// Both list screens are new activities that load from the backend. The saved job and the
		// followed company appearing here proves the taps were stored, not only relabelled.
		MyFavoritesActivity favs = Robolectric.buildActivity(MyFavoritesActivity.class).setup().get();
		Screens.awaitText(favs, "超市饮料促销员");
		AttentionedCompanyActivity companies = Robolectric.buildActivity(AttentionedCompanyActivity.class).setup().get();
		Screens.awaitText(companies, "北京优选商贸有限公司");
		Screens.tapText(companies.getWindow().getDecorView(), "北京优选商贸有限公司");
		ShowCompanyActivity company = Screens.next(companies);
		Screens.awaitText(company, "专注快消品推广");
		// The hiring toggle lists the company's other jobs. The button still reads "取消关注", so the
		// follow made on the job tab carries over to the company page.
		Screens.tap(company, R.id.is_hiring_tv);
		Screens.awaitText(company, "商场派单员");
		assertEquals("取消关注", Screens.text(company, R.id.operating_button));
	}

	@Test
	public void aJobOpenLaterCountsDownFromTheStart() throws Exception {
		JSONObject seed = TestBackend.seed();
		// apply_time is in seconds. For example, a current time of 1,700,000,000 s plus 3600 gives
		// 1,700,003,600, one hour ahead, so applying is not yet open.
		seed.getJSONArray("jobs").getJSONObject(0).put("apply_time", System.currentTimeMillis() / 1000 + 3600);
		TestBackend.reset(seed);
		// The test logs in again after the reset, so the session belongs to the changed data.
		Screens.loginAs("13800000001");
		ShowParttimeActivity show = Robolectric.buildActivity(ShowParttimeActivity.class, new Intent().putExtra("id", 1)).setup().get();
		Screens.awaitText(show, "负责饮料试饮推广");
		// A start time in the future turns the apply button into a countdown ending in "后可报名"
		// instead of an apply action.
		assertTrue(Screens.text(show, R.id.apply_button_bt).endsWith("后可报名"));
	}

	@Test
	public void aCompanyFollowedAfterAnEmptyListShowsOnReturn() throws Exception {
		// The controller is kept so that this same activity can be paused and resumed later.
		ActivityController<AttentionedCompanyActivity> controller = Robolectric.buildActivity(AttentionedCompanyActivity.class).setup();
		AttentionedCompanyActivity companies = controller.get();
		Screens.awaitText(companies, "暂无相关数据");
		// The login in setUp stores its session id under "my_sid" in the "school51" preferences.
		// The direct post reuses it, so the follow is recorded for the logged-in student.
		String sid = RuntimeEnvironment.getApplication().getSharedPreferences("school51", 0).getString("my_sid", "");
		Screens.post("/parttime/follow_company?company_id=1&flag_type=1&sid=" + sid);
		// Nothing tells the open list about the follow. The company only appears if the screen
		// reloads its data when resumed.
		controller.pause().resume();
		Screens.awaitText(companies, "北京优选商贸有限公司");
	}

	@Test
	public void applicantsListShowsWhoApplied() throws Exception {
		String sid = RuntimeEnvironment.getApplication().getSharedPreferences("school51", 0).getString("my_sid", "");
		// The test applies to job 1 through the backend before the screen opens, so the count
		// reads one applicant out of ten.
		Screens.post("/parttime/apply_parttime?parttime_id=1&flag=1&sid=" + sid);
		ShowParttimeActivity show = Robolectric.buildActivity(ShowParttimeActivity.class, new Intent().putExtra("id", 1)).setup().get();
		Screens.awaitText(show, "已报1/需10");
		// Tapping the applicant count opens the list of students who applied.
		Screens.tap(show, R.id.show_apply_tv);
		ShowApplyList list = Screens.next(show);
		Screens.awaitText(list, "小明同学");
	}
}
