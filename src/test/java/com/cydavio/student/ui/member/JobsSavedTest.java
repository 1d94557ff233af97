/*
 * Seeds a member's history through direct backend calls: an application to job 1 and a view of job
 * 3's detail. It then checks three screens: the footprint list, the browsing trajectory reached
 * from a record menu that an app link opens, and the company invites. A plain BaseActivity is the
 * starting screen from which the others are launched and looked up.
 */
package com.cydavio.student.ui.member;

import android.app.Activity;

import com.cydavio.student.Screens;
import com.cydavio.student.TestBackend;
import com.cydavio.student.ui.FootTraceActivity;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.util.AdRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J8: footprints, and the record menu (a link opens it) with browsing trajectory; company invites. Favourites: JobsDetailTest. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class JobsSavedTest {

	@Test
	public void footprintsTrajectoryAndInvitesShowWhatHappened() throws Exception {
		TestBackend.reset();
		String sid = Screens.loginAs("13800000001");
		Screens.post("/parttime/apply_parttime?parttime_id=1&flag=1&sid=" + sid);
		// Asking for job 3's detail as this member gives the trajectory a browsing record.
		Screens.post("/parttime/detail?parttime_id=3&sid=" + sid);
		BaseActivity me = Robolectric.buildActivity(BaseActivity.class).setup().get();

		FootTraceActivity.actionStart(me);
		// awaitStarted waits until me has started an intent naming FootTraceActivity, and open
		// turns that intent into the running screen.
		Activity trace = Screens.open(Screens.awaitStarted(me, "FootTraceActivity"));
		Screens.awaitTap(trace, "超市饮料促销员");
		Screens.awaitStarted(trace, "ShowParttimeActivity");

		// The app:toapp: link must make the router start the member record screen from me.
		AdRouter.handleLink(me, "", "app:toapp:member.MyRecordActivity");
		Activity record = Screens.next(me);
		Screens.awaitTap(record, "我的轨迹");
		// The trajectory screen is the one the record menu started, reached by next on record.
		Screens.awaitText(Screens.next(record), "浏览了兼职：餐厅暑期服务员");

		Screens.awaitText(Robolectric.buildActivity(MyInviteActivity.class).setup().get(), "初中数学家教");
	}
}
