/*
 * Drives the me page through Robolectric against a reset TestBackend, with each test logged in as
 * the same seeded member whose session id is kept in sid. One test submits feedback through the
 * form and reads it back from the member's own feedback list: first with the text empty, to see
 * the refusal toast, then with text. The other goes from the points page to the membership page,
 * checks the page it loads and the payment intent it starts, and posts a wished-for privilege. It
 * then asks the backend directly for the stored feedback and the member's VIP level.
 */
package com.cydavio.student.ui.member;

import static com.cydavio.student.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.cydavio.student.R;
import com.cydavio.student.TestBackend;
import com.cydavio.student.config.AppConstants;
import com.cydavio.student.ui.MainActivity;
import com.cydavio.student.ui.MemberFunctionsActivity;
import com.cydavio.student.ui.MemberFunctionsAddActivity;
import com.cydavio.student.ui.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J32 feedback and the VIP privileges page (nothing is paid: the member stays without VIP). */
@RunWith(RobolectricTestRunner.class)
public class FeedbackVipTest {

	/**
	 * Session id returned by loginAs, appended to the direct backend posts so they act as the
	 * logged-in member.
	 */
	private String sid;

	@Before
	public void setUp() throws Exception {
		// The reset comes before the login so each test sees only the seeded data and no feedback
		// left by the other test.
		TestBackend.reset();
		sid = loginAs("13800000001");
	}

	@Test
	public void feedbackSentShowsInMyFeedback() throws Exception {
		MainActivity main = openMe();
		tapText(main.findViewById(R.id.my_more_menu), "意见反馈");
		MyProposalActivity form = next(main);
		// With the text box still empty, the submit must leave the form open and only toast the
		// prompt checked below.
		tap(form, R.id.submit_bt);
		assertEquals("请填写您的意见建议！", ShadowToast.getTextOfLatestToast());
		type(form, R.id.text_et, "希望多一些周末兼职");
		tap(form, R.id.submit_bt);
		await(() -> form.isFinishing());
		tap(form, R.id.operating_button); // 我的意见反馈
		MyProposalListActivity mine = next(form);
		ListView list = (ListView) mine.findViewById(R.id.list_view);
		// The list fills asynchronously, so the wait is for exactly one row before that row's view
		// is built from the adapter.
		await(() -> rows(list).getCount() == 1);
		View row = rows(list).getView(0, null, list);
		assertEquals("希望多一些周末兼职", text(row, R.id.content_tv));
		assertEquals("客服回复：暂未回复", text(row, R.id.content_feedback_tv));
	}

	@Test
	public void theVipPageLeadsToPaymentAndTakesWishesWhileTheMemberStaysWithoutVip() throws Exception {
		MainActivity main = openMe();
		tapText(main.findViewById(R.id.my_more_menu), "我的积分");
		IntegralActivity points = next(main);
		// The task list appears only after the points page has loaded; the click at position 7
		// then opens the membership screen.
		await(() -> points.findViewById(R.id.lv_tab_frament_integral_task) != null);
		((ListView) points.findViewById(R.id.lv_tab_frament_integral_task)).performItemClick(null, 7, 7); // 开通会员
		MemberFunctionsActivity vip = next(points);
		assertEquals(vip.initUrl(AppConstants.menuUrls[11]), shadowOf((WebView) vip.findViewById(R.id.webView)).getLastLoadedUrl());
		tap(vip, R.id.submit_bt);
		// The pay button's intent is only inspected, not opened, so no payment page ever runs.
		Intent pay = started(vip);
		assertEquals(WebViewActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(9, pay.getIntExtra("type", 0)); // 在线支付

		tap(vip, R.id.operating_button); // 想要更多？
		MemberFunctionsAddActivity wish = next(vip);
		type(wish, R.id.text_et, "免费报名所有兼职");
		tap(wish, R.id.submit_bt);
		await(() -> wish.isFinishing());
		// The wish is stored as ordinary feedback with a bracketed prefix, so it is read back as
		// the first entry of the member's feedback list.
		assertEquals("【想要的会员特权】免费报名所有兼职",
				post("/feed_back/my_feedback?sid=" + sid).getJSONArray("data").getJSONObject(0).getString("fb_content"));
		// vip_level must be anything but 1, so reaching the payment page alone did not grant
		// membership.
		assertTrue(post("/member_info/get_selfuserinfo?sid=" + sid).getJSONObject("data").getInt("vip_level") != 1);
	}
}
