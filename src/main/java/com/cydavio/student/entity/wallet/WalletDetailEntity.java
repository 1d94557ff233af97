/*
 * Holds one wallet transaction line parsed from a JSONObject, each field read with the CommonUtils
 * safe getters under a key equal to its name. It has no base class and no empty constructor, so it
 * can only be created from JSON and then changed through setters.
 */
package com.cydavio.student.entity.wallet;

import com.cydavio.student.util.CommonUtils;

import org.json.JSONObject;

/**
 *	钱包账户交易详情实体
 */
public class WalletDetailEntity {
	
	private int add_time;
	private int id;
	/**
	 * A flag read as an int; the class attaches no meaning to its values.
	 */
	private int is_income;
	private String money;
	private int parttime_id;
	private String source_title;
	private int source_type;
	
	public WalletDetailEntity(JSONObject jsonobject) {
		setId(CommonUtils.getIntSafe(jsonobject, "id"));
		setIs_income(CommonUtils.getIntSafe(jsonobject, "is_income"));
		// Amount kept as text exactly as received, with no sign handling or number parsing.
		setMoney(CommonUtils.getStringSafe(jsonobject, "money"));
		setParttime_id(CommonUtils.getIntSafe(jsonobject, "parttime_id"));
		setSource_title(CommonUtils.getStringSafe(jsonobject, "source_title"));
		setSource_type(CommonUtils.getIntSafe(jsonobject, "source_type"));
		setAdd_time(CommonUtils.getIntSafe(jsonobject, "add_time"));
	}
	
	public int getAdd_time() {
		return add_time;
	}
	public int getId() {
		return id;
	}
	public int getIs_income() {
		return is_income;
	}
	public String getMoney() {
		return money;
	}
	public int getParttime_id() {
		return parttime_id;
	}
	public String getSource_title() {
		return source_title;
	}
	public int getSource_type() {
		return source_type;
	}
	public void setAdd_time(int add_time) {
		this.add_time = add_time;
	}
	public void setId(int i) {
		id = i;
	}
	public void setIs_income(int i) {
		is_income = i;
	}
	public void setMoney(String s) {
		money = s;
	}
	public void setParttime_id(int i) {
		parttime_id = i;
	}
	public void setSource_title(String s) {
		source_title = s;
	}
	public void setSource_type(int i) {
		source_type = i;
	}
}
