/*
 * Serializable title and address of one image in a picture article, both empty by default.
 * ReadImageAdapter trims the address and combines it with the image server name.
 */
package com.beldano.entity;

import java.io.Serializable;

/***
 * 图片新闻中的一张图片
 */
public class ImageEntity implements Serializable {
	private static final long serialVersionUID = 6133740870582541745L;
	private String title = "";
	private String url = "";

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
