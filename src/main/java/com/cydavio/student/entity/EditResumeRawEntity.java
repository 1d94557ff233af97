/*
 * Carries one resume field for editing: the same type, name, hint, link and key as a form field
 * plus its current value, a limit flag with a tip text, and a list position. The full constructor
 * sets everything but position; the key-only constructor fixes the type code at 2.
 */
package com.cydavio.student.entity;

import java.io.Serializable;

/**
 * @desc 編輯簡歷信息包
 */
public class EditResumeRawEntity implements Serializable {

	private static final long serialVersionUID = 6209539170800233911L;
	private int infoType, infoLink;
	private String infoName, infoHint, infoKey, infoData, limitTip;
	private boolean limit;
	/**
	 * position is set only through setPosition; both constructors leave it at 0.
	 */
	private int position;

	/**
	 * Parameter order differs from field order: infoData comes before infoHint.
	 */
	public EditResumeRawEntity(int infoType, String infoName, String infoData, String infoHint, int infoLink, String infoKey, boolean limit, String limitTip) {
		this.setInfoType(infoType);
		this.setInfoName(infoName);
		this.setInfoData(infoData);
		this.setInfoHint(infoHint);
		this.setInfoLink(infoLink);
		this.setInfoKey(infoKey);
		this.setLimit(limit);
		this.setLimitTip(limitTip);
	}

	/**
	 * Name, hint, data and tip stay null and limit stays false with this constructor.
	 */
	public EditResumeRawEntity(String infoKey) {
		this.setInfoKey(infoKey);
		this.setInfoType(2);
	}

	public String getInfoData() {
		return infoData;
	}

	public String getInfoHint() {
		return infoHint;
	}

	public String getInfoKey() {
		return infoKey;
	}

	public int getInfoLink() {
		return infoLink;
	}

	public String getInfoName() {
		return infoName;
	}

	public int getInfoType() {
		return infoType;
	}

	public String getLimitTip() {
		return limitTip;
	}

	public int getPosition() {
		return position;
	}

	public boolean isLimit() {
		return limit;
	}

	public void setInfoData(String infoData) {
		this.infoData = infoData;
	}

	public void setInfoHint(String infoHint) {
		this.infoHint = infoHint;
	}

	public void setInfoKey(String infoKey) {
		this.infoKey = infoKey;
	}

	public void setInfoLink(int infoLink) {
		this.infoLink = infoLink;
	}

	public void setInfoName(String infoName) {
		this.infoName = infoName;
	}

	public void setInfoType(int infoType) {
		this.infoType = infoType;
	}

	public void setLimit(boolean limit) {
		this.limit = limit;
	}

	public void setLimitTip(String limitTip) {
		this.limitTip = limitTip;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
