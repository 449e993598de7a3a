/* Stand-in for the Baidu Map SDK's PoiNearbySearchOption: a keyword search within a radius (metres) of a point. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiNearbySearchOption {
	String keyword;
	PoiSortType sortType = PoiSortType.comprehensive;
	LatLng location;
	int radius;
	int pageNum;

	public PoiNearbySearchOption keyword(String keyword) {
		this.keyword = keyword;
		return this;
	}

	public PoiNearbySearchOption sortType(PoiSortType sortType) {
		this.sortType = sortType;
		return this;
	}

	public PoiNearbySearchOption location(LatLng location) {
		this.location = location;
		return this;
	}

	public PoiNearbySearchOption radius(int radius) {
		this.radius = radius;
		return this;
	}

	public PoiNearbySearchOption pageNum(int pageNum) {
		this.pageNum = pageNum;
		return this;
	}
}
