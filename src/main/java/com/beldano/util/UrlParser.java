/*
 * Builds full addresses from the configured server bases. A relative image path is resolved
 * against the image server base, and a parameter list is turned into a query string and appended
 * to either the main server base or the notification server base.
 */
package com.beldano.util;

import com.beldano.config.BeldanoMainConfig;

import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;

public class UrlParser {
	/**
	 * 获取完整的图片地址
	 * 
	 * @param url
	 *            相对地址
	 * @return 图片路径
	 */
	public static String urlParse(String url) {
		String returnUrl = "";
		try {
			URL absoluteUrl = new URL(BeldanoMainConfig.imageServerName);
			URL parseUrl = new URL(absoluteUrl, url);
			returnUrl = parseUrl.toString();
		} catch (Exception e) {
		}
		return returnUrl;
	}

	/**
	 * 获取完整的接口地址
	 * 
	 * @param valuePairs
	 * @return
	 */
	public static String urlParse(List<NameValuePair> valuePairs) {
		String address = BeldanoMainConfig.serverName;
		String currentAddress = getContent(address, valuePairs);
		return currentAddress;
	}

	public static String urlParseTest(List<NameValuePair> valuePairs) {
		String address = BeldanoMainConfig.serverNotifitionName;
		String currentAddress = getContent(address, valuePairs);
		return currentAddress;
	}

	private static String getContent(String address, List<NameValuePair> QueryParamsList) {
		// Plain concatenation: nothing is inserted between the base and the query text.
		String currentAddress = address + QStrOperate.getCatQueryString(QueryParamsList);

		return currentAddress;
	}


}
