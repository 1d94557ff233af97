/*
 * Describes one supported bank built from a JSONObject: camel-case fields are read from snake_case
 * keys such as bank_name and color_img_url, and the bg_color text is turned into a packed color
 * int during construction.
 */
package com.cydavio.student.entity.wallet;

import android.graphics.Color;

import com.cydavio.student.util.CommonUtils;

import org.json.JSONObject;

/**
 * @bief  支持银行的封装实体
 */
public class BankInfoEntity {
	private int id;
	private String bankName;       //银行名称
	private String colorImgUrl;    //彩色图片
	private String whiteImgUrl;    //白色图片
	private int    bankBgRGB;      //银行背景RGB
	private String prompt;         //提示
	private int    orderBy;        //排序标识
	private int    is_recommend;   //是否推荐
	
	public BankInfoEntity(JSONObject jsonobject) {
		setId(CommonUtils.getIntSafe(jsonobject, "id"));
		setBankName(CommonUtils.getStringSafe(jsonobject, "bank_name"));
		setColorImgUrl(CommonUtils.getStringSafe(jsonobject, "color_img_url"));
		setWhiteImgUrl(CommonUtils.getStringSafe(jsonobject, "white_img_url"));
		setPrompt(CommonUtils.getStringSafe(jsonobject, "prompt"));
		setOrderBy(CommonUtils.getIntSafe(jsonobject, "order_by"));
		setIs_recommend(CommonUtils.getIntSafe(jsonobject, "is_recommend"));
		// bg_color is not stored as text; only its parsed int survives, in bankBgRGB.
		String bg_color = CommonUtils.getStringSafe(jsonobject, "bg_color");  //背景色
		if(!CommonUtils.isEmpty((Object) bg_color)){
			// Color.parseColor takes forms such as #RRGGBB or #AARRGGBB, so "#FF0000" gives
			// 0xFFFF0000; text it cannot parse throws IllegalArgumentException out of this
			// constructor.
			int rgb = Color.parseColor(bg_color);
			setBankBgRGB(rgb);
		}else{
			// Fallback used when bg_color is empty, in the same packed ARGB int form that
			// parseColor returns, so both branches leave bankBgRGB assigned.
			int rgb = 0xFF24B2F4;
			setBankBgRGB(rgb);
		}
	}
	
	public int getBankBgRGB() {
		return bankBgRGB;
	}
	public String getBankName() {
		return bankName;
	}
	public String getColorImgUrl() {
		return colorImgUrl;
	}
	public int getId() {
		return id;
	}
	public int getIs_recommend() {
		return is_recommend;
	}
	public int getOrderBy() {
		return orderBy;
	}
	public String getPrompt() {
		return prompt;
	}
	public String getWhiteImgUrl() {
		return whiteImgUrl;
	}

	public void setBankBgRGB(int i) {
		bankBgRGB = i;
	}
	public void setBankName(String s) {
		bankName = s;
	}
	public void setColorImgUrl(String s) {
		colorImgUrl = s;
	}
	public void setId(int i) {
		id = i;
	}
	public void setIs_recommend(int i) {
		is_recommend = i;
	}
	public void setOrderBy(int i) {
		orderBy = i;
	}
	public void setPrompt(String s) {
		prompt = s;
	}
	public void setWhiteImgUrl(String s) {
		whiteImgUrl = s;
	}
}
