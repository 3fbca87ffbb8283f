/*
 * Serializable reading state: a current page, a type id and three flags, each with a getter and
 * setter.
 */
package com.beldano.entity;

import java.io.Serializable;

public class ReadNewsEntity implements Serializable {
	/***
	 * 阅读新闻实体
	 */
	
	private static final long serialVersionUID = 1L;
	private int currentPage = 1;
	private int typeID = 3;
	/**
	 * The flags are Boolean objects that start as false, but a setter can store null, and unboxing
	 * that null in a condition throws NullPointerException.
	 */
	private Boolean isNext = false;
	private Boolean isRun = false;
	private Boolean isFirst = false;

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getTypeID() {
		return typeID;
	}

	public void setTypeID(int typeID) {
		this.typeID = typeID;
	}

	public Boolean getIsNext() {
		return isNext;
	}

	public void setIsNext(Boolean isNext) {
		this.isNext = isNext;
	}

	public Boolean getIsRun() {
		return isRun;
	}

	public void setIsRun(Boolean isRun) {
		this.isRun = isRun;
	}

	public Boolean getIsFirst() {
		return isFirst;
	}

	public void setIsFirst(Boolean isFirst) {
		this.isFirst = isFirst;
	}

}
