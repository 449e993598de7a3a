/*
 * Draws a POI search result on a Baidu map and routes marker taps back to a place index. setData
 * stores the result. addToMap then adds one marker per place, in the order getAllPoi returns them,
 * and keeps each returned overlay in markers, so a marker's list position equals its place's
 * index. The class is itself the map's marker-click listener, and onPoiClick is the hook a
 * subclass overrides.
 */
package com.main.assistant.ui.feng.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;
import com.main.assistant.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts one marker per place of a POI search result on the map; a tap on a marker calls
 * onPoiClick with the place's index in the result.
 */
public class PoiMarkerOverlay implements BaiduMap.OnMarkerClickListener {
	private BaiduMap baiduMap;
	private PoiResult poiResult;
	/**
	 * Parallel to poiResult.getAllPoi(): entry i is the marker for place i.
	 */
	private List<Overlay> markers = new ArrayList<Overlay>();

	public PoiMarkerOverlay(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	public void setData(PoiResult poiResult) {
		this.poiResult = poiResult;
	}

	public PoiResult getPoiResult() {
		return poiResult;
	}

	public void addToMap() {
		markers.clear();
		if (poiResult == null || poiResult.getAllPoi() == null) {
			return;
		}
		for (PoiInfo info : poiResult.getAllPoi()) {
			markers.add(baiduMap.addOverlay(new MarkerOptions().position(info.location)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.ddqrxx_dw))));
		}
	}

	/** Moves the map to the middle of the places shown. */
	public void zoomToSpan() {
		if (poiResult == null || poiResult.getAllPoi() == null || poiResult.getAllPoi().isEmpty()) {
			return;
		}
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (PoiInfo info : poiResult.getAllPoi()) {
			builder.include(info.location);
		}
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(builder.build().getCenter()));
	}

	public boolean onPoiClick(int index) {
		return false;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Markers this overlay did not add give -1, so the click returns false and the map can
		// pass it on.
		int index = markers.indexOf(marker);
		return index >= 0 && onPoiClick(index);
	}
}
