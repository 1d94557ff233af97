// Stand-in for the Baidu search SDK's BusLineResult: a bus line and its stations in travel order.
package com.baidu.mapapi.search.busline;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchData;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class BusLineResult extends SearchResult {

	public static class BusStation {
		private final String title;
		private final LatLng location;

		BusStation(String title, LatLng location) {
			this.title = title;
			this.location = location;
		}

		public String getTitle() {
			return title;
		}

		public LatLng getLocation() {
			return location;
		}
	}

	private final String name;
	private final String uid;
	private final List<BusStation> stations;

	BusLineResult(SearchData.Line line) {
		super(line == null ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR);
		if (line == null) {
			name = null;
			uid = null;
			stations = null;
		} else {
			name = line.name;
			uid = line.uid;
			stations = new ArrayList<BusStation>();
			for (int i = 0; i < line.stationNames.size(); i++)
				stations.add(new BusStation(line.stationNames.get(i), line.stationLocations.get(i)));
		}
	}

	public String getBusLineName() {
		return name;
	}

	public String getUid() {
		return uid;
	}

	/** Null when no line was found. */
	public List<BusStation> getStations() {
		return stations;
	}
}
