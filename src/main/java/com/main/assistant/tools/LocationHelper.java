/*
 * Wraps a Baidu LocationClient. initClient builds the client from a mode, a scan interval and a
 * direction flag, and start, stop and requestLocation do nothing until initClient has run. Each
 * fix reaches the callback through an inner listener that reads the callback field at delivery
 * time, so setCallback may come before or after initClient. While the callback is null, fixes are
 * dropped.
 */
package com.main.assistant.tools;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MapView;

public class LocationHelper {

    public interface LocationCallback {
        void onLocation(BDLocation location);
    }

    private class ForwardingLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (callback != null) {
                callback.onLocation(location);
            }
        }
    }

    private LocationClient locationClient;
    private Context context;
    private MapView mapView;
    private LocationCallback callback;

    public LocationHelper(Context context, MapView mapView) {
        this.context = context;
        this.mapView = mapView;
    }

    public void initClient(int locationMode, int scanSpan, boolean needDeviceDirect) {
        // Intervals under 1000 ms, including zero or negative values, become 5000 ms.
        if (scanSpan < 1000) {
            scanSpan = 5000;
        }
        LocationClientOption option = new LocationClientOption();
        // Mode 0 or any mode above 2 selects high accuracy, 1 selects battery saving and 2 selects
        // device sensors. A negative mode matches no branch and leaves the option's default mode.
        if (locationMode == 0 || locationMode > 2) {
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        } else if (locationMode == 1) {
            option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        } else if (locationMode == 2) {
            option.setLocationMode(LocationClientOption.LocationMode.Device_Sensors);
        }
        option.setScanSpan(scanSpan);
        option.setIsNeedAddress(true);

        option.setNeedDeviceDirect(needDeviceDirect);

        ForwardingLocationListener listener = new ForwardingLocationListener();

        // Each call replaces locationClient, after which start, stop and requestLocation act only
        // on the new client.
        locationClient = new LocationClient(context, option);
        locationClient.registerLocationListener(listener);
    }

    public void start() {
        if (locationClient != null && !locationClient.isStarted()) {
            locationClient.start();
        }
    }

    public void stop() {
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
        }
    }

    public void requestLocation() {
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.requestLocation();
        }
    }

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }
}
