package com.cydavio.student.util;

import static com.cydavio.student.MeScreen.dialogShows;
import static com.cydavio.student.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.cydavio.student.R;
import com.cydavio.student.TestBackend;
import com.cydavio.student.entity.IndexMenuEntity;
import com.cydavio.student.ui.OtherMenuActivity;
import com.cydavio.student.ui.WebViewShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** "更多" lists the menu entries not shown on the home page; a closed one explains itself, a web one opens its page. */
@RunWith(RobolectricTestRunner.class)
public class IndexMenuHelperTest {

	@Test
	public void theMoreMenuShowsTheHiddenEntries() throws Exception {
		TestBackend.reset();
		OtherMenuActivity a = Robolectric.buildActivity(OtherMenuActivity.class).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.gridView);
		TestBackend.await(() -> grid.getAdapter().getCount() == 2);
		assertEquals("全职", ((IndexMenuEntity) grid.getAdapter().getItem(0)).getMenu_name());
		grid.performItemClick(null, 0, 0);
		idle();
		assertTrue(dialogShows("全职招聘即将开通，敬请期待！"));
		grid.performItemClick(null, 1, 1);
		assertEquals(WebViewShowActivity.class.getName(), started(a).getComponent().getClassName());
	}
}
