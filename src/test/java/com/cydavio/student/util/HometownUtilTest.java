/*
 * Opens SelectHometownActivity with the member's province 11, city 1101 and area 110105, then
 * picks another province and checks both the lists shown and the result intent.
 */
package com.cydavio.student.util;

import static com.cydavio.student.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.cydavio.student.R;
import com.cydavio.student.ui.SelectHometownActivity;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The hometown picker: choosing another province than the member's clears city and area. */
@RunWith(RobolectricTestRunner.class)
public class HometownUtilTest {

	@Test
	public void anotherProvinceClearsCityAndArea() {
		Intent start = new Intent().putExtra("m_province_code", 11).putExtra("m_city_code", 1101).putExtra("m_area_code", 110105);
		SelectHometownActivity a = Robolectric.buildActivity(SelectHometownActivity.class, start).setup().get();
		ListView provinces = (ListView) a.findViewById(R.id.listView1);
		// Row 18 of the province list is 广东省; choosing it fills the city list from that province
		// and empties the area list.
		provinces.performItemClick(null, 18, 18); // 广东省
		ListView cities = (ListView) a.findViewById(R.id.listView2);
		assertEquals("广州市", ((HashMap) cities.getAdapter().getItem(0)).get("name"));
		assertEquals(0, ((ListView) a.findViewById(R.id.listView3)).getAdapter().getCount());
		tap(a, R.id.ok_bt);
		// ok_bt returns RESULT_OK with the province map only, because the member's old city and
		// area belonged to the previous province.
		Intent result = shadowOf(a).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("广东省", ((HashMap) result.getSerializableExtra("province_map")).get("name"));
		assertNull(result.getSerializableExtra("city_map"));
		assertNull(result.getSerializableExtra("area_map"));
	}
}
