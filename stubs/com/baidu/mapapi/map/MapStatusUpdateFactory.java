// Stand-in for the Baidu map SDK's MapStatusUpdateFactory.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MapStatusUpdateFactory {

	public static MapStatusUpdate newLatLng(LatLng target) {
		return new MapStatusUpdate(new MapStatus(target, Float.NaN), null);
	}

	public static MapStatusUpdate newMapStatus(MapStatus status) {
		return new MapStatusUpdate(status, null);
	}

	/** Shows all the points (used by the overlayutil classes' zoomToSpan). */
	public static MapStatusUpdate newLatLngBounds(List<LatLng> points) {
		return new MapStatusUpdate(null, new ArrayList<LatLng>(points));
	}
}
