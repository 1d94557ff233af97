/*
 * Covers the credit page and the part-time master page reached from the 我 tab. setUp logs in the
 * first seed member and applies for job 1 through the backend, so both tests start with one
 * application. The credit test cancels that application and follows the effect into the score, the
 * detail list and the ranking. The master test checks that the pending application shows in the
 * master detail and the ranking.
 */
package com.cydavio.student.ui.member;

import static com.cydavio.student.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.cydavio.student.R;
import com.cydavio.student.TestBackend;
import com.cydavio.student.config.AppConstants;
import com.cydavio.student.ui.MainActivity;
import com.cydavio.student.ui.ShowMemberActivity;
import com.cydavio.student.ui.credit.CreditListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J22 credit and its ranking, J23 the part-time master page and its ranking. The seed member applies for a job first. */
@RunWith(RobolectricTestRunner.class)
public class CreditMasterTest {

	/**
	 * Session of the member logged in by setUp, used for the backend posts.
	 */
	private String sid;

	@Before
	public void setUp() throws Exception {
		TestBackend.reset();
		sid = loginAs("13800000001");
		post("/parttime/apply_parttime?sid=" + sid, "parttime_id", "1");
	}

	@Test
	public void aCancelledJobLowersTheCreditShownInItsDetailAndRanking() throws Exception {
		// The apply_id of the only application, read from my_parttime.
		int apply = post("/parttime/my_parttime?sid=" + sid).getJSONArray("data").getJSONObject(0).getInt("apply_id");
		// Cancelling costs credit: the detail later lists it as -2%, and the score shows 98%.
		post("/parttime/cancel_apply?flag=1&apply_id=" + apply + "&sid=" + sid, "un_apply_memo", "时间冲突");
		MainActivity main = openMe();
		tap(main, R.id.my_capability_rl);
		MyCapabilityActivity credit = next(main);
		assertEquals("98%", text(credit, R.id.tv_mycredit_credit_score));
		tap(credit, R.id.tv_controlpage_rule);
		// The rule tab loads menu URL index 6 into the page's web view.
		assertEquals(AppConstants.menuUrls[6], shadowOf((WebView) credit.findViewById(R.id.wv)).getLastLoadedUrl());
		tap(credit, R.id.tv_controlpage_detail);
		ListView detail = awaitRows(credit, R.id.lv_tab_frament_mycredit_detail, 1);
		View row = rows(detail).getView(0, null, detail);
		assertEquals("退订兼职：超市饮料促销员", text(row, R.id.tv_content_listview_item_mycredit_detail));
		assertEquals("-2%", text(row, R.id.tv_score_listview_item_mycredit_detail));

		tap(credit, R.id.tv_mycredit_creditlist); // 100%信用榜
		CreditListActivity top = next(credit);
		ListView ranking = awaitRows(top, R.id.lv_activity_creditlist, 2);
		assertEquals("98%", text(rows(ranking).getView(0, null, ranking), R.id.tv_creditlist_label));
		// The click on position 1 must open the first member's profile, with that member's id in
		// the intent.
		ranking.performItemClick(null, 1, 1);
		Intent member = started(top);
		assertEquals(ShowMemberActivity.class.getName(), member.getComponent().getClassName());
		assertEquals(1, member.getIntExtra("id", 0));
	}

	@Test
	public void anAppliedJobShowsInTheMasterDetailAndTheRanking() throws Exception {
		MainActivity main = openMe();
		tap(main, R.id.experience_job_rl);
		WorkMasterActivity master = next(main);
		// The rank reads 0 while the application is still 待录取.
		assertEquals("0", text(master, R.id.tv_master_rank));
		tap(master, R.id.tv_controlpage_master_detail);
		ListView detail = awaitRows(master, R.id.lv_tab_frament_master_detail, 1);
		View row = rows(detail).getView(0, null, detail);
		assertEquals("超市饮料促销员", text(row, R.id.tv_master_detail_content));
		assertEquals("待录取", text(row, R.id.tv_master_detail_apply_state));

		tap(master, R.id.tv_master_list); // 达人排行榜
		MasterListActivity top = next(master);
		ListView ranking = awaitRows(top, R.id.lv_activity_creditlist, 2);
		assertEquals("小明同学", text(rows(ranking).getView(0, null, ranking), R.id.tv_masterlist_name));
	}
}
