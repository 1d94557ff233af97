/*
 * Shows a Baidu map centred on a place passed in by intent, either as coordinates or as an
 * address, and pins it with a marker. onCreate builds the GeoCoder first, and initView then starts
 * a reverse geocode for coordinates or a forward geocode within the saved city for an address.
 * Each geocoder callback clears the overlays, adds addMarker, recentres the map, fills in
 * whichever of address or addLatLng was missing, and adds the "公交查询" button. That button opens a
 * popup that starts the bus screens with addLatLng. Tapping a marker shows an info window above
 * it, and any map movement hides that window.
 */
package com.cydavio.student.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.cydavio.student.R;
import com.cydavio.student.entity.ActionItem;
import com.cydavio.student.util.ActionItemClickListener;
import com.cydavio.student.util.ActionPopup;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.ui.busline.LineActivity;
import com.cydavio.student.ui.busline.PlanningActivity;
import com.cydavio.student.ui.busline.StationActivity;

public class MapActivity extends NoMenuActivity{

	private MapView mMapView;
	BaiduMap mBaiduMap;
	BaseActivity context;
	
	// 定位地址
	private Marker meMarker;
	// 搜索地址
	Marker addMarker;
	/**
	 * Coordinates of the searched place. They come from the intent extras or from a forward
	 * geocode result, and the bus popup reads them when an item is clicked.
	 */
	LatLng addLatLng;
	/**
	 * Address text for the searched place. It comes from the "address" extra or from a reverse
	 * geocode, and it becomes the info window label for addMarker.
	 */
	String address;
	
	private LatLng meLatLng;
	private GeoCoder mSearch;

	/**
	 * Zoom level for the initial map status, used by both the coordinate branch and the address
	 * branch.
	 */
	private int mapZoom=15;
	private String cityName;
	
	
	
	InfoWindow mInfoWindow;
	/**
	 * Builds a white-text button and anchors it 47 screen pixels above the marker by converting
	 * the marker to screen coordinates and back. The label is address for addMarker and "我的位置" for
	 * meMarker; any other marker gets an empty button.
	 */
	final InfoWindow getInfoWindow(Marker marker){
		Button button = new Button(getApplicationContext()); 
        button.setBackgroundResource(R.drawable.map_popup); 
        button.setPadding(10, 5, 10, 15);
        button.setTextColor(Color.WHITE);
        button.setTextSize(12f);
        
		LatLng ll = marker.getPosition();
	    Point p = mBaiduMap.getProjection().toScreenLocation(ll);
	    // Screen y grows downward, so subtracting 47 moves the anchor up and the window sits above
	    // the marker icon instead of covering it.
	    p.y -= 47;
	    LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);

