/*
 * Serializable result of parsing one piece of content: a title string and the ordered list of
 * ContentInfo items. ContentParser fills the list, and ReadConverSerivce sets the title to the
 * task's trimmed title id.
 */
package com.beldano.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ContentInfoList implements Serializable{
	private static final long serialVersionUID = 2034435484807485536L;
	private String titleString="";
	private ArrayList<ContentInfo> contentInfoArrayList=new ArrayList<ContentInfo>();
	public ArrayList<ContentInfo> getContentInfoArrayList() {
		return contentInfoArrayList;
	}
	public void setContentInfoArrayList(
			ArrayList<ContentInfo> contentInfoArrayList) {
		this.contentInfoArrayList = contentInfoArrayList;
	}
	/**
	 * Static accessor for the class's serialization version id.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getTitleString() {
		return titleString;
	}
	public void setTitleString(String titleString) {
		this.titleString = titleString;
	}
	
}
