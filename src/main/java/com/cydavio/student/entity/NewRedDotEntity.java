/*
 * Holds one row of the new_red_dot_db table, mapped by the afinal @Table annotation on a DBEntity
 * subclass. Every constructor first stamps atime with the current Unix time from CommonUtils, then
 * applies whichever tag, num and etime it was given. A caller therefore gets a creation time
 * without setting it. The setters can overwrite any field later, and toString prints every field
 * except the two temp ones.
 */
package com.cydavio.student.entity;

import com.cydavio.student.entity.base.DBEntity;
import com.cydavio.student.util.CommonUtils;

import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "new_red_dot_db")
public class NewRedDotEntity extends DBEntity {

	private int id;
	private int pid = 0;
	private String tag;
	/**
	 * pid, num and etime start at zero whenever the constructor used does not set them.
	 */
	private int num = 0;
	private int etime = 0;
	private int atime;
	/**
	 * tempnum and tempstr are filled only through their setters and are left out of toString.
	 */
	private int tempnum;
	private String tempstr;
	
	public NewRedDotEntity()
	{
		this.atime = CommonUtils.currentUnixTime();
	}
	
	public NewRedDotEntity(String tag)
	{
		this.atime = CommonUtils.currentUnixTime();
		this.setTag(tag);
	}
	
	public NewRedDotEntity(String tag, int num)
	{
		this.atime = CommonUtils.currentUnixTime();
		this.setTag(tag);
		this.setNum(num);
	}
	
	public NewRedDotEntity(String tag, int num, int etime)
	{
		this.atime = CommonUtils.currentUnixTime();
		this.setTag(tag);
		this.setNum(num);
		this.setEtime(etime);
	}
	
	public int getAtime() {
		return atime;
	}
	public int getEtime() {
		return etime;
	}
	public int getId() {
		return id;
	}

	public int getNum() {
		return num;
	}

	public int getPid() {
		return pid;
	}

	public String getTag() {
		return tag;
	}

	public int getTempnum() {
		return tempnum;
	}

	public String getTempstr() {
		return tempstr;
	}

	/**
	 * Replaces the creation time that the constructor stamped.
	 */
	public void setAtime(int at) {
		this.atime = at;
	}
	public void setEtime(int e) {
		this.etime = e;
	}
	
	public void setId(int id) {
		this.id = id;
	}

	public void setNum(int num) {
		this.num = num;
	}
	
	public void setPid(int pid) {
		this.pid = pid;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
	
	public void setTempnum(int tempnum) {
		this.tempnum = tempnum;
	}
	
	public void setTempstr(String tempstr) {
		this.tempstr = tempstr;
	}

	@Override
	public String toString() {
		return "NewRedDotEntity [id=" + id + ", pid=" + pid + ", tag=" + tag
				+ ", num=" + num + ", etime=" + etime + ", atime=" + atime
				+ "]";
	}
}
