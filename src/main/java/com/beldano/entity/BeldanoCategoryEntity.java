/*
 * Serializable data holder for one site category: an id, a display name, two boolean flags and two
 * URL strings, each read and written through a plain getter and setter. Every field starts
 * non-null, with strings as "" and flags as false, so a reader gets null only if a setter stored
 * one.
 */
package com.beldano.entity;

import java.io.Serializable;

public class BeldanoCategoryEntity implements Serializable {
	/**
	 * 站点分类
	 */
	private static final long serialVersionUID = 1L;
	private String id="";
	private String categoryName="";
	private boolean loacalCatgory=false;
	private boolean hasSunCatgory=false;
	private  String catUrl="";
	private String guideUrl="";
	
	
	public String getId() {
		return id;
	}
	public void setId(String string) {
		this.id = string;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public boolean isHasSunCatgory() {
		return hasSunCatgory;
	}
	public void setHasSunCatgory(boolean hasSunCatgory) {
		this.hasSunCatgory = hasSunCatgory;
	}
	public boolean isLoacalCatgory() {
		return loacalCatgory;
	}
	public void setLoacalCatgory(boolean loacalCatgory) {
		this.loacalCatgory = loacalCatgory;
	}
	public String getCatUrl() {
		return catUrl;
	}
	public void setCatUrl(String catUrl) {
		this.catUrl = catUrl;
	}
	public String getGuideUrl() {
		return guideUrl;
	}
	public void setGuideUrl(String guideUrl) {
		this.guideUrl = guideUrl;
	}
	
	
}
