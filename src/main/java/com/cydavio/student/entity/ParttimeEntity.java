/*
 * A part-time entry built from JSON through BaseEntity: the constructor reads city_name and
 * post_name with getAttr and replaces either one with a fixed placeholder string when
 * CommonUtils.isEmpty reports it empty. readStatus is not read from JSON and stays 0 until
 * setReadStatus is called.
 */
package com.cydavio.student.entity;

import com.cydavio.student.entity.base.BaseEntity;
import com.cydavio.student.util.CommonUtils;

import org.json.JSONObject;

public class ParttimeEntity extends BaseEntity {
	private String city_name;
	private String post_name;
	private int readStatus;

	public ParttimeEntity(JSONObject json) {
		super(json);
		setCityName(getAttr(json, "city_name"));
		setPostName(getAttr(json, "post_name"));
	}

	public String getCityName() {
		return city_name;
	}

	public String getPostName() {
		return post_name;
	}

	public int getReadStatus() {
		return readStatus;
	}

	public void setCityName(String cityName) {
		if (CommonUtils.isEmpty((Object) cityName)) {
			city_name = "未知";
		} else {
			city_name = cityName;
		}
	}

	public void setPostName(String postName) {
		if (CommonUtils.isEmpty((Object) postName)) {
			post_name = "未知";
		} else {
			post_name = postName;
		}
	}

	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}

	@Override
	public String toString() {
		// Formats as id-city-post, for example "7-" followed by the city, "-" and the post.
		return new StringBuilder().append(getId()).append("-")
				.append(getCityName()).append("-").append(getPostName())
				.toString();
	}

}
