/*
 * Represents one chat message stored in the dialog_message table through DBEntity and the afinal
 * Table annotation. The JSON constructor maps server keys onto fields, turns the is_my_msg flag
 * into a boolean and keeps share_data as serialized JSON text. The no-argument constructor leaves
 * every field at its default.
 */
package com.cydavio.student.entity;

import com.cydavio.student.entity.base.DBEntity;
import com.cydavio.student.util.CommonUtils;

import net.tsz.afinal.annotation.sqlite.Table;

import org.json.JSONObject;

/**
 * @desc dialog message entity
 */
@Table(name = "dialog_message")
public class DialogMessageEntity extends DBEntity {

	/**
	 * Types and IDs are plain ints from the payload; is_share keeps the snake_case name of its
	 * JSON key.
	 */
	private int id, senderUserId, senderType, receiverUserId, receiverType, is_share;
	private long addTime;
	/**
	 * showTime is never taken from JSON; the JSON constructor forces it to false, leaving it for
	 * callers to set.
	 */
	private boolean myMsg, showTime;
	private String senderName, msgContent, receiverAvatar, myAvatar, share_data;

	public DialogMessageEntity() {

	}

	public DialogMessageEntity(JSONObject obj) {
		this.setId(CommonUtils.getIntSafe(obj, "id"));
		// Only the value 1 marks the message as the user's own; any other value gives false.
		this.setMyMsg(CommonUtils.getIntSafe(obj, "is_my_msg") == 1 ? true : false);
		this.setSenderType(CommonUtils.getIntSafe(obj, "sender_type"));
		this.setSenderUserId(CommonUtils.getIntSafe(obj, "sender_user_id"));
		this.setSenderName(CommonUtils.getStringSafe(obj, "sender_name"));
		this.setReceiverType(CommonUtils.getIntSafe(obj, "receiver_type"));
		this.setReceiverUserId(CommonUtils.getIntSafe(obj, "receiver_user_id"));
		// getIntSafe yields an int that setAddTime widens to long.
		this.setAddTime(CommonUtils.getIntSafe(obj, "add_time"));
		this.setMsgContent(CommonUtils.getStringSafe(obj, "msg_content"));
		this.setReceiverAvatar(CommonUtils.getStringSafe(obj, "receiver_avatar"));
		this.setMyAvatar(CommonUtils.getStringSafe(obj, "my_avatar"));
		this.setShowTime(false);
		this.setIs_share(CommonUtils.getIntSafe(obj, "is_share"));
		// share_data arrives as a nested object and is stored as its JSON text, or as an empty
		// string when CommonUtils.isEmpty reports it empty, so getShare_data returns a String in
		// both cases rather than null.
		JSONObject shareJSONObject = CommonUtils.getJsonObjectSafe(obj, "share_data");
		if (CommonUtils.isEmpty(shareJSONObject)) {
			this.setShare_data("");
		} else {
			this.setShare_data(shareJSONObject.toString());
		}
	}

	public long getAddTime() {
		return addTime;
	}

	public int getId() {
		return id;
	}

	public int getIs_share() {
		return is_share;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public String getMyAvatar() {
		return myAvatar;
	}

	public boolean getMyMsg() {
		return myMsg;
	}

	public String getReceiverAvatar() {
		return receiverAvatar;
	}

	public int getReceiverType() {
		return receiverType;
	}

	public int getReceiverUserId() {
		return receiverUserId;
	}

	public String getSenderName() {
		return senderName;
	}

	public int getSenderType() {
		return senderType;
	}

	public int getSenderUserId() {
		return senderUserId;
	}

	public String getShare_data() {
		return share_data;
	}

	public boolean getShowTime() {
		return showTime;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIs_share(int is_share) {
		this.is_share = is_share;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public void setMyAvatar(String myAvatar) {
		this.myAvatar = myAvatar;
	}

	public void setMyMsg(boolean myMsg) {
		this.myMsg = myMsg;
	}

	public void setReceiverAvatar(String receiverAvatar) {
		this.receiverAvatar = receiverAvatar;
	}

	public void setReceiverType(int receiverType) {
		this.receiverType = receiverType;
	}

	public void setReceiverUserId(int receiverUserId) {
		this.receiverUserId = receiverUserId;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public void setSenderType(int senderType) {
		this.senderType = senderType;
	}

	public void setSenderUserId(int senderUserId) {
		this.senderUserId = senderUserId;
	}

	public void setShare_data(String share_data) {
		this.share_data = share_data;
	}
	
	public void setShowTime(boolean showTime) {
		this.showTime = showTime;
	}

	/**
	 * Debug form with id, sender ID and content, e.g. id 7, sender 3 and content hi give
	 * 7==>senderUserId：3/msgContent：hi.
	 */
	@Override
	public String toString() {
		return this.id+"==>senderUserId："+this.senderUserId+"/msgContent："+this.msgContent;
	}
}
