/*
 * Walks one member through 发现兼职, reached from the main page's more popup. The welcome screen
 * refuses to open the form until the notice has been read, and the form refuses a lead without a
 * contact phone before it submits. Back on the welcome screen, the test ticks findpart_cb and
 * opens the manager, where the lead waits for review. An edit made from the lead's detail page is
 * then checked against the backend's own list.
 */
package com.cydavio.student.ui.found;

import static com.cydavio.student.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cydavio.student.R;
import com.cydavio.student.TestBackend;
import com.cydavio.student.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J30 发现兼职: a member reports a job lead, finds it under my leads waiting for review, and edits it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class FoundLeadTest {

	@Test
	public void aLeadAddedShowsInMyLeadsAndCanBeEdited() throws Exception {
		TestBackend.reset();
		String sid = loginAs("13800000001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("menu_num", 0)).setup().get();
		awaitText(main, "蚂蚁帮帮");
		tap(main, R.id.menu_more_bt);
		tapText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "发现兼职");
		FoundWelcomeActivity welcome = next(main);
		tap(welcome, R.id.open_bt);
		// Opening before reading the notice only shows this dialog.
		assertTrue(dialogShows("请先阅读用户须知"));
		tap(welcome, R.id.findpt_manual_tv);
		InstructionActivity notice = next(welcome);
		tap(notice, R.id.open_bt); // agreed: on to the form
		AddParttimeActivity add = next(notice);
		tap(add, R.id.operating_button);
		assertTrue(dialogShows("请输入招聘的企业联系方式"));
		type(add, R.id.company_phone, "0551-65551234");
		type(add, R.id.workDetail, "三孝口商场周末促销，日结120元");
		tap(add, R.id.operating_button);
		await(add::isFinishing);

		// The welcome screen stayed below the form, so the test goes on from it once the form has
		// finished.
		tap(welcome, R.id.findpart_cb);
		tap(welcome, R.id.manage_bt);
		MyFoundActivity mine = next(welcome);
		awaitText(mine, "等待审核");
		tapText(mine.getWindow().getDecorView(), "三孝口商场周末促销，日结120元");
		ShowFoundActivity show = next(mine);
		awaitText(show, "信息提交");
		tap(show, R.id.show_more_ll);
		ShowFoundParttimeActivity preview = next(show);
		assertEquals("0551-65551234", text(preview, R.id.contact_tel_et));
		tap(show, R.id.operating_button); // 编辑
		AddParttimeActivity edit = next(show);
		assertEquals("三孝口商场周末促销，日结120元", text(edit, R.id.workDetail));
		type(edit, R.id.workDetail, "三孝口商场周六日促销，日结150元");
		tap(edit, R.id.operating_button);
		await(edit::isFinishing);
		// Reads the first lead in the member's list from the backend, so the edit is shown to have
		// reached the server and not only the screen.
		assertEquals("三孝口商场周六日促销，日结150元",
				post("/member_info_sharing/index?sid=" + sid).getJSONArray("data").getJSONObject(0).getString("content"));
	}
}
