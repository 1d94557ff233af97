/*
 * A state entry holding a time, a name and a message, where a time of 0 means no time is known.
 */
package com.cydavio.student.entity;

import com.cydavio.student.util.CommonUtils;

public class ParttimeMessageStateEntity {
	public long time;//状态发生的时间
	public String stateName;//状态名称
	public String message;//状态附加消息
	
	public ParttimeMessageStateEntity(long mTime, String mStateName){
		// Both shorter constructors delegate to the full one with an empty message; the name-only
		// form also passes time 0.
		this(mTime, mStateName, "");
	}

	public ParttimeMessageStateEntity(long mTime, String mStateName,
			String mMessage) {
		super();
		time = mTime;
		stateName = mStateName;
		message = mMessage;
	}
	
	public ParttimeMessageStateEntity(String mStateName){
		this(0L, mStateName, "");
	}
	
	public String getFormat(){
		// A time of 0 gives an empty string instead of a formatted one; any other value goes to
		// CommonUtils.formatTimestamp.
		return time == 0L ? "" : CommonUtils.formatTimestamp(time);
	}

	public String getMessage() {
		return message;
	}

	public String getStateName() {
		return stateName;
	}

	public long getTime() {
		return time;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
