/*
 * Shows one bus line on a Baidu map. actionStart passes a fixed city, the line's uid and title,
 * and a location. onCreate sets up the map, reads that target location from the extras and the
 * user's position from the application, then calls showBusLineOverlay. Its callback stores the
 * result, redraws the route, zooms to it and adds a marker for each position. Tapping a station
 * opens an info window with its name, and tapping the map or the window hides it. The lifecycle
 * methods forward to the MapView.
 */
package com.cydavio.student.ui.busline;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.InfoWindow.OnInfoWindowClickListener;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.BusLineOverlay;
import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.busline.BusLineSearch;
import com.baidu.mapapi.search.busline.BusLineSearchOption;
import com.baidu.mapapi.search.busline.OnGetBusLineSearchResultListener;
import com.cydavio.student.MyApplication;
import com.cydavio.student.R;
import com.cydavio.student.ui.nearby.BusLineInfo;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;

public class LineMapActivity extends NoMenuActivity {
    BaiduMap mBaiduMap = null;
    private MapView mMapView = null;
    private TextView popupText = null;
    /**
     * Set in the search callback and read by MyBusLineOverlay to find a tapped station's title and
     * location.
     */
    BusLineResult mBusLineResult;
    private BusLineSearch mBusLineSearch = null;
    LatLng targetLatLng;
    LatLng meLatLng;
    private MyApplication app;

    /**
     * The extra keys must match the reads in onCreate and showBusLineOverlay.
     */
    public static void actionStart(Context context, BusLineInfo businfo,
                                   LatLng location) {
        Intent intent = new Intent(context, LineMapActivity.class);
        intent.putExtra("city", "合肥").putExtra("uid", businfo.getUid())
                .putExtra("title", businfo.getTitle())
                .putExtra("lat", location.latitude)
                .putExtra("lng", location.longitude);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = (MyApplication) getApplication();
        View view = getLayoutInflater().inflate(R.layout.activity_busline_map,
                content_layout, false);
        setView(view);
        String strTitle = getIntent().getExtras().getString("title");
        // The title is replaced only when the passed title is non-empty.
        if (!CommonUtils.isEmpty(strTitle))
            setTitle(strTitle);
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setOnMapClickListener(new OnMapClickListener() {
            public boolean onMapPoiClick(MapPoi poi) {
                return false;
            }

            /**
             * 地图单击事件回调函数
             *
             * @param point 点击的地理坐标
             */
            public void onMapClick(LatLng point) {
                mBaiduMap.hideInfoWindow();
            }
        });
        targetLatLng = new LatLng(getIntent().getExtras().getDouble("lat"),
                getIntent().getExtras().getDouble("lng"));
        // The user's position comes from the application object, so app.getLocation() must return
        // a location when this screen opens.
        meLatLng = new LatLng(app.getLocation().getLatitude(), app
                .getLocation().getLongitude());
        // Kept in a field so onDestroy can release it.
        mBusLineSearch = BusLineSearch.newInstance();
        showBusLineOverlay(mBusLineSearch);
    }

    private void showBusLineOverlay(BusLineSearch mBusLineSearch) {
        OnGetBusLineSearchResultListener listener = (new OnGetBusLineSearchResultListener() {

            @Override
            public void onGetBusLineResult(BusLineResult result) {
                mBusLineResult = result;
                // Clearing first removes the route and markers drawn earlier before the new result
                // is drawn.
                mBaiduMap.clear();
                BusLineOverlay overlay = new MyBusLineOverlay(mBaiduMap);
                // Registering the overlay as the marker click listener is what routes station taps
                // to onBusStationClick.
                mBaiduMap.setOnMarkerClickListener(overlay);
                overlay.setData(result);
                overlay.addToMap();
                // The zoom fits the route only; the two markers added afterwards are not part of
                // the span.
                overlay.zoomToSpan();
                // The target location from the intent uses the icon_gcoding marker, and the user's
                // position uses icon_me.
                BusUtils.addMarker(mBaiduMap, targetLatLng,
                        R.drawable.icon_gcoding);
                BusUtils.addMarker(mBaiduMap, meLatLng, R.drawable.icon_me);

            }
        });
        mBusLineSearch.setOnGetBusLineSearchResultListener(listener);
        Bundle b = getIntent().getExtras();
        mBusLineSearch.searchBusLine((new BusLineSearchOption().city(b
                .getString("city")).uid(b.getString("uid"))));
    }

    class MyBusLineOverlay extends BusLineOverlay {

        public MyBusLineOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public boolean onBusStationClick(int index) {
            // Only indexes inside this range are looked up; any other index skips the popup.
            if (index >= 0 && index <= mBusLineResult.getStations().size()) {
                String Title = mBusLineResult.getStations().get(index).getTitle();
                LatLng location = mBusLineResult.getStations().get(index)
                        .getLocation();
                showPopup(location, Title);
            }
            return false;
        }

    }

    final void showPopup(LatLng location, String text) {
        // A new TextView is built for each popup and kept in popupText.
        popupText = new TextView(this);
        popupText.setPadding(2, 0, 2, 10);
        popupText.setTextColor(Color.BLACK);
        popupText.setBackgroundResource(R.drawable.popup);
        popupText.setTextSize(15);
        popupText.setText(text);
        popupText.setGravity(Gravity.CENTER);
        mBaiduMap.showInfoWindow(new InfoWindow(popupText, location,
                new OnInfoWindowClickListener() {
                    public void onInfoWindowClick() {
                        mBaiduMap.hideInfoWindow();
                    }
                }));

    }

    @Override
    protected void onDestroy() {
        // The map view is destroyed before the superclass call, and the search instance after it.
        mMapView.onDestroy();
        super.onDestroy();
        mBusLineSearch.destroy();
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
