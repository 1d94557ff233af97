// Stand-in for the Baidu search SDK's ReverseGeoCodeResult.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

	private final String address;
	private final LatLng location;

	ReverseGeoCodeResult(String address, LatLng location) {
		super(address == null ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR);
		this.address = address;
		this.location = address == null ? null : location;
	}

	public String getAddress() {
		return address;
	}

	/** The point that was asked about. */
	public LatLng getLocation() {
		return location;
	}
}
