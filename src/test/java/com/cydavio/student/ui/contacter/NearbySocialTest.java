/*
 * Checks the nearby-people list at fixed positions set through the baidu.location system property,
 * which tearDown clears so later tests do not inherit it. nearbyPeople opens the 附近 tab, turns its
 * pager to the people page and waits for a given name. Two members take turns at two close spots,
 * and each is expected to see the other with a distance in metres. A second test checks that a
 * member without VIP cannot change the grade filter.
 */
package com.cydavio.student.ui.contacter;

import static com.cydavio.student.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cydavio.student.R;
import com.cydavio.student.TestBackend;
import com.cydavio.student.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J28: nearby people at the location the baidu.location setting gives; the VIP-only filters. */
@RunWith(RobolectricTestRunner.class)
public class NearbySocialTest {

	@Before
	public void setUp() throws Exception {
		TestBackend.reset();
	}

	@After
	public void tearDown() {
		System.clearProperty("baidu.location");
	}

	/** Opens the 附近 tab at a place, turns to 附近的人 and waits until the list shows s. */
	private static ListView nearbyPeople(String location, String s) throws Exception {
		// City and address are appended to the given coordinates; the assertion below expects the
		// address part on screen.
		System.setProperty("baidu.location", location + ",合肥,合肥市庐阳区三孝口");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("menu_num", 3)).setup().get();
		View page = main.currentPage.getView();
		await(() -> page.findViewById(R.id.nearby_data_ll).isShown());
		assertEquals("合肥市庐阳区三孝口", text(main, R.id.location_info_tv));
		ViewGroup pager = (ViewGroup) page.findViewById(R.id.pager);
		((ViewPager) pager).setCurrentItem(1);
		// A one-element array lets the lambda hand back the list it finds.
		ListView[] people = new ListView[1];
		await(() -> {
			// The pager's pages are scanned for the one holding location_get_ll, and the list in
			// that page is kept as the people list.
			for (int i = 0; i < pager.getChildCount(); i++) {
				if (pager.getChildAt(i).findViewById(R.id.location_get_ll) != null) {
					people[0] = (ListView) pager.getChildAt(i).findViewById(R.id.list_view);
				}
			}
			return people[0] != null && row(people[0], s) != null;
		});
		return people[0];
	}

	@Test
	public void showsWhoIsNearTheSetLocation() throws Exception {
		loginAs("13800000002");
		nearbyPeople("31.8662,117.2748", "小明同学");
		loginAs("13800000001");
		ListView people = nearbyPeople("31.8665,117.2750", "小红");
		String distance = ((android.widget.TextView) ((View) row(people, "小红").getParent()).findViewById(R.id.info_tv1)).getText().toString();
		// The distance cell must be digits followed by m, for example "35m".
		assertTrue(distance, distance.matches("\\d+m"));
	}

	@Test
	public void gradeAndSchoolFiltersAreForMembersOnly() throws Exception {
		loginAs("13800000001");
		CustomSelectNearbyActivity select = Robolectric.buildActivity(CustomSelectNearbyActivity.class).setup().get();
		// Loading counts as done when a dialog exists but no longer shows.
		await(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing()); // the member's data is in: the loading tip is closed
		tap(select, R.id.rl_custom_select_grade);
		assertEquals("仅限会员操作", ShadowToast.getTextOfLatestToast());
		// After the refused tap, the grade filter still reads 不限.
		assertEquals("不限", text(select, R.id.tv_cumstom_select_grade));
	}
}
