/*
 * Wraps one JSON object, keeping it as details for later lookups and copying its "id" entry into
 * id when constructed.
 */
package com.cydavio.student.entity.base;

import com.cydavio.student.util.CommonUtils;

import org.json.JSONObject;

public class BaseEntity {
	protected JSONObject details;

	protected String id;

	public BaseEntity(JSONObject object) {
		super();
		this.details = object;
		setId(getAttr(object, "id"));
	}

	/**
	 * Logs and swallows any exception here, including a missing key or a null json, so a failed
	 * read gives "" instead of throwing.
	 */
	public String getAttr(JSONObject json, String name) {
		String string = "";
		try {
			string = json.getString(name);
			if (CommonUtils.isEmpty(string))
				string = "";
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
		return string;
	}

	public JSONObject getDetails() {
		return details;
	}

	public String getId() {
		return id;
	}

	public String getInfo(String name) {
		String attr = null;
		try {
			attr = getAttr(this.details, name);
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
		return attr;
	}

	public void setDetails(JSONObject details) {
		this.details = details;
	}

	public void setId(String id) {
		this.id = id;
	}

}
