/* Stand-in for the Baidu Map SDK's PoiDetailSearchOption: asks for one place by uid. */
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchOption {
	String poiUid;

	public PoiDetailSearchOption poiUid(String poiUid) {
		this.poiUid = poiUid;
		return this;
	}
}
