/* Stand-in for the Baidu Map SDK's BitmapDescriptor: names the image of a map marker. */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	/** No bitmap is loaded here, so there is nothing to free. */
	public void recycle() {
	}
}
