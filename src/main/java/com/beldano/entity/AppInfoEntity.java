/*
 * Serializable holder for an app version record: download address, name, description, version name
 * and numeric version code.
 */
package com.beldano.entity;

import java.io.Serializable;

/***
 * 应用版本信息实体
 */
public class AppInfoEntity implements Serializable {
	/**
	 * A fixed ID keeps serialized copies readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = -3362283497036442367L;
	/**
	 * The strings start empty and versionCode starts at 0, so an unset record reads as empty text
	 * and version 0 rather than null.
	 */
	private String appUrl = "";
	private String appname = "";
	private String description = "";
	private String versionName = "";
	private int versionCode = 0;

	public String getAppUrl() {
		return appUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
}
