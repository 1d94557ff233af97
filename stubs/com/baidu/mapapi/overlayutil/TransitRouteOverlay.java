// Stand-in for Baidu's overlayutil TransitRouteOverlay helper: markers along a transit plan (start,
// stations passed, end).
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.TransitRouteLine;

import java.util.ArrayList;
import java.util.List;

public class TransitRouteOverlay extends MarkerSet {

	private TransitRouteLine line;

	public TransitRouteOverlay(BaiduMap map) {
		super(map);
	}

	public void setData(TransitRouteLine line) {
		this.line = line;
	}

	/**
	 * Marks each way point, dropping consecutive repeats, and draws no lines; Baidu's helper also
	 * draws each step as a polyline.
	 */
	@Override
	List<LatLng> points() {
		List<LatLng> points = new ArrayList<LatLng>();
		if (line != null) {
			for (TransitRouteLine.TransitStep step : line.getAllStep()) {
				for (LatLng p : step.getWayPoints()) {
					if (points.isEmpty() || !points.get(points.size() - 1).equals(p))
						points.add(p);
				}
			}
		}
		return points;
	}

	@Override
	boolean onPointClick(int index) {
		return false;
	}
}
