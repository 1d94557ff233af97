package com.cydavio.student.ui.assist;

import static com.cydavio.student.JobsScreens.awaitText;
import static com.cydavio.student.JobsScreens.tapText;
import static com.cydavio.student.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cydavio.student.R;
import com.cydavio.student.TestBackend;
import com.cydavio.student.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J29 蚂蚁帮帮: one member publishes a help task, another takes it, and both move it to its end. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class AssistTaskTest {

	@Before
	public void setUp() {
		TestBackend.reset();
		System.setProperty("baidu.location", "39.9910,116.3160,北京市,北京市海淀区中关村大街1号");
	}

	private static void as(String mobile) throws Exception {
		TestBackend.login(RuntimeEnvironment.getApplication(), mobile, "123456");
	}

	/** 我参与的 on the given tab, once its list shows the task's title. */
	private static View myTask(int tab, String title) throws Exception {
		ParticipateAssistActivity mine = Robolectric.buildActivity(ParticipateAssistActivity.class,
				new Intent().putExtra("tab", tab)).setup().visible().get();
		awaitText(mine, title);
		return mine.getWindow().getDecorView();
	}

	@Test
	public void aTaskPublishedByOneIsTakenByAnotherAndEnds() throws Exception {
		as("13800000001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("menu_num", 0)).setup().get();
		awaitText(main, "蚂蚁帮帮");
		tapText(main.getWindow().getDecorView(), "蚂蚁帮帮");
		DisclaimerActivity notice = next(next(main)); // first use: the home page shows the disclaimer
		tap(notice, R.id.free_btn);
		AssistHomePageActivity home = next(notice);
		awaitText(home, "北京市海淀区中关村大街1号"); // near me
		tap(home, R.id.operating_icon_button);
		tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发布任务");
		TestBackend.await(() -> shadowOf(home).peekNextStartedActivity() != null);
		ReleaseTaskActivity form = next(home);
		type(form, R.id.release_title_edit, "帮忙去图书馆占个座");
		tap(form, R.id.release_tasktime_tv);
		dragToNextYear(ShadowDialog.getLatestDialog().findViewById(R.id.wheel_year));
		tapIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_ok);
		tap(form, R.id.release_choose_lin);
		Intent ask = started(form);
		RewardWayActivity reward = next(form);
		tap(reward, R.id.rl_way2);
		type(reward, R.id.reward_money_edit, "10");
		tap(reward, R.id.operating_button);
		back(form, ask, reward);
		assertEquals("现金支付(10元)", text(form, R.id.release_reardway_text));
		tap(form, R.id.release_release_btn); // no place given: where I am now
		System.out.println("DBG toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " time=" + text(form, R.id.release_tasktime_tv));
		PreviewActivity preview = next(form);
		tap(preview, R.id.prwvive_ok_btn);
		confirm();
		TestBackend.await(preview::isFinishing);

		as("13800000002");
		AssistHomePageActivity other = Robolectric.buildActivity(AssistHomePageActivity.class).setup().get();
		tap(other, R.id.position_all_bt);
		awaitText(other, "帮忙去图书馆占个座");
		tapText(other.getWindow().getDecorView(), "帮忙去图书馆占个座");
		TastDetailActivity detail = next(other);
		awaitText(detail, "10元");
		tap(detail, R.id.apply_button_bt);
		tapIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.prompt_btn);
		awaitText(detail, "已接任务");

		tapText(myTask(0, "帮忙去图书馆占个座"), "已帮助");
		confirm();
		as("13800000001");
		tapText(myTask(1, "已帮助"), "支付奖励");
		confirm();
		as("13800000002");
		tapText(myTask(0, "支付了奖励"), "确认收到奖励");
		confirm();
		myTask(0, "任务截止");
	}

	/** A person drags the year wheel up: the task ends a year from now. */
	private static void dragToNextYear(View wheel) {
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 10, 0, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 0, 0));
		idle();
	}

	private static void tapIn(View root, int id) {
		root.findViewById(id).performClick();
		idle();
	}
}
