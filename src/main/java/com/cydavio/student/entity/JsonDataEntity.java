/*
 * Holds one JSON payload as a row in json_data_db through the afinal table annotation, tagged with
 * the producing class name, a page number and the time the entity was created.
 */
package com.cydavio.student.entity;

import com.cydavio.student.entity.base.DBEntity;

import java.util.Date;

import net.tsz.afinal.annotation.sqlite.Table;

import org.json.JSONObject;

@Table(name = "json_data_db")
public class JsonDataEntity extends DBEntity {
	
	private int id;
	private String type;
	private int p;
	private Date time;

	private String json;
	
	public JsonDataEntity() {}
	
	/**
	 * Converts the object to its string form and delegates, so both constructors store identical
	 * fields.
	 */
	public JsonDataEntity(final Class cls,final int page,JSONObject object) {
		this(cls,page,object.toString());
	}

	/**
	 * type is the fully qualified class name and time is taken at construction; id is not set here
	 * and stays 0 until assigned.
	 */
	public JsonDataEntity(final Class  cls,final int page,final String jsonString) {
		setP(page);
		setType(cls.getName());
		setTime(new Date());
		setJson(jsonString);
	}

	public int getId() {
		return id;
	}

	public String getJson() {
		return json;
	}

	public int getP() {
		return p;
	}
	
	public Date getTime() {
		return time;
	}

	public String getType() {
		return type;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public void setP(int p) {
		this.p = p;
	}
	
	public void setTime(Date time) {
		this.time = time;
	}

	public void setType(String type) {
		this.type = type;
	}
	
}
