/*
 * Lets the user pick a place on a Baidu map and return it to the calling screen as a
 * LocationResult. A pick can come from several sources: an address passed in the intent and
 * searched as POIs in the saved city, a site passed back in, the device fix delivered through the
 * application's location callback, a long press that is reverse geocoded, a tap on a map POI, or a
 * tap on a search-result marker that triggers a POI detail search. Each source writes into the
 * shared backresult, the two labels and the single marker kept by setPoi. Confirming opens a
 * naming dialog and finishes with RESULTCODE.
 */
package com.cydavio.student.ui.assist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapLongClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.cydavio.student.LocationCallback;
import com.cydavio.student.R;
import com.cydavio.student.entity.assist.LocationResult;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.LocationNameDialog;
import com.cydavio.student.util.OnLocationNamedListener;

public class SetLocationActivity extends BaseActivity implements View.OnClickListener, OnGetGeoCoderResultListener,
		OnGetPoiSearchResultListener {

	PoiSearch mPoiSearch = null;
	BaiduMap mBaiduMap = null;
	/**
	 * Set false on a successful fix and back to true on error, and autoLocation registers its
	 * callback only while it is true.
	 */
	boolean isFirstLoc = true;

	private String cityName;
	private EditText location;
	LinearLayout map_content;
	TextView site,sitedetail;

	/**
	 * One icon shared by every marker that setPoi adds.
	 */
	BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
	GeoCoder mSearch = null;
	private Marker mMarker;
	/**
	 * Location that is handed back on confirm; callbacks create it on demand, and the "sitedata"
	 * extra replaces it as a whole.
	 */
	LocationResult backresult;

	/**
	 * True when the latest pick was a map POI tap, so the reverse-geocode result keeps the POI
	 * name instead of replacing it with the street address.
	 */
	boolean isClick;
	/**
	 * Only registers a callback with the application; the map and labels are filled when that
	 * callback's success runs.
	 */
	private void autoLocation() {
		if (isFirstLoc) {
			myApplication.setLocationCallback(new LocationCallback() {

				@Override
				public void success() {
					isFirstLoc = false;
					BDLocation location = myApplication.getLocation();

					// clear removes every overlay including the marker, so mMarker is nulled to
					// make setPoi add a new marker rather than move a removed one.
					mBaiduMap.clear();
					mMarker = null;
					MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
							.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
					mBaiduMap.setMyLocationData(locData);
					// 自动调出地图
					LatLng cenpt = new LatLng(location.getLatitude(), location.getLongitude());
					setPoi(cenpt);
					map_content.setVisibility(View.VISIBLE);

					if (backresult == null)
						backresult = new LocationResult();
					// The fix carries no separate place name, so the address string serves as both
					// name and address.
					backresult.setName(location.getAddrStr());
					backresult.setAddress(location.getAddrStr());
					backresult.setLatitude(location.getLatitude());
					backresult.setLongitude(location.getLongitude());

					site.setText(location.getAddrStr());
					sitedetail.setText(location.getAddrStr());
				}

				@Override
				public void error() {
					CommonUtils.showToast(self,"定位失败");
					isFirstLoc = true;

				}
			});
		}
	}

	private void closeSofe() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Nothing may have focus, so the focused view and its window token are checked before
		// hiding the keyboard.
		if (imm.isActive() && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void init() {
		// Falls back to an empty city name when none was saved; the POI search then uses that
		// empty city.
		cityName = sprefs.getString("my_city_name", "");
		location = (EditText) findViewById(R.id.location);
		map_content = (LinearLayout) findViewById(R.id.map_content);
		// Stays hidden until some path has a location to show.
		map_content.setVisibility(View.GONE);
		site = (TextView) findViewById(R.id.site);
		sitedetail = (TextView) findViewById(R.id.sitedetal);

		findViewById(R.id.menu_more_bt).setOnClickListener(this);
		findViewById(R.id.city_select).setOnClickListener(this);
		findViewById(R.id.map_ok).setOnClickListener(this);

		Intent intent = getIntent();
		// ADDRESS wins over sitedata; an empty address falls back to the device fix, and with
		// neither extra nothing is shown until the user acts.
		if (intent.hasExtra("ADDRESS")) {// 处理搜索地址的情况
			String address = intent.getStringExtra("ADDRESS");
			if (!CommonUtils.isEmpty((Object) address)) {
				searchButtonProcess(address);
				location.setText(address);
			} else {
				autoLocation();
			}
		} else if(intent.hasExtra("sitedata")){
			// Restores an earlier pick with its own name and address, with no search.
			backresult = (LocationResult)intent.getSerializableExtra("sitedata");
			LatLng latlng = new LatLng(backresult.getLatitude(), backresult.getLongitude());
			map_content.setVisibility(View.VISIBLE);
			site.setText(backresult.getName());
			sitedetail.setText(backresult.getAddress());
			setPoi(latlng);
		}
		mBaiduMap.setOnMapLongClickListener(new OnMapLongClickListener() {
			
			@Override
			public void onMapLongClick(LatLng latLng) {
				// Long press has no name of its own, so the reverse-geocode result supplies both
				// name and address.
				isClick = false;
				setPoi(latLng);
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
			}
		});
		mBaiduMap.setOnMapClickListener(new OnMapClickListener() {
			
			@Override
			public void onMapClick(LatLng latLng) {
			}
			
			@Override
			public boolean onMapPoiClick(MapPoi mapPoi) {
				if (backresult == null)
					backresult = new LocationResult();
				backresult.setName(mapPoi.getName());
				// Set before the reverse geocode so onGetReverseGeoCodeResult fills only address
				// and coordinates and keeps the POI name set just above.
				isClick = true;
				site.setText(mapPoi.getName());
				setPoi(mapPoi.getPosition());
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mapPoi.getPosition()));
				return true;
			}
		});
	}

	private void searchButtonProcess(String adds) {
		// Only the first page is requested; the answer arrives in onGetPoiResult.
		mPoiSearch.searchInCity(new PoiCitySearchOption().city(cityName).keyword(adds).pageNum(0));
	}

	/**
	 * The first call after a clear sets zoom 17, adds the marker and animates the centre to it;
	 * later calls only move the marker. For example, two long presses: the first adds and centres,
	 * the second just moves the marker.
	 */
	final void setPoi(LatLng lat) {

		if (mMarker == null) {
			MapStatus.Builder builder = new MapStatus.Builder();
			builder.zoom(17.0f);
			MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(builder.build());
			mBaiduMap.setMapStatus(u);

			OverlayOptions ooD = new MarkerOptions().position(lat).icon(bd).zIndex(0);

			mMarker = (Marker) mBaiduMap.addOverlay(ooD);
			
			// 设置地图中心点
			MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(lat);
			mBaiduMap.animateMapStatus(status);
		} else {
			mMarker.setPosition(lat);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.city_select:// 取消
			finish();
			break;
		case R.id.menu_more_bt:// 搜索
			// An empty search box clears the map instead of searching.
			if (CommonUtils.isEmpty((Object) location.getText().toString())) {
				mBaiduMap.clear();
				mMarker = null;
			} else {
				searchButtonProcess(location.getText().toString());
			}
			closeSofe();
			break;
		case R.id.map_ok:
			// The dialog is prefilled with the current name; the name the user confirms replaces
			// it before the result is returned.
			LocationNameDialog dialog =new LocationNameDialog(self, new OnLocationNamedListener(){

				@Override
				public void getCLocation(String location) {
					backresult.setName(location);
					
					Intent intent = new Intent(self, ReleaseTaskActivity.class);
					Bundle data = new Bundle();
					data.putSerializable("sitedata", backresult);
					intent.putExtras(data);
					// The result goes under "sitedata", the same key init reads, so the caller can
					// reopen this screen on the same pick.
					setResult(RESULTCODE, intent);
					finish();
				}
			},self.getWindowManager());
			dialog.setLocationName(backresult.getName());
			dialog.show();
			break;
		default:
			break;

		}

	}

	public static final int RESULTCODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assist_setlocation);

		// Both search objects and the map are set up before init, because init can start a search
		// and attach map listeners.
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);

		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		mBaiduMap = mapFragment.getBaiduMap();

		// 反地址编码查询
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);

		init();

	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

		if (result == null || result.error != ERRORNO.NO_ERROR) {
			CommonUtils.showToast(self, "抱歉，未能找到该点信息");
		} else {
			if (backresult == null)
				backresult = new LocationResult();
			// Only long presses take the geocoded address as the name; POI taps already set it.
			if (!isClick) {
				backresult.setName(result.getAddress());
				site.setText(result.getAddress());
			}
			backresult.setAddress(result.getAddress());
			backresult.setLatitude(result.getLocation().latitude);
			backresult.setLongitude(result.getLocation().longitude);
			
			map_content.setVisibility(View.VISIBLE);
			sitedetail.setText(result.getAddress());
		}

	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// Not found clears the map and hides the panel so no earlier pick stays on screen.
		if (result == null || result.error == ERRORNO.RESULT_NOT_FOUND) {
			CommonUtils.showToast(self, "未找到结果");
			mBaiduMap.clear();
			mMarker = null;
			map_content.setVisibility(View.GONE);
			return;
		}

		if (result.error == ERRORNO.NO_ERROR) {
			mBaiduMap.clear();
			mMarker = null;
			// Only the first POI's details are fetched; the overlay still shows every result, and
			// the marker placed here is moved later by onGetPoiDetailResult.
			PoiInfo poi = result.getAllPoi().get(0);
			mPoiSearch.searchPoiDetail(new PoiDetailSearchOption().poiUid(poi.uid));// 获取POI详情信息

			MyPoiOverlay overlay = new MyPoiOverlay(this, mBaiduMap);
			// The overlay becomes the marker click listener so taps on result markers reach
			// onPoiClick.
			mBaiduMap.setOnMarkerClickListener(overlay);
			overlay.setData(result);
			overlay.addToMap();
			overlay.zoomToSpan();

			setPoi(poi.location);
			map_content.setVisibility(View.VISIBLE);
			
		} else if (result.error == ERRORNO.AMBIGUOUS_KEYWORD) {
			mBaiduMap.clear();
			mMarker = null;
			map_content.setVisibility(View.GONE);
			CommonUtils.showToast(self, "没有搜到结果，请填写完整的关键字再试试！");

		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		if (result.error != ERRORNO.NO_ERROR) {
			CommonUtils.showToast(self, "抱歉，未找到结果");
		} else {
			if (backresult == null)
				backresult = new LocationResult();
			// Detail results overwrite name, address and coordinates together, regardless of
			// isClick.
			backresult.setName(result.getName());
			backresult.setAddress(result.getAddress());
			backresult.setLatitude(result.getLocation().latitude);
			backresult.setLongitude(result.getLocation().longitude);
			
			site.setText(result.getName());
			sitedetail.setText(result.getAddress());
			
			// Moves the existing marker, so the map is not recentred here.
			setPoi(result.getLocation());
		}
	}

	@Override
	protected void onDestroy() {
		mSearch.destroy();
		mPoiSearch.destroy();
		// Drops the callback so a late fix does not update this activity's views after it is gone.
		myApplication.setLocationCallback((LocationCallback) null);
		super.onDestroy();
	}

	/**
	 * Shows search results as markers and turns a marker tap into a detail search for that POI.
	 */
	class MyPoiOverlay extends PoiOverlay {
		final SetLocationActivity activity;

		public MyPoiOverlay(SetLocationActivity activity, BaiduMap baiduMap) {
			super(baiduMap);
			this.activity = activity;
		}

		@Override
		public boolean onPoiClick(int index) {
			super.onPoiClick(index);
			// The index points into the same result given to setData, so it picks the tapped POI.
			PoiInfo poi = getPoiResult().getAllPoi().get(index);
			activity.mPoiSearch.searchPoiDetail(new PoiDetailSearchOption().poiUid(poi.uid));// 获取POI详情信息
			return true;
		}
	}

}
