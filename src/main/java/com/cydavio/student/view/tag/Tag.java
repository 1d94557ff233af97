/*
 * Serializable data holder for one tag: a numeric id, the title that SystemTagListView displays, a
 * string tag id and a color map, each read and written through plain getters and setters.
 */
package com.cydavio.student.view.tag;

import java.io.Serializable;
import java.util.Map;

/**
 * A simple tag entity.
 */
public class Tag implements Serializable {

	/**
	 * Fixed serial version used when Tag objects are serialized.
	 */
	private static final long serialVersionUID = 2684657309332033242L;

	private int id;

	private Map bgMap;

	private String title;
	private String myTagId;

	public Tag() {}

	public Tag(int id, String title) {
		this.id = id;
		this.title = title;
	}

	public Map getBgMap() {
		return bgMap;
	}

	public int getId() {
		return id;
	}

	public String getMyTagId() {
		return myTagId;
	}

	public String getTitle() {
		return title;
	}

	public void setBgMap(Map bgMap) {
		this.bgMap = bgMap;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMyTagId(String tagId) {
		this.myTagId = tagId;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
