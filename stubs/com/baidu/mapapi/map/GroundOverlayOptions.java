/* Stand-in for the Baidu Map SDK's GroundOverlayOptions: describes an image laid over an area of a map. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public class GroundOverlayOptions extends OverlayOptions {
	LatLngBounds bounds;
	BitmapDescriptor image;
	float transparency;

	public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) {
		this.bounds = bounds;
		return this;
	}

	public GroundOverlayOptions image(BitmapDescriptor image) {
		this.image = image;
		return this;
	}

	public GroundOverlayOptions transparency(float transparency) {
		this.transparency = transparency;
		return this;
	}

	@Override
	Overlay createOverlay() {
		// This gives a plain Overlay, whereas the real SDK's map gives back a GroundOverlay.
		return new Overlay();
	}
}
