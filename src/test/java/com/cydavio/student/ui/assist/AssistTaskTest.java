/*
 * Covers the 蚂蚁帮帮 help tasks end to end, with two seed members taking turns by logging in again.
 * The baidu.location system property set before each test fixes the position and address that the
 * screens see. The main test follows one task from publishing through taking, helping, paying and
 * confirming. Each state change is made by one member and then read back from a freshly built 我参与的
 * list via myTask. The other tests set up state directly through post() on the backend and check
 * reporting and sharing, picking a place on the map, the reason required for 帮不了, and a task
 * without a place.
 */
package com.cydavio.student.ui.assist;

import static com.cydavio.student.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.cydavio.student.R;
import com.cydavio.student.TestBackend;
import com.cydavio.student.ui.MainActivity;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J29 蚂蚁帮帮: one member publishes a help task, another takes it, and both move it to its end. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class AssistTaskTest {

	@Before
	public void setUp() {
		TestBackend.reset();
		// The comma-separated value ends with an address, which the home page is later expected to
		// show as the member's location.
		System.setProperty("baidu.location", "39.9910,116.3160,北京市,北京市海淀区中关村大街1号");
	}

	/** 我参与的 on the given tab, once its list shows the task's title. */
	private static ParticipateAssistActivity myTask(int tab, String title) throws Exception {
		// The tests use tab 0 for the helper's side and tab 1 for the publisher's side; a new
		// activity is built each time, so it reloads what the other member just changed.
		ParticipateAssistActivity mine = Robolectric.buildActivity(ParticipateAssistActivity.class,
				new Intent().putExtra("tab", tab)).setup().visible().get();
		// Waiting for the title ensures the list has loaded before a caller taps an action in one
		// of its rows.
		awaitText(mine, title);
		return mine;
	}

	@Test
	public void aTaskPublishedByOneIsTakenByAnotherAndEnds() throws Exception {
		loginAs("13800000001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("menu_num", 0)).setup().get();
		awaitTap(main, "蚂蚁帮帮");
		// Two next() calls: the menu tap opens the home page, which itself starts the disclaimer
		// on first use.
		DisclaimerActivity notice = next(next(main)); // first use: the home page shows the disclaimer
		tap(notice, R.id.free_btn);
		AssistHomePageActivity home = next(notice);
		awaitText(home, "北京市海淀区中关村大街1号"); // near me
		tap(home, R.id.operating_icon_button);
		tapInDialog("发布任务");
		ReleaseTaskActivity form = next(home);
		type(form, R.id.release_title_edit, "帮忙去图书馆占个座");
		type(form, R.id.release_details_edit, "三楼靠窗的位置，占到下午两点");
		tap(form, R.id.release_tasktime_tv);
		// Dragging the year wheel moves the end date one year ahead, so the assertion expects the
		// time field to start with the current year plus one.
		dragToNextYear(ShadowDialog.getLatestDialog().findViewById(R.id.wheel_year));
		inDialog(R.id.btn_ok);
		assertTrue(text(form, R.id.release_tasktime_tv).startsWith((Calendar.getInstance().get(Calendar.YEAR) + 1) + "-"));
		tap(form, R.id.release_choose_lin);
		Intent ask = started(form);
		RewardWayActivity reward = open(ask);
		tap(reward, R.id.rl_way2);
		tap(reward, R.id.operating_button);
		// With the cash option chosen and no amount typed, the reward screen refuses and shows
		// this toast; after 10 is typed, the form shows 现金支付(10元).
		assertEquals("请输入奖励详情", ShadowToast.getTextOfLatestToast()); // cash needs an amount
		type(reward, R.id.reward_money_edit, "10");
		tap(reward, R.id.operating_button);
		back(form, ask, reward);
		assertEquals("现金支付(10元)", text(form, R.id.release_reardway_text));
		tap(form, R.id.release_release_btn); // no place given: where I am now
		PreviewActivity preview = next(form);
		tap(preview, R.id.prwvive_ok_btn);
		// confirm() answers the prompt raised by the preview's OK; the preview finishes only once
		// publishing is done.
		confirm();
		await(preview::isFinishing);

		loginAs("13800000002");
		AssistHomePageActivity other = Robolectric.buildActivity(AssistHomePageActivity.class).setup().get();
		tap(other, R.id.position_all_bt);
		awaitTap(other, "帮忙去图书馆占个座");
		TastDetailActivity detail = next(other);
		awaitText(detail, "10元");
		tap(detail, R.id.apply_button_bt);
		// The apply dialog's prompt button confirms taking the task, after which the detail reads
		// 已接任务.
		inDialog(R.id.prompt_btn);
		awaitText(detail, "已接任务");

		// The turns alternate: the helper marks the task helped, the publisher pays the reward,
		// and the helper confirms receipt, after which the task reads 任务截止.
		awaitTap(myTask(0, "帮忙去图书馆占个座"), "已帮助");
		confirm();
		loginAs("13800000001");
		awaitTap(myTask(1, "已帮助"), "支付奖励");
		confirm();
		loginAs("13800000002");
		awaitTap(myTask(0, "支付了奖励"), "确认收到奖励");
		confirm();
		myTask(0, "任务截止");
		awaitText(Robolectric.setupActivity(RankActivity.class), "小红"); // the helper is on the list now
	}

	@Test
	public void aTaskCanBeReportedAndShared() throws Exception {
		loginAs("13800000001");
		TastDetailActivity detail = Robolectric.buildActivity(TastDetailActivity.class, new Intent().putExtra("id", 1)).setup().get();
		awaitText(detail, "帮忙取快递");
		tap(detail, R.id.report_button_ll);
		await(() -> dialogShows("虚假任务"));
		tapInDialog("虚假任务");
		// Reporting completes after the tap, so the test waits for the success toast instead of
		// reading the latest toast at once.
		await(() -> "举报成功，我们会尽快核实处理".equals(ShadowToast.getTextOfLatestToast()));
		tap(detail, R.id.share_button_ll);
		await(() -> OnekeyShare.lastShown() != null);
		assertEquals("帮忙取快递", OnekeyShare.lastShown().get("title"));
	}

	@Test
	public void aPlaceFoundOnTheMapBecomesTheTaskPlace() throws Exception {
		loginAs("13800000001");
		// Marks the disclaimer as read in the "FREE" preferences, so the home page does not start
		// it and next(home) is the form.
		RuntimeEnvironment.getApplication().getSharedPreferences("FREE", 0).edit().putBoolean("isRead", true).commit();
		AssistHomePageActivity home = Robolectric.setupActivity(AssistHomePageActivity.class);
		ReleaseTaskActivity.actionStart(home);
		ReleaseTaskActivity form = next(home);
		type(form, R.id.release_completeloca_edit, "天安门");
		tap(form, R.id.setmap);
		Intent ask = started(form);
		SetLocationActivity map = open(ask);
		awaitText(map, "北京市东城区东长安街");
		tap(map, R.id.map_ok);
		// The map offers to keep the name it found; btn_ok keeps it, so the form ends with the
		// map's name rather than the typed 天安门.
		inDialog(R.id.btn_ok); // keep the name the map gave
		back(form, ask, map);
		assertEquals("天安门广场", text(form, R.id.release_completeloca_edit));
	}

	@Test
	public void aHelperWhoCannotHelpMustSayWhy() throws Exception {
		String sid = loginAs("13800000001");
		// Takes seed task 1 straight through the backend; status 1 is the success value the test
		// expects.
		assertEquals(1, post("/member_help/add_orders?id=1&sid=" + sid).getInt("status")); // 帮忙取快递, published by 小红
		ParticipateAssistActivity mine = myTask(0, "帮忙取快递");
		awaitTap(mine, "帮不了");
		AssistNoteActivity note = next(mine);
		// An empty note is refused with a toast, and the screen stays open.
		tap(note, R.id.btn_ok);
		assertEquals("输入文字不能为空", ShadowToast.getTextOfLatestToast());
		type(note, R.id.et_note, "临时有课，去不了");
		tap(note, R.id.btn_ok);
		await(note::isFinishing);
		myTask(0, "帮不了");
		// The typed reason must reach the server as the order's memo, not only the screen.
		assertEquals("临时有课，去不了", post("/member_help/help_detail?id=1&sid=" + sid).getJSONObject("data").getString("memo"));
	}

	@Test
	public void aTaskWithoutAPlaceOpensNoMap() throws Exception {
		String sid = loginAs("13800000002");
		// Publishes through the backend with no place fields; the end time is one day ahead in
		// seconds (now/1000 + 86400).
		post("/member_help/add_help?sid=" + sid, "help_title", "帮忙买早餐", "help_content", "食堂的包子两个",
				"help_end_time", String.valueOf(System.currentTimeMillis() / 1000 + 86400), "award_type", "1");
		int id = post("/member_help/my_help_list?sid=" + sid).getJSONArray("data").getJSONObject(0).getInt("id");
		loginAs("13800000001");
		TastDetailActivity detail = Robolectric.buildActivity(TastDetailActivity.class, new Intent().putExtra("id", id)).setup().get();
		awaitText(detail, "帮忙买早餐");
		tap(detail, R.id.task_completesite_lin);
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	/** A person drags the year wheel up: the task ends a year from now. */
	private static void dragToNextYear(View wheel) {
		// All three events share one down time; the move from y 300 to 0 is an upward drag, and
		// idle() lets the wheel settle before the dialog is read.
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 10, 0, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 0, 0));
		idle();
	}

	private static void inDialog(int id) {
		// Idling after the click runs whatever the click posted, so callers can check its effect
		// right away.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		idle();
	}
}
