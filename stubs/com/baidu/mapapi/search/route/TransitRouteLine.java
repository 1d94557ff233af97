// Stand-in for the Baidu search SDK's TransitRouteLine: one plan, as steps (walk, ride, walk).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TransitRouteLine {

	/**
	 * One step. Its instructions are comma-separated parts: a walk is "步行N米,到达<站名>" (or
	 * "到达终点站" at the end), a ride is "乘坐<线路>,经过N站,到达<站名>".
	 */
	public static class TransitStep {
		private final String instructions;
		private final List<LatLng> wayPoints;

		TransitStep(String instructions, List<LatLng> wayPoints) {
			this.instructions = instructions;
			this.wayPoints = Collections.unmodifiableList(new ArrayList<LatLng>(wayPoints));
		}

		public String getInstructions() {
			return instructions;
		}

		/** The points the step passes, first to last (used by TransitRouteOverlay). */
		public List<LatLng> getWayPoints() {
			return wayPoints;
		}
	}

	private final List<TransitStep> steps;
	private final int distance;
	private final int duration;

	TransitRouteLine(List<TransitStep> steps, int distance, int duration) {
		this.steps = steps;
		this.distance = distance;
		this.duration = duration;
	}

	public List<TransitStep> getAllStep() {
		return steps;
	}

	/** In metres. */
	public int getDistance() {
		return distance;
	}

	/** In seconds. */
	public int getDuration() {
		return duration;
	}
}
