/*
 * Walks one applied job through the states shown on the member's job page. Each test starts with
 * one pending application: setUp resets the backend, sets a location property, logs in and applies
 * to job 1 through the backend. tearDown clears the property again. One test moves the job through
 * admission, sign-in, finishing, a wage complaint, confirmed wages and an evaluation, switching
 * the pager tab whenever the state changes. Another cancels the job, and a third measures that a
 * tab title fits its tab.
 */
package com.cydavio.student.ui.member;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.cydavio.student.R;
import com.cydavio.student.Screens;
import com.cydavio.student.TestBackend;
import com.cydavio.student.ui.ReportActivity;
import com.cydavio.student.ui.WorkFinishActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J6: my jobs by state, and what each state offers: admit, sign in, finish, wage complaint, wages, evaluate, cancel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class JobsMyParttimeTest {

	private String sid;

	@Before
	public void setUp() throws Exception {
		TestBackend.reset();
		// Latitude, longitude and city given as a system property; it is set before any screen
		// starts and cleared in tearDown so it cannot reach later tests.
		System.setProperty("baidu.location", "39.9830,116.3150,北京");
		sid = Screens.loginAs("13800000001");
		// flag=1 applies straight through the backend, so the job page has an application to act
		// on.
		Screens.post("/parttime/apply_parttime?parttime_id=1&flag=1&sid=" + sid);
	}

	/**
	 * Switches the pager without animation so the chosen state's page is current at once; it
	 * returns the same activity so calls can be chained.
	 */
	private static MyParttimeActivity tab(MyParttimeActivity mine, int tab) {
		((ViewPager) mine.findViewById(R.id.pager)).setCurrentItem(tab, false);
		return mine;
	}

	/**
	 * Two dialogs follow the tap: a confirmation, then the backend's reply. Waiting for the reply
	 * text between the two confirms ensures the request has finished before the next step.
	 */
	private static void tapAndConfirm(MyParttimeActivity mine, String button, String reply) throws Exception {
		Screens.awaitTap(mine, button);
		Screens.confirm();
		Screens.await(() -> Screens.dialogShows(reply));
		Screens.confirm();
	}

	@After
	public void tearDown() {
		System.clearProperty("baidu.location");
	}

	@Test
	public void jobGoesFromAdmittedToEvaluated() throws Exception {
		MyParttimeActivity mine = Robolectric.buildActivity(MyParttimeActivity.class, new Intent().putExtra("id", 1)).setup().get();
		tapAndConfirm(mine, "我已录取", "已确认录取");
		// Once admitted, the job is looked for on tab 2, where the sign-in button is.
		tapAndConfirm(tab(mine, 2), "工作签到", "签到成功");
		Screens.awaitTap(mine, "工作已结束");
		// The finish screen is started for a result; back later returns that result to mine for
		// this request.
		Intent request = Screens.started(mine);
		WorkFinishActivity finish = Screens.open(request);
		Screens.type(finish, R.id.et_content_finish_work, "工作已按时完成");
		Screens.tap(finish, R.id.work_finished_ok_bt);
		Screens.await(() -> finish.isFinishing());
		Screens.back(mine, request, finish);

		// Tab 3 offers the wage complaint and the wage confirmation; the evaluation is on tab 4.
		Screens.awaitTap(tab(mine, 3), "工资投诉");
		ReportActivity complaint = Screens.next(mine);
		Screens.awaitText(complaint, "工资问题");
		Screens.type(complaint, R.id.report_text_et, "工资还没有发");
		Screens.tap(complaint, R.id.ok_bt);
		Screens.await(() -> Screens.dialogShows("举报成功"));
		Screens.confirm();
		tapAndConfirm(mine, "确认收到工资", "已确认收到工资");
		Screens.awaitTap(tab(mine, 4), "评价");
		AddEvaluateActivity evaluate = Screens.next(mine);
		Screens.awaitText(evaluate, "工资发放");
		// The first rating row must be exactly as wide as the content layout, so the rows span the
		// whole screen.
		org.junit.Assert.assertEquals(evaluate.content_layout.getWidth(), evaluate.content_layout.getChildAt(0).getWidth());
		ViewGroup items = (ViewGroup) evaluate.findViewById(R.id.evaluate_item_ll);
		// Every rating bar is set to 4 so no item is left unrated when the evaluation is sent.
		for (int i = 0; i < items.getChildCount(); i++) {
			((RatingBar) items.getChildAt(i).findViewById(R.id.item_rb)).setRating(4);
		}
		Screens.type(evaluate, R.id.evaluate_content_et, "老板很好");
		Screens.tap(evaluate, R.id.operating_button);
		Screens.await(() -> evaluate.isFinishing());
		// Reads the evaluations for user_id 1 straight from the backend to prove the text was
		// stored.
		assertTrue(Screens.post("/evaluate/list_evaluate?user_id=1").toString().contains("老板很好"));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void eachTabShowsItsWholeTitle() throws Exception {
		// Native graphics and a fixed-density screen give real text measurement and view widths
		// for the comparison below.
		MyParttimeActivity mine = Robolectric.buildActivity(MyParttimeActivity.class).setup().get();
		android.widget.TextView tab = (android.widget.TextView) Screens.find(mine.getWindow().getDecorView(), "工资未结");
		// The measured title width must fit inside the tab's width minus its left and right
		// padding; otherwise the title would be cut off.
		assertTrue(tab.getPaint().measureText("工资未结") <= tab.getWidth() - tab.getTotalPaddingLeft() - tab.getTotalPaddingRight());
	}

	@Test
	public void cancelledJobShowsAsCancelled() throws Exception {
		MyParttimeActivity mine = Robolectric.buildActivity(MyParttimeActivity.class).setup().get();
		Screens.awaitTap(mine, "退订工作");
		Intent request = Screens.started(mine);
		CancelApplyActivity cancel = Screens.open(request);
		Screens.awaitTap(cancel, "时间冲突");
		Screens.tap(cancel, R.id.ok_bt);
		// Cancelling first warns about the credit deduction and then reports success, and each
		// dialog is confirmed before the result goes back.
		Screens.await(() -> Screens.dialogShows("退订会扣除2%信用度"));
		Screens.confirm();
		Screens.await(() -> Screens.dialogShows("退订成功"));
		Screens.confirm();
		Screens.back(mine, request, cancel);
		// After the cancel screen returns, the job page must show the cancelled label.
		Screens.awaitText(mine, "已退订");
	}
}
