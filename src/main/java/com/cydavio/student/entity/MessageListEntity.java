/*
 * A plain bean that afinal's @Table maps to the message_list table, one field per column: sender
 * and receiver ids and types, action name, type and detail id, message content, avatar, add time,
 * and the read_msg and no_read_msg values. It has no logic: each field has a plain getter and
 * setter, and no value is checked or defaulted, so ints start at 0 and Strings at null until set.
 */
package com.cydavio.student.entity;

import com.cydavio.student.entity.base.DBEntity;

import net.tsz.afinal.annotation.sqlite.Table;

@Table(name="message_list")
public class MessageListEntity extends DBEntity  {

	private String action_name;
	private int action_type;
	/**
	 * Kept as the raw String; nothing here parses it as a time.
	 */
	private String add_time;
	private String avatar;
	private int detail_id;
	/**
	 * A separate int from detail_id and from the sender and receiver user ids.
	 */
	private int id;
	private String msg_content;
	private int no_read_msg;
	private int read_msg;
	private int receiver_type;
	private int receiver_user_id;
	private String sender_name;
	/**
	 * Type codes are plain ints with no range enforced here.
	 */
	private int sender_type;
	private int sender_user_id;

	public String getAction_name() {
		return action_name;
	}

	public void setAction_name(String action_name) {
		this.action_name = action_name;
	}

	public int getAction_type() {
		return action_type;
	}

	public void setAction_type(int action_type) {
		this.action_type = action_type;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getDetail_id() {
		return detail_id;
	}

	public void setDetail_id(int detail_id) {
		this.detail_id = detail_id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMsg_content() {
		return msg_content;
	}

	public void setMsg_content(String msg_content) {
		this.msg_content = msg_content;
	}

	public int getNo_read_msg() {
		return no_read_msg;
	}

	public void setNo_read_msg(int no_read_msg) {
		this.no_read_msg = no_read_msg;
	}

	public int getRead_msg() {
		return read_msg;
	}

	public void setRead_msg(int read_msg) {
		this.read_msg = read_msg;
	}

	public int getReceiver_type() {
		return receiver_type;
	}

	public void setReceiver_type(int receiver_type) {
		this.receiver_type = receiver_type;
	}

	public int getReceiver_user_id() {
		return receiver_user_id;
	}

	public void setReceiver_user_id(int receiver_user_id) {
		this.receiver_user_id = receiver_user_id;
	}

	public String getSender_name() {
		return sender_name;
	}

	public void setSender_name(String sender_name) {
		this.sender_name = sender_name;
	}

	public int getSender_type() {
		return sender_type;
	}

	public void setSender_type(int sender_type) {
		this.sender_type = sender_type;
	}

	public int getSender_user_id() {
		return sender_user_id;
	}

	public void setSender_user_id(int sender_user_id) {
		this.sender_user_id = sender_user_id;
	}
}
