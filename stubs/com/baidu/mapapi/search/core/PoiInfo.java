// Stand-in for the Baidu search SDK's PoiInfo: one place found by a search. For a bus station the
// address lists the lines that stop there, separated by ';'.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

	public enum POITYPE {
		POINT,
		BUS_STATION,
		BUS_LINE
	}

	public String uid;
	public String name;
	public String address;
	public String city;
	/** Null for a bus line, which has no single position. */
	public LatLng location;
	public POITYPE type;

	PoiInfo() {
	}

	PoiInfo copy() {
		PoiInfo c = new PoiInfo();
		c.uid = uid;
		c.name = name;
		c.address = address;
		c.city = city;
		c.location = location;
		c.type = type;
		return c;
	}
}
