/*
 * Tests apply to an activity and to a training from their list screens, then find each one under
 * my applications. The activity test also cancels its application. Two helpers share these steps.
 * applyFromList goes from the list to the detail and through the confirm dialog. myApplications
 * opens the applications menu and returns the sub-screen picked by its label.
 */
package com.cydavio.student.ui;

import com.cydavio.student.Screens;
import com.cydavio.student.TestBackend;
import com.cydavio.student.ui.member.MyApplyActivity;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J9 and J10: activities and trainings, from the list to the detail, applying, my applications and cancelling. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class JobsEventsTest {

	@Before
	public void setUp() throws Exception {
		TestBackend.reset();
		Screens.loginAs("13800000001");
	}

	/**
	 * The helper taps the row with the given title, then taps apply on the detail and accepts the
	 * confirm dialog. It returns the detail screen so callers can check what follows the apply.
	 */
	private static Activity applyFromList(Class<? extends Activity> list, String title) throws Exception {
		Activity a = Robolectric.buildActivity(list).setup().get();
		Screens.awaitTap(a, title);
		Activity show = Screens.next(a);
		Screens.awaitTap(show, "立即报名");
		// The confirm dialog shows asynchronously, so the test waits for its text before
		// confirming.
		Screens.await(() -> Screens.dialogShows("确定报名参加"));
		Screens.confirm();
		return show;
	}

	private static Activity myApplications(String menu) throws Exception {
		Activity apply = Robolectric.buildActivity(MyApplyActivity.class).setup().get();
		Screens.tapText(apply.getWindow().getDecorView(), menu);
		return Screens.next(apply);
	}

	@Test
	public void appliedActivityShowsInMyApplicationsAndCancels() throws Exception {
		Activity show = applyFromList(ActivityListActivity.class, "校园公益跑");
		// For an activity, a successful apply starts the web view screen rather than showing a
		// dialog.
		Screens.awaitStarted(show, "WebViewShowActivity");
		Activity mine = myApplications("我报名的活动");
		// Cancelling takes two dialogs, a question and then a success notice. The row reads "已退订"
		// only after both are accepted.
		Screens.awaitTap(mine, "退订活动");
		Screens.await(() -> Screens.dialogShows("确定要退订吗"));
		Screens.confirm();
		Screens.await(() -> Screens.dialogShows("退订成功"));
		Screens.confirm();
		Screens.awaitText(mine, "已退订");
	}

	@Test
	public void appliedTrainingShowsInMyApplications() throws Exception {
		applyFromList(TrainListActivity.class, "促销技巧培训");
		// A training reports success in a "报名成功" dialog instead of opening a web page.
		Screens.await(() -> Screens.dialogShows("报名成功"));
		Screens.awaitText(myApplications("我报名的培训"), "促销技巧培训");
	}
}
