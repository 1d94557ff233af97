/*
 * Serializable advertisement record filled from one JSON object; the constructor reads five string
 * keys through CommonUtils.getStringSafe, and the setters and getters pass values through
 * unchanged.
 */
package com.cydavio.student.entity.topic;

import com.cydavio.student.util.CommonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class TopicAdEntity implements Serializable {

	/**
	 * Fixed serialization version shared by all instances; keep it in step with incompatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 广告主题
	 */
	private String ad_title;
	/**
	 * 广告说明
	 */
	private String ad_info;
	/**
	 * 跳转
	 */
	private String link_url;
	/**
	 * 大图
	 */
	private String big_image;
	/**
	 * 小图
	 */
	private String small_image;

	public TopicAdEntity(JSONObject json) {
		super();
		setAd_title(CommonUtils.getStringSafe(json, "ad_title"));
		setAd_info(CommonUtils.getStringSafe(json, "ad_info"));
		// The image fields use different JSON keys: big_image reads "ad_bigimage_path" and
		// small_image reads "ad_smallimage_path".
		setBig_image(CommonUtils.getStringSafe(json, "ad_bigimage_path"));
		setSmall_image(CommonUtils.getStringSafe(json, "ad_smallimage_path"));
		setLink_url(CommonUtils.getStringSafe(json, "link_url"));
	}

	public String getAd_info() {
		return ad_info;
	}

	public String getAd_title() {
		return ad_title;
	}

	public String getBig_image() {
		return big_image;
	}

	public String getLink_url() {
		return link_url;
	}

	public String getSmall_image() {
		return small_image;
	}

	public void setAd_info(String ad_info) {
		this.ad_info = ad_info;
	}

	public void setAd_title(String ad_title) {
		this.ad_title = ad_title;
	}

	public void setBig_image(String big_image) {
		this.big_image = big_image;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}

	public void setSmall_image(String small_image) {
		this.small_image = small_image;
	}

	/**
	 * Lists all five fields, matching the constructor; a new field has to be added here by hand to
	 * appear in this output.
	 */
	@Override
	public String toString() {
		return "TopicAdEntity [ad_title=" + ad_title + ", ad_info=" + ad_info
				+ ", link_url=" + link_url + ", big_image=" + big_image
				+ ", small_image=" + small_image + "]";
	}

}
