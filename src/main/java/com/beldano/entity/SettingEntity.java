/*
 * Serializable description of one setting: a title, a description, a function string and an int
 * check value, each through a getter and setter.
 */
package com.beldano.entity;

import java.io.Serializable;

/***
 * 设置实体
 */
public class SettingEntity implements Serializable {

	private static final long serialVersionUID = -9203355140092627245L;
	/**
	 * The three strings have no initial value, so their getters return null until set, while check
	 * starts at 2.
	 */
	private String settingTitle;
	private String settingDescribe;
	private String settingFunc;
	private int check=2;
	public String getSettingTitle() {
		return settingTitle;
	}
	public void setSettingTitle(String settingTitle) {
		this.settingTitle = settingTitle;
	}
	public String getSettingDescribe() {
		return settingDescribe;
	}
	public void setSettingDescribe(String settingDescribe) {
		this.settingDescribe = settingDescribe;
	}
	public int getCheck() {
		return check;
	}
	public void setCheck(int check) {
		this.check = check;
	}
	public String getSettingFunc() {
		return settingFunc;
	}
	public void setSettingFunc(String settingFunc) {
		this.settingFunc = settingFunc;
	}
	
	
}
