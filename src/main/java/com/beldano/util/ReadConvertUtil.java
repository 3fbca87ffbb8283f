/*
 * Caches parsed ContentInfoList objects by trimmed title id in a map shared with
 * ReadConverSerivce. Missing ones are parsed on a new background thread and reported through
 * ReadConvertCallback. Callers get a cached value at once, or null followed by a later callback.
 */
package com.beldano.util;

import android.content.Context;

import com.beldano.entity.ContentInfoList;
import com.beldano.service.ContentParser;
import com.beldano.service.ReadConverSerivce;

import java.util.Map;

public class ReadConvertUtil {
	private static ReadConvertUtil readConvertUtil = null;
	
	public static ReadConvertUtil getInstance(){
		if(readConvertUtil == null){
			readConvertUtil = new ReadConvertUtil();
		}
		return readConvertUtil;
	}
	
	public void setContext(Context context){
	}
	
	/**
	 * Refers to the same map object as ReadConverSerivce.map, so entries put by either class are
	 * seen by both.
	 */
	public static Map<String,ContentInfoList> map = ReadConverSerivce.map;
	
	/**
	 * 已缓存则直接返回，否则在后台线程解析并通过回调返回，此时返回null
	 */
	public ContentInfoList getContentInfoList(String titleID,final String contentString,final ReadConvertCallback readConvertCallback) {
		ContentInfoList contentInfoList = null;
		final String titleId = titleID.trim();
		if(titleId != null){
			if (map.containsKey(titleId)) {
				contentInfoList = map.get(titleId);
			} else {
				Runnable contentParserRunnable = new Runnable() {
					@Override
					public void run() {
						ContentInfoList contentInfo = null;
						// Parsing repeats until the parser returns non-null. Every attempt's
						// result, null included, is stored in the map and sent to the callback,
						// and the callback runs on this background thread rather than the UI
						// thread.
						while (contentInfo == null) {
							ContentParser contentParser = ContentParser
									.getInstance();
							contentInfo = contentParser
									.parser(contentString);
							map.put(titleId, contentInfo);
							 readConvertCallback.contentinfoLoaded(contentInfo,titleId);
						}
					}
				};
				Thread thread = new Thread(contentParserRunnable);
				thread.start();
			}
		}
		return contentInfoList;
	}
	
	public interface ReadConvertCallback {
		void contentinfoLoaded(ContentInfoList contentInfoList,String titleID);
	}
}
