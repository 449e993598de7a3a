/*
 * Serializable holder for a position's coordinates and address parts (province, city, district,
 * street, street number and full address), filled and read through plain getters and setters with
 * no validation. Fields stay null or 0.0 until set.
 */
package com.main.assistant.tools;

import java.io.Serializable;

public class LocationInfo implements Serializable {
	/**
	 * Fixed at 1 so serialized instances stay readable while the field set remains compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String address;
	private String city;
	private double latitude;
	private double longitude;
	private String district;
 	private String street;
	private String province;
	private String streetNumber;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String district) {
		this.city = district;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getStreetNumber() {
		return streetNumber;
	}

	public void setStreetNumber(String streetNumber) {
		this.streetNumber = streetNumber;
	}

}
