package com.cydavio.student.entity;

/**
 * 表情面板里的一个表情：图片资源 id 和它代表的 emoji 字符（删除键没有字符）。
 */
public class MsgEmojiModle {

	private int id;
	private String character;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCharacter() {
		return character;
	}

	public void setCharacter(String character) {
		this.character = character;
	}
}
