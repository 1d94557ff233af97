/*
 * Models one emoticon entry stored in the face table, with an ID, several name forms and an image
 * URL, all as strings. It can be filled from JSON using snake_case keys, from explicit values, or
 * left empty by the no-argument constructor.
 */
package com.cydavio.student.entity;

import com.cydavio.student.entity.base.DBEntity;
import com.cydavio.student.util.CommonUtils;

import net.tsz.afinal.annotation.sqlite.Table;

import org.json.JSONObject;

/**
 * @desc Face Entity
 */
@Table(name = "face")
public class FaceEntity extends DBEntity {
	private String id, faceName, faceTrueName, faceReplaceName, faceImgUrl;

	public FaceEntity() {

	}

	/**
	 * Assigns the fields directly instead of through the setters; both paths store the same
	 * values.
	 */
	public FaceEntity(String id, String faceName, String faceTrueName, String faceReplaceName, String faceImgUrl) {
		super();
		this.id = id;
		this.faceName = faceName;
		this.faceTrueName = faceTrueName;
		this.faceReplaceName = faceReplaceName;
		this.faceImgUrl = faceImgUrl;
	}

	/**
	 * Each key mirrors its field name in snake_case, e.g. faceTrueName comes from face_true_name.
	 */
	public FaceEntity(JSONObject obj) {
		this.setId(CommonUtils.getStringSafe(obj, "id"));
		this.setFaceName(CommonUtils.getStringSafe(obj, "face_name"));
		this.setFaceTrueName(CommonUtils.getStringSafe(obj, "face_true_name"));
		this.setFaceReplaceName(CommonUtils.getStringSafe(obj, "face_replace_name"));
		this.setFaceImgUrl(CommonUtils.getStringSafe(obj, "face_img_url"));
	}

	public String getFaceImgUrl() {
		return faceImgUrl;
	}

	public String getFaceName() {
		return faceName;
	}

	public String getFaceReplaceName() {
		return faceReplaceName;
	}

	public String getFaceTrueName() {
		return faceTrueName;
	}

	public String getId() {
		return id;
	}

	public void setFaceImgUrl(String faceImgUrl) {
		this.faceImgUrl = faceImgUrl;
	}

	public void setFaceName(String faceName) {
		this.faceName = faceName;
	}

	public void setFaceReplaceName(String faceReplaceName) {
		this.faceReplaceName = faceReplaceName;
	}

	public void setFaceTrueName(String faceTrueName) {
		this.faceTrueName = faceTrueName;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Labelled dump of every field for logging; the labels are fixed Chinese text.
	 */
	@Override
	public String toString() {
		return this.id+"/表情名称："+this.faceName+"/表情真实名称："+this.faceTrueName+"/表情替代名称"+this.faceReplaceName+"/表情地址"+this.faceImgUrl;
	}
}
