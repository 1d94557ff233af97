// Stand-in for the Baidu search SDK's GeoCoder: answers from the stand-in's place data
// (see com.baidu.mapapi.search.core.SearchData) and delivers each result on the main thread.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchData;

public class GeoCoder {

	/** A point farther than this from every known place has no address. */
	static final double REVERSE_MAX_DISTANCE = 3000;

	private OnGetGeoCoderResultListener listener;
	private volatile boolean destroyed;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	/** A search's result goes to the listener set when that search starts. */
	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/** The position of the first place of the city whose name or address matches the address. */
	public void geocode(GeoCodeOption option) {
		PoiInfo place = SearchData.get().geocode(option.city, option.address);
		final GeoCodeResult result = new GeoCodeResult(place == null ? null : place.location);
		final OnGetGeoCoderResultListener to = listener;
		SearchData.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && to != null)
					to.onGetGeoCodeResult(result);
			}
		});
	}

	/** The address of the nearest known place within REVERSE_MAX_DISTANCE metres. */
	public void reverseGeoCode(ReverseGeoCodeOption option) {
		PoiInfo place = SearchData.get().nearestPlace(option.location, REVERSE_MAX_DISTANCE);
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(place == null ? null : place.address,
				option.location);
		final OnGetGeoCoderResultListener to = listener;
		SearchData.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && to != null)
					to.onGetReverseGeoCodeResult(result);
			}
		});
	}

	/** Results not yet delivered are dropped. */
	public void destroy() {
		destroyed = true;
	}
}
