/*
 * Carries a JSON object across Java serialization by keeping only its string form and rebuilding a
 * JSONObject on demand.
 */
package com.cydavio.student.entity;

import com.cydavio.student.util.CommonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonSerializableEntity implements Serializable {

	private static final long serialVersionUID = -4132314730166725748L;
	
	private String data;
	
	public JsonSerializableEntity(JSONObject object) {
		setData(object.toString());
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
	
	public void setData(JSONObject object) {
		String data = object.toString();
		setData(data);
	}
	
	/**
	 * Parses data anew on each call, so edits to the returned object are not kept; text that fails
	 * to parse is logged and yields an empty object.
	 */
	public JSONObject toJSONObject() {
		JSONObject object ;
		try {
			object = new JSONObject(data);
		} catch (JSONException e) {
			CommonUtils.logException(e);
			object = new JSONObject();
		}
		return object;
	}
	
}
