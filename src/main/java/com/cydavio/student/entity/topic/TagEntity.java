/*
 * Serializable tag value built from one JSON object; the constructor copies five keys through
 * CommonUtils lookups into fields, and the getters return them unchanged.
 */
package com.cydavio.student.entity.topic;

import com.cydavio.student.util.CommonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class TagEntity implements Serializable {

	/**
	 * Fixed serialization version; changing fields incompatibly without changing it breaks reading
	 * tags serialized earlier.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 标签id
	 */
	private int id;
	/**
	 * 标签名称
	 */
	private String name;

	/**
	 * 标签使用次数
	 */
	private int use_tag_count;

	/**
	 * 使用标签人数
	 */
	private int use_tag_member;
	/**
	 * 属于哪个频道ID
	 */
	private int plate_id;

	public TagEntity(JSONObject json) {
		super();
		// The JSON keys differ from the field names: id comes from "tag_id" and name from
		// "tag_name"; how a missing key is handled is left to CommonUtils.
		setId(CommonUtils.getIntSafe(json, "tag_id"));
		setName(CommonUtils.getStringSafe(json, "tag_name"));
		setUse_tag_count(CommonUtils.getIntSafe(json, "use_tag_count"));
		setUse_tag_member(CommonUtils.getIntSafe(json, "use_tag_member"));
		setPlate_id(CommonUtils.getIntSafe(json, "plate_id"));
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getPlate_id() {
		return plate_id;
	}

	public int getUse_tag_count() {
		return use_tag_count;
	}

	public int getUse_tag_member() {
		return use_tag_member;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPlate_id(int plate_id) {
		this.plate_id = plate_id;
	}

	public void setUse_tag_count(int use_tag_count) {
		this.use_tag_count = use_tag_count;
	}

	public void setUse_tag_member(int use_tag_member) {
		this.use_tag_member = use_tag_member;
	}

}
