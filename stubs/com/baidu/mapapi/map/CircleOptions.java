/* Stand-in for the Baidu Map SDK's CircleOptions: describes a circle on a map. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class CircleOptions extends OverlayOptions {
	int fillColor;
	LatLng center;
	Stroke stroke;
	int radius;

	public CircleOptions fillColor(int fillColor) {
		this.fillColor = fillColor;
		return this;
	}

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	public CircleOptions stroke(Stroke stroke) {
		this.stroke = stroke;
		return this;
	}

	public CircleOptions radius(int radius) {
		this.radius = radius;
		return this;
	}

	@Override
	Overlay createOverlay() {
		// This gives a plain Overlay, whereas the real SDK's map gives back a Circle.
		return new Overlay();
	}
}
