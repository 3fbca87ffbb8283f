/*
 * Holds one pushed news item as strings, built either empty or from a push message. The message
 * constructor copies JSON fields into the fields, and after that they are only read through
 * getters. Every field starts as an empty string, so a default-built instance returns "" rather
 * than null from each getter.
 */
package com.beldano.entity;

import org.json.JSONObject;

import java.io.Serializable;

/***
 * 推送通知实体，保存在数据库中
 */
public class NotifitionEntity implements Serializable {
	private static final long serialVersionUID = 4702296581716354213L;
	private String id = "";
	private String title = "";
	private String discription = "";
	private String time = "";
	private String catID = "";
	private String typeid = "";
	private String pageviewString = "";
	private String author = "";
	private String url = "";
	private String showUrl = "";
	private String modelid = "";

	public NotifitionEntity() {
	}

	/**
	 * 解析推送的新闻（与新闻列表条目相同的JSON），无法解析时整条消息作为标题
	 */
	public NotifitionEntity(String pushMessage) {
		try {
			// Input that is not a JSON object throws here and lands in the catch. Every field
			// except title then keeps its empty default.
			JSONObject newObject = new JSONObject(pushMessage);
			// optString gives "" for a missing key, so a partial object still leaves no field
			// null. JSON keys differ from field names: thumb fills pageviewString, pageurl fills
			// url, and url fills showUrl.
			id = newObject.optString("id");
			title = newObject.optString("title");
			discription = newObject.optString("description");
			time = newObject.optString("inputtime");
			catID = newObject.optString("catid");
			typeid = newObject.optString("typeid");
			pageviewString = newObject.optString("thumb");
			author = newObject.optString("username");
			url = newObject.optString("pageurl");
			showUrl = newObject.optString("url");
			modelid = newObject.optString("modelid");
		} catch (Exception e) {
			// String.valueOf turns a null message into the text "null" rather than a null title.
			title = String.valueOf(pushMessage);
		}
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDiscription() {
		return discription;
	}

	public String getTime() {
		return time;
	}

	public String getCatID() {
		return catID;
	}

	public String getTypeid() {
		return typeid;
	}

	public String getPageviewString() {
		return pageviewString;
	}

	public String getAuthor() {
		return author;
	}

	public String getUrl() {
		return url;
	}

	public String getShowUrl() {
		return showUrl;
	}

	public String getModelid() {
		return modelid;
	}
}
