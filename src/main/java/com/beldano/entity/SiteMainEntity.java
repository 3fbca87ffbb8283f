/*
 * Serializable pairing of one SiteInfoEntity with the list of BeldanoCategoryEntity categories
 * that belong to it.
 */
package com.beldano.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SiteMainEntity implements Serializable {
	/**
	 * 站点信息和内容的关联对象
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Unlike most entities here, both fields start as null, so callers must set them first or
	 * check before use.
	 */
	private SiteInfoEntity siteInfoEntity;
	private ArrayList<BeldanoCategoryEntity> categoryArrayList;
	
	public SiteInfoEntity getSiteInfoEntity() {
		return siteInfoEntity;
	}
	public void setSiteInfoEntity(SiteInfoEntity siteInfoEntity) {
		this.siteInfoEntity = siteInfoEntity;
	}
	public ArrayList<BeldanoCategoryEntity> getCategoryArrayList() {
		return categoryArrayList;
	}
	public void setCategoryArrayList(ArrayList<BeldanoCategoryEntity> categoryArrayList) {
		this.categoryArrayList = categoryArrayList;
	}
	
}
