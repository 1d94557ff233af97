/*
 * Public mutable pair of a name and its integer count.
 */
package com.cydavio.im.yuntongxun;

public class NameCount {
	public String name;
	public int count;
	public NameCount(String name, int count) {
		this.name = name;
		this.count = count;
	}
}
