/*
 * Puts fixed-icon markers for a list of locations onto a BaiduMap and passes taps on the map to a
 * registered listener. initMap has to run before addMarkers, since it stores the map that markers
 * go onto, and it registers this object as the map's click listener. The listener sits in a static
 * field, so every instance shares it and the last one set receives the taps.
 */
package com.main.assistant.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

public class MapMarkerOverlay implements BaiduMap.OnMapClickListener {
	private BaiduMap map;
	// 点击地图的回调监听
	private static OnMarkerTopClickListener markerClickListener = null;

	/**
	 * Both arguments are ignored; the map comes from initMap.
	 */
	public MapMarkerOverlay(Drawable drawable, MapView view) {
	}

	/**
	 * 初始化地图
	 */
	public void initMap(Context context, BaiduMap baidumap) {
		map = baidumap;
        map.setOnMapClickListener(this);
	}

	/**
	 * 设置点击marker回调
	 *
	 * @param listener
	 */
	public void setMarkerClickListener(OnMarkerTopClickListener listener) {
		markerClickListener = listener;
	}

	/**
	 * 添加位置图片标记。
	 *
	 * @param geoList  位置列表
	 * @param drawable 标记图标资源
	 */
	public void addMarkers(ArrayList<LocationInfo> geoList, int drawable) {
		// Each location gets one non-draggable marker at its latitude and longitude, all with the
		// same drawable resource id.
		for (int i = 0; i < geoList.size(); i++) {
			String title = geoList.get(i).getAddress();
            String cityCode = geoList.get(i).getCity();
            double latitude = geoList.get(i).getLatitude();
            double longitude = geoList.get(i).getLongitude();
            LatLng loactionPoint = new LatLng(latitude,longitude);
            BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(drawable);
            // 构建MarkerOption，用于在地图上添加Marker
            MarkerOptions option = new MarkerOptions()
                    .position(loactionPoint)
                    .icon(bd).draggable(false);
            // 在地图上添加Marker，并显示
            map.addOverlay(option);
		}
	}

	public interface OnMarkerTopClickListener {
		public void onMarkerTopClic(LatLng point);
	}

	@Override
	public void onMapClick(LatLng point) {
		// Every tap on the map, not only on a marker, is passed on with its coordinates; with no
		// listener set the tap is dropped.
		if (markerClickListener != null) {
			markerClickListener.onMarkerTopClic(point);
		}

	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		// Returning false leaves POI taps unhandled here.
		return false;
	}
}
