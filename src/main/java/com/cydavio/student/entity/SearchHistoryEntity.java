package com.cydavio.student.entity;

import com.cydavio.student.entity.base.DBEntity;

import net.tsz.afinal.annotation.sqlite.Table;

import java.util.Date;

/**
 * 搜索记录，通过 afinal 存在表 search_history 里：每个关键字一行，number 为搜索次数，time 为最后
 * 一次搜索的时间。
 */
@Table(name = "search_history")
public class SearchHistoryEntity extends DBEntity {

	// afinal 的自增主键
	private int id;
	private String name;
	private int number;
	private Date time;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public void setTime(Date time) {
		this.time = time;
	}
}
