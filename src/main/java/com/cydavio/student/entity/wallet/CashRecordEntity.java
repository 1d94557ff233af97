/*
 * Holds one cash-out record parsed from a JSONObject; the BaseEntity constructor receives the same
 * object first, then this class reads its own keys add_time, bank_id, card_name, card_number,
 * issue_time, money and state_memo, each named like its field.
 */
package com.cydavio.student.entity.wallet;

import com.cydavio.student.entity.base.BaseEntity;
import com.cydavio.student.util.CommonUtils;

import org.json.JSONObject;

/**
 *	钱包账户提现记录实体
 */
public class CashRecordEntity extends BaseEntity {

	private int add_time;
	private int bank_id;
	private String card_name;
	private String card_number;
	private int issue_time;
	private String money;
	private String state_memo;
	
	public CashRecordEntity(JSONObject jsonobject) {
		// Java requires the super call before any other statement, so the base part is built
		// before these setters run.
		super(jsonobject);
		setAdd_time(CommonUtils.getIntSafe(jsonobject, "add_time"));
		setBank_id(CommonUtils.getIntSafe(jsonobject, "bank_id"));
		setCard_name(CommonUtils.getStringSafe(jsonobject, "card_name"));
		setCard_number(CommonUtils.getStringSafe(jsonobject, "card_number"));
		setIssue_time(CommonUtils.getIntSafe(jsonobject, "issue_time"));
		// Kept as the raw string, so any formatting such as decimal places is whatever the JSON
		// sent.
		setMoney(CommonUtils.getStringSafe(jsonobject, "money"));
		setState_memo(CommonUtils.getStringSafe(jsonobject, "state_memo"));
	}
	
	public int getAdd_time() {
		return add_time;
	}
	public int getBank_id() {
		return bank_id;
	}
	public String getCard_name() {
		return card_name;
	}
	public String getCard_number() {
		return card_number;
	}
	public int getIssue_time() {
		return issue_time;
	}
	public String getMoney() {
		return money;
	}
	public String getState_memo() {
		return state_memo;
	}
	public void setAdd_time(int i) {
		add_time = i;
	}
	public void setBank_id(int i) {
		bank_id = i;
	}
	public void setCard_name(String s) {
		card_name = s;
	}
	public void setCard_number(String s) {
		card_number = s;
	}
	public void setIssue_time(int i) {
		issue_time = i;
	}
	public void setMoney(String s) {
		money = s;
	}
	public void setState_memo(String s) {
		state_memo = s;
	}
}
