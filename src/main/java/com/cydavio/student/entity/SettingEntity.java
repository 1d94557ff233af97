/*
 * A plain holder for one settings menu entry: an id, a name, a remark, a type and an on/off
 * switch. It is filled either by the five-argument constructor, which routes each value through
 * its setter, or by setters after the empty constructor.
 */
package com.cydavio.student.entity;

public class SettingEntity {
	private int menuId;
	private String menuName;
	private String menuRemark;
	private int menuType;
	/**
	 * Because the boolean is named isSwitch, its accessors are isSwitch and setSwitch rather than
	 * getIsSwitch.
	 */
	private boolean isSwitch;
	
	public SettingEntity() {
		
	}

	public SettingEntity(int menuId, String menuName, String menuRemark,
			int menuType, boolean isSwitch) {
		setMenuId(menuId);
		setMenuName(menuName);
		setMenuRemark(menuRemark);
		setMenuType(menuType);
		setSwitch(isSwitch);
	}

	public int getMenuId() {
		return menuId;
	}

	public String getMenuName() {
		return menuName;
	}

	public String getMenuRemark() {
		return menuRemark;
	}
	
	public int getMenuType() {
		return menuType;
	}
	
	public boolean isSwitch() {
		return isSwitch;
	}

	public void setMenuId(int menuId) {
		this.menuId = menuId;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public void setMenuRemark(String menuRemark) {
		this.menuRemark = menuRemark;
	}
	
	public void setMenuType(int menuType) {
		this.menuType = menuType;
	}
	
	public void setSwitch(boolean isSwitch) {
		this.isSwitch = isSwitch;
	}
	
}
