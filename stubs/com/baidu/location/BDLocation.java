/*
 * Stand-in for the Baidu Location SDK's BDLocation: one position fix. LocationClient fills it from
 * the settings it reads (locType 161 = network fix, 62 = no fix).
 */
package com.baidu.location;

public class BDLocation {
	double latitude;
	double longitude;
	String city;
	String province;
	String district;
	int locType;
	float radius;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getProvince() {
		return province;
	}

	public String getDistrict() {
		return district;
	}

	public int getLocType() {
		return locType;
	}

	public float getRadius() {
		return radius;
	}
}
