/*
 * Maps one JSON object into a plain holder: the constructor copies each int and String key into
 * the field of the same name through the CommonUtils getIntSafe and getStringSafe helpers, then
 * turns the praise_info array into SmallMemberEntity objects kept in praise_arr. After
 * construction the getters and setters read and write the fields directly with no checks, so a
 * setter call overrides whatever the JSON supplied.
 */
package com.cydavio.student.entity.topic;

import com.cydavio.student.entity.SmallMemberEntity;
import com.cydavio.student.util.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrendsEntity {
	private int add_time;
	private String avatar;
	private String comment_content;
	private int comment_member_id;
	private String comment_nike_name;
	private int id;
	private int is_at_record;
	private int member_id;
	private String nike_name;
	/**
	 * Created at declaration, so it exists before the constructor body runs and stays an empty
	 * list, not null, when the JSON has no praise entries; it holds the SmallMemberEntity items
	 * built from praise_info.
	 */
	private ArrayList praise_arr = new ArrayList<>();
	private int subject_id;
	private String target_content;
	private int target_id;
	private int to_member_id;
	private String topic_avatar;
	private String topic_content;
	private int topic_id;
	private String topic_img;
	private int topic_member_id;
	private String topic_nike_name;
	private int trends_type;

	/**
	 * Every field comes from a key spelled exactly like the field name, except praise_arr, which
	 * comes from the praise_info key; the scalar setters run first and the list is filled last.
	 */
	public TrendsEntity(JSONObject jsonobject) {
		setAdd_time(CommonUtils.getIntSafe(jsonobject, "add_time"));
		setAvatar(CommonUtils.getStringSafe(jsonobject, "avatar"));
		setComment_content(CommonUtils.getStringSafe(jsonobject, "comment_content"));
		setComment_member_id(CommonUtils.getIntSafe(jsonobject, "comment_member_id"));
		setComment_nike_name(CommonUtils.getStringSafe(jsonobject, "comment_nike_name"));
		setId(CommonUtils.getIntSafe(jsonobject, "id"));
		setIs_at_record(CommonUtils.getIntSafe(jsonobject, "is_at_record"));
		setMember_id(CommonUtils.getIntSafe(jsonobject, "member_id"));
		setNike_name(CommonUtils.getStringSafe(jsonobject, "nike_name"));
		setSubject_id(CommonUtils.getIntSafe(jsonobject, "subject_id"));
		setTarget_content(CommonUtils.getStringSafe(jsonobject, "target_content"));
		setTarget_id(CommonUtils.getIntSafe(jsonobject, "target_id"));
		setTo_member_id(CommonUtils.getIntSafe(jsonobject, "to_member_id"));
		setTopic_avatar(CommonUtils.getStringSafe(jsonobject, "topic_avatar"));
		setTopic_content(CommonUtils.getStringSafe(jsonobject, "topic_content"));
		setTopic_id(CommonUtils.getIntSafe(jsonobject, "topic_id"));
		setTopic_img(CommonUtils.getStringSafe(jsonobject, "topic_img"));
		setTopic_member_id(CommonUtils.getIntSafe(jsonobject, "topic_member_id"));
		setTopic_nike_name(CommonUtils.getStringSafe(jsonobject, "topic_nike_name"));
		setTrends_type(CommonUtils.getIntSafe(jsonobject, "trends_type"));
		JSONArray jsonarray = CommonUtils.getJsonArraySafe(jsonobject, "praise_info");
		// The array is walked only when CommonUtils.isEmpty reports it has content; otherwise
		// praise_arr keeps its empty initial list.
		if (!CommonUtils.isEmpty(jsonarray)) {
			for (int i = 0; i < jsonarray.length(); i++) {
				try {
					// Each element is cast to JSONObject and wrapped in a SmallMemberEntity,
					// keeping the JSON order; for an array of three objects praise_arr ends with
					// three entries at indexes 0, 1 and 2.
					JSONObject item = (JSONObject) jsonarray.get(i);
					praise_arr.add(new SmallMemberEntity(item));
				} catch (JSONException e) {
					// A JSONException on one element is only logged: that element is left out and
					// the loop goes on with the next index, so the list can end up shorter than
					// the array.
					CommonUtils.logException(e);
				}
			}
		}
	}

	public int getAdd_time() {
		return add_time;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getComment_content() {
		return comment_content;
	}

	public int getComment_member_id() {
		return comment_member_id;
	}

	public String getComment_nike_name() {
		return comment_nike_name;
	}

	public int getId() {
		return id;
	}

	public int getIs_at_record() {
		return is_at_record;
	}

	public int getMember_id() {
		return member_id;
	}

	public String getNike_name() {
		return nike_name;
	}

	/**
	 * Returns the same list the entity holds, not a copy, so adding to or clearing the result
	 * changes this entity's praise list.
	 */
	public ArrayList getPraise_arr() {
		return praise_arr;
	}

	public int getSubject_id() {
		return subject_id;
	}

	public String getTarget_content() {
		return target_content;
	}

	public int getTarget_id() {
		return target_id;
	}

	public int getTo_member_id() {
		return to_member_id;
	}

	public String getTopic_avatar() {
		return topic_avatar;
	}

	public String getTopic_content() {
		return topic_content;
	}

	public int getTopic_id() {
		return topic_id;
	}

	public String getTopic_img() {
		return topic_img;
	}

	public int getTopic_member_id() {
		return topic_member_id;
	}

	public String getTopic_nike_name() {
		return topic_nike_name;
	}

	public int getTrends_type() {
		return trends_type;
	}

	public void setAdd_time(int i) {
		add_time = i;
	}

	public void setAvatar(String s) {
		avatar = s;
	}

	public void setComment_content(String s) {
		comment_content = s;
	}

	public void setComment_member_id(int i) {
		comment_member_id = i;
	}

	public void setComment_nike_name(String s) {
		comment_nike_name = s;
	}

	public void setId(int i) {
		id = i;
	}

	public void setIs_at_record(int i) {
		is_at_record = i;
	}

	public void setMember_id(int i) {
		member_id = i;
	}

	public void setNike_name(String s) {
		nike_name = s;
	}

	public void setSubject_id(int i) {
		subject_id = i;
	}

	public void setTarget_content(String s) {
		target_content = s;
	}

	public void setTarget_id(int i) {
		target_id = i;
	}

	public void setTo_member_id(int i) {
		to_member_id = i;
	}

	public void setTopic_avatar(String s) {
		topic_avatar = s;
	}

	public void setTopic_content(String s) {
		topic_content = s;
	}

	public void setTopic_id(int i) {
		topic_id = i;
	}

	public void setTopic_img(String s) {
		topic_img = s;
	}

	public void setTopic_member_id(int i) {
		topic_member_id = i;
	}

	public void setTopic_nike_name(String s) {
		topic_nike_name = s;
	}

	public void setTrends_type(int i) {
		trends_type = i;
	}
}
