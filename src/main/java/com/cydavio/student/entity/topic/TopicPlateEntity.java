/*
 * Serializable plate record filled from one JSON object; most fields come from keys whose names
 * differ from the field names, and height is the only value transformed on the way in.
 */
package com.cydavio.student.entity.topic;

import com.cydavio.student.util.CommonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class TopicPlateEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;

	private String name;

	private String name_img;

	private String ico;

	private String plateinfo;

	private String plateinfo_img;

	private String color;

	private int new_topic;

	private String bg_img;

	/**
	 * Stored already halved, as a double, so odd inputs keep their half: 301 becomes 150.5.
	 */
	private double height;
	
	private String prompt;

	/**
	 * Key mapping: name from plate_name, ico from gif_url, name_img from title_url, bg_img from
	 * bg_url, new_topic from new_today_count, plateinfo from plate_memo, plateinfo_img from
	 * memo_url, color from bg_color.
	 */
	public TopicPlateEntity(JSONObject json) {
		super();
		setId(CommonUtils.getIntSafe(json, "id"));
		setName(CommonUtils.getStringSafe(json, "plate_name"));
		setIco(CommonUtils.getStringSafe(json, "gif_url"));
		setName_img(CommonUtils.getStringSafe(json, "title_url"));
		setBg_img(CommonUtils.getStringSafe(json, "bg_url"));
		setNew_topic(CommonUtils.getIntSafe(json, "new_today_count"));
		setPlateinfo(CommonUtils.getStringSafe(json, "plate_memo"));
		setPlateinfo_img(CommonUtils.getStringSafe(json, "memo_url"));
		setColor(CommonUtils.getStringSafe(json, "bg_color"));
		// height_val is read as an int and halved by setHeight.
		setHeight(CommonUtils.getIntSafe(json, "height_val"));
		setPrompt(CommonUtils.getStringSafe(json, "prompt"));
	}
	
	
	public String getBg_img() {
		return bg_img;
	}
	public String getColor() {
		return color;
	}
	public double getHeight() {
		return height;
	}
	public String getIco() {
		return ico;
	}
	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getName_img() {
		return name_img;
	}
	public int getNew_topic() {
		return new_topic;
	}
	public String getPlateinfo() {
		return plateinfo;
	}
	public String getPlateinfo_img() {
		return plateinfo_img;
	}
	
	public String getPrompt() {
		return prompt;
	}
	public void setBg_img(String bg_img) {
		this.bg_img = bg_img;
	}
	public void setColor(String color) {
		this.color = color;
	}
	/**
	 * Halves its argument, so getHeight does not return what was passed in; feeding getHeight back
	 * in needs an int cast and halves again (301 to 150.5 to 75.0).
	 */
	public void setHeight(int height) {
		this.height = height/2.0;
	}
	public void setIco(String ico) {
		this.ico = ico;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setName_img(String name_img) {
		this.name_img = name_img;
	}
	public void setNew_topic(int new_topic) {
		this.new_topic = new_topic;
	}
	public void setPlateinfo(String plateinfo) {
		this.plateinfo = plateinfo;
	}
	public void setPlateinfo_img(String plateinfo_img) {
		this.plateinfo_img = plateinfo_img;
	}
	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}


	/**
	 * Omits bg_img and prompt.
	 */
	@Override
	public String toString() {
		return "TopicPlateEntity [id=" + id + ", name=" + name + ", name_img="
				+ name_img + ", ico=" + ico + ", plateinfo=" + plateinfo
				+ ", plateinfo_img=" + plateinfo_img + ", color=" + color
				+ ", new_topic=" + new_topic + ", height=" + height + "]";
	}
}
