/*
 * Stand-in for the Baidu Location SDK's LocationClient (positioning cannot be had here): it
 * reports the position that the System properties baidu.location.lat / baidu.location.lng give,
 * with baidu.location.province / .city / .district as the address. Without lat and lng the fix
 * fails (locType 62, 0/0). Fixes reach the listeners on the main looper after start() and
 * requestLocation(), and again every scan span while started when the span is >= 1000 ms.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable scan = new Runnable() {
		@Override
		public void run() {
			deliver();
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	private final Runnable request = new Runnable() {
		@Override
		public void run() {
			deliver();
		}
	};

	public LocationClient(Context context) {
	}

	public LocationClient(Context context, LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(scan);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(scan);
		handler.removeCallbacks(request);
	}

	public boolean isStarted() {
		return started;
	}

	/** @return 0 when a fix is on its way, 1 when the client is not started, 2 without listeners */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		if (listeners.isEmpty()) {
			return 2;
		}
		// No rate limit applies here, so this never returns 6, the real SDK's code for requests
		// made too close together.
		handler.post(request);
		return 0;
	}

	private void deliver() {
		if (!started) {
			return;
		}
		BDLocation location = new BDLocation();
		String lat = System.getProperty("baidu.location.lat");
		String lng = System.getProperty("baidu.location.lng");
		if (lat != null && lng != null) {
			location.latitude = Double.parseDouble(lat);
			location.longitude = Double.parseDouble(lng);
			location.locType = 161;
			if (option.isNeedAddress) {
				location.province = System.getProperty("baidu.location.province");
				location.city = System.getProperty("baidu.location.city");
				location.district = System.getProperty("baidu.location.district");
			}
		} else {
			location.locType = 62;
		}
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
	}
}
