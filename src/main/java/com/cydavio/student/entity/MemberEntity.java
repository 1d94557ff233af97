/*
 * A member built from JSON through BaseEntity's getInfo, with fallbacks: an id that
 * CommonUtils.isEmpty treats as empty becomes 0, and an empty nickname becomes a fixed placeholder
 * string.
 */
package com.cydavio.student.entity;

import com.cydavio.student.entity.base.BaseEntity;
import com.cydavio.student.util.CommonUtils;

import org.json.JSONObject;

public class MemberEntity extends BaseEntity {
	private int memberId;// 用户id
	private String nikeName;

	public MemberEntity(JSONObject json) {
		super(json);
		setMemberId(CommonUtils.parseIntSafe(getInfo("member_id")));
		setNikeName(getInfo("nike_name"));
	}

	public int getMemberId() {
		return memberId;
	}

	public String getNikeName() {
		return nikeName;
	}

	public void setMemberId(int memberId) {
		if (CommonUtils.isEmpty(Integer.valueOf(memberId))) {
			this.memberId = 0;
		} else {
			this.memberId = memberId;
		}
	}

	public void setNikeName(String nikeName) {
		if (CommonUtils.isEmpty((Object) nikeName)) {
			this.nikeName = "未知";
		} else {
			this.nikeName = nikeName;
		}
	}

	@Override
	public String toString() {
		// Formats as id/nickname; id 12 gives "12/" followed by the nickname.
		return new StringBuilder().append(memberId).append("/")
				.append(nikeName).toString();
	}

}
