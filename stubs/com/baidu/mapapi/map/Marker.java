/* Stand-in for the Baidu Map SDK's Marker: an icon put on a map at a position. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	final LatLng position;

	Marker(LatLng position) {
		this.position = position;
	}
}
