/*
 * A small Serializable record of a member's avatar, numeric member_id and nickname. The
 * constructor reads them from a JSONObject through the CommonUtils Safe helpers. The JSON key is
 * spelled nike_name, the same as the field.
 */
package com.cydavio.student.entity;

import com.cydavio.student.util.CommonUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 小成员信息
 */
public class SmallMemberEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String avatar;
	private int member_id;
	private String nike_name;

	public SmallMemberEntity(JSONObject json) {
		super();
		setAvatar(CommonUtils.getStringSafe(json, "avatar"));
		// member_id is the one int field, so it is read with getIntSafe rather than getStringSafe.
		setMember_id(CommonUtils.getIntSafe(json, "member_id"));
		setNike_name(CommonUtils.getStringSafe(json, "nike_name"));
	}

	public String getAvatar() {
		return avatar;
	}

	public int getMember_id() {
		return member_id;
	}

	public String getNike_name() {
		return nike_name;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setMember_id(int member_id) {
		this.member_id = member_id;
	}

	public void setNike_name(String nike_name) {
		this.nike_name = nike_name;
	}

	@Override
	public String toString() {
		return "SmallMemberEntity [avatar=" + avatar + ", member_id="
				+ member_id + ", nike_name=" + nike_name + "]";
	}

}
