/** Stand-in for the ThinkAndroid framework's TAResponse (not served by any registry): the data a command reported. */
package com.ta.mvc.common;

public class TAResponse {
	private Object data;

	public TAResponse() {
	}

	public TAResponse(Object data) {
		this.data = data;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
