/*
 * Saves a job customisation through CustomParttimeActivity, then builds the job list in customised
 * mode and checks that only jobs of the chosen type show. The type picker is a separate activity
 * started for a result. The test takes the recorded start intent, opens it, selects one type and
 * hands the result back with back before typing a wage and saving.
 */
package com.cydavio.student.ui.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.cydavio.student.R;
import com.cydavio.student.Screens;
import com.cydavio.student.TestBackend;
import com.cydavio.student.ui.ListParttimeActivity;
import com.cydavio.student.ui.MoreSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J7: customise the wanted jobs (multi-select picker), then the customised list shows only those. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class JobsCustomTest {

	@Test
	public void customisedListShowsOnlyMatchingJobs() throws Exception {
		TestBackend.reset();
		Screens.loginAs("13800000001");
		CustomParttimeActivity custom = Robolectric.buildActivity(CustomParttimeActivity.class).setup().get();
		// Waiting for this label lets the form finish loading before anything in it is changed.
		Screens.awaitText(custom, "按我的个人资料");
		Screens.tap(custom, R.id.parttime_type_bt);
		Intent request = Screens.started(custom);
		MoreSelectActivity pick = Screens.open(request);
		Screens.tapText(pick.getWindow().getDecorView(), "家教");
		Screens.tap(pick, R.id.ok_button);
		// back delivers the picker's result to custom for the request that started it, which is
		// what fills the type button checked next.
		Screens.back(custom, request, pick);
		assertEquals("家教", Screens.text(custom, R.id.parttime_type_bt));
		Screens.type(custom, R.id.wages_et, "50");
		Screens.tap(custom, R.id.operating_button);
		// Saving finishes the form, and the success toast confirms the backend accepted it.
		Screens.await(() -> custom.isFinishing());
		assertEquals("工作定制保存成功", ShadowToast.getTextOfLatestToast());

		// The list is built directly with type 2 and shortcut 10, and the checks below show it is
		// the customised view.
		ListParttimeActivity list = Robolectric.buildActivity(ListParttimeActivity.class,
				new Intent().putExtra("type", 2).putExtra("shortcut", 10)).setup().get();
		Screens.awaitText(list, "初中数学家教");
		// A job of another type must be absent altogether, not merely lower in the list.
		assertNull(Screens.find(list.getWindow().getDecorView(), "超市饮料促销员"));
		assertEquals("调整定制", Screens.text(list, R.id.operating_button));
	}
}
