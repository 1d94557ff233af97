// Stand-in for the Baidu map SDK's MapStatusUpdate: a change to apply to a map's status.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapStatusUpdate {

	private final MapStatus status;
	private final List<LatLng> span;

	MapStatusUpdate(MapStatus status, List<LatLng> span) {
		this.status = status;
		this.span = span;
	}

	/** The status after this change, for a map showing current in a view of the given size. */
	MapStatus apply(MapStatus current, int width, int height) {
		if (span != null)
			return fit(current, width, height);
		LatLng target = status.target != null ? status.target : current.target;
		float zoom = Float.isNaN(status.zoom) ? current.zoom : MapStatus.clampZoom(status.zoom);
		return new MapStatus(target, zoom);
	}

	/** Centres the points and picks the largest zoom that shows them all, with a margin. */
	private MapStatus fit(MapStatus current, int width, int height) {
		if (span.isEmpty())
			return current;
		double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
		double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (LatLng p : span) {
			double x = Projection.worldX(p, 0), y = Projection.worldY(p, 0);
			minX = Math.min(minX, x);
			maxX = Math.max(maxX, x);
			minY = Math.min(minY, y);
			maxY = Math.max(maxY, y);
		}
		LatLng centre = Projection.fromWorld((minX + maxX) / 2, (minY + maxY) / 2, 0);
		float zoom = current.zoom;
		if (width > 0 && height > 0 && (maxX > minX || maxY > minY)) {
			double zx = maxX > minX ? log2(width * 0.8 / (maxX - minX)) : MapStatus.MAX_ZOOM;
			double zy = maxY > minY ? log2(height * 0.8 / (maxY - minY)) : MapStatus.MAX_ZOOM;
			zoom = MapStatus.clampZoom((float) Math.floor(Math.min(zx, zy)));
		}
		return new MapStatus(centre, zoom);
	}

	private static double log2(double v) {
		return Math.log(v) / Math.log(2);
	}
}
