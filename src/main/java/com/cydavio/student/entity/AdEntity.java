/*
 * Builds an ad record from a JSON object, keeping its image, title, URL and info as strings, and
 * on click hands the title and URL to AdRouter.handleLink.
 */
package com.cydavio.student.entity;

import android.content.Context;

import com.cydavio.student.util.AdRouter;
import com.cydavio.student.util.CommonUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @desc Ad Entity
 */
public class AdEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String img, title, url, info;

	/**
	 * Each field is read with CommonUtils.getStringSafe under the key of the same name.
	 */
	public AdEntity(JSONObject obj) {
		this.setImg(CommonUtils.getStringSafe(obj, "img"));
		this.setTitle(CommonUtils.getStringSafe(obj, "title"));
		this.setUrl(CommonUtils.getStringSafe(obj, "url"));
		this.setInfo(CommonUtils.getStringSafe(obj, "info"));
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	/**
	 * Uses the current title and URL, so setter changes made after parsing take effect here.
	 */
	public void click(Context context) {
		AdRouter.handleLink(context, getTitle(), getUrl());
	}

}
