/*
 * An image record mapped to the open_image_db table and filled from JSON by key, url, stime and
 * etime. download and id are not read from JSON; only their setters set them.
 */
package com.cydavio.student.entity;

import com.cydavio.student.entity.base.DBEntity;
import com.cydavio.student.util.CommonUtils;

import net.tsz.afinal.annotation.sqlite.Table;

import org.json.JSONObject;

@Table(name="open_image_db")
public class OpenImageEntity  extends DBEntity{

	private String download;
	private int etime;
	private int id;
	private String key;
	private int stime;
	private String url;

	/**
	 * Leaves every field at its default value.
	 */
	public OpenImageEntity(){

	}

	public OpenImageEntity(JSONObject json){
		setKey(CommonUtils.getStringSafe(json, "key"));
		setUrl(CommonUtils.getStringSafe(json, "url"));
		// stime and etime are read as Strings and converted to ints by parseIntSafe.
		setStime(CommonUtils.parseIntSafe(CommonUtils.getStringSafe(json, "stime")));
		setEtime(CommonUtils.parseIntSafe(CommonUtils.getStringSafe(json, "etime")));
	}

	public String getDownload() {
		return download;
	}

	public void setDownload(String download) {
		this.download = download;
	}

	public int getEtime() {
		return etime;
	}

	public void setEtime(int etime) {
		this.etime = etime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public int getStime() {
		return stime;
	}

	public void setStime(int stime) {
		this.stime = stime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
