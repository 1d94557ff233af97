// Stand-in for Baidu's overlayutil PoiOverlay helper: a marker for each place of a search result.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay extends MarkerSet {

	private PoiResult result;

	public PoiOverlay(BaiduMap map) {
		super(map);
	}

	public void setData(PoiResult result) {
		this.result = result;
	}

	public PoiResult getPoiResult() {
		return result;
	}

	/** Called when a place's marker is tapped, with its index in getAllPoi(); true if handled. */
	public boolean onPoiClick(int index) {
		return false;
	}

	@Override
	List<LatLng> points() {
		List<LatLng> points = new ArrayList<LatLng>();
		if (result != null && result.getAllPoi() != null)
			for (PoiInfo poi : result.getAllPoi())
				points.add(poi.location);
		return points;
	}

	@Override
	boolean onPointClick(int index) {
		return onPoiClick(index);
	}
}
