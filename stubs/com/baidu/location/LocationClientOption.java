/*
 * Stand-in for the Baidu Location SDK's LocationClientOption. This replacement honours the scan
 * span (repeat interval, repeating when >= 1000 ms) and whether the address is wanted; the other
 * settings choose how a real device finds its position and change nothing here.
 */
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	int scanSpan;
	boolean isNeedAddress;

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setLocationNotify(boolean notify) {
	}

	public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
	}

	public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
	}

	public void setIgnoreKillProcess(boolean ignoreKillProcess) {
	}

	public void SetIgnoreCacheException(boolean ignoreCacheException) {
	}

	public void setEnableSimulateGps(boolean enableSimulateGps) {
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
	}
}
