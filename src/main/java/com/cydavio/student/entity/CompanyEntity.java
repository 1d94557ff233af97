/*
 * Wraps a company JSON object, relying entirely on BaseEntity for its data.
 */
package com.cydavio.student.entity;

import com.cydavio.student.entity.base.BaseEntity;

import org.json.JSONObject;

/**
 * @desc Company Entity
 */
public class CompanyEntity extends BaseEntity {

	public CompanyEntity(JSONObject obj) {
		super(obj);
	}
}
