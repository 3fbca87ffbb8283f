/*
 * Serializable page of news results: two NewEntity lists, max and min id strings, page counters, a
 * next-page flag and three URL strings, all exposed through getters and setters. Lists start empty
 * and strings start as "", so a fresh instance can be read without null checks. The getters return
 * the live lists, so a caller that adds to them changes this object.
 */
package com.beldano.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsListEntity implements Serializable {

	/**
	 * 新闻列表实体
	 */
	private static final long serialVersionUID = -7431276544087399552L;
	/**
	 * Both lists are created here, and a setter replaces the list reference rather than copying
	 * it.
	 */
	private ArrayList<NewEntity> newsArrayList = new ArrayList<NewEntity>();
	private ArrayList<NewEntity> guideArrayList = new ArrayList<NewEntity>();
	private String maxID = "";
	private String minId = "";
	/**
	 * Both counters start at 1, so a fresh object describes page 1 of 1.
	 */
	private int currentpage = 1;
	private int totalpage = 1;
	/**
	 * hasNext is set on its own, and nothing here keeps it consistent with currentpage and
	 * totalpage.
	 */
	private boolean hasNext = false;
	private String nextUrl = "";
	private String topUrl = "";
	private String guideUrl = "";
	
	public ArrayList<NewEntity> getNewsArrayList() {
		return newsArrayList;
	}

	public void setNewsArrayList(ArrayList<NewEntity> newsArrayList) {
		this.newsArrayList = newsArrayList;
	}

	public String getMaxID() {
		return maxID;
	}

	public void setMaxID(String maxID) {
		this.maxID = maxID;
	}

	public String getMinId() {
		return minId;
	}

	public void setMinId(String minId) {
		this.minId = minId;
	}

	public int getCurrentpage() {
		return currentpage;
	}

	public void setCurrentpage(int currentpage) {
		this.currentpage = currentpage;
	}

	public int getTotalpage() {
		return totalpage;
	}

	public void setTotalpage(int totalpage) {
		this.totalpage = totalpage;
	}

	public ArrayList<NewEntity> getGuideArrayList() {
		return guideArrayList;
	}

	public void setGuideArrayList(ArrayList<NewEntity> guideArrayList) {
		this.guideArrayList = guideArrayList;
	}

	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

	public String getNextUrl() {
		return nextUrl;
	}

	public void setNextUrl(String nextUrl) {
		this.nextUrl = nextUrl;
	}

	public String getTopUrl() {
		return topUrl;
	}

	public void setTopUrl(String topUrl) {
		this.topUrl = topUrl;
	}

	public String getGuideUrl() {
		return guideUrl;
	}

	public void setGuideUrl(String guideUrl) {
		this.guideUrl = guideUrl;
	}

}
