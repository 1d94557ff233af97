/*
 * A name and a value, both held as Strings.
 */
package com.cydavio.student.entity;

public class NameValEntity {
	private String name;
	private String val;

	public NameValEntity(String name, int val) {
		setName(name);
		setVal(val);
	}
	
	public NameValEntity(String name, String val) {
		setName(name);
		setVal(val);
	}
	
	public String getName() {
		return name;
	}

	public String getVal() {
		return val;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Stores an int as its decimal text, so 5 becomes "5" and getVal always returns a String.
	 */
	public void setVal(int val) {
		this.val = String.valueOf(val);
	}
	
	public void setVal(String val) {
		this.val = val;
	}
}
