/*
 * Serializable holder for a site's ID, name and logo. Each starts as an empty string and changes
 * only through its setter, which stores whatever it is given, null included.
 */
package com.beldano.entity;

import java.io.Serializable;

/***
 * 站点信息实体
 */
public class SiteInfoEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String siteID = "";
	private String siteName = "";
	private String siteLogo = "";

	public String getSiteID() {
		return siteID;
	}

	public void setSiteID(String siteID) {
		this.siteID = siteID;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public String getSiteLogo() {
		return siteLogo;
	}

	public void setSiteLogo(String siteLogo) {
		this.siteLogo = siteLogo;
	}
}
