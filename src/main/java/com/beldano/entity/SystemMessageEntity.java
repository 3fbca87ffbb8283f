/*
 * Generic serializable response wrapper: an int status, a message, two pagination flags and a next
 * URL, plus a payload carried either as a list of T or as a single T. Each field has a setter and
 * one or two getters.
 */
package com.beldano.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SystemMessageEntity<T> implements Serializable {
	/***
	 * 系统返回信息的实体
	 */
	private static final long serialVersionUID = 1L;
	private int status = 0;
	/**
	 * The default message reads as a network connection failure, so a response that was never
	 * filled in reports failure.
	 */
	private String message = "网络连接失败！";
	private Boolean hasnext = false;
	private String nextURL = "";
	private Boolean next=false;
	/**
	 * Both payload fields stay null until set, so callers must check them before use.
	 */
	private ArrayList<T> infoArrayList = null;
	private T infoData = null;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * hasnext() and getHasnext() return the same field, as do isNext() and getNext() below.
	 */
	public Boolean hasnext() {
		return hasnext;
	}

	public void setHasnext(Boolean hasnext) {
		this.hasnext = hasnext;
	}

	public ArrayList<T> getInfoArrayList() {
		return infoArrayList;
	}

	public void setInfoArrayList(ArrayList<T> infoArrayList) {
		this.infoArrayList = infoArrayList;
	}

	public T getInfoData() {
		return infoData;
	}

	public void setInfoData(T infoData) {
		this.infoData = infoData;
	}

	public Boolean isNext() {
		return next;
	}

	public void setNext(Boolean next) {
		this.next = next;
	}

	public String getNextURL() {
		return nextURL;
	}

	public void setNextURL(String nextURL) {
		this.nextURL = nextURL;
	}

	public Boolean getHasnext() {
		return hasnext;
	}

	public Boolean getNext() {
		return next;
	}
	

}
