/*
 * News item used for lists, for reading and for favourites stored in the database. Every string
 * field starts empty and the content list starts as an empty list, so the getters return null only
 * if a setter stored null. A second constructor copies the summary fields from a push
 * notification, leaving the body text, the content list and the authority level at their defaults.
 * The time field is marked for sorting through the comparison annotation.
 */
package com.beldano.entity;

import com.ta.util.TACompareAnnotation;

import java.io.Serializable;

/***
 * 新闻实体，也作为收藏数据保存在数据库
 */
public class NewEntity implements Serializable {
	/**
	 * A fixed ID keeps serialized copies readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = -1925479406640557519L;
	private String id = "";
	private String title = "";
	private String discription = "";
	/**
	 * 发布时间（Unix秒），列表按它从新到旧排序
	 */
	@TACompareAnnotation(sortFlag = 10)
	private String time = "";
	private String catID = "";
	private String typeid = "";
	private String pageviewString = "";
	private String author = "";
	private String url = "";
	private String showUrl = "";
	private String modelid = "";
	private String contentString = "";
	private int authorityLevel = 0;
	/**
	 * Created up front and has no setter, so callers fill the returned list in place.
	 */
	private ContentInfoList contentInfoList = new ContentInfoList();

	public NewEntity() {
	}

	/**
	 * 由推送通知生成新闻
	 */
	public NewEntity(NotifitionEntity notifitionEntity) {
		// Only the summary fields are copied; contentString, authorityLevel and contentInfoList
		// keep their defaults.
		id = notifitionEntity.getId();
		title = notifitionEntity.getTitle();
		discription = notifitionEntity.getDiscription();
		// The time string is copied as it is, with no parsing or conversion.
		time = notifitionEntity.getTime();
		catID = notifitionEntity.getCatID();
		typeid = notifitionEntity.getTypeid();
		pageviewString = notifitionEntity.getPageviewString();
		author = notifitionEntity.getAuthor();
		url = notifitionEntity.getUrl();
		showUrl = notifitionEntity.getShowUrl();
		modelid = notifitionEntity.getModelid();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDiscription() {
		return discription;
	}

	public void setDiscription(String discription) {
		this.discription = discription;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCatID() {
		return catID;
	}

	public void setCatID(String catID) {
		this.catID = catID;
	}

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public String getPageviewString() {
		return pageviewString;
	}

	public void setPageviewString(String pageviewString) {
		this.pageviewString = pageviewString;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getShowUrl() {
		return showUrl;
	}

	public void setShowUrl(String showUrl) {
		this.showUrl = showUrl;
	}

	public String getModelid() {
		return modelid;
	}

	public void setModelid(String modelid) {
		this.modelid = modelid;
	}

	public String getContentString() {
		return contentString;
	}

	public void setContentString(String contentString) {
		this.contentString = contentString;
	}

	/**
	 * The class has no setter for this field, so it stays 0 after either constructor.
	 */
	public int getAuthorityLevel() {
		return authorityLevel;
	}

	public ContentInfoList getContentInfoList() {
		return contentInfoList;
	}
}
