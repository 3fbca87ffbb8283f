/*
 * Reads the integer result from a server reply. A null or malformed reply, or a missing or
 * unreadable result, gives 0.
 */
package com.beldano.util.notification;

import org.json.JSONObject;

/**
 * 服务器返回的注册、登录结果
 */
public class Message {
	private int result = 0;

	/**
	 * 读取JSON中的result，不是这种格式时为0
	 */
	public Message(String reply) {
		try {
			result = new JSONObject(reply).getInt("result");
		} catch (Exception e) {
			result = 0;
		}
	}

	public int getResult() {
		return result;
	}
}
