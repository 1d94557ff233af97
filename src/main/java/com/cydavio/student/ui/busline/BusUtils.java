/*
 * Wraps Baidu map searches for bus data and hands each result to a caller-set listener as a raw
 * List. A nearby keyword search lists bus stations with their lines. A city search turns a line
 * keyword into a line name and uid, and a bus-line search by that uid finds the station after the
 * caller's current one. A wide nearby search picks the closest station. Every search is
 * asynchronous, so the matching listener must be registered before the search starts, and when
 * resultErr rejects a POI result that listener is not called at all.
 */
package com.cydavio.student.ui.busline;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.busline.BusLineSearch;
import com.baidu.mapapi.search.busline.BusLineSearchOption;
import com.baidu.mapapi.search.busline.OnGetBusLineSearchResultListener;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.cydavio.student.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BusUtils {

	/**
	 * Each field is read only when its search result arrives, so the matching setter must run
	 * before the search method is called.
	 */
	ICityBusLineListener cityBusLineListener;
	IBusDetailListener busDetailListener;
	INearbyBusListener nearbyBusListener;
	IRecentStationListener recentStationListener;

	/**
	 * Fixed city used by both the POI city search and the bus-line search.
	 */
	static final String CITY = "合肥";
	/**
	 * Keyword used by both nearby searches.
	 */
	static final String BUS_KEYWORD = "公交";
	/**
	 * Radius in metres for searchNearbyBus; searchRecentStation uses 10000 instead.
	 */
	static final int RADIUS_DEFAULT = 1000;

	// 信息回调接口(搜索城市公交线路)
	public interface ICityBusLineListener {
		void cityBusLineCallBack(List result);
	}

	// 信息回调接口(根据公交线路搜索公交详细信息)
	public interface IBusDetailListener {
		void busDetailCallBack(List result);
	}

	// 信息回调接口(根据坐标搜索输交信息，低于1000M)
	public interface INearbyBusListener {
		void nearbyBusCallBack(List result);
	}

	// 信息回调接口(根据坐标搜索公交输交信息，低于10000M)
	public interface IRecentStationListener {
		void recentStationCallBack(List result);
	}

	public void setCityBusLineListener(ICityBusLineListener listener) {
		cityBusLineListener = listener;
	}

	public void setBusDetailListener(IBusDetailListener listener) {
		busDetailListener = listener;
	}

	public void setNearByBusListener(INearbyBusListener listener) {
		nearbyBusListener = listener;
	}

	public void setRecentStationListener(IRecentStationListener listener) {
		recentStationListener = listener;
	}

	// 想地图添加标记
	public static void addMarker(BaiduMap mBaiduMap, LatLng ll, int icon) {
		// icon is a drawable resource id; each call adds another overlay and keeps the earlier
		// ones.
		MarkerOptions option = new MarkerOptions().position(ll).icon(
				BitmapDescriptorFactory.fromResource(icon));
		mBaiduMap.addOverlay(option);
	}

	// 根据线路关键字在城市内检索公交线路
	// 回调第一条公交线路的名称、uid和当前公交站点
	public void seachCityBusLine(PoiSearch mPoiSearch, final String currStation,
			final String lineKeyWord) {
		// Each call searches with its own new PoiSearch, so overlapping calls do not replace each
		// other's result listener.
		final PoiSearch poiSearch = PoiSearch.newInstance();
		PoiCitySearchOption opt = new PoiCitySearchOption();
		opt.city(CITY);
		opt.keyword(lineKeyWord);
		// POI检索结果详细信息监听器
		OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
			@Override
			public void onGetPoiResult(PoiResult result) {
				// Destroyed before the error check so the instance is released on failed results
				// too.
				poiSearch.destroy();
				if (resultErr(result)) {
					return;
				}
				// Only the first POI of type BUS_LINE is reported, as [line name, uid,
				// currStation]; if no POI has that type the listener is never called.
				for (PoiInfo info : result.getAllPoi()) {
					if (info.type == PoiInfo.POITYPE.BUS_LINE) {
						List lineInfoList = new ArrayList<>();
						lineInfoList.add(info.name);
						lineInfoList.add(info.uid);
						lineInfoList.add(currStation);
						cityBusLineListener.cityBusLineCallBack(lineInfoList);
						break;
					}
				}
			}

			@Override
			public void onGetPoiDetailResult(PoiDetailResult result) {
			}
		};
		poiSearch.setOnGetPoiSearchResultListener(poiListener);
		poiSearch.searchInCity(opt);
	}

	// 根据公交线路名称和位置信息搜索公交详细信息
	// 返回公交站点的详细信息
	public void searchBusDetail(BusLineSearch busLineSearch,
			final String currStation, String busUid) {
		// Each call uses its own new BusLineSearch, which is destroyed as soon as its result
		// arrives.
		busLineSearch = BusLineSearch.newInstance();
		final BusLineSearch lineSearch = busLineSearch;
		BusLineSearchOption opt = new BusLineSearchOption();
		opt.city(CITY).uid(busUid);
		// 公交详细信息检索结果信息监听器
		OnGetBusLineSearchResultListener busLineListener = new OnGetBusLineSearchResultListener() {
			@Override
			public void onGetBusLineResult(BusLineResult result) {
				lineSearch.destroy();
				// With no stations the listener is not called.
				List<BusLineResult.BusStation> stations = result.getStations();
				if (stations == null || stations.size() < 1) {
					return;
				}
				List busDetailList = new ArrayList();
				// The list is rebuilt on each pass until currStation equals a station title.
				// Example: for stations A, B, C and currStation B, the loop stops at i = 1 with
				// [name, B, C]. If the match is the last station, its own title is added. If no
				// title matches, the last pass adds the 单边线路 marker.
				for (int i = 0; i < stations.size(); i++) {
					busDetailList.clear();
					busDetailList.add(result.getBusLineName());
					BusLineResult.BusStation station = stations.get(i);
					busDetailList.add(currStation);
					if (currStation.equals(station.getTitle())) {
						if (i == 0) {
							busDetailList.add(currStation);
						} else if (i == stations.size() - 1) {
							busDetailList.add(stations.get(i).getTitle());
						} else {
							busDetailList.add(stations.get(i + 1).getTitle());
						}
						break;
					} else {
						if (i == stations.size() - 1) {
							busDetailList.add("单边线路");
						}
					}
				}
				// busDetailList添加的元素：
				// 公交线路名称、当前公交站点的名称、下一站(或单边线路)、终点站、线路uid
				busDetailList.add(
						stations.get(stations.size() - 1).getTitle());
				// The terminal is always the last station, whatever matched, so the A, B, C
				// example ends as [name, B, C, C, uid]: five elements in the order the existing
				// comment lists.
				busDetailList.add(result.getUid());
				busDetailListener.busDetailCallBack(busDetailList);
			}
		};
		busLineSearch.setOnGetBusLineSearchResultListener(busLineListener);
		busLineSearch.searchBusLine(opt);
	}

	// 根据坐标搜索附近公交信息，低于1000M
	public void searchNearbyBus(final PoiSearch mPoiSearch2, LatLng ll) {
		// Finds bus POIs within 1000 m of ll using the caller's PoiSearch, whose result listener
		// is replaced by this call.
		PoiNearbySearchOption nearbyOpt = new PoiNearbySearchOption();
		nearbyOpt.keyword(BUS_KEYWORD).radius(RADIUS_DEFAULT).location(ll);
		// 创建附近公交信息监听器
		OnGetPoiSearchResultListener nearbyListener = new OnGetPoiSearchResultListener() {
			@Override
			public void onGetPoiResult(PoiResult result) {
				if (resultErr(result)) {
					return;
				}
				List nearbyBusList = new ArrayList<>();
				List<PoiInfo> poiInfos = result.getAllPoi();
				// Shared across all stations, so a line listed at an earlier station is dropped
				// from later ones. A station whose lines were all seen before ends up as a
				// one-element list holding only its name.
				Set<String> busNum = new HashSet<>();
				for (int i = 0; i < poiInfos.size(); i++) {
					PoiInfo info = poiInfos.get(i);
					if (info.type == PoiInfo.POITYPE.BUS_STATION) {
						List<String> busInfo = new ArrayList<>();
						busInfo.add(info.name);
						// For bus-station POIs the address field is split on ';' and each piece is
						// treated as a line name.
						String busArray[] = info.address.split(";");
						for (String str : busArray) {
							if (busNum.add(str))
								busInfo.add(str);
						}
						nearbyBusList.add(busInfo);
					}
				}
				// Stations keep the POI order. The list is empty when POIs came back but none were
				// bus stations.
				nearbyBusListener.nearbyBusCallBack(nearbyBusList);
			}

			@Override
			public void onGetPoiDetailResult(PoiDetailResult result) {
			}
		};
		mPoiSearch2.setOnGetPoiSearchResultListener(nearbyListener);
		mPoiSearch2.searchNearby(nearbyOpt);
	}

	// 根据当前坐标搜索最近的一个公交站点，返回公交站点名称、离自己的距离、公交站点的坐标
	public void searchRecentStation(final PoiSearch mPoiSearch,
			final LatLng myLatLng) {
		// 创建周边(附近)公交监听器
		OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
			@Override
			public void onGetPoiResult(PoiResult result) {
				if (resultErr(result)) {
					return;
				}
				String recentStation = "";
				LatLng recentLatLng = null;
				// dist starts at the 10000 m search radius. Because the test is <=, a later
				// station at an equal distance wins. If no POI is a bus station, the callback gets
				// an empty name, 10000.0 and a null location.
				double dist = 10000, temp;
				for (PoiInfo info : result.getAllPoi()) {
					if (info.type == PoiInfo.POITYPE.BUS_STATION) {
						// Straight-line distance in metres between the station and myLatLng.
						temp = DistanceUtil.getDistance(info.location,
								myLatLng);
						// 比较距离，取公交站点中距离自己最近的作为预期站点
						if (temp <= dist) {
							recentStation = info.name;
							recentLatLng = info.location;
							dist = temp;
						}
					}
				}
				List recentStationInfo = new ArrayList<>();
				/*
				 * 预期公交站点信息如下 List
				 * recentStationInfo.add(公交站名称); recentStationInfo.add(距离);
				 * recentStationInfo.add(公交站坐标);
				 */
				recentStationInfo.add(recentStation);
				// The distance is sent as the text of the double, e.g. 352.7 becomes "352.7".
				recentStationInfo.add(dist + "");
				recentStationInfo.add(recentLatLng);
				recentStationListener.recentStationCallBack(recentStationInfo);
			}

			@Override
			public void onGetPoiDetailResult(PoiDetailResult result) {
			}
		};
		// 周边检索半径为10000M
		PoiNearbySearchOption nearbyOpt = new PoiNearbySearchOption()
				.location(myLatLng).keyword(BUS_KEYWORD).radius(10000);
		mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
		mPoiSearch.searchNearby(nearbyOpt);
	}

	/**
	 * True when the result is null, carries an error code other than NO_ERROR, or holds no POIs.
	 * Each case is logged, and the callers return early without calling their listener.
	 */
	final boolean resultErr(PoiResult poiResult) {
		if (poiResult == null
				|| poiResult.error != SearchResult.ERRORNO.NO_ERROR) {
			CommonUtils.logMessage("LocationUtils POI 检索结果集异常: "
					+ (poiResult == null ? null : poiResult.error));
			return true;
		}
		List<PoiInfo> tmp = poiResult.getAllPoi();
		if (tmp == null || tmp.size() < 1) {
			CommonUtils.logMessage("LocationUtils POI 检索结果集中不包含poiInfo");
			return true;
		}
		return false;
	}
}
