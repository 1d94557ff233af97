/*
 * A read record in the parttime_read_status table, keyed through @Id by the String pid column
 * rather than by id.
 */
package com.cydavio.student.entity;

import com.cydavio.student.entity.base.DBEntity;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name="parttime_read_status")
public class PartimeStatusDb extends DBEntity {

    /**
     * Has no getter or setter, so nothing in this class sets it.
     */
    private int id;

    @Id(column = "pid")
    private String pid; //兼职id

    private long readtime; 	//时间戳

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public long getReadtime() {
        return readtime;
    }

    public void setReadtime(long readtime) {
        this.readtime = readtime;
    }
}
