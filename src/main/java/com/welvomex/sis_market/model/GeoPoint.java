/*
 * Serializable latitude and longitude pair stored as doubles. No range is checked, so a setter
 * keeps whatever value it is given.
 */
package com.welvomex.sis_market.model;

import java.io.Serializable;

/**
 * 经纬度
 */
public class GeoPoint implements Serializable {

	private double latitude;
	private double longitude;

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
}
