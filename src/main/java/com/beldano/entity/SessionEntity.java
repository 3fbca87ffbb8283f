/*
 * Serializable login record, kept so it can be saved in a database: three long values starting at
 * 0 and a user name starting as "", each with a getter and setter.
 */
package com.beldano.entity;

import com.ta.util.db.annotation.TATransient;

import java.io.Serializable;

/***
 * 登陆信息实体，用于保存登陆实体在数据库
 */
public class SessionEntity implements Serializable{
	@TATransient
	private static final long serialVersionUID = 7559598418772558295L;
	/**
	 * No unit, ordering or relation between these three values is enforced here; any long is
	 * accepted.
	 */
	private long saveTime=0;
	private long timeOutTime=0;
	private long complateTime=0;
	private String userName="";
	public long getSaveTime() {
		return saveTime;
	}
	public void setSaveTime(long saveTime) {
		this.saveTime = saveTime;
	}
	public long getTimeOutTime() {
		return timeOutTime;
	}
	public void setTimeOutTime(long timeOutTime) {
		this.timeOutTime = timeOutTime;
	}
	public long getComplateTime() {
		return complateTime;
	}
	public void setComplateTime(long complateTime) {
		this.complateTime = complateTime;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
}
