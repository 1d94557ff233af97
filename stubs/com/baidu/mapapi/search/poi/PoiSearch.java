// Stand-in for the Baidu search SDK's PoiSearch: answers from the stand-in's place data
// (see com.baidu.mapapi.search.core.SearchData) and delivers each result on the main thread.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchData;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

	/** Places per result page. */
	static final int PAGE_SIZE = 10;

	private OnGetPoiSearchResultListener listener;
	private volatile boolean destroyed;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	/** A search's result goes to the listener set when that search starts. */
	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/** Places of the city whose name, address or kind contains the keyword. */
	public void searchInCity(PoiCitySearchOption option) {
		List<PoiInfo> all = SearchData.get().inCity(option.city, option.keyword);
		deliver(new PoiResult(page(all, option.pageNum)));
	}

	/** Places within the radius matching the keyword, nearest first. */
	public void searchNearby(PoiNearbySearchOption option) {
		List<PoiInfo> all = SearchData.get().nearby(option.location, option.keyword, option.radius);
		deliver(new PoiResult(page(all, 0)));
	}

	public void searchPoiDetail(PoiDetailSearchOption option) {
		final PoiDetailResult result = new PoiDetailResult(SearchData.get().byUid(option.uid));
		final OnGetPoiSearchResultListener to = listener;
		SearchData.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && to != null)
					to.onGetPoiDetailResult(result);
			}
		});
	}

	/** Results not yet delivered are dropped. */
	public void destroy() {
		destroyed = true;
	}

	private void deliver(final PoiResult result) {
		final OnGetPoiSearchResultListener to = listener;
		SearchData.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && to != null)
					to.onGetPoiResult(result);
			}
		});
	}

	private static List<PoiInfo> page(List<PoiInfo> all, int pageNum) {
		int from = Math.max(0, pageNum) * PAGE_SIZE;
		if (from >= all.size())
			return new ArrayList<PoiInfo>();
		return new ArrayList<PoiInfo>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
	}
}
