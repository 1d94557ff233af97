/*
 * Covers comments and reports: commenting and replying from a job page, the comment dialog on an
 * activity page, reporting a job and a comment, and seeing reports in MyReportActivity. Each test
 * starts from reset seed data with 13800000001 logged in. The last test logs in again only to get
 * the sid it needs for a direct post.
 */
package com.cydavio.student.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.Screens;
import com.cydavio.student.TestBackend;
import com.cydavio.student.ui.member.MyReportActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J11 and J31: comment and reply on a job, the inline comment box of an activity; report a job and a comment. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class JobsCommentTest {

	@Before
	public void setUp() throws Exception {
		TestBackend.reset();
		Screens.loginAs("13800000001");
	}

	/**
	 * Opens job 1 and waits for 报名截止 as the sign that its details have loaded.
	 */
	private static ShowParttimeActivity job() throws Exception {
		ShowParttimeActivity show = Robolectric.buildActivity(ShowParttimeActivity.class, new Intent().putExtra("id", 1)).setup().get();
		Screens.awaitText(show, "报名截止");
		return show;
	}

	@Test
	public void commentAndReplyShowInTheList() throws Exception {
		ShowParttimeActivity show = job();
		Screens.tap(show, R.id.comment_bg_rl);
		CommentActivity comments = Screens.next(show);
		Screens.type(comments, R.id.send_text_tv, "请问需要带什么？");
		Screens.tap(comments, R.id.send_text_bt);
		// Tapping 回复 on the new row starts the reply screen. The started intent is kept because
		// back is handed both that intent and the finished reply screen.
		Screens.awaitTap(comments, "回复");
		assertTrue(Screens.find(comments.findViewById(R.id.list_view), "请问需要带什么？") != null);
		Intent request = Screens.started(comments);
		CommentReplyActivity reply = Screens.open(request);
		Screens.type(reply, R.id.send_text_tv, "穿深色裤子");
		Screens.tap(reply, R.id.send_text_bt);
		Screens.await(() -> reply.isFinishing());
		Screens.back(comments, request, reply);
		Screens.await(() -> Screens.find(comments.findViewById(R.id.list_view), "穿深色裤子") != null);
		// A freshly built job page counts both the comment and the reply, so it reads 2评.
		assertEquals("2评", Screens.text(job(), R.id.comment_bg_tv));

		// Reporting a comment goes through a dialog with the reason 广告信息, and success shows only
		// as a toast.
		Screens.tapText(comments.getWindow().getDecorView(), "举报");
		Screens.await(() -> Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "广告信息") != null);
		Screens.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "广告信息");
		Screens.await(() -> "举报成功，我们会尽快核实处理".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void activityCommentBoxAddsAComment() throws Exception {
		Activity show = Robolectric.buildActivity(ShowActivityActivity.class, new Intent().putExtra("id", 1)).setup().get();
		Screens.awaitTap(show, "评论");
		// The comment box is a dialog, so the test waits for its input field before typing into
		// it.
		Screens.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ed_comment_content) != null);
		Dialog box = ShadowDialog.getLatestDialog();
		((TextView) box.findViewById(R.id.ed_comment_content)).setText("一起去");
		box.findViewById(R.id.tv_comment_send).performClick();
		// Sending is expected to update the activity's count to 1评 and to show the toast 评论成功.
		Screens.awaitText(show, "1评");
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reportedJobShowsInMyReports() throws Exception {
		ShowParttimeActivity show = job();
		Screens.tap(show, R.id.report_button_ll);
		ReportActivity report = Screens.next(show);
		// The reason 虚假招聘 is tapped once it appears, then a text is entered. Confirming the
		// success dialog is expected to finish the report screen.
		Screens.awaitTap(report, "虚假招聘");
		Screens.type(report, R.id.report_text_et, "要求先交押金");
		Screens.tap(report, R.id.ok_bt);
		Screens.await(() -> Screens.dialogShows("举报成功"));
		Screens.confirm();
		assertTrue(report.isFinishing());
		// The reported job shows in my reports under its company name.
		Screens.awaitText(Robolectric.buildActivity(MyReportActivity.class).setup().get(), "北京优选商贸有限公司");
	}

	@Test
	public void aReportMadeWhileMyReportsWasEmptyShowsOnItsRetry() throws Exception {
		// My reports opens while the user has none and shows 暂无相关数据. The report is then posted
		// straight to the backend, so the list can show it only after tip_button loads again.
		MyReportActivity mine = Robolectric.buildActivity(MyReportActivity.class).setup().get();
		Screens.awaitText(mine, "暂无相关数据");
		Screens.post("/member_info/set_report", "sid", Screens.loginAs("13800000001"), "reported_user_type", "30",
				"reported_user_id", "1", "report_type", "1", "report_text", "要求先交押金", "parttime_id", "1");
		Screens.tap(mine, R.id.tip_button);
		Screens.awaitText(mine, "北京优选商贸有限公司");
	}
}
