// Stand-in for the Baidu search SDK's RoutePlanSearch: plans transit routes on the stand-in's bus
// lines (see com.baidu.mapapi.search.core.SearchData) and delivers each result on the main thread.
// A plan walks from the start to a station of a line, rides that line (either direction) to
// another of its stations, and walks to the end; both walks must be within WALK_MAX metres.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchData;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RoutePlanSearch {

	static final double WALK_MAX = 1000;
	/** Metres per second. */
	static final double WALK_SPEED = 1.2;
	static final double BUS_SPEED = 6;
	/** Seconds spent at each stop passed. */
	static final int STOP_TIME = 30;

	private OnGetRoutePlanResultListener listener;
	private volatile boolean destroyed;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	/** A search's result goes to the listener set when that search starts. */
	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public void transitSearch(TransitRoutePlanOption option) {
		LatLng from = option.from == null ? null : option.from.location;
		LatLng to = option.to == null ? null : option.to.location;
		final TransitRouteResult result = new TransitRouteResult(
				from == null || to == null ? null : plan(option.city, from, to));
		final OnGetRoutePlanResultListener target = listener;
		SearchData.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && target != null)
					target.onGetTransitRouteResult(result);
			}
		});
	}

	/** Results not yet delivered are dropped. */
	public void destroy() {
		destroyed = true;
	}

	/** The best plan of each line that serves both ends, quickest first. */
	private static List<TransitRouteLine> plan(String city, LatLng from, LatLng to) {
		List<TransitRouteLine> plans = new ArrayList<TransitRouteLine>();
		for (SearchData.Line line : SearchData.get().lines(city)) {
			TransitRouteLine best = null;
			int n = line.stationNames.size();
			for (int i = 0; i < n; i++) {
				double walkIn = DistanceUtil.getDistance(from, line.stationLocations.get(i));
				if (walkIn > WALK_MAX)
					continue;
				for (int j = 0; j < n; j++) {
					double walkOut = DistanceUtil.getDistance(line.stationLocations.get(j), to);
					if (i == j || walkOut > WALK_MAX)
						continue;
					TransitRouteLine p = route(line, i, j, from, to, walkIn, walkOut);
					if (best == null || p.getDuration() < best.getDuration())
						best = p;
				}
			}
			if (best != null)
				plans.add(best);
		}
		Collections.sort(plans, new Comparator<TransitRouteLine>() {
			@Override
			public int compare(TransitRouteLine a, TransitRouteLine b) {
				return a.getDuration() - b.getDuration();
			}
		});
		return plans;
	}

	private static TransitRouteLine route(SearchData.Line line, int i, int j, LatLng from, LatLng to,
			double walkIn, double walkOut) {
		int stepDir = j > i ? 1 : -1;
		List<LatLng> ridePoints = new ArrayList<LatLng>();
		double ride = 0;
		for (int k = i; ; k += stepDir) {
			ridePoints.add(line.stationLocations.get(k));
			if (k == j)
				break;
			ride += DistanceUtil.getDistance(line.stationLocations.get(k), line.stationLocations.get(k + stepDir));
		}
		int stops = Math.abs(j - i);
		String board = line.stationNames.get(i), alight = line.stationNames.get(j);
		List<TransitRouteLine.TransitStep> steps = new ArrayList<TransitRouteLine.TransitStep>();
		steps.add(new TransitRouteLine.TransitStep("步行" + Math.round(walkIn) + "米,到达" + board,
				Arrays.asList(from, line.stationLocations.get(i))));
		steps.add(new TransitRouteLine.TransitStep("乘坐" + line.name + ",经过" + stops + "站,到达" + alight,
				ridePoints));
		steps.add(new TransitRouteLine.TransitStep("步行" + Math.round(walkOut) + "米,到达终点站",
				Arrays.asList(line.stationLocations.get(j), to)));
		int distance = (int) Math.round(walkIn + ride + walkOut);
		int duration = (int) Math.round((walkIn + walkOut) / WALK_SPEED + ride / BUS_SPEED) + stops * STOP_TIME;
		return new TransitRouteLine(steps, distance, duration);
	}
}
