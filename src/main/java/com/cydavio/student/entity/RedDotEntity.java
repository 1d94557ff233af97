/*
 * Maps one row of the red_dot_db table through afinal's @Table annotation on a DBEntity subclass.
 * It holds a resource id, a type, an end time and a click value behind plain accessors.
 */
package com.cydavio.student.entity;

import com.cydavio.student.entity.base.DBEntity;

import net.tsz.afinal.annotation.sqlite.Table;

import org.json.JSONObject;

@Table(name = "red_dot_db")
public class RedDotEntity extends DBEntity {

	private int id;
	private int rsId;
	private int redDotType;
	private int endTime;
	private int click;

	/**
	 * Leaves every field at zero whatever JSONObject is passed, so values come only from the
	 * setters.
	 */
	public RedDotEntity(JSONObject o) {
	}
	
	public RedDotEntity() {
		super();
	}

	public int getClick() {
		return click;
	}

	public int getEndTime() {
		return endTime;
	}

	public int getId() {
		return id;
	}
	
	public int getRedDotType() {
		return redDotType;
	}

	public int getRsId() {
		return rsId;
	}

	public void setClick(int click) {
		this.click = click;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setRedDotType(int redDotType) {
		this.redDotType = redDotType;
	}

	public void setRsId(int rsId) {
		this.rsId = rsId;
	}

	@Override
	public String toString() {
		return "RedDotEntity [id=" + id + ", rsId=" + rsId + ", redDotType="
				+ redDotType + ", endTime=" + endTime + ", click=" + click
				+ "]";
	}

}
