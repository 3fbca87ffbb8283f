/*
 * Serializable carrier for a contact message: the sender's e-mail and the text, both empty by
 * default.
 */
package com.beldano.entity;

import java.io.Serializable;

/***
 * 联系我们（意见反馈）实体
 */
public class ContactUsEntity implements Serializable {
	private static final long serialVersionUID = 8263120562874927911L;
	private String mail = "";
	private String content = "";

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