	    // 为了使得infowindow不显示，添加一个点击事件(隐藏infowindow)
	    InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
	        public void onInfoWindowClick() {
	        	mBaiduMap.hideInfoWindow();
	        }
	    };
	    // Compares by reference, so only the exact Marker objects stored in the fields get a
	    // label.
	    if(marker == addMarker)
	    	button.setText(address);
	    else if(marker == meMarker)
	    	button.setText("我的位置");
	    
	    InfoWindow mInfoWindow = new InfoWindow(button, llInfo, listener);
	    return mInfoWindow;
	}
	
	/**
	 * 打开地图并定位到指定经纬度
	 * @param context
	 * @param lat 纬度
	 * @param lng 经度
	 */
	public static void actionStart(Context context,double lat,double lng) {

		// initView checks these two keys before "address", so they take priority if both kinds of
		// extra are sent.
		Intent intent = new Intent(context, MapActivity.class);
		intent.putExtra("latitude", lat);
		intent.putExtra("longitude", lng);
		context.startActivity(intent);
	}
	/**
	 * 打开地图并定位到指定地址
	 * @param context
	 * @param addr 传入地址
	 */
	public static void actionStart(Context context,String addr) {

		// Only "address" is set, so initView leaves the map target unset until the forward geocode
		// result recentres it.
		Intent intent = new Intent(context, MapActivity.class);
		intent.putExtra("address", addr);
		context.startActivity(intent);
	}
	
	ActionPopup morePopup;
	
	private void initBus(){
		// Items are added in order, and their positions 0, 1 and 2 map to the planning, station
		// and line screens in the switch below.
		morePopup = new ActionPopup(context,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		morePopup.addItem(new ActionItem(context, "线路规划",
				R.drawable.icon_busplan));
		morePopup.addItem(new ActionItem(context, "附近站点",
				R.drawable.icon_busstation));
		morePopup.addItem(new ActionItem(context, "附近线路",
				R.drawable.icon_busline));

		morePopup.setOnItemClickListener(new ActionItemClickListener() {
			@Override
			public void onItemClick(ActionItem item,int position) {
				Intent i = new Intent();
				// Read at click time, so this takes whatever addLatLng holds when the user taps an
				// item.
				i.putExtra("lat", addLatLng.latitude);
				i.putExtra("lng", addLatLng.longitude);
				switch (position) {
				case 0:
					CommonUtils.startActivityWithClass(context,i,PlanningActivity.class);
					break;
				case 1:
					CommonUtils.startActivityWithClass(context,i,StationActivity.class);
					break;
				case 2:
					CommonUtils.startActivityWithClass(context,i,LineActivity.class);
					break;
				}
			}
		});
	}
	
	
	private void initView(){
		// City scope for address geocoding; it defaults to an empty string when no city has been
		// saved.
		cityName=sprefs.getString("my_city_name", "");
		Intent intent = getIntent();
		Bundle b=intent.getExtras();

		MapStatus.Builder builder = new MapStatus.Builder(); 
		// With neither extra present, the builder gets no zoom or target and no search is started.
		if(intent.hasExtra("latitude") && intent.hasExtra("longitude")){
        	addLatLng=new LatLng(b.getDouble("latitude"), b.getDouble("longitude"));
        	builder.zoom(mapZoom).target(addLatLng);
        	// 获取具体地址
        	mSearch.reverseGeoCode(new ReverseGeoCodeOption()
					.location(addLatLng));
        }else if(intent.hasExtra("address")){
        	address=b.getString("address");
        	builder.zoom(mapZoom);
        	// 获取地址坐标
        	mSearch.geocode(new GeoCodeOption()
			.city(cityName)
			.address(address));
        }

		// The layout must be inflated before findViewById, because bmapView lives inside it.
		setView(getLayoutInflater().inflate(R.layout.map_view, content_layout, false));
		// 地图初始化
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(builder.build());
		mBaiduMap.setMapStatus(u);
		
		// Returning true consumes the tap, so the SDK does no default marker handling.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            /**
             * 地图 Marker 覆盖物点击事件监听函数
             * @param marker 被点击的 marker
             */
            public boolean onMarkerClick(final Marker marker){
            	
            	mInfoWindow = getInfoWindow(marker);
            	mBaiduMap.showInfoWindow(mInfoWindow);
        		
        		
                return true;
            }
        });
		
		// 隐藏信息窗口
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener()
		{ 
		  public void onMapStatusChangeFinish(MapStatus status) 
		  { 
		  
		  } 
		  
		  public void onMapStatusChangeStart(MapStatus status) 
		  { 
		  
		  } 
		  
		  // The window's anchor is a fixed LatLng computed from a 47-pixel offset at the current
		  // zoom, so it would drift from the marker after a pan or zoom. Hiding it on every change
		  // avoids that.
		  public void onMapStatusChange(MapStatus status) 
		  { 
			  if(!CommonUtils.isEmpty(mBaiduMap)){
				  mBaiduMap.hideInfoWindow(); 
			  }
		  } 
		}); 
		
		// An optional "title" extra replaces the default title.
		String title = b.getString("title");
		if(!CommonUtils.isEmpty((Object) title)){
			setTitle(title);
		}
	}
	
	/**
	 * Runs after each successful geocode and registers the title-bar action that opens morePopup.
	 */
	final void setButton(){
		setOperating("公交查询", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				morePopup.show(v);
			}
		});
	}
	private void setGeoCoder(){
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				try{
					// Without coordinates there is nothing to show, so the error dialog's button
					// closes the activity.
					if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
						showError("抱歉，没有找到【"+address+"】的具体位置，无法在地图中查看！", 
								new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									finish();
								}
							});
						return;
					}
					// Clearing first means only one searched-place marker stays on the map.
					mBaiduMap.clear();
					OverlayOptions markerOptions=new MarkerOptions()
					.position(result.getLocation())
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding));
					addMarker = (Marker) mBaiduMap.addOverlay(markerOptions);
					mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
					
					// Stored so that the bus popup queries use the geocoded point.
					addLatLng=result.getLocation();
					setButton();
				}catch(Exception e){
					CommonUtils.logException(e);
				}
			}
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				try{
					// A failed reverse lookup only shows a toast. The map stays at the passed
					// coordinates with no marker and no bus button.
					if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
						CommonUtils.showToast(MapActivity.this, "没有找到相关结果！");
						return;
					}
					mBaiduMap.clear();
					OverlayOptions markerOptions=new MarkerOptions()
					.position(result.getLocation())
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding));
					addMarker = (Marker) mBaiduMap.addOverlay(markerOptions);
					mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
					
					address=result.getAddress();
					setButton();
				}catch(Exception e){
					CommonUtils.logException(e);
				}
			}

		});

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The GeoCoder must exist before initView, because initView issues the first search
		// through mSearch.
		setGeoCoder();
		initView();
		
		// context is assigned before initBus because the popup and its items are built with it.
		context=this;
		initBus();

	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Forwards lifecycle calls to the map view as the Baidu SDK expects, and releases the
		// geocoder here.
		mMapView.onDestroy();
		mSearch.destroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

}
