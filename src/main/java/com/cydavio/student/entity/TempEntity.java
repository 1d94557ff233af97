/*
 * Wraps a JSONObject in BaseEntity, and its toString returns the string of the inherited details
 * field.
 */
package com.cydavio.student.entity;

import com.cydavio.student.entity.base.BaseEntity;

import org.json.JSONObject;

public class TempEntity extends BaseEntity {

	public TempEntity(JSONObject e) {
		super(e);
	}

	@Override
	public String toString() {
		return details.toString();
	}
	
}
