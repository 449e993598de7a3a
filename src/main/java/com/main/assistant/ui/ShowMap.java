/*
 * Shows one location on a map. The latitude and longitude string extras are parsed, the map is
 * centred there at zoom 15, and a single marker is added through MapMarkerOverlay. A broadcast
 * receiver registered in onCreate and removed in onDestroy shows a toast on the map SDK's
 * network-error broadcast. The pause, resume and destroy callbacks are forwarded to the MapView.
 */
package com.main.assistant.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.easemob.chate.activity.BaseActivity;
import com.main.assistant.R;
import com.main.assistant.tools.LocationInfo;
import com.main.assistant.tools.MapMarkerOverlay;
import com.main.assistant.tools.MapMarkerOverlay.OnMarkerTopClickListener;

import java.util.ArrayList;

/**
 * 显示地理位置
 * 
 */
public class ShowMap extends BaseActivity implements OnClickListener,
		OnMarkerTopClickListener {

	private LinearLayout backLayout;
	private ImageView backButton;
	private TextView titleView;
	private MapView mapView;
	private MapMarkerOverlay markerManager;
	private BaiduMap baiduMap;
	/**
	 * 构造广播监听类，监听 SDK key 验证以及网络异常广播
	 */
	public class SDKReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String s = intent.getAction();
			if (s.equals("permission check error")) {
				// 授权验证失败，不作处理
			} else if (s.equals("network error")) {
				Toast.makeText(ShowMap.this, "网络出错", Toast.LENGTH_LONG).show();
			}
		}
	}
	private SDKReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_map);
		backLayout = (LinearLayout) findViewById(R.id.topbar_back_lay);
		backButton = (ImageView) findViewById(R.id.topbar_back);
		mapView = (MapView) findViewById(R.id.showMapMarker);
		titleView = (TextView) findViewById(R.id.topbar_title);
		titleView.setText(getResources().getString(R.string.wei_zhi_xin_xi));
		baiduMap = mapView.getMap();
		Bundle bundle=this.getIntent().getExtras();
		// Both extras must be present and numeric; Double.parseDouble throws on null and on text
		// that is not a number.
		String latitudeStr=bundle.getString("latitude");
		String longitudeStr=bundle.getString("longitude");
		double latitude=Double.parseDouble(latitudeStr);
		double longitude=Double.parseDouble(longitudeStr);
		centerMap(latitude, longitude);
		showMarkers(marker(latitude,longitude), R.drawable.ddqrxx_dw);
		backLayout.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		// 注册 SDK 广播监听者
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		receiver = new SDKReceiver();
		// Registered here and unregistered in onDestroy, so the two calls must stay paired.
		registerReceiver(receiver, iFilter);
	}

	/**
	 * 将地图移动到指定的经纬度位置
	 * 
	 * @param latitude
	 * @param longitude
	 */
	public void centerMap(double latitude, double longitude) {
		mapView.showScaleControl(false);
		mapView.showScaleControl(true);
		LatLng latLng = new LatLng(latitude, longitude);
		// Builds a map status that targets the point at zoom level 15.
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(new MapStatus.Builder().target(latLng)
						.zoom(15.0f).build());
		baiduMap.setMapStatus(mapStatusUpdate);
		mapView.invalidate();
	}

	/**
	 * 在地图上面显示一个或多个标注
	 * 
	 * @param locations
	 *            标注数据
	 */
	public void showMarkers(ArrayList<LocationInfo> locations, int imageId) {
		// Each call creates a new overlay, initialises it with this activity and the map, and then
		// adds the markers with the given drawable.
		markerManager = new MapMarkerOverlay(null, mapView);
		markerManager.setMarkerClickListener(this);
		markerManager.initMap(this, baiduMap);
		markerManager.addMarkers(locations, imageId);
	}

	@Override
	public void onMarkerTopClic(LatLng latLng) {

	}

	/**
	 * 造数据
	 * 
	 * @param latitude
	 * @param longitude
	 * @return
	 */
	private ArrayList<LocationInfo> marker(double latitude, double longitude) {
		// Wraps the single point in a list because showMarkers takes a list.
		ArrayList<LocationInfo> locations = new ArrayList<LocationInfo>();
		LocationInfo locationInfo = new LocationInfo();
		locationInfo.setLatitude(latitude);
		locationInfo.setLongitude(longitude);
		locations.add(locationInfo);
		return locations;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back_lay:
		case R.id.topbar_back:
			this.finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// The map view is destroyed and the receiver removed before super.onDestroy runs.
		mapView.onDestroy();
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The MapView receives pause and resume together with the activity.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

}
