/*
 * Tests open the map from an address or from coordinates. They then follow its popup menu to
 * nearby stations, their lines, a line on the map, and a bus route. setUp sets the device position
 * through the baidu.location property and blocks until the application reports a location, so maps
 * can start from it. openMap waits for the operating button that shows once the place is found,
 * then taps it to open the popup menu the tests read from.
 */
package com.cydavio.student.ui;

import static com.cydavio.student.Screens.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.cydavio.student.LocationCallback;
import com.cydavio.student.MyApplication;
import com.cydavio.student.R;
import com.cydavio.student.TestBackend;
import com.cydavio.student.ui.assist.TastDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J24: a place on the map (by address or by coordinates), the bus stations and lines near it, a bus route to it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MapBusTest {

	/**
	 * The application context is used to read the latest popup window and to log in.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestBackend.reset();
		// the app knows where I am (大东门, 合肥) before a map is opened
		System.setProperty("baidu.location", "31.8700,117.2930,合肥市,合肥市瑶海区大东门");
		// The location callbacks are empty because the test waits on getLocation instead.
		MyApplication.getInstance().requestLocation(new LocationCallback() {
			public void success() {
			}

			public void error() {
			}
		});
		await(() -> MyApplication.getInstance().getLocation() != null);
	}

	private static MapActivity openMap(Activity from) throws Exception {
		MapActivity map = next(from);
		await(() -> map.findViewById(R.id.operating_button).isShown()); // found: 公交查询
		tap(map, R.id.operating_button);
		return map;
	}

	@Test
	public void anAddressLeadsToItsStationsTheirLinesAndALineOnTheMap() throws Exception {
		// A bare activity launches the map with an address, the way a job's address row does.
		Activity job = Robolectric.setupActivity(Activity.class);
		MapActivity.actionStart(job, "三孝口"); // as a job's address row does
		MapActivity map = openMap(job);
		// The menu opens in a popup window, so its items are searched in the popup's content view
		// rather than the map's.
		tapText(shadowOf(app).getLatestPopupWindow().getContentView(), "附近站点");
		Activity stations = next(map);
		awaitText(stations, "四牌楼");
		tapText(stations.getWindow().getDecorView(), "三孝口");
		Activity lines = next(stations);
		awaitText(lines, "10路");
		awaitText(lines, "西园新村"); // 1路 after 三孝口
		tapText(lines.getWindow().getDecorView(), "西园新村");
		Activity line = next(lines);
		// idle lets the line screen lay out its map, so the projection gives real screen points.
		idle();
		MapView view = (MapView) line.findViewById(R.id.bmapView);
		// The stop's coordinates are turned into a screen point, and a down and an up 50 ms apart
		// tap it there. The stop's name then shows.
		Point p = view.getMap().getProjection().toScreenLocation(new LatLng(31.8760, 117.3050)); // the 胜利广场 stop
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
		awaitText(line, "胜利广场");
	}

	@Test
	public void aPointByCoordinatesGetsABusRouteFromWhereIAm() throws Exception {
		// login returns the session id, which the posts below need.
		String sid = TestBackend.login(app, "13800000001", "123456");
		post("/member_help/add_help?sid=" + sid, "help_title", "帮忙带份资料", "help_content", "送到科大东门", "award_type", "1",
				"help_end_time", "2099-01-01 12:00", "destination", "中国科学技术大学", "latitude", "31.8390", "longitude", "117.2640");
		// The first entry of my help list is taken as the task just added, and its id opens the
		// task detail.
		int id = post("/member_help/my_help_list?sid=" + sid).getJSONArray("data").getJSONObject(0).getInt("id");
		TastDetailActivity task = Robolectric.buildActivity(TastDetailActivity.class, new Intent().putExtra("id", id)).setup().get();
		awaitText(task, "中国科学技术大学");
		tap(task, R.id.task_completesite_lin); // the task's place
		MapActivity map = openMap(task);
		tapText(shadowOf(app).getLatestPopupWindow().getContentView(), "线路规划");
		Activity plan = next(map);
		// The route plan lists "方案: 1". Tapping its header expands the steps, with the line, the
		// stop count and the stop to get on at.
		awaitText(plan, "方案: 1");
		tap(plan, R.id.ll_busline_top);
		awaitText(plan, "乘坐10路,经过3站");
		awaitText(plan, "科大西门");
		// The same map's button reopens the popup for the nearby-lines item.
		tap(map, R.id.operating_button);
		tapText(shadowOf(app).getLatestPopupWindow().getContentView(), "附近线路");
		Activity near = next(map);
		awaitText(near, "三孝口"); // 10路 at 科大西门, next stop
	}
}
