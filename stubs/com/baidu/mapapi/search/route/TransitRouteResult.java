// Stand-in for the Baidu search SDK's TransitRouteResult.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class TransitRouteResult extends SearchResult {

	private final List<TransitRouteLine> lines;

	TransitRouteResult(List<TransitRouteLine> lines) {
		super(lines == null || lines.isEmpty() ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR);
		this.lines = lines == null || lines.isEmpty() ? null : lines;
	}

	/** The plans, quickest first; null when none was found. */
	public List<TransitRouteLine> getRouteLines() {
		return lines;
	}

	/** Places a vague start or end could mean; the stand-in's routes are never vague, so null. */
	public List<PoiInfo> getSuggestAddrInfo() {
		return null;
	}
}
