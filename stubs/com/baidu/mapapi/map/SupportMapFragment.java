// Stand-in for the Baidu map SDK's SupportMapFragment: a support-library fragment showing a
// MapView. Its BaiduMap exists from the start, so it can be used before the view is made.
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private final BaiduMap map = new BaiduMap();
	private MapView mapView;

	public SupportMapFragment() {
	}

	public BaiduMap getBaiduMap() {
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mapView = new MapView(inflater.getContext(), null, map);
		return mapView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mapView != null)
			mapView.onResume();
	}

	@Override
	public void onPause() {
		if (mapView != null)
			mapView.onPause();
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		if (mapView != null)
			mapView.onDestroy();
		mapView = null;
		super.onDestroyView();
	}
}
