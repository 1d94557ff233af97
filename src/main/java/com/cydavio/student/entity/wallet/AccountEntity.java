/*
 * Serializable value holder for one wallet account entry, filled only through its setters since it
 * has no JSON constructor; money stays text while icon and account_type are plain ints.
 */
package com.cydavio.student.entity.wallet;

import java.io.Serializable;

/**
 *	首页钱包项实体
 */
public class AccountEntity implements Serializable{

	/**
	 * Fixed at 1 so serialized forms stay compatible while the field set is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	public static int ACCOUNT_TYPE_MONEY = 1;		// 现金账户类型  只有现金
	
	private String account_name;	// 账户名
	private String money;			// 数目
	private int icon;				// 图标
	private int account_type;		// 账户类型
	
	public String getAccount_name() {
		return account_name;
	}
	
	public int getAccount_type() {
		return account_type;
	}

	public int getIcon() {
		return icon;
	}
	
	public String getMoney() {
		return money;
	}
	
	public void setAccount_name(String account_name) {
		this.account_name = account_name;
	}

	public void setAccount_type(int account_type) {
		this.account_type = account_type;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	
}
