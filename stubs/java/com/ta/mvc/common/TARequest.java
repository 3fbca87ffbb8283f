/** Stand-in for the ThinkAndroid framework's TARequest (not served by any registry): the data and tag handed to a command. */
package com.ta.mvc.common;

public class TARequest {
	private Object data;
	private Object tag;

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}
}
