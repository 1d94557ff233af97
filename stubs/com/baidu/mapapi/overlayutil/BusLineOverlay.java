// Stand-in for Baidu's overlayutil BusLineOverlay helper: a marker for each station of a bus line.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.busline.BusLineResult;

import java.util.ArrayList;
import java.util.List;

public class BusLineOverlay extends MarkerSet {

	private BusLineResult result;

	public BusLineOverlay(BaiduMap map) {
		super(map);
	}

	public void setData(BusLineResult result) {
		this.result = result;
	}

	/** Called when a station's marker is tapped, with the station's index; true if handled. */
	public boolean onBusStationClick(int index) {
		return false;
	}

	@Override
	List<LatLng> points() {
		List<LatLng> points = new ArrayList<LatLng>();
		if (result != null && result.getStations() != null)
			for (BusLineResult.BusStation station : result.getStations())
				points.add(station.getLocation());
		return points;
	}

	@Override
	boolean onPointClick(int index) {
		return onBusStationClick(index);
	}
}
