/*
 * Holds member data as JSON text so the entity can be Serializable: the constructor and one setter
 * store a JSONObject's toString, and toJSONObject parses the text back.
 */
package com.cydavio.student.entity;

import com.cydavio.student.util.CommonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MeEntity implements Serializable {
	private static final long serialVersionUID = -8389256338543029756L;
	private String memberData;

	public MeEntity(JSONObject json) {
		setMemberData(json.toString());
	}

	public String getMemberData() {
		return memberData;
	}

	public void setMemberData(String md) {
		memberData = md;
	}

	public void setMemberData(JSONObject json) {
		setMemberData(json.toString());
	}

	public JSONObject toJSONObject() {
		JSONObject jo;
		try {
			jo = new JSONObject(memberData);
		} catch (JSONException e) {
			CommonUtils.logException(e);
			// If the text does not parse, the error is logged and an empty object is returned.
			jo = new JSONObject();
		}
		return jo;
	}

}
