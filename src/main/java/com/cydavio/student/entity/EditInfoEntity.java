/*
 * Describes one editable form field: a type code, display name, hint, link value and key, plus the
 * entered data, and is Serializable.
 */
package com.cydavio.student.entity;

import java.io.Serializable;

/**
 * @desc 輸入信息
 */
public class EditInfoEntity implements Serializable {
	private static final long serialVersionUID = 6209539170800233911L;
	private int infoType, infoLink;
	private String infoName, infoHint, infoKey, infoData;

	/**
	 * The default type code is 9; the other fields stay null or zero until set.
	 */
	public EditInfoEntity() {
		this.setInfoType(9);
	}

	/**
	 * infoData is not a parameter here; it stays null until setInfoData is called.
	 */
	public EditInfoEntity(int infoType, String infoName, String infoHint, int infoLink, String infoKey) {
		this.setInfoType(infoType);
		this.setInfoName(infoName);
		this.setInfoHint(infoHint);
		this.setInfoLink(infoLink);
		this.setInfoKey(infoKey);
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
}
