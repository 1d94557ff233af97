/*
 * Holds one bound bank card, filled either from a JSONObject through the CommonUtils safe getters,
 * with keys named exactly like the fields, or field by field through setters after the empty
 * constructor.
 */
package com.cydavio.student.entity.wallet;

import com.cydavio.student.util.CommonUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 *	钱包账户下银行卡绑定实体
 */
public class BankBindingEntity implements Serializable{

	private static final long serialVersionUID = 1L;
	private String bank_name;
	private String card_number;
	private int card_type;
	private int id;
	private int is_use;
	
	/**
	 * Leaves every field at its Java default, 0 for the ints and null for the strings, for code
	 * that fills the object through setters.
	 */
	public BankBindingEntity() {
		
	}
	
	/**
	 * Reads the five keys id, card_type, is_use, bank_name and card_number.
	 */
	public BankBindingEntity(JSONObject jsonobject) {
		setId(CommonUtils.getIntSafe(jsonobject, "id"));
		setCard_type(CommonUtils.getIntSafe(jsonobject, "card_type"));
		setIs_use(CommonUtils.getIntSafe(jsonobject, "is_use"));
		setBank_name(CommonUtils.getStringSafe(jsonobject, "bank_name"));
		setCard_number(CommonUtils.getStringSafe(jsonobject, "card_number"));
	}
	
	public String getBank_name() {
		return bank_name;
	}

	public String getCard_number() {
		return card_number;
	}

	public int getCard_type() {
		return card_type;
	}

	public int getId() {
		return id;
	}

	public int getIs_use() {
		return is_use;
	}

	public void setBank_name(String s) {
		bank_name = s;
	}

	public void setCard_number(String s) {
		card_number = s;
	}

	public void setCard_type(int i) {
		card_type = i;
	}

	public void setId(int i) {
		id = i;
	}

	public void setIs_use(int i) {
		is_use = i;
	}
}
