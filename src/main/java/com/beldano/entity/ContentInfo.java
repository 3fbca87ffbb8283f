/*
 * One piece of an article body, marked as text, image or link by its type, which defaults to text.
 * contentString holds the piece's content, and a link keeps what it displays in a nested
 * ContentInfo.
 */
package com.beldano.entity;

import java.io.Serializable;

/***
 * 文章内容中的一项：文字、图片或链接
 */
public class ContentInfo implements Serializable {
	private static final long serialVersionUID = -5180420873012412839L;
	/**
	 * Allowed values for type.
	 */
	public static final int TEXT_VIEW_TYPE = 0;
	public static final int IMAGE_VIEW_TYPE = 1;
	public static final int LINK_VIEW_TYPE = 2;
	private int type = TEXT_VIEW_TYPE;
	/**
	 * Unlike the type, this has no default and stays null until set.
	 */
	private String contentString;
	// 链接的内容（文字或图片）
	private ContentInfo subContentInfo;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContentString() {
		return contentString;
	}

	public void setContentString(String contentString) {
		this.contentString = contentString;
	}

	public ContentInfo getSubContentInfo() {
		return subContentInfo;
	}

	public void setSubContentInfo(ContentInfo subContentInfo) {
		this.subContentInfo = subContentInfo;
	}
}
