package com.cydavio.student.entity;

import com.cydavio.student.entity.base.DBEntity;

import net.tsz.afinal.annotation.sqlite.Table;

import java.util.Date;

/**
 * Search history, kept by afinal in table search_history: a row per keyword, number the times
 * searched, time the last search.
 */
@Table(name = "search_history")
public class SearchHistoryEntity extends DBEntity {

	// afinal's auto-increment key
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
