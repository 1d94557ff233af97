// Stand-in for the Baidu map SDK's MapStatus: the centre and zoom level of a map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {

	static final float MIN_ZOOM = 3f;
	static final float MAX_ZOOM = 21f;

	/** Null in a status built without a centre: applying it keeps the map's centre. */
	public final LatLng target;
	/** NaN in a status built without a zoom: applying it keeps the map's zoom. */
	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	public static class Builder {
		private LatLng target;
		private float zoom = Float.NaN;

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(target, zoom);
		}
	}

	static float clampZoom(float zoom) {
		return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
	}
}
