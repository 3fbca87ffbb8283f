/*
 * Builds a query suffix from name/value pairs, each UTF-8 encoded and prefixed with "&". An empty
 * list gives "", and a null value gives an empty value, e.g. "&page=".
 */
package com.beldano.util;

import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 拼装请求参数串
 */
public class QStrOperate {
	/**
	 * 每个参数拼成"&名=值"（UTF-8编码），直接接在已有地址之后
	 */
	public static String getCatQueryString(List<NameValuePair> valuePairs) {
		StringBuilder queryString = new StringBuilder();
		for (NameValuePair pair : valuePairs) {
			try {
				queryString.append("&").append(URLEncoder.encode(pair.getName(), "UTF-8")).append("=")
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			} catch (Exception e) {
			}
		}
		return queryString.toString();
	}
}
