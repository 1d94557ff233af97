// Stand-in for the Baidu search SDK's BusLineSearch: answers from the stand-in's bus line data
// (see com.baidu.mapapi.search.core.SearchData) and delivers each result on the main thread.
package com.baidu.mapapi.search.busline;

import com.baidu.mapapi.search.core.SearchData;

public class BusLineSearch {

	private OnGetBusLineSearchResultListener listener;
	private volatile boolean destroyed;

	private BusLineSearch() {
	}

	public static BusLineSearch newInstance() {
		return new BusLineSearch();
	}

	/** A search's result goes to the listener set when that search starts. */
	public void setOnGetBusLineSearchResultListener(OnGetBusLineSearchResultListener listener) {
		this.listener = listener;
	}

	public void searchBusLine(BusLineSearchOption option) {
		final BusLineResult result = new BusLineResult(SearchData.get().lineByUid(option.city, option.uid));
		final OnGetBusLineSearchResultListener to = listener;
		SearchData.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && to != null)
					to.onGetBusLineResult(result);
			}
		});
	}

	/** Results not yet delivered are dropped. */
	public void destroy() {
		destroyed = true;
	}
}
