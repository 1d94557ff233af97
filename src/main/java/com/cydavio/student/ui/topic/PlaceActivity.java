/*
 * Lets the user pick the place line for a post from the application's last known location.
 * onCreate fills the list at once. If there is no location yet, it registers as the location
 * callback: success refills the list, and error removes the placeholder. The callback is cleared
 * again in onDestroy.
 */
package com.cydavio.student.ui.topic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.cydavio.student.LocationCallback;
import com.cydavio.student.MyApplication;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;

import java.util.ArrayList;

/**
 * The place for a new post: the current city or the full address; the chosen text returns as
 * PLACE_DATA, and 不显示位置 returns without data.
 */
public class PlaceActivity extends NoMenuActivity implements LocationCallback {

	/**
	 * The choice comes back to the caller's onActivityResult under PublishedActivity.TO_PLACE.
	 */
	public static void actionStart(BaseActivity activity) {
		Intent intent = new Intent(activity, PlaceActivity.class);
		activity.startActivityForResult(intent, PublishedActivity.TO_PLACE);
	}

	private static final String NO_PLACE = "不显示位置";
	ArrayList<String> places = new ArrayList<String>();
	ArrayAdapter<String> adapter;

	/**
	 * Lists the places to choose from, by the location.
	 */
	final void showPlaces(BDLocation location) {
		places.clear();
		// NO_PLACE is always the first row, so the user can always leave without a place.
		places.add(NO_PLACE);
		// With a location, the list is NO_PLACE, then the city and the address if present, so a
		// full location gives 3 rows. Without one, the placeholder row waits for the callback.
		if (location != null) {
			if (!CommonUtils.isEmpty(location.getCity())) {
				places.add(location.getCity());
			}
			if (!CommonUtils.isEmpty(location.getAddrStr())) {
				places.add(location.getAddrStr());
			}
		} else {
			places.add("正在定位…");
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void success() {
		showPlaces(MyApplication.getInstance().getLocation());
	}

	@Override
	public void error() {
		CommonUtils.showToast(self, "位置获取失败，请稍后再试！");
		places.remove("正在定位…");
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("所在位置");
		ListView listView = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, places);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String place = places.get(position);
				if (NO_PLACE.equals(place)) {
					setResult(RESULT_CANCELED);
					finish();
				} else if (MyApplication.getInstance().getLocation() != null) {
					Intent data = new Intent();
					data.putExtra("PLACE_DATA", place);
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});
		setView(listView);
		BDLocation location = myApplication.getLocation();
		showPlaces(location);
		// The callback is registered only when no location was available at start.
		if (location == null) {
			myApplication.setLocationCallback(this);
		}
	}

	@Override
	protected void onDestroy() {
		// The callback is cleared before super.onDestroy so a location that arrives later no
		// longer calls this screen.
		myApplication.setLocationCallback(null);
		super.onDestroy();
	}
}
