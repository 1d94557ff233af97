/*
 * Parses a city record on top of BaseEntity, whose getInfo lookup supplies each raw value; the
 * setters replace an empty name or code with placeholder text and empty initials with a dash, and
 * turn the free flag into an int.
 */
package com.cydavio.student.entity;

import com.cydavio.student.entity.base.BaseEntity;
import com.cydavio.student.util.CommonUtils;

import org.json.JSONObject;

/**
 * @desc City Entity
 */
public class CityEntity extends BaseEntity {

	private String cityName, cityCode, cityInitials;
	private int cityIsFree;

	public CityEntity(JSONObject obj) {
		super(obj);
		this.setCityName(this.getInfo("city_name"));
		this.setCityCode(this.getInfo("city_code"));
		this.setCityInitials(this.getInfo("initials"));
		this.setCityIsFree(this.getInfo("is_free"));
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getCityInitials() {
		return cityInitials;
	}

	public int getCityIsFree() {
		return cityIsFree;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityCode(String cityCode) {
		if (CommonUtils.isEmpty((Object) cityCode)) {
			this.cityCode = "未知";
		} else {
			this.cityCode = cityCode;
		}
	}

	public void setCityInitials(String cityInitials) {
		if (CommonUtils.isEmpty((Object) cityInitials)) {
			this.cityInitials = "-";
		} else {
			this.cityInitials = cityInitials;
		}
	}

	/**
	 * Takes the raw string and stores it as an int via CommonUtils.parseIntSafe, so this setter's
	 * parameter type differs from the getter's int return.
	 */
	public void setCityIsFree(String cityIsFree) {
		this.cityIsFree = CommonUtils.parseIntSafe(cityIsFree);
	}

	public void setCityName(String cityName) {
		if (CommonUtils.isEmpty((Object) cityName)) {
			this.cityName = "未知";
		} else {
			this.cityName = cityName;
		}
	}

	/**
	 * Joins initials, code and name with slashes, e.g. initials B, code 010 and name X print as
	 * B/010/X.
	 */
	@Override
	public String toString() {
		return this.cityInitials+"/"+this.cityCode+"/"+this.cityName;
	}
}
