/* Stand-in for the Baidu Map SDK's MapStatusUpdate: a change of a map's centre and/or zoom. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	private final MapStatus status;
	private final LatLng target;

	MapStatusUpdate(MapStatus status, LatLng target) {
		this.status = status;
		this.target = target;
	}

	MapStatus apply(MapStatus current) {
		return status != null ? status : new MapStatus(target, current.zoom);
	}
}
