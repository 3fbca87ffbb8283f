/*
 * Unit of work for ReadConverSerivce: raw content to parse, a title id used as the cache key, and
 * a run flag that the worker sets once the task is handled.
 */
package com.beldano.service;

public class EmployTask {
	private String contentString;
	/**
	 * runBoolean starts as null, so a task must have it set before it is queued, or the worker's
	 * !isRunBoolean() check throws NullPointerException.
	 */
	private Boolean runBoolean;
	private String titleId;

	public String getTitleId() {
		return titleId;
	}

	public void setTitleId(String string) {
		this.titleId = string;
	}

	public Boolean isRunBoolean() {
		return runBoolean;
	}

	public void setRunBoolean(Boolean runBoolean) {
		this.runBoolean = runBoolean;
	}

	public String getContentString() {
		return contentString;
	}

	public void setContentString(String contentString) {
		this.contentString = contentString;
	}

}
