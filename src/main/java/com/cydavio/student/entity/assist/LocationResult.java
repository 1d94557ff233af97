/*
 * Serializable bean with getters and setters for a place's name, address and coordinates. Nothing
 * is checked, and latitude and longitude stay 0.0 until set.
 */
package com.cydavio.student.entity.assist;

import java.io.Serializable;

/**
 * A chosen place (name, address, latitude and longitude), passed between screens as "sitedata".
 */
public class LocationResult implements Serializable {

	/**
	 * Fixed version id, so serialized instances stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String address;
	private double latitude;
	private double longitude;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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
}
