/*
 * Shows the bus lines that pass near a point given by the lat and lng intent extras, one row per
 * line with the next stop from the nearby station. A background thread starts a nearby search.
 * Each line at each station then triggers a city line search, whose uid feeds a bus-line detail
 * search, and each detail result is appended to mLineList. A Handler made on the main thread
 * refreshes the adapter and hides the loading tip after each append. Tapping a row opens
 * LineMapActivity with that line and the same point.
 */
package com.cydavio.student.ui.busline;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.busline.BusLineSearch;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.cydavio.student.MyApplication;
import com.cydavio.student.R;
import com.cydavio.student.ui.nearby.BusLineInfo;
import com.cydavio.student.ui.nearby.NearbyLineAdapter;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class LineActivity extends NoMenuActivity {

	private ListView lv_activity_busline_line;

	private MyApplication app;

	/**
	 * Backing list shared with the adapter; it holds the BusLineInfo items appended by the detail
	 * callbacks.
	 */
	List mLineList = null;

	/**
	 * mPoiSearch serves the nearby search; mPoiSearch2 is handed to each city line search.
	 */
	private PoiSearch mPoiSearch;

	PoiSearch mPoiSearch2;

	Context context;

	NearbyLineAdapter mAdapter;

	BusLineSearch mBusLineSearch;

	Handler mHandler;

	/**
	 * Station name for the line search being started. It is passed as an argument at the call, so
	 * later loop passes do not change searches already started.
	 */
	String mCurrStation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MyApplication) getApplication();
		context = this;
		setView(getLayoutInflater().inflate(R.layout.activity_busline_line,
				content_layout, false));
		setTitle("附近线路");
		lv_activity_busline_line = (ListView) findViewById(R.id.lv_activity_busline_line);
		mLineList = new ArrayList<>();
		mAdapter = new NearbyLineAdapter(context,
				R.layout.item_listview_nearby_line, mLineList);
		lv_activity_busline_line.setAdapter(mAdapter);
		lv_activity_busline_line
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// position indexes mLineList directly because the adapter shows that same
						// list.
						BusLineInfo busLineInfo = (BusLineInfo) mLineList
								.get(position);
						LineMapActivity
								.actionStart(
										context,
										busLineInfo,
										new LatLng(getIntent().getExtras()
												.getDouble("lat"),
												getIntent().getExtras()
														.getDouble("lng")));
					}
				});
		// All three are destroyed in onDestroy.
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch2 = PoiSearch.newInstance();
		mBusLineSearch = BusLineSearch.newInstance();
		showTip("正在努力搜索中...");
		// Created here on the main thread so handleMessage runs there. It exists before the search
		// thread starts, because the detail callbacks send to it.
		mHandler = new LoadingBusLineDetailHandler(this);
		new Thread(new LocationDone(this)).start();
	}

	final void LoadingBusLineDetail() {
		BusUtils busutils = new BusUtils();
		busutils.setNearByBusListener(new BusUtils.INearbyBusListener() {
			@Override
			public void nearbyBusCallBack(List result) {
				// Empty only when the nearby search returned POIs but none were bus stations; a
				// failed search never reaches this callback.
				if (result.size() == 0) {
					CommonUtils.showToast(context, "搜索异常,附近没有公交");
					finish();
					return;
				}
				for (int i = 0; i < result.size(); i++) {
					List resultList = (List) result.get(i);
					// Skips stations that hold only a name, which happens when all their lines
					// were already listed at earlier stations.
					if (resultList.size() == 1) {
						continue;
					}
					// resultList： 公站名称，公交线路1，公交线路2，...
					for (int r = 1; r < resultList.size(); r++) {
						mCurrStation = (String) resultList.get(0);
						String lineKeyWord = (String) resultList.get(r);
						// A new BusUtils for each line, so each search chain keeps its own
						// listeners.
						BusUtils busUtils = new BusUtils();
						busUtils.setCityBusLineListener(new BusUtils.ICityBusLineListener() {

									@Override
									public void cityBusLineCallBack(List result) {
										BusUtils busUtils = new BusUtils();
										busUtils.setBusDetailListener(new BusUtils.IBusDetailListener() {

													@Override
													public void busDetailCallBack(
															List result) {
														// Maps the five detail elements in order: line name,
														// current station, next stop or one-way marker,
														// terminal, then an empty string, then the uid.
														BusLineInfo busLineInfo = new BusLineInfo(
																(String) result
																		.get(0),
																(String) result
																		.get(1),
																(String) result
																		.get(2),
																(String) result
																		.get(3),
																"",
																(String) result
																		.get(4));
														mLineList
																.add(busLineInfo);
														Message message = new Message();
														// An empty message only signals the handler to
														// refresh.
														mHandler.sendMessage(message);
													}
												});
										// result is [line name, uid, current station] from
										// seachCityBusLine.
										busUtils.searchBusDetail(mBusLineSearch,
												(String) result.get(2),
												(String) result.get(1));
									}
								});
						busUtils.seachCityBusLine(mPoiSearch2, mCurrStation,
								lineKeyWord);
					}
				}
			}
		});
		busutils.searchNearbyBus(mPoiSearch, new LatLng(getIntent().getExtras()
				.getDouble("lat"), getIntent().getExtras().getDouble("lng")));
	}

	/**
	 * Runs LoadingBusLineDetail off the main thread.
	 */
	static class LocationDone implements Runnable {
		private final LineActivity activity;

		LocationDone(LineActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.LoadingBusLineDetail();
		}
	}

	static class LoadingBusLineDetailHandler extends Handler {
		private final LineActivity activity;

		LoadingBusLineDetailHandler(LineActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			// Runs once per appended line, so the tip is hidden as soon as the first line arrives.
			activity.mAdapter.notifyDataSetChanged();
			activity.hideTip();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the searches created in onCreate.
		mPoiSearch.destroy();
		mPoiSearch2.destroy();
		mBusLineSearch.destroy();
		hideTip();
	}
}
