/*
 * A Serializable summary of a user's school name, nickname, avatar, real name and mobile, copied
 * once in the constructor from a JSONObject through CommonUtils.getStringSafe. Every field is a
 * String, and none is reformatted.
 */
package com.cydavio.student.entity;

import com.cydavio.student.util.CommonUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 用户信息
 */
public class UserInformationEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String school_name;
	private String nikename;
	private String avatar;
	private String truename;
	private String mobile;

	public UserInformationEntity(JSONObject json) {
		super();
		setSchool_name(CommonUtils.getStringSafe(json, "school_name"));
		// JSON keys differ from field names here: nike_name fills nikename and true_name fills
		// truename, so renaming either side must keep this mapping.
		setNikename(CommonUtils.getStringSafe(json, "nike_name"));
		setAvatar(CommonUtils.getStringSafe(json, "avatar"));
		setTruename(CommonUtils.getStringSafe(json, "true_name"));
		setMobile(CommonUtils.getStringSafe(json, "mobile"));

	}

	public String getAvatar() {
		return avatar;
	}

	public String getMobile() {
		return mobile;
	}

	public String getNikename() {
		return nikename;
	}

	public String getSchool_name() {
		return school_name;
	}

	public String getTruename() {
		return truename;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setNikename(String nikename) {
		this.nikename = nikename;
	}

	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

}
