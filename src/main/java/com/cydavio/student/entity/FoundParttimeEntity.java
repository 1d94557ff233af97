/*
 * Holds one part-time record parsed from a JSON object: free text, contact details, money amounts,
 * counts, IDs, time values, a status code and up to three image URLs. The single constructor
 * copies each key of the same name into its field through CommonUtils, keeping money amounts as
 * strings and counts, IDs and times as ints. Every field also has a public getter and setter, and
 * the class is Serializable.
 */
package com.cydavio.student.entity;

import com.cydavio.student.util.CommonUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @desc Found Parttime Entity
 */
public class FoundParttimeEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Money values such as use_amount, invite_money and auto_money stay strings exactly as read,
	 * so no number parsing or rounding happens here.
	 */
	private String content, contact, use_amount, invite_money, auto_money, post_name, process_text, img_url1, img_url2, img_url3;
	/**
	 * dateline, parttime_time and process_time come through getIntSafe and are held as int, so
	 * they are limited to the int range.
	 */
	private int dateline, id, invite_num, auto_num, parttime_id, parttime_time, process_time, status;

	/**
	 * Keys match the field names exactly, e.g. invite_num fills invite_num; the image slots
	 * img_url1 to img_url3 are each read on their own regardless of the others.
	 */
	public FoundParttimeEntity(JSONObject obj) {
		this.setContent(CommonUtils.getStringSafe(obj, "content"));
		this.setContact(CommonUtils.getStringSafe(obj, "contact"));
		this.setDateline(CommonUtils.getIntSafe(obj, "dateline"));
		this.setUse_amount(CommonUtils.getStringSafe(obj, "use_amount"));
		this.setId(CommonUtils.getIntSafe(obj, "id"));
		this.setInvite_num(CommonUtils.getIntSafe(obj, "invite_num"));
		this.setInvite_money(CommonUtils.getStringSafe(obj, "invite_money"));
		this.setAuto_num(CommonUtils.getIntSafe(obj, "auto_num"));
		this.setAuto_money(CommonUtils.getStringSafe(obj, "auto_money"));
		// parttime_id is kept separate from id; each comes from its own key.
		this.setParttime_id(CommonUtils.getIntSafe(obj, "parttime_id"));
		this.setParttime_time(CommonUtils.getIntSafe(obj, "parttime_time"));
		this.setPost_name(CommonUtils.getStringSafe(obj, "post_name"));
		this.setProcess_text(CommonUtils.getStringSafe(obj, "process_text"));
		this.setProcess_time(CommonUtils.getIntSafe(obj, "process_time"));
		// status is copied as the raw int with no mapping to a meaning here.
		this.setStatus(CommonUtils.getIntSafe(obj, "status"));
		this.setImg_url1(CommonUtils.getStringSafe(obj, "img_url1"));
		this.setImg_url2(CommonUtils.getStringSafe(obj, "img_url2"));
		this.setImg_url3(CommonUtils.getStringSafe(obj, "img_url3"));
	}

	/**
	 * Static accessor returning the fixed serial version 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getAuto_money() {
		return auto_money;
	}

	public int getAuto_num() {
		return auto_num;
	}

	public String getContact() {
		return contact;
	}

	public String getContent() {
		return content;
	}

	public int getDateline() {
		return dateline;
	}

	public int getId() {
		return id;
	}

	public String getImg_url1() {
		return img_url1;
	}

	public String getImg_url2() {
		return img_url2;
	}

	public String getImg_url3() {
		return img_url3;
	}

	public String getInvite_money() {
		return invite_money;
	}

	public int getInvite_num() {
		return invite_num;
	}

	public int getParttime_id() {
		return parttime_id;
	}

	public int getParttime_time() {
		return parttime_time;
	}

	public String getPost_name() {
		return post_name;
	}

	public String getProcess_text() {
		return process_text;
	}

	public int getProcess_time() {
		return process_time;
	}

	public int getStatus() {
		return status;
	}

	public String getUse_amount() {
		return use_amount;
	}

	public void setAuto_money(String auto_money) {
		this.auto_money = auto_money;
	}

	public void setAuto_num(int auto_num) {
		this.auto_num = auto_num;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDateline(int dateline) {
		this.dateline = dateline;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImg_url1(String img_url1) {
		this.img_url1 = img_url1;
	}

	public void setImg_url2(String img_url2) {
		this.img_url2 = img_url2;
	}

	public void setImg_url3(String img_url3) {
		this.img_url3 = img_url3;
	}

	public void setInvite_money(String invite_money) {
		this.invite_money = invite_money;
	}

	public void setInvite_num(int invite_num) {
		this.invite_num = invite_num;
	}

	public void setParttime_id(int parttime_id) {
		this.parttime_id = parttime_id;
	}

	public void setParttime_time(int parttime_time) {
		this.parttime_time = parttime_time;
	}

	public void setPost_name(String post_name) {
		this.post_name = post_name;
	}

	public void setProcess_text(String process_text) {
		this.process_text = process_text;
	}

	public void setProcess_time(int process_time) {
		this.process_time = process_time;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUse_amount(String use_amount) {
		this.use_amount = use_amount;
	}
}
