// Part of the stand-in for Baidu's overlayutil helper classes (no such class there): puts a list of
// points on a BaiduMap as markers, zooms the map to show them, and turns a tap on one of its
// markers into the index of its point.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract class MarkerSet implements BaiduMap.OnMarkerClickListener {

	final BaiduMap map;
	private final Map<Marker, Integer> markers = new HashMap<Marker, Integer>();

	MarkerSet(BaiduMap map) {
		this.map = map;
	}

	/** The points of the data set, by index; a null point gets no marker. */
	abstract List<LatLng> points();

	/** Called with the index of the point whose marker was tapped. */
	abstract boolean onPointClick(int index);

	public void addToMap() {
		markers.clear();
		List<LatLng> points = points();
		for (int i = 0; i < points.size(); i++) {
			if (points.get(i) != null)
				markers.put((Marker) map.addOverlay(new MarkerOptions().position(points.get(i))), i);
		}
	}

	public void zoomToSpan() {
		List<LatLng> shown = new ArrayList<LatLng>();
		for (LatLng p : points())
			if (p != null)
				shown.add(p);
		if (!shown.isEmpty())
			map.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(shown));
	}

	/** True when the marker is one of this set's and its hook handled the tap. */
	@Override
	public boolean onMarkerClick(Marker marker) {
		Integer index = markers.get(marker);
		return index != null && onPointClick(index);
	}
}
