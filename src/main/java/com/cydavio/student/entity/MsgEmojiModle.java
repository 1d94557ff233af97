package com.cydavio.student.entity;

/**
 * One emoji of the emoji panel: its picture's resource id and the emoji character it stands for
 * (none for the delete key).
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
