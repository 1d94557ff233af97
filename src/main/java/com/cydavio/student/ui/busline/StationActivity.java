/*
 * Lists bus stops within 1000 meters of the position given by the "lat" and "lng" double extras,
 * and opens LineDetailActivity for a tapped stop with that same position. A worker thread
 * registers the POI listener and starts a nearby search for the keyword 公交. The callback appends
 * one StationInfo per result to the list the adapter was built with and posts a handler message
 * for each. The handler then refreshes the list and hides the loading tip. A failed or empty
 * search closes the screen with a toast.
 */
package com.cydavio.student.ui.busline;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.busline.BusLineSearch;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.cydavio.student.MyApplication;
import com.cydavio.student.R;
import com.cydavio.student.ui.nearby.NearbyStationAdapter;
import com.cydavio.student.ui.nearby.StationInfo;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.base.NoMenuActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class StationActivity extends NoMenuActivity {

	private ListView lv_activity_busline_line;
	private PoiSearch mPoiSearch = null;
	private BusLineSearch mBusLineSearch = null;

	NearbyStationAdapter mAdapter;
	List mStationList = null;
	/**
	 * Created in onCreate on the main thread, so handleMessage runs there and can update the
	 * adapter and the tip.
	 */
	Handler mHandler;

	private MyApplication app;
	BaseActivity context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MyApplication) getApplication();
		context = this;
		setView(getLayoutInflater().inflate(
				R.layout.activity_busline_station, content_layout, false));
		setTitle("附近站点");

		lv_activity_busline_line = (ListView) findViewById(R.id.lv_activity_busline_station);
		mStationList = new ArrayList<StationInfo>();
		mAdapter = new NearbyStationAdapter(context,R.layout.item_listview_nearby_station, mStationList);
		lv_activity_busline_line.setAdapter(mAdapter);
		lv_activity_busline_line.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Positions match list rows because the adapter was built on mStationList.
				StationInfo stationInfo = (StationInfo)mStationList.get(position);
				LatLng targetLatLng = new LatLng(getIntent().getExtras().getDouble("lat"),getIntent().getExtras().getDouble("lng"));
				LineDetailActivity.actionStart(context, stationInfo, targetLatLng);
			}
		});

		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				mAdapter.notifyDataSetChanged();
				context.hideTip();
			}
		};

		mPoiSearch = PoiSearch.newInstance();
		mBusLineSearch = BusLineSearch.newInstance();

		showTip("正在努力搜索中...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				LoadingBusStation();
			}
		}).start();
	}

	/**
	 * 获取当前位置附件站点
	 */
	final void LoadingBusStation() {
		final LatLng curPosition = new LatLng(getIntent().getExtras().getDouble("lat"),getIntent().getExtras().getDouble("lng"));
		mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
			@Override
			public void onGetPoiResult(PoiResult result) {
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					// The toast appends the error code, or null when there is no result.
					CommonUtils.showToast(context, "搜索异常,附近好像没有站点"+ (result == null ? null : result.error));
					finish();
					return;
				}
				List<PoiInfo> allPoi = result.getAllPoi();
				if (allPoi == null || allPoi.size() < 1) {
					CommonUtils.showToast(context, "一个站点都没有耶");
					finish();
					return;
				}
				for (PoiInfo item : allPoi) {
					// Distance to the search point is rounded half-up to one decimal and suffixed
					// with 米; for example, 123.456 becomes "123.5米".
					mStationList.add(new StationInfo(item.uid, item.name, item.address, 
							new BigDecimal(DistanceUtil.getDistance(item.location, curPosition))
							.setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue() + "米"));
					// One message per item, so the list redraws after each append.
					mHandler.sendMessage(new Message());
				}
			}
			@Override
			public void onGetPoiDetailResult(PoiDetailResult result) {
			}
		});
		mPoiSearch.searchNearby(new PoiNearbySearchOption().location(curPosition).keyword("公交").radius(1000));
	}

	@Override
	protected void onDestroy() {
		// Releases both search objects and hides the loading tip, which is still shown if no
		// result arrived.
		super.onDestroy();
		mPoiSearch.destroy();
		mBusLineSearch.destroy();
		context.hideTip();
	}
}
