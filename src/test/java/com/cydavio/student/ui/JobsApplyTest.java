/*
 * Walks through applying from a job page, ShowParttimeActivity, via ParttimeApplyActivity to the
 * result screen. It also checks the screens that the checks along the way open instead: the login
 * prompt, VIP-only, a missing ID number and low credit. Each test starts from reset seed data. The
 * case is chosen by which mobile logs in and which job id is opened.
 */
package com.cydavio.student.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cydavio.student.R;
import com.cydavio.student.Screens;
import com.cydavio.student.TestBackend;
import com.cydavio.student.ui.credit.TipCreditLow;
import com.cydavio.student.ui.member.MyParttimeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J5: apply from the job page; the login, VIP-only, missing-profile and credit checks on the way. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class JobsApplyTest {

	@Before
	public void setUp() {
		TestBackend.reset();
	}

	/**
	 * Waiting for 报名截止 means the job details have loaded, so the caller can tap the apply button
	 * safely.
	 */
	private static ShowParttimeActivity job(int id) throws Exception {
		ShowParttimeActivity show = Robolectric.buildActivity(ShowParttimeActivity.class, new Intent().putExtra("id", id)).setup().get();
		Screens.awaitText(show, "报名截止");
		return show;
	}

	@Test
	public void appliedJobShowsInMyJobs() throws Exception {
		ShowParttimeActivity show = job(1);
		// Before login the button reads 请先登录. After loginAs the page is built again, because the
		// first instance was created logged out.
		assertEquals("请先登录", Screens.text(show, R.id.apply_button_bt));
		Screens.loginAs("13800000001");
		show = job(1);
		Screens.tap(show, R.id.apply_button_bt);
		ParttimeApplyActivity apply = Screens.next(show);
		Screens.tap(apply, R.id.apply_button_bt);
		// The apply screen is awaited until it finishes, and only then does next read the result
		// screen it started.
		Screens.await(() -> apply.isFinishing());
		ParttimeApplyOkActivity ok = Screens.next(apply);
		Screens.tap(ok, R.id.ok_button);
		assertTrue(ok.isFinishing());
		// My jobs, built with id 1, is expected to list the job just applied for with the status
		// 我已录取.
		MyParttimeActivity mine = Robolectric.buildActivity(MyParttimeActivity.class, new Intent().putExtra("id", 1)).setup().get();
		Screens.awaitText(mine, "超市饮料促销员");
		Screens.awaitText(mine, "我已录取");
	}

	@Test
	public void vipOnlyJobAndMissingProfileStopTheApplication() throws Exception {
		Screens.loginAs("13800000001");
		ShowParttimeActivity show = job(5);
		assertEquals("会员专属", Screens.text(show, R.id.apply_button_bt));
		// For VIP-only job 5, the tap asks for confirmation, and confirming is expected to start
		// MemberFunctionsActivity.
		Screens.tap(show, R.id.apply_button_bt);
		Screens.confirm();
		Screens.awaitStarted(show, "MemberFunctionsActivity");

		// With the second user, applying to job 2 is expected to open PerfectInfoActivity. Filling
		// in the ID number and submitting should finish that screen.
		Screens.loginAs("13800000002");
		show = job(2);
		Screens.tap(show, R.id.apply_button_bt);
		ParttimeApplyActivity apply = Screens.next(show);
		Screens.tap(apply, R.id.apply_button_bt);
		PerfectInfoActivity perfect = Screens.open(Screens.awaitStarted(apply, "PerfectInfoActivity"));
		Screens.awaitText(perfect, "身份证号");
		Screens.type(perfect, R.id.identity_et, "110101200101010022");
		Screens.tap(perfect, R.id.operating_button);
		Screens.await(() -> perfect.isFinishing());
	}

	@Test
	public void creditUnder60PercentShowsTheTip() throws Exception {
		String sid = Screens.loginAs("13800000001");
		// Each of the 21 rounds applies to job 1, reads the first apply_id from my_parttime and
		// cancels it, all directly against the backend. This is meant to push the user's credit
		// under 60 percent before the page is opened.
		for (int i = 0; i < 21; i++) {
			Screens.post("/parttime/apply_parttime?parttime_id=1&flag=1&sid=" + sid);
			int app = Screens.post("/parttime/my_parttime?show_type=1&sid=" + sid).getJSONArray("data").getJSONObject(0).getInt("apply_id");
			Screens.post("/parttime/cancel_apply?flag=1&apply_id=" + app + "&sid=" + sid, "un_apply_memo", "时间冲突");
		}
		ShowParttimeActivity show = job(1);
		Screens.tap(show, R.id.apply_button_bt);
		ParttimeApplyActivity apply = Screens.next(show);
		Screens.tap(apply, R.id.apply_button_bt);
		// The tip screen is expected to mention 低于60%, and its go button should lead on to
		// MyCapabilityActivity.
		TipCreditLow tip = Screens.open(Screens.awaitStarted(apply, "TipCreditLow"));
		assertTrue(Screens.text(tip, R.id.tip_str_tv).contains("低于60%"));
		Screens.tap(tip, R.id.go_bt);
		Screens.awaitStarted(tip, "MyCapabilityActivity");
	}
}
